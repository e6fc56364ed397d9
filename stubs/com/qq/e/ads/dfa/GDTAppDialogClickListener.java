// Stand-in for the Tencent GDT ad SDK's open/install-app dialog listener.
package com.qq.e.ads.dfa;

public interface GDTAppDialogClickListener {
    void onButtonClick(int buttonType);
}
