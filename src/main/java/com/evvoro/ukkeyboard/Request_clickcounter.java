/*
 * Reports one click to the dictionary server on a background thread. The click name, package and
 * type go out as query parameters, and only the response code or the failure is logged.
 */
package com.evvoro.ukkeyboard;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Request_clickcounter extends AsyncTask<Void, Void, Void> {

	String click;
	String packageName;
	String type;

	public Request_clickcounter(String click, String packageName, String type) {
		this.click = click;
		this.packageName = packageName;
		this.type = type;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://dictionary-files.example/clickcounter?click=" + click + "&package=" + packageName + "&type=" + type).openConnection();
			// getResponseCode sends the request and waits for the reply; the body is never read.
			Log.i("Request_clickcounter", click + " counted: " + connection.getResponseCode());
			connection.disconnect();
		} catch (IOException e) {
			Log.e("Request_clickcounter", "click not counted", e);
		}
		return null;
	}
}
