package com.calrovia.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.DeviceTypeConstants;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.commom.BroadcastType;
import com.calrovia.ble.commom.DeviceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BLE device SDK's manager (there is no Bluetooth LE radio or device here). It
 * holds one simulated device of each kind: a search reports those of the requested kinds, pairing
 * gives a device its id, serial number, password and user number, and a reading handed to
 * simulateBloodPressure / simulatePedometer reaches the registered ReceiveDataCallback when that
 * device was added with addMeasureDevice. Every callback runs on the main looper.
 */
public class LsBleManager {
	private static LsBleManager instance;
	private SearchCallback searchCallback;
	private ReceiveDataCallback receiveCallback;
	/** broadcastID → device whose readings are received */
	private final Map<String, LsDeviceInfo> measureDevices = new HashMap<String, LsDeviceInfo>();

	private LsBleManager() {
	}

	/** One manager per process. */
	public static synchronized LsBleManager newInstance() {
		if (instance == null) {
			instance = new LsBleManager();
		}
		return instance;
	}

	/** Nothing to set up: there is no radio. */
	public void initialize(Context c) {
	}

	/** The simulated radio is always on. */
	public boolean isOpenBluetooth() {
		return true;
	}

	public boolean isSupportLowEnergy() {
		return true;
	}

	/**
	 * Reports the simulated device of each requested kind; every simulated device sends both pair
	 * and normal broadcasts. Returns false while another search runs.
	 */
	public boolean searchLsDevice(final SearchCallback cb, List<DeviceType> types, BroadcastType bt) {
		if (searchCallback != null) {
			return false;
		}
		searchCallback = cb;
		for (DeviceType type : types) {
			final LsDeviceInfo found = simulatedDevice(type);
			post(new Runnable() {
				public void run() {
					// a search stopped before delivery reports nothing more
					if (searchCallback == cb) {
						cb.onSearchResults(found);
					}
				}
			});
		}
		return true;
	}

	public void stopSearch() {
		searchCallback = null;
	}

	/** Pairs a simulated device (known by its broadcast id); status 0 = paired, 1 = no such device. */
	public void startPairing(final LsDeviceInfo d, final PairCallback cb) {
		LsDeviceInfo known = null;
		for (DeviceType type : DeviceType.values()) {
			LsDeviceInfo sim = simulatedDevice(type);
			if (sim.getBroadcastID().equals(d.getBroadcastID())) {
				known = sim;
			}
		}
		final LsDeviceInfo paired = known;
		if (paired != null) {
			paired.setDeviceId("0" + paired.getDeviceType() + paired.getBroadcastID());
			paired.setDeviceSn("SN" + paired.getBroadcastID().substring(4));
			paired.setPassword(Integer.toHexString(paired.getBroadcastID().hashCode()));
			paired.setDeviceUserNumber(1);
			paired.setSystemId(paired.getBroadcastID());
		}
		post(new Runnable() {
			public void run() {
				if (paired != null) {
					cb.onPairResults(paired, 0);
				} else {
					cb.onPairResults(d, 1);
				}
			}
		});
	}

	/** One receiver at a time; a new one replaces the old. */
	public boolean startDataReceiveService(ReceiveDataCallback cb) {
		receiveCallback = cb;
		return true;
	}

	public void stopDataReceiveService() {
		receiveCallback = null;
	}

	/** Adding the same device again (same broadcast id) replaces it. */
	public boolean addMeasureDevice(LsDeviceInfo d) {
		measureDevices.put(d.getBroadcastID(), d);
		return true;
	}

	/** The device with this broadcast id is no longer received. */
	public boolean deleteMeasureDevice(String broadcastId) {
		return measureDevices.remove(broadcastId) != null;
	}

	/** The stand-in registers no Bluetooth state receiver. */
	public void unregisterBleStateChangeReceiver() {
	}

	/**
	 * Stand-in hook: the measure device with this broadcast id sends a blood-pressure reading
	 * (date "yyyy-MM-dd HH:mm:ss"). Returns false when no such device was added.
	 */
	public boolean simulateBloodPressure(String broadcastId, float systolic, float diastolic, float pulseRate, String date) {
		if (!measureDevices.containsKey(broadcastId)) {
			return false;
		}
		final BloodPressureData data = new BloodPressureData(broadcastId, systolic, diastolic, pulseRate, date);
		post(new Runnable() {
			public void run() {
				if (receiveCallback != null) {
					receiveCallback.onReceiveBloodPressureData(data);
				}
			}
		});
		return true;
	}

	/**
	 * Stand-in hook: the measure device with this broadcast id sends a pedometer sample. Returns
	 * false when no such device was added.
	 */
	public boolean simulatePedometer(String broadcastId, final PedometerData data) {
		if (!measureDevices.containsKey(broadcastId)) {
			return false;
		}
		post(new Runnable() {
			public void run() {
				if (receiveCallback != null) {
					receiveCallback.onReceivePedometerData(data);
				}
			}
		});
		return true;
	}

	/** The simulated device of a kind: broadcast id "A0B1C2D3" + type code + "01". */
	public static LsDeviceInfo simulatedDevice(DeviceType type) {
		String code;
		String name;
		switch (type) {
		case SPHYGMOMANOMETER:
			code = DeviceTypeConstants.SPHYGMOMAN_METER;
			name = "BPM-A1";
			break;
		case PEDOMETER:
			code = DeviceTypeConstants.PEDOMETER;
			name = "Band-P1";
			break;
		case FAT_SCALE:
			code = DeviceTypeConstants.FAT_SCALE;
			name = "Fat-F1";
			break;
		case WEIGHT_SCALE:
			code = DeviceTypeConstants.WEIGHT_SCALE;
			name = "Scale-W1";
			break;
		default:
			code = DeviceTypeConstants.HEIGHT_RULER;
			name = "Ruler-H1";
			break;
		}
		LsDeviceInfo d = new LsDeviceInfo();
		d.setDeviceName(name);
		d.setBroadcastID("A0B1C2D3" + code + "01");
		d.setDeviceType(code);
		d.setProtocolType("SIM");
		d.setModelNumber(name.substring(name.indexOf('-') + 1) + "00");
		d.setFirmwareVersion("1.0");
		d.setHardwareVersion("1.0");
		d.setSoftwareVersion("1.0");
		d.setManufactureName("Simulated");
		d.setMaxUserQuantity(type == DeviceType.SPHYGMOMANOMETER ? 2 : 1);
		d.setPairStatus(1);
		return d;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
