package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

/**
 * Stand-in for the UMeng feedback SDK's FeedbackAgent (no registry serves it). Only the members the
 * app calls. There is no feedback service behind it: the user info is kept for the process and
 * updateUserInfo uploads nothing.
 */
public class FeedbackAgent {
	private static UserInfo userInfo;

	public FeedbackAgent(Context context) {
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	/**
	 * @return whether the user info reached the service; always false, there is none
	 */
	public boolean updateUserInfo() {
		return false;
	}

	public Conversation getConversationById(String id) {
		return Conversation.getById(id);
	}
}
