package com.umeng.fb.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the UMeng feedback SDK's Conversation (no registry serves it). Only the members the
 * app calls. There is no feedback service behind it: conversations live in memory for the life of
 * the process (found again by id), sync marks the waiting user replies as sent and brings no
 * replies from support; both results reach the listener on the main thread.
 */
public class Conversation {
	private static final Map<String, Conversation> CONVERSATIONS = new HashMap<String, Conversation>();

	private final String id;
	private final List<Reply> replyList = new ArrayList<Reply>();

	private Conversation(String id) {
		this.id = id;
	}

	public static Conversation newInstance(Context context) {
		return getById(UUID.randomUUID().toString());
	}

	/**
	 * @return the conversation with this id, made empty when this process has not seen it yet
	 */
	public static Conversation getById(String id) {
		synchronized (CONVERSATIONS) {
			Conversation conversation = CONVERSATIONS.get(id);
			if (conversation == null) {
				conversation = new Conversation(id);
				CONVERSATIONS.put(id, conversation);
			}
			return conversation;
		}
	}

	public String getId() {
		return id;
	}

	/**
	 * @return the live list of this conversation's replies; addUserReply appends to it
	 */
	public List<Reply> getReplyList() {
		return replyList;
	}

	public void addUserReply(String content) {
		Reply reply = new Reply();
		reply.type = "user_reply";
		reply.content = content;
		reply.status = "will_sent";
		reply.created_at = System.currentTimeMillis();
		replyList.add(reply);
	}

	/**
	 * Sends the replies waiting to go ("will_sent") and fetches support's replies (there are none
	 * here). The listener gets the replies from support, then the sent ones, on the main thread.
	 */
	public void sync(final SyncListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<Reply> sentReplies = new ArrayList<Reply>();
				for (Reply reply : replyList) {
					if ("will_sent".equals(reply.status)) {
						reply.status = "sent";
						sentReplies.add(reply);
					}
				}
				if (listener != null) {
					listener.onReceiveDevReply(new ArrayList<Reply>());
					listener.onSendUserReply(sentReplies);
				}
			}
		});
	}
}
