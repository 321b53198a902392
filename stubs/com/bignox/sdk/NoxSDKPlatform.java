// Stand-in for the Nox SDK's platform, a sign-in and billing service that can't be had here. It
// answers each call at once through its listener: init needs an app id and key, sign-in gives a
// local player with a fresh token, and billing always answers unpaid (1510). setNextStatus, for
// tests only, makes the next answer carry another status, and is the only way to a paid consume.
package com.bignox.sdk;

import android.content.Context;
import android.util.Log;

import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.entity.KSUserRoleEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.NoxListener;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnCreateRoleListener;
import com.bignox.sdk.export.listener.OnEntryListener;
import com.bignox.sdk.export.listener.OnExitListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;

import java.util.UUID;

public class NoxSDKPlatform {

    private static final String LOG_TAG = "NoxSDKPlatform";
    private static final String LOCAL_PLAYER_UID = "10001";

    private static final NoxSDKPlatform sInstance = new NoxSDKPlatform();

    private boolean inited = false;
    private KSUserEntity user = null;
    private OnLogoutListener logoutListener = null;
    private Integer nextStatus = null;

    public static NoxSDKPlatform getInstance() {
        return sInstance;
    }

    public static void init(KSAppEntity app, Context context, OnInitListener listener) {
        boolean keys = app.getAppId() != null && !app.getAppId().isEmpty()
                && app.getAppKey() != null && !app.getAppKey().isEmpty();
        int status = sInstance.status(keys ? 1004 : 1006);
        sInstance.inited = status == 1004 || status == 1005;
        listener.finish(new NoxEvent<KSAppEntity>(status, app));
    }

    /** For tests only: the next answer, whatever the call, carries this status. */
    public static void setNextStatus(Integer status) {
        sInstance.nextStatus = status;
    }

    private int status(int normal) {
        int status = nextStatus == null ? normal : nextStatus;
        nextStatus = null;
        return status;
    }

    private <T> void answer(int normal, T object, NoxListener<T> listener) {
        listener.finish(new NoxEvent<T>(status(normal), object));
    }

    private int signedIn() {
        return user == null ? 1001 : 0;
    }

    public void noxLogin(OnLoginListener listener) {
        int status = status(inited ? 0 : 1003);
        if (status == 0) {
            user = new KSUserEntity(LOCAL_PLAYER_UID, UUID.randomUUID().toString());
        }
        listener.finish(new NoxEvent<KSUserEntity>(status, user));
    }

    public void noxLogout(OnLogoutListener listener) {
        KSUserEntity old = user;
        int status = status(signedIn());
        if (status == 0) {
            user = null;
        }
        listener.finish(new NoxEvent<KSUserEntity>(status, old));
    }

    /** The game's side: the player signs out in the SDK's own screen. */
    public void logoutFromSdkScreen() {
        KSUserEntity old = user;
        user = null;
        if (logoutListener != null) {
            logoutListener.finish(new NoxEvent<KSUserEntity>(0, old));
        }
    }

    public void registerLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void noxCreateRole(KSUserRoleEntity role, OnCreateRoleListener listener) {
        Log.d(LOG_TAG, "noxCreateRole " + role);
        answer(signedIn(), role, listener);
    }

    public void noxEntryGame(KSUserRoleEntity role, OnEntryListener listener) {
        Log.d(LOG_TAG, "noxEntryGame " + role);
        answer(signedIn(), role, listener);
    }

    public void noxExit(OnExitListener listener) {
        answer(0, null, listener);
    }

    public void noxConsume(KSConsumeEntity consume, OnConsumeListener listener) {
        Log.d(LOG_TAG, "noxConsume " + consume);
        answer(1510, consume, listener);
    }

    public void noxResume() {
        Log.d(LOG_TAG, "noxResume");
    }

    public void noxPause() {
        Log.d(LOG_TAG, "noxPause");
    }

    public void noxDestroy() {
        Log.d(LOG_TAG, "noxDestroy");
    }
}
