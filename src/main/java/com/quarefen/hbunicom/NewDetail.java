/*
 * Shows a news item's text. onCreate reads the url and name extras, shows the name as the title
 * and calls loadnews. loadnews displays a loading dialog and fetches the page and converts it to
 * text on a worker thread. It then posts a message whose handling hides the dialog and puts the
 * text in the instruction view.
 */
package com.quarefen.hbunicom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarefen.baseactivity.BaseActivity;
import com.quarefen.getdata.GetNetData;
import com.quarefen.util.Constant;
import com.quarefen.util.RoundedImageView;

/**
 * 显示新闻界面详细页面需要的url地址和新闻名
 */
public class NewDetail extends BaseActivity {
	private TextView tvname;// 新闻标题
	private TextView instruction;
	private RoundedImageView ivIco;
	private TextView title;
	ImageButton back;
	public static final int SHOWDIALOG = 1001;
	public static final int DISSMISSDIALOG = 1002;
	public static final int GETBPDATA = 1003;
	String url, name, context;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWDIALOG:
				showLoadingDialog(getResources().getString(R.string.dataloading));
				break;
			case DISSMISSDIALOG:
				dismissLoadingDialog();
				instruction.setText(context);
				break;
			case GETBPDATA:
				break;
			}
		}
	};

	/**
	 * These empty defaults stay only when no extras arrive; Bundle.getString returns null for a
	 * missing key, so an extras bundle without url or name sets them to null.
	 */
	public NewDetail() {
		this.url = "";
		this.name = "";
		this.context = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abstartshowdetail);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			name = extras.getString("name");
		}
		title = (TextView) findViewById(R.id.title);
		title.setText(name);
		ivIco = (RoundedImageView) findViewById(R.id.ivIco);
		ivIco.setVisibility(View.GONE);
		tvname = (TextView) findViewById(R.id.tvname);// 标题
		instruction = (TextView) findViewById(R.id.instruction);
	
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tvname.setVisibility(View.GONE);
		loadnews();// 加载新闻的详细信息的方法
	}

	private void loadnews() {
		sendMessage(SHOWDIALOG);// 显示加载数据
		// The fetch runs off the main thread, and the view is updated only through the handler
		// because Android views must be changed on the main thread; context is the hand-off field
		// between the two.
		new Thread(new Runnable() {
			public void run() {
				context = replaceall(Constant.Html2Text(GetNetData
						.getcontext(url)));// 将网络上抓取的新闻信息格式化之后放入变量中
				sendMessage(DISSMISSDIALOG);
			}
		}).start();
	}

	/**
	 * Removes the listed HTML entities outright instead of converting them, and the greedy regex
	 * drops everything from the first 上一页 to the last 下一页 within a line; e.g. "a&ldquo;b 上一页 1
	 * 下一页" becomes "ab ".
	 */
	private String replaceall(String con) {
		return con
				.replaceAll("&ldquo;", "")
				.replaceAll("&rdquo;", "")
				.replaceAll("&mdash;", "")
				.replaceAll("&divide;", "")
				.replaceAll("上一页.*下一页", "")
				.replaceAll("&beta;", "");
	}

	private void sendMessage(int what) { // 发送通知
		Message localMessage = handler.obtainMessage();
		localMessage.what = what;
		handler.sendMessage(localMessage);
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}

}
