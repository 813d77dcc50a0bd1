package com.umeng.fb.model;

/**
 * Stand-in for the UMeng feedback SDK's Reply (no registry serves it): one message of a
 * conversation. type is "dev_reply" (from support) or "user_reply"; status is "will_sent",
 * "sending", "not_sent" or "sent"; created_at is epoch milliseconds.
 */
public class Reply {
	public String type;
	public String content;
	public String status;
	public long created_at;
}
