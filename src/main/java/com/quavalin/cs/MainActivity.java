/*
 * Hosts a game engine inside an Android activity. On launch it stores a persistent tracking ID and
 * configures the native player. It then shows a randomly chosen loading screen and starts a
 * Preloader, whose results come back as handler messages on the main looper. When the preloader
 * posts MSG_RUN_GAME, runGame passes the preloaded entry to the engine and replaces the loading
 * views with the engine's layout. Game scripts call into Java through the named external
 * interfaces registered in setExternalInterfaces, and any replies go back through
 * callExternalInterface. Lifecycle callbacks are passed to SDKManager, and pause and resume also
 * go to the engine.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.egret.video.EgretVideoHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private final String TAG = "MainActivity";
    private SDKManager sdkMgr = null;
    private NetworkManager netMgr;
    private Preloader preloader;
    private EgretNativeAndroid nativeAndroid             = null;
    private Boolean            isEgretReady              = false;
    private EgretVideoHelper   videoHelper               = null;
    private FrameLayout        gameLayout                = null;
    private FrameLayout        rootLayout                = null;
    public  ProgressBar        progressBar               = null;
    public  TextView           progressText              = null;
    /**
     * Set to a value from 1 to 6 in showLoadingView and reported to scripts by getLoadingBgIdx.
     */
    private int                loadingBgIdx              = 1;
    public  static String      assetCode                 = "";
    /**
     * Assigned from BuildConfig in onCreate. getRemoteResVersion falls back to it when no INIT_URL
     * string resource exists.
     */
    public  static String      initUrl                   = "";
    public  static String      assetsRoot                = "";
    /**
     * Used as the index into every localized BuildConfig string array read here, so it must stay
     * below each array's length.
     */
    public  static int         multiLangIdx              = 0;
    public  static String      lastLoginUrl              = "";
    /**
     * lastLoginUrl goes into the getInitJSData payload only while this flag is true; otherwise an
     * empty string is sent.
     */
    public  static boolean     queryLastLogin            = false;
    private ImageView          repairButton              = null;
    /**
     * Set only at the end of a successful runGame. finish and onTrimMemory check it before calling
     * into the running engine.
     */
    private boolean            isRunGame                 = false;
    private ImageView          bgLeft                    = null;
    private ImageView          bgRight                   = null;
    private ImageView          bgTop                     = null;
    private ImageView          bgBottom                  = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ID is kept in the "trackuuid" preferences, so it survives restarts. A new random
        // UUID is generated only when none is stored, and it is assigned to Reporter before the
        // first track call.
        SharedPreferences preferences = getSharedPreferences("trackuuid", MODE_PRIVATE);
        String uuid = preferences.getString("uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("uuid", uuid);
            editor.apply();
        }
        Reporter.uuid = uuid;
        Reporter.track("LAUNCH");

        initUrl = BuildConfig.INIT_URL; //InitJS地址
        assetsRoot = "game/";//资源列表的根地址
        nativeAndroid = new EgretNativeAndroid(this);

        // If this check fails, onCreate returns before sdkMgr, netMgr and preloader are created
        // and before any content view is set.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        // These engine options are set now, before nativeAndroid.initialize runs in runGame.
        // preloadPath is added there once the preloader knows it.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = false;

        netMgr = new NetworkManager(this);
        // The handler is bound to the main looper, so Preloader messages are always handled on the
        // UI thread, whatever thread posts them.
        InnerHandler handler = new InnerHandler(getMainLooper(), this);
        preloader = new Preloader(this, handler);

        // Callbacks are registered before initialize is called in runGame, so every interface name
        // exists by the time scripts can run.
        setExternalInterfaces(this);

        //设置根布局
        int resId = getResources().getIdentifier("activity_update", "layout", getPackageName());
        setContentView(resId);

        int gameId = getResources().getIdentifier("gameContent", "id", getPackageName());
        gameLayout = findViewById(gameId);
        // rootLayout is the window's content frame. createBg adds its views here, outside
        // gameLayout.
        rootLayout = findViewById(android.R.id.content);
        // showLoadingView and addRepairButton both call preloader.getAssetPath, so they must run
        // after the preloader is created.
        showLoadingView();
        if (BuildConfig.SHOW_REPAIR_BTN) addRepairButton();
        sdkMgr = new SDKManager(this, nativeAndroid);
        Reporter.track("SDKINIT");
        // Completion comes back as handler message MSG_RUN_GAME, which calls runGame.
        preloader.update();
        adapdion(false);
    }

    /**
     * Shows the packaged login_repair.png at its natural pixel size, 10 px from the left and 20 px
     * from the top of gameLayout, and opens a confirmation dialog when tapped. If the asset cannot
     * be opened, width and height stay 0, so the view has zero size.
     */
    private void addRepairButton(){
        repairButton = new ImageView(this);
        float width =0;

        // The identity scale (1.0, 1.0) makes createBitmap return a same-size copy of the decoded
        // image.
        Matrix matrix = new Matrix();
        float scaleH = 1.0f, scaleV =1.0f;
        matrix.postScale(scaleH, scaleV);
        float height = 0;
        try {
            String imgName = preloader.getAssetPath("ui_1/login/login_repair.png");
            InputStream is = getAssets().open(imgName);
            Bitmap b = BitmapFactory.decodeStream(is);
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            repairButton.setImageBitmap(b);
            width = b.getWidth();
            height=b.getHeight();
        } catch (IOException e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams((int) width, (int) height);
        int xPos = 10;
        int yPos = 20;
        rl.leftMargin = xPos;
        rl.topMargin = yPos;
        repairButton.setLayoutParams(rl);
        gameLayout.addView(repairButton);
        // Brought to the front so it draws above the loading background and progress views that
        // share gameLayout.
        repairButton.bringToFront();
        repairButton.invalidate();
        repairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRepair();
            }
        });
    }

    /**
     * The dialog title and both buttons come from the BuildConfig arrays at multiLangIdx. Confirm
     * runs cleanUp; Cancel only closes the dialog.
     */
    private void onClickRepair() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(BuildConfig.REPAIR_TIPS[multiLangIdx]);
        dialog.setPositiveButton(BuildConfig.CONFIRM[multiLangIdx], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cleanUp();
            }
        });
        dialog.setNegativeButton(BuildConfig.CANCEL[multiLangIdx], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
    }

    /**
     * Also reached from scripts through the "cleanup" interface. The preloader cleanup always
     * completes before the process restarts.
     */
    private void cleanUp() {
        preloader.cleanup();
        restartApp();
    }

    /**
     * Relaunches the package's launch activity in a new, cleared task and then kills this process.
     * startActivity comes first so the launch request is already with the system. If no launch
     * intent exists, nothing happens and the process keeps running.
     */
    private void restartApp(){
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Computes the percentage with long arithmetic, so downloadedSize * 100 cannot overflow an
     * int. For example, 3,145,728 of 10,485,760 bytes gives 314,572,800 / 10,485,760 = 30. A value
     * below the bar's current progress is ignored, so the bar never moves backward.
     */
    public void onUpdateProgress(long downloadedSize, long totalSize) {
        int progress = (int) ((downloadedSize * 100) / totalSize);
        if (progress < progressBar.getProgress())
            return;
        progressBar.setProgress(progress);
        String downloaded;
        String total;
        String unit;
        // Totals above 1 MiB are shown in MB, for example "[3.00MB/10.00MB]". Smaller totals are
        // shown in KB, so 512,000 of 1,000,000 bytes gives "[500.00KB/976.56KB]". " %5d"
        // right-aligns the percentage in five characters. String.format uses the default locale,
        // so the decimal separator can be a comma.
        if (totalSize > 1024 * 1024) {
            downloaded = String.format("%1.2f", downloadedSize / 1048576.0f);
            total = String.format("%1.2f", totalSize / 1048576.0f);
            unit = "MB";
        } else {
            downloaded = String.format("%1.2f", downloadedSize / 1024.0f);
            total = String.format("%1.2f", totalSize / 1024.0f);
            unit = "KB";
        }
        downloaded = BuildConfig.PROGRESS_TIPS[multiLangIdx] + "..." + '[' + downloaded + unit + "/" + total + unit + "]" + String.format(" %5d", progress) + '%';
        progressText.setText(downloaded);
    }

    /**
     * Sends "done:total" to scripts. The %2d pads the total to two characters, so 5 of 3 is sent
     * as "5: 3".
     */
    public void onPreloadProgress(long downloadedSize, long totalSize) {
        String progress = String.format("%1d:%2d", downloadedSize, totalSize);
        nativeAndroid.callExternalInterface("preloadProgress", progress);
    }

    public void onPreloadComplete(String name) {
        // A null name is sent as an empty string, because the engine call always receives a
        // String.
        nativeAndroid.callExternalInterface("preloadComplete", name == null ? "" : name);
    }

    /**
     * Sends a string such as "true,false" to scripts only after the engine is running. Whether or
     * not the engine is running, the preloader is paused when the network is unavailable and
     * resumed when it returns.
     */
    public void onNetworkStatusChanged(boolean available, boolean isWifi) {
        if (isEgretReady) {
            String isReachable = String.format("%s,%s", available, isWifi);
            nativeAndroid.callExternalInterface("onNetworkChanged", isReachable);
        }
        if (preloader != null) {
            if (!available) {
                preloader.pauseUpdate();
            } else {
                preloader.resumeUpdate();
            }
        }
    }

    public EgretVideoHelper getVideoHelper() {
        return videoHelper;
    }

    /**
     * Saves the preloader's local root first, so the next launch's showLoadingView can find
     * loading images among the downloaded files. The engine's preload path must be set before
     * initialize. If initialize fails, a toast appears and the loading views stay on screen.
     */
    private void runGame() {
        setPreloadEntryPath(preloader.getLocalPath(""));
        nativeAndroid.config.preloadPath = preloader.getPreloadPath();
        String root = preloader.getAppVars().getEntry();
        if (!nativeAndroid.initialize(root)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // Inserted at index 0 so the loading background, which is still in gameLayout, stays on
        // top until a script calls hideLoading.
        gameLayout.addView(nativeAndroid.getRootFrameLayout(), 0);
        videoHelper = new EgretVideoHelper(this, nativeAndroid.getRootFrameLayout());
        DeviceInfo.init(this);

        // The repair button, progress bar and progress text are removed and their fields set to
        // null. After this, MSG_SHOW_PROGRESS and onUpdateProgress have no views to update.
        if (repairButton != null) {
            gameLayout.removeView(repairButton);
            repairButton = null;
        }

        if (progressBar != null) {
            gameLayout.removeView(progressBar);
            progressBar = null;
        }
        if (progressText != null) {
            gameLayout.removeView(progressText);
            progressText = null;
        }
        // The screen is kept on only while the game runs. isRunGame is set last, after the engine
        // view and video helper exist.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isRunGame = true;
        adapdion(false);
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class InnerHandler extends Handler {
        WeakReference<MainActivity> mActivity;

        public InnerHandler(Looper looper, MainActivity activity) {
            super(looper);
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = mActivity.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case Preloader.MSG_INIT_FAILED:
                    Toast.makeText(activity, BuildConfig.LOAD_ERRO_TIP1[multiLangIdx], Toast.LENGTH_LONG).show();
                    break;
                case Preloader.MSG_NO_VERSION:
                    Toast.makeText(activity, BuildConfig.LOAD_ERRO_TIP2[multiLangIdx], Toast.LENGTH_LONG).show();
                    break;
                case Preloader.MSG_BAD_VERSION:
                    Toast.makeText(activity, BuildConfig.LOAD_ERRO_TIP3[multiLangIdx], Toast.LENGTH_LONG).show();
                    break;
                // Shows the progress views, so it must arrive before MSG_RUN_GAME nulls them in
                // runGame.
                case Preloader.MSG_SHOW_PROGRESS:
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.progressText.setVisibility(View.VISIBLE);
                    break;
                case Preloader.MSG_REMOTE_VERSION_FAILED:
                    // msg.obj is appended by string concatenation, so a null object is shown as
                    // "null".
                    Toast.makeText(activity, BuildConfig.LOAD_ERRO_TIP4[multiLangIdx] + msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case Preloader.MSG_PRELOAD_FAILED:
                    // The failure text is passed to the script's onError only once the engine is
                    // running; earlier failures are dropped.
                    String data = (String) msg.obj;
                    if (activity.isEgretReady)
                        activity.nativeAndroid.callExternalInterface("onError", data);
                    break;
                case Preloader.MSG_SAVE_VERSION_FAILED:
                    Toast.makeText(activity, BuildConfig.LOAD_ERRO_TIP5[multiLangIdx], Toast.LENGTH_LONG).show();
                    break;
                case Preloader.MSG_RUN_GAME:
                    activity.runGame();
                    break;
                case Preloader.MSG_FILE_FAILED:
                    // This dialog always uses the first CONFIRM entry, not multiLangIdx. Pressing
                    // it restarts the app, and there is no cancel button.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    String tips = (String) msg.obj;
                    dialog.setMessage(tips)
                            .setPositiveButton(BuildConfig.CONFIRM[0], (dialogInterface, i) -> activity.restartApp())
                            .show();
                    break;
            }
        }
    }

    /**
     * Places two pairs of edge images. The left and right strips are widthx wide and ydelta tall;
     * the right strip starts at x = widthx + widthy and is mirrored with scaleX -1. For example,
     * widthx 100 and widthy 800 put it at x = 900. The top and bottom strips are xdelta wide and
     * heightx tall; the bottom strip starts at y = heightx + heighty and is flipped vertically.
     * Each pair is handled only when both views exist. The casts require FrameLayout parameters,
     * which createBg sets.
     */
    private void setBg(int widthx, int heightx, int widthy, int heighty, int xdelta, int ydelta) {
        if (bgLeft != null && bgRight != null) {
            FrameLayout.LayoutParams rl;
            rl = (FrameLayout.LayoutParams) bgLeft.getLayoutParams();
            rl.width = widthx; //图片宽度;
            rl.height = ydelta;
            rl.leftMargin = 0;
            rl.topMargin = 0;
            bgLeft.setScaleType(ImageView.ScaleType.FIT_XY);
            bgLeft.setLayoutParams(rl);

            rl = (FrameLayout.LayoutParams) bgRight.getLayoutParams();
            rl.width = widthx; //图片宽度;
            rl.height = ydelta;
            rl.leftMargin = widthx + widthy;
            rl.topMargin = 0;
            bgRight.setScaleType(ImageView.ScaleType.FIT_XY);
            bgRight.setLayoutParams(rl);
            bgRight.setScaleX(-1);
        }

        if (bgTop != null && bgBottom != null) {
            FrameLayout.LayoutParams rl;
            rl = (FrameLayout.LayoutParams) bgTop.getLayoutParams();
            rl.width = xdelta;   //图片宽度
            rl.height = heightx; //图片高度
            rl.leftMargin = 0;
            rl.topMargin = 0;
            bgTop.setScaleType(ImageView.ScaleType.FIT_XY);
            bgTop.setLayoutParams(rl);

            rl = (FrameLayout.LayoutParams) bgBottom.getLayoutParams();
            rl.width = xdelta;   //图片宽度
            rl.height = heightx; //图片高度
            rl.leftMargin = 0;
            rl.topMargin = heightx + heighty;
            bgBottom.setScaleType(ImageView.ScaleType.FIT_XY);
            bgBottom.setLayoutParams(rl);
            bgBottom.setScaleY(-1);
            Log.i("onConfig2-", heighty + "|" + heightx);
        }

    }


    private void adapdion(boolean updateLayout) {
        // Intentionally does nothing.
    }

    /**
     * Decodes a packaged asset at its natural size, adds it to rootLayout and returns it. If the
     * asset cannot be opened, the view is still added but has no image and no size set here.
     */
    private ImageView createBg(String path) {
        ImageView iv = new ImageView(this);

        float width = 0;
        float height = 0;

        Matrix matrix = new Matrix();
        try {
            String imgName = preloader.getAssetPath(path);
            InputStream is = getAssets().open(imgName);
            Bitmap bp = BitmapFactory.decodeStream(is);// 由流生成位图
            width = bp.getWidth();
            height = bp.getHeight();
            // The matrix is the identity, so this copy has the same width and height that were
            // read before it.
            bp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
            iv.setImageBitmap(bp);
            FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams((int) width, (int) height);
            iv.setLayoutParams(rl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        rootLayout.addView(iv);
        iv.invalidate();
        return iv;
    }

    /**
     * Reached through the script's "hideLoading" call. It clears the bitmap reference and removes
     * the loading background that runGame kept above the engine view.
     */
    private void hideLoadingView() {
        Reporter.track("SDK_GAME_LOADING");
        int id = getResources().getIdentifier("loadingBg", "id", getPackageName());
        ImageView loadingBg = findViewById(id);
        loadingBg.setImageBitmap(null);
        gameLayout.removeView(loadingBg);
    }

    /**
     * Reads the root that runGame saved, so it only has a value after a game has started at least
     * once.
     */
    private String getPreloadEntryPath() {
        SharedPreferences preferences = getSharedPreferences("path", MODE_PRIVATE);
        return preferences.getString("saveRoot", "");
    }

    private void setPreloadEntryPath(String v) {
        SharedPreferences preferences = getSharedPreferences("path", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("saveRoot", v);
        editor.apply();
    }

    /**
     * Picks a random background: Math.random() * 6 is in [0, 6), the cast floors it to 0–5, and
     * adding 1 gives 1–6. For example, 0.73 * 6 = 4.38 → 4 → loading_bg5.jpg. A copy under the
     * saved download root is used when it exists; otherwise the packaged asset is loaded.
     */
    private void showLoadingView() {
        int id = getResources().getIdentifier("progressBar", "id", getPackageName());
        progressBar = findViewById(id);
        id = getResources().getIdentifier("progressText", "id", getPackageName());
        progressText = findViewById(id);
        // The length check only covers an empty array. A non-empty array still has to contain an
        // entry at multiLangIdx.
        if (BuildConfig.WAIT_TIPS.length > 0) {
            progressText.setText(BuildConfig.WAIT_TIPS[multiLangIdx]);
        }
        id = getResources().getIdentifier("loadingBg", "id", getPackageName());
        ImageView loadingBg = findViewById(id);
        double rd = Math.random() * 6;
        loadingBgIdx = (int) rd + 1;
        String bname = "ui_1/loading/loading_bg" + loadingBgIdx + ".jpg";
        try {
            File f = new File(getPreloadEntryPath() + bname);
            InputStream is = f.exists() ? new FileInputStream(f) : getAssets().open(preloader.getAssetPath(bname));
            Bitmap bp = BitmapFactory.decodeStream(is);// 由流生成位图
            // The stream is closed once the bitmap is decoded. If an IOException occurs, the
            // layout's own image stays in place.
            is.close();
            loadingBg.setImageBitmap(bp);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * SDKManager is told first. The engine gets "onSdkQuit" and is stopped only after runGame has
     * succeeded. The script's "exitGame" call also ends up here.
     */
    @Override
    public void finish() {
        sdkMgr.finish();
        if (isRunGame) {
            nativeAndroid.callExternalInterface("onSdkQuit", "");
            nativeAndroid.exitGame();
        }
        super.finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and passed to SDKManager; this method never closes the activity
        // itself. The script's "sdkQuit" takes the same path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sdkMgr.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        sdkMgr.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdkMgr.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdkMgr.onConfigurationChanged(newConfig);
        adapdion(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdkMgr.onSaveInstanceState(outState);
    }

    public Boolean getIsRunGame() {
        return isRunGame;
    }

    @Override
    protected void onStart() {
        sdkMgr.onStart();
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // The engine is resumed and paused along with the activity even before runGame has
        // initialized it.
        sdkMgr.onResume();
        nativeAndroid.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        sdkMgr.onPause();
        nativeAndroid.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdkMgr.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        sdkMgr.onRestart();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        sdkMgr.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdkMgr.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Android calls attachBaseContext before onCreate, so sdkMgr is still null on the first
        // call and the SDK call is skipped.
        if (sdkMgr != null) {
            sdkMgr.attachBaseContext(newBase);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (isRunGame) {
            // The level is prefixed with "android", so trim level 15 is sent as "android15".
            nativeAndroid.callExternalInterface("onMemoryWarnning", "android" + level);
        }
    }

    /**
     * Each name maps a script call to a Java callback. activity is the same instance as this,
     * passed in for use inside the anonymous classes.
     */
    private void setExternalInterfaces(MainActivity activity) {
        nativeAndroid.setExternalInterface("cleanup", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                cleanUp();
            }
        });
        nativeAndroid.setExternalInterface("openURL", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Any parse or start failure, such as no app that can open the URI, is printed and
                // ignored.
                try {
                    Uri uri = Uri.parse(message);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Registered with an empty callback, so calls to this name are accepted and do nothing.
        nativeAndroid.setExternalInterface("joinQQ", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

            }

        });

        // The script's message is appended unchanged to the end of a fixed URI. If no installed
        // app handles it, the exception is printed and ignored.
        nativeAndroid.setExternalInterface("joinQQGroup", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + message));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        nativeAndroid.setExternalInterface("getFileMD5", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String fname) {
                // The name is resolved against the preloader's local storage only, not packaged
                // assets. A missing file is answered with the literal string "null".
                String path = preloader.getLocalPath(fname);
                File f = new File(path);
                String md5 = f.exists() ? utils.getFileMD5(f) : "null";
                nativeAndroid.callExternalInterface("onFileMD5", md5);
            }
        });
        nativeAndroid.setExternalInterface("getInitJSData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Requires DeviceInfo's map to hold a Boolean "hasNotchInScreen", and an Integer
                // "notchHeight" when that is true; otherwise the casts below throw. The notch
                // height becomes the top inset in safeArea.
                HashMap<String, Object> notchResult = DeviceInfo.hasNotchInScreen(activity);
                Display display=getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                // getMetrics gives the app's usable display size, while hasNotchInScreen and the
                // video callbacks use getRealMetrics. For example, 1080×2340 with an 80 px notch
                // gives screenSize [1080,2340] and safeArea [0,80,0,0].
                display.getMetrics(dm);
                int width = dm.widthPixels;   //屏幕宽度
                int height = dm.heightPixels; //屏幕高度
                int cutoutH = (boolean) notchResult.get("hasNotchInScreen")? (int)notchResult.get("notchHeight"): 0;
                HashMap<String, Object> initData = new HashMap<>();
                int[] screenSize = new int[]{width, height};
                int[] gamearea = new int[]{0 , cutoutH, 0, 0};
                int useCutOut=nativeAndroid.config.useCutout?1:0;
                initData.put("useCutout", useCutOut);
                initData.put("screenSize", screenSize);
                initData.put("safeArea", gamearea);
                initData.put("langCode", DeviceInfo.getLanguage(activity));
                initData.put("regionNo", 0);
                initData.put("multiLang", 0);
                initData.put("langCnt", BuildConfig.langCodes.length);
                initData.put("lastLoginUrl", queryLastLogin ? lastLoginUrl : "");
                initData.put("machine", DeviceInfo.getModel());
                // The reply is the preloader's init data and this fastjson object joined by "|||",
                // so the script must split on that separator.
                String jsStr = preloader.getInitJSData() + "|||" + JSON.toJSONString(initData);
                Reporter.track("TRACK_UP_FINISH_TO_JSDATA");
                nativeAndroid.callExternalInterface("onInitJSData", jsStr);
            }
        });

        nativeAndroid.setExternalInterface("adjustEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String index) {
                sdkMgr.adjustEvent(index);
            }
        });

        nativeAndroid.setExternalInterface("showUserCenter", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.showUserCenter();
            }
        });

        nativeAndroid.setExternalInterface("showCustomerService", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.showCustomerService();
            }
        });

        nativeAndroid.setExternalInterface("exitGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String data) {
                if (data != null && data.equals("restart")) {
                    restartApp();
                } else {
                    activity.finish();
                }
            }

        });
        nativeAndroid.setExternalInterface("copyText", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String data) {
                DeviceInfo.copyText(activity, data);
            }

        });
        nativeAndroid.setExternalInterface("getRemoteResVersion", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Runs on a new thread because Android does not allow network requests on the main
                // thread. The reply is also sent from that thread.
                Runnable get = new Runnable() {
                    @Override
                    public void run() {
                        int resId = getResources().getIdentifier("INIT_URL", "string", getPackageName());
                        // An INIT_URL string resource, if present, takes priority over the value
                        // set in onCreate.
                        String initUrl = resId != 0 ? getString(resId) : MainActivity.initUrl;
                        String jsonString = utils.requestURL(initUrl);
                        AppVars appVars = null;
                        try {
                            appVars = JSON.parseObject(jsonString, AppVars.class);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        // If parsing fails or returns null, the reported version is 0.
                        int resVersion = appVars != null ? appVars.getVersion() : 0;
                        nativeAndroid.callExternalInterface("onGetRemoteResVersion", "" + resVersion);
                    }
                };

                new Thread(get).start();

            }
        });

        nativeAndroid.setExternalInterface("getVersionName", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    PackageInfo pi = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                    String ver = pi.versionName;
                    nativeAndroid.callExternalInterface("onGetVersionName",ver);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


        nativeAndroid.setExternalInterface("setBaseVersion", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message must be a decimal integer; otherwise Integer.parseInt throws, and
                // the exception is not caught here.
                preloader.setCacheBaseVersion(Integer.parseInt(message));
            }
        });

        nativeAndroid.setExternalInterface("getLoadingBgIdx", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Reports the 1–6 value chosen in showLoadingView.
                nativeAndroid.callExternalInterface("onLoadingBgIdx", "" + loadingBgIdx);
            }
        });

        nativeAndroid.setExternalInterface("hideLoading", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                hideLoadingView();
            }
        });

        nativeAndroid.setExternalInterface("getNetwork", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The reply goes through onNetworkStatusChanged, so nothing is sent before the
                // engine is running. The call also pauses or resumes the preloader.
                onNetworkStatusChanged(netMgr.isAvailable(), netMgr.isWifi());
            }
        });

        nativeAndroid.setExternalInterface("preload", new INativePlayer.INativeInterface() {

            public void callback(String message) {
                // A message starting with "[" is passed to load as a list. Any other message
                // switches preloading, and only the exact string "on" gives true, so "off" or ""
                // gives false.
                if (message.indexOf("[") == 0) {
                    preloader.load(message);
                } else {
                    preloader.start(message.equals("on"));
                }
            }

        });

        nativeAndroid.setExternalInterface("getImei", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Replies with DeviceInfo.getmsaId under the onGetImei name.
                String imei = DeviceInfo.getmsaId(activity);
                nativeAndroid.callExternalInterface("onGetImei", imei);
            }
        });

        nativeAndroid.setExternalInterface("getLanguage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String lang = DeviceInfo.getLanguage(activity);
                nativeAndroid.callExternalInterface("onGetLanguage", lang);
            }
        });

        nativeAndroid.setExternalInterface("setLanguageForce", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String lang) {
                // Stores the language without restarting, unlike switchLanguage.
                DeviceInfo.setLanguage(lang, activity);
            }
        });

        nativeAndroid.setExternalInterface("switchLanguage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String lang) {
                // The restart is scheduled 300 ms later on a Handler created without a looper, so
                // the calling thread must have one or the constructor throws.
                DeviceInfo.setLanguage(lang, activity);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartApp();
                    }
                }, 300);
            }
        });

        nativeAndroid.setExternalInterface("hasNotchInScreen", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Adds the real full-screen size and the cutout flag to DeviceInfo's notch map,
                // then sends it to scripts as fastjson text.
                HashMap<String, Object> notchResult = DeviceInfo.hasNotchInScreen(activity);
                Display display=getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getRealMetrics(dm);
                notchResult.put("isUseCutOut",nativeAndroid.config.useCutout?1:0);
                notchResult.put("screenWidth", dm.widthPixels);
                notchResult.put("screenHeight", dm.heightPixels);
                String data = JSON.toJSONString(notchResult);
                nativeAndroid.callExternalInterface("onHasNotchInScreen", data);
            }
        });

        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject obj = new JSONObject(message);
                    // Only "running" changes state here, and it opens the isEgretReady gates.
                    // Other states are only logged. Malformed JSON is logged, and the raw message
                    // is logged in every case.
                    switch (obj.getString("state")) {
                        case "starting":
                            Log.e(TAG, "Engine starting");
                            break;
                        case "running":
                            isEgretReady = true;
                            Log.e(TAG, "Engine is rendering");
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });


        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
                // Unlike handler message MSG_PRELOAD_FAILED, this relay is not gated on
                // isEgretReady.
                nativeAndroid.callExternalInterface("onError", message);
            }
        });

        nativeAndroid.setExternalInterface("sdkShare", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.sdkShare();
            }
        });

        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // Passes engine script errors to the script's onJSError unchanged.
                nativeAndroid.callExternalInterface("onJSError", message);
            }
        });


        nativeAndroid.setExternalInterface("sdkLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Both tracking events are sent before the SDK login starts.
                Reporter.track("UPDATE_SDK_LOGINUI");
                Reporter.track("SDK_LOGIN_CALL");
                sdkMgr.sdkLogin();
            }
        });

        nativeAndroid.setExternalInterface("sdkLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.sdkLogout();
            }
        });

        nativeAndroid.setExternalInterface("sdkPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.sdkPay(message);
            }
        });

        nativeAndroid.setExternalInterface("submitGiftCode", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.submitGiftCode(message);
            }
        });

        // The script name is "sunUserInfo"; it forwards to subUserInfo.
        nativeAndroid.setExternalInterface("sunUserInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.subUserInfo(message);
            }
        });

        nativeAndroid.setExternalInterface("submitUserOnlineTime", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsonStr) {
                try {
                    // Both keys must be present as integers. A missing key or malformed JSON
                    // causes the call to be dropped without any reply.
                    JSONObject json = new JSONObject(jsonStr);
                    int userOnlineTime = json.getInt("userOnlineTime");
                    int totalOnlineTime = json.getInt("totalOnlineTime");
                    sdkMgr.submitUserOnlineTime(userOnlineTime, totalOnlineTime);
                } catch (JSONException exception) {
                    // Do nothing
                }
            }
        });

        nativeAndroid.setExternalInterface("sdkQuit", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Uses the same SDK path as the Back key in onKeyDown.
                sdkMgr.onBackPressed();
            }
        });

        nativeAndroid.setExternalInterface("createVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String state) {
                // Every video callback uses view id 0, so only one video is handled at a time.
                // videoHelper exists only after runGame. The state "1" adds a skip button scaled
                // by real width / 580, so a 1160 px wide screen gives 2.0.
                videoHelper._createVideoView(0);
                if (state.equals("1")) {
                    Display display=getWindowManager().getDefaultDisplay();
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getRealMetrics(dm);
                    videoHelper.addSkipButtion(dm.widthPixels / 580f);
                }
            }

        });

        nativeAndroid.setExternalInterface("setFullScreen", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Display display=getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getRealMetrics(dm);
                int width = dm.widthPixels;   //屏幕宽度
                int height = dm.heightPixels; //屏幕高度
                // Full-screen size uses the real display size, including system decorations.
                videoHelper._setFullScreenEnabled(0, true, width, height);
            }
        });


        nativeAndroid.setExternalInterface("setFileUrl", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String url) {
                // A downloaded file is preferred and passed with isLocal 1. Otherwise the packaged
                // asset is used with isLocal 0 after openFd confirms it can be opened. openFd also
                // fails on compressed assets, which leads to the "0" reply.
                String fullPath = preloader.getLocalPath(url);
                int isLocal = 1;
                File f = new File(fullPath);
                if (!f.exists()) {
                    fullPath = preloader.getAssetPath(url);
                    try {
                        getAssets().openFd(fullPath).close();
                        isLocal = 0;
                    } catch (IOException e) {
                        nativeAndroid.callExternalInterface("onSetVieoUrl", "0");
                        return;
                    }
                }

                videoHelper._setVideoURL(0, isLocal, fullPath);
                nativeAndroid.callExternalInterface("onSetVieoUrl", "1");
            }
        });

        nativeAndroid.setExternalInterface("play", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Starts the single video view 0 set up by createVideo and setFileUrl.
                videoHelper._startVideo(0);
            }
        });

        nativeAndroid.setExternalInterface("openCafeService", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.showCafeDialog();
            }
        });

        nativeAndroid.setExternalInterface("openQYService", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.showQiYuDialog();
            }
        });

        nativeAndroid.setExternalInterface("showVipService", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.showVipService();
            }
        });
        nativeAndroid.setExternalInterface("kktShareService", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.kktShareFun(message);
            }
        });
        nativeAndroid.setExternalInterface("ShowSdkSocreView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.showSdkScoreView();
            }
        });

        nativeAndroid.setExternalInterface("openBindDialogService", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.showBindDialog();
            }
        });

        nativeAndroid.setExternalInterface("checkAccountBindService", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkMgr.checkAccountBind();
            }
        });

        nativeAndroid.setExternalInterface("translateText", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e("translateText","0");
                sdkMgr.translateText(message);
            }
        });

        nativeAndroid.setExternalInterface("filterWord", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e("filterWord:",message);
                try {
                    // Needs a "text" string and an integer "index". Malformed JSON is ignored and
                    // nothing is sent to the SDK.
                    JSONObject obj = new JSONObject(message);
                    String text=obj.getString("text");
                    int index = obj.getInt("index");
                    sdkMgr.filterWord(text,index);
                } catch (JSONException e) {
                   }
            }
        });
    }


}
