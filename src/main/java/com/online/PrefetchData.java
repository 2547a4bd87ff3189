/*
 * Fetches the dictionary names the server offers and hands them to the Context passed in, which
 * must implement onDataLoad. doInBackground returns null when no network is connected, when the
 * reply is not 200 or when reading fails. onPostExecute turns null into isInternetAvailable(false)
 * and any array into onlistLoaded.
 */
package com.online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PrefetchData extends AsyncTask<Void, Void, String[]> {

	Context context;
	String packageName;
	String type;

	public PrefetchData(Context context, String packageName, String type) {
		this.context = context;
		this.packageName = packageName;
		this.type = type;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://dictionary-files.example/prefetch?package=" + packageName + "&type=" + type).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			ArrayList<String> names = new ArrayList<String>();
			String line;
			// Each body line is one name, so an empty body gives an empty array, which still
			// counts as success.
			while ((line = reader.readLine()) != null)
				names.add(line);
			reader.close();
			return names.toArray(new String[0]);
		} catch (IOException e) {
			Log.e("PrefetchData", "prefetch failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String[] names) {
		// The cast throws ClassCastException if the context does not implement onDataLoad.
		if (names == null)
			((onDataLoad) context).isInternetAvailable(false);
		else
			((onDataLoad) context).onlistLoaded(names);
	}
}
