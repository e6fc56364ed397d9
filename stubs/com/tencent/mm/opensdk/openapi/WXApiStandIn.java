/*
 * Stand-in for WeChat itself behind the OpenSDK's IWXAPI (no WeChat app here). WeChat counts as
 * installed; sendReq answers a login (SendAuth.Req) with success and a code made from the request's
 * state and a counter, and a share (SendMessageToWX.Req) with success. As WeChat does, the answer comes
 * back by starting the app's WXEntryActivity (the activity of the app's package whose name ends in
 * ".wxapi.WXEntryActivity") with FLAG_ACTIVITY_NEW_TASK, on the main thread after sendReq returns;
 * handleIntent reads it from that intent and hands it to the handler.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.concurrent.atomic.AtomicInteger;

class WXApiStandIn implements IWXAPI {
    private static final String TAG = "WXApiStandIn";
    private static final String EXTRA_TYPE = "wx_stand_in_type";
    private static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
    private static final String EXTRA_CODE = "wx_stand_in_code";
    private static final AtomicInteger sAuthCount = new AtomicInteger();

    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        String entry = findEntryActivity();
        if (entry == null) {
            Log.w(TAG, "no .wxapi.WXEntryActivity in " + context.getPackageName());
            return false;
        }
        final Intent answer = new Intent().setClassName(context.getPackageName(), entry);
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra(EXTRA_TYPE, req.getType());
        answer.putExtra(EXTRA_ERR_CODE, 0);
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            String code = Integer.toHexString((appId + "|" + auth.scope + "|" + auth.state).hashCode()) + sAuthCount.incrementAndGet();
            Log.i(TAG, "login " + auth.scope + " state " + auth.state + " -> code " + code);
            answer.putExtra(EXTRA_CODE, code);
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            Log.i(TAG, "share to scene " + share.scene + ": " + (share.message == null ? null
                    : share.message.title + " / " + share.message.description + " / " + share.message.mediaObject));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(answer);
            }
        });
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        BaseResp resp;
        if (intent.getIntExtra(EXTRA_TYPE, 0) == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            resp = auth;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        handler.onResp(resp);
        return true;
    }

    private String findEntryActivity() {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo activity : activities) {
                    if (activity.name.endsWith(".wxapi.WXEntryActivity")) {
                        return activity.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
        return null;
    }
}
