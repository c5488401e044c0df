/*
 * Holds one scene list that the RecyclerView adapter shows directly, and refills it from the light
 * every time the screen comes to the front. onCreate only builds the list view; the data arrives
 * in onResume through an asynchronous query whose success branch swaps the contents and refreshes
 * the rows. A tap copies the current list into the intent for the setting screen, so the list here
 * is only ever changed by a fresh query.
 */
package com.dalvevio.superapp.controlModule.light.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightScene;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

/**
 * The scene list of a light, opened from LightSettingActivity and DeviceSettingActivity with the
 * device under "OgeCommonDeviceModel": the scenes stored on the light, read with
 * DeviceManager.queryScenes. Tapping one opens SceneSettingActivity with the whole list
 * ("SCENES"), the tapped scene ("SCENE") and the light, which saves the list back to the light.
 */
public class SceneListActvity extends BaseControlActivity {
    /**
     * The adapter keeps a reference to this exact list, so it is only cleared and refilled, never
     * replaced.
     */
    private final List<OgeLightScene> scenes = new ArrayList<>();
    private CommonAdapter<OgeLightScene> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_light_scene_list);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        setupNavigationBar(navigationBar);
        navigationBar.setText(getString(R.string.name_edit_scene));
        RecyclerView sceneList = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new CommonAdapter<OgeLightScene>(this, R.layout.item_light_scene_list, scenes) {
            @Override
            protected void convert(ViewHolder holder, OgeLightScene scene, int position) {
                // Name and style text are both built by the scene itself from this activity's
                // context.
                holder.setText(R.id.tv_scene_name, scene.getNameSpecial(SceneListActvity.this));
                holder.setText(R.id.tv_scene_style, scene.getStyleString(SceneListActvity.this));
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(SceneListActvity.this, SceneSettingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                // The copy is an ArrayList, which is Serializable; the cast is needed because the
                // field's declared type, List, is not.
                intent.putExtra("SCENES", (Serializable) new ArrayList<>(scenes));
                // position indexes the list the adapter is showing, so it matches the tapped row.
                intent.putExtra("SCENE", scenes.get(position));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // false leaves long presses to the default handling.
                return false;
            }
        });
        sceneList.setLayoutManager(new LinearLayoutManager(this));
        sceneList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, since SceneSettingActivity saves its changes on the light.
        if (!(device instanceof OgeLightModel) || device.isVirtualDevice()) {
            // Devices that are not lights, or are demo devices, are never queried, so their list
            // stays empty.
            return;
        }
        DeviceManager.queryScenes((OgeLightModel) device, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // The parser gives null for a failed or malformed reply; the list then stays as
                // it was.
                List<OgeLightScene> result = (List<OgeLightScene>) response.getResult();
                if (result == null) {
                    return;
                }
                // Clearing first makes the reply the whole list: scenes gone from the light
                // disappear and none are listed twice.
                scenes.clear();
                scenes.addAll(result);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
