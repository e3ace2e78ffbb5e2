/*
 * Plain holder whose readings list is fixed at construction, while the mean stays 0.0 until
 * setMean is called.
 */
package com.brivovik.brivovik.domain.analyze.measure;

import com.brivovik.brivovik.domain.moisture.SkinMoisture;

import java.util.List;

/**
 * One facial part's readings and their mean, which MeasureStaticInfoGroup fills in.
 */
public class MeasureStaticInfo {
    /**
     * 기록된 측정 정보들
     */
    private List<SkinMoisture> data;

    /**
     * 평균 수분 점수
     */
    private double mean;

    public MeasureStaticInfo(List<SkinMoisture> data) {
        this.data = data;
    }

    /**
     * Returns the list passed to the constructor, so changes made through it reach this object.
     */
    public List<SkinMoisture> getData() {
        return data;
    }

    public double getMean() {
        return mean;
    }

    public void setMean(double mean) {
        this.mean = mean;
    }
}
