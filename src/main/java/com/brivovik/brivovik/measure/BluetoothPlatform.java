/*
 * Drives a single Bluetooth LE peripheral for a measurement: scan for devices, connect, discover
 * services, switch on notifications, then read status codes from the notifications. The owner
 * builds it with a Handler and answers each posted message by calling the next step, so the usual
 * order is startScan, connect, discoveries and then setNotify. Status codes from the peripheral go
 * two ways: a ready code is posted to the Handler, while running and complete codes are sent as
 * broadcasts to MeasureActivity's actions. The only state shared across calls is the scanning
 * flag, which is guarded by the instance monitor, and the connection that connect stores for
 * disconnect.
 */
package com.brivovik.brivovik.measure;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps BLE scanning, the GATT connection and notification setup. GATT callbacks do not run on the
 * handler's thread, so every result is forwarded as a Message on connectionHandler, with one of
 * BluetoothController's codes: DEVICE_SCANNED, DEVICE_CONNECTED, DEVICE_DISCOVERED,
 * NOTIFICATION_ENROLLED, DEVICE_DISCONNECTED and DEVICE_CALIBRATED (device command COMMAND_READY).
 */
public class BluetoothPlatform {
    private static final String TAG = BluetoothPlatform.class.getSimpleName();

    /**
     * Values read from byte 12 of a notification; the switch in onCharacteristicChanged ignores
     * any other value.
     */
    public static final int COMMAND_READY = 1;
    public static final int COMMAND_RUNNING = 2;
    public static final int COMMAND_COMPLETE = 3;

    /**
     * setNotify writes ENABLE_NOTIFICATION_VALUE to this descriptor, and onDescriptorWrite matches
     * the same UUID before it posts NOTIFICATION_ENROLLED; a write to any other descriptor posts
     * nothing.
     */
    public static final UUID NOTIFICATION_DESCRIPTOR_UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Must be non-null before any callback fires, because every callback sends to it without a
     * check; its looper's thread is where the results are handled.
     */
    Handler connectionHandler;

    private Context context;

    private BluetoothAdapter bluetoothAdapter;

    private BluetoothGatt bluetoothGatt;

    /**
     * Threads are made on demand, so stopScan and setNotify return at once and the adapter calls
     * run later.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Set by the caller's thread and read by the pool thread in stopScan's task.
     */
    private volatile boolean isScanning = false;

    /**
     * Called for every advertisement seen, so the same device can arrive many times; each one is
     * posted as DEVICE_SCANNED with the device as obj.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
         @Override
         public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
             Log.d(TAG, "SCANNED! : " + device.getAddress() + " : " + device.getName());
             Message message = new Message();
             message.what = BluetoothController.DEVICE_SCANNED;
             message.obj = device;
             connectionHandler.sendMessage(message);
         }
     };

    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            Log.d(TAG, "state: "+status + " -> " + newState + "addr : " + gatt.getDevice().getAddress());

            // Only the connected and disconnected states are posted; connecting and disconnecting
            // are just logged. status is not inspected, so a connection attempt that ends in
            // STATE_DISCONNECTED posts the same message as a normal disconnect.
            if(newState == BluetoothGatt.STATE_CONNECTED) {
                Message message = new Message();
                message.what = BluetoothController.DEVICE_CONNECTED;
                // The gatt is passed on so the receiver can hand it to discoveries.
                message.obj = gatt;
                connectionHandler.sendMessage(message);
            } else if(newState == BluetoothGatt.STATE_DISCONNECTED) {
                Message message = new Message();
                message.what = BluetoothController.DEVICE_DISCONNECTED;
                message.obj = gatt;
                connectionHandler.sendMessage(message);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            Log.d(TAG, "onServicesDiscovered gatt: " + gatt + " state: " + status );
            List<BluetoothGattService> services = gatt.getServices();

            // If discovery returns no services, nothing is posted and the owner gets no
            // DEVICE_DISCOVERED for that attempt; status is not checked.
            if(services != null && !services.isEmpty()) {
                Message message = new Message();
                message.what = BluetoothController.DEVICE_DISCOVERED;
                message.obj = gatt;
                connectionHandler.sendMessage(message);
            }
        }

        // This override and the other read, write, RSSI and reliable-write overrides only call the
        // base class, so those events post no message.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status)
        {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status)
        {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic)
        {
            Log.d(TAG, "properties : " + Integer.toString(characteristic.getProperties()));
            // Base64 is used only to make the raw bytes readable in the log.
            Log.d(TAG, "value : " + Base64.encodeToString(characteristic.getValue(), Base64.NO_PADDING | Base64.NO_WRAP));

            // byte 12 of the notification carries the device command
            byte[] characteristicValue = characteristic.getValue();
            // Index 12 needs at least 13 bytes; a 12-byte value is logged as unknown and dropped.
            if(characteristicValue.length < 13) {
                Log.w(TAG, "Unknown command");
                return;
            }

            Log.d(TAG, "command : " + characteristicValue[12]);
            // The byte is widened to int before it is compared, so only the values 1, 2 and 3
            // match.
            switch(characteristicValue[12]) {
            case COMMAND_READY:
                Message message = new Message();
                message.what = BluetoothController.DEVICE_CALIBRATED;
                // No obj is attached; the message itself means the device is ready.
                connectionHandler.sendMessage(message);
                break;
            case COMMAND_RUNNING:
                context.sendBroadcast(new Intent(MeasureActivity.ACTION_SKIN_DETECTED));
                break;
            case COMMAND_COMPLETE:
                // A complete code also needs byte 13 for the result, so a 13-byte value is dropped
                // here.
                if(characteristicValue.length < 14) {
                    Log.w(TAG, "Unknown command");
                    break;
                }
                byte value = characteristicValue[13];
                Log.d(TAG, "percent is " + value);
                Intent intent = new Intent(MeasureActivity.ACTION_SCAN_COMPLETE);
                // The cast keeps the byte's sign: 0x32 arrives as 50, and bytes 0x80 to 0xFF
                // arrive as -128 to -1.
                intent.putExtra("result", (int)value);
                context.sendBroadcast(intent);
                break;
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor,
                                     int status)
        {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status)
        {
            super.onDescriptorWrite(gatt, descriptor, status);

            // The write status is not checked, so NOTIFICATION_ENROLLED is posted whatever the
            // write returned.
            if(descriptor.getUuid().equals(NOTIFICATION_DESCRIPTOR_UUID)) {
                Message message = new Message();
                message.what = BluetoothController.NOTIFICATION_ENROLLED;
                message.obj = gatt;
                connectionHandler.sendMessage(message);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }
    };

    public BluetoothPlatform(Context context, Handler handler) {
        this.connectionHandler = handler;
        this.context = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth. isEnable, startScan, connect and
        // enable use the adapter without a check, so isBluetoothCapableDevice must be true before
        // they are called.
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    public boolean isBluetoothCapableDevice() {
        if(bluetoothAdapter == null) {
            return false;
        } else {
            return  true;
        }
    }

    public boolean isEnable() {
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Holds the same monitor as stopScan's deferred task, so the flag check and the start cannot
     * interleave with a pending stop. A second call while scanning does nothing.
     */
    public synchronized void startScan() {
        if ( isScanning ) return; // scan already requested

        bluetoothAdapter.startLeScan(leScanCallback);
        isScanning = true;
    }

    public void stopScan() {
        // The flag is cleared at once, but stopLeScan runs later on a pool thread, off the calling
        // thread. A scan started again before then is left running.
        isScanning = false;
        threadPool.execute(new Runnable() {
            @Override
            public void run()
            {
                synchronized (BluetoothPlatform.this) {
                    if (bluetoothAdapter != null && !isScanning) {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    }
                }
            }
        });
    }

    public void connect(BluetoothDevice device) {
        // The device is looked up again by address on this adapter. autoConnect is false, so it
        // makes one direct attempt. Only the latest gatt is stored, and that is the one disconnect
        // acts on.
        final BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(device.getAddress());
        bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
    }

    public void discoveries(BluetoothGatt gatt) {
        // A false result means discovery did not start; it is only logged, so no DEVICE_DISCOVERED
        // will follow.
        boolean started = gatt.discoverServices();
        Log.d(TAG, "discover started : " + started);
    }

    /**
     * Runs on a pool thread. Both steps are needed: the local flag lets onCharacteristicChanged
     * receive values, and the descriptor write makes the peripheral send them. Completion arrives
     * through onDescriptorWrite as NOTIFICATION_ENROLLED.
     */
    public void setNotify(final BluetoothGatt bluetoothGatt, final BluetoothGattService service, final UUID uuid) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(NOTIFICATION_DESCRIPTOR_UUID);
                // setValue only changes the local copy; the writeDescriptor call below is what
                // sends it to the peripheral.
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                bluetoothGatt.setCharacteristicNotification(characteristic, true);
                bluetoothGatt.writeDescriptor(descriptor);
            }
        });
    }
    
    public void disconnect() {
        if(bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            // Clearing the field makes later calls do nothing until connect runs again.
            bluetoothGatt = null;
        }
    }

    public void enable() {
        // The request returns before the radio is on, so isEnable may still be false right after
        // it.
        bluetoothAdapter.enable();
    }
}
