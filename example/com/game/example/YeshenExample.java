/*
 * Runs one whole session of the payment and user adapters against a local GameServerStub and
 * prints each step's result: init, verified sign-in, role submissions, a payment, sign-outs, life
 * cycle forwarding and exit. The state it needs is static, in PluginHelper, PluginWrapper and the
 * NoxSDKPlatform singleton. So the server URL, the app id and key and the result listener are all
 * set before the first adapter is built. After each call that reports, await pumps the main looper
 * and prints the next queued result.
 */
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bignox.sdk.NoxSDKPlatform;
import com.game.framework.IAPOnlineYeshen;
import com.game.framework.PluginHelper;
import com.game.framework.PluginWrapper;
import com.game.framework.UserYeshen;
import com.game.server.GameServerStub;

import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's part, run under Robolectric as its Android host: it creates the adapters, calls each
 * feature and prints each result. Start it with: mvn -q test -Dtest=YeshenExample
 */
@RunWith(RobolectricTestRunner.class)
public class YeshenExample {

    private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();

    @Test
    public void run() throws Exception {
        GameServerStub server = new GameServerStub();
        PluginHelper.setServerURL(server.getURL());
        // Both keys must be non-empty. NoxSDKPlatform.init answers 1004 with them and 1006 without
        // them, and after 1006 a payment reports "init fail".
        PluginHelper.getParamsInfo().put("YeshenAppId", "example-app-id");
        PluginHelper.getParamsInfo().put("YeshenAppKey", "example-app-key");
        // The adapter's class name goes first because both adapters report through this one
        // listener; sign-in, for example, prints "UserYeshen result 2: ".
        PluginWrapper.setResultListener((adapter, code, msg) ->
                results.add(adapter.getClass().getSimpleName() + " result " + code + ": " + msg));
        Context context = RuntimeEnvironment.getApplication();

        // The payment adapter first: the user adapter's start then inits the SDK again, while a
        // payment adapter created after it would find init done and report nothing.
        IAPOnlineYeshen iap = new IAPOnlineYeshen(context);
        await();
        UserYeshen user = new UserYeshen(context);
        await();
        System.out.println("plugin id " + user.getPluginId() + ", version " + user.getPluginVersion()
                + ", SDK " + user.getSDKVersion() + ", supports logout: " + user.isSupportFunction("logout"));

        user.login();
        await();
        System.out.println("user id: " + user.getUserID());
        user.submitLoginGameRole(new JSONObject().put("dataType", "2").put("roleId", "1").put("roleName", "Hero"));
        await();
        user.submitLoginGameRole(new JSONObject().put("dataType", "1").put("roleId", "1").put("roleName", "Hero"));
        await();

        // Price and count stay strings. Per YeshenAdapterTest, orderCoin is price × count × 100,
        // here 6.0 × 2 × 100 = 1200.
        Hashtable<String, String> product = new Hashtable<String, String>();
        product.put("Product_Id", "gem_60");
        product.put("Product_Name", "60 gems");
        product.put("Product_Price", "6.0");
        product.put("Product_Count", "2");
        product.put("EXT", "example-ext");
        // NoxSDKPlatform answers every consume with 1510 unless setNextStatus was called, so this
        // prints a code 1 result whose message lists the consume entity's fields.
        iap.payForProduct(product);
        await();
        System.out.println("order id: " + iap.getOrderId());

        // Signs out on the SDK's side: the platform clears its player and calls the logout
        // listener that the user adapter registered, which reports code 7 with status 0.
        NoxSDKPlatform.getInstance().logoutFromSdkScreen();
        await();
        user.login();
        await();
        user.logout();
        await();
        user.logout();
        await();

        PluginWrapper.onResume();
        PluginWrapper.onPause();
        PluginWrapper.onDestroy();
        System.out.println("activity resume, pause and destroy forwarded to the SDK");
        user.exit();
        await();
        server.stop();
    }

    /** Runs the main looper until the next result arrives, for ten seconds at most, and prints it. */
    private void await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        String result = null;
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The 10 ms poll lets results from background threads, such as the one postForm
            // starts, arrive between idles.
            result = results.poll(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        System.out.println(result == null ? "no result within 10 s" : result);
    }
}
