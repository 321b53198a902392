// Stand-in for the game framework's HTTP callback (com.game.Util), which the game provides.
package com.game.Util;

public interface SdkHttpListener {

    void onResponse(String response);

    void onError();
}
