package com.quarefen.bloodoxy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 可处理返回键的Fragment：显示时把自己告诉宿主(BackHandledInterface)，宿主按返回键时先问它。
 */
public abstract class BackHandledFragment extends Fragment {

	protected BackHandledInterface mBackHandledInterface;

	/**
	 * 返回true表示已处理返回键，宿主不再处理
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBackHandledInterface = (BackHandledInterface) getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		mBackHandledInterface.setSelectedFragment(this);
	}
}
