/*
 * Small replacement of the chart's plot area, written for this project from its callers
 * (stubs/, not the original library). A plain stand-in that holds the angle unit of polar
 * charts (JCChartUtil.DEGREES or RADIANS); it is placed inside its JCChart.
 */
package com.klg.jclass.chart;

import javax.swing.JComponent;

class JCChartArea extends JComponent {
    int angleUnit = JCChartUtil.DEGREES;

    int getAngleUnit() {
        return angleUnit;
    }
}
