/*
 * Converts UserSex to the integer stored in User.sex and back. Decoding maps 1 to MALE and every
 * other value to FEMALE.
 */
package com.brivovik.brivovik.domain.user;

public enum UserSex {

    FEMALE(0),
    MALE(1);

    private int dbCode;

    static UserSex valueOf(int value) {
        switch (value) {
            case 1:
                return MALE;
            case 0:
            default:
                return FEMALE;
        }
    }

    UserSex(int dbCode) {
        this.dbCode = dbCode;
    }

    int getDbCode() {
        return dbCode;
    }
}
