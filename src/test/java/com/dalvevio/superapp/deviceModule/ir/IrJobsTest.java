/*
 * Drives the app's infrared-remote screens end to end under Robolectric, against one LAN IR
 * blaster started for the whole class and the cloud server, and checks what the blaster records as
 * sent or scheduled. Each UI test starts from irList, which logs in to the blaster's account,
 * waits for it to come online and opens its remote list. Helpers then find rows in that list's
 * items by name or count and tap RecyclerView rows once their view holders exist. Because kind
 * keeps every sent code and timing across all tests, tests compare a count taken before an action
 * with the count after it rather than absolute values. The last tests open single config screens
 * directly by intent and check their result intent, toast or finishing state.
 */
package com.dalvevio.superapp.deviceModule.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.bean.OgeDeviceActionBean;
import com.dalvevio.data.model.OgeIRDeiveCode;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.deviceModule.ir.bean.TVModel;
import com.dalvevio.superapp.deviceModule.ir.timing.IRFanAddTimingActivity;
import com.dalvevio.superapp.deviceModule.ir.timing.IRTimingListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import standin.AppDriver;
import standin.AppTest;
import standin.device.IrBlasterKind;
import standin.device.LanDevice;
import standin.server.CloudServer;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The IR blaster's remotes, from the blaster's row: an AC and a TV remote are added by brand and by learning, send
 * codes (the blaster keeps what it was sent), are renamed, scheduled and deleted.
 */
public class IrJobsTest extends AppTest {
    /**
     * Shared by every test: started once before any test and stopped after all of them, so its
     * recorded state grows across tests.
     */
    private static LanDevice blaster;
    /**
     * Handed to the blaster at start-up; tests read its sent list and timing count to see what the
     * app made the blaster do.
     */
    private static IrBlasterKind kind;

    @BeforeClass
    public static void startBlaster() throws Exception {
        kind = new IrBlasterKind();
        // startInOwnAccount gives the blaster an account of its own; irList logs in with
        // AppDriver.accountOf(blaster) to see it.
        blaster = AppDriver.startInOwnAccount(new LanDevice(16501, "IR blaster", 0, kind));
    }

    @AfterClass
    public static void stopBlaster() {
        blaster.stop();
    }

    @Test
    public void anAcRemoteIsAddedByBrandAndSendsCodes() throws Exception {
        IRDeviceListActivity list = irList();
        OgeIRDeviceModel ac = addByBrand(list, 0, ACBrandMatchActivity.class, "Aldera AC");
        ACControlActivity control = control(list, ac, ACControlActivity.class);
        int sent = kind.sent().size();
        // The click is repeated inside the condition, so a press that lands before the remote's
        // code set has arrived is simply tried again until the sent list grows or the wait runs
        // out.
        assertTrue(AppDriver.waitFor(() -> {
            control.powerButton.performClick();
            return kind.sent().size() > sent;
        }, 10));
    }

    @Test
    public void aTvRemoteIsAddedByBrandAndSendsCodes() throws Exception {
        IRDeviceListActivity list = irList();
        OgeIRDeviceModel tv = addByBrand(list, 2, TVBrandMatchActivity.class, "Brisk TV");
        TVControlActivity control = control(list, tv, TVControlActivity.class);
        int sent = kind.sent().size();
        assertTrue(AppDriver.waitFor(() -> {
            control.powerButton.performClick();
            return kind.sent().size() > sent;
        }, 10));
        // The newest entry must end with the key's name, so the press reached the blaster as the
        // power key and not as some other code.
        assertTrue(kind.sent().get(kind.sent().size() - 1).endsWith("POWER"));
    }

    @Test
    public void aTvRemoteIsAddedByLearningAndSendsTheLearnedCode() throws Exception {
        IRDeviceListActivity list = irList();
        int before = appliances(list);
        // Add entries begin two rows after the rows with list type 2, and the TV entry is the
        // third of them: with one remote already listed, the tap goes to row 1 + 2 + 2 = 5.
        tap(list.recyclerView, before + 2 + 2); // the TV entry
        ACAddMethodActivity method = open(AppDriver.next(list), ACAddMethodActivity.class);
        // Row 2 of the method list is the learning way; addByBrand takes row 1 for the brand way.
        tap(method.methodList, 2);
        TVLearnActivity learn = open(AppDriver.next(method), TVLearnActivity.class);
        learn.learnButton.performClick();
        // the blaster hears a key: the sheet of what it learned opens; its learn button names the key
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof IrControlBottomSheet, 15));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_learn).performClick();
        // The same intent is kept so it can be handed back to receiveResult as the request that
        // started the config screen.
        Intent named = AppDriver.next(learn);
        TVConfigSignalActivity signal = open(named, TVConfigSignalActivity.class);
        signal.powerCheckBox.setChecked(true);
        AppDriver.rightButton(signal).performClick();
        assertTrue(signal.isFinishing());
        // Screens built separately do not pass results to each other here, so the config screen's
        // result code and intent are delivered to the learn screen by hand.
        shadowOf(learn).receiveResult(named, shadowOf(signal).getResultCode(), shadowOf(signal).getResultIntent());
        AppDriver.rightButton(learn).performClick();
        // Saving on the learn screen opens a dialog that asks for the remote's name; its text
        // field and confirm button are found by id.
        Dialog brand = ShadowDialog.getLatestDialog();
        ((EditText) brand.findViewById(R.id.et_1)).setText("Learned TV");
        brand.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppDriver.waitFor(learn::isFinishing, 10));

        // The list reloads only when it resumes, which is why the new remote is searched for after
        // this call.
        resume(list);
        assertTrue(AppDriver.waitFor(() -> named(list, "Learned TV") != null, 10));
        TVControlActivity control = control(list, named(list, "Learned TV"), TVControlActivity.class);
        int sent = kind.sent().size();
        control.powerButton.performClick();
        assertTrue(AppDriver.waitFor(() -> kind.sent().size() > sent, 10));
        // Reads the first entry recorded after the press, not the last one, and shows that entry
        // as the failure message.
        assertTrue(kind.sent().get(sent), kind.sent().get(sent).startsWith("code:") && kind.sent().get(sent).contains("9000"));
    }

    @Test
    public void anAcRemoteIsAddedByLearningAndSendsTheLearnedCode() throws Exception {
        IRDeviceListActivity list = irList();
        // Same row arithmetic as the TV case, but the AC entry is the first add entry, two rows
        // after the remotes.
        tap(list.recyclerView, appliances(list) + 2); // the AC entry
        ACAddMethodActivity method = open(AppDriver.next(list), ACAddMethodActivity.class);
        tap(method.methodList, 2);
        ACLearnActivity learn = open(AppDriver.next(method), ACLearnActivity.class);
        learn.actionButton.performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof IrControlBottomSheet, 15));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_learn).performClick();
        Intent named = AppDriver.next(learn);
        ACConfigSignalActivity signal = open(named, ACConfigSignalActivity.class);
        signal.powerOnCheck.setChecked(true);
        AppDriver.rightButton(signal).performClick();
        assertTrue(signal.isFinishing());
        shadowOf(learn).receiveResult(named, shadowOf(signal).getResultCode(), shadowOf(signal).getResultIntent());
        AppDriver.rightButton(learn).performClick();
        Dialog brand = ShadowDialog.getLatestDialog();
        ((EditText) brand.findViewById(R.id.et_1)).setText("Learned AC");
        brand.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppDriver.waitFor(learn::isFinishing, 10));

        resume(list);
        assertTrue(AppDriver.waitFor(() -> named(list, "Learned AC") != null, 10));
        ACControlActivity control = control(list, named(list, "Learned AC"), ACControlActivity.class);
        int sent = kind.sent().size();
        control.powerButton.performClick();
        assertTrue(AppDriver.waitFor(() -> kind.sent().size() > sent, 10));
        // Unlike the TV case, only the code's content is checked, not its prefix.
        assertTrue(kind.sent().get(sent), kind.sent().get(sent).contains("9000"));
    }

    @Test
    public void anAcRemoteIsRenamedScheduledAndDeleted() throws Exception {
        IRDeviceListActivity list = irList();
        OgeIRDeviceModel ac = addByBrand(list, 0, ACBrandMatchActivity.class, "Hall AC");
        ACControlActivity control = control(list, ac, ACControlActivity.class);

        // The control screen's right button opens the remote's settings, and row 0 there opens the
        // rename screen.
        AppDriver.rightButton(control).performClick();
        IRDeviceSettingActivity settings = open(AppDriver.next(control), IRDeviceSettingActivity.class);
        tap(settings.recyclerView, 0);
        IRDeviceChangeNameActivity rename = open(AppDriver.next(settings), IRDeviceChangeNameActivity.class);
        rename.nameEdit.setText("Study AC");
        AppDriver.rightButton(rename).performClick();
        assertTrue(AppDriver.waitFor(rename::isFinishing, 10));

        // the blaster keeps IR timings: the AC screen shows its timer; a timer switches the AC off at a time
        assertEquals(View.VISIBLE, control.timingButton.getVisibility());
        // Taken before the timer is added, so the check below expects exactly one more stored
        // timing.
        int timings = kind.timingCount();
        control.timingButton.performClick();
        IRTimingListActivity timingList = open(AppDriver.next(control), IRTimingListActivity.class);
        AppDriver.rightButton(timingList).performClick();
        Activity add = open(AppDriver.next(timingList), IRFanAddTimingActivity.class);
        AppDriver.waitFor(() -> false, 2); // it reads the remote's power codes from the cloud
        add.findViewById(R.id.power_off_text).performClick();
        AppDriver.rightButton(add).performClick();
        // Both must hold: the blaster has stored the new timing and the add screen has closed.
        assertTrue(AppDriver.waitFor(() -> kind.timingCount() == timings + 1 && add.isFinishing(), 10));
        resume(timingList);
        // After resuming, the timer list must show exactly one row.
        assertTrue(AppDriver.waitFor(() -> ((ListView) timingList.findViewById(R.id.lv)).getAdapter().getCount() == 1, 10));

        resume(list);
        // the list reloads from the cloud (its old row is the very object the rename screen renamed here)
        assertTrue(AppDriver.waitFor(() -> named(list, "Study AC") != null && named(list, "Study AC") != ac, 10));
        // the reload stores the cloud's remote over its own row (the list shows this row when the blaster is silent)
        List<OgeIRDeviceModel> stored = DataSupport.where("applianceID=?", String.valueOf(ac.getApplianceID()))
                .find(OgeIRDeviceModel.class);
        // Exactly one local row for this applianceID, so the reload replaced the stored row rather
        // than adding a second one.
        assertEquals(1, stored.size());
        assertEquals("Study AC", stored.get(0).getApplianceName());
        int position = list.items.indexOf(named(list, "Study AC"));
        // A long press on the remote's row opens a bottom sheet of actions for it.
        list.recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The result is ignored; if the subtitle never binds, the assertion below fails instead.
        AppDriver.waitFor(() -> sheet.findViewById(R.id.item_subtitle) != null, 5);
        assertEquals(list.getString(R.string.dlg_ir_delete_remote), // the sheet says what it deletes
                ((TextView) sheet.findViewById(R.id.item_subtitle)).getText().toString());
        // Row 0's button in the sheet deletes the remote.
        tapIn(sheet, 0, R.id.item_button);
        // The row first leaves the list in place; the second resume and fixed pause check that the
        // following reload does not bring it back.
        assertTrue(AppDriver.waitFor(() -> named(list, "Study AC") == null, 10));
        resume(list);
        AppDriver.waitFor(() -> false, 2);
        assertTrue(named(list, "Study AC") == null);
    }

    @Test
    public void theAcWindKeyBeforeItsCodeSetLoadsSendsNothing() throws Exception {
        IRDeviceListActivity list = irList();
        OgeIRDeviceModel remote = new OgeIRDeviceModel();
        remote.setApplianceType(7);
        // A model built by hand and passed with the list's device, as a tap on a list row would
        // pass them.
        remote.setCodesetID(7999); // a code set the cloud doesn't have: none loads
        remote.setDeviceID(blaster.getDeviceId());
        remote.setApplianceName("Unloaded AC");
        // List type 2 is the type that named and appliances count as remotes.
        remote.setListType(2);
        Intent intent = new Intent(list, ACControlActivity.class)
                .putExtra("OgeCommonDeviceModel", list.device).putExtra("OgeIRDeviceModel", remote);
        ACControlActivity control = open(intent, ACControlActivity.class);
        // The condition never holds, so this is a fixed two-unit pause that gives the code set
        // request time to fail before the key is pressed.
        AppDriver.waitFor(() -> false, 2);
        int sent = kind.sent().size();
        tap(control.recyclerView, 3); // the wind key
        // The sent count must not change when no code set is loaded.
        assertEquals(sent, kind.sent().size());
    }

    @Test
    public void aTvActionSavesTheKeyOfTheChosenBox() {
        // Maps each expected key to the checkbox that should produce it; each entry opens a fresh
        // screen, so the order of Map.of does not matter.
        Map<String, Function<TVConfigSignalActivity, CheckBox>> boxes = Map.of("ch+", s -> s.channelUpCheckBox,
                "ch-", s -> s.channelDownCheckBox, "recall", s -> s.recallCheckBox, "back", s -> s.backCheckBox);
        boxes.forEach((key, box) -> {
            Intent edit = new Intent(RuntimeEnvironment.getApplication(), TVConfigSignalActivity.class)
                    .putExtra("FROM_TYPE", 1).putExtra("ACTION_STATE", OgeSwitchModel.getIRActionAc(2));
            TVConfigSignalActivity signal = open(edit, TVConfigSignalActivity.class);
            box.apply(signal).setChecked(true);
            AppDriver.rightButton(signal).performClick();
            // The saved result carries a TVBean whose key must be the one of the box that was
            // checked.
            assertEquals(key, ((TVModel.TVBean) shadowOf(signal).getResultIntent().getSerializableExtra("TVBean")).getKey());
        });
    }

    @Test
    public void anAcCodeSetAtFanSpeedZeroGivesItsFirstFanCode() {
        // A code set with a single key, so any lookup that resolves must resolve to that key's
        // value.
        OgeIRDeiveCode code = new Gson().fromJson("{\"IRKeyList\":[{\"Key\":\"ad26_f1\",\"HexCode\":\"A1\"}]}",
                OgeIRDeiveCode.class);
        // With the last two arguments 0, both the switch code and the swing code must come back as
        // the only key's value.
        code.setOgeIRDeiveCode(OgeIRDeiveCode.AC_POWER_ON, OgeIRDeiveCode.AC_MODE_COOL, 26, 0, 0);
        assertEquals(code.getCodeSetVauleByIrKey("ad26_f1"), code.getSwitchIrCode());
        assertEquals(code.getCodeSetVauleByIrKey("ad26_f1"), code.getSwingIrCode());
    }

    @Test
    public void anAirActionOnACodeSetThatIsNotJsonSaysItHasNoCode() {
        // The code set text cannot be parsed as JSON.
        AirConfigSignalActivity signal = airAction("not json", OgeSwitchModel.getIRActionAc(6));
        signal.modeOneCheckBox.setChecked(true);
        AppDriver.rightButton(signal).performClick();
        // Saving must show the no-code toast.
        assertEquals(signal.getString(R.string.infrared_no_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAirActionOpensOnItsSavedState() {
        // The saved state is passed verbatim; its mode must select the matching checkbox when the
        // screen opens.
        AirConfigSignalActivity signal = airAction("{}", "{\"applianceID\":0,\"content\":{\"power\":1,\"mode\":3,"
                + "\"temperature\":25,\"key\":\"h_s0_25_u0_l0_p0\"},\"deviceType\":1,\"isSmartDevice\":0}");
        // The saved mode 3 must leave mode3CheckBox checked.
        assertTrue(signal.mode3CheckBox.isChecked());
    }

    @Test
    public void anAirActionWhoseStateHasNoCodeStaysOpen() {
        // A code set that parses but has no code for the state that will be chosen.
        AirConfigSignalActivity signal = airAction("{\"off\":\"0FF\"}", OgeSwitchModel.getIRActionAc(6));
        signal.modeOneCheckBox.setChecked(true);
        AppDriver.rightButton(signal).performClick();
        // Saving without a code must leave the screen open.
        assertFalse(signal.isFinishing());
    }

    @Test
    public void aClosedTvActionScreenNoLongerHearsThatARemoteWasAdded() {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), TVConfigSignalActivity.class)
                .putExtra("FROM_TYPE", 1).putExtra("ACTION_STATE", OgeSwitchModel.getIRActionAc(2));
        ActivityController<TVConfigSignalActivity> screen = build(edit, TVConfigSignalActivity.class);
        // The screen goes through pause, stop and destroy before the event is posted.
        screen.pause().stop().destroy();
        EventBus.getDefault().post(4, "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
        // The post must not finish the destroyed screen, which shows it stopped listening on that
        // tag when it was destroyed.
        assertFalse(screen.get().isFinishing());
    }

    /** The air action screen of an automation (an IR-01 blaster's row), over a code set of this text. */
    private AirConfigSignalActivity airAction(String codes, String state) {
        // The code set holds the given text as its original code set; the action's IR model is
        // empty.
        OgeInfraredCodeSet codeSet = new OgeInfraredCodeSet();
        codeSet.setOriginalCodeSet(codes);
        OgeDeviceActionBean action = new OgeDeviceActionBean();
        action.setOgeIRDeviceModel(new OgeIRDeviceModel());
        action.setOgeInfraredCodeSet(codeSet);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirConfigSignalActivity.class)
                .putExtra("FROM_TYPE", 2).putExtra("ACTION_STATE", state).putExtra("OgeDeviceActionBean", action);
        return open(intent, AirConfigSignalActivity.class);
    }

    /**
     * The add section's entry (0 AC, 2 TV), the brand way, the first brand and its first code set, saved under a
     * name: the list shows the new remote once the user is back on it.
     */
    private OgeIRDeviceModel addByBrand(IRDeviceListActivity list, int entry, Class<? extends Activity> matchType,
                                        String name) throws InterruptedException {
        // A fixed pause of one unit before tapping, since the condition never holds and its result
        // is ignored.
        AppDriver.waitFor(() -> false, 1);
        // Add entries follow the remotes after a two-row offset: entry 0 is the AC and entry 2 the
        // TV.
        tap(list.recyclerView, appliances(list) + 2 + entry);
        ACAddMethodActivity method = open(AppDriver.next(list), ACAddMethodActivity.class);
        // Row 1 of the method list is the brand way.
        tap(method.methodList, 1);
        ACDeviceBrandListActivity brands = open(AppDriver.next(method), ACDeviceBrandListActivity.class);
        tapIn(brands.findViewById(R.id.recyclerView), 0, R.id.rl_container);
        Activity match = open(AppDriver.next(brands), matchType);
        // Only the two brand match screens are handled; any other matchType would fail this cast.
        View confirm = match instanceof ACBrandMatchActivity ? ((ACBrandMatchActivity) match).confirmButton
                : ((TVBrandMatchActivity) match).confirmButton;
        // A one-element array, so the lambda can hand out the dialog it saw.
        Dialog[] dialog = new Dialog[1];
        assertTrue(AppDriver.waitFor(() -> {
            Dialog before = ShadowDialog.getLatestDialog();
            confirm.performClick();
            // Compares the newest dialog before and after each click, so confirm is pressed again
            // until a new dialog appears.
            return (dialog[0] = ShadowDialog.getLatestDialog()) != before;
        }, 10));
        EditText input = AppDriver.find(dialog[0].getWindow().getDecorView(), EditText.class);
        input.setText(name);
        // The name dialog's confirm button has a different id on the AC and TV screens, so
        // btn_confirm is tried before tv_confirm.
        View ok = dialog[0].findViewById(R.id.btn_confirm) != null ? dialog[0].findViewById(R.id.btn_confirm)
                : dialog[0].findViewById(R.id.tv_confirm);
        ok.performClick();
        assertTrue(AppDriver.waitFor(match::isFinishing, 10));
        resume(list);
        assertTrue(AppDriver.waitFor(() -> named(list, name) != null, 10));
        // Returns the object held in the list's items, so callers can find its row with indexOf.
        return named(list, name);
    }

    private <T extends Activity> T control(IRDeviceListActivity list, OgeIRDeviceModel remote, Class<T> type)
            throws InterruptedException {
        // The row position is the remote's index in items, so list rows and items must stay
        // aligned.
        tap(list.recyclerView, list.items.indexOf(remote));
        T control = open(AppDriver.next(list), type);
        AppDriver.waitFor(() -> false, 2); // its code set comes from the cloud
        return control;
    }

    /**
     * Returns the first row with list type 2 and exactly this name, or null; rows of other types
     * never match even when the name does.
     */
    private static OgeIRDeviceModel named(IRDeviceListActivity list, String name) {
        return list.items.stream().filter(item -> item.getListType() == 2 && name.equals(item.getApplianceName()))
                .findFirst().orElse(null);
    }

    /** The user is back on this screen. */
    private void resume(Activity screen) {
        // Pauses and resumes the controller that built this screen; a screen not built through
        // screens is left untouched.
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == screen) {
                controller.pause().resume();
            }
        }
    }

    /**
     * Logs in, waits until the blaster is seen on the LAN (the app retries its UDP port while another run on this
     * machine holds it), taps its row and opens its IR list.
     */
    private IRDeviceListActivity irList() throws InterruptedException {
        MainActivity main = AppDriver.login(AppDriver.accountOf(blaster), CloudServer.DEMO_PASSWORD);
        // Waits until the device manager knows the blaster with online state 3, allowing up to 120
        // units because finding the blaster on the LAN can take retries.
        assertTrue(AppDriver.waitFor(() -> DeviceManager.getInstance().getDevice(blaster.getDeviceId()) != null
                && DeviceManager.getInstance().getDevice(blaster.getDeviceId()).getOnLineState() == 3, 120));
        IRDeviceListActivity list = open(AppDriver.tapDevice(main, blaster.getName()), IRDeviceListActivity.class);
        // The screen's TCP service must exist before remotes can be sent to the blaster.
        assertTrue(AppDriver.waitFor(() -> list.tcpConnectService != null, 10));
        AppDriver.waitFor(() -> false, 2); // its remotes come from the cloud
        return list;
    }

    private static int appliances(IRDeviceListActivity list) {
        // Counts only rows with list type 2, which is what the add-entry arithmetic is based on.
        return (int) list.items.stream().filter(item -> item.getListType() == 2).count();
    }

    private static void tap(RecyclerView list, int position) throws InterruptedException {
        // Scrolls first and then waits, because the row's view holder exists only once the row is
        // laid out; a missing row fails with its position.
        list.scrollToPosition(position);
        assertTrue("no row " + position, AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void tapIn(RecyclerView list, int position, int id) throws InterruptedException {
        list.scrollToPosition(position);
        assertTrue("no row " + position, AppDriver.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10));
        // Clicks the child view with the given id inside the row, not the row itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }
}
