/*
 * Pairs a title and content text with an optional ISimpleHandle.
 */
package com.lorleria.chaoyihui.entity;

import com.lorleria.chaoyihui.interfaces.ISimpleHandle;

public class EAlert {
	public String title;
	public String content;
	public ISimpleHandle interfaceHandle;

	public EAlert(String title, String content) {
		this.title = title;
		this.content = content;
	}
	/**
	 * The two-argument constructor leaves interfaceHandle null; this one also stores the given
	 * handler.
	 */
	public EAlert(String title, String content,ISimpleHandle interfaceHandle) {
		this.title = title;
		this.content = content;
		this.interfaceHandle=interfaceHandle;
	}
}
