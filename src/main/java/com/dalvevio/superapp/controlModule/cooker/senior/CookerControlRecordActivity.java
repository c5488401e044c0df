/*
 * Shows a cooker's cooking history as a list, fetched page by page from the server and drawn row
 * by row. onCreate binds the views and takes the inherited device as a cooker model. It then wires
 * navigation, refresh and the list adapter in initViews and calls loadRecords(true). loadRecords
 * sends a paged request, and its callback fills the shared records list, notifies the adapter and
 * lets updateTotalCount either advance pageNumber or switch off load-more. The adapter's bindItem
 * picks which order, end and keep-warm rows to show from each record's cooker type, state and
 * times.
 */
package com.dalvevio.superapp.controlModule.cooker.senior;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.HttpRequest.Cooker.CookerRecordReq;
import com.dalvevio.HttpResponse.cooker.CookerRecord;
import com.dalvevio.HttpResponse.cooker.CookerRecordResponse;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.cooker.CookerSeniorActivity;
import com.dalvevio.uilib.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.helper.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 烹饪记录 Activity
 */
public class CookerControlRecordActivity extends BaseControlActivity {

    NavigationBar navBar;
    RecyclerView recordList;
    SmartRefreshLayout refreshLayout;

    private CommonAdapter recordAdapter;
    private OgeCookerModel cookerModel;

    /**
     * Shared by the adapter and loadRecords; the adapter reads this list directly, so every change
     * to it must be followed by notifyDataSetChanged before the rows update.
     */
    private List records = new ArrayList();
    /**
     * pageNumber is the next page to request and is advanced only by updateTotalCount when rows
     * remain; totalCount is replaced by the server's count after each successful load.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private int totalCount = 10;

    private String timeFormatPattern = "HH:mm";
    private SimpleDateFormat timeFormatter = new SimpleDateFormat(timeFormatPattern);

    private void initViews() {
        // 返回
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                CookerControlRecordActivity.this.finish();
            }
        });

        // 点击菜单按钮，进入高级功能界面
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CookerControlRecordActivity.this, CookerSeniorActivity.class);
                intent.putExtra("OgeCommonDeviceModel", cookerModel);
                startActivity(intent);
            }
        });

        // Load-more starts disabled; loadRecords(true) enables it, and updateTotalCount turns it
        // off again once every row has been loaded.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pulling down only closes the refresh indicator; it does not call loadRecords, so
                // the list is not fetched again from here.
                CookerControlRecordActivity.this.refreshLayout.finishRefresh();
            }
        });

        recordAdapter = new CommonAdapter(CookerControlRecordActivity.this, R.layout.item_senior_cooker_record, records) {
            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                // The cast holds because records only ever receives rows from a
                // CookerRecordResponse.
                CookerRecord record = (CookerRecord) o;

                bindItem(holder, record, position);
            }

            // Temperatures are divided by 10 with integer division before display, so a stored 655
            // shows as 65℃ and its C2F(65) value in ℉.
            protected void bindItem(ViewHolder holder, CookerRecord record, int position) {
                // 烹饪者
                String nickName = record.getNickName();
                // A nickname of "0" is treated like a missing one and shown as the unknown-user
                // text.
                if (TextUtils.isEmpty(nickName) || "0".equals(nickName)) {
                    holder.setText(R.id.tvCooker, getString(R.string.unknow_user));
                } else {
                    holder.setText(R.id.tvCooker, nickName);

                }

                // 烹饪菜谱名称
                holder.setText(R.id.tvRecipeName, record.getCookerRecipeName());

                // 设置温度
                holder.setText(R.id.tvTemperature, (record.getTemperature() / 10) + "℃/" + OgeCookerModel.C2F(record.getTemperature() / 10) + "℉");

                // 设置时间
                holder.setText(R.id.tvDuration, record.getDuration() + getString(R.string.minutes));
                // Types 1 and 3 use the order/end rows, and type 2 uses the keep-warm rows below;
                // every branch sets the visibility of all three rows in its group, because
                // recycled holders keep whatever the previous record showed.
                if(record.getCookerType() == 1 || record.getCookerType() == 3) {
                    // State 1 shows only the order row with the start clock time.
                    if(record.getCookerState() == 1) {

                        holder.setVisible(R.id.ll_order, true);
                        holder.setVisible(R.id.ll_end, false);
                        holder.setVisible(R.id.ll_delay_end, false);

                        holder.setText(R.id.tv_order_time, DateUtils.format(record.getStartTime(), "HH:mm"));

                    } else if(record.getCookerState() == 2) {

                        //设置成预约可见
                        holder.setVisible(R.id.ll_order, true);
                        holder.setText(R.id.tv_order_time, DateUtils.format(record.getStartTime(), "HH:mm"));


                        if(record.getEndTime() == 0) {//没有结束时间，隐藏预约结束和延时结束
                            holder.setVisible(R.id.ll_end, false);
                            holder.setVisible(R.id.ll_delay_end, false);

                        } else{

                            //设置预约结束和延时可见
                            holder.setVisible(R.id.ll_end, true);
                            holder.setVisible(R.id.ll_delay_end, true);
                            holder.setText(R.id.tv_end_time, DateUtils.format(record.getEndTime(), "HH:mm"));

                            //计算工作时长、结束时间
                            int time = getDurationMinutes(record.getStartTime(), record.getEndTime());

                            // In state 2 the work time comes from the start and end clock times
                            // through getDurationMinutes, not from record.getDuration().
                            holder.setText(R.id.tv_work_time, time + getString(R.string.minutes));
                            holder.setText(R.id.tv_attr, DateUtils.format(record.getEndTime(), "MM-dd HH:mm"));
                        }

                    } else {
                        // In any other state the start time is written even if the rows end up
                        // hidden, and the work time uses the record's own duration instead of a
                        // computed difference.
                        holder.setText(R.id.tv_order_time, DateUtils.format(record.getStartTime(), "HH:mm"));
                        if(record.getEndTime() != 0) {

                            //设置预约结束和延时可见
                            holder.setVisible(R.id.ll_end, true);
                            holder.setVisible(R.id.ll_delay_end, true);
                            holder.setVisible(R.id.ll_order, true);
                            holder.setText(R.id.tv_end_time, DateUtils.format(record.getEndTime(), "HH:mm"));

                            holder.setText(R.id.tv_work_time, record.getDuration() + getString(R.string.minutes));
                            holder.setText(R.id.tv_attr, DateUtils.format(record.getEndTime(), "MM-dd HH:mm"));
                        } else {
                            holder.setVisible(R.id.ll_order, false);
                            holder.setVisible(R.id.ll_end, false);
                            holder.setVisible(R.id.ll_delay_end, false);
                        }
                    }
                    // This replaces any tv_attr text set in the branches above, so for types 1 and
                    // 3 the date line always shows the start time.
                    holder.setText(R.id.tv_attr, DateUtils.format(record.getStartTime(), "MM-dd HH:mm"));
                } else {
                    holder.setVisible(R.id.ll_order, false);
                    holder.setVisible(R.id.ll_end, false);
                    holder.setVisible(R.id.ll_delay_end, false);
                    // Other types date the row by its end time.
                    holder.setText(R.id.tv_attr, DateUtils.format(record.getEndTime(), "MM-dd HH:mm"));
                }

                if(record.getCookerType() == 2) {
                    // The keep-warm start shown here is the cooking end time, since keep-warm
                    // follows the end of cooking.
                    if(record.getIsKeepWarm() == 1) {//隐藏保温结束和保温时长
                        holder.setVisible(R.id.ll_keep_warm, true);
                        holder.setVisible(R.id.ll_keep_warm_end, false);
                        holder.setVisible(R.id.ll_keep_warm_duration, false);
                        //设置结束时间
                        holder.setText(R.id.tv_keep_warm_start_time, DateUtils.format(record.getEndTime(), "HH:mm"));
                    } else {
                        //设置保温的可见
                        holder.setVisible(R.id.ll_keep_warm, true);
                        holder.setVisible(R.id.ll_keep_warm_end, true);
                        holder.setVisible(R.id.ll_keep_warm_duration, true);

                        //设置结束时间
                        holder.setText(R.id.tv_keep_warm_start_time, DateUtils.format(record.getEndTime(), "HH:mm"));

                        //设置保温结束时间
                        holder.setText(R.id.tv_keep_warm_end_time, DateUtils.format(record.getKeepWarmEndTime(), "HH:mm"));

                        //计算差值计算
                        int time = getDurationMinutes(record.getEndTime(), record.getKeepWarmEndTime());
                        // Keep-warm duration runs from the cooking end time to the keep-warm end
                        // time, wrapping past midnight as getDurationMinutes does.
                        holder.setText(R.id.tv_keep_warm_time, time + getString(R.string.minutes));
                    }
                } else {
                    holder.setVisible(R.id.ll_keep_warm, false);
                    holder.setVisible(R.id.ll_keep_warm_end, false);
                    holder.setVisible(R.id.ll_keep_warm_duration, false);
                }
            }
        };

        recordList.setLayoutManager(new LinearLayoutManager(CookerControlRecordActivity.this));
        recordList.setAdapter(recordAdapter);
    }

    private void bindViews() {
        navBar = (NavigationBar) this.findViewById(R.id.navigation_bar);
        recordList = (RecyclerView) this.findViewById(R.id.recordListView);
        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
    }

    private void loadRecords(boolean refresh) {
        // A refresh restarts at page 1 and re-enables load-more; records is cleared only when the
        // response arrives, so the old rows stay visible while the request runs.
        if (refresh) {
            pageNumber = 1;
            refreshLayout.setEnableLoadMore(true);
        }

        CookerRecordReq recordReq = new CookerRecordReq();
        recordReq.setPageNumber(pageNumber);
        recordReq.setPageSize(pageSize);
        recordReq.setDID(cookerModel.getDeviceID());

        SeeTimeHttpSmartSDK.getCookerRecordList(recordReq, new OperationCallback() {
            public void handleResponse(CookerRecordResponse response) {
                if (refresh) {
                    records.clear();
                }

                // Rows are appended, so a non-refresh load adds the next page below the existing
                // ones.
                records.addAll(response.getData().getRows());

                recordAdapter.notifyDataSetChanged();

                // Called after the rows are appended so its size comparison includes this page.
                updateTotalCount(response.getData().getTotalCount());
                finishLoading(refresh, true);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((CookerRecordResponse) o);
            }

            // 加载数据失败
            @Override
            public void onFailure(int errorCode, String msg) {
                // On failure records and pageNumber stay unchanged, so the next request asks for
                // the same page again.
                finishLoading(refresh, false);
            }
        });
    }

    // 计算两个时间历史分钟数差值
    public int getDurationMinutes(int startTime, int endTime) {
        // The date part is ignored. An interval past midnight wraps into the next day, e.g. 23:50
        // to 00:10 gives 20.
        int startHour = Integer.valueOf(DateUtils.format(startTime, "HH"));
        int startMinute = Integer.valueOf(DateUtils.format(startTime, "mm"));

        int endHour = Integer.valueOf(DateUtils.format(endTime, "HH"));
        int endMinute = Integer.valueOf(DateUtils.format(endTime, "mm"));

        // Only clock hours and minutes count; for example, 08:15 to 09:05 gives (9 − 8) × 60 + (5
        // − 15) = 50.
        int minutes = (endHour - startHour) * 60 + (endMinute - startMinute);
        return minutes < 0 ? minutes + 24 * 60 : minutes;
    }

    protected void updateTotalCount(int totalCount) {
        this.totalCount = totalCount;
        // With a total of 25 and pages of 10, the first two loads move pageNumber to 2 and then 3;
        // after the third, 25 ≥ 25 turns off load-more and pageNumber stays at 3.
        if (records.size() >= totalCount) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            pageNumber++;
        }

    }

    protected void finishLoading(boolean refresh, boolean ok) {
        // The flag picks which indicator to close, and ok tells it whether the load succeeded.
        if (refresh) {
            refreshLayout.finishRefresh(ok);
        } else {
            refreshLayout.finishLoadMore(ok);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_cooker_history_record);
        bindViews();

        //eventbus注册
        EventBus.getDefault().register(this);

        // Without a device, the screen reports removal and closes before any adapter setup or
        // request.
        if (device == null) {
            onDeviceRemoved(device);
            finish();
            return;
        }
        cookerModel = (OgeCookerModel) device;

        setupNavigationBar(navBar);
        initViews();

        // The first load runs as a refresh, so it starts from page 1 on an empty list.
        loadRecords(true);
    }

    /**
     * Device updates are ignored; the list changes only through loadRecords.
     */
    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel model) {
    }
}
