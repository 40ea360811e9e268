/*
 * The static factory builds the dialog with a title and a padded TextView as its whole content,
 * showing the user name and token from JSMasterGotUserInfo. The private constructor makes
 * createDialog the only way to get one.
 */
package com.lib.jsmaster.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.midevio.master.entity.user.JSMasterGotUserInfo;

/**
 * A plain dialog showing the logged-in user's name and token.
 */
public class TestDialog extends Dialog {

    private TestDialog(Context context) {
        super(context);
    }

    public static TestDialog createDialog(Context context, JSMasterGotUserInfo userInfo) {
        TestDialog dialog = new TestDialog(context);
        dialog.setTitle("用户信息");
        TextView textView = new TextView(context);
        // Converts 16 dp to pixels by hand and truncates without rounding. For example, density
        // 1.33125 gives 21.3, which becomes 21.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // A null name or token appears as the text null through string concatenation.
        textView.setText("用户名：" + userInfo.getUserName() + "\ntoken：" + userInfo.getToken());
        dialog.setContentView(textView);
        return dialog;
    }

    /**
     * setOnDismissListener that returns the dialog, so show() can follow.
     */
    public TestDialog setOnDismissListener2(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }
}
