package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The package names of the apps the user installed (system apps left out), as far as this app may
 * see them.
 */
public class InstalledAppCollector {
    private static final InstalledAppCollector instance = new InstalledAppCollector();

    public static InstalledAppCollector getInstance() {
        return instance;
    }

    public List<String> listInstalledPackages(Context context) {
        List<String> packages = new ArrayList<>();
        if (context == null) {
            return packages;
        }
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    packages.add(info.packageName);
                }
            }
        } catch (Exception e) {
            // the package manager refused: no list
        }
        return packages;
    }

    /**
     * The same list, under the name the ad SDK bridges use.
     */
    public List<String> getInstalledAppsJson(Context context) {
        return listInstalledPackages(context);
    }
}
