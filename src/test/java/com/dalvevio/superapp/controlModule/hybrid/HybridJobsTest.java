/*
 * Drives four hybrid switches under Robolectric, each a LanDevice in its own account: a fan
 * hybrid, a two-branch light, an sw08 and a touch dimmer. Every screen is opened through control
 * and read through its data binding. Three shared helpers hold the checks: switchAndShow taps a
 * branch button and waits for both the device and the button's drawable to change; keepsATimer
 * adds a timer through the menu's entry 0; showsRecordAndEnergy switches branch 1 and then opens
 * menu entries 1 and 2. Devices live for the whole class, so branch states and timer counts are
 * read before each action rather than assumed. One plain unit test parses a dimmer status directly
 * without any device.
 */
package com.dalvevio.superapp.controlModule.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeFenmeVanTiming;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding;
import com.dalvevio.superapp.controlModule.hybrid.dimmingTwo.HybridTouchDimmingTwoAddTimingActivity;
import com.dalvevio.superapp.controlModule.hybrid.dimmingTwo.HybridTouchDimmingTwoControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.dimmingTwo.HybridTouchDimmingTwoControlRecordActivity;
import com.dalvevio.superapp.controlModule.hybrid.dimmingTwo.HybridTouchDimmingTwoTimingListActivity;
import com.dalvevio.superapp.controlModule.hybrid.fan.FenmeVanActivity;
import com.dalvevio.superapp.controlModule.hybrid.fan.FenmeVanAddTimingActivity;
import com.dalvevio.superapp.controlModule.hybrid.fan.FenmeVanControlRecordActivity;
import com.dalvevio.superapp.controlModule.hybrid.fan.FenmeVanPowerConsumerQueryActivity;
import com.dalvevio.superapp.controlModule.hybrid.fan.FenmeVanTimingListActivity;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridAddTimingActivity;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridControlRecordActivity;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridPowerConsumerQueryActivity;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridTimingListActivity;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridEightAddTimingActivity;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridEightControlRecordActivity;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridEightPowerConsumerQueryActivity;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridEightTimingListActivity;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridOneSwitchAndTwoLightControlActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.uilib.xlistview.XListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.databinding.ActivityHybridOneSwitchAndTwoLightBinding;
import app.databinding.LightMoveSceneBinding;
import app.databinding.ListScreenBinding;
import app.databinding.SettingsBinding;
import standin.AppDriver;
import standin.AppTest;
import standin.device.FenmeVanKind;
import standin.device.HybridKind;
import standin.device.LanDevice;
import standin.device.LightHybridKind;
import standin.device.Sw08Kind;
import standin.device.TouchDimmerKind;
import standin.server.CloudServer;

/**
 * The hybrid switches' screens, from the device tab's row: each switches its branches and shows them, keeps a timer
 * and shows its record and energy (from the stand-in cloud's history of the device's reports).
 */
public class HybridJobsTest extends AppTest {
    /**
     * Static and shared by all tests: started once in startHybrids and stopped in stopHybrids, so
     * one test's switching is seen by the next.
     */
    private static LanDevice fan;
    private static LanDevice light;
    private static LanDevice sw08;
    private static LanDevice dimmer;

    /** Each hybrid in an account of its own (its row then shows without scrolling). */
    @BeforeClass
    public static void startHybrids() throws Exception {
        // Each device gets an account of its own, so every test's login shows only that device's
        // row.
        fan = AppDriver.startInOwnAccount(new LanDevice(13021, "Hybrid fan", 0, new FenmeVanKind()));
        light = AppDriver.startInOwnAccount(new LanDevice(13011, "Hybrid light", 0, new LightHybridKind()));
        sw08 = AppDriver.startInOwnAccount(new LanDevice(13031, "Hybrid sw08", 0, new Sw08Kind()));
        dimmer = AppDriver.startInOwnAccount(new LanDevice(13061, "Touch dimmer", 0, new TouchDimmerKind()));
    }

    @AfterClass
    public static void stopHybrids() {
        fan.stop();
        light.stop();
        sw08.stop();
        dimmer.stop();
    }

    @Test
    public void theFanHybridSwitchesItsLightAndFanGear() throws Exception {
        FenmeVanActivity screen = control(fan, FenmeVanActivity.class);
        SettingsBinding view = screen.getViewBinding();
        HybridKind kind = (HybridKind) fan.getKind();

        // imageTwo switches the fan hybrid's branch 1, and it must show fan_on_icon whenever that
        // branch is on.
        switchAndShow(view.imageTwo, fan, 1, R.drawable.fan_on_icon);
        view.radioThree.performClick();
        // radioThree must switch branch 2 on at level 3; both conditions are polled together.
        assertTrue(AppDriver.waitFor(() -> fan.isOn(2) && kind.level(2) == 3, 10));
        assertTrue(AppDriver.waitFor(view.radioThree::isSelected, 10));
        // After the gear is set, imageThree must show the fan icon as on.
        assertTrue(AppDriver.waitFor(() -> shows(view.imageThree, R.drawable.fan_on_icon), 10));
    }

    @Test
    public void theTwoBranchLightSwitchesEachBranch() throws Exception {
        LightHybridControlActivity screen = control(light, LightHybridControlActivity.class);
        ListScreenBinding view = screen.getViewBinding();
        // Each of the light's two branches is turned over in turn and checked on its own button.
        switchAndShow(view.imageA, light, 1, R.mipmap.fan_hybird_control_power_on_icon);
        switchAndShow(view.imageB, light, 2, R.mipmap.fan_hybird_control_power_on_icon);
    }

    @Test
    public void theSw08SwitchesItsSwitchAndBothLights() throws Exception {
        HybridOneSwitchAndTwoLightControlActivity screen = control(sw08, HybridOneSwitchAndTwoLightControlActivity.class);
        ActivityHybridOneSwitchAndTwoLightBinding view = screen.getViewBinding();
        // Branches 1 to 3 belong to the sw08's switch and its two lights; all three use the same
        // on drawable.
        switchAndShow(view.imageView, sw08, 1, R.drawable.on);
        switchAndShow(view.filterViewOne, sw08, 2, R.drawable.on);
        switchAndShow(view.filterViewTwo, sw08, 3, R.drawable.on);
    }

    @Test
    public void theTouchDimmerSwitchesEachBranch() throws Exception {
        HybridTouchDimmingTwoControlActivity screen = control(dimmer, HybridTouchDimmingTwoControlActivity.class);
        LightMoveSceneBinding view = screen.getViewBinding();
        switchAndShow(view.leftImage, dimmer, 1, R.drawable.drawable_7f0803ea);
        switchAndShow(view.rightImage, dimmer, 2, R.drawable.drawable_7f0803ea);
    }

    @Test
    public void theFanHybridKeepsATimer() throws Exception {
        FenmeVanActivity screen = control(fan, FenmeVanActivity.class);
        // The fan hybrid's menu is its binding's recyclerView; its timing list and add screen
        // types are passed in for the helper to open.
        keepsATimer(screen, screen.getViewBinding().recyclerView, fan, FenmeVanTimingListActivity.class,
                FenmeVanAddTimingActivity.class);
    }

    /** A fan timer edited to another speed sends that speed: the device keeps it and the list shows it. */
    @Test
    public void theFanHybridTimerTakesTheSpeedPickedOnEdit() throws Exception {
        FenmeVanActivity screen = control(fan, FenmeVanActivity.class);
        HybridKind kind = (HybridKind) fan.getKind();
        // The fan is shared with other tests, so the new timer's index is this starting count.
        int before = kind.timingCount();
        AppDriver.tap(screen.getViewBinding().recyclerView, 0);
        FenmeVanTimingListActivity list = open(AppDriver.next(screen), FenmeVanTimingListActivity.class);
        AppDriver.rightButton(list).performClick();
        FenmeVanAddTimingActivity add = open(AppDriver.next(list), FenmeVanAddTimingActivity.class);
        add.speedViews[2].performClick(); // speed 3
        AppDriver.rightButton(add).performClick();
        // A one-element array lets the lambda hand back the list it found.
        ListView[] timings = new ListView[1];
        // Finds the list whose adapter holds one more row; the new timer sits at index before, the
        // end of the list.
        assertTrue(AppDriver.waitFor(() -> (timings[0] = AppDriver.find(list.getWindow().getDecorView(), ListView.class,
                found -> found.getAdapter() != null && found.getAdapter().getCount() == before + 1)) != null, 10));
        // For a fan timer getSwitchState holds the speed: 3 after speedViews[2] was chosen.
        assertEquals(3, ((OgeFenmeVanTiming) timings[0].getAdapter().getItem(before)).getSwitchState());

        // performItemClick calls the list's item-click listener, which must open this timer in the
        // add screen for editing.
        timings[0].performItemClick(null, before, before);
        FenmeVanAddTimingActivity edit = open(AppDriver.next(list), FenmeVanAddTimingActivity.class);
        edit.speedViews[1].performClick(); // speed 2
        AppDriver.rightButton(edit).performClick();
        // The count must stay at before + 1, so an edit replaces the timer instead of adding one,
        // and its speed must become 2.
        assertTrue(AppDriver.waitFor(() -> timings[0].getAdapter().getCount() == before + 1
                && ((OgeFenmeVanTiming) timings[0].getAdapter().getItem(before)).getSwitchState() == 2, 10));
    }

    @Test
    public void theTwoBranchLightKeepsATimer() throws Exception {
        LightHybridControlActivity screen = control(light, LightHybridControlActivity.class);
        keepsATimer(screen, screen.getViewBinding().recyclerList, light, LightHybridTimingListActivity.class,
                LightHybridAddTimingActivity.class);
    }

    @Test
    public void theSw08KeepsATimer() throws Exception {
        HybridOneSwitchAndTwoLightControlActivity screen = control(sw08, HybridOneSwitchAndTwoLightControlActivity.class);
        // layoutA is the sw08 binding's menu, passed where keepsATimer expects a RecyclerView.
        keepsATimer(screen, screen.getViewBinding().layoutA, sw08, HybridEightTimingListActivity.class,
                HybridEightAddTimingActivity.class);
    }

    @Test
    public void theTouchDimmerKeepsATimer() throws Exception {
        HybridTouchDimmingTwoControlActivity screen = control(dimmer, HybridTouchDimmingTwoControlActivity.class);
        keepsATimer(screen, screen.getViewBinding().listView, dimmer, HybridTouchDimmingTwoTimingListActivity.class,
                HybridTouchDimmingTwoAddTimingActivity.class);
    }

    @Test
    public void theFanHybridShowsItsRecordAndEnergy() throws Exception {
        FenmeVanActivity screen = control(fan, FenmeVanActivity.class);
        showsRecordAndEnergy(screen, screen.getViewBinding().recyclerView, screen.getViewBinding().imageTwo, fan,
                FenmeVanControlRecordActivity.class, FenmeVanPowerConsumerQueryActivity.class, R.id.powerText);
    }

    @Test
    public void theTwoBranchLightShowsItsRecordAndEnergy() throws Exception {
        LightHybridControlActivity screen = control(light, LightHybridControlActivity.class);
        showsRecordAndEnergy(screen, screen.getViewBinding().recyclerList, screen.getViewBinding().imageA, light,
                LightHybridControlRecordActivity.class, LightHybridPowerConsumerQueryActivity.class, R.id.power_result);
    }

    @Test
    public void theSw08ShowsItsRecordAndEnergy() throws Exception {
        HybridOneSwitchAndTwoLightControlActivity screen = control(sw08, HybridOneSwitchAndTwoLightControlActivity.class);
        showsRecordAndEnergy(screen, screen.getViewBinding().layoutA, screen.getViewBinding().imageView, sw08,
                HybridEightControlRecordActivity.class, HybridEightPowerConsumerQueryActivity.class, R.id.tv_power_value);
    }

    @Test
    public void theTouchDimmerShowsItsRecordAndEnergy() throws Exception {
        HybridTouchDimmingTwoControlActivity screen = control(dimmer, HybridTouchDimmingTwoControlActivity.class);
        // The dimmer's energy entry opens the same energy screen class as the sw08 and reads the
        // same tv_power_value view.
        showsRecordAndEnergy(screen, screen.getViewBinding().listView, screen.getViewBinding().leftImage, dimmer,
                HybridTouchDimmingTwoControlRecordActivity.class, HybridEightPowerConsumerQueryActivity.class,
                R.id.tv_power_value);
    }

    /** A dimmer's 48-byte status puts its branches where the screen and the switch command read them (0 and 1). */
    @Test
    public void theDimmersShortStatusShowsItsBranchesInPlace() {
        // 48 bytes, all zero except byte 5.
        byte[] status = new byte[48];
        status[5] = 1; // branch 1 on, branch 2 (byte 21) off
        OgeHybridTouchDimmingTwoModel model = new OgeHybridTouchDimmingTwoModel();
        model.parseWorkStatus(status);
        // Branch 1 is read at index 0 and branch 2 at index 1, the indexes the screen and the
        // switch command use.
        assertEquals(1, model.getSwitchStateByIndex(0));
        assertEquals(0, model.getSwitchStateByIndex(1));
        // With only branch 1 on, isSwitchState must be true.
        assertTrue(model.isSwitchState());
    }

    /** Logs in, taps the device's row and opens its control screen, bound to the device service. */
    private <T extends BaseControlActivityWithDataBinding<?>> T control(LanDevice device, Class<T> type)
            throws InterruptedException {
        MainActivity main = AppDriver.login(AppDriver.accountOf(device), CloudServer.DEMO_PASSWORD);
        T screen = open(AppDriver.tapDevice(main, device.getName()), type);
        // Waits until the screen is bound to its tcpConnectService before any tap is made.
        assertTrue(AppDriver.waitFor(() -> screen.tcpConnectService != null, 10));
        AppDriver.waitFor(() -> false, 1); // the screen takes taps only a moment after it opened
        return screen;
    }

    /** Taps a branch's button: the device switches the branch over, and the button shows it on when it is. */
    private static void switchAndShow(ImageView button, LanDevice device, int branch, int onIcon) throws InterruptedException {
        // The state is read first, so the check holds whichever way an earlier test left the
        // branch: a tap must turn it over.
        boolean wasOn = device.isOn(branch);
        button.performClick();
        assertTrue(AppDriver.waitFor(() -> device.isOn(branch) != wasOn, 10));
        // The button must show onIcon exactly when the branch is now on; if it was on before, it
        // must show another drawable or none.
        assertTrue(AppDriver.waitFor(() -> shows(button, onIcon) == !wasOn, 10));
    }

    private static boolean shows(ImageView image, int icon) {
        // A Drawable has no resource id of its own, so Robolectric's shadow reports the resource
        // it was created from; a missing drawable counts as not showing the icon.
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == icon;
    }

    /** The menu's timing entry, the list's add button and the add screen's save: the device keeps it, the list shows it. */
    private void keepsATimer(Activity control, RecyclerView menu, LanDevice device, Class<? extends Activity> listType,
                                    Class<? extends Activity> addType) throws InterruptedException {
        // Every device passed in must have a HybridKind as its kind, or this cast throws.
        HybridKind kind = (HybridKind) device.getKind();
        int before = kind.timingCount();
        // Menu entry 0 opens the timing list; the right title buttons add a timer and then save
        // it.
        AppDriver.tap(menu, 0);
        Activity list = open(AppDriver.next(control), listType);
        AppDriver.rightButton(list).performClick();
        Activity add = open(AppDriver.next(list), addType);
        AppDriver.rightButton(add).performClick();
        assertTrue(AppDriver.waitFor(() -> kind.timingCount() == before + 1, 10));
        // The list is searched again on each poll, because it may appear or refill only after the
        // device's answer.
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(list.getWindow().getDecorView(), ListView.class,
                timings -> timings.getAdapter() != null && timings.getAdapter().getCount() == before + 1) != null, 10));
    }

    /** After a branch switched, the menu's record entry lists it and its energy entry shows the cloud's statistics. */
    private void showsRecordAndEnergy(Activity control, RecyclerView menu, ImageView branch1, LanDevice device,
                                             Class<? extends Activity> recordType, Class<? extends Activity> energyType,
                                             int powerId) throws InterruptedException {
        // Branch 1 is switched first, so the device has at least one change before the record list
        // is queried.
        boolean wasOn = device.isOn(1);
        branch1.performClick();
        assertTrue(AppDriver.waitFor(() -> device.isOn(1) != wasOn, 10));

        // Menu entry 1 opens the record list; entry 2, below, opens the energy screen.
        AppDriver.tap(menu, 1);
        Activity records = open(AppDriver.next(control), recordType);
        XListView list = AppDriver.find(records.getWindow().getDecorView(), XListView.class);
        // Counts only data rows, since the XListView's adapter also counts its header and footer
        // views.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0, 10));

        AppDriver.tap(menu, 2);
        Activity energy = open(AppDriver.next(control), energyType);
        TextView power = energy.findViewById(powerId);
        // The energy figure must show digits, a point and exactly two decimals, such as 1.50.
        assertTrue(AppDriver.waitFor(() -> power.getText().toString().matches("\\d+\\.\\d\\d"), 10));
    }
}
