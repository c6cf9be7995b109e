package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Graphics;

/**
* A logarithmic axis handler. Not much more than a standard axis, with some
* scaling methods for log functionality.
*/
class LogAxisHandler extends AxisHandler
{
    double toData(int v)
    {
        v = parent.vertical ? (parent.getHeight() - v) : v;
        // Inverts toPixel, with scale in pixels per decade. Scale 100, shift 0 and v 200 give 100.
        return Math.pow(10.0, (v - shift) / scale);
    }

    int toPixel(double v)
    {
        int iv;

        // Values at or below zero have no logarithm and are drawn at the axis minimum.
        if(v <= 0)
            v = parent.min.value;

        iv = JCChartUtil.ifloor(scale * JCChartUtil.log10(v) +
            shift + 0.5);
        iv = parent.vertical ? parent.getHeight() - iv : iv;

        return iv;
    }

    /**
    * This method determines everything about the axis: how many tick marks,
    * line color, font, max and minimum values, etc.
    */
    void calcParams()
    {
        // With no data limits the default is 1..100.
        double lmin = (parent.dataLimits == null) ? 1 : parent.dataLimits.min;
        double lmax = (parent.dataLimits == null) ? 100 : parent.dataLimits.max;
        int startMin = 0, startMax = 0;
        int logMin = 0, logMax = 0, logOrg = 0, logInc = 0;

        do
        {
            calcPrecision();
        } while(fixBounds());

        lmin = parent.min.isDefault ? lmin : parent.min.value;
        lmax = parent.max.isDefault ? lmax : parent.max.value;
        // Rounds out to whole decades, so 3..450 gives exponents 0..3.
        startMin = JCChartUtil.ifloor(JCChartUtil.log10(lmin));
        startMax = JCChartUtil.iceil (JCChartUtil.log10(lmax));

        if(parent.vertical)
        {
            if(parent.origin.isDefault || parent.origin.value <= 0.0)
            {
                if(parent.chartType == 9 ||
                    parent.chartType == 10 ||
                    parent.chartType == 12 ||
                    parent.chartType == 8)
                {
                    // For these chart types, with no positive origin, the axis extends one more
                    // decade down.
                    startMin--;                  // log scale;
                }
            }
            else if(!parent.origin.isDefault && parent.origin.value > 0.0)
            {
                // A positive user origin pulls default ends out to include its decade.
                logOrg = JCChartUtil.ifloor(JCChartUtil.log10(parent.origin.value));

                if(logOrg < startMin && parent.min.isDefault)
                    startMin = logOrg;

                if(logOrg > startMax && parent.max.isDefault)
                    startMax = logOrg;
            }
        } else
        if(!parent.origin.isDefault && parent.origin.value > 0.0)
        {
            logOrg = JCChartUtil.ifloor(JCChartUtil.log10(parent.origin.value));

            if(logOrg < startMin && parent.min.isDefault)
                startMin = logOrg;

            if(logOrg > startMax && parent.max.isDefault)
                startMax = logOrg;
        }

        int annoSize = 0;
        Dimension d = new Dimension();

        // Tries a label every 1 to 5 decades. The range grows alternately at top and bottom until
        // it divides evenly, starting at the end of larger magnitude. Exponents 0..3 with step 2
        // become 0..4.
        for(logInc = 1; logInc <= 5; ++logInc)
        {
            logMin = startMin;
            logMax = startMax;
            boolean on_top = JCChartUtil.abs(logMax) > JCChartUtil.abs(logMin);

            while ((logMax - logMin) % logInc != 0)
            {
                if (on_top)
                    logMax += 1;
                else
                    logMin -= 1;

                on_top = !on_top;
            }

            getAnnoExtent(d, logMax, parent.precision.value);
            getAnnoExtent(d, logMin, parent.precision.value);

            if (parent.vertical)
            {
                // Each label's footprint is twice its height or one and a half times its width,
                // depending on rotation.
                annoSize = ((parent.annotationRotation == 0) ? d.height * 2
                        : d.width + d.width / 2);
            }
            else
            {
                annoSize = ((parent.annotationRotation == 0) ? d.width + d.width / 2
                        : d.height * 2);
            }

            // The first step whose label count times footprint fits the pixel length wins.
            if (((logMax - logMin) / logInc) * annoSize < parent.pixelLength())
                break;

        }

        // If no step fits, one step covers the whole unwidened range, at least 1.
        if(logInc <= 5)
            parent.logIncrement = logInc;
        else
        {
            logMin = startMin; logMax = startMax;
            parent.logIncrement = Math.max(logMax - logMin, 1);
        }

        // Default ends become exact powers of ten.
        if(parent.min.isDefault)
            parent.min.value = JCChartUtil.pow10(logMin);

        if(parent.max.isDefault)
            parent.max.value = JCChartUtil.pow10(logMax);

        // special case
        if(parent.vertical && (parent.chartType == 2 ||
            parent.chartType == 3 ||
            parent.chartType == 4))
        {
            // For these chart types on a vertical axis the origin is always max, replacing any
            // user value.
            parent.origin.value = parent.max.value;
        }
        else
        {
            // A default or non-positive origin goes to min, except placement 2, which goes to max.
            if (parent.origin.isDefault || parent.origin.value <= 0.0)
               {
                   switch(parent.originPlacement.value)
                   {
                    case 0:
                    case 1:
                    case 3:
                        parent.origin.value = parent.min.value; break;

                    case 2:
                        parent.origin.value = parent.max.value; break;

                    default : break;
                }
            }
        }

        // adjust the width, as required.

        if(parent.vertical)
            parent.setSize(d.width + 1 + parent.tickLength / 2, parent.getHeight());
        else
            parent.setSize(parent.getWidth(), d.height + 1 + parent.tickLength / 2);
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
            if(parent.annotationMethod != 2 &&
                parent.dataLimits != null)
            {
                double lmin = JCChartUtil.intLog10(
                    parent.min.isDefault ? parent.dataLimits.min : parent.min.value);
                double lmax = JCChartUtil.intLog10(
                    parent.max.isDefault ? parent.dataLimits.max : parent.max.value);

                if(lmax <= lmin)
                    parent.precision.value = JCChartUtil.nicePrecision(lmax);
                else
                    parent.precision.value =
                        JCChartUtil.nicePrecision(lmax - lmin);
            }
            else
                parent.precision.value = 0;
        }

        parent.precision.value = JCChartUtil.clamp(parent.precision.value,
            -parent.getMaxPrecision(),  parent.getMaxPrecision());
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
        int length = parent.pixelLength(), start = parent.pixelStart();
        double amin = JCChartUtil.log10(parent.min.value),
            amax = JCChartUtil.log10(parent.max.value);
        double err = JCChartUtil.calcError(parent.precision.value);

        // s = mx + b
        // careful with (max - min) ~= 0

        if(parent.reversed)
            length = -length;

        if(Math.abs(amax - amin) < err)
        {
            scale = 1.0;
            shift = 0;
            return;
        }

        // Scale is pixels per decade. Length 300 over 1..1000 gives 100.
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
        // non negative log cannot go over zero.
        boolean modified = super.fixBounds();

        // A non-positive user limit has no logarithm. It reverts to default and returns true so
        // calcParams recomputes.
        if(!parent.max.isDefault && parent.max.value <= 0.0)
        {
            String s = JCChartBundle.string("com.klg.jclass.chart.Key104");
            s = s + JCChartBundle.string("com.klg.jclass.chart.Key130");
            ErrorDialog.raise(parent, s);
            parent.max.isDefault = true;
            modified = true;
        }

        if(!parent.min.isDefault && parent.min.value <= 0.0)
        {
            String s = JCChartBundle.string("com.klg.jclass.chart.Key106");
            s = s + JCChartBundle.string("com.klg.jclass.chart.Key132");
            ErrorDialog.raise(parent, s);
            parent.min.isDefault = true;
            modified = true;
        }

        if(!parent.min.isDefault && !parent.max.isDefault)
        {
            double amin = JCChartUtil.log10(parent.min.value),
                amax = JCChartUtil.log10(parent.max.value);

            // A user min that is not below max makes max revert to default.
            if(amax - amin < Double.MIN_VALUE)
            {
                String s = JCChartBundle.string("com.klg.jclass.chart.Key7");
                s = s + JCChartBundle.string("com.klg.jclass.chart.Key130");
                ErrorDialog.raise(parent, s);
                parent.max.isDefault = true;
                modified = true;

            }
        }

        return modified;
    }

    /**
    * Draw the ticks for the log axis. These are slightly different from the
    * ticks for a regular axis.
    */
    void drawTicks(Graphics gc)
    {
        if (parent.annotationMethod != 0 &&
            parent.tickSpacing.isDefault)
        {
            super.drawTicks(gc);
            return;
        }

        int axisLoc = parent.linePosition(),
            i, j, pixOff;
        double amax = parent.max.value, amin = parent.min.value,
            val, pnum;

        if(amax <= 0)
        {
            amax = 1.0;
            amin = .1;
        }
        else
            amin = (parent.min.value > 0.0) ?
                parent.min.value : (amax / 10.0);

        int logMin = JCChartUtil.ifloor(JCChartUtil.log10(amin));
        int logMax = JCChartUtil.iceil(JCChartUtil.log10(amax));

        for(i = logMin; i <= logMax; i++)
        {
            pnum = JCChartUtil.pow10(i);

            // Ticks fall at 1 to 9 times each power of ten, such as 10, 20, …, 90, and only those
            // inside min..max are drawn.
            for(j = 1; j < 10; j++)
            {
                val = j * pnum;

                if(val < parent.min.value || val > parent.max.value)
                    continue;

                pixOff = parent.toPixel(val);

                drawTick(gc, axisLoc, pixOff);
            }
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
        // The value is truncated to int before formatting.
        return JCChartUtil.logFormat((int)value);
    }

    double range()
    {
        // The range counts whole decades. 2..500 gives 0..3, which is 3.
        int startMin = JCChartUtil.ifloor(JCChartUtil.log10(parent.min.value));
        int startMax = JCChartUtil.iceil (JCChartUtil.log10(parent.max.value));

        return startMax - startMin;
    }

    void translate(double t)
    {
        double lmin = JCChartUtil.log10(parent.min.value);
        double lmax = JCChartUtil.log10(parent.max.value);

        if(parent.reversed)
            t = -t;

        // t is in decades and both ends move together, keeping max/min fixed. With t 1, 1..100
        // becomes 10..1000.
        parent.min.value = Math.pow(10.0, lmin + t);
        parent.max.value = Math.pow(10.0, lmax + t);
    }
}
