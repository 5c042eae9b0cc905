/*
 * Shows the disease entries for a category and item passed in the intent extras, loaded from the
 * server with a Volley POST. initdata clears the ShowDiseaseSeriable singleton and shows a loading
 * dialog. On the response it appends the parsed "obj" array to the singleton and refreshes
 * DiseaAdapter, which reads its rows straight from that singleton. Tapping a row opens
 * ShowDiseaseDetailContentActivity with that entry's fields in a bundle. Network errors close the
 * dialog and show a server-error toast.
 */
package com.quarefen.hbunicom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.serializable.ShowDiseaseSeriable;
import com.quarefen.serializable.ShowDiseaseSeriable.DiseaseData;
import com.quarefen.util.Constant;
import com.quarefen.util.PostJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDisDetail2Activity extends BaseActivity{

	private ImageButton back;
	private TextView title;
	private ListView mlistview;
	private DiseaAdapter adapter;
	/**
	 * Read from the intent extras; both stay null when the intent carries no extras.
	 */
	private String catename,itemname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showdiseasedetail);
		Bundle  bundles = getIntent().getExtras();
		if(null != bundles) {
			catename = bundles.getString("catename");
			itemname = bundles.getString("itemname");
		}
		initView();
		initdata();
		
	}
	private void initView(){
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
		   		 exitActivityAnimation();
			}
		});
		title = (TextView)findViewById(R.id.title);
		// With both names present the title joins them with a middle dot, for example "A·B". If
		// either is null, the generic database title is shown.
		if(catename!=null&&itemname!=null){
			title.setText(catename+"·"+itemname);
		}else {
			title.setText(getResources().getString(R.string.diseasedatabase));
		}
		
		mlistview = (ListView)findViewById(R.id.mlistview);
		adapter = new DiseaAdapter();
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the singleton directly, in the same order as the adapter's
				// rows.
				ShowDiseaseSeriable mShowDiseaseSeriable = ShowDiseaseSeriable.getInstance();
				DiseaseData mDiseaseData = mShowDiseaseSeriable.getDiseaseData(position);
				Intent intent = new Intent(ShowDisDetail2Activity.this, ShowDiseaseDetailContentActivity.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putString("title", mDiseaseData.getAttrname());
		    	bundle.putString("context", mDiseaseData.getDesp());
		    	bundle.putString("basicdata", mDiseaseData.getBasicdate());
		    	bundle.putString("treatment", mDiseaseData.getKnowledge());
		    	bundle.putString("remind", mDiseaseData.getTip());
		    	intent.putExtras(bundle);
		   		 startActivity(intent);
		   		startActivityAnimation();
			}
			
		});
	}
	
	private void initdata(){
		ShowDiseaseSeriable mShowDiseaseSeriable = ShowDiseaseSeriable.getInstance();
		// Cleared before the request so entries from an earlier visit never show; the list stays
		// empty until the response arrives.
		mShowDiseaseSeriable.clearDiseaseData();
		String url = Constant.diseasedatabase;
		showLoadingDialog(getResources().getString(R.string.dataloading));
		// The request body is built from the category and item names, which may be null.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, PostJson.getsickdatabase(catename,itemname),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("test","======:"+response);
                dismissLoadingDialog();
				// data receives the text of "obj". If the key is missing, getString throws, the
				// error is printed and data stays "".
				String data = "";
				try {
					data = response.getString("obj").toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// 只读取数组形式的 obj；没有时列表保持为空
				if (response.optJSONArray("obj") != null) {
					JSONArray jab = null;
					try {
						jab = (JSONArray) response.get("obj");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					Type t = new TypeToken<LinkedList<DiseaseData>>() {
					}.getType();
					Gson g = new Gson();
					// Gson parses the text of the array again into DiseaseData objects, and they
					// are appended rather than replacing, which relies on the clear done in
					// initdata.
					LinkedList<DiseaseData> list = g.fromJson(data, t);
					if (list != null) {
						ShowDiseaseSeriable.getInstance().datalist.addAll(list);
					}
					// The refresh happens only inside this branch, so a response whose "obj" is
					// not an array leaves the empty list on screen.
					adapter.notifyDataSetChanged();
				}
            }
        }, new Response.ErrorListener() {
        	
            @Override
            public void onErrorResponse(VolleyError error) {
            	// The dialog is dismissed on both paths so a failed request does not leave it
            	// showing.
            	dismissLoadingDialog();
        		Toast.makeText(MyApp.getInstance(), MyApp.getInstance().getResources().getString( R.string.servererror), Toast.LENGTH_SHORT).show();
            }
        });
		// Volley runs the request off the main thread and delivers both listeners back on it.
		MyApp.mRequestQueue.add(request);
	}
	@Override
	protected void initViews() {
		
	}
	@Override
	protected void initEvents() {
		
	}
	
	/**
	 * Has no data of its own; count, items and rows all come from the ShowDiseaseSeriable
	 * singleton.
	 */
	class DiseaAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			ShowDiseaseSeriable mShowDiseaseSeriable = ShowDiseaseSeriable.getInstance();
			return mShowDiseaseSeriable.getDiseaseDatassize();
		}
	
		@Override
		public DiseaseData getItem(int position) {
			
			 ShowDiseaseSeriable mShowDiseaseSeriable = ShowDiseaseSeriable.getInstance();
			 // Positions outside 0 to size-1 give null.
			 if(position>=0&&position< mShowDiseaseSeriable.getDiseaseDatassize()){
				 return mShowDiseaseSeriable.getDiseaseData(position);
			 }else {
				 return null;
			 }
	
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ShowDisDetail2Activity.this).inflate(R.layout.selfdiaglist_item,
						null);
				holder.ic_image = (ImageView)convertView.findViewById(R.id.ivIco);
				holder.name = (TextView)convertView.findViewById(R.id.tvname);
				holder.context = (TextView)convertView.findViewById(R.id.instruction);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ShowDiseaseSeriable mShowDiseaseSeriable = ShowDiseaseSeriable.getInstance();
			DiseaseData mDiseaseData = mShowDiseaseSeriable.getDiseaseData(position);
			// Every row gets the same fixed icon. The description view from the shared row layout
			// is hidden, so only the entry name shows.
			holder.ic_image.setImageResource(R.drawable.text_ask_all_clinic_icon);
			holder.name.setText(mDiseaseData.getAttrname());
			holder.context.setVisibility(View.GONE);
			
			return convertView;
		}
		
	}
 
	private class ViewHolder{
		private TextView context,name;
		private ImageView ic_image;
	}
	

}
