/*
 * Hosts the Unity player as the app's main screen and bridges Android lifecycle, input and
 * broadcast events to C# through UnityInteractHelper.JavaCallCSharp. onCreate builds the player,
 * overlays a layout holding a splash image and two ad containers, and registers a local broadcast
 * receiver; the lifecycle callbacks forward to the player and report page timing. initSdk requests
 * an OAID config and posts oaidRunnable as a timed fallback; whichever listener gets through its
 * isOaidInit check first starts ads, X5, Bugly, the chat SDK and the cached-event replay, then
 * initControll fetches a remote config whose flags decide which further SDKs start. Static methods
 * place native feed and banner ads into the two containers, and isRemoveImgAd/isRemoveBanner tell
 * late ad callbacks whether to still attach their view.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.shuzilm.core.Main;

import com.BaseApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.CustomSplash;
import com.android.UnityInteractHelper;
import com.android.ad.AdManager;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ADTracker;
import com.android.utils.APKUpdateUtils;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.ConfigHelper;
import com.android.utils.LogOut;
import com.android.utils.MSGUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.OAIDUtils;
import com.android.utils.ReportUtils;
import com.android.utils.RetrofitUtils;
import com.android.utils.SensorBdEventUtil;
import com.android.utils.TTSafeSDKUtils;
import com.android.utils.ThreadPriorityFactory;
import com.android.utils.Utils;
import com.android.utils.YSDKUtils;
import com.android.utils.permission.PhonePermissionUtils;
import com.appbox.baseutils.GlobalConfig;
import com.g.is.AConfig;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePalApplication;

import statusbar.StatusBarHelper;
import app.util2.AppContextHolder;
import app.util2.ChannelUtils;
import app.util2.MmkvStore;
import app.util2.StringUtils;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
	/**
	 * Created only by the task-root instance in onCreate; an instance that finishes early keeps it
	 * null, which is why onDestroy null-checks it before destroying.
	 */
	public UnityPlayer mUnityPlayer;

	public static final String TAG = "unity_activity";
	/**
	 * Static, so it outlives one instance: set once either OAID listener has started the ads, and
	 * read by initSdk to return at once and by the delayed check in onCreate.
	 */
	public static boolean isAdInit = false;
	public static boolean isNotificationClick = false;
	public static boolean isInit = false;
	/**
	 * Set in enterPage and subtracted in leavePage to give the visible time in milliseconds.
	 */
	public long startTime = 0;
	/**
	 * Time of the first back press of a pair; onBack compares the next press against it with a
	 * 1500 ms window.
	 */
	public long lastClickBackTime = 0;
	/**
	 * Keeps the first onResume from registering the sensor; later resumes re-register what onPause
	 * unregistered.
	 */
	private boolean isFirstInitSensor = true;
	/**
	 * Per-instance guard so that only the first OAID listener to fire runs the startup chain; the
	 * second returns at its check.
	 */
	private boolean isOaidInit = false;
	public Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Created on the constructing thread and used only for the delayed dir_flag report, so
	 * onDestroy can clear exactly that work with removeCallbacksAndMessages.
	 */
	private Handler reportHandler = new Handler();
	public String pageId = "UnityPlayerActivity";
	/**
	 * Static so the static ad methods can reach them without an activity reference; they are null
	 * until initAdView runs, which the hide and remove methods check for, while the show methods
	 * expect them set.
	 */
	private static RelativeLayout express_container_img, express_container_banner;
	/**
	 * Set when the user dismisses a feed ad shown by showAdImg2; afterwards the no-argument
	 * showAdImg requests a new ad at mTop instead of only revealing the container.
	 */
	private static boolean isSelected ;
	/**
	 * Last top margin passed to showAdImg2, reused when showAdImg re-requests after a dismissal.
	 */
	private static int mTop;
	public static boolean hasNotchInScreen;
	/**
	 * Holds 52 until onAttachedToWindow replaces it with the system dimension, which is 0 when
	 * that resource is not found.
	 */
	public static int statusBarHeight = 52;
	/**
	 * Read by the ad callbacks: a show request resets its flag to false, and hide, remove or the
	 * no-argument show set it true, so an ad arriving afterwards is not attached.
	 */
	private static Boolean isRemoveBanner = false, isRemoveImgAd = false;
	private WXReceicer wxReceicer;
	public static String black_box = "";
	private SensorBdEventUtil sensorInstance;
	public static final int PHONESTATUS_PERMISSION_REQUEST_CODE = 0x1011;

	/**
	 * Set at the start of initSM, before the SDK call, so it is true even when Main.init throws.
	 */
	public static boolean isSMInit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LogOut.debug(TAG, "onCreate before");
		super.onCreate(savedInstanceState);
		// Only the task root goes on; a second instance stacked above it finishes without creating a player,
		// the ad views and the receiver, and onDestroy returns at the same check so it never
		// unregisters a receiver it did not register.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		UnityInteractHelper.setContext(this);
		// The base updateUnityCommandLineArguments returns its input unchanged, so the "unity"
		// extra keeps its value unless a subclass overrides it; it is written back before the
		// player is constructed.
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		getIntent().putExtra("unity", cmdLine);
		mUnityPlayer = new UnityPlayer(this, this);
		// The player is the content view; initAdView later stacks the ad and splash layout above
		// it with addContentView.
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		LogOut.debug(TAG, "onCreate after");
		UnityInteractHelper.JavaCallCSharp("onAgreeAndEnter", "");
		// Two stored consent flags: is_agree_enter starts the other SDKs right away,
		// is_agree_already is only reported to the C# side; both default to false when unset.
		boolean isAgreed = MmkvStore.getBool("is_agree_enter", false);
		boolean alreadyAgree = MmkvStore.getBool("is_agree_already", false);
		if (isAgreed) {
			UnityInteractHelper.initOtherSDK();
		}
		if (alreadyAgree) {
			UnityInteractHelper.JavaCallCSharp("onAgreeAlready", "");
		}
		initAdView();
		initImmersionBar();
		registerWXReceicer();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// isAdInit is static: it is true here when the ads were set up before this
				// instance's own SDK start (an earlier instance, or BaseApplication's OAID
				// listener). When this instance's initSdk listener did it, that listener has
				// already read the config and scheduled the update check.
				if (isAdInit && !isOaidInit) {
					// Created inside a main-looper runnable, so the update check also runs on the
					// main thread, 10 s later, and is skipped when notifications are disabled.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							LogOut.debug(TAG, PhonePermissionUtils.checkNotifySetting(LitePalApplication.getContext()) + "");
							if (!PhonePermissionUtils.checkNotifySetting(LitePalApplication.getContext())) {
								return;
							}
							APKUpdateUtils.instance().checkUpdate(UnityPlayerActivity.this, GlobalConfig.getInstance().getAppKey());
						}
					}, 10000);
					// The argument is only logged; it marks which path fetched the config: 1 here,
					// 2 from initSdk's listener, 3 from oaidRunnable.
					initControll(1);
					// Called without a listener, so nothing in this class reacts to this request's
					// result.
					OAIDUtils.instance().requestQAIDConf(false, null);
				}
			}
		}, 800);
	}

	/**
	 * Inflates layout_game over the player at full size, hides the splash image if CustomSplash
	 * has already finished, then keeps the two ad containers in the static fields and hands the
	 * splash view to CustomSplash.
	 */
	private void initAdView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.layout_game, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// addContentView adds the layout on top of the Unity view instead of replacing it, so
		// touches reach the ad views first where they overlap.
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LogOut.debug(TAG, "CustomSplash.Instance().isFinish=" + CustomSplash.Instance().isFinish);
		if (CustomSplash.Instance().isFinish) {
			// INVISIBLE keeps the splash image's space in the layout while not drawing it.
			findViewById(R.id.img_splash).setVisibility(View.INVISIBLE);
		}
		LogOut.debug(TAG, "mUnityPlayer requestFocus");
		express_container_img = view.findViewById(R.id.express_container_img);
		express_container_banner = view.findViewById(R.id.express_container_banner);
		CustomSplash.Instance().onCreate(view.findViewById(R.id.img_splash));
	}

	/**
	 * Listens for three in-app actions through LocalBroadcastManager, which delivers only within
	 * this process; registered once per root instance and unregistered in onDestroy.
	 */
	private void registerWXReceicer() {
		wxReceicer = new WXReceicer();
		IntentFilter entryFilter = new IntentFilter();
		entryFilter.addAction("wx_login");
		entryFilter.addAction("splash_ad_close");
		entryFilter.addAction("logout");
		LocalBroadcastManager.getInstance(UnityPlayerActivity.this).registerReceiver(wxReceicer, entryFilter);
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform dimension by name; getIdentifier returns 0 when it is absent,
		// which leaves the result at 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * On API 28 and above a non-null DisplayCutout means a notch; getRootWindowInsets is only
	 * available once the decor view is attached, which onAttachedToWindow satisfies. Below 28 it
	 * asks a vendor helper chosen by a case-insensitive manufacturer match; other vendors and an
	 * empty name give false.
	 */
	public boolean hasNotchInScreen() {
		boolean ret = false;
		// android  P 以上有标准API来判断是否有刘海屏
		if (Build.VERSION.SDK_INT >= 28) {
			DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			ret = displayCutout != null;
		} else {
			// 各个厂商低于Android 9.0的判断方法
			String manufacturer = Build.MANUFACTURER;
			if (StringUtils.isEmpty(manufacturer)) {
				return false;
			}
			if (manufacturer.equalsIgnoreCase("HUAWEI")) {
				ret = Utils.hasNotchHw(this);
			} else if (manufacturer.equalsIgnoreCase("xiaomi")) {
				ret = Utils.hasNotchXiaoMi(this);
			} else if (manufacturer.equalsIgnoreCase("oppo")) {
				ret = Utils.hasNotchOPPO(this);
			} else if (manufacturer.equalsIgnoreCase("vivo")) {
				ret = Utils.hasNotchVIVO(this);
			}
		}
		return ret;
	}

	/**
	 * 初始化沉浸式状态栏
	 */
	public void initImmersionBar() {
		StatusBarHelper.with(this)
				.init();
	}

	@Override
	public void onStart() {
		super.onStart();
		mUnityPlayer.resume();
		// Forwards a focus gain to the player on every start, before the window's own focus
		// callback arrives.
		onWindowFocusChanged(true);
		// Called from the main thread, runOnUiThread runs the task at once, so C# hears onAppStart
		// before onStart returns.
		runOnUiThread(new Runnable() {
			public void run() {
				UnityInteractHelper.JavaCallCSharp("onAppStart", "");
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		runOnUiThread(new Runnable() {
			public void run() {
				UnityInteractHelper.JavaCallCSharp("onAppStop", "");
			}
		});
	}

	@Override
	public void onDestroy() {
		// The player is destroyed before the root check; a non-root instance has none to destroy.
		if (mUnityPlayer != null) {
			mUnityPlayer.destroy();
		}
		super.onDestroy();
		if (!isTaskRoot()) return;
		// Drops the pending dir_flag report so it cannot start after the activity is gone.
		if (reportHandler != null) {
			reportHandler.removeCallbacksAndMessages(null);
		}

		// Pairs with registerWXReceicer; only the root instance reaches this line, and only it
		// registered the receiver.
		LocalBroadcastManager.getInstance(UnityPlayerActivity.this).unregisterReceiver(wxReceicer);
		runOnUiThread(new Runnable() {
			public void run() {
				UnityInteractHelper.JavaCallCSharp("onAppDestory", "");
			}
		});
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the running-critical level is forwarded; other trim levels are ignored.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Multi-key events go straight to the player and skip both the back handling and super.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		// Only the first down of a back press counts; holding the key gives repeat counts above 0
		// and does not trigger again. The event still goes on to super, so the player also
		// receives it through onKeyDown and onKeyUp.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			// A value of 1 routes the press to the ad SDK's retention dialog instead of the
			// double-press exit.
			if(UnityInteractHelper.isShowGdtDialog == 1){
				//需要广点通弹窗挽留
					UnityPlayerActivity.this.showOpenOrInstallAppDialog();
			}else{
				onBack();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	private HashMap<String, String> bdMap = new HashMap<>();
	private List<Integer> moveListX = new ArrayList<>();
	private List<Integer> moveListY = new ArrayList<>();

	/**
	 * Only while the remote config has ck_flag set, each gesture is summarized into one u_on_touch
	 * event: DOWN stores the start point, MOVE appends raw positions, and UP adds the path, end
	 * point, timestamp and device details, sends them and clears the state. getAction is unmasked,
	 * so pointer-down and pointer-up of extra fingers carry index bits and match no case;
	 * ACTION_CANCEL also matches none, so moves recorded before it are sent with the next
	 * completed gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ConfigHelper.configEntity != null && ConfigHelper.configEntity.ck_flag) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int rawX = (int) ev.getRawX();
					int rawY = (int) ev.getRawY();
					bdMap.put("adx", Integer.toString(rawX));
					bdMap.put("ady", Integer.toString(rawY));
					break;
				case MotionEvent.ACTION_MOVE:
					int moveX = (int) ev.getRawX();
					int moveY = (int) ev.getRawY();
					moveListX.add(moveX);
					moveListY.add(moveY);
					break;
				case MotionEvent.ACTION_UP:
					// The JSON round trip turns the list into array text, e.g. moves at x 120 then
					// 130 give "[120,130]"; a tap with no moves gives "[]".
					bdMap.put("amx", JSON.parseArray(JSON.toJSONString(moveListX)).toString());
					bdMap.put("amy", JSON.parseArray(JSON.toJSONString(moveListY)).toString());
					int rawUpX = (int) ev.getRawX();
					int rawUpY = (int) ev.getRawY();
					bdMap.put("aux", Integer.toString(rawUpX));
					bdMap.put("auy", Integer.toString(rawUpY));
					bdMap.put("timestamp", System.currentTimeMillis()+"");
					// For ACTION_UP the action index is 0, the pointer that lifted.
					final int index = ev.getActionIndex();//多个事件的索引
					bdMap.put("touch_deviceId",ev.getDeviceId()+"");
					bdMap.put("touch_source",ev.getSource()+"");
					bdMap.put("touch_size",ev.getSize()+"");
					bdMap.put("touch_pressure",ev.getPressure()+"");
					bdMap.put("touch_orientation",ev.getOrientation()+"");
					try {
						bdMap.put("tool_type",ev.getToolType(index)+"");
						bdMap.put("major",ev.getTouchMajor(index)+"");
						bdMap.put("minor",ev.getTouchMinor(index)+"");
						InputDevice inputDevice = ev.getDevice();
						if (inputDevice == null){
							bdMap.put("inputdevice_id","NULL");
							/*每个 MotionEvent 都会与其生成的 InputDevice 关联。
							调用 getDevice() 以检索 InputDevice 对象并查询输入设备的功能和属性，例如其是键盘、游戏手柄或触摸屏*/
						}else{
							String deviceinfo = String.format("%s;%d;%s;%d;%d"				//1.getName();2.getId();3.getDescriptor();4.getVendorId();5.getProductId();
									, inputDevice.getName()
									, inputDevice.getId()
									, inputDevice.getDescriptor()
									, inputDevice.getVendorId()
									, inputDevice.getProductId());
							bdMap.put("inputdevice_id",deviceinfo);
							String deviceinfo2 = String.format("%d;%d", inputDevice.getSources()	//1.getSources();2.getKeyboardType();
									, inputDevice.getKeyboardType());
							bdMap.put("inputdevice_info",deviceinfo2);
							KeyCharacterMap keyCharacterMap = inputDevice.getKeyCharacterMap();
							if (keyCharacterMap == null)
								bdMap.put("key_character_info","NULL");
							else {						//1.getKeyboardType();2.getModifierBehavior();3.describeContents();
								String deviceinfo3 = String.format("%d;%d;%d", keyCharacterMap.getKeyboardType()
										, keyCharacterMap.getModifierBehavior()
										, keyCharacterMap.describeContents());
								bdMap.put("key_character_info",deviceinfo3);
							}
							InputDevice.MotionRange motionRangeTouchMajor = inputDevice.getMotionRange(MotionEvent.AXIS_TOUCH_MAJOR);
							InputDevice.MotionRange motionRangeTouchMinor = inputDevice.getMotionRange(MotionEvent.AXIS_TOUCH_MINOR);
							InputDevice.MotionRange motionRangeSize = inputDevice.getMotionRange(MotionEvent.AXIS_SIZE);
							InputDevice.MotionRange motionRangePressure = inputDevice.getMotionRange(MotionEvent.AXIS_PRESSURE);
							InputDevice.MotionRange motionRangeOrientation = inputDevice.getMotionRange(MotionEvent.AXIS_ORIENTATION);
							// -6 marks an axis the device does not report; with no pressure range,
							// for example, the two pressure slots of axis_info read "-6.00;-6.00".
							// The ten values are min/max pairs in the order major, minor, size,
							// pressure, orientation.
							float minTouchMajor = motionRangeTouchMajor == null? -6 : motionRangeTouchMajor.getMin();
							float maxTouchMajor = motionRangeTouchMajor == null? -6 : motionRangeTouchMajor.getMax();
							float minTouchMinor = motionRangeTouchMinor == null? -6 : motionRangeTouchMinor.getMin();
							float maxTouchMinor = motionRangeTouchMinor == null? -6 : motionRangeTouchMinor.getMax();
							float minSize = motionRangeSize == null? -6 : motionRangeSize.getMin();
							float maxSize = motionRangeSize == null? -6 : motionRangeSize.getMax();
							float minPressure = motionRangePressure == null? -6 : motionRangePressure.getMin();
							float maxPressure = motionRangePressure == null? -6 : motionRangePressure.getMax();
							float minOrientation = motionRangeOrientation == null? -6 : motionRangeOrientation.getMin();
							float maxOrientation = motionRangeOrientation != null? motionRangeOrientation.getMax(): -6;
							String axisInfo = String.format("%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f",
									minTouchMajor, maxTouchMajor, minTouchMinor, maxTouchMinor, minSize, maxSize, minPressure, maxPressure, minOrientation, maxOrientation);
							bdMap.put("axis_info",axisInfo);
						}
					} catch (Exception e){
						// Any failure while reading device details overwrites inputdevice_id with
						// "Error" but keeps the fields already put, and the event is still sent.
						bdMap.put("inputdevice_id","Error");
					}
					MultiProcessBoxTracker.onEvent("u_on_touch", bdMap);
					// Cleared after sending so the next gesture starts from empty lists and an
					// empty map.
					moveListX.clear();
					moveListY.clear();
					bdMap.clear();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onUnityPlayerUnloaded() {
		// Sends the task to the background instead of finishing, so the activity stays alive.
		moveTaskToBack(true);
	}

	@Override
	public void onUnityPlayerQuitted() {
	}

	public String updateUnityCommandLineArguments(String cmdLine) {
		return cmdLine;
	}

	@Override
	public void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls see the new extras instead of the launch intent.
		setIntent(intent);
		mUnityPlayer.newIntent(intent);
		// Counts notification taps per day. With a stored count 5 and stored day 40, a tap on day
		// 40 sends count 5 and stores 6; on day 41 the day differs, so day 41 is stored and count
		// 1 is sent, then 2 is stored. An unset stored day of -1 forces the reset on the first
		// tap.
		if ("start_home".equals(intent.getStringExtra("action"))) {
			//点击统计
			isNotificationClick = true;
			int notificationCount = MmkvStore.getInt("key_notification_count", 1);
			Calendar cal = Calendar.getInstance();
			int date = cal.get(Calendar.DAY_OF_YEAR);
			int lastUpdateDate = MmkvStore.getInt("key_last_update_date", -1);
			int dateInternal = date - lastUpdateDate;
			if (dateInternal != 0) {
				//隔天需要重置
				MmkvStore.putInt("key_last_update_date", date);
				notificationCount = 1;
			}
			HashMap<String, String> params = new HashMap<>();
			params.put("count", notificationCount + "");
			MultiProcessBoxTracker.onEvent("u_click_notification", params);
			MmkvStore.putInt("key_notification_count", ++notificationCount);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		// Reports the time since enterPage before C# is told of the pause.
		leavePage();
		runOnUiThread(new Runnable() {
			public void run() {
				UnityInteractHelper.JavaCallCSharp("onAppPause", "");
			}
		});
		if (YSDKUtils.isInit) {
			YSDKUtils.stopTimer();
		}
		if (sensorInstance != null) {
			// Undoes the registration made in initControll or in a later onResume.
			sensorInstance.unRegisterListener(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		enterPage();
		runOnUiThread(new Runnable() {
			public void run() {
				UnityInteractHelper.JavaCallCSharp("onAppResume", "");
			}
		});
		if (YSDKUtils.isInit) {
			YSDKUtils.startTimer();
		}
		// sensorInstance is only set when the config has tly_flag, so without it nothing is
		// registered here.
		if (sensorInstance != null && !isFirstInitSensor) {
			sensorInstance.registerListener();
		}
		if (isFirstInitSensor) {
			isFirstInitSensor = false;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		runOnUiThread(new Runnable() {
			public void run() {
				UnityInteractHelper.JavaCallCSharp("onAppRestart", "");
			}
		});
	}

	/**
	 * Starts the timer read by leavePage; e.g. a resume at 10000 ms and a pause at 25000 ms report
	 * a duration of "15000".
	 */
	private void enterPage() {
		startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<>();
		ReportUtils.onPageResume(pageId, params);
		ADTracker.enterPage(pageId);
	}

	private void leavePage() {
		long endTime = System.currentTimeMillis();
		long duration = endTime - startTime;
		HashMap<String, String> params = new HashMap<>();
		params.put("duration", String.valueOf(duration));
		ReportUtils.onPagePause(pageId, params);
		ADTracker.setLeaveDuration(pageId, duration);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// YSDK receives results only once YSDKUtils.init has run, which initControll does when
		// ysdk_flag is set.
		if (YSDKUtils.isInit) {
			YSDKApi.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Stored in static fields for other code; computed here because the window insets exist
		// only once the view is attached.
		hasNotchInScreen = hasNotchInScreen();
		statusBarHeight = getStatusBarHeight();
	}

	/**
	 * NEW_TASK lets a non-activity context start it; the "action" extra is what onNewIntent checks
	 * for "start_home".
	 */
	public static void startMainActivity(Context context, String action) {
		Intent intent = new Intent(context, UnityPlayerActivity.class);
		intent.putExtra("action", action);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 处理返回按钮
	 */
	public void onBack() {
		// Double press to leave: a first press at t=0 shows the toast and stores 0; a second at
		// t=1200 is within 1500 ms, so C# is told and the home screen is launched, sending the app
		// to the background. A second press at t=1600 only shows the toast again and restarts the
		// window.
		if (System.currentTimeMillis() - lastClickBackTime <= 1500) {
			runOnUiThread(new Runnable() {
				public void run() {
					UnityInteractHelper.JavaCallCSharp("onBackPressed", "");
				}
			});
			try {
				Intent intent = new Intent();
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setAction(Intent.ACTION_MAIN);
				startActivity(intent);
			} catch (Exception e) {
				// If the home screen cannot be launched, the activity finishes and the process
				// exits.
				finish();
				System.exit(0);
			}
		} else {
			// The toast reads "press again to exit".
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			lastClickBackTime = System.currentTimeMillis();
		}
	}

	public void showOpenOrInstallAppDialog() {
		MultiProcessBoxTracker.onEvent("install_app_dialog_gdt_show", null);
		// Button types other than 1 send the app to the home screen, with the same finish-and-exit
		// path on failure as onBack; type 1 leaves the app in place.
		int result = GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {
			@Override
			public void onButtonClick(final int button_type) {
				Map<String, String> params =  new HashMap<>();
				params.put("buttonType", String.valueOf(button_type));
				MultiProcessBoxTracker.onEvent("gdt_on_button_click", params);
				if(button_type != 1){
					try {
						Intent intent = new Intent();
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setAction(Intent.ACTION_MAIN);
						UnityPlayerActivity.this.startActivity(intent);
					} catch (Exception e) {
						UnityPlayerActivity.this.finish();
						System.exit(0);
					}
				}
			}
		});
		if (result == 0) {//其他规则拦截
			onBack();//走原来的返回逻辑
		}
	}

	/**
	 * 开启X5
	 */
	private void initX5shell() {
		LogOut.debug(TAG, "initX5shell--------------start");
		// Both callbacks only log; nothing waits for the X5 core before going on.
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onCoreInitFinished() {
				LogOut.debug(TAG, "X5 WebKit onCoreInitFinished");
			}

			/**
			 * x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
			 *
			 * @param b
			 */
			@Override
			public void onViewInitFinished(boolean b) {
				LogOut.debug(TAG, "X5 WebKit onViewInitFinished" + b);
			}
		};
		// Initialized with the application context, so the X5 setup does not hold on to this
		// activity.
		QbSdk.initX5Environment(getApplicationContext(), cb);
		LogOut.debug(TAG, "initX5shell--------------end");
	}


	/**
	 * Replays events cached under key_tracker_cache on a background thread: the value is a JSON
	 * array whose elements are JSON object strings with event_name and params. Elements that parse
	 * to null are skipped, a missing params becomes an empty map, and the cache is emptied
	 * afterwards even when it was already empty; if parsing throws, the thread ends before that
	 * put and the cache is kept.
	 */
	private void setTracker() {
		ThreadPriorityFactory.newThread("tracker_cache", new Runnable() {
			@Override
			public void run() {
				String cacheString = MmkvStore.getString("key_tracker_cache", "");
				if (!TextUtils.isEmpty(cacheString)) {
					JSONArray cacheArray = JSON.parseArray(cacheString);
					for (int i = 0; i < cacheArray.size(); i++) {
						JSONObject jo = JSON.parseObject(cacheArray.getString(i));
						if (jo != null) {
							String eventName = jo.getString("event_name");
							Map<String, String> param = JSON.parseObject(jo.getString("params"), Map.class);
							if (param == null) {
								param = new HashMap<>();
							}
							LogOut.debug(TAG, "saveString: " + eventName + "  " + param.toString());
							MultiProcessBoxTracker.onEvent(eventName, param);
						}
					}
				}
				MmkvStore.putString("key_tracker_cache", "");
			}
		}).start();
	}


	/**
	 * After the user dismissed a showAdImg2 ad, this requests a fresh one at the stored top;
	 * otherwise it only reveals the container with whatever it holds, and sets isRemoveImgAd so a
	 * callback still pending from an earlier request will not attach its view.
	 */
	public static void showAdImg() {
		if (isSelected) {
			showAdImg2(mTop);
		} else {
			isRemoveImgAd = true;
			if (express_container_img != null) {
				express_container_img.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Keeps the ad views and only removes the container from the layout.
	 */
	public static void hideAdImg() {
		isRemoveImgAd = true;
		if (express_container_img != null) {
			express_container_img.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the ad views and the white background but leaves visibility as it was.
	 */
	public static void removeAdImg() {
		isRemoveImgAd = true;
		if (express_container_img != null) {
			express_container_img.removeAllViews();
			express_container_img.setBackgroundResource(R.color.transparent);
		}
	}

	public static void showAdImg(int top, int right, int bottom, int left, int w, int h) {
		LogOut.debug(TAG, ">>>>>>> showAdImg ");
		isRemoveImgAd = false;
		express_container_img.setVisibility(View.VISIBLE);
		MultiProcessBoxTracker.onEvent("b_ad_feed_load", null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
		// setMargins takes left, top, right, bottom, so the arguments land in that order:
		// showAdImg(10, 20, 30, 40, w, h) gives left 10, top 20, right 30, bottom 40.
		layoutParams.setMargins(top, right, bottom, left);
		// By that mapping this tests the left and right margins; when both are 0 the container is
		// centered horizontally.
		if (top == 0 && bottom == 0) {
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		express_container_img.setLayoutParams(layoutParams);

		//sdk广告展示
		AdManager.getInstance().showNativeAd(w, h, new AdManager.OnImgAdListener() {
			@Override
			public void onAdShow(UnionFeedAd unionFeedAd) {
				LogOut.debug(TAG, ">>>>>>> unionFeedAd " + unionFeedAd);
				if (unionFeedAd != null) {
					// Old ad views are removed before the check, so the container empties even
					// when this ad is not attached.
					express_container_img.removeAllViews();
					// isRemoveImgAd is true when hide, remove or the no-argument show ran after
					// this request, so the ad arriving late is dropped.
					if (unionFeedAd.getView() != null && !isRemoveImgAd) {
						unionFeedAd.render();
						unionFeedAd.setDislikeCallback(new UnionFeedAd.DislikeCallback() {
							@Override
							public void onShow() {

							}

							@Override
							public void onSelected(int position, String value, boolean enforce) {
								//隐藏
								express_container_img.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onRefuse() {

							}
						});
						express_container_img.addView(unionFeedAd.getView());
						express_container_img.setBackgroundResource(R.color.white);
					}
					// Reported for every non-null ad, whether it was attached or not.
					MultiProcessBoxTracker.onEvent("b_ad_feed", null);
				}
			}

			@Override
			public void onError() {
				MultiProcessBoxTracker.onEvent("b_ad_feed_error", null);
				// removeAdImg also sets isRemoveImgAd, so nothing from this request can attach
				// afterwards.
				removeAdImg();
			}
		});
	}

	public static void showAdImg2(int top) {
		// Stored so showAdImg can re-request at the same top after a dismissal.
		mTop = top;
		LogOut.debug(TAG, ">>>>>>> showAdImg ");
		isRemoveImgAd = false;
		express_container_img.setVisibility(View.VISIBLE);
		MultiProcessBoxTracker.onEvent("b_ad_feed_load", null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Fixed 50 px side margins with a full-width container; only the top comes from the
		// caller.
		layoutParams.setMargins(50, top, 50, 0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.RIGHT_OF);
		express_container_img.setLayoutParams(layoutParams);
		//sdk广告展示

		AdManager.getInstance().showNativeAd(new AdManager.OnImgAdListener() {
			@Override
			public void onAdShow(UnionFeedAd unionFeedAd) {
				LogOut.debug(TAG, ">>>>>>> unionFeedAd " + unionFeedAd);
				if (unionFeedAd != null) {
					express_container_img.removeAllViews();
					if (unionFeedAd.getView() != null && !isRemoveImgAd) {
						unionFeedAd.render();
						unionFeedAd.setDislikeCallback(new UnionFeedAd.DislikeCallback() {
							@Override
							public void onShow() {

							}

							@Override
							public void onSelected(int position, String value, boolean enforce) {
								// Makes the next no-argument showAdImg call load a new ad instead
								// of revealing this empty container.
								isSelected = true;
								LogOut.debug(TAG, ">>>>>>> onSelected ");
								//隐藏
								express_container_img.setVisibility(View.INVISIBLE);
								//清空缓存
								removeAdImg();
							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onRefuse() {

							}
						});
						express_container_img.addView(unionFeedAd.getView());
						express_container_img.setBackgroundResource(R.color.white);
					}
					MultiProcessBoxTracker.onEvent("b_ad_feed", null);
				}
			}

			@Override
			public void onError() {
				MultiProcessBoxTracker.onEvent("b_ad_feed_error", null);
				removeAdImg();
			}
		});
	}

	//展示banner广告
	public static void showBannerAd(int top, int right, int bottom, int left, int w, int h) {
		System.out.println("cccyy >>>>>>showBannerAd >>> ");
		isRemoveBanner = false;
		MultiProcessBoxTracker.onEvent("b_ad_banner_load", null);
		// Starts from the container's current layout params, so width and height are kept and only
		// the margins change, in the same left, top, right, bottom order as the arguments' slots.
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(express_container_banner.getLayoutParams());
		marginParams.setMargins(top, right, bottom, left);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
		express_container_banner.setLayoutParams(layoutParams);
		//sdk广告展示
		try {
			AdManager.getInstance().showBannerViewAd(w, h, new AdManager.OnBannerAdListener() {
				@Override
				public void onAdShow(UnionBannerAd unionBannerAd) {
					System.out.println("cccyy >>>>>>showBannerAd unionBannerAd1 " + unionBannerAd);
					if (unionBannerAd != null) {
						express_container_banner.removeAllViews();
						if (unionBannerAd.getView() != null && !isRemoveBanner) {
							unionBannerAd.render();
							unionBannerAd.setDislikeCallback(new UnionBannerAd.DislikeCallback() {
								@Override
								public void onShow() {

								}

								@Override
								public void onSelected(int position, String value, boolean enforce) {
									//隐藏
									express_container_banner.removeAllViews();
									express_container_banner.setVisibility(View.GONE);
								}

								@Override
								public void onCancel() {

								}
							});
							express_container_banner.addView(unionBannerAd.getView());
							express_container_banner.setBackgroundResource(R.color.white);
							// The container becomes visible only once an ad view is attached; an
							// error leaves it unchanged.
							express_container_banner.setVisibility(View.VISIBLE);
						}
						MultiProcessBoxTracker.onEvent("b_ad_banner", null);
					}
				}

				@Override
				public void onError() {
					MultiProcessBoxTracker.onEvent("b_ad_banner_error", null);
				}
			});
		} catch (Exception e) {

		}

	}

	/**
	 * Reveals the banner with its current children and sets isRemoveBanner, so a banner still
	 * arriving from an earlier request is not attached.
	 */
	public static void showBannerAd() {
		isRemoveBanner = true;
		if (express_container_banner != null) {
			System.out.println("cccyy >>>>>>showBannerAd >>>express_container_banner getChildCount " + express_container_banner.getChildCount());
			express_container_banner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the banner views and background and hides it; hideBannerAd below only hides and keeps
	 * the views.
	 */
	public static void removeBannerAd() {
		isRemoveBanner = true;
		if (express_container_banner != null) {
			express_container_banner.removeAllViews();
			express_container_banner.setBackgroundResource(R.color.transparent);
			express_container_banner.setVisibility(View.GONE);
		}
	}

	public static void hideBannerAd() {
		isRemoveBanner = true;
		if (express_container_banner != null) {
			express_container_banner.setVisibility(View.GONE);
		}
	}


	private void initBugLy(boolean isMultiProcess) {
		// Skipped while is_first_enter is true, which is also the value when it was never stored.
		if (MmkvStore.getBool("is_first_enter", true)) return;
		LogOut.debug(TAG, "appboxapplication initBugLy--------------start");
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());

		// A failure reading the device ID is only logged; the crash reporter still starts without
		// it.
		try {
			String deviceId = AConfig.getDeviceID();
			LogOut.debug(TAG, "initBugLy:" + deviceId);
			strategy.setDeviceID(deviceId);
		} catch (Exception e) {
			LogOut.debug(TAG, "initBugLy exception");
		}
		try {
			strategy.setAppChannel(ChannelUtils.getChannel(getApplicationContext()));
		} catch (Exception e) {

		}
		strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
			@Override
			public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
				LinkedHashMap<String, String> map = new LinkedHashMap<>();
				if (ActivityManagerUtils.getInstance().getCurrentActivity() != null) {
					map.put("crash_activity", String.valueOf(ActivityManagerUtils.getInstance().getCurrentActivity().getComponentName()));
				}
				try {
					map.put("x5crashInfo", WebView.getCrashExtraMessage(LitePalApplication.getContext()));
				} catch (Exception e) {
				}

				return map; //map是app需要上报的自定义信息
			}
		});
		// Upload is enabled only in the main process, whose name is the package name.
		strategy.setUploadProcess(isMultiProcess);
		CrashReport.initCrashReport(getApplicationContext(), AppConfigManager.getInstance().getBuglyAppID(), false, strategy);
		LogOut.debug(TAG, "appboxapplication initBugLy--------------end");
	}

	private void initMQ() {
		// Uses the same is_first_enter gate as initBugLy.
		if (MmkvStore.getBool("is_first_enter", true)) return;
		MQConfig.init(LitePalApplication.getContext(), AppConfigManager.getInstance().getMQAppKey(), new OnInitCallback() {
			@Override
			public void onSuccess(String clientId) {
				LogOut.debug(TAG, "onSuccess clientId：" + clientId);
			}

			@Override
			public void onFailure(int code, String message) {
				LogOut.debug(TAG, "onFailure code：" + code + "：：：message：" + message);
			}
		});
	}

	/**
	 * Fallback posted by initSdk that loads the OAID directly. Its listener runs the same chain as
	 * initSdk's, except that it skips ReportUtils.init and posts the C# call before setting
	 * isOaidInit; initControll gets 3.
	 */
	private Runnable oaidRunnable = () -> OAIDUtils.instance().loadOAID(new OAIDUtils.LoadOAIDListener() {
		@Override
		public void onLoad() {
			if (isOaidInit) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityInteractHelper.JavaCallCSharp("onGetOAID", "");
				}
			});
			isOaidInit = true;
			// BaseApplication's listener, called first, may have set up the ads already.
			if (!isAdInit) {
				AdManager.getInstance().init();
			}
			System.out.println("AppActivity>>> initAd ");
			initX5shell();
			isAdInit = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LogOut.debug(TAG, PhonePermissionUtils.checkNotifySetting(LitePalApplication.getContext()) + "");
					if (!PhonePermissionUtils.checkNotifySetting(LitePalApplication.getContext())) {
						return;
					}
					APKUpdateUtils.instance().checkUpdate(UnityPlayerActivity.this, GlobalConfig.getInstance().getAppKey());
				}
			}, 10000);
			initBugLy(TextUtils.equals(BaseApplication.processName, getPackageName()));
			initMQ();
			setTracker();
			initControll(3);
		}
	});

	/**
	 * Returns at once once the ads are set up. Otherwise it starts Retrofit, asks for the OAID
	 * config, and posts oaidRunnable in case that request is slow; the isOaidInit checks let only
	 * the first listener to fire run the startup chain.
	 */
	public void initSdk() {
		LogOut.debug(TAG, "initSdk isAdInit：" + isAdInit + " isOaidInit：" + isOaidInit);
		if (isAdInit) {
			return;
		}
		RetrofitUtils.init(BaseApplication.sInstance);
		OAIDUtils.instance().requestQAIDConf(true, new OAIDUtils.LoadOAIDListener() {
			@Override
			public void onLoad() {
				if (isOaidInit) {
					return;
				}
				// Set before any other step so that a later call from oaidRunnable's listener
				// returns at its check.
				isOaidInit = true;
				ReportUtils.init();
				// Cancels the fallback if it has not run yet; if it already ran, its listener's
				// isOaidInit check stops it instead.
				handler.removeCallbacks(oaidRunnable);
				runOnUiThread(() -> UnityInteractHelper.JavaCallCSharp("onGetOAID", ""));
				if (!isAdInit) {
					AdManager.getInstance().init();
				}
				System.out.println("AppActivity>>> initAd ");
				initX5shell();
				isAdInit = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LogOut.debug(TAG, PhonePermissionUtils.checkNotifySetting(LitePalApplication.getContext()) + "");
						if (!PhonePermissionUtils.checkNotifySetting(LitePalApplication.getContext())) {
							return;
						}
						APKUpdateUtils.instance().checkUpdate(UnityPlayerActivity.this, GlobalConfig.getInstance().getAppKey());
					}
				}, 10000);
				initBugLy(TextUtils.equals(BaseApplication.processName, getPackageName()));
				initMQ();
				setTracker();
				initControll(2);
			}
		});
		// fallback: load the OAID directly if the config request has not answered in time
		handler.postDelayed(oaidRunnable, 1500);
	}

	private void initControll(int max_count) {
		LogOut.debug(TAG, "initControll start:" + max_count);
		// On error, the SM and TT safe SDKs start anyway; on success each SDK starts only when its
		// flag is set.
		ConfigHelper.getConfigEntity(UnityPlayerActivity.this, new ConfigHelper.ConfigCallback() {
			@Override
			public void onError(Exception e) {
				LogOut.debug(TAG, "initControll onError:" + e.getMessage());
				// The exception message may be null, and the event is still sent with it.
				HashMap params = new HashMap();
				params.put("error", e.getMessage());
				MultiProcessBoxTracker.onEvent("get_config_error", params);
				initSM();
				TTSafeSDKUtils.initSafeSDK(UnityPlayerActivity.this, GlobalConfig.getInstance().getAppKey());
			}

			@Override
			public void onSuccess(ConfigHelper.ConfigEntity configEntity) {
				LogOut.debug("initControll onSuccess");
				HashMap params = new HashMap();
				params.put("location_flag", configEntity.location_flag + "");
				params.put("sm_flag", configEntity.sm_flag + "");
				params.put("td_flag", configEntity.td_flag + "");
				MultiProcessBoxTracker.onEvent("get_config_success", params);
				LogOut.debug(TAG, "initControll onSuccess ysdk_flag:" + configEntity.ysdk_flag + " configEntity.hs_flag:" + configEntity.hs_flag + " configEntity.tly_flag:" + configEntity.tly_flag);
				if (configEntity.ysdk_flag) {
					YSDKUtils.init();
				}
				if (configEntity.sm_flag) {
					initSM();
				}
				if (configEntity.hs_flag) {
					TTSafeSDKUtils.initSafeSDK(UnityPlayerActivity.this, GlobalConfig.getInstance().getAppKey());
				}
				if (configEntity.tly_flag) {
					// Kept in the field so onPause and onResume can unregister and re-register the
					// listener.
					sensorInstance = SensorBdEventUtil.instance();
					sensorInstance.initSensor(UnityPlayerActivity.this);
					sensorInstance.registerListener();
				}
				if (configEntity.dir_flag) {
					// Math.random is in [0, 1), so the delay falls in 5000 to 15000 ms; a draw of
					// 0.3 gives 8000 ms. The report then runs on its own thread, and the task can
					// be dropped by onDestroy.
					int randomTime = (int) (Math.random() * 10000 + 5000);
					reportHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ThreadPriorityFactory.newThread("report", new Runnable() {
								@Override
								public void run() {
									MSGUtils.startMSGReport(UnityPlayerActivity.this);
								}
							}).start();
						}
					}, randomTime);
				}
			}
		});
	}

	private void initSM() {
		try {
			// Exceptions from the SDK are printed and not rethrown, so callers carry on either
			// way.
			isSMInit = true;
			LogOut.debug(TAG, "initSM onSuccess");
			Main.init(AppContextHolder.getContext(), AppConfigManager.getInstance().getSMKEY());
			Main.setConfig("pkglist", "1");
			Main.setConfig("cdlmt", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Inner class so it can call back into this activity; LocalBroadcastManager delivers to it on
	 * the main thread.
	 */
	public class WXReceicer extends BroadcastReceiver {
		private WXReceicer() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("wx_login".equals(intent.getAction())) {
				String code = intent.getStringExtra("code");
				// An empty or missing code is ignored and C# is not called.
				if (StringUtils.isNotEmpty(code)) {
					runOnUiThread(new Runnable() {
						public void run() {
							LogOut.debug(TAG, ">>>onReceive");
							System.out.println("WXTest >>>>onReceive  code received");
							UnityInteractHelper.JavaCallCSharp("onGetWechatCode", code);
						}
					});
				}
			} else if ("splash_ad_close".equals(intent.getAction())) {
				runOnUiThread(new Runnable() {
					public void run() {
						System.out.println("WXTest >>>>splash_ad_close  ");
						UnityInteractHelper.JavaCallCSharp("onSplashAdFinish", "");
					}
				});

			} else if ("logout".equals(intent.getAction())) {
				//退出
				UnityPlayerActivity.this.finish();
				System.exit(0);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The default handling runs first, then C# is told of the back press.
		super.onBackPressed();
		runOnUiThread(new Runnable() {
			public void run() {
				UnityInteractHelper.JavaCallCSharp("onBackPressed", "");
			}
		});
	}
}
