/*
 * Shows the user's automations in a list and reloads them through DeviceManager.queryAutomations
 * on every onResume, so changes made in AutomationEditActivity appear on return. The adapter wraps
 * the automations list. Each load clears the adapter's items and adds the fetched models, then
 * refreshVisibility switches between the list and the empty view. The navigation bar's right
 * button opens the editor with no extras, and tapping a row opens it with that row's model and
 * mode 2. A long press offers deletion through an action sheet.
 */
package com.dalvevio.superapp.deviceModule.automation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.ui.dialog.StyledActionSheet;

import java.util.ArrayList;
import java.util.List;

import app.util3.ToastUtil;

public class AutomationListActivity extends BaseCompatActivity {
    NavigationBar navBar;
    ListView listView;
    AutomationAdapter adapter;
    /**
     * This list is handed to the adapter when it is built. Later loads and deletions go through
     * adapter.getItems().
     */
    List<OgeAutomationModel> automations = new ArrayList<>();
    LinearLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentWithStatusBar(R.layout.activity_automation_list);
        initViews();
        setupNavigationBar(navBar);
        setupListeners();
    }

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        listView = (ListView) findViewById(R.id.listView);
        emptyView = (LinearLayout) findViewById(R.id.llEmpty);
    }

    private void setupListeners() {
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currentActivity, AutomationEditActivity.class);
                startActivity(intent);
            }
        });

        // The adapter is created only once, here. Later loads refill its items rather than
        // creating a new adapter.
        adapter = new com.dalvevio.superapp.deviceModule.automation.AutomationAdapter(this, automations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(currentActivity, AutomationEditActivity.class);
                // Only the row's model and mode 2 are sent, unlike the add button, which sends no
                // extras.
                intent.putExtra("OgeAutomationModel", automations.get(position));
                intent.putExtra("mode", 2);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // This is captured as final so the delete callback removes this exact object. The
                // action sheet's own position parameter shadows the row position.
                final OgeAutomationModel automation = adapter.getItem(position);
                StyledActionSheet sheet = new StyledActionSheet(currentActivity, new int[]{R.string.peripheral_delete});
                sheet.setListener(new StyledActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            // The delete request goes through deleteAutomation; the item is removed
                            // from the list only on success, so on error or timeout it stays
                            // visible.
                            DeviceManager.deleteAutomation(automation, new ResponseCallback() {
                                @Override
                                public void error(RequestInfo info, ResponseInfo response) {
                                    super.error(info, response);
                                    ToastUtil.showToast(currentActivity, R.string.update_alarm_fail);

                                }

                                @Override
                                public void success(RequestInfo info, ResponseInfo response) {
                                    super.success(info, response);
                                    adapter.getItems().remove(automation);
                                    refreshVisibility();
                                }

                                @Override
                                public void timeout(RequestInfo info) {
                                    super.timeout(info);
                                    ToastUtil.showToast(currentActivity, R.string.alarm_operation_timeout);
                                }

                                @Override
                                public void after(RequestInfo info) {
                                    super.after(info);
                                }

                                @Override
                                public void before(RequestInfo info) {
                                    super.before(info);
                                }
                            });

                        }
                    }
                });
                sheet.show();
                // Returning true consumes the long press, so the row's normal click listener does
                // not also fire.
                return true;
            }
        });
    }

    /**
     * When the adapter's items are null or empty, the empty view is shown and the list hidden.
     * Otherwise the list is shown and the adapter is notified so the rows redraw.
     */
    void refreshVisibility() {
        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the list each time the user comes
        // back from the editor.
        loadAutomations(false);
    }

    private void loadAutomations(boolean wifi) {
        // before and after wrap the request in a progress dialog. error and timeout only show a
        // toast, so the items already shown stay in place.
        DeviceManager.queryAutomations(new ResponseCallback() {
            @Override
            public void error(RequestInfo info, ResponseInfo response) {
                ToastUtil.show(R.string.no_automation);
            }

            @Override
            public void timeout(RequestInfo info) {
                ToastUtil.show(R.string.no_automation_timeout);
            }

            @Override
            public void before(RequestInfo info) {
                showProgressDialogRes(R.string.sync_automation);
            }

            @Override
            public void after(RequestInfo info) {
                dismissProgressDialog();
            }

            @Override
            public void success(RequestInfo info, ResponseInfo response) {
                // The result is cast without a check to a list of automation models. The adapter's
                // items are cleared first so repeated resumes don't duplicate rows.
                List<OgeAutomationModel> models = (List<OgeAutomationModel>) response.getResult();

                adapter.clearItems();
                adapter.getItems().addAll(models);
                refreshVisibility();
            }
        });

    }


}
