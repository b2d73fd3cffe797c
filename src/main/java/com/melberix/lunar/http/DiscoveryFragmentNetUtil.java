/*
 * Sends discovery requests on behalf of a fragment through a DiscoveryService built by Retrofit.
 * It passes each result to a LocalNetCallBackV2. Each method takes the service's Observable of a
 * Retrofit Response and applies ThreadTransformer. When a fragment was given, it binds the stream
 * to that fragment's lifecycle. It then subscribes with a CommonSubcriber whose three outcomes map
 * onto onSuc, onErr and onNetError.
 */
package com.melberix.lunar.http;

import com.melberix.lunar.bean.GetMiaoCodeRequest;
import com.melberix.lunar.bean.GetMiaoCodeResponse;
import com.melberix.lunar.retro2.api.DiscoveryService;
import com.melberix.lunar.retro2.response.CommonSubcriber;
import com.prinetia.xzz.http.RetrofitManager;
import com.prinetia.xzz.http.transform.ThreadTransformer;
import com.prinetia.xzz.rx.lifecycle.RxLifeFragment;

import io.reactivex.Observable;
import retrofit2.Response;

import java.util.List;
import java.util.Set;

/**
 * 发现模块网络请求
 */
public class DiscoveryFragmentNetUtil extends NetUtils {
    private RxLifeFragment context;
    /**
     * The service proxy is created once for each instance, when the instance is built.
     */
    private DiscoveryService discoveryService = RetrofitManager.get().create(DiscoveryService.class);

    /**
     * A null fragment is allowed, and its requests are then not bound to any lifecycle.
     */
    public DiscoveryFragmentNetUtil(RxLifeFragment context) {
        this.context = context;
    }

    public void shareMiaoCode(GetMiaoCodeRequest request, LocalNetCallBackV2<GetMiaoCodeResponse> simpleResponse) {
        Observable<Response<GetMiaoCodeResponse>> workDetailInfoObservable = discoveryService.shareMiaoCode(request);

        // The raw Observable type lets the lifecycle-bound result be assigned back to the same
        // variable.
        Observable observable = workDetailInfoObservable.compose(new ThreadTransformer<>());

        if (context != null)
            observable = observable.compose(context.bindRxLifeCycle());

        observable.safeSubscribe(new CommonSubcriber<GetMiaoCodeResponse>() {
            @Override
            protected void onSuccess(GetMiaoCodeResponse data) {
                simpleResponse.onSuc(data);
            }

            @Override
            protected void onFailure(String code, String msg) {
                simpleResponse.onErr(code, msg);
            }

            @Override
            protected void onNetError(String code, String msg) {
                // The code and message are dropped, so the caller learns only that a network error
                // happened.
                simpleResponse.onNetError();
            }
        });
    }

    /**
     * Sends the set of ids as the request and returns the list of ids from the server, with no
     * local filtering.
     */
    public void checkWork(Set<Long> request, LocalNetCallBackV2<List<Long>> simpleResponse) {
        Observable<Response<List<Long>>> workDetailInfoObservable = discoveryService.checkWork(request);

        Observable observable = workDetailInfoObservable.compose(new ThreadTransformer<>());

        if (context != null)
            observable = observable.compose(context.bindRxLifeCycle());

        observable.safeSubscribe(new CommonSubcriber<List<Long>>() {
            @Override
            protected void onSuccess(List<Long> data) {
                simpleResponse.onSuc(data);
            }

            @Override
            protected void onFailure(String code, String msg) {
                simpleResponse.onErr(code, msg);
            }

            @Override
            protected void onNetError(String code, String msg) {
                simpleResponse.onNetError();
            }
        });
    }
}
