/*
 * Displays a glucose reading held in the BlueForGluSeriable singleton and uploads it. The
 * beforebread and afterbread buttons set measuretype to 1 or 2, and Constant recolours the reading
 * and supplies the advice text for that type. The upload button posts UPDATEDATA to the handler,
 * which registers this activity as HttpClientUtil's listener and calls PostJson.uploadgludata. The
 * HttpReturnListion callbacks then either clear the singleton and finish, or post UPDATEDATAFAILED
 * to show a toast. Leaving while the singleton still holds a reading asks for confirmation first.
 */
package com.quarefen.ble.showmeasuredata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.dialog.CustomAlertDialog;
import com.quarefen.hbunicom.R;
import com.quarefen.serializable.BlueForGluSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.HttpClientUtil;
import com.quarefen.util.HttpReturnListion;
import com.quarefen.util.PostJson;

public class ShowGluMeasureDataActivity extends BaseActivity implements HttpReturnListion {
	String testtime="";
	String measuredata="";
	int measuretype=1;
	private ImageView backBtn;
	private TextView showTextView;
	private TextView advice;
	Button button_center_regist,beforebread,afterbread;
	CustomAlertDialog mInfoDialog;
	TextView measureDataView;
	private String source="blue";
	/**
	 * Handler message codes: UPDATEDATA starts the upload and UPDATEDATAFAILED shows the failure
	 * toast.
	 */
	public static final int UPDATEDATA = 1001,UPDATEDATAFAILED=1002;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
	  		case UPDATEDATA: 
	  		// measuretype is taken again from the selected button, so the uploaded type always
	  		// matches what the toggle shows.
	  		if(beforebread.isSelected()){				
				measuretype=1;
			}else{
				measuretype=2;
			}
				showLoadingDialog(getResources().getString(R.string.upodateloading));
	  			 Log.e("updateblooth", "======蓝牙数据上传=======");
                 // The static listener is set just before the request, so the callbacks below
                 // reach this activity rather than a screen that registered earlier.
                 HttpClientUtil.listen=ShowGluMeasureDataActivity.this;
	  			 PostJson.uploadgludata(measuredata, measuretype, testtime,source);
	  			break;
	  		case UPDATEDATAFAILED:
	  			showCustomToast(getResources().getString(R.string.updateglufailed));
	  			break;
			}
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_center_regist: 
				// An empty reading is not uploaded, and the tap does nothing.
				if(!"".equals(measuredata))
				   sendMessage(UPDATEDATA);
				break;
			case R.id.beforebread:
				  btnstatiu(0);
				break;
			case R.id.afterbread:
				  btnstatiu(1);
					break;
			}
		}
	};
	@Override
	public void onBackPressed(){
		// The check reads the singleton rather than the local copy, so once getReturnJson has
		// cleared it the activity closes without the prompt.
		if(!"".equals(BlueForGluSeriable.getInstance().getMeasuredata())){
			showdialog();
		}else{
			finish();
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showglumeasure);
		// Both values are read once at creation, so later changes to the singleton do not update
		// this screen.
		testtime=BlueForGluSeriable.getInstance().getMeasuretime();
		measuredata = BlueForGluSeriable.getInstance().getMeasuredata();
		// initview must run before btnstatiu(0), because btnstatiu and settextcolor use the
		// buttons and text views that initview looks up.
		initview();
		btnstatiu(0);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {					
				if(!"".equals(BlueForGluSeriable.getInstance().getMeasuredata())){
					showdialog();
				}else{
					finish();
				}
			}
		});
		showTextView = (TextView) findViewById(R.id.measureDataView);
		showTextView.setMovementMethod(new ScrollingMovementMethod());
	}
	private void dismissInfoDialog(){
		if(mInfoDialog != null)
			mInfoDialog.dismiss();
	}
	private void showdialog(){
		// Any previous dialog is dismissed first, so repeated back presses do not stack dialogs.
		dismissInfoDialog();
		mInfoDialog = new CustomAlertDialog(this);
		mInfoDialog.setIcon(R.drawable.icon);
		mInfoDialog.setMessage(getResources().getString(R.string.cancelupdate));
		mInfoDialog.setPositiveName(R.string.btn_ok);
		mInfoDialog.setNegativeName(R.string.btn_cancel);
		mInfoDialog.setPositiveClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		mInfoDialog.setNegativeClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mInfoDialog.dismiss();
			}
		});
		// The dialog is not shown once the activity is finishing, so it never opens over a window
		// that is going away.
		if (!isFinishing()) {
			mInfoDialog.show();
		}
	}
	/**
	 * pos 0 selects beforebread (measuretype 1) and pos 1 selects afterbread (measuretype 2). The
	 * chosen button gets white text and the other gets recordselecttext. Any other pos changes
	 * nothing here but still refreshes the colours.
	 */
	private void btnstatiu(int pos) {
		if (pos == 0) {
			measuretype = 1;
			beforebread.setTextColor(getResources().getColor(R.color.white));
			afterbread.setTextColor(getResources().getColor(
					R.color.recordselecttext));
			beforebread.setSelected(true);
			afterbread.setSelected(false);
		} else if (pos == 1) {
			measuretype = 2;
			afterbread.setTextColor(getResources().getColor(R.color.white));
			beforebread.setTextColor(getResources().getColor(
					R.color.recordselecttext));
			beforebread.setSelected(false);
			afterbread.setSelected(true);
		}
		settextcolor();
	}
	private void settextcolor() {
		if (beforebread.isSelected()) {
	         measuretype = 1;
        } else {
	         measuretype = 2;
       }
	   // The colour int from Constant.getglustatiu, which depends on the type and the reading, is
	   // applied to both the reading and the advice text.
	   int statiuone=Constant.getglustatiu(measuretype, measuredata);		
	   measureDataView.setTextColor(statiuone);
       String tip=Constant.getadvance(measuretype, measuredata);
       advice.setTextColor(statiuone);
	   advice.setText(tip);
	}
	
	protected void initViews() {
	}
	private void initview() {	
		advice=(TextView) findViewById(R.id.advice);
		button_center_regist = (Button) findViewById(R.id.button_center_regist);
		button_center_regist.setOnClickListener(mOnClickListener);
		beforebread = (Button) findViewById(R.id.beforebread);
		beforebread.setOnClickListener(mOnClickListener);
		afterbread = (Button) findViewById(R.id.afterbread);
		afterbread.setOnClickListener(mOnClickListener);
		measureDataView = (TextView) findViewById(R.id.measureDataView);
		if (!measuredata.equals("")) {
			measureDataView.setText(measuredata);
		}
	}
	
	
	private void sendMessage(int what) {
		// Work is posted through the handler rather than done inline, so HTTP callbacks can start
		// UI work, such as the failure toast, through the same path.
		Message message = handler.obtainMessage();
		message.what = what;
		handler.sendMessage(message);
	}

	@Override
	protected void initEvents() {
		
	}
	@Override
	public void getReturnJson(boolean flag, String msg) {
		// Each callback dismisses the loading dialog that the UPDATEDATA case showed.
		dismissLoadingDialog();
		if (flag) {
     			// Clearing the singleton marks the reading as uploaded, so a later back press on
     			// this screen no longer prompts.
     			BlueForGluSeriable.getInstance().setMeasuretime("");
				BlueForGluSeriable.getInstance().setMeasuredata("");
			    finish();
		}else{
			sendMessage(UPDATEDATAFAILED);
		}			
	}
	@Override
	public void getdatafailed(String code) {
		dismissLoadingDialog();
		sendMessage(UPDATEDATAFAILED);
	}

	@Override
	public void checknetwork() {
		// Unlike the other failure callbacks, this one shows no failure toast.
		dismissLoadingDialog();
	}

	@Override
	public void getdataerrpr() {
		dismissLoadingDialog();
		sendMessage(UPDATEDATAFAILED);
	}

}
