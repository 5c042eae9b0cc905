/*
 * Application subclass that, at process start, records itself as a static instance, creates one
 * shared Volley request queue, starts JPush with debug mode on, and ensures a static UserInfo
 * exists.
 */
package com.quarefen.hbunicom;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quarefen.serializable.UserInfo;
import com.quarefen.ysutil.Tools;

/**
 * 全局类 提供全局变量 全局方法等
 * 
 */
public class MyApp extends Application {
    public static final String QINGQIUADDFRIEND_TAG = "ADDNEW_FRIEND";
    public static RequestQueue mRequestQueue;
    private static MyApp mInstance;
    public int networkStatus = 0;
    public static UserInfo user;

    /**
     * The queue is created once under the class lock, but start() runs on every call, including
     * later calls where the queue already exists.
     */
    public static void initialize(Context context) {
	if (mRequestQueue == null) {
	    synchronized (MyApp.class) {
		if (mRequestQueue == null) {
		    mRequestQueue = Volley.newRequestQueue(context);
		}
	    }
	}
	mRequestQueue.start();
    }

    @Override
    public void onCreate() {
	super.onCreate();
	mInstance = this;

	initialize(mInstance);
	// Set debug switch and init jpush
	//极光
	JPushInterface.setDebugMode(true);
	JPushInterface.init(this);

	if (user == null) {
	    user = new UserInfo();
	}
    }

    public static MyApp getInstance() {
	return mInstance;
    }

    public void getdataerrpr() {

    }

    /**
     * Caches the Tools code in networkStatus and treats any nonzero value as connected.
     */
    public boolean getNetworkStatus() {
	networkStatus = Tools.checkNetworkStatus(this);
	return networkStatus != 0;
    }

    public static UserInfo getInstanceUser() {
	return user;
    }

}
