/*
 * Sends discovery requests on behalf of an activity: work detail, sharing a code, upload, and
 * image checking. Each request follows the same pipeline. The service Observable is moved between
 * threads by ThreadTransformer. When an activity is present, the Observable is bound to its
 * lifecycle. A CommonSubcriber then passes success, server failure or network failure to the
 * caller's LocalNetCallBackV2. checkImage also picks one of four service endpoints from the
 * configured environment.
 */
package com.melberix.lunar.http;

import com.melberix.lunar.MainApplication;
import com.melberix.lunar.bean.GetMiaoCodeRequest;
import com.melberix.lunar.bean.GetMiaoCodeResponse;
import com.melberix.lunar.bean.ImageCheckRequest;
import com.melberix.lunar.bean.ImageCheckResult;
import com.melberix.lunar.bean.UploadResponse;
import com.melberix.lunar.bean.WorkDetailInfo;
import com.melberix.lunar.bean.WorkVO;
import com.melberix.lunar.retro2.api.DiscoveryService;
import com.melberix.lunar.retro2.response.CommonSubcriber;
import com.melberix.lunar.retro2.rxlive.RxActivity;
import com.prinetia.xzz.http.RetrofitManager;
import com.prinetia.xzz.http.transform.ThreadTransformer;

import io.reactivex.Observable;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现模块网络请求
 */
public class DiscoveryNetUtil extends NetUtils {
    private RxActivity context;
    /**
     * One DiscoveryService proxy is created for each instance, when the instance is built.
     */
    private DiscoveryService discoveryService = RetrofitManager.get().create(DiscoveryService.class);

    public DiscoveryNetUtil(RxActivity context) {
        this.context = context;
    }

    /**
     * Leaves context null, so every request from this instance skips lifecycle binding.
     */
    public DiscoveryNetUtil() {
    }

    public void getWorkDetail(long workId, LocalNetCallBackV2<WorkDetailInfo> simpleResponse) {
        Observable<Response<WorkDetailInfo>> workDetailInfoObservable = discoveryService.getWorkDetail(workId);

        Observable observable = workDetailInfoObservable.compose(new ThreadTransformer<>());

        if (context != null)
            observable = observable.compose(context.bindRxLifeCycle());

        observable.safeSubscribe(new CommonSubcriber<WorkDetailInfo>() {
            @Override
            protected void onSuccess(WorkDetailInfo data) {
                simpleResponse.onSuc(data);
            }

            @Override
            protected void onFailure(String code, String msg) {
                simpleResponse.onErr(code, msg);
            }

            @Override
            protected void onNetError(String code, String msg) {
                // Only the fact of a network error reaches the caller; the code and message are
                // discarded.
                simpleResponse.onNetError();
            }
        });
    }

    public void shareMiaoCode(GetMiaoCodeRequest request, LocalNetCallBackV2<GetMiaoCodeResponse> simpleResponse) {
        Observable<Response<GetMiaoCodeResponse>> workDetailInfoObservable = discoveryService.shareMiaoCode(request);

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
                simpleResponse.onNetError();
            }
        });
    }

    /**
     * The from value is passed to the service unchanged, along with workVO.
     */
    public void uploadByType(int from,WorkVO workVO, LocalNetCallBackV2<UploadResponse> simpleResponse) {
        Observable<Response<UploadResponse>> workDetailInfoObservable = discoveryService.uploadByType(from, workVO);

        Observable observable = workDetailInfoObservable.compose(new ThreadTransformer<>());

        if (context != null)
            observable = observable.compose(context.bindRxLifeCycle());

        observable.safeSubscribe(new CommonSubcriber<UploadResponse>() {
            @Override
            protected void onSuccess(UploadResponse data) {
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

    /***
     * 图片鉴黄
     */

    public void checkImage(String url, LocalNetCallBackV2<ImageCheckResult> simpleResponse) {

        // The request carries the given url and a one-element params list holding the literal
        // PULP.
        ImageCheckRequest request = new ImageCheckRequest();
        request.setUri(url);
        List<String> params = new ArrayList<>();
        params.add("PULP");
        request.setParams(params);
        // Declared raw because each of the four branches assigns a different service call's
        // stream.
        Observable workDetailInfoObservable;
        // MainApplication.configVO must already be set, or getEnv throws a NullPointerException
        // here.
        String env = MainApplication.configVO.getEnv();
        // The literal is compared first, so a null env does not throw and drops to the last
        // branch. For example, env "prod" matches no case and uses checkImageTest.
        if ("release".equals(env)) {
            workDetailInfoObservable = discoveryService.checkImageRelease(request).compose(new ThreadTransformer<>());
        } else if ("staging".equals(env)) {
            workDetailInfoObservable = discoveryService.checkImageStaging(request).compose(new ThreadTransformer<>());
        } else if ("dev".equals(env)) {
            workDetailInfoObservable = discoveryService.checkImageDev(request).compose(new ThreadTransformer<>());
        } else {
            workDetailInfoObservable = discoveryService.checkImageTest(request).compose(new ThreadTransformer<>());
        }


        // The lifecycle binding is applied after the thread transform, the same order the other
        // methods use.
        if (context != null)
            workDetailInfoObservable = workDetailInfoObservable.compose(context.bindRxLifeCycle());

        workDetailInfoObservable.safeSubscribe(new CommonSubcriber<ImageCheckResult>() {
            @Override
            protected void onSuccess(ImageCheckResult data) {
                simpleResponse.onSuc(data);
            }

            @Override
            protected void onFailure(String code, String msg) {
                simpleResponse.onErr(code, msg);
            }

            @Override
            protected void onNetError(String code, String msg) {
                // As in the other requests, the network error details are not forwarded.
                simpleResponse.onNetError();
            }
        });

    }
}
