package com.midevio.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The SDK's base Activity for the splash: a game's splash says what to do before it shows and
 * when it ends.
 */
public abstract class JSMasterActivity extends Activity {

    /** Called while the splash is created, before its view is set. */
    public abstract void onSplashBefore(Context appContext, Bundle savedInstanceState);

    /** Called when the splash is over; the game starts its own activity here. */
    public abstract void onSplashFinish();
}
