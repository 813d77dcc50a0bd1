package com.umeng.update;

/**
 * Stand-in for the UMeng update SDK's UmengUpdateListener (no registry serves it): the result of
 * an update check. updateStatus: 0 update found, 1 no update, 3 time out.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
