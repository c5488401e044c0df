package com.dalvevio.superapp.controlModule.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.light.clock.ClockSettingActivity;
import com.dalvevio.superapp.controlModule.light.pair.PairSettingActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.uilib.ColorPickerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.AppDriver;
import standin.AppTest;
import standin.device.BulbKind;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * The smart bulb's jobs, from login and the bulb's row on the device tab, against stand-in bulbs: a full-colour
 * bulb, a clock light and a bulb with a paired button.
 */
public class BulbJobsTest extends AppTest {

    private static LanDevice bulb;
    private static LanDevice clockLight;
    private static LanDevice buttonBulb;

    @BeforeClass
    public static void startBulbs() throws Exception {
        bulb = AppDriver.startDevice(new LanDevice(10802, "Bulb", 0, new BulbKind()), CloudServer.DEMO_ACCOUNT);
        clockLight = AppDriver.startDevice(new LanDevice(10803, "Clock light", 0, new BulbKind(BulbKind.CLOCK_LIGHT)),
                CloudServer.DEMO_ACCOUNT);
        buttonBulb = AppDriver.startDevice(new LanDevice(10804, "Button bulb", 0,
                new BulbKind(BulbKind.BUTTON_PAIRING)), CloudServer.DEMO_ACCOUNT);
    }

    @AfterClass
    public static void stopBulbs() {
        bulb.stop();
        clockLight.stop();
        buttonBulb.stop();
    }

    @Test
    public void theBulbGoesOnAndOff() throws Exception {
        LightControlActivity screen = openBulb(bulb);
        boolean wasOn = bulb.isOn(0);
        screen.findViewById(R.id.id_7f090292).performClick();
        assertTrue("the bulb is switched", AppDriver.waitFor(() -> bulb.isOn(0) != wasOn
                && screen.device.isSwitchState() != wasOn, 10));
        screen.findViewById(R.id.id_7f090292).performClick();
        assertTrue("the bulb is switched back", AppDriver.waitFor(() -> bulb.isOn(0) == wasOn
                && screen.device.isSwitchState() == wasOn, 10));
    }

    @Test
    public void theBulbChangesColourBrightnessAndMode() throws Exception {
        LightControlActivity screen = openBulb(bulb);
        BulbKind state = (BulbKind) bulb.getKind();

        ColorPickerView picker = screen.findViewById(R.id.id_7f09012a);
        float x = picker.getWidth() * 0.85f;
        float y = picker.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        int picked = ColorPickerView.selectedColor;
        int[] rgb = {(picked >> 16 & 0xFF) * 2048 / 255, (picked >> 8 & 0xFF) * 2048 / 255,
                (picked & 0xFF) * 2048 / 255};
        assertTrue("the bulb takes the colour picked", AppDriver.waitFor(() -> bulb.isOn(0)
                && state.rgbwt()[0] == rgb[0] && state.rgbwt()[1] == rgb[1] && state.rgbwt()[2] == rgb[2], 10));

        SeekBar brightness = screen.findViewById(R.id.id_7f090357).findViewById(R.id.seek_bar);
        brightness.setProgress(49);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertTrue("the bulb's white is at 50%", AppDriver.waitFor(() -> state.rgbwt()[3] == 50 * 2048 / 100, 10));

        screen.findViewById(R.id.id_7f09060c).performClick();
        assertTrue("the bulb flashes", AppDriver.waitFor(() -> state.specialWay() == 3, 10));
    }

    @Test
    public void theBulbKeepsATimer() throws Exception {
        LightControlActivity screen = openBulb(bulb);
        screen.findViewById(R.id.id_7f09049d).performClick();
        screen.findViewById(R.id.id_7f09054f).performClick();
        ListView kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_);
        kinds.performItemClick(kinds.getAdapter().getView(2, null, kinds), 2, 2); // a cycle timing
        LightTimingSetActivity timingSet = AppDriver.open(screen, LightTimingSetActivity.class);
        TextView name = timingSet.findViewById(R.id.timing_set_name_layout).findViewById(R.id.value);
        timingSet.findViewById(R.id.nav_timing_set).findViewById(R.id.right_layout).performClick();
        assertTrue("the timing is saved", AppDriver.waitFor(timingSet::isFinishing, 10));
        assertEquals(1, ((BulbKind) bulb.getKind()).timings().size());

        RecyclerView list = screen.findViewById(R.id.id_7f090405);
        assertTrue("the list shows the timing", AppDriver.waitFor(() -> shows(list, name.getText().toString()), 10));
    }

    @Test
    public void theClockLightsTimeIsReadAndSet() throws Exception {
        LightControlActivity control = openBulb(clockLight);
        control.findViewById(R.id.id_7f09054e).performClick();
        DeviceSettingActivity settings = AppDriver.open(control, DeviceSettingActivity.class);
        AppDriver.tapSettingRow(settings, R.string.loop_timer_title);
        ClockSettingActivity clock = AppDriver.open(settings, ClockSettingActivity.class);
        TextView time = clock.findViewById(R.id.tv_clock_time);
        assertTrue("the light's unset clock is shown",
                AppDriver.waitFor(() -> time.getText().toString().startsWith("1970-01-01"), 10));

        clock.findViewById(R.id.btn_sync_time).performClick();
        long now = System.currentTimeMillis() / 1000;
        BulbKind state = (BulbKind) clockLight.getKind();
        assertTrue("the light's clock is set", AppDriver.waitFor(() -> Math.abs(state.clockSeconds() - now) < 5, 10));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue("the light's clock is read back",
                AppDriver.waitFor(() -> time.getText().toString().startsWith(today), 10));
    }

    @Test
    public void pairingReachesTheBulb() throws Exception {
        LightControlActivity control = openBulb(buttonBulb);
        control.findViewById(R.id.id_7f09034a).performClick();
        PairSettingActivity pairing = AppDriver.open(control, PairSettingActivity.class);
        pairing.findViewById(R.id.btn_pair).performClick();
        BulbKind state = (BulbKind) buttonBulb.getKind();
        assertTrue("the bulb is asked to pair", AppDriver.waitFor(() -> state.pairings() == 1, 10));
        String done = pairing.getString(R.string.operation_succeeded);
        assertTrue("the screen says so", AppDriver.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10));
    }

    /** From login: the bulb's row on the device tab and its control screen, connected. */
    private static LightControlActivity openBulb(LanDevice device) throws Exception {
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        AppDriver.scrollToDevice(main, device.getName());
        Intent row = AppDriver.tapDevice(main, device.getName());
        assertEquals(LightControlActivity.class.getName(), row.getComponent().getClassName());
        LightControlActivity screen = Robolectric.buildActivity(LightControlActivity.class, row).setup().get();
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        return screen;
    }

    private static boolean shows(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
