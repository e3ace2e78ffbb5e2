/*
 * Chart shape renderer that draws an icon, instead of a plain marker, at each scatter point. It
 * finds the ActionType whose color mapping value equals the data set's color. It picks that type's
 * drawable by its position in the enum and draws it centered on the point.
 */
package com.brivovik.brivovik.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.history.graph.ActionType;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each scatter point as the icon of its action type. The data set's color carries the
 * ActionType's color mapping value (see HistoryGraphActivity.generateScatterDataSet).
 */
public class ImageRenderer implements IShapeRenderer {

    // In ActionType order.
    private static final int[] ICONS = {
            R.drawable.ic_action_drink_water, R.drawable.ic_action_drink_tea,
            R.drawable.ic_action_drink_juice, R.drawable.ic_action_drink_ion,
            R.drawable.ic_action_drink_caffeine, R.drawable.ic_action_makeup_lotion,
            R.drawable.ic_action_makeup_skin, R.drawable.ic_action_makeup_mask,
            R.drawable.ic_action_makeup_others, R.drawable.ic_action_measure_forehead,
            R.drawable.ic_action_measure_leftcheek, R.drawable.ic_action_measure_rightcheek
    };

    private Context context;

    public ImageRenderer(Context context) {
        this.context = context;
    }

    @Override
    public void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler,
                            float posX, float posY, Paint renderPaint) {
        // When no type matches the color, the loop ends and nothing is drawn for the point.
        for (ActionType actionType : ActionType.values()) {
            if (actionType.getColorMappingValue() == dataSet.getColor()) {
                // Because the icon is looked up by ordinal, adding or reordering ActionType
                // constants needs the same change in ICONS.
                Drawable icon = ContextCompat.getDrawable(context, ICONS[actionType.ordinal()]);
                int halfWidth = icon.getIntrinsicWidth() / 2;
                int halfHeight = icon.getIntrinsicHeight() / 2;
                // Centers the icon on the point: a 48-pixel icon at (100, 200) gets bounds (76,
                // 176) to (124, 224). Integer halving drops one pixel from odd sizes.
                icon.setBounds((int) posX - halfWidth, (int) posY - halfHeight,
                        (int) posX + halfWidth, (int) posY + halfHeight);
                icon.draw(c);
                return;
            }
        }
    }
}
