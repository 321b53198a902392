// Stand-in for the game framework's helper: logging, the developer parameters, the network check,
// and the game server's base URL setting with the form POST that the server calls use.
package com.game.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.game.Util.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

public class PluginHelper {

    private static final Hashtable<String, String> sParams = new Hashtable<String, String>();
    private static String sServerURL = "";

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogE(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    /** The developer parameters, which the game fills before it creates the adapters. */
    public static Hashtable<String, String> getParamsInfo() {
        return sParams;
    }

    public static boolean getDebugModeStatus() {
        return "true".equals(sParams.get("debugMode"));
    }

    public static boolean networkReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The game server's base URL, such as http://127.0.0.1:8080. */
    public static void setServerURL(String url) {
        sServerURL = url;
    }

    static String getServerURL() {
        return sServerURL;
    }

    /** POSTs params as a form to the server path off the main thread; onResponse gets a 200 body. */
    static void postForm(final String path, final Hashtable<String, String> params, final SdkHttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(sServerURL + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    if (conn.getResponseCode() != 200) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        in.transferTo(buf);
                    }
                    body = buf.toString("UTF-8");
                } catch (Exception e) {
                    LogE("PluginHelper", "POST " + path + " failed", e);
                    listener.onError();
                    return;
                }
                listener.onResponse(body);
            }
        }).start();
    }
}
