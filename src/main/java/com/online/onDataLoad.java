/*
 * Declares the callbacks PrefetchData uses to report the fetched names or a failure.
 */
package com.online;

public interface onDataLoad {

	void onlistLoaded(String[] names);

	void isInternetAvailable(boolean isAvailable);
}
