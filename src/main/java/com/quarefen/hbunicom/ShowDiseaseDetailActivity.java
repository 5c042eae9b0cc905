/*
 * Lists disease entries returned by a POST built from the sex, slide and place extras, and opens a
 * detail screen for the tapped entry. onCreate reads the extras, then initView binds the list to
 * an adapter, then initdata clears the shared ShowDiseaseSeriable singleton and queues the request
 * on the app's Volley queue. On reply, the parsed entries are appended to that singleton and the
 * adapter is refreshed. Neither the adapter nor the click handler keeps a copy of the data; both
 * read the singleton by position.
 */
package com.quarefen.hbunicom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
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

public class ShowDiseaseDetailActivity extends BaseActivity {
	private ImageButton back;
	private ListView mlistview;
	private DiseaAdapter adapter;
	private String sex;
	private String slide;
	private String place;
	public static final int GETDATAFAILED=1002;
	
	/**
	 * Runs handleMessage on the looper that created it. It ignores messages once the activity is
	 * finishing, so no toast appears for a closing screen.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(isFinishing())
				return;
			switch (msg.what) {
			case GETDATAFAILED:
				showCustomToast(getResources().getString(R.string.dataerror));
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showdiseasedetail);
		// Without extras, sex, slide and place stay null and are passed to PostJson.getsick as
		// null.
		Bundle bundles=getIntent().getExtras();
		if(bundles!=null)
		{
			sex=bundles.getString("sex");
			slide=bundles.getString("slide");
			place=bundles.getString("place");
		}
		// initView must run first because initdata's response listener calls notifyDataSetChanged
		// on the adapter that initView creates.
		initView();
		initdata();
	}
	private void initView() {
		back=(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 finish();
					 exitActivityAnimation();
				
			}
		});
		mlistview=(ListView)findViewById(R.id.mlistview);
		adapter=new DiseaAdapter();
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// The clicked position indexes the singleton list directly, the same index getView
				// used to draw that row.
				ShowDiseaseSeriable mShowDiseaseSeriable=ShowDiseaseSeriable.getInstance();
				DiseaseData mDiseaseData=mShowDiseaseSeriable.getDiseaseData(position);
				Intent intent=new Intent(ShowDiseaseDetailActivity.this,ShowDiseaseDetailContentActivity.class);
				Bundle bundle=new Bundle();
				// Maps attrname, desp, basicdate, knowledge and tip to the keys title, context,
				// basicdata, treatment and remind, which ShowDiseaseDetailContentActivity reads
				// back.
				bundle.putString("title",mDiseaseData.getAttrname());
				bundle.putString("context",mDiseaseData.getDesp());
				bundle.putString("basicdata",mDiseaseData.getBasicdate());
				bundle.putString("treatment",mDiseaseData.getKnowledge());
				bundle.putString("remind",mDiseaseData.getTip());
				intent.putExtras(bundle);
				startActivity(intent);
				startActivityAnimation();
			}
		});
	}
	/**
	 * The adapter holds no state of its own and reads the ShowDiseaseSeriable singleton on every
	 * call. Adding to that list and calling notifyDataSetChanged is therefore all a refresh needs.
	 */
	class DiseaAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			ShowDiseaseSeriable mShowDiseaseSeriable=ShowDiseaseSeriable.getInstance();
		    return mShowDiseaseSeriable.getDiseaseDatassize();
		}

		@Override
		public DiseaseData getItem(int position) {
			ShowDiseaseSeriable mShowDiseaseSeriable=ShowDiseaseSeriable.getInstance();
			// A position outside the list returns null instead of throwing.
			if(position>=0&&position<mShowDiseaseSeriable.getDiseaseDatassize())
			{
				return mShowDiseaseSeriable.getDiseaseData(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			// ViewHolder pattern: a recycled row carries its child views in its tag, so
			// findViewById runs only when a row is first inflated.
			if(convertView==null)
			{
				viewHolder=new ViewHolder();
				// Inflated with a null parent, so layout params on the item layout's root are not
				// applied.
				convertView=LayoutInflater.from(ShowDiseaseDetailActivity.this).inflate(R.layout.selfdiaglist_item, null);
				viewHolder.ic_image=(ImageView)convertView.findViewById(R.id.ivIco);
				viewHolder.name=(TextView)convertView.findViewById(R.id.tvname);
				viewHolder.context=(TextView)convertView.findViewById(R.id.instruction);
				convertView.setTag(viewHolder);
			}else
			{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			
			ShowDiseaseSeriable mShowDiseaseSeriable=ShowDiseaseSeriable.getInstance();
			DiseaseData mDiseaseData=mShowDiseaseSeriable.getDiseaseData(position);
			// Every row gets the same fixed icon and only the name; the instruction text view is
			// hidden.
			viewHolder.ic_image.setImageResource(R.drawable.text_ask_all_clinic_icon);
			viewHolder.name.setText(mDiseaseData.getAttrname());
			viewHolder.context.setVisibility(View.GONE);
			
			return convertView;
		}
	}
	private class ViewHolder
	{
		private TextView name;
		
		private ImageView ic_image;
		private TextView context;
	}
	@Override
	protected void initViews() {
		
	}
	private void initdata() {
     // Clearing first keeps a reopened screen from appending a second copy of earlier results to
     // the shared list.
     ShowDiseaseSeriable.getInstance().clearDiseaseData();
  
	String url=Constant.bodyselect;
	// The dialog is dismissed in both the success and the error listener.
	showLoadingDialog(getResources().getString(R.string.dataloading));
	JsonObjectRequest request=new JsonObjectRequest(Method.POST,url,
			PostJson.getsick(sex,slide,place), new Response.Listener<JSONObject>(){

				@Override
				public void onResponse(JSONObject response) {
					Log.e("test","======:"+response);
					
					dismissLoadingDialog();
					// data holds the "obj" value as text. If "obj" is missing, getString throws,
					// the trace is printed and data stays "".
					String data="";
					try {
						data=response.getString("obj").toString();
					} catch (JSONException e1) {
						
						e1.printStackTrace();
					}
					// Only an "obj" array is read; a reply without one leaves the list empty.
					if(response.optJSONArray("obj")!=null)
					{
						JSONArray array=null;
						try {
							array = (JSONArray)response.get("obj");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						 Type t=null;
						t=new TypeToken<LinkedList<DiseaseData>>(){}.getType();
						 Gson g=new Gson();
						 // Gson parses the raw "obj" text, not the JSONArray above, into a
						 // LinkedList.
						 LinkedList<DiseaseData> list=g.fromJson(data, t);
						 ShowDiseaseSeriable.getInstance().datalist.addAll(list);
						 adapter.notifyDataSetChanged(); 
						 
					}
					
				}
		
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				// Uses the application context, so the toast can still show after this activity
				// has finished.
				Toast.makeText(MyApp.getInstance(), MyApp.getInstance().getResources().getString(R.string.servererror), Toast.LENGTH_SHORT).show();
			
		    } 
		  });
	// 5000 ms initial timeout, 1 retry and a backoff multiplier of 1.0, so the retry also waits
	// 5000 ms.
	request.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));
	MyApp.getInstance().mRequestQueue.add(request);	
	}
	@Override
	protected void initEvents() {
		
	}
	private void sendMessage(int what)
	{
		Message message=handler.obtainMessage();
		message.what=what;
		handler.sendMessage(message);
	}
}
