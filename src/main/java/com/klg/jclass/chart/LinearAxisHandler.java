package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Graphics;

/**
* The default axis handling class
*/
class LinearAxisHandler extends AxisHandler
{
    /**
    * Takes in a value and returns a Pixel location. This method does not
    * perform the reverse ordering, if any.
    *
    * @param v          The value to be placed.
    * @return The pixel location for the value (relative to the top-left
    *       corner)
    */
    int toPixel(double v)
    {
        int iv;
        // Adding 0.5 before flooring rounds to the nearest pixel, with halves going up. For
        // example, scale 2, shift 10 and v 3 give 16.5, so the result is 16. The cast truncates
        // toward zero, so negative results need Math.floor: -2.3 must become -3, not -2.
        v = scale * v + shift + 0.5;

        // Actually want the result rounded down, but I've added 0.5 to it
        // so that ifloor check is not necessary.
        iv = (v >= 0) ? (int)v : (int)Math.floor(v);
        // Pixel y grows downward, so vertical axes are measured up from the bottom edge.
        return (parent.vertical) ? (parent.getHeight() - iv) : iv;
    }

    /**
    * Determines a data value from a pixel location. This is essentially the
    * inverse of toPixel().
    *
    * @param v  The pixel value to translate
    * @return The data value corresponding to that pixel in the current
    * display transformation
    */
    double toData(int v)
    {
        // This drops the 0.5 rounding term used in toPixel, so toData(toPixel(v)) lands within
        // about one pixel (1/scale) of v.
        return (parent.vertical) ? (parent.getHeight() - v - shift) / scale :
                    (v - shift) / scale;
    }

    /**
    * This method determines everything about the axis: how many tick marks,
    * line color, font, max and minimum values, etc.
    */
    void calcParams()
    {
        // With no data limits the axis falls back to the range 0 to 100.
        double dlmin = (parent.dataLimits==null) ? 0 : parent.dataLimits.min;
        double dlmax = (parent.dataLimits==null) ? 100 : parent.dataLimits.max;
        double lmax = dlmax;
        double lmin = dlmin;
        double org = 0;
        double maxReal;                        // actual axis max
        double minReal;                        // actual axis min
        double error = 0;                      // precision error
        int annoSize;
        double inc = parent.numSpacing.value;
        double tik = parent.tickSpacing.value;
        boolean barCharts = (parent.chartType == 9 ||
            parent.chartType == 10);
        boolean hiloCharts = (parent.chartType == 5 ||
            parent.chartType == 6);
        boolean candleCharts = (parent.chartType == 7);
        boolean polarRadar = (parent.chartType == 2) ||
            parent.chartType == 3 ||
            parent.chartType == 4;
        boolean pass = false;

        // If this is a polar chart, the max should be 360 degrees.

        if(polarRadar && !parent.vertical )
        {
            // Both ends are overwritten here even when the user set them, so the angle axis always
            // spans one full turn.
            parent.min.value = 0;
            parent.max.value = JCChartUtil.convertAngle(JCChartUtil.DEGREES,
                parent.chartArea.getAngleUnit(), 360.0);
        }

        // do this once to get an idea of what we're dealing with
        // This sets the precision, and fixes stuff like reversing the
        // min/max percent, and forcing at least 1 tick.

        do
        {
            // Repeats until fixBounds reports no change, because fixing the bounds can change the
            // range that precision is derived from.
            calcPrecision(); // calculates parent.precision
        } while(fixBounds());

        // These keep the raw data limits for the half-step padding applied near the end.
        double maxOrig = lmax;
        double minOrig = lmin;
        int tprec = parent.precision.value;

        // due to precision issues, it's possible that a min/max
        // rounds to the same number.  Increase precision until these
        // are sufficiently different.

        lmin = JCChartUtil.precFloor(tprec, dlmin);
        // Rounds outward to the precision. With precision 1, 2.34 becomes 2.3 and 2.36 becomes
        // 2.4. Equal limits, such as 5 and 5, stay equal and trigger the widening below.
        lmax = JCChartUtil.precCeil(tprec, dlmax);

        // Widens by one unit at the current precision, and the unit grows tenfold on each pass
        // until the ends differ. With precision 0, lmin 5 gives lmax 6. A user-set max keeps its
        // side, so lmin moves down instead.
        if (lmax <= lmin)
        {
            tprec = parent.precision.value;

            if (parent.max.isDefault)
            {
                do
                {
                    lmax = lmin + JCChartUtil.pow10(-tprec);
                    tprec--;
                } while (lmax <= lmin);
            }

            else
            {
                do
                {
                    lmin = lmax - JCChartUtil.pow10(-tprec);
                    tprec--;
                } while (lmax <= lmin);
            }
        }

        if(polarRadar)
            lmax = parent.max.value;

        // User-set ends always override the computed ones.
        lmin = parent.min.isDefault ? lmin : parent.min.value;
        lmax = parent.max.isDefault ? lmax : parent.max.value;

        org = calcOrigin(lmin, lmax);

        // Default ends are stretched to include the origin, so data 5..20 with origin 0 gives
        // 0..20. minReal and maxReal are the range the trimming below must never cut into.
        minReal = parent.min.isDefault ? JCChartUtil.min(lmin, org) : lmin;
        maxReal = parent.max.isDefault ? JCChartUtil.max(lmax, org) : lmax;

        // since we now know the spacing between ticks, adjust min and max
        // of axis to be a tick string.
        for (int retryCount = 0; retryCount < 2 && !pass; retryCount++)
        {
            // Runs twice unless the first pass snaps and then trims both ends. The second pass
            // starts from the first pass's snapped limits and sees the parent already resized by
            // calcMaxAnnoSize.
            lmin = JCChartUtil.precFloor(parent.precision.value, lmin);
            lmax = JCChartUtil.precCeil (parent.precision.value, lmax);

            if(polarRadar)
                lmax = parent.max.value;

            lmin = parent.min.isDefault ? lmin : parent.min.value;
            lmax = parent.max.isDefault ? lmax : parent.max.value;

            double minUsed = parent.min.isDefault ? JCChartUtil.min(lmin, org) : lmin;
            double maxUsed = parent.max.isDefault ? JCChartUtil.max(lmax, org) : lmax;
            lmin = minUsed;
            lmax = maxUsed;

            // Half a unit one digit past the precision. Precision 2 gives 0.0005, and differences
            // below this count as equal.
            error = .5 * JCChartUtil.pow10(-parent.precision.value - 1);

            // set the min and max according to the pixel length

            parent.pixelLength();

            inc = parent.numSpacing.value;
            tik = parent.tickSpacing.value;

            // This also resizes the parent to fit the end labels, before pixelLength is read
            // below.
            annoSize = calcMaxAnnoSize(lmin, lmax);

            if(parent.numSpacing.isDefault && parent.tickSpacing.isDefault)
            {
                // Each label needs its extent plus 2 pixels. For example, 400 px with 38 px labels
                // gives 10 ticks. A zero label size gives 0 ticks instead of dividing by zero.
                int numTicks = (annoSize == 0) ? 0 : parent.pixelLength() / (annoSize + 2);
                double sz = JCChartUtil.abs(maxUsed - minUsed);
                double spacing;

                // check to see if pixel length is too small

                if (numTicks <= 0)
                {
                    // With no room for labels, spacing is zeroed and the inc == 0 branch below
                    // handles the limits.
                    inc = 0;
                    tik = 0;
                }

                else if(polarRadar)
                {
                    if (parent.chartArea.getAngleUnit() == JCChartUtil.RADIANS)
                    {

                        // For example, 8 ticks drop to 6.
                        for(; (90 % numTicks) != 0 && numTicks > 1; numTicks--)
                        {
                          // reduce the tick count until it divides 90 evenly
                        }
                    }

                    // Tick spacing is the span over four ticks per label slot. A span of 360 with
                    // 6 ticks gives 15.
                    spacing = sz / (numTicks * 4.0);

                    if (parent.chartArea.getAngleUnit() != JCChartUtil.RADIANS)
                    {
                        int intSpacing = (int)spacing;

                        // Lowers the count until the spacing is a whole number, divides the span
                        // exactly and is a multiple of 5, stopping at 1 tick. A span of 360 with
                        // 10 ticks gives spacing 9, which is rejected, so 9 ticks give spacing 10.
                        while (((spacing - intSpacing) != 0.0 || (sz % spacing) != 0.0 ||
                            ((intSpacing % 5) != 0 && (intSpacing % 10) != 0)) &&
                            numTicks > 1)
                        {
                            numTicks--;
                            spacing = sz / (numTicks * 4.0);
                            intSpacing = (int)spacing;
                        }
                    }

                    tik = spacing;

                    int ticksPerLabel;

                    // Labels go on every ticksPerLabel-th tick. Below 4 ticks every tick is labelled, 9
                    // ticks give 3, other odd counts give 1, 4 or 6 give 2, and 8 gives 4.
                    if (numTicks < 4)
                    {
                        ticksPerLabel = 1;
                    }

                    else if ((numTicks % 2) == 1)
                    {
                         if ((numTicks % 3) == 0)
                        {
                            ticksPerLabel = 3;
                        }

                        else
                        {
                            ticksPerLabel = 1;
                        }
                    }

                    else if (numTicks <= 4 || (numTicks % 4) != 0)
                    {
                        ticksPerLabel = 2;
                    }

                    else
                    {
                        ticksPerLabel = 4;
                    }

                    inc = tik * ticksPerLabel;
                }

                else
                {
                    // The raw span per label goes to calcTik. The result's x is the tick spacing
                    // and its y is the label spacing.
                    spacing = sz / numTicks;

                    DoubleCoord r = JCChartUtil.calcTik(spacing, parent.precision.value);
                    tik = r.x;
                    inc = r.y;
                }
            }

            else if(parent.tickSpacing.isDefault)         //  number spacing set
            {
                // Only label spacing was set, so ticks default to half of it.
                inc = JCChartUtil.precCorrect(parent.precision.value, inc);
                tik = parent.numSpacing.value / 2.0;
            }

            else if(parent.numSpacing.isDefault)  // tick spacing set.
            {
                // Only tick spacing was set, so labels fall on every second tick.
                inc = 2 * tik;
                inc = JCChartUtil.precCorrect(parent.precision.value, inc);
            }

            // if there must be no tick strings, then assume we've been called
            // because of user spacing, and set minimum, maximum accordingly.
            // note that otherwise the minimum and maximums have been set above.

            if (inc != 0)
            {
                // Snaps the ends to multiples of inc counted from the origin. With origin 0 and
                // inc 10, lmin 23 becomes 10 (one extra step down), 20 stays 20, and lmax 87
                // becomes 90.
                double steps = ((lmin - org) / inc);

                lmin = (steps != Math.floor(steps)) ?
                    org + Math.floor(steps - 1) * inc : org + Math.floor(steps) * inc;
                steps = (lmax - org) / inc;
                lmax = (steps != Math.floor(steps)) ?
                    org + Math.floor(steps + 1) * inc : org + Math.floor(steps) * inc;

                // A snapped range of zero width is widened to one label step.
                if(JCChartUtil.abs(lmax-lmin) < error)
                   lmax = lmin + inc;
            }
            else
            {
                if(JCChartUtil.abs(lmax -lmin) < error) // ticks are not set and min/max are too close
                    lmax = lmin + 1;
            }

            // If snapping moved an end, one step is trimmed from each end, but never past minReal
            // or maxReal. pass is true only when both ends were trimmed.
            if(JCChartUtil.abs(lmin - minUsed) > error || JCChartUtil.abs(lmax - maxUsed) > error)
            {
                pass = true;

                if (lmax - inc >= maxReal)
                    lmax -= inc;
                else
                    pass = false;

                if (lmin + inc <= minReal)
                    lmin += inc;
                else
                    pass = false;
            }
        }

        // Fix whitespace for polar/radar charts. What happens is that first
        // we make sure we can fit everything on the screen - i.e. min/max
        // successfully calculated above to fit in whitespace. Then we override
        // this rather forcefully here...

        if (!parent.vertical &&
            (parent.annotationMethod == 2 || polarRadar))
        {
            // Snapped limits are discarded here in favour of the raw data limits.
            lmin = dlmin; lmax = dlmax;

            // Equal limits are widened on both sides. 5 and 5 become 4 and 6 on the first pass.
            if (lmax <= lmin)
            {
                tprec = 0;
                do
                {
                    lmax = lmin + JCChartUtil.pow10(tprec);
                    lmin -= lmax - lmin;
                    tprec++;
                } while (lmax <= lmin);
            }

            minReal = lmin;
            maxReal = lmax;
        }

        // An extra half step is added onto the max and min of a primary
        // axis when a bar type chart is involved.

        if (parent.dataLimits != null &&
            ((parent.annotationMethod == 3) ||
            (parent.isPrimary && (barCharts || hiloCharts || candleCharts))))
        {
            // Adds half a step beyond the data. Limits 1..10 with step 1 become 0.5..10.5. A
            // user-set end keeps the raw data limit, and the min or max keeps whichever end
            // reaches further.
            double paddedMin = minOrig;
            double paddedMax = maxOrig;

            if (parent.min.isDefault)
                paddedMin = dlmin - (parent.step/2.0);

            if (parent.max.isDefault)
                paddedMax = dlmax + (parent.step/2.0);

            lmin = minReal = JCChartUtil.min(minOrig, paddedMin);
            lmax = maxReal = JCChartUtil.max(maxOrig, paddedMax);
        }

        // adjust for whitespace.

        if(parent.visible)
        {
            // A visible axis takes the snapped or padded ends, while a hidden one takes minReal
            // and maxReal.
            if(parent.min.isDefault)
                parent.min.value = lmin;

            if(parent.max.isDefault)
                parent.max.value = lmax;
        }

        else
        {
            if(parent.min.isDefault)
                parent.min.value = minReal;

            if(parent.max.isDefault)
                parent.max.value = maxReal;
        }

        // Recomputed because the limits have moved since the first calcOrigin call.
        org = calcOrigin(parent.min.value, parent.max.value);

        if(parent.origin.isDefault)
            parent.origin.value = org;

        // Only values still flagged as default are replaced, so user settings survive.
        if(parent.tickSpacing.isDefault)      // tik is now in axis values.
            parent.tickSpacing.value = tik;

        if(parent.numSpacing.isDefault)
            parent.numSpacing.value = inc;

        // Grid spacing follows the final label spacing, whether computed or user-set.
        if(parent.gridSpacing.isDefault)
            parent.gridSpacing.value = parent.numSpacing.value;
    }

    /**
    * Given the parameters of the axis, calculate the scaling needed to
    * properly use those parameters. This assumes a certain margin,
    * tick length, and axis orientation in the layout paramaters. The
    * values used for paramaters such as tick length will be those last
    * used in laying out the axis.
    */
    void calcTransformation()
    {
        // Avoid zero length axes.

        int length = Math.max(parent.pixelLength(), 1);
        int start = parent.pixelStart();
        double amin = parent.min.value;
        double amax = parent.max.value;
        double err = JCChartUtil.calcError(parent.precision.value);


        // s = mx + b
        // careful with (max - min) ~= 0

        if(parent.reversed)
        {
            // A reversed axis gets a negative scale, so max maps to the start pixel.
            length = -length;
        }

        // For a near-zero range an identity mapping is used instead of dividing by almost nothing.
        if(Math.abs(amax - amin) < Math.min(1.0e-08, err))
        {
            scale = 1.0;
            shift = 0;
            return;
        }

        // Length 200, start 50 and range 0..100 give scale 2 and shift 50, so 25 maps to 100.
        // Reversed, scale is -2 and shift is 250, so 100 maps to 50.
        scale = length / (amax - amin);

        if(length < 0)
            shift = start - amax * scale;
        else
            shift = start - amin * scale;
    }

    /**
    * Tests and adjusts the min, max and origin values to all be sensible,
    * taking those paramaters (min,max,origin) in the given order to be
    * correct.
    */
    boolean fixBounds()
    {
        return super.fixBounds();
    }

    /**
    * Draws the tick marks on the axis, without the strings. It
    * calculates the appropriate value and position (with increment),
    * and calls drawTick for the actual drawing.
    *
    * @param gc Graphics context to draw into.
    */
    void drawTicks(Graphics gc)
    {
        // For non-zero annotation methods with default tick spacing, drawing is left to the base
        // class.
        if(parent.annotationMethod != 0 && parent.tickSpacing.isDefault)
        {
            super.drawTicks(gc);
            return;
        }

        double err = JCChartUtil.calcError(parent.precision.value);

        // Spacing at or below the error draws nothing, which also stops the loop below from never
        // advancing.
        if (parent.tickSpacing.value <= err)
            return;

        int axisLoc = parent.linePosition();
        double inc = JCChartUtil.abs(parent.tickSpacing.value);
        inc = (inc < err) ? err * 2.0 : inc;

        // v is built by repeated addition, so err is allowed past max to keep a tick that lands
        // exactly on max.
        for( double v=parent.firstInc(inc); v <= parent.max.value + err ; v += inc)
        {
            int pixOff= parent.toPixel(v);

            drawTick(gc, axisLoc, pixOff);
        }
    }

    /**
    * Convert a scalar data value to a string.
    * This string should be formatted with the appropriate
    * precision value.
    *
    * @param value      Value to be converted
    * @param precision  Precision value which is to be used for the
    *              conversion.
    */
    String format(double value, int precision)
    {
        return JCChartUtil.format(value, precision);
    }

    /**
    * Return the precision which should be used when this axis is
    * drawn. This method will automatically calculate and assign a default
    * value if one is needed, but does not specifically draw or calculate
    * anything.
    *
    */
    void calcPrecision()
    {
        if(parent.precision.isDefault)
        {
            // Precision comes from user label spacing if it is set, otherwise from the span. A
            // zero or negative span uses lmax alone.
            if(parent.annotationMethod != 2 &&
                parent.dataLimits != null)
            {
                if(!parent.numSpacing.isDefault)
                    parent.precision.value = JCChartUtil.tickBasedPrecision(
                                        parent.numSpacing.value);
                else
                {
                    // assume real data values
                    double lmin = parent.min.isDefault ?
                        parent.dataLimits.min : parent.min.value;
                    double lmax = parent.max.isDefault ?
                        parent.dataLimits.max : parent.max.value;
                    if(lmax <= lmin)
                        parent.precision.value =
                            JCChartUtil.nicePrecision(lmax);
                    else
                        parent.precision.value =
                        JCChartUtil.nicePrecision(lmax - lmin);
                }
            }
            else
                parent.precision.value = 0;

        }

        // User-set precision is clamped too.
        parent.precision.value = JCChartUtil.clamp(parent.precision.value,
            -parent.getMaxPrecision(), parent.getMaxPrecision());
    }

    double range()
    {
        return parent.max.value - parent.min.value;
    }

    void translate(double t)
    {
        if(parent.reversed)
            t = -t;

        parent.min.value += t;
        parent.max.value += t;
    }

    ////////////////////////////////////////////////////////////////////
    private int calcMaxAnnoSize(double min, double max)
    {
        // Both end labels are measured into one Dimension. The parent's thickness becomes label
        // plus 1 plus half the tick length, for example 12 + 1 + 4 = 17. The size along the axis
        // is returned.
        Dimension d = new Dimension();

        getAnnoExtent(d, max, parent.precision.value);
        getAnnoExtent(d, min, parent.precision.value);

        if(parent.vertical)
            parent.setSize(d.width + 1 + parent.tickLength / 2, parent.getHeight());
        else
            parent.setSize(parent.getWidth(), d.height + 1 + parent.tickLength / 2);

        return (parent.vertical) ? d.height : d.width;
    }

    private double calcOrigin(double min, double max)
    {
        double rval = 0;

        // A user origin is returned unchanged. Placement 0 gives 0 when inside min..max and min
        // otherwise, so 5..20 gives 5 and -5..20 gives 0. Unknown placements give 0.
        if(parent.origin.isDefault)
        {
            switch(parent.originPlacement.value)
            {
                case 0:
                    if(min <= 0 && max >= 0)
                        rval = 0.0;
                    else
                        rval = min;
                    break;

                case 1:
                    rval = min;
                    break;

                case 2:
                    rval = max;
                    break;

                case 3:
                    rval = 0.0;
                    break;

                default:
                    break;
            }
        }
        else
            rval = parent.origin.value;

        return rval;
    }
}
