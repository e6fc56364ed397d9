/*
 * Sends text, image and web page messages to the WeChat SDK through one static IWXAPI.
 * Constructing WxUtils, directly or through getInstance, creates that api and registers the app id
 * from AppConfigManager. The static share methods call api without a null check, so they rely on
 * that construction having run. Each share builds a media object, wraps it in a WXMediaMessage,
 * may attach thumbnail bytes, and sends a SendMessageToWX.Req whose scene comes from the caller's
 * flag.
 */
package com.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.android.appconfig.AppConfigManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.litepal.LitePalApplication;

public class WxUtils {
    public static final int SHARE_TO_WX_PYQ = 0x10001;
    public static final int SHARE_TO_WX_FRIEND = 0x10002;
    /**
     * Shared by all instances; each construction with a non-null context replaces it.
     */
    public static IWXAPI api;

    public WxUtils(Context context) {
        if (context == null) {
            // A null context leaves api as it was, which may still be null.
            return;
        }
        api = WXAPIFactory.createWXAPI(context, AppConfigManager.getInstance().getWXID(), true);
        api.registerApp(AppConfigManager.getInstance().getWXID());
    }

    private static byte[] bitmapToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect; the bitmap is recycled only after
        // compress has read its pixels.
        bmp.compress(CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle, final int kb) {

        int i = 100;
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bmp.compress(CompressFormat.JPEG, 100, output);
        // Size is checked in whole kilobytes by integer division, so with kb 128 an output of
        // 131071 bytes (127 KB) ends the loop. Each pass that is still too large clears the stream
        // and re-encodes 5 points lower: 100, then 95, then 90, and so on.
        while (output.size() / 1024 >= kb) {
            output.reset();
            i -= 5;
            bmp.compress(CompressFormat.JPEG, i, output);
        }
        if (needRecycle) {
            bmp.recycle();
        }

        return output.toByteArray();
    }

    private static String buildTransaction(final String type) {
        // Appends the current milliseconds to the type, as in "img" followed by the digits; a null
        // type yields the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
    }

    /**
     * Returns a new object on every call, which also re-creates and re-registers the static api.
     */
    public static WxUtils getInstance(Context context) {
        return new WxUtils(context);
    }


    public static void shareImg(int flag, Context mContext, String imagePath) {
        // Each static share method stops here with a toast when the app is not installed, before
        // any message is built.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXImageObject object = new WXImageObject();
        object.imagePath = imagePath;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = object;

        Bitmap bmp = null;
        // imagePath is opened as a URL, so it needs a scheme that java.net.URL accepts.
        // MalformedURLException is an IOException, so a bad path only leaves bmp null, and the
        // image is then sent without a thumbnail.
        try (InputStream in = new URL(imagePath).openStream()) {
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bmp != null) {
            // The 120 by 150 copy becomes the thumbnail; the source is recycled at once, and the
            // copy is recycled inside bitmapToByteArray.
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(bmp, 120, 150, true);
            bmp.recycle();
            msg.thumbData = bitmapToByteArray(thumbBitmap, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // Here flag 0 selects the timeline scene, and any other value selects the session scene.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    public static void shareText(int flag, Context mContext, String text, String description) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXTextObject object = new WXTextObject();
        object.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = object;
        msg.description = description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // Unlike shareImg, flag 0 selects the session scene here, and other values select the
        // timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    public static void shareWeb(int flag, Context mContext, String webUrl, String title, String description, Bitmap bitmap) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the fixed string "webpage", not a timestamped one from
        // buildTransaction.
        req.transaction = "webpage";
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public IWXAPI getApi() {
        return api;
    }

    public void shareToWx(int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "";

        WXMediaMessage msg = new WXMediaMessage(webpageObject);

        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only SHARE_TO_WX_PYQ maps to the timeline; every other value, SHARE_TO_WX_FRIEND
        // included, goes to the session scene.
        req.scene = (scene == SHARE_TO_WX_PYQ) ?
                SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        boolean sendReqResult = api.sendReq(req);
        if (!sendReqResult) {
            // No Context is passed to this method, so the failure toast uses LitePal's application
            // context.
            Toast.makeText(LitePalApplication.getContext(), "调起微信失败，请检查是否安装了最新版微信", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public void shareToWx(int scene, String strMusicUrl, String strMusicTitle, String strMusicDes) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = strMusicUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = strMusicTitle;
        msg.description = strMusicDes;

        Bitmap thumb = BitmapFactory.decodeResource(LitePalApplication.getContext().getResources(),
                R.drawable.share_img_red_pack);

        // The resource image is JPEG-compressed until it is under 128 KB, then recycled.
        msg.thumbData = bmpToByteArray(thumb, true, 128);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = buildTransaction("webpage");
        req.scene = (scene == SHARE_TO_WX_PYQ) ?
                SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        boolean sendReqResult = api.sendReq(req);
        if (!sendReqResult) {
            Toast.makeText(LitePalApplication.getContext(), "调起微信失败，请检查是否安装了最新版微信", Toast.LENGTH_SHORT).show();
            return;
        }

    }
}
