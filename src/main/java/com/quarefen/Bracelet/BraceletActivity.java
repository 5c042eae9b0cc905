/*
 * Shows the day's pedometer readings from a bound bracelet and forwards received records to the
 * server. onCreateView builds the LsBleManager and finds the views. onResume then opens the
 * "hbbracelet" preferences, restores the last shown values, restarts data reception with a new
 * callback, and rebuilds the bound device list through devstartload. The callback stores each
 * PedometerData in mappdlist and posts DATANEW, whose handler case refreshes the views and writes
 * them back to the preferences. Hiding the page or opening the ranking list stops reception and
 * posts UPDATEDATA, which uploads mappdlist with this fragment set as the HTTP listener.
 */
package com.quarefen.Bracelet;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.bluetooth.BloodpressureBooltoothconnect;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.rangeprogresspar.TasksCompletedView;
import com.quarefen.serializable.DEVICEINFO;
import com.quarefen.serializable.ShouHuangSaveSeiabel;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.PostJson;
import com.quarefen.util.TimeUtil;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.commom.DeviceType;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BraceletActivity extends Fragment implements HttpReturnListion {
    /**
     * UPDATEDATA and DATANEW are handler message codes. TOUSEHAND and ADDWUXIANSHEBEI are request
     * codes for onActivityResult, and the RETURN values are the result codes matched against them.
     */
    public static final int UPDATEDATA = 1001;// 更新数据
    public static final int TOUSEHAND = 1002;// 手动
    public static final int TOUSEHANDRETURN = 1003;// 手动返回
    public static final int ADDWUXIANSHEBEI = 1004;// 添加无线设备
    public static final int ADDWUXIANSHEBEIRETURN = 1005;// 添加无线设备返回
    public static final int ADDGPRSSHEBEIRETURN = 1006;// 添加设备返回
    public static final int DATANEW = 1010;// 数据更新
    private static final int REQUEST_ENABLE_BT = 2;
    private ViewGroup rootView;

    CustomAlertDialog mInfoDialog;
    private LsBleManager mLsBleManager;
    SharedPreferences preferencedata;
    /**
     * Holds received records keyed by TimeUtil.gettimeforpost of each record's date, so a later
     * record with the same key replaces the earlier one. It is cleared in onResume, and UPDATEDATA
     * uploads the whole map.
     */
    HashMap<String, PedometerData> mappdlist = new HashMap<String, PedometerData>();
    private String source = "blue";// 标记数据是手动上传的还是蓝牙上传的
    private String sousuoya = "";// 收缩压
    private String shuzhangya = "";// 舒张压
    private String xinlv = "";// 心率
    private String time = "";// 时间
    private LinearLayout gotoaddone;
    RelativeLayout gotoaddtwo;
    TasksCompletedView mTasksView;
    TextView bluetype;
    TextView targe;
    TextView mtime;
    TextView step;
    TextView distance;
    TextView distanceunit;
    TextView kaluli;
    TextView kalulikcal;
    LinearLayout rankinglist;
    LinearLayout showbding;
    Button mButton;

    /**
     * This handler is bound to the looper of the thread that constructs the fragment, so view
     * updates posted from the receive callback run on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the host activity has started finishing are dropped
            // without touching any view.
            if (getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
            case UPDATEDATA: {
                
                Log.e("updateblooth", "======蓝牙数据上传=======");
                // An empty cache sends nothing. The listener is set on the shared static
                // HttpClientUtil field just before posting, so the result comes back to
                // getReturnJson here.
                if (mappdlist.size() > 0) {
                    Log.e("mappdlist", "xxx:" + mappdlist.size());
                    HttpClientUtil.listen=BraceletActivity.this;
                    PostJson.uploadbraceletdata(mappdlist);
                }

            }
                break;
            case DATANEW: {
                if (mPedometerData != null) {
                    // "#.##" keeps at most two decimals, so 123.456 kcal shows as 123.46 and 120.0
                    // shows as 120.
                    DecimalFormat df = new DecimalFormat("#.##");
                    distance.setText(mPedometerData.getDistance() + "");
                    kaluli.setText(df.format(mPedometerData.getCalories()) + "");
                    // The run-step count is only kept for updatesharedata to save.
                    runstep = mPedometerData.getRunSteps() + "";
                    step.setText(mPedometerData.getWalkSteps() + "");
                    try {
                        // If the date cannot be parsed, time keeps its previous value, and that
                        // older value is what mtime shows.
                        time = TimeUtil.bracelettime(mPedometerData.getDate()) + "";
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The progress ring shows the walk steps against targesize.
                    mTasksView.setProgress(mPedometerData.getWalkSteps());
                    mtime.setText(time);
                    // Saving here lets setsharedata restore the same figures on the next onResume.
                    updatesharedata();
                }
            }

            // DATANEW reaches this label without a break, but default only breaks.
            default:
                break;
            }
        }
    };
    /**
     * Daily step goal used as the progress ring's maximum and in the target text. For example,
     * 4000 walk steps fill half the ring.
     */
    int targesize = 8000;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("statiu", "setUserVisibleHint+isVisibleToUser" + isVisibleToUser);
        // Leaving the page stops reception and queues an upload of what was collected while it was
        // shown.
        if (!isVisibleToUser)// 不可见
        {
            if (mLsBleManager != null) {
                mLsBleManager.stopDataReceiveService();
            }
            sendMessage(BraceletActivity.UPDATEDATA);

        } else if (isResumed()) {
            // Coming back to this page restarts the reception that leaving it stopped.
            mLsBleManager.startDataReceiveService(receiveCallback);
        }

    }

    // for manage device core sdk
    public static ArrayList<LsDeviceInfo> myDeviceList = new ArrayList<LsDeviceInfo>();
    protected LsDeviceInfo mDevice;
    public static List<PedometerData> pdDataList;
    /**
     * devstartload fills this map with each loaded device's id mapped to its user number.
     */
    public static Map<String, Integer> deviceUserNumberMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.bracelet_record,
                container,false);
        Log.e("statiu", "onCreateView==========");
        // Both static collections are replaced with new ones each time the view is created.
        deviceUserNumberMap = new HashMap<String, Integer>();
        pdDataList = new ArrayList<PedometerData>();
        // The manager is created once per fragment instance. If Bluetooth is off, the system
        // enable prompt opens, and its result comes back under REQUEST_ENABLE_BT.
        if (mLsBleManager == null) {
            mLsBleManager = LsBleManager.newInstance();
            mLsBleManager.initialize(getActivity());
            if (!mLsBleManager.isOpenBluetooth()) {
                Intent enableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }
        }
       showbding= (LinearLayout) rootView.findViewById(R.id.showbding);
        type1 = (RadioButton) rootView.findViewById(R.id.type1);
        type1.setOnClickListener(mOnClickListener);
        bluetype = (TextView) rootView.findViewById(R.id.bluetype);
        bluetype.setText(getResources().getString(R.string.guidbreacltext));

        targe = (TextView) rootView.findViewById(R.id.targe);

        // The text reads as the targe string, then the goal (8000), then the liststep string.
        targe.setText(getResources().getString(R.string.targe) + targesize
                + getResources().getString(R.string.liststep));

        rankinglist = (LinearLayout) rootView.findViewById(R.id.rankinglist);
        rankinglist.setOnClickListener(mOnClickListener);
        mTasksView = (TasksCompletedView) rootView
                .findViewById(R.id.tasks_view);
        // Sets the ring's maximum so that setProgress values are measured against the goal.
        mTasksView.setAllProgress(targesize);

        mtime = (TextView) rootView.findViewById(R.id.time);

        gotoaddone = (LinearLayout) rootView.findViewById(R.id.gotoaddone);
        gotoaddone.setOnClickListener(mOnClickListener);
        gotoaddtwo = (RelativeLayout) rootView.findViewById(R.id.gotoaddtwo);
        step = (TextView) rootView.findViewById(R.id.step);
        distance = (TextView) rootView.findViewById(R.id.distance);
        distanceunit = (TextView) rootView.findViewById(R.id.distanceunit);
        kaluli = (TextView) rootView.findViewById(R.id.kaluli);
        kalulikcal = (TextView) rootView.findViewById(R.id.kalulikcal);

        return rootView;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            // Only the sphygmomanometer type goes into scantypeList before the connect screen
            // opens with the current device list. Its result comes back under ADDWUXIANSHEBEI.
            case R.id.gotoaddone: {// 添加无线血压仪
                scantypeList.clear();
                scantypeList.add(DeviceType.SPHYGMOMANOMETER);
                Intent intents = new Intent(getActivity(),
                        BloodpressureBooltoothconnect.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", myDeviceList);
                bundle.putInt("type", 2);
                bundle.putInt("blutype", 2);
                intents.putExtras(bundle);

                startActivityForResult(intents, ADDWUXIANSHEBEI);
            }
                break;
            case R.id.type1: {
                // Tapping the checked button asks whether to unbind; confirming removes the saved
                // devices from the manager and the store and reloads, which turns the layout back
                // to the add state.
                if (type1.isChecked()) {
                    showadddialog();
                }
            }
                break;
            // Reception stops and an upload is queued, as when the page is hidden, before the
            // ranking list opens.
            case R.id.rankinglist: {
                if (mLsBleManager != null) {
                    mLsBleManager.stopDataReceiveService();
                }
                sendMessage(BraceletActivity.UPDATEDATA);
                Intent intentone = new Intent(getActivity(),
                        RankingListActivity.class);
                startActivity(intentone);

            }
                break;
            }

        }
    };

    /**
     * The DeviceType extra is added only when deviceType is non-null.
     */
    private void cutoverActivity(Intent myIntent, String deviceType) {
        if (deviceType != null) {
            myIntent.putExtra("DeviceType", deviceType);
        }

        startActivity(myIntent);
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    private void dismissInfoDialog() {

        if (mInfoDialog != null) {
            mInfoDialog.dismiss();
        }
    }

    private void showadddialog() {
        // Any earlier dialog is dismissed before mInfoDialog is replaced, so only one stays open.
        dismissInfoDialog();
        mInfoDialog = new CustomAlertDialog(getActivity());
        mInfoDialog
                .setTitle(getResources().getString(R.string.itme_title));
        mInfoDialog.setMessage(getResources().getString(
                R.string.itme_deletdev));
        mInfoDialog.setPositiveName(R.string.btn_ok);
        mInfoDialog.setNegativeName(R.string.btn_cancel);
        mInfoDialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices are removed from the manager first. The store is then cleared and saved
                // before devstartload, which reads the store, so the reload finds no devices and
                // switches the layout to the add state.
                for (LsDeviceInfo device : myDeviceList) {
                    mLsBleManager.deleteMeasureDevice(device.getBroadcastID());
                }
                ShouHuangSaveSeiabel.getInstance().clearDEVICEINFO();
                ShouHuangSaveSeiabel.SaveShareUSERObject();
                devstartload();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case TOUSEHAND: {
            // The manual values are stored in the blood-pressure fields and an upload is queued.
            // The UPDATEDATA case itself posts only mappdlist.
            if (TOUSEHANDRETURN == resultCode) {
                source = MyApp.getInstance().getString(R.string.manual_input);
                sousuoya = data.getStringExtra("sousuoya");
                shuzhangya = data.getStringExtra("shuzhangya");
                xinlv = data.getStringExtra("xinlv");
                time = data.getStringExtra("time");

                Log.e("updateblooth", "======shoudong上传=======");
                sendMessage(UPDATEDATA);
            }
        }
        // Because the case above has no break, a TOUSEHAND result also runs the check below.
        // REQUEST_ENABLE_BT and ADDWUXIANSHEBEI share the same check.
        case REQUEST_ENABLE_BT:
        case ADDWUXIANSHEBEI: {
            // Hiding gotoaddtwo here is temporary, since devstartload sets its visibility again
            // from the device list on the next onResume.
            if (ADDGPRSSHEBEIRETURN == resultCode) {
                gotoaddtwo.setVisibility(View.GONE);
            }
        }
            break;
        default:
            break;
        }

    }

    /**
     * This method needs preferencedata, which onResume opens just before calling it. The "step"
     * value is the step view's text, written from getWalkSteps, so Integer.valueOf parses it as a
     * whole number.
     */
    private void setsharedata() {
        // The saved step count feeds the progress ring; "0" is the default on first launch.
        mTasksView.setProgress(Integer.valueOf(preferencedata.getString("step", "0")));
        distance.setText(preferencedata.getString("distance", "0"));
        kaluli.setText(preferencedata.getString("kaluli", "0"));
        runstep = preferencedata.getString("runstep", "0");
        step.setText(preferencedata.getString("step", "0"));
        mtime.setText(preferencedata.getString("mtime", ""));

    }

    /**
     * Copies the texts currently shown into the preferences. commit writes synchronously before
     * returning.
     */
    private void updatesharedata() {

        SharedPreferences.Editor data = preferencedata.edit();
        data.putString("distance", distance.getText().toString());
        data.putString("kaluli", kaluli.getText().toString());
        data.putString("runstep", runstep);
        data.putString("step", step.getText().toString());
        data.putString("mtime", mtime.getText().toString());
        data.commit();

    }
    /**
     * Stores the boolean returned by startDataReceiveService in onResume.
     */
    boolean flag=false;
    @Override
    public void onResume() {
        super.onResume();
       // Clearing both caches on resume means an upload covers only records received since then.
       pdDataList.clear();
        mappdlist.clear();
        preferencedata = MyApp.getInstance().getSharedPreferences(
                "hbbracelet", Context.MODE_PRIVATE);

        setsharedata();

        // Reception is stopped first so it restarts with the new callback. That callback is also
        // kept in receiveCallback for setUserVisibleHint to reuse.
        mLsBleManager.stopDataReceiveService();
        flag = mLsBleManager.startDataReceiveService(receiveCallback = new ReceiveDataCallback() {

            @Override
            public void onReceivePedometerData(PedometerData pedometerData) {
                Log.e("state is connecting", "开始回传数据");
                try {
                    // If the record's date cannot be parsed, the record is left out of the upload
                    // cache but is still shown through DATANEW.
                    mappdlist.put(TimeUtil.gettimeforpost(pedometerData.getDate())
                            + "", pedometerData);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                mPedometerData = pedometerData;
                sendMessage(DATANEW);
                // Resets the source marker that a manual entry sets to the manual_input string.
                source = "blue";
            }
        });
        // Devices are registered with the manager after reception starts, and the layout is
        // updated to match.
        devstartload();
    }

    PedometerData mPedometerData;
    ReceiveDataCallback receiveCallback;
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("statiu", "onDestroy==========");
        if (mLsBleManager != null) {
            // Reception stops before the BLE state receiver is unregistered.
            mLsBleManager.stopDataReceiveService();
        }
        mLsBleManager.unregisterBleStateChangeReceiver();
        
    }

    /**
     * Rebuilds myDeviceList from ShouHuangSaveSeiabel. Each saved DEVICEINFO is copied field by
     * field into a new LsDeviceInfo, registered with the manager, and has its user number recorded
     * by device id. The layout then shows the bound state if any device was loaded and the add
     * state otherwise.
     */
    private void devstartload() {
        // The static list is cleared first so that repeated calls do not duplicate entries.
        myDeviceList.clear();
        if (ShouHuangSaveSeiabel.getInstance()
                .getdevicelistsize() > 0) {
            for (int i = 0; i < ShouHuangSaveSeiabel.getInstance()
                    .getdevicelistsize(); i++) {
                LsDeviceInfo tempLsDevice = new LsDeviceInfo();
                DEVICEINFO mDEVICEINFO = ShouHuangSaveSeiabel
                        .getInstance().getDEVICEINFO(i);
                tempLsDevice.setBroadcastID(mDEVICEINFO.getBroadcastID());
                tempLsDevice.setDeviceId(mDEVICEINFO.getDeviceId());
                tempLsDevice.setDeviceSn(mDEVICEINFO.getDeviceSn());
                tempLsDevice.setFirmwareVersion(mDEVICEINFO
                        .getFirmwareVersion());
                tempLsDevice.setHardwareVersion(mDEVICEINFO
                        .getHardwareVersion());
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
                // If two saved devices have the same id, the later one's user number wins.
                deviceUserNumberMap.put(tempLsDevice.getDeviceId(),
                        tempLsDevice.getDeviceUserNumber());

                System.out.println("add one measure dvice is ok?"
                        + mLsBleManager.addMeasureDevice(tempLsDevice));
                myDeviceList.add(tempLsDevice);
            }

            if (myDeviceList != null && myDeviceList.size() == 0) {
                Log.e("noce", "没有测量装置");
            }

        }
        // In the bound state the add entry is hidden, the bound views are shown, and type1 is
        // checked, so tapping it offers to unbind.
        if(!myDeviceList.isEmpty()){
            gotoaddone.setVisibility(View.GONE);
            gotoaddtwo
            .setVisibility(View.VISIBLE);
            showbding.setVisibility(View.VISIBLE);
            type1.setChecked(true);
            type1.setText(getResources()
                    .getString(R.string.binding));
        }else{
            gotoaddone.setVisibility(View.VISIBLE);
            gotoaddtwo.
            setVisibility(View.GONE);
            type1.setChecked(false);
            showbding.setVisibility(View.GONE);
        }
    }

    List<DeviceType> scantypeList = new ArrayList<DeviceType>();

    RadioButton type1;

    /**
     * The message is queued on the handler instead of run directly, so the work happens later on
     * the handler's looper thread.
     */
    private void sendMessage(int what) {
        Message message = handler.obtainMessage();
        message.what = what;
        handler.sendMessage(message);

    }

    /**
     * Receives the upload result from HttpClientUtil and only logs it.
     */
    @Override
    public void getReturnJson(boolean success, String json) {
        Log.e("success", "success:" + success + ";json:" + json);
    }

    @Override
    public void getdatafailed(String code) {
    }

    @Override
    public void getdataerrpr() {

    }

    @Override
    public void checknetwork() {
    }

    /**
     * Run-step count as text. It is read from and saved to the preferences but is not shown in any
     * view.
     */
    String runstep;

}
