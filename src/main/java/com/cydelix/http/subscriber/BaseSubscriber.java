package com.cydelix.http.subscriber;

import com.cydelix.http.util.ApiException;
import com.cydelix.net.http.HttpErrorCode;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * Receives one HTTP result from HttpMethods, on the main thread.
 * <p>
 * HttpMethods has already checked the ReturnData envelope (code 0, and for data-typed replies also
 * data), so onNext only carries accepted results and calls onSuccess. Every failure ends in
 * onFailed(errorCode, errorType, errorBody), errorType named through HttpErrorCode's context:
 * <ul>
 * <li>envelope refused: the envelope's code (or {@link #ERROR_EMPTY_RESPONSE} without one),
 * type = the envelope's msg or R.string.gnet_http_error_server, body = the envelope (ReturnData);</li>
 * <li>HTTP status other than 2xx: the status code, R.string.gnet_http_error_http, body = the error
 * body text (or null);</li>
 * <li>no connection / timeout / broken connection: {@link #ERROR_NETWORK},
 * R.string.gnet_http_error_network, body = the exception;</li>
 * <li>anything else (e.g. an unusable host URL or a body that is not the expected JSON): {@link #ERROR_UNKNOWN},
 * R.string.gnet_http_error_unknown, body = the exception.</li>
 * </ul>
 */
public abstract class BaseSubscriber<T> extends DisposableObserver<T> {
    private static final String TAG = BaseSubscriber.class.getSimpleName();

    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_UNKNOWN = -2;
    public static final int ERROR_EMPTY_RESPONSE = ApiException.BaseErrorCodes.EMPTY_RESPONSE;

    public abstract void onSuccess(T t);

    public abstract void onFailed(int errorCode, String errorType, Object errorBody);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.w(TAG, "request failed", e);
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            String type = apiException.getMessage() != null ? apiException.getMessage() : type(R.string.gnet_http_error_server);
            onFailed(apiException.getCode(), type, apiException.getReturnData());
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            String body = null;
            try {
                if (httpException.response() != null && httpException.response().errorBody() != null) {
                    body = httpException.response().errorBody().string();
                }
            } catch (IOException ioe) {
                LogUtil.w(TAG, "read error body failed", ioe);
            }
            onFailed(httpException.code(), type(R.string.gnet_http_error_http), body);
        } else if (e instanceof IOException) {
            onFailed(ERROR_NETWORK, type(R.string.gnet_http_error_network), e);
        } else {
            onFailed(ERROR_UNKNOWN, type(R.string.gnet_http_error_unknown), e);
        }
    }

    @Override
    public void onComplete() {
    }

    private static String type(int resId) {
        return HttpErrorCode.getContext().getString(resId);
    }
}
