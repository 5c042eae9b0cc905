/*
 * Lets the user bind a measuring device in one of two ways. The first scans for nearby Bluetooth
 * LE devices through LsBleManager and pairs one; the second reads a device code with
 * MipcaActivityCapture and submits it to a server. Scan results arrive on a SearchCallback and are
 * kept unique by name in tempList and the list adapter. Tapping an unpaired entry starts pairing,
 * and a successful pair opens PairResultsActivity, whose 1010 result closes this screen. The code
 * path posts KUNBANGSHEBEI to the handler, which registers this activity with HttpClientUtil
 * before calling PostJson; the reply returns through the HttpReturnListion methods as further
 * handler messages.
 */
package com.quarefen.bluetooth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.ble.ui.BleDevice;
import com.quarefen.ble.ui.BleDeviceAdapter;
import com.quarefen.ble.ui.PairResultsActivity;
import com.quarefen.booldpressure.RecordActivity;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.dialog.SelectDialog;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.scarn.MipcaActivityCapture;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.PostJson;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.PairCallback;
import com.calrovia.ble.SearchCallback;
import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.commom.BroadcastType;
import com.calrovia.ble.commom.DeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements HttpReturnListion so that the server reply to a submitted device code comes back
 * through getReturnJson, getdataerrpr, getdatafailed or checknetwork.
 */
public class BloodpressureBooltoothconnect extends BaseActivity implements
		HttpReturnListion {

	/** 添加设备 */
	public static final int KUNBANGSHEBEI = 1001;
	/** 服务器异常 */
	public static final int SERVERERROR = 1002;
	/** 网络异常 */
	public static final int RETURNNONET = 1003;
	/** 绑定设备成功 */
	public static final int KUNBANGSHEBEISUCCESS = 1004;

	/**
	 * Result code that onActivityResult checks in order to close this screen; it has the same
	 * value as SAVESUCCESSED.
	 */
	public static final int SAVESUCCESS = 1010;

	/**
	 * Request code used when launching PairResultsActivity; a matching result of SAVESUCCESS then
	 * finishes this activity.
	 */
	public static final int SAVESUCCESSED = 1010;
	private ImageButton mButtonBack;
	private ProgressBar img_progress;
	private LinearLayout shebei;
	private TextView shebeima;
	// 绑定设备
	private Button btnok;

	LinearLayout one, two;
	private Button lifesence, modeltwo;
	/**
	 * Devices shown during the current scan, looked up by name to detect repeat sightings; it is
	 * cleared when a scan starts or a pairing fails.
	 */
	private ArrayList<BleDevice> tempList;
	/**
	 * Rebuilt by getScanDeviceList with the label of the device type being searched, and appended
	 * to the scan dialog's message.
	 */
	private StringBuffer scanDeviceBuffer;
	private BroadcastType broadcastType;
	private Handler changeHanlder;
	ListView listview;
	private BleDeviceAdapter mBleDeviceAdapter;
	private ArrayList<BleDevice> mBleDeviceList;
	private LsBleManager mLsBleManager;
	SelectDialog dialog;
	private ProgressDialog ringProgressDialog;// 等待框
	private ProgressDialog scanProgressDialog;// 等待框
	CustomAlertDialog mInfoDialog;
	private AlertDialog userListDialog;
	TextView mtext;
	private List<DeviceUserInfo> deUserInfos;
	/**
	 * Set true by any search result, first or repeated; the check 15 seconds after a scan starts
	 * reads it to decide whether to report no result.
	 */
	private boolean scanResult = false;
	private List<String> deviceTypeList = new ArrayList<String>();
	private Handler scanHandler = new Handler();
	private Dialog mdialog;
	/**
	 * Maps type names to DeviceType values; it is read-only once the static block has wrapped it.
	 */
	private static final Map<String, DeviceType> deviceMap;
	static {
		Map<String, DeviceType> aMap = new HashMap<String, DeviceType>();
		aMap.put("Sphygmometer", DeviceType.SPHYGMOMANOMETER);
		aMap.put("FatScale", DeviceType.FAT_SCALE);
		aMap.put("WeightScale", DeviceType.WEIGHT_SCALE);
		aMap.put("Pedometer", DeviceType.PEDOMETER);
		aMap.put("HeightRuler", DeviceType.HEIGHT_RULER);
		deviceMap = Collections.unmodifiableMap(aMap);
	}

	private static final int SCANNIN_GREQUEST_CODE = 1;
	private BleDevice getBleDevice(String name, String deviceType,
			String broCastId, int pairStatus, String protocolType,
			String modelNumber) {
		return new BleDevice(name, deviceType, broCastId,
				pairStatus, protocolType, modelNumber);
	}

	/**
	 * Devices the caller passed in under the "device" extra; their names fill namelist so they
	 * cannot be paired again.
	 */
	ArrayList<LsDeviceInfo> myDeviceList = new ArrayList<LsDeviceInfo>();
	ArrayList<String> namelist = new ArrayList<String>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodpressure_connectdevice);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			myDeviceList.addAll((ArrayList<LsDeviceInfo>) extras
					.getSerializable("device"));
			// The "type" extra picks the layout panel and search target, and the "blutype" extra
			// is read by initview, which is why both are read before initview runs.
			type = extras.getInt("type");
			bluetype = extras.getInt("blutype");
		}

		mLsBleManager = LsBleManager.newInstance();
		mBleDeviceList = new ArrayList<BleDevice>();
		changeHanlder = new Handler();
		scanDeviceBuffer = new StringBuffer();
		tempList = new ArrayList<BleDevice>();
		initview();
		mLsBleManager.stopDataReceiveService();
		// Names are compared as plain strings, so a scanned device counts as already owned only if
		// its name matches exactly.
		for (int i = 0; i < myDeviceList.size(); i++) {
			namelist.add(myDeviceList.get(i).getDeviceName());
		}
		// 0:血压计 2：手环
		if (type == 0) {
			// Types 0 and 2 show panel one, which holds the Bluetooth search button; type 1 shows
			// panel two, which holds the code scan button. Any other value leaves both panels as
			// the layout sets them.
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.GONE);
		} else if (type == 1) {
			two.setVisibility(View.VISIBLE);
			one.setVisibility(View.GONE);
		} else if (type == 2) {
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.GONE);
		}

	}

	private void initview() {
		mtext = (TextView) findViewById(R.id.mtext);
		// Only bluetype 2 replaces the title; the default of 1 keeps the layout's text.
		if (bluetype == 2) {
			mtext.setText(getResources().getString(R.string.shouhuantitle));
		}
		one = (LinearLayout) findViewById(R.id.one);
		two = (LinearLayout) findViewById(R.id.two);
		mButtonBack = (ImageButton) findViewById(R.id.back);
		mButtonBack.setOnClickListener(mOnClickListener);
		shebei = (LinearLayout) findViewById(R.id.shebei);
		btnok = (Button) findViewById(R.id.btnok);
		btnok.setOnClickListener(mOnClickListener);
		shebeima = (TextView) findViewById(R.id.shebeima);

		lifesence = (Button) findViewById(R.id.lifesence);
		lifesence.setOnClickListener(mOnClickListener);

		modeltwo = (Button) findViewById(R.id.modeltwo);
		modeltwo.setOnClickListener(mOnClickListener);
	}

	protected void initViews() {
	}

	protected void initEvents() {

	}

	/**
	 * Shared by the back, search, code scan and confirm buttons and routed by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.lifesence:
				typeselectdialog();
				break;
			case R.id.modeltwo:
				intent = new Intent();
				intent.setClass(BloodpressureBooltoothconnect.this,
						MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 1 returns here with the scanned code in the "result" extra, which
				// is shown in shebeima and then submitted by btnok.
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				break;
			case R.id.btnok:
				// Queued through the handler, which shows the loading dialog and submits the
				// displayed code.
				sendMessage(KUNBANGSHEBEI);
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// There is no break, so control falls into the next case. That case only acts on
			// result code 1010, which differs from RESULT_OK, so nothing more happens.
			if (resultCode == RESULT_OK) {

				// With RESULT_OK the returned intent is expected to carry a "result" extra.
				Bundle bundle = data.getExtras();
				shebei.setVisibility(View.VISIBLE);
				shebeima.setText(bundle.getString("result"));
			}
		case SAVESUCCESSED:
			if (resultCode == SAVESUCCESS) {
				finish();
			}
			break;

		}
	}

	/**
	 * Created on the activity's thread, so every message runs there; messages that arrive after
	 * the activity begins finishing are dropped.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				case KUNBANGSHEBEI:
					showLoadingDialog(getResources().getString(
							R.string.submiting));
					// HttpClientUtil.listen is a static field, so it must be set just before the
					// request; the reply then reaches this instance.
					HttpClientUtil.listen = BloodpressureBooltoothconnect.this;
					PostJson.takeprofuce(shebeima.getText().toString());
					break;
				case KUNBANGSHEBEISUCCESS:
					Toast.makeText(
							BloodpressureBooltoothconnect.this,
							getResources().getString(R.string.bindsuccess),
							Toast.LENGTH_SHORT).show();
					// Records the bound code and the bound flag "1" in the shared
					// FamilyUserInformation instance so other screens can read them.
					FamilyUserInformation mFamilyUserInformation = FamilyUserInformation
							.getInstance();
					mFamilyUserInformation.setProductcode(shebeima.getText()
							.toString());
					mFamilyUserInformation.setIsbind("1");
					mFamilyUserInformation.setProductcode(shebeima.getText()
							.toString());
					Intent mInent = getIntent();
					if (mInent != null) {

						// ADDGPRSSHEBEIRETURN (1006, in BraceletActivity too) tells the caller that
						// binding succeeded. The result is only set when getIntent() is non-null.
						setResult(RecordActivity.ADDGPRSSHEBEIRETURN, mInent);
						finish();
					}
					break;
				case SERVERERROR:
					Toast.makeText(BloodpressureBooltoothconnect.this,
							getResources().getString(R.string.servererror),
							Toast.LENGTH_SHORT).show();
					break;
				case RETURNNONET:
					// HttpClientUtil has already shown the no-network toast.
					dismissLoadingDialog();
					break;
				}
			}
		}
	};

	/**
	 * Lets the HTTP callbacks hand work to the handler instead of touching views directly.
	 */
	private void sendMessage(int what) {
		Message message = this.handler.obtainMessage();
		message.what = what;
		this.handler.sendMessage(message);
	}

	/**
	 * Builds a new device list dialog each time it is called, and dismisses any earlier one first
	 * so that only one is shown.
	 */
	public void typeselectdialog() {

		if (dialog != null) {
			dialog.dismiss();
		}
		View convertView = LayoutInflater.from(MyApp.getInstance()).inflate(
				R.layout.dialog_blooth_devicelist, null);
		img_progress = (ProgressBar) convertView
				.findViewById(R.id.img_progress);

		Button btn_cancel = (Button) convertView
				.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLsBleManager != null) {
					mLsBleManager.stopSearch();
				}
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}

			}
		});
		Button btn_start = (Button) convertView
				.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying both lists before searching means deviceExists treats every device as
				// new in this scan.
				mBleDeviceAdapter.clear();
				tempList.clear();
				// Checks run in order (Bluetooth on, then LE support, then the search being
				// accepted), and each failure shows its own warning.
				if (mLsBleManager != null
						&& mLsBleManager.isOpenBluetooth()) {
					if (mLsBleManager.isSupportLowEnergy()) {
						boolean startSearch = mLsBleManager.searchLsDevice(
								mLsScanCallback, getScanDeviceList(),
								getBroadcastType());
						// When searchLsDevice returns false, no scan dialog appears and no
						// 15-second check is scheduled.
						if (!startSearch) {
							showPromptDialog(
									getResources().getString(R.string.warning),
									getResources().getString(
											R.string.anotherrunning), -1);
						} else {
							showScanDialog();
						}
					} else {
						showPromptDialog(getResources()
								.getString(R.string.warning), getResources()
								.getString(R.string.energytolow), -1);
					}
				} else {
					showPromptDialog(getResources().getString(R.string.warning),
							getResources().getString(R.string.pleaseopenblooth),
							-1);
				}
			}

		});

		listview = (ListView) convertView
				.findViewById(R.id.formcustomspinner_list);
		mBleDeviceAdapter = new BleDeviceAdapter(this.getApplicationContext(),
				mBleDeviceList);
		listview.setAdapter(mBleDeviceAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Searching stops before pairing, even when the tapped device is then refused.
				if (mLsBleManager != null) {
					mLsBleManager.stopSearch();
				}
				BleDevice de = (BleDevice) parent.getAdapter().getItem(position);
				// Devices already owned only get a toast. Among the rest, only those with pair
				// status 1 start pairing, and any other status does nothing.
				if (namelist.contains(de.getName())) {
					showCustomToast(getResources().getString(
							R.string.havebeenpried));
				} else {
					if (de.getPairStatus() == 1) {
						showProgressDialog(
								getResources()
										.getString(R.string.pair_device),
								getResources().getString(
										R.string.pair_deviceing));
						startPairDevice(de);
					}
				}
			}
		});
		dialog = new SelectDialog(this, R.style.dialog);
		// 获取手机系统信息
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕高度
		int height = wm.getDefaultDisplay().getHeight();

		// The dialog takes three quarters of the screen height, rounded down by integer division:
		// a height of 1918 gives 1918 / 4 = 479, then 479 * 3 = 1437.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height / 4 * 3);
		dialog.setCanceledOnTouchOutside(true);
		// The dialog is shown first, and its content view is added afterwards.
		dialog.show();
		dialog.addContentView(convertView, params);

	}

	/**
	 * Nothing else in this class assigns broadcastType, so this returns ALL after the first call.
	 */
	private BroadcastType getBroadcastType() {
		if (broadcastType != null) {
			return broadcastType;
		} else {
			broadcastType = BroadcastType.ALL;
			return broadcastType;
		}
	}

	private int type = 0;// 0:血压计 2：手环
	private int bluetype = 1;
	/**
	 * Type 0 searches for blood pressure monitors and type 2 for pedometers; any other type, such
	 * as 1, yields an empty list and an empty label.
	 */
	private List<DeviceType> getScanDeviceList() {
		scanDeviceBuffer.setLength(0);
		List<DeviceType> typeList = new ArrayList<DeviceType>();
		if (type == 0) {
			typeList.add(DeviceType.SPHYGMOMANOMETER);
			scanDeviceBuffer.append(getResources().getString(
					R.string.scanbloodpressure));
		} else if (type == 2) {
			typeList.add(DeviceType.PEDOMETER);
			scanDeviceBuffer.append(getResources().getString(
					R.string.scanpedmeter));
		}

		return typeList;
	}

	// Scan results callback
	private SearchCallback mLsScanCallback = new SearchCallback() {

		@Override
		public void onSearchResults(final LsDeviceInfo lsDevice) {
			// runOnUiThread moves the adapter and dialog updates onto the UI thread.
			BloodpressureBooltoothconnect.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A first sighting closes the scan dialog and adds the device to the list; a
					// repeat sighting only flashes its row.
					if (!deviceExists(lsDevice.getDeviceName())) {
						scanResult = true;
						if (scanProgressDialog != null) {
							scanProgressDialog.dismiss();
						}

						BleDevice bleDevice = getBleDevice(
								lsDevice.getDeviceName(),
								lsDevice.getDeviceType(),
								lsDevice.getBroadcastID(),
								lsDevice.getPairStatus(),
								lsDevice.getProtocolType(),
								lsDevice.getModelNumber());
						tempList.add(bleDevice);
						mBleDeviceAdapter.add(bleDevice);
						mBleDeviceAdapter.notifyDataSetChanged();
					} else {
						updateListViewBackground(lsDevice.getDeviceName());
					}
				}
			});
		}

	};

	/**
	 * A false ret only dismisses the loading dialog and shows nothing else.
	 */
	public void getReturnJson(boolean ret, String content) {
		dismissLoadingDialog();
		if (ret) {
			sendMessage(KUNBANGSHEBEISUCCESS);
			Log.e("getReturnJson", content);
		}
	}

	public void getdataerrpr() {
		dismissLoadingDialog();
		sendMessage(SERVERERROR);
	}

	@Override
	public void getdatafailed(String returncode) {
		dismissLoadingDialog();
		// An empty string from judgeerrorcode means there is no message to show, so no toast
		// appears.
		if (!Constant.judgeerrorcode(returncode).equals("")) {
			showCustomToast(Constant.judgeerrorcode(returncode));
		}
	}

	@Override
	public void checknetwork() {
		// Handled by the RETURNNONET case, which dismisses the loading dialog.
		sendMessage(RETURNNONET);
	}

	/**
	 * Marks the scan as having results, then flashes every matching entry that currently has a
	 * child view.
	 */
	private void updateListViewBackground(String deviceName) {
		scanResult = true;
		if (!tempList.isEmpty()) {
			for (BleDevice dev : tempList) {
				if (dev != null && dev.getName() != null
						&& dev.getName().equals(deviceName)) {
					// The adapter position is used as the child index; the null check skips a row
					// when getChildAt returns no view.
					View view = listview.getChildAt(mBleDeviceAdapter
							.getPosition(dev));
					if (view != null)
						setListViewBackgroundColor(view);
				}
			}
		}
	}

	// Briefly highlights the list row of a device found again
	private void setListViewBackgroundColor(final View view) {
		view.setBackgroundColor(Color.GREEN);
		// The row turns back to white 1000 ms later through changeHanlder.
		changeHanlder.postDelayed(new Runnable() {
			public void run() {
				view.setBackgroundColor(Color.WHITE);
			}
		}, 1000);
	}

	/**
	 * Copies the selected entry's name, broadcast id, type, protocol and model into a new
	 * LsDeviceInfo for LsBleManager.startPairing.
	 */
	private void startPairDevice(final BleDevice device) {
		final LsDeviceInfo lsDevice = new LsDeviceInfo();
		lsDevice.setDeviceName(device.getName());
		lsDevice.setBroadcastID(device.getBroadcastId());
		lsDevice.setDeviceType(device.getDeviceType());
		lsDevice.setProtocolType(device.getProtocolType());
		lsDevice.setModelNumber(device.getModelNumber());
		Log.e("smsm", "lsDevice:" + lsDevice.getDeviceType());
		mLsBleManager.startPairing(lsDevice, new PairCallback() {

			@Override
			public void onDiscoverUserInfo(final List userList) {
				BloodpressureBooltoothconnect.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Keeps the user list reported during pairing and closes the pairing
						// progress dialog.
						BloodpressureBooltoothconnect.this.deUserInfos = userList;
						ringProgressDialog.dismiss();
					}
				});
			}

			@Override
			public void onPairResults(final LsDeviceInfo lsDevice, int pairStatus) {
				// A non-zero status counts as failure: the list is emptied so the next scan starts
				// fresh, and a failure prompt is shown.
				if (pairStatus != 0) {
					BloodpressureBooltoothconnect.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mBleDeviceAdapter.clear();
							tempList.clear();
							ringProgressDialog.dismiss();
							showPromptDialog(
									getResources().getString(
											R.string.pair_device),
									getResources().getString(
											R.string.pair_failed),
									-1);
						}

					});
				} else {
					if (pairStatus == 0) {
						BloodpressureBooltoothconnect.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ringProgressDialog.dismiss();
								Intent intent = new Intent(BloodpressureBooltoothconnect.this, PairResultsActivity.class);
								intent.putExtra("type", type);
								intent.putExtra("LsDeviceInfo", lsDevice);
								// Uses request code SAVESUCCESSED, so a SAVESUCCESS result from
								// the next screen finishes this one as well.
								startActivityForResult(intent, SAVESUCCESSED);
							}
						});
					}
				}

				// Runs after either outcome and closes the device list dialog.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}

			}

		});
	}

	private void showProgressDialog(String title, String details) {
		// Sets ringProgressDialog, which the pairing callbacks later dismiss, so it must exist
		// before startPairDevice is called.
		ringProgressDialog = ProgressDialog.show(this, title, details, true);
		ringProgressDialog.setCancelable(true);
	}

	private void cutoverActivity(Intent intent, String protocolType) {
		// The "DeviceType" extra is added only when protocolType is non-null.
		if (protocolType != null)
			intent.putExtra("DeviceType", String.valueOf(protocolType));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the search and cancels the pending 15-second check so that it cannot run after the
		// activity is destroyed.
		mLsBleManager.stopSearch();
		scanHandler.removeCallbacksAndMessages(null);
	}

	private boolean deviceExists(String deviceName) {
		// Null or empty names never match, so such devices are added as new every time they are
		// reported.
		if (deviceName == null || deviceName.length() == 0) {
			return false;
		}
		if (tempList != null && tempList.size() > 0) {
			for (int i = 0; i < tempList.size(); i++) {
				if (tempList.get(i) != null
						&& tempList.get(i).getName() != null
						&& tempList.get(i).getName().equals(deviceName))
					return true;
			}
		}
		return false;
	}

	/**
	 * The OK button only closes the prompt.
	 */
	private void showPromptDialog(String title, String details, int type) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setMessage(details);

		dialog.create().show();
	}

	/**
	 * The title shows the broadcast type label and the message shows the device label from
	 * scanDeviceBuffer.
	 */
	private void showScanDialog() {
		scanProgressDialog = ProgressDialog.show(
				BloodpressureBooltoothconnect.this,
				getResources().getString(R.string.broadcastType)
						+ getBroadcastType(broadcastType),
				getResources().getString(R.string.Scanning) + scanDeviceBuffer
						+ "............", true);
		scanProgressDialog.setCancelable(true);
		// After 15000 ms the scan dialog closes; if no result arrived, a prompt appears whose OK
		// button stops the search.
		scanHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scanProgressDialog.dismiss();
				if (!scanResult) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							BloodpressureBooltoothconnect.this)
							.setTitle(
									getResources().getString(
											R.string.pair_device))
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											mLsBleManager.stopSearch();
										}
									})
							.setMessage(
									getResources().getString(
											R.string.scannoresult));
					// The delayed task may run while the activity is finishing, so the prompt is
					// shown only if it is not.
					if (!isFinishing()) {
						dialog.create().show();
					}
				}
			}
		}, 15000);
		// The flag is reset after scheduling but before the task can run, so only results from
		// this scan count.
		scanResult = false;
	}

	/**
	 * A null type is labelled "All Broadcast", like ALL, and any type not listed falls back to its
	 * toString.
	 */
	private String getBroadcastType(BroadcastType broType) {
		String broadcastType;
		if (broType != null) {
			if (broType.equals(BroadcastType.ALL)) {
				broadcastType = "All Broadcast";
			} else if (broType.equals(BroadcastType.PAIR)) {
				broadcastType = "Pair Broadcast";
			} else if (broType.equals(BroadcastType.NORMAL)) {
				broadcastType = "Normal Broadcast";
			} else {
				broadcastType = broType.toString();
			}
		} else {
			broadcastType = "All Broadcast";
		}
		return broadcastType;
	}
}
