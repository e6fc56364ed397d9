// Stand-in for the Kuaishou ad SDK's privacy controller (com.kwad.sdk.api.KsCustomController): the
// app answers what the SDK may collect; the stand-in collects nothing.
package com.kwad.sdk.api;

import java.util.List;

public abstract class KsCustomController {
    public abstract boolean canReadLocation();

    public abstract boolean canUseMacAddress();

    public abstract boolean canUseNetworkState();

    public abstract boolean canUseOaid();

    public abstract boolean canUsePhoneState();

    public abstract boolean canReadInstalledPackages();

    public abstract String getImei();

    public abstract String getOaid();

    public abstract String getMacAddress();

    public abstract String getAndroidId();

    public abstract List<String> getInstalledPackages();
}
