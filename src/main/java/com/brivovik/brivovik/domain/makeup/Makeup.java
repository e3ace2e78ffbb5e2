/*
 * Records one use of a makeup product for a user as a Realm object: its kind, its name, when it
 * was used and when the record last changed. The kind is kept as its integer code and read back as
 * a MakeupType.
 */
package com.brivovik.brivovik.domain.makeup;

import io.realm.RealmObject;

import java.util.Date;

public class Makeup extends RealmObject {

    /**
     * 사용자 ID
     */
    private Long userId;

    private Integer type;

    private String name;

    private Date useDateTime;

    private Date modifiedAt;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * The stored code is unboxed, so type must be set; an unknown code is logged and returned as
     * ETC.
     */
    public MakeupType getType() {
        return MakeupType.valueOf(type);
    }

    public void setType(MakeupType type) {
        this.type = type.getDbCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getUseDateTime() {
        return useDateTime;
    }

    public void setUseDateTime(Date useDateTime) {
        this.useDateTime = useDateTime;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
}
