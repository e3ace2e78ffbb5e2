// Stand-in for MPAndroidChart 3.0 IScatterDataSet: what a shape renderer may read from its set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

public interface IScatterDataSet {
    /**
     * The library's interface also declares the shape size and hole settings.
     */
    int getColor();

    IShapeRenderer getShapeRenderer();
}
