/*
 * Pairs the page counter value at dispatch time with the page's call id, so replies reach the
 * right JavaScript callback or are dropped after navigation.
 */
package com.melvetor.pintuan.webviewapi.jsbridge;

public class JSCallbackID {
	private final long pageID_;
	private final long callID_;
	public JSCallbackID(long pageID, long callID) {
		pageID_ = pageID;
		callID_ = callID;
	}
	
	public long getPageID() { return pageID_; }
	public long getCallID() { return callID_; }

}
