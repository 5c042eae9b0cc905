/*
 * Takes a layout id and parallel arrays of download paths, local paths and titles, reading them
 * from the fragment arguments or, after recreation, from saved state. It inflates that layout and
 * walks the view tree depth-first. Each image view it meets is bound in order to the next array
 * entry. onSaveInstanceState writes the same keys back so the later restore finds them.
 */
package com.quarefen.viewpager;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarefen.hbunicom.R;

import java.util.ArrayList;

/**
 * @comment 引导页
 */
public class FirstDisplayFragment extends Fragment {

	private String TAG = "FirstDisplayFragment";

	private String[] downPaths,localPaths,titleArray;
	private String class_name;
	private int startIndex;
	Activity mactivity;

	public static final String KEY_LAYOUT_RES = "layout_res";
	public static final String KEY_DOWN_PATHS = "key_down_paths";
	public static final String KEY_LOCAL_PATHS = "key_local_paths";
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_CLASS_NAME = "key_class_name";
	public static final String KEY_START_INDEX = "key_start_index";
	public static final String KEY_BOOLEAN = "key_boolean";


	private int mLayoutRes;	
	private View mParent;	
	private DownloadManager mgr=null;
	private long lastDownload=-1L;
	private String strCurRootPath;
	public Context con;
	public ArrayList<String> list;
	private boolean judgeformain = false;
	/**
	 * Index into the path arrays, advanced once per bound image view in tree order. It is reset in
	 * onViewCreated so a recreated view starts again at the first entry.
	 */
	private int dataIndex = 0;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = activity;
	}

	/**
	 * Arguments take precedence; saved state is read only when the arguments lack the layout key
	 * or the local-paths key. If neither source has both, the fields keep their default values.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 看看是构造数据，还是还原数据
		if (getDataFromBundle(getArguments()));
		else
			getDataFromBundle(savedInstanceState);

		mParent = inflater.inflate(mLayoutRes, container, false);
		return mParent;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mgr=(DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		dataIndex = 0;
		// mParent is the same object as the view parameter, since onCreateView returned it.
		findImageView(mParent);
	}


	/**
	 * Depth-first walk in child order. A UrlImageViewStyle gets a local path and title. A
	 * UrlImageView gets a download URL, a local path and a listener with position
	 * startIndex+dataIndex; for example, startIndex 4 and three image views give 4, 5 and 6. Other
	 * ViewGroups are recursed into, but a UrlImageView's children are not visited. UrlImageViews
	 * beyond localPaths.length stay unbound.
	 */
	private void findImageView(View view) {	
		if(view instanceof UrlImageViewStyle){//第一为风格，从本地取
			System.out.println("yyyyyyyyyyyyyyyyy1");
			UrlImageViewStyle img = (UrlImageViewStyle) view;
			img.setlocal(localPaths[dataIndex], titleArray[dataIndex]);
			dataIndex++;
		}	

		if(view instanceof UrlImageView){
			System.out.println("yyyyyyyyyyyyyyyyy2");
			if(dataIndex<localPaths.length){
				UrlImageView img = (UrlImageView) view;
				img.setOnClickListener(new OnSmartImageClickListener(startIndex+dataIndex));
				img.setUrl(downPaths[dataIndex],localPaths[dataIndex]);			
				dataIndex++;
			}
		}else if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			int size = vg.getChildCount();
			for (int i = 0; i < size; i++) {
				findImageView(vg.getChildAt(i));
			}
		}

	}

	/**
	 * Captures the absolute position of the image it is attached to: startIndex plus that image's
	 * slot in the arrays.
	 */
	public class OnSmartImageClickListener implements View.OnClickListener {

		private final int pos;

		public OnSmartImageClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * @category 从Bundle提取出数据
	 */
	private boolean getDataFromBundle(Bundle args) {
		// The bundle counts only if both the layout key and the local-paths key are present. The
		// other keys are read unchecked, so a missing array becomes null, a missing int 0 and a
		// missing boolean false.
		if (args != null && args.containsKey(KEY_LAYOUT_RES)
				&& args.containsKey(KEY_LOCAL_PATHS)) {
			mLayoutRes = args.getInt(KEY_LAYOUT_RES, R.layout.fragment_list_item);

			downPaths = args.getStringArray(KEY_DOWN_PATHS);
			localPaths = args.getStringArray(KEY_LOCAL_PATHS);
			titleArray = args.getStringArray(KEY_TITLE);
			class_name = args.getString(KEY_CLASS_NAME);
			startIndex = args.getInt(KEY_START_INDEX);
			judgeformain = args.getBoolean(KEY_BOOLEAN);

	

			return true;
		}
		return false;
	}
	/**
	 * @category 保存数据到Bundle
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes every key that getDataFromBundle reads, including the two it requires, so
		// restoring through savedInstanceState succeeds.
		outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
		outState.putStringArray(KEY_LOCAL_PATHS, localPaths);
		outState.putStringArray(KEY_DOWN_PATHS, downPaths);
		outState.putStringArray(KEY_TITLE, titleArray);

		outState.putString(KEY_CLASS_NAME, class_name);
		outState.putInt(KEY_START_INDEX, startIndex);
		outState.putBoolean(KEY_BOOLEAN, judgeformain);

		super.onSaveInstanceState(outState);
	}
}
