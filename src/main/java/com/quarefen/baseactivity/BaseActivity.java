package com.quarefen.baseactivity;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.quarefen.dialog.ProgressLoadingDialog;
import com.quarefen.hbunicom.R;
import com.quarefen.toast.HandyTextView;

/**
 * Base of the app's screens: loading dialog, centred toast and the screen change animations.
 * Subclasses set their own content view.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected ProgressLoadingDialog mLoadingDialog;

	protected abstract void initViews();

	protected abstract void initEvents();

	protected void showLoadingDialog(String text) {
		if (isFinishing()) {
			return;
		}
		if (mLoadingDialog == null) {
			// A tab's screen has no window of its own, so its dialog goes on the tab host's.
			mLoadingDialog = new ProgressLoadingDialog(getParent() != null ? getParent() : this, text);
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
		View view = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
		((HandyTextView) view.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/** 进入新界面的动画，紧跟 startActivity 调用 */
	protected void startActivityAnimation() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/** 退出界面的动画，紧跟 finish 调用 */
	protected void exitActivityAnimation() {
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		dismissLoadingDialog();
		super.onDestroy();
	}
}
