package com.cydelix.http.subscriber;

import com.cydelix.http.util.ApiException;
import com.cydelix.net.utils.LogUtil;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * Receives one HTTP result from HttpMethods, on the main thread.
 * <p>
 * HttpMethods has already checked the ReturnData envelope (code 0 with data), so onNext only
 * carries valid results and calls onSuccess. Every failure ends in onFailed(errorCode, errorType,
 * errorBody):
 * <ul>
 * <li>envelope not valid: the envelope's code (or {@link #ERROR_EMPTY_RESPONSE} without one),
 * type = the envelope's msg or {@link #TYPE_SERVER}, body = the envelope (ReturnData);</li>
 * <li>HTTP status other than 2xx: the status code, {@link #TYPE_HTTP}, body = the error body text
 * (or null);</li>
 * <li>no connection / timeout / broken connection: {@link #ERROR_NETWORK}, {@link #TYPE_NETWORK},
 * body = the exception;</li>
 * <li>anything else (e.g. an unusable host URL or a body that is not the expected JSON): {@link #ERROR_UNKNOWN}, {@link #TYPE_UNKNOWN},
 * body = the exception.</li>
 * </ul>
 */
public abstract class BaseSubscriber<T> extends DisposableObserver<T> {
    private static final String TAG = BaseSubscriber.class.getSimpleName();

    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_UNKNOWN = -2;
    public static final int ERROR_EMPTY_RESPONSE = ApiException.BaseErrorCodes.EMPTY_RESPONSE;

    public static final String TYPE_SERVER = "server_error";
    public static final String TYPE_HTTP = "http_error";
    public static final String TYPE_NETWORK = "network_error";
    public static final String TYPE_UNKNOWN = "unknown_error";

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
            String type = apiException.getMessage() != null ? apiException.getMessage() : TYPE_SERVER;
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
            onFailed(httpException.code(), TYPE_HTTP, body);
        } else if (e instanceof IOException) {
            onFailed(ERROR_NETWORK, TYPE_NETWORK, e);
        } else {
            onFailed(ERROR_UNKNOWN, TYPE_UNKNOWN, e);
        }
    }

    @Override
    public void onComplete() {
    }
}
