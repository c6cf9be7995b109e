package com.klg.jclass.chart;

import java.io.Serializable;

/**
* This class holds the minimum and maximum values for an axis.  This
* structure is used mainly internally.
*/
class MinMax implements Serializable
{
    /**
    * Minimum value.
    */
    double min = Double.MAX_VALUE;
    /**
    * Maximum value.
    */
    double max = -min;

    /**
    * Class constructor.
    *
    * @param ar    Array of values to find the minimum and maximum
    *              values from.
    * @param hv    Hole value. Holes will not be counted in min/max
    *              calculation.
    */
    MinMax(double ar[], double hv)
    {
        // min starts at the largest double and max at its negative, so the first counted value
        // sets both. Empty or all-hole input leaves min above max.
        setMinMax(ar, hv);
    }

    /**
    * Class constructor.
    */
    MinMax()
    {
    }

    /**
    * Class constructor.
    *
    * @param source MinMax object to be copied.
    */
    MinMax(MinMax source)
    {
        this.min = source.min;
        this.max = source.max;
    }

    /**
    * Creates a MinMax structure with Minimum and Maximum values set.
    *
    * @param newMin Minimum value.
    * @param newMax Maximum value.
    */
    MinMax(double newMin, double newMax)
    {
        min=newMin;
        max=newMax;
    }

    void setMinMax(double ar[], double holeValue)
    {
        if (ar==null) return;
        for(int i = 0; i < ar.length; i++)
        {
            setMinMax(ar[i], holeValue);
        }
    }

    void setMinMax(double val, double holeValue)
    {
        // NaN fails every comparison, so it never changes the limits.
        if (val == holeValue) return;
        if(val < min)
            min = val;
        if(val > max)
            max = val;
    }

    void union(MinMax mm)
    {
        // Merging an untouched MinMax leaves this one unchanged.
        this.min = Math.min(this.min, mm.min);
        this.max = Math.max(this.max, mm.max);
    }

    void reset(MinMax mm)
    {
        this.min = mm.min;
        this.max = mm.max;
    }
}
