/*
 * Names the makeup kinds with fixed integer codes and looks a kind up from its code through a map,
 * falling back to ETC.
 */
package com.brivovik.brivovik.domain.makeup;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public enum MakeupType {
    LOTION(0)
    , SKIN(1)
    , FACIAL_MASK(2)

    , ETC(3)// 알 수 없는 dbcode일때 기타로 표시

    ;

    /**
     * Filled in during static initialization after the constants exist, so each getDbCode call
     * already returns its code.
     */
    private static Map<Integer, MakeupType> dbcodeMappingTable = new HashMap<Integer, MakeupType>() {{
        put(LOTION.getDbCode(), LOTION);
        put(SKIN.getDbCode(), SKIN);
        put(FACIAL_MASK.getDbCode(), FACIAL_MASK);
        put(ETC.getDbCode(), ETC);
    }};

    /**
     * For example, 1 gives SKIN, while 9 is not in the map, so it is logged and gives ETC.
     */
    public static MakeupType valueOf(int dbCode) {
        MakeupType result = dbcodeMappingTable.get(dbCode);

        if (result == null) {
            Log.e("MakeupType", "not exists Makeup type code");
            result = MakeupType.ETC;
        }

        return result;
    }

    private int dbCode;

    MakeupType(int dbCode) {
        this.dbCode = dbCode;
    }

    public int getDbCode() {
        return dbCode;
    }
}
