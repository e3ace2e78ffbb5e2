/*
 * Wraps the list of recorded makeup entries together with a moisture change value that callers set
 * separately. getCount reads the list size, so data must be non-null before getCount is called.
 */
package com.brivovik.brivovik.domain.analyze.measure;

import com.brivovik.brivovik.domain.makeup.Makeup;

import java.util.List;

public class MakeupStaticInfo {
    /**
     * 기록된 메이크업 정보들
     */
    private List<Makeup> data;

    /**
     * 수분함량 변화량
     */
    private int moistureVariation;

    public MakeupStaticInfo(List<Makeup> data) {
        this.data = data;
    }

    public List<Makeup> getData() {
        return data;
    }

    public void setData(List<Makeup> data) {
        this.data = data;
    }

    public int getMoistureVariation() {
        return moistureVariation;
    }

    public void setMoistureVariation(int moistureVariation) {
        this.moistureVariation = moistureVariation;
    }

    public int getCount() {
        return data.size();
    }
}
