/*
 * A one-method callback that takes a single value of type T.
 */
package com.mellevex.east2westsdk.view;

public interface Callable<T> {
	void functionrun(T t);
}
