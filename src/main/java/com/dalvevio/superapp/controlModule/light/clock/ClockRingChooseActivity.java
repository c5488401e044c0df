/*
 * Lets the user pick an alarm ring for a light timing from a string-array list, and plays each
 * pick through a SoundPool. loadRings builds RingItem entries and marks the one whose id matches
 * the timing's ring type. setupList shows the entries and, on each tap, leaves only the tapped
 * item selected and plays or stops a sound. The navigation bar's right-hand button returns the
 * chosen item under "RING" with RESULT_OK.
 */
package com.dalvevio.superapp.controlModule.light.clock;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;

public class ClockRingChooseActivity extends BaseControlActivity {

    private SoundPool soundPool;
    NavigationBar navigationBar;
    ListView ringList;
    private OgeLightTiming timing;
    /**
     * An untyped list that holds only RingItem objects. It is shared with the adapter, so changes
     * to its items show after notifyDataSetChanged.
     */
    List rings = new ArrayList();
    TimingListAdapter ringAdapter;
    RingItem selectedRing;
    /**
     * The index is the list position of the ring to play, from 0 to 4.
     */
    private int[] soundIds = new int[5];
    /**
     * Holds the stream started most recently, so the next tap can stop it first.
     */
    private int currentStreamId = 0;

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navi_bar_crc);
        ringList = (ListView) findViewById(R.id.lv_crc_tones);
    }

    /**
     * Every name except the last gets its position plus one as its id, and the last gets 0. With
     * six names the ids are 1, 2, 3, 4, 5, 0.
     */
    private void loadRings() {
        String[] ringNames = getResources().getStringArray(R.array.timing_ring_list);
        for (int i = 0; i < ringNames.length; i++) {
            RingItem item = new RingItem();
            if (i != ringNames.length - 1)
                item.setId(i + 1);
            else
                item.setId(0);
            item.setName(ringNames[i]);
            // If no id equals the timing's ring type, nothing is marked and selectedRing stays
            // null until a tap.
            if (timing.getRingType() == item.getId()) {
                item.setSelected(true);
                selectedRing = item;
            }
            rings.add(item);
        }
    }

    private void loadSounds() {
        // Allows up to six streams on the music stream type. The five clips are loaded at priority
        // 1.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        soundIds[0] = soundPool.load(this, R.raw.ring_chord, 1);
        soundIds[1] = soundPool.load(this, R.raw.ring_new_era, 1);
        soundIds[2] = soundPool.load(this, R.raw.ring_temple, 1);
        soundIds[3] = soundPool.load(this, R.raw.ring_water, 1);
        soundIds[4] = soundPool.load(this, R.raw.ring_wind, 1);
    }

    private void setupList() {
        setupNavigationBar(navigationBar);
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is put into the intent that started this activity, and that intent is
                // returned as the result.
                getIntent().putExtra("RING", selectedRing);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        ringAdapter = new TimingListAdapter(this, R.layout.item_sensor, rings) {

            protected void bindRing(TimingViewHolder holder, RingItem item) {

                // Only the item with id 0 shows the ring and vibrate icons, and every other item
                // hides them.
                boolean isNoneRing = item.getId() == 0;
                holder.setVisible(R.id.imgv_is_ring, isNoneRing);
                holder.setVisible(R.id.imgv_is_vibrate, isNoneRing);
                holder.setText(R.id.tv_is_name, item.getName());
                holder.setSelected(R.id.imgv_is_selected, item.isSelected());
            }

            @Override
            protected void convert(TimingViewHolder holder, Object item) {
                bindRing(holder, (RingItem) item);
            }
        };
        ringList.setAdapter(ringAdapter);
        ringList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                RingItem item = (RingItem) ringAdapter.getItem(position);
                selectedRing = item;
                // All items are cleared first, so only the tapped one stays selected.
                for (int j = 0; j < rings.size(); j++) {
                    RingItem ringItem = (RingItem) rings.get(j);
                    ringItem.setSelected(false);
                }

                item.setSelected(true);

                ringAdapter.notifyDataSetChanged();

                // Position 5 stops the current preview without starting one. Every other position
                // is used directly as the index into soundIds.
                if (position != 5)
                    playRing(position);
                else
                    soundPool.stop(currentStreamId);
            }
        });
    }

    private void playRing(int position) {
        // Positions outside 0 to 4 fall back to the first sound.
        if (position < 0 || position > 4) {
            position = 0;
        }
        // Stops the previous preview so that only one ring plays at a time.
        soundPool.stop(currentStreamId);
        currentStreamId = soundPool.play(soundIds[position], 1, 1, 0, 0, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_clock_ring_choose);
        bindViews();
        timing = (OgeLightTiming) getIntent().getSerializableExtra("timing");
        loadRings();
        setupList();
        loadSounds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // soundPool is null if onCreate never reached loadSounds, so it is checked before release.
        if (soundPool != null)
            soundPool.release();
    }

    /**
     * Serializable so that it can be passed as an intent extra.
     */
    public static class RingItem implements Serializable {
        int id;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        String name;
        boolean selected;

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }


    }
}
