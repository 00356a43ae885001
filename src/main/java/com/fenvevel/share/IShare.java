/*
 * Declares a single sharing call that takes a text and an image string.
 */
package com.fenvevel.share;

public interface IShare {
	public void share(final String txt, final String img);
}
