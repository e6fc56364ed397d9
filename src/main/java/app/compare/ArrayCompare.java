package app.compare;

import java.util.Arrays;

/**
 * Equality of short arrays by content, nested arrays included; two nulls are equal.
 */
public class ArrayCompare {

    public static boolean equals1D(short[] a, short[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean equals2D(short[][] a, short[][] b) {
        return Arrays.deepEquals(a, b);
    }

    public static boolean equals3D(short[][][] a, short[][][] b) {
        return Arrays.deepEquals(a, b);
    }
}
