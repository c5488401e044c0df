/*
 * Keeps three parallel arrays indexed by tab: the button id, the fragment class name (also used as
 * the fragment tag) and the fragment itself once it exists. onCreate reads the login extras, picks
 * up any tab fragments the fragment manager restored, wires each button to showTab and opens the
 * first tab. showTab is the single path that creates, hides and shows tabs, and it also keeps the
 * button selection in step.
 */
package com.dalvevio.superapp.deviceModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.deviceModule.my.settings.AboutActivity;
import com.dalvevio.superapp.deviceModule.my.settings.MoreActivity;
import com.dalvevio.superapp.deviceModule.my.settings.TechSupportActivity;

/**
 * Main screen after login: hosts the Devices, Scenes and Me tabs. The tab fragments are named by class
 * and made by the fragment factory; "noNetworkLogin" from the login screens goes into the arguments of
 * the device tab. Tabs are added once and then hidden or shown, so each keeps its state (the device
 * list reloads in onHiddenChanged; it also runs the in-app update check). The action bar's options menu
 * opens the More (version check, logout, delete account), About and Tech support screens.
 */
public class MainActivity extends BaseCompatActivity {

    /**
     * Order matters: it must match tabButtons, and index 0 is the tab that receives
     * noNetworkLogin.
     */
    static final String[] TAB_FRAGMENTS = {
            "app.devicelist.DeviceListFragment", "app.scene.SceneListFragment", "app.mine.MineFragment"};

    private final int[] tabButtons = {R.id.main_tab_devices, R.id.main_tab_scenes, R.id.main_tab_mine};
    /**
     * An entry is null until its tab is first shown, or found again by tag after the activity is
     * recreated.
     */
    private final Fragment[] tabs = new Fragment[TAB_FRAGMENTS.length];
    private boolean isIntentByAlexa;
    private String noNetworkLogin;
    private String timeoutLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isIntentByAlexa = getIntent().getBooleanExtra("isIntentByAlexa", false);
        noNetworkLogin = getIntent().getStringExtra("noNetworkLogin");
        timeoutLogin = getIntent().getStringExtra("timeoutLogin");
        for (int i = 0; i < tabButtons.length; i++) {
            final int index = i;
            // After recreation the fragment manager restores fragments it had added, so reusing
            // them by tag avoids adding a second copy.
            tabs[i] = getSupportFragmentManager().findFragmentByTag(TAB_FRAGMENTS[i]);
            findViewById(tabButtons[i]).setOnClickListener(v -> showTab(index));
        }
        showTab(0);
    }

    void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            if (tab != null) {
                transaction.hide(tab);
            }
        }
        // Tabs are created lazily on first show, built by the fragment factory from the class
        // name.
        if (tabs[index] == null) {
            tabs[index] = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), TAB_FRAGMENTS[index]);
            Bundle args = new Bundle();
            // Other tabs, and the first one when no flag came in, get an empty bundle.
            if (index == 0 && noNetworkLogin != null) {
                args.putString("noNetworkLogin", noNetworkLogin);
            }
            tabs[index].setArguments(args);
            transaction.add(R.id.main_container, tabs[index], TAB_FRAGMENTS[index]);
        }
        // commitNow applies the transaction before returning, so tabs[index] is attached and shown
        // before the buttons update; the chosen tab was hidden in the loop too, and show in the
        // same transaction makes it visible again.
        transaction.show(tabs[index]).commitNow();
        for (int i = 0; i < tabButtons.length; i++) {
            findViewById(tabButtons[i]).setSelected(i == index);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.main_menu_more) {
            startActivity(new Intent(this, MoreActivity.class));
        } else if (id == R.id.main_menu_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.main_menu_tech_support) {
            startActivity(new Intent(this, TechSupportActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
