/*
 * Shows the user's scenes in a four-column grid, reloads them from the server on every resume, and
 * lets the user run, edit or delete a scene. The adapter shares the fragment's sceneList, so each
 * fetch, delete or edit-mode toggle changes that list or flag and then goes through updateViews to
 * redraw and to swap the empty-state tip with the grid. Tapping a scene outside edit mode triggers
 * it: a latch counts down once per finished task request, a background thread waits on it and then
 * reports the per-task results, and when auto refresh is off a device sync is scheduled. Long
 * presses open a delete/edit sheet.
 */
package app.scene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicelist.BaseFragment;
import app.sync.DeviceSyncScheduler;
import app.ui.dialog.InfoDialog;
import app.ui.dialog.StyledActionSheet;
import app.util.ByteUtils;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.bean.SceneReportBean;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.scene.SceneAddActivity;
import com.dalvevio.superapp.deviceModule.scene.SceneAddRecommendActivity;
import com.dalvevio.superapp.messageModule.MessageTypeListActivity;

import dalvevio.request.Request;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.util3.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.simple.eventbus.EventBus;

public class SceneListFragment extends BaseFragment {
    /**
     * Created in onCreateView on the thread that builds the view, so work posted to it later, such
     * as the delayed device sync, runs on that thread's looper.
     */
    private Handler handler;

    RecyclerView listView;

    /**
     * The same list object is handed to the adapter, so it is changed in place with clear, addAll
     * and remove; assigning a new list here would leave the grid showing the old one.
     */
    List sceneList = new ArrayList<>();

    ImageView btn_Add;

    LinearLayout layout_no_scene_tips;
    RelativeLayout rl_gridview_layout;

    private SceneAdapter adapter;
    protected Vibrator vibrator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // bindViews has to run before setupClickListeners and setupRecyclerView, because both read
        // the view fields it fills.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_scene_list, container, false);
        bindViews(root);
        setupClickListeners(root);
        //启动多语言
        applyLanguage();

        handler = new Handler();
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        EventBus.getDefault().register(this);
        setupRecyclerView();
        return root;
    }

    private void bindViews(View view) {
        listView = (RecyclerView) view.findViewById(R.id.listView);
        btn_Add = (ImageView) view.findViewById(R.id.btn_add);
        layout_no_scene_tips = (LinearLayout) view.findViewById(R.id.layout_no_scene_tips);
        rl_gridview_layout = (RelativeLayout) view.findViewById(R.id.rl_gridview_layout);
    }

    private void setupClickListeners(View view) {
        // All three views route to onViewClicked, which tells them apart by view id.
        btn_Add.setOnClickListener(this::onViewClicked);
        view.findViewById(R.id.tv_edit).setOnClickListener(this::onViewClicked);
        layout_no_scene_tips.setOnClickListener(this::onViewClicked);
    }

    /**
     * Gives the adapter the shared sceneList plus click and long-click handlers that reach back
     * into this fragment for its adapter, context and list.
     */
    private void setupRecyclerView() {
        // 初始化适配器
        adapter = new SceneAdapter(getContext(), sceneList, new ItemClickHandler(this));

        adapter.setLongClickListener(new ItemLongClickHandler(this));

        // 创建GridLayoutManager，spanCount=4表示每行4列
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
    }

    /**
     * 弹窗消失并跳转到消息中心
     */
    private void openMessageList(InfoDialog alertDialog, View v) {
        alertDialog.dismiss();
        Intent intent = new Intent(getContext(), MessageTypeListActivity.class);
        startActivity(intent);
    }

    /**
     * Attaches an empty argument bundle; the fragment itself reads no arguments.
     */
    public static SceneListFragment newInstance() {
        SceneListFragment fragment = new SceneListFragment();
        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Notifies the adapter first so list and edit-mode changes reach the cells, then shows the tip
     * for an empty list and the grid otherwise; e.g. deleting the last scene empties the list and
     * brings the tip back.
     */
    private void updateViews() {
        adapter.notifyDataSetChanged();
        if (sceneList == null || sceneList.isEmpty()) {
            layout_no_scene_tips.setVisibility(View.VISIBLE);
            rl_gridview_layout.setVisibility(View.GONE);
        } else {
            layout_no_scene_tips.setVisibility(View.GONE);
            rl_gridview_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns at once when the fragment is detached; otherwise builds an information dialog whose
     * text is dialog_msg_tips formatted with the scene name, and whose title, when tapped, closes
     * the dialog and opens the message list.
     */
    @SuppressLint("StringFormatInvalid")
    private void showDeleteDialog(String name) {
        //消息通知
        if (isDetached()) {
            return;
        }
        InfoDialog alertDialog = new InfoDialog(getContext());
        alertDialog.setContentText(String.format(getString(R.string.dialog_msg_tips), name));
        alertDialog.getContentView().setTextColor(getResources().getColor(R.color.base_theme));
        alertDialog.getConfirmButton().setText(R.string.button_confirm);
        alertDialog.getTitleView().setText(R.string.title_information);
        alertDialog.setTitleClickListener(
                v -> openMessageList(alertDialog, v)
        );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //兼容沉浸式状态栏
        applyStatusBarPadding(view, false);
    }

    /**
     * The add button opens the recommended-scene screen, and the empty-state tip doubles as a
     * retry that reloads the list from the server.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(getContext(), SceneAddRecommendActivity.class);
                getContext().startActivity(intent);

                break;
            case R.id.layout_no_scene_tips:
                //刷新scene列表
                loadScenes();
                break;
            case R.id.tv_edit:
                // The edit button does nothing while the list is empty; otherwise it flips edit
                // mode and redraws so every cell's edit badge follows the new flag.
                if (sceneList.isEmpty()) {
                    return;
                }

                // 切换编辑模式
                adapter.setEditMode(!adapter.isEditMode());
                updateViews();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the Android pattern form: wait 50 ms, then vibrate 100 ms, and repeat index -1 plays it
     * once; any exception from the vibrator is printed and swallowed.
     */
    public void vibrate() {
        try {
            long[] patter = {50, 100};
            vibrator.vibrate(patter, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载场景列表
     */
    private void loadScenes() {
        // On success the list is emptied and refilled in place with the response data, then
        // redrawn; the other hooks only defer to the base callback, so a failed load leaves the
        // previous scenes on screen.
        DeviceManager.querySceneList(new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                super.success(request, response);

                sceneList.clear();

                sceneList.addAll((Collection) response.getData());
                updateViews();
            }

            @Override
            public void after(RequestInfo request) {
                super.after(request);
            }

            @Override
            public void before(RequestInfo request) {
                super.before(request);
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                super.error(request, response);
            }

            @Override
            public void timeout(RequestInfo request) {
                super.timeout(request);

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Refetches each time the fragment returns to the foreground, e.g. after coming back from the
     * add or edit screen, so new or changed scenes appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadScenes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 场景item点击事件
     */
    class ItemClickHandler implements SceneAdapter.OnItemClickListener {
        private final SceneListFragment fragment;

        ItemClickHandler(SceneListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(OgeUserSceneModel data) {
            // Every tap vibrates first, whichever branch follows.
            fragment.vibrate();

            // 判断是否在编辑模式
            if (fragment.adapter.isEditMode()) {
                // 编辑模式下跳转到编辑界面
                Intent intent = new Intent(fragment.getContext(), SceneAddActivity.class);
                // The scene travels under the key "OgeUserSceneModel"; edit mode is then turned
                // off and the cells refreshed so the grid is back in normal mode when the user
                // returns.
                intent.putExtra("OgeUserSceneModel", data);
                fragment.startActivity(intent);
                // 退出编辑模式
                fragment.adapter.setEditMode(false);
                fragment.adapter.notifyDataSetChanged();
            } else {
                // 非编辑模式下触发场景
                int[] tasks = ByteUtils.toIntArray(data.getTaskIDs());
                // One latch count per task ID: with three task IDs the latch starts at 3 and the
                // report waits for three finished requests; with none, a toast is shown and no
                // request is sent.
                int taskSize = tasks.length;
                if (taskSize == 0) {
                    ToastUtil.showToast(fragment.getContext(),fragment.getString(R.string.scene_null_child_device));
                    return;
                }
                // The latch, result bean and scene are shared between the trigger callback, which
                // records results and counts down, and the thread, which waits and then reports.
                CountDownLatch countDownLatch = new CountDownLatch(taskSize);
                SceneReportBean bean = new SceneReportBean();
                bean.setModel(data);
                DeviceManager.triggerUserScene(data, new TriggerCallback(this, bean, data, countDownLatch));
                //单独的thread阻塞等待请求完成执行后面的代码
                new TriggerThread(this, countDownLatch, data, bean).start();
            }
        }

        /**
         * Handles each per-task request made by triggerUserScene; success, error and timeout
         * record that task's outcome in the bean, and after() counts the latch down once for every
         * request it sees.
         */
        class TriggerCallback extends ResponseCallback {
            private final ItemClickHandler clickHandler;
            private final SceneReportBean bean;
            private final OgeUserSceneModel model;
            private final CountDownLatch countDownLatch;

            TriggerCallback(ItemClickHandler clickHandler, SceneReportBean bean, OgeUserSceneModel model, CountDownLatch countDownLatch) {
                this.clickHandler = clickHandler;
                this.bean = bean;
                this.model = model;
                this.countDownLatch = countDownLatch;
            }

            @Override
            public void after(RequestInfo request) {
                super.after(request);
                new StringBuilder().append("triggerUserScene").append(request.getTag()).append("IRequest=").append(request);
                countDownLatch.countDown();
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                super.error(request, response);
                // Results are keyed by the task ID that triggerUserScene set as the request's extra;
                // 1 marks failure and 0 success.
                bean.getResults().put((Integer) ((Request) request).getExtra(), 1);
                ToastUtil.logInfo(request.getTag() + "名称:" + model.getSceneName() + "  失败: " + response.getMessage());
            }

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                super.success(request, response);
                ToastUtil.logInfo(request.getTag() + "名称:" + model.getSceneName() + "  是否成功: " + response.getMessage());
                bean.getResults().put((Integer) ((Request) request).getExtra(), 0);
            }

            /**
             * A timeout is recorded with the same value 1 as an error, so the report cannot tell
             * them apart.
             */
            @Override
            public void timeout(RequestInfo request) {
                super.timeout(request);
                bean.getResults().put((Integer) ((Request) request).getExtra(), 1);
                ToastUtil.logInfo(request.getTag() + "名称:" + model.getSceneName() + "  失败: 超时");

            }

            @Override
            public void before(RequestInfo request) {
                super.before(request);
            }


        }

        /**
         * Runs the wait off the main thread, because await blocks until every task request has
         * counted the latch down.
         */
        class TriggerThread extends Thread {
            private final ItemClickHandler clickHandler;
            private final CountDownLatch countDownLatch;
            private final OgeUserSceneModel model;
            private final SceneReportBean bean;

            TriggerThread(ItemClickHandler clickHandler, CountDownLatch countDownLatch, OgeUserSceneModel model, SceneReportBean bean) {
                this.clickHandler = clickHandler;
                this.countDownLatch = countDownLatch;
                this.model = model;
                this.bean = bean;
            }

            @Override
            public void run() {
                try {
                    countDownLatch.await();
                    // The timestamp is whole seconds since the epoch, truncated, e.g. 5,999 ms
                    // gives 5; result keys and values come from the bean the trigger callback
                    // filled. If the wait is interrupted, the stack trace is printed and no report
                    // is sent.
                    DeviceManager.reportScene(model, (int) (System.currentTimeMillis() / 1000), bean.getResultKeys(), bean.getResultValues(), new ReportCallback(this));

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Its after() builds the scene-name dialog and, when auto refresh is off, posts
             * syncDevices to the fragment's handler two seconds later; the other hooks only defer
             * to the base class.
             */
            class ReportCallback extends ResponseCallback {
                private final TriggerThread thread;

                ReportCallback(TriggerThread triggerThread) {
                    thread = triggerThread;
                }

                @Override
                public void after(RequestInfo request) {
                    super.after(request);
                    thread.clickHandler.fragment.showDeleteDialog(thread.model.getSceneName());
                    //是否非自动刷新
                    if(!DeviceManager.getInstance().isAutoRefresh()) {
                        //scene下发指令以后，延迟2S同步设备
                        thread.clickHandler.fragment.handler.postDelayed(DeviceSyncScheduler::syncDevices, 2000);
                    }

                }

                @Override
                public void before(RequestInfo request) {
                    super.before(request);
                }

                @Override
                public void error(RequestInfo request, ResponseInfo response) {
                    super.error(request, response);
                }

                @Override
                public void success(RequestInfo request, ResponseInfo response) {
                    super.success(request, response);
                }

                @Override
                public void timeout(RequestInfo request) {
                    super.timeout(request);
                }

            }
        }
    }

    /**
     * 长按事件（非编辑模式下显示操作选项）
     */
    class ItemLongClickHandler implements SceneAdapter.OnItemLongClickListener {
        private final SceneListFragment fragment;

        ItemLongClickHandler(SceneListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemLongClick(OgeUserSceneModel data) {
            // 如果不在编辑模式，才显示操作选项
            if (!fragment.adapter.isEditMode()) {
                // Long presses are ignored in edit mode, where a plain tap already opens the
                // editor.
                StyledActionSheet mActionSheet = new StyledActionSheet(fragment.getContext(),
                        new int[]{R.string.button_delete, R.string.button_edit});
                mActionSheet.setListener(new DeleteChoiceListener(this, data));
                mActionSheet.show();
            }
        }



        /**
         * Positions follow the order of the string array given to the sheet: 0 deletes, 1 opens
         * the editor with the scene under the key "OgeUserSceneModel", and any other position does
         * nothing.
         */
        class DeleteChoiceListener implements StyledActionSheet.ItemClickListener {
            private final ItemLongClickHandler longClickHandler;
            private final OgeUserSceneModel model;

            DeleteChoiceListener(ItemLongClickHandler longClickHandler, OgeUserSceneModel model) {
                this.longClickHandler = longClickHandler;
                this.model = model;
            }

            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        // Do Delete
                        DeviceManager.deleteScene(model, new DeleteCallback(this));
                        break;

                    case 1:
                        // Do edit
                        Intent intent = new Intent(longClickHandler.fragment.getContext(), SceneAddActivity.class);
                        intent.putExtra("OgeUserSceneModel", model);
                        longClickHandler.fragment.startActivity(intent);
                        break;
                }
            }

            /**
             * Only success removes the scene from the shared list, matching by equals against the
             * held model, and then redraws; error and timeout only show a toast, so the list stays
             * as it was.
             */
            class DeleteCallback extends ResponseCallback {
                private final DeleteChoiceListener choiceListener;

                DeleteCallback(DeleteChoiceListener choiceListener) {
                    this.choiceListener = choiceListener;
                }

                @Override
                public void error(RequestInfo request, ResponseInfo response) {
                    super.error(request, response);
                    ToastUtil.showToastRes(choiceListener.longClickHandler.fragment.getContext(), R.string.toast_fail);
                }

                @Override
                public void success(RequestInfo request, ResponseInfo response) {
                    super.success(request, response);
                    choiceListener.longClickHandler.fragment.sceneList.remove(choiceListener.model);
                    choiceListener.longClickHandler.fragment.updateViews();
                    ToastUtil.showToastRes(choiceListener.longClickHandler.fragment.getContext(), R.string.toast_success);
                }

                @Override
                public void timeout(RequestInfo request) {
                    super.timeout(request);
                    ToastUtil.showToastRes(choiceListener.longClickHandler.fragment.getContext(), R.string.toast_timeout);
                }

                @Override
                public void after(RequestInfo request) {
                    super.after(request);
                }

                @Override
                public void before(RequestInfo request) {
                    super.before(request);
                }
            }

        }
    }
}
