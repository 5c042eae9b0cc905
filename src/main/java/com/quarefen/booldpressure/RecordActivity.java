/*
 * Shows the user's saved blood pressure meters in a list and lets the user switch between a
 * Bluetooth panel and a GPRS panel. Each resume restarts the BLE data receive service, rebuilds
 * the list from the persisted device store and registers each device with the BLE manager.
 * Readings come from the BLE callback or from the manual entry screen's result, and both go as
 * UPDATEDATA messages through the handler, which uploads them with PostJson. The static
 * myDeviceList, bpDataList and deviceUserNumberMap are shared state. onCreateView must run first,
 * because it creates the manager, the maps and the adapter that onResume and startload use.
 */
package com.quarefen.booldpressure;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.ble.ui.LsDeviceAdapter;
import com.quarefen.ble.ui.ShowMeasureDataActivity;
import com.quarefen.bluetooth.BloodpressureBooltoothconnect;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.hbunicom.HandinputActivity;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.serializable.DEVICEINFO;
import com.quarefen.serializable.DeviceSaveLsDeviceInfoSeriable;
import com.quarefen.serializable.FamilyUserInformation;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.PostJson;
import com.quarefen.util.TimeUtil;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.commom.DeviceType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the HTTP result listener: only getReturnJson does anything, and it only logs, so an
 * upload failure causes no visible change here.
 */
public class RecordActivity extends Fragment implements HttpReturnListion {
	private ViewGroup rootView;// 当前界面的整个大布局
	/**
	 * Made a synchronized list in onCreateView and cleared on each resume, so its size is the
	 * number of readings received since the last resume; that number is shown on the device row.
	 */
	public static List<BloodPressureData> bpDataList;
	private Button lanya, gprs;
	private ListView listview;
	private RelativeLayout lanyalayout, gprslayout;
	/**
	 * The adapter is built over this list, and it is passed as the "device" extra to the
	 * connection screen; startload checks it after filling the adapter to choose between the list
	 * and the add-device prompt.
	 */
	public static ArrayList<LsDeviceInfo> myDeviceList = new ArrayList<LsDeviceInfo>();// 我的设备
	private LsDeviceAdapter lsDeviceAdapter;
	private static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Maps device id to user number; filled in startload and replaced with a new map in each
	 * onCreateView.
	 */
	public static Map<String, Integer> deviceUserNumberMap;// 设置用户号Map
	private TextView  havecon;
	private LinearLayout gotoaddone, gotoaddtwo, handinputone, handinput;
	protected LsDeviceInfo mDevice;
	/**
	 * The default "blue" is replaced by the manual_input label after a manual entry; BLE uploads
	 * pass "blue" directly and do not use these fields.
	 */
	private String source = "blue";
	private String sousuoya = "";
	private String shuzhangya = "";
	private String xinlv = "";
	private String time = "";
	/**
	 * TOUSEHAND and ADDWUXIANSHEBEI are request codes for startActivityForResult, TOUSEHANDRETURN
	 * and ADDGPRSSHEBEIRETURN are result codes tested in onActivityResult, and UPDATEDATA is the
	 * handler's only message.
	 */
	public static final int UPDATEDATA = 1001;// 上传蓝牙测量到数据
	public static final int TOUSEHAND = 1002;// 录入手输数据
	public static final int TOUSEHANDRETURN = 1003;// 返回手动录入数据
	public static final int ADDWUXIANSHEBEI = 1004;// 无限设备添加
	public static final int ADDWUXIANSHEBEIRETURN = 1005;// 返回无限设备
	public static final int ADDGPRSSHEBEIRETURN = 1006;// 返回GPRS设备
	/**
	 * Messages are handled on the thread that created this handler. UPDATEDATA uploads the
	 * reading carried in the message (systolic, diastolic, pulse, time, source), as it was when
	 * the message was posted.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after the fragment has left its activity, or after the activity
			// starts finishing, are dropped without uploading.
			if (getActivity() != null && !getActivity().isFinishing()) {
				switch (msg.what) {
				case UPDATEDATA:// 上传数据
					String[] reading = (String[]) msg.obj;
					Log.e("updateblooth", "======蓝牙数据上传=======");
					// The listener is a static field on HttpClientUtil, so this fragment receives
					// results for any upload made through it afterwards.
					HttpClientUtil.listen = RecordActivity.this;
					PostJson.uploadbpdata(reading[0],
							reading[1], reading[2], reading[3], reading[4]);
					break;
				}
			}
		}
	};
	Button mButton;
	/**
	 * Created once per fragment instance in onCreateView; onResume, startload, the list click
	 * handler and onDestroy all use it.
	 */
	private LsBleManager mLsBleManager;

	/**
	 * 数据接收服务是否启动成功
	 */
	boolean flag = false;

	/**
	 * Builds the view, resets the shared static map and reading list, creates the BLE manager if
	 * there is none (and asks to enable Bluetooth if it is off), wires every button to
	 * mOnClickListener, selects the Bluetooth panel and adds a footer button that acts like
	 * gotoaddone.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.booldpressure_record, container, false);
		Log.e("statiu", "onCreateView==========");
		deviceUserNumberMap = new HashMap<String, Integer>();
		bpDataList = Collections.synchronizedList(new ArrayList<BloodPressureData>());
		if (mLsBleManager == null) {
			mLsBleManager = LsBleManager.newInstance();
			mLsBleManager.initialize(getActivity());
			/**
			 * 判断本地机器是否开启蓝牙
			 */
			if (!mLsBleManager.isOpenBluetooth()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The reply to this request is handled by the same branch as ADDWUXIANSHEBEI in
				// onActivityResult.
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
		}
		listview = (ListView) rootView.findViewById(R.id.deviceListview);
		lanyalayout = (RelativeLayout) rootView.findViewById(R.id.lanyalayout);
		gprslayout = (RelativeLayout) rootView.findViewById(R.id.gprslayout);
		lanya = (Button) rootView.findViewById(R.id.lanya);
		lanya.setOnClickListener(mOnClickListener);
		gprs = (Button) rootView.findViewById(R.id.gprs);
		gprs.setOnClickListener(mOnClickListener);
		havecon = (TextView) rootView.findViewById(R.id.haveconnected);

		/**
		 * 默认选择蓝牙
		 */
		btnstatiu(0);

		// Leaves the list empty; it is first filled by startload in onResume.
		initListView();

		handinputone = (LinearLayout) rootView.findViewById(R.id.handinputone);
		handinputone.setOnClickListener(mOnClickListener);
		handinput = (LinearLayout) rootView.findViewById(R.id.handinput);
		handinput.setOnClickListener(mOnClickListener);
		gotoaddone = (LinearLayout) rootView.findViewById(R.id.gotoaddone);
		gotoaddone.setOnClickListener(mOnClickListener);
		gotoaddtwo = (LinearLayout) rootView.findViewById(R.id.gotoaddtwo);
		gotoaddtwo.setOnClickListener(mOnClickListener);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.foot_layout, null);

		mButton = (Button) view.findViewById(R.id.button_add_friend);
		mButton.setText(MyApp.getInstance().getString(R.string.addnewdevice));
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the same click handling as gotoaddone, so the footer opens the Bluetooth
				// add-device screen.
				gotoaddone.performClick();
			}
		});
		// The footer is no list item: only its button acts.
		listview.addFooterView(view, null, false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("statiu", "setUserVisibleHint+isVisibleToUser" + isVisibleToUser);
	}
	/**
	 * 选择连接方式
	 * @param pos
	 */
	private void btnstatiu(int pos) {
		// pos 0 selects Bluetooth and 1 selects GPRS; any other value leaves the buttons and
		// panels unchanged.
		if (pos == 0) {
			lanya.setTextColor(getResources().getColor(R.color.white));
			gprs.setTextColor(getResources().getColor(R.color.recordselecttext));
			lanya.setSelected(true);
			gprs.setSelected(false);
			lanyalayout.setVisibility(View.VISIBLE);
			gprslayout.setVisibility(View.GONE);

		} else if (pos == 1) {
			gprs.setTextColor( getResources().getColor(R.color.white));
			lanya.setTextColor(getResources().getColor(R.color.recordselecttext));
			lanya.setSelected(false);
			gprs.setSelected(true);
			lanyalayout.setVisibility(View.GONE);
			gprslayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A tap stops any scan and opens ShowMeasureDataActivity for the tapped device's type; a long
	 * press offers to delete the device.
	 */
	private void initListView() {
		myDeviceList.clear();
		lsDeviceAdapter = new LsDeviceAdapter(getActivity(), myDeviceList);
		listview.setAdapter(lsDeviceAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The search is stopped before the screen changes, so scanning does not continue
				// behind the measurement screen.
				if (mLsBleManager != null) {
					mLsBleManager.stopSearch();
				}
				LsDeviceInfo lsDevice = (LsDeviceInfo) parent.getAdapter()
						.getItem(position);
				// 跳转到血压测量结果界面,并进入测量步骤状态
				Intent myIntent = new Intent(getActivity(),
						ShowMeasureDataActivity.class);
				cutoverActivity(myIntent, lsDevice.getDeviceType());
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				showadddialog(position);
				return true;// 长按时候用，不需要再执行onItemClick方法
			}
		});
	}
	CustomAlertDialog mInfoDialog;

	private void dismissInfoDialog() {
		if (mInfoDialog != null) {
			mInfoDialog.dismiss();
		}
	}

	/**
	 * Any earlier dialog is dismissed first, so mInfoDialog refers to the only dialog on screen.
	 */
	private void showadddialog(final int position) {
		dismissInfoDialog();
		mInfoDialog = new CustomAlertDialog(getActivity());
		mInfoDialog.setTitle(getResources().getString(R.string.itme_title));
		mInfoDialog.setMessage(getResources().getString(
				R.string.itme_deletdev));
		mInfoDialog.setPositiveName(R.string.btn_ok);
		mInfoDialog.setNegativeName(R.string.btn_cancel);
		mInfoDialog.setPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the list position. This matches the saved list only while both keep
				// the same order, which startload keeps by adding in saved order.
				DeviceSaveLsDeviceInfoSeriable.getInstance().devicelist
						.remove(position);
				// The removal is persisted first, then startload rebuilds the list and
				// re-registers the remaining devices from the saved store.
				DeviceSaveLsDeviceInfoSeriable.SaveShareUSERObject();
				startload();
				mInfoDialog.dismiss();
			}
		});
		mInfoDialog.setNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInfoDialog.dismiss();
			}
		});
		mInfoDialog.show();
	}

	/**
	 * Cleared and set to the sphygmomanometer type alone each time the Bluetooth add screen is
	 * opened.
	 */
	List<DeviceType> scantypeList = new ArrayList<DeviceType>();

	/**
	 * handinput and handinputone both open manual entry under TOUSEHAND; gotoaddone and gotoaddtwo
	 * both use request code ADDWUXIANSHEBEI and differ only in the extras, type 0 with blutype 1
	 * against type 1.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lanya:
				btnstatiu(0);
				break;
			case R.id.gprs:
				btnstatiu(1);
				break;

			case R.id.handinput:
				Intent mintent = new Intent(getActivity(), HandinputActivity.class);
				startActivityForResult(mintent, TOUSEHAND);
				break;

			case R.id.gotoaddone:
				scantypeList.clear();
				scantypeList.add(DeviceType.SPHYGMOMANOMETER);
				Intent intents = new Intent(getActivity(),
						BloodpressureBooltoothconnect.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("device",
						RecordActivity.myDeviceList);
				bundle.putInt("type", 0);
				bundle.putInt("blutype", 1);
				intents.putExtras(bundle);
				startActivityForResult(intents, ADDWUXIANSHEBEI);
				break;

			case R.id.gotoaddtwo:
				Intent intentss = new Intent(getActivity(),
						BloodpressureBooltoothconnect.class);
				Bundle bundles = new Bundle();
				bundles.putSerializable("device",
						RecordActivity.myDeviceList);
				bundles.putInt("type", 1);
				intentss.putExtras(bundles);
				startActivityForResult(intentss, ADDWUXIANSHEBEI);
				break;
			case R.id.handinputone:
				Intent intent = new Intent(getActivity(), HandinputActivity.class);
				startActivityForResult(intent, TOUSEHAND);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * The DeviceType extra is added only when the type is non-null; otherwise the screen starts
	 * without it.
	 */
	private void cutoverActivity(Intent myIntent, String deviceType) {
		if (deviceType != null) {
			myIntent.putExtra("DeviceType", String.valueOf(deviceType));
		}
		startActivity(myIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A manual entry that returns TOUSEHANDRETURN is copied into the fields and posted as
		// UPDATEDATA with the manual_input label. TOUSEHAND has no break, so control then reaches
		// the ADDWUXIANSHEBEI check, which acts only on ADDGPRSSHEBEIRETURN.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TOUSEHAND:
			if (RecordActivity.TOUSEHANDRETURN == resultCode) {
				source = MyApp.getInstance().getString(R.string.manual_input);
				sousuoya = data.getStringExtra("sousuoya");
				shuzhangya = data.getStringExtra("shuzhangya");
				xinlv = data.getStringExtra("xinlv");
				time = data.getStringExtra("time");
				Log.e("updateblooth", "======shoudong上传=======");
				sendMessage(UPDATEDATA, sousuoya, shuzhangya, xinlv, time, source);
			}
		case REQUEST_ENABLE_BT:
		case ADDWUXIANSHEBEI:
			// A GPRS device was added: the panel shows "connected" and hides its add button, the
			// same state onResume sets when isbind is "1".
			if (RecordActivity.ADDGPRSSHEBEIRETURN == resultCode) {
				havecon.setVisibility(View.VISIBLE);
				gotoaddtwo.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the GPRS panel from the bind flag, clears the reading count, stops and restarts the
	 * receive service with a new callback, keeping the start result in flag, and reloads the
	 * device list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.e("statiu", "onResume==========");
		final FamilyUserInformation mFamilyUserInformation = FamilyUserInformation
				.getInstance();
		Log.e("isbind", "isbind:" + mFamilyUserInformation.isbind);
		// The bind flag is compared with "1" ignoring case; any other value shows the add button.
		if (mFamilyUserInformation.isbind.equalsIgnoreCase("1")) {
			havecon.setVisibility(View.VISIBLE);
			gotoaddtwo.setVisibility(View.GONE);
		} else {
			havecon.setVisibility(View.GONE);
			gotoaddtwo.setVisibility(View.VISIBLE);
		}
		// Resetting here makes row counts restart from 1 after each resume.
		bpDataList.clear();
		mLsBleManager.stopDataReceiveService();
		flag = mLsBleManager
				.startDataReceiveService(new ReceiveDataCallback() {
					@Override
					public void onReceiveBloodPressureData(
							BloodPressureData bpData) {
						Log.e("state is connecting", "开始回传数据");
						bpDataList.add(bpData);
						// For example, the third reading since resume from a device whose
						// broadcast id matches a row sets that row's text to 3 followed by the
						// new_record string.
						updateMeasureRecord(bpData.getBroadcastId(),
								bpDataList.size());
						// Only the new reading is uploaded, once. Its values go in the message, so
						// this callback writes none of the fields the manual entry uses.
						String bptime = "";
						// If the date fails to parse, the reading is uploaded with an empty time.
						try {
							bptime = String.valueOf(TimeUtil
									.getsettime(bpData.getDate()));
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						Log.e("updateblooth", "======蓝牙数据上传onResume=======");
						// Values are cast to int before being turned into strings, so a systolic
						// reading of 120.6 is sent as "120". Blood pressure readings are tagged
						// "blue"; manual entries use the manual_input string instead.
						sendMessage(UPDATEDATA, String.valueOf((int) bpData.getSystolic()),
								String.valueOf((int) bpData.getDiastolic()),
								String.valueOf((int) bpData.getPulseRate()), bptime, "blue");
						Log.e("------sssss----", flag + "");
					}

				});
		// Devices are loaded and added to the manager after the receive service has been started.
		startload();
	}

	/**
	 * Stops the receive service and unregisters the BLE state receiver when the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLsBleManager != null) {
			mLsBleManager.stopDataReceiveService();
		}
		mLsBleManager.unregisterBleStateChangeReceiver();
	}

	/**
	 * Rebuilds the list from the persisted store. Each saved DEVICEINFO is copied field by field
	 * into a new LsDeviceInfo, its user number is recorded, and the device is added to the adapter
	 * and registered with the manager for measurements.
	 */
	public void startload() {
		myDeviceList.clear();
		// Both are cleared before refilling, so repeated calls from each resume and each delete do
		// not duplicate rows.
		lsDeviceAdapter.clear();
		if (DeviceSaveLsDeviceInfoSeriable.getInstance().getdevicelistsize() > 0) {

			for (int i = 0; i < DeviceSaveLsDeviceInfoSeriable.getInstance()
					.getdevicelistsize(); i++) {
				LsDeviceInfo tempLsDevice = new LsDeviceInfo();
				DEVICEINFO mDEVICEINFO = DeviceSaveLsDeviceInfoSeriable
						.getInstance().getDEVICEINFO(i);
				tempLsDevice.setBroadcastID(mDEVICEINFO.getBroadcastID());
				tempLsDevice.setDeviceId(mDEVICEINFO.getDeviceId());
				tempLsDevice.setDeviceSn(mDEVICEINFO.getDeviceSn());
				tempLsDevice.setFirmwareVersion(mDEVICEINFO
						.getFirmwareVersion());
				tempLsDevice
						.setHardwareVersion(mDEVICEINFO.getHardwareVersion());
				tempLsDevice.setManufactureName(mDEVICEINFO
						.getManufactureName());
				tempLsDevice.setModelNumber(mDEVICEINFO.getModelNumber());
				tempLsDevice.setPassword(mDEVICEINFO.getPassword());
				tempLsDevice.setDeviceName(mDEVICEINFO.getDeviceName());
				tempLsDevice.setDeviceType(mDEVICEINFO.getDeviceType());
				tempLsDevice.setSoftwareVersion(mDEVICEINFO
						.getSoftwareVersion());
				tempLsDevice.setSystemId(mDEVICEINFO.getSystemId());
				tempLsDevice.setProtocolType(mDEVICEINFO.getProtocolType());
				tempLsDevice.setDeviceUserNumber(mDEVICEINFO
						.getDeviceUserNumber());
				// put replaces any earlier entry, so if two saved devices share an id, the later
				// one's user number is kept.
				deviceUserNumberMap.put(tempLsDevice.getDeviceId(),
						tempLsDevice.getDeviceUserNumber());
				lsDeviceAdapter.add(tempLsDevice);
				lsDeviceAdapter.notifyDataSetChanged();

				// add the measure device to the listener
				System.out.println("add one measure dvice is ok?"
						+ mLsBleManager.addMeasureDevice(tempLsDevice));
			}
			if (myDeviceList != null && myDeviceList.size() == 0) {
				Log.e("noce", "没有测量装置");
			}

		}
		// With at least one device the list is shown and the add prompt hidden; with none, the
		// reverse.
		if (!myDeviceList.isEmpty()) {
			gotoaddone.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			gotoaddone.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs on the UI thread because it changes views. Each device whose broadcast id matches and
	 * whose row is on screen gets the reading count with the new_record text on a red background.
	 */
	private void updateMeasureRecord(final String broadcastId,
									 final int recordsCount) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!myDeviceList.isEmpty()) {
					for (LsDeviceInfo dev : myDeviceList) {
						// getChildAt counts only visible children, so the adapter position is
						// offset by the first visible one; a row scrolled out of view has no view
						// and is skipped.
						View row = listview.getChildAt(lsDeviceAdapter.getPosition(dev) - listview.getFirstVisiblePosition());
						if (dev != null && dev.getBroadcastID().equals(broadcastId) && row != null) {
							TextView recordTextView = (TextView) row
									.findViewById(R.id.d_RecordTextView);
							recordTextView.setText(recordsCount
									+ getActivity().getResources().getString(R.string.new_record));
							recordTextView.setBackgroundColor(Color.RED);
							// The label fades from transparent to opaque over 200 ms after a 20 ms
							// offset, then reverses, repeating without end, so it blinks until the
							// row is redrawn or replaced.
							Animation anim = new AlphaAnimation(0.0f, 1.0f);
							anim.setDuration(200);
							anim.setStartOffset(20);
							anim.setRepeatMode(Animation.REVERSE);
							anim.setRepeatCount(Animation.INFINITE);
							recordTextView.startAnimation(anim);
						}
					}
				}
			}
		});
	}

	/**
	 * obtainMessage reuses a pooled Message bound to this handler; the reading goes with it.
	 */
	private void sendMessage(int what, String... reading) {
		Message message = handler.obtainMessage();
		message.what = what;
		// The handler reads indexes 0 to 4 as systolic, diastolic, pulse, time and source, so
		// every caller passes five strings in that order.
		message.obj = reading;
		handler.sendMessage(message);
	}

	@Override
	public void getReturnJson(boolean success, String json) {
		Log.e("success",
				"success:" + success + ";json:" + json);

	}

	@Override
	public void getdatafailed(String code) {

	}

	@Override
	public void checknetwork() {

	}

	@Override
	public void getdataerrpr() {

	}
}
