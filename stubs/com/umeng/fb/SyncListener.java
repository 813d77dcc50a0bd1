package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Stand-in for the UMeng feedback SDK's SyncListener (no registry serves it): the result of
 * Conversation.sync, called on the main thread.
 */
public interface SyncListener {
	void onReceiveDevReply(List<Reply> newReplies);

	void onSendUserReply(List<Reply> sentReplies);
}
