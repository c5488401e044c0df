/*
 * Searches cloud recipes by the keyword typed in the navigation bar and lists the results; tapping
 * one opens RecipeDetailsActivity with the device, timing and BS_TYPE carried through. The right
 * navigation button starts the search, and the SDK callback passes the reply to
 * handleSearchResult. handleSearchResult refills the recipes list the adapter was built on, so
 * both read the same list. A blank keyword clears the list without sending a request.
 */
package com.dalvevio.superapp.controlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpRequest.Cooker.SearchReq;
import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.HttpResponse.cooker.SearchResponse;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.SuperApplication;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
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
 *  搜索云菜谱
 */
public class CookerSearchActivity extends BaseControlActivity {

    NavigationBar navBar;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private CommonAdapter adapter;
    /**
     * Shared by reference with the adapter; it is only cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List recipes = new ArrayList<>();
    private int bsType = 1;
    private OgeCookerTiming timing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_cooker_search);
        findViews();
        // The caller must pass BS_TYPE, since a missing extra comes back null and unboxing it
        // throws.
        bsType = (Integer) getIntent().getSerializableExtra("BS_TYPE");
        timing = (OgeCookerTiming) getIntent().getSerializableExtra("OgeCookerTiming");

        setupListeners();
    }

    private void findViews() {
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * 按关键字搜索菜谱
     *
     * @param key
     */
    private void searchRecipes(String key) {
        // The request carries the app's current language code.
        SearchReq searchReq = new SearchReq();
        searchReq.setLanguageCode(SuperApplication.getInstance().getLanguageArea().getLanguageCode());
        searchReq.setKey(key);
        // One page of up to 1000 rows fetches the results in a single call, which matches
        // load-more being turned off below.
        searchReq.setPageNumber(1);
        searchReq.setPageSize(1000);
        SeeTimeHttpSmartSDK.searchRecipes(searchReq, new OperationCallback<SearchResponse>() {
            @Override
            public void onSuccess(SearchResponse value) {
                handleSearchResult(value);
            }

            @Override
            public void onFailure(int code, String value) {
            }
        });
    }

    /**
     * 显示搜索结果
     *
     * @param value
     */
    private void handleSearchResult(SearchResponse value) {
        // A null response leaves the current results in place; otherwise the new rows replace the
        // previous results rather than being appended.
        if (value != null) {
            SearchResponse response = value;
            recipes.clear();
            recipes.addAll(response.getData().getRows());
            adapter.notifyDataSetChanged();
        }
    }

    private void setupListeners() {
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                // Hides the keyboard before leaving so it does not stay open over the previous
                // screen.
                closeInputMethod(navBar.getSerachEditText());
                finish();
            }
        });

        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed; blank input clears the results instead of searching.
                if (TextUtils.isEmpty(navBar.getSerachEditText().getText().toString().trim())) {
                    recipes.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    searchRecipes(navBar.getSerachEditText().getText().toString().trim());
                }
            }
        });
        // Focus starts in the search field so the user can type at once.
        navBar.getSerachEditText().requestFocus();

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Pull-to-refresh only ends the animation; it does not run the search again.
                refreshLayout.finishRefresh();
            }
        });


        adapter = new CommonAdapter<RecipeBean>(CookerSearchActivity.this, R.layout.list_item_recipe_grid, recipes) {
            @Override
            protected void convert(ViewHolder holder, RecipeBean item, int position) {
                bindRecipeItem(holder, item, position);
            }


            private void bindRecipeItem(ViewHolder viewHolder, RecipeBean item, int position) {
                // Each image is loaded with rounded corners, with 6 as the transformation's radius
                // argument.
                Glide.with(CookerSearchActivity.this).load(item.getImageUrl()).transform(new RoundedCornersTransformation(CookerSearchActivity.this, 6)).into((ImageView) viewHolder.getView(R.id.image));
                viewHolder.setText(R.id.title, item.getCookerRecipeName());
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(CookerSearchActivity.this, RecipeDetailsActivity.class);
                // position indexes the same recipes list the adapter shows; the cast is needed
                // because the list is untyped.
                intent.putExtra("RecipeBean", (Serializable) recipes.get(position));
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("OgeCookerTiming", timing);
                intent.putExtra("BS_TYPE", bsType);
                startActivity(intent);
            }


            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(CookerSearchActivity.this));
        recyclerView.setAdapter(adapter);
    }
}
