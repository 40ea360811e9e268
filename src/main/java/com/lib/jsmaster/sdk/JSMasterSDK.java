/*
 * Bridges the JSMasterBaseSDK interface to the ChannelGuopan channel. Game calls such as login,
 * pay, role data, quit and activity lifecycle events are forwarded to ChannelGuopan.getInstance().
 * Their results come back asynchronously through the single `listener` registered in init, which
 * routes them to the stored callbacks. A successful login is converted by onGotUserInfo and cached
 * in mUserInfo, and doPayBySDK later reads the token from it. So initialization and login must
 * happen before paying.
 */
package com.lib.jsmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midevio.master.api.JSMasterBaseSDK;
import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.utils.LogUtil;
import com.lib.csmaster.sdk.ActionCode;
import com.lib.csmaster.sdk.ChannelGuopan;
import com.lib.csmaster.sdk.ChannelResultCallback;

import java.util.HashMap;
import java.util.Map;

public class JSMasterSDK extends JSMasterBaseSDK {
	private static JSMasterSDK masterSDK;

	/**
	 * Lazily creates one shared instance. The second null check inside the lock stops two threads
	 * that both saw null from each creating one.
	 */
	public static JSMasterSDK getInstance() {
		if (masterSDK == null) {
			synchronized (JSMasterSDK.class) {
				if (masterSDK == null) {
					masterSDK = new JSMasterSDK();
				}
			}
		}
		return masterSDK;
	}

	//**************************配置表中需配置的键**********************************
	//appId
	//appKey





	//渠道回调
	ChannelResultCallback listener = new ChannelResultCallback() {
		// Dispatches channel successes by ActionCode. loginCallBack and payCallBack are not
		// declared in this class; they are inherited fields.
		@Override
		public void onSuccess(ActionCode t, Object o) {
			switch (t) {
				case INIT:
					// 初始化成功
					if (o != null) {
   						LogUtil.d((String) o);
					}

					break;
				case LOGIN:
					if (o != null) {
						// The channel's raw login map is converted by onGotUserInfo. mUserInfo is
						// cached only on success, and getUsername and doPayBySDK depend on it.
						onGotUserInfo(mActivity, getChannelName(), (Map) o, new JSMasterCallBack<JSMasterGotUserInfo>() {
							@Override
							public void onSuccess(JSMasterGotUserInfo gotUserInfo) {
								mUserInfo = gotUserInfo;
								loginCallBack.onSuccess(gotUserInfo);
							}

							@Override
							public void onFailed(JSMasterErrorInfo errorInfo) {
								loginCallBack.onFailed(errorInfo);
							}
						});
					}
					break;
				// A channel logout reports success to the logout callback and also fails the
				// switch-account listener with -1000103. This tells a game waiting on an account
				// switch that the user is no longer valid.
				case LOGOUT:
					LogUtil.e("游戏登出1："+logoutCallBack);
					if(logoutCallBack!=null){
						logoutCallBack.onSuccess("登出成功");
					}
					if(switchCallBack!=null){
						switchCallBack.onFailed(new JSMasterErrorInfo(-1000103, "用户失效"));
					}
					break;
				case PURCHASE:
					if (o != null) {
						payCallBack.onSuccess((Bundle) o);
					}
					break;
				case EXIT:
					LogUtil.d("退出回调:调用退出游戏，请执行退出逻辑");
					// mQuitCallBack comes from quit(). The game's quit callback runs first, then
					// System.exit(0) ends the process.
					mQuitCallBack.quit();
					System.exit(0);
					break;
			}
		}

		@Override
		public void onFailure(ActionCode t, int errorCode, String msg) {
			switch (t) {
				case INIT:
					LogUtil.d("errorCode:" + errorCode + " msg:" + msg);
					break;
				case LOGIN:
					LogUtil.d(errorCode + " "+msg);
					// Login error code -2 re-runs init instead of reporting a failure. Every other
					// code is reported to the game as the fixed -100103.
					if(errorCode==-2){
						init();
					}else {
						loginCallBack.onFailed(new JSMasterErrorInfo(-100103, "登录失败"));
					}
					break;
				case PURCHASE:
					// Purchase failures pass the channel's own code and message through unchanged.
					payCallBack.onFailed(new JSMasterErrorInfo(errorCode, msg));
					LogUtil.d("errorCode:" + errorCode + " 支付回调:" + msg);
					break;
				case EXIT:
					LogUtil.d("errorCode:" + errorCode + " msg:" + msg);
					break;
			}
		}
	};

	@Override
	public void initGameActivity(final Activity gameActivity) {
		super.initGameActivity(gameActivity);
		//初始化操作
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				init();
			}
		});
	}

	private final String CHANNEL_NAME = "guopan";
	/**
	 * Holds the order id of the most recent order created in doPayBySDK.
	 */
	String orderid;
	private JSMasterGameAction action;
	private JSMasterGotUserInfo mUserInfo;

	private JSMasterQuitCallBack mQuitCallBack;
	private JSMasterCallBack<String> logoutCallBack;
	private JSMasterCallBack<JSMasterGotUserInfo> switchCallBack;

	private JSMasterPlatformSubUserInfo userInfo;

	/**
	 * Reads the appId and appKey keys declared in getConfigKeys and registers `listener` with the
	 * channel. All later channel results arrive there. A missing key is passed on as a null value.
	 */
	private void init() {
		//读取配置表中，需初始化的参数

		String appId = (String) configInfo.getSdkConfigMap().get("appId");
		String appKey = (String) configInfo.getSdkConfigMap().get("appKey");
		//把需要的配置信息保存在初始化的对象中
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", appId);
		map.put("appKey",appKey);

		ChannelGuopan.getInstance().init(mActivity, map, listener);
	}

	@Override
	public void onCreate(Context context) {
		super.onCreate(context);
		ChannelGuopan.getInstance().onCreate(mActivity);
	}

	@Override
	public void setFloatViewSwitchAccountListener(Context context, JSMasterCallBack<JSMasterGotUserInfo> switchCallBack) {
		super.setFloatViewSwitchAccountListener(context, switchCallBack);
		// Kept so that a channel LOGOUT can fail the switch-account listener.
		this.switchCallBack = switchCallBack;
	}

	@Override
	public void login(final Context context, JSMasterCallBack<JSMasterGotUserInfo> loginCallBack) {
		super.login(context, loginCallBack);
		// Only starts the channel login. The result arrives later in listener's LOGIN branch.
		ChannelGuopan.getInstance().channelLogin(mActivity);
	}

	@Override
	public void logout(Context context, JSMasterCallBack<String> masterCallBack) {
        LogUtil.i("==========logout==========");
		logoutCallBack = masterCallBack;
		ChannelGuopan.getInstance().channelLogout(context);
		// Success is reported as soon as channelLogout returns, without waiting for the listener's
		// LOGOUT branch.
		logoutCallBack.onSuccess("退出账号成功");
	}

	@Override
	public void doPayBySDK(final Context context, final JSMasterCpPayInfo masterCpPayInfo, final JSMasterCallBack<Bundle> masterPayCallBack) {
		super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);

		Map<String, Object> extraParams = new HashMap<>();
		// Needs a completed login, since mUserInfo is dereferenced for its token. The channel
		// payment starts only after the server returns order info.
		onGotOrderInfo(mActivity, getChannelName(), mUserInfo.getToken(), masterCpPayInfo, extraParams, new JSMasterCallBack<JSMasterGotPayInfo>() {
			@Override
			public void onSuccess(JSMasterGotPayInfo gotPayInfo) {
				orderid = gotPayInfo.getOrderId();
				Map<String, Object> map = new HashMap<String, Object>();
				// The amount string is parsed to a float. For example, "6.00" becomes 6.0f; text
				// that is not numeric throws NumberFormatException.
				map.put("amount", Float.parseFloat(masterCpPayInfo.getAmount()));
				map.put("count", masterCpPayInfo.getCount());
				map.put("orderid", orderid);
				map.put("productId", masterCpPayInfo.getProductId());
				map.put("productName", masterCpPayInfo.getProductName());
				map.put("extra", gotPayInfo.getExtra());
				map.put("roleId", masterCpPayInfo.getCpUserInfo().getRoleId());
				map.put("roleName", masterCpPayInfo.getCpUserInfo().getRoleName());
				map.put("zoneId", masterCpPayInfo.getZoneId());
				map.put("zoneName", masterCpPayInfo.getZoneName());
				map.put("ratio", masterCpPayInfo.getRatio());
				map.put("extraData", masterCpPayInfo.getExtraData());

				ChannelGuopan.getInstance().channelPay(mActivity, map);
			}

			@Override
			public void onFailed(JSMasterErrorInfo errorInfo) {
				// An order-creation failure is reported as the fixed -100201, and the received
				// errorInfo is dropped.
				payCallBack.onFailed(new JSMasterErrorInfo(-100201, "支付失败"));
			}
		});
	}

	@Override
	public void submitUserInfo(Context context, JSMasterGameAction gameAction, JSMasterPlatformSubUserInfo platformUserInfo) {
		super.submitUserInfo(context, gameAction, platformUserInfo);
		action = gameAction;
		userInfo = platformUserInfo;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("gameLevel", userInfo.getGameLevel());
		map.put("roleId", userInfo.getRoleId());
		map.put("roleName", userInfo.getRoleName());
		map.put("zoneId", userInfo.getZoneId());
		map.put("zoneName", userInfo.getZoneName());
		map.put("balance", Float.valueOf(userInfo.getBalance()));
		map.put("vipLevel", userInfo.getVipLevel());
		map.put("getGuildName", userInfo.getGuildName());
		// Power is sent to the channel as a string.
		map.put("power", "" + userInfo.getPower());

		// Maps game actions to the channel's numeric type: enter server 0, level up 1, create role
		// 2, role logout 4. Any other action submits nothing.
		if (action == JSMasterGameAction.ENTER_SERVER) {
			//进服
			//报角色情况：进服数据提交
			ChannelGuopan.getInstance().submitUserInfoData(mActivity, 0, map);
		} else if (action == JSMasterGameAction.CREATE_ROLE) {
			//创建角色
			//创建角色数据提交
			ChannelGuopan.getInstance().submitUserInfoData(mActivity, 2, map);
		} else if (action == JSMasterGameAction.LEVEL_UP) {
			//升级数据提交
			ChannelGuopan.getInstance().submitUserInfoData(mActivity, 1, map);
		} else if (action == JSMasterGameAction.ROLE_LOGOUT) {
			//角色登出
			//登出数据提交
			ChannelGuopan.getInstance().submitUserInfoData(mActivity, 4, map);
		}
	}

	@Override
	public boolean hadPlatformQuitUI() {
		// Returning true signals that the channel provides its own quit UI, so quitting goes
		// through quitGame and the EXIT result.
		return true;
	}

	@Override
	public String[] getConfigKeys() {
		return new String[]{
				"appId","appKey"
		};
	}

	@Override
	public String getChannelName() {
		return CHANNEL_NAME;
	}

	@Override
	public String getUsername() {
		// Null until a login has succeeded.
		return mUserInfo != null ? mUserInfo.getUserName() : null;
	}

	@Override
	public String getPlatformVersion() {

		return ChannelGuopan.getInstance().getChannelSdkVersion();
	}
    //activity生命周期相关
	@Override
	public void onResume(Context context) {
		super.onResume(context);
		ChannelGuopan.getInstance().onResume(mActivity);
	}

	@Override
	public void onStart(Context context) {
		super.onStart(context);
		ChannelGuopan.getInstance().onStart(mActivity);
	}

	@Override
	public void onStop(Context context) {
		super.onStop(context);
		ChannelGuopan.getInstance().onStop(mActivity);
	}

	@Override
	public void onRestart(Context context) {
		super.onRestart(context);
		ChannelGuopan.getInstance().onRestart(mActivity);
	}

	@Override
	public void onNewIntent(Context context, Intent intent) {
		super.onNewIntent(context ,intent);
		ChannelGuopan.getInstance().onNewIntent(mActivity,intent);
	}

	@Override
	public void onPause(Context context) {
		super.onPause(context);
		ChannelGuopan.getInstance().onPause(mActivity);
	}

	@Override
	public void onDestroy(Context context) {
		ChannelGuopan.getInstance().onDestroy(mActivity);
	}

	@Override
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
		ChannelGuopan.getInstance().onActivityResult(mActivity,requestCode,resultCode,data);
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	@Override
	public void quit(Context context, JSMasterQuitCallBack jsQuitCallBack) {
		LogUtil.i("==========quit==========");
		// Stored so that listener's EXIT branch can call it before the process ends.
		mQuitCallBack = jsQuitCallBack;
		ChannelGuopan.getInstance().quitGame(mActivity);
	}
}
