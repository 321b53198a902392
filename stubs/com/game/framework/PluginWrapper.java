// Stand-in for the game framework's plug-in host: main-thread posting, the activity life cycle that
// the game forwards to the registered callback, and the listener that hands results to the game.
package com.game.framework;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {

    /** The game's side: receives every result that an adapter reports. */
    public interface ResultListener {
        void onResult(Object adapter, int code, String msg);
    }

    private static AActivityCallback sActivityCallback = null;
    private static ResultListener sResultListener = null;

    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setActivityCallback(AActivityCallback callback) {
        sActivityCallback = callback;
    }

    public static void setResultListener(ResultListener listener) {
        sResultListener = listener;
    }

    static void onResult(Object adapter, int code, String msg) {
        if (sResultListener != null) {
            sResultListener.onResult(adapter, code, msg);
        }
    }

    public static void onResume() {
        if (sActivityCallback != null) {
            sActivityCallback.onResume();
        }
    }

    public static void onPause() {
        if (sActivityCallback != null) {
            sActivityCallback.onPause();
        }
    }

    public static void onDestroy() {
        if (sActivityCallback != null) {
            sActivityCallback.onDestroy();
        }
    }
}
