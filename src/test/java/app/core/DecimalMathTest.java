/*
 * Checks DecimalMath's two-place half-up division, division to a chosen scale, exact
 * multiplication of 0.1 by 3, and rejection of a negative scale.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Decimal division and multiplication without binary rounding errors. */
public class DecimalMathTest {

    @Test
    public void dividesHalfUpAndMultipliesExactly() {
        // 10/3 = 3.333… rounds down to 3.33, while 2/3 = 0.666… rounds up to 0.67. A delta of 0
        // demands exactly the double the literal gives.
        assertEquals(3.33, DecimalMath.divide2(10.0, 3.0), 0);
        assertEquals(0.67, DecimalMath.divide2(2.0, 3.0), 0);
        assertEquals(0.125, DecimalMath.divideWithScale(1.0, 8.0, 3), 0);
        assertEquals(0.3, DecimalMath.multiply(0.1, 3.0), 0);
        try {
            DecimalMath.divideWithScale(1.0, 3.0, -1);
            throw new AssertionError("negative scale accepted");
        } catch (IllegalArgumentException expected) {
            // as documented
        }
    }
}
