/*
 * Lists up to five stored user profiles in fixed screen rows and lets the person open a profile's
 * settings or delete a profile. onCreate binds every view and listener, then displayUserList
 * copies each User out of Realm into userList at the index equal to its userId and fills the
 * matching row. The select, delete and header listeners read userList and userContext to decide
 * where to go, and every navigation method starts the next screen and then finishes this one.
 * Deleting removes the user's drink, skin moisture and makeup records together with the user in
 * one Realm transaction.
 */
package com.brivovik.brivovik.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.domain.drink.Drink;
import com.brivovik.brivovik.domain.makeup.Makeup;
import com.brivovik.brivovik.domain.moisture.SkinMoisture;
import com.brivovik.brivovik.domain.user.User;
import com.brivovik.brivovik.domain.user.UserContext;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends AppCompatActivity {
    /**
     * Gives the logged-in user's id; the code treats -1 as meaning no one is logged in, both for
     * the Home button and for the id sent to the settings screen.
     */
    private UserContext userContext;

    /**
     * Slot table indexed by userId, one slot per screen row, so it holds ids 0 to 4 only; a null
     * slot is an empty row that the select button opens as a new user and the delete button
     * ignores.
     */
    private User[] userList = new User[5];

    private ImageButton userListBackButton;
    private ImageButton userListHomeButton;

    /**
     * The five rows are numbered 01 to 05, and each row's picture, name, select and delete views
     * share that number, which maps to slot index number minus one.
     */
    private ImageView profilePictureButton01;
    private ImageView profilePictureButton02;
    private ImageView profilePictureButton03;
    private ImageView profilePictureButton04;
    private ImageView profilePictureButton05;

    private TextView UsernameTextView01;
    private TextView UsernameTextView02;
    private TextView UsernameTextView03;
    private TextView UsernameTextView04;
    private TextView UsernameTextView05;

    private ImageButton profileSelectButton01;
    private ImageButton profileSelectButton02;
    private ImageButton profileSelectButton03;
    private ImageButton profileSelectButton04;
    private ImageButton profileSelectButton05;

    private ImageButton profileDeleteButton01;
    private ImageButton profileDeleteButton02;
    private ImageButton profileDeleteButton03;
    private ImageButton profileDeleteButton04;
    private ImageButton profileDeleteButton05;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        // Created before displayUserList runs, because setUserToRow reads the logged-in id from
        // it.
        userContext = new UserContext(this);

        userListBackButton = findViewById(R.id.userListBackButton);
        userListHomeButton = findViewById(R.id.userListHomeButton);

        userListBackButton.setOnClickListener(headerButtonListener);
        userListHomeButton.setOnClickListener(headerButtonListener);

        profilePictureButton01 = findViewById(R.id.profilePictureButton01);
        profilePictureButton02 = findViewById(R.id.profilePictureButton02);
        profilePictureButton03 = findViewById(R.id.profilePictureButton03);
        profilePictureButton04 = findViewById(R.id.profilePictureButton04);
        profilePictureButton05 = findViewById(R.id.profilePictureButton05);

        UsernameTextView01 = findViewById(R.id.UsernameTextView01);
        UsernameTextView02 = findViewById(R.id.UsernameTextView02);
        UsernameTextView03 = findViewById(R.id.UsernameTextView03);
        UsernameTextView04 = findViewById(R.id.UsernameTextView04);
        UsernameTextView05 = findViewById(R.id.UsernameTextView05);

        profileSelectButton01 = findViewById(R.id.profileSelectButton01);
        profileSelectButton02 = findViewById(R.id.profileSelectButton02);
        profileSelectButton03 = findViewById(R.id.profileSelectButton03);
        profileSelectButton04 = findViewById(R.id.profileSelectButton04);
        profileSelectButton05 = findViewById(R.id.profileSelectButton05);

        profileDeleteButton01 = findViewById(R.id.profileDeleteButton01);
        profileDeleteButton02 = findViewById(R.id.profileDeleteButton02);
        profileDeleteButton03 = findViewById(R.id.profileDeleteButton03);
        profileDeleteButton04 = findViewById(R.id.profileDeleteButton04);
        profileDeleteButton05 = findViewById(R.id.profileDeleteButton05);

        // All five select buttons share one listener and all five delete buttons share another;
        // each listener tells the rows apart by view id.
        profileSelectButton01.setOnClickListener(profileSelectButtonListener);
        profileSelectButton02.setOnClickListener(profileSelectButtonListener);
        profileSelectButton03.setOnClickListener(profileSelectButtonListener);
        profileSelectButton04.setOnClickListener(profileSelectButtonListener);
        profileSelectButton05.setOnClickListener(profileSelectButtonListener);

        profileDeleteButton01.setOnClickListener(userDeleteButtonListener);
        profileDeleteButton02.setOnClickListener(userDeleteButtonListener);
        profileDeleteButton03.setOnClickListener(userDeleteButtonListener);
        profileDeleteButton04.setOnClickListener(userDeleteButtonListener);
        profileDeleteButton05.setOnClickListener(userDeleteButtonListener);

        // Runs last because it writes into the views bound above.
        displayUserList();
    }

    /**
     * Rebuilds userList from every stored User and fills one screen row per filled slot; rows for
     * empty slots keep whatever the layout defines.
     */
    private void displayUserList() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<User> all = realm.where(User.class).findAll();

        // The slot is the numeric userId, e.g. a user with id 2 lands in userList[2] and is drawn
        // in the third row; an id below 0 or above 4 makes the array store throw
        // ArrayIndexOutOfBoundsException.
        for (User user : all){
            // Each user is copied out of Realm so the array entries stay readable after realm is
            // closed below and in the click listeners.
            userList[user.getUserId().intValue()] = realm.copyFromRealm(user);
        }

        // Rows are added in order 01 to 05 so that userRowList.get(i) is the row for slot i.
        List<UserLayoutComponentGroup> userRowList = new ArrayList<>();
        userRowList.add(new UserLayoutComponentGroup(profilePictureButton01,UsernameTextView01,profileSelectButton01,profileDeleteButton01));
        userRowList.add(new UserLayoutComponentGroup(profilePictureButton02,UsernameTextView02,profileSelectButton02,profileDeleteButton02));
        userRowList.add(new UserLayoutComponentGroup(profilePictureButton03,UsernameTextView03,profileSelectButton03,profileDeleteButton03));
        userRowList.add(new UserLayoutComponentGroup(profilePictureButton04,UsernameTextView04,profileSelectButton04,profileDeleteButton04));
        userRowList.add(new UserLayoutComponentGroup(profilePictureButton05,UsernameTextView05,profileSelectButton05,profileDeleteButton05));

        for(int i=0;i<userList.length;i++){
            if(userList[i] != null) {
                setUserToRow(userRowList.get(i),userList[i]);
            }
        }

        // Closed only after every User has been copied, since the copies no longer depend on this
        // Realm instance.
        realm.close();
    }

    /**
     * Opens the settings screen for a given slot, telling it whether the slot is new and passing
     * the serial number chosen by the select listener, which may be null.
     */
    private void goUserSettingActivity(long userId, boolean isNewUser, String serialNumber) {
        Intent intent = new Intent(UserListActivity.this, UserSettingActivity.class);
        intent.putExtra("isNewUser", isNewUser);
        intent.putExtra("userId", userId);
        intent.putExtra("deviceSerial", serialNumber);

        startActivity(intent);
        finish();
    }

    /**
     * Compares the row's user with the logged-in id so setRow can highlight the current user's
     * select button.
     */
    private void setUserToRow(UserLayoutComponentGroup userRow, User user){
        boolean isLoginUser = false;
        if(userContext.getUserId() == user.getUserId()){
            isLoginUser = true;
        }
        setRow(userRow.getProfilePictureButton(), user.getProfilePicturePath(), userRow.getUserNameTextView(), user.getName(), userRow.getProfileSelectButton(), isLoginUser);
    }

    private void setRow(ImageView profilePictureButton, String profilePicturePath, TextView UsernameTextView, String userName,
                        ImageButton profileSelectButton, boolean isLoginUser){
        // A null or empty path skips decoding, so the picture view keeps its layout image.
        if(!TextUtils.isEmpty(profilePicturePath)) {
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(//外部ストレージ/Android/data/パッケージ名/Files/
                    Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/Files/" + profilePicturePath,
                    new BitmapFactory.Options());

            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            roundedBitmapDrawable.setAntiAlias(true);
            // Circular cropping draws the picture as a round avatar instead of a rectangle.
            roundedBitmapDrawable.setCircular(true);

            profilePictureButton.setImageDrawable(roundedBitmapDrawable);
        }

        UsernameTextView.setText(userName);

        // Only the logged-in user's row gets the positive select icon; other rows keep the
        // layout's icon.
        if (isLoginUser) {
            profileSelectButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_change_select_positive));
        }
    }

    /**
     * Back always returns to the settings screen; Home goes to the home screen only when someone
     * is logged in, and otherwise also falls back to the settings screen.
     */
    View.OnClickListener headerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.userListBackButton:
                    goUserSettingActivity();
                    break;
                case R.id.userListHomeButton:
                    if (userContext.getUserId() == -1L) {
                        goUserSettingActivity();
                    }else{
                        goHomeActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the settings screen for the tapped row, as an existing user when its slot is filled
     * and as a new user when it is empty.
     */
    View.OnClickListener profileSelectButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isNewUser = true;
            // Stays null when no stored user has a non-empty serial number, and that null is
            // passed on as the deviceSerial extra.
            String serialNumber = null;
            User[] users = userList;
            int userCount = users.length;

            // the last registered user with a serial number wins
            for(int index = 0; index < userCount; ++index) {
                User user = users[index];
                if (user != null && !TextUtils.isEmpty(user.getSerialNumber())) {
                    serialNumber = user.getSerialNumber();
                }
            }

            // Example: tapping the third row's button with userList[2] empty calls
            // goUserSettingActivity(2, true, serialNumber); with the slot filled the flag becomes
            // false.
            switch (v.getId()){
                case R.id.profileSelectButton01:
                    goUserSettingActivity(0, userList[0]!=null?false:isNewUser, serialNumber);
                    break;
                case R.id.profileSelectButton02:
                    goUserSettingActivity(1, userList[1]!=null?false:isNewUser, serialNumber);
                    break;
                case R.id.profileSelectButton03:
                    goUserSettingActivity(2, userList[2]!=null?false:isNewUser, serialNumber);
                    break;
                case R.id.profileSelectButton04:
                    goUserSettingActivity(3, userList[3]!=null?false:isNewUser, serialNumber);
                    break;
                case R.id.profileSelectButton05:
                    goUserSettingActivity(4, userList[4]!=null?false:isNewUser, serialNumber);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by every delete dialog's cancel button; it only closes the dialog.
     */
    DialogInterface.OnClickListener dismissDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Builds a fresh confirmation dialog per tap; the confirm button, bound to the tapped slot, is
     * added only for a filled slot.
     */
    View.OnClickListener userDeleteButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String positiveText = getString(R.string.btn_confirm);
            String negativeText = getString(R.string.btn_cancel);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserListActivity.this, R.style.AppCompatDialogTheme);
            alertDialog
                    .setTitle(getString(R.string.changer_dialog_question_delete))
                    .setNegativeButton(negativeText,dismissDialogListener)
                    .setCancelable(true);
            // An empty slot breaks out before show(), so tapping its delete button shows nothing.
            switch (v.getId()){
                case R.id.profileDeleteButton01:
                    if(userList[0]==null) break;
                    alertDialog.setPositiveButton(positiveText,new UserDeleteDialogListener(0))
                            .create()
                            .show();
                    break;
                case R.id.profileDeleteButton02:
                    if(userList[1]==null) break;
                    alertDialog.setPositiveButton(positiveText,new UserDeleteDialogListener(1))
                            .create()
                            .show();
                    break;
                case R.id.profileDeleteButton03:
                    if(userList[2]==null) break;
                    alertDialog.setPositiveButton(positiveText,new UserDeleteDialogListener(2))
                            .create()
                            .show();
                    break;
                case R.id.profileDeleteButton04:
                    if(userList[3]==null) break;
                    alertDialog.setPositiveButton(positiveText,new UserDeleteDialogListener(3))
                            .create()
                            .show();
                    break;
                case R.id.profileDeleteButton05:
                    if(userList[4]==null) break;
                    alertDialog.setPositiveButton(positiveText,new UserDeleteDialogListener(4))
                            .create()
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Confirm handler for one slot; the int slot index is widened to long and used as the userId
     * to delete.
     */
    class UserDeleteDialogListener implements DialogInterface.OnClickListener {
        long userId;

        public UserDeleteDialogListener(int userId) {
            this.userId =userId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The logged-in user cannot delete their own profile; the toast explains and nothing
            // is removed.
            if (userContext.getUserId() == this.userId) {
                Toast.makeText(UserListActivity.this,getString(R.string.changer_toast_can_not_delete),Toast.LENGTH_SHORT).show();
                return;
            }
            // The toast appears before the delete runs, and navigating to settings finishes this
            // screen, so the list is rebuilt from Realm the next time it opens rather than here.
            Toast.makeText(UserListActivity.this,"complete",Toast.LENGTH_SHORT).show();
            deleteUser(this.userId);
            goUserSettingActivity();
        }
    }

    /**
     * Bundles the four views of one screen row so displayUserList can address a row by slot index.
     */
    class UserLayoutComponentGroup {
        private ImageView profilePictureButton;
        private TextView userNameTextView;
        private ImageButton profileSelectButton;
        private ImageButton profileDeleteButton;

        public UserLayoutComponentGroup(ImageView profilePictureButton, TextView userNameTextView, ImageButton profileSelectButton, ImageButton profileDeleteButton) {
            this.profilePictureButton = profilePictureButton;
            this.userNameTextView = userNameTextView;
            this.profileSelectButton = profileSelectButton;
            this.profileDeleteButton = profileDeleteButton;
        }

        public ImageView getProfilePictureButton() {
            return profilePictureButton;
        }

        public TextView getUserNameTextView() {
            return userNameTextView;
        }

        public ImageButton getProfileSelectButton() {
            return profileSelectButton;
        }

        public ImageButton getProfileDeleteButton() {
            return profileDeleteButton;
        }
    }

    /**
     * The Back key leads to the settings screen, which finishes this activity; the early return
     * means super.onKeyDown, the default back handling, is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                goUserSettingActivity();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the settings screen for the logged-in user, or for id 0 when no one is logged in (-1);
     * unlike the other overload it sends no isNewUser or deviceSerial extras.
     */
    private void goUserSettingActivity() {
        Intent intent = new Intent(UserListActivity.this, UserSettingActivity.class);
        long userId = userContext.getUserId() != -1L ? userContext.getUserId():0;
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the home screen and finishes this one.
     */
    private void goHomeActivity() {
        Intent intent = new Intent(UserListActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Removes the user and all their drink, skin moisture and makeup records in one transaction,
     * so if any step throws, Realm cancels the whole transaction and nothing is deleted.
     */
    private void deleteUser(final long userId) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                RealmResults<Drink> drinks = realm.where(Drink.class).equalTo("userId", userId).findAll();
                drinks.deleteAllFromRealm();//drink

                RealmResults<SkinMoisture> skinMoistures = realm.where(SkinMoisture.class).equalTo("userId", userId).findAll();
                skinMoistures.deleteAllFromRealm();//skinmoisture

                RealmResults<Makeup> makeups = realm.where(Makeup.class).equalTo("userId", userId).findAll();
                makeups.deleteAllFromRealm();

                // findFirst returns null when no User has this id; the dialog that leads here is
                // only offered for filled slots.
                User delUser = realm.where(User.class).equalTo("userId", userId).findFirst();
                delUser.deleteFromRealm();
            }
        });
        realm.close();
    }

}
