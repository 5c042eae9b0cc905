/*
 * Displays Subdepartment entries in a list, one text row per entry showing its name. The count,
 * the items and the rows all come from the list given to the constructor, and each position is
 * used directly as an index into it. getView reuses recycled rows through a ViewHolder kept in the
 * view's tag.
 */
package com.quarefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarefen.hbunicom.R;
import com.quarefen.serializable.Subdepartment;

import java.util.ArrayList;

public class RightAdapter extends BaseAdapter {
	
	LayoutInflater inflater = null;
	private Context mContext;
	ArrayList<Subdepartment> rights;
	
	public RightAdapter(Context context,ArrayList<Subdepartment> rights){
		this.mContext=context;
		this.rights=rights;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return rights.size();
	}

	@Override
	public Object getItem(int position) {
		return rights.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled convertView already carries the ViewHolder from its first inflation, so only
		// new rows pay for findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.showdiseaselistitem, parent,
					false);
			holder=new ViewHolder();
				holder.righttest=(TextView) convertView.findViewById(R.id.left_test);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		   Subdepartment s=rights.get(position);
		   holder.righttest.setText(s.getName());
		return convertView;
	}
	
	static class ViewHolder
    {
		TextView righttest;

   }
}
