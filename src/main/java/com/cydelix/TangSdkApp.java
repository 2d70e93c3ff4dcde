/*
 * Bootstraps the meeting SDK for the host app and holds process-wide shared state: singletons,
 * preferences-backed flags and server host URLs. initSdk runs once per process. It stores the
 * first context it gets, then sets up native business logic, emoji, crash handling, the
 * environment list, configuration, telephony and power listeners, headset handling, skins and the
 * activity lifecycle tracker, in that order. Host URLs start from built-in defaults, can be
 * overridden by manifest meta-data, and can later be replaced through setUniformDomain or
 * setHostUrls, after which the stored environment choice is ignored. Most static getters read
 * state that initSdk fills, so they expect it to have run first.
 */
package com.cydelix;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.config.QsDefaultConfiguration;
import com.cydelix.db.DatabaseManager;
import com.cydelix.http.biz.resp.GetInterfaceDomainResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.http.HttpErrorCode;
import com.cydelix.net.http.resp.bean.LoginResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.skin.manager.SkinConfig;
import com.cydelix.reference.skin.manager.attr.AppBarAttr;
import com.cydelix.reference.skin.manager.attr.CheckBoxAttr;
import com.cydelix.reference.skin.manager.attr.ProgressBarAttr;
import com.cydelix.reference.skin.manager.attr.SwitchViewAttr;
import com.cydelix.reference.skin.manager.loader.SkinManager;
import com.cydelix.reference.util.StringUtils;
import com.cydelix.sdk.SDKConfig;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.bean.EnvBean;
import com.cydelix.tangmeeting.bean.HostUrls;
import com.cydelix.tangmeeting.chat.emoji.EmojiManager;
import com.cydelix.tangmeeting.meeting.audio.HeadsetManager;
import com.cydelix.tangmeeting.rxbus.event.BackstageEvent;
import com.cydelix.tangmeeting.share.ShareManger;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.CrashHandler;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.cydelix.tangmeeting.util.SystemUtils;
import com.tang.gnettangsdk.GNetTangSDKWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:TangSdkApp 初始化SDK工作类
 */
public class TangSdkApp extends MultiDexApplication {
    private static final String TAG = TangSdkApp.class.getSimpleName();
    /**
     * Set only by the first non-null context passed to initSdk; its null check is what makes later
     * initSdk calls return without doing anything.
     */
    private static Context mAppContext;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that constructs the application.
     */
    private Handler handler = new Handler();
    private static ContentValues paramCache = new ContentValues();
    private static DatabaseManager dbManager;
    private static LoginResp mLoginData = null;
    private static CmdlineBean mCmdLine = null;
    /**
     * Number of started, not yet stopped activities; the lifecycle callbacks use the 0-to-1 and
     * 1-to-0 transitions to detect the app moving to the foreground or background.
     */
    public static int count = 0;
    /**
     * sdk message pre process for app
     */
    private static SdkBroadcastPreProcess mSdkPreProcess = new SdkBroadcastPreProcess();

    private static ShareManger mShareManger;
    private static QsDefaultConfiguration qsConfig;

    private static TelephonyManager telephonyManager;
    private static PhoneStateListener phoneStateListener;
    private static PowerManager powerManager;
    private static PowerManager.WakeLock wakeLock;
    private static List<EnvBean> envBeanList;
    /**
     * ONLINE is the default value of the "envs" preference and matches index 0 of envBeanList,
     * which initEnvBeanList always fills with the configured online hosts.
     */
    public static final int ONLINE = 0;
    public static final int BETA = 1;
    public static final int OFFLINE_D = 2;
    public static final int OFFLINE = 3;

    private static HeadsetManager headsetManager;

    private static String logPath;

    public static Map<String, Long> timeMap;
    /**
     * Replaced by setUniformDomain; only its first element is ever applied as the uniform host.
     */
    private static String[] masterDomianHostUrl = {"https://uniform.meeting.example"};

    /**
     * Current host URLs. They start from these defaults and are overwritten by manifest meta-data
     * in initEnvBeanList and by non-empty values passed to setHostUrls.
     */
    private static String customConfigUniformHostUrl = "https://uniform.meeting.example";
    private static String customConfigMeetServiceHostUrl = "https://uniform.meeting.example";
    private static String customConfigCydelixHostUrl = "https://www.meeting.example";
    private static String customConfigMeetnowHostUrl = "https://meetnow.meeting.example";
    private static String customConfigStatisticHostUrl = "https://statis.meeting.example";

    /**
     * Once true, getUniformHostUrl and getMeetserviceHostUrl return the custom URLs directly and
     * skip the environment chosen in preferences.
     */
    private static boolean hasSetHostUrl = false;

    /**
     * Set by setUniformDomain when the new master host equals the current uniform URL, and cleared
     * only after a successful interface-domain lookup, so a failed lookup can be retried.
     */
    private static boolean needGetInterfaceDomain = false;

    /**
     * Builds the list of selectable server environments. Meta-data overrides are applied first so
     * that entry 0 picks up the overridden URLs.
     */
    private static void initEnvBeanList(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest with no <meta-data> block gives a null bundle, read as an empty one.
            Bundle metaData = appInfo.metaData != null ? appInfo.metaData : Bundle.EMPTY;
            // Each meta-data key replaces its default only when present and non-empty; an empty
            // value keeps the previous URL.
            String customUniformHostUrl = metaData.getString("gnet.uniformHostUrl");
            if (!TextUtils.isEmpty(customUniformHostUrl)) {
                customConfigUniformHostUrl = customUniformHostUrl;
            }
            String customMeetserviceHostUrl = metaData.getString("gnet.meetserviceHostUrl");
            if (!TextUtils.isEmpty(customMeetserviceHostUrl)) {
                customConfigMeetServiceHostUrl = customMeetserviceHostUrl;
            }
            String customCydelixHostUrl = metaData.getString("gnet.cydelixHostUrl");
            if (!TextUtils.isEmpty(customCydelixHostUrl)) {
                customConfigCydelixHostUrl = customCydelixHostUrl;
            }
            String customMeetnowHostUrl = metaData.getString("gnet.meetnowHostUrl");
            if (!TextUtils.isEmpty(customMeetnowHostUrl)) {
                customConfigMeetnowHostUrl = customMeetnowHostUrl;
            }
            String customStatisHostUrl = metaData.getString("gnet.statisHostUrl");
            if (!TextUtils.isEmpty(customStatisHostUrl)) {
                customConfigStatisticHostUrl = customStatisHostUrl;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only skips the overrides; the list below is still built from the
            // defaults.
            Log.e(TAG, e.getMessage());
        }

        envBeanList = new ArrayList<>();

        // Entry 0 has an empty id and uses the current uniform and meet-service URLs, so ONLINE
        // (0) always resolves to the configured hosts.
        envBeanList.add(new EnvBean("", "线上", customConfigUniformHostUrl, customConfigMeetServiceHostUrl));
        try {
            // Reads through getAppContext rather than the parameter, which works because initSdk
            // assigns mAppContext before calling this method.
            AssetManager assetMgr = TangSdkApp.getAppContext().getAssets();
            InputStreamReader isr = new InputStreamReader(assetMgr.open("env.json"), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            isr.close();
            // env.json must be a JSON array of objects, each with the string fields id, title, url
            // and meetServiceURL. For example, two objects make the list size 3, and they become
            // indices 1 and 2.
            JSONArray evvArray = new JSONArray(sb.toString());
            for (int i = 0; i < evvArray.length(); i++) {
                JSONObject object = evvArray.getJSONObject(i);
                String id = object.getString("id");
                String title = object.getString("title");
                String url = object.getString("url");
                String meetServiceURL = object.getString("meetServiceURL");
                // A missing field makes getString throw, which ends the loop; entries added before
                // that point stay in the list.
                envBeanList.add(new EnvBean(id, title, url, meetServiceURL));
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns null until initSdk has run.
     */
    public static List<EnvBean> getEnvBeanList() {
        return envBeanList;
    }

    public static boolean isOnlineServer() {
        int env = (int) SharedUtils.get(TangSdkApp.getAppContext(), "envs", ONLINE);
        return env == ONLINE;
    }

    /**
     * When no custom hosts have been set, the "envs" preference is used as an index into
     * envBeanList. For example, env 2 with a list of size 3 selects the second env.json entry,
     * while env 5 falls back to the custom uniform URL.
     */
    public static String getUniformHostUrl() {
        if (hasSetHostUrl)
            return customConfigUniformHostUrl;
        // Reads envBeanList without a null check, so this path requires initSdk to have run.
        int env = (int) SharedUtils.get(mAppContext, "envs", ONLINE);
        String url = customConfigUniformHostUrl;
        if (env < envBeanList.size()) {
            url = envBeanList.get(env).url;
        }
        return url;
    }

    /**
     * Same selection as getUniformHostUrl, but it returns the meet-service URL of the chosen
     * entry.
     */
    public static String getMeetserviceHostUrl() {
        if (hasSetHostUrl)
            return customConfigMeetServiceHostUrl;
        int env = (int) SharedUtils.get(mAppContext, "envs", ONLINE);
        String url = customConfigMeetServiceHostUrl;
        if (env < envBeanList.size()) {
            url = envBeanList.get(env).meetServiceUrl;
        }
        return url;
    }

    /**
     * Unlike the uniform and meet-service getters, these three ignore the environment preference
     * and return the current custom value.
     */
    public static String getCydelixHostUrl() {
        return customConfigCydelixHostUrl;
    }
    public static String getMeetnowHostUrl() {
        return customConfigMeetnowHostUrl;
    }
    public static String getStatisticHostUrl() {
        return customConfigStatisticHostUrl;
    }

    /**
     * Null or empty arrays are ignored. Otherwise the first URL becomes the uniform host and may
     * trigger a lookup of the other service domains.
     */
    public static void setUniformDomain(String[] masterHostUrls) {
        Log.i(TAG, "setDomain");
        if (masterHostUrls != null && masterHostUrls.length > 0) {
            Log.i(TAG, "setDomain masterHostUrls:" + StringUtils.join(masterHostUrls, ","));
            masterDomianHostUrl = masterHostUrls;
            String hostUrl = masterDomianHostUrl[0];
            // The comparison runs before setHostUrls overwrites the uniform URL, so it checks the
            // new master host against the previously configured one.
            if (TextUtils.equals(customConfigUniformHostUrl, hostUrl))
                needGetInterfaceDomain = true;
            // Only the uniform field is non-null, so the other hosts keep their values until the
            // lookup answers. This call also sets hasSetHostUrl.
            setHostUrls(new HostUrls(hostUrl, null, null, null, null));
            getInterfaceDomain();
        }
    }

    /**
     * Does nothing unless a lookup is pending; otherwise it asks the server for the remaining
     * service domains asynchronously.
     */
    public static void getInterfaceDomain(){
        if(!needGetInterfaceDomain)
            return;

        HttpMethods.getInstance().getInterfaceDomain(new BaseSubscriber<GetInterfaceDomainResp>() {
            @Override
            public void onSuccess(GetInterfaceDomainResp resp) {
                if (resp != null) {
                    // Clearing the flag only on a non-null response means a null response or a
                    // failure leaves the lookup pending for the next call.
                    needGetInterfaceDomain = false;
                    // Takes the first element of each returned array, or null when the array is
                    // missing or empty. setHostUrls then keeps the previous URL for any null
                    // field.
                    String meetserviceDomain = (resp.getMeetserviceDomain() != null && resp.getMeetserviceDomain().length > 0) ? resp.getMeetserviceDomain()[0] : null;
                    String cydelixDomain = (resp.getOfficialWebSiteDomain() != null && resp.getOfficialWebSiteDomain().length > 0) ? resp.getOfficialWebSiteDomain()[0] : null;
                    String meetnowDomain = (resp.getMeetnowDomain() != null && resp.getMeetnowDomain().length > 0) ? resp.getMeetnowDomain()[0] : null;
                    String statisDomain = (resp.getStatisDomain() != null && resp.getStatisDomain().length > 0) ? resp.getStatisDomain()[0] : null;
                    setHostUrls(new HostUrls(null, meetserviceDomain, cydelixDomain, meetnowDomain, statisDomain));
                }
            }

            @Override
            public void onFailed(int errorCode, String errorType, Object errorBody) {
            }
        });
    }

    /**
     * Merges the given URLs into the current ones, skipping null and empty fields. A non-null
     * HostUrls marks the hosts as custom even when every field is empty, which switches the
     * uniform and meet-service getters off the environment list.
     */
    public static void setHostUrls(HostUrls hostUrls) {
        if (hostUrls != null) {
            String uniformHostUrl = hostUrls.getUniformHostUrl();
            String meetserviceHostUrl = hostUrls.getMeetServiceHostUrl();
            String cydelixHostUrl = hostUrls.getQsHostUrl();
            String meetnowHostUrl = hostUrls.getMeetnowHostUrl();
            String statisHostUrl = hostUrls.getStatisticHostUrl();
            if (!TextUtils.isEmpty(uniformHostUrl)) {
                customConfigUniformHostUrl = uniformHostUrl;
            }
            if (!TextUtils.isEmpty(meetserviceHostUrl)) {
                customConfigMeetServiceHostUrl = meetserviceHostUrl;
            }
            if (!TextUtils.isEmpty(cydelixHostUrl)) {
                customConfigCydelixHostUrl = cydelixHostUrl;
            }
            if (!TextUtils.isEmpty(meetnowHostUrl)) {
                customConfigMeetnowHostUrl = meetnowHostUrl;
            }
            if (!TextUtils.isEmpty(statisHostUrl)) {
                customConfigStatisticHostUrl = statisHostUrl;
            }
            hasSetHostUrl = true;
        }
    }

    /**
     * The null check on mAppContext makes this run only once per process; a null context, or any
     * call after the first, returns at once.
     */
    public static void initSdk(Context context) {
        if (context != null && TangSdkApp.mAppContext == null) {
            mCmdLine = new CmdlineBean();
            // Must be assigned before the init steps below, because getLogPath, initEnvBeanList,
            // initPhoneStateListener and initPowerManager all read mAppContext.
            mAppContext = context;
            initMeeting(context);
            initEnvBeanList(context);
            initConfiguration();
            initPhoneStateListener();
            initPowerManager();
            headsetManager = new HeadsetManager(context);
            // Seeds the network-tip preference only when it is absent, so a value the user has
            // already saved is kept.
            if (!SharedUtils.contains(context, "showNetworkTip")) {
                SharedUtils.put(context, "showNetworkTip", true);
            }
            initSkin(context);
            // Lifecycle tracking needs an Application; when the first context is some other
            // Context, onCreate registers it later instead.
            if (mAppContext instanceof Application) {
                registerActivityLifeCycle((Application) TangSdkApp.mAppContext);
            }
        }
    }

    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = null;

    private static void registerActivityLifeCycle(Application application) {
        // The null check makes registration happen once, even though both initSdk and onCreate
        // call this method.
        if (null == activityLifecycleCallbacks) {
            activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    //切换至前台
                    if (count == 0) {
                        LogUtil.i(TAG, "切到前台--->" + activity.getLocalClassName());
                        EventBus.getDefault().post(new BackstageEvent(false));
                    }
                    count++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ActivityManager.getInstance().setCurrentActivity(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Continuing the example, stopping B gives count 1 and no event; stopping A
                    // gives count 0 and posts BackstageEvent(true).
                    count--;
                    //切换至后台
                    if (count == 0) {
                        LogUtil.i(TAG, "切到后台--->" + activity.getLocalClassName());
                        EventBus.getDefault().post(new BackstageEvent(true));
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ActivityManager.getInstance().clearCurrentActivity(activity);
                }
            };
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        // Does the full SDK setup when no other caller initialised it first. The two steps after
        // it repeat the preference seeding and lifecycle registration, both guarded, to cover the
        // case where initSdk returned early.
        initSdk(this);
        if (!SharedUtils.contains(this, "showNetworkTip")) {
            SharedUtils.put(this, "showNetworkTip", true);
        }
        registerActivityLifeCycle(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files before any other application code runs, which is why it
        // sits in attachBaseContext and not in onCreate.
        MultiDex.install(this);
    }

    private static void initMeeting(Context context) {
        LogUtil.i(TAG, "LogPath--->" + getLogPath());
        // Receives the log path that is current at this moment, so a later setLogPath call does
        // not reach this init call.
        MainBusiness.getInstance().init(context, getLogPath());
        EmojiManager.getInstance().loadEmojiPackage(context);
        // Started here and stopped in onTerminate.
        mSdkPreProcess.start();
        HttpErrorCode.init(context);
        // The crash handler is installed only when the SDK configuration enables it.
        if (TangInterface.config().enableCrashHandler()) {
            LogUtil.i(TAG, "init crash handler");
            CrashHandler.getInstance().init(context);
        }
        printVersionInfo();
    }

    /**
     * Logs the device maker, model and API level together with the platform, app and SDK versions
     * as one line, to make diagnostics easier.
     */
    public static void printVersionInfo() {
        StringBuffer sb = new StringBuffer("");
        sb.append("---> android.os.Build.MANUFACTURER :" + Build.MANUFACTURER
                + ", model:"
                + Build.MODEL
                + ", sdk:"
                + Build.VERSION.SDK_INT
                + ",platform sdk version: "
                + GNetTangSDKWrapper.getGNetTangService().getGNetTangVersion());
        sb.append(",app version:" + SystemUtils.getAppVersion() + ",appId:" + SystemUtils.getAppPackname() +",tangsdk version:" + SDKConfig.SDK_VERSION);
        LogUtil.i(TAG, sb.toString());
    }

    private static void initPowerManager() {
        powerManager = (PowerManager) mAppContext.getSystemService(POWER_SERVICE);
        // Created once here and not acquired; enableKeepScreenOn decides when it is held.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Gnet:gent");
    }

    /**
     * The isHeld checks keep acquire and release paired, so repeated calls with the same flag do
     * nothing. initSdk must have run first so that wakeLock exists.
     */
    public static void enableKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            if (!wakeLock.isHeld()) {
                LogUtil.i(TAG, "--> keep screen on");
                wakeLock.acquire();
            }
        } else {
            if (wakeLock.isHeld()) {
                LogUtil.i(TAG, "--> cancel keep screen on");
                wakeLock.release();
            }
        }
    }


    /**
     * Turns telephony callbacks into broadcasts limited to this app's package: "phoneState"
     * carries the call state and the number, and "dataStateChange" carries the data connection
     * state.
     */
    static class QsPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Intent intent = new Intent("phoneState");
            intent.putExtra("phoneState", state);
            intent.putExtra("phoneNum", incomingNumber);
            intent.setPackage(mAppContext.getPackageName());
            mAppContext.sendBroadcast(intent);
        }

        @Override
        public void onDataConnectionStateChanged(int state) {
            Intent intent = new Intent("dataStateChange");
            intent.putExtra("dataState", state);
            intent.setPackage(mAppContext.getPackageName());
            mAppContext.sendBroadcast(intent);
        }
    }

    private static void initPhoneStateListener() {
        telephonyManager = (TelephonyManager) mAppContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new QsPhoneStateListener();

        // Subscribes to both call-state and data-connection changes with a single listener by
        // OR-ing the two flags.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    private static void initConfiguration() {
        qsConfig = new QsDefaultConfiguration();
    }

    /**
     * Returns null until initSdk has run.
     */
    public static QsDefaultConfiguration getQsConfig() {
        return qsConfig;
    }

    @Override
    public void onTerminate() {

        // Stops the pre-processor started in initMeeting before the framework teardown.
        mSdkPreProcess.stop();

        super.onTerminate();
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtil.i(TAG, "onTrimMemory-> level =" + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        // clearCache only asks the VM to collect garbage; no cache is emptied there.
        LogUtil.i(TAG, "onLowMemory-> will clear memory cache...");
        clearCache();
        super.onLowMemory();
    }

    /**
     * The creation path runs only while paramCache is null. The second check inside the lock stops
     * two threads from both creating a new map, and locking on mAppContext requires initSdk to
     * have run.
     */
    public static ContentValues getGlobalParams() {
        if (paramCache == null) {
            synchronized (mAppContext) {
                if (paramCache == null) {
                    LogUtil.i(TAG, "getGlobalParams->param cache is null, will create a new one");
                    paramCache = new ContentValues();
                }
            }
        }

        return paramCache;
    }

    public void clearCache() {
        LogUtil.i(TAG, "clearCache->");
        System.gc();
    }

    public void clearDataCache() {

    }


    /**
     * Removes only the four per-user keys from the global parameters and leaves all other entries
     * in place, then logs how long this took.
     */
    public void clearUserCache() {
        Log.i(TAG, "clearUserCache");
        long start = System.currentTimeMillis();
        clearDataCache();
        if (paramCache != null) {
            paramCache.remove("global_user_dbname");
            paramCache.remove("global_user_key");
            paramCache.remove("global_user_prefname");
            paramCache.remove("global_user_logintime");
        }
        LogUtil.i(TAG, "clearUserCache->use time: %dms", (System.currentTimeMillis() - start));
    }

    @Override
    protected void finalize() throws Throwable {
        LogUtil.i(TAG, "finalize");

        clearUserCache();

        super.finalize();
    }

    /**
     * Created lazily on first use with the app context, so initSdk must already have run.
     */
    public static DatabaseManager getDbManager() {
        if (dbManager == null) {
            dbManager = new DatabaseManager(mAppContext);
        }
        return dbManager;
    }

    /**
     * Same lazy creation as getDbManager, with the same requirement that mAppContext is set.
     */
    public static ShareManger getShareManger() {
        if (mShareManger == null) {
            mShareManger = new ShareManger(mAppContext);
        }
        return mShareManger;
    }

    public static CmdlineBean getmCmdLine() {
        return mCmdLine;
    }

    public static boolean isDebugMode() {
        return true;
    }

    /**
     * Defaults to false only when the preference is absent; initSdk normally seeds it to true.
     */
    public static boolean isShowNetworkTip() {
        return (boolean) SharedUtils.get(TangSdkApp.getAppContext(), "showNetworkTip", false);
    }

    public static HeadsetManager getHeadsetManager() {
        return headsetManager;
    }


    /**
     * With no custom path set, this falls back to "<files dir>/log/base" under the app's private
     * storage.
     */
    public static String getLogPath() {
        if (TextUtils.isEmpty(logPath)) {
            return mAppContext.getFilesDir().getAbsolutePath() + "/log/base";
        }
        return logPath;
    }

    /**
     * Stores the path locally and also passes it to ConferenceContext, so both places use the same
     * location.
     */
    public static void setLogPath(Context context, String path) {
        logPath = path;
        ConferenceContext.getInstance().setLogPath(context, path);
    }


    /**
     * Initialises the skin manager, then registers four attribute names with the handlers that
     * re-apply them when the skin changes.
     */
    private static void initSkin(Context context) {
        SkinManager.getInstance().init(context);   // 加载皮肤
        SkinConfig.addSupportAttr("gnet_stateOnColor", new SwitchViewAttr());
        SkinConfig.addSupportAttr("gnet_rightTextColor", new AppBarAttr());
        SkinConfig.addSupportAttr("indeterminateDrawable", new ProgressBarAttr());
        SkinConfig.addSupportAttr("button", new CheckBoxAttr());

        // 加载默认皮肤
        if (SkinConfig.isDefaultSkin(context)) {
            SkinManager.getInstance().restoreDefaultTheme();
        }
    }

    /**
     * Delegates to the configuration created in initSdk, so calling it before initialisation finds
     * qsConfig null.
     */
    public void setQQWechatInviteEnabled(boolean isQQInviteEnable, boolean isWeChatInviteEnable) {
        qsConfig.setQQWechatInviteEnabled(isQQInviteEnable, isWeChatInviteEnable);
    }
}
