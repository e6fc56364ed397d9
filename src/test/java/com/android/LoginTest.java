/*
 * Exercises the login and share calls C# makes. The answers to wxLogin and wxShare come back
 * through WXEntryActivity, while ysdkLogin is steered through ysdk.* system properties. Results
 * are checked from outside: the intents Robolectric records as started, the toasts and dialogs
 * shown, and the messages TestApp heard for C#.
 */
package com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.utils.WxUtils;
import com.selrodor.xyzc.wxapi.WXEntryActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat login and share, and YSDK guest login and play-time rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    @After
    public void clear() {
        // The ysdk.* properties are JVM-wide and change what the login does, so clearing them
        // keeps one test's failure flag or notice from reaching the next.
        System.clearProperty("ysdk.login.flag");
        System.clearProperty("ysdk.anti.type");
        System.clearProperty("ysdk.anti.title");
        System.clearProperty("ysdk.anti.content");
    }

    /** The next activity started with the given class; the others are skipped. */
    static Intent started(Class<?> activity) {
        Intent intent;
        // Consumes recorded intents in order and drops those for other classes, so a skipped
        // intent cannot be found by a later call. Returns null once the queue runs out.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void wxLoginSendsWechatsCodeToCSharp() {
        TestApp.startGame();
        TestApp.messages.clear();
        UnityInteractHelper.wxLogin();
        TestApp.idle(100);
        Intent answer = started(WXEntryActivity.class);
        assertNotNull(answer);
        // Building the activity with the recorded intent delivers the answer, and the code it
        // carries then reaches C# as onGetWechatCode.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        TestApp.idle(100);
        assertTrue(TestApp.heard("onGetWechatCode").contains(answer.getStringExtra("wx_stand_in_code")));
    }

    @Test
    public void wxShareHandsTheTextToWechatAndItsAnswerShowsAToast() {
        UnityPlayerActivity game = TestApp.startGame();
        UnityInteractHelper.wxShare("{\"text\":\"来玩\"}");
        TestApp.idle(100);
        // The package the share targets is not installed yet, so the call only shows the failure
        // toast.
        assertEquals("调起微信失败，请检查是否安装了最新版微信", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Once that package is installed, the same call starts ShareImgUI in it. The whole JSON
        // argument is passed unchanged as EXTRA_TEXT, not just its text field.
        shadowOf(game.getPackageManager()).installPackage(wechat);
        UnityInteractHelper.wxShare("{\"text\":\"来玩\"}");
        TestApp.idle(100);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals("{\"text\":\"来玩\"}", share.getStringExtra(Intent.EXTRA_TEXT));

        new WxUtils(game);
        WxUtils.shareText(0, game, "来玩", "");
        TestApp.idle(100);
        // The share's answer arrives through WXEntryActivity, and running that activity shows the
        // success toast.
        Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ysdkLoginTellsCSharpAndShowsThePlayTimeNotice() {
        // These properties are set before the game starts. With type 1, the login shows a notice
        // dialog with this title and text.
        System.setProperty("ysdk.anti.type", "1");
        System.setProperty("ysdk.anti.title", "健康游戏提示");
        System.setProperty("ysdk.anti.content", "今日游戏时间还剩10分钟");
        UnityPlayerActivity game = TestApp.startGame();
        TestApp.idle(500);
        TestApp.messages.clear();
        UnityInteractHelper.ysdkLogin();
        TestApp.idle(100);
        assertEquals(1, TestApp.heard("onYSDKLoginSuccess").size());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertNotNull(TestApp.find(notice.getWindow().getDecorView(), "健康游戏提示"));
        assertNotNull(TestApp.find(notice.getWindow().getDecorView(), "今日游戏时间还剩10分钟"));
        // Tapping the confirm button dismisses the notice and leaves the game running rather than
        // finishing it.
        assertTrue(TestApp.click(notice.getWindow().getDecorView(), "确定"));
        assertFalse(notice.isShowing());
        assertFalse(game.isFinishing());
        // a later notice shows again once the first one was closed
        UnityInteractHelper.ysdkLogin();
        TestApp.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() != notice && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Three failed logins end the automatic retries; the player's next login goes out again. */
    @Test
    public void ysdkLoginWorksAgainAfterTheRetriesRunOut() {
        TestApp.startGame();
        TestApp.idle(500);
        // The first login runs with the flag at 3000 and, per the test's comment, uses up its
        // automatic retries. The flag is then set to 0, and a fresh player login must still reach
        // C# exactly once.
        System.setProperty("ysdk.login.flag", "3000");
        UnityInteractHelper.ysdkLogin();
        TestApp.idle(100);
        System.setProperty("ysdk.login.flag", "0");
        TestApp.messages.clear();
        UnityInteractHelper.ysdkLogin();
        TestApp.idle(100);
        assertEquals(1, TestApp.heard("onYSDKLoginSuccess").size());
    }
}
