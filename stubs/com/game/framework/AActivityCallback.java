// Stand-in for the game framework's activity life cycle callback, registered through PluginWrapper.
package com.game.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class AActivityCallback {

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onDestroy();

    public abstract void onRestart();

    public abstract void onNewIntent(Intent data);

    public abstract void onBackPressed();

    public abstract void onConfigurationChanged(Configuration arg);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
