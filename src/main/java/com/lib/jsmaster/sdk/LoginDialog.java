/*
 * Shows the agreement text in a scrolling area above a centred agree button, with every view made
 * in code. The BaseDialog hooks split the work: loadLayout creates the views, processLogic fills
 * in the texts, and setListener wires the click. processLogic and setListener use the fields that
 * loadLayout assigns, so loadLayout must run before them. Agreeing only dismisses the dialog, and
 * nothing here records the acceptance.
 */
package com.lib.jsmaster.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The user agreement shown on first run: the agreement text and an agree button that dismisses the
 * dialog. The views are built in code.
 */
public class LoginDialog extends BaseDialog {
    private static final String AGREEMENT_TEXT = "用户协议与隐私政策\n\n"
            + "欢迎进入游戏。为了向您提供登录、支付和客服等服务，我们会按照相关法律法规收集和使用"
            + "必要的设备信息（如设备型号、系统版本、网络状态和设备标识）。"
            + "请您在使用前仔细阅读并同意用户协议与隐私政策；点击“同意”即表示您已阅读并同意。";

    private TextView agreementView;
    private Button agreeButton;
    private LinearLayout root;

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void loadLayout() {
        Context context = getContext();
        // 16 dp is converted once and used for all four sides of the root padding.
        int padding = CommonUtil.dip2px(context, 16);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        ScrollView scrollView = new ScrollView(context);
        agreementView = new TextView(context);
        agreementView.setTextColor(Color.DKGRAY);
        scrollView.addView(agreementView);
        // Height 0 with weight 1 gives the scroll area the vertical space left after the button.
        // Long text then scrolls and the button stays on screen.
        root.addView(scrollView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        agreeButton = new Button(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(agreeButton, buttonParams);

        setContentView(root);
    }

    @Override
    protected void findViewById() {
        // The views are built in loadLayout; there is nothing to look up.
    }

    @Override
    protected void processLogic() {
        agreementView.setText(AGREEMENT_TEXT);
        agreeButton.setText("同意");
    }

    @Override
    protected void setListener() {
        // The dialog is its own click listener, and onClick filters by view.
        agreeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An identity check is enough because the button is the only view registered with this
        // listener.
        if (v == agreeButton) {
            dismiss();
        }
    }
}
