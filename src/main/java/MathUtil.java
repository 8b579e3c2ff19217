// Fixed-point arithmetic with 12 fraction bits; products and quotients go through long.
public final class MathUtil
{
    private static final int FRACTION_BITS = 12;

    public static final int toFixed(final int value) {
        return value << FRACTION_BITS;
    }

    public static final int fromFixed(final int fixed) {
        return fixed >> FRACTION_BITS;
    }

    public static final int addFixed(final int a, final int b) {
        return a + b;
    }

    public static final int mulFixed(final int a, final int b) {
        // The long product keeps 24 fraction bits before the shift; 1.5 (6144) times 2.0 (8192)
        // gives 12288, which is 3.0.
        return (int) (((long) a * b) >> FRACTION_BITS);
    }

    public static final int divFixed(final int a, final int b) {
        // A zero divisor throws ArithmeticException.
        return (int) (((long) a << FRACTION_BITS) / b);
    }

    public static final int sqrtFixed(final int fixed) {
        if (fixed <= 0) {
            return 0;
        }
        // Shifting by another 12 bits makes the integer square root come out in the same
        // fixed-point scale. Newton steps then shrink x until the next guess no longer decreases.
        final long n = (long) fixed << FRACTION_BITS;
        long x = n;
        long next = (x + 1) / 2;
        while (next < x) {
            x = next;
            next = (x + n / x) / 2;
        }
        return (int) x;
    }
}
