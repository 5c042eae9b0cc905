/*
 * Builds a tab screen from a subclass's answers and registers a push alias for the signed-in
 * account. onCreate sets the layout, caches the TabHost, TabWidget and inflater, stores itself in
 * the static field, runs the prepare hook, adds one tab per index, then wires the label colors.
 * The alias is the MD5 digest of the stored account; it goes to JPush through mHandler, and the
 * callback reposts it after a minute on a timeout while the network is up. The abstract tab
 * getters are called during onCreate, after prepare() but before setListener().
 */
package com.quarefen.hbunicom;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quarefen.util.ExampleUtil;
import com.quarefen.util.MD5Util;
import com.quarefen.util.SharedPreferenceutil;

import java.util.Set;

public abstract class TabHostActivity extends TabActivity {
    protected	  TabHost mTabHost;
	private		  TabWidget mTabWidget;
	private       LayoutInflater mLayoutflater;
	private       String TAG = "TabHostActivityimpont";
	private       int type = -1;
	/**
	 * Assigned in onCreate before prepare() runs, so the hook and the tab getters can already read
	 * it.
	 */
	public static TabHostActivity activity = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.menu_tab_host);
		
		mLayoutflater = this.getLayoutInflater();
		mTabHost = this.getTabHost();
		mTabWidget = this.getTabWidget();
		
		activity = this;
		// Runs before initTabSpec so a subclass can set up whatever its tab getters read.
		prepare();		
		
		initTabSpec();
		
		// Comes after the tabs are added, because textcolorchange walks the widget's children;
		// with zero tabs it colors nothing.
		setListener();
		
		Log.e("state", "5");
		
		// The alias is a digest of the account, not the account itself; PushJiGuangAliar drops it
		// only when null or empty.
		String strmd5 = MD5Util.getStringMd5(SharedPreferenceutil.getAppAccount());
		
		PushJiGuangAliar(strmd5);
		
		
	}
	
	private static final int MSG_SET_ALIAS = 1021;
	/**
	 * Sends the alias through mHandler, so first attempts and the delayed retries from
	 * mAliasCallback take the same path.
	 */
	public void PushJiGuangAliar(String strAliar)
	{

		if (null != strAliar && strAliar.length() > 0) {

            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, strAliar));
		}
	}
	
	/**
	 * Code 0 only logs success, 6002 (timeout) may retry, and every other code is logged with no
	 * retry.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "注册别名成功,查看绑定信息";
				Log.e(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.e(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					// 1000 * 60 = 60000 ms. Each further timeout schedules one more retry, with no
					// cap on the count; offline, no retry is queued.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.e(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};
	
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_SET_ALIAS:
				Log.e(TAG, "Set alias in handler.");
				// Passes null for tags, so only the alias is supplied; the outcome arrives in
				// mAliasCallback.
				JPushInterface.setAliasAndTags(getApplicationContext(), (String)msg.obj, null, mAliasCallback);
				break;

			default:
				Log.e(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	
	
	
	/**
	 * Example: with three tabs and tab 1 current, child 1 gets menutextselect and children 0 and 2
	 * get menutext.
	 */
	private void textcolorchange()
	{
      for(int i=0;i<mTabWidget.getChildCount();i++)
      {
    	  //判断是否当前的item
    	  if(i == mTabHost.getCurrentTab())
    	  {
    	    TextView tvTabItems =(TextView)mTabWidget.getChildAt(i).findViewById(R.id.tab_item_tv);
    	    tvTabItems.setTextColor(getResources().getColor(R.color.menutextselect));
    
    	  }
    	  else
    	  {
    	    TextView tvTabItemnocheck = (TextView)mTabWidget.getChildAt(i).findViewById(R.id.tab_item_tv);
    	    tvTabItemnocheck.setTextColor(getResources().getColor(R.color.menutext));
    	  }
      }
	}
	
	
	
	
	private void setListener() {
		
		//设置监听方法
		textcolorchange(); 
		// The call above colors the initial tab; this listener recolors after every later switch.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				textcolorchange();
			}
			
		});
		
	}
	
	private void initTabSpec() {
		int count = getTabItemCount();
		for (int i = 0; i < count; i ++) {
			// Inflated with no parent; the TabWidget becomes its parent once the spec is added.
			View tabItem = mLayoutflater.inflate(R.layout.menu_tab_item, null);
			TextView tvTabItem = (TextView) tabItem.findViewById(R.id.tab_item_tv);
			ImageView imgTabItem = (ImageView) tabItem.findViewById(R.id.tab_item_img);
			// The subclass fills the icon and label before the spec takes the view as its
			// indicator.
			setTabItemView(tabItem, imgTabItem, tvTabItem, i);
			String tabItemId = getTabItemId(i);
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabItemId);
			tabSpec.setIndicator(tabItem);
			tabSpec.setContent(getTabItemIntent(i));
			mTabHost.addTab(tabSpec);
		}
	}
	
	protected void prepare() {}
	protected abstract int getTabItemCount();
	protected abstract String getTabItemId(int index);
	protected abstract void setTabItemView(View tabItem, ImageView imgTabItem, TextView tvTabItem, int index);
	protected abstract Intent getTabItemIntent(int index);
	protected View getTop(){ return null; }
	
	/**
	 * Equals the number of tabs added by initTabSpec.
	 */
	protected int getTabCount(){
		return mTabHost.getTabWidget().getTabCount();
	}
	
	protected void setCurrentTab(int index){
		mTabHost.setCurrentTab(index);
	}
	
	/**
	 * Only moves focus; setCurrentTab switches content and fires the change listener, which
	 * recolors the labels.
	 */
	protected void focusCurrentTab(int index){
		mTabWidget.focusCurrentTab(index);
	}

}
