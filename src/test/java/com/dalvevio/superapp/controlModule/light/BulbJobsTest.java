/*
 * Drives the app's bulb screens under Robolectric against four LAN devices, all registered to the
 * demo account, and checks both the device's own recorded state and what the screens show. Every
 * test starts from login through openBulb, which returns only once the control screen has its
 * tcpConnectService. From there, tapSetting and addCycleTiming reach the next screens by passing
 * AppDriver.next to open. The replies helper holds a device's monitor while a step runs, so it can
 * wrap the callbacks of that step's new requests before any answer is delivered. The devices are
 * started once in startBulbs and stopped once in stopBulbs, so every test talks to the same four
 * instances.
 */
package com.dalvevio.superapp.controlModule.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.control.light.clock.BaseClockTimeParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.light.clock.ClockRemindActivity;
import com.dalvevio.superapp.controlModule.light.clock.ClockRingChooseActivity;
import com.dalvevio.superapp.controlModule.light.clock.ClockSettingActivity;
import com.dalvevio.superapp.controlModule.light.pair.PairSettingActivity;
import com.dalvevio.superapp.controlModule.light.scene.SceneListActvity;
import com.dalvevio.superapp.controlModule.light.scene.SceneSettingActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.uilib.ColorPickerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.server.dispatch.RequestRegistry;
import dalvevio.request.Request;
import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import standin.AppDriver;
import standin.AppTest;
import standin.device.BulbKind;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * The smart bulb's jobs, from login and the bulb's row on the device tab, against stand-in bulbs: a full-colour
 * bulb, a clock light, a bulb with a paired button and a voice bulb.
 */
public class BulbJobsTest extends AppTest {

    /**
     * Used by the on/off, colour, timer and scene tests.
     */
    private static LanDevice bulb;
    /**
     * Only the clock test uses this device.
     */
    private static LanDevice clockLight;
    /**
     * Both the pairing test and the custom-repeat test use this device; the repeat test reads its
     * first stored timing.
     */
    private static LanDevice buttonBulb;
    /**
     * Only the voice, sleep and auto-off test uses this device.
     */
    private static LanDevice voiceBulb;

    @BeforeClass
    public static void startBulbs() throws Exception {
        // openBulb finds each device's row by the name given here, so the four names must stay
        // distinct.
        bulb = AppDriver.startDevice(new LanDevice(10802, "Bulb", 0, new BulbKind()), CloudServer.DEMO_ACCOUNT);
        clockLight = AppDriver.startDevice(new LanDevice(10803, "Clock light", 0, new BulbKind(BulbKind.CLOCK_LIGHT)),
                CloudServer.DEMO_ACCOUNT);
        buttonBulb = AppDriver.startDevice(new LanDevice(10804, "Button bulb", 0,
                new BulbKind(BulbKind.BUTTON_PAIRING)), CloudServer.DEMO_ACCOUNT);
        voiceBulb = AppDriver.startDevice(new LanDevice(10805, "Voice bulb", 0, new BulbKind(BulbKind.VOICE)),
                CloudServer.DEMO_ACCOUNT);
    }

    @AfterClass
    public static void stopBulbs() {
        // Stopped once after the class, matching the single start in startBulbs.
        bulb.stop();
        clockLight.stop();
        buttonBulb.stop();
        voiceBulb.stop();
    }

    @Test
    public void theBulbGoesOnAndOff() throws Exception {
        LightControlActivity screen = openBulb(bulb);
        // The current state is read first, so the test works whether the bulb starts on or off;
        // the first click must flip it and the second must restore it.
        boolean wasOn = bulb.isOn(0);
        screen.findViewById(R.id.id_7f090292).performClick();
        // The wait ends only when the device and the screen's device model both show the flipped
        // state.
        assertTrue("the bulb is switched", AppDriver.waitFor(() -> bulb.isOn(0) != wasOn
                && screen.device.isSwitchState() != wasOn, 10));
        screen.findViewById(R.id.id_7f090292).performClick();
        assertTrue("the bulb is switched back", AppDriver.waitFor(() -> bulb.isOn(0) == wasOn
                && screen.device.isSwitchState() == wasOn, 10));
    }

    @Test
    public void theBulbChangesColourBrightnessAndMode() throws Exception {
        LightControlActivity screen = openBulb(bulb);
        // state is the bulb's live kind object, read inside each later wait so every poll sees
        // updates.
        BulbKind state = (BulbKind) bulb.getKind();

        ColorPickerView picker = screen.findViewById(R.id.id_7f09012a);
        // The tap lands at 85% of the width and half the height; the colour there is read from the
        // static ColorPickerView.selectedColor, not computed here.
        float x = picker.getWidth() * 0.85f;
        float y = picker.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point make one tap; both events share now as
        // their down time.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        int picked = ColorPickerView.selectedColor;
        // Each 8-bit channel is scaled to 0..2048 with integer division: 255 gives 2048, 128 gives
        // 128*2048/255 = 1028, and 0 gives 0. The first three rgbwt values must match these
        // exactly.
        int[] rgb = {(picked >> 16 & 0xFF) * 2048 / 255, (picked >> 8 & 0xFF) * 2048 / 255,
                (picked & 0xFF) * 2048 / 255};
        assertTrue("the bulb takes the colour picked", AppDriver.waitFor(() -> bulb.isOn(0)
                && state.rgbwt()[0] == rgb[0] && state.rgbwt()[1] == rgb[1] && state.rgbwt()[2] == rgb[2], 10));

        // The seek bar is looked up inside the id_7f090357 view, whose child carries the shared
        // seek_bar id.
        SeekBar brightness = screen.findViewById(R.id.id_7f090357).findViewById(R.id.seek_bar);
        brightness.setProgress(49);
        // setProgress does not call onStopTrackingTouch, so the listener is called through the
        // shadow to run the screen's end-of-drag code.
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        // After progress 49, the fourth rgbwt slot is expected to hold 50 * 2048 / 100 = 1024.
        assertTrue("the bulb's white is at 50%", AppDriver.waitFor(() -> state.rgbwt()[3] == 50 * 2048 / 100, 10));

        screen.findViewById(R.id.id_7f09060c).performClick();
        assertTrue("the bulb flashes", AppDriver.waitFor(() -> state.specialWay() == 3, 10));
    }

    @Test
    public void theBulbKeepsATimerThatItsLongPressDeletes() throws Exception {
        LightControlActivity screen = openBulb(bulb);
        // The name shown in the editor is read before saving, so the list check matches the same
        // text.
        LightTimingSetActivity timingSet = addCycleTiming(screen);
        TextView name = timingSet.findViewById(R.id.timing_set_name_layout).findViewById(R.id.value);
        // Tapping the nav bar's right layout saves; the editor finishing is taken as the sign that
        // the save went through.
        timingSet.findViewById(R.id.nav_timing_set).findViewById(R.id.right_layout).performClick();
        assertTrue("the timing is saved", AppDriver.waitFor(timingSet::isFinishing, 10));
        // Exactly one timing is expected here, so the bulb must hold no timings when this test
        // begins.
        assertEquals(1, ((BulbKind) bulb.getKind()).timings().size());

        RecyclerView list = screen.findViewById(R.id.id_7f090405);
        assertTrue("the list shows the timing", AppDriver.waitFor(() -> shows(list, name.getText().toString()), 10));
        // The long press goes to the id_7f090567 view inside the item that AppDriver.item returns
        // for index 1.
        AppDriver.item(list, 1).findViewById(R.id.id_7f090567).performLongClick();
        // The long press's popup is the application's latest popup window; its button2 is the
        // button this test presses to delete.
        TextView delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button2);
        // The button's expected label is the device_rename string, so changing that string or the
        // popup's labels breaks this check.
        String word = screen.getString(R.string.device_rename);
        // The height check makes the wait last until the popup has been laid out, not just
        // created.
        assertTrue("the popup offers delete", AppDriver.waitFor(() -> delete.isShown() && delete.getHeight() > 1
                && word.equals(delete.getText().toString()), 5));
        AppDriver.press(delete);
        assertTrue("the bulb no longer holds it",
                AppDriver.waitFor(() -> ((BulbKind) bulb.getKind()).timings().isEmpty(), 10));
    }

    @Test
    public void aCancelledCustomRepeatLeavesTheTimingsDays() throws Exception {
        // The final check reads index 0 of buttonBulb's timings, so that bulb must hold no earlier
        // timing.
        LightTimingSetActivity timingSet = addCycleTiming(openBulb(buttonBulb)); // every day
        AppDriver.press(timingSet.findViewById(R.id.timing_set_repeat_layout));
        // CustomRepeatRow opens a second popup, which then becomes the latest popup window, so the
        // content view is fetched again.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.CustomRepeatRow).performClick();
        View custom = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView days = custom.findViewById(R.id.list_repeat);
        // Seven rows must exist first; otherwise getChildAt(1) below could return null.
        assertTrue("the days are listed", AppDriver.waitFor(() -> days.getChildCount() == 7, 5));
        AppDriver.press(days.getChildAt(1).findViewById(R.id.check_box)); // Monday
        // Cancelling after ticking a day must discard the tick, so element 36 of the saved timing
        // stays 0, as in the every-day default.
        AppDriver.press(custom.findViewById(R.id.button_cancel));
        timingSet.findViewById(R.id.nav_timing_set).findViewById(R.id.right_layout).performClick();
        assertTrue("the timing is saved", AppDriver.waitFor(timingSet::isFinishing, 10));
        assertEquals("still every day", 0, ((BulbKind) buttonBulb.getKind()).timings().get(0)[36]);
    }

    /** Opens the timing tab's add popup and picks a cycle timing, whose editor opens. */
    private LightTimingSetActivity addCycleTiming(LightControlActivity screen) throws InterruptedException {
        // The two views are clicked in this order; only after both clicks is the popup looked up
        // as the latest popup window.
        screen.findViewById(R.id.id_7f09049d).performClick();
        screen.findViewById(R.id.id_7f09054f).performClick();
        ListView kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_);
        // The popup's list must show four rows before any is clicked; this helper picks position 2
        // as the cycle timing.
        assertTrue("the popup shows its four kinds", AppDriver.waitFor(() -> kinds.getChildCount() == 4, 5));
        // performItemClick takes the row view, its position and its id, and here both position and
        // id are 2.
        kinds.performItemClick(kinds.getChildAt(2), 2, 2);
        // AppDriver.next(screen) returns the intent the click started, and open builds the timing
        // editor from it.
        return open(AppDriver.next(screen), LightTimingSetActivity.class);
    }

    @Test
    public void theBulbsScenesAreListedAndOneIsRenamed() throws Exception {
        LightControlActivity control = openBulb(bulb);
        // The name_edit_scene row of the settings starts the scene list opened next.
        DeviceSettingActivity settings = tapSetting(control, R.string.name_edit_scene);
        SceneListActvity scenes = open(AppDriver.next(settings), SceneListActvity.class);
        RecyclerView list = scenes.findViewById(R.id.recyclerView);
        String read = scenes.getString(R.string.scene_read);
        String sleep = scenes.getString(R.string.scene_sleep);
        assertTrue("the list shows the bulb's scenes",
                AppDriver.waitFor(() -> shows(list, read) && shows(list, sleep), 10));

        // Row 0 is edited; the final check expects the read scene to be replaced and sleep kept,
        // so this first row must be the read scene.
        AppDriver.tap(list, 0);
        SceneSettingActivity scene = open(AppDriver.next(scenes), SceneSettingActivity.class);
        // rl_save inside detail_light brings up a dialog with an et_input field, and
        // ShadowDialog.getLatestDialog returns that dialog.
        scene.findViewById(R.id.detail_light).findViewById(R.id.rl_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Evening");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue("the scene is saved", AppDriver.waitFor(scene::isFinishing, 10));

        // A fresh scene list is opened from the same settings screen, so the check sees a newly
        // built list rather than the first one.
        AppDriver.tapSettingRow(settings, R.string.name_edit_scene);
        RecyclerView again = open(AppDriver.next(settings), SceneListActvity.class).findViewById(R.id.recyclerView);
        assertTrue("the bulb keeps the new name", AppDriver.waitFor(() -> shows(again, "Evening")
                && shows(again, sleep) && !shows(again, read), 10));
    }

    @Test
    public void theClockLightsAlarmAndTimeAreSet() throws Exception {
        LightControlActivity control = openBulb(clockLight);
        control.findViewById(R.id.id_7f09049d).performClick();
        control.findViewById(R.id.id_7f09054f).performClick();
        ListView kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_);
        // Unlike addCycleTiming, the row view comes from the adapter's getView instead of
        // getChildAt, so the list does not have to be laid out first.
        kinds.performItemClick(kinds.getAdapter().getView(2, null, kinds), 2, 2);
        LightTimingSetActivity timingSet = open(AppDriver.next(control), LightTimingSetActivity.class);
        View ring = timingSet.findViewById(R.id.timing_set_ring_picker_layout);
        View remind = timingSet.findViewById(R.id.timing_set_alarm_remind_layout);
        // This is checked once with no wait: the ring and reminder rows must be visible as soon as
        // the editor opens.
        assertTrue("the alarm's ring and reminder are offered", ring.isShown() && remind.isShown());
        // Each row must start its own activity; open only has to succeed for each.
        ring.performClick();
        open(AppDriver.next(timingSet), ClockRingChooseActivity.class);
        remind.performClick();
        open(AppDriver.next(timingSet), ClockRemindActivity.class);

        DeviceSettingActivity settings = tapSetting(control, R.string.loop_timer_title);
        ClockSettingActivity clock = open(AppDriver.next(settings), ClockSettingActivity.class);
        TextView time = clock.findViewById(R.id.tv_clock_time);
        // The clock screen shows a date starting with 1970-01-01 before the light's clock has been
        // set.
        assertTrue("the light's unset clock is shown",
                AppDriver.waitFor(() -> time.getText().toString().startsWith("1970-01-01"), 10));

        // now is in seconds, the same unit as the reply's CURRENT_TIME and as clockSeconds; both
        // checks allow less than 5 seconds of difference.
        long now = System.currentTimeMillis() / 1000;
        // The sync click runs inside replies, so its parsed answers can be inspected.
        List<Object> set = replies(clockLight, () -> clock.findViewById(R.id.btn_sync_time).performClick());
        // Some reply must be a Map whose CURRENT_TIME entry is an Integer within 5 seconds of now;
        // other replies may have other shapes.
        assertTrue("the setting gets the light's clock back", set.stream().anyMatch(reply -> reply instanceof Map
                && Math.abs((Integer) ((Map<?, ?>) reply).get(BaseClockTimeParser.CURRENT_TIME) - now) < 5));
        BulbKind state = (BulbKind) clockLight.getKind();
        assertTrue("the light's clock is set", AppDriver.waitFor(() -> Math.abs(state.clockSeconds() - now) < 5, 10));
        // Today's date in the default time zone must begin the shown text, so the screen must read
        // the clock back after syncing.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue("the light's clock is read back",
                AppDriver.waitFor(() -> time.getText().toString().startsWith(today), 10));
    }

    @Test
    public void pairingReachesTheBulb() throws Exception {
        LightControlActivity control = openBulb(buttonBulb);
        control.findViewById(R.id.id_7f09034a).performClick();
        PairSettingActivity pairing = open(AppDriver.next(control), PairSettingActivity.class);
        pairing.findViewById(R.id.btn_pair).performClick();
        BulbKind state = (BulbKind) buttonBulb.getKind();
        // Exactly one pairing is expected, so no earlier test may pair buttonBulb.
        assertTrue("the bulb is asked to pair", AppDriver.waitFor(() -> state.pairings() == 1, 10));
        String done = pairing.getString(R.string.operation_succeeded);
        assertTrue("the screen says so", AppDriver.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10));
    }

    @Test
    public void theBulbsVoiceSleepAndAutoOffAreSet() throws Exception {
        LightControlActivity control = openBulb(voiceBulb);
        DeviceSettingActivity settings = tapSetting(control, R.string.voice_control);
        // A one-slot array lets the step's lambda store the opened activity, since a local
        // variable captured there must be effectively final.
        LightVoiceControlActivity[] voice = new LightVoiceControlActivity[1];
        // The screen is opened inside replies to catch the reads it sends once connected; the wait
        // keeps the step running until tcpConnectService exists.
        List<Object> read = replies(voiceBulb, () -> {
            voice[0] = open(AppDriver.next(settings), LightVoiceControlActivity.class);
            AppDriver.waitFor(() -> voice[0].tcpConnectService != null, 10);
        });
        // Among the reads, one must be a four-element list of zeros and another a two-element list
        // of zeros.
        assertTrue("the screen reads voice and sleep, and auto-off",
                read.contains(Arrays.asList(0, 0, 0, 0)) && read.contains(Arrays.asList(0, 0)));
        // Idling the main looper runs the tasks posted so far before the check boxes are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // After the three toggles, the save must produce a four-element list whose first two items
        // are now 1, and a two-element list whose first item is now 1.
        voice[0].findViewById(R.id.cb_lvc_voice).performClick();
        voice[0].findViewById(R.id.cb_lvc_voice_sleep).performClick();
        voice[0].findViewById(R.id.cb_lsa_auto_shutdown).performClick();
        // The button AppDriver.rightButton returns is clicked inside replies, so the answers to
        // what it sends can be read.
        List<Object> set = replies(voiceBulb, () -> AppDriver.rightButton(voice[0]).performClick());
        assertTrue("voice and sleep are set", set.contains(Arrays.asList(1, 1, 0, 0)));
        assertTrue("auto-off is set", set.contains(Arrays.asList(1, 0)));
    }

    /** A step that the device answers. */
    private interface Step {
        /**
         * Any exception from run passes through replies to the test.
         */
        void run() throws Exception;
    }

    /**
     * What the success callbacks of the light commands that the step sends to the device get, each reply as parsed;
     * the device waits (it answers holding its lock) until each callback is watched.
     */
    private static List<Object> replies(LanDevice device, Step step) throws Exception {
        // Synchronized so the callbacks can add while the test polls the size, possibly from
        // different threads.
        List<Object> replies = Collections.synchronizedList(new ArrayList<>());
        int sent = 0;
        // Holding the device's monitor through the step and the wrapping loop means no answer
        // arrives before every new request's callback is replaced; otherwise an early reply could
        // reach only the original callback and be missed.
        synchronized (device) {
            // Keys present before the step are remembered, so only requests the step itself sent
            // are wrapped.
            Set<Object> before = new HashSet<>(RequestRegistry.getRequestMap().keySet());
            step.run();
            for (Object serial : RequestRegistry.getRequestMap().keySet()) {
                Request request = RequestRegistry.getRequest((Short) serial);
                // Each request is looked up by its Short serial; the cast means every new request
                // with this command must carry an OgeCommonDeviceModel, or this throws.
                if (before.contains(serial) || request.getCommand() != 0x0201
                        || ((OgeCommonDeviceModel) request.getDevice()).getDeviceID() != device.getDeviceId()) {
                    continue;
                }
                // The original callback is kept and still called after recording, so the app
                // handles the reply as it would without the wrapper.
                RequestCallback callback = request.getCallback();
                request.setResponseCallback(new ResponseCallback() {
                    @Override
                    public void success(RequestInfo info, ResponseInfo response) {
                        replies.add(response.getData());
                        callback.success(info, response);
                    }
                });
                // sent counts only the wrapped requests, and that count is the number of replies
                // waited for.
                sent++;
            }
        }
        // count copies sent into an effectively final variable for the lambda.
        int count = sent;
        // At least one matching request must have been sent, and every wrapped one must succeed
        // within the wait; otherwise the test fails here.
        assertTrue("the device answers", count > 0 && AppDriver.waitFor(() -> replies.size() == count, 10));
        return replies;
    }

    /** From login: the bulb's row on the device tab and its control screen, connected. */
    private LightControlActivity openBulb(LanDevice device) throws Exception {
        // Each call logs in with the demo account and works from the MainActivity that login
        // returns.
        MainActivity main = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        AppDriver.scrollToDevice(main, device.getName());
        Intent row = AppDriver.tapDevice(main, device.getName());
        // The tapped row's intent must target LightControlActivity before the activity is built
        // from it.
        assertEquals(LightControlActivity.class.getName(), row.getComponent().getClassName());
        LightControlActivity screen = open(row, LightControlActivity.class);
        // Returns only once tcpConnectService is set, which the tests rely on before sending
        // commands.
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        return screen;
    }

    /** The light's settings, opened from its control screen's settings button, with the row of that text tapped. */
    private DeviceSettingActivity tapSetting(LightControlActivity control, int row) throws Exception {
        // The row is tapped on the returned settings screen; the caller opens whatever activity
        // that tap started.
        control.findViewById(R.id.id_7f09054e).performClick();
        DeviceSettingActivity settings = open(AppDriver.next(control), DeviceSettingActivity.class);
        AppDriver.tapSettingRow(settings, row);
        return settings;
    }

    /**
     * Only children currently laid out are searched, so a row scrolled out of view is not found.
     */
    private static boolean shows(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the view tree depth first; a TextView matches only on its exact full text, and any
     * other view that is not a group never matches.
     */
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
