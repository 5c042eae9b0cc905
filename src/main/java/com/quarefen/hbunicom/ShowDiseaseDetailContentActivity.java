/*
 * Shows one disease's details from the extras that ShowDiseaseDetailActivity puts in its intent: a
 * title, an introduction and twelve text fields. The basicdata and treatment extras are parsed as
 * JSON objects, and their keyed values fill text1 to text10 and text12. The complication and drug
 * values pass through Constant.Html2Text first, and remind goes to text11 unchanged. All of this
 * happens once, in initview, which onCreate calls after reading the extras.
 */
package com.quarefen.hbunicom;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.util.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDiseaseDetailContentActivity extends BaseActivity {
	private ImageButton back;
	private TextView  title;
	private TextView  tx_introduction;
	private TextView text1,text2,text3,text4,text5,text6,text7,text8,text9,text10,text11,text12;
	private String context,basicdata,treatment,remind;
	private String titles;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showdiseasedetailcontent);
		Bundle bundles=getIntent().getExtras();
		if(bundles!=null)
		{
			// If "title" is absent, the concatenation produces the text "null" followed by the
			// introduction suffix.
			titles = bundles.getString("title")+getResources().getString(R.string.introduction);
			context=bundles.getString("context");
			basicdata=bundles.getString("basicdata");
			System.out.println("=="+basicdata);
			treatment=bundles.getString("treatment");
			remind=bundles.getString("remind");
		}
		initview();
		
	}


	private void initview() {
		
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
					 exitActivityAnimation();
			}
		});
		
	title =(TextView) findViewById(R.id.title);
	title.setText(titles);
		
	tx_introduction =(TextView) findViewById(R.id.tx_introduction);

		// A null or empty context leaves the layout's own text in tx_introduction.
		if(context!=null&&context.length()>0)
		{
			tx_introduction.setText(context);
		}
		text1 =(TextView) findViewById(R.id.text1);
		text2 =(TextView) findViewById(R.id.text2);
		text3 =(TextView) findViewById(R.id.text3);
		text4 =(TextView) findViewById(R.id.text4);
		text5 =(TextView) findViewById(R.id.text5);
		text6 =(TextView) findViewById(R.id.text6);
		text7 =(TextView) findViewById(R.id.text7);
		text8 =(TextView) findViewById(R.id.text8);
		text9 =(TextView) findViewById(R.id.text9);
		text10 =(TextView) findViewById(R.id.text10);
		text11 =(TextView) findViewById(R.id.text11);
		text12 =(TextView) findViewById(R.id.text12);
		
		// Both objects share one try block. A bad JSON string or missing key in basicdata
		// therefore skips every treatment field as well, and any view after the failing getString
		// keeps its layout text.
		try {
			// A missing basicdata or treatment is read as empty text, which makes the JSONObject
			// constructor throw into the catch below.
			JSONObject mJSONObject =new JSONObject(basicdata == null ? "" : basicdata);
			text1.setText(mJSONObject.getString("医保疾病："));
			text2.setText(mJSONObject.getString("患病比例："));
			text3.setText(mJSONObject.getString("易感人群："));
			text4.setText(mJSONObject.getString("传染方式："));
			// "&nbsp;" is turned into a space before Html2Text, so the converter never sees that
			// entity.
			String complications = mJSONObject.getString("并发症：").replaceAll("&nbsp;", " ");
			String tempString = Constant.Html2Text(complications);
			Log.e("testmx",mJSONObject.getString("并发症：")+"=="+tempString);
			text5.setText(tempString);
			
		JSONObject mJSONObject2 =new JSONObject(treatment == null ? "" : treatment);
		
		text6.setText(mJSONObject2.getString("就诊科室："));
		text7.setText(mJSONObject2.getString("治疗方式："));
		text8.setText(mJSONObject2.getString("治疗周期："));
		text9.setText(mJSONObject2.getString("治愈率："));
		text12.setText(mJSONObject2.getString("治疗费用："));
		String drugs = Constant.Html2Text(mJSONObject2.getString("常用药品："));
		Log.e("testmx","2:"+mJSONObject2.getString("常用药品：")+"=="+drugs);
		text10.setText(drugs);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Placed outside the try, so the reminder is shown even when either JSON parse fails; a
		// null remind shows as empty text.
		text11.setText(remind);
		
		
		
	}
	@Override
	protected void initViews() {
		
	}
	@Override
	protected void initEvents() {
		
	}
}
