/*
 * Chart label formatter that rounds each value to a whole number and adds a percent sign.
 */
package com.brivovik.brivovik.history;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Shows a value as a whole-number percent, e.g. 46.3 as "46%".
 */
public class PercentValueFormatter implements IValueFormatter {

    /**
     * No fraction digits and the default half-even rounding: 46.5 gives "46%" and 47.5 gives
     * "48%". Large values get the default locale's grouping separator.
     */
    private DecimalFormat mFormat = new DecimalFormat("###,###,##0");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return mFormat.format(value) + "%";
    }
}
