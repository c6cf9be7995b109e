/*
 * Drives the axis handler through the JCAxis settings of a real JCChart. Each test builds an axis
 * with axis, marks chosen settings as the user's with user, runs calcParams and then
 * calcTransformation through scale, and checks the settled bounds, spacing and precision. It also
 * checks the data-to-pixel mapping both ways, the inked ticks and the label sizes. Bad bounds are
 * checked through the messages ErrorDialog prints on System.err, which scale captures. The last
 * two tests cover MinMax, the pie sort pairs and how ActionHandler.makeHandler picks a handler by
 * trigger number.
 */
package com.klg.jclass.chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class AxisHandlerTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh chart; each JCAxis
     * built in a test is added to it and measures its labels with the chart's font.
     */
    private JCChart chart = new JCChart();

    private JCAxis axis(boolean vertical, boolean log, int length, double[] data) {
        JCAxis a = new JCAxis(chart, vertical);
        a.logarithmic = log;
        // Only the length along the axis is set; the other side starts at 0 and scaling sizes it
        // to fit the labels, as labelTextAndExtent checks.
        a.setSize(vertical ? 0 : length, vertical ? length : 0);
        // -999 is the hole value MinMax skips, so {-23, 4.5, -999, 87} gives limits -23 to 87;
        // null data leaves the handler to its 0 to 100 default.
        a.dataLimits = (data == null) ? null : new MinMax(data, -999);
        return a;
    }

    /** Scales the axis and returns what it reported on System.err. */
    private String scale(JCAxis a) {
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // ErrorDialog prints bad-setting messages here; the finally puts the old stream back even
        // when a calculation throws, so later tests still print normally.
        System.setErr(new PrintStream(err));
        try {
            a.getHandler().calcParams();
            a.getHandler().calcTransformation();
        } finally {
            System.setErr(old);
        }
        return err.toString();
    }

    /** Pixels along the axis where drawTicks inked the row or column beside the line. */
    private int tickCount(JCAxis a, int at) {
        // A new TYPE_INT_RGB image is all black (getRGB gives 0xff000000), so any other colour
        // counts as ink; the extra pixel in each direction keeps the far end of the axis inside
        // the image.
        BufferedImage img = new BufferedImage(a.getWidth() + 1, a.getHeight() + 1, BufferedImage.TYPE_INT_RGB);
        a.getHandler().drawTicks(img.getGraphics());
        int n = 0;
        // pixelLength() + 1 positions cover both ends, 0 and the full length.
        for (int i = 0; i < a.pixelLength() + 1; i++) {
            n += img.getRGB(a.vertical ? at : i, a.vertical ? i : at) != 0xff000000 ? 1 : 0;
        }
        return n;
    }

    private void user(JCAxis.DoubleValue v, double value) {
        v.value = value;
        // Clearing isDefault is what makes the handler keep the value instead of computing one.
        v.isDefault = false;
    }

    @Test
    void linearAxisScalesMapsAndDrawsTicks() {
        JCAxis a = axis(false, false, 400, new double[] {-23, 4.5, -999, 87});
        // Limits -23 and 87 round out to -30 and 90, with labels every 10 and ticks every 5;
        // precision -1 means labels are rounded to tens.
        assertEquals("", scale(a));
        assertEquals(-30, a.min.value, 1e-9);
        assertEquals(90, a.max.value, 1e-9);
        assertEquals(-1, a.precision.value);
        assertEquals(0, a.origin.value, 1e-9);
        assertEquals(10, a.numSpacing.value, 1e-9);
        assertEquals(5, a.tickSpacing.value, 1e-9);
        // (42 - (-30)) / 120 of 400 pixels is 240.
        assertEquals(240, a.toPixel(42));
        assertEquals(42, a.getHandler().toData(240), 0.3);
        // (90 - (-30)) / 5 + 1 = 25 tick positions.
        assertEquals(25, tickCount(a, 2));
        a.annotationMethod = 1;
        a.getAnnotations().addElement(new JCValueLabel(20, "twenty"));
        a.getAnnotations().addElement(new JCValueLabel(50, "fifty"));
        // With annotationMethod 1, only the two annotations get ticks.
        assertEquals(2, tickCount(a, 2));
    }

    @Test
    void linearDefaultsUserBoundsAndSpacing() {
        JCAxis a = axis(false, false, 400, null);
        scale(a);
        assertEquals(0, a.min.value, 1e-9);
        assertEquals(100, a.max.value, 1e-9);

        JCAxis b = axis(false, false, 400, new double[] {-23, 87});
        user(b.min, 5);
        user(b.max, 50);
        user(b.numSpacing, 0.25);
        scale(b);
        assertEquals(5, b.min.value, 1e-9);
        assertEquals(50, b.max.value, 1e-9);
        // With user bounds the origin follows min; 0.25 needs two decimals (0.25 * 100 = 25 is
        // whole), and ticks fall at half the label spacing.
        assertEquals(5, b.origin.value, 1e-9);
        assertEquals(2, b.precision.value);
        assertEquals(0.125, b.tickSpacing.value, 1e-9);
    }

    @Test
    void barAndCandleAxesArePaddedByHalfAStep() {
        // Chart types 9, 10 and 7 widen the bounds by half of step (1.0 by default); type 1 does
        // not.
        int[] types = {9, 10, 7, 1};
        double[] pad = {0.5, 0.5, 0.5, 0};
        for (int i = 0; i < types.length; i++) {
            JCAxis a = axis(false, false, 400, new double[] {1, 10});
            a.chartType = types[i];
            scale(a);
            assertEquals(1 - pad[i], a.min.value, 1e-9, "type " + types[i]);
            assertEquals(10 + pad[i], a.max.value, 1e-9, "type " + types[i]);
        }
    }

    @Test
    void reversedAndVerticalMapping() {
        JCAxis a = axis(false, false, 200, null);
        scale(a);
        // 25 on a 0 to 100 axis of 200 pixels is 50; reversed counts from the far end, 200 - 50 =
        // 150, and puts 100 at 0.
        assertEquals(50, a.toPixel(25));
        a.reversed = true;
        // Only the mapping is rebuilt; the bounds from scale stay as they were.
        a.getHandler().calcTransformation();
        assertEquals(150, a.toPixel(25));
        assertEquals(0, a.toPixel(100));

        JCAxis v = axis(true, false, 200, null);
        scale(v);
        // A vertical axis counts from the bottom, so 25 lands at 200 - 50 = 150.
        assertEquals(150, v.toPixel(25));
        assertEquals(25, v.getHandler().toData(150), 1e-9);
    }

    @Test
    void logAxisEndsAtDecadesAndTicksAtMultiples() {
        JCAxis a = axis(false, true, 300, new double[] {3, 27, 450});
        assertEquals("", scale(a));
        // 3 to 450 widens to whole decades, 1 to 1000, so 300 pixels give 100 per decade: 10 maps
        // to pixel 100, and pixel 200 maps back to 100.
        assertEquals(1, a.min.value, 1e-9);
        assertEquals(1000, a.max.value, 1e-9);
        assertEquals(1, a.logIncrement);
        assertEquals(100, a.toPixel(10));
        assertEquals(100, a.getHandler().toData(200), 1e-6);
        // Ticks at 1 to 9 times each of the three decades plus one at 1000: 27 + 1 = 28.
        assertEquals(28, tickCount(a, 2));

        JCAxis narrow = axis(false, true, 200, new double[] {0.002, 3e6});
        scale(narrow);
        int decades = (int) Math.round(Math.log10(narrow.max.value / narrow.min.value));
        // 0.002 to 3e6 spans ten decades on only 200 pixels, so logIncrement grows past 1 and must
        // divide the decade count evenly.
        assertTrue(narrow.logIncrement > 1);
        assertEquals(0, decades % narrow.logIncrement);

        JCAxis tall = axis(true, true, 400, new double[] {3, 1e7});
        scale(tall);
        FontMetrics fm = chart.getGraphics().getFontMetrics(tall.getFont());
        // The widest label, 10^7 written out in full, sets the vertical axis width, plus 1 and
        // half the tick length.
        assertEquals(fm.stringWidth("10000000") + 1 + tall.tickLength / 2, tall.getWidth());

        JCAxis bar = axis(true, true, 400, new double[] {3, 450});
        bar.chartType = 9;
        scale(bar);
        // The bar padding on a log axis drops the minimum a whole decade, to 0.1 rather than 1.
        assertEquals(0.1, bar.min.value, 1e-12);
    }

    @Test
    void badBoundsReportAndFallBackToTheDefaultEnd() {
        JCAxis a = axis(false, false, 400, new double[] {0, 100});
        user(a.min, 50);
        user(a.max, 10);
        String err = scale(a);
        // Messages are matched by bundle text, so editing the texts does not break the test; with
        // min 50 above max 10, min is kept and max falls back to 100, the top of the data.
        assertTrue(err.contains(JCChartBundle.string("com.klg.jclass.chart.Key105")), err);
        assertTrue(err.contains(JCChartBundle.string("com.klg.jclass.chart.Key130")), err);
        assertEquals(50, a.min.value, 1e-9);
        assertEquals(100, a.max.value, 1e-9);

        // Each case breaks one log bound: max -5, min 10 above max 5, max 0, min -1. Only the min
        // of 10 is kept; in every other case the bounds end at the 1 to 1000 default.
        String[] keys = {"Key104", "Key105", "Key104", "Key106"};
        double[][] bounds = {{Double.NaN, -5}, {10, 5}, {Double.NaN, 0}, {-1, Double.NaN}};
        for (int i = 0; i < keys.length; i++) {
            JCAxis l = axis(false, true, 300, new double[] {3, 450});
            if (!Double.isNaN(bounds[i][0])) user(l.min, bounds[i][0]);
            if (!Double.isNaN(bounds[i][1])) user(l.max, bounds[i][1]);
            err = scale(l);
            assertTrue(err.contains(JCChartBundle.string("com.klg.jclass.chart." + keys[i])), err);
            assertEquals(i == 1 ? 10 : 1, l.min.value, 1e-9, keys[i]);
            assertEquals(1000, l.max.value, 1e-9, keys[i]);
        }
    }

    @Test
    void labelTextAndExtent() {
        JCAxis a = axis(false, false, 400, null);
        JCAxis l = axis(false, true, 400, null);
        // 87 at precision -1 rounds to tens, giving "90"; a log axis takes its argument as an
        // exponent, so 3 gives "1000" and -2 gives "0.01".
        assertEquals("90", a.getHandler().format(87, -1));
        assertEquals("12.35", a.getHandler().format(12.345, 2));
        assertEquals("1000", l.getHandler().format(3, 0));
        assertEquals("0.01", l.getHandler().format(-2, 0));

        FontMetrics fm = chart.getGraphics().getFontMetrics(a.getFont());
        scale(a);
        // A horizontal axis is one label line high, plus 1 and half the tick length (8 / 2 = 4).
        assertEquals(fm.getHeight() + 1 + a.tickLength / 2, a.getHeight());
        Dimension d = new Dimension();
        a.getHandler().getAnnoExtent(d, 12.5, 1);
        assertEquals(new Dimension(fm.stringWidth("12.5"), fm.getHeight()), d);
        a.annotationRotation = 90;
        d = new Dimension();
        // At 90 degrees the extent turns, swapping width and height.
        a.getHandler().getAnnoExtent(d, 12.5, 1);
        assertEquals(new Dimension(fm.getHeight(), fm.stringWidth("12.5")), d);

        a.annotationRotation = 0;
        a.labelGenerator = new JCLabelGenerator() {
            public Object makeLabel(double v, int prec) {
                // A String, a ChartText and null each take a different path; null gives no label
                // and a width of 0.
                return v > 0 ? (Object) ("#" + v) : v < 0 ? new ChartText("#" + v) : null;
            }
        };
        double[] values = {7, -7, 0};
        String[] labels = {"#7.0", "#-7.0", ""};
        for (int i = 0; i < values.length; i++) {
            d = new Dimension();
            a.getHandler().getAnnoExtent(d, values[i], 0);
            assertEquals(fm.stringWidth(labels[i]), d.width, labels[i]);
        }
    }

    @Test
    void minMaxSkipsHolesAndPiePairsKeepTheirIndex() {
        // NaN and the hole value 7.5 are skipped, so 7 is the largest.
        MinMax m = new MinMax(new double[] {3, Double.NaN, -1, 7, 7.5}, 7.5);
        assertEquals(-1, m.min);
        assertEquals(7, m.max);
        // An empty MinMax leaves the bounds as they are.
        m.union(new MinMax(new double[0], 0));
        assertEquals(-1, m.min);
        m.union(new MinMax(2, 20));
        assertEquals(20, m.max);

        PieSortPoint[] p = {new PieSortPoint(30, 0), new PieSortPoint(10, 1), new PieSortPoint(20, 2)};
        // Sorting by y keeps each point's index, so the smallest value, 10, still carries index 1.
        java.util.Arrays.sort(p, (x, y) -> Double.compare(x.y, y.y));
        assertEquals(1, p[0].index);
        assertEquals(0, p[2].index);
        assertEquals(2, new PiePercent(25.0, 2).index);
    }

    @Test
    void makeHandlerLoadsTheTriggersHandler() {
        JCChartArea area = new JCChartArea();
        chart.add(area);
        // Trigger 0 reads trigger_strings[1], "Zoom", and loads ZoomHandler.
        ActionHandler h = ActionHandler.makeHandler(0, area);
        assertTrue(h instanceof ZoomHandler);
        assertSame(area, h.parent);
        assertSame(chart, h.getChart());
        // -1 is None, 4 (Pick) and 6 (Customize) have no handler class, and 99 is past the table;
        // all of them give null.
        int[] none = {4, 6, -1, 99};
        for (int i = 0; i < none.length; i++) {
            assertNull(ActionHandler.makeHandler(none[i], area));
        }
    }
}
