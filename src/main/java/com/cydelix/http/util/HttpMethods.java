package com.cydelix.http.util;

import android.text.TextUtils;

import com.cydelix.TangSdkApp;
import com.cydelix.http.biz.req.UseCouponReq;
import com.cydelix.http.biz.req.UserIdReq;
import com.cydelix.http.biz.resp.CouponListResp;
import com.cydelix.http.biz.resp.GetInterfaceDomainResp;
import com.cydelix.http.biz.resp.ReturnData;
import com.cydelix.http.biz.resp.SecondaryDataResp;
import com.cydelix.http.biz.resp.StringDataResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Entry point of the meeting back-end calls.
 * <p>
 * Hosts are read from TangSdkApp at call time, so setHostUrls / the "envs" setting apply to the
 * next request:
 * <ul>
 * <li>getInterfaceDomain: TangSdkApp.getUniformHostUrl() (the domains come from the uniform
 * host);</li>
 * <li>getCouponList, useCoupon, getSecondaryData, getMeetingInfo:
 * TangSdkApp.getMeetserviceHostUrl().</li>
 * </ul>
 * A trailing slash is added to the host when missing and one Retrofit is kept per base URL. Every
 * reply is a ReturnData envelope; an envelope-typed reply (getCouponList, useCoupon) reaches
 * onSuccess on code 0 even without data, a data-typed one only when valid (code 0 with data);
 * anything else (and every transport error) reaches onFailed, see BaseSubscriber. The request runs on
 * Schedulers.io(), the subscriber is called on the main thread.
 */
public class HttpMethods {
    private static final String TAG = HttpMethods.class.getSimpleName();
    private static final int TIMEOUT_SECONDS = 15;

    /**
     * Paths relative to the base URL (no leading slash, so a base URL with a path keeps it).
     */
    public static final String PATH_INTERFACE_DOMAIN = "interface/domains";
    public static final String PATH_COUPON_LIST = "meetservice/coupon/list";
    public static final String PATH_USE_COUPON = "meetservice/coupon/use";
    public static final String PATH_SECONDARY_DATA = "meetservice/freeroom/settings";
    public static final String PATH_MEETING_INFO = "meetservice/conference/info";

    private static volatile HttpMethods instance;

    private final OkHttpClient okHttpClient;
    private final Map<String, ApiService> services = new HashMap<>();

    /**
     * Retrofit description of the back-end calls.
     */
    public interface ApiService {
        @GET(PATH_INTERFACE_DOMAIN)
        Observable<ReturnData<GetInterfaceDomainResp>> getInterfaceDomain();

        @POST(PATH_COUPON_LIST)
        Observable<CouponListResp> getCouponList(@Body UserIdReq req);

        @POST(PATH_USE_COUPON)
        Observable<StringDataResp> useCoupon(@Body UseCouponReq req);

        @GET(PATH_SECONDARY_DATA)
        Observable<ReturnData<SecondaryDataResp>> getSecondaryData();

        @GET(PATH_MEETING_INFO)
        Observable<ReturnData<MeetingInfoResp>> getMeetingInfo(@Query("confId") String confId);
    }

    private HttpMethods() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public static HttpMethods getInstance() {
        if (instance == null) {
            synchronized (HttpMethods.class) {
                if (instance == null) {
                    instance = new HttpMethods();
                }
            }
        }
        return instance;
    }

    /**
     * Host lists of the services, asked from the uniform host.
     */
    public void getInterfaceDomain(BaseSubscriber<GetInterfaceDomainResp> subscriber) {
        final String host = TangSdkApp.getUniformHostUrl();
        Observable<GetInterfaceDomainResp> observable = Observable.defer(new Callable<ObservableSource<ReturnData<GetInterfaceDomainResp>>>() {
            @Override
            public ObservableSource<ReturnData<GetInterfaceDomainResp>> call() {
                return getService(host).getInterfaceDomain();
            }
        }).map(HttpMethods.<GetInterfaceDomainResp>unwrapData());
        subscribe(observable, subscriber);
    }

    /**
     * Coupons of the user; onSuccess gets the whole envelope, getData() is the list.
     */
    public void getCouponList(final UserIdReq req, BaseSubscriber<CouponListResp> subscriber) {
        final String host = TangSdkApp.getMeetserviceHostUrl();
        Observable<CouponListResp> observable = Observable.defer(new Callable<ObservableSource<CouponListResp>>() {
            @Override
            public ObservableSource<CouponListResp> call() {
                return getService(host).getCouponList(req);
            }
        }).compose(HttpMethods.<CouponListResp>checkEnvelope());
        subscribe(observable, subscriber);
    }

    /**
     * Uses one of the user's coupons in the conference; onSuccess gets the whole envelope.
     */
    public void useCoupon(final UseCouponReq req, BaseSubscriber<StringDataResp> subscriber) {
        final String host = TangSdkApp.getMeetserviceHostUrl();
        Observable<StringDataResp> observable = Observable.defer(new Callable<ObservableSource<StringDataResp>>() {
            @Override
            public ObservableSource<StringDataResp> call() {
                return getService(host).useCoupon(req);
            }
        }).compose(HttpMethods.<StringDataResp>checkEnvelope());
        subscribe(observable, subscriber);
    }

    /**
     * Free meeting-room settings; onSuccess gets the envelope's data.
     */
    public void getSecondaryData(BaseSubscriber<SecondaryDataResp> subscriber) {
        final String host = TangSdkApp.getMeetserviceHostUrl();
        Observable<SecondaryDataResp> observable = Observable.defer(new Callable<ObservableSource<ReturnData<SecondaryDataResp>>>() {
            @Override
            public ObservableSource<ReturnData<SecondaryDataResp>> call() {
                return getService(host).getSecondaryData();
            }
        }).map(HttpMethods.<SecondaryDataResp>unwrapData());
        subscribe(observable, subscriber);
    }

    /**
     * Information of one conference; onSuccess gets the envelope's data.
     */
    public void getMeetingInfo(final String confId, BaseSubscriber<MeetingInfoResp> subscriber) {
        final String host = TangSdkApp.getMeetserviceHostUrl();
        Observable<MeetingInfoResp> observable = Observable.defer(new Callable<ObservableSource<ReturnData<MeetingInfoResp>>>() {
            @Override
            public ObservableSource<ReturnData<MeetingInfoResp>> call() {
                return getService(host).getMeetingInfo(confId);
            }
        }).map(HttpMethods.<MeetingInfoResp>unwrapData());
        subscribe(observable, subscriber);
    }

    private <T> void subscribe(Observable<T> observable, BaseSubscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Keeps an envelope-typed reply as it is on code 0 (data may be null), otherwise fails with ApiException.
     */
    private static <R extends ReturnData<?>> ObservableTransformer<R, R> checkEnvelope() {
        return new ObservableTransformer<R, R>() {
            @Override
            public ObservableSource<R> apply(Observable<R> upstream) {
                return upstream.map(new Function<R, R>() {
                    @Override
                    public R apply(R returnData) {
                        if (returnData == null || !returnData.isOK()) {
                            throw new ApiException(returnData);
                        }
                        return returnData;
                    }
                });
            }
        };
    }

    /**
     * Takes the data out of a valid envelope, otherwise fails with ApiException.
     */
    private static <D> Function<ReturnData<D>, D> unwrapData() {
        return new Function<ReturnData<D>, D>() {
            @Override
            public D apply(ReturnData<D> returnData) {
                if (returnData == null || !returnData.isValid()) {
                    throw new ApiException(returnData);
                }
                return returnData.getData();
            }
        };
    }

    /**
     * One Retrofit per base URL. Throws IllegalArgumentException for an empty or unusable host;
     * called inside defer, so that reaches the subscriber's onFailed.
     */
    private ApiService getService(String host) {
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("no host url");
        }
        String baseUrl = host.endsWith("/") ? host : host + "/";
        synchronized (services) {
            ApiService service = services.get(baseUrl);
            if (service == null) {
                LogUtil.i(TAG, "create retrofit for " + baseUrl);
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
                service = retrofit.create(ApiService.class);
                services.put(baseUrl, service);
            }
            return service;
        }
    }
}
