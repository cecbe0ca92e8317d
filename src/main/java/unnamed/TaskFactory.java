/*
 * Creates a TaskRequest for a context, Bluetooth device address and task type, with a timeout of
 * 5000 applied.
 */
package unnamed;

import android.content.Context;

public final class TaskFactory {
    public static TaskResult createTask(Context pContext, String bluetoothDeviceAddr, String taskType) {
        return new TaskRequest(pContext, bluetoothDeviceAddr, taskType).withTimeout(5000);
    }
}
