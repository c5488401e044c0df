package app.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvevio.MyApplication;
import com.dalvevio.api.ApiSettings;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.data.response.UserInfoResponse;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseH5Activity;
import com.dalvevio.superapp.deviceModule.automation.AutomationListActivity;
import com.dalvevio.superapp.deviceModule.group.GroupListActivity;
import com.dalvevio.superapp.deviceModule.my.ClearAccoutActivity;
import com.dalvevio.superapp.deviceModule.my.DeviceShareActivity;
import com.dalvevio.superapp.deviceModule.my.settings.ProfileActivity;
import com.dalvevio.superapp.deviceModule.my.settings.VirtualExperienceActivity;
import com.dalvevio.superapp.messageModule.MessageTypeListActivity;
import com.dalvevio.superapp.userModule.LoginActivity;
import com.dalvevio.uilib.RoundImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.devicelist.BaseFragment;
import app.server.ServerConfig;
import app.ui.dialog.InfoDialog;
import app.util.AppVersionUtil;
import app.util3.ButtonDrawables;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {
    private CommonAdapter menuAdapter;
    private int versionClickCount = 0;
    List menuItems = new ArrayList();
    TextView productLink;
    TextView serviceLink;
    ImageView versionButton;
    RoundImageView headImage;
    TextView nicknameText;
    ImageView avatarIcon ;
    RecyclerView menuList;
    Button logoutButton;
    ImageView settingsButton ;
    ImageView badgeView;
    TextView headerTitle;
    private boolean newVersionAvailable = false;

    static class MenuItem {
        int iconRes;
        String title;

        public MenuItem(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }
    }

    private void bindViews(View rootView) {
        avatarIcon = rootView.findViewById(R.id.media_button);
        headImage = rootView.findViewById(R.id.img_head);
        nicknameText = rootView.findViewById(R.id.txt_nickname);
        menuList = rootView.findViewById(R.id.rv_lv);
        logoutButton = rootView.findViewById(R.id.btn_logout);
        settingsButton = rootView.findViewById(R.id.settingBtn);
        badgeView = rootView.findViewById(R.id.media_msg);
        headerTitle = rootView.findViewById(R.id.txt_head_title);
        serviceLink = rootView.findViewById(R.id.careless_line);
        productLink = rootView.findViewById(R.id.my_library_playlist_title);
        versionButton = rootView.findViewById(R.id.iv_back);
    }

    private void setListeners() {
        avatarIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineFragment.this.openMessages();
            }
        });
        headImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineFragment.this.openProfileFromAvatar();
            }
        });
        nicknameText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineFragment.this.openProfileFromNickname();
            }
        });
        logoutButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineFragment.this.showLogoutDialog();
            }
        });
        settingsButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineFragment.this.openProfile();
            }
        });
        productLink.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String servicesUrl = "https://portal.example/productservices#product";
                // This link and menu position 7 open the same URL and title.
                Intent productIntent = new Intent(MineFragment.this.getActivity(), BaseH5Activity.class);
                productIntent.putExtra("url", servicesUrl);
                productIntent.putExtra("title", MineFragment.this.getString(R.string.my_library_playlist_title));
                MineFragment.this.startActivity(productIntent);
            }
        });
        serviceLink.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String servicesUrl = "https://portal.example/productservices#b";
                // This link and menu position 8 open the same URL and title.
                Intent serviceIntent = new Intent(MineFragment.this.getActivity(), BaseH5Activity.class);
                serviceIntent.putExtra("url", servicesUrl);
                serviceIntent.putExtra("title", MineFragment.this.getString(R.string.careless_line));
                MineFragment.this.startActivity(serviceIntent);
            }
        });
    }

    private void loadMenuItems() {
        // The list is a field that survives later view inflation, so items are built only once per
        // fragment instance. Later calls reuse the same list for the adapter.
        if (this.menuItems.isEmpty()) {
            String[] menuTitles = getResources().getStringArray(R.array.me_view_item);
            // menuIcons holds ten icons, indexed in step with the titles array. The title array
            // must have no more than ten entries or this loop throws, and each icon only matches
            // its title while both keep the same order.
            int[] menuIcons = new int[]{R.drawable.ic_group_action, R.drawable.ic_routine_action, R.drawable.ic_device_sharing_action, R.drawable.ic_virtual, R.drawable.ic_company_business_data, R.drawable.icon_my_song, R.drawable.ic_web, R.drawable.icon_my_library_playlist, R.drawable.icon_my_library_artist, R.drawable.ic_info_red};
            this.menuItems.clear();
            for (int i = 0; i < menuTitles.length; i++) {
                menuItems.add(new MenuItem(menuIcons[i], menuTitles[i]));
            }
        }
    }

    private void setupMenu() {
        this.versionButton.setOnClickListener(this::onVersionClick);
        StateListDrawable drawable = ButtonDrawables.createDrawable(getActivity());
        this.logoutButton.setBackground(drawable);
        // Logout and settings are shown only when the installed package name matches this value.
        // Every other package loses both controls.
        if (!getActivity().getApplicationInfo().packageName.equals("com.example.homeapp")) {
            this.logoutButton.setVisibility(View.GONE);
            this.settingsButton.setVisibility(View.GONE);
        }
        this.menuAdapter = new CommonAdapter<MenuItem>(this.getContext(), R.layout.view_item_main_menu_item, this.menuItems) {
            @Override
            protected void convert(ViewHolder holder, MenuItem menuItem, int position) {
                bindItem(holder,  menuItem, position);
            }

            private void bindItem(ViewHolder holder, MenuItem item, int position) {
                holder.setImageResource(R.id.iv_play_pause, item.iconRes);
                holder.setText(R.id.tv_playlist_name, item.title);
                // Position 9 is the tenth menu entry, which the click switch below maps to
                // ClearAccoutActivity. Moving an entry in the title array shifts both this styling
                // and the click target.
                if (position == 9) {
                    ((TextView) holder.getView(R.id.tv_playlist_name)).setTextColor(MineFragment.this.getResources().getColor(R.color.cl_black));
                    TextView unreadView = (TextView) holder.getView(R.id.tv_unread_num);
                    unreadView.setText(R.string.dialog_clear_account_btn_ok);
                    unreadView.setVisibility(View.VISIBLE);
                    View ivPic = holder.getView(R.id.iv_play_pause);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivPic.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    ivPic.setLayoutParams(layoutParams);
                } else {
                    holder.setVisible(R.id.view_line, false);
                }
                holder.setOnClickListener(R.id.rl_playlist_item_root, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each case number is a row index into menuItems, so the order here must
                        // follow the order of the title and icon arrays.
                        switch (position) {
                            case 0:
                                Intent groupIntent = new Intent(MineFragment.this.getActivity(), GroupListActivity.class);
                                MineFragment.this.startActivity(groupIntent);
                                break;
                            case 1:
                                Intent routineIntent = new Intent(MineFragment.this.getActivity(), AutomationListActivity.class);
                                MineFragment.this.startActivity(routineIntent);
                                break;
                            case 2:
                                Intent shareIntent = new Intent(MineFragment.this.getActivity(), DeviceShareActivity.class);
                                MineFragment.this.startActivity(shareIntent);
                                break;
                            case 3:
                                Intent xuniIntent = new Intent(MineFragment.this.getActivity(), VirtualExperienceActivity.class);
                                MineFragment.this.startActivity(xuniIntent);
                                break;
                            case 4:
                                StringBuilder sb = new StringBuilder();
                                sb.append("  ").append(ServerConfig.getFormatUrl(1, null));
                                Intent webIntent = new Intent(MineFragment.this.getActivity(), BaseH5Activity.class);
                                webIntent.putExtra("url", ServerConfig.getFormatUrl(1, null));
                                webIntent.putExtra("title", MineFragment.this.getString(R.string.webSite));
                                MineFragment.this.startActivity(webIntent);
                                break;
                            case 5:
                                String questionUrl = ServerConfig.getFormatUrl(4, null);
                                Intent questionIntent = new Intent(MineFragment.this.getActivity(), BaseH5Activity.class);
                                questionIntent.putExtra("url", questionUrl);
                                questionIntent.putExtra("title", MineFragment.this.getString(R.string.fmtr_title_faq));
                                // Only the FAQ page passes this flag, so it alone may let the web
                                // page change the title.
                                questionIntent.putExtra("isChangeTitleByWebview", true);
                                MineFragment.this.startActivity(questionIntent);
                                break;
                            case 6:
                                String guideTitle = MineFragment.this.getString(R.string.quick_guide);
                                String guideUrl = "https://www.vendor.example/guide";
                                Intent guideIntent = new Intent(MineFragment.this.getActivity(), BaseH5Activity.class);
                                guideIntent.putExtra("url", guideUrl);
                                guideIntent.putExtra("title", guideTitle);
                                MineFragment.this.startActivity(guideIntent);
                                break;
                            case 7:
                                String servicesUrl = "https://portal.example/productservices#product";
                                Intent productIntent = new Intent(MineFragment.this.getActivity(), BaseH5Activity.class);
                                productIntent.putExtra("url", servicesUrl);
                                productIntent.putExtra("title", MineFragment.this.getString(R.string.my_library_playlist_title));
                                MineFragment.this.startActivity(productIntent);
                                break;
                            case 8:
                                String servicesUrlB = "https://portal.example/productservices#b";
                                Intent serviceIntent = new Intent(MineFragment.this.getActivity(), BaseH5Activity.class);
                                serviceIntent.putExtra("url", servicesUrlB);
                                serviceIntent.putExtra("title", MineFragment.this.getString(R.string.careless_line));
                                MineFragment.this.startActivity(serviceIntent);
                                break;
                            case 9:
                                Intent clearIntent = new Intent(MineFragment.this.getActivity(), ClearAccoutActivity.class);
                                MineFragment.this.startActivity(clearIntent);
                                break;
                            default:
                                Intent defaultIntent = new Intent(MineFragment.this.getActivity(), DeviceShareActivity.class);
                                MineFragment.this.startActivity(defaultIntent);
                                break;
                        }
                    }
                });
            }
        };
        this.menuList.setAdapter(this.menuAdapter);
    }

    private void showUserInfo(UserInfoResponse userInfo) {
        // Any exception here is swallowed, so a failure leaves the previous nickname and avatar on
        // screen.
        try {
            if (TextUtils.isEmpty(userInfo.getNickName())) {
                // With no nickname, only a hint is set and the text is left as it was.
                this.nicknameText.setHint(R.string.max_length_of_nick_name);
            } else {
                this.nicknameText.setText(userInfo.getNickName());
            }
            String avatarUrl = userInfo.getHeadImgThumbnailURL();
            // A missing thumbnail URL is passed to Glide as an empty string instead of null.
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarUrl = "";
            }
            Glide.with(getActivity()).load(avatarUrl)
                    .error(R.drawable.img_profile_default).into(this.headImage);
        } catch (Exception e) {
        }
    }

    // Every seventh tap shows the app name and version.
    private void onVersionClick(View v) {
        // The counter runs 0..6. The tap that finds 6 shows the toast and resets it, so the toast
        // appears on taps 7, 14, 21 and so on.
        int i = this.versionClickCount;
        if (i == 6) {
            this.versionClickCount = 0;
            String version = AppVersionUtil.getAppName( getContext()) + " : Version number：" + AppVersionUtil.getVersionName( getContext());
            Toast.makeText( getContext(), version, Toast.LENGTH_LONG).show();
        } else {
            this.versionClickCount = i + 1;
        }
    }

    /**
     * The fragment always gets an empty argument bundle, and nothing is read from it here.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadMenuItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_me, container, false);
        bindViews(view);
        setListeners();
        // Registration happens before setupMenu creates the adapter. An event delivered in between
        // finds menuAdapter null, which eventExistNewAppVersion checks for.
        EventBus.getDefault().register(this);
        this.setupMenu();
        // Cached user info is shown at once. The server copy is fetched later through
        // refreshUserInfo.
        if (DeviceManager.getInstance().getUserInfo() != null) {
            this.showUserInfo(DeviceManager.getInstance().getUserInfo());
        }
        boolean isRecommend = ApiSettings.legacyVersionMode;
        this.newVersionAvailable = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Messages are counted as unread badges when their operateResult is "0" and they
            // belong to the current user id. The id is turned into a string for the query.
            List<OgeUserMessage> list = DataSupport.where("operateResult=? and uid= ?", "0", "" + DeviceManager.getInstance().getUserId()).find(OgeUserMessage.class);
            if (list.isEmpty()) {
                this.badgeView.setVisibility(View.GONE);
                // This fragment also subscribes to this tag in hiddenBadge, so the post reaches it
                // as well as any other subscriber, and their badges stay in step.
                EventBus.getDefault().post(false, "DataParser0x1402");
            } else {
                this.badgeView.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(true, "DataParser0x1402");
            }
            // The version tap counter starts over on each call here, so the seven taps must come
            // within one visit.
            this.versionClickCount = 0;
            this.refreshUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "EVENT_EXIST_VERSION_NEW")
    public void eventExistNewAppVersion(int a) {
        try {
            this.newVersionAvailable = true;
            // The adapter is null until setupMenu has run, so the event is ignored for the list
            // until then.
            if (this.menuAdapter != null) {
                this.menuAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openProfile() {
        // 2000 is the request code that onActivityResult checks to refresh the profile after ProfileActivity
        // returns. All three profile openers use it.
        this.startActivityForResult(new Intent(this.getActivity(), ProfileActivity.class), 2000);
    }

    /**
     * This handler receives the same tag that onResume posts, so the badge here follows the unread query
     * result.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "DataParser0x1402")
    @SuppressLint("SuspiciousIndentation")
    public void hiddenBadge(boolean isShowBadge) {
        try {
            // Events can arrive before views are bound or after they are released, so a null badge
            // view is skipped.
            if (this.badgeView != null) {
                this.badgeView.setVisibility(isShowBadge ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLogoutDialog() {
        try {
            InfoDialog dialog = new InfoDialog( getActivity());
            dialog.setTitleText(getString(R.string.activity_logout_title));
            dialog.getConfirmButton().setText(2131821453);
            dialog.getCancelButton().setText(R.string.button_cancel);
            dialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().logout();
                    try {
                        Intent intent = new Intent( getActivity(), LoginActivity.class);
                        intent.putExtra("fromLogout", true);
                        MineFragment.this.startActivity(intent);
                        DeviceManager.getInstance().unregisterStatusListener();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // Finishing comes after the login start, so the user lands on login instead of
                    // returning here.
                    MineFragment.this.requireActivity().finish();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public void openProfileFromAvatar() {
        this.startActivityForResult(new Intent(this.getActivity(), ProfileActivity.class), 2000);
    }

    public void openMessages() {
        this.startActivity(new Intent(this.getActivity(), MessageTypeListActivity.class));
    }

    public void openProfileFromNickname() {
        this.startActivityForResult(new Intent(this.getActivity(), ProfileActivity.class), 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile is refreshed when the request code is 2000, or when the result code is -1,
        // whatever the request was.
        if (requestCode == 2000 || resultCode == Activity.RESULT_OK) {
            this.refreshUserInfo();
        }
    }

    private void refreshUserInfo() {
        // A failed fetch is ignored, and the last shown and cached info stays in place.
        SeeTimeHttpSmartSDK.getPersonInfo(new OperationCallback() {
            @Override
            public void onSuccess(Object response) {
                handleUserInfo((UserInfoResponse) response);
            }

            private void handleUserInfo(UserInfoResponse response) {
                // The view is updated first, then the response replaces the cached user info in
                // DeviceManager.
                try {
                    showUserInfo(response);
                    // This cached value is the one onCreateView reads to fill the header on the next
                    // inflation.
                    DeviceManager.getInstance().setUserInfo(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Any post on this tag triggers a fresh server fetch. The Integer payload is not used.
     */
    @org.simple.eventbus.Subscriber(
            tag = "get_account_info",
            mode = org.simple.eventbus.ThreadMode.MAIN
    )
    public void eventRefreshAvatar(Integer a) {
        this.refreshUserInfo();
    }
}
