/*
 * Shows a two-pane disease browser, with categories on the left and the subitems of the selected
 * category on the right. Categories live in the RelgexJsonSeriabel singleton's Diseaselist, which
 * initdata fills from a JSON file only when the singleton reports none, so later opens reuse the
 * parsed list. middlelist is the right adapter's data; each left tap clears and refills it from
 * the selected category and notifies both adapters. A right tap opens ShowDisDetail2Activity with
 * the category and item names, looked up through selectedleft and the tapped position.
 */
package com.quarefen.hbunicom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quarefen.adapter.LeftAdapter;
import com.quarefen.adapter.RightAdapter;
import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.serializable.DiseaseclassificationSeriable;
import com.quarefen.serializable.RelgexJsonSeriabel;
import com.quarefen.serializable.Subdepartment;
import com.quarefen.util.Constant;
import com.quarefen.ysutil.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

public class DiseasedatabaseActivity extends BaseActivity {

	private ImageButton back;
	private ListView leftView;
	private ListView rightView;
	/**
	 * Index into Diseaselist of the highlighted category; the right pane and the extras sent by a
	 * right tap both read it.
	 */
	private int selectedleft = 0;
	LeftAdapter mLeftAdapter;
	RightAdapter mRightAdapter;
	/**
	 * Passed to RightAdapter once, so it is refilled in place rather than replaced, or the adapter
	 * would keep showing the old list.
	 */
	ArrayList<Subdepartment> middlelist = new ArrayList<Subdepartment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diseasedatabase);
		// Loading runs only while the singleton is empty, and it must finish before initview hands
		// Diseaselist to the left adapter.
		if(RelgexJsonSeriabel.getInstance().getDiseaseclassificationSeriablesize()==0){
			initdata();
		}
		initview();
	}

	private void initview() {

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				exitActivityAnimation();
			}
		});
		
		
		leftView=(ListView)findViewById(R.id.left);
		rightView=(ListView)findViewById(R.id.right);
		// The left adapter is handed the singleton's list itself, so it shows whatever initdata
		// put there.
		mLeftAdapter=new LeftAdapter(this,RelgexJsonSeriabel.getInstance().Diseaselist);
		mLeftAdapter.setSelectedPosition(selectedleft);
		leftView.setAdapter(mLeftAdapter);
		leftView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedleft = position;
				mLeftAdapter.setSelectedPosition(position);
				middlelist.clear();
				middlelist.addAll(RelgexJsonSeriabel.getInstance()
						.getDiseaseclassificationSeriable(selectedleft).subdepartment);
				mRightAdapter.notifyDataSetChanged();
				// The left adapter is notified too so its highlighted row moves to the new
				// position.
				mLeftAdapter.notifyDataSetChanged();
			}
		});
		// If the file could not be read or was empty there is no category, and both panes stay empty.
		middlelist.clear();
		if (RelgexJsonSeriabel.getInstance().getDiseaseclassificationSeriablesize() > 0) {
			middlelist.addAll(RelgexJsonSeriabel.getInstance()
					.getDiseaseclassificationSeriable(selectedleft).subdepartment);
		}
		mRightAdapter=new RightAdapter(this,middlelist);
		rightView.setAdapter(mRightAdapter);
		rightView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				Intent mintent = new Intent(DiseasedatabaseActivity.this, ShowDisDetail2Activity.class);
				Bundle bundle = new Bundle();
				// Names are looked up again from the singleton by selectedleft and the tapped
				// position, not read from middlelist.
				bundle.putString("catename", RelgexJsonSeriabel.getInstance()
						.getDiseaseclassificationSeriable(selectedleft).getName());
				bundle.putString("itemname", RelgexJsonSeriabel.getInstance()
						.getDiseaseclassificationSeriable(selectedleft).getSubdepartment(position).getName());
				mintent.putExtras(bundle);
				startActivity(mintent);
				startActivityAnimation();
			}
		});
	}

	private void initdata() {
		try {
			String json=FileUtil.readTxt(Constant.getdiseasedatalistpath(),"utf-8");
			Gson gson = new Gson();
			// Cleared before adding, so parsed categories replace whatever the list held rather
			// than being appended to it.
			RelgexJsonSeriabel.getInstance().clearDiseaseclassificationSeriableList();// 清楚旧表
			Type type = new TypeToken<LinkedList<DiseaseclassificationSeriable>>() {}.getType();
			// Gson returns null for empty JSON input, which leaves the list empty.
			LinkedList<DiseaseclassificationSeriable> diseaselist=gson.fromJson(json, type);
			if (diseaselist != null) {
				RelgexJsonSeriabel.getInstance().Diseaselist.addAll(diseaselist);
			}
		} catch (IOException e) {
			// A read failure is only logged; the list then holds no categories and both panes stay
			// empty.
			e.printStackTrace();
		}
		
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

}
