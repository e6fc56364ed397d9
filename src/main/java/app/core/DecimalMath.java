package app.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalMath {

    // 默认除法运算精度
    public static final Integer defaultScale = 2;

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，精确到默认精度，以后的数字四舍五入。
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static Double divide2(Double v1, Double v2) {
        // Uses HALF_UP at two places. For example, 10/3 gives 3.33 and 2/3 gives 0.67.
        return divideWithScale(v1, v2, defaultScale);
    }


    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static Double divideWithScale(Double v1, Double v2, Integer scale) {
        // A scale of 0 is allowed and rounds to a whole number. A zero divisor makes
        // BigDecimal.divide throw ArithmeticException.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Going through Double.toString keeps 0.1 as the decimal 0.1 rather than its long binary
        // expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        Double result = b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
        return result;
    }

    /**
     * 提供精确的乘法运算
     * @param v1
     *            被乘数
     * @param v2
     *            乘数
     * @return 两个参数的积
     */
    public static Double multiply(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The product is exact before it is converted back to a double. For example, 0.1 times 3
        // gives 0.3 instead of 0.30000000000000004.
        return b1.multiply(b2).doubleValue();
    }
}
