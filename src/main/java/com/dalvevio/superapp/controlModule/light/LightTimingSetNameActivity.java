/*
 * Lets the user enter a timing name and returns it to the timing editor over EventBus. The current
 * name and the timing type arrive as intent extras. For type 0, a dropdown shows four suggested
 * names, and clicking one fills the input. Saving rejects an empty input or a trimmed name longer
 * than 32 bytes in AppConstant.DEFAULT_CODE_TYPE. Otherwise it posts the trimmed name under the
 * receive_tag_modify tag, syncs device time and closes.
 */
package com.dalvevio.superapp.controlModule.light;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.view.ClearEditText;
import com.dalvevio.uilib.NavigationBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;
import com.dalvevio.common.constant.AppConstant;

import org.simple.eventbus.EventBus;

public class LightTimingSetNameActivity extends BaseControlActivity implements
        NavigationBar.OnNavBackListener, View.OnClickListener {

    NavigationBar navigationBar;
    ClearEditText nameInput;
    ListView suggestionList;
    List<String> suggestions;
    TimingListAdapter suggestionAdapter;

    /**
     * Timing type from the editor; only 0 gets the suggestion list.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.light_activity_timing_set_name_layout);
        bindViews();
        EventBus.getDefault().register(this);
        readArguments();
        setupListeners();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNavBack() {
        finish();
    }

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nav_timing_set);
        nameInput = (ClearEditText) findViewById(R.id.timing_set_input_name);
        suggestionList = (ListView) findViewById(R.id.list_view);
    }

    private void readArguments() {
        suggestions = new ArrayList<>();
        suggestions.add(getString(R.string.text_timing_default_name_all_week));
        suggestions.add(getString(R.string.text_timing_default_name_working_day));
        suggestions.add(getString(R.string.text_timing_default_name_weekend));
        suggestions.add(getString(R.string.text_timing_default_name_alarm));

        // A missing type extra defaults to 0, which enables the suggestions.
        type = getIntent().getIntExtra("type", 0);
        nameInput.setText(getIntent().getStringExtra("timingName"));
    }

    private void setupListeners() {
        navigationBar.setOnNavBackListener(this);
        navigationBar.setText(getResources().getString(R.string.text_timing_item_name));
        navigationBar
                .setOnDrawableRightClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(nameInput.getText().toString())) {
                            Toast.makeText(LightTimingSetNameActivity.this,
                                    R.string.toast_tag_name_not_empty,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            String s = nameInput.getText().toString();
                            try {
                                // The limit counts encoded bytes, not characters: with 3 bytes per
                                // character, 11 characters make 33 bytes and are rejected.
                                if(s.trim().getBytes(AppConstant.DEFAULT_CODE_TYPE).length > 32) {
                                    Toast.makeText(LightTimingSetNameActivity.this,
                                            R.string.text_hint_tag_name_max_too, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (UnsupportedEncodingException e) {
                                // If the charset is unsupported, the length check is skipped and
                                // the name is still posted.
                                e.printStackTrace();
                            }
                            // The tag must match the subscriber tag of
                            // LightTimingSetActivity.receiveTag, and that activity must still be
                            // registered for the name to arrive.
                            EventBus.getDefault().post(
                                    nameInput.getText().toString().trim(),
                                    "receive_tag_modify");
                            syncDeviceTime();
                            finish();
                        }
                    }
                });

        // The adapter renders each suggestion string into the item's title view.
        this.suggestionAdapter = new TimingListAdapter(this,
                R.layout.light_timing_list_item_layout, suggestions) {

            @Override
            protected void convert(TimingViewHolder viewHolder,
                             Object model) {
                String name = (String) model;
                bindName(viewHolder, name);
            }

            protected void bindName(TimingViewHolder holder, String name) {
                holder.setText(R.id.timing_item_title, name);
            }
        };
        if (type == 0) {
            suggestionList.setAdapter(this.suggestionAdapter);
            suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int pos, long id) {
                    // Fills the input with the chosen suggestion and puts the cursor at its end.
                    nameInput.setText(suggestions.get(pos));
                    nameInput.setSelection(nameInput.getText().toString().length());
                }
            });
            // The input's dropdown arrow shows or hides the suggestion list.
            nameInput.setOnDropDownClickedListener(new ClearEditText.OnDropDownClickedListener() {

                @Override
                public void onDropDownClick(boolean isShowing) {
                    suggestionList.setVisibility(isShowing ? View.VISIBLE : View.INVISIBLE);
                }
            });
            nameInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });
        } else {
            // Other types have no suggestions, so the dropdown arrow is hidden.
            nameInput.setNeedArrowDown(false);
        }
    }
}
