/*
 * Lets the user start a scene blank, from the header row, or from one of three presets in the
 * list. Both paths open SceneAddActivity with "SceneType" and "SceneName" extras and then finish
 * this page. onCreate finds the views, wires the header click, fills items, then fills the header
 * and builds the adapter. Presets carry types 1, 2 and 4; the blank path sends 5, the type
 * SceneAddActivity falls back to.
 */
package com.dalvevio.superapp.deviceModule.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import com.dalvevio.superapp.R;

public class SceneAddRecommendActivity extends BaseCompatActivity {
    RelativeLayout headerLayout;
    RecyclerView recyclerView;
    NavigationBar navBar;
    CommonAdapter adapter;
    TextView headerText;
    /**
     * The adapter's backing list; click positions index into it directly.
     */
    List items = new ArrayList<>();

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        headerLayout = (RelativeLayout) findViewById(2131297525);
        headerText = (TextView) findViewById(2131298236);
        recyclerView = (RecyclerView) findViewById(2131297681);
    }

    private void openSceneEditor(int sceneType, String sceneName) {
        Intent intent = new Intent(currentActivity, SceneAddActivity.class);
        intent.putExtra("SceneType", sceneType);
        intent.putExtra("SceneName", sceneName);
        startActivity(intent);
        // Finishing here means Back from the editor does not return to this picker.
        finish();
    }

    private void buildItems() {
        // The constructor takes the description before the title, so the first string is the row's
        // subtitle and the second becomes the default scene name.
        SceneAddRecommendActivity.RecommendItem goHome = new SceneAddRecommendActivity.RecommendItem(getString(R.string.scene_recommend_home_desc), getString(R.string.scene_recommend_home), 1, 2131231681);
        // The sleep and leave presets share the same description string.
        SceneAddRecommendActivity.RecommendItem sleep = new SceneAddRecommendActivity.RecommendItem(getString(R.string.scene_recommend_off_desc), getString(R.string.scene_recommend_sleep), 2, 2131231683);
        SceneAddRecommendActivity.RecommendItem lessToHome = new SceneAddRecommendActivity.RecommendItem(getString(R.string.scene_recommend_off_desc), getString(R.string.scene_recommend_leave), 4, 2131231682);
        items.add(goHome);
        items.add(sleep);
        items.add(lessToHome);
    }

    /**
     * 1、设置导航栏
     * 2、设置header
     * 3、设置数据适配器
     * 4、item点击之后发送携带的数据。
     */
    private void setupRecycler() {
        setupNavigationBar(navBar);
        // The header uses the same three child IDs that the list rows bind, filled with the
        // custom-scene icon, title and description.
        View mrView = headerLayout.findViewById(2131296978);
        ImageView icon = (ImageView) mrView;
        icon.setImageResource(2131231680);
        View bcView = headerLayout.findViewById(2131298160);
        TextView smart = (TextView) bcView;
        smart.setText(R.string.scene_custom_title);
        View lv_1View = headerLayout.findViewById(2131298131);
        TextView smartMes = (TextView) lv_1View;
        smartMes.setText(R.string.scene_custom_desc);
        adapter = new CommonAdapter( this, 2131493276, items) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                convertItem(holder, (SceneAddRecommendActivity.RecommendItem) item, position);
            }

            protected void convertItem(ViewHolder holder, SceneAddRecommendActivity.RecommendItem item, int position) {
                // Rows differ only in the item's icon, title and description.
                holder.setImageResource(2131296978, item.iconResId);
                holder.setText(2131298160, item.title);
                holder.setText(2131298131, item.description);
            }
        };


        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View ven, RecyclerView.ViewHolder holder, int position) {
                // The preset's title goes as the scene name, which SceneAddActivity puts into its
                // name field.
                openSceneEditor(((RecommendItem) items.get(position)).sceneType, ((RecommendItem) items.get(position)).title);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(2131492899);
        initViews();
        bindHeader();
        buildItems();
        setupRecycler();
    }

    private void bindHeader() {
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBlankScene();
            }
        });
    }

    public void openBlankScene() {
        // Type 5 is also what SceneAddActivity uses when no type extra is given.
        openSceneEditor(5, getString(R.string.scene_custom_default_name));
    }

    /**
     * Plain holder whose fields the adapter and click listener read directly; being non-static,
     * each instance keeps a reference to the activity.
     */
    class RecommendItem {
        String description;
        String title;
        int sceneType;
        int iconResId;

        public RecommendItem(String description, String title, int sceneType, int iconResId) {
            this.description = description;
            this.title = title;
            this.sceneType = sceneType;
            this.iconResId = iconResId;
        }
    }
}
