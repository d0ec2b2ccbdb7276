package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.cynetor.bleferraricar.Control.ControlActivity;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;

/**
 * Stand-in for one of the toy cars, a device that is not rebuilt here, on Robolectric's Bluetooth
 * shadows. It advertises its name as the advert's local name, answers a GATT connection with the
 * car's service and characteristic (write and notify), keeps the last [hover, roll] command
 * written to it and answers each with a notification [hover, roll, light, battery]. The phone's
 * Bluetooth must be on for the advert to be heard.
 */
public class StandInCar {
    public final String name;
    public final String address;
    public int light;
    public int battery;

    private final Handler radio = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private ScanResult advert;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    private boolean notifying;
    private byte[] command;

    public StandInCar(String name, String address, int light, int battery) {
        this.name = name;
        this.address = address;
        this.light = light;
        this.battery = battery;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::answer);
    }

    public void advertise() {
        byte[] localName = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[localName.length + 2];
        record[0] = (byte) (localName.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(localName, 0, record, 2, localName.length);
        advert = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, SystemClock.elapsedRealtimeNanos());
        shadowOf(scanner()).addScanResult(advert);
    }

    public void stopAdvertising() {
        Set<ScanResult> heard = ReflectionHelpers.getField(shadowOf(scanner()), "scanResults");
        heard.remove(advert);
    }

    /** The last [hover, roll] written to the car, or null before any. */
    public byte[] lastCommand() {
        return command;
    }

    public boolean isClosed() {
        return gatt != null && shadowOf(gatt).isClosed();
    }

    private static BluetoothLeScanner scanner() {
        return BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    }

    private void answer(BluetoothGatt newGatt) {
        gatt = newGatt;
        notifying = false;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(ControlActivity.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(ControlActivity.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(ControlActivity.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);

        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                command = shadowOf(g).getLatestWrittenBytes().clone();
                app.onCharacteristicWrite(g, c, status);
                if (notifying) {
                    radio.post(() -> report(app));
                }
            }
        });
        // The car answers after connectGatt has returned, as a real one does.
        radio.post(() -> shadow.notifyConnection(address));
    }

    private void report(BluetoothGattCallback app) {
        byte[] state = {command[0], command[1], (byte) light, (byte) battery};
        characteristic.setValue(state);
        app.onCharacteristicChanged(gatt, characteristic, state);
    }
}
