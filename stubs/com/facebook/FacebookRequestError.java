// Stand-in for the Facebook SDK 3.x request error (the local requests never fail, so none is made).
package com.facebook;

public class FacebookRequestError {

	private String errorMessage;

	/**
	 * Always null here because nothing sets the message, unlike the SDK's error, which carries the
	 * Graph API message.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}
