/*
 * Splash activity that shows a bundled image for two seconds and then calls onSplashFinish. On the
 * first launch it shows LoginDialog instead and saves a preference flag when the dialog is
 * dismissed, so later launches skip the dialog. If either the splash layout or the image cannot be
 * found by name, it finishes at once.
 */
package com.lib.jsmaster.sdk;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.midevio.master.api.JSMasterActivity;

public abstract class JSMasterSplashActivity extends JSMasterActivity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onSplashBefore(this, savedInstanceState);

        // getIdentifier returns 0 when no resource has that name, and the check below uses this to
        // skip the splash.
        int contentResId = getResources().getIdentifier("csmaster_splash_9377", "layout", getPackageName());
        int drawableId = getResources().getIdentifier("bg_master_splash_land", "drawable", getPackageName());
        if(contentResId==0 || drawableId == 0){
            onSplashFinish();
            return;
        }
        setContentView(contentResId);
        // 获取ImageView的id
        imageView = findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));

        // 设置启动图
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), drawableId));

        // The delay is measured from onCreate: after 2000 ms the stored flag decides between
        // finishing and showing the dialog.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The flag defaults to false, so the dialog appears until the flag has been saved.
                if((Boolean) SharedPreferenceUtil.getPreference(JSMasterSplashActivity.this, "cs_is_game_argree", false)){
                    onSplashFinish();
                }else{
                    LoginDialog loginDialog = new LoginDialog(JSMasterSplashActivity.this);
                    loginDialog.show();
                    // Any dismissal of the dialog saves the flag and finishes the splash.
                    loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            SharedPreferenceUtil.savePreference(JSMasterSplashActivity.this, "cs_is_game_argree", true);
                            onSplashFinish();
                        }
                    });
                }
            }

        }, 2000);
    }
}
