package com.selrodor.xyzc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.utils.Constants;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.WxUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.R;

import java.util.HashMap;

import app.util2.Logger;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebugTagged("WXTest",">>>> WXEntryActivity = ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wx = new WxUtils(this);
        IWXAPI api = wx.getApi();
        // The SDK parses the launching intent and calls back onReq or onResp.
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                Logger.logDebugTagged("WXTest","baseResp code = " + baseResp.errCode);
                Logger.logDebugTagged("WXTest","baseResp errStr = " + baseResp.errStr);
                Logger.logDebugTagged("WXTest","baseResp type = " + baseResp.getType());
                HashMap<String,String> params = new HashMap<>();
                params.put("errCode",baseResp.errCode + "");
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr",baseResp.errStr);
                params.put("type",baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", params);
                // errCode 0 means success. Any other code, such as a cancel, a denial or a
                // failure, just closes the activity without a broadcast.
                if (baseResp.errCode == 0) {
                    if (baseResp.getType() == ConstantsAPI
                        .COMMAND_SENDMESSAGE_TO_WX) {
                        // Share results only show a toast. The toast still uses this activity as
                        // its context after finish().
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Any other successful response is handled as a login. Its code goes out in an
                    // in-process local broadcast with action "wx_login".
                    SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
                    String code = newResp.code;
                    Logger.logDebugTagged("WXTest",">>>> code received");
                    Intent intent = new Intent("wx_login");
                    intent.putExtra("code", code);
                    LocalBroadcastManager.getInstance(WXEntryActivity.this)
                            .sendBroadcast(intent);
                    finish();

                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the source tag so the next WeChat flow does not report a stale mWXFrom.
        Constants.mWXFrom = "";
    }
}
