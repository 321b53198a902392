/*
 * Process-wide singleton that owns the SDK platform's lifecycle and the shared session state (init
 * flag, login flag, uid, access token) used by the user and IAP adapters. initSDK records the
 * calling adapter, marks itself initialized, hooks activity lifecycle events and starts
 * asynchronous SDK init on the main thread. userLogin runs the SDK login, then getAccessToken
 * verifies the SDK token through UserWrapper's server call before reporting success. Callers must
 * run initSDK before login, and release drops the instance so that the next getInstance starts
 * again from unset state.
 */
package com.game.framework;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;
import com.game.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * <u>功能描述：　</u>
 * <p>
 * 插件数据管理的封装类 提供插件信息定义接口
 */
/********************************************************************/
public class YeshenWrapper {

    private final static String LOG_TAG = "YeshenWrapper";

    /********************************************************************/
    /**
     * 插件信息
     */
    private static final String PLUGIN_VERSION = "2.0.7_" + YeshenWrapper.SDK_VERSION;
    /**
     * Because this is a compile-time constant, PLUGIN_VERSION above can reference it despite the
     * declaration order and evaluates to "2.0.7_3.4".
     */
    private static final String SDK_VERSION = "3.4";
    private static final String PLUGIN_ID = "383";
    private static final String CHANNEL = "yeshen";
    /*********************************************************************/

    private UserYeshen mUserAdapter = null;
    /**
     * Set by initSDK depending on which adapter calls it; the logout listener registered there
     * requires the user adapter to be set.
     */
    private IAPOnlineYeshen mIAPAdapter = null;

    /**
     * Created lazily by getInstance and cleared by release; UserYeshen's constructor clears it
     * before each initialization.
     */
    private static YeshenWrapper mInstance = null;

    private boolean mDebug = false;
    private Context mContext = null;

    /**
     * Written from SDK and HTTP callbacks and read by the adapters; isInited is set optimistically
     * before the asynchronous init finishes.
     */
    private boolean isLogined = false;
    private boolean isInited = false;
    private String sUid = "";
    private String userName;
    private String accessToken;

    /**
     * Returns the existing instance, or builds a fresh one with all flags false when none exists
     * or after release.
     */
    public static YeshenWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new YeshenWrapper();
        }
        return mInstance;
    }

    public boolean initSDK(Context context, final Hashtable<String, String> sdkParams, Object adapter, final ILoginCallback listener) {
        // The adapter is recorded even when init has already happened, so a second adapter can
        // register itself; the casts assume the concrete UserYeshen and IAPOnlineYeshen classes.
        if (adapter instanceof InterfaceUser) {
            mUserAdapter = (UserYeshen) adapter;
        } else if (adapter instanceof InterfaceIAP) {
            mIAPAdapter = (IAPOnlineYeshen) adapter;
        }

        // Repeat calls return true at once without notifying the listener, so only the first
        // caller receives init results.
        if (this.isInited) {
            return this.isInited;
        }

        // Set before the asynchronous init so that concurrent callers do not start a second init;
        // failure statuses below reset it.
        this.isInited = true;

        this.mContext = context;

        this.mDebug = PluginHelper.getDebugModeStatus();

        final KSAppEntity appInfo = new KSAppEntity();
        appInfo.setAppId(sdkParams.get("YeshenAppId"));
        appInfo.setAppKey(sdkParams.get("YeshenAppKey"));

        // Registers the activity hooks before init is posted, so resume, pause and destroy are
        // forwarded to the SDK from then on.
        setActivityCallback();
        LogD("initSDK");

        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {

                LogD("initSDK_run_start");

                try {

                    //初始化SDK
                    NoxSDKPlatform.init(appInfo,mContext, new OnInitListener() {
                        @Override
                        public void finish(NoxEvent<KSAppEntity> event) {
                            LogD("initSDK_run" + (event == null ? "null" : event.getStatus()));
                            // 1004 and 1005 count as success and 1001, 1002, 1003 and 1006 as
                            // failure, but only 1002, 1003 and 1006 clear isInited so that a later
                            // initSDK call retries; unlisted statuses notify nobody.
                            switch (event.getStatus()) {
                                case 1001:
                                    listener.onFailed(1, "" + event.getStatus());
                                    break;
                                case 1002:
                                    isInited = false;
                                    listener.onFailed(1, "" + event.getStatus());
                                    break;
                                case 1003:
                                    isInited = false;
                                    listener.onFailed(1, "" + event.getStatus());
                                    break;
                                case 1004:
                                    listener.onSuccessed(0, "" + event.getStatus());
                                    break;
                                case 1005:
                                    listener.onSuccessed(0, "" + event.getStatus());
                                    break;
                                case 1006:
                                    isInited = false;
                                    listener.onFailed(1, "" + event.getStatus());
                                    break;
                            }
                            // Registered after each init result regardless of status, so an
                            // SDK-side logout clears the login flag and reports 7, matching
                            // UserYeshen.logout.
                            NoxSDKPlatform.getInstance().registerLogoutListener(new OnLogoutListener() {
                                @Override
                                public void finish(NoxEvent<KSUserEntity> event) {
                                    isLogined = false;
                                    mUserAdapter.actionResult(7, "" + event.getStatus());
                                }
                            });
                        }

                    });

                } catch (Exception e) {
                    LogE(e.getMessage(), e);
                }

                LogD("initSDK_run_end");
            }
        });

        // Returns the flag as it stands when this method exits, not the outcome of the SDK init.
        return this.isInited;
    }

    /**
     * Must follow a successful initSDK; the result reaches the listener asynchronously from the
     * SDK's login callback.
     */
    public void userLogin(final ILoginCallback listener) {

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                NoxSDKPlatform.getInstance().noxLogin(new OnLoginListener() {

                    @Override
                    public void finish(NoxEvent<KSUserEntity> event) {

                        switch (event.getStatus()) {
                            case 0:// 登陆成功
                                // Status 0 does not report success directly; the uid and token are
                                // stored and then verified through getAccessToken, which makes the
                                // final callback.
                                KSUserEntity ksEntity = event.getObject();
                                sUid = ksEntity.getUid();
                                accessToken = ksEntity.getAccessToken();
                                getAccessToken(listener);
                                break;
                            case 1001:
                                listener.onFailed(5, "" + event.getStatus());
                                break;
                            case 1002:
                                isLogined = false;
                                listener.onFailed(5, "" + event.getStatus());
                                break;
                            case 1003:
                                // Status 1003 is reported as code 1 and also clears isInited, so
                                // the next initSDK call initializes again.
                                isInited = false;
                                listener.onFailed(1, "" + event.getStatus());
                                break;
                            case 1116:
                                listener.onFailed(6, "" + event.getStatus());
                                break;

                        }

                    }
                });

            }
        });

    }

    public void getAccessToken(final ILoginCallback listener) {
        // Hashtable rejects null values, so sUid and accessToken must be non-null when this runs;
        // login sets both from the SDK entity first.
        Hashtable<String, String> codeInfo = new Hashtable<String, String>();
        codeInfo.put("plugin_id", this.getPluginId());
        codeInfo.put("channel", YeshenWrapper.CHANNEL);
        codeInfo.put("uid", this.sUid);
        codeInfo.put("access_token", accessToken);
        LogD("getAccessTokenParams:" + codeInfo.toString());
        UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                LogD("getAccessToken response:" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.optString("status");
                    // optString returns "" for a missing key, so any status other than "ok", or
                    // none at all, takes the failure branch.
                    if (null != status && status.equals("ok")) {
                        isLogined = true;
                        // The uid is replaced by the server's common.uid, so getUserID returns the
                        // server-side id after a verified login; ext is passed on with code 2.
                        sUid = jsonObj.getJSONObject("common").optString("uid");
                        String ext = jsonObj.optString("ext");
                        if (null == ext) {
                            ext = "";
                        }
                        listener.onSuccessed(2, ext);
                    } else {
                        isLogined = false;
                        String errorCode = jsonObj.getJSONObject("data").optString("error_no");
                        String error = jsonObj.getJSONObject("data").optString("error");
                        // The two parts are joined without a separator, for example error_no "3"
                        // and error "bad" give "error_no=3error=bad"; a missing data object throws
                        // and falls to the catch below.
                        listener.onFailed(5, "error_no=" + errorCode + "error=" + error);
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure in the response clears the login flag and
                    // reports code 5 with a fixed message.
                    LogE("getAccessToken response error", e);
                    isLogined = false;
                    listener.onFailed(5, "getAccessToken error");
                }
            }

            @Override
            public void onError() {
                // A transport-level error is reported the same way as a rejected response, with
                // code 5.
                isLogined = false;
                listener.onFailed(5, "getAccessToken onError");
            }
        });
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getPluginId() {
        return PLUGIN_ID;
    }

    public String getUserID() {
        return sUid;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * Only resume, pause and destroy are forwarded to the SDK; every other lifecycle hook is
     * intentionally empty.
     */
    protected void setActivityCallback() {

        PluginWrapper.setActivityCallback(new AActivityCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onResume() {
                NoxSDKPlatform.getInstance().noxResume();
            }

            @Override
            public void onPause() {
                NoxSDKPlatform.getInstance().noxPause();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onDestroy() {
                NoxSDKPlatform.getInstance().noxDestroy();
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onNewIntent(Intent data) {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onConfigurationChanged(Configuration arg) {

            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onRequestPermissionsResult(
                    final int requestCode,
                    final String[] permissions,
                    final int[] grantResults) {
            }
        });

    }

    /**
     * Only clears the static reference; the next getInstance call creates a new wrapper with
     * isInited false and an empty uid.
     */
    public static void release() {

        mInstance = null;

    }

    protected void LogE(String msg, Exception e) {
        if (null == e) {
            PluginHelper.LogE(LOG_TAG, msg);
        } else {
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
    }

    protected void LogD(String msg) {

        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }


    /**
     * Used by UserYeshen.logout to clear the session after a successful SDK logout.
     */
    public void setLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }

}
