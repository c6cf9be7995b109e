/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): the arithmetic the axis handlers use, static throughout.
 */
package com.klg.jclass.chart;

import java.math.BigDecimal;

class JCChartUtil {
    static final int DEGREES = 1;
    static final int RADIANS = 2;

    /** Relative slack so that values a rounding error off a multiple count as on it. */
    private static final double SLACK = 1e-9;

    static double abs(double v) {
        return Math.abs(v);
    }

    static double min(double a, double b) {
        return Math.min(a, b);
    }

    static double max(double a, double b) {
        return Math.max(a, b);
    }

    static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    static double pow10(int n) {
        return Math.pow(10.0, n);
    }

    /** Base-10 log: -Infinity for 0 and NaN below it, which ifloor/iceil turn into ints. */
    static double log10(double v) {
        return Math.log10(v);
    }

    /** floor as int; NaN gives 0 and infinities the int limits. */
    static int ifloor(double v) {
        return (int) Math.floor(v);
    }

    static int iceil(double v) {
        return (int) Math.ceil(v);
    }

    /** The decade exponent of v, floor(log10 v). */
    static int intLog10(double v) {
        return ifloor(log10(v));
    }

    /** Half a unit one digit past prec: below this two values count as equal. */
    static double calcError(int prec) {
        return 0.5 * pow10(-prec - 1);
    }

    /** v in units of 10^-p. */
    private static double toUnits(int p, double v) {
        return (p >= 0) ? v * pow10(p) : v / pow10(-p);
    }

    private static double fromUnits(int p, double u) {
        return (p >= 0) ? u / pow10(p) : u * pow10(-p);
    }

    /** v rounded down to a multiple of 10^-p. */
    static double precFloor(int p, double v) {
        double u = toUnits(p, v);
        return fromUnits(p, Math.floor(u + SLACK * Math.max(1.0, Math.abs(u))));
    }

    /** v rounded up to a multiple of 10^-p. */
    static double precCeil(int p, double v) {
        double u = toUnits(p, v);
        return fromUnits(p, Math.ceil(u - SLACK * Math.max(1.0, Math.abs(u))));
    }

    /** v rounded to the nearest multiple of 10^-p. */
    static double precCorrect(int p, double v) {
        return fromUnits(p, Math.floor(toUnits(p, v) + 0.5));
    }

    /** Decimals for a span, so that it holds 10 to 100 units; 0 for a zero span. */
    static int nicePrecision(double span) {
        if (span == 0) {
            return 0;
        }
        return 1 - ifloor(log10(Math.abs(span)));
    }

    /** The fewest decimals (0 to 10) that print every multiple of a label spacing. */
    static int tickBasedPrecision(double spacing) {
        int p = 0;
        while (p < 10) {
            double u = toUnits(p, Math.abs(spacing));
            if (Math.abs(u - Math.floor(u + 0.5)) <= SLACK * Math.max(1.0, u)) {
                break;
            }
            p++;
        }
        return p;
    }

    /**
     * Label spacing (y): the smallest 1, 2 or 5 times a power of ten that is at least raw and
     * at least one unit of prec. Tick spacing (x) is half of it.
     */
    static DoubleCoord calcTik(double raw, int prec) {
        double inc = pow10(-prec);
        if (raw > inc) {
            int k = ifloor(log10(raw));
            int[] steps = {1, 2, 5, 10};
            for (int i = 0; i < steps.length; i++) {
                inc = (k >= 0) ? steps[i] * pow10(k) : steps[i] / pow10(-k);
                if (inc >= raw * (1 - SLACK)) {
                    break;
                }
            }
        }
        return new DoubleCoord(inc / 2.0, inc);
    }

    /** An angle from one unit to another (DEGREES or RADIANS). */
    static double convertAngle(int from, int to, double a) {
        if (from == to) {
            return a;
        }
        return (to == RADIANS) ? Math.toRadians(a) : Math.toDegrees(a);
    }

    /** v with prec decimals; a negative prec rounds to tens, hundreds, ... */
    static String format(double v, int prec) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return Double.toString(v);
        }
        return new BigDecimal(Double.toString(v)).setScale(prec, BigDecimal.ROUND_HALF_UP)
            .toPlainString();
    }

    /** The text of 10^n: "1000" for 3, "0.01" for -2. */
    static String logFormat(int n) {
        StringBuffer b = new StringBuffer();
        if (n >= 0) {
            b.append('1');
            for (int i = 0; i < n; i++) {
                b.append('0');
            }
        } else {
            b.append("0."); //$NON-NLS-1$
            for (int i = 1; i < -n; i++) {
                b.append('0');
            }
            b.append('1');
        }
        return b.toString();
    }
}
