package com.quarefen.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.quarefen.dialog.ProgressLoadingDialog;
import com.quarefen.hbunicom.R;
import com.quarefen.toast.HandyTextView;

/**
 * Base of the app's fragments: loading dialog and centred toast, as in BaseActivity. Replies may
 * arrive before the view exists or after the fragment left, so both work without it.
 */
public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;
	protected Context mContext;
	protected ProgressLoadingDialog mLoadingDialog;

	public BaseFragment() {
	}

	public BaseFragment(Activity activity, Context context) {
		mActivity = activity;
		mContext = context;
	}

	protected abstract void init();

	protected abstract void initViews();

	protected abstract void initEvents();

	private Activity host() {
		return getActivity() != null ? getActivity() : mActivity;
	}

	protected void showLoadingDialog(String text) {
		Activity activity = host();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressLoadingDialog(activity, text);
		}
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			try {
				mLoadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	protected void showCustomToast(String text) {
		Activity activity = host();
		if (activity == null) {
			return;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.common_toast, null);
		((HandyTextView) view.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(activity);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
