/*
 * Drives the app's scene screens under Robolectric as a user would: it logs into the demo account,
 * opens the Scenes tab, and walks from the "+" button through the template, edit, device, action,
 * delay and timing screens. Each screen is opened from the Intent the previous one started, and
 * when it closes, returnTo hands its result code and data back to the screen that started it. Rows
 * are found by their shown text after a forced layout of the RecyclerView, and each tap goes to
 * the nearest ancestor that has a click listener. The checks read the plug state, the dialog and
 * toast shadows, the cloud's stored messages and the Scenes list.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.deviceModule.automation.TaskChooseActionActivity;
import com.dalvevio.superapp.deviceModule.automation.TaskChooseDeviceActivity;
import com.dalvevio.superapp.deviceModule.scene.SceneAddActivity;
import com.dalvevio.superapp.deviceModule.scene.SceneAddRecommendActivity;
import com.dalvevio.superapp.deviceModule.scene.SceneAddTimingActivity;
import com.dalvevio.superapp.deviceModule.scene.TaskAddCustomDelayActivity;
import com.dalvevio.superapp.deviceModule.scene.TaskAddDelayActivity;
import com.dalvevio.uilib.NumberPickerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.AppDriver;
import standin.AppTest;
import standin.device.LanDevice;
import standin.server.CloudServer;

/**
 * The scene jobs from the Scenes tab, against the stand-in cloud and two stand-in plugs of the demo account:
 * a scene from a template and a custom one, each with a delayed plug task; running, editing and deleting a
 * scene; a scene saved with no tasks.
 */
public class SceneJobsTest extends AppTest {
    /**
     * Started once for the class with the id one past LanDevice.DEFAULT_ID on the demo account, so
     * that custom scenes switch a plug other than AppDriver.plug; it is stopped after all tests.
     */
    private static LanDevice plug2;
    /**
     * Replaced by every openScenes call; save, chooseOnLongPress and the pause and resume steps
     * act on the current one.
     */
    private ActivityController<MainActivity> main;
    /**
     * The SceneListFragment found in main after the tab click; sceneRow searches its listView.
     */
    private SceneListFragment scenes;

    @BeforeClass
    public static void addToTheHosts() throws Exception {
        plug2 = AppDriver.startPlug(LanDevice.DEFAULT_ID + 1, 0, CloudServer.DEMO_ACCOUNT);
    }

    @AfterClass
    public static void stopTheirs() {
        plug2.stop();
    }

    /**
     * The home template, picked by its string, must open the edit screen with its name already
     * filled in; one plug task with the preset 3 s delay is added, and after saving, a tile with
     * that name must show within 10 s.
     */
    @Test
    public void aSceneFromATemplateWithADelayedPlugTaskIsListed() throws Exception {
        openScenes();
        scenes.getView().findViewById(R.id.btn_add).performClick();
        SceneAddRecommendActivity templates = open(AppDriver.next(main.get()), SceneAddRecommendActivity.class);
        String name = templates.getString(R.string.scene_recommend_home);
        // Template rows are matched by their text, so the name read from resources must equal a
        // row label exactly.
        tapRow(templates.findViewById(R.id.id_7f090591), name);
        SceneAddActivity edit = open(AppDriver.next(templates), SceneAddActivity.class);
        assertEquals(name, ((EditText) edit.findViewById(R.id.id_7f09019b)).getText().toString());

        addTask(edit, AppDriver.plug.getName(), "Turn on", "3 s");
        save(edit);
        assertTrue(AppDriver.waitFor(() -> sceneRow(name) != null, 10));
    }

    /**
     * The custom scene turns plug2 on after 1 s; plug2 must be off before the tap so that its
     * turning on can only come from the run.
     */
    @Test
    public void runningASceneSwitchesThePlugReportsTheRunAndShowsTheResult() throws Exception {
        openScenes();
        addCustomScene("Lights on", plug2.getName(), "Turn on", "1 s");
        assertTrue(!plug2.isOn(0));

        sceneRow("Lights on").performClick();
        assertTrue("the plug stays off", AppDriver.waitFor(() -> plug2.isOn(0), 10));
        // Waits up to 15 s, longer than the 10 s given to the plug, for a showing dialog that has
        // a dialog_content view; its text must then name the scene exactly.
        assertTrue("no result dialog", AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null, 15));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        assertEquals("the notice does not say the scene ran", "Scene \"Lights on\" was run", content.getText().toString());
        // the cloud keeps the report as the scene's run log and pushes it to the app
        assertTrue("no run log", AppDriver.waitFor(() -> OgeUserMessage.findUserMessageByUidAndType(
                DeviceManager.getInstance().getUserId(), 411, -1).stream().anyMatch(m -> "Lights on".equals(m.getTitle())), 10));
    }

    @Test
    public void anEditedSceneIsListedUnderItsNewName() throws Exception {
        openScenes();
        addCustomScene("Morning", plug2.getName(), "Turn on", "0 s");
        // The long-press Edit entry must start the edit screen for the saved scene, which then
        // loads the task that was saved with it.
        Intent toEdit = chooseOnLongPress("Morning", R.string.button_edit);
        SceneAddActivity edit = open(toEdit, SceneAddActivity.class);
        RecyclerView tasks = edit.findViewById(R.id.id_7f090591);
        // The reopened task list is waited for by its action text before the device name is
        // checked, so the device check runs against a filled list.
        assertTrue(AppDriver.waitFor(() -> findText(tasks, "Turn on") != null, 10));
        assertNotNull("the reopened task names no device", findText(tasks, plug2.getName()));
        EditText nameEdit = edit.findViewById(R.id.id_7f09019b);
        nameEdit.setText("Late morning");

        // Tapping an existing task goes straight to the action chooser, not the device chooser
        // that a new task opens first.
        tapRow(tasks, "Turn on");
        Intent toAction = AppDriver.next(edit);
        TaskChooseActionActivity action = open(toAction, TaskChooseActionActivity.class);
        tapRow(action.findViewById(R.id.id_7f090591), "Turn off");
        // The right side of navigationBar confirms the choice; the action screen must then be
        // finishing for returnTo to pass.
        action.findViewById(R.id.navigationBar).findViewById(R.id.right_layout).performClick();
        returnTo(edit, toAction, action);
        assertTrue(findText(tasks, "Turn off") != null);
        save(edit);
        assertTrue(AppDriver.waitFor(() -> sceneRow("Late morning") != null, 10));
        // Checked only after the new name is listed, so a leftover "Morning" tile would still be
        // present at this point and fail the test.
        assertTrue(sceneRow("Morning") == null);
    }

    @Test
    public void theTimingDaysTappedAreTheDaysShown() throws Exception {
        openScenes();
        scenes.getView().findViewById(R.id.btn_add).performClick();
        SceneAddRecommendActivity templates = open(AppDriver.next(main.get()), SceneAddRecommendActivity.class);
        // id_7f0904f5 is the custom entry; template rows are tapped by name instead.
        templates.findViewById(R.id.id_7f0904f5).performClick();
        SceneAddActivity edit = open(AppDriver.next(templates), SceneAddActivity.class);
        // Expected text, such as Monday、Wednesday with English strings; the separator is the
        // ideographic comma exactly as written here.
        String days = edit.getString(R.string.monday) + "、" + edit.getString(R.string.wednesday);
        edit.findViewById(R.id.id_7f090568).performClick();
        Intent toTiming = AppDriver.next(edit);
        SceneAddTimingActivity timing = open(toTiming, SceneAddTimingActivity.class);
        timing.findViewById(R.id.dayLabel1).performClick();
        timing.findViewById(R.id.dayLabel3).performClick();
        // The timing screen prefixes the repeat string, so the label must read repeat followed by
        // the two days.
        assertEquals(timing.getString(R.string.repeat) + days, ((TextView) timing.findViewById(R.id.repeatLabel)).getText().toString());
        timing.findViewById(R.id.navigationBar).findViewById(R.id.right_layout).performClick();
        returnTo(edit, toTiming, timing);
        assertEquals(days, ((TextView) edit.findViewById(R.id.id_7f0907b1)).getText().toString());

        // opened again, the timing screen marks the same two days
        edit.findViewById(R.id.id_7f090568).performClick();
        SceneAddTimingActivity again = open(AppDriver.next(edit), SceneAddTimingActivity.class);
        // Labels 1 to 7 map to indexes 0 to 6; only indexes 0 and 2 may be selected, so both a day
        // left marked and a tapped day that was lost fail.
        int[] labels = {R.id.dayLabel1, R.id.dayLabel2, R.id.dayLabel3, R.id.dayLabel4, R.id.dayLabel5, R.id.dayLabel6, R.id.dayLabel7};
        for (int i = 0; i < labels.length; i++) {
            assertEquals("day " + (i + 1), i == 0 || i == 2, again.findViewById(labels[i]).isSelected());
        }
    }

    @Test
    public void aDeletedSceneLeavesTheList() throws Exception {
        openScenes();
        // The colon sends addTask down the custom delay path, where 1:05 becomes 65 s.
        addCustomScene("Away", AppDriver.plug.getName(), "Turn off", "1:05"); // a custom delay
        chooseOnLongPress("Away", R.string.button_delete);
        assertTrue(AppDriver.waitFor(() -> sceneRow("Away") == null, 10));
        // After the tile leaves, pausing and resuming main runs the tab's resume path again; after
        // a further wait the tile must still be absent, so a removal that only held locally would
        // show up here.
        main.pause().resume();
        AppDriver.waitFor(() -> false, 2);
        assertTrue(sceneRow("Away") == null);
    }

    @Test
    public void aSceneSavedWithNoTasksSaysItHasNoDevicesWhenRun() throws Exception {
        // Passing a null device makes addCustomScene save with no task; tapping the tile must then
        // show the scene_null_child_device toast.
        openScenes();
        addCustomScene("Empty", null, null, null);
        sceneRow("Empty").performClick();
        assertEquals(main.get().getString(R.string.scene_null_child_device), ShadowToast.getTextOfLatestToast());
    }

    // ---------- what a user does on the screens ----------

    /** Logs in and opens the Scenes tab. */
    private void openScenes() throws InterruptedException {
        // loginKeepingMain returns the controller so that tests can pause and resume it; the
        // fragment is looked up only after the tab click, and the test fails here if no
        // SceneListFragment was added.
        main = AppDriver.loginKeepingMain(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        main.get().findViewById(R.id.main_tab_scenes).performClick();
        scenes = (SceneListFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SceneListFragment).findFirst().orElse(null);
        assertNotNull(scenes);
    }

    /** Adds a task: the device, its action, a preset delay ("3 s") or a custom one ("m:s"). */
    private void addTask(SceneAddActivity edit, String device, String action, String delay) throws InterruptedException {
        // id_7f0904d4 opens the device chooser; screens open in the order devices, actions, delays
        // and custom delay, each started by the one before, and they are closed in the reverse
        // order.
        edit.findViewById(R.id.id_7f0904d4).performClick();
        Intent toDevices = AppDriver.next(edit);
        TaskChooseDeviceActivity devices = open(toDevices, TaskChooseDeviceActivity.class);
        tapRow(devices.findViewById(R.id.rv), device);
        Intent toActions = AppDriver.next(devices);
        TaskChooseActionActivity actions = open(toActions, TaskChooseActionActivity.class);
        RecyclerView actionList = actions.findViewById(R.id.id_7f090591);
        // a new task comes with the first action ticked; a tap on a ticked action clears it
        assertTrue(AppDriver.waitFor(() -> findText(actionList, action) != null, 10));
        // The tick is the checkbox under the label's parent; tapping only when it is unticked
        // leaves exactly the wanted action ticked, whereas an unconditional tap on the first,
        // pre-ticked action would clear it.
        if (!((CheckBox) ((View) findText(actionList, action).getParent()).findViewById(R.id.checkbox)).isChecked()) {
            tapRow(actionList, action);
        }
        // id_7f0904fc moves on to the delay screen, the next screen started from actions.
        actions.findViewById(R.id.id_7f0904fc).performClick();
        Intent toDelays = AppDriver.next(actions);
        TaskAddDelayActivity delays = open(toDelays, TaskAddDelayActivity.class);
        // A colon marks a custom m:s delay: the Custom row opens the picker screen, whose minute
        // and second pickers are set from the two parts, so "1:05" gives 1 and 5.
        if (delay.contains(":")) {
            tapRow(delays.findViewById(R.id.recyclerView), delays.getString(R.string.Custom));
            Intent toCustom = AppDriver.next(delays);
            TaskAddCustomDelayActivity custom = open(toCustom, TaskAddCustomDelayActivity.class);
            ((NumberPickerView) custom.findViewById(R.id.minutePicker)).setValue(Integer.parseInt(delay.split(":")[0]));
            ((NumberPickerView) custom.findViewById(R.id.secondPicker)).setValue(Integer.parseInt(delay.split(":")[1]));
            custom.findViewById(R.id.navigationBar).findViewById(R.id.right_layout).performClick();
            returnTo(delays, toCustom, custom);
        } else {
            // Preset rows are tapped by their text, so delay must match a row label such as "3 s".
            tapRow(delays.findViewById(R.id.recyclerView), delay);
        }
        // No confirm is clicked on the delay screen: the row tap alone must close it, or returnTo
        // fails.
        returnTo(actions, toDelays, delays);
        actions.findViewById(R.id.navigationBar).findViewById(R.id.right_layout).performClick();
        returnTo(devices, toActions, actions);
        returnTo(edit, toDevices, devices);
        // Splitting on a colon or a space gives "1:05" as 1 and 05, which is 65 s; "3 s" as 3 and
        // s, which is 3 s; and "0 s" as 0, which must show task_no_delay instead of
        // task_delay_format.
        String[] parts = delay.split("[: ]");
        int seconds = delay.contains(":") ? Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]) : Integer.parseInt(parts[0]);
        String shown = seconds == 0 ? edit.getString(R.string.task_no_delay) : edit.getString(R.string.task_delay_format, seconds);
        assertNotNull("the task shows no " + shown, findText(edit.findViewById(R.id.id_7f090591), shown));
    }

    /** Saves on the edit screen, waits for it to close, and comes back to the Scenes tab. */
    private void save(SceneAddActivity edit) throws InterruptedException {
        // Confirms on the navigation bar; the edit screen must finish within 10 s, and pausing
        // then resuming main sends the Scenes tab through its resume path before the list is read.
        edit.findViewById(R.id.navigationBar).findViewById(R.id.right_layout).performClick();
        assertTrue(AppDriver.waitFor(edit::isFinishing, 10));
        main.pause().resume();
    }

    /** Adds a scene from the custom entry of the "+" screen, with one task unless device is null; it is listed. */
    private void addCustomScene(String name, String device, String action, String delay) throws InterruptedException {
        scenes.getView().findViewById(R.id.btn_add).performClick();
        SceneAddRecommendActivity templates = open(AppDriver.next(main.get()), SceneAddRecommendActivity.class);
        templates.findViewById(R.id.id_7f0904f5).performClick();
        SceneAddActivity edit = open(AppDriver.next(templates), SceneAddActivity.class);
        ((EditText) edit.findViewById(R.id.id_7f09019b)).setText(name);
        if (device != null) {
            addTask(edit, device, action, delay);
        }
        save(edit);
        // The tile is waited for because it shows only after the save has run through the Scenes
        // tab.
        assertTrue(name + " is not listed", AppDriver.waitFor(() -> sceneRow(name) != null, 10));
    }

    /** Long-presses the scene and taps an entry of the menu; the screen the Scenes tab starts next, if any. */
    private Intent chooseOnLongPress(String name, int entry) throws InterruptedException {
        // The long press opens a dialog whose recycler_view lists the entries; the entry is
        // matched by its string, so entry must be a string id that is shown there.
        sceneRow(name).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        tapRow(menu.findViewById(R.id.recycler_view), main.get().getString(entry));
        AppDriver.waitFor(() -> false, 0);
        // getNextStartedActivity gives the Intent of the screen the entry started, such as the
        // edit screen, or null when the entry, such as delete, starts none.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** The tile of the scene in the Scenes tab (what takes the taps), or null. */
    private View sceneRow(String name) {
        // Returns the tile rather than the label, because taps and long presses are handled on the
        // rl_delete_edit ancestor; null means no shown text matches, which the tests use to check
        // that a scene is absent.
        View text = findText(scenes.getView().findViewById(R.id.listView), name);
        return text == null ? null : tile(text);
    }

    /**
     * Precondition: the view sits inside a view with id rl_delete_edit, which is the tile that
     * takes the taps.
     */
    private static View tile(View view) {
        while (view.getId() != R.id.rl_delete_edit) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The screen that was started for a result has closed: its result goes back to the screen that started it. */
    private static void returnTo(Activity parent, Intent started, Activity child) throws InterruptedException {
        // The failure message carries the latest toast text, to show what the screen reported when
        // it did not close.
        assertTrue(child.getClass().getSimpleName() + " stays open: " + ShadowToast.getTextOfLatestToast(),
                AppDriver.waitFor(child::isFinishing, 10));
        // Robolectric does not deliver a finished screen's result on its own; receiveResult passes
        // the child's result code and data to the parent for the Intent it started, so started
        // must be the Intent taken from that parent.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.waitFor(() -> false, 0);
    }

    /** Taps the text a row of the list shows: the view that takes the tap is the first one holding it that listens. */
    private static void tapRow(RecyclerView list, String text) throws InterruptedException {
        // A one-element array lets the lambda store the label it found, since a captured local
        // cannot be reassigned.
        TextView[] label = new TextView[1];
        AppDriver.waitFor(() -> (label[0] = findText(list, text)) != null, 10);
        assertNotNull("no row shows " + text + " in " + texts(list), label[0]);
        View target = label[0];
        // Climbs from the label to the first ancestor with a click listener, stopping at the list;
        // reaching the list means no view in that row handles clicks.
        while (target != list && !target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        assertTrue("the row of " + text + " takes no tap", target != list);
        target.performClick();
    }

    /**
     * Joins the text of every TextView in the tree, each followed by "|", for tapRow's failure
     * message.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static TextView findText(RecyclerView list, String text) {
        // Measures and lays out the list at 1080 by 1920 so the RecyclerView creates and binds its
        // rows; without a layout pass there are no row views to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return findText((View) list, text);
    }

    private static TextView findText(View view, String text) {
        // Depth-first search where the first match wins; only shown views with exactly equal text
        // count, so hidden rows and partial matches are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
