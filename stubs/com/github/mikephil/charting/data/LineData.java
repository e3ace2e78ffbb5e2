// Stand-in for MPAndroidChart 3.0 LineData.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
}
