package com.klg.jclass.chart;

/**
* This class is used to hold Y and index numbers
*/

class PieSortPoint
{
    /**
     * Pairs a y value with an index so both move together.
     */
    double y;
    int index;

    PieSortPoint(double sy, int si)
    {
        y = sy;
        index = si;
    }

    PieSortPoint()
    {
        y = 0.0;
        index = 0;
    }
}
