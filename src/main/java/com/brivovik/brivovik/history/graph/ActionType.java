/*
 * Lists the history actions a graph can plot, each with a fixed number returned by
 * getColorMappingValue; drinks and makeup use 0 to 8, then 9 is skipped and measurements start at
 * 10.
 */
package com.brivovik.brivovik.history.graph;

public enum ActionType {
    DRINK_WATER (0),
    DRINK_TEA (1),
    DRINK_JUICE (2),
    DRINK_ION (3),
    DRINK_CAFFEINE (4),
    MAKEUP_LOTION (5),
    MAKEUP_SKIN (6),
    MAKEUP_MASK (7),
    MAKEUP_OTHERS (8),
    MEASURE_FOREHEAD (10),
    MEASURE_LEFTCHEEK (11),
    MEASURE_RIGHTCHEEK (12);

    private int colorMappingValue;

    private ActionType(int value) {
        colorMappingValue = value;
    }

    public int getColorMappingValue() {
        return colorMappingValue;
    }
}
