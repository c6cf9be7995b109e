package com.klg.jclass.chart;

/**
    Class used to hold percentage numbers and index
*/

class PiePercent
{
    /**
     * Pairs a percentage with an index so both move together.
     */
    double pct;
    int index;

    PiePercent(double p, int i)
    {
        pct = p;
        index = i;
    }

    PiePercent()
    {
        pct = 0.0;
        index = 0;
    }
}
