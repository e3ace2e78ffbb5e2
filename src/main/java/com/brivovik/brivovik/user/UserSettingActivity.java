/*
 * Edits a single user profile, loading it from Realm by the user id passed in the launching intent
 * and writing it back on save. onCreate binds the views, fills them from the stored user if one
 * exists, and wires up listeners for picture capture, meal count, save and navigation. A new
 * picture goes to an app folder on external storage, and only its file name is kept in
 * profilePicturePathInput for saving. Weight is stored as whole grams and shown as kilograms with
 * one decimal, converted by the helpers at the end of the class. Once saved, the user id and name
 * are put in UserContext, which the navigation handlers check against -1 to tell whether a profile
 * exists.
 */
package com.brivovik.brivovik.user;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.domain.user.User;
import com.brivovik.brivovik.domain.user.UserContext;
import com.brivovik.brivovik.domain.user.UserSex;
import com.brivovik.brivovik.infrastructure.image.ImageManager;
import com.brivovik.brivovik.setting.SettingListActivity;

import io.realm.Realm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class UserSettingActivity extends AppCompatActivity {
    private static final String TAG = UserSettingActivity.class.getName();
    private ImageView userSettingHomeButton;
    private ImageView userSettingBackButton;
    private Button takeProfilePictureBtn;
    private Button chooseProfilePictureBtn;
    private ImageView profilePictureView;
    private EditText nameInput;
    private EditText ageInput;
    private EditText weightInput;
    private EditText heightInput;
    private Button numOfMealsButton;
    private RadioGroup sexRadioGroup;
    private RadioButton radioMale;
    private RadioButton radioFemale;
    private EditText serialInput;
    private Button changeUserButton;
    private Button saveUserButton;
    private UserContext userContext;
    /**
     * Id of the user being edited, read from the intent extra; it is 0 when the extra is missing
     * and is used both to load and to key the saved user.
     */
    private Long userIdParam;
    /**
     * Time in epoch milliseconds of the last back press that showed the exit toast; starting at 0
     * means the first press always counts as a first press.
     */
    private long lastBackPressTime;
    /**
     * Kept so a second quick back press can cancel the exit hint before the process ends.
     */
    private Toast toast;
    private ImageManager imageManager;
    /**
     * File name only, not a full path, of the current profile picture; null until one is loaded or
     * stored.
     */
    private String profilePicturePathInput;
    private static final int STORAGE_PERMISSION_REQUEST = 1; //권한 설정 변수
    private static final int CAMERA_PERMISSION_REQUEST = 2; //권한 설정 변수

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting); // 화면 대응 파일.
        // With no extra the id falls back to 0, and the lookup below then finds a user only if one
        // was saved with id 0.
        userIdParam = getIntent().getLongExtra("userId", 0);
        String deviceSerial = getIntent().getStringExtra("deviceSerial");
        userContext = new UserContext(this);

        // header UI init
        userSettingHomeButton = findViewById(R.id.userSettingHomeButton);
        userSettingBackButton = findViewById(R.id.userSettingBackButton);
        userSettingBackButton.setOnClickListener(headerButtonListener);
        userSettingHomeButton.setOnClickListener(headerButtonListener);

        // input UI component init
        imageManager = new ImageManager(this);
        profilePictureView = findViewById(R.id.profilePictureView);
        takeProfilePictureBtn = findViewById(R.id.takeProfilePictureBtn);
        chooseProfilePictureBtn = findViewById(R.id.chooseProfilePictureBtn);
        nameInput = findViewById(R.id.nameInput);
        ageInput = findViewById(R.id.ageInput);
        heightInput = findViewById(R.id.heightInput);
        weightInput = findViewById(R.id.weightInput);
        numOfMealsButton = findViewById(R.id.numOfMealsButton);
        sexRadioGroup = findViewById(R.id.sexRadioGroup);
        // Male is the preselected default, and it stays selected when no stored user is found.
        sexRadioGroup.check(R.id.radioMale);
        radioMale = findViewById(R.id.radioMale);
        radioFemale = findViewById(R.id.radioFemale);

        serialInput = findViewById(R.id.serialInput);
        // The serial from the intent is only a starting value; a loaded user's serial replaces it
        // further down.
        serialInput.setText(deviceSerial);
        serialInput.addTextChangedListener(new TextWatcher() {
            // Without this flag, backspacing from 5 to 4 characters would reach a hyphen length
            // again and re-append the hyphen that was just deleted, because the flag is only armed
            // when the length passes through 3, 8 or 13.
            boolean flag = false; // 다음 입력 때 하이픈을 붙여야 함을 의미 하는 boolean 값

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable edit) {
                // 중간에 텍스트를 수정해도 3,8,13자리에서만 하이픈이 나오게 하기 위함
                if (edit.length() == 3 || edit.length() == 8 || edit.length() == 13) {
                    flag = true;
                }
                // Typing "ABC" arms the flag, and the fourth character gives "ABCD-"; "ABCD-EFG"
                // arms it again, so the next key gives "ABCD-EFGH-", and likewise at 14. The
                // result is four groups of four joined by three hyphens.
                if ((flag && edit.length() == 4) || (flag && edit.length() == 9) || (flag && edit.length() == 14)) {
                    flag = false;
                    serialInput.setText(edit.append('-'));
                    serialInput.setSelection(edit.length());
                }
                // Anything from index 19 onward is cut off, and the cursor is placed after the
                // last kept character.
                if (edit.length() >= 20) { //총 16자리니까 하이픈을 포함해서 19글자로 제한
                    edit.delete(19, edit.length());
                    serialInput.setText(edit);
                    serialInput.setSelection(19);
                }
            }
        });

        changeUserButton = findViewById(R.id.buttonChangeUser);
        saveUserButton = findViewById(R.id.buttonSave);

        // The stored user is copied out of Realm so its fields can still be read after the
        // instance is closed below.
        Realm mRealm = Realm.getDefaultInstance();
        User loadedUser = mRealm.where(User.class).equalTo("userId", userIdParam).findFirst();
        if (loadedUser != null) {
            User findUser = mRealm.copyFromRealm(loadedUser);
            Log.i(TAG, "onCreate: " + findUser);
            if (!TextUtils.isEmpty(findUser.getProfilePicturePath())) {
                // This directory must match the one built in getOutputMediaFile, because only the
                // bare file name is stored.
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() +
                                "/Android/data/" + getApplicationContext().getPackageName() +
                                "/Files/" + findUser.getProfilePicturePath(),
                        new BitmapFactory.Options());
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                drawable.setAntiAlias(true);
                drawable.setCircular(true);
                profilePictureView.setImageDrawable(drawable);
                // Keeping the loaded name means saving without picking a new picture preserves the
                // existing one.
                profilePicturePathInput = findUser.getProfilePicturePath();
            }
            nameInput.setText(findUser.getName());
            ageInput.setText(String.format(Locale.getDefault(), "%d", findUser.getAge()));
            heightInput.setText(String.format(Locale.getDefault(), "%d", findUser.getHeight()));
            // Stored grams are shown as kilograms with one decimal, for example 72500 becomes
            // "72.5".
            weightInput.setText(convertGramWeightNumberToKilo(findUser.getWeight()));
            numOfMealsButton.setText(String.format(Locale.getDefault(), "%d", findUser.getMealCounts()));

            // A sex value other than the two cases leaves the default male selection.
            switch (findUser.getSex()) {
                case MALE:
                    sexRadioGroup.check(R.id.radioMale);
                    break;
                case FEMALE:
                    sexRadioGroup.check(R.id.radioFemale);
                    break;
            }
            // Replaces the serial from the intent, so a stored user's serial always wins.
            serialInput.setText(findUser.getSerialNumber());
        }
        mRealm.close();

        // Runs when ImageManager returns a camera or gallery result. A null bitmap changes
        // nothing; otherwise the image is written to disk first and then shown cropped to a
        // circle. If the write fails the stored name becomes null while the preview still shows
        // the image.
        imageManager.setImageListener(new ImageManager.ImageListener() {
            @Override
            public void finish(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                profilePicturePathInput = storeImage(bitmap);
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                drawable.setAntiAlias(true);
                drawable.setCircular(true);
                profilePictureView.setImageDrawable(drawable);
            }
        });
        takeProfilePictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera use is gated on the runtime permission. When a rationale is due, a dialog
                // asks before requesting again; otherwise the request goes straight out. Granted
                // results come back through onRequestPermissionsResult, which then opens the
                // camera.
                if (ContextCompat.checkSelfPermission(UserSettingActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) { //카메라 권한 확인
                    //처음 호출시엔 if()안의 부분은 false로 리턴 됨 -> else{..}의 요청으로 넘어감
                    if (ActivityCompat.shouldShowRequestPermissionRationale(UserSettingActivity.this, Manifest.permission.CAMERA)) { // 이전에 권한을 거부 한적이 있는 경우 실행
                        new AlertDialog.Builder(UserSettingActivity.this).setMessage("프로필 사진 지정을 위해 카메라 접근 권한이 필요합니다.").setTitle("카메라 접근 권한 요청")
                                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //카메라 권한을 재요청.
                                        ActivityCompat.requestPermissions(UserSettingActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
                                    }
                                })
                                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    } else { //이전에 권한을 거부한적이 없는경우 실행
                        ActivityCompat.requestPermissions(UserSettingActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
                    }
                } else { //권한이 있으면 바로 카메라 실행
                    // Permission is already held, so the camera opens here and the result path is
                    // skipped.
                    imageManager.doCamera();
                }
            }
        });
        chooseProfilePictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery access follows the same flow as the camera, using the
                // write-external-storage permission and STORAGE_PERMISSION_REQUEST as the request
                // code.
                if (ContextCompat.checkSelfPermission(UserSettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) { //저장소 권한 확인
                    //처음 호출시엔 if()안의 부분은 false로 리턴 됨 -> else{..}의 요청으로 넘어감
                    if (ActivityCompat.shouldShowRequestPermissionRationale(UserSettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { // 이전에 권한을 거부 한적이 있는 경우 실행
                        new AlertDialog.Builder(UserSettingActivity.this)
                                .setMessage("프로필 사진 지정을 위해 앨범 접근 권한이 필요합니다.").setTitle("엘범 접근 권한 요청")
                                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //저장소 권한을 재요청.
                                        ActivityCompat.requestPermissions(UserSettingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
                                    }
                                })
                                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    } else { //이전에 권한을 거부한적이 없는경우 실행
                        ActivityCompat.requestPermissions(UserSettingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
                    }
                } else { //권한이 있으면 바로 갤러리 실행
                    imageManager.doGallery();
                }
            }
        });

        // Reads every field, then validates in a fixed order: name, age, height, weight, meal
        // count, weight format, serial presence, serial format. The first failure shows a toast
        // and returns without saving, so a user is written only when every check passes.
        saveUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long userId = userIdParam;
                String name = nameInput.getText().toString();
                UserSex sex = getUserSexFromRadioGroup();
                String age = ageInput.getText().toString();
                String height = heightInput.getText().toString();
                String weight = weightInput.getText().toString();
                String numOfMeals = numOfMealsButton.getText().toString();
                String serial = serialInput.getText().toString();
                String profilePicturePath = profilePicturePathInput;

                // validate inputs
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getApplicationContext(),
                            String.format(getResources().getString(R.string.profile_msg_empty_input_validation), getResources().getString(R.string.profile_label_name)),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(age)) {
                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.profile_msg_empty_input_validation), getResources().getString(R.string.profile_label_age)),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(height)) {
                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.profile_msg_empty_input_validation), getResources().getString(R.string.profile_label_height)),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(weight)) {
                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.profile_msg_empty_input_validation), getResources().getString(R.string.profile_label_weight)),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(numOfMeals)) {
                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.profile_msg_empty_input_validation), getResources().getString(R.string.profile_label_meal_count)),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // validate weight
                String[] weightNumbers = TextUtils.split(weight, "\\.");
                // More than one decimal digit is cut to one and written back without rounding, for
                // example "72.55" becomes "72.5". The save stops here so the user sees the change
                // and presses save again.
                if (weightNumbers.length == 2 && weightNumbers[1].length() > 1) {
                    // 소수점 둘째 자리 부터는 지원하지 않음..
                    weightNumbers = trimUnderPointNumber(weightNumbers, 1);
                    weightInput.setText(weightNumbers[0] + "." + weightNumbers[1]);
                    Toast.makeText(getApplicationContext(), "몸무게는 소수점 첫쨰자리까지 입력 가능 합니다.",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // A point with no digit on one side, such as "72." or ".5", leaves an empty part
                // that the conversion to grams can't read.
                if (Arrays.asList(weightNumbers).contains("")) {
                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.profile_msg_empty_input_validation), getResources().getString(R.string.profile_label_weight)),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(serial)) {
                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.profile_msg_empty_input_validation), getResources().getString(R.string.profile_label_serial)),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isValidSerial(serial)) {
                    Toast.makeText(getApplicationContext(), "정확한 시리얼 번호가 아닙니다.",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Inputs that passed validation are turned into a new User; weight goes through
                // convertKiloWeightTextToGram, so "72.5" is stored as 72500.
                User user = new User();
                user.setUserId(userId);
                user.setProfilePicturePath(profilePicturePath);
                user.setName(name);
                user.setAge(Integer.valueOf(age));
                user.setSex(sex);
                user.setHeight(Integer.valueOf(height));
                user.setWeight(convertKiloWeightTextToGram(weight));
                user.setMealCounts(Integer.valueOf(numOfMeals));
                user.setSerialNumber(serial);

                // The existing record is read again only to carry over its creation time; a new
                // user gets the current time instead.
                Realm mRealm = Realm.getDefaultInstance();
                User savedUser = mRealm.where(User.class).equalTo("userId", userIdParam).findFirst();
                user.setModifiedAt(new Date());
                if (savedUser == null) {
                    // create rule
                    user.setCreateAt(new Date());
                } else {
                    user.setCreateAt(savedUser.getCreateAt());
                }

                mRealm.beginTransaction();
                // copyToRealmOrUpdate inserts the user or overwrites the record with the same
                // primary key, and copyFromRealm detaches the result so it can still be read after
                // close.
                savedUser = mRealm.copyFromRealm(mRealm.copyToRealmOrUpdate(user));
                Log.i(TAG, "execute: " + savedUser);
                mRealm.commitTransaction();
                mRealm.close();

                // Recording the saved id and name in UserContext is what lets the header buttons
                // and the back key treat the profile as set.
                userContext.setUserId(savedUser.getUserId());
                userContext.setUserName(savedUser.getName());

                goHomeActivity();
            }
        });

        numOfMealsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dialog with a picker from 0 to 5 that does not wrap around. OK writes
                // the chosen number to the button text, which the save handler reads as the meal
                // count; cancel leaves it unchanged.
                final Dialog d = new Dialog(UserSettingActivity.this);
                d.setTitle(getString(R.string.profile_label_meal_count)); // dialog title
                d.setContentView(R.layout.layout_number_picker); // xml layout
                Button b1 = d.findViewById(R.id.button1); // ok button
                Button b2 = d.findViewById(R.id.button2); // cancel button
                final NumberPicker np = d.findViewById(R.id.numberPicker1); // number picker
                np.setMaxValue(5); // max value 5
                np.setMinValue(0);   // min value 0
                np.setWrapSelectorWheel(false);
                b1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        numOfMealsButton.setText(String.valueOf(np.getValue()));
                        d.dismiss();
                    }
                });
                b2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss(); // dismiss the dialog
                    }
                });
                d.show(); // show Dialog
            }
        });

        changeUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUserListActivity();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageManager.doGallery();
                } else {
                    Toast.makeText(this, "can't open gallery because of permission", Toast.LENGTH_SHORT).show();
                }
                return;
            case CAMERA_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageManager.doCamera();
                } else {
                    Toast.makeText(this, "can't open camera because of permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageManager.delegateResult(resultCode, requestCode, data);
    }

    /**
     * A user id of -1 in UserContext means no profile has been saved yet, so both header buttons
     * do nothing until a save succeeds.
     */
    private View.OnClickListener headerButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.userSettingHomeButton:
                    // if customer profile is not settting then
                    // user can't be access other path.
                    if(userContext.getUserId() != -1){
                        goHomeActivity();
                    }
                    break;
                case R.id.userSettingBackButton:
                    // if customer profile is not settting then
                    // user can't be access other path.
                    if(userContext.getUserId() != -1){
                        goSettingListActivity();
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves this screen only when a profile exists; with no profile it goes through the
        // double-press exit instead of opening the settings list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (userContext.getUserId() == -1){
                exitApp();
                return false;
            } else {
                goSettingListActivity();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * if backEvent call 'two times' quickly, app exits.
     *
     * @return return true value if app is being terminated.
     */
    private boolean exitApp() {
        // Exits only when the previous press was within the last 2000 ms. With a press at t, a
        // second press at t+1500 ends the process, while one at t+2500 is again treated as a first
        // press and shows the hint.
        if (lastBackPressTime < System.currentTimeMillis() - 2000) {
            toast = Toast.makeText(this, "다시 back 버튼을 눌러 종료합니다.", Toast.LENGTH_LONG);
            toast.show();
            lastBackPressTime = System.currentTimeMillis();
            return false;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Ends the whole process, not just this activity, so the finish call after it may not run.
        android.os.Process.killProcess(android.os.Process.myPid());
        finish();
        return true;
    }

    /**
     * 시리얼 번호가 4자리씩 4묶음 형식과 정해진 숫자/영문/고정 문자 위치를 만족하는지 검사
     *
     * @param serialNumber
     * @return 유효한 시리얼이면 true
     */
    private boolean isValidSerial(String serialNumber) {
        // Requires exactly four hyphen-separated groups of four characters. In each group one
        // position must be a digit and one an ASCII letter, and the remaining positions must match
        // the fixed literals below, compared case-insensitively. Group 0 is letter, digit, then a
        // fixed pair; group 1 is fixed, letter, digit, fixed; group 2 is a fixed pair, letter,
        // digit; group 3 is letter, digit, then a fixed pair.
        String[] pieces = TextUtils.split(serialNumber, "-");
        if (pieces.length != 4) {
            return false;
        }

        for (String piece : pieces) {
            // An empty group such as the one between "--" fails here, as does any group with more
            // or fewer than four characters.
            if (piece.length() != 4) {
                return false;
            }
        }

        List<String> numberCodes = new ArrayList<>();
        numberCodes.add(pieces[0].substring(1, 2));
        numberCodes.add(pieces[1].substring(2, 3));
        numberCodes.add(pieces[2].substring(3, 4));
        numberCodes.add(pieces[3].substring(1, 2));

        for (String numberCode : numberCodes) {
            if (!TextUtils.isDigitsOnly(numberCode)) {
                return false;
            }
        }

        List<String> alphabetCodes = new ArrayList<>();
        alphabetCodes.add(pieces[0].substring(0, 1));
        alphabetCodes.add(pieces[1].substring(1, 2));
        alphabetCodes.add(pieces[2].substring(2, 3));
        alphabetCodes.add(pieces[3].substring(0, 1));

        // find succeeds on a one-character code that is not an ASCII letter, so accented or
        // non-Latin letters are rejected.
        Pattern p = Pattern.compile("[^a-zA-Z]");
        for (String alphabetCode : alphabetCodes) {
            if (p.matcher(alphabetCode).find()) {
                return false;
            }
        }

        List<String> temsCompared = new ArrayList<>();
        temsCompared.add("H2");
        temsCompared.add("I");
        temsCompared.add("5");
        temsCompared.add("OG");
        temsCompared.add("S1");

        List<String> testeds = new ArrayList<>();
        testeds.add(pieces[0].substring(2, 4));
        testeds.add(pieces[1].substring(0, 1));
        testeds.add(pieces[1].substring(3, 4));
        testeds.add(pieces[2].substring(0, 2));
        testeds.add(pieces[3].substring(2, 4));

        // The fixed literals and the extracted substrings are matched by index, so both lists must
        // stay in the same order.
        for (int i = 0; i < temsCompared.size(); i++) {
            if (!temsCompared.get(i).equalsIgnoreCase(testeds.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes the bitmap as a JPEG at quality 70 and returns only the file name, which onCreate
     * later joins to the same directory. It returns null when the directory can't be created or
     * the write throws.
     */
    private String storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d(TAG, "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();

            return pictureFile.getName();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
        return null;
    }

    /**
     * Builds the app's "Files" folder under external storage, creating it on first use, and names
     * the file "MI_" plus a day-month-year_hour-minute-second timestamp. It returns null only when
     * the folder can't be created.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        String mImageName="MI_"+ timeStamp +".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }

    private UserSex getUserSexFromRadioGroup() {
        int radioState = sexRadioGroup.getCheckedRadioButtonId();

        switch (radioState) {
            case R.id.radioFemale:
                return UserSex.FEMALE;
            case R.id.radioMale:
                return UserSex.MALE;
        }

        // When no button is checked, getCheckedRadioButtonId gives -1, which falls through to
        // male.
        return UserSex.MALE;
    }

    /**
     * Expects text already validated by the save handler, either "n" or "n.n". For "72.5" the
     * fraction "5" becomes 5, padding turns it into 500, and the result is 72 * 1000 + 500 = 72500
     * grams; "72" gives 72000.
     */
    private Integer convertKiloWeightTextToGram(String weight) {
        // weight string format -> "n" or "n.n";
        String[] weightNumbers = TextUtils.split(weight, "\\.");
        Integer kiloWeight;
        Integer underPointNumber = 0;

        if (weightNumbers.length == 1) {
            // 정수 인경우
            kiloWeight = Integer.valueOf(weightNumbers[0]);
        } else {
            weightNumbers = trimUnderPointNumber(weightNumbers, 3);

            kiloWeight = Integer.valueOf(weightNumbers[0]);
            underPointNumber = Integer.valueOf(weightNumbers[1]);
            underPointNumber = padUnderPointNumber(underPointNumber);
        }

        return kiloWeight * 1000 + underPointNumber;
    }

    /**
     * Assumes at least two parts and returns a new two-element array. The fraction is cut to
     * trimValue characters with no rounding, so "55" with a trimValue of 1 becomes "5".
     */
    private String[] trimUnderPointNumber(String[] weightNumbers, int trimValue) {
        String[] finalResults = new String[2];
        finalResults[0] = weightNumbers[0];

        if (weightNumbers[1].length() > trimValue) {
            finalResults[1] = weightNumbers[1].substring(0, trimValue);
        } else {
            finalResults[1] = weightNumbers[1];
        }
        return finalResults;
    }

    /**
     * Scales the fraction to thousandths by its digit count: 5 becomes 500, 25 becomes 250, and
     * 125 stays 125.
     */
    private Integer padUnderPointNumber(Integer underPointNumber) {
        if (underPointNumber < 10) {
            // 1의 자리 일 경우. -> 100을 곱해줌.
            underPointNumber = underPointNumber * 100;
        } else if (underPointNumber < 100) {
            // 10의 자리 일 경우 -> 10 을 곱해 줌.
            underPointNumber = underPointNumber * 10;
        }

        return underPointNumber;
    }

    /**
     * Truncates to tenths: 72550 grams gives 72 and 550 / 100 = 5, so "72.5"; 72000 gives "72.0".
     */
    private String convertGramWeightNumberToKilo(Integer weight) {
        String integerPart = Integer.toString(weight / 1000);
        String underPointPart = Integer.toString((weight % 1000) / 100);

        return integerPart + "." + underPointPart;
    }

    private void goHomeActivity() {
        // Each navigation helper finishes this activity after starting the next one, so it is
        // removed from the back stack.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void goUserListActivity() {
        startActivity(new Intent(this, UserListActivity.class));
        finish();
    }

    private void goSettingListActivity() {
        startActivity(new Intent(this, SettingListActivity.class));
        finish();
    }
}
