/*
 * One list of OgeTimeZoneBean rows is built once in onCreate, before the adapter wraps it. The
 * device's current zone and any zone just written both go through showZone. showZone marks rows by
 * comparing format's string, so every row that shares an offset is checked together. Reading
 * happens on every resume for real devices. Writing happens on a row tap, and the screen changes
 * only after the device confirms.
 */
package com.dalvevio.superapp.controlModule.light.clock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.bean.OgeTimeZoneBean;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.params.ParamKeys;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

/**
 * The time zone screen of a device, opened from DeviceSettingActivity's time zone row with the
 * device under "OgeCommonDeviceModel". It reads the device's time zone parameter (0x0504: signed
 * hours, then minutes, as TimeZoneSyncer writes it), lists the zones of the phone's time zone
 * database by offset, and writes the picked one back.
 */
public class ClockTimezoneSettingActivity extends BaseControlActivity {
    /**
     * Filled once by loadZones and never changed afterward; adapter positions index straight into
     * it.
     */
    private final List<OgeTimeZoneBean> zones = new ArrayList<>();
    private CommonAdapter<OgeTimeZoneBean> adapter;
    private TextView currentZoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_clock_timezone_setting);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        setupNavigationBar(navigationBar);
        navigationBar.setText(getString(R.string.setting_language_config_time_zone));
        currentZoneText = (TextView) findViewById(R.id.tv_current_zone);
        loadZones();
        adapter = new CommonAdapter<OgeTimeZoneBean>(this, R.layout.item_clock_timezone, zones) {
            @Override
            protected void convert(ViewHolder holder, OgeTimeZoneBean zone, int position) {
                holder.setText(R.id.tv_city, zone.getCityName());
                holder.setText(R.id.tv_gmt, zone.getGMTTimeZone());
                holder.setVisible(R.id.iv_checked, zone.isChecked());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The tapped bean goes straight to writeZone; nothing is marked until the write
                // succeeds.
                writeZone(zones.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        RecyclerView zoneList = (RecyclerView) findViewById(R.id.recyclerView);
        zoneList.setLayoutManager(new LinearLayoutManager(this));
        zoneList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device == null || device.isVirtualDevice()) {
            return;
        }
        List<Integer> keys = new ArrayList<>();
        keys.add(ParamKeys.TIME_ZONE);
        DeviceManager.readParams(device, keys, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                Map<Integer, byte[]> params = (Map<Integer, byte[]>) response.getData();
                // A missing map or key leaves the screen unchanged.
                byte[] zone = params == null ? null : params.get(ParamKeys.TIME_ZONE);
                if (zone != null && zone.length >= 2) {
                    // Byte 0 is the signed hours and byte 1 the minutes, which take the hours'
                    // sign; for example {-3, 30} gives -210, shown as "GMT-03:30".
                    showZone(format(zone[0] * 60 + (zone[0] < 0 ? -zone[1] : zone[1])));
                }
            }
        });
    }

    /** Region zones ("Asia/Shanghai"), ordered by their standard offset, then by name. */
    private void loadZones() {
        String[] ids = TimeZone.getAvailableIDs();
        // Sorted by name first; Collections.sort is stable, so zones with equal offsets keep this
        // alphabetical order.
        Arrays.sort(ids);
        List<TimeZone> regionZones = new ArrayList<>();
        for (String id : ids) {
            // Keeps only IDs with a slash after the first character, which drops single names such
            // as "UTC" as well as the Etc/ and SystemV/ groups.
            if (id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/")) {
                regionZones.add(TimeZone.getTimeZone(id));
            }
        }
        Collections.sort(regionZones,
                (a, b) -> Integer.compare(a.getRawOffset(), b.getRawOffset()));
        for (int i = 0; i < regionZones.size(); i++) {
            TimeZone zone = regionZones.get(i);
            OgeTimeZoneBean bean = new OgeTimeZoneBean();
            bean.setIndex(i);
            bean.setCityName(zone.getID());
            // The first character of the ID, for example "A" for "Asia/Shanghai".
            bean.setFirstLetter(zone.getID().substring(0, 1));
            // For example a raw offset of 19800000 ms gives 330 minutes, which gives "GMT+05:30".
            bean.setGMTTimeZone(format(zone.getRawOffset() / 60000));
            zones.add(bean);
        }
    }

    private void writeZone(final OgeTimeZoneBean zone) {
        if (device.isVirtualDevice()) {
            Toast.makeText(this, R.string.dialog_not_virtual, Toast.LENGTH_SHORT).show();
            return;
        }
        List<Integer> keys = new ArrayList<>();
        keys.add(ParamKeys.TIME_ZONE);
        List<byte[]> values = new ArrayList<>();
        // Written as two bytes in the order onResume reads them, hours first and then minutes,
        // each cut to one byte.
        values.add(new byte[]{(byte) zone.getTimeZoneH(), (byte) zone.getTimeZoneM()});
        DeviceManager.writeParams(device, keys, values, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // Shown from the bean rather than read again from the device, so the mark moves to
                // every row with this offset.
                showZone(zone.getGMTTimeZone());
                Toast.makeText(ClockTimezoneSettingActivity.this, R.string.save_success,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showZone(String gmtZone) {
        currentZoneText.setText(gmtZone);
        for (OgeTimeZoneBean zone : zones) {
            // Exact string match against each zone's standard offset, so a device offset that no
            // listed zone has leaves every row unchecked.
            zone.setChecked(gmtZone.equals(zone.getGMTTimeZone()));
        }
        adapter.notifyDataSetChanged();
    }

    /** Minutes east of UTC as "GMT+08:00" / "GMT-03:30", the form OgeTimeZoneBean parses. */
    private static String format(int offsetMinutes) {
        // The sign is taken separately so the division works on the magnitude; for example -90
        // gives "GMT-01:30", not "GMT-01:-30".
        int minutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+",
                minutes / 60, minutes % 60);
    }
}
