/*
 * Bridges the game framework's generic user plugin to the vendor SDK platform, reporting every
 * outcome as a numeric code plus message through actionResult, which passes it to
 * UserWrapper.onActionResult with this object as the adapter. Construction resets the
 * YeshenWrapper singleton and starts SDK initialization, so the other calls depend on that setup
 * having finished. Login and the read-only queries go through YeshenWrapper, which also holds the
 * shared login flag and uid. Logout, role submission and exit call the SDK directly, each on the
 * main thread, and report back from the SDK's asynchronous listeners.
 */
package com.game.framework;

import android.content.Context;

import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.entity.KSUserRoleEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnCreateRoleListener;
import com.bignox.sdk.export.listener.OnEntryListener;
import com.bignox.sdk.export.listener.OnExitListener;
import com.bignox.sdk.export.listener.OnLogoutListener;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <u>功能描述：　</u>
 * <p>
 * 用于第三方SDK的登录、登出、进入游戏等接口的调用
 */
public class UserYeshen implements InterfaceUser {

    private final static String LOG_TAG = "UserYeshen";

    private Context mContext = null;
    /**
     * Always this instance; passed to YeshenWrapper.initSDK and UserWrapper so that results are
     * reported as coming from this plugin.
     */
    private InterfaceUser mAdapter = null;

    public UserYeshen(Context context) {
        this.mContext = context;
        this.mAdapter = this;
        // Discards any earlier singleton so that initSDK runs on a fresh wrapper whose isInited is
        // false, instead of returning early on state left by a previous adapter.
        YeshenWrapper.release();
        this.configDeveloperInfo(PluginHelper.getParamsInfo());
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        // These getters hold no state of their own and read from the current YeshenWrapper
        // singleton.
        return YeshenWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return YeshenWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return YeshenWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        // Empty until an SDK login succeeds; the SDK uid is stored first and then replaced by the
        // uid from the verification server's "common" object.
        return YeshenWrapper.getInstance().getUserID();
    }

    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return YeshenWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String functionName) {
        LogD("isSupportFunction(" + functionName + ") invoked!");
        boolean ret = false;
        // getMethods lists public methods, including inherited ones such as toString, and only
        // names are compared, so any overload or inherited public name counts as supported (for
        // example "logout" or "exit").
        Method[] methods = UserYeshen.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(functionName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public void login() {
        LogD("login() invoked!");
        // Both branches pass the wrapper's code through unchanged, so the codes chosen in
        // YeshenWrapper.userLogin and getAccessToken (for example 2 on success, 5 or 1 or 6 on
        // failure) reach the framework as they are.
        YeshenWrapper.getInstance().userLogin(new ILoginCallback() {
            @Override
            public void onSuccessed(int ret, String msg) {
                actionResult(ret, msg);
            }

            @Override
            public void onFailed(int ret, String msg) {
                actionResult(ret, msg);
            }
        });
    }

    @Override
    public void setDebugMode(boolean bDebug) {
        LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
    }

    /**
     * cpInfo must be non-null because its toString is logged before anything else; it must also
     * hold the YeshenAppId and YeshenAppKey entries that initSDK reads.
     */
    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
        LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ILoginCallback listener = new ILoginCallback() {
                    @Override
                    public void onSuccessed(int ret, String msg) {
                        // Init results are collapsed to 0 on success and 1 on failure, ignoring
                        // the SDK-derived ret; the SDK status is kept only as the message.
                        actionResult(0, msg);
                    }

                    @Override
                    public void onFailed(int ret, String msg) {
                        actionResult(1, msg);
                    }
                };
                // A false return from initSDK is reported as failure code 1 with a fixed message,
                // separately from the asynchronous listener results.
                if(!YeshenWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter, listener)) {
                    actionResult(1, "initSDK false");
                }
            }
        });
    }

    /**
     * Single exit point for reporting; every branch in this class, and the logout listener that
     * YeshenWrapper registers, ends up here.
     */
    public void actionResult(int ret, String msg) {
        LogD("actionResult( " + ret + ", " + msg + ") invoked!");
        UserWrapper.onActionResult(mAdapter, ret, msg);
    }

    protected void LogE(String msg, Exception e) {
        if (null == e) {
            PluginHelper.LogE(LOG_TAG, msg);
        } else {
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
    }

    protected void LogD(String msg) {
        // Logging errors are caught so that a failure in the helper does not break the SDK call
        // that is being logged.
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    /******************************************************************
     * 以下为可选功能
     ******************************************************************/

    /**
     * 功能描述：登出
     */
    public void logout() {
        LogD("logout() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The SDK is called on the main thread, and its listener answers later; the status
                // value is sent as the message in both outcomes.
                NoxSDKPlatform.getInstance().noxLogout(new OnLogoutListener() {
                    @Override
                    public void finish(NoxEvent<KSUserEntity> event) {
                        switch (event.getStatus()) {
                            case 0:// 登出成功
                                // Only status 0 clears the shared login flag before reporting 7;
                                // any other status reports 8 and leaves the flag as it was.
                                YeshenWrapper.getInstance().setLogined(false);
                                actionResult(7, "" + event.getStatus());
                                break;
                            default:
                                actionResult(8, "" + event.getStatus());
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * 功能描述：SDK 和 第三方服务器间交互的参数封装
     *
     * @param jsonExData 游戏传递的角色参数，包含玩家的角色、服务器等参数
     */
    public void submitLoginGameRole(final JSONObject jsonExData) {
        // jsonExData must be non-null because it is logged here, before the posted work runs.
        LogD("submitLoginGameRole(" + jsonExData.toString() + ")invoked");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {

                try {

                    // isNull is true both when the key is absent and when it holds JSON null;
                    // either case skips the SDK and reports 50000 with "1".
                    if (!jsonExData.isNull("dataType")) {

                        String dataType = jsonExData.getString("dataType");
                        // Missing fields fall back to fixed placeholder text, or to "0" for the
                        // numeric-looking fields, so the entity is always fully populated.
                        String roleId = jsonExData.optString("roleId", "未知");
                        String roleName = jsonExData.optString("roleName", "未知");
                        String roleGrade = jsonExData.optString("roleLevel", "未知");
                        String serverId = jsonExData.optString("zoneId", "未知");
                        String serverName = jsonExData.optString("zoneName", "未知");
                        String roleGender = jsonExData.optString("roleGender", "未知");
                        String otherInfors = jsonExData.optString("otherInfors", "未知");
                        // The creation time string is parsed by getLong, so a value such as "abc"
                        // or "" becomes 0 rather than throwing.
                        String roleCTime = jsonExData.optString("roleCTime", "0");
                        String balance = jsonExData.optString("balance", "0");
                        String vipLevel = jsonExData.optString("vipLevel", "0");
                        String partyName = jsonExData.optString("partyName", "未知");

                        LogD("dataType=" + dataType);

                        KSUserRoleEntity user = new KSUserRoleEntity();

                        user.setRoleId(roleId);
                        user.setRoleName(roleName);
                        // The JSON keys differ from the entity fields: roleLevel fills the grade,
                        // and zoneId and zoneName fill the server id and name.
                        user.setRoleGrade(roleGrade);
                        user.setServerId(serverId);
                        user.setServerName(serverName);
                        user.setGender(roleGender);
                        user.setVip(vipLevel);
                        user.setRoleCreateTime(UserYeshen.this.getLong(roleCTime));
                        user.setBalance(balance);
                        user.setPartyName(partyName);
                        user.setExtraA(otherInfors);

                        // Only the exact string "2" selects role creation; every other dataType,
                        // including "1", reports entering the game.
                        if ("2".equals(dataType)) {
                            NoxSDKPlatform.getInstance().noxCreateRole(user, new OnCreateRoleListener() {
                                @Override
                                public void finish(NoxEvent<KSUserRoleEntity> event) {

                                    // All five listed statuses report the same 50000 code with the
                                    // status as the message; any other status produces no report
                                    // at all.
                                    if (event.getStatus() == 1001) {
                                        actionResult(50000, "" + event.getStatus());
                                    } else if (event.getStatus() == 1002) {
                                        actionResult(50000, "" + event.getStatus());
                                    } else if (event.getStatus()== 1003) {
                                        actionResult(50000, "" + event.getStatus());
                                    } else if (event.getStatus()== 0) {
                                        actionResult(50000, "" + event.getStatus());
                                    } else if (event.getStatus() == 1){
                                        actionResult(50000, "" + event.getStatus());
                                    }

                                }
                            });
                        } else {
                            NoxSDKPlatform.getInstance().noxEntryGame(user, new OnEntryListener() {
                                @Override
                                public void finish(NoxEvent<KSUserRoleEntity> event) {
                                    // Same mapping as role creation: statuses 1001, 1002, 1003, 0
                                    // and 1 report 50000 with the status text, and others are not
                                    // reported.
                                    if (event.getStatus() == 1001) {
                                        actionResult(50000, "" + event.getStatus());
                                    } else if (event.getStatus()== 1002) {
                                        actionResult(50000, "" + event.getStatus());
                                    } else if (event.getStatus()== 1003) {
                                        actionResult(50000, "" + event.getStatus());
                                    } else if (event.getStatus()== 0) {
                                        actionResult(50000, "" + event.getStatus());
                                    } else if (event.getStatus() == 1){
                                        actionResult(50000, "" + event.getStatus());
                                    }
                                }
                            });
                        }
                    } else {
                        actionResult(50000, "1");
                    }
                } catch (JSONException e) {

                    // A JSONException, which can come from getString on dataType, is reported with
                    // the same code and message as a missing dataType.
                    actionResult(50000, "1");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 功能描述：退出游戏时触发，无参数
     */
    public void exit() {
        LogD("exit() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

                                          @Override
                                          public void run() {

                                              NoxSDKPlatform.getInstance().noxExit(new OnExitListener() {
                                                  @Override
                                                  public void finish(NoxEvent<KSAppEntity> event) {

                                                      // Status 4101 is deliberately ignored, 4102 reports
                                                      // 19 and 0 reports 12; any other status sends
                                                      // nothing.
                                                      if (event.getStatus() == 4101) {
                                                          // 不处理
                                                      } else if (event.getStatus() == 4102) {
                                                          actionResult(19, "exit");
                                                      } else if (event.getStatus() == 0) {
                                                          actionResult(12, "exit");
                                                      }

                                                  }
                                              });
                                          }
                                      }
        );

    }

    /**
     * Only non-empty strings made entirely of ASCII digits are parsed; for example "-5", "1.5" and
     * "" all give 0.
     */
    private long getLong(String str) {

        String reg = "[0-9]+";

        if (str.matches(reg)) {

        } else {

            str = "0";
        }

        // A digit string beyond the long range, such as twenty nines, still matches the pattern
        // and makes parseLong throw NumberFormatException.
        return Long.parseLong(str);
    }
}
