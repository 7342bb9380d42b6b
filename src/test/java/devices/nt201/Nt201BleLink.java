package devices.nt201;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.HashSet;
import java.util.Set;

/**
 * Puts an Nt201Tester on the air through Robolectric's Bluetooth shadows: Bluetooth on, the tester
 * advertising (every 200 ms on the main looper, each running LE scan gets its scan result once),
 * and a GATT connection to its address reaching the tester, connected about 100 ms later on
 * another thread, as the Bluetooth stack would report it.
 */
public final class Nt201BleLink {
    private Nt201BleLink() {
    }

    public static BluetoothDevice install(Application app, final Nt201Tester tester, final String mac) {
        // Newer API levels require both permissions before any scan or connect.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        final BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(tester.getName());
        // Runs when the app connects to this address. Services and notification are set up before
        // the tester takes the callback.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            final ShadowBluetoothGatt sg = shadowOf(gatt);
            sg.addDiscoverableService(tester.getService());
            sg.allowCharacteristicNotification(tester.getNotifyCharacteristic());
            tester.attach(gatt, sg.getGattCallback());
            // Reports the connection from another thread 100 ms later, after connectGatt has
            // returned, not inside it.
            new Thread(() -> {
                SystemClock.sleep(100);
                sg.notifyConnection(mac);
            }, "nt201-gatt").start();
        });
        final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // Fixed RSSI of -55. The timestamp is taken once, at install time.
        final ScanResult result = new ScanResult(device, null, -55, SystemClock.elapsedRealtimeNanos());
        final Handler main = new Handler(Looper.getMainLooper());
        final Set<ScanCallback> served = new HashSet<>();
        main.post(new Runnable() {
            @Override
            public void run() {
                Set<ScanCallback> scanning = shadowOf(scanner).getScanCallbacks();
                // Forgets callbacks that stopped scanning, so a callback that scans again gets the
                // result again.
                served.retainAll(scanning);
                for (ScanCallback cb : scanning) {
                    // add is true only the first time, which gives one result per running scan.
                    if (served.add(cb)) cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
                // Reposts itself every 200 ms for as long as the main looper runs.
                main.postDelayed(this, 200);
            }
        });
        return device;
    }
}
