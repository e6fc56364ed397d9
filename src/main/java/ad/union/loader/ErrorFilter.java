/*
 * Decides whether a load error is reported, using the ermr rule the adx manager returns for the
 * source, or fixed codes when it returns none.
 */
package ad.union.loader;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

/**
 * 错误码过滤：判断某个错误是否需要上报。
 */
public final class ErrorFilter {

    /**
     * 根据 ermr 配置判断是否需要上报错误码。
     *
     * @param source 用于查询 ermr 配置的标识
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @return true=需要上报，false=已被过滤
     */
    public static boolean shouldReport(String source, int errorCode, String errorMsg) {
        AdSetting.Data.As.Ermr report = AdTool.getAdTool().getAdxManager()
                .getReportErrorMsg(source);

        // Without a rule, the method returns true only for 20001 with a non-empty message lacking
        // 设置了底价, or for 109502 or 112001 with any message. For example, 20001 with an empty
        // message returns false.
        if (report == null) {
            if (errorCode != 20001
                    || TextUtils.isEmpty(errorMsg)
                    || errorMsg.contains("设置了底价")) {
                if (errorCode != 109502 && errorCode != 112001) {
                    return false;
                }
            }
        } else {
            // With a rule, a null or empty er_cd, or a code absent from er_cd, returns false. A
            // listed code returns false when the message contains any er_ms entry. Otherwise it
            // returns true, including when er_ms is null or empty.
            if (report.getEr_cd() != null
                    && report.getEr_cd().size() > 0
                    && report.getEr_cd().contains(String.valueOf(errorCode))) {
                if (report.getEr_ms() != null
                        && report.getEr_ms().size() > 0) {
                    boolean shouldReport = true;
                    for (int i = 0; i < report.getEr_ms().size(); i++) {
                        String errmsg = report.getEr_ms().get(i);
                        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains(errmsg)) {
                            shouldReport = false;
                        }
                    }
                    return shouldReport;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
