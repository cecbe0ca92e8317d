/*
 * Base activity for Bluetooth screens. It binds to SmartBluetoothService through
 * BluetoothServiceManager in onCreate, registers a broadcast receiver in onStart, and releases
 * both in onStop and onDestroy. The nested BluetoothOpts receiver turns nine scan, connection,
 * service-discovery and data broadcasts into calls on four listener fields, each of which is the
 * activity itself cast to a listener interface. A main-looper Handler forwards every message to
 * the subclass's handleCallBack. Subclasses must implement the four listener interfaces and
 * retrieveConnectedDevices, which runs once the service connection is up.
 */
package com.priteren.environment.en.ble;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.priteren.environment.en.base.BaseActivity;
import com.smart.ble.service.SmartBluetoothService;

import java.lang.ref.WeakReference;

import unnamed.BleGattListener;
import unnamed.BleScanCallback;
import unnamed.BleScanListener;
import unnamed.BluetoothUtil;
import unnamed.BluetoothServiceManager;
import unnamed.MessageCallback;

public abstract class BaseBluetoothActivity extends BaseActivity implements ServiceConnection{
    /**
     * Simple name of the runtime subclass, so each screen logs under its own tag.
     */
    public final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * Token returned by bind. It is non-null while this activity holds a binding, and onDestroy
     * clears it after unbind so the same token is never unbound twice.
     */
    public BluetoothServiceManager.ServiceToken mToken;

    /**
     * Receiver created in onCreate, registered in onStart and unregistered in onStop.
     */
    public BluetoothOpts mBluetoothOpts;

    /**
     * 蓝牙扫描回调
     */
    public BleGattListener mLeScanListener;

    /**
     * 蓝牙设备连接状态回调
     */
    public BleScanListener mConnectStateChangeListener;

    /**
     * Receives services-discovered broadcasts; onCreate sets it to this activity.
     */
    public MessageCallback mOnServicesDiscoveredListener;

    /**
     * Receives data-available broadcasts as an address plus raw bytes; onCreate sets it to this
     * activity.
     */
    public BleScanCallback mOnDataReceivedListener;

    /**
     * 主线程Handler
     */
    public Handler mHandler;

    /**
     * 子类实现主线程消息回调
     *
     * @param msg msg
     */
    public abstract void handleCallBack(Message msg);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding starts before the receiver and listeners exist. onServiceConnected arrives later
        // on the main thread and then calls retrieveConnectedDevices.
        this.mToken = BluetoothServiceManager.bind(this, this);
        mBluetoothOpts = new BluetoothOpts(this);

        // Each cast throws ClassCastException unless the concrete subclass implements that
        // interface, so every subclass must implement all four.
        mLeScanListener=(BleGattListener)this;
        mConnectStateChangeListener=(BleScanListener)this;
        mOnServicesDiscoveredListener=(MessageCallback)this;
        mOnDataReceivedListener=(BleScanCallback)this;

        //主线程handler
        mHandler=new Handler(getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                //mHandler回调
                handleCallBack(msg);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.mToken != null) {
            BluetoothServiceManager.unbind(this.mToken);

            this.mToken = null;
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // which happens here after onStop has already unregistered it. Throwable is caught so
        // teardown continues.
        try {
            if (mBluetoothOpts != null) {
                this.unregisterReceiver(mBluetoothOpts);
            }

        } catch (Throwable e) {
            e.getLocalizedMessage();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // This pairs with the registration in onStart, so the receiver only gets broadcasts while
        // the activity is started. The catch covers a stop without a matching registration.
        try {
            if (mBluetoothOpts != null) {
                this.unregisterReceiver(mBluetoothOpts);
            }
        } catch (IllegalArgumentException e) {
            e.getLocalizedMessage();
        }
        super.onStop();
    }

    /**
     * 实现，判断服务已经可以绑定了
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // This is called when the connection with the service has been
        // established, giving us the object we can use to
        // interact with the service.
        // The LocalBinder cast holds only when the service runs in this process. boundService is
        // static, so it is shared by every activity using BluetoothServiceManager.
        BluetoothServiceManager.boundService = ((SmartBluetoothService.LocalBinder) service).getService();
        // Runs only after boundService is set, so the subclass can query the service right away.
        this.retrieveConnectedDevices();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // This is called when the connection with the service has been
        // unexpectedly disconnected -- that is, its process crashed.
        BluetoothServiceManager.boundService = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Missing BLE support only shows a toast; the receiver is still registered below.
        if (!BluetoothUtil.isBleSupported(this)) {
            Toast.makeText(this, "Your Phone don't support ble!", Toast.LENGTH_SHORT).show();
        }

        // These nine actions match the branches in BluetoothOpts.onReceive; an action added here
        // without a branch there would be received and ignored.
        IntentFilter fi = new IntentFilter();
        fi.addAction("com.ustcinfo.f.en.ACTION_SCAN_STARTED");
        fi.addAction("com.ustcinfo.f.en.ACTION_SCAN_FIND_DEVICE");
        fi.addAction("com.ustcinfo.f.en.ACTION_SCAN_FINISHED");
        fi.addAction("com.ustcinfo.f.en.ACTION_GATT_CONNECTED");
        fi.addAction("com.ustcinfo.f.en.ACTION_GATT_DISCONNECTED");
        fi.addAction("com.ustcinfo.f.en.ACTION_GATT_CONNECTING");
        fi.addAction("com.ustcinfo.f.en.ACTION_GATT_DISCONNECTING");
        fi.addAction("com.ustcinfo.f.en.ACTION_GATT_SERVICES_DISCOVERED");
        fi.addAction("com.ustcinfo.f.en.ACTION_DATA_AVAILABLE");
        // API 33 and later use the RECEIVER_NOT_EXPORTED form, so broadcasts from other apps are
        // not delivered; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(mBluetoothOpts, fi, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mBluetoothOpts, fi);
        }
    }

    /**
     * Called from onServiceConnected each time the service binds.
     */
    public abstract void retrieveConnectedDevices();

    /**
     * 蓝牙广播接收器，将扫描、连接状态、服务发现及数据广播分发给对应回调
     *
     */
    public final class BluetoothOpts extends BroadcastReceiver {
        /**
         * Weak reference to the instance of the enclosing class.
         */
        public final WeakReference<BaseBluetoothActivity> mReference;

        public BluetoothOpts(BaseBluetoothActivity activity) {
            // Holds the activity weakly; onReceive stops early once it has been collected.
            mReference = new WeakReference<>(activity);
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The listener fields below are read from the enclosing instance; the weak reference
            // only decides whether to go on.
            BaseBluetoothActivity activity = mReference.get();
            if (activity == null) {
                return;
            }

            // Each branch needs its listener non-null, extras present and every listed key
            // present; otherwise the broadcast is dropped with no callback.
            if (action.equals("com.ustcinfo.f.en.ACTION_SCAN_STARTED")) { //扫描开始
                if (mLeScanListener != null) {
                    mLeScanListener.onLeScanStarted();
                }
            } else if (action.equals("com.ustcinfo.f.en.ACTION_SCAN_FIND_DEVICE")) { //扫描到蓝牙设备
                if (mLeScanListener != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("device")
                                && bundle.containsKey("rssi")
                                && bundle.containsKey("scanRecord")) {
                            BluetoothDevice device = bundle.getParcelable("device");
                            int rssi = bundle.getInt("rssi");
                            byte[] scanRecord = bundle.getByteArray("scanRecord");

                            mLeScanListener.onLeScan(device, rssi, scanRecord);
                        }
                    }
                }
            } else if (action.equals("com.ustcinfo.f.en.ACTION_SCAN_FINISHED")) { //扫描结束
                if (mLeScanListener != null) {
                    mLeScanListener.onLeScanStoped();
                }
            } else if (action.equals("com.ustcinfo.f.en.ACTION_GATT_CONNECTED") ||
                    action.equals("com.ustcinfo.f.en.ACTION_GATT_DISCONNECTED") ||
                    action.equals("com.ustcinfo.f.en.ACTION_GATT_CONNECTING") ||
                    action.equals("com.ustcinfo.f.en.ACTION_GATT_DISCONNECTING")) {     //ble设备连接状态变化相关广播
                // All four connection actions share one callback, and the action itself is not
                // passed on, so the listener can tell them apart only by the status extra.
                if (mConnectStateChangeListener != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("device") && bundle.containsKey("status")) {
                            BluetoothDevice device = bundle.getParcelable("device");
                            int status = bundle.getInt("status");

                            mConnectStateChangeListener.onConnectionStateChange(device, status);
                        }
                    }
                }

            } else if (action.equals("com.ustcinfo.f.en.ACTION_GATT_SERVICES_DISCOVERED")) { //发现ble设备gatt服务
                if (mOnServicesDiscoveredListener != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("device") && bundle.containsKey("status")) {
                            BluetoothDevice device = bundle.getParcelable("device");
                            int status = bundle.getInt("status");

                            mOnServicesDiscoveredListener.onServicesDiscovered(device, status);
                        }
                    }
                }
            } else if (action.equals("com.ustcinfo.f.en.ACTION_DATA_AVAILABLE")) { //接收到蓝牙设备数据
                if (mOnDataReceivedListener != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // This branch is keyed by an address string rather than a BluetoothDevice,
                        // unlike the other branches.
                        if (bundle.containsKey("address") && bundle.containsKey("receiveData")) {
                            String address = bundle.getString("address");
                            byte[] receiveData = bundle.getByteArray("receiveData");

                            mOnDataReceivedListener.onCharacteristicChanged(address, receiveData);
                        }
                    }
                }
            }
        }

    }
}
