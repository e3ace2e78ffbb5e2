/*
 * Stores one skin moisture measurement as a Realm object: the user, the moisture value, the face
 * area, the wash and makeup condition codes, and the time of measurement. The face area is kept as
 * a FacialPart code and can be set from either a raw code or the enum.
 */
package com.brivovik.brivovik.domain.moisture;

import io.realm.RealmObject;

import java.util.Date;

public class SkinMoisture extends RealmObject {

    /**
     * 사용자 ID
     */
    private Long userId;

    /**
     * 피부수분도
     */
    private Integer moisturePoint;

    private Integer facialPart;

    private Integer washCondition;

    private Integer makeupCondition;

    /**
     * 측정 날짜
     */
    private Date createdAt;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getMoisturePoint() {
        return moisturePoint;
    }

    public void setMoisturePoint(Integer moisturePoint) {
        this.moisturePoint = moisturePoint;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The facialPart field must already be set, and a code other than 0 to 2 reads back as
     * LEFT_CHEEK.
     */
    public FacialPart getFacialPart() {
        return FacialPart.valueOf(facialPart);
    }

    /**
     * Stores the code as given without checking it, so 5 is kept as is and later read back as
     * LEFT_CHEEK.
     */
    public void setFacialPart(Integer facialPart) {
        this.facialPart = facialPart;
    }

    public void setFacialPart(FacialPart facialPart) {
        this.facialPart = facialPart.getDbCode();
    }

    public Integer getWashCondition() {
        return washCondition;
    }

    public void setWashCondition(Integer washCondition) {
        this.washCondition = washCondition;
    }

    public Integer getMakeupCondition() {
        return makeupCondition;
    }

    public void setMakeupCondition(Integer makeupCondition) {
        this.makeupCondition = makeupCondition;
    }

    /**
     * Shows facialPart as its raw code, for example 2 rather than RIGHT_CHEEK.
     */
    @Override
    public String toString() {
        return "SkinMoisture{" +
            "userId=" + userId +
            ", moisturePoint=" + moisturePoint +
            ", facialPart=" + facialPart +
            ", washCondition=" + washCondition +
            ", makeupCondition=" + makeupCondition +
            ", createdAt=" + createdAt +
            '}';
    }
}
