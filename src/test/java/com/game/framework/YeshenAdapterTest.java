/*
 * Checks the user and payment adapters end to end against a local GameServerStub, with
 * NoxSDKPlatform answering each SDK call at once. Each result the game would get is queued as
 * "code:msg" and read in order by next(), which pumps the main looper. The parameters, listener,
 * server URL, YeshenWrapper and platform singleton are all static, so setUp resets them before
 * each test. startUser, signedInUser and startIAP build an adapter and consume the results that
 * its init or sign-in reports.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bignox.sdk.NoxSDKPlatform;
import com.game.server.GameServerStub;

import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The adapters as the game joins them: parameters, server stand-in, result listener, main looper. */
@RunWith(RobolectricTestRunner.class)
public class YeshenAdapterTest {

    private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
    private final Context context = RuntimeEnvironment.getApplication();
    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        server = new GameServerStub();
        PluginHelper.setServerURL(server.getURL());
        // The table is static and shared by all tests, so clear drops whatever an earlier test
        // added before the two keys are put back.
        PluginHelper.getParamsInfo().clear();
        PluginHelper.getParamsInfo().put("YeshenAppId", "app-id");
        PluginHelper.getParamsInfo().put("YeshenAppKey", "app-key");
        // Replaces the previous test's static listener. Code 0 with message "1004" becomes
        // "0:1004", and an empty message gives "2:".
        PluginWrapper.setResultListener((adapter, code, msg) -> results.add(code + ":" + msg));
        YeshenWrapper.release();
        // This must come before the logout below. NoxSDKPlatform.status spends a pending status on
        // whatever call answers next, so a status left by a failed test would go to that logout
        // and could keep its player signed in.
        NoxSDKPlatform.setNextStatus(null);
        // Signs out any player an earlier test left in the singleton. With nobody signed in it
        // answers 1001 and changes nothing.
        NoxSDKPlatform.getInstance().noxLogout(event -> { });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the next result arrives, ten seconds at most. */
    private String next() throws InterruptedException {
        // After ten seconds without a result next() returns null, so an assertEquals on a call
        // that reported nothing fails instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        String result = null;
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            result = results.poll(10, TimeUnit.MILLISECONDS);
        }
        return result;
    }

    private UserYeshen startUser() throws Exception {
        UserYeshen user = new UserYeshen(context);
        // NoxSDKPlatform.init answers 1004 when both keys are set, and the user adapter reports
        // that status with code 0.
        assertEquals("0:1004", next());
        return user;
    }

    private UserYeshen signedInUser() throws Exception {
        UserYeshen user = startUser();
        user.login();
        assertEquals("2:", next());
        return user;
    }

    private IAPOnlineYeshen startIAP() throws Exception {
        IAPOnlineYeshen iap = new IAPOnlineYeshen(context);
        assertEquals("5:1004", next());
        return iap;
    }

    private static Hashtable<String, String> product(String price, String count) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("Product_Id", "gem_60");
        info.put("Product_Name", "60 gems");
        info.put("Product_Price", price);
        info.put("Product_Count", count);
        info.put("EXT", "ext");
        return info;
    }

    @Test
    public void signInIsVerifiedByTheServer() throws Exception {
        UserYeshen user = signedInUser();
        assertEquals("yeshen_10001", user.getUserID());
        assertTrue(user.isLogined());
    }

    @Test
    public void signOut() throws Exception {
        UserYeshen user = signedInUser();
        user.logout();
        assertEquals("7:0", next());
        assertFalse(user.isLogined());
    }

    @Test
    public void signOutInTheSdkScreen() throws Exception {
        UserYeshen user = signedInUser();
        // Nothing calls the adapter here. The platform clears its player and calls the registered
        // logout listener, which must report the same "7:0" as a sign-out by the game.
        NoxSDKPlatform.getInstance().logoutFromSdkScreen();
        assertEquals("7:0", next());
        assertFalse(user.isLogined());
    }

    @Test
    public void roleCreationAndExit() throws Exception {
        UserYeshen user = signedInUser();
        user.submitLoginGameRole(new JSONObject().put("dataType", "2").put("roleName", "Hero"));
        // The role call answers the platform's signed-in status, which is 0 after signedInUser;
        // the adapter reports it with code 50000.
        assertEquals("50000:0", next());
        user.exit();
        assertEquals("12:exit", next());
    }

    @Test
    public void activityResumeReachesTheSdk() throws Exception {
        startUser();
        PluginWrapper.onResume();
        // startUser must come first, because PluginWrapper.onResume reaches the SDK only through a
        // registered activity callback. get(0) holds because neither init nor login logs under
        // this tag.
        assertEquals("noxResume", ShadowLog.getLogsForTag("NoxSDKPlatform").get(0).msg);
    }

    @Test
    public void pluginFacts() throws Exception {
        UserYeshen user = startUser();
        IAPOnlineYeshen iap = new IAPOnlineYeshen(context);
        assertEquals("383", user.getPluginId());
        assertEquals("383", iap.getPluginId());
        assertEquals("2.0.7_3.4", iap.getPluginVersion());
        assertTrue(user.isSupportFunction("logout"));
        assertFalse(user.isSupportFunction("noSuchFunction"));
        assertTrue(iap.isFunctionSupported("payForProduct"));
        assertEquals("", iap.getOrderId());
    }

    @Test
    public void paymentSignsInGetsAnOrderAndPays() throws Exception {
        IAPOnlineYeshen iap = startIAP();
        // No user adapter exists and nobody is signed in, so the payment signs in by itself and
        // gets an order from the server. It then consumes, which the platform answers with 1510 by
        // default; the adapter reports that with code 1.
        iap.payForProduct(product("6.0", "2"));
        String result = next();
        // orderCoin is price × count × 100: 6.0 × 2 × 100 = 1200.
        assertTrue(result, result.startsWith("1:") && result.contains("orderCoin=1200,"));
        assertEquals("100001", iap.getOrderId());
        assertTrue(YeshenWrapper.getInstance().isLogined());
        // This is set only after the first payment, because the status goes to whichever platform
        // call answers next. The expected "0:" shows that call is the second consume.
        NoxSDKPlatform.setNextStatus(0);
        iap.payForProduct(product("6.0", "2"));
        result = next();
        assertTrue(result, result.startsWith("0:") && result.contains("goodsOrderId=100002, ") && result.contains("orderCoin=1200,"));
        assertEquals("100002", iap.getOrderId());
    }

    @Test
    public void startWithoutAppKeyFails() throws Exception {
        PluginHelper.getParamsInfo().remove("YeshenAppKey");
        new UserYeshen(context);
        assertEquals("1:1006", next());
        IAPOnlineYeshen iap = new IAPOnlineYeshen(context);
        assertEquals("6:1006", next());
        iap.payForProduct(product("6.0", "2"));
        assertEquals("1:init fail", next());
    }

    @Test
    public void sdkSignInFailures() throws Exception {
        UserYeshen user = startUser();
        NoxSDKPlatform.setNextStatus(1003);
        user.login();
        assertEquals("1:1003", next());
        // Init runs again: without it a new adapter would hear nothing.
        new IAPOnlineYeshen(context);
        assertEquals("5:1004", next());
        NoxSDKPlatform.setNextStatus(1116);
        user.login();
        assertEquals("6:1116", next());
    }

    @Test
    public void serverRefusalAndNoServer() throws Exception {
        UserYeshen user = startUser();
        // With the same server on a wrong base path, the refusal names /wrong/user/verify and
        // comes with code 5. The player stays signed out.
        PluginHelper.setServerURL(server.getURL() + "/wrong");
        user.login();
        assertEquals("5:error_no=1001error=bad request to /wrong/user/verify", next());
        assertFalse(user.isLogined());
        // After stopping the server the right URL is set again, so the next failure comes from no
        // server listening rather than from the path.
        server.stop();
        PluginHelper.setServerURL(server.getURL());
        user.login();
        assertEquals("5:getAccessToken onError", next());
    }

    @Test
    public void signOutWithNobodySignedInAndRoleDataWithoutType() throws Exception {
        UserYeshen user = startUser();
        user.logout();
        assertEquals("8:1001", next());
        user.submitLoginGameRole(new JSONObject().put("roleName", "Hero"));
        assertEquals("50000:1", next());
    }

    @Test
    public void paymentErrors() throws Exception {
        IAPOnlineYeshen iap = startIAP();
        Hashtable<String, String> noId = product("6.0", "1");
        noId.remove("Product_Id");
        iap.payForProduct(noId);
        assertEquals("4:something is null", next());
        iap.payForProduct(product("abc", "1"));
        assertEquals("1:payInSDK error", next());
        // A consume answered with 1509 is reported with code 2. Here 0.53 × 1 × 100 gives
        // orderCoin 53.
        NoxSDKPlatform.setNextStatus(1509);
        iap.payForProduct(product("0.53", "1"));
        String result = next();
        assertTrue(result, result.startsWith("2:") && result.contains("orderCoin=53,"));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, PluginHelper.networkReachable returns false, which the adapter
        // reports with code 3. This check goes last because connectivity stays down for the rest
        // of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        iap.payForProduct(product("6.0", "1"));
        assertEquals("3:Network not available!", next());
    }
}
