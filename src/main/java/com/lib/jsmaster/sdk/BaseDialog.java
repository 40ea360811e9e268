/*
 * Base for transparent, title-less dialogs. In onCreate it first runs the four subclass hooks in a
 * fixed order, then sizes the window from the mode chosen by the constructor: full screen, a
 * scale-based size, or the theme's own size. Finally it applies the gravity and keeps the dialog
 * open when the user touches outside it.
 */
package com.lib.jsmaster.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 基础的Dialog，背景是透明的，定义了四个抽象方法，需要继承的子类，实现即可。
 */
public abstract class BaseDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * 缩放比例
	 */
	private float mScale;
	/**
	 * Read only in the branch where the screen direction is not 1. When nonzero, it replaces the
	 * default half-screen width with this fraction of the screen width.
	 */
	private float mWidthScale;

	private int gravity_direction = Gravity.CENTER;
	/**
	 * When true it overrides mScale, so the dialog fills the screen whatever scale was passed.
	 */
	private boolean mMatchParent;


	public BaseDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
	}

	public BaseDialog(Context context, float scale) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mScale = scale;
	}

	public BaseDialog(Context context, float scale, float widthScale) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mScale = scale;
		mWidthScale = widthScale;
	}

	public BaseDialog(Context context, float scale, int gravity_direction) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mScale = scale;
		this.gravity_direction = gravity_direction;
	}

	public BaseDialog(Context context, float scale, String styleName) {
		super(context, ResourceUtil.getStyleId(context, styleName));
		mScale = scale;
	}

	public BaseDialog(Context context, boolean isMatchParent) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mMatchParent = isMatchParent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, and initView sets content
		// through loadLayout, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();

		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();

		// The sizing modes are checked in priority order: match-parent, then a nonzero scale. If
		// neither applies, the width and height stay as the style defines them.
		if (mMatchParent) {
			wl.width = CommonUtil.getWidthMetrics(getContext());
			wl.height = CommonUtil.getHeightMetrics(getContext());
		} else if (mScale != 0) {
			// 调整为固定宽高比的dialog
			int screenDirection = CommonUtil.getScreenDirection(getContext());
			if(screenDirection == 1){
				int screenWidth = CommonUtil.getScreenWidth(getContext());
				if (screenWidth >= 720) {
					// The width bucket depends on the raw screen width. For example, a width of
					// 1080 with scale 1 gives 420dp converted to pixels; a width of 600 uses
					// 380dp; anything below 480 uses 90% of the display width in pixels.
					wl.width = CommonUtil.dip2px(getContext(), 420 * mScale);
				} else if (screenWidth >= 480) {
					wl.width = CommonUtil.dip2px(getContext(), 380 * mScale);
				} else {
					wl.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
				}
				// The height follows the width at a fixed ratio times the scale. For example, a
				// width of 600px with scale 1 gives (int)(600 × 1.0666667) = 640px.
				wl.height = (int) (wl.width * 1.0666667f * mScale);
			}else{
				int screenHeight = CommonUtil.getScreenHeight(getContext());
				if (screenHeight >= 720) {
					wl.height = CommonUtil.dip2px(getContext(), 420 * mScale);
				} else if (screenHeight >= 480) {
					wl.height = CommonUtil.dip2px(getContext(), 380 * mScale);
				} else {
					wl.height = (int)(CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
				}
				// Integer arithmetic gives half the display width. For example, 1080 × 8 / 16 =
				// 540px.
				wl.width = CommonUtil.getWidthMetrics(getContext()) * 8/16 ;
				if(mWidthScale != 0){
					wl.width = (int)(CommonUtil.getWidthMetrics(getContext()) *mWidthScale);
				}
			}
		}

		wl.gravity = gravity_direction;

		window.setAttributes(wl);

		// 点击页面其它区域时，不要消失
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 初始化View的操作：<br>
	 * 1.加载布局：setContentView<br>
	 * 2.findViewById()->转为对应的控件<br>
	 * 3.进行布局填充：setAdapter<br>
	 * 4.设置监听器
	 */
	private void initView() {
		// Order matters: the layout must be loaded before findViewById can resolve views, and
		// views must exist before logic and listeners use them.
		loadLayout();

		findViewById();

		processLogic();

		setListener();
	}

	protected abstract void loadLayout();

	protected abstract void findViewById();

	protected abstract void processLogic();

	protected abstract void setListener();

	/**
	 * Resolves the layout by its resource name at runtime through ResourceUtil, instead of by a
	 * compiled R id.
	 */
	public void setContentView(String layoutResID) {
		super.setContentView(ResourceUtil.getLayoutId(getContext(), layoutResID));
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/**
	 * Name-based lookup: the string is turned into an id through ResourceUtil before the normal
	 * search runs.
	 */
	public View findViewById(String strId) {
		return super.findViewById(ResourceUtil.getId(getContext(), strId));
	}
	}
