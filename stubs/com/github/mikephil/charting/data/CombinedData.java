// Stand-in for MPAndroidChart 3.0 CombinedData: keeps line and scatter data in separate slots.
package com.github.mikephil.charting.data;

public class CombinedData extends ChartData<DataSet<?>> {

    private LineData mLineData;
    private ScatterData mScatterData;

    public void setData(LineData data) {
        // getDataSets stays empty; the library's lists these sets.
        mLineData = data;
    }

    public void setData(ScatterData data) {
        mScatterData = data;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public ScatterData getScatterData() {
        return mScatterData;
    }
}
