/*
 * Base subscriber for Retrofit calls that emit a whole Response, turning each one into either
 * onSuccess with the body or onFailure with a code and a message string. onNext sorts HTTP replies
 * by status and parses error bodies, while onError maps thrown exceptions to codes. Both defaults
 * forward to the listeners given in the constructor, and subclasses may override them instead.
 * Parsing an error body may also clear PlatformConfig or notify its account-fail listener as a
 * side effect.
 */
package cn.melberix.android.account.rx;

import android.text.TextUtils;

import cn.melberix.android.account.bean.CodeException;
import cn.melberix.android.account.bean.HttpErrorBody;
import cn.melberix.android.account.listener.AccountFailListener;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.listener.ResponseListener;
import cn.melberix.android.account.util.LogUtils;
import cn.melberix.android.account.util.PlatformConfig;

import com.google.gson.Gson;

import io.reactivex.subscribers.ResourceSubscriber;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Subscriber基类
 */
public abstract class CommonSubscriber<T> extends ResourceSubscriber<Response<T>> implements ResponseListener<Response<T>> {
    private NetSuccessResultListener mNetSuccessResultListener;
    private NetFailResultListener mNetFailureResultListener;

    public CommonSubscriber(NetSuccessResultListener responseSuccessListener, NetFailResultListener responseFailureListener) {
        mNetSuccessResultListener = responseSuccessListener;
        mNetFailureResultListener = responseFailureListener;
    }

    /**
     * Leaves both listeners null, so onSuccess and onFailure do nothing unless a subclass
     * overrides them.
     */
    public CommonSubscriber() {
    }

    @Override
    public void onNext(Response<T> response) {
        if (response.code() == HttpURLConnection.HTTP_OK) {
            onSuccess(response);
        } else if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
            // 204 counts as success too; Retrofit gives a null body for it, so the success
            // listener receives null.
            onSuccess(response);
        } else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
            onFailure(response.code() + "", response.message());
        } else if (response.errorBody() != null) {
            HttpErrorBody errorBody;
            try {
                // Any other status with an error body is read as JSON; string() consumes the
                // stream, so the body can be read only once here.
                String result = response.errorBody().string();
                Gson gson = new Gson();
                errorBody = gson.fromJson(result, HttpErrorBody.class);
                if (errorBody != null) {
                    // Codes E_0 and E_1 clear the stored platform state, and AC3_79 goes to the
                    // account-fail listener if one is set; the usual failure callback still fires
                    // afterwards in every case.
                    if ("E_0".equals(errorBody.getError_code()) || "E_1".equals(errorBody.getError_code())) {
                        PlatformConfig.clear();
                    } else if ("AC3_79".equals(errorBody.getError_code())) {
                        AccountFailListener accountFailListener = PlatformConfig.getAccountFailListener();
                        if (accountFailListener != null) {
                            accountFailListener.onAccountFail(errorBody.getError_code(), errorBody.getErrorMessage());
                        }
                    }
                    // The message falls back in order: the server message, then the local tip for
                    // the code, then a fixed unknown-error text. For example, an empty message
                    // with a code that has no tip yields the fixed text.
                    String msg = TextUtils.isEmpty(errorBody.getErrorMessage()) ? ErrorCodeTips.getInstance().getTip(errorBody.getError_code()) : errorBody.getErrorMessage();
                    onFailure(errorBody.getError_code(), TextUtils.isEmpty(msg) ? "未知错误" : msg);
                } else {
                    onFailure(response.code() + "", response.message());
                }
            } catch (Exception e) {
                // Bad JSON or a failed read falls back to the HTTP status code and reason phrase.
                onFailure(response.code() + "", response.message());
            }
        } else {
            onFailure(response.code() + "", response.message());
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Starts from a catch-all code that only the last branch keeps. An IOException gets its
        // own code and a network hint, an HttpException the HTTP status, and a CodeException its
        // own code.
        String code = "800004";
        String msg;
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            code = httpException.code() + "";
            msg = httpException.getMessage();
        } else if (throwable instanceof IOException) {
            code = "800003";
            msg = "网络错误，请检查您的网络设置";
        } else if (throwable instanceof CodeException) {
            CodeException codeException = (CodeException) throwable;
            code = codeException.getCode() + "";
            msg = codeException.getMessage();
        } else {
            msg = "未知错误:" + throwable.getMessage();
        }
        throwable.printStackTrace();
        onFailure(code, msg);
        // This second call goes to the private overload, which only logs the message; the listener
        // is reached only by the call before it.
        onFailure(createErrorResponseBody(throwable));
    }

    /**
     * Uses its own code set, separate from the codes sent to the listener; for example, an
     * IOException gives 600 here but 800003 in onError.
     */
    private ResponseBody createErrorResponseBody(Throwable throwable) {
        ResponseBody<T> errorResponseBody = new ResponseBody<>();
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            errorResponseBody.setCode(httpException.code() + "");
            errorResponseBody.setMsg(httpException.message());
        } else if (throwable instanceof IOException) {
            errorResponseBody.setCode("600");
            errorResponseBody.setMsg("网络错误，请检查您的网络设置");
        } else if (throwable instanceof CodeException) {
            CodeException codeException = (CodeException) throwable;
            errorResponseBody.setCode(codeException.getCode());
            errorResponseBody.setMsg(codeException.getMessage());
        } else {
            errorResponseBody.setCode("800");
            errorResponseBody.setMsg("未知错误:" + throwable.getMessage());
        }
        throwable.printStackTrace();
        return errorResponseBody;
    }


    @Override
    public void onComplete() {

    }

    @Override
    public void onSuccess(Response<T> response) {
        if (mNetSuccessResultListener != null) {
            mNetSuccessResultListener.onSuccess(response.body());
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        if (mNetFailureResultListener != null) {
            mNetFailureResultListener.onFailure(code, msg);
        }
    }

    private void onFailure(ResponseBody<T> error) {
        if (error != null) {
            LogUtils.d("fail:" + error.getMsg());
        }
    }
}
