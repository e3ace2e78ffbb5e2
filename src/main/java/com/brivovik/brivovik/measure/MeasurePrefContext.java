/*
 * Stores the measurement choices (face area, wash state, makeup level) and the latest water score
 * as small int codes in shared preferences. Each setter writes its code through the single Editor
 * made in the constructor. Each getter reads the code back with a default of 0. The explain
 * methods turn a code, or the stored one, into a localized label.
 */
package com.brivovik.brivovik.measure;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.domain.moisture.FacialPart;

/**
 * Reads and writes measurement settings in the private preferences file "com.brivovik". Every
 * setter commits synchronously before returning.
 */
public class MeasurePrefContext {

    private Context mContext;

    /**
     * Both are made once in the constructor and shared by every setter and getter.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context context;
    public MeasurePrefContext(Context context) {
        this.context = context;
        this.mContext = context;
        pref = context.getSharedPreferences("com.brivovik", Context.MODE_PRIVATE);
        editor = pref.edit();

    }

    //현재: {0: 기본값(왼쪽 볼), 1: 이마, 2: 오른쪽 볼}
    public void setScanningFacialPart(FacialPart part) {
        // Starts at 0, so LEFT_CHEEK and any part not listed below are stored as 0.
        int tempValue = 0;
        switch (part){
            case FOREHEAD:
                tempValue = 1;
                break;
            case RIGHT_CHEEK:
                tempValue = 2;
                break;
        }
        editor.putInt("measureArea", tempValue);
        editor.commit();
    }


    public FacialPart getScanningFacialPart() {
        // A missing key reads as 0, so LEFT_CHEEK is returned before anything has been saved; a
        // stored 2 gives RIGHT_CHEEK, and an unknown code such as 5 also gives LEFT_CHEEK.
        int tempValue = pref.getInt("measureArea", 0);
        switch(tempValue) {
            case 1:
                return FacialPart.FOREHEAD;
            case 2:
                return FacialPart.RIGHT_CHEEK;
        }
        return FacialPart.LEFT_CHEEK;
    }

    public String getScanningFacialPartExplain() {
        FacialPart myPart = getScanningFacialPart();
        return getScanningFacialPartExplain(myPart);
    }

    public String getScanningFacialPartExplain(FacialPart requestPart) {
        switch (requestPart) {
            case LEFT_CHEEK:
                return mContext.getString(R.string.left_cheek);
            case FOREHEAD:
                return mContext.getString(R.string.forehead);
            case RIGHT_CHEEK:
                return mContext.getString(R.string.right_cheek);
        }
        // Reached only for an enum value the switch does not list, which falls back to the
        // left-cheek label.
        return mContext.getString(R.string.left_cheek);
    }

    //0은 씻기 전, 1은 씻기 후
    public void setWashCondition(int tempValue){
        // The value is stored as given, with no range check; only 0 and 1 have labels.
        editor.putInt("currentWash", tempValue);
        editor.commit();
    }

    public int getWashCondition(){
        return pref.getInt("currentWash", 0);
    }

    public String getIsWashExplain() {
        int tempValue = getWashCondition();
        return getIsWashExplain(tempValue);
    }

    public String getIsWashExplain(int tempValue){
        // Codes other than 0 and 1 return this empty string, so a stored 3 gives "".
        String returnValue = "";
        switch(tempValue){
            case 0: // wash = 0
                returnValue = mContext.getString(R.string.measure_wash_before);
                break;
            case 1: // wash = 1
                returnValue = mContext.getString(R.string.measure_wash_after);
                break;
        }

        return returnValue;
    }

    //화장경우
    //0은 맨 얼굴, 1은 색조화장만, 2는 풀메이크업
    public void setMakeup(int tempValue){
        editor.putInt("currentMakeup", tempValue);
        editor.commit();
    }

    public int getMakeupCondition(){
        return pref.getInt("currentMakeup", 0);
    }

    public String getIsMakeupExplain() {
        return getIsMakeupExplain(getMakeupCondition());
    }

    public String getIsMakeupExplain(int tempValue){
        // Like the wash labels, any code outside 0 to 2 gives "".
        String returnValue = "";
        switch(tempValue){
            case 0: // 맨 얼굴 상태
                returnValue = mContext.getString(R.string.measure_makeup_no);
                break;
            case 1: //색조화장만 함
                returnValue = mContext.getString(R.string.measure_makeup_basic);
                break;
            case 2: //풀메
                returnValue = mContext.getString(R.string.measure_makeup_full);
                break;
        }
        return returnValue;
    }

    public void setNowWaterPoint(int score) {
        // The score is stored unchanged and reads back as 0 until one has been saved.
        editor.putInt("nowwaterpoint", score);
        editor.commit();
    }

    public int getNowWaterPoint() {
        return pref.getInt("nowwaterpoint", 0);
    }
}
