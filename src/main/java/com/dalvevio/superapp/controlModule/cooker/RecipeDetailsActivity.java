/*
 * Shows one recipe in three web-page tabs (description, ingredients, steps) and lets the user pick
 * one of three cook modes. The button then either sends a cooker control request built from the
 * recipe or passes the recipe to CookerAddTimingActivity. onCreate reads the recipe, BS_TYPE and
 * timing extras, builds the WebViews, wires the tab strip and pager, then asks the server for the
 * full recipe. The server's answer replaces the recipe field and reloads all three pages. The
 * chosen mode lives in cookType, and updateModeSelection mirrors it onto the three mode layouts.
 */
package com.dalvevio.superapp.controlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalvevio.HttpRequest.Cooker.RecipeDetailReq;
import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.HttpResponse.cooker.RecipeResponse;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;

/**
 * 食谱详情页
 */
public class RecipeDetailsActivity extends BaseCookerControlActivity {

    NavigationBar navigationBar;
    TabLayout tabLayout;
    ViewPager viewPager;
    RelativeLayout modeLayout3;
    RelativeLayout modeLayout1;
    RelativeLayout modeLayout2;
    /**
     * Tab titles, indexed by pager position in getPageTitle, so their order must match the order
     * of pages in webViews.
     */
    private List titles = new ArrayList();
    /**
     * Filled with exactly three WebViews by initWebViews before setupViews sets the adapter; index
     * 0 shows the description, 1 the ingredients, 2 the steps.
     */
    private List webViews = new ArrayList();
    private RecipeBean recipe;
    /**
     * Selected cook mode, one of 3, 1 or 2, matching mode_layout_3, mode_layout_1 and
     * mode_layout_2; the default of 3 makes the third layout start out selected.
     */
    private int cookType = 3;

    RelativeLayout extraModeLayout;
    Button startButton;
    /**
     * Taken from the BS_TYPE extra: 1 makes the start button begin cooking now, any other value
     * sends the recipe to the timing screen, and 2 also hides the navigation bar's right button.
     */
    private int bsType = 1;
    private OgeCookerTiming cookerTiming;

    /**
     * Hands the recipe and device to CookerAddTimingActivity and closes this screen; the chosen
     * cookType is written onto the bean itself before startActivity is called.
     */
    private void addTiming(RecipeBean recipeBean) {
        Intent intent = new Intent(RecipeDetailsActivity.this, CookerAddTimingActivity.class);
        intent.putExtra("RecipeBean", recipeBean);
        intent.putExtra("OgeCommonDeviceModel", device);
        recipeBean.setCookType(cookType);
        startActivity(intent);
        finish();
    }


    private void setupViews() {
        titles.add("菜式描述");
        titles.add("配料清单");
        titles.add("烹饪流程");
        // A null recipe only yields an empty title here.
        navigationBar.setText(recipe == null ? "" : recipe.getCookerRecipeName());
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {

            @Override
            public void onNavBack() {
                finish();
            }
        });
        // The right-hand icon opens CookerSeniorActivity with the cookerModel held by the base
        // class.
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecipeDetailsActivity.this, CookerSeniorActivity.class);
                intent.putExtra("OgeCommonDeviceModel", cookerModel);
                startActivity(intent);
            }
        });
        if (bsType == 2) {
            navigationBar.setRightVisibility(View.GONE);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false jumps straight to the page instead of scrolling through the pages
                // between.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }
        });
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // With three pages and a limit of 3, every page stays within range, so each WebView is
        // attached once and kept rather than rebuilt when tabs switch.
        viewPager.setOffscreenPageLimit(3);
        // Tabs are filled from the adapter's page titles once the adapter is set on the following
        // line.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setAdapter(new RecipePagerAdapter());
    }

    private void findViews() {
        navigationBar = findViewById(R.id.navigation_bar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        modeLayout3 = findViewById(R.id.mode_layout_3);
        modeLayout1 = findViewById(R.id.mode_layout_1);
        modeLayout2 = findViewById(R.id.mode_layout_2);
        extraModeLayout = findViewById(R.id.extra_mode_layout);
        startButton = findViewById(R.id.start_button);
    }

    private void bindClickListeners() {
        modeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecipeDetailsActivity.this.onViewClicked(view);
            }
        });
        modeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecipeDetailsActivity.this.onViewClicked(view);
            }
        });
        modeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecipeDetailsActivity.this.onViewClicked(view);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecipeDetailsActivity.this.onViewClicked(view);
            }
        });
    }

    /**
     * Copies the accepted target parameters into the shared cookerModel, closes this screen and
     * opens CookerControlActivity flagged with SET_COOK_SUCCESS.
     */
    private void returnWithModel(OgeCookerModel model) {
        cookerModel.copyTargetParams(model);
        finish();

        Intent controlIntent = new Intent(this, CookerControlActivity.class);
        controlIntent.putExtra("SET_COOK_SUCCESS", true);
        startActivity(controlIntent);
    }

    /**
     * Uses the prebuilt WebViews themselves as the page objects, which is why isViewFromObject can
     * compare by identity.
     */
    class RecipePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Loads HTML from whatever recipe is held at that moment; loadRecipeDetail also
            // reloads all three views when the server answers, so the later of the two loads is
            // what stays on screen.
            container.addView((View) webViews.get(position));
            if (position == 0) {
                ((WebView) webViews.get(0)).loadDataWithBaseURL(null, recipe.getDescription(), "text/html", "UTF-8", null);
            } else if (position == 1) {
                ((WebView) webViews.get(1)).loadDataWithBaseURL(null, recipe.getIngredients(), "text/html", "UTF-8", null);
            } else if (position == 2) {
                ((WebView) webViews.get(2)).loadDataWithBaseURL(null, recipe.getStep(), "text/html", "UTF-8", null);
            }
            return webViews.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) titles.get(position);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Clears the selected state and check icon on all three layouts, then marks only the one
     * matching cookType; a cookType outside 1–3 leaves none marked.
     */
    private void updateModeSelection() {
        // 重置所有模式的选中状态
        modeLayout3.setSelected(false);
        modeLayout1.setSelected(false);
        modeLayout2.setSelected(false);
        modeLayout3.findViewById(R.id.image_view).setVisibility(View.GONE);
        modeLayout1.findViewById(R.id.image_view).setVisibility(View.GONE);
        modeLayout2.findViewById(R.id.image_view).setVisibility(View.GONE);
        // 设置选中状态
        if (cookType == 3) {
            modeLayout3.setSelected(true);
            modeLayout3.findViewById(R.id.image_view).setVisibility(View.VISIBLE);
        } else if (cookType == 1) {
            modeLayout1.setSelected(true);
            modeLayout1.findViewById(R.id.image_view).setVisibility(View.VISIBLE);
        } else if (cookType == 2) {
            modeLayout2.setSelected(true);
            modeLayout2.findViewById(R.id.image_view).setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_recipe_details);
        // Views must be found before listeners are bound, and initWebViews must run before
        // setupViews because the adapter reads webViews.
        findViews();
        bindClickListeners();
        recipe = (RecipeBean) getIntent().getSerializableExtra("RecipeBean");
        // The extra must be present, because the cast result is unboxed into the int field.
        bsType = (Integer) getIntent().getSerializableExtra("BS_TYPE");
        cookerTiming = (OgeCookerTiming) getIntent().getSerializableExtra("OgeCookerTiming");
        initWebViews();
        setupViews();
        loadRecipeDetail();
        updateModeSelection();
    }

    /**
     * Dispatches by view id: the three mode layouts only change cookType and refresh the selection
     * marks, while the start button picks its path from bsType.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mode_layout_3:
                cookType = 3;
                updateModeSelection();
                break;

            case R.id.mode_layout_1:
                cookType = 1;
                updateModeSelection();
                break;

            case R.id.mode_layout_2:
                cookType = 2;
                updateModeSelection();
                break;

            case R.id.start_button:
                if (bsType == 1) {
                    startCooking();
                } else {
                    addTiming(recipe);
                }
                break;
        }
    }

    /**
     * Builds the three page WebViews with JavaScript and DOM storage on and with JavaScript kept
     * from opening windows by itself.
     */
    private void initWebViews() {
        for (int i = 0; i < 3; i++) {
            WebView webView = new WebView(this);
            WebSettings webSettings = webView.getSettings();
            //如果访问的页面中有Javascript，则WebView必须设置支持Javascript
            webSettings.setJavaScriptEnabled(true);  //启用js
            webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);  //禁止js弹出窗口
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Defers to the default client, which returns false, so links open inside the
                    // same WebView.
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
            webViews.add(webView);
        }
    }

    /**
     * Works on a copy of cookerModel, so the shared model only changes when returnWithModel
     * receives the device's answer.
     */
    private void startCooking() {
        OgeCookerModel deviceModel = cookerModel.copy();
        deviceModel.setHeatingStatus(1);
        deviceModel.setCookType(cookType);
        // Keep-warm follows the mode: modes 2 and 3 set it to 1 and mode 1 sets it to 0.
        if (cookType == 2) {
            deviceModel.setKeepWarmStatus(1);
        } else if (cookType == 1) {
            deviceModel.setKeepWarmStatus(0);
        } else if (cookType == 3) {
            deviceModel.setKeepWarmStatus(1);
        }
        // The recipe temperature is scaled by ten, so a recipe value of 100 is sent as 1000;
        // duration and recipe id are passed unchanged.
        deviceModel.setHeatingTemperature(recipe.getTemperature() * 10);
        deviceModel.setHeatingDurationTime(recipe.getDuration());
        deviceModel.setHeatingRecipeId(recipe.getCookerRecipeID());

        DeviceManager.controlCooker(deviceModel, new RequestCallback() {
            @Override
            public void before(RequestInfo requestInfo) {

            }

            @Override
            public void after(RequestInfo requestInfo) {
                // Runs after the request ends, whatever its outcome; error and timeout do nothing
                // besides this.
                dismissProgressDialog();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // The returned model carries the parameters the cooker accepted.
                returnWithModel((OgeCookerModel) response.getResult());
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {

            }

            @Override
            public void timeout(RequestInfo requestInfo) {

            }
        });
    }

    /**
     * Requests the full recipe by the id from the intent with type 0. On success the server copy
     * replaces the recipe, so startCooking and addTiming later use its temperature, duration and
     * id. On failure the intent's copy stays in use.
     */
    public void loadRecipeDetail() {
        RecipeDetailReq req = new RecipeDetailReq();
        req.setCookerRecipeID(recipe.getCookerRecipeID());
        req.setType(0);
        SeeTimeHttpSmartSDK.getRecipeDetail(req, new OperationCallback<RecipeResponse>() {
            @Override
            public void onSuccess(RecipeResponse recipeResponse) {

                recipe = recipeResponse.getData();
                ((WebView) webViews.get(0)).loadDataWithBaseURL(null, recipe.getDescription(), "text/html", "UTF-8", null);
                ((WebView) webViews.get(1)).loadDataWithBaseURL(null, recipe.getIngredients(), "text/html", "UTF-8", null);
                ((WebView) webViews.get(2)).loadDataWithBaseURL(null, recipe.getStep(), "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }

    /**
     * Nothing on this screen depends on device state, so both device hooks are left empty.
     */
    @Override
    protected void refreshView() {

    }

    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel ogeCommonDeviceModel) {

    }
}
