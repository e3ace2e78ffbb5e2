/*
 * Names the three measured face areas with integer codes; the conversions are package-private, for
 * use by the moisture classes.
 */
package com.brivovik.brivovik.domain.moisture;

public enum FacialPart {
    LEFT_CHEEK(0)
    , FOREHEAD(1)
    , RIGHT_CHEEK(2)

    ;

    private int dbCode;

    FacialPart(int dbCode) {
        this.dbCode = dbCode;
    }

    /**
     * Any code other than 0 to 2 gives LEFT_CHEEK.
     */
    static FacialPart valueOf(int dbCode) {
        switch (dbCode) {
            case 0:
                return LEFT_CHEEK;
            case 1:
                return FOREHEAD;
            case 2:
                return RIGHT_CHEEK;
        }
        return LEFT_CHEEK;
    }

    int getDbCode() {
        return this.dbCode;
    }
}
