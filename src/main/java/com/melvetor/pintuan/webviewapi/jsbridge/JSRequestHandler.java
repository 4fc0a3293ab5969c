/*
 * Base class for objects that JavaScript can call. A subclass lists its callable names with
 * exportMethod; JSBridge reads them when the handler is registered and sets itself as owner; the
 * report methods then forward results to that owner. Reports made before an owner is set are
 * dropped without effect.
 */
package com.melvetor.pintuan.webviewapi.jsbridge;

import java.util.ArrayList;

import org.json.JSONObject;

public class JSRequestHandler {
	private JSBridge owner_;
	private final ArrayList<String> exportedMethods_ = new ArrayList<String>();
	
	public JSRequestHandler() {
	}
	
	public void setOwner(JSBridge owner) {owner_ = owner; }
	/**
	 * Returns a copy, so the caller cannot change the handler's export list.
	 */
	public ArrayList<String> getExportedMethods() { return new ArrayList<String>(exportedMethods_); }
	
	public void reportSuccess(JSCallbackID callbackID) {
		if( owner_ != null ) {
			owner_.reportSuccess(callbackID, (JSONObject)null);
		}
	}

	public void reportSuccess(JSCallbackID callbackID, JSONObject params) {
		if( owner_ != null ) {
			owner_.reportSuccess(callbackID, params);
		}
	}
    public void reportSuccess(JSCallbackID callbackID, String params) {
        if( owner_ != null ) {
            owner_.reportSuccess(callbackID, params);
        }
    }

	public void reportError(JSCallbackID callbackID, JSONObject params) {
		if( owner_ != null ) {
			owner_.reportError(callbackID, params);
		}
	}

	public void reportError(JSCallbackID callbackID, String params) {
		if( owner_ != null ) {
			owner_.reportError(callbackID, params);
		}
	}
	
	/**
	 * Must be called before the handler is passed to addRequestHandler, because the bridge reads
	 * the list only at registration.
	 */
	protected void exportMethod(String methodName) {
		exportedMethods_.add(methodName);
	}
}
