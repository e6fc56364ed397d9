package route;

/**
 * Paths of the SDK's methods: the current form puts the method under a version segment
 * ("v2/method/suffix"), the legacy form joins method and suffix directly ("method/suffix").
 */
public class VersionedUrls {
    public static final String CURRENT_VERSION = "v2";

    public static String current(String methodKey, String suffix) {
        return CURRENT_VERSION + "/" + legacy(methodKey, suffix);
    }

    public static String legacy(String methodKey, String suffix) {
        if (suffix == null || suffix.isEmpty()) {
            return methodKey;
        }
        return methodKey + "/" + suffix;
    }
}
