// Stand-in for MPAndroidChart 3.0 CombinedChart: also keeps the draw order of its layers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    /**
     * The library's DrawOrder also has BAR, BUBBLE and CANDLE.
     */
    public enum DrawOrder { LINE, SCATTER }

    private DrawOrder[] mDrawOrder = { DrawOrder.LINE, DrawOrder.SCATTER };

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawOrder(DrawOrder[] order) {
        mDrawOrder = order;
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }
}
