/*
 * Callback whose single method, done, receives whether a login attempt succeeded.
 */
package com.melvetor.pintuan.entity;

public interface LocalServerLoginListener {
	public void done(boolean isSuccess);
}
