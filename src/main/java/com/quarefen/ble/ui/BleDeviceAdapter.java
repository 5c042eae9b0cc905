package com.quarefen.ble.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;

import java.util.List;

/**
 * Rows of the Bluetooth search list: the device name, then its protocol and broadcast id.
 */
public class BleDeviceAdapter extends ArrayAdapter<BleDevice> {

	public BleDeviceAdapter(Context context, List<BleDevice> values) {
		super(context, R.layout.ble_device_item, values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = LayoutInflater.from(getContext()).inflate(R.layout.ble_device_item, parent, false);
		}
		BleDevice device = getItem(position);
		((TextView) rowView.findViewById(R.id.d_NameTextView)).setText(MyApp.getInstance()
				.getString(R.string.devicename) + device.getName());
		((TextView) rowView.findViewById(R.id.d_AddressTextView)).setText(MyApp.getInstance()
				.getString(R.string.protocol_type) + device.getProtocolType() + "  " + device.getBroadcastId());
		return rowView;
	}
}
