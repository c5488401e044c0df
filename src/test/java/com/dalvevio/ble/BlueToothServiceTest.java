/*
 * Binds the BLE service through BleConnectionManager as the app does, with Robolectric standing in
 * for the binder and the radio. It listens on EventBus for the scan-step tag. The test starts a
 * GATT connection, makes the shadow device report a failed disconnect, and then checks the last
 * step posted, the connection state and that a write is refused. Setup order matters: the service
 * is created and registered with the shadow application before bindService, and the looper is
 * idled so the bind callback runs.
 */
package com.dalvevio.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dalvevio.MyApplication;
import com.dalvevio.api.BleConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The BLE service as the pages reach it: bound through BleConnectionManager, with no radio behind
 * it. A connection the device never completes ends in step 3, and writes without a link are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BlueToothServiceTest.App.class)
public class BlueToothServiceTest {
    /** MyApplication without its start-up (server config download, cloud connection). */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            try {
                // Only the static instance field is set and super.onCreate is not called, so code
                // that reads the instance works while none of MyApplication's start-up runs.
                Field instance = MyApplication.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, this);
            } catch (ReflectiveOperationException e) {
                // Fails loudly if the field cannot be set, rather than running the tests with no
                // instance.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Steps are added in the order the EventBus delivers them, and the test reads the last one.
     */
    private final List<Integer> steps = new ArrayList<>();
    /**
     * Set by the bind callback and checked only after the main looper is idled.
     */
    private boolean bound;

    /**
     * The tag must match the one the service posts steps under, or onStep never runs.
     */
    @Subscriber(tag = "TAG_BLE_CONFIG_SCAN_DEVICE_STEP")
    public void onStep(Integer step) {
        steps.add(step);
    }

    @Before
    public void bindAsTheAppDoes() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService runs the service's lifecycle, so the binder from onBind belongs to a
        // created service.
        BlueToothService service = Robolectric.setupService(BlueToothService.class);
        // Tells the shadow application which binder to return for this intent, without which
        // bindService has nothing to connect to.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BlueToothService.class),
                new ComponentName(app, BlueToothService.class), service.onBind(null));
        assertTrue(BleConnectionManager.getInstance().bindService(() -> bound = true));
        // The connection callback is posted to the main looper, so bound stays false until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bound);
        assertSame(service, BleConnectionManager.getInstance().getService());
        // Registering after binding means only steps from the test's own actions are recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void release() {
        EventBus.getDefault().unregister(this);
        // Unbinds so the singleton manager does not carry this service into the next test.
        BleConnectionManager.getInstance().unbindAndRelease();
    }

    @Test
    public void aConnectionTheDeviceNeverCompletesEndsInStep3() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:AA:BB");
        assertTrue(BleConnectionManager.getInstance().connect(device));

        // A non-zero status with STATE_DISCONNECTED reports the attempt as failed, as when a
        // device never completes the connection.
        shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        // Idling runs whatever the service posted to the main looper, including the step event.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the last step is checked, so the steps posted while connecting may vary without
        // breaking the test.
        assertEquals(Integer.valueOf(3), steps.get(steps.size() - 1));
        assertFalse(BleConnectionManager.getInstance().isConnected());
        // With no link the write returns false rather than being sent.
        assertFalse(BleConnectionManager.getInstance().writeCharacteristic(new byte[]{1}));
    }
}
