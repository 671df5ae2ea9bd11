/**
 * Fixed-point arithmetic with 12 fractional bits, in integers alone, for phones without floating
 * point.
 */
public class FixedMath {

    private static final int ONE = 1 << 12;
    private static final int PI = fI(3, 14159);
    private static final int HALF_PI = fI(1, 57080);
    private static final int TWO_PI = fI(6, 28319);

    public static int fI(int i) {
        return i << 12;
    }

    // i plus f hundred-thousandths.
    public static int fI(int i, int f) {
        return fI(i) + (int) ((long) f * ONE / 100000);
    }

    public static int tI(int x) {
        return x >> 12;
    }

    public static int M(int a, int b) {
        return (int) (((long) a * b) >> 12);
    }

    public static int D(int a, int b) {
        return (int) (((long) a << 12) / b);
    }

    // Sine of x radians: the angle is brought into [0, pi/2], then a Taylor polynomial to x^7.
    public static int s(int x) {
        x %= TWO_PI;
        if (x < 0) {
            x += TWO_PI;
        }
        if (x > PI) {
            return -s(x - PI);
        }
        if (x > HALF_PI) {
            x = PI - x;
        }
        int x2 = M(x, x);
        return M(x, ONE - M(x2, ONE - M(x2, ONE - x2 / 42) / 20) / 6);
    }

    public static int C(int x) {
        return s(x + HALF_PI);
    }
}
