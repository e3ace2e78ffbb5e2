// Stand-in for MPAndroidChart 3.0 ScatterData.
package com.github.mikephil.charting.data;

public class ScatterData extends ChartData<ScatterDataSet> {
}
