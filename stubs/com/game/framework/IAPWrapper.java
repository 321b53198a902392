// Stand-in for the game framework's payment wrapper: order info, order ids from the game server,
// the notify URL, and results handed to the game.
package com.game.framework;

import android.content.Context;

import com.game.Util.SdkHttpListener;

import java.net.URI;
import java.util.Hashtable;

public class IAPWrapper {

    /** A copy of productInfo with the user id under "uid"; null without a user id or Product_Id. */
    public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String userId) {
        if (userId == null || userId.isEmpty() || productInfo.get("Product_Id") == null) {
            return null;
        }
        Hashtable<String, String> orderInfo = new Hashtable<String, String>(productInfo);
        orderInfo.put("uid", userId);
        return orderInfo;
    }

    public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
        PluginHelper.postForm("/pay/order", orderInfo, listener);
    }

    /** The URL with its scheme and host replaced by the configured game server's. */
    public static String replaceNotifyURL(Class<?> adapterClass, String url) {
        URI server = URI.create(PluginHelper.getServerURL());
        URI notify = URI.create(url);
        String replaced = server.getScheme() + "://" + server.getRawAuthority() + notify.getRawPath();
        PluginHelper.LogD("IAPWrapper", adapterClass.getSimpleName() + " notify URL: " + replaced);
        return replaced;
    }

    public static void onPayResult(InterfaceIAP adapter, int ret, String msg) {
        PluginHelper.LogD("IAPWrapper", "onPayResult(" + ret + ", " + msg + ")");
        PluginWrapper.onResult(adapter, ret, msg);
    }
}
