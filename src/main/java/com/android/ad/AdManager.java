/*
 * Wraps an ad union SDK for one app: it keeps slot ids in static fields, which start from the
 * defaults in the static block, are replaced from AppConfigManager by init, and for the two answer
 * slots are replaced again by the SDK's config callback. Each load or show method builds a
 * UnionAdSlot for one request, hands it to AdUnionTool's ad manager, and passes the asynchronous
 * result to one of the small listener interfaces declared at the end. A reward video request gives
 * the SDK two listener objects that share one boolean array and carry the request's arguments.
 * Those listeners track events, show the ad on the current activity and turn music notification
 * clicks back on. The feed and banner preloads do nothing until UnityPlayerActivity.isAdInit is
 * set.
 */
package com.android.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.UnityInteractHelper;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.DimenUtil;
import com.android.utils.MSGUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.MusicNotification;
import com.android.utils.ThreadPriorityFactory;
import com.appbox.baseutils.GlobalConfig;
import com.g.is.AConfig;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionConfigBackListener;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.litepal.LitePalApplication;

import storage.BiddingUtils;

import app.util2.Logger;

public class AdManager {
    /**
     * Fraction of the screen height in dp that preLoadAd uses as the feed ad's express height,
     * e.g. an 800 dp screen gives 296 dp.
     */
    private static float DEFAULT_HEIGHT_SIZE_FACTOR = 0.37F;
    /**
     * adType value that makes showRewardVideoAd use adIdFullScreen, whatever isForce says.
     */
    private static int FULLSCREEN_TYPE;
    private static final String TAG = "unity_AdManager";
    /**
     * Slot ids start from the static block's defaults; init overwrites every one of them from
     * AppConfigManager, and the setters below can change some of them afterwards.
     */
    private static int adIdFullScreen;
    private static int adIdHotSplash;
    private static int adIdImg;
    private static int adIdInsert;
    private static int adIdSplash;
    private static int adIdVideo;
    private static AdManager instance;
    /**
     * Set to true only by the SDK config success callback in init; nothing in this class sets it
     * back to false, and a failed config leaves it false.
     */
    public static boolean isInitEnd;
    /**
     * Feed slot last built by preLoadAd. This class only stores it after handing it to the preload
     * call.
     */
    private UnionAdSlot adSlot;
    /**
     * Feed ads that came back with a view from showNativeAd(OnImgAdListener); this class only
     * appends to it, and init clears it.
     */
    private List<UnionFeedAd> cacheAdFeed = new ArrayList<>();
    /**
     * Feed express size in dp, computed by preLoadAd and used by showNativeAd(OnImgAdListener).
     * Both stay 0 until preLoadAd has run after ad init.
     */
    private int mSelfTotalHeight;
    private int mSelfTotalWidth;
    /**
     * Slot chosen by the latest showRewardVideoAd. The reward listeners read it when they report
     * events, so a newer request changes the slot id that an older request's later callbacks
     * report.
     */
    public int mSlotId;
    /**
     * Last banner whose view was non-null. A later load that returns no usable banner leaves it
     * unchanged.
     */
    private UnionBannerAd unionBannerAd;
    /**
     * Last feed ad whose view was non-null, shared by both showNativeAd overloads.
     */
    private UnionFeedAd unionFeedAd;
    /**
     * Defaults for the answer, forced-answer and banner slots; init and the SDK config callbacks
     * replace them.
     */
    private static int SLOT_ID_ANSWER = 662100;
    private static int SLOT_ID_ANSWER_VIDEO = 662102;
    private static int SLOT_ID_BANNER = 828100;
    public static int SLOT_ID_INSERT_VIDEO = 10006100;

    static {
        // The full-screen default matches the forced-answer slot's default until init loads the
        // configured values.
        FULLSCREEN_TYPE = 2107;
        adIdVideo = 812100;
        adIdFullScreen = 662102;
        adIdImg = 804000;
        adIdHotSplash = 823101;
        adIdSplash = 663100;
        adIdInsert = 826100;
    }

    public static int getAdIdImg() {
        return adIdImg;
    }

    public static int getAdIdInsert() {
        return adIdInsert;
    }

    public static int getAdIdSplash() {
        return adIdSplash;
    }

    public static int getAdIdVideo() {
        return adIdVideo;
    }

    public static int getAnswerSlotId() {
        return SLOT_ID_ANSWER;
    }

    public static int getAnswerVideoSlotId() {
        return SLOT_ID_ANSWER_VIDEO;
    }

    public static int getBannerId() {
        return SLOT_ID_BANNER;
    }

    /**
     * Asks the ADX manager for the slot's position and uses 3 when the lookup throws or the
     * position is above 10: 5 gives 5, 12 gives 3, and 0 or a negative value is returned as it is.
     */
    public static int getDrawFeedAdPosition(int slotId) {
        boolean found;
        int adSlotPosition;
        try {
            adSlotPosition = AdTool.getAdTool().getAdxManager().getSlotPosition(slotId);
            found = true;
        } catch (Exception unused) {
            found = false;
            adSlotPosition = 3;
        }
        return (!found || adSlotPosition > 10) ? 3 : adSlotPosition;
    }

    public static int getFullScreebSloteId() {
        return adIdFullScreen;
    }

    public static int getHotAdIdSplash() {
        return adIdHotSplash;
    }

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * The activity's content view; the splash ad renders into it.
     */
    private static ViewGroup getRootView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * bottomDp is the bottom space in dp that the ad leaves free. The express size is screen width
     * by total height minus bottomDp, e.g. 360 dp wide and 780 dp tall with a 100 dp bottom gives
     * 360 x 680.
     */
    public static void loadSplashAd(int slotId, int bottomDp, ViewGroup viewGroup, final OnSplashAdListener onSplashAdListener) {
        // Both sizes are measured in dp on the activity that is current at call time.
        int totalHeightDp = DimenUtil.getTotalHeightDp(ActivityManagerUtils.getInstance().getCurrentActivity());
        int screenWidthDp = (int) DimenUtil.getScreenWidthDp(ActivityManagerUtils.getInstance().getCurrentActivity());
        UnionAdSlot build = new UnionAdSlot.Builder().setSlotId(slotId).setExpressViewSize(screenWidthDp, totalHeightDp - bottomDp).build();
        // The timeout is the requested slot's own, as in preloadSplashWf.
        long slotTimeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(slotId);
        // Start time of the request; the show event reports the milliseconds from here until the
        // ad was shown as show_cost_time.
        final long currentTimeMillis = System.currentTimeMillis();
        Logger.logDebugTagged("unity_AdManager", "加载开屏广告 loadSplashAd totalHeightDp=" + totalHeightDp + " bottom=" + bottomDp);
        AdUnionTool.getAdTool().getAdManager().loadSplashAd(build, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int i3, String str) {
                Logger.logDebugTagged(AdManager.TAG, i3 + ":" + str);
                // The listener may be null; every callback checks for that before forwarding.
                if (onSplashAdListener != null) {
                    onSplashAdListener.onError();
                }
            }

            @Override
            public void onLoad(UnionSplashAd unionSplashAd) {
                unionSplashAd.setInteractionListener(new UnionSplashAd.InteractionListener() {
                    @Override
                    public void onAdClick(View view) {
                        Logger.logDebugTagged(AdManager.TAG, "开屏广告点击");
                        System.out.println("AdLiquid 开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view) {
                        Logger.logDebugTagged(AdManager.TAG, "开屏广告展示");
                        System.out.println("AdLiquid loadSplashAd 开屏广告展示");
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdShow();
                        }
                        System.out.println("AdLiquid 开屏广告展示");
                        HashMap hashMap = new HashMap();
                        hashMap.put("show_cost_time", (System.currentTimeMillis() - currentTimeMillis) + "");
                        MultiProcessBoxTracker.onEvent("b_show_splash", hashMap);
                    }

                    @Override
                    public void onAdSkip() {
                        Logger.logDebugTagged(AdManager.TAG, "开屏广告跳过");
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger.logDebugTagged(AdManager.TAG, "开屏广告倒计时结束");
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdTimeOver();
                        }
                    }
                });
                // A true result means the ad rendered into the content view and the interaction
                // callbacks take over. On false the caller gets onAdFinish so it can carry on
                // without the ad.
                if (unionSplashAd.render(AdManager.getRootView(ActivityManagerUtils.getInstance().getCurrentActivity()))) {
                    return;
                }
                if (onSplashAdListener != null) {
                    onSplashAdListener.onAdFinish();
                }
            }

            @Override
            public void onTimeout() {
                Logger.logDebugTagged(AdManager.TAG, "splash ad request timeout");
                if (onSplashAdListener != null) {
                    onSplashAdListener.onAdTimeOver();
                }
            }

            @Override
            public boolean isSupportZoomOut() {
                return false;
            }

            @Override
            public void onZoomOut() {
            }
        }, slotTimeout);
    }

    /**
     * Returns {width, height} in dp, both truncated to whole numbers, e.g. 1080 x 2340 pixels at
     * density 3 gives {360, 780}.
     */
    public int[] getScreenHeightDp(Context context) {
        int[] sizeDp = new int[2];
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        sizeDp[0] = (int) (widthPixels / density);
        sizeDp[1] = (int) (heightPixels / density);
        return sizeDp;
    }

    /**
     * The slot ids are loaded from config and the feed cache is cleared before the SDK starts, so
     * any request made after this uses the configured ids. The SDK callbacks may later replace
     * only the two answer slots. UnityInteractHelper.isInit is set before the SDK reports its
     * result.
     */
    public void init() {
        SLOT_ID_BANNER = AppConfigManager.getInstance().getBannerSlotId();
        SLOT_ID_ANSWER = AppConfigManager.getInstance().getAnswerSlotId();
        SLOT_ID_ANSWER_VIDEO = AppConfigManager.getInstance().getForceAnswerSlotId();
        adIdImg = AppConfigManager.getInstance().getImgSlotId();
        adIdVideo = AppConfigManager.getInstance().getRewardSlotId();
        adIdSplash = AppConfigManager.getInstance().getSplashSlotId();
        adIdFullScreen = AppConfigManager.getInstance().getFullScreenSlotId();
        adIdInsert = AppConfigManager.getInstance().getInsertSlotId();
        adIdHotSplash = AppConfigManager.getInstance().getHotSplashSlotId();
        this.cacheAdFeed.clear();
        UnityInteractHelper.isInit = true;
        // The custom controller hands device identifiers to the SDK whenever the SDK asks for
        // them, instead of passing them in once at build time.
        AdUnionTool.initialize(new AdUnionTool.Builder().setDebug(false).setContext(LitePalApplication.getContext()).setOaid(GlobalConfig.getInstance().getOaid()).setChannel(GlobalConfig.getInstance().getChannel()).setDeviceId(AConfig.getDeviceID()).setBaseUrl(AppConfigManager.getInstance().getBaseUrl()).setUnionCustomController(new UnionCustomController() {
            @Override
            public String getDevAndroidId() {
                return AConfig.getANDROIDID();
            }

            @Override
            public String getDevMacAddress() {
                return AConfig.getMAC();
            }

            @Override
            public String getDevSmid() {
                // The sm_id comes from the cached state that BiddingUtils stores.
                return BiddingUtils.getCacheState(LitePalApplication.getContext()).getString("sm_id");
            }
        }).build(), new UnionConfigBackListener() {
            @Override
            public void onFailed() {
                String string = BiddingUtils.getCacheState(LitePalApplication.getContext()).getString("liquid_ad_config");
                try {
                    JSONObject as = new JSONObject(string).optJSONObject("data").optJSONObject("as");
                    // optLong's default is the current id, so a missing sid_n or sid_f keeps that
                    // slot unchanged.
                    long answerSlotId = as.optLong("sid_n", AdManager.SLOT_ID_ANSWER);
                    long forceAnswerSlotId = as.optLong("sid_f", AdManager.SLOT_ID_ANSWER_VIDEO);
                    AdManager.SLOT_ID_ANSWER = (int) answerSlotId;
                    AdManager.SLOT_ID_ANSWER_VIDEO = (int) forceAnswerSlotId;
                    Logger.logDebugTagged(AdManager.TAG, "sid_n:" + answerSlotId + " sid_f:" + forceAnswerSlotId);
                    HashMap hashMap = new HashMap();
                    hashMap.put("sid_n", String.valueOf(answerSlotId));
                    hashMap.put("sid_f", String.valueOf(forceAnswerSlotId));
                    MultiProcessBoxTracker.onEvent("u_get_slot_id_error", hashMap);
                } catch (Exception unused) {
                }
            }

            @Override
            public void onSuccess(long answerSlotId, long forceAnswerSlotId) {
                AdManager.isInitEnd = true;
                if (answerSlotId == 0) {
                    answerSlotId = AdManager.SLOT_ID_ANSWER;
                }
                if (forceAnswerSlotId == 0) {
                    forceAnswerSlotId = AdManager.SLOT_ID_ANSWER_VIDEO;
                }
                AdManager.SLOT_ID_ANSWER = (int) answerSlotId;
                AdManager.SLOT_ID_ANSWER_VIDEO = (int) forceAnswerSlotId;
                Logger.logDebugTagged(AdManager.TAG, "sid_n:" + answerSlotId + " sid_f:" + forceAnswerSlotId);
                HashMap hashMap = new HashMap();
                hashMap.put("sid_n", String.valueOf(answerSlotId));
                hashMap.put("sid_f", String.valueOf(forceAnswerSlotId));
                MultiProcessBoxTracker.onEvent("u_get_slot_id_right", hashMap);
            }
        });
    }

    /**
     * Loads an interstitial for the slot and renders the first result. Load errors and render
     * failures never reach the listener.
     */
    public void openInteractionAd(final long slotId, final OnInteractionAdListener onInteractionAdListener) {
        // A 300 x 450 dp express view with orientation 1; only the first ad in the loaded list is
        // used.
        UnionAdSlot build = new UnionAdSlot.Builder().setSlotId(slotId).setExpressViewSize(300.0f, 450.0f).setOrientation(1).build();
        AdUnionTool.getAdTool().getAdManager().loadInteractionExpressAdAsync(build, new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int i, String str) {
            }

            @Override
            public void onLoad(List<UnionInteractionAd> list) {
                // A null or empty list ends the request without any listener call.
                if (list == null || list.size() == 0) {
                    return;
                }
                UnionInteractionAd unionInteractionAd = list.get(0);
                if (unionInteractionAd != null) {
                    Logger.logDebugTagged(AdManager.TAG, "激励视频广告请求成功,在合适的地方调用showRewardVideoAd方法");
                    unionInteractionAd.setInteractionListener(new UnionInteractionAd.InteractionListener() {
                        @Override
                        public void onAdClick(View view) {
                            MultiProcessBoxTracker.onEvent("b_show_insert_ad_click", null);
                            Logger.logDebugTagged(AdManager.TAG, "onAdClick");
                            if (onInteractionAdListener != null) {
                                onInteractionAdListener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            MultiProcessBoxTracker.onEvent("b_show_insert_ad_close", null);
                            Logger.logDebugTagged(AdManager.TAG, "onAdClose");
                            if (onInteractionAdListener != null) {
                                onInteractionAdListener.onAdClose();
                            }
                        }

                        @Override
                        public void onAdShow(View view) {
                            MultiProcessBoxTracker.onEvent("b_show_insert_ad", null);
                            Logger.logDebugTagged(AdManager.TAG, "onAdShow");
                            if (onInteractionAdListener != null) {
                                onInteractionAdListener.onAdShow();
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String str, int i) {
                            Logger.logDebugTagged(AdManager.TAG, "onRenderFail");
                        }

                        @Override
                        public void onRenderSuccess(View view, float f, float f2) {
                            MultiProcessBoxTracker.onEvent("b_show_insert_ad_onrendersuccess", null);
                            Logger.logDebugTagged(AdManager.TAG, "onRenderSuccess");
                        }
                    });
                    // The interaction listener is set before render so that the show and click
                    // callbacks from rendering reach it.
                    unionInteractionAd.render();
                }
            }
        });
    }

    /**
     * Skipped until ad init. The express size is the screen width less 25 dp by 0.37 of the screen
     * height, e.g. a 360 x 780 dp screen gives 335 x 288 dp, since 780 * 0.37 = 288.6 is
     * truncated. The result is stored for showNativeAd(OnImgAdListener).
     */
    public void preLoadAd() {
        if (!UnityPlayerActivity.isAdInit) {
            return;
        }
        this.mSelfTotalWidth = getScreenHeightDp(LitePalApplication.getContext())[0] - 25;
        int screenHeightDp = getScreenHeightDp(LitePalApplication.getContext())[1];
        this.mSelfTotalHeight = screenHeightDp;
        this.mSelfTotalHeight = (int) (screenHeightDp * DEFAULT_HEIGHT_SIZE_FACTOR);
        // Asks for three feed ads with template 100 and leaves them in the SDK's preload cache;
        // nothing is returned here.
        UnionAdSlot build = new UnionAdSlot.Builder().setSlotId(getAdIdImg()).setAdCount(3).setExpressViewSize(this.mSelfTotalWidth, this.mSelfTotalHeight).setTemplate(100).build();
        this.adSlot = build;
        AdUnionTool.getAdTool().getAdManager().preloadFeedWf(this.adSlot);
    }

    /**
     * Skipped until ad init, like preLoadAd. The size is the express size in dp.
     */
    public void preLoadBannerAd(int width, int height) {
        if (!UnityPlayerActivity.isAdInit) {
            return;
        }
        UnionAdSlot build = new UnionAdSlot.Builder().setSlotId(getBannerId()).setAdCount(1).setExpressViewSize(width, height).setTemplate(100).build();
        AdUnionTool.getAdTool().getAdManager().preloadBannerWf(build);
    }

    public void preVideoAd() {
        new UnionAdSlot.Builder().setSlotId(getAdIdVideo()).setAdCount(4).build();
    }

    /**
     * Warms the hot-splash slot with that slot's own timeout. Unlike the feed and banner preloads,
     * this does not check isAdInit.
     */
    public void preloadSplashWf() {
        UnionAdSlot build = new UnionAdSlot.Builder().setSlotId(adIdHotSplash).build();
        long slotTimeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(adIdHotSplash);
        AdUnionTool.getAdTool().getAdManager().preloadSplashAdWf(build, slotTimeout);
    }

    public void preloadWfUnionInteractionAd() {
        // Preloads one interstitial at a 300 x 234 dp express size into the SDK cache.
        UnionAdSlot build = new UnionAdSlot.Builder().setSlotId(adIdInsert).setExpressViewSize(300, 234).setAdCount(1).build();
        AdUnionTool.getAdTool().getAdManager().preloadInteractionAdWf(build);
    }

    // Starts the message report on a background thread for roughly three in ten calls.
    final void reportInfo() {
        if (((int) (Math.random() * 10.0d)) <= 2) {
            ThreadPriorityFactory.newThread("report", new Runnable() {
                @Override
                public void run() {
                    Activity currentActivity = ActivityManagerUtils.getInstance().getCurrentActivity();
                    if (currentActivity != null) {
                        MSGUtils.startMSGReport(currentActivity);
                    }
                }
            }).start();
        }
    }

    /**
     * Each setter stores the id and returns the same value it was given.
     */
    public static int setAdIdImg(int adIdImg) {
        AdManager.adIdImg = adIdImg;
        return adIdImg;
    }

    public static int setAdIdInsert(int adIdInsert) {
        AdManager.adIdInsert = adIdInsert;
        return adIdInsert;
    }

    public static int setBannerId(int slotId) {
        SLOT_ID_BANNER = slotId;
        return slotId;
    }

    /**
     * The size is the express size in dp.
     */
    public void showBannerViewAd(final int width, int height, final OnBannerAdListener onBannerAdListener) {
        // Fetches one banner with template 100 and hands the result to the listener.
        UnionAdSlot build = new UnionAdSlot.Builder().setSlotId(getBannerId()).setAdCount(1).setExpressViewSize(width, height).setTemplate(100).build();
        AdUnionTool.getAdTool().getAdManager().fetchBannerAd(build, new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int i3, String str) {
                Logger.logDebugTagged(AdManager.TAG, "BannerView：i " + i3 + " s " + str);
                if (onBannerAdListener != null) {
                    onBannerAdListener.onError();
                }
            }

            @Override
            public void onLoad(List<UnionBannerAd> list) {
                // A null list throws at the log line, and the catch drops the exception, so the
                // listener hears nothing; the same happens if the listener itself throws.
                try {
                    Logger.logDebugTagged(AdManager.TAG, "BannerView：onLoad list " + list + " list.size()  " + list.size());
                    // If the first banner has no view, the previous banner is kept, and the
                    // listener receives that older banner or null.
                    if (list.size() > 0 && list.get(0).getView() != null) {
                        AdManager.this.unionBannerAd = list.get(0);
                    }
                    if (onBannerAdListener != null) {
                        onBannerAdListener.onAdShow(AdManager.this.unionBannerAd);
                    }
                } catch (Exception unused) {
                }
            }
        });
    }

    public void showNativeAd(final int width, int height, final OnImgAdListener onImgAdListener) {
        Logger.logDebugTagged(TAG, "showNativeAd");
        // Requests one feed ad with template 100 and a 300 dp express width.
        UnionAdSlot build = new UnionAdSlot.Builder().setSlotId(getAdIdImg()).setAdCount(1).setExpressViewSize(300, 0.0f).setTemplate(100).build();
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(build, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int i3, String str) {
                if (onImgAdListener != null) {
                    onImgAdListener.onError();
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                // A null or empty list ends the request without calling the listener, unlike
                // onError.
                if (list == null || list.size() <= 0) {
                    return;
                }
                Logger.logDebugTagged(AdManager.TAG, "图文广告异步加载成功：list.size() " + list.size());
                // The listener gets the newest feed ad with a view, or an earlier one or null when
                // this result has no view.
                if (list.get(0).getView() != null) {
                    AdManager.this.unionFeedAd = list.get(0);
                }
                if (onImgAdListener != null) {
                    onImgAdListener.onAdShow(AdManager.this.unionFeedAd);
                }
            }
        });
    }

    /**
     * isForce selects the forced-answer slot, and adType equal to FULLSCREEN_TYPE overrides both
     * choices. adWatchAgain is the watch-again count sent with the request. Music notification
     * clicks are turned off here and turned back on when the ad closes or fails.
     */
    public void showRewardVideoAd(OnRewardAdListener onRewardAdListener, String payload, boolean isForce, int adType, int adWatchAgain) {
        // One-element array shared by both video listeners: the reward-verify callback writes it
        // and the close callback passes it to onClose. A new array for each request keeps requests
        // apart.
        final boolean[] rewarded = {false};
        this.mSlotId = SLOT_ID_ANSWER;
        // Notification clicks stay off from here until a close, error or no-ad callback turns them
        // back on.
        MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), false);
        // The slot is chosen in order, e.g. isForce true with adType 0 gives SLOT_ID_ANSWER_VIDEO,
        // and isForce false with adType 2107 gives adIdFullScreen.
        if (isForce) {
            this.mSlotId = SLOT_ID_ANSWER_VIDEO;
        } else {
            this.mSlotId = SLOT_ID_ANSWER;
        }
        if (adType == FULLSCREEN_TYPE) {
            this.mSlotId = adIdFullScreen;
        }
        // The request event records the chosen slot, the force flag, the payload and the
        // watch-again count.
        HashMap hashMap = new HashMap();
        hashMap.put("slot_id", this.mSlotId + "");
        hashMap.put("is_force", isForce + "");
        hashMap.put("payload", payload);
        hashMap.put("ad_watch_again", adWatchAgain + "");
        MultiProcessBoxTracker.onEvent("b_show_reward_ad", hashMap);
        // The slot is built with slot type 1 and carries the force flag and the watch-again count.
        UnionAdSlot build = new UnionAdSlot.Builder().setSlotId(this.mSlotId).setIsForce(isForce).setAdWatchAgain(adWatchAgain).setSlotType(1).build();
        // The SDK gets one listener for reward videos and one for full-screen videos. Both hold
        // this manager, the caller's listener, the shared rewarded array and the arguments that
        // watch-again reuses.
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(build, new RewardVideoListener(this, onRewardAdListener, rewarded, payload, isForce, adType), new RewardFullScreenListener(this, onRewardAdListener, rewarded, payload, isForce, adType));
    }

    public String smbKey() {
        return "";
    }

    /**
     * Returns at once, before the new load completes: it returns the first cached feed ad whose
     * view is non-null, otherwise the last stored feed ad, which may be null. The new result
     * reaches the cache and the listener later.
     */
    public UnionFeedAd showNativeAd(final OnImgAdListener onImgAdListener) {
        UnionAdSlot build = new UnionAdSlot.Builder().setSlotId(getAdIdImg()).setAdCount(1).setExpressViewSize(this.mSelfTotalWidth, this.mSelfTotalHeight).setTemplate(100).build();
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(build, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int i, String str) {
                if (onImgAdListener != null) {
                    onImgAdListener.onError();
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                if (list == null || list.size() <= 0) {
                    return;
                }
                Logger.logDebugTagged(AdManager.TAG, "图文广告异步加载成功：list.size() " + list.size());
                if (list.get(0).getView() != null) {
                    // Only ads with a view are cached, so a cached ad can be returned the next
                    // time this method runs.
                    AdManager.this.cacheAdFeed.add(list.get(0));
                    AdManager.this.unionFeedAd = list.get(0);
                }
                if (onImgAdListener != null) {
                    onImgAdListener.onAdShow(AdManager.this.unionFeedAd);
                }
                Log.e("AdLiquid", "图文广告异步加载成功：cacheAdFeed.size() " + AdManager.this.cacheAdFeed.size());
            }
        });
        // The cache is checked again because a view that was present when the ad was cached may be
        // null by now.
        if (this.cacheAdFeed.size() > 0) {
            for (int i = 0; i < this.cacheAdFeed.size(); i++) {
                Logger.logDebugTagged(TAG, "图文广告异步加载成功：cacheAdFeed.get(i).getView() " + this.cacheAdFeed.get(i).getView());
                if (this.cacheAdFeed.get(i).getView() != null) {
                    return this.cacheAdFeed.get(i);
                }
            }
        }
        return this.unionFeedAd;
    }

    public interface OnBannerAdListener {
        void onAdShow(UnionBannerAd unionBannerAd);

        void onError();
    }

    public interface OnImgAdListener {
        void onAdShow(UnionFeedAd unionFeedAd);

        void onError();
    }

    public interface OnInteractionAdListener {
        void onAdClick();

        void onAdClose();

        void onAdShow();
    }

    /**
     * onClose carries the reward-verify result the SDK reported for this request; it is false if
     * no verify arrived before the close.
     */
    public interface OnRewardAdListener {
        void onAdShow();

        void onClose(boolean rewarded);

        void onError();

        void onFullScreenLoad(UnionFullScreenVideoAd unionFullScreenVideoAd);

        void onLoad(UnionRewardVideoAd unionRewardVideoAd);

        void onReward();
    }

    /**
     * onAdFinish means a loaded splash could not be rendered, while onAdTimeOver covers both a
     * request timeout and the end of the countdown.
     */
    public interface OnSplashAdListener {
        void onAdFinish();

        void onAdShow();

        void onAdSkip();

        void onAdTimeOver();

        void onError();
    }
}
