/*
 * Robolectric tests that start DictionaryActivity against a local HTTP server and check list rows,
 * toasts, downloads, menu intents and counted clicks. setUp points the http proxy properties at
 * the server so the app's http URLs reach it. It resets the served folder and the local
 * dictionaries folder, and makes AsyncTasks run inline so each request finishes inside the call
 * that starts it.
 */
package com.evvoro.ukkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.adapter.DictionaryModel;
import com.progress.DonutProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import server.DictionaryServer;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

	/**
	 * Created by the first setUp and reused by every later test.
	 */
	static File served;
	static DictionaryServer server;
	File dir = new File(Utils.rootPath, "dictionaries");
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws IOException {
		if (server == null) {
			served = Files.createTempDirectory("served").toFile();
			// Port 0 lets the system pick a free port, and port() reports the one bound.
			server = new DictionaryServer(served, 0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + server.port());
		}
		// Rewritten each time because tests delete or replace french.txt here; locally only
		// english is left downloaded.
		write(served, "english", "hello");
		write(served, "french", "bonjour");
		dir.mkdirs();
		for (File f : dir.listFiles())
			f.delete();
		write(dir, "english", "hello");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void write(File folder, String name, String text) throws IOException {
		Files.write(new File(folder, name + ".txt").toPath(), text.getBytes());
	}

	static DictionaryActivity start() {
		return Robolectric.setupActivity(DictionaryActivity.class);
	}

	/**
	 * Encodes each row as its name plus + when downloaded or - when not, e.g. english+ french- .
	 */
	static String rows(DictionaryActivity a) {
		ListView lv = a.findViewById(R.id.listView1);
		String rows = "";
		for (int i = 0; i < lv.getCount(); i++) {
			DictionaryModel m = (DictionaryModel) lv.getItemAtPosition(i);
			rows += m.fileName + (m.isOffline ? "+ " : "- ");
		}
		return rows;
	}

	/**
	 * The view is null and the id equals the position; idling the main looper then runs whatever
	 * the click posted to the main thread.
	 */
	static void tap(DictionaryActivity a, int position) {
		((ListView) a.findViewById(R.id.listView1)).performItemClick(null, position, position);
		shadowOf(a.getMainLooper()).idle();
	}

	@Test
	public void listsDownloadedThenServerDictionaries() {
		app.getApplicationInfo().targetSdkVersion = 35;
		assertEquals("english+ french- ", rows(start()));
		// With the local file and folder gone, both rows must come from the server as not
		// downloaded.
		new File(dir, "english.txt").delete();
		dir.delete();
		assertEquals("english- french- ", rows(start()));
	}

	@Test
	public void withoutConnectionListsOnlyDownloaded() {
		// A null active network makes PrefetchData return null without contacting the server.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DictionaryActivity a = start();
		assertEquals("Connect Internet to get more dictionaries Online", ShadowToast.getTextOfLatestToast());
		assertEquals("english+ ", rows(a));
	}

	@Test
	public void failedPrefetchAsksForInternet() {
		// Nothing is expected to listen on port 1, so the prefetch fails with an IOException;
		// start() runs the task inline, so the port can be restored at once.
		System.setProperty("http.proxyPort", "1");
		start();
		System.setProperty("http.proxyPort", "" + server.port());
		assertEquals("Connect Internet to get more dictionaries Online", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingDownloadedDictionaryTellsSoAndSetsRateCount() {
		app.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE).edit().putBoolean("doRate", true).commit();
		tap(start(), 0);
		assertEquals("english Dictionary was already downloaded", ShadowToast.getTextOfLatestToast());
		assertEquals(2, app.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE).getInt("rateCount", 0));
	}

	@Test
	public void tappingServerDictionaryDownloadsItUnlessServerHasNone() throws IOException {
		DictionaryActivity a = start();
		// With french.txt gone from the served folder the server has no body and answers 404, so
		// the row must stay not downloaded.
		new File(served, "french.txt").delete();
		tap(a, 1);
		assertEquals("english+ french- ", rows(a));
		write(served, "french", "bonjour");
		// drop makes the server throw after writing instead of closing the exchange, so the
		// download breaks off and no french.txt may remain.
		server.drop = true;
		tap(a, 1);
		server.drop = false;
		assertFalse(new File(dir, "french.txt").exists());
		tap(a, 1);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.donut_prog) instanceof DonutProgress);
		assertEquals("bonjour", new String(Files.readAllBytes(new File(dir, "french.txt").toPath())));
		assertEquals("english+ french+ ", rows(a));
	}

	@Test
	public void menuOpensSettingsSharesWithCountedClickRatesAndFollows() {
		DictionaryActivity a = start();
		a.findViewById(R.id.btnkeyboardSetting).performClick();
		ListView menu = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		ShadowActivity started = shadowOf(a);
		menu.performItemClick(null, 0, 0);
		Intent i = started.getNextStartedActivity();
		assertEquals(KeypadSettingActivity.class.getName(), i.getComponent().getClassName());
		// The default of true lets this pass only if backflg is present and false.
		assertFalse(i.getBooleanExtra("backflg", true));
		menu.performItemClick(null, 1, 1);
		// The share item starts a chooser, so the share intent itself sits in EXTRA_INTENT.
		i = started.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(a.getString(R.string.app_name), i.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(a.getString(R.string.tell_frnd_link), i.getStringExtra(Intent.EXTRA_TEXT));
		// The counter task ran inline, so the server has already counted exactly one click.
		assertEquals(1, (int) server.clicks.get("com.evvoro.ukkeyboard.tellfriend"));
		menu.performItemClick(null, 2, 2);
		assertEquals("market://details?id=com.evvoro.ukkeyboard", started.getNextStartedActivity().getDataString());
		menu.performItemClick(null, 3, 3);
		assertEquals(Utils.fb_link, started.getNextStartedActivity().getDataString());
	}

	@Test
	public void backButtonFinishes() {
		DictionaryActivity a = start();
		a.findViewById(R.id.button1).performClick();
		assertTrue(a.isFinishing());
	}
}
