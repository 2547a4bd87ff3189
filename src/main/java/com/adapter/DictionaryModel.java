/*
 * Holds one dictionary's file name and whether it is stored locally.
 */
package com.adapter;

public class DictionaryModel {

	public String fileName;
	public boolean isOffline;

	public DictionaryModel(String fileName, boolean isOffline) {
		this.fileName = fileName;
		this.isOffline = isOffline;
	}
}
