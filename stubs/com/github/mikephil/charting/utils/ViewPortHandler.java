// Stand-in for MPAndroidChart 3.0 ViewPortHandler: the drawing area; nothing is drawn here, so it holds nothing.
package com.github.mikephil.charting.utils;

/**
 * Empty here; the library's holds the chart's content bounds and matrices.
 */
public class ViewPortHandler {
}
