/*
 * Names the drink kinds and gives each a fixed integer code for storage, with a lookup from a code
 * back to its kind.
 */
package com.brivovik.brivovik.domain.drink;

public enum DrinkType {
    WATER(0),
    TEA(1),
    JUICE(2),
    ION_DRINK(3),
    CAFFEINE_DRINK(4);

    int dbCode;

    DrinkType(int dbCode) {
        this.dbCode = dbCode;
    }

    /**
     * Maps a stored code to its kind; for example, 2 gives JUICE, and any code outside 0 to 4
     * falls back to WATER.
     */
    static DrinkType valueOf(Integer dbCode) {
        switch (dbCode) {
            case 0:
                return WATER;
            case 1:
                return TEA;
            case 2:
                return JUICE;
            case 3:
                return ION_DRINK;
            case 4:
                return CAFFEINE_DRINK;
        }
        return WATER;
    }

    public int getDbCode() {
        return this.dbCode;
    }

}
