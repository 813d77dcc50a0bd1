package com.umeng.fb.model;

import java.util.Map;

/**
 * Stand-in for the UMeng feedback SDK's UserInfo (no registry serves it): the contact details sent
 * with feedback.
 */
public class UserInfo {
	private Map<String, String> contact;

	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}
}
