package com.umeng.update;

/**
 * Stand-in for the UMeng update SDK's UpdateResponse (no registry serves it): what a found update
 * is. Only the fields the app reads.
 */
public class UpdateResponse {
	public String version;
	public String updateLog;
}
