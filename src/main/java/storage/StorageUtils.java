/*
 * Gathers external storage facts into an SDCardBean and returns them as JSON. getStorageInfo
 * checks whether primary external storage is mounted and takes its path when it is. It then looks
 * up the first removable volume through reflection on StorageManager. A non-empty removable path
 * marks extended memory as present, and a reflective failure yields a null path instead of an
 * exception.
 */
package storage;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.mobilehardware.sdcard.SDCardBean;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

import app.AppContext;

public  class StorageUtils {
    public static final String TAG  = "\u1145";

    /**
     * Calls getVolumeList reflectively and scans the volumes in order. Returns the path of the
     * first one whose isRemovable is true, or null when none is removable or a reflective step
     * fails.
     */
    public static String getExtendedStoragePath(Context paramContext){
        StorageManager localStorageManager = (StorageManager)paramContext.getSystemService(Context.STORAGE_SERVICE);
        try
        {
            Class localStorageVolume = Class.forName("android.os.storage.StorageVolume");
            Method localMethod1 = localStorageManager.getClass().getMethod("getVolumeList", new Class[0]);
            Method localMethod2 = localStorageVolume.getMethod("getPath", new Class[0]);
            Method localMethod3 = localStorageVolume.getMethod("isRemovable", new Class[0]);
            Object localObject1 = localMethod1.invoke(localStorageManager, new Object[0]);
            // The result is read through java.lang.reflect.Array, so its element type need not be
            // known at compile time.
            int i = Array.getLength(localObject1);
            // return the path of the first removable volume
            for (int j = 0; j < i; j++) {
                Object localObject2 = Array.get(localObject1, j);
                String str = (String)localMethod2.invoke(localObject2, new Object[0]);
                if (!((Boolean)localMethod3.invoke(localObject2, new Object[0])).booleanValue()) {}
                else {
                    return str;
                }
            }
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getExternalSdCardPath() {
        // Only the MEDIA_MOUNTED state counts, so a read-only mount gives false here and a null
        // path below.
        if (isSdCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static JSONObject getStorageInfo(){
        SDCardBean sdCardBean = new SDCardBean();
        try {
            sdCardBean.setSDCardEnable(isSdCardMounted());
            sdCardBean.setsDCardPath(getExternalSdCardPath());
            // Takes the application-wide context from AppContext, since this method has no Context
            // parameter.
            String extendedPath = getExtendedStoragePath(AppContext.getContext());
            // Null and empty both mean no extended memory; for example, no removable volume gives
            // false with a null path.
            sdCardBean.setExtendedMemory(!TextUtils.isEmpty(extendedPath));
            sdCardBean.setExtendedMemoryPath(extendedPath);
        } catch (Exception e) {
            // The exception is only logged, so fields set before the failure are still returned in
            // the JSON below.
            Log.e(TAG, e.toString());
        }
        return sdCardBean.toJSONObject();
    }
}
