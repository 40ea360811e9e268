/*
 * Shows the library's splash screen, then launches MainActivity.
 */
package com.quavalin.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lib.jsmaster.sdk.JSMasterSplashActivity;

public class SplashActivity extends JSMasterSplashActivity {
    // 启动闪屏开启后的回调
    @Override
    public void onSplashBefore(Context appContext, Bundle savedInstanceState) {
    }

    // 启动闪屏结束后的回调, 开始启动游戏Activity
    @Override
    public void onSplashFinish() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() removes the splash from the back stack, so Back in MainActivity does not return
        // here.
        finish();

    }
}
