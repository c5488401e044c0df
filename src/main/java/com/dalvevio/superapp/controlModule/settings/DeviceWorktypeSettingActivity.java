/*
 * Lets the user view and change a device's work mode and its hotspot and Wi-Fi credentials.
 * onCreate installs a connection listener, looks up the views and then binds handlers. When the
 * listener's onConnected runs, queryWorkType fills both the raw* fields and their editable copies,
 * and refreshViews pushes them into the form. Text watchers copy edits back into the fields. The
 * navigation bar's right button checks input lengths and shows a confirmation prompt, and that
 * prompt's submit button sends workType and the edited fields through writeWorkType.
 */
package com.dalvevio.superapp.controlModule.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.view.ListSelectPopup;
import com.dalvevio.superapp.view.WifiListAdapter;
import com.dalvevio.superapp.view.WifiScanListAdapter;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import com.dalvevio.common.constant.AppConstant;
import app.util.WifiHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;

public class DeviceWorktypeSettingActivity extends BaseControlActivity implements View.OnClickListener, WifiListAdapter.ItemSelectListener {
	private String logTag = "SeniorActivity";
	/**
	 * Alias for the activity, used as the Context for WifiHelper and the connectivity service and
	 * for the handler's toast.
	 */
	private DeviceWorktypeSettingActivity self = this;

	// 对应XML视图控件
	private CheckBox modeCheckBox1, modeCheckBox2, modeCheckBox3;
	private EditText apSsidEdit, apPasswordEdit;
	private EditText wifiSsidEdit, wifiPasswordEdit;
	private RelativeLayout promptLayout;
	private TextView promptCloseText, submitText;
	private View radioIconView1, radioIconView2;
	private RelativeLayout modeLayout1, modeLayout2, modeLayout3;
	private RelativeLayout rowLayout1, rowLayout2, rowLayout3, rowLayout4;

	private RelativeLayout sectionLayout1, sectionLayout2;

	/**
	 * Mode currently shown and submitted; starts as the device's workingStyle and is set to 1, 2
	 * or 3 by mode clicks, while updateWorkTypeViews also draws 4 and any other value.
	 */
	private int workType;
	/**
	 * Editable copies of the device values; the watchers keep apPassword, wifiSsid and
	 * wifiPassword equal to their edit boxes, and these fields, not the edit text, are what gets
	 * submitted.
	 */
	private String apSsid = "";
	private String apPassword = "";
	private String wifiSsid = "";
	private String wifiPassword = "";

	private int workingStyle;
	/**
	 * Only rawWifiSsid is read back later, when the mode 2 checkbox restores the Wi-Fi SSID.
	 */
	private String rawApSsid = "";// 从硬件第一次读取的原始api热点信息，用于恢复原有的状态
	private String rawApPassword = "";
	private String rawWifiSsid = "";
	private String rawWifiPassword = "";

	/**
	 * Written only by updateWorkTypeViews, which sets each flag for every mode.
	 */
	private Boolean apRadioChecked = true;
	private Boolean wifiRadioChecked = true;

	private TextView apPasswordToggleView, wifiPasswordToggleView;
	private TextView scanText;
	/**
	 * A true flag means the next eye click reveals the text, so the flag is the reverse of what
	 * the field shows after a click.
	 */
	private boolean apPasswordVisible = true, wifiPasswordVisible = true;
	private boolean initialized = true;
	private volatile boolean enableTabCheck = true;

	private NavigationBar navigationBar;

	private WifiManager wifiManager;
	private WifiListAdapter wifiListAdapter;
	private List scanResults;
	private ListSelectPopup wifiListPopup;
	private boolean destroyed = false;
	private boolean isRefreshingMesh = false;
	boolean isOnTable = false;

	/**
	 * messageHandler dismisses this dialog only when it is non-null.
	 */
	private AlertDialog loadingDialog;
	private WifiHelper mWifiHelper;
	private ConnectivityManager wifiManager_Connectivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithStatusBar(R.layout.activity_device_settings_worktype_card);
		// initViews has to run before bindListeners, because bindListeners calls methods on the
		// view fields that initViews assigns and would throw a NullPointerException on null
		// fields.
		initLoadCallback();
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		isOnTable = false;
		// Pairs with the register call in initViews.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 从硬件刷新上来的数据
	 */
	private void initLoadCallback() {
		// Fills the listener field inherited from BaseControlActivity; only onConnected does any
		// work.
		this.listener = new ServiceConnectionListener() {

			@Override
			public void onDisconnected() {
			}

			@Override
			public void onConnected() {
				DeviceManager.queryWorkType(device, new ResponseCallback() {
					@Override
					public void success(RequestInfo info, ResponseInfo response) {
						Map<String, Object> responseObject = (Map<String, Object>) response.getResult();
						// The result map must carry an Integer under workingStyle, because
						// unboxing a missing entry throws.
						workingStyle = (Integer) responseObject.get("workingStyle");
						rawApSsid = (String) responseObject.get("apSsid");
						rawApPassword = (String) responseObject.get("apPassword");
						rawWifiSsid = (String) responseObject.get("wifiSsid");
						rawWifiPassword = (String) responseObject.get("wifiPassword");

						// The editable copies start equal to the values read from the device.
						workType = workingStyle;
						apSsid = rawApSsid;
						apPassword = rawApPassword;
						wifiSsid = rawWifiSsid;
						wifiPassword = rawWifiPassword;

						promptLayout.setVisibility(View.GONE);
						// The setText calls in refreshViews fire the watchers, which write the
						// same values back, so fields and edit boxes agree afterwards.
						refreshViews();
					}
				});
			}
		};
	}

	/**
	 * 刷新表单显示结果
	 */
	private void refreshViews() {
		updateWorkTypeViews();
		apSsidEdit.setText(apSsid);
		apPasswordEdit.setText(apPassword);
		wifiSsidEdit.setText(wifiSsid);
		wifiPasswordEdit.setText(wifiPassword);
	}

	private void initViews() {
		modeCheckBox1 = (CheckBox) findViewById(R.id.check_box_mode_1);
		modeCheckBox2 = (CheckBox) findViewById(R.id.check_box_mode_2);
		modeCheckBox3 = (CheckBox) findViewById(R.id.check_box_mode_3);
		modeLayout1 = (RelativeLayout) findViewById(R.id.layout_mode_1);
		modeLayout2 = (RelativeLayout) findViewById(R.id.layout_mode_2);
		modeLayout3 = (RelativeLayout) findViewById(R.id.layout_mode_3);
		apSsidEdit = (EditText) findViewById(R.id.text_device_settings_ap_ssid);
		apPasswordEdit = (EditText) findViewById(R.id.text_device_settings_ap_password);
		wifiSsidEdit = (EditText) findViewById(R.id.text_device_settings_wifi_ssid);
		wifiPasswordEdit = (EditText) findViewById(R.id.text_device_settings_wifi_password);
		// Only the Wi-Fi password is masked here; the hotspot password keeps whatever input type
		// the layout gives it.
		wifiPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		promptLayout = (RelativeLayout) findViewById(R.id.layout_prompt);
		promptLayout.setVisibility(View.GONE);
		promptCloseText = (TextView) findViewById(R.id.text_close_prompt);
		submitText = (TextView) findViewById(R.id.submit_text);
		radioIconView1 = findViewById(R.id.text_ap_radio_icon);
		radioIconView2 = findViewById(R.id.text_wifi_radio_icon);
		rowLayout1 = (RelativeLayout) findViewById(R.id.layout_ap_row);
		rowLayout2 = (RelativeLayout) findViewById(R.id.layout_ap_password_row);
		rowLayout3 = (RelativeLayout) findViewById(R.id.layout_wifi_row);
		rowLayout4 = (RelativeLayout) findViewById(R.id.layout_wifi_password_row);
		sectionLayout1 = (RelativeLayout) findViewById(R.id.section_layout_1);
		sectionLayout2 = (RelativeLayout) findViewById(R.id.section_layout_2);
		apPasswordToggleView = (TextView) findViewById(R.id.text_ap_password_eyes_icon);
		wifiPasswordToggleView = (TextView) findViewById(R.id.text_wifi_password_eyes_icon);
		scanText = (TextView) findViewById(R.id.text_device_settings_scan);
		// Unregistered in onDestroy.
		EventBus.getDefault().register(this);
		mWifiHelper = new WifiHelper(self);
		mWifiHelper.loadConfiguredNetworks();
		wifiManager_Connectivity = (ConnectivityManager) self.getSystemService(Context.CONNECTIVITY_SERVICE);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
	}

	/**
	 * No watcher is attached to apSsidEdit, so apSsid changes only when the device query result
	 * arrives.
	 */
	private void bindTextWatchers() {
		apPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				apPassword = editable.toString();
			}
		});
		wifiSsidEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				wifiSsid = editable.toString();
			}
		});
		wifiPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				wifiPassword = editable.toString();
			}
		});
	}

	private void bindListeners() {

		modeCheckBox1.setOnClickListener(this);
		modeCheckBox2.setOnClickListener(this);
		modeCheckBox3.setOnClickListener(this);

		modeLayout1.setOnClickListener(this);
		modeLayout2.setOnClickListener(this);
		modeLayout3.setOnClickListener(this);

		promptLayout.setOnClickListener(this);
		promptCloseText.setOnClickListener(this);
		submitText.setOnClickListener(this);

		rowLayout1.setOnClickListener(this);
		rowLayout2.setOnClickListener(this);

		apPasswordToggleView.setOnClickListener(this);
		wifiPasswordToggleView.setOnClickListener(this);
		scanText.setOnClickListener(this);

		navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {

			@Override
			public void onNavBack() {
				finish();
			}
		});
		navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 校验输入长度后再显示确认提示
				byte[] apPasswordBytes = null, wifiSsidBytes = null, wifiPasswordBytes = null;
				try {
					// Limits are counted in encoded bytes of the trimmed text, not characters; for
					// example, ten characters that each take three bytes in this encoding count as
					// 30.
					apPasswordBytes = apPasswordEdit.getText().toString().trim().getBytes(AppConstant.DEFAULT_CODE_TYPE);
					wifiSsidBytes = wifiSsidEdit.getText().toString().trim().getBytes(AppConstant.DEFAULT_CODE_TYPE);
					wifiPasswordBytes = wifiPasswordEdit.getText().toString().trim().getBytes(AppConstant.DEFAULT_CODE_TYPE);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// The hotspot password may be empty or at least 8 bytes long; 5 bytes is rejected
				// and 0 passes.
				if (apPasswordBytes.length < 8 && apPasswordBytes.length > 0) {
					Toast.makeText(getApplicationContext(), R.string.prompt_device_settings_ap_password_character_limit, Toast.LENGTH_SHORT).show();
					return;
				}
				// Each of the three fields is capped at 32 bytes, so 33 is rejected; the hotspot
				// SSID is not checked.
				if (apPasswordBytes.length > 32 || wifiSsidBytes.length > 32 || wifiPasswordBytes.length > 32) {
					Toast.makeText(getApplicationContext(), R.string.prompt_device_settings_character_limit, Toast.LENGTH_SHORT).show();
					return;
				}

				// Mode 2 needs a Wi-Fi SSID; the check uses the watched field without trimming,
				// unlike the byte checks above.
				if (workType == 2) {
					if (TextUtils.isEmpty(wifiSsid)) {
						Toast.makeText(getApplicationContext(), R.string.wifi_ssid_empty, Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// Nothing is written to the device yet; the write happens only when submit_text is
				// clicked in this prompt.
				promptLayout.setVisibility(View.VISIBLE);
			}
		});

		bindTextWatchers();
		initWifiScan();
	}

	private void initWifiScan() {
		wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The list is read once here, and both the popup and selectScanResult index into this same
		// list.
		scanResults = wifiManager.getScanResults();
		wifiListAdapter = new WifiScanListAdapter(this);
		wifiListAdapter.setScanResults(scanResults, 0);
		wifiListPopup = new ListSelectPopup(this);
		wifiListPopup.setAdapter(wifiListAdapter);
		wifiListPopup.setItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(int position) {
		// Called by the popup through WifiListAdapter.ItemSelectListener with the tapped row.
		selectScanResult(position);
	}

	private void selectScanResult(int position) {
		if (position >= 0 && position <= scanResults.size()) {
			ScanResult scanResult = (ScanResult) scanResults.get(position);
			// Setting the text fires the wifiSsid watcher, so the field follows the chosen
			// network.
			wifiSsidEdit.setText(scanResult.SSID);
		}
	}

	private void showWifiListPopup() {
		// Gives the dropdown the same width as the SSID box it hangs under.
		wifiListPopup.setWidth(wifiSsidEdit.getWidth());
		wifiListPopup.showAsDropDown(wifiSsidEdit);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.text_ap_password_eyes_icon:
				if (apPasswordVisible) {
					apPasswordToggleView.setBackgroundResource(R.drawable.store_ic_invisible);
					// With a blank field only the icon and the flag change; the input type is left
					// as it was.
					if (!"".equals(apPasswordEdit.getText().toString().trim())) {
						apPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					}
					apPasswordVisible = false;
				} else if (!apPasswordVisible) {
					apPasswordToggleView.setBackgroundResource(R.drawable.store_ic_visible);
					if (!"".equals(apPasswordEdit.getText().toString().trim())) {
						apPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					apPasswordVisible = true;
				}
				break;
			case R.id.text_wifi_password_eyes_icon:
				if (wifiPasswordVisible) {
					wifiPasswordToggleView.setBackgroundResource(R.drawable.store_ic_invisible);
					if (!"".equals(wifiPasswordEdit.getText().toString().trim())) {
						wifiPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					}
					wifiPasswordVisible = false;
				} else if (!wifiPasswordVisible) {
					wifiPasswordToggleView.setBackgroundResource(R.drawable.store_ic_visible);
					if (!"".equals(wifiPasswordEdit.getText().toString().trim())) {
						wifiPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					wifiPasswordVisible = true;
				}
				break;
			case R.id.check_box_mode_1:
				// The checkbox also copies apSsid into wifiSsid without touching wifiSsidEdit,
				// while a click on the row only changes the mode.
				workType = 1;
				wifiSsid = apSsid;
				updateWorkTypeViews();
				break;
			case R.id.layout_mode_1:
				workType = 1;
				updateWorkTypeViews();
				break;

			case R.id.check_box_mode_2:
				// The checkbox puts back the SSID first read from the device; a click on the row
				// keeps the current value.
				workType = 2;
				wifiSsid = rawWifiSsid;
				updateWorkTypeViews();
				break;
			case R.id.layout_mode_2:
				workType = 2;
				updateWorkTypeViews();
				break;
			case R.id.check_box_mode_3:
			case R.id.layout_mode_3:
				workType = 3;
				updateWorkTypeViews();
				break;
			case R.id.layout_prompt:
				promptLayout.setVisibility(View.GONE);
				break;
			case R.id.text_close_prompt:
				promptLayout.setVisibility(View.GONE);
				break;
			case R.id.submit_text:
				// Sends the mode, the hotspot password and both Wi-Fi fields; apSsid is not part
				// of the request.
				DeviceManager.writeWorkType(workType, apPassword, wifiSsid, wifiPassword, device, new ResponseCallback() {
					@Override
					public void error(RequestInfo info, ResponseInfo response) {
						super.error(info, response);
					}

					@Override
					public void success(RequestInfo info, ResponseInfo response) {
						// A success reply with a nonzero error code does nothing, so the prompt
						// stays open for another try.
						if (response.getErrorCode() == 0) {
							finish();
							// After closing, other parts of the app are told that the device
							// changed.
							DeviceManager.getInstance().notifyDeviceChanged(device);
						}
					}

					@Override
					public void timeout(RequestInfo requestInfo) {
						super.timeout(requestInfo);
						// On timeout the prompt stays visible and only a toast is shown.
						ToastUtil.show(R.string.tip_cmd_run_timeout);
					}
				});
				break;
			case R.id.text_device_settings_scan:
				showWifiListPopup();
				break;
		}
	}

	/**
	 * Created without a Looper, so it uses the looper of the thread that builds the activity.
	 * Message 0 shows a toast and closes at once, while 1 and 2 close after a 2000 ms delay.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Toast.makeText(self, R.string.prompt_device_settings_ap_password_already_changed, Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 1:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					// The delayed finish runs on this same handler, 2000 ms after the dialog
					// closes.
					messageHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 2000L);

					break;
				case 2:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 2000L);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Turns workType into checkbox states, radio icons and which section is shown. Mode 1 shows
	 * section 1, modes 2 and 3 show section 2, and mode 4 or any other value hides both sections.
	 */
	private void updateWorkTypeViews() {
		if (workType == 1) {
			modeCheckBox1.setChecked(true);
			modeCheckBox2.setChecked(false);
			modeCheckBox3.setChecked(false);
			radioIconView1.setBackgroundResource(R.drawable.prompt_ic_selected);
			apRadioChecked = false;
			radioIconView2.setBackgroundResource(R.drawable.prompt_ic_unselected);
			sectionLayout1.setVisibility(View.VISIBLE);
			sectionLayout2.setVisibility(View.GONE);
			wifiRadioChecked = true;
		} else if (workType == 2) {
			modeCheckBox1.setChecked(false);
			modeCheckBox2.setChecked(true);
			modeCheckBox3.setChecked(false);
			apRadioChecked = true;
			radioIconView1.setBackgroundResource(R.drawable.prompt_ic_unselected);
			radioIconView2.setBackgroundResource(R.drawable.prompt_ic_selected);
			sectionLayout1.setVisibility(View.GONE);
			sectionLayout2.setVisibility(View.VISIBLE);
			wifiRadioChecked = false;
		} else if (workType == 3) {
			modeCheckBox1.setChecked(false);
			modeCheckBox2.setChecked(false);
			modeCheckBox3.setChecked(true);
			// Mode 3 does not touch the radio icons, so they keep what the previous mode set.
			sectionLayout1.setVisibility(View.GONE);
			sectionLayout2.setVisibility(View.VISIBLE);
			wifiRadioChecked = apRadioChecked = false;
		} else if (workType == 4) {
			// Mode 4 checks all three boxes and marks both radio icons as selected.
			modeCheckBox1.setChecked(true);
			modeCheckBox2.setChecked(true);
			modeCheckBox3.setChecked(true);
			radioIconView1.setBackgroundResource(R.drawable.prompt_ic_selected);
			apRadioChecked = false;
			radioIconView2.setBackgroundResource(R.drawable.prompt_ic_selected);
			sectionLayout1.setVisibility(View.GONE);
			sectionLayout2.setVisibility(View.GONE);
			wifiRadioChecked = false;
		} else {
			// Any unknown mode clears all three boxes and draws the radio icons as in mode 1.
			modeCheckBox1.setChecked(false);
			modeCheckBox2.setChecked(false);
			modeCheckBox3.setChecked(false);
			sectionLayout1.setVisibility(View.GONE);
			sectionLayout2.setVisibility(View.GONE);
			radioIconView1.setBackgroundResource(R.drawable.prompt_ic_selected);
			apRadioChecked = false;
			radioIconView2.setBackgroundResource(R.drawable.prompt_ic_unselected);
			wifiRadioChecked = true;
		}
	}
}
