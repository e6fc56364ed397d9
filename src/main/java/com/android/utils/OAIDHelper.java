/*
 * Obtains the device OAID through MdidSdkHelper and hands it to an AppIdsUpdater. getDeviceIds
 * first loads a PEM certificate, preferring the copy stored under "key_oaid_pem" over the bundled
 * asset, and installs it with InitCert until that succeeds. It then sets a timeout and calls
 * InitSdk with this object as the listener. The synchronous return code is tracked and kept in
 * call_code. Each failure code calls onSupport directly with an empty IdSupplierImpl, while for
 * the async code the SDK calls onSupport later. onSupport reports the OAID it reads and forwards
 * it to the updater.
 */
package com.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appbox.baseutils.GlobalConfig;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import app.util2.MmkvStore;

public class OAIDHelper implements IIdentifierListener {
    public static final String TAG = "OAIDHelper";
    /**
     * Passed to InitSdk as its log switch, so SDK logging follows the app's debug flag.
     */
    public boolean isSDKLogOn = GlobalConfig.debug;

    //证书文件名
    public static final String ASSET_FILE_NAME_CERT = "com.huanlepd.peidui.cert.pem";

    /**
     * Set only when InitCert returns true; while it is false, each getDeviceIds call loads and
     * installs the certificate again.
     */
    private boolean isCertInit = false;

    //helper版本号：20211214
    public static final int HELPER_VERSION_CODE = 20211214;
    /**
     * 回调对象
     */
    private final AppIdsUpdater appIdsUpdater;

    /**
     * The version check only logs and never stops construction. appIdsUpdater may be null, in
     * which case onSupport drops every result.
     */
    public OAIDHelper(AppIdsUpdater appIdsUpdater) {
        LogOut.debug(TAG,"OAIDHelper init");
        //sdk版本与helper版本不一致时给出提示
        if (HELPER_VERSION_CODE != MdidSdkHelper.SDK_VERSION_CODE) {
            LogOut.debug(TAG,"SDK version not match.");
        }
        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * A non-empty value stored under "key_oaid_pem" wins over the asset. Otherwise the asset is
     * read line by line with '\n' after each line, so lines "A" and "B" give "A\nB\n". An
     * IOException yields "", which InitCert then receives.
     */
    public static String loadPemFromAssetFile(Context ctx, String assetsFileName) {
        String certfile = MmkvStore.getString("key_oaid_pem", "");
        LogOut.debug(TAG, "loadPemFromAssetFile by sp " + certfile);
        if (!TextUtils.isEmpty(certfile)) {
            return certfile;
        }

        try (InputStream is = ctx.getAssets().open(assetsFileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            LogOut.debug(TAG, "loadPemFromAssetFile by location " + sb.toString());
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed " + e.getMessage());
            return "";
        }
    }

    /**
     * 通过移动安全联盟SDK获取oaid
     * @param context 安卓系统上下文
     */
    public void getDeviceIds(Context context) {
        LogOut.debug(TAG,"OAIDHelper getDeviceIds   " + isCertInit + "  " );
        int errCode;
        //1、初始化证书
        if (!isCertInit) {
            // Catching Error rather than Exception keeps linkage or native failures inside the SDK
            // from reaching the caller; the lookup then continues with isCertInit still false.
            try {
                String certificate = loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT);
                isCertInit = MdidSdkHelper.InitCert(context, certificate);
            } catch (Error e) {
                e.printStackTrace();
            }

            if (!isCertInit) {
                //证书初始化异常
                LogOut.debug(TAG,"getDeviceIds: cert init failed");
            }
        }

        try {
            // Applied on every call, before InitSdk starts the lookup.
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }

        //2、开始调用SDK获取相关信息，上面是初始化证书，只需要执行一次，下面为真正获取ID操作
        try {
            errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn, this);
            LogOut.debug(TAG,"OAIDHelper code   " + errCode + "  " );
        } catch (Error e) {
            e.printStackTrace();
            LogOut.debug(TAG,"OAIDHelper error " + e.getMessage() + "  " );
            // An Error from InitSdk maps to 0, which matches no known code and falls to the final
            // branch, so no onSupport call is made from here.
            errCode = 0;
        }
        //3、处理同步返回的错误码
        HashMap<String, String> params = new HashMap<>();
        params.put("status","get_oaid_call");
        params.put("code","" + errCode);
        // Kept so that onSupport, which may run later from the SDK, can report which synchronous
        // code came before it.
        call_code = errCode;
        MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
        // Passing a fresh supplier on the failure branches still drives the updater once, so the
        // OAIDUtils callback runs and can fall back to its stored value.
        IdSupplierImpl idSupplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            //证书未初始化或证书无效
            LogOut.debug(TAG,"cert not init or check not pass");
            onSupport(idSupplier);
        } else if (errCode == 1008612) {
            //不支持的设备
            LogOut.debug(TAG,"device not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008613) {
            //加载配置文件出错
            LogOut.debug(TAG,"failed to load config file");
            onSupport(idSupplier);
        } else if (errCode == 1008611) {
            //不支持的设备厂商
            LogOut.debug(TAG,"manufacturer not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008614) {
            //获取接口是异步的，result会在回调中返回，回调执行的回调可能在工作线程
            Log.i(TAG,"result delay (async)");
        } else if (errCode == 1008615) {
            //SDK调用出错
            LogOut.debug(TAG,"sdk call error");
            onSupport(idSupplier);
        } else if (errCode == 1008610) {
            //获取接口是同步的
            Log.i(TAG,"result ok (sync)");
        } else {
            LogOut.debug(TAG,"getDeviceIds: unknown code: " + errCode);
        }
    }

    private int call_code = 0;

    /**
     * Reached from the SDK callback and from the synchronous failure branches above. A null
     * supplier or a null updater drops the result with only a log line.
     */
    @Override
    public void onSupport(IdSupplier _supplier) {
        if (_supplier == null) {
            LogOut.debug(TAG,"onSupport: supplier is null");
            return;
        }
        if (appIdsUpdater == null) {
            LogOut.debug(TAG,"onSupport: callbackListener is null");
            return;
        }
        // The OAID is tracked with "" + oaid, so a null shows as "null" in the event, but it is
        // passed to the updater unchanged.
        String oaid = _supplier.getOAID();
        HashMap<String, String> params = new HashMap<>();
        params.put("status","get_oaid_real_call");
        params.put("call_oaid", "" + oaid);
        params.put("code","" + call_code);
        MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
        LogOut.debug("OAIDHelper", "oaid " + oaid);
        this.appIdsUpdater.onIdsValid(oaid);
    }

    /**
     * 调用方实现的回调/接口
     */
    public interface AppIdsUpdater {
        /**
         * Receives the OAID exactly as read from the supplier, which can be null or empty.
         */
        void onIdsValid( String oaid);
    }

}
