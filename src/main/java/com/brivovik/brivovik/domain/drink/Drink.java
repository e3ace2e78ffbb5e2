/*
 * Holds one recorded drink for a user as a Realm object: who drank it, which kind, its name, the
 * amount taken, when it was drunk and when the record last changed. The kind is kept as its
 * integer code and turned back into a DrinkType on read.
 */
package com.brivovik.brivovik.domain.drink;

import io.realm.RealmObject;

import java.util.Date;

public class Drink extends RealmObject {

    /**
     * 사용자 ID
     */
    private long userId;

    /**
     * Holds the DrinkType code, for example 3 for ION_DRINK.
     */
    private Integer type;

    private String name;

    private Integer intake;

    private Date eatDateTime;

    private Date modifiedAt;

    // ------------------------------------------
    // getters and setters

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The type must already be set, and a stored code outside 0 to 4 comes back as WATER.
     */
    public DrinkType getType() {
        return DrinkType.valueOf(type);
    }

    public void setType(DrinkType type) {
        this.type = type.getDbCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIntake() {
        return intake;
    }

    public void setIntake(Integer intake) {
        this.intake = intake;
    }

    public Date getEatDateTime() {
        return eatDateTime;
    }

    public void setEatDateTime(Date eatDateTime) {
        this.eatDateTime = eatDateTime;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
}
