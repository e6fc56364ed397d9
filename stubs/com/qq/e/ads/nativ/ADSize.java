// Stand-in for the Tencent GDT ad SDK's express ad size (com.qq.e.ads.nativ.ADSize); -1 is full
// width, -2 is automatic height. The placeholder views keep their own size, so it is not read.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
