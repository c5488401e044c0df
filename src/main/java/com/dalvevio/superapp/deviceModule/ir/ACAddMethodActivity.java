/*
 * Shows a three-entry list of ways to add an infrared appliance and sends each tap on to the next
 * screen. onCreate finds the views, registers with EventBus, reads the appliance type from the
 * launching intent and then builds the list. The click listener later uses that type and the
 * inherited device to build the next intent. Entries 0 and 1 both open the brand list, entry 2
 * opens a learn screen chosen by type, and a tagged add-success event closes this page.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Arrays;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ACAddMethodActivity extends BaseControlActivity
{

    //标题栏
    NavigationBar navigationBar;
    TextView titleView;
    //选择列表
    RecyclerView methodList;
    //列表适配器
    CommonAdapter methodAdapter;
    //设备类型
    private int applianceType;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById only searches content that
        // is already attached.
        setContentWithStatusBar(R.layout.activity_ac_add_method);
        initViews();
        //注册EventBus客户端
        EventBus.getDefault().register(this);
        //获取设备类型
        applianceType = getIntent().getIntExtra("applicanceType", 7);
        //设置列表
        setupMethodList();
    }

    /**
     * 初始化控件
     */
    private void initViews()
    {
        navigationBar = (NavigationBar) findViewById(R.id.titlebar);
        titleView = (TextView) findViewById(R.id.tv_title);
        methodList = (RecyclerView) findViewById(R.id.method_list);
    }

    /**
     * 设置方法列表
     */
    private void setupMethodList()
    {
        //标题栏
        setupNavigationBar(navigationBar);
        //隐藏右标题栏
        navigationBar.setRightVisibility(View.GONE);
        //默认标题栏
        titleView.setText(R.string.add_appliance);
        //方法列表
        String[] methods = new String[]{
                getString(R.string.by_selecting_the_brand),
                getString(R.string.by_selecting_the_appliance_code),
                getString(R.string.by_study_remote_control)};
        //列表适配器
        methodAdapter = new CommonAdapter<String>(this, R.layout.item_ac_add_select, Arrays.asList(methods))
        {
            @Override
            protected void convert(ViewHolder holder, String item, int position)
            {
                // convert hands off to bindItemText, which writes the method label into tv_name
                // for each row.
                bindItemText(holder, item, position);
            }

            protected void bindItemText(ViewHolder holder, String item, int position)
            {
                holder.setText(R.id.tv_name, item);
            }
        };
        //添加列表点击监听
        methodAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position)
            {
                // Indices follow the order of the methods array: 0 is by brand, 1 is by appliance
                // code and 2 is by learning the remote. Any other index does nothing.
                if (position == 0 || position == 1)
                {
                    // Both brand-based choices open the same screen, and the tapped index goes
                    // along as POSITION, which is the only thing that tells them apart here.
                    openBrandList(position);
                }
                else if (position == 2)
                {
                    startLearnActivity();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position)
            {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        //设置RecyclerView
        methodList.setLayoutManager(new LinearLayoutManager(this));
        methodList.setAdapter(methodAdapter);
    }

    /**
     * 打开设备品牌列表页面
     * @param position 选中的添加方式
     */
    private void openBrandList(final int position)
    {
        Intent intent = new Intent(this, ACDeviceBrandListActivity.class);
        // The key applicanceType is spelled the same way onCreate reads it, so the type passes
        // unchanged down the chain of screens.
        intent.putExtra("POSITION", position);
        intent.putExtra("OgeCommonDeviceModel", device);
        intent.putExtra("applicanceType", applianceType);
        startActivity(intent);
    }

    /**
     * 打开红外学习页面
     */
    private void startLearnActivity()
    {
        Intent intent;
        // For example, type 6 opens FANLearnActivity and 1 or 2 opens TVLearnActivity. Anything
        // else, including the default 7 used when the launching intent had no type, opens
        // ACLearnActivity.
        if (applianceType == 6)    //风扇灯
        {
            intent = new Intent(this, FANLearnActivity.class);
        }
        else if (applianceType == 2 || applianceType == 1)   //电视机
        {
            intent = new Intent(this, TVLearnActivity.class);
        }
        else
        {
            intent = new Intent(this, ACLearnActivity.class);
        }

        // Every branch gets the same two extras, so whichever learn screen is chosen receives the
        // inherited device and the type.
        intent.putExtra("OgeCommonDeviceModel", device);
        intent.putExtra("applicanceType", applianceType);
        startActivity(intent);
    }
    /**
     * 接收添加成功事件，关闭页面
     */
    @Subscriber(tag = "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS")
    public void addSuccessFinishSelf(Integer addSuccessItem)
    {
        // Runs when an event posted under this exact tag reaches this registered instance. The
        // Integer payload is not read, so any value closes the page.
        finish();
    }

}
