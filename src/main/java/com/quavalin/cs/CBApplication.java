/*
 * Application entry that first runs the base setup. It then installs a process-wide download
 * singleton with a custom file strategy and initialises the JSMaster SDK with portrait, non-debug
 * settings and accredit turned on.
 */
package com.quavalin.cs;

import com.midevio.master.entity.JSMasterConfig;
import com.lib.jsmaster.sdk.JSMasterApplication;
import com.lib.jsmaster.sdk.JSMasterSDK;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy;

public class CBApplication extends JSMasterApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        OkDownload.Builder builder = new OkDownload.Builder(this)
                .processFileStrategy(new CustomProcessFileStrategy());
        // Set in onCreate so the shared instance exists before any activity code asks for
        // OkDownload.
        OkDownload.setSingletonInstance(builder.build());

        JSMasterConfig config = new JSMasterConfig();
        config.setLandscape(false);
        config.setDebug(false);
        config.setOpenAccredit(true);
        JSMasterSDK.getInstance().initApplication(this, config);
    }
}
