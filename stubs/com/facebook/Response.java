// Stand-in for the Facebook SDK 3.x Graph response: a successful answer whose graph object holds the post id.
package com.facebook;

import com.facebook.model.GraphObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

public class Response {

	private final GraphObject graphObject;

	Response(String id) {
		graphObject = graphObject(GraphObject.class, Collections.<String, Object>singletonMap("id", id));
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public FacebookRequestError getError() {
		return null;
	}

	/** A view of the properties as type: getXxx() reads property "xxx", cast(Class) gives another view. */
	private static <T extends GraphObject> T graphObject(Class<T> type, final Map<String, Object> properties) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			@Override
			@SuppressWarnings("unchecked")
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("cast")) {
					return graphObject((Class<GraphObject>) args[0], properties);
				} else if (name.startsWith("get") && name.length() > 3 && (args == null || args.length == 0)) {
					// Only the first letter is lowered, so getFirstName reads "firstName", where
					// the SDK reads "first_name"; getProperty(String) falls through to toString
					// here.
					return properties.get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
				} else if (name.equals("equals")) {
					return proxy == args[0];
				} else if (name.equals("hashCode")) {
					return System.identityHashCode(proxy);
				}
				return properties.toString();
			}
		}));
	}
}
