/*
 * Keeps a per-ad-unit count of drops and a table that swaps an ad unit id for a substitute, all in
 * static maps shared by every caller. countDrop raises a count, resetDropCount zeroes it, and
 * replaceUnitId moves a unit to the next configured id once its count passes the configured
 * threshold. saveDropCounts writes both maps to shared preferences as JSON and empties them.
 * loadDropCounts merges them back, reports each stored string as an event, then blanks it. While
 * the drop switch is off, each method does nothing, or returns its input unchanged.
 */
package ad.union.loader;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告丢弃管理类
 */
public final class AdDropManager {

    /** drop计数存储的map Key unitId Value Drop计数 */
    public static Map<String, Integer> dropCountMap = new HashMap<>();

    /**
     * Preference key for dropCountMap, stored as a JSON object of unit id to count.
     */
    public static String dropCountPrefKey = "drop_msg_key";

    /**
     * Preference key for replacedUnitIds, stored as a JSON object of original unit id to
     * substitute id.
     */
    public static String dropUnitKey = "drop_unity_key";

    /**
     * Set only when saveDropCounts gets past both of its early returns; replaceUnitId reloads from
     * storage while it is true.
     */
    public static boolean dropCountsSaved = false; // 标记drop计数是否已经保存

    /**
     * Maps the id in use to the position just after it in the configured substitute list, or 0 if
     * it is not in the list.
     */
    public static Map<String, Integer> replaceIndexMap = new HashMap<>();

    /** drop单次进行unitId的替换 */
    public static Map<String, String> replacedUnitIds = new HashMap<>();

    /**
     * 初始化加载Drop计数
     * 同时加载已替换的广告位ID表
     * 最后重置标记是否保存了drop的计数为false
     */
    public static void loadDropCounts() {
        try {
            // drop开关关闭时，不加载丢弃计数
            if (AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                // On a key present both in memory and in storage, the stored value overwrites the
                // in-memory one.
                String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropCountPrefKey, "");
                if (!TextUtils.isEmpty(dropString)) {
                    BLogger.d("UAD_DROP_LOG", "initAdDropCount dropString -->" + dropString);
                    try {
                        BLogger.d("UAD_LOG", "reportAdDropCountInfo：dropString=" + dropString);
                        HashMap<String, String> stringMap = new HashMap<>();
                        stringMap.put("dropCountInfo", dropString);
                        ReportHandler.onEvent("ad_drop_count_info", stringMap);
                    } catch (Exception e) {
                    }
                    // If parsing or getInt throws, the blanking below is skipped, so the stored
                    // string is read again next time.
                    JSONObject jsonObject = new JSONObject(dropString);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Integer value = jsonObject.getInt(key);
                        dropCountMap.put(key, value);
                    }
                    // Blanking the store leaves dropCountMap as the only copy until the next save.
                    SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropCountPrefKey, "");
                }
            }
        } catch (Exception e) {
        }
        // Runs even when the switch is off, since loadDropUnits checks the switch itself.
        loadDropUnits();
        dropCountsSaved = false;
    }

    public static void loadDropUnits() {
        try {
            // drop开关关闭时，不加载替换的UnitId表
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            }
            String dropUnit = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnitKey, "");
            if (TextUtils.isEmpty(dropUnit)) {
                return;
            }
            try {
                BLogger.d("UAD_LOG", "reportAdDropInfo：dropString=" + dropUnit);
                HashMap<String, String> stringMap = new HashMap<>();
                stringMap.put("dropInfo", dropUnit);
                ReportHandler.onEvent("ad_drop_info", stringMap);
            } catch (Exception e) {
            }
            BLogger.d("UAD_DROP_LOG", "initAdDropUnit dropUnit -->" + dropUnit);
            JSONObject dropUnitJsonObject = new JSONObject(dropUnit);
            Iterator<String> dropUnitKeys = dropUnitJsonObject.keys();
            while (dropUnitKeys.hasNext()) {
                String key = dropUnitKeys.next();
                // optString turns non-string values into text instead of failing.
                String value = dropUnitJsonObject.optString(key);
                replacedUnitIds.put(key, value);
            }
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnitKey, "");
        } catch (Exception e) {
        }
    }

    /**
     * Drop计数加1
     */
    public static void countDrop(String unitId) {
        // drop开关关闭时，不进行计数
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return;
        }
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        // Reloading first pulls back counts that saveDropCounts moved to storage, so a stored
        // count of 2 ends at 3 rather than 1.
        loadDropCounts();
        int dropCount = 0;
        if (dropCountMap.containsKey(unitId)) {
            dropCount = dropCountMap.get(unitId);
        }
        dropCountMap.put(unitId, dropCount + 1);
        BLogger.d("UAD_DROP_LOG", "handleDropCount unitId -->" + unitId + " drop次数：" + (dropCount + 1));
    }

    /**
     * 根据广告位ID替换表中设置替换的广告位ID
     */
    public static String replaceUnitId(String unitId) {
        // drop开关关闭时，不进行unitId的替换
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return unitId;
        }
        // Config is keyed by the original id, even after that id has been swapped for a
        // substitute.
        AdSetting.Data.As.DropReplaceID dropReplaceID = AdTool.getAdTool().getAdxManager().getDropReplaceID(unitId);
        if (dropReplaceID == null) {
            // 广告位ID不在替换配置中，直接返回原始广告位id
            return unitId;
        }
        if (dropCountsSaved) {
            // 如果上次保存过Drop计数，这里再主动加载一次。
            loadDropCounts();
        }
        // Counts are read under the id currently in use, so each substitute keeps its own tally.
        String realUnitId = unitId;
        if (replacedUnitIds.containsKey(unitId)) {
            realUnitId = replacedUnitIds.get(unitId);
        }
        int dropCount = 0;
        if (dropCountMap.containsKey(realUnitId)) {
            dropCount = dropCountMap.get(realUnitId);
        }

        // Look-ahead of one more drop; it is never stored back.
        dropCount++;
        if (dropCount >= 5) {
            String logStr = "getUnitId=" + unitId + " drop次数=" + dropCount + " realUnitId=" + realUnitId;
            BLogger.d("UAD_DROP_LOG", logStr);
        }

        boolean isReplaceUid = false;

        AdSetting.Data.As.DropReplaceID currentReplaceID = AdTool.getAdTool().getAdxManager().getDropReplaceID(unitId);
        if (currentReplaceID != null) {
            // With dpCnt 3, a stored count of 3 gives dropCount 4, which triggers the swap.
            if (dropCount > currentReplaceID.getDpCnt()) {
                isReplaceUid = true;
            }
        }

        if (isReplaceUid == true) {
            replaceIndexMap.put(realUnitId, 0);
            // Records the position after realUnitId in sil, or 0 when it is absent; with sil [A,
            // B], A gives 1, B gives 2 and the original id gives 0.
            for (int index = 0; index < dropReplaceID.getSil().size(); index++) {
                if (!TextUtils.isEmpty(realUnitId)) {
                    if (!realUnitId.equals(dropReplaceID.getSil().get(index))) {
                        // 首轮存储末位
                        replaceIndexMap.put(realUnitId, 0);
                    } else if (realUnitId.equals(dropReplaceID.getSil().get(index))) {
                        // 维护存储末位
                        replaceIndexMap.put(realUnitId, index + 1);
                        break;
                    }
                }
            }
            // Positions 0, 1 and 2 pick that element, a position equal to the list length picks
            // si, and any other position keeps the original id. With sil [A, B] and si S, the id
            // runs original, A, B, S, then A again, since S is not in sil. An empty sil goes
            // straight to si.
            if (replaceIndexMap.get(realUnitId) == 0 && dropReplaceID.getSil().size() > 0) {
                replacedUnitIds.put(unitId, dropReplaceID.getSil().get(0));
                realUnitId = dropReplaceID.getSil().get(0);
            } else if (replaceIndexMap.get(realUnitId) == 1 && dropReplaceID.getSil().size() > 1) {
                replacedUnitIds.put(unitId, dropReplaceID.getSil().get(1));
                realUnitId = dropReplaceID.getSil().get(1);
            } else if (replaceIndexMap.get(realUnitId) == 2 && dropReplaceID.getSil().size() > 2) {
                replacedUnitIds.put(unitId, dropReplaceID.getSil().get(2));
                realUnitId = dropReplaceID.getSil().get(2);
            } else if (replaceIndexMap.get(realUnitId) == dropReplaceID.getSil().size()) {
                replacedUnitIds.put(unitId, dropReplaceID.getSi());
                realUnitId = dropReplaceID.getSi();
            } else {
                realUnitId = unitId;
            }
            // The chosen id starts from zero, so it must pass dpCnt again before the next swap.
            dropCountMap.put(realUnitId, 0);
            BLogger.d("UAD_DROP_LOG", "原始unitId=" + unitId + " 实际unitId=" + realUnitId);
        }
        return realUnitId;
    }

    /**
     * Drop计数重置为0
     */
    public static void resetDropCount(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return;
        }
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        // Only counts held in memory are zeroed; a count already moved to storage comes back on
        // the next load.
        if (dropCountMap.containsKey(unitId)) {
            dropCountMap.put(unitId, 0);
            BLogger.d("UAD_DROP_LOG", "resetDropCount unitId -->" + unitId + " drop次数：0");
        }
    }

    /**
     * 保存drop计数
     */
    public static void saveDropCounts() {
        try {
            // drop开关关闭时，不保存丢弃计数
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            }
            // These returns leave the whole method, so the substitute table is not written and
            // dropCountsSaved is not set.
            if (dropCountMap.size() == 0) {
                return;
            }
            String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropCountPrefKey, "");
            // Merging first keeps counts from an earlier save that were never reloaded.
            if (!TextUtils.isEmpty(dropString)) {
                JSONObject jsonObject = new JSONObject(dropString);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Integer value = jsonObject.getInt(key);
                    dropCountMap.put(key, value);
                }
            }
            JSONObject json = new JSONObject(dropCountMap);
            String dropString2 = json.toString();
            BLogger.d("UAD_DROP_LOG", "saveContinueDropCount dropString2 -->" + dropString2);
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropCountPrefKey, dropString2);
            dropCountMap.clear();
        } catch (Exception e) {
        }
        try {
            // An empty table returns before dropCountsSaved is set, even when counts were written
            // above.
            if (replacedUnitIds.size() == 0) {
                return;
            }
            String dropUnit = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnitKey, "");
            if (!TextUtils.isEmpty(dropUnit)) {
                JSONObject dropUnitJsonObject = new JSONObject(dropUnit);
                Iterator<String> dropUnitKeys = dropUnitJsonObject.keys();
                while (dropUnitKeys.hasNext()) {
                    String key = dropUnitKeys.next();
                    String value = dropUnitJsonObject.optString(key);
                    replacedUnitIds.put(key, value);
                }
            }
            JSONObject dropUnitJson3 = new JSONObject(replacedUnitIds);
            String dropRealUnit = dropUnitJson3.toString();
            BLogger.d("UAD_DROP_LOG", "saveContinueDropCount dropRealUnit -->" + dropRealUnit);
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnitKey, dropRealUnit);
            replacedUnitIds.clear();
        } catch (Exception e) {
        }

        // Exceptions swallowed in either block still let this line run.
        dropCountsSaved = true;
    }
}
