/*
 * Drives the user profile form with Robolectric. It covers loading a stored user into the fields,
 * save-time validation, serial auto-formatting, the meal-count picker, and header and back-key
 * navigation with and without a current user. It also covers the camera and gallery paths that end
 * in a crop and a round profile picture. Each test opens the form through open with a userId
 * extra. Pictures live under the app's Files folder on external storage, where writeJpeg puts the
 * 12 px images that the crop step or the views read.
 */
package com.brivovik.brivovik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.domain.user.User;
import com.brivovik.brivovik.setting.SettingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    /**
     * Has the 19-character, four-group hyphenated shape the serial field builds, yet save rejects
     * it, so validation reaches the serial check and fails there.
     */
    private static final String INVALID_SERIAL = "AAAA-BBBB-CCCC-DDDD";

    @Test
    public void storedUserIsShownInTheForm() {
        User user = TestUsers.enroll(1, "Mina");
        user.setWeight(72500);
        user.setSerialNumber(INVALID_SERIAL);
        new UserService().updateUser(user);

        // Only weight and serial are set here, so the age, height, meal count and sex shown are
        // what TestUsers.enroll stored.
        UserSettingActivity activity = open(1);
        assertEquals("Mina", text(activity, R.id.nameInput));
        assertEquals("30", text(activity, R.id.ageInput));
        assertEquals("165", text(activity, R.id.heightInput));
        // Weight is stored as 72500 and shown as 72.5, so the form divides it by 1000.
        assertEquals("72.5", text(activity, R.id.weightInput));
        assertEquals("3", ((Button) activity.findViewById(R.id.numOfMealsButton)).getText().toString());
        assertEquals(R.id.radioFemale, ((RadioGroup) activity.findViewById(R.id.sexRadioGroup)).getCheckedRadioButtonId());
        assertEquals(INVALID_SERIAL, text(activity, R.id.serialInput));
    }

    @Test
    public void saveWithEmptyFieldLongWeightOrInvalidSerialToastsAndStoresNothing() {
        User user = TestUsers.enroll(1, "Mina");
        user.setSerialNumber(INVALID_SERIAL);
        new UserService().updateUser(user);
        UserSettingActivity activity = open(1);
        EditText name = activity.findViewById(R.id.nameInput);
        EditText weight = activity.findViewById(R.id.weightInput);

        name.setText("");
        activity.findViewById(R.id.buttonSave).performClick();
        // An empty name stops the save with the name-required toast.
        assertEquals("이름을(를) 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        name.setText("Yuna");
        weight.setText("72.58");
        activity.findViewById(R.id.buttonSave).performClick();
        // 72.58 has two decimals, so the field is cut back to 72.5 and the one-decimal toast
        // shows.
        assertEquals("72.5", weight.getText().toString());
        assertEquals("몸무게는 소수점 첫쨰자리까지 입력 가능 합니다.", ShadowToast.getTextOfLatestToast());

        weight.setText("72.");
        activity.findViewById(R.id.buttonSave).performClick();
        // 72. counts as no weight and gets the weight-required toast.
        assertEquals("몸무게을(를) 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        weight.setText("72.5");
        activity.findViewById(R.id.buttonSave).performClick();
        // With every other field valid, only the serial check fails.
        assertEquals("정확한 시리얼 번호가 아닙니다.", ShadowToast.getTextOfLatestToast());

        // No save started another screen, and the stored name and the weight 60000 set by enroll
        // are unchanged.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Realm realm = Realm.getDefaultInstance();
        User stored = realm.where(User.class).equalTo("userId", 1L).findFirst();
        assertEquals("Mina", stored.getName());
        assertEquals(60000, stored.getWeight().intValue());
        realm.close();
    }

    @Test
    public void serialGetsHyphensAsTypedAndStopsAtNineteen() {
        EditText serial = open(0).findViewById(R.id.serialInput);
        // Appends 17 letters one at a time. A hyphen follows each fourth letter, so 16 letters and
        // 3 hyphens reach the 19-character limit and Q is dropped.
        for (char c : "ABCDEFGHIJKLMNOPQ".toCharArray()) {
            serial.append(String.valueOf(c));
        }
        assertEquals("ABCD-EFGH-IJKL-MNOP", serial.getText().toString());
    }

    @Test
    public void mealPickerSetsCountFromZeroToFive() {
        UserSettingActivity activity = open(0);
        Button meals = activity.findViewById(R.id.numOfMealsButton);
        meals.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.numberPicker1);
        assertEquals(0, picker.getMinValue());
        assertEquals(5, picker.getMaxValue());
        // Choosing 4 and pressing the dialog's button1 writes the count onto the meals button and
        // closes the dialog.
        picker.setValue(4);
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("4", meals.getText().toString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void withoutUserHeaderDoesNothingAndBackTwiceExits() {
        UserSettingActivity activity = open(0);
        // User 0 is not stored, so the header home and back buttons start nothing.
        activity.findViewById(R.id.userSettingHomeButton).performClick();
        activity.findViewById(R.id.userSettingBackButton).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The first back press only shows a press-again toast. The second kills the process and
        // finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("다시 back 버튼을 눌러 종료합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withUserHeaderAndBackLeaveAndChangeUserOpensList() {
        TestUsers.enrollCurrent(0, "Mina");
        UserSettingActivity activity = open(0);
        ShadowActivity shadow = shadowOf(activity);
        // With a current user, home starts HomeActivity and the back key starts
        // SettingListActivity. The shadow hands out the started intents in the order they were
        // started.
        activity.findViewById(R.id.userSettingHomeButton).performClick();
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SettingListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.buttonChangeUser).performClick();
        assertEquals(UserListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraPictureIsCroppedStoredAsJpegAndShownRound() throws IOException {
        UserSettingActivity activity = open(0);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.takeProfilePictureBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The grant is also recorded on the application, so a later permission check agrees with
        // the granted result passed to onRequestPermissionsResult.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the activity must go on from the EXTRA_OUTPUT Uri
        // it chose.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadow.getNextStartedActivity();
        // The crop intent takes the shot as its data and names a target file in its output extra.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        // No crop app runs here, so the test writes the cropped JPEG itself at the output path.
        writeJpeg(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);

        File[] stored = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.brivovik.brivovik/Files").listFiles();
        assertEquals(1, stored.length);
        assertTrue(stored[0].getName().endsWith(".jpg"));
        try (FileInputStream in = new FileInputStream(stored[0])) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the single stored .jpg file holds
            // JPEG data.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertNotNull(round(activity.findViewById(R.id.profilePictureView)));
    }

    @Test
    public void galleryAsksPermissionThenPicksIntoCrop() {
        UserSettingActivity activity = open(0);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.chooseProfilePictureBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // A denied storage permission gives a toast and opens no picker.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("can't open gallery because of permission", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is held, the click goes straight to ACTION_PICK with no new request.
        activity.findViewById(R.id.chooseProfilePictureBtn).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked content Uri becomes the data of the next crop intent.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(picked, crop.getData());
    }

    @Test
    public void storedPictureIsShownRoundOnHomeListAndProfile() throws IOException {
        User user = TestUsers.enrollCurrent(0, "Mina");
        // The stored path is a bare file name, found in the app's Files folder on external
        // storage.
        user.setProfilePicturePath("MI_1.jpg");
        new UserService().updateUser(user);
        writeJpeg(new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.brivovik.brivovik/Files/MI_1.jpg"));

        // The file is 12 px wide and a missing file would decode as 100 px wide. Width 12
        // therefore shows that home, list slot 1 and the form each read the stored picture.
        assertEquals(12, round(Robolectric.buildActivity(HomeActivity.class).setup().get()
                .findViewById(R.id.HomeProfilePictureView)).getWidth());
        assertEquals(12, round(Robolectric.buildActivity(UserListActivity.class).setup().get()
                .findViewById(R.id.profilePictureButton01)).getWidth());
        assertEquals(12, round(open(0).findViewById(R.id.profilePictureView)).getWidth());
    }

    /**
     * Builds and sets up the form for userId, passed as a long extra.
     */
    private static UserSettingActivity open(long userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class);
        intent.putExtra("userId", userId);
        return Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void writeJpeg(File file) throws IOException {
        // Parent folders are made first because FileOutputStream fails when the folder is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 12 by 12 bitmap at quality 90 gives a small JPEG whose width the display
            // tests check.
            Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The picture a view shows round; Robolectric decodes a missing file as 100 px wide. */
    private static Bitmap round(ImageView view) {
        // Throws ClassCastException if the view shows anything but a RoundedBitmapDrawable, and
        // the assert then requires that drawable to be circular.
        RoundedBitmapDrawable drawable = (RoundedBitmapDrawable) view.getDrawable();
        assertTrue(drawable.isCircular());
        return drawable.getBitmap();
    }
}
