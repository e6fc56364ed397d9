/*
 * Stand-in for YSDK's AntiAddictRet: one play-time-rule instruction (type 1/2 a notice, 3 a web page;
 * modal 1 logs out on close).
 */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;

    @Override
    public String toString() {
        return "AntiAddictRet{ret=" + ret + ", type=" + type + ", modal=" + modal + ", title=" + title
                + ", content=" + content + ", url=" + url + "}";
    }
}
