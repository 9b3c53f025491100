/**
 * 16.16 fixed point numbers held in a long: 65536 is 1.0.
 */
public final class FixedMath {

    public static final long ONE = 65536L;

    public static final long fromInt(long i) {
        return i << 16;
    }

    public static final long toInt(long f) {
        return f >> 16;
    }

    public static final long mul(long a, long b) {
        // A product of two 16.16 values has 32 fraction bits, and the shift brings it back to 16.
        // For example, 2.0 * 3.0 = (131072 * 196608) >> 16 = 393216, which is 6.0. Products beyond
        // the long range overflow.
        return (a * b) >> 16;
    }

    public static final long div(long a, long b) {
        if (b == 0L) // nothing to divide by: the largest value of that sign
            return a < 0L ? -Integer.MAX_VALUE : Integer.MAX_VALUE;
        // Shifting before dividing keeps the fraction bits. Shifting the quotient would lose them.
        return (a << 16) / b;
    }

    /** Reads "-5.0", "0.01745", "12". */
    public static final long parse(String s) {
        boolean negative = s.startsWith("-");
        if (negative)
            s = s.substring(1);
        int dot = s.indexOf('.');
        // The sign was stripped, so "-0.45" reads its integer part as 0 and negates the whole
        // value at the end.
        long value = fromInt(Long.parseLong(dot < 0 ? s : s.substring(0, dot)));
        if (dot >= 0) {
            long scale = 1L;
            long digits = 0L;
            for (int i = dot + 1; i < s.length(); i++) {
                digits = digits * 10L + (s.charAt(i) - '0');
                scale *= 10L;
            }
            // Extra fraction digits are truncated, not rounded: "0.45" gives 45 * 65536 / 100 =
            // 29491. Fractions of more than about 14 digits overflow.
            value += (digits << 16) / scale;
        }
        return negative ? -value : value;
    }

    /** Sine of an angle in radians. */
    public static final long sin(long angle) {
        // The cast truncates toward zero.
        return (long) (Math.sin(angle / 65536.0) * 65536.0);
    }

    /** Cosine of an angle in radians. */
    public static final long cos(long angle) {
        return (long) (Math.cos(angle / 65536.0) * 65536.0);
    }

    /** Rounds to the given number of decimal digits. */
    public static final long round(long value, int digits) {
        if (value < 0L)
            return -round(-value, digits);
        long scale = 1L;
        for (int i = 0; i < digits; i++)
            scale *= 10L;
        // Adding 32768 rounds half up before the fraction is cut. With 0 digits, 1.5 becomes
        // (98304 + 32768) >> 16 = 2, which is 2.0.
        return (((value * scale + 32768L) >> 16) << 16) / scale;
    }

    /** Writes the value with a '.' and at most four decimal digits, e.g. "15.0", "-0.25". */
    public static final String toString(long value) {
        StringBuffer buffer = new StringBuffer();
        if (value < 0L) {
            buffer.append('-');
            value = -value;
        }
        buffer.append(value >> 16).append('.');
        // The fraction is rounded to four digits. It is held at 9999 so that it never carries into
        // the integer part: 0xFFFF would round to 10000 and is written ".9999".
        long fraction = ((value & 0xFFFFL) * 10000L + 32768L) >> 16;
        if (fraction > 9999L)
            fraction = 9999L;
        // Adding 10000 pads to four digits, so 25 becomes "0025" and gives ".0025".
        String digits = String.valueOf(10000L + fraction).substring(1);
        int end = digits.length();
        // Trailing zeros are dropped but one digit always stays, so a whole number ends in ".0".
        while (end > 1 && digits.charAt(end - 1) == '0')
            end--;
        return buffer.append(digits.substring(0, end)).toString();
    }
}
