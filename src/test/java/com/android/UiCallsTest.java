/*
 * Each test starts the game through TestApp, calls static UnityInteractHelper methods, and checks
 * the result through Robolectric shadows. Those checks cover the started intent, the latest dialog
 * and its WebView URL, the latest toast, the vibrator, clipboard, notification and shortcut
 * managers, and the requests the shared GameServer received. TestApp.idle lets the main looper run
 * posted work before an assert, so a check made with no idle needs the call to act on the calling
 * thread. Dialog and toast checks read only the newest one, so the order of calls inside a test
 * matters.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;


import com.android.appconfig.AppConfigManager;
import com.android.utils.MusicPlayer;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** Customer service and web pages; toasts, dialogs, vibration, clipboard; notification, shortcut. */
@RunWith(RobolectricTestRunner.class)
public class UiCallsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    /**
     * Reads the URL last passed to loadUrl on the dialog's R.id.webview view; the cast fails if
     * that view is not a WebView.
     */
    private static String loadedUrl(Dialog dialog) {
        return shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void kefuOpensTheChatAndWebCallsShowTheirPages() throws Exception {
        TestApp.startGame();
        UnityInteractHelper.openKefu("t1", "客服", "订单卡片", "m9");
        // The chat intent must carry the group id from AppConfigManager and a client-info map
        // whose titleName and titleCard are the second and third arguments of openKefu; the cast
        // fails if another Serializable is stored there.
        Intent chat = LoginTest.started(MQConversationActivity.class);
        assertEquals(AppConfigManager.getInstance().getMQGroupId(), chat.getStringExtra(MQConversationActivity.EXTRA_GROUP_ID));
        Map<?, ?> client = (Map<?, ?>) chat.getSerializableExtra(MQConversationActivity.EXTRA_CLIENT_INFO);
        assertEquals("客服", client.get("titleName"));
        assertEquals("订单卡片", client.get("titleCard"));

        // The page sits on the test server, so its URL is known beforehand and compared as a plain
        // string with what the WebView was asked to load.
        String page = TestApp.server().url() + "/files/landing.html";
        UnityInteractHelper.openWebViewDialog("帮助中心", page, 2, "kefu");
        TestApp.idle(100);
        // getLatestDialog gives the dialog created last, so each of the three lookups must come
        // right after the call that opens it.
        Dialog web = ShadowDialog.getLatestDialog();
        assertNotNull(TestApp.find(web.getWindow().getDecorView(), "帮助中心"));
        assertEquals(page, loadedUrl(web));

        UnityInteractHelper.openPrivacyDialog("隐私政策");
        TestApp.idle(100);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(TestApp.find(privacy.getWindow().getDecorView(), "隐私政策"));
        assertEquals(AppConfigManager.getInstance().getUrlPrivacy(), loadedUrl(privacy));

        UnityInteractHelper.openDealDialog("用户协议");
        TestApp.idle(100);
        Dialog deal = ShadowDialog.getLatestDialog();
        assertNotNull(TestApp.find(deal.getWindow().getDecorView(), "用户协议"));
        assertEquals(AppConfigManager.getInstance().getUrlDeal(), loadedUrl(deal));
    }

    /**
     * The latest toast's custom view; a plain text toast has none, and find would then fail on
     * null.
     */
    private static View toastView() {
        return ShadowToast.getLatestToast().getView();
    }

    @Test
    public void toastsShowTheGivenTexts() {
        TestApp.startGame();
        UnityInteractHelper.showToast("欢迎回来");
        TestApp.idle(50);
        assertEquals("欢迎回来", ShadowToast.getTextOfLatestToast());
        UnityInteractHelper.showCenterToast("居中");
        TestApp.idle(50);
        assertEquals("居中", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        // The text is matched without the tags, so the markup must be rendered rather than shown
        // as characters.
        UnityInteractHelper.showCenterToastDialog("<b>提示</b>");
        TestApp.idle(50);
        assertNotNull(TestApp.find(toastView(), "提示"));
        UnityInteractHelper.showForceToast("+100");
        TestApp.idle(50);
        assertNotNull(TestApp.find(toastView(), "+100"));
        UnityInteractHelper.showForceDialog("每日奖励", "+200");
        TestApp.idle(50);
        assertNotNull(TestApp.find(toastView(), "每日奖励"));
        assertNotNull(TestApp.find(toastView(), "+200"));
        UnityInteractHelper.showForceToastNew("红包", "已到账", "明天再来");
        TestApp.idle(50);
        assertNotNull(TestApp.find(toastView(), "红包"));
        assertNotNull(TestApp.find(toastView(), "已到账"));
        assertNotNull(TestApp.find(toastView(), "明天再来"));
        UnityInteractHelper.showCustomToast("{\"width\":100,\"height\":40,\"alpha\":0.8,\"tips\":\"金币不足\",\"font\":1,\"rate\":8}");
        TestApp.idle(50);
        assertNotNull(TestApp.find(toastView(), "金币不足"));
        // For a configured width of 100 the laid-out width must be 150; the conversion is done by
        // the toast code, so a change there changes this number.
        assertEquals(150, toastView().findViewById(R.id.tv_reward_gold).getLayoutParams().width);
    }

    @Test
    public void vibrationMusicClipboardAndFinish() {
        UnityPlayerActivity game = TestApp.startGame();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's media player prepares only sources it has info for; this provider answers
        // for any source with a 500 ms duration and no preparation delay, and must be set before
        // playBgMusic.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        UnityInteractHelper.playBgMusic("bg_music.wav");
        TestApp.idle(50);
        assertTrue(MusicPlayer.instance2().mediaPlayer.isPlaying());

        // Checked with no idle, so vibration must start and stop on the calling thread; the shadow
        // reports the 300 ms asked for.
        UnityInteractHelper.setVibrator(300);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        UnityInteractHelper.cancelVibrator();
        assertTrue(!shadowOf(vibrator).isVibrating());

        // An empty clipboard must read as an empty string, not null.
        assertEquals("", UnityInteractHelper.getClipBoard());
        UnityInteractHelper.clipBoard("邀请码 AB12");
        TestApp.idle(50);
        assertEquals("邀请码 AB12", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("邀请码 AB12", UnityInteractHelper.getClipBoard());

        UnityInteractHelper.finishActivity();
        TestApp.idle(50);
        assertTrue(game.isFinishing());
    }

    @Test
    public void notificationShowsTheTextsAndItsTapBringsTheGameBack() throws Exception {
        UnityPlayerActivity game = TestApp.startGame();
        Application app = RuntimeEnvironment.getApplication();
        // The notification must be posted with id 1 and flagged ongoing; its RemoteViews are
        // applied into a throwaway FrameLayout so find can search real views, and the bold tags
        // must not appear in the text.
        UnityInteractHelper.showNotification("今日还有<b>3</b>次红包", "领取");
        TestApp.idle(50);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View view = shown.contentView.apply(app, new FrameLayout(app));
        assertNotNull(TestApp.find(view, "今日还有3次红包"));
        assertNotNull(TestApp.find(view, "领取"));

        // Read back with no idle: the update must replace the id 1 notification on the calling
        // thread.
        UnityInteractHelper.updateNotification("今日还有2次红包");
        view = shadowOf(manager).getNotification(1).contentView.apply(app, new FrameLayout(app));
        assertNotNull(TestApp.find(view, "今日还有2次红包"));

        // Clicking lay_home in the applied view must start UnityPlayerActivity; onNewIntent is
        // called by hand to hand that intent to the running game, which must then report
        // u_click_notification.
        view.findViewById(R.id.lay_home).performClick();
        Intent tap = LoginTest.started(UnityPlayerActivity.class);
        assertNotNull(tap);
        game.onNewIntent(tap);
        assertTrue(reported("u_click_notification"));
    }

    /** Waits for the report engine's batch (sent a few seconds after the event) to reach the server. */
    private static boolean reported(String event) throws Exception {
        // Polls up to 60 times with 100 ms of looper and real time in between, about 6 s, and
        // matches the event name as a substring of any received request body.
        GameServer server = TestApp.server();
        for (int i = 0; i < 60; i++) {
            for (GameServer.Request request : server.received()) {
                if (request.body.contains(event)) {
                    return true;
                }
            }
            TestApp.idle(100);
        }
        return false;
    }

    @Test
    public void shortcutAddedWhenTheExchangeConfigAllowsIt() throws Exception {
        TestApp.startGame();
        Context app = RuntimeEnvironment.getApplication();
        String config;
        // The asset config is read whole, its first "is_tf": "0" entry (any spacing after the
        // colon) becomes "2", and the result is stored under liquid_ad_config before the call.
        try (InputStream in = app.getAssets().open("ad_config.json")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        SharedPreferencesHelper.getInstance(app).putString("liquid_ad_config", config.replaceFirst("\"is_tf\":\\s*\"0\"", "\"is_tf\": \"2\""));
        // adConfig is set to null before the call and again in finally, even when the call throws,
        // so the edited config is not left held in the shared manager.
        AdTool.getAdTool().getAdxManager().adConfig = null;
        try {
            UnityInteractHelper.showShortcutInfo("{\"short_label\":\"领红包\",\"short_icon\":\"1\"}");
        } finally {
            AdTool.getAdTool().getAdxManager().adConfig = null;
        }
        // Exactly one dynamic shortcut must exist, with id ic_hb, the short_label from the JSON
        // and an intent aimed at UnityPlayerActivity.
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        assertEquals("ic_hb", shortcuts.get(0).getId());
        assertEquals("领红包", shortcuts.get(0).getShortLabel().toString());
        assertEquals(UnityPlayerActivity.class.getName(), shortcuts.get(0).getIntent().getComponent().getClassName());
    }
}
