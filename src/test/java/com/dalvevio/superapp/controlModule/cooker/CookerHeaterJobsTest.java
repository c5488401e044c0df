/*
 * Drives the cooker's and the water heater's control screens end to end. Each test logs into the
 * device's own account and taps its row. The control helper then opens the started screen and
 * waits for its service binding. From there the test hands each intent a screen starts to open and
 * presses views. Most checks poll the LanDevice's kind within a waitFor limit until its state
 * matches what was picked. Both devices are static and run for the whole class, so state such as
 * the cooker's timer count carries from test to test and is compared with a count read first.
 */
package com.dalvevio.superapp.controlModule.cooker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.cooker.senior.CookerControlRecordActivity;
import com.dalvevio.superapp.controlModule.waterHeating.HeatingCompileTimingActivity;
import com.dalvevio.superapp.controlModule.waterHeating.HeatingControlActivity;
import com.dalvevio.superapp.controlModule.waterHeating.HeatingRunModelActivity;
import com.dalvevio.superapp.controlModule.waterHeating.HeatingSeniorActivity;
import com.dalvevio.superapp.controlModule.waterHeating.HeatingTimingControlActivity;
import com.dalvevio.superapp.controlModule.waterHeating.HeatingTimingSetActivity;
import com.dalvevio.superapp.controlModule.waterHeating.TemperatureSettingActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.uilib.NumberPickerView;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.server.dispatch.RequestRegistry;
import app.ui.dialog.StyledActionSheet;
import dalvevio.request.Request;
import standin.AppDriver;
import standin.AppTest;
import standin.device.CookerKind;
import standin.device.LanDevice;
import standin.device.WaterHeaterKind;
import standin.server.CloudServer;

/**
 * The cooker's and the water heater's screens, from the device tab's row: the cooker lists the stand-in cloud's
 * recipes, starts one and a custom program, keeps a timer and shows its records; the water heater sets its
 * temperatures, its run mode and a schedule.
 */
public class CookerHeaterJobsTest extends AppTest {
    /**
     * Started once before every test and stopped after all of them; its heating, recipe and timer
     * state is shared by every cooker test.
     */
    private static LanDevice cooker;
    private static LanDevice heater;

    /** Each device in an account of its own. */
    @BeforeClass
    public static void startDevices() throws Exception {
        // Each device gets an account of its own, so logging in with accountOf(device) in the
        // control helper reaches that device's list.
        cooker = AppDriver.startInOwnAccount(new LanDevice(16301, "Cooker", 0, new CookerKind()));
        heater = AppDriver.startInOwnAccount(new LanDevice(16311, "Water heater", 0, new WaterHeaterKind()));
    }

    /**
     * Stops both devices once every test has run.
     */
    @AfterClass
    public static void stopDevices() {
        cooker.stop();
        heater.stop();
    }

    @Test
    public void theCookerStartsARecipeThatItsRecordsShow() throws Exception {
        CookerControlActivity control = control(cooker, CookerControlActivity.class);
        // Category position 1 is the first cloud category; position 0 is the custom program (see
        // tapCategory).
        RecipeListActivity list = open(tapCategory(control, 1), RecipeListActivity.class);
        RecyclerView recipes = list.findViewById(R.id.recycler_view);
        View first = AppDriver.item(recipes, 0);
        assertEquals("Soft-boiled eggs", ((TextView) first.findViewById(R.id.title_text_view)).getText().toString());
        AppDriver.press(first);
        // AppDriver.next gives the intent the list screen started, and open builds that screen
        // from it.
        RecipeDetailsActivity details = open(AppDriver.next(list), RecipeDetailsActivity.class);
        AppDriver.press(details.findViewById(R.id.start_button));
        CookerKind kind = (CookerKind) cooker.getKind();
        // The start reaches the cooker once it reports heating status 1 together with recipe id 1;
        // both must hold in the same poll.
        assertTrue(AppDriver.waitFor(() -> kind.heatingStatus() == 1 && kind.recipeId() == 1, 10));

        // The advanced screen's row 0 opens the records, whose first row must name the recipe just
        // started.
        Activity senior = senior(control);
        AppDriver.tap(senior.findViewById(R.id.recyclerView), 0);
        CookerControlRecordActivity records = open(AppDriver.next(senior), CookerControlRecordActivity.class);
        View row = AppDriver.item(records.findViewById(R.id.recordListView), 0);
        assertEquals("Soft-boiled eggs", ((TextView) row.findViewById(R.id.tvRecipeName)).getText().toString());
    }

    @Test
    public void theCookerStartsACustomProgram() throws Exception {
        CookerControlActivity control = control(cooker, CookerControlActivity.class);
        // Position 0 of the category strip opens the custom program screen.
        CookerCustomActivity custom = open(tapCategory(control, 0), CookerCustomActivity.class);
        AppDriver.press(custom.findViewById(R.id.mode_one_layout));
        ((NumberPickerView) custom.findViewById(R.id.temperature_picker)).setValue(70);
        ((NumberPickerView) custom.findViewById(R.id.minute_clock_picker)).setValue(30);
        AppDriver.press(custom.findViewById(R.id.submit_button));
        CookerKind kind = (CookerKind) cooker.getKind();
        // A custom program reports recipe id 0, unlike the cloud recipe's 1; bytes 6 and 8 of the
        // work status are compared with the picked temperature and the 30 minutes.
        assertTrue(AppDriver.waitFor(() -> kind.heatingStatus() == 1 && kind.recipeId() == 0
                && kind.workStatus()[6] == (byte) 700 && kind.workStatus()[8] == 30, 10));
    }

    /** Keeping a cook warm and leaving the screen before the cooker answers: the late answer redraws no closed screen. */
    @Test
    public void theCookersLateAnswerLeavesTheClosedScreenAlone() throws Exception {
        MainActivity main = AppDriver.login(AppDriver.accountOf(cooker), CloudServer.DEMO_PASSWORD);
        // Built rather than opened, so the controller stays in hand and the test can pause, stop
        // and destroy the screen itself.
        ActivityController<CookerControlActivity> screen =
                build(AppDriver.tapDevice(main, cooker.getName()), CookerControlActivity.class);
        CookerControlActivity control = screen.get();
        assertTrue(AppDriver.waitFor(() -> control.tcpConnectService != null, 10));
        CookerCustomActivity custom = open(tapCategory(control, 0), CookerCustomActivity.class);
        AppDriver.press(custom.findViewById(R.id.mode_one_layout));
        ((NumberPickerView) custom.findViewById(R.id.minute_clock_picker)).setValue(30);
        AppDriver.press(custom.findViewById(R.id.submit_button));
        CookerKind kind = (CookerKind) cooker.getKind();
        // The program must be running (status 1) before the timer tab is used.
        assertTrue(AppDriver.waitFor(() -> kind.heatingStatus() == 1, 10));
        AppDriver.press(control.findViewById(R.id.tab_timer));
        View[] keepWarm = new View[1];
        // The view is looked up inside the loop because it only exists once the timer tab has laid
        // out its fragment; the one-slot array lets the lambda hand it out.
        assertTrue(AppDriver.waitFor(() -> (keepWarm[0] = control.findViewById(R.id.tv_keep_warm)) != null
                && keepWarm[0].isShown(), 10));
        // The fragment is kept so its controlCallback can be matched against the request registry
        // after the screen is gone.
        CookerDetailFragment detail = (CookerDetailFragment) control.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof CookerDetailFragment).findFirst().get();
        keepWarm[0].performClick(); // the detail layout leaves it no height on a 640 dp screen
        // The screen is taken to destroyed while the keep-warm request is still out.
        screen.pause().stop().destroy();
        control.tcpConnectService.onDestroy(); // unbound, it ends, as on a phone
        // Status 3 shows the cooker took the keep-warm command even though the screen that sent it
        // is destroyed.
        assertTrue(AppDriver.waitFor(() -> kind.heatingStatus() == 3, 10));
        assertTrue("the answer is taken and its request ends", AppDriver.waitFor(() -> RequestRegistry.getRequestMap()
                .values().stream().noneMatch(r -> ((Request) r).getCallback() == detail.controlCallback), 5));
    }

    @Test
    public void theCookerKeepsATimer() throws Exception {
        CookerControlActivity control = control(cooker, CookerControlActivity.class);
        CookerKind kind = (CookerKind) cooker.getKind();
        // Read first because the shared cooker may already hold timers from earlier tests.
        int before = kind.timingCount();
        Activity senior = senior(control);
        // Row 1 of the advanced list opens the timer list; the list's right title button then
        // opens the add screen.
        AppDriver.tap(senior.findViewById(R.id.recyclerView), 1);
        CookerTimingListActivity list = open(AppDriver.next(senior), CookerTimingListActivity.class);
        AppDriver.press(AppDriver.rightButton(list));
        CookerAddTimingActivity add = open(AppDriver.next(list), CookerAddTimingActivity.class);
        AppDriver.press(add.findViewById(R.id.tv_normal_mode));
        // The add screen's right title button saves the timer in normal mode.
        AppDriver.press(AppDriver.rightButton(add));
        // The cooker must hold exactly one more timer, and then the list on the still open list
        // screen must show the same count.
        assertTrue(AppDriver.waitFor(() -> kind.timingCount() == before + 1, 10));
        ListView timings = list.findViewById(R.id.listview);
        assertTrue(AppDriver.waitFor(() -> timings.getAdapter().getCount() == before + 1, 10));
    }

    /** The advanced screen's message switch: the cooker takes it, and the loading spinner goes with its answer. */
    @Test
    public void theCookersMessageSwitchIsWrittenAndItsSpinnerGoes() throws Exception {
        // The advanced screen binds its own service, which is awaited before anything is pressed.
        BaseControlActivity senior = (BaseControlActivity) senior(control(cooker, CookerControlActivity.class));
        assertTrue(AppDriver.waitFor(() -> senior.tcpConnectService != null, 10));
        // A condition that never holds makes waitFor use up its whole limit, so this is a plain
        // one-unit pause.
        AppDriver.waitFor(() -> false, 1);
        // Row 4 of the advanced list holds the message switch; its container takes the press.
        AppDriver.press(AppDriver.item(senior.findViewById(R.id.recyclerView), 4).findViewById(R.id.switchContainer));
        // Both must hold in one poll: the cooker's parameter reads back as the single byte 1, and
        // no request is left whose callback is an inner class of CookerSeniorActivity, so the
        // switch's answer has been taken.
        assertTrue(AppDriver.waitFor(() -> Arrays.equals(cooker.param(0x0C09), new byte[]{1})
                && RequestRegistry.getRequestMap().values().stream().noneMatch(r -> ((Request) r).getCallback() != null
                && ((Request) r).getCallback().getClass().getEnclosingClass() == CookerSeniorActivity.class), 10));
        // Runs the work posted to the main looper, so a dismissal posted with the answer happens
        // before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the spinner goes with the answer", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theWaterHeaterSetsItsTemperatures() throws Exception {
        HeatingControlActivity control = control(heater, HeatingControlActivity.class);
        AppDriver.press(control.findViewById(R.id.setTempBtn));
        TemperatureSettingActivity setting = open(AppDriver.next(control), TemperatureSettingActivity.class);
        NumberPickerView onWater = setting.findViewById(R.id.power_on_water_picker);
        // Waiting for the value read from the heater (40) lets the screen's first answer land
        // before the picks, so it cannot replace them.
        assertTrue(AppDriver.waitFor(() -> onWater.getValue() == 40, 10));
        onWater.setValue(45);
        ((NumberPickerView) setting.findViewById(R.id.power_off_water_picker)).setValue(65);
        AppDriver.rightButton(setting).performClick();
        WaterHeaterKind kind = (WaterHeaterKind) heater.getKind();
        // The heater keeps ten times the picked values: 45 and 65 arrive as 450 and 650.
        assertTrue(AppDriver.waitFor(() -> kind.waterRange()[0] == 450 && kind.waterRange()[1] == 650, 10));
        // The setting screen closes itself once the heater has taken the new range.
        assertTrue(AppDriver.waitFor(setting::isFinishing, 10));
    }

    @Test
    public void theWaterHeaterSetsItsRunMode() throws Exception {
        HeatingControlActivity control = control(heater, HeatingControlActivity.class);
        AppDriver.press(control.findViewById(R.id.runModeButton));
        HeatingRunModelActivity mode = open(AppDriver.next(control), HeatingRunModelActivity.class);
        // mode_text3 is the choice the heater must report as run mode 3.
        AppDriver.press(mode.findViewById(R.id.mode_text3));
        AppDriver.rightButton(mode).performClick();
        WaterHeaterKind kind = (WaterHeaterKind) heater.getKind();
        assertTrue(AppDriver.waitFor(() -> kind.runMode() == 3, 10));
        assertTrue(AppDriver.waitFor(mode::isFinishing, 10));
    }

    /** The heater's schedule list, opened from its control screen's advanced settings. */
    private HeatingTimingControlActivity scheduleList() throws Exception {
        HeatingControlActivity control = control(heater, HeatingControlActivity.class);
        // The control screen's right title button opens the advanced settings, whose row 0 is the
        // schedule list.
        AppDriver.rightButton(control).performClick();
        HeatingSeniorActivity senior = open(AppDriver.next(control), HeatingSeniorActivity.class);
        AppDriver.tap(senior.findViewById(R.id.recyclerview), 0);
        return open(AppDriver.next(senior), HeatingTimingControlActivity.class);
    }

    @Test
    public void theWaterHeaterKeepsASchedule() throws Exception {
        HeatingTimingControlActivity list = scheduleList();
        // Row 0 of the schedule list opens its editor, and the editor's timingLayout starts the
        // time-setting screen.
        AppDriver.tap(list.findViewById(R.id.mRvTimingList), 0);
        HeatingCompileTimingActivity edit = open(AppDriver.next(list), HeatingCompileTimingActivity.class);
        AppDriver.press(edit.findViewById(R.id.timingLayout));
        // The started intent is kept because the result must be delivered against it.
        Intent setIntent = AppDriver.next(edit);
        HeatingTimingSetActivity set = open(setIntent, HeatingTimingSetActivity.class);
        ((NumberPickerView) set.findViewById(R.id.mNpTimingStartHour)).setValue(6);
        ((NumberPickerView) set.findViewById(R.id.mNpTimingStartMinute)).setValue(30);
        ((NumberPickerView) set.findViewById(R.id.mNpTimingEndHour)).setValue(8);
        AppDriver.rightButton(set).performClick();
        // Robolectric does not pass the set screen's result back by itself; receiveResult hands
        // the editor the code and data the set screen finished with, matched to the intent that
        // started it.
        shadowOf(edit).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        // Only the editor's save sends the schedule to the heater.
        AppDriver.rightButton(edit).performClick();
        WaterHeaterKind kind = (WaterHeaterKind) heater.getKind();
        // In slots 1 to 8 each time value takes one byte with a zero byte after it: start hour 6,
        // start minute 30, end hour 8, end minute 0.
        assertTrue(AppDriver.waitFor(() -> kind.schedule()[1] == 6 && kind.schedule()[3] == 30, 10));
        assertArrayEquals(new byte[]{6, 0, 30, 0, 8, 0, 0, 0}, java.util.Arrays.copyOfRange(kind.schedule(), 1, 9));
    }

    @Test
    public void aLongPressOnAScheduleRowOffersDeleteAndOpensNoEditor() throws Exception {
        HeatingTimingControlActivity list = scheduleList();
        View row = AppDriver.item(list.findViewById(R.id.mRvTimingList), 0);
        // Both events share one down time, so the row sees them as a single gesture.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppDriver.waitFor(() -> false, 1); // held past the long-press time
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // A second pause gives the long-press sheet time to show.
        AppDriver.waitFor(() -> false, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue("the delete sheet shows", sheet instanceof StyledActionSheet && sheet.isShowing());
        // No started activity means the long press was not also taken as a tap.
        assertNull("no edit screen opens", shadowOf(list).getNextStartedActivity());
    }

    /** Logs in, taps the device's row and opens its control screen, bound to the device service. */
    private <T extends BaseControlActivity> T control(LanDevice device, Class<T> type) throws InterruptedException {
        // Logs in with the device's own account and the demo password.
        MainActivity main = AppDriver.login(AppDriver.accountOf(device), CloudServer.DEMO_PASSWORD);
        T screen = open(AppDriver.tapDevice(main, device.getName()), type);
        // Tests use tcpConnectService right away, so the screen is returned only once it is bound,
        // and after one more pause.
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        AppDriver.waitFor(() -> false, 1);
        return screen;
    }

    /** The home tab's category strip: 0 the custom program, then the cloud's categories. */
    private static Intent tapCategory(CookerControlActivity control, int position) throws InterruptedException {
        // The home list's first item is the banner that holds the category strip.
        RecyclerView home = control.findViewById(R.id.recycler_view);
        View banner = AppDriver.item(home, 0);
        AppDriver.tap(banner.findViewById(R.id.category_recycler), position);
        // Returns the intent the tap started, for open to build.
        return AppDriver.next(control);
    }

    private Activity senior(CookerControlActivity control) throws InterruptedException {
        // The navigation bar's right layout opens the advanced screen.
        control.findViewById(R.id.nav_bar).findViewById(R.id.right_layout).performClick();
        return open(AppDriver.next(control), CookerSeniorActivity.class);
    }
}
