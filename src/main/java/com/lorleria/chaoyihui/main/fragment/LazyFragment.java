/*
 * Defers a fragment's setup until it is first shown: lazyLoad runs once per created view, either
 * from initFragmentByVisible or the first visible setUserVisibleHint, and onVisible or onInvisible
 * then fire on each visibility change and on resume.
 */
package com.lorleria.chaoyihui.main.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The Fragment which support lazy load data when the first time that
 * the Fragment be visible.
 */
public abstract class LazyFragment extends Fragment {
	protected View v;
	protected int tag = 1;
	
	/**
	 * 标志位，标志已经初始化完成。
	 */
	protected boolean isInit = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		// No view yet: clearing isInit makes lazyLoad rerun once a recreated view is shown.
		if (v == null) {
			isInit = false;
			return;
		}
		if (getUserVisibleHint()) {
			if (!isInit) {
				isInit = true;
				lazyLoad();
			}
			onVisible();
		} else {
			if(isInit){
				onInvisible();
			}
		}
	}

	// 在fragment首次可见时回调，可在这里进行加载数据，保证只在第一次打开Fragment时才会加载该方法
	protected abstract void lazyLoad();

	protected void onVisible() {
	}

	protected void onInvisible() {
	}

	public void upd() throws Exception {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isInit) {
			if (getUserVisibleHint()) {
					onVisible();
			} else {
				onInvisible();
			}
		}
	}

	// 当前可见时立即执行lazyLoad()
	protected void initFragmentByVisible() {
		if (getUserVisibleHint()) {
			isInit = true;
			lazyLoad();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		v = null;
	}
}
