/*
 * Lists the recipes of one category in a two-column grid and opens RecipeDetailsActivity for a
 * tapped recipe. It passes on the device, the timing and the BS_TYPE extra it received. onCreate
 * reads the category, BS_TYPE and timing, sets up the views, then loads page 1 through
 * loadRecipes(true). Paging state is held in pageNumber, pageSize and the recipes list, which the
 * grid adapter shows directly; updateTotalCount either advances pageNumber or turns load-more off.
 * Pulling to refresh only ends the refresh animation and reloads nothing.
 */
package com.dalvevio.superapp.controlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpRequest.Cooker.RecipeListReq;
import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.HttpResponse.cooker.RecipeCategoryBean;
import com.dalvevio.HttpResponse.cooker.SearchResponse;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util3.RoundedCornersTransformation;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 食谱列表页
 */
public class RecipeListActivity extends BaseCookerControlActivity {

    NavigationBar navigationBar;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private RecipeCategoryBean category;
    /**
     * Backing list shared with the grid adapter; every change to it is followed by
     * notifyDataSetChanged.
     */
    private List recipes = new ArrayList();
    /**
     * Next page to request, counting from 1; reset to 1 on refresh and raised by updateTotalCount
     * only while rows remain.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private int totalCount = 10;
    private int bsType = 1;
    private OgeCookerTiming cookerTiming;
    private CommonAdapter adapter;

    private void setupViews() {
        if (bsType == 2) {
            navigationBar.setRightVisibility(View.GONE);
        }
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {

            @Override
            public void onNavBack() {
                RecipeListActivity.this.finish();
            }
        });
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecipeListActivity.this, CookerSeniorActivity.class);
                intent.putExtra("OgeCommonDeviceModel", cookerModel);
                startActivity(intent);
            }
        });
        // Load-more starts off; loadRecipes(true) turns it back on, and updateTotalCount turns it
        // off once every row is held.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                RecipeListActivity.this.refreshLayout.finishRefresh();
            }
        });
        // The adapter keeps the recipes list itself, so adding rows to that list and notifying is
        // enough to update the grid.
        adapter = new CommonAdapter(this, R.layout.item_recipe_grid, recipes) {

            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                bindRecipe(holder, (RecipeBean) o, position);
            }

            protected void bindRecipe(ViewHolder holder, RecipeBean recipe, int position) {
                // Loads the recipe image with its corners rounded by 6 into the cell's image view.
                Glide.with(RecipeListActivity.this).load(recipe.getImageUrl()).transform(new RoundedCornersTransformation(RecipeListActivity.this, 6)).into((ImageView) holder.getView(R.id.image_view));
                holder.setText(R.id.title_text_view, recipe.getCookerRecipeName());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(RecipeListActivity.this, RecipeDetailsActivity.class);
                // The click position indexes the same recipes list the adapter shows.
                intent.putExtra("RecipeBean", (Serializable) recipes.get(position));
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("OgeCookerTiming", cookerTiming);
                intent.putExtra("BS_TYPE", bsType);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
    }

    private void findViews() {
        navigationBar = findViewById(R.id.navigation_bar);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }


    /**
     * A refresh resets pageNumber to 1 and re-enables load-more before the request is built. On
     * success the list is cleared only for a refresh, then the page's rows are appended.
     */
    private void loadRecipes(final boolean refresh) {
        if (refresh) {
            pageNumber = 1;
            refreshLayout.setEnableLoadMore(true);
        }
        RecipeListReq req = new RecipeListReq();
        req.setPageNumber(pageNumber);
        req.setPageSize(pageSize);
        req.setCookerRecipeCategoryID(category.getCookerRecipeCategoryID());
        SeeTimeHttpSmartSDK.getRecipeListByCategory(req, new OperationCallback<SearchResponse>() {

            @Override
            public void onSuccess(SearchResponse searchResponse) {

                if (refresh) {
                    recipes.clear();
                }
                recipes.addAll(searchResponse.getData().getRows());
                adapter.notifyDataSetChanged();
                // Called after addAll so that the size check counts the rows just received.
                updateTotalCount(searchResponse.getData().getTotalCount());
                finishRefresh(refresh, true);

            }

            @Override
            public void onFailure(int errorCode, String message) {
                finishRefresh(refresh, false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_recipe_list);
        findViews();
        category = (RecipeCategoryBean) getIntent().getSerializableExtra("RecipeCategoryBean");
        // The extra must be present, because the cast result is unboxed into the int field.
        bsType = (Integer) getIntent().getSerializableExtra("BS_TYPE");
        cookerTiming = (OgeCookerTiming) getIntent().getSerializableExtra("OgeCookerTiming");
        setupViews();
        loadRecipes(true);
    }

    /**
     * Compares the rows held with the server total. With pageSize 10 and a total of 25, the first
     * page leaves 10 rows (10 < 25, so pageNumber becomes 2), the second 20 (pageNumber 3), and
     * the third 25, which turns load-more off and leaves pageNumber at 3. A total of 0 turns it
     * off at once.
     */
    protected void updateTotalCount(int totalCount) {
        this.totalCount = totalCount;
        if (recipes.size() >= totalCount) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            pageNumber++;
        }
    }

    @Override
    protected void refreshView() {

    }

    /**
     * Ends whichever animation the request belongs to; the flag tells the layout whether the
     * request succeeded, true from onSuccess and false from onFailure.
     */
    protected void finishRefresh(boolean refresh, boolean enableLoadMore) {
        if (refresh) {
            refreshLayout.finishRefresh(enableLoadMore);
        } else {
            refreshLayout.finishLoadMore(enableLoadMore);
        }
    }

    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel ogeCommonDeviceModel) {

    }
}
