package com.brivovik.brivovik.domain.analyze.measure;

import com.brivovik.brivovik.domain.moisture.SkinMoisture;

import java.util.ArrayList;
import java.util.List;

/**
 * 측정 정적 정보 집합 클래스
 * 측정 데이터를 얼굴 부위에 따라 저장하기 위한 클래스이다. 그리고 각 정적 정보들을 모은 그룹통계를 구한다.
 * 전체 평균(overall mean) - 얼굴 부위별 평균점수들로 구성.
 * 최신 평균(latest mean) - 각 얼굴 부위별로 가장 최근 기록 순간값(instantaneous value)을 조합한 평균.
 */
public class MeasureStaticInfoGroup {

    /**
     * 전체 평균 (overall_mean)
     * 평균 값이 0이 아닌 부위들의 평균을 합친 overEachOthers 를
     * 그 부위 갯수 recordedCount 로 나눠서 구한다.
     */
    private double overallMean;

    /**
     * 좌측 부위 정적 정보
     */
    private MeasureStaticInfo leftCheekStaticInfo;

    /**
     * 이마 부위 정적 정보
     */
    private MeasureStaticInfo foreheadStaticInfo;

    /**
     * 우측 부위 정적 정보
     */
    private MeasureStaticInfo rightCheekStaticInfo;

    private List<MeasureStaticInfo> staticGroups;

    /**
     * Fills the part means but not overallMean, so calculateOverallMean must be called afterwards.
     */
    public MeasureStaticInfoGroup(List<SkinMoisture> left, List<SkinMoisture> middle, List<SkinMoisture> right) {
        this.leftCheekStaticInfo = new MeasureStaticInfo(left);
        this.foreheadStaticInfo = new MeasureStaticInfo(middle);
        this.rightCheekStaticInfo = new MeasureStaticInfo(right);

        this.calculateMeanAndFill(this.leftCheekStaticInfo);
        this.calculateMeanAndFill(this.foreheadStaticInfo);
        this.calculateMeanAndFill(this.rightCheekStaticInfo);

        List<MeasureStaticInfo> staticInfoList = new ArrayList<>();
        staticInfoList.add(this.leftCheekStaticInfo);
        staticInfoList.add(this.foreheadStaticInfo);
        staticInfoList.add(this.rightCheekStaticInfo);
        this.staticGroups = staticInfoList;
    }

    /**
     * A part whose mean is 0 counts as unrecorded, so a real reading of 0 is excluded. Integer
     * division truncates: means 45, 0 and 52 give 97 / 2 = 48.
     */
    public void calculateOverallMean() {
        int overEachOthers = 0;
        int recordedCount = 0;

        if (this.leftCheekStaticInfo.getMean() != 0) {
            overEachOthers += (int) this.leftCheekStaticInfo.getMean();
            recordedCount++;
        }
        if (this.rightCheekStaticInfo.getMean() != 0) {
            overEachOthers += (int) this.rightCheekStaticInfo.getMean();
            recordedCount++;
        }
        if (this.foreheadStaticInfo.getMean() != 0) {
            overEachOthers += (int) this.foreheadStaticInfo.getMean();
            recordedCount++;
        }

        if (recordedCount == 0) {
            this.setOverallMean(0);
        } else {
            this.setOverallMean(overEachOthers / recordedCount);
        }

    }

    /**
     * A null or empty list gives a mean of 0. The mean is truncated, so 41 and 42 give 83 / 2 =
     * 41.
     */
    public static void calculateMeanAndFill(MeasureStaticInfo staticInfo) {
        List<SkinMoisture> data = staticInfo.getData();
        if (data != null && data.size() != 0) {
            int sum = 0;
            int mean;
            for (SkinMoisture obj: data) {
                sum += obj.getMoisturePoint();
            }
            mean = sum / data.size();
            staticInfo.setMean(mean);
        } else {
            staticInfo.setMean(0);
        }
    }

    public double getOverallMean() {
        return overallMean;
    }

    public void setOverallMean(double overallMean) {
        this.overallMean = overallMean;
    }

    /**
     * Averages element 0 of each non-empty part, which is the newest record when lists are sorted
     * newest first. The integer result is truncated before widening, so 50 and 55 give 52.
     */
    public double getLatestMean() {

        if (this.staticGroups == null || this.staticGroups.size() == 0) {
            return 0;
        }
        int latestSum = 0;
        int recordedNum = 0;
        for (MeasureStaticInfo staticInfo : this.staticGroups) {
            if (staticInfo.getData().size() > 0) {
                latestSum += staticInfo.getData().get(0).getMoisturePoint();
                recordedNum++;
            }
        }

        if (recordedNum == 0) return 0;
        return latestSum / recordedNum;
    }
}
