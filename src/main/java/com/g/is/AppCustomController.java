package com.g.is;

/**
 * What the app tells AppReportEngine at report time. Subclasses override what they know; the
 * defaults know nothing.
 */
public abstract class AppCustomController {
    public String getOaid() {
        return "";
    }

    public String getSmId() {
        return "";
    }

    public UserInfo getUserInfo() {
        return null;
    }

    /**
     * Called when an upload fails: the HTTP code (or -1), the bytes that were to go, the message
     * and "project/logstore".
     */
    public void setLogProducerClientError(int resultCode, int logBytes, String errorMessage, String slsInfo) {
    }
}
