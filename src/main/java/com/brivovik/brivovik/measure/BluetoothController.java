/*
 * Drives a BLE connection through BluetoothPlatform, which posts scan and GATT events as messages
 * to connectionHandler. The flags stepScan, connecting, connected and readNotifyEnrolled form the
 * step state: public methods and handler branches set them, and each later message checks them
 * before acting. A name match arms a 5 s timeout and a calibration start arms a 4 s one on a
 * separate handler. Each timeout only acts if its step flag is still set when it fires. Every
 * failure path calls disconnect, which resets the flags and closes the stored connections, and
 * then broadcasts BLUETOOTH_CONNECTION_FAIL.
 */
package com.brivovik.brivovik.measure;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Connects to an BRIVOVIK device in steps: scan, connect, service discovery, two notification
 * enrollments, then calibration. Steps arrive as messages on ConnectionHandler; results go out as
 * broadcasts.
 */
public class BluetoothController {
    private static final String TAG = BluetoothController.class.getSimpleName();

    /**
     * Compared with equals against the scanned device name, so the match is exact and
     * case-sensitive.
     */
    public static final String DEVICE_NAME = "BRIVOVIK";

    /**
     * Values of msg.what on connectionHandler; codes with no branch in ConnectionHandler fall
     * through it and are ignored.
     */
    public static final int DEVICE_SCANNED = 0;
    public static final int DEVICE_SCAN_TIME_END = 1;
    public static final int DEVICE_CONNECT_TRY = 2;
    public static final int DEVICE_CONNECTED = 3;
    public static final int DEVICE_DISCOVERED = 4;
    public static final int NOTIFICATION_ENROLLED = 5;
    public static final int DEVICE_CONNECTION_COMPLETE = 6;
    public static final int DEVICE_DISCONNECTED = 7;
    public static final int DEVICE_CALIBRATED = 8;


    /**
     * These go to connectionFailHandler only, so sharing the values 1 and 2 with the public codes
     * causes no clash.
     */
    private static final int CONNECTION_TIMEOUT = 1;
    private static final int CALIBRATION_TIMEOUT = 2;

    /**
     * The device is only accepted if discovery finds this service; READ and FLOW_CONTROL get
     * notifications, and WRITE receives the calibration command.
     */
    public static final UUID SSCT_SERVICE_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    public static final UUID READ_CHAR_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    public static final UUID FLOW_CONTROL_NOTIFY_CHAR_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb9");
    public static final UUID SSCT_WRITE_CHAR_UUID = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");

    private Context context;

    /**
     * Base64 text, decoded to bytes each time the calibration command is written.
     */
    private static final String START_CALIBRATION_STRING = "U1NDVCBTVEFSVA==";

    /**
     * Static, so it is shared by every controller instance; disconnect closes every GATT in it,
     * not just this instance's.
     */
    static Set<BluetoothGatt> bluetoothGattSet = new HashSet<>();

    private BluetoothGatt bluetoothGatt;

    /**
     * Runs the calibration write off the thread that calls startCalibration.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    private final BluetoothPlatform bluetoothPlatform;

    /**
     * Handed to BluetoothPlatform in the constructor as the target for its event messages.
     */
    Handler connectionHandler;
    private boolean stepScan = false;
    private boolean connecting = false;
    private boolean connected = false;
    private boolean readNotifyEnrolled;

    /**
     * The timeout is not cancelled on success; the flag check turns it into a no-op instead.
     * Example: connect starts at t=0 and the second enrollment at 3 s clears connecting, so the 5
     * s message does nothing.
     */
    private Handler connectionFailHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (CONNECTION_TIMEOUT == msg.what) {
                if (connecting) {
                    disconnect();
                    context.sendBroadcast(new Intent(MeasureActivity.BLUETOOTH_CONNECTION_FAIL));
                }
            } else if (CALIBRATION_TIMEOUT == msg.what) {
                if (calibrating) {
                    disconnect();
                    context.sendBroadcast(new Intent(MeasureActivity.BLUETOOTH_CONNECTION_FAIL));
                }
            }
        }
    };

    /**
     * Set by startCalibration and cleared only by DEVICE_CALIBRATED; initStep and disconnect leave
     * it alone.
     */
    private boolean calibrating = false;

    /**
     * Both handlers use the no-argument Handler constructor, which binds them to the looper of the
     * constructing thread, so that thread needs a Looper. The handler is created first because the
     * platform needs it.
     */
    public BluetoothController(Context context) {
        this.context = context;
        connectionHandler = new ConnectionHandler();
        bluetoothPlatform = new BluetoothPlatform(context, connectionHandler);
    }

    public boolean isBluetoothCapableDevice() {
        return bluetoothPlatform.isBluetoothCapableDevice();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isEnabled() {
        return bluetoothPlatform.isEnable();
    }

    public void enableBluetooth() {
        bluetoothPlatform.enable();
    }

    /**
     * Clearing stepScan makes any scan results still queued be dropped.
     */
    public void stopScan() {
        this.stepScan = false;
        bluetoothPlatform.stopScan();
    }

    public void startScanStep() {
        initStep();
        stepScan = true;
        startScan();
    }

    /**
     * A no-op outside the scan step or once a connection attempt has begun, so extra calls cannot
     * start a second scan.
     */
    public void startScan() {
        if (!stepScan)
            return;
        if (connecting || connected)
            return;
        bluetoothPlatform.startScan();
    }

    /**
     * Only one timeout is pending at a time; repeated calls neither stack nor extend the 5000 ms
     * deadline.
     */
    private void connectTimeout() {
        if (connectionFailHandler.hasMessages(CONNECTION_TIMEOUT))
            return;
        connectionFailHandler.sendEmptyMessageDelayed(CONNECTION_TIMEOUT, 5000);
    }

    /**
     * Same single-pending rule, with a 4000 ms deadline.
     */
    private void calibrationTimeout() {
        if (connectionFailHandler.hasMessages(CALIBRATION_TIMEOUT))
            return;
        connectionFailHandler.sendEmptyMessageDelayed(CALIBRATION_TIMEOUT, 4000);
    }

    private void connect(BluetoothDevice device) {
        bluetoothPlatform.connect(device);
    }


    /**
     * 연결을 종료하는 메소드, 타임아웃 메시지를 모두 비운다.
     */
    public void disconnect() {
        // Flags are cleared first, so a DEVICE_DISCONNECTED that follows finds connecting and
        // connected false and sends no second fail broadcast.
        initStep();

        if (null != bluetoothGatt) {
            // 모든 연결된 bluetoothGatt 객체 disconnect 및 close
            Iterator<BluetoothGatt> iter = bluetoothGattSet.iterator();
            while (iter.hasNext()) {
                BluetoothGatt gatt = iter.next();
                gatt.disconnect();
                gatt.close();
            }
            // The set is emptied after closing so the same GATT objects are not closed again on a
            // later call.
            bluetoothGattSet.clear();
            bluetoothGatt = null;
        }
        // Also releases a connection that never reached the set, such as one the timeout gave up on.
        bluetoothPlatform.disconnect();
        connectionFailHandler.removeMessages(CONNECTION_TIMEOUT);
        connectionFailHandler.removeMessages(CALIBRATION_TIMEOUT);
    }

    /**
     * Resets the connection step flags but not calibrating.
     */
    private void initStep() {
        this.stepScan = false;
        this.connecting = false;
        this.connected = false;
        readNotifyEnrolled = false;
    }

    /**
     * 기기 캘리브레이션 시작 메소드, thread pool에서 시작 명령을 Characteristic write 한다.
     */
    public void startCalibration() {

        // The flag and the 4 s timeout are set before the write is queued. The runnable reads
        // bluetoothGatt when it runs, so it depends on discovery having already stored a
        // connection.
        calibrating = true;
        calibrationTimeout();

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                BluetoothGattService service = bluetoothGatt.getService(SSCT_SERVICE_UUID);
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(SSCT_WRITE_CHAR_UUID);
                characteristic.setValue(Base64.decode(START_CALIBRATION_STRING, Base64.DEFAULT));
                bluetoothGatt.writeCharacteristic(characteristic);
            }
        });

    }


    /**
     * Runs on the constructing thread's looper; apart from the public methods, it is the only
     * place the step flags change.
     */
    public class ConnectionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DEVICE_SCANNED) {
                if (!stepScan) {
                    return;
                }
                BluetoothDevice device = (BluetoothDevice) msg.obj;

                // The first device whose name matches wins, and stopScan drops any later scan
                // results.
                if (DEVICE_NAME.equals(device.getName())) {
                    stopScan();
                    Log.d(TAG, "CONNECTING ...");
                    // Set before arming the timeout so the timeout's flag check sees the attempt
                    // in progress.
                    connecting = true;

                    // 연결 타임아웃 설정
                    connectTimeout();
                    connect(device);
                }
            } else if (DEVICE_CONNECTED == msg.what) {
                BluetoothGatt gatt = (BluetoothGatt) msg.obj;
                bluetoothPlatform.discoveries(gatt);
            } else if (DEVICE_DISCOVERED == msg.what) {
                BluetoothGatt gatt = (BluetoothGatt) msg.obj;
                BluetoothGattService service = gatt.getService(SSCT_SERVICE_UUID);
                // A device with the right name but without the SSCT service is closed, reported as
                // fail, and never added to the set. The attempt ends here, with its timeout.
                if (null == service) {
                    // entascan이 아닌 경우
                    Log.e(TAG, "NOT BRIVOVIK DEVICE");
                    gatt.disconnect();
                    gatt.close();
                    disconnect();
                    context.sendBroadcast(new Intent(MeasureActivity.BLUETOOTH_CONNECTION_FAIL));
                    return;
                }
                // Only a GATT that has the service is kept and added to the shared set.
                bluetoothGatt = gatt;
                bluetoothGattSet.add(bluetoothGatt);
                // This is the first of the two notification enrollments.
                bluetoothPlatform.setNotify(gatt, service, READ_CHAR_UUID);
            } else if (NOTIFICATION_ENROLLED == msg.what) {
                BluetoothGatt gatt = (BluetoothGatt) msg.obj;
                BluetoothGattService service = gatt.getService(SSCT_SERVICE_UUID);
                // readNotifyEnrolled orders the two enrollments: the first completion enrolls
                // FLOW_CONTROL, the second marks the device connected. initStep resets it.
                if (!readNotifyEnrolled) {
                    bluetoothPlatform.setNotify(gatt, service, FLOW_CONTROL_NOTIFY_CHAR_UUID);
                    readNotifyEnrolled = true;
                } else {
                    connecting = false;
                    connected = true;
                    context.sendBroadcast(new Intent(MeasureActivity.BLUETOOTH_CONNECTION_COMPLETE));
                }
            } else if (DEVICE_DISCONNECTED == msg.what) {
                // Counts as a failure only during an attempt or a live connection; after
                // disconnect() has reset the flags, the event is ignored.
                if (connecting || connected) {
                    disconnect();
                    context.sendBroadcast(new Intent(MeasureActivity.BLUETOOTH_CONNECTION_FAIL));
                }
            } else if (DEVICE_CALIBRATED == msg.what) {
                // Clearing the flag makes the still-pending calibration timeout a no-op.
                calibrating = false;
                context.sendBroadcast(new Intent(MeasureActivity.ACTION_CALIBRATION_COMPLETE));
            }
        }
    }
}
