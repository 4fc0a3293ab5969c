/*
 * Resolves one exported name on a handler by reflection. It looks only among methods declared in
 * the handler's own class that take (MainActivity, JSCallbackID, JSONObject). If the lookup fails,
 * the error is swallowed and getMethod returns null, which JSBridge answers with an error
 * callback.
 */
package com.melvetor.pintuan.webviewapi.jsbridge;

import com.melvetor.pintuan.ui.activity.MainActivity;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class JSMethodSelector {
	private final JSRequestHandler target_;
	private final String methodName_;
	private Method method_;
	
	public JSMethodSelector(MainActivity context, JSRequestHandler target, String methodName) {
		target_ = target;
		methodName_ = methodName;
		
		try {
			Class<?> clazz = target_.getClass();
			method_ = clazz.getDeclaredMethod(methodName_, MainActivity.class, JSCallbackID.class, JSONObject.class);
		} catch (Exception e) {
		}
	}
	
	public JSRequestHandler getTarget() { return target_; }
	public String getMethodName() { return methodName_; }
	public Method getMethod() { return method_; }

}
