/*
 * Runs Bluetooth Low Energy scanning and GATT connections inside an Android bound service, passing
 * results to optional listeners and to broadcasts limited to the app's own package. A scan starts
 * through scanLeDevices, which posts a delayed stop on a background handler and calls
 * setScanMode2; that method uses the API 21 scanner or the older adapter callback, whichever
 * initScanCallbacks created. connectDevice opens one GATT per address in gattMap, and gattCallback
 * records the address in connectedAddresses on connect, starts service discovery, and closes the
 * GATT on disconnect. Notifications travel from the GATT callback to the handler thread as
 * messages and are rebroadcast from there.
 */
package com.smart.ble.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.Process;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.BleGattListener;
import unnamed.BleScanListener;
import unnamed.GattProfile;
import unnamed.HexUtils;
import unnamed.MessageCallback;
import unnamed.OnDataAvailableListener;
import unnamed.OnMtuChangedListener;
import unnamed.OnReadRemoteRssiListener;
import unnamed.ScanRecord;

public class SmartBluetoothService extends Service {

	public static final String TAG = SmartBluetoothService.class.getSimpleName();
	/**
	 * Set by the constructor, so getInstance returns the object Android created for the service.
	 */
	public static SmartBluetoothService instance = null;

	public BluetoothManager bluetoothManager;
	public BluetoothAdapter bluetoothAdapter;

	/**
	 * Kept for onUnbind, whose stopSelf(int) stops the service only if no newer start request has
	 * arrived since this id.
	 */
	public int lastStartId = -1;

    /**
     * True between a start and a stop in setScanMode2; scanLeDevices uses it to ignore a second
     * start, and connectDevice and onDestroy use it to stop an active scan.
     */
    public boolean scanning;
	public HandlerThread handlerThread;
	/**
	 * The pending delayed stop, held so that a new start or a manual stop can remove it from the
	 * handler.
	 */
	private Runnable scanTimeoutRunnable;

	/**
	 * Created in onCreate on the handler thread's looper, so it is null until the service has been
	 * created.
	 */
	public static MessageHandler messageHandler;
	/**
	 * Makes initScanCallbacks build the scan callbacks only once.
	 */
	public boolean initialized = false;
	/**
	 * Addresses that gattCallback reported as connected; it stays null until the first
	 * connectDevice call creates it.
	 */
	public List<String> connectedAddresses;
	/**
	 * One GATT client per device address, filled by connectDevice and emptied by disconnectDevice,
	 * closeAllGatts and onDestroy.
	 */
	public Map<String, BluetoothGatt> gattMap;
	public ScanCallback scanCallback;	//只在21及以上起作用
	public BluetoothAdapter.LeScanCallback leScanCallback;	//只在21以下起作用
	public ScanSettings scanSettings;		//只在21及以上起作用

	/**
	 * Each listener is optional: every callback in this class checks for null before calling one,
	 * and the setters simply replace the stored reference.
	 */
	public BleScanListener connectListener;
	public BleGattListener leScanListener;
	public OnDataAvailableListener dataListener;
	public MessageCallback servicesListener;
	public OnReadRemoteRssiListener rssiListener;
	public OnMtuChangedListener mtuListener;

	public SmartBluetoothService() {
		super();
		new HashMap<>();
		instance = this;
	}

	/**
	 * Returned by onBind; getService goes through getInstance, so a bound client gets the
	 * registered service instance.
	 */
	public class LocalBinder extends Binder {

		/**
		 * 获得服务实例
		 */
		public SmartBluetoothService getService() {
			return getInstance();
		}
	}
	
	public final IBinder binder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		// Gives the handler its own background-priority looper, so rebroadcasting notifications
		// does not run on the main thread.
		handlerThread = new HandlerThread("SmartBluetoothManagerHandler", Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		// The handler holds the service only weakly, so queued messages do not keep a destroyed
		// service reachable.
		messageHandler = new MessageHandler(getInstance(), handlerThread.getLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		lastStartId = startId;
		// The intent is null when the system restarts the service, so the action is read only when
		// one was delivered.
		final String action = intent != null ? intent.getAction() : null;

		// START_NOT_STICKY keeps the system from recreating the service after it is killed.
		return START_NOT_STICKY;
	}


	@Override
	public void onDestroy() {
		// Stops an active scan first, so the scanner does not keep calling back into a destroyed
		// service.
		if (scanning) {
			setScanMode2(false);
		}
		// Closing each GATT releases its connection; the map is then cleared so no closed client
		// can be looked up again.
		if (gattMap != null) {
			for (BluetoothGatt gatt : gattMap.values()) {
				gatt.close();
			}
			gattMap.clear();
		}
		// Drops the pending scan timeout and any queued notification messages before the looper
		// quits.
		messageHandler.removeCallbacksAndMessages(null);
		handlerThread.quit();
		super.onDestroy();
	}
	
	/**
	 * 设置连接监听
	 * @see {@link BleScanListener#onConnectionStateChange(BluetoothDevice, int)}
	 */
	public void setOnConnectListener(BleScanListener leScanListener){
		this.connectListener = leScanListener;
	}
	/**
	 * 设置扫描监听
	 */
	public void setOnLeScanListener(BleGattListener leScanListener){
		this.leScanListener = leScanListener;
	}
	/**
	 * 设置获取服务监听 
	 * @see {@link MessageCallback#onServicesDiscovered(BluetoothDevice, int)}
	 */
	public void setOnServicesDiscoveredListener(MessageCallback servicesListener){
		this.servicesListener = servicesListener;
	}
	
	/**
	 * 设置获取特征的监听
	 * @see {@link OnDataAvailableListener}
	 */
	public void setOnDataAvailableListener(OnDataAvailableListener dataListener){
		this.dataListener = dataListener;
	}
	/**
	 * 设置读取Rssi的监听
	 * @see {@link OnReadRemoteRssiListener#onReadRemoteRssi(BluetoothGatt, int, int)}
	 */
	public void setOnReadRemoteRssiListener(OnReadRemoteRssiListener rssiListener){
		this.rssiListener = rssiListener;
	}
	/**
	 * 设置Mtu修改的监听
	 * @see {@link OnMtuChangedListener#onMtuChanged(BluetoothGatt, int, int)}
	 */
	public void setOnMtuChangedListener(OnMtuChangedListener mtuListener){
		this.mtuListener = mtuListener;
	}

	/**
	 * 直接返回消息Handler对象
	 */
	public static MessageHandler getMessageHandler() {
		return messageHandler;
	}

	/**
	 * Checks twice, outside and inside the class lock, so two threads that both find no instance
	 * do not both construct one.
	 */
	public static SmartBluetoothService getInstance() {
		if (instance == null) {
			synchronized (SmartBluetoothService.class) {
				if (instance == null) {
					instance = new SmartBluetoothService();
				}
			}
		}

		return instance;
	}

	public final class MessageHandler extends Handler {

		public final WeakReference<SmartBluetoothService> serviceRef;

		public MessageHandler(SmartBluetoothService service, Looper looper) {
			super(looper);
			this.serviceRef = new WeakReference<SmartBluetoothService>(service);
		}

		@Override
		public void handleMessage(final Message msg) {
			// If the weak reference has been cleared, the message is dropped.
			final SmartBluetoothService service = serviceRef.get();

			if (service == null) {
				return;
			}

			// Handles every message while holding the service's monitor, so each message is
			// processed on its own, one at a time.
			synchronized (service) {
				switch (msg.what) {
					case 0:
						Bundle dataBundle = msg.getData();
						// Message code 0 comes from onCharacteristicChanged; it is only
						// rebroadcast when both the address and the value keys are present.
						if (dataBundle.containsKey("charaNotifyData") && dataBundle.containsKey("address")) {
							byte[] arrays = dataBundle.getByteArray("charaNotifyData");
							String address = dataBundle.getString("address");
							broadcastData("com.ustcinfo.f.en.ACTION_DATA_AVAILABLE", address, arrays);
						}
						break;

					case 6:
						service.readRemoteRssi2("address");
						break;
					case 7:
						service.requestMtu2("address", -1);
						break;
				}
			}
		}
	}

	/**
	 * 开启扫描，超时时间为10S
	 */
	public void scanLeDevice(boolean enable) {
		// Uses a timeout of 10 * 1000 = 10000 milliseconds, after which the delayed runnable stops
		// the scan.
		scanLeDevices(enable, 10*1000);
	}
	
	/**
	 * 连接某个设备
	 */
	public boolean connectDevice(String address) {
		// Any running scan is stopped before a connection is opened.
		if(scanning){
			scanLeDevice(false);
		}
		// The count comes from BluetoothManager's GATT devices: with 7 connected the request
		// returns false, with 6 it goes on.
		if(this.getConnectedDeviceCount() > 6 /* 连接个数 */){
			return false;
		}
		if(connectedAddresses == null){
			connectedAddresses = new ArrayList<String>();
		}
		// An address already recorded as connected returns true without opening another GATT.
		if(connectedAddresses.contains(address)){
			return true;
		}
		
		// A missing adapter, or a null address, sends the call through initBluetooth first.
		if (bluetoothAdapter == null || address == null) {
			initBluetooth();
		}
		
		if(gattMap == null){
			gattMap = new HashMap<String, BluetoothGatt>();
		}
		//previously connected device.  Try to reconnect.
		if (gattMap.get(address) != null && connectedAddresses.contains(address)) {
			return gattMap.get(address).connect();
		}

		// getRemoteDevice throws IllegalArgumentException for a malformed address instead of
		// returning null.
		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		
		// We want to directly connect to the device, so we are setting the autoConnect parameter to false.
		BluetoothGatt bluetoothGatt;
		// The returned BluetoothGatt is stored at once, so it can be closed if the attempt fails.
		// Writes and notifications fail until onConnectionStateChange reports STATE_CONNECTED.
		if (gattMap.get(address) != null) {
			// Any older client for the same address is closed first, so only one GATT per device
			// stays open.
			gattMap.get(address).close();
		}
		bluetoothGatt = device.connectGatt(this, false, gattCallback);
		if (bluetoothGatt != null) {
			// Only a non-null client is stored, and the return value tells whether the attempt was
			// started, not whether it connected.
			gattMap.put(address, bluetoothGatt);
		}
		return bluetoothGatt != null;
	}
	
	public int getConnectedDeviceCount(){
		// A missing BluetoothManager counts as zero connected devices.
		return getConnectedDevices() == null ? 0 : getConnectedDevices().size() ;
	}
	
	/**
	 * 计算扫描结果是否符合Service或者或 被广播的类型
	 */
    public boolean matchesTargetService(byte[] scanRecord){
    	// If the advertisement lists service UUIDs, it must include the GattProfile.SERVICE UUID;
    	// only a record with no listed UUIDs falls back to the flags check. For example, a record
    	// listing only other UUIDs returns false without that fallback.
    	ScanRecord record = ScanRecord.parse(scanRecord);
		ParcelUuid targetUuid = new ParcelUuid(GattProfile.SERVICE.getUuid());
		List<ParcelUuid> listUuids = record.getServiceUuids();
		
		return listUuids != null && listUuids.size() > 0 ? listUuids.contains(targetUuid) :
				matchesAdvertisingFlags(record);
    }

	// Implements callback methods for GATT events that the app  cares about.  For
	// example,connection change and services discovered.
	public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
	    
	    @Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			if (mtuListener != null) {
				mtuListener.onMtuChanged(gatt, mtu, status);
			}

		}
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        	if (dataListener != null) {
        		dataListener.onDataAvailable(gatt, characteristic);
        	}
        	
        	// The data listener runs first on the callback thread; the address and value then go
        	// to the handler as message code 0, and the handler broadcasts them.
        	Message msg = new Message();
        	Bundle bundle = new Bundle();
        	bundle.putString("address", gatt.getDevice().getAddress());
            bundle.putByteArray("charaNotifyData", characteristic.getValue());
            msg.setData(bundle);
            msg.what = 0;
			getMessageHandler().sendMessage(msg);
        }
        
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (dataListener != null) {
				dataListener.onCharacteristicRead(gatt, characteristic, status);
			}
        }
        
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

		@Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// The listener receives the status argument, not newState.
			if (connectListener != null) {
				connectListener.onConnectionStateChange(gatt.getDevice(), status);
			}
			
            String address = gatt.getDevice().getAddress();
            // On disconnect, a broadcast goes out, the address is dropped, and disconnectDevice
            // closes and removes the GATT, so the next connectDevice opens a new client.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {// 连接状态改变
                String connectedDevices = "onConnectionStateChange: DISCONNECTED... ,and ConnectDevices size: " + 
						getConnectedDevices().size();
				broadcastDeviceStatus("com.ustcinfo.f.en.ACTION_GATT_DISCONNECTED", gatt.getDevice(), newState);

                if(connectedAddresses != null && connectedAddresses.contains(address)){
                	connectedAddresses.remove(address);
                }
                //close gatt instance
				disconnectDevice(address);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                String connectedDevices = "onConnectionStateChange: CONNECTING... ,and ConnectDevices size:" + getConnectedDevices().size();
                
                broadcastDeviceStatus("com.ustcinfo.f.en.ACTION_GATT_CONNECTING", gatt.getDevice(), newState);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                String connectedDevices = "onConnectionStateChange: CONNECTED... ,and ConnectDevices size:" + getConnectedDevices().size();
                
				// connectedAddresses exists here because connectDevice created it before opening
				// the GATT.
				gattMap.put(address, gatt);
				if(!connectedAddresses.contains(address)){
					connectedAddresses.add(address);
				}

				broadcastDeviceStatus("com.ustcinfo.f.en.ACTION_GATT_CONNECTED", gatt.getDevice(), newState);

				// Service discovery starts only once the link is up; its result arrives in
				// onServicesDiscovered.
				boolean result = gatt.discoverServices();
                String attemptDiscover = "Attempting to start service discovery:" +
						result;

            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                String connectedDevices = "onConnectionStateChange: DISCONNECTING: " + getConnectedDevices().size();
                
				broadcastDeviceStatus("com.ustcinfo.f.en.ACTION_GATT_DISCONNECTING", gatt.getDevice(), newState);
            }
        }
        
        @Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        	if (dataListener != null) {
        		dataListener.onDescriptorRead(gatt, descriptor, status);
        	}
        }
		
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }
		
		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (rssiListener != null) {
				rssiListener.onReadRemoteRssi(gatt, rssi, status);
			}
		}
        
        @Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String onServicesDiscovered = "onServicesDiscovered received called!" 
            		+",device Address:"+gatt.getDevice().getAddress()+",and status:"+status;
            
			// Services are read back from gattMap by address, so an empty address skips this step.
			String address = gatt.getDevice().getAddress();
			if (!TextUtils.isEmpty(address)) {
				List<BluetoothGattService> gattServices = getGattServices(address);
				logGattServices(gattServices);
			}

			// The services listener is told on every status, but the broadcast goes out only on
			// GATT_SUCCESS.
			if (servicesListener != null) {
				servicesListener.onServicesDiscovered(gatt.getDevice(), status);
			}
			
			if (status == BluetoothGatt.GATT_SUCCESS) {
                // 成功搜索到服务
            	broadcastDeviceStatus("com.ustcinfo.f.en.ACTION_GATT_SERVICES_DISCOVERED", gatt.getDevice(), status);
            }
			
        }
    };
    
    /**
     * 初始化扫描类
     */
	public final void initScanCallbacks(){
		if(initialized){
			return;
		}
		// Only one of scanCallback and leScanCallback is created, matching the branch that
		// setScanMode2 takes on the same API level.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			scanCallback = new ScanCallback() {

				@Override
				public void onBatchScanResults(List<ScanResult> results) {
					super.onBatchScanResults(results);
				}

				@Override
				public void onScanFailed(int errorCode) {
					super.onScanFailed(errorCode);
					// A failed scan goes through scanLeDevice(false), which also removes the
					// timeout and broadcasts that the scan finished.
					scanLeDevice(false);
				}

				@Override
				public void onScanResult(int callbackType, ScanResult result) {
					super.onScanResult(callbackType, result);
          			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                      	final BluetoothDevice device = result.getDevice();
                      	final int rssi = result.getRssi();
                      	// Results without a scan record are skipped, because the service filter
                      	// needs the raw bytes.
                      	if(result.getScanRecord() == null){
                      		return;
                      	}
                      	final byte[] scanRecord = result.getScanRecord().getBytes();
                        if (device == null || !matchesTargetService(scanRecord)) {
                            return;
                        }
 						if (leScanListener != null) {
							leScanListener.onLeScan(device, rssi, scanRecord);
						}
                        broadcastScanData("com.ustcinfo.f.en.ACTION_SCAN_FIND_DEVICE", device, rssi, scanRecord);  
                	}
				}
			};
		} else {
			leScanCallback = new BluetoothAdapter.LeScanCallback() {
				
				@Override
				public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
					// The older path passes on every non-null device without the
					// matchesTargetService filter.
					if(device == null){
						return;
					}
					if (leScanListener != null) {
						leScanListener.onLeScan(device, rssi, scanRecord);
					}
					broadcastScanData("com.ustcinfo.f.en.ACTION_SCAN_FIND_DEVICE", device, rssi, scanRecord);
				}
			};
		}
		initialized = true;
	}
	
	/**
	 * Returns false when the BluetoothManager or the adapter is unavailable; the scan callbacks
	 * are created only after both are found.
	 */
	public boolean initBluetooth() {
		// For API level 18 and above, get a reference to BluetoothAdapter through
		// BluetoothManager.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				return false;
			}
		}
		
		// The adapter is fetched again on every call, even when the manager was already cached.
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			return false;
		}
		
		initScanCallbacks();

		return true;
	}
	
	/**
	 * 断开某个设备
	 */
	@SuppressWarnings("deprecation")
	public void disconnectDevice(String address) {
		
		// Removes the address from the connected list, then closes and forgets its GATT.
		if(connectedAddresses != null && connectedAddresses.contains(address)){
			connectedAddresses.remove(address);
		}
		if(gattMap.get(address) != null){
			gattMap.get(address).close();
			gattMap.remove(address);
		}
	}
	
	public final List<BluetoothGattService> getGattServices(String address) {
		// Returns null when there is no client for the address; the list from getServices can be
		// empty until discovery finishes.
		if (gattMap.get(address) == null)
			return null;
		
		return gattMap.get(address).getServices();
	}

	/**
	 * 连接设备连接设备得到的Rssi信号强度
	 */
	public boolean readRemoteRssi2(String address){
		if (gattMap.get(address) == null)
			return false;
		
		return gattMap.get(address).readRemoteRssi();
	}

	/**
	 * 没有Service时，可以检测广播里的FLAGS
	 */
	public boolean matchesAdvertisingFlags(ScanRecord record){
		byte[] scanRecord = record.getBytes();
		// Only records longer than five bytes are checked. The first three bytes, turned to text
		// by HexUtils, must equal the literal, so a four-byte record always returns false.
		if(scanRecord.length > 5){
			String advertisingFlags = HexUtils.toHexString(Arrays.copyOfRange(scanRecord, 0, 3), 16);
			// TODO： 判断FLAGS是否多个字节的情况 ???
			if(advertisingFlags.equals("02:01:06")){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取已经连接上设备的地址列表
	 */
	public List<String> getConnectedAddressList(){
		// Returns the live list itself, which is null before the first connectDevice call.
		return connectedAddresses;
	}
	
	/**
	 * 获取连接的所有设备（GATT）
	 */
	public List<BluetoothDevice> getConnectedDevices() {
		// Returns null before initBluetooth has obtained the manager; getConnectedDeviceCount
		// counts that as zero.
		if (bluetoothManager == null) {
			return null;
		}
		return bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
	}

	/**
	 * 扫描设备
	 * @param start  true：开始扫描，false结束扫描
	 * @param timeout 扫描时间
	 */
	public void scanLeDevices(boolean start, final long timeout){
		if(start){
			// A second start while scanning is ignored, which keeps the first timeout in place.
			if(scanning){
				return;
			}
			// A manual stop cancels the delayed stop, so it cannot end a later scan.
			messageHandler.removeCallbacks(scanTimeoutRunnable);
			messageHandler.postDelayed(scanTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					setScanMode2(false);
				}
			}, timeout);
			setScanMode2(true);
		}else{
			// A manual stop also removes the pending timeout before stopping.
			messageHandler.removeCallbacks(scanTimeoutRunnable);
			setScanMode2(false);
		}
	}
	
	/**
	 * @param enable  true：开始扫描，false结束扫描
	 */
	@SuppressWarnings("deprecation")
	public final void setScanMode2(boolean enable) {
		if (bluetoothAdapter == null) {
			// The adapter is initialised lazily on first use.
			initBluetooth();
		}
		//防止蓝牙未开启的情况
		if(!bluetoothAdapter.isEnabled()){
			// ACTION_SCAN_FINISHED is broadcast only if the service believed a scan was running.
			if(scanning){
				broadcastAction("com.ustcinfo.f.en.ACTION_SCAN_FINISHED");
			}
			// With the adapter off, nothing is started or stopped, and the scanning flag is
			// cleared since no scan can run.
			scanning = false;
			return;
		}
		if (!enable){
			// The scan is stopped with the same callback object it was started with. The listener
			// and the broadcast are notified even if no scan was running.
			scanning = false;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	    		bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
			}else{
				bluetoothAdapter.stopLeScan(leScanCallback);
			}
			if(leScanListener != null){
				leScanListener.onLeScanStoped();
			}
	        broadcastAction("com.ustcinfo.f.en.ACTION_SCAN_FINISHED");
		}else{
			scanning = true;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				// Uses low-latency mode and no filters (null), so all filtering happens in
				// onScanResult.
				scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
				bluetoothAdapter.getBluetoothLeScanner().startScan(null, scanSettings, scanCallback);
			}else{
				bluetoothAdapter.startLeScan(leScanCallback);
			}
			
			if(leScanListener != null){
				leScanListener.onLeScanStarted();
			}
			broadcastAction("com.ustcinfo.f.en.ACTION_SCAN_STARTED");
		}
	}
	
	/**
	 * 清理所有的gatt
	 */
	public void closeAllGatts(){
		// Does nothing before the first connectDevice. Otherwise it closes the GATT of each
		// recorded address, then empties both collections.
		if(connectedAddresses == null){
			return;
		}
		for (String address : connectedAddresses) {
			if(gattMap.get(address) != null){
				gattMap.get(address).close();
			}
		}
		gattMap.clear();
		connectedAddresses.clear();
	}

	/**
	 * 往某个特征里写字节，如给设备发送一条指令
	 */
	public boolean writeCharacteristic(String address,String serviceUUID, String characteristicUUID, byte[] arrays) {
		BluetoothGatt bluetoothGatt;
		// Returns false when there is no client, service or characteristic. UUID.fromString throws
		// IllegalArgumentException for a malformed UUID string.
		if((bluetoothGatt = gattMap.get(address)) != null){
			BluetoothGattService srvice;
			if ((srvice = bluetoothGatt.getService(UUID.fromString(serviceUUID))) == null) {

				return false;
			}
			BluetoothGattCharacteristic characteristic = srvice.getCharacteristic(UUID.fromString(characteristicUUID));
			if (characteristic == null) {
				return false;
			}
			characteristic.setValue(arrays);

			// The default write type asks the device for a response, which is reported through
			// onCharacteristicWrite.
			characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

			String writeValue = "write -> address:"+address+"\n"
					+"value:"+ HexUtils.bytesToHexString(arrays);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// On API 21 and above, every write first asks for high connection priority.
				bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
			}

			// The result only says whether the write was queued; delivery is reported later
			// through the callback.
			return bluetoothGatt.writeCharacteristic(characteristic);
		}
		return false;
	}

	/**
	 * 设备的通知，当某个特征（固定字符）发生改变时，会回调 {@link BluetoothGattCallback#onCharacteristicChanged(BluetoothGatt, BluetoothGattCharacteristic)}
	 */
	public void setNotification(String address,String serviceUUID, String characteristicUUID, boolean enabled) {
		// Returns silently when the adapter, the map, the client, the service or the
		// characteristic is missing.
		if (bluetoothAdapter == null || gattMap == null || gattMap.get(address) == null) {
			return;
		}

		BluetoothGatt bluetoothGatt;
		if ((bluetoothGatt = gattMap.get(address)) == null) {
			return;
		}

		UUID sUUID = UUID.fromString(serviceUUID);
		UUID cUUID = UUID.fromString(characteristicUUID);

		BluetoothGattService service;
		if ((service = bluetoothGatt.getService(sUUID)) == null) {

			return;
		}
		BluetoothGattCharacteristic characteristic;
		if ((characteristic = service.getCharacteristic(cUUID)) == null) {

			return;
		}

		// This enables notifications only on the phone; the descriptor write below asks the device
		// itself to send them.
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

		// Client Characteristic Configuration descriptor
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
				UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"));
		if (descriptor == null) {
			return;
		}

		descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE :
				BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

		// The write is asynchronous and its boolean result is ignored; completion arrives in
		// onDescriptorWrite.
		bluetoothGatt.writeDescriptor(descriptor);
	}

	public boolean requestMtu2(String address,final int mtu){
		// Returns false when there is no client or below API 21; the new MTU is reported through
		// onMtuChanged to mtuListener.
		if (gattMap.get(address) == null)
			return false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return gattMap.get(address).requestMtu(mtu);
		}

		return false;
	}
  	
	/**
	 * Prints all the information about a GattService.
	 *
	 * @param gattServices The list of GATT services.
	 */
	public final void logGattServices(List<BluetoothGattService> gattServices) {
		// Goes through each service, then its characteristics, then their descriptors, building
		// one text line per item with its UUID, type, permissions and properties.
		if (gattServices == null)
			return;
		
		String size = "\u2554\u2550\u2550gattServices size:"+gattServices.size();

		String uuid = null;
		String servicee = null;
		List<BluetoothGattService> includedServices;
		for (BluetoothGattService gattService : gattServices) {
			uuid = " \u2550\u2550\u2550\u2550service uuid:"+gattService.getUuid();
			servicee = " \u2550\u2550\u2550\u2550service type:"+gattService.getType();
			includedServices = gattService.getIncludedServices();
			servicee = " \u2550\u2550\u2550\u2550includedServices size:"+includedServices.size();

			for (BluetoothGattCharacteristic gattCharacteristic : gattService
					.getCharacteristics()) {
				UUID cuuid = gattCharacteristic.getUuid();
				int cpermission = gattCharacteristic.getPermissions();
				int cproperty = gattCharacteristic.getProperties();
				String characteristic = " \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 char uuid:"+ cuuid +",char permission:"+
						cpermission+",char property:"+cproperty;

				for (BluetoothGattDescriptor gattDescripotor : gattCharacteristic
						.getDescriptors()) {
					UUID duuid = gattDescripotor.getUuid();
					int descPermission = gattDescripotor.getPermissions();
					String desc = " \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 desc uuid:"+ duuid +",desc permission:"
							+descPermission;
				}

			}
		}
	}
	
	public final void broadcastAction(String action){
		Intent intent = new Intent(action);
		// setPackage limits delivery to receivers in this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		
	}
	
	public final void broadcastData(String action, String address, byte[] data){
		final Intent intent = new Intent(action);
		// Receivers read the extras "address" and "receiveData".
		intent.putExtra("address", address);
		intent.putExtra("receiveData", data);
		intent.setPackage(getPackageName());
		
		sendBroadcast(intent);
	}
	
	public final void broadcastDeviceStatus(String action, BluetoothDevice device, int status){
		final Intent intent = new Intent(action);
		// Receivers read the extras "device" and "status"; status holds the connection state or
		// the discovery status, depending on the action.
		intent.putExtra("device", device);
		intent.putExtra("status", status);
		intent.setPackage(getPackageName());
		
		sendBroadcast(intent);
	}

	public final void broadcastScanData(String action, BluetoothDevice device, int rssi, byte[] scanRecord){
		final Intent intent = new Intent(action);
		// Receivers read the extras "device", "rssi" and "scanRecord".
		intent.putExtra("device", device);
		intent.putExtra("rssi", rssi);
		intent.putExtra("scanRecord", scanRecord);
		intent.setPackage(getPackageName());


		sendBroadcast(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The service keeps running after unbind while any GATT device is connected; otherwise it
		// stops itself with the last start id.
		if(getConnectedDeviceCount() > 0){
			return true;
		}
		// stop this service here
		stopSelf(lastStartId);
		
		// Returning true makes Android call onRebind when a client binds again.
		return true;
	}
	
	@Override
	public void onRebind(Intent intent) {
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets the same LocalBinder instance.
		return binder;
	}

}
