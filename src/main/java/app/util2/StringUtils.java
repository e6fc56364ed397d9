/*
 * Null-safe string checks where blank text counts as empty.
 */
package app.util2;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // Trims first, so "  " is empty and " a " is not.
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /** 两个字符串相等（包括都为 null）时返回 true */
    public static boolean equalsValue(String str1, String str2) {
        return !notEquals(str1, str2);
    }

    /** 两个字符串不相等时返回 true */
    public static boolean notEquals(String str1, String str2) {
        // With str1 null, only str2 null is equal; ("a", null) reaches equals and gives true.
        if (str1 == null) {
            return str2 == null ? false : true;
        }
        return str1.equals(str2) ? false : true;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
