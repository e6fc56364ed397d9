/*
 * Turns Base64 text into strings and remembers each result in a shared concurrent map keyed by the
 * encoded text; sixteen public constants are filled through decode when the class loads.
 */
package app.security;

import android.text.TextUtils;
import android.util.Base64;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ObfuscatedStrings {

    public static Map<String, String> cache;

    /**
     * Static initialisers run in textual order, so this block must stay above the constants, or
     * decode would meet a null cache.
     */
    static
    {
        cache = new ConcurrentHashMap(16);
    }

    public static String decode(String s)
    {
        // ConcurrentHashMap rejects null keys, so a null argument throws NullPointerException
        // here.
        String result = cache.get(s);
        // An empty decoded value is never treated as cached, so it is decoded again on every call;
        // two threads racing here both store the same value.
        if (TextUtils.isEmpty(result))
        {
            // The decoded bytes become text in the platform default charset.
            result = new String(Base64.decode(s.getBytes(), Base64.DEFAULT));
            cache.put(s, result);
        }
        return result;
    }

       public static final String encodedConstant01 = decode(
        ""
    );

    public static final String encodedConstant02 = decode(
        ""
    );

    public static final String encodedConstant03 = decode(
        ""
    );

    public static final String encodedConstant04 = decode(
        ""
    );

    public static final String encodedConstant05 = decode(
        ""
    );

    public static final String encodedConstant06 = decode(
        ""
    );

    public static final String encodedConstant07 = decode(
        ""
    );

    public static final String encodedConstant08 = decode(
        ""
    );

    public static final String encodedConstant09 = decode(
        ""
    );

    public static final String encodedConstant10 = decode(
        ""
    );

    public static final String encodedConstant11 = decode(
        ""
    );

    public static final String encodedConstant12 = decode(
        ""
    );

    public static final String encodedConstant13 = decode(
        ""
    );

    public static final String encodedConstant14 = decode(
        ""
    );

    public static final String encodedConstant15 = decode(
        ""
    );

    public static final String encodedConstant16 = decode(
        ""
    );
}
