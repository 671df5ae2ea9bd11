/*
 * Checks FixedMath against double arithmetic, reading a fixed value as its integer over 4096, for
 * 12 fractional bits.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FixedMathTest {

    static double real(int x) {
        return x / 4096.0;
    }

    @Test
    void convertsBothWays() {
        assertEquals(7, FixedMath.toInt(FixedMath.toFixed(7)));
        assertEquals(-5, FixedMath.toInt(FixedMath.toFixed(-5)));
        assertEquals(0.25, real(FixedMath.toFixed(0, 25000)));
        // The fraction truncates: 99999 * 4096 / 100000 is 4095, so the value is 12287 and toInt
        // gives 2.
        assertEquals(2, FixedMath.toInt(FixedMath.toFixed(2, 99999)));
        assertEquals(Math.PI, real(FixedMath.toFixed(3, 14159)), 0.001);
    }

    @Test
    void multipliesAndDivides() {
        assertEquals(FixedMath.toFixed(-6), FixedMath.mul(FixedMath.toFixed(-4), FixedMath.toFixed(1, 50000)));
        assertEquals(FixedMath.toFixed(0, 25000), FixedMath.div(FixedMath.toFixed(1), FixedMath.toFixed(4)));
        // Needs the long product: 1044480 * 6291456 is far past int range before the shift, though
        // the result, 391680 << 12, fits.
        assertEquals(FixedMath.toFixed(255 * 1536), FixedMath.mul(FixedMath.toFixed(255), FixedMath.toFixed(1536)));
        assertEquals(0.01, real(FixedMath.div(FixedMath.toFixed(1000), FixedMath.toFixed(100000))), 0.001);
    }

    @Test
    void sineAndCosineOnEveryPathOfTheReduction() {
        // Angles reach each branch of sin: first quadrant, second quadrant, past pi, past pi then
        // past pi/2, negative, and 100.25 for the modulo.
        double[] angles = {0.3, 1.4, 2.0, 3.0, 4.0, 5.5, -0.7, -5, 100.25};
        for (double angle : angles) {
            int x = (int) Math.round(angle * 4096);
            assertEquals(Math.sin(real(x)), real(FixedMath.sin(x)), 0.005, "sin " + angle);
            assertEquals(Math.cos(real(x)), real(FixedMath.cos(x)), 0.005, "cos " + angle);
        }
    }
}
