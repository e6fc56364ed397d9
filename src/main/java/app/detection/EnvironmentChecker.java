package app.detection;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Checks of the environment the app runs in: root, emulator, virtual-app container.
 */
public class EnvironmentChecker {
    private static final String[] QEMU_FILES = {"/dev/qemu_pipe", "/dev/socket/qemud", "/dev/goldfish_pipe",
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};
    private static final String[] SYSTEM_DIRS = {"/system", "/system_ext", "/vendor", "/product", "/odm", "/apex", "/sbin", "/su", "/data"};

    /**
     * True when an su binary lies in a system directory of the PATH or the system reports itself
     * insecure (ro.secure=0).
     */
    public static boolean checkRoot() {
        String path = System.getenv("PATH");
        if (!TextUtils.isEmpty(path)) {
            for (String dir : path.split(":")) {
                if (isSystemDir(dir) && new File(dir, "su").exists()) {
                    return true;
                }
            }
        }
        return "0".equals(getSystemProperty("ro.secure"));
    }

    /**
     * Reads, on a background thread, the name of the process this app runs in. Inside a
     * virtual-app container the process belongs to the container, so its package part differs
     * from packageName; then the callback is called.
     */
    public static void checkVirtualApk(final String packageName, final VirtualAppCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String process = readProcessName();
                int colon = process.indexOf(':');
                String owner = colon >= 0 ? process.substring(0, colon) : process;
                // Only an Android process name (a package, not a program path) tells anything.
                boolean androidProcess = owner.contains(".") && !owner.contains("/");
                if (androidProcess && !owner.equals(packageName) && callback != null) {
                    callback.onComplete();
                }
            }
        }, "virtual_apk_check");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * True when at least two signs of an emulator are found: build values of the emulator images,
     * the files of the emulator's QEMU pipe, no light sensor. The signs found go to the callback
     * as one comma-separated text ("" for none).
     */
    public static boolean checkEmulator(Context context, StringCallback callback) {
        List<String> signs = new ArrayList<>();
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        if (fingerprint.startsWith("generic") || fingerprint.contains("unknown") || fingerprint.contains("emulator")) {
            signs.add("fingerprint");
        }
        if (model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")) {
            signs.add("model");
        }
        if (hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox")) {
            signs.add("hardware");
        }
        if (product.equals("sdk") || product.startsWith("sdk_") || product.equals("google_sdk") || product.contains("vbox")) {
            signs.add("product");
        }
        if (lower(Build.MANUFACTURER).contains("genymotion")) {
            signs.add("manufacturer");
        }
        for (String file : QEMU_FILES) {
            if (new File(file).exists()) {
                signs.add("qemu");
                break;
            }
        }
        if (context != null) {
            SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensors != null && sensors.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
                signs.add("no_light_sensor");
            }
        }
        if (callback != null) {
            callback.onResult(TextUtils.join(",", signs));
        }
        return signs.size() >= 2;
    }

    /**
     * A directory an Android system puts on the PATH (not one of a desktop host running the app
     * under a simulator).
     */
    private static boolean isSystemDir(String dir) {
        for (String prefix : SYSTEM_DIRS) {
            if (dir.equals(prefix) || dir.startsWith(prefix + "/")) {
                return true;
            }
        }
        return false;
    }

    private static String readProcessName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            String line = reader.readLine();
            if (line == null) {
                return "";
            }
            int end = line.indexOf('\0');
            return (end >= 0 ? line.substring(0, end) : line).trim();
        } catch (Exception e) {
            return "";
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Throwable e) {
            return "";
        }
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
