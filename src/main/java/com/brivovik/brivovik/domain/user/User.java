/*
 * Realm-stored user profile keyed by userId, with body measurements, meal count, timestamps, a
 * serial number and a picture path. Lombok generates the other accessors. Sex is stored as an
 * Integer code and converted to and from UserSex by the two hand-written accessors.
 */
package com.brivovik.brivovik.domain.user;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class User extends RealmObject {
    @PrimaryKey
    private Long userId;

    private String name;

    private Integer sex;
    private Integer age;
    private Integer height;
    private Integer weight;
    private Integer mealCounts;

    private Date createAt;
    private Date modifiedAt;

    private String SerialNumber;
    private String profilePicturePath;

    /**
     * Stores the enum's code, so MALE stores 1 and FEMALE stores 0; a null argument throws on the
     * call.
     */
    public void setSex(UserSex userSex) {
        this.sex = userSex.getDbCode();
    }

    public UserSex getSex() {
        // Unboxes the stored Integer, so this throws if sex was never set; any code other than 1
        // reads back as FEMALE.
        return UserSex.valueOf(this.sex);
    }

    @Override
    public String toString() {
        return "User{userId=" + userId + ", name='" + name + "', sex=" + sex + ", age="
                + age + ", height=" + height + ", weight=" + weight + ", mealCounts="
                + mealCounts + ", createAt=" + createAt + ", modifiedAt=" + modifiedAt
                + ", SerialNumber='" + SerialNumber + "', profilePicturePath='"
                + profilePicturePath + "'}";
    }
}
