/*
 * Renders a cell value as text wrapped to the width of the cell's drawing area, and places the
 * lines using the cell's horizontal and vertical alignment. draw wraps the text and paints each
 * line. It then asks getPreferredSize for the size of that wrapped text and draws clip arrows when
 * the text is larger than the cell. getPreferredSize wraps the text again with the Graphics'
 * current font and measures the result through getWidth and getHeight, which treat each newline as
 * a line break.
 */
package com.klg.jclass.cell.renderers;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCLightCellRenderer;
import com.klg.jclass.cell.Utilities;
import com.klg.jclass.util.swing.JCWordWrap;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import javax.swing.SwingConstants;

/**
 * A  cell renderer that evenly wraps strings.
 */

public class JCWordWrapCellRenderer implements JCLightCellRenderer {
    protected Utilities utilities = new Utilities();
    /**
     * Passed to Utilities.drawClipArrows to choose whether the clip arrows are drawn with an
     * outline.
     */
    protected boolean drawClipArrowOutline = true;

    /** Constructs a cell renderer that evenly wraps strings
     */
    public JCWordWrapCellRenderer() {
        super();
    }

    /**
     *  Draws the String value in the grid cell.
     *
     * @param gc The graphics object.
     * @param cellInfo The JCCellInfo object.
     * @param value The data value.
     * @param selected A flag indicating whether the cell is selected.
     */
    public void draw(Graphics gc, JCCellInfo cellInfo, Object value,
                     boolean selected) {
        if (value == null)
            return;

        String display = value.toString();
        if (display == null || display.length() == 0)
            return;

        Rectangle cell_size = cellInfo.getDrawingArea();

        gc.setFont(cellInfo.getFont());
        FontMetrics fm = gc.getFontMetrics();

        gc.setColor(selected ? cellInfo.getSelectedForeground() :
                         cellInfo.getForeground());

        // Newlines already in the value become spaces, so only the wrapping decides where lines
        // break; the last argument is false only for right-aligned cells.
        display = JCWordWrap.wrapText(JCWordWrap.replace(display, "\n", " "), fm, cell_size.width, "\n",
                (cellInfo.getHorizontalAlignment() != SwingConstants.RIGHT));

        /** Determine the width of the string. */
        fm.stringWidth(display);

        if (display.indexOf('\n') != -1) {
            int h = fm.getHeight();
            int offset_x = 0;
            // The first baseline sits four pixels above one font height: with a 16-pixel font it
            // is at y=12, and each later line moves down by the full 16.
            int offset_y = h - 4;
            int align = cellInfo.getVerticalAlignment();

            int height = getHeight(fm, display);

            // height is one font height per line, so for a 50-pixel cell holding two 16-pixel
            // lines, centering adds (50-32)/2 = 9 to the first baseline and bottom alignment adds
            // 18.
            if (align == SwingConstants.CENTER) {
                offset_y += (cell_size.height - height) / 2;
            } else if (align == SwingConstants.BOTTOM) {
                offset_y += (cell_size.height - height);
            }

            align = cellInfo.getHorizontalAlignment();
            StringTokenizer tokenizer = new StringTokenizer(display, "\n", false);
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                // Trimming keeps spaces at the ends of a line out of the width used for centering
                // and right alignment; with left alignment offset_x stays at zero.
                token = token.trim();
                if (align == SwingConstants.CENTER) {
                    offset_x = (cell_size.width - fm.stringWidth(token)) / 2;
                } else if (align == SwingConstants.RIGHT) {
                    // A line wider than the cell gets a negative x here, so it starts to the left
                    // of the cell.
                    offset_x = cell_size.width - fm.stringWidth(token);
                }
                gc.drawString(token, offset_x, offset_y);
                offset_y += h;
            }
        } else {
            int offset_x = 0;
            int offset_y = fm.getHeight() - 4;
            int align = cellInfo.getHorizontalAlignment();
            if (align == SwingConstants.RIGHT)
                offset_x += (cell_size.width - fm.stringWidth(display));
            else if (align == SwingConstants.CENTER)
                offset_x += (cell_size.width - fm.stringWidth(display)) / 2;

            align = cellInfo.getVerticalAlignment();
            if (align == SwingConstants.CENTER)
                offset_y += (cell_size.height - fm.getHeight()) / 2;
            else if (align == SwingConstants.BOTTOM)
                offset_y += (cell_size.height - fm.getHeight());

            gc.drawString(display, offset_x, offset_y);
        }

        // The font was set on gc above, so getPreferredSize measures with the same metrics used
        // for drawing; the string passed in is wrapped again at the same width.
        Dimension ps = getPreferredSize(gc, cellInfo, display);
        if ((ps.width > cell_size.width || ps.height > cell_size.height) &&
            cellInfo.getClipHints() != 0) {
            Utilities.drawClipArrows(gc, cellInfo, ps, SwingConstants.RIGHT, drawClipArrowOutline);
        }
    }

    /** Return the height required to properly display a String,
     * counting one line per newline-separated segment.
     *
     */
    public int getHeight(FontMetrics fm, String str) {
        if (str == null || str.length() == 0)
            return 0;

        // The line count is the number of newlines plus one, so "a\nb\n" counts three lines, which
        // is 48 pixels with a 16-pixel font.
        int lines = 1;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '\n')
                lines++;
        }
        return fm.getHeight() * lines;
    }

    /** Return the width required to properly display a String.
     *
     */
    public int getWidth(FontMetrics fm, String str) {

        if (str == null || str.length() == 0)
            return 0;

        // The width is that of the widest newline-separated segment: the loop measures each
        // segment that ends in a newline, and the return adds the text after the last one.
        if (str.indexOf('\n') != -1) {
            int start, end;
            start = 0;
            int width = 0;
            while ((end = str.indexOf('\n', start)) != -1) {
                width = Math.max(width, fm.stringWidth(str.substring(start, end)));
                start = end + 1;
            }
            return Math.max(width, fm.stringWidth(str.substring(start, str.length())));
        } else {
            return fm.stringWidth(str);
        }
    }

    /**
     * Returns the preferred size of the wrapped text.
     *
     *
     * @param gc           The graphics object.
     * @param cellInfo     The cell information.
     * @param value        The data value.
     */
    public Dimension getPreferredSize(Graphics gc, JCCellInfo cellInfo, Object value) {

        // A null value gives a null size, while an empty string gives a zero size.
        if (value == null)
            return null;

        String display = value.toString();
        if (display == null || display.length() == 0)
            return new Dimension(0, 0);


        // Metrics come from the Graphics' current font rather than the cell's font, so the size
        // matches draw only if the caller has set the font first.
        FontMetrics fm = gc.getFontMetrics();
        int width = cellInfo.getDrawingArea().width;

        display = JCWordWrap.wrapText(JCWordWrap.replace(display, "\n", " "), fm, width, "\n",
                (cellInfo.getHorizontalAlignment() != SwingConstants.RIGHT));

        return new Dimension(getWidth(fm, display), getHeight(fm, display));
    }
}
