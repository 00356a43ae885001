// Stand-in for the Facebook SDK 3.x session states (the ones the local Session passes through).
package com.facebook;

public enum SessionState {
	/**
	 * There are no OPENING or CLOSED_LOGIN_FAILED states here, unlike the SDK's enum.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
