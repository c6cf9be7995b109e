/*
 * Tests JCWordWrapCellRenderer by rendering into images and measuring the non-black ink bounds.
 * The tests cover wrapping, alignment and clip arrows. A last test covers JCValidateEvent's
 * values, validity and beep flag.
 */
package com.klg.jclass.cell;

import static org.junit.jupiter.api.Assertions.*;

import com.klg.jclass.cell.renderers.JCWordWrapCellRenderer;
import com.klg.jclass.cell.validate.JCValidateEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import javax.swing.SwingConstants;
import org.junit.jupiter.api.Test;

class CellTest {
    /**
     * At the 12-point Dialog font this is wider than 100 pixels, as the first test asserts, so it
     * must wrap.
     */
    private static final String TEXT = "one two three four five six seven";
    private static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

    /**
     * Cells are always 100 pixels wide with white and yellow colours; only the height, the
     * alignments and the clip setting vary.
     */
    private JCCellInfo info(int h, int halign, int valign, int clip) {
        return new JCCellInfo(new Rectangle(0, 0, 100, h), FONT, Color.white, Color.yellow,
                              halign, valign, clip);
    }

    /**
     * A TYPE_INT_RGB image starts out black, so only pixels the renderer paints count as ink.
     */
    private BufferedImage draw(JCCellInfo info, String text) {
        BufferedImage img = new BufferedImage(100, info.getDrawingArea().height, BufferedImage.TYPE_INT_RGB);
        new JCWordWrapCellRenderer().draw(img.getGraphics(), info, text, false);
        return img;
    }

    /** The inked bounds: {minX, minY, maxX, maxY}. */
    private int[] ink(BufferedImage img) {
        // Starts with min above max, so an image with no ink comes back as {width, height, -1,
        // -1}.
        int[] b = {img.getWidth(), img.getHeight(), -1, -1};
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                if ((img.getRGB(x, y) & 0xffffff) != 0) {
                    b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y);
                    b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y);
                }
            }
        }
        return b;
    }

    @Test
    void wordWrapFitsTheCellAndHonoursAlignment() {
        Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        g.setFont(FONT);
        FontMetrics fm = g.getFontMetrics();
        JCCellInfo left = info(120, SwingConstants.LEFT, SwingConstants.TOP, 0);
        Dimension d = new JCWordWrapCellRenderer().getPreferredSize(g, left, TEXT);
        // The preferred width fits the 100-pixel cell although the text is wider, and the height
        // covers at least two lines, which shows the text wrapped.
        assertTrue(fm.stringWidth(TEXT) > 100 && d.width <= 100, d.toString());
        assertTrue(d.height >= 2 * fm.getHeight(), d.toString());

        int[] l = ink(draw(left, TEXT));
        int[] r = ink(draw(info(120, SwingConstants.RIGHT, SwingConstants.BOTTOM, 0), TEXT));
        int[] c = ink(draw(info(120, SwingConstants.CENTER, SwingConstants.CENTER, 0), "word"));
        // Left/top ink starts within a pixel of the left edge and above y=5; right/bottom ink ends
        // at x 97 or more and y 115 or more of the 120-pixel cell.
        assertTrue(l[0] <= 1 && l[1] < 5 && l[2] < 100, "left/top " + l[0] + "," + l[1]);
        assertTrue(r[2] >= 97 && r[3] >= 115, "right/bottom " + r[2] + "," + r[3]);
        // For centred "word", the left margin c[0] and the right margin 99-c[2] differ by at most
        // 2 pixels, and the top and bottom margins by at most 6.
        assertTrue(Math.abs(c[0] - (99 - c[2])) <= 2 && Math.abs(c[1] - (119 - c[3])) <= 6,
                   "centre " + java.util.Arrays.toString(c));
    }

    @Test
    void clipArrowsMarkTextThatDoesNotFit() {
        // A 20-pixel cell cannot hold the wrapped text, so turning clip on changes only pixels in
        // the right strip (x at least 94) or the bottom strip (y at least 14).
        BufferedImage plain = draw(info(20, SwingConstants.LEFT, SwingConstants.TOP, 0), TEXT);
        BufferedImage hinted = draw(info(20, SwingConstants.LEFT, SwingConstants.TOP, 1), TEXT);
        int changed = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 20; y++) {
                if (plain.getRGB(x, y) != hinted.getRGB(x, y)) {
                    changed++;
                    assertTrue(x >= 94 || y >= 14, x + "," + y);
                }
            }
        }
        assertTrue(changed > 0);
        // When the text fits in 120 pixels, turning clip on leaves the ink bounds unchanged.
        BufferedImage fits = draw(info(120, SwingConstants.LEFT, SwingConstants.TOP, 1), TEXT);
        assertArrayEquals(ink(draw(info(120, SwingConstants.LEFT, SwingConstants.TOP, 0), TEXT)), ink(fits));
    }

    @Test
    void validateEventCarriesValuesValidityAndBeep() {
        // The five-argument constructor takes the old value, the new value, validity and beep; the
        // four-argument form leaves beep false.
        JCValidateEvent e = new JCValidateEvent(this, "old", "typed", false, true);
        assertEquals("old", e.getOldValue());
        assertEquals("typed", e.getValue());
        assertFalse(e.isValid());
        assertTrue(e.getBeep());
        e.setValue("fixed");
        e.setValid(true);
        assertEquals("fixed", e.getValue());
        assertTrue(e.isValid());
        assertFalse(new JCValidateEvent(this, "a", "b", true).getBeep());
    }
}
