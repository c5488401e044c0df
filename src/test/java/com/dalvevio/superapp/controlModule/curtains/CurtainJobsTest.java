/*
 * Drives both curtain kinds through their control screens against eight devices started once for
 * the class. Separate devices keep one test's positions, records and calibration from changing
 * what another expects. control logs in, opens the device's screen and waits until the screen's
 * model agrees with the device's calibration flag. The helpers then tap the screen's menu by
 * index, move a slider, or walk to the timing, record and calibration screens, and they poll the
 * device's kind until it reaches the expected position, timing count or calibration. The single
 * curtain is always road 1, while the two-road screen switches to road 2 with its second radio,
 * and later taps act on that road.
 */
package com.dalvevio.superapp.controlModule.curtains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding;
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadCalibrationActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadControlRecordActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadTimingAddActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadTimingListActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneCalibrationActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneControlRecordActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneTimingAddActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneTimingListActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.view.LightMoveActionBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.databinding.CurtainBaseBinding;
import app.databinding.CurtainScreenBinding;
import app.databinding.RefreshListBinding;
import standin.AppDriver;
import standin.AppTest;
import standin.device.CurtainKind;
import standin.device.LanDevice;
import standin.device.TwoRoadCurtainKind;
import standin.server.CloudServer;

/**
 * The curtains' screens, from the device tab's row: each curtain (and each road of the two-road one) opens, stops,
 * closes, goes to a position from its slider (its records show it there), adds, lists and deletes a timing from its
 * menu, and a new one calibrates from its menu.
 */
public class CurtainJobsTest extends AppTest {
    /**
     * These are positions in the control screen's menu list, passed to AppDriver.tap. Both curtain
     * screens are driven with the same order.
     */
    private static final int OPEN = 0, STOP = 1, CLOSE = 2, TIMINGS = 3, RECORDS = 4, CALIBRATION = 5;
    private static LanDevice curtain;
    private static LanDevice curtainToo;
    private static LanDevice twoRoadToo;
    private static LanDevice newCurtain;
    private static LanDevice twoRoad;
    private static LanDevice newTwoRoad;
    private static LanDevice uncalibratedTwoRoad;
    private static LanDevice curtainWithRecords;

    @BeforeClass
    public static void startCurtains() throws Exception {
        curtain = AppDriver.startInOwnAccount(new LanDevice(16201, "Curtain", 0, new CurtainKind().calibrated()));
        // Built without calibrated(), so its calibration test starts from an uncalibrated road.
        newCurtain = AppDriver.startInOwnAccount(new LanDevice(16202, "New curtain", 0, new CurtainKind()));
        twoRoad = AppDriver.startInOwnAccount(new LanDevice(16203, "Two-road curtain", 0, new TwoRoadCurtainKind().calibrated()));
        newTwoRoad = AppDriver.startInOwnAccount(new LanDevice(16204, "New two-road curtain", 0, new TwoRoadCurtainKind()));
        curtainToo = AppDriver.startInOwnAccount(new LanDevice(16205, "Curtain too", 0, new CurtainKind().calibrated()));
        twoRoadToo = AppDriver.startInOwnAccount(new LanDevice(16206, "Two-road curtain too", 0, new TwoRoadCurtainKind().calibrated()));
        // Left uncalibrated on both roads for the prompt test, and separate from newTwoRoad so
        // that test's calibration cannot affect it.
        uncalibratedTwoRoad = AppDriver.startInOwnAccount(new LanDevice(16207, "Uncalibrated two-road curtain", 0, new TwoRoadCurtainKind()));
        // Has its own device because its test expects exactly two record rows after two moves, so
        // the records must start empty.
        curtainWithRecords = AppDriver.startInOwnAccount(new LanDevice(16208, "Curtain with records", 0, new CurtainKind().calibrated()));
    }

    @AfterClass
    public static void stopCurtains() {
        curtain.stop();
        newCurtain.stop();
        twoRoad.stop();
        newTwoRoad.stop();
        curtainToo.stop();
        twoRoadToo.stop();
        uncalibratedTwoRoad.stop();
        curtainWithRecords.stop();
    }

    @Test
    public void theCurtainOpensStopsAndCloses() throws Exception {
        CurtainScreenBinding view = control(curtainToo, HybridCurtainOneControlActivity.class).getViewBinding();
        // The single-road screen always acts on road 1 of the device's kind.
        opensStopsAndCloses(view.recyclerView, curtainToo, 1, view.tvState);
    }

    @Test
    public void theCurtainGoesToAPosition() throws Exception {
        HybridCurtainOneControlActivity screen = control(curtain, HybridCurtainOneControlActivity.class);
        CurtainScreenBinding view = screen.getViewBinding();
        // The single curtain's slider lives in the screen's toolbar.
        goesTo(view.toolbar, curtain, 1, view.tvState);

        // its records (the cloud's, from what the curtain reported) show where it went
        AppDriver.tap(view.recyclerView, RECORDS);
        RecyclerView records = open(AppDriver.next(screen), HybridCurtainOneControlRecordActivity.class)
                .getBinding().listView;
        // The record row reads "Open 40%", with a percent sign, unlike the control screen's state
        // text checked in goesTo.
        assertTrue(AppDriver.waitFor(() -> showsRow(records, R.id.tv_switch, "Open 40%"), 10));
    }

    /** Its records, pulled down after a further move: each row but the first joins the one above, each but the last the one below. */
    @Test
    public void theCurtainRecordsKeepTheirLinesAfterARefresh() throws Exception {
        HybridCurtainOneControlActivity screen = control(curtainWithRecords, HybridCurtainOneControlActivity.class);
        LightMoveActionBar bar = screen.getViewBinding().toolbar;
        moveTo(bar, curtainWithRecords, 10);
        moveTo(bar, curtainWithRecords, 20);
        AppDriver.tap(screen.getViewBinding().recyclerView, RECORDS);
        RefreshListBinding records = open(AppDriver.next(screen), HybridCurtainOneControlRecordActivity.class).getBinding();
        // getChildCount counts only the rows drawn as child views, which is enough for a list this
        // short.
        assertTrue(AppDriver.waitFor(() -> records.listView.getChildCount() == 2, 10));

        // The third move happens while the records screen is open, so only a refresh can bring its
        // row in.
        moveTo(bar, curtainWithRecords, 30);
        // autoRefresh returns true when the refresh starts, and the reload must then show the
        // third row.
        assertTrue(records.refreshLayout.autoRefresh());
        assertTrue(AppDriver.waitFor(() -> records.listView.getChildCount() == 3, 10));
        // Each row's own adapter position is looked up rather than trusting child order. Position
        // 0 hides its left line, position 2 hides its lower lineView, and position 1 shows both.
        for (int i = 0; i < 3; i++) {
            View row = records.listView.getChildAt(i);
            int position = records.listView.getChildAdapterPosition(row);
            assertEquals("row " + position, position != 0, row.findViewById(R.id.leftLineView).getVisibility() == View.VISIBLE);
            assertEquals("row " + position, position != 2, row.findViewById(R.id.lineView).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void theCurtainAddsListsAndDeletesATiming() throws Exception {
        HybridCurtainOneControlActivity screen = control(curtain, HybridCurtainOneControlActivity.class);
        addsListsAndDeletesATiming(screen, screen.getViewBinding().recyclerView, curtain,
                HybridCurtainOneTimingListActivity.class, HybridCurtainOneTimingAddActivity.class);
    }

    @Test
    public void aNewCurtainCalibrates() throws Exception {
        HybridCurtainOneControlActivity screen = control(newCurtain, HybridCurtainOneControlActivity.class);
        AppDriver.tap(screen.getViewBinding().recyclerView, CALIBRATION);
        // This intent is kept so the calibration screen's result can be delivered back against it.
        Intent started = AppDriver.next(screen);
        HybridCurtainOneCalibrationActivity calibration = open(started, HybridCurtainOneCalibrationActivity.class);
        // The wait here is 20 rather than the usual 10, because the device must finish calibrating
        // road 1.
        assertTrue(AppDriver.waitFor(() -> kind(newCurtain).isCalibrated(1), 20));
        View done = calibration.binding.secondaryButton;
        assertTrue(AppDriver.waitFor(() -> done.getVisibility() == View.VISIBLE, 10));
        // The label reports the maximum open time the device measured while calibrating.
        assertEquals("Maximum time open: 6s", calibration.binding.labelFour.getText().toString());
        done.performClick();
        // The calibration screen's result is handed to the control screen by hand so it learns the
        // road is calibrated. Only then is Open expected to move the curtain.
        shadowOf(screen).receiveResult(started, shadowOf(calibration).getResultCode(), shadowOf(calibration).getResultIntent());
        AppDriver.tap(screen.getViewBinding().recyclerView, OPEN);
        assertTrue(AppDriver.waitFor(() -> kind(newCurtain).position(1) > 0, 10));
    }

    @Test
    public void theTwoRoadCurtainOpensStopsAndClosesEachRoad() throws Exception {
        CurtainBaseBinding view = control(twoRoadToo, HybridCurtainForTwoRoadControlActivity.class).getViewBinding();
        // Road 1 is the selection the screen opens with.
        opensStopsAndCloses(view.listView, twoRoadToo, 1, view.curtainState);
        // Choosing the second radio makes later menu taps act on road 2.
        view.secondRadio.performClick();
        opensStopsAndCloses(view.listView, twoRoadToo, 2, view.curtainState);
    }

    @Test
    public void theTwoRoadCurtainGoesToAPositionOnEachRoad() throws Exception {
        HybridCurtainForTwoRoadControlActivity screen = control(twoRoad, HybridCurtainForTwoRoadControlActivity.class);
        CurtainBaseBinding view = screen.getViewBinding();
        // Each road has its own slider: leftBar for road 1 and rightBar for road 2.
        goesTo(view.leftBar, twoRoad, 1, view.curtainState);
        view.secondRadio.performClick();
        goesTo(view.rightBar, twoRoad, 2, view.curtainState);

        // its records show where the second road went, under the road's name
        AppDriver.tap(view.listView, RECORDS);
        RecyclerView records = open(AppDriver.next(screen), HybridCurtainForTwoRoadControlRecordActivity.class)
                .getBinding().recyclerView;
        // The two-road records put the road's name, as the radio shows it, before the action, such
        // as the radio's text followed by " Open 40%".
        String row = view.secondRadio.getText() + " Open 40%";
        assertTrue(AppDriver.waitFor(() -> showsRow(records, R.id.text2_what, row), 10));
    }

    @Test
    public void theTwoRoadCurtainAddsListsAndDeletesATiming() throws Exception {
        HybridCurtainForTwoRoadControlActivity screen = control(twoRoad, HybridCurtainForTwoRoadControlActivity.class);
        addsListsAndDeletesATiming(screen, screen.getViewBinding().listView, twoRoad,
                HybridCurtainForTwoRoadTimingListActivity.class, HybridCurtainForTwoRoadTimingAddActivity.class);
    }

    @Test
    public void aNewTwoRoadCurtainCalibratesEachRoad() throws Exception {
        HybridCurtainForTwoRoadControlActivity screen = control(newTwoRoad, HybridCurtainForTwoRoadControlActivity.class);
        for (int road = 1; road <= 2; road++) {
            // Road 1 is already selected when the screen opens, and road 2 needs its radio pressed
            // first.
            if (road == 2) {
                screen.getViewBinding().secondRadio.performClick();
            }
            AppDriver.tap(screen.getViewBinding().listView, CALIBRATION);
            Intent started = AppDriver.next(screen);
            HybridCurtainForTwoRoadCalibrationActivity calibration = open(started, HybridCurtainForTwoRoadCalibrationActivity.class);
            // The lambda needs an effectively final copy, because road changes on each pass.
            int calibrated = road;
            assertTrue(AppDriver.waitFor(() -> kind(newTwoRoad).isCalibrated(calibrated), 20));
            // On the two-road calibration screen the finish button is secondButton, not
            // secondaryButton as on the single curtain's.
            View done = calibration.binding.secondButton;
            assertTrue(AppDriver.waitFor(() -> done.getVisibility() == View.VISIBLE, 10));
            done.performClick();
            shadowOf(screen).receiveResult(started, shadowOf(calibration).getResultCode(), shadowOf(calibration).getResultIntent());
        }
        // Road 2 is still selected after the loop, so this Open must move road 2.
        AppDriver.tap(screen.getViewBinding().listView, OPEN);
        assertTrue(AppDriver.waitFor(() -> kind(newTwoRoad).position(2) > 0, 10));
    }

    /** The second road, not calibrated, asks for its calibration on Open, also after the first road asked. */
    @Test
    public void anUncalibratedSecondRoadAsksForItsCalibration() throws Exception {
        HybridCurtainForTwoRoadControlActivity screen = control(uncalibratedTwoRoad, HybridCurtainForTwoRoadControlActivity.class);
        // The first road asks with no tap at all, once the screen has loaded the device's state.
        assertTrue("the first road asks", AppDriver.waitFor(CurtainJobsTest::calibrationPromptShows, 10));
        ShadowDialog.getLatestDialog().dismiss();
        AppDriver.waitFor(() -> false, 1); // the dismissal reaches the screen
        // Road 2 must raise its own prompt on Open even though road 1's prompt was already shown
        // and dismissed.
        screen.getViewBinding().secondRadio.performClick();
        AppDriver.tap(screen.getViewBinding().listView, OPEN);
        assertTrue("the second road asks", AppDriver.waitFor(CurtainJobsTest::calibrationPromptShows, 10));
    }

    private static boolean calibrationPromptShows() {
        // Any showing SingleButtonDialog counts as the prompt, and its text is not checked.
        return ShadowDialog.getLatestDialog() instanceof com.dalvevio.superapp.view.SingleButtonDialog
                && ShadowDialog.getLatestDialog().isShowing();
    }

    private static CurtainKind kind(LanDevice device) {
        // Two-road devices are read through this cast too, and the road number passed to their
        // methods picks the side.
        return (CurtainKind) device.getKind();
    }

    /** Open, then Stop when it is a fifth open (the screen shows where it stopped), then Close (the screen shows it closed). */
    private static void opensStopsAndCloses(RecyclerView menu, LanDevice device, int road, TextView state)
            throws InterruptedException {
        CurtainKind kind = kind(device);
        AppDriver.tap(menu, OPEN);
        // Stop is tapped only while the road is still moving and has passed 20, a fifth of the
        // way, so it lands mid-travel.
        assertTrue(AppDriver.waitFor(() -> kind.isMoving(road) && kind.position(road) >= 20, 10));
        AppDriver.tap(menu, STOP);
        assertTrue(AppDriver.waitFor(() -> !kind.isMoving(road), 10));
        int stopped = kind.position(road);
        // A position strictly between 0 and 100 proves Stop halted the road rather than the road
        // reaching an end.
        assertTrue("stopped at " + stopped, stopped > 0 && stopped < 100);
        // The state text ends with "Open " and the position, with no percent sign; for example a
        // stop at 37 gives "Open 37".
        assertTrue(AppDriver.waitFor(() -> state.getText().toString().endsWith("Open " + stopped), 10));
        AppDriver.tap(menu, CLOSE);
        // Close must bring the road fully to 0 and leave it still.
        assertTrue(AppDriver.waitFor(() -> kind.position(road) == 0 && !kind.isMoving(road), 10));
        assertTrue(AppDriver.waitFor(() -> state.getText().toString().endsWith("Close"), 10));
    }

    /** Drags the slider to this percent and waits until the road stands there. */
    private static void moveTo(LightMoveActionBar bar, LanDevice device, int percent) throws InterruptedException {
        SeekBar slider = bar.findViewById(R.id.seek_bar);
        // setProgress alone ends no touch. Calling the listener's onStopTrackingTouch acts as
        // lifting the finger, which the test expects to send the move.
        slider.setProgress(percent);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // Only road 1 is checked here, so moveTo suits the single curtain.
        assertTrue(AppDriver.waitFor(() -> kind(device).position(1) == percent && !kind(device).isMoving(1), 10));
    }

    /** Drags the slider to 40: the road goes there and the screen shows it. */
    private static void goesTo(LightMoveActionBar bar, LanDevice device, int road, TextView state)
            throws InterruptedException {
        CurtainKind kind = kind(device);
        SeekBar slider = bar.findViewById(R.id.seek_bar);
        slider.setProgress(40);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // Unlike moveTo, this helper waits on whichever road it is given.
        assertTrue(AppDriver.waitFor(() -> kind.position(road) == 40 && !kind.isMoving(road), 10));
        assertTrue(AppDriver.waitFor(() -> state.getText().toString().endsWith("Open 40"), 10));
    }

    /**
     * The menu's timing entry, the list's add button and the add screen's save: the curtain keeps the timing and the
     * list shows it; a long press on its row and the sheet's first entry (Delete) remove it from both.
     */
    private void addsListsAndDeletesATiming(Activity control, RecyclerView menu, LanDevice device,
                                            Class<? extends Activity> listType, Class<? extends Activity> addType)
            throws InterruptedException {
        CurtainKind kind = kind(device);
        // The count is read first so that both the add and the delete are checked against what the
        // device already held.
        int before = kind.timingCount();
        AppDriver.tap(menu, TIMINGS);
        Activity list = open(AppDriver.next(control), listType);
        // The list's RecyclerView is found by type within the window, because the two curtain
        // kinds' list screens differ.
        RecyclerView rows = AppDriver.find(list.getWindow().getDecorView(), RecyclerView.class);
        AppDriver.rightButton(list).performClick();
        Activity add = open(AppDriver.next(list), addType);
        // Saving straight away keeps the add screen's default timing.
        AppDriver.rightButton(add).performClick();
        assertTrue(AppDriver.waitFor(() -> kind.timingCount() == before + 1, 10));
        // Both the device and the list must grow by exactly one.
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == before + 1, 10));

        if (rows.getLayoutManager() == null) { // the list's layout names none yet
            // A layout manager is set only when none exists, so rows can be laid out and reached
            // by position.
            rows.setLayoutManager(new LinearLayoutManager(list));
        }
        // The new timing is expected last, at index before, because the list grew from before to
        // before + 1.
        AppDriver.item(rows, before).performLongClick();
        // The long press opens an action sheet whose first entry is Delete, pressed through its
        // item_button.
        AppDriver.item(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0)
                .findViewById(R.id.item_button).performClick();
        assertTrue(AppDriver.waitFor(() -> kind.timingCount() == before, 10));
        // The device and the list must both drop back to the starting count.
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == before, 10));
    }

    /**
     * Whether a row the record list draws shows this text in this view.
     */
    private static boolean showsRow(RecyclerView list, int id, String text) {
        // Only rows currently drawn as children are searched, not the whole adapter. contentEquals
        // compares the TextView's CharSequence without first turning it into a String.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.contentEquals(((TextView) list.getChildAt(i).findViewById(id)).getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs in, taps the device's row and opens its control screen, bound to the device service, once the screen has
     * read the device's state (the device list's model holds no calibration flag until the screen's first query).
     */
    private <T extends BaseControlActivityWithDataBinding<?>> T control(LanDevice device, Class<T> type)
            throws InterruptedException {
        MainActivity main = AppDriver.login(AppDriver.accountOf(device), CloudServer.DEMO_PASSWORD);
        T screen = open(AppDriver.tapDevice(main, device.getName()), type);
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        // This is the device's road 1 calibration flag, read now so the screen's model can be
        // compared with it.
        boolean calibrated = kind(device).isCalibrated(1);
        // The screen holds either a one-curtain model or a two-road model. Whichever it is,
        // getCalibrationState1 must read 1 for a calibrated road and 0 otherwise before any test
        // acts.
        assertTrue(AppDriver.waitFor(() -> (screen.device instanceof OgeHybridCurtainOneModel
                ? ((OgeHybridCurtainOneModel) screen.device).getCalibrationState1()
                : ((OgeHybridCurtainTwoRoadModel) screen.device).getCalibrationState1()) == (calibrated ? 1 : 0), 10));
        return screen;
    }
}
