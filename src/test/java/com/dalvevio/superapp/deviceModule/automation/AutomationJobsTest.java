/*
 * Drives the automation screens through real activity instances and passes results between them by
 * hand. Each picker or sub-screen is built from the Intent its caller started, its confirm button
 * is tapped, and its result Intent is delivered back with receiveResult. A second plug is started
 * once for the class and stopped after it, while the first plug is AppDriver.plug; openAutomations
 * binds both to a fresh account for each test. Checks read the list's adapter through find and
 * reload. reload pauses and resumes the list and waits for a new model object, so assertions see
 * what the cloud returned after a change rather than the list's earlier copy.
 */
package com.dalvevio.superapp.deviceModule.automation;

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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AppDriver;
import standin.AppTest;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * Automations from the Me tab's list: one with the plug as its trigger and a second plug as its task is created,
 * its active hours edited, switched off and on (its trigger device is told), deleted; one without a task is refused.
 * Each test logs in to an account of its own holding both plugs: the program keeps its device list in static state
 * from one login to the next in this JVM, so a second login to one account would not store its devices again in the
 * new test's database.
 */
public class AutomationJobsTest extends AppTest {
    private static final int SECOND_PLUG = 10002;
    /**
     * Set in addToTheHosts and shared by every test, which is why it is static.
     */
    private static LanDevice secondPlug;

    @BeforeClass
    public static void addToTheHosts() throws Exception {
        secondPlug = AppDriver.startPlug(SECOND_PLUG, 0, null);
    }

    @AfterClass
    public static void stopTheirs() {
        // Stopped once, after all tests have used it.
        secondPlug.stop();
    }

    @Test
    public void anAutomationIsCreatedAndItsActiveHoursEdited() throws Exception {
        ActivityController<AutomationListActivity> list = openAutomations("hours@example.com");
        create(list.get(), "From one o'clock");
        OgeAutomationModel saved = reload(list, "From one o'clock");
        assertEquals(AppDriver.plug.getDeviceId(), saved.getMainDeviceID());
        // The task ids come back as text, so exactly one task gives "10002".
        assertEquals(String.valueOf(SECOND_PLUG), saved.getTaskDIDs());
        assertTrue(saved.isEnable());
        AutomationEditActivity edit = openRow(list.get(), "From one o'clock");
        edit.findViewById(R.id.timePeriodLayout).performClick();
        // The Intent the editor started is also the request that the result must be delivered
        // against below.
        Intent hours = AppDriver.next(edit);
        AutomationEffectiveTimePeriodActivity period =
                Robolectric.buildActivity(AutomationEffectiveTimePeriodActivity.class, hours).setup().get();
        // The start wheel moves one row, which the later check reads as a start of 01:00 with the
        // end left at 00:00.
        tapRowBelowMiddle(period.findViewById(R.id.numberPickerView_start));
        period.findViewById(R.id.right_layout).performClick();
        shadowOf(edit).receiveResult(hours, Activity.RESULT_OK, shadowOf(period).getResultIntent());
        // A null name keeps the name the dialog already offers.
        save(edit, null);

        AutomationEditActivity again = openRow(list.get(), "From one o'clock");
        TextView time = again.findViewById(R.id.timeText);
        assertTrue(AppDriver.waitFor(() -> time.getText().toString().contains("01:00 - 00:00"), 10));
        // a new automation runs every day; reopened, it names its trigger and task devices
        assertEquals(again.getString(R.string.everyday), ((TextView) again.findViewById(R.id.repeatText)).getText().toString());
        assertEquals(AppDriver.plug.getName(),
                ((TextView) again.findViewById(R.id.conditionLayout).findViewById(R.id.deviceName)).getText().toString());
        RecyclerView tasks = again.findViewById(R.id.taskList);
        // RecyclerView lays out its rows later, so the test waits for the holder at position 0
        // before reading it.
        assertTrue(AppDriver.waitFor(() -> tasks.findViewHolderForAdapterPosition(0) != null, 10));
        assertEquals(secondPlug.getName(),
                ((TextView) tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deviceName)).getText().toString());
    }

    @Test
    public void anAutomationIsSwitchedOffAndOnOnItsTriggerDevice() throws Exception {
        ActivityController<AutomationListActivity> list = openAutomations("switcher@example.com");
        create(list.get(), "Switched");
        reload(list, "Switched");
        // the switch tells the trigger device (0x020A through the cloud); the list shows it when reloaded
        switchOf(list.get(), "Switched").performClick();
        // A condition that never holds makes waitFor use its whole timeout; this fixed pause lets
        // the switch's request reach the cloud before the reload.
        AppDriver.waitFor(() -> false, 1);
        assertFalse(reload(list, "Switched").isEnable());
        // drawableOf compares the resource the icon was created from, not the drawable object
        // itself.
        assertEquals(R.drawable.app_switch_off, drawableOf(switchOf(list.get(), "Switched")));

        switchOf(list.get(), "Switched").performClick();
        AppDriver.waitFor(() -> false, 1);
        assertTrue(reload(list, "Switched").isEnable());
        assertEquals(R.drawable.app_switch_on, drawableOf(switchOf(list.get(), "Switched")));
    }

    @Test
    public void anAutomationIsDeleted() throws Exception {
        ActivityController<AutomationListActivity> list = openAutomations("deleter@example.com");
        create(list.get(), "Short-lived");
        reload(list, "Short-lived");
        ListView rows = list.get().findViewById(R.id.listView);
        View row = rowView(list.get(), "Short-lived");
        int position = rows.getPositionForView(row);
        // The long click is sent straight to the list's listener, with the position and id the
        // list gives for this row.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, position, rows.getItemIdAtPosition(position));
        // The delete entry is found by its text anywhere in the dialog's decor view.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.get().getString(R.string.peripheral_delete));
        // This first wait only covers the row leaving the local adapter.
        assertTrue(AppDriver.waitFor(() -> find(list.get(), "Short-lived") == null, 10));
        // The reload and fixed pause then show that the cloud's list lacks the automation as well.
        list.pause().resume();
        AppDriver.waitFor(() -> false, 2);
        assertNull(find(list.get(), "Short-lived"));
    }

    @Test
    public void savingWithoutATaskGetsTheMessage() throws Exception {
        ActivityController<AutomationListActivity> list = openAutomations("taskless@example.com");
        // On the list this button is "+"; on the editor the same id is the save button.
        list.get().findViewById(R.id.right_layout).performClick();
        AutomationEditActivity edit = AppDriver.open(list.get(), AutomationEditActivity.class);
        chooseTrigger(edit);
        edit.findViewById(R.id.right_layout).performClick();
        assertEquals(edit.getString(R.string.gw_least_one_task_automation), ShadowToast.getTextOfLatestToast());
        // The editor stays open after the message, so nothing was saved.
        assertFalse(edit.isFinishing());
    }

    /** An account of its own holding both plugs: logs in, waits for the plugs, and opens the Me tab's automations row. */
    private static ActivityController<AutomationListActivity> openAutomations(String account) throws InterruptedException {
        // Every per-test account reuses the demo password.
        AppDriver.cloud.addAccount(account, CloudServer.DEMO_PASSWORD, "Automations");
        AppDriver.cloud.bindDevice(account, AppDriver.plug.getDeviceId(), 1);
        AppDriver.cloud.bindDevice(account, SECOND_PLUG, 1);
        MainActivity main = AppDriver.login(account, CloudServer.DEMO_PASSWORD);
        // this login's device list, as the pickers read it and as it is stored (the list's switch looks it up there)
        assertTrue(AppDriver.waitFor(() -> DeviceManager.getInstance().getDevice(SECOND_PLUG) != null
                && OgeCommonDeviceModel.findByDid(AppDriver.plug.getDeviceId()) != null, 10));
        main.findViewById(R.id.main_tab_mine).performClick();
        RecyclerView menu = main.findViewById(R.id.rv_lv);
        // The Me tab's row 1 opens the automations; scrolling first gives it a holder to click,
        // and the Intent check below confirms the target.
        menu.scrollToPosition(1);
        assertTrue(AppDriver.waitFor(() -> menu.findViewHolderForAdapterPosition(1) != null, 10));
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = AppDriver.next(main);
        assertEquals(AutomationListActivity.class.getName(), intent.getComponent().getClassName());
        // Built as a controller so that reload can pause and resume it.
        ActivityController<AutomationListActivity> list = Robolectric.buildActivity(AutomationListActivity.class, intent).setup();
        // A fixed pause for the list's first load from the cloud.
        AppDriver.waitFor(() -> false, 1);
        return list;
    }

    /** From the list's "+": the plug turning on triggers, the second plug turning on is the task, saved under a name. */
    private static void create(AutomationListActivity list, String name) throws InterruptedException {
        list.findViewById(R.id.right_layout).performClick();
        AutomationEditActivity edit = AppDriver.open(list, AutomationEditActivity.class);
        chooseTrigger(edit);
        edit.findViewById(R.id.taskLayout).performClick();
        chooseDeviceAction(edit, secondPlug.getName());
        save(edit, name);
    }

    private static void chooseTrigger(AutomationEditActivity edit) throws InterruptedException {
        edit.findViewById(R.id.deviceLayout).performClick();
        chooseDeviceAction(edit, AppDriver.plug.getName());
        // The trigger's name on the editor shows that the device result arrived.
        assertEquals(AppDriver.plug.getName(), ((TextView) edit.findViewById(R.id.deviceName)).getText().toString());
    }

    /** Picks the device by name, then its first action (the pickers check it), and hands the result back. */
    private static void chooseDeviceAction(AutomationEditActivity edit, String device) throws InterruptedException {
        // Read before the devices screen starts anything, because next returns the latest screen
        // its activity started.
        Intent pickDevice = AppDriver.next(edit);
        TaskChooseDeviceActivity devices = Robolectric.buildActivity(TaskChooseDeviceActivity.class, pickDevice).setup().get();
        tapRow(devices.findViewById(R.id.rv), device);
        Intent pickAction = AppDriver.next(devices);
        TaskChooseActionActivity actions = Robolectric.buildActivity(TaskChooseActionActivity.class, pickAction).setup().get();
        actions.findViewById(R.id.right_layout).performClick();
        shadowOf(devices).receiveResult(pickAction, Activity.RESULT_OK, shadowOf(actions).getResultIntent());
        shadowOf(edit).receiveResult(pickDevice, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
    }

    /** Taps save and confirms the name dialog (with this name, or the one it offers). */
    private static void save(AutomationEditActivity edit, String name) throws InterruptedException {
        edit.findViewById(R.id.right_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_input);
        // With null, the offered name is kept, and the assertion below still requires it to be
        // non-empty.
        if (name != null) {
            input.setText(name);
        }
        assertFalse(input.getText().toString().isEmpty());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The editor finishing is what shows the save went through.
        assertTrue(AppDriver.waitFor(edit::isFinishing, 10));
    }

    /** Reloads the list as on returning to it, and waits for the row of this name as the cloud now has it. */
    private static OgeAutomationModel reload(ActivityController<AutomationListActivity> list, String name) throws InterruptedException {
        // The earlier object is kept so that the reloaded row can be told apart by identity; for a
        // new row it is null.
        OgeAutomationModel before = find(list.get(), name);
        list.pause().resume();
        // A one-element array lets the lambda hand its match back out.
        OgeAutomationModel[] after = new OgeAutomationModel[1];
        assertTrue(AppDriver.waitFor(() -> (after[0] = find(list.get(), name)) != null && after[0] != before, 10));
        return after[0];
    }

    private static OgeAutomationModel find(AutomationListActivity list, String name) {
        // The adapter field is read directly, and the first item with this name wins.
        for (OgeAutomationModel model : list.adapter.getItems()) {
            if (name.equals(model.getName())) {
                return model;
            }
        }
        return null;
    }

    private static View rowView(AutomationListActivity list, String name) throws InterruptedException {
        ListView rows = list.findViewById(R.id.listView);
        View[] found = new View[1];
        // waitFor's result is ignored; the assertion below reports a missing row by name.
        AppDriver.waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Only attached children are searched, so the row must be on screen.
                TextView text = rows.getChildAt(i).findViewById(R.id.id_item_home_automation_name);
                if (name.equals(text.getText().toString())) {
                    found[0] = rows.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, 10);
        assertTrue("no row shows " + name, found[0] != null);
        return found[0];
    }

    private static ImageView switchOf(AutomationListActivity list, String name) throws InterruptedException {
        return rowView(list, name).findViewById(R.id.id_item_home_automation_status);
    }

    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Taps the list row of this name and opens the editor it starts, with the automation loaded. */
    private static AutomationEditActivity openRow(AutomationListActivity list, String name) throws InterruptedException {
        ListView rows = list.findViewById(R.id.listView);
        View row = rowView(list, name);
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        AutomationEditActivity edit = AppDriver.open(list, AutomationEditActivity.class);
        RecyclerView tasks = edit.findViewById(R.id.taskList);
        assertTrue(AppDriver.waitFor(() -> tasks.getAdapter().getItemCount() == 1, 10));
        return edit;
    }

    /** A tap on the wheel's row below the middle turns it one row on. */
    private static void tapRowBelowMiddle(View picker) {
        // The touch lands at the centre of the width and at 5/6 of the height, for example y = 250
        // on a 300-pixel wheel, below the middle row.
        float x = picker.getWidth() / 2f;
        float y = picker.getHeight() * 5 / 6f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a fling.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling 500 ms lets the wheel finish turning before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Scrolls the list row by row, as a user looks for the row, and taps the one that shows this text. */
    private static void tapRow(RecyclerView rows, String text) throws InterruptedException {
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            // A final copy of the loop index, for the lambda to use.
            int shown = position;
            rows.scrollToPosition(shown);
            // The result is ignored; a row still missing after the wait is skipped by the null
            // check below.
            AppDriver.waitFor(() -> rows.findViewHolderForAdapterPosition(shown) != null, 2);
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(shown);
            if (row != null && findText(row.itemView, text) != null) {
                row.itemView.performClick();
                return;
            }
        }
        // Reached only when no row, whether scrolled to or not, shows the text.
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the clickable view that holds a text view showing exactly this text. */
    private static void tapText(View root, String text) {
        // Idling lets the dialog lay itself out before it is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View target = findText(root, text);
        assertTrue("nothing shows " + text, target != null);
        // Climbs to the first clickable ancestor; if there is none, the topmost view is clicked.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private static View findText(View view, String text) {
        // A depth-first search in child order that returns the first exact match, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
