// Stand-in for the Facebook SDK 3.x GraphObject interface (a typed view of a Graph API answer).
package com.facebook.model;

public interface GraphObject {
	<T extends GraphObject> T cast(Class<T> graphObjectClass);
}
