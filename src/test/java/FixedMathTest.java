import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FixedMathTest {

    static double real(int x) {
        return x / 4096.0;
    }

    @Test
    void convertsBothWays() {
        assertEquals(7, FixedMath.tI(FixedMath.fI(7)));
        assertEquals(-5, FixedMath.tI(FixedMath.fI(-5)));
        assertEquals(0.25, real(FixedMath.fI(0, 25000)));
        assertEquals(2, FixedMath.tI(FixedMath.fI(2, 99999)));
        assertEquals(Math.PI, real(FixedMath.fI(3, 14159)), 0.001);
    }

    @Test
    void multipliesAndDivides() {
        assertEquals(FixedMath.fI(-6), FixedMath.M(FixedMath.fI(-4), FixedMath.fI(1, 50000)));
        assertEquals(FixedMath.fI(0, 25000), FixedMath.D(FixedMath.fI(1), FixedMath.fI(4)));
        assertEquals(FixedMath.fI(255 * 1536), FixedMath.M(FixedMath.fI(255), FixedMath.fI(1536)));
        assertEquals(0.01, real(FixedMath.D(FixedMath.fI(1000), FixedMath.fI(100000))), 0.001);
    }

    @Test
    void sineAndCosineOnEveryPathOfTheReduction() {
        double[] angles = {0.3, 1.4, 2.0, 3.0, 4.0, 5.5, -0.7, -5, 100.25};
        for (double angle : angles) {
            int x = (int) Math.round(angle * 4096);
            assertEquals(Math.sin(real(x)), real(FixedMath.s(x)), 0.005, "sin " + angle);
            assertEquals(Math.cos(real(x)), real(FixedMath.C(x)), 0.005, "cos " + angle);
        }
    }
}
