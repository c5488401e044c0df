/*
 * Shows a cooker's recipe home screen as a pull-to-refresh list. The first row holds a hot-recipe
 * banner and a horizontal category strip, and each further row holds one category's recipe banner.
 * onCreateView finds the views, wires listeners and the adapter, then asks the SDK for the home
 * data. A successful reply goes to bindHomeData, which rebuilds the CookerHomeItem rows; two view
 * delegates pick rows by type. Taps open other cooker activities, each given the cooker model,
 * bsType and the timing the host set, while the host toggles the empty-state text through
 * onDeviceOffline and onDeviceOnline.
 */
package com.dalvevio.superapp.controlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpRequest.Cooker.RecipeHomeReq;
import com.dalvevio.HttpResponse.cooker.CookerHomeResponse;
import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.HttpResponse.cooker.RecipeCategoryBean;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.CustomBanner;
import com.dalvevio.superapp.view.GlideImageLoader;
import com.dalvevio.superapp.view.RecipeImageLoader;
import com.dalvevio.uilib.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class CookerHomeFragment extends Fragment {
    NavigationBar navBar;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    TextView emptyView;

    /**
     * Set in onCreate from the "deviceID" argument; for a non-virtual device it is swapped for the
     * DeviceManager instance with the same device ID. Passed to every screen this fragment opens.
     */
    private OgeCookerModel cookerModel;
    private List unusedItems = new ArrayList<>();
    private List unusedList = new ArrayList<>();
    /**
     * Defaults to 1 and is overwritten only by a BS_TYPE argument; a value of 2 hides the
     * navigation bar's right button, and the value is forwarded to every launched screen.
     */
    private int bsType = 1;
    /**
     * Only set through setCookerTiming; until the host calls it, the intents below carry null for
     * "OgeCookerTiming".
     */
    private OgeCookerTiming cookerTiming;
    private CookerHomeResponse homeResponse;
    private MultiItemTypeAdapter homeAdapter;

    /**
     * One list row: a type 0 row reads hotRecipes and categoryList for the header, a type 1 row
     * reads only category.
     */
    private class CookerHomeItem {
        private RecipeCategoryBean category;
        private List<RecipeBean> hotRecipes;
        private List<RecipeCategoryBean> categoryList;
        // 0: hot recipes header, 1: category section
        private int bsType;

        public List<RecipeBean> getHotRecipes() {
            // A null list, including one set from a reply with no hot recipes, becomes a new empty
            // list, so the header banner is given a list rather than null.
            if (hotRecipes == null) {
                hotRecipes = new ArrayList<>();
            }
            return hotRecipes;
        }

        public RecipeCategoryBean getCategory() {
            return category;
        }

        public List<RecipeCategoryBean> getCategoryList() {
            return categoryList;
        }

        public int getType() {
            return bsType;
        }

        public void setCategory(RecipeCategoryBean category) {
            this.category = category;
        }

        public void setHotRecipes(List<RecipeBean> hotRecipes) {
            this.hotRecipes = hotRecipes;
        }

        public void setCategoryList(List<RecipeCategoryBean> categoryList) {
            this.categoryList = categoryList;
        }

        public void setType(int type) {
            this.bsType = type;
        }
    }

    /**
     * Rows shown by homeAdapter; bindHomeData clears and refills it on each successful load.
     */
    private List<CookerHomeItem> homeItems = new ArrayList<>();

    private void initViews(View view) {
        navBar = (NavigationBar) view.findViewById(R.id.nav_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        emptyView = (TextView) view.findViewById(R.id.tv_none);
    }

    /**
     * Called once from onCreateView and again on each pull-to-refresh, asking for 6 hot recipes
     * and up to 8 recipes per category.
     */
    private void requestHomeData() {
        RecipeHomeReq req = new RecipeHomeReq();
        req.setCategoryRecipeCount(8);
        req.setHotRecipeCount(6);
        SeeTimeHttpSmartSDK.getRecipeHome(req, new OperationCallback<CookerHomeResponse>() {
            @Override
            public void onFailure(int statusCode, String description) {
                // On failure the rows already shown stay as they are; only the refresh spinner is
                // stopped.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(CookerHomeResponse responseBean) {
                // The rows are rebuilt before the spinner stops, so the refresh ends with the new
                // data already bound.
                bindHomeData(responseBean);
                refreshLayout.finishRefresh();
            }
        });
    }

    private void initListeners() {
        // Checked once when listeners are wired, which happens after onCreate has read BS_TYPE.
        if (bsType == 2) {
            navBar.setRightVisibility(View.GONE);
        }
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CookerSeniorActivity.class);
                // Unlike the search, detail, list and custom-cook screens, the senior screen is
                // not given the cooker timing.
                intent.putExtra("OgeCommonDeviceModel", cookerModel);
                intent.putExtra("BS_TYPE", bsType);
                startActivity(intent);
            }
        });
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        navBar.getSerachRelativeLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CookerSearchActivity.class                );
                intent.putExtra("OgeCommonDeviceModel", cookerModel);
                intent.putExtra("BS_TYPE", bsType);
                intent.putExtra("OgeCookerTiming", cookerTiming);
                startActivity(intent);
            }
        });
    }

    private void initRecyclerView() {
        // Two delegates share the rows; each row matches exactly one of them through its type, 0
        // or 1.
        homeAdapter = new MultiItemTypeAdapter<>(getActivity(), homeItems);
        homeAdapter.addItemViewDelegate(new RecipeBannerDelegate());
        homeAdapter.addItemViewDelegate(new RecipeCategoryDelegate());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(homeAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_gray));
        recyclerView.addItemDecoration(itemDecoration);
        // Only pull-to-refresh is enabled, and it reloads the whole home page rather than
        // appending.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                requestHomeData();
            }
        });
    }

    /**
     * Creates the fragment with the device model and business type as arguments.
     */
    public static CookerHomeFragment newInstance(OgeCommonDeviceModel mDeviceModel, int bsType) {
        CookerHomeFragment fragment = new CookerHomeFragment();
        Bundle args = new Bundle();
        // The "deviceID" key holds the whole device model, not just an id. onCreate reads it back under
        // the same key.
        args.putSerializable("deviceID", mDeviceModel);
        // bsType is boxed to Integer here, which is why onCreate reads it back with
        // getSerializable and casts to Integer.
        args.putSerializable("BS_TYPE", bsType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Example: a reply with categories A, B and C yields four rows, a type 0 header carrying the
     * hot recipes and all three categories, then type 1 rows for A, B and C in reply order.
     */
    private void bindHomeData(CookerHomeResponse response) {
        this.homeResponse = response;
        homeItems.clear();
        CookerHomeItem cookerHomeItem = new CookerHomeItem();
        cookerHomeItem.setType(0);
        cookerHomeItem.setHotRecipes(response.getData().getHotRecipeList());
        cookerHomeItem.setCategoryList(response.getData().getRecipeCategoryList());
        homeItems.add(cookerHomeItem);
        // With no category list the screen shows only the header row; the header's strip still
        // gets its custom-cook entry.
        if (response.getData().getRecipeCategoryList() != null) {
            for (int i = 0; i < response.getData().getRecipeCategoryList().size(); i++) {
                CookerHomeItem item = new CookerHomeItem();
                item.setType(1);
                item.setCategory(response.getData().getRecipeCategoryList().get(i));
                homeItems.add(item);
            }
        }
        // homeAdapter is created in initRecyclerView before the first request is sent, so it
        // exists when this callback runs.
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            OgeCommonDeviceModel deviceModel = (OgeCommonDeviceModel) getArguments().getSerializable("deviceID");
            // The model passed to newInstance must be an OgeCookerModel, since it is cast here; a
            // null model skips the DeviceManager lookup below.
            cookerModel = (OgeCookerModel) deviceModel;
            // bsType keeps its default of 1 unless a BS_TYPE argument is passed. A virtual device
            // keeps the model taken from the arguments rather than the DeviceManager
            // instance.
            if (cookerModel != null && !cookerModel.isVirtualDevice()) {
                cookerModel = (OgeCookerModel) DeviceManager.getInstance().getDevice(cookerModel.getDeviceID());
            }
            // A missing BS_TYPE argument leaves bsType at 1.
            Integer type = (Integer) getArguments().getSerializable("BS_TYPE");
            if (type != null) {
                bsType = type;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rvbase_1, container, false);
        // Order matters: the listeners and the adapter use the views found here, and the request
        // must come last because its success callback needs homeAdapter.
        initViews(view);
        initListeners();
        initRecyclerView();
        requestHomeData();
        return view;
    }

    /**
     * Opens the detail screen for one recipe, used by both the hot banner and the category
     * banners.
     */
    public void openRecipeDetail(RecipeBean recipeBean) {
        Intent intent = new Intent(getActivity(), RecipeDetailsActivity.class);
        intent.putExtra("OgeCommonDeviceModel", cookerModel);
        intent.putExtra("RecipeBean", recipeBean);
        intent.putExtra("BS_TYPE", bsType);
        intent.putExtra("OgeCookerTiming", cookerTiming);
        startActivity(intent);
    }

    /**
     * Opens the recipe list of one category, from the strip in the header or from a category row's
     * title area.
     */
    public void openRecipeList(RecipeCategoryBean categoryBean) {
        Intent intent = new Intent(getActivity(), RecipeListActivity.class);
        intent.putExtra("RecipeCategoryBean", categoryBean);
        intent.putExtra("OgeCommonDeviceModel", cookerModel);
        intent.putExtra("BS_TYPE", bsType);
        intent.putExtra("OgeCookerTiming", cookerTiming);
        startActivity(intent);
    }

    /**
     * Binds the single type 0 header row: an auto-playing banner of hot recipes above a horizontal
     * strip of categories.
     */
    class RecipeBannerDelegate implements ItemViewDelegate<CookerHomeItem> {
        public void bindBanner(ViewHolder holder, final CookerHomeItem item, int position) {
            Banner hotRecipesBanner = holder.getView(R.id.banner);
            // The banner images are the hot recipes themselves, turned into pictures by
            // RecipeImageLoader; it auto-plays every 1500 ms.
            hotRecipesBanner.setBannerStyle(1).setImageLoader(new RecipeImageLoader()).setImages(item.getHotRecipes()).setBannerAnimation(Transformer.Default).isAutoPlay(true).setDelayTime(1500).setIndicatorGravity(6)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // The banner's click position indexes the same hot-recipe list that
                            // was given to setImages.
                            openRecipeDetail(item.getHotRecipes().get(position));
                        }
                    }).start();
            RecyclerView categoryRecycler = holder.getView(R.id.category_recycler);
            // Rebuilt on each bind, so the synthetic custom-cook entry is always at index 0 and is
            // never added to the reply's own category list.
            final List<RecipeCategoryBean> list = new ArrayList<>();
            // First entry opens custom cooking instead of a category
            RecipeCategoryBean customCookCategory = new RecipeCategoryBean();
            customCookCategory.setCookerRecipeCategoryID(0);
            customCookCategory.setCookerRecipeCategoryName(getString(R.string.cooker_series_custom_cook));
            list.add(0, customCookCategory);
            if (item.getCategoryList() != null) {
                list.addAll(item.getCategoryList());
            }
            MultiItemTypeAdapter categoryAdapter = new CommonAdapter<RecipeCategoryBean>(getActivity(), R.layout.item_2, list) {

                @Override
                protected void convert(ViewHolder holder, RecipeCategoryBean recipe, int position) {
                    holder.setText(R.id.category_name, recipe.getCookerRecipeCategoryName());
                    // The icon is chosen by category ID 0, while the click below is chosen by
                    // position 0; the synthetic entry satisfies both.
                    if (recipe.getCookerRecipeCategoryID() == 0) {
                        holder.setImageResource(R.id.category_icon,R.drawable.add_custom_menu);
                    } else {
                        Glide.with(getActivity()).load(recipe.getIconUrl())
                                .into((ImageView) holder.getView(R.id.category_icon));
                    }
                }
            };
            categoryAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Position maps straight into list because the custom-cook entry occupies
                    // index 0: with categories A and B the list is custom, A, B, so tapping
                    // position 2 opens B.
                    if (position == 0) {
                        openCustomCook();
                    } else {
                        openRecipeList(list.get(position));
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // Returning false leaves long presses unhandled.
                    return false;
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            // The categories scroll sideways inside the vertically scrolling home list.
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            categoryRecycler.setLayoutManager(manager);
            categoryRecycler.setAdapter(categoryAdapter);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_1;
        }

        @Override
        public boolean isForViewType(CookerHomeItem item, int position) {
            return isBannerItem(item, position);
        }

        public boolean isBannerItem(CookerHomeItem item, int position) {
            // Only rows built as type 0 in bindHomeData, which is only the first row, use the
            // item_1 header layout.
            return item.getType() == 0;
        }

        @Override
        public void convert(ViewHolder holder, CookerHomeItem cookerHomeItem, int i) {
            bindBanner(holder, cookerHomeItem, i);
        }
    }

    /**
     * Opens the custom-cook screen with the "CustomCook" flag set to true, plus the usual model,
     * bsType and timing extras.
     */
    public void openCustomCook() {
        Intent intent = new Intent(getActivity(), CookerCustomActivity.class);
        intent.putExtra("OgeCommonDeviceModel", cookerModel);
        intent.putExtra("CustomCook", true);
        intent.putExtra("BS_TYPE", bsType);
        intent.putExtra("OgeCookerTiming", cookerTiming);
        startActivity(intent);
    }

    /**
     * Binds each type 1 row: the category name, a tappable title area and a banner of that
     * category's recipes.
     */
    class RecipeCategoryDelegate implements ItemViewDelegate<CookerHomeItem> {
        public void bindCategory(ViewHolder holder, final CookerHomeItem item, int i) {
            holder.setText(R.id.tv_1, item.getCategory().getCookerRecipeCategoryName());
            holder.setOnClickListener(R.id.ll_1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRecipeList(item.getCategory());
                }
            });
            CustomBanner banner = holder.getView(R.id.category_recipe_banner);
            // Unlike the hot banner, this one does not auto-play, and it uses GlideImageLoader for
            // the category's recipes.
            banner.setBannerStyle(1).setImageLoader(new GlideImageLoader())
                    .setImages(item.getCategory().getRecipeList())
                    .setBannerAnimation(Transformer.Default)
                    .isAutoPlay(false)
                    .setDelayTime(1500)
                    .setIndicatorGravity(6)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Each element of the category's recipe list is cast to RecipeBean
                            // before being passed to openRecipeDetail.
                            openRecipeDetail((RecipeBean) item.getCategory().getRecipeList().get(position));
                        }
                    })
                    .start();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_3;
        }

        @Override
        public boolean isForViewType(CookerHomeItem item, int position) {
            return isCategoryItem(item, position);
        }

        public boolean isCategoryItem(CookerHomeItem item, int position) {
            // Rows built as type 1 in bindHomeData, one per category, use the item_3 layout.
            return item.getType() == 1;
        }

        @Override
        public void convert(ViewHolder holder, CookerHomeItem cookerHomeItem, int i) {
            bindCategory(holder, cookerHomeItem, i);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Meant for the host screen; the value is only read when a screen is launched, so it has to be
     * set before the user taps.
     */
    public void setCookerTiming(OgeCookerTiming cookerTiming) {
        this.cookerTiming = cookerTiming;
    }

    /** The host screen calls these on the cooker's online changes: offline shows the empty-state text. */
    public void onDeviceOffline() {
        // emptyView is null until onCreateView has run, so a status change reported before the
        // view exists is ignored rather than shown later.
        if (emptyView != null) {
            showEmptyView();
        }
    }

    public void onDeviceOnline() {
        // Hides the empty-state text again once the host reports that the cooker is back online.
        if (emptyView != null) {
            hideEmptyView();
        }
    }
}
