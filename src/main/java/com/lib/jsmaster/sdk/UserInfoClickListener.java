/*
 * Click listener that opens TestDialog with the given user info. When that dialog is dismissed, it
 * shows the FloatView again for the same context.
 */
package com.lib.jsmaster.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.lib.jsmaster.utils.FloatView;
import com.lib.jsmaster.utils.TestDialog;

class UserInfoClickListener implements View.OnClickListener {
    final Context context;
    final JSMasterGotUserInfo userInfo;

    UserInfoClickListener(Context context, JSMasterGotUserInfo jsGotUserInfo) {
        this.context = context;
        this.userInfo = jsGotUserInfo;
    }

    @Override
    public void onClick(View v) {
        TestDialog.createDialog(context, userInfo).setOnDismissListener2(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FloatView.getInstance(context).showFloat();
            }
        }).show();
    }
}
