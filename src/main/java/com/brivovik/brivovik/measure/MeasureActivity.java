/*
 * Runs a skin-moisture measurement screen that switches between three stacked layouts: a condition
 * chooser, a connecting/measuring panel and a result page. Each tap in the chooser writes the
 * wash, makeup and face-area choice to MeasurePrefContext, and onCreate reads these choices back
 * into the toggles. The start button checks location permission, then Bluetooth support and state,
 * and then either scans for the device or goes straight to calibration through
 * BluetoothController. Progress arrives as broadcasts handled by mReceiver: connection complete
 * starts calibration, calibration complete prompts the user to measure, skin detected runs the
 * animation, and scan complete carries the moisture point that is stored and rendered. Saving
 * writes one SkinMoisture record to Realm, and leaving the screen or the connecting panel stops
 * the scan and disconnects.
 */
package com.brivovik.brivovik.measure;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.domain.moisture.FacialPart;
import com.brivovik.brivovik.domain.moisture.SkinMoisture;
import com.brivovik.brivovik.domain.user.UserContext;

import io.realm.Realm;

import java.util.Calendar;

/**
 * Fields are grouped by the three layouts. Every view reference is bound in onCreate before any
 * listener or broadcast can use it.
 */
public class MeasureActivity extends AppCompatActivity {
    private static final String TAG = "measureActivity";
    /**
     * Action strings matched in mReceiver: a connection complete broadcast moves the flow into
     * calibration, and a fail broadcast is shown through deviceConnectionFail.
     */
    public static final String BLUETOOTH_CONNECTION_COMPLETE = "brivovik.complete";
    public static final String BLUETOOTH_CONNECTION_FAIL = "brivovik.fail";
    /**
     * Request code sent with the system intent that asks the user to turn Bluetooth on, from
     * measureStart.
     */
    private static final int REQUEST_ENABLE_BT = 1; // 블루투스 활성 상태
    /**
     * Request code matched in onRequestPermissionsResult. Both the rationale dialog path and the
     * direct request path use it.
     */
    private static final int BLUETOOTH_PERMISSION_REQUEST = 10; // 블루투스 권한 요청시
    /**
     * Every exit path (onPause, back from the connecting panel, going home) calls stopScan and
     * then disconnect on this controller.
     */
    private BluetoothController bluetoothHub;
    /**
     * Supplies the user id stamped on each saved SkinMoisture record.
     */
    private UserContext userContext;
    // 기기와 연결 상태
    public static String ACTION_CALIBRATION_COMPLETE = "brivovik.calibration_complete";
    public static String ACTION_SCAN_COMPLETE = "brivovik.scan_complete";
    public static String ACTION_SKIN_DETECTED = "brivovik.skin_detected";
    /**
     * Set to true when startDeviceScan or startDeviceCalibration opens the connecting panel.
     * Cleared on pause, on leaving the panel and on scan complete. deviceConnectionFail uses it to
     * choose between writing the error into the panel and showing a toast.
     */
    private boolean isConnectingPopupVisible;
    /**
     * Holds the chosen wash, makeup and face area plus the last moisture point. The chooser writes
     * it, onCreate restores from it, and the save button and result texts read from it.
     */
    private MeasurePrefContext mPrefScan;


    // 미리 스캔(측정)정보를 선택해야함
    private LinearLayout chooseLayout;
    private ImageButton chooseBackButton;
    private ImageButton chooseHomeButton;
    /**
     * Each group of toggles acts as a radio group through conditionListener. ToggleButton flips
     * its own state before the click listener runs, so tapping an already checked toggle unchecks
     * it, and the listener then checks it again; a group therefore never ends up empty.
     */
    private ToggleButton beforeWash;
    private ToggleButton afterWash;
    private ToggleButton noMakeup;
    private ToggleButton baseMakeup;
    private ToggleButton fullMakeup;
    private Button measureStartBtn;
    private ToggleButton leftCheek;
    private ToggleButton forehead;
    private ToggleButton rightCheek;

    // 블루투스 연결중 로딩 및 디바이스 측정 popup
    private LinearLayout connectingLayout;
    private ImageButton measuringHeaderBackButton;
    private ImageButton measuringHeaderHomeButton;
    private ImageView measuringImageView;
    private TextView connectingStepTextView;
    private TextView connectingInfoTextView;
    /**
     * Taken from measuringImageView's background in onCreate. It starts on skin detected and stops
     * on scan complete or when the activity finishes.
     */
    private AnimationDrawable measuringAnimation;

    // 측정 완료 페이지인 resultLayout
    private LinearLayout resultLayout;
    private ImageButton resultHeaderBackButton;
    private ImageButton resultHeaderHomeButton;
    private ScrollView parentScrollView;
    /**
     * Nested inside parentScrollView; the two touch listeners below decide which of them scrolls.
     */
    private ScrollView descriptionScrollView;
    private TextView resultSubtitle;
    private TextView measureCondition;

    private ImageView resultLevel;
    private TextView moisturePointTextView;
    private TextView resultLevelTextView;
    private ImageView resultGraph;
    private TextView resultDescriptionTextView;

    /**
     * Saves the shown result to Realm and returns to the chooser. retryButton returns to the
     * chooser without saving.
     */
    private Button saveResultButton;
    private Button retryButton;

    /**
     * Order matters here: the contexts and controller are created first, views are looked up
     * before listeners attach to them, and the receiver is registered last, so no broadcast can
     * reach a view that is not yet bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure);
        userContext = new UserContext(this);
        mPrefScan = new MeasurePrefContext(MeasureActivity.this);
        bluetoothHub = new BluetoothController(this);

        chooseLayout = findViewById(R.id.chooseLayout);
        chooseBackButton = findViewById(R.id.chooseBackButton);
        chooseHomeButton = findViewById(R.id.chooseHomeButton);
        beforeWash = findViewById(R.id.conditionBeforeWash);
        afterWash = findViewById(R.id.conditionAfterWash);
        noMakeup = findViewById(R.id.conditionNoMakeup);
        baseMakeup = findViewById(R.id.conditionBaseMakeup);
        fullMakeup = findViewById(R.id.conditionFullMakeup);
        leftCheek = findViewById(R.id.areaLeftCheeck);
        forehead = findViewById(R.id.areaForehead);
        rightCheek = findViewById(R.id.areaRightCheeck);
        measureStartBtn = findViewById(R.id.measureStartBtn);

        // Shared by all six header buttons. The home buttons always end the screen through
        // goHomeActivity, and the back buttons check the visibility of their layout before acting.
        View.OnClickListener backOrHomeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.chooseHomeButton:
                    case R.id.measuringHeaderHomeButton:
                    case R.id.resultHeaderHomeButton:
                        goHomeActivity();
                        break;
                    case R.id.chooseBackButton:
                        if (chooseLayout.getVisibility() == View.VISIBLE) {
                            goHomeActivity();
                        }
                    case R.id.measuringHeaderBackButton:
                        // Back from the connecting panel also cancels the Bluetooth scan and
                        // connection before the chooser is shown.
                        if (connectingLayout.getVisibility() == View.VISIBLE) {
                            goStepFromConnectingToChoose();
                        }
                        break;
                    case R.id.resultHeaderBackButton:
                        // Back from the result page shows the chooser again without saving the
                        // point.
                        if (resultLayout.getVisibility() == View.VISIBLE) {
                            goChooseStep();
                        }
                }
            }
        };

        chooseBackButton.setOnClickListener(backOrHomeListener);
        chooseHomeButton.setOnClickListener(backOrHomeListener);

        // Shared by the eight condition and area toggles. Each branch checks the tapped toggle,
        // unchecks its siblings and persists the code at once, so no separate confirm step is
        // needed.
        View.OnClickListener conditionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.conditionBeforeWash:
                        beforeWash.setChecked(true);
                        afterWash.setChecked(false);
                        // Wash codes are 0 for before wash and 1 for after wash. The restore
                        // switch in onCreate and the saved record use the same codes.
                        mPrefScan.setWashCondition(0);
                        break;
                    case R.id.conditionAfterWash:
                        beforeWash.setChecked(false);
                        afterWash.setChecked(true);
                        mPrefScan.setWashCondition(1); // is wash
                        break;
                    case R.id.conditionNoMakeup:
                        noMakeup.setChecked(true);
                        baseMakeup.setChecked(false);
                        fullMakeup.setChecked(false);
                        // Makeup codes are 0, 1 and 2. The restore switch below and the saved
                        // record rely on this same mapping.
                        mPrefScan.setMakeup(0); // no
                        break;
                    case R.id.conditionBaseMakeup:
                        noMakeup.setChecked(false);
                        baseMakeup.setChecked(true);
                        fullMakeup.setChecked(false);
                        mPrefScan.setMakeup(1); // base
                        break;
                    case R.id.conditionFullMakeup:
                        noMakeup.setChecked(false);
                        baseMakeup.setChecked(false);
                        fullMakeup.setChecked(true);
                        mPrefScan.setMakeup(2); // full
                        break;

                    case R.id.areaLeftCheeck:
                        leftCheek.setChecked(true);
                        forehead.setChecked(false);
                        rightCheek.setChecked(false);
                        // The choice is stored as a FacialPart value, which the save button and
                        // the result subtitle read back later.
                        mPrefScan.setScanningFacialPart(FacialPart.LEFT_CHEEK);
                        break;
                    case R.id.areaForehead:
                        leftCheek.setChecked(false);
                        forehead.setChecked(true);
                        rightCheek.setChecked(false);
                        mPrefScan.setScanningFacialPart(FacialPart.FOREHEAD);
                        break;
                    case R.id.areaRightCheeck:
                        leftCheek.setChecked(false);
                        forehead.setChecked(false);
                        rightCheek.setChecked(true);
                        mPrefScan.setScanningFacialPart(FacialPart.RIGHT_CHEEK);
                        break;
                }
            }
        };

        beforeWash.setOnClickListener(conditionListener);
        afterWash.setOnClickListener(conditionListener);
        noMakeup.setOnClickListener(conditionListener);
        baseMakeup.setOnClickListener(conditionListener);
        fullMakeup.setOnClickListener(conditionListener);
        leftCheek.setOnClickListener(conditionListener);
        forehead.setOnClickListener(conditionListener);
        rightCheek.setOnClickListener(conditionListener);

        // Restores the last choices into the toggles. A wash code other than 0 or 1, or a makeup
        // code outside 0 to 2, leaves that group as the layout defined it.
        int washCondition = mPrefScan.getWashCondition();
        int makeupCondition = mPrefScan.getMakeupCondition();
        FacialPart areaFacialPart = mPrefScan.getScanningFacialPart();
        switch (washCondition){
            case 0:
                beforeWash.setChecked(true);
                break;
            case 1:
                afterWash.setChecked(true);
                break;
        }
        switch (makeupCondition){
            case 0:
                noMakeup.setChecked(true);
                break;
            case 1:
                baseMakeup.setChecked(true);
                break;
            case 2:
                fullMakeup.setChecked(true);
                break;
        }
        switch (areaFacialPart){
            case LEFT_CHEEK:
                leftCheek.setChecked(true);
                break;
            case RIGHT_CHEEK:
                rightCheek.setChecked(true);
                break;
            case FOREHEAD:
                forehead.setChecked(true);
                break;
        }

        // Starts the permission check and then the measurement. When permission is missing, the
        // flow continues in onRequestPermissionsResult instead of here.
        measureStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 권한 요청 수행
                if (ContextCompat.checkSelfPermission(MeasureActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    // This is true when the user denied the permission before without choosing not
                    // to be asked again. In that case the dialog explains the need before asking
                    // again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MeasureActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // 권한 여부 확인할 context화면이 필요
                        AlertDialog.Builder builder = new AlertDialog.Builder(MeasureActivity.this);
                        builder.setMessage("블루투스 장비 스캔을 위해 위치 접근 권한이 필요합니다.")
                                .setTitle("블루투스 사용 권한 요청")
                                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked YES, request blt permission
                                        // 권한을 다시 물어보는 메세지
                                        ActivityCompat.requestPermissions(MeasureActivity.this, new String[]{
                                                Manifest.permission.BLUETOOTH,
                                                Manifest.permission.BLUETOOTH_ADMIN,
                                                Manifest.permission.ACCESS_COARSE_LOCATION
                                        }, BLUETOOTH_PERMISSION_REQUEST);
                                    }
                                }).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                            // Declining closes the dialog and leaves the chooser as it is, so the
                            // user can tap start again.
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                        builder.show();
                    } else {
                        // 권한 요청 메세지 없이 바로 요청
                        ActivityCompat.requestPermissions(MeasureActivity.this, new String[]{
                                Manifest.permission.BLUETOOTH,
                                Manifest.permission.BLUETOOTH_ADMIN,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        }, BLUETOOTH_PERMISSION_REQUEST);

                    }
                } else {
                    // Permission is already held, so the Bluetooth checks run directly.
                    measureStart();
                }
            }
        });

        connectingLayout = findViewById(R.id.connectingLayout);
        measuringHeaderBackButton = findViewById(R.id.measuringHeaderBackButton);
        measuringHeaderHomeButton = findViewById(R.id.measuringHeaderHomeButton);
        measuringImageView = findViewById(R.id.measuringImageView);
        // This cast requires the view's background to be an AnimationDrawable. The animation stays
        // idle until the skin detected broadcast arrives.
        measuringAnimation = (AnimationDrawable) measuringImageView.getBackground();
        connectingStepTextView = findViewById(R.id.connectingStepTextVIew);
        connectingInfoTextView = findViewById(R.id.connectingInfoTextView);

        measuringHeaderBackButton.setOnClickListener(backOrHomeListener);
        measuringHeaderHomeButton.setOnClickListener(backOrHomeListener);

        resultLayout = findViewById(R.id.resultLayout);
        resultHeaderBackButton = findViewById(R.id.resultHeaderBackButton);
        resultHeaderHomeButton = findViewById(R.id.resultHeaderHomeButton);
        parentScrollView = findViewById(R.id.parentScrollView);
        descriptionScrollView = findViewById(R.id.descriptionScrollView);

        resultSubtitle = findViewById(R.id.result_subtitle);
        measureCondition = findViewById(R.id.measureCondtion);

        resultLevel = findViewById(R.id.resultLevel);
        moisturePointTextView = findViewById(R.id.moisturePointTextView);
        resultLevelTextView = findViewById(R.id.resultLevelTextView);
        resultGraph = findViewById(R.id.resultGraph);
        resultDescriptionTextView = findViewById(R.id.resultDescriptionTextView);

        saveResultButton = findViewById(R.id.saveResultButton);
        retryButton = findViewById(R.id.retryButton);

        resultHeaderBackButton.setOnClickListener(backOrHomeListener);
        resultHeaderHomeButton.setOnClickListener(backOrHomeListener);
        parentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch on the outer page lets it intercept touches again, which undoes the
                // block the description view sets.
                descriptionScrollView.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        descriptionScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch on the description asks its parent not to intercept, so drags scroll the
                // inner text instead of the page. Returning false lets each view still handle the
                // event itself.
                descriptionScrollView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        saveResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Realm mRealm = Realm.getDefaultInstance();
                // Realm requires an open write transaction both for createObject and for the
                // setters called on the managed object that follows.
                mRealm.beginTransaction();
                SkinMoisture skinMoisture = mRealm.createObject(SkinMoisture.class);
                // The user id is stored with each record.
                skinMoisture.setUserId(userContext.getUserId()); // map userId-critical data
                // The point comes from the last scan complete broadcast, which stored it in
                // mPrefScan before the result page was shown.
                skinMoisture.setMoisturePoint(mPrefScan.getNowWaterPoint());
                skinMoisture.setFacialPart(mPrefScan.getScanningFacialPart());
                skinMoisture.setWashCondition(mPrefScan.getWashCondition());
                skinMoisture.setMakeupCondition(mPrefScan.getMakeupCondition());
                // Calendar.getInstance uses the device's default time zone and locale for the
                // current moment.
                skinMoisture.setCreatedAt(Calendar.getInstance().getTime());
                // measured time = local time
                mRealm.commitTransaction();
                // The managed object is logged before the instance is closed, while the Realm is
                // still open.
                Log.i(TAG, "onClick: " + skinMoisture);
                mRealm.close();

                // After saving, the chooser is shown again. The Bluetooth connection is left as it
                // is, so the next start can go straight to calibration.
                goChooseStep();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards the shown point: nothing is written, and the next scan complete
                // overwrites the stored point.
                goChooseStep();
            }
        });
        // Registered once per activity instance and released in onDestroy.
        enrollBroadcastFilter();

    }

    /**
     * Reached from the start button and from a granted permission result. It checks three gates in
     * order: Bluetooth hardware present, Bluetooth enabled, and device already connected.
     */
    private void measureStart() {
        if (!bluetoothHub.isBluetoothCapableDevice()) {
            Toast.makeText(MeasureActivity.this, "This device can't use device", Toast.LENGTH_SHORT).show();
        } else if (!bluetoothHub.isEnabled()) {
            // 블루투스 활성화 액티비티 시작
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Opens the system prompt to turn Bluetooth on. This call returns without scanning.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            // 이미 측정해서 연결되었다면 측정 수행
            if (bluetoothHub.isConnected()) {
                // An existing connection skips scanning and goes straight to calibration.
                startDeviceCalibration();
            } else {
                // 측정 수행하지 않으면 장비 스캔 과정 수행
                startDeviceScan();
            }
        }
    }

    /**
     * Tears down the scan and the connection whenever the screen leaves the foreground, and clears
     * the popup flag so later failures are reported by toast.
     */
    @Override
    protected void onPause() {
        super.onPause();
        bluetoothHub.stopScan();
        bluetoothHub.disconnect();
        isConnectingPopupVisible = false;
        if (isFinishing()) {
            // When the activity is only pausing, the animation is left in its current state.
            measuringAnimation.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so the exception is logged rather than rethrown.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The back key steps down one layout at a time: from the result page to the chooser, from the
     * connecting panel to the chooser (cancelling Bluetooth), and from the chooser to home. Any
     * other state also goes home, and all other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (resultLayout.getVisibility() == View.VISIBLE) {
                    goChooseStep();
                    return false;
                } else if (connectingLayout.getVisibility() == View.VISIBLE) {
                    goStepFromConnectingToChoose();
                    return false;
                } else if (chooseLayout.getVisibility() == View.VISIBLE) {
                    goHomeActivity();
                    return false;
                } else {
                    goHomeActivity();
                    return false;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles only the result of the Bluetooth permission request made by the start button; other
     * codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case BLUETOOTH_PERMISSION_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    measureStart();
                } else {
                    Toast.makeText(this, "can't access bluetooth because of permission", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows only the chooser and leaves the Bluetooth state untouched. Used after a result is
     * saved or retried and when going back from the result page.
     */
    private void goChooseStep() {
        chooseLayout.setVisibility(View.VISIBLE);
        connectingLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the same layouts as goChooseStep, but first stops the scan, disconnects and clears the
     * popup flag, so a later failure broadcast shows a toast instead of writing into the hidden
     * panel.
     */
    private void goStepFromConnectingToChoose() {
        bluetoothHub.stopScan();
        bluetoothHub.disconnect();
        isConnectingPopupVisible = false;

        chooseLayout.setVisibility(View.VISIBLE);
        connectingLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the Bluetooth work, opens HomeActivity and finishes this activity. Because of finish,
     * the following onPause sees isFinishing and also stops the animation.
     */
    private void goHomeActivity() {
        // finish blte and go home activity
        bluetoothHub.stopScan();
        bluetoothHub.disconnect();
        Intent goHomeIntent = new Intent(this, HomeActivity.class);
        startActivity(goHomeIntent);
        finish();
    }

    /**
     * Listens for the five progress actions that mReceiver handles. It is registered as not
     * exported, so broadcasts from other apps are not delivered to it.
     */
    private void enrollBroadcastFilter() {
        IntentFilter intentFilter = new IntentFilter(); // new intentFilter
        intentFilter.addAction(ACTION_CALIBRATION_COMPLETE);
        intentFilter.addAction(ACTION_SCAN_COMPLETE);
        intentFilter.addAction(ACTION_SKIN_DETECTED);
        intentFilter.addAction(BLUETOOTH_CONNECTION_COMPLETE);
        intentFilter.addAction(BLUETOOTH_CONNECTION_FAIL);

        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Drives the measuring flow in this order: connection complete, then calibration complete,
     * then skin detected, then scan complete. A fail broadcast can arrive at any point.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            int result;
            // The filter only matches intents that carry one of the five actions, so the action
            // here is one of them.
            if (action.equals(BLUETOOTH_CONNECTION_COMPLETE)) {
                startDeviceCalibration();
            } else if (action.equals(ACTION_CALIBRATION_COMPLETE)) {
                deviceCalibrationComplete();
            } else if (action.equals(ACTION_SKIN_DETECTED)) {
                // The animation starts only after the device reports skin contact.
                measuringAnimation.start();
            } else if (action.equals(ACTION_SCAN_COMPLETE)) {
                // 측정이 끝났으니 결과 화면을 보여줌
                measuringAnimation.stop();

                connectingLayout.setVisibility(View.INVISIBLE);
                isConnectingPopupVisible = false;

                // The chooser is already hidden by startDeviceScan or startDeviceCalibration, so
                // only the panel and the result page change here.
                resultLayout.setVisibility(View.VISIBLE);

                // A missing extra reads as 0, which shows level 0 and graph index 0.
                result = intent.getIntExtra("result", 0);

                // The point is stored before rendering because the save button reads it from
                // mPrefScan, not from the view.
                mPrefScan.setNowWaterPoint(result);
                handleMeasureResult(result);

            } else if (action.equals(BLUETOOTH_CONNECTION_FAIL)) {
                // 장비 연결 끊어짐
                deviceConnectionFail();
            }
        }
    };

    /**
     * Hands off to the controller and then shows the connecting panel with the connecting texts.
     * The flow continues when the connection complete broadcast arrives.
     */
    private void startDeviceScan() {
        // 블루투스 메뉴 스캔 화면
        bluetoothHub.startScanStep();
        isConnectingPopupVisible = true;
        connectingLayout.setVisibility(View.VISIBLE);//로딩
        connectingStepTextView.setText(R.string.measuring_connecting_bluetooth); // 블루투스 연결중
        connectingInfoTextView.setText(R.string.measuring_connecting_info);
        chooseLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Reached from measureStart when the device is already connected, or from the connection
     * complete broadcast. It swaps the panel texts to the calibration step.
     */
    private void startDeviceCalibration() {
        bluetoothHub.startCalibration();
        isConnectingPopupVisible = true;
        connectingLayout.setVisibility(View.VISIBLE);
        chooseLayout.setVisibility(View.INVISIBLE);
        connectingStepTextView.setText(getString(R.string.measuring_calibrating));
        connectingInfoTextView.setText(getString(R.string.measuring_calibrating_info));
    }

    /**
     * Only the texts change here. The panel stays visible while it waits for skin detection and
     * scan complete.
     */
    private void deviceCalibrationComplete() {
        connectingStepTextView.setText(getString(R.string.measuring_measure_start));
        connectingInfoTextView.setText(getString(R.string.measuring_measure_info));
    }

    /**
     * While the panel is open, the error replaces its step text and clears the info line.
     * Otherwise a toast reports the lost connection.
     */
    private void deviceConnectionFail() {
        if (isConnectingPopupVisible) {
            connectingStepTextView.setText(getString(R.string.measuring_connection_error));
            connectingInfoTextView.setText("");
        } else {
            Toast.makeText(getApplicationContext(), "Device connection lost", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills every result view from one point. The subtitle and condition texts come from the
     * stored choices. A level index from 0 to 4 selects the face image, label and description, and
     * a graph index over 10 steps selects the bar image.
     */
    private void handleMeasureResult(int result) {
        // explain text
        String subTitle = String.format(getString(R.string.measure_result_subtitle), mPrefScan.getScanningFacialPartExplain());
        String condition = String.format(getString(R.string.measure_result_condition), mPrefScan.getIsWashExplain(), mPrefScan.getIsMakeupExplain());
        resultSubtitle.setText(subTitle);
        measureCondition.setText(condition);

        // result value
        int resultLevelIndex = getResultLevelIndex(result);
        // With 10 steps, a point of 45 maps to graph index 5 while getResultLevelIndex maps it to
        // level 1.
        int resultGraphIndex = getResultGraphIndex(result, 10);

        Drawable resultLevelImage = getResultLevelFaceImage(resultLevelIndex);
        String resultLevelText = getResultLevelText(resultLevelIndex);
        Drawable resultGraphImage = getResultGraphImage(resultGraphIndex);
        String resultDescriptionText = getResultDescriptionString(resultLevelIndex);

        resultLevel.setImageDrawable(resultLevelImage);
        moisturePointTextView.setText(String.valueOf(result));
        resultLevelTextView.setText(resultLevelText);
        resultGraph.setImageDrawable(resultGraphImage);
        resultDescriptionTextView.setText(resultDescriptionText);
    }

    /**
     * pointPer is 100 / listSize, so 10 for listSize 10. The loop returns the first index i whose
     * threshold i * pointPer + 1 is not below the point. Points 0 and 1 give index 0, points 2 to
     * 11 give 1, 45 gives 5 (threshold 51), and 100 gives 10 (threshold 101). The loop covers
     * listSize + 1 indexes, which matches graph images 00 to 10.
     */
    private int getResultGraphIndex(int nowWaterPoint, int listSize) {
        int pointPer = 100 / listSize;
        for (int index = 0; index <= listSize; index++) {
            if (nowWaterPoint <= ((index * pointPer) + 1)) {
                return index;
            }
        }
        return 0;
    }

    /**
     * The index comes from getResultLevelIndex. Any value outside 0 to 4 falls back to the face0
     * image.
     */
    private Drawable getResultLevelFaceImage(int result) {
        Drawable drawable;
        switch (result) {
            case 0:
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_face0);
                break;
            case 1:
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_face1);
                break;
            case 2:
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_face2);
                break;
            case 3:
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_face3);
                break;
            case 4:
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_face4);
                break;
            default:
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_face0);
        }
        return drawable;
    }

    /**
     * Maps the same level index to its label string. Any value outside 0 to 4 falls back to the
     * level 0 text.
     */
    private String getResultLevelText(int result) {
        String resultLevel = "";
        switch (result) {
            case 0:
                resultLevel = getResources().getString(R.string.measure_result_level_0);
                break;
            case 1:
                resultLevel = getResources().getString(R.string.measure_result_level_1);
                break;
            case 2:
                resultLevel = getResources().getString(R.string.measure_result_level_2);
                break;
            case 3:
                resultLevel = getResources().getString(R.string.measure_result_level_3);
                break;
            case 4:
                resultLevel = getResources().getString(R.string.measure_result_level_4);
                break;
            default:
                resultLevel = getResources().getString(R.string.measure_result_level_0);
                break;
        }
        return resultLevel;
    }

    /**
     * Takes the graph index from getResultGraphIndex, from 0 to 10. Any other value shows graph
     * 00.
     */
    private Drawable getResultGraphImage(int result) {
        Drawable graphImg;
        switch (result) {
            case 0:
                graphImg = ContextCompat.getDrawable(this, R.drawable.result_graph_00);
                break;
            case 1:
                graphImg = ContextCompat.getDrawable(this, R.drawable.result_graph_01);
                break;
            case 2:
                graphImg = ContextCompat.getDrawable(this, R.drawable.result_graph_02);
                break;
            case 3:
                graphImg = ContextCompat.getDrawable(this, R.drawable.result_graph_03);
                break;
            case 4:
                graphImg = ContextCompat.getDrawable(this, R.drawable.result_graph_04);
                break;
            case 5:
                graphImg = ContextCompat.getDrawable(this, R.drawable.result_graph_05);
                break;
            case 6:
                graphImg = ContextCompat.getDrawable(this, R.drawable.result_graph_06);
                break;
            case 7:
                graphImg = ContextCompat.getDrawable(this, R.drawable.result_graph_07);
                break;
            case 8:
                graphImg = ContextCompat.getDrawable(this, R.drawable.result_graph_08);
                break;
            case 9:
                graphImg = ContextCompat.getDrawable(this, R.drawable.result_graph_09);
                break;
            case 10:
                graphImg = ContextCompat.getDrawable(this, R.drawable.result_graph_10);
                break;
            default:
                graphImg = ContextCompat.getDrawable(this, R.drawable.result_graph_00);
        }
        return graphImg;
    }

    /**
     * This switch has no default branch, so an index outside 0 to 4 returns null.
     * getResultLevelIndex only produces 0 to 4.
     */
    private String getResultDescriptionString(int result) {
        String description = null;
        switch (result) {
            case 0:
                description = getResources().getString(R.string.measure_result_description_0);
                break;
            case 1:
                description = getResources().getString(R.string.measure_result_description_1);
                break;
            case 2:
                description = getResources().getString(R.string.measure_result_description_2);
                break;
            case 3:
                description = getResources().getString(R.string.measure_result_description_3);
                break;
            case 4:
                description = getResources().getString(R.string.measure_result_description_4);
                break;
        }
        return description;
    }

    /**
     * Thresholds: below 20 gives 0, 20 to 49 gives 1, 50 to 59 gives 2, 60 to 69 gives 3, and 70
     * and above gives 4. For example, 55 gives 2. The method is public and static, so it can be
     * called without an activity instance.
     */
    public static int getResultLevelIndex(int waterPoint) {
        if (waterPoint < 20) return 0;
        if (waterPoint < 50) return 1;
        if (waterPoint < 60) return 2;
        if (waterPoint < 70) return 3;
        else return 4;
    }
}
