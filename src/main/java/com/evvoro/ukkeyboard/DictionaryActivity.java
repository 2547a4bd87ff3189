/*
 * Shows a list of keyboard dictionaries and downloads the ones not yet stored on the device. At
 * startup, files already in the local dictionaries folder are listed as offline entries. Names
 * returned by an online fetch are then appended as downloadable entries, unless a matching .txt
 * file is already present. Tapping a downloadable entry runs a background task that streams the
 * file over HTTP into that folder behind a progress dialog, then marks the entry offline. A popup
 * menu offers settings, sharing, rating and a social page, and an interstitial ad loaded in
 * onCreate is shown at several points once it is ready.
 */
package com.evvoro.ukkeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.adapter.DictionaryAdapter;
import com.adapter.DictionaryModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.online.PrefetchData;
import com.online.onDataLoad;
import com.progress.DonutProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class DictionaryActivity extends Activity implements onDataLoad,OnItemClickListener{

	ListView lv;
	/**
	 * Offline entries come first, in directory-listing order, followed by any online-only entries.
	 * The list is passed to the adapter, and each change here is followed by notifyDataSetChanged.
	 */
	ArrayList<DictionaryModel> models = new ArrayList<DictionaryModel>();
	/**
	 * Bare file names from the dictionaries folder, still with their ".txt" extension;
	 * onlistLoaded compares fetched names against these.
	 */
	String[] offlineFiles;
	DictionaryAdapter adapter;
	ImageButton openPopup;

	/**
	 * The order of these labels matches cases 0 to 3 of the popup's click switch.
	 */
	String arr[]={"Setting","Tell Your Friend","Rate Us","Follow On Facebook"};

	private InterstitialAd iad;

	SharedPreferences prefs;

	@Override
	protected void onDestroy() {
		// Undoes the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// The activity is finished before the ad check, so if no interstitial has loaded yet, back
		// simply closes the screen.
		finish();
		if (iad.isLoaded()) {
			iad.show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_dictionary);
		// The interstitial is requested here so that the later isLoaded checks can succeed once
		// loading completes.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.photokeyboardinterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		prefs = getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		//Create popup
		openPopup = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		openPopup.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	openPopupMenu(getApplicationContext(),openPopup);
		    }
		});
		lv = (ListView)findViewById(R.id.listView1);
		lv.setOnItemClickListener(this);
		
		// mkdirs creates the folder on first run so the listing below has a directory to read.
		File dir = new File(Utils.rootPath+"/dictionaries");
		dir.mkdirs();
		offlineFiles = dir.list();
		for (String s : offlineFiles) {
			// Strips the extension for display, so "words.txt" becomes "words"; these entries are
			// flagged offline.
			String name = s.replace(".txt", "");
			models.add(new DictionaryModel(name, true));
		}
		adapter = new DictionaryAdapter(this, models);
		lv.setAdapter(adapter);
		// Passes this activity as the listener whose onlistLoaded and isInternetAvailable methods
		// are implemented below.
		new PrefetchData(this, "com.evvoro.myphotokeyboard","dictionary").execute();
	}

	/**
	 * Shows the menu as a dropdown under btn; context is used only to build the rating links from
	 * the package name.
	 */
	@SuppressLint("NewApi") public void openPopupMenu(Context context,
			ImageButton btn) 
	{
		LayoutInflater mInflater = (LayoutInflater)
				getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.popup,null);  


		

		ListView ls=(ListView)layout.findViewById(R.id.listView1);
		ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.menu_list_items, R.id.textdata, arr));



		// The window is focusable, and a background drawable is set so that touches outside it can
		// dismiss it.
		final PopupWindow mDropdown = new PopupWindow(layout
				, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		mDropdown.showAsDropDown(btn,(int)getResources().getDimension(R.dimen.popup_x),(int)getResources().getDimension(R.dimen.popup_y));
		
		ls.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
			{

				// pos indexes arr, so case 0 is "Setting" and case 3 is "Follow On Facebook".
				switch(pos)
				{
				case 0:

					// Setting 
					Intent settingIntent=new Intent(getApplicationContext(),KeypadSettingActivity.class);
					settingIntent.putExtra("backflg", false);
					startActivity(settingIntent);
					mDropdown.dismiss();

					// The ad may show on top of the settings screen that was just started.
					if (iad.isLoaded()) {
						iad.show();
					}
					break;
					
				case 1:
					try
					{


						// Create the "Intent.ACTION_SEND" variable
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						String sAux = getResources().getString(R.string.tell_frnd_link);
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						// To open a list of possible applications to send this:
						startActivity(Intent.createChooser(i, "Choose one"));
						
						
						// Sends a click-counter request after opening the chooser; any exception
						// in this block is swallowed, and the popup is still dismissed below.
						Request_clickcounter oc = new Request_clickcounter(getApplicationContext().getPackageName()+".tellfriend",getApplicationContext().getPackageName(),"banner");
						oc.execute();
					}
					catch(Exception localException) {}
					
					mDropdown.dismiss();

					break;
				case 2:
					// Rate Us
					Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						// Used only when no app can handle the market: URI; it opens the same
						// details page over http instead.
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
					}
					mDropdown.dismiss();

					break;
				case 3:
					// Follow On Facebook
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.fb_link));
					startActivity(intent);
					mDropdown.dismiss();

					break;



				}

			}
		});




	}
	@Override
	public void onlistLoaded(String[] paths) {
		// Example: offlineFiles {"a.txt"} with fetched paths {"a","b"} adds only "b" as a
		// downloadable entry.
		ArrayList<String> availPaths = new ArrayList<String>(Arrays.asList(offlineFiles));
		for (String path : paths) {
			if(!availPaths.contains(path+".txt"))
				this.models.add(new DictionaryModel(path, false));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void isInternetAvailable(boolean isAvailble) {
		// The toast is shown whatever value isAvailble has.
		Toast.makeText(this, "Connect Internet to get more dictionaries Online", Toast.LENGTH_LONG).show();
	}
	
	@SuppressLint("NewApi") @Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
		
		if (iad.isLoaded()) {
			iad.show();
		}
		// When doRate is set, each tap stores rateCount as 2.
		if(prefs.getBoolean("doRate", false))
		{
			Editor edit = prefs.edit();
			edit.putInt("rateCount", 2);
			edit.commit();
		}
		
		final DictionaryModel model = (DictionaryModel) parent.getItemAtPosition(position);
		// Only entries not yet offline start a download; the others just get a toast.
		if(!model.isOffline)
		{
			// Download the dictionary file in the background
			AsyncTask<Integer, Integer, Boolean> mTask = new AsyncTask<Integer, Integer, Boolean>() {

				DonutProgress cp;
				Dialog dialog;
				// Shadows the outer position; it is filled from params[0] in the background and
				// later used to mark the entry.
				int position = 0;
				@Override
				protected void onPreExecute() {

					// The dialog is not cancelable, so the user waits until onPostExecute
					// dismisses it.
					dialog = new Dialog(DictionaryActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.setCancelable(false);
					View v = getLayoutInflater().inflate(R.layout.dict_loading_dialog, null);
					cp =  (DonutProgress) v.findViewById(R.id.donut_prog);
					dialog.setContentView(v);
					dialog.show();
					
					super.onPreExecute();
				}
				@Override
				protected Boolean doInBackground(Integer... params) {
					
					position = params[0];
					
					
					InputStream input = null;
					OutputStream output = null;
					HttpURLConnection connection = null;
					// Downloads into the same folder and naming scheme that onCreate lists; the
					// false flag passed to FileOutputStream below overwrites any earlier file.
					File f = new File(Utils.rootPath+"/dictionaries/"+model.fileName + ".txt");
					try {
						URL mUrl = new URL(  "http://dictionary-files.example/keyboarddictionary/"+model.fileName+".txt");
						connection = (HttpURLConnection) mUrl.openConnection();
						// Asking for identity encoding keeps the body uncompressed, so the
						// reported content length matches the bytes read.
						connection.setRequestProperty("Accept-Encoding", "identity");
						connection.connect();

						// expect HTTP 200 OK, so we don't mistakenly save error
						// report
						// instead of the file
						if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
							return false;
						}

						// this will be useful to display download percentage
						// might be -1: server did not report the length
						int fileLength = connection.getContentLength();

						// download the file
						input = connection.getInputStream();
						
						output = new FileOutputStream(f, false);

						byte data[] = new byte[4096];
						long total = 0;
						int count;
						while ((count = input.read(data)) != -1) {
							// stop if the task was cancelled
							if (isCancelled()) {
								Log.i("DownloadTask", "Cancelled");
								input.close();
								// Removes the partial file so a cancelled download is not listed
								// as offline on the next start.
								f.delete();
								return false;
							}
							// Example: 40960 of 81920 bytes read gives a progress of 50.
							total += count;
							// publishing the progress....
							if (fileLength > 0) // only if total length is known
								publishProgress((int) (total * 100 / fileLength));
							output.write(data, 0, count);
						}
						
						return true;
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return false;
					} catch (IOException e) {
						
						// A failed read or write also deletes the partial file.
						f.delete();
						e.printStackTrace();
						return false;
					} finally {
						
						// A return inside finally replaces any earlier result, so a failed close
						// reports false even after a full download.
						try {
							if (output != null)
								output.close();
							if (input != null)
								input.close();
						} catch (IOException ignored) {
							return false;
						}
						if (connection != null)
							connection.disconnect();
					}
				}
				@Override
				protected void onProgressUpdate(Integer... values) {
					// Updates the donut view created in onPreExecute with the percentage passed to
					// publishProgress.
					cp.setProgress(values[0]);
					super.onProgressUpdate(values);
				}
				@Override
				protected void onPostExecute(Boolean result) {
					try {
						// Dismissal is guarded and wrapped in a catch, so a dialog that is no
						// longer showing cannot throw here.
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					} catch (Exception e) {
					}
					if(result)
					{
						// Marks the tapped entry by its list index and refreshes the list so it
						// now shows as offline.
						models.get(position).isOffline = true;
						adapter.notifyDataSetChanged();
					}
					super.onPostExecute(result);
				}
			};
			
			// On newer platforms the pool executor lets several downloads run at once; otherwise
			// the default execute is used.
			if(Utils.isUpHoneycomb)
				mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
			else
				mTask.execute(position);
		}
		else
		{
			showtoast(model.fileName+" Dictionary was already downloaded");
		}
	}
	private void showtoast(String msg) {
		// Concatenating with an empty string turns a null msg into the text "null".
		Toast.makeText(getApplicationContext(), ""+msg, Toast.LENGTH_SHORT).show();
		
	}



}
