/*
 * Wraps Realm writes for User. enrollUser stamps the creation time, while updateUser copies the
 * stored creation time onto the incoming object. Both then go through saveUser, which stamps the
 * modification time, upserts by primary key inside a transaction and returns a detached copy. Each
 * public method opens and closes its own Realm instance.
 */
package com.brivovik.brivovik.user;

import android.util.Log;

import com.brivovik.brivovik.domain.user.User;

import io.realm.Realm;

import java.util.Date;

/**
 * Realmを使用してユーザー処理を行うクラス
 */
public class UserService {
    private final String TAG = "UserService";

    /**
     * ユーザー登録(createAt,modifiedAtを設定する)
     */
    public User enrollUser(User user) {
        Realm realm = Realm.getDefaultInstance();
        //作成日時を現在の時間に
        user.setCreateAt(new Date());

        user = saveUser(user, realm);

        realm.close();

        return user;
    }

    /**
     * ユーザー情報更新
     */
    public User updateUser(User user) {
        Realm realm = Realm.getDefaultInstance();
        //作成日時に変更はなし
        createAtNoChange(user, realm);

        //保存
        user = saveUser(user, realm);
        realm.close();

        return user;
    }

    /**
     * ユーザー情報を保存する
     */
    private User saveUser(User user, Realm realm) {
        //トランザクションスタート
        realm.beginTransaction();
        //同じプライマリキー(userId)のオブジェクトが既にある場合は上書きされる
        user.setModifiedAt(new Date());
        user = realm.copyToRealmOrUpdate(user);

        Log.i(TAG, "execute: " + user);

        realm.commitTransaction();

        // A detached copy stays readable after the caller closes the Realm.
        return realm.copyFromRealm(user);
    }

    /**
     * 作成日に変更なし
     */
    private void createAtNoChange(User user, Realm realm) {
        User realmUser = realm.where(User.class)
                .equalTo("userId", user.getUserId()).findFirst();
        // Expects a stored User with this id; findFirst returns null otherwise.
        user.setCreateAt(realmUser.getCreateAt());
    }
}
