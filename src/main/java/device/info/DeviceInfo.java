/*
 * Collects a snapshot of device and app details once per process and keeps them in public fields
 * of a singleton. The holder class builds the instance on first access. Its constructor runs init
 * with the static context, which must be set beforehand. init reads package info, telephony,
 * settings, /proc and /sys files and display metrics, each source in a separate try block. It ends
 * by loading or creating a device UUID that is persisted in the d_data shared preferences.
 */
package device.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

import app.util.ContextHolder;

public class DeviceInfo
{
    // 单例初始化
    public static DeviceInfo getInstance()
    {
        // The static context must be non-null before the first call, because touching
        // SingletonHolder creates the instance and its constructor passes that context to init.
        if (context == null)
        {
            throw new RuntimeException("请先调用setContext()方法");
        }
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * 单例的上下文
     */
    public static Context context;
    
    /**
     * 静态内部类
     * 何处初始化Singleton对象什么时候初始化Sington对象，而不是作为Singleton类的一个静态成员在装载时就分配空间
     */
    public static class SingletonHolder
    {
        /**
         * 静态初始化器，由JVM来保证线程安全
         */
        public static DeviceInfo INSTANCE = new DeviceInfo();
    }
    
    // 标记是否已经初始化过了
    public static boolean initialized = false;
    
    // 初始化
    public void init(Context context)
    {
        // The context is reassigned on every call, even after initialization. The flag is static,
        // so data is gathered only by the first successful init across all instances; later
        // instances keep the field defaults.
        DeviceInfo.context = context;
        if (context != null && !initialized)
        {
            initialized = true;
            
            try
            {
                PackageInfo packageInfo = DeviceInfo.context.getPackageManager().getPackageInfo(
                        DeviceInfo.context.getPackageName(),
                        0);
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            try
            {
                // Stores the network operator code reported by the telephony service; it stays
                // empty if the service call throws.
                TelephonyManager mgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                operator = mgr.getNetworkOperator();
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            
            try
            {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            BufferedReader cpuReader = null;
            try
            {
                FileReader fr = new FileReader("/proc/cpuinfo");
                cpuReader = new BufferedReader(fr);
                // Only the first line of /proc/cpuinfo is read. It is split at the first colon
                // followed by whitespace, so "Processor\t: ARMv7 rev 1" gives cpuName "ARMv7 rev
                // 1".
                String text = cpuReader.readLine();
                String[] array = text.split(":\\s+", 2);
                for (int i = 0; i < array.length; i++)
                {
                    Log.i("getCpuName", array[i]);
                }
                cpuName = array[1];
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cpuReader != null)
                {
                    try
                    {
                        cpuReader.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            try
            {
                File dir = new File("/sys/devices/system/cpu/");
                // The core count is the number of entries in the cpu directory accepted by
                // CpuFileFilter. If the listing returns null, the exception is caught and the
                // field stays "unknow".
                File[] files = dir.listFiles(new CpuFileFilter(this));
                cpuCoreCount = files.length + "";
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            // 只有读取成功时才换算内存大小，换算本身不在异常捕获范围内
            String subMemoryLine = null;
            boolean memoryRead = false;
            try
            {
                FileReader fr = new FileReader("/proc/meminfo");
                BufferedReader br = new BufferedReader(fr, 8192);
                String memoryLine = br.readLine();
                // The first meminfo line looks like "MemTotal:   3858412 kB", and splitting on
                // whitespace puts the number at index 1.
                subMemoryLine = memoryLine.split("\\s+")[1];
                br.close();
                memoryRead = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (memoryRead)
            {
                // The kB value divided by 1024*1024 gives GB, rounded up: 3858412 / 1048576 =
                // 3.68, so memorySize becomes "4GB".
                int memSize = subMemoryLine != null ? (int)Math.ceil(new Float(Float.valueOf(subMemoryLine)
                        / (1024 * 1024)).doubleValue()) : 0;
                memorySize = memSize + "GB";
            }
            
            try
            {
                DisplayMetrics displayMetrics = DeviceInfo.context.getResources().getDisplayMetrics();
                // Width comes first and height second, for example "1080x2340", following the
                // current orientation of the metrics.
                screenResolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            String strImei = imei;
            String strAndroidID = androidId;
            UUID deviceUuid = null;
            try
            {
                ContextHolder.initContext();
                Context applicationContext = ContextHolder.context;
                SharedPreferences sp = applicationContext.getSharedPreferences("d_data", Context.MODE_PRIVATE);
                // A stored id is reused so the same UUID is reported across launches; the
                // derivation below runs only when nothing is stored yet.
                String id = sp.getString("key_device_id", null);
                if (id != null)
                {
                    deviceUuid = UUID.fromString(id);
                    Log.d("show_device_id", deviceUuid + "   " + "UUID.fromString");
                }
                else
                {
                    // With no usable IMEI, the UUID is a name-based UUID of the Android ID, or
                    // random when the Android ID equals the fixed value checked here.
                    if (strImei == null || TextUtils.equals("000000000000000", strImei))
                    {
                        try
                        {
                            deviceUuid = "9774d56d682e549c".equals(strAndroidID) ? UUID.randomUUID() : UUID.nameUUIDFromBytes((strAndroidID + null).getBytes("utf8"));
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    else
                    {
                        deviceUuid = UUID.nameUUIDFromBytes((strImei + null).getBytes("utf8"));
                        // A name-based UUID equal to either fixed value is replaced by a random
                        // one.
                        if (TextUtils.equals(deviceUuid.toString(), "4ba36d23-a78c-3393-b490-0ef38019d8ff")
                                || TextUtils.equals(deviceUuid.toString(), "a739e25e-1b02-3ac2-89d8-f5d10fbc8856"))
                        {
                            deviceUuid = UUID.randomUUID();
                        }
                    }
                    
                    Log.d("show_device_id", deviceUuid + "   " + "no SPUtil");
                }
                // This check runs on both stored and derived ids, so a stored id with this value
                // is also replaced.
                if (deviceUuid.toString().equals("d41d8cd9-8f00-3204-a980-0998ecf8427e"))
                {
                    deviceUuid = UUID.randomUUID();
                }
                String strUUid = deviceUuid.toString();
                ContextHolder.initContext();
                Context applicationContext2 = ContextHolder.context;
                SharedPreferences sp2 = applicationContext2.getSharedPreferences("d_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp2.edit();
                // The id is written back on every first init, even when it was just read. apply()
                // schedules the write without waiting for it.
                editor.putString("key_device_id", strUUid);
                editor.apply();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // If any step in the block throws, the field gets whatever local value was reached by
            // then, possibly null.
            this.deviceUuid = deviceUuid;
        }
    }
    
    /* 设备信息 */
    public UUID deviceUuid = null;
    
    public String imei = null;
    
    public String androidId = null;
    
    public String operator = "";
    
    public String versionName = "0";
    
    public int versionCode = 0;
    
    /**
     * These defaults are set before the constructor body runs init, so they stay only where a
     * reading step did not assign a value.
     */
    public String cpuName = "unknow";
    
    public String cpuCoreCount = "unknow";
    
    public String memorySize = "unknow";
    
    public String screenResolution = "unknow";
    
    public boolean debug = false;
    
    /**
     * 构造函数，使用单例的上下文初始化
     */
    public DeviceInfo()
    {
        // Uses the static context, so constructing directly with a null context leaves every field
        // at its default.
        init(context);
    }
    
    public static boolean isSdcardMounted()
    {
        // Returns true only for a fully mounted, writable state; a read-only mount gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
}
