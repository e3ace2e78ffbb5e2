/*
 * Runs MeasureActivity against Robolectric's Bluetooth shadows: the user picks a facial part and
 * wash and makeup conditions, start goes through permission and Bluetooth checks to an LE scan, a
 * device with the expected name is connected and its service discovered, notifications are enabled
 * and a calibration write sent. Notifications with command bytes then move the screen to a result
 * that can be saved as a SkinMoisture. The helpers play the device, and await spins the main
 * looper for work posted there from pool threads. Further tests cover the condition toggles,
 * permission and support checks, and the ways a connection fails.
 */
package com.brivovik.brivovik.measure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivovik.brivovik.R;
import com.brivovik.brivovik.TestUsers;
import com.brivovik.brivovik.domain.moisture.FacialPart;
import com.brivovik.brivovik.domain.moisture.SkinMoisture;

import androidx.appcompat.app.AlertDialog;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The BRIVOVIK device is played by Robolectric's Bluetooth shadows: the adapter keeps the app's
 * LeScanCallback, the device hands out a shadow gatt that discovers the services added to it and
 * answers descriptor and characteristic writes through the app's own BluetoothGattCallback. The
 * shadows have no way to send notifications, so those are handed to that same callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureActivityTest {

    private BluetoothAdapter adapter;
    /**
     * Null until the first scan; scan() fills it.
     */
    private BluetoothAdapter.LeScanCallback scanCallback;
    private MeasureActivity activity;
    /**
     * Number of devices scanned so far, giving each a distinct address.
     */
    private int devices;

    @Before
    public void setUp() {
        TestUsers.enrollCurrent(1L, "Mina");
        // Granted up front so start goes straight to scanning in tests that do not exercise the
        // permission flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Built after the permission and adapter state are set, so the activity starts with them
        // in place.
        activity = Robolectric.buildActivity(MeasureActivity.class).setup().get();
    }

    @Test
    public void measuresThroughTheDeviceAndSavesTheReading() throws Exception {
        // Forehead, after wash and base makeup; the saved reading below must carry FOREHEAD and
        // conditions 1 and 1.
        click(R.id.areaForehead);
        click(R.id.conditionAfterWash);
        click(R.id.conditionBaseMakeup);
        click(R.id.measureStartBtn);
        assertEquals(activity.getString(R.string.measuring_connecting_bluetooth), text(R.id.connectingStepTextVIew));

        // Offers the service and characteristics the app looks for, so connecting succeeds.
        BluetoothGattService service = ssctService();
        BluetoothGatt gatt = connectAndCalibrate(service);
        // Both notify characteristics must have had ENABLE_NOTIFICATION_VALUE written to their
        // notification descriptor during setup.
        for (UUID uuid : new UUID[] {BluetoothController.READ_CHAR_UUID, BluetoothController.FLOW_CONTROL_NOTIFY_CHAR_UUID}) {
            assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, service.getCharacteristic(uuid)
                    .getDescriptor(BluetoothPlatform.NOTIFICATION_DESCRIPTOR_UUID).getValue());
        }
        BluetoothGattCharacteristic write = service.getCharacteristic(BluetoothController.SSCT_WRITE_CHAR_UUID);

        // Command 1 shows measure start, 2 starts the measuring animation, and 3 carries the
        // moisture value 55 as its data byte.
        notify(gatt, service, 1);
        assertEquals(activity.getString(R.string.measuring_measure_start), text(R.id.connectingStepTextVIew));
        notify(gatt, service, 2);
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.measuringImageView).getBackground()).isRunning());
        notify(gatt, service, 3, 55);

        // The result replaces the connecting view rather than sitting over it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultLayout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.connectingLayout).getVisibility());
        assertEquals("55", text(R.id.moisturePointTextView));
        assertEquals(activity.getString(R.string.measure_result_level_2), text(R.id.resultLevelTextView));
        assertEquals(activity.getString(R.string.measure_result_description_2), text(R.id.resultDescriptionTextView));
        assertEquals(R.drawable.ic_face2, drawableId(R.id.resultLevel));
        assertEquals(R.drawable.result_graph_06, drawableId(R.id.resultGraph));
        // The subtitle joins the part name with a fixed suffix, and the condition line joins wash
        // and makeup labels with " / ".
        assertEquals(activity.getString(R.string.forehead) + " 측정 결과", text(R.id.result_subtitle));
        assertEquals(activity.getString(R.string.measure_wash_after) + " / " + activity.getString(R.string.measure_makeup_basic),
                text(R.id.measureCondtion));

        // Saving returns to the choose layout and writes exactly one reading.
        click(R.id.saveResultButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chooseLayout).getVisibility());
        Realm realm = Realm.getDefaultInstance();
        RealmResults<SkinMoisture> saved = realm.where(SkinMoisture.class).findAll();
        assertEquals(1, saved.size());
        SkinMoisture reading = saved.get(0);
        assertEquals(Long.valueOf(1L), reading.getUserId());
        assertEquals(Integer.valueOf(55), reading.getMoisturePoint());
        assertEquals(FacialPart.FOREHEAD, reading.getFacialPart());
        assertEquals(Integer.valueOf(1), reading.getWashCondition());
        assertEquals(Integer.valueOf(1), reading.getMakeupCondition());
        // The creation time is set on save, not passed in by the test.
        assertNotNull(reading.getCreatedAt());
        realm.close();

        // The connection is kept: starting again calibrates at once, without a new scan.
        write.setValue(new byte[0]);
        click(R.id.measureStartBtn);
        assertEquals(activity.getString(R.string.measuring_calibrating), text(R.id.connectingStepTextVIew));
        // Compared by reference: the shadow's latest written array must be the one now in the
        // characteristic, and non-empty.
        await(() -> shadowOf(gatt).getLatestWrittenBytes() == write.getValue() && write.getValue().length > 0);
    }

    @Test
    public void conditionTogglesActAsRadioGroupsAndAreRemembered() {
        // The last click in each group wins: forehead then right cheek leaves right cheek, a
        // second click on right cheek keeps it checked, and no makeup replaces full makeup.
        click(R.id.areaForehead);
        click(R.id.areaRightCheeck);
        click(R.id.areaRightCheeck);
        click(R.id.conditionAfterWash);
        click(R.id.conditionFullMakeup);
        click(R.id.conditionNoMakeup);
        int[] checked = {R.id.areaRightCheeck, R.id.conditionAfterWash, R.id.conditionNoMakeup};
        int[] unchecked = {R.id.areaLeftCheeck, R.id.areaForehead, R.id.conditionBeforeWash,
                R.id.conditionBaseMakeup, R.id.conditionFullMakeup};
        // The second round checks a newly built activity, so the choices must be remembered across
        // instances.
        for (int round = 0; round < 2; round++) {
            for (int id : checked) {
                assertTrue(((ToggleButton) activity.findViewById(id)).isChecked());
            }
            for (int id : unchecked) {
                assertFalse(((ToggleButton) activity.findViewById(id)).isChecked());
            }
            activity = Robolectric.buildActivity(MeasureActivity.class).setup().get();
        }
    }

    @Test
    public void startAsksForPermissionsOrBluetoothBeforeScanning() {
        // Denied with a rationale wanted, start must first show an explanation dialog and request
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        click(R.id.measureStartBtn);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Accepting the dialog requests three permissions at once.
        assertEquals(3, asked.length);
        int g = PackageManager.PERMISSION_GRANTED;
        // Request code 10 with the third permission denied must toast and return to the choose
        // layout.
        activity.onRequestPermissionsResult(10, asked, new int[] {g, g, PackageManager.PERMISSION_DENIED});
        assertEquals("can't access bluetooth because of permission", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chooseLayout).getVisibility());

        // All granted but Bluetooth off: the activity must ask to enable it instead of scanning.
        shadowOf(adapter).setEnabled(false);
        activity.onRequestPermissionsResult(10, asked, new int[] {g, g, g});
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(adapter).setEnabled(true);
        // With Bluetooth on, granting starts the scan: the connecting layout shows and a scan
        // callback is registered.
        activity.onRequestPermissionsResult(10, asked, new int[] {g, g, g});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connectingLayout).getVisibility());
        assertNotNull(shadowOf(adapter).getSingleLeScanCallback());

        // With Bluetooth unsupported, start must only toast, even with the permission granted.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = Robolectric.buildActivity(MeasureActivity.class).setup().get();
        click(R.id.measureStartBtn);
        assertEquals("This device can't use device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForeignDeviceADisconnectOrATimeoutShowsTheConnectionError() throws Exception {
        String error = activity.getString(R.string.measuring_connection_error);
        // A random UUID never matches the service the app looks for, so discovery finds nothing
        // usable.
        BluetoothGattService other = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        click(R.id.measureStartBtn);
        // The name matches, so the app connects before finding the service missing.
        BluetoothGatt gatt = connect("BRIVOVIK", other);
        await(() -> text(R.id.connectingStepTextVIew).equals(error));
        // A failed attempt must close its gatt.
        assertTrue(shadowOf(gatt).isClosed());
        // the attempt's timeout is dropped with it: no second failure
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        // BLUETOOTH_CONNECTION_FAIL is counted by action among every broadcast the application
        // sent.
        assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> MeasureActivity.BLUETOOTH_CONNECTION_FAIL.equals(sent.getAction())).count());

        // Each restart goes back and starts again, so a fresh scan and attempt begin.
        restart();
        gatt = connectAndCalibrate(ssctService());
        // A disconnect after calibration must end the attempt and close the gatt.
        shadowOf(gatt.getDevice()).simulateGattConnectionChange(0, BluetoothProfile.STATE_DISCONNECTED);
        await(() -> text(R.id.connectingStepTextVIew).equals(error));
        assertTrue(shadowOf(gatt).isClosed());

        restart();
        connectAndCalibrate(ssctService());
        // Four seconds without any notification after calibration must end in the connection
        // error.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertEquals(error, text(R.id.connectingStepTextVIew));

        restart();
        // A device with another name must get no gatt.
        assertTrue(shadowOf(scan("OTHER")).getBluetoothGatts().isEmpty());
        BluetoothDevice slow = scan("BRIVOVIK");
        // A matching device that never reports a connection fails after five seconds, and the gatt
        // opened for it is closed.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(error, text(R.id.connectingStepTextVIew));
        assertTrue(shadowOf(shadowOf(slow).getBluetoothGatts().get(0)).isClosed());
    }

    private void restart() {
        click(R.id.measuringHeaderBackButton);
        click(R.id.measureStartBtn);
    }

    /**
     * Builds the service the app expects: two notify characteristics with notification descriptors
     * and one write characteristic.
     */
    private static BluetoothGattService ssctService() {
        BluetoothGattService service = new BluetoothGattService(BluetoothController.SSCT_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[] {BluetoothController.READ_CHAR_UUID, BluetoothController.FLOW_CONTROL_NOTIFY_CHAR_UUID}) {
            // Each notify characteristic gets the descriptor the app writes to enable
            // notifications.
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            c.addDescriptor(new BluetoothGattDescriptor(BluetoothPlatform.NOTIFICATION_DESCRIPTOR_UUID,
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
        }
        // The calibration write lands on this characteristic, as connectAndCalibrate waits for.
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothController.SSCT_WRITE_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    /**
     * A new device with that name advertises to the app's scan callback, the same object at every
     * scan, kept from the first.
     */
    private BluetoothDevice scan(String name) {
        // %02X pads the count to two hex digits, so the first device ends in 01 and the tenth in
        // 0A.
        BluetoothDevice device = adapter.getRemoteDevice(String.format("00:11:22:33:44:%02X", ++devices));
        shadowOf(device).setName(name);
        if (scanCallback == null) {
            scanCallback = shadowOf(adapter).getSingleLeScanCallback();
        }
        // Signal strength -40 and an empty scan record; only the name is expected to decide
        // whether the app connects.
        scanCallback.onLeScan(device, -40, new byte[0]);
        // Runs anything the callback posted to the main thread before the device's gatts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    /** Scans the device, lets it offer the service and reports the link as connected. */
    private BluetoothGatt connect(String name, BluetoothGattService service) {
        BluetoothDevice device = scan(name);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Takes the newest gatt in case the app connected to this device more than once.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        // The service is added before the connection is reported, so discovery started by the
        // connected state finds it.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    /** Connects a BRIVOVIK device with that service and waits for the calibration write. */
    private BluetoothGatt connectAndCalibrate(BluetoothGattService service) throws InterruptedException {
        BluetoothGatt gatt = connect("BRIVOVIK", service);
        BluetoothGattCharacteristic write = service.getCharacteristic(BluetoothController.SSCT_WRITE_CHAR_UUID);
        // The calibration write comes from a pool thread; it counts as done once the
        // characteristic holds the array the shadow last saw written.
        await(() -> write.getValue() != null && shadowOf(gatt).getLatestWrittenBytes() == write.getValue());
        assertEquals(activity.getString(R.string.measuring_calibrating), text(R.id.connectingStepTextVIew));
        return gatt;
    }

    /** The device notifies on its read characteristic: byte 12 the command, then any data. */
    private void notify(BluetoothGatt gatt, BluetoothGattService service, int... commandAndData) {
        // Twelve zero bytes come before the command: notify(gatt, service, 3, 55) builds 14 bytes,
        // 3 at index 12 and 55 at index 13.
        byte[] value = new byte[12 + commandAndData.length];
        for (int i = 0; i < commandAndData.length; i++) {
            // The cast keeps only the low 8 bits, so values above 127 become negative bytes.
            value[12 + i] = (byte) commandAndData[i];
        }
        BluetoothGattCharacteristic c = service.getCharacteristic(BluetoothController.READ_CHAR_UUID);
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        // Lets main-thread work posted by the callback run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the pool threads' work has arrived and done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 5 ms, about two seconds, before the final assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs work posted by the click, so the next assertion sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int drawableId(int id) {
        // getCreatedFromResId gives the resource the drawable came from, so images compare by
        // resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
