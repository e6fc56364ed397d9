/*
 * Exposes the build's app name string resource under this package as appName.
 */
package com.uc.browser;

import com.noah.build.R;

public final class R$string {
    public static final int appName = R.string.app_name;
}
