package app.hash;

import java.util.Arrays;

/**
 * Hash codes of short arrays by content, nested arrays included; null hashes to 0.
 */
public class ArrayHash {

    public static int hash1D(short[] a) {
        return Arrays.hashCode(a);
    }

    public static int hash2D(short[][] a) {
        return Arrays.deepHashCode(a);
    }

    public static int hash3D(short[][][] a) {
        return Arrays.deepHashCode(a);
    }
}
