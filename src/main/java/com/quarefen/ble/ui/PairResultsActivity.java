/*
 * Shows the result of pairing with a Bluetooth device passed in the intent and stores the device
 * once the user confirms. onCreate reads a "type" int and an LsDeviceInfo parcel from the extras.
 * showPairResults prints the device's name, id and serial number, or a failure line. Both the back
 * and save buttons open one confirmation dialog. Confirming copies the device into a new
 * DEVICEINFO in the store chosen by type, then finishes with SAVESUCCESS.
 */
package com.quarefen.ble.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarefen.bluetooth.BloodpressureBooltoothconnect;
import com.quarefen.hbunicom.R;
import com.quarefen.serializable.DEVICEINFO;
import com.quarefen.serializable.DeviceSaveLsDeviceInfoSeriable;
import com.quarefen.serializable.ShouHuangSaveSeiabel;
import com.calrovia.ble.bean.LsDeviceInfo;

public class PairResultsActivity extends Activity{
	
	private TextView infoTextView;
	private LsDeviceInfo pairedLsDevice;
	/**
	 * Selects the store: 0 means DeviceSaveLsDeviceInfoSeriable, 2 means ShouHuangSaveSeiabel, and
	 * any other value stores nothing. It stays 0 when the intent has no extras.
	 */
	int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pair_results);
		
		infoTextView = (TextView)findViewById(R.id.pairResultsView);
		Bundle bundle = getIntent().getExtras(); 
		// Without extras pairedLsDevice stays null, so the screen shows the failure line and
		// confirming stores nothing.
		if (bundle != null){
			type=bundle.getInt("type");
			pairedLsDevice = getIntent().getParcelableExtra("LsDeviceInfo");
		}
		
		showPairResults(pairedLsDevice);
		
	}
	
	public void doClick(View view) {
		 // Back and save lead to the same prompt, so pressing back asks about saving instead of
		 // leaving at once.
		 switch (view.getId()) {
		 	case R.id.backBtn:
		 		showPromptDialog(getResources().getString(R.string.tip), getResources().getString(R.string.savepaireddevice));
		 		break;
		 	case R.id.saveBtn:
		 		showPromptDialog(getResources().getString(R.string.tip), getResources().getString(R.string.savepaireddevice));
		 		break;
		 }
	 }
	
	private void showPromptDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(title)
		.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() 
		{
			// Result code SAVESUCCESS is set even when nothing was saved because the device is null
			// or the type is unknown.
			public void onClick(DialogInterface dialog, int which) {
				savePairedDevice(pairedLsDevice);
				setResult(BloodpressureBooltoothconnect.SAVESUCCESS);
				finish();
			}
		})
		.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				// Cancel goes through onBackPressed, which finishes without calling setResult, so
				// the caller gets the default result rather than SAVESUCCESS.
				onBackPressed();
			}
		}).setMessage(message);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Show Pair Results
	 * @param device
	 */
	private void showPairResults(LsDeviceInfo device){
		if (device != null){
			// The text is appended, not replaced, so any text the layout already gives the view
			// comes before these lines.
			infoTextView.append("***********" + getResources().getString(R.string.pairing_status) + "************\n");
			infoTextView.append(getResources().getString(R.string.devicename) + device.getDeviceName() + "\n");
			infoTextView.append(getResources().getString(R.string.device_id) + device.getDeviceId() + "\n");
			infoTextView.append(getResources().getString(R.string.device_sn) + device.getDeviceSn() + "\n");
		}else
			infoTextView.append(getResources().getString(R.string.pairedfailed) + "\n");
	}
	
    /**
     * Save Paired Device
     * @param pDevice
     */
    private void savePairedDevice(LsDeviceInfo pDevice){
		if(pDevice != null) {
			// Both branches copy the same fifteen fields from the LsDeviceInfo; only the store
			// that creates and keeps the DEVICEINFO differs.
			if(type==0){
				DEVICEINFO mDeviceInfo=DeviceSaveLsDeviceInfoSeriable.getInstance().creatnewdevice();
				mDeviceInfo.setBroadcastID(pDevice.getBroadcastID());
				mDeviceInfo.setDeviceId(pDevice.getDeviceId());
				mDeviceInfo.setDeviceName(pDevice.getDeviceName());
				mDeviceInfo.setDeviceSn(pDevice.getDeviceSn());
				mDeviceInfo.setDeviceType(pDevice.getDeviceType());
				mDeviceInfo.setDeviceUserNumber(pDevice.getDeviceUserNumber());
				mDeviceInfo.setFirmwareVersion(pDevice.getFirmwareVersion());
				mDeviceInfo.setHardwareVersion(pDevice.getHardwareVersion());
				mDeviceInfo.setManufactureName(pDevice.getManufactureName());
				mDeviceInfo.setMaxUserQuantity(pDevice.getMaxUserQuantity());
				mDeviceInfo.setModelNumber(pDevice.getModelNumber());
				mDeviceInfo.setPassword(pDevice.getPassword());
				mDeviceInfo.setProtocolType(pDevice.getProtocolType());
				mDeviceInfo.setSoftwareVersion(pDevice.getSoftwareVersion());
				mDeviceInfo.setSystemId(pDevice.getSystemId());
				// SaveShareUSERObject is called after the add, so whatever it writes already
				// contains the new device.
				DeviceSaveLsDeviceInfoSeriable.getInstance().devicelist.add(mDeviceInfo);
				DeviceSaveLsDeviceInfoSeriable.SaveShareUSERObject();
			}else if(type==2){
				DEVICEINFO mDeviceInfo=ShouHuangSaveSeiabel.getInstance().creatnewdevice();
				mDeviceInfo.setBroadcastID(pDevice.getBroadcastID());
				mDeviceInfo.setDeviceId(pDevice.getDeviceId());
				mDeviceInfo.setDeviceName(pDevice.getDeviceName());
				mDeviceInfo.setDeviceSn(pDevice.getDeviceSn());
				mDeviceInfo.setDeviceType(pDevice.getDeviceType());
				mDeviceInfo.setDeviceUserNumber(pDevice.getDeviceUserNumber());
				mDeviceInfo.setFirmwareVersion(pDevice.getFirmwareVersion());
				mDeviceInfo.setHardwareVersion(pDevice.getHardwareVersion());
				mDeviceInfo.setManufactureName(pDevice.getManufactureName());
				mDeviceInfo.setMaxUserQuantity(pDevice.getMaxUserQuantity());
				mDeviceInfo.setModelNumber(pDevice.getModelNumber());
				mDeviceInfo.setPassword(pDevice.getPassword());
				mDeviceInfo.setProtocolType(pDevice.getProtocolType());
				mDeviceInfo.setSoftwareVersion(pDevice.getSoftwareVersion());
				mDeviceInfo.setSystemId(pDevice.getSystemId());
				// As with type 0, the entry is added to devicelist before the store's
				// SaveShareUSERObject is called.
				ShouHuangSaveSeiabel.getInstance().devicelist.add(mDeviceInfo);
				ShouHuangSaveSeiabel.SaveShareUSERObject();
			}
		}
	}
}
