/*
 * Lists the bonded Bluetooth glucose meters whose names start with "BG", connects to one through
 * BluetoothService, and turns the byte packets it sends back into readings held in the
 * BlueForGluSeriable singleton. The fragment's lifecycle methods create and start the service,
 * while initListView and initdata rebuild the list from the adapter's bonded set each time the
 * fragment resumes. Service events arrive on mHandler. A connection writes an opening request, and
 * for the bg type each reply is hex-encoded and matched by prefix, several of them being answered
 * with a further datagram, so the exchange advances one packet at a time. The saved address per
 * device type, the static deviceType and deviceCompany, and the singleton are the state these
 * paths share.
 */
package com.quarefen.bloodglu;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.ble.showmeasuredata.ShowGluMeasureDataActivity;
import com.quarefen.bloodgluservice.BluetoothService;
import com.quarefen.bloodgluservice.ClsUtils;
import com.quarefen.bluetooth.StringHexUtils;
import com.quarefen.hbunicom.ActivityBloodSHand;
import com.quarefen.hbunicom.ActivityFunctionGuide;
import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.quarefen.serializable.BlueForGluSeriable;
import com.quarefen.util.TimeUtil;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the guide and manual-input layouts, while the add-device
 * button uses mOnClickListener and list rows use AbstractAdapter; the service is held while the
 * fragment lives and is stopped in onDestroy.
 */
public class GluMeasurementActivity extends Fragment implements OnClickListener {
    private static final String TAG = "GluMeasurementActivity";
    /**
     * D is a constant true, so the per-state logging switch in mHandler always runs.
     */
    private static final boolean D = true;
    /**
     * Bundle key under which the service's MESSAGE_DEVICE_NAME carries the connected name;
     * DEVICE_ADDRESS further down carries its address.
     */
    public static final String DEVICE_NAME = "device_name";
    private ViewGroup rootView;
    ListView deviceListview;
    private LinearLayout gotoaddone;
    BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Request code for the system Bluetooth settings screen opened from gotoaddone;
     * onActivityResult reloads the list when that screen returns.
     */
    public final static int PARIEDDEVICE = 1001;
    private LinearLayout layout_guide_center, layout_guide;
    private LinearLayout handinput;
    /**
     * Created lazily by the first lifecycle method that finds it null and cleared in onDestroy, so
     * setDeviceType and the handler rely on a lifecycle method having run first.
     */
    private BluetoothService bluetoothService = null;
    /**
     * Monitor taken around the whole MESSAGE_READ parse, so one packet's parse and reply write
     * finish before another parse can enter under the same lock.
     */
    private Object lock = new Object();
    /**
     * Empty until the first packet arrives, when the read handler fills it with a fixed member id
     * that later packets keep.
     */
    private String currentMember = "";

    /**
     * Only acts in STATE_LISTEN; any other state, or no saved address for the current
     * deviceType, leaves the connection untouched. The parameter is unused and the static
     * deviceType is the key that is read.
     */
    public void setDeviceType(String deiveType) {
        // The stored address is written by the MESSAGE_DEVICE_NAME case under the current
        // deviceType key, so this reconnects to whatever device of that type last connected.
        if (bluetoothService.getState() == BluetoothService.STATE_LISTEN) {
            SharedPreferences sharedata = getActivity().getSharedPreferences(
                    "hbuincom", Context.MODE_WORLD_READABLE);
            String address = sharedata.getString(deviceType, null);
            if (address != null) {
                BluetoothDevice selectedDevice = mBluetoothAdapter
                        .getRemoteDevice(address);
                // Pairing is attempted only for an unbonded device; a bonded one goes straight to
                // connect.
                if (selectedDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    try {
                        Log.e(TAG, "开始自动配对");
                        ClsUtils.setPin(selectedDevice.getClass(),
                                selectedDevice, "1234"); // 手机和蓝牙采集器配对
                        ClsUtils.createBond(selectedDevice.getClass(),
                                selectedDevice);
                    } catch (Exception e) {
                        // A pairing failure only shows a toast; the connect below still runs with
                        // the same device.
                        Toast.makeText(getActivity(),
                                "自动配对失败，请手动点击设备对应的刷新!", Toast.LENGTH_LONG).show();
                        Log.e(TAG, "自动配对不成功");
                    }
                }
                bluetoothService.connect(selectedDevice); // 连接选中的设备
            }
        }
    }

    /**
     * Counts timer ticks since the last MESSAGE_DEVICE_NAME; the write task sends only while the
     * incremented value is at most 2, so ticks one and two write and later ticks do nothing until
     * a new connection resets it to 0.
     */
    private int shake = 0;
    /**
     * Name from the last MESSAGE_DEVICE_NAME, also copied into the singleton, whose devicename the
     * history branch compares with each listed device to find the row to flash.
     */
    private String mConnectedDeviceName = null;
    /**
     * One Timer reused across connections; it is created on the first connection and cancelled in
     * onDestroy.
     */
    private Timer mWriteBytesTimer;

    @SuppressLint("ShowToast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout holds both the empty-state views (gotoaddone, layout_guide) and the list
        // views (layout_guide_center, deviceListview); initdata decides which pair is visible.
        rootView = (ViewGroup) inflater.inflate(R.layout.glu_record, container,
                false);
        gotoaddone = (LinearLayout) rootView.findViewById(R.id.gotoaddone);
        gotoaddone.setOnClickListener(mOnClickListener);
        layout_guide_center = (LinearLayout) rootView
                .findViewById(R.id.layout_guide_center);
        layout_guide_center.setOnClickListener(this);
        layout_guide = (LinearLayout) rootView.findViewById(R.id.layout_guide);
        layout_guide.setOnClickListener(this);
        handinput = (LinearLayout) rootView.findViewById(R.id.handinput);
        handinput.setOnClickListener(this);
        deviceListview = (ListView) rootView.findViewById(R.id.deviceListview);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 判断蓝牙是否打开。
        if (!mBluetoothAdapter.isEnabled()) {
            // enable() only starts turning the radio on and returns at once, so the isEnabled
            // check just below can still see it off and fall back to asking the user.
            mBluetoothAdapter.enable();
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer comes back in onActivityResult as REQUEST_ENABLE_BT, which reloads
            // the device list; the service is not created on this path and is made later by
            // onResume.
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            Log.e("===============", "===" + bluetoothService);
            if (bluetoothService == null) {
                Log.e(TAG, "onStart: start setup connect");
                bluetoothService = new BluetoothService(getActivity(), mHandler);
            }
            // start() is called only in STATE_NONE, so repeated lifecycle calls do
            // not restart a running service.
            if (bluetoothService.getState() == BluetoothService.STATE_NONE) {
                bluetoothService.start();
            }
        }
        // The footer is inflated on its own and its button just forwards to gotoaddone, so both
        // open the system Bluetooth settings.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.foot_layout, null);
        mButton = (Button) view.findViewById(R.id.button_add_friend);
        mButton.setText(MyApp.getInstance().getString(R.string.addnewdevice));
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoaddone.performClick();
            }
        });
        // The footer is added here, before onResume calls setAdapter, which older platform
        // versions require of footer views; initListView later swaps adapters without touching it.
        deviceListview.addFooterView(view);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt before initdata so the notifyDataSetChanged there reaches the
        // adapter now attached to the list.
        initListView();
        // Same null-and-STATE_NONE guard as in onCreateView, covering a resume after the service
        // was never made because Bluetooth was off at creation.
        if (bluetoothService == null) {
            bluetoothService = new BluetoothService(getActivity(), mHandler);
        }
        if (bluetoothService.getState() == BluetoothService.STATE_NONE) {
            bluetoothService.start();
        }
        initdata();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        if (bluetoothService == null) {
            bluetoothService = new BluetoothService(getActivity(), mHandler);
        }
        if (bluetoothService.getState() == BluetoothService.STATE_NONE) {
            bluetoothService.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bluetoothService == null) {
            bluetoothService = new BluetoothService(getActivity(), mHandler);
        }
        if (bluetoothService.getState() == BluetoothService.STATE_NONE) {
            bluetoothService.start();
        }
    }

    @Override
    public void onDestroy() {
        // The service is stopped and dropped only here, so a later lifecycle call would build a
        // new one; the timer is cancelled so its task stops writing.
        super.onDestroy();
        if (bluetoothService != null) {
            bluetoothService.stop();
            bluetoothService = null;
        }
        if (mWriteBytesTimer != null) {
            mWriteBytesTimer.cancel();
        }
    }

    private void initListView() {

        // Each resume starts with a fresh adapter; since rows read the singleton rather than the
        // adapter, replacing it loses no device data.
        if (ktDeviceAdapter != null) {
            ktDeviceAdapter = null;
            deviceListview.setAdapter(null);
        }

        // The adapter holds no list of its own; getCount and getView read BlueForGluSeriable,
        // which initdata fills.
        ktDeviceAdapter = new AbstractAdapter(getActivity(), deviceListview);
        deviceListview.setAdapter(ktDeviceAdapter);
        deviceListview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    // 点击列表中的设备，查看测量数据
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Every row opens the same review screen with an empty Bundle; the clicked
                        // position is not passed, so that screen works from what the singleton
                        // already holds.
                        Intent intent = new Intent(getActivity(),
                                ShowGluMeasureDataActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Holds the last blinking animation started by the history branch; initdata cancels it so a
     * reload stops the flashing of that row.
     */
    Animation anim;
    AnimationDrawable animationDrawable;

    /**
     * Rebuilds the singleton list from scratch: clearAll empties it, then each bonded device whose
     * name starts with "BG" is appended together with a "1" in statiu, keeping the two lists
     * index-aligned. Example: bonded devices named "BG-01", "Phone" and one with no name give a
     * single row.
     */
    private void initdata() {
        if (anim != null) {
            anim.cancel();
        }

        if (bluetoothService == null) {
            bluetoothService = new BluetoothService(getActivity(), mHandler);
        }
        if (bluetoothService.getState() == BluetoothService.STATE_NONE) {
            bluetoothService.start();
        }
        BlueForGluSeriable.getInstance().clearAll();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                .getBondedDevices();
        // When no device is bonded at all, neither notifyDataSetChanged nor the visibility switch
        // runs, so the views keep whatever state they had.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // getName() can be null for some bonded devices; String.valueOf makes that "null",
                // which is no BG meter.
                Log.e("========152===",
                        device.getName() + "+++" + device.getAddress() + "++++"
                                + String.valueOf(device.getName()).startsWith("BG"));
                // 添加所有的名字为BG开头的设备
                if (String.valueOf(device.getName()).startsWith("BG")) {
                    BlueForGluSeriable.getInstance().devicelist.add(device);
                    // 未操作过的设备
                    BlueForGluSeriable.getInstance().statiu.add("1");
                }
            }
            ktDeviceAdapter.notifyDataSetChanged();
            // 判断是否有之前已经添加的设备记录
            if (!BlueForGluSeriable.getInstance().devicelist.isEmpty()) {
                gotoaddone.setVisibility(View.GONE);
                layout_guide.setVisibility(View.GONE);
                layout_guide_center.setVisibility(View.VISIBLE);
                deviceListview.setVisibility(View.VISIBLE);
            } else {
                gotoaddone.setVisibility(View.VISIBLE);
                layout_guide.setVisibility(View.VISIBLE);
                layout_guide_center.setVisibility(View.GONE);
                deviceListview.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Kept apart from the fragment's own onClick; the footer button reaches it through
     * performClick.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.gotoaddone:
                // 打开系统蓝牙设置以配对新设备
                startActivityForResult(new Intent(
                        Settings.ACTION_BLUETOOTH_SETTINGS), PARIEDDEVICE);

                break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so a return from settings and an enable request, accepted or
        // declined, both reload the list.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case PARIEDDEVICE:
            initdata();
        case REQUEST_ENABLE_BT:
            initdata();
            break;

        }
    }

    /**
     * Static, so shared by every instance; it is both the SharedPreferences key for the saved
     * address and, with deviceCompany, the selector for which byte protocol the handler and timer
     * speak. Only the "bg" path is parsed in MESSAGE_READ.
     */
    public static String deviceType = "bg"; // 默认设备类型为血糖仪
    public static String deviceCompany = "康泰";
    public static final int MESSAGE_STATE_CHANGE = 1; // 当前激活蓝牙状态标记
    public static final int MESSAGE_READ = 2; // 标识成功读取对方蓝牙设备
    public static final int MESSAGE_WRITE = 3; // 标识成功向对方蓝牙设备写入信息
    public static final int MESSAGE_DEVICE_NAME = 4; // 建立连接状态标记
    public static final int MESSAGE_TOAST = 5; // 用于显示连接不成功标记
    // Key names received from the BluetoothService Handler

    public static final String DEVICE_ADDRESS = "device_address";
    public static final String TOAST = "toast";

    /**
     * Built with the no-argument constructor in a field initialiser, so it is bound to the looper
     * of the thread that creates the fragment, and the service's messages are handled there one at
     * a time in order.
     */
    private final Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_STATE_CHANGE:
                if (D)
                    switch (msg.arg1) {
                    // The states are the service's own; only STATE_CONNECTED triggers a write,
                    // and only for the default company and "bg" type.
                    case BluetoothService.STATE_CONNECTING:
                        Log.e("ceshi", "正在连接...");
                        break;
                    case BluetoothService.STATE_LISTEN:
                    case BluetoothService.STATE_NONE:
                        Log.e("ceshi", "未连接");
                        break;
                    case BluetoothService.STATE_CONNECTED:// 写入设备
                        Log.e("teststs", "=====" + (deviceCompany.equals("康泰")
                                && deviceType.equals("bg")));
                        // 蓝牙设置写入
                        if (deviceCompany.equals("康泰")
                                && deviceType.equals("bg")) {
                            // This 11-byte request is the first write after a connection; a reply
                            // beginning "534E080002014341524526" is answered in MESSAGE_READ,
                            // which starts the rest of the exchange.
                            byte[] datagram = new byte[] { 83, 78, 8, 0, 2, 1,
                                    83, 73, 78, 79, 68 };// 血糖仪的写入
                            bluetoothService.write(datagram);
                        }
                        break;
                    }
                break;
            // Write confirmations need no handling.
            case MESSAGE_WRITE:

                break;
            case MESSAGE_READ:
                synchronized (lock) {
                    try {
                        // handle the data received from bluetooth device
                        byte[] readBuf = (byte[]) msg.obj;
                        // All matching below works on this hex string, two characters per byte, so
                        // byte n sits at characters 2n and 2n+1.
                        String temp = StringHexUtils.Bytes2HexString(readBuf);
                        Log.e(TAG, "temp:" + temp);
                        // 判断是否有当前成员id，如果没有就是本人，并设置id为本人。
                        if (currentMember.equals("")) {
                            // Set once; later packets see a non-empty value and keep it.
                            currentMember = "15084";
                        }
                        String data;

                        System.out.println("deviceCompany:" + deviceCompany);
                        System.out.println("deviceType:" + deviceType);
                        if (deviceCompany.equals("康泰")
                                && deviceType.equals("bg")) { // 血糖仪数据解析
                            // temps drops characters 4 and 5, the third byte, so one prefix check
                            // can accept a packet whatever that byte holds. Example:
                            // "534E0B000205..." becomes "534E000205...". A packet under three
                            // bytes makes substring throw, which the outer catch turns into a
                            // toast.
                            String temps = temp.substring(0, 4)
                                    + temp.substring(6, temp.length());// 去掉长度字节后的字符串

                            if (temp.startsWith("534E080002014341524526")) {// 返回设备类型为血糖仪
                                // 初始化
                                Log.e("=========", "血糖仪连接成功！");
                                Toast.makeText(getActivity(), "血糖仪连接成功！",
                                        Toast.LENGTH_SHORT).show();
                                // The 12-byte reply repeats the first two bytes seen in every
                                // packet here, then takes five bytes from TimeUtil.gettype(0..4),
                                // each parsed as hex with Byte.parseByte; a string above 7F throws
                                // NumberFormatException and lands in the outer catch's toast.
                                byte[] datagram = new byte[12];
                                datagram[0] = 0x53;
                                datagram[1] = 0x4E;
                                datagram[2] = 0x09;
                                datagram[3] = 0x00;
                                datagram[4] = 0x02;
                                datagram[5] = 0x06;
                                datagram[6] = Byte.parseByte(TimeUtil.gettype(0),
                                        16);
                                datagram[7] = Byte.parseByte(TimeUtil.gettype(1),
                                        16);
                                datagram[8] = Byte.parseByte(TimeUtil.gettype(2),
                                        16);
                                datagram[9] = Byte.parseByte(TimeUtil.gettype(3),
                                        16);
                                datagram[10] = Byte.parseByte(TimeUtil.gettype(4),
                                        16);
                                // 校验和取低字节
                                datagram[11] = (byte) (datagram[6]
                                        + datagram[7]
                                        + datagram[8]
                                        + datagram[9]
                                        + datagram[10] + 9 + 2 + 6);

                                // datagram[11], computed just above, adds bytes 6 to 10 to 9, 2
                                // and 6, which equal bytes 2, 4 and 5, and the byte cast keeps the
                                // low 8 bits. Example: hex 10+02+03+0C+1E is 63, plus 17 gives 80,
                                // stored as 0x50; a sum of 300 would be stored as 44.
                                bluetoothService.write(datagram);

                            } else if (temp.startsWith("534E11000207")) {
                                // A packet starting "534E11000207" is answered with this fixed
                                // 9-byte datagram, which also begins with the same two bytes.
                                byte[] datagram = new byte[] { 0x53, 0x4e,
                                        0x06, 0x00, 0x02, 0x04, 0x00, 0x00,
                                        0x0c };
                                bluetoothService.write(datagram);

                            } else if (temps.startsWith("534E000205")) {// 血糖测量单种操作指令返回结果为测量结果
                                // This branch reads fields at fixed offsets of the full packet:
                                // characters 18-19 year, then month, day, hour and minute one byte
                                // each up to character 27, and 28-31 a two-byte big-endian value.
                                // Example: value "0037" is 55.
                                String year = temp.substring(18, 20);
                                int iyear = Integer.parseInt(year, 16);
                                // The year byte is parsed as a number and prefixed with "20", so
                                // hex 0F gives 15 and the string "2015".
                                year = "20" + String.valueOf(iyear);
                                System.out.println("year:" + year);
                                String month = temp.substring(20, 22);
                                int imonth = Integer.parseInt(month, 16);
                                System.out.println("month:" + imonth);

                                String day = temp.substring(22, 24);
                                int iday = Integer.parseInt(day, 16);
                                System.out.println("day:" + iday);
                                String hour = temp.substring(24, 26);
                                int ihour = Integer.parseInt(hour, 16);
                                System.out.println("hour:" + ihour);
                                String minute = temp.substring(26, 28);
                                int iminute = Integer.parseInt(minute, 16);
                                System.out.println("minute:" + iminute);
                                String data1 = temp.substring(28, 32);
                                int idata = Integer.parseInt(data1, 16);
                                // Integer division drops the tenths: 55 gives data "5", which only
                                // feeds the non-empty check and the log, while the stored value
                                // uses the double 5.5.
                                data = String.valueOf(idata / 10);
                                System.out.println("data:" + data);
                                Log.e("jstestmmm", "iyear:" + year + "-" + imonth + "-" + iday + " " + ihour +":"+iminute +"===="+ idata +"==="+(double)idata/10.0+"==="+data);
                                String times="iyear:" + year + "-" + imonth + "-" + iday + " " + ihour +":"+iminute;
                                // String.valueOf of an int is never empty, so this branch always
                                // runs once parsing succeeds.
                                if (!data.equals("")) {
                                    // ss and ss1 are built as parallel key and value arrays but
                                    // are not used after this. The reading is held, as a history
                                    // record is, for the review screen to upload.
                                    String[] ss = new String[] { "action",
                                            "userid", "save_time", "source",
                                            "data" };
                                    String[] ss1 = new String[] {
                                            "submitBgData", currentMember,
                                            times, "康泰",
                                            (double) idata / 10.0 + "" };
                                    BlueForGluSeriable.getInstance().setMeasuredata(ss1[4]);
                                    // The time passed to TimeUtil.getsettime is built from the
                                    // parsed decimal fields as year-month-day hour:minute:00,
                                    // without zero padding, e.g. "2015-3-7 9:5:00".
                                    BlueForGluSeriable.getInstance().setMeasuretime(String.valueOf(TimeUtil
                                            .getsettime(year + "-" + imonth + "-" + iday + " " + ihour + ":" + iminute + ":00")));
                                    Toast.makeText(getActivity(), "数据提交成功！", Toast.LENGTH_SHORT).show();
                                  
                                }

                            } else if (temp.startsWith("534E06")) {// 血糖测量单种操作指令返回正常或者异常
                                // The "534E06" branch only reports status: each full 9-byte prefix
                                // picks a toast, an unmatched one is ignored, and nothing is
                                // written back.
                                if (temp.startsWith("534E0600020200010B")) {// 血糖返回电池电量不足
                                    Toast.makeText(getActivity(),
                                            "血糖仪电量不足，请更换电池！", Toast.LENGTH_SHORT)
                                            .show();
                                } else if (temp
                                        .startsWith("534E0600020200020B")) {// 血糖仪测量温度等范围外
                                    Toast.makeText(getActivity(),
                                            "超过仪器测量温度范围！", Toast.LENGTH_SHORT)
                                            .show();
                                } else if (temp
                                        .startsWith("534E0600020200030B")) {// 血糖测量操作错误
                                    Toast.makeText(getActivity(), "错误操作！",
                                            Toast.LENGTH_SHORT).show();
                                } else if (temp
                                        .startsWith("534E0600020201010B")) {// 血糖测试结果高于27.8mmol/l
                                    Toast.makeText(getActivity(),
                                            "血糖测试结果高于27.8mmol/L(500mg/dL)！",
                                            Toast.LENGTH_SHORT).show();
                                } else if (temp
                                        .startsWith("534E0600020201020B")) {// 血糖仪测试结果低于2.2mmol/l
                                    Toast.makeText(getActivity(),
                                            "血糖测试结果低于2.2mmol/L(40mg/dL)！",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else if (temp.startsWith("534E0C")) {// 历史记录
                                // History packets place fields six characters earlier than the
                                // measurement branch: year at 12-13 through minute at 20-21, then
                                // the value at 22-25. i stays 1, so each flagged row reads 1
                                // followed by the new-record text.
                                int i = 1;
                                String year = temp.substring(12, 14);
                                int iyear = Integer.parseInt(year, 16);
                                year = "20" + String.valueOf(iyear);
                                System.out.println("year:" + year);
                                String month = temp.substring(14, 16);
                                int imonth = Integer.parseInt(month, 16);
                                System.out.println("month:" + imonth);

                                String day = temp.substring(16, 18);
                                int iday = Integer.parseInt(day, 16);
                                System.out.println("day:" + iday);
                                String hour = temp.substring(18, 20);
                                int ihour = Integer.parseInt(hour, 16);
                                System.out.println("hour:" + ihour);
                                String minute = temp.substring(20, 22);
                                int iminute = Integer.parseInt(minute, 16);
                                System.out.println("minute:" + iminute);
                                String data1 = temp.substring(22, 26);
                                int idata = Integer.parseInt(data1, 16);

                                // Unlike the measurement branch, this one keeps the tenths in
                                // data: 55 gives "5.5".
                                double result1 = (double) idata / 10;
                                System.out.println("result:" + result1);
                                data = String.valueOf(result1);
                                System.out.println("data:" + data);

                                // A zero value skips storing and flashing, but the acknowledgement
                                // below is still written.
                                if (!data.equals("") && idata != 0) {
                                    Toast.makeText(getActivity(), "数据提交成功！",
                                            Toast.LENGTH_SHORT).show();
                                    // 历史数据
                                    Log.e("jstestmmm", "iyear=====:" + year + "-" + imonth + "-" + iday + " " + ihour +":"+iminute +"===="+ idata +"==="+(double)idata/10.0+"==="+data);
                                 

                                    BlueForGluSeriable.getInstance().setMeasuredata(
                                            data);
                                    BlueForGluSeriable
                                            .getInstance()
                                            .setMeasuretime(
                                                    String.valueOf(TimeUtil.getsettime(year
                                                            + "-"
                                                            + imonth
                                                            + "-"
                                                            + iday
                                                            + " "
                                                            + ihour
                                                            + ":"
                                                            + iminute
                                                            + ":00")));

                                    // Each listed device whose name equals the devicename saved on
                                    // connection gets its row marked and blinking; devicelist
                                    // indices match adapter positions because getCount and getView
                                    // read the same list.
                                    for (int y = 0; y < BlueForGluSeriable
                                            .getInstance().devicelist.size(); y++) {
                                        BluetoothDevice dev = BlueForGluSeriable
                                                .getInstance().devicelist
                                                .get(y);
                                        if (dev != null) {
                                            if (dev.getName()
                                                    .equals(BlueForGluSeriable
                                                            .getInstance()
                                                            .getDevicename())) {
                                                // getChildAt indexes visible children, so the
                                                // adapter position is offset by the first visible
                                                // one; a row scrolled out of view has none and is
                                                // skipped.
                                                View view = deviceListview
                                                        .getChildAt(y - deviceListview.getFirstVisiblePosition());
                                                if (view == null) continue;
                                                TextView recordTextView = (TextView) view
                                                        .findViewById(R.id.d_RecordTextView);
                                                recordTextView
                                                        .setText(i
                                                                + getActivity()
                                                                        .getResources()
                                                                        .getString(
                                                                                R.string.new_record));
                                                recordTextView
                                                        .setBackgroundColor(Color.RED);
                                                // The alpha runs from 0 to 1 in 200 ms and reverses
                                                // without end, so the row blinks until initdata
                                                // cancels it; only the last started animation is
                                                // kept in anim.
                                                anim = new AlphaAnimation(0, 1);
                                                anim.setDuration(200);
                                                anim.setStartOffset(20);
                                                anim.setRepeatMode(Animation.REVERSE);
                                                anim.setRepeatCount(Animation.INFINITE);
                                                recordTextView
                                                        .startAnimation(anim);
                                            }
                                        }
                                    }
                                }
                                // This acknowledgement is written after every "534E0C" packet,
                                // whether or not its value was stored.
                                byte[] datagram = new byte[] { 0x53, 0x4e,
                                        0x06, 0x00, 0x02, 0x08, 0x00, 0x00,
                                        0x10 };
                                bluetoothService.write(datagram);

                            }
                            // The 100 ms pause runs on the handler's thread after every bg packet,
                            // matched or not, while the lock is still held.
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        // Any failure in parsing, such as a packet too short for a substring or a
                        // non-hex field, ends here with a toast; the lock is released as the
                        // synchronized block exits.
                        Toast.makeText(getActivity(), "数据解析错误，请重新测量！",
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                break;
            case MESSAGE_DEVICE_NAME:

                // save the connected device's name
                mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                // Saved in the singleton for the history branch's row match.
                BlueForGluSeriable.getInstance().setDevicename(mConnectedDeviceName);
                String deviceAddress = msg.getData().getString(DEVICE_ADDRESS);

                SharedPreferences settings = getActivity()
                        .getSharedPreferences("hbuincom",
                                Context.MODE_WORLD_READABLE);
                SharedPreferences.Editor sharedata = settings.edit();
                // The address is keyed by deviceType, so each device type keeps one last-connected
                // address for setDeviceType to reconnect to.
                sharedata.putString(deviceType, deviceAddress);
                sharedata.commit();

                Log.e(TAG, "deviceType:       " + deviceType
                        + "     deviceAddress: " + deviceAddress
                        + "     deviceCompany:" + deviceCompany);

                // Resetting shake re-arms the two writes of the timer task below for this
                // connection.
                shake = 0;
                Toast.makeText(
                        getActivity(),
                        "成功连接设备：(" + deviceType + ") " + mConnectedDeviceName,
                        Toast.LENGTH_SHORT).show();
                if (mWriteBytesTimer == null) {
                    mWriteBytesTimer = new Timer();
                }
                // The task first runs after 100 ms and then every 1000 ms on the Timer's own
                // thread, not the handler's; it writes only for the spo2 and bpm pairs listed, so
                // with the default "bg" type it sends nothing and the bg request comes from
                // STATE_CONNECTED instead.
                mWriteBytesTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (bluetoothService != null) {
                            byte[] datagram = null;
                            // 连接成功后最多发送两次读取命令
                            if (++shake <= 2) {
                                if (deviceCompany.equals("康泰")
                                        && deviceType.equals("spo2")) {
                                    datagram = new byte[] { 0x7d, (byte) 0x81,
                                            (byte) 0xa1, (byte) 0x80,
                                            (byte) 0x80, (byte) 0x80,
                                            (byte) 0x80, (byte) 0x80,
                                            (byte) 0x80 };// 结构（系统查询）
                                    bluetoothService.write(datagram);
                                } else if (deviceCompany.equals("康泰")
                                        && deviceType.equals("bpm")) {// 血压仪的写入
                                    datagram = new byte[] { 0x42, (byte) 0x8F,
                                            (byte) 0xFF, (byte) 0xFE,
                                            (byte) 0xFD, (byte) 0xFC };
                                    bluetoothService.write(datagram);
                                } else if (deviceCompany.equals("中讯")
                                        && deviceType.equals("bpm")) { // 血压仪的写入
                                    datagram = new byte[] { 0x68, 0x03, 0x42,
                                            0x00, 0x45 };
                                    bluetoothService.write(datagram);
                                }

                            }

                        }
                    }

                }, 100, 1000);

                break;
            }
        }

    };

    AbstractAdapter ktDeviceAdapter;

    /**
     * Row adapter over the singleton device list; the single holder field is reassigned on every
     * getView call.
     */
    public class AbstractAdapter extends BaseAdapter {
        private ViewHolder holder;
        private LayoutInflater inflater = null;
        private final Context context;

        private final ListView mListView;

        public AbstractAdapter(Context context, ListView inListView) {
            this.context = context;
            mListView = inListView;
        }

        @Override
        public int getCount() {
            return BlueForGluSeriable.getInstance().getdevicelistsize(); // 获得设备的数目
        }

        @Override
        public Object getItem(int position) {
            return BlueForGluSeriable.getInstance().getdevice(position); // 获得设备表中对应位置的设备
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // A recycled row already carries its ViewHolder as tag, so the findViewById lookups
            // run only when a row is first inflated.
            if (convertView == null) {

                if (inflater == null) {
                    inflater = (LayoutInflater) getActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.glu_device_list_item,
                        null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.d_NameTextView);
                holder.addressView = (TextView) convertView
                        .findViewById(R.id.d_AddressTextView);
                holder.recordView = (TextView) convertView
                        .findViewById(R.id.d_RecordTextView);
                holder.referse = (ImageView) convertView
                        .findViewById(R.id.referse);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 根据位置获得对应的蓝牙设备
            BluetoothDevice lsDavice = BlueForGluSeriable.getInstance()
                    .getdevice(position);
            Log.e("jxmm", "==="
                    + MyApp.getInstance().getResources()
                            .getString(R.string.devicename) + lsDavice.getName());
            // getType() shows the platform's numeric device type code after the protocol label,
            // not a name.
            holder.nameView.setText(MyApp.getInstance().getResources()
                    .getString(R.string.devicename) + lsDavice.getName()); // 显示设备对应的名字
            holder.addressView.setText(MyApp.getInstance().getResources()
                    .getString(R.string.protocol_type) + lsDavice.getType()); // 显示设备的类型
            // Every bind resets the record text to the no-new-record string, so a row marked by
            // the history branch loses that text when it is rebound.
            holder.recordView.setText(MyApp.getInstance().getResources()
                    .getString(R.string.nonewrecord)); // 显示设备的无新纪录
            // The refresh icon's listener uses position only for logging: it rebuilds the list
            // from the bonded set and, for every BG device, tries pairing and then calls connect
            // on each in turn.
            holder.referse.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("====", "=======" + position);
                    BlueForGluSeriable.getInstance().clearAll();
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                            .getBondedDevices();
                    if (pairedDevices.size() > 0) {
                        for (BluetoothDevice device : pairedDevices) {
                            Log.e("========152===",
                                    device.getName() + "+++"
                                            + device.getAddress() + "++++"
                                            + String.valueOf(device.getName()).startsWith("BG"));
                            // 添加所有的名字为BG开头的设备
                            if (String.valueOf(device.getName()).startsWith("BG")) {
                                BlueForGluSeriable.getInstance().devicelist
                                        .add(device);
                                BlueForGluSeriable.getInstance().statiu.add("1");
                                Log.e("===ssssss======", "=="
                                        + (device.getBondState() != BluetoothDevice.BOND_BONDED));
                                try {
                                    Log.e(TAG, "开始自动配对");
                                    ClsUtils.setPin(device.getClass(), device,
                                            "1234"); // 手机和蓝牙采集器配对
                                    ClsUtils.createBond(device.getClass(),
                                            device);
                                } catch (Exception e) {
                                    Log.e(TAG, "自动配对不成功");
                                    Toast.makeText(getActivity(),
                                            "自动配对失败，请手工配对!",
                                            Toast.LENGTH_LONG).show();

                                }
                                // connect is called even when the pairing calls above threw.
                                bluetoothService.connect(device); // 连接选中的设备
                            }
                        }
                    }
                }
            });

            return convertView;
        }
    }

    public class ViewHolder {
        private TextView nameView;
        private TextView addressView;

        private TextView recordView;
        private ImageView referse;
    }

    Button mButton;

    /**
     * layout_guide_center and layout_guide both lead to the function guide; only handinput opens
     * manual entry.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_guide_center:
            getJumpHandInput();
            break;
        case R.id.layout_guide:
            getJumpHandInput();
            break;
        case R.id.handinput:
            startActivity(new Intent(getActivity(), ActivityBloodSHand.class));
            break;
        }
    }

    /**
     * The guide screen is told which feature to show through the "type" extra, here "bloodsuga".
     */
    private void getJumpHandInput() {
        Intent intent = new Intent(getActivity(),
                ActivityFunctionGuide.class);
        Bundle mbunlde = new Bundle();
        mbunlde.putString("type", "bloodsuga");
        intent.putExtras(mbunlde);
        startActivity(intent);
    }
}
