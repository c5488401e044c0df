package com.dalvevio.superapp.deviceModule;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;

import app.update.AppUpdateHelper;

/**
 * Main screen after login: hosts the Devices, Scenes and Me tabs. The tab fragments are named by class
 * and made by the fragment factory; "noNetworkLogin" from the login screens goes into the arguments of
 * the device tab.
 */
public class MainActivity extends BaseCompatActivity {

    static final String[] TAB_FRAGMENTS = {
            "app.devicelist.DeviceFragment", "app.scene.SceneListFragment", "app.mine.MineFragment"};

    private final int[] tabButtons = {R.id.main_tab_devices, R.id.main_tab_scenes, R.id.main_tab_mine};
    private final Fragment[] tabs = new Fragment[TAB_FRAGMENTS.length];
    private boolean isIntentByAlexa;
    private String noNetworkLogin;
    private String timeoutLogin;
    private AppUpdateHelper appUpdateHelper;
    private View rootView;

    private final ActivityResultLauncher<IntentSenderRequest> updateLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> appUpdateHelper.handleActivityResult(appUpdateHelper.getRequestCode(),
                    result.getResultCode(), result.getData(), rootView));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootView = findViewById(R.id.main_root);
        isIntentByAlexa = getIntent().getBooleanExtra("isIntentByAlexa", false);
        noNetworkLogin = getIntent().getStringExtra("noNetworkLogin");
        timeoutLogin = getIntent().getStringExtra("timeoutLogin");
        for (int i = 0; i < tabButtons.length; i++) {
            final int index = i;
            findViewById(tabButtons[i]).setOnClickListener(v -> showTab(index));
        }
        showTab(0);
        appUpdateHelper = new AppUpdateHelper(this, updateLauncher);
        appUpdateHelper.checkForUpdate(rootView);
    }

    void showTab(int index) {
        if (tabs[index] == null) {
            tabs[index] = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), TAB_FRAGMENTS[index]);
            Bundle args = new Bundle();
            if (index == 0 && noNetworkLogin != null) {
                args.putString("noNetworkLogin", noNetworkLogin);
            }
            tabs[index].setArguments(args);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, tabs[index]).commitNow();
        for (int i = 0; i < tabButtons.length; i++) {
            findViewById(tabButtons[i]).setSelected(i == index);
        }
    }
}
