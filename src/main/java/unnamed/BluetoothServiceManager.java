package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.smart.ble.service.SmartBluetoothService;

import java.util.List;

/**
 * Starts and binds SmartBluetoothService and holds the one shared reference to it, which the
 * binding activity sets in onServiceConnected. The static calls act on that service and do
 * nothing while it is not bound.
 */
public class BluetoothServiceManager {

    public static SmartBluetoothService boundService;

    public static final class ServiceToken {
        public final ContextWrapper wrappedContext;
        public final ServiceConnection connection;

        public ServiceToken(ContextWrapper wrappedContext, ServiceConnection connection) {
            this.wrappedContext = wrappedContext;
            this.connection = connection;
        }
    }

    /**
     * The service is started as well as bound, so it can outlive its clients while devices stay
     * connected (see SmartBluetoothService.onUnbind). Returns null if the binding fails.
     */
    public static ServiceToken bind(Context context, ServiceConnection connection) {
        ContextWrapper wrapper = new ContextWrapper(context);
        Intent intent = new Intent(wrapper, SmartBluetoothService.class);
        wrapper.startService(intent);
        if (wrapper.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return new ServiceToken(wrapper, connection);
        }
        return null;
    }

    public static void unbind(ServiceToken token) {
        token.wrappedContext.unbindService(token.connection);
    }

    public static void startScan() {
        if (boundService != null) {
            boundService.scanLeDevice(true);
        }
    }

    public static void stopScan() {
        if (boundService != null) {
            boundService.scanLeDevice(false);
        }
    }

    public static boolean connect(String address) {
        return boundService != null && boundService.connectDevice(address);
    }

    /**
     * The live list of connected addresses, or null before the first connection.
     */
    public static List<String> getConnectedAddresses() {
        return boundService == null ? null : boundService.getConnectedAddressList();
    }

    public static void enableNotify(String address, String serviceUuid, String characteristicUuid) {
        if (boundService != null) {
            boundService.setNotification(address, serviceUuid, characteristicUuid, true);
        }
    }

    public static boolean writeCharacteristic(String address, String serviceUuid, String characteristicUuid, byte[] data) {
        return boundService != null && boundService.writeCharacteristic(address, serviceUuid, characteristicUuid, data);
    }
}
