/**
 * Fixed-point arithmetic with 12 fractional bits, in integers alone, for phones without floating
 * point.
 */
public class FixedMath {

    private static final int ONE = 1 << 12;
    public static final int PI = toFixed(3, 14159);
    private static final int HALF_PI = toFixed(1, 57080);
    private static final int TWO_PI = toFixed(6, 28319);

    public static int toFixed(int i) {
        return i << 12;
    }

    // i plus f hundred-thousandths.
    public static int toFixed(int i, int f) {
        return toFixed(i) + (int) ((long) f * ONE / 100000);
    }

    public static int toInt(int x) {
        return x >> 12;
    }

    public static int mul(int a, int b) {
        return (int) (((long) a * b) >> 12);
    }

    public static int div(int a, int b) {
        return (int) (((long) a << 12) / b);
    }

    // Sine of x radians: the angle is brought into [0, pi/2], then a Taylor polynomial to x^7.
    public static int sin(int x) {
        x %= TWO_PI;
        if (x < 0) {
            x += TWO_PI;
        }
        if (x > PI) {
            return -sin(x - PI);
        }
        if (x > HALF_PI) {
            x = PI - x;
        }
        int x2 = mul(x, x);
        return mul(x, ONE - mul(x2, ONE - mul(x2, ONE - x2 / 42) / 20) / 6);
    }

    public static int cos(int x) {
        return sin(x + HALF_PI);
    }
}
