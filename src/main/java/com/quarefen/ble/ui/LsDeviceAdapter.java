/*
 * Builds list rows for LsDeviceInfo entries. Each getView call inflates device_list_item fresh,
 * without reusing convertView, and fills three text views from the entry at that position.
 */
package com.quarefen.ble.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarefen.hbunicom.MyApp;
import com.quarefen.hbunicom.R;
import com.calrovia.ble.bean.LsDeviceInfo;

import java.util.List;

/**
 * Shows found CalroVia devices with name and protocol type; every row reads "no new record".
 */
public class LsDeviceAdapter extends ArrayAdapter {

	private Context mContext;
	private List<LsDeviceInfo> modelsList;
	
	/**
	 * The same list goes to ArrayAdapter and into modelsList, so the row count and the row
	 * contents come from one list.
	 */
	public LsDeviceAdapter(Context context, List<LsDeviceInfo> values) {
		super(context, R.layout.device_list_item, values);
		mContext = context;
		modelsList = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = null;
		if (modelsList.size() != 0) {
			rowView = inflater.inflate(R.layout.device_list_item, parent, false);

			TextView nameView = (TextView) rowView.findViewById(R.id.d_NameTextView);
			TextView addressView = (TextView) rowView.findViewById(R.id.d_AddressTextView);
			TextView recordView = (TextView) rowView.findViewById(R.id.d_RecordTextView);
			
			// 根据位置得到对象
			LsDeviceInfo lsDevice = modelsList.get(position);

			// Each label comes from the MyApp instance's resources and is joined directly to its
			// value, so a null name or protocol type appears as the text "null".
			nameView.setText(MyApp.getInstance().getResources().getString(R.string.devicename) + lsDevice.getDeviceName());
			addressView.setText(MyApp.getInstance().getResources().getString(R.string.protocol_type) + lsDevice.getProtocolType());
			recordView.setText(MyApp.getInstance().getResources().getString(R.string.nonewrecord));
		}			
		return rowView;
	}
	
}
