/*
 * Shows the about screen. After the layout is set, views are looked up and then filled with the
 * app's version name from the package manager, a fixed logo and a fixed title, and the hint row is
 * hidden. The navigation bar's back action closes the screen.
 */
package com.dalvevio.superapp.deviceModule.my.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helper.LocaleUtils;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;

public class AboutActivity extends BaseCompatActivity {
    NavigationBar navBar;
    TextView versionText;
    ImageView logoImage;
    TextView titleText;
    ImageView extraImage;
    TextView footerText;
    LinearLayout hintLayout;

    /**
     * Must run after setContentWithStatusBar, because findViewById only searches the layout set
     * there; called earlier, every field would be null.
     */
    private void initViews() {
        navBar = findViewById(R.id.navBar);
        versionText = findViewById(R.id.tvVersion);
        logoImage = findViewById(R.id.ivLogo);
        titleText = findViewById(R.id.tvTitle);
        extraImage = findViewById(R.id.ivBorder);
        footerText = findViewById(R.id.tvInfo);
        hintLayout = findViewById(R.id.llHint);
    }

    private void setupContent() {
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        String version = getVersionName(AboutActivity.this);
        // The label is "V", then the version name, then a fixed suffix in parentheses. For
        // example, version name 1.2.0 gives "V1.2.0(" followed by the suffix; when the lookup
        // fails the name is empty and the label starts with "V(".
        versionText.setText("V" + version + "(2025_02_05_09_51_03)");

        LocaleUtils.getLanguage(this);
        hintLayout.setVisibility(View.GONE);

        logoImage.setImageResource(R.drawable.logo);
        titleText.setText(R.string.si_common_autoly);
    }

    /**
     * Reads this package's own info with flags 0. On NameNotFoundException it prints the stack
     * trace and returns the empty string set before the try.
     */
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_about);
        initViews();
        setupContent();
    }
}
