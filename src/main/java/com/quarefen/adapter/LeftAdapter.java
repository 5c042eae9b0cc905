package com.quarefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarefen.hbunicom.R;
import com.quarefen.serializable.DiseaseclassificationSeriable;

import java.util.ArrayList;

/**
 * Lists disease category names and marks the selected one; the adapter keeps the caller's list.
 */
public class LeftAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	private Context mContext;
	ArrayList<DiseaseclassificationSeriable> lefts;
	private int selectedPosition = 0;

	public LeftAdapter(Context context, ArrayList<DiseaseclassificationSeriable> lefts) {
		this.mContext = context;
		this.lefts = lefts;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置选中的分类
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return lefts.size();
	}

	@Override
	public Object getItem(int position) {
		return lefts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.showdiseaselistitem, parent,
					false);
			holder = new ViewHolder();
			holder.lefttest = (TextView) convertView.findViewById(R.id.left_test);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lefttest.setText(lefts.get(position).getName());
		// 选中的分类与右侧列表同底色
		if (position == selectedPosition) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.disease_right_bg));
			holder.lefttest.setTextColor(mContext.getResources().getColor(R.color.disease_selected_text));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.disease_left_bg));
			holder.lefttest.setTextColor(mContext.getResources().getColor(R.color.disease_text));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView lefttest;
	}
}
