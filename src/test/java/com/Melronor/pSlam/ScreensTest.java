/*
 * Checks the screens around home: the station list, the sleep timer stored in the timer table, the
 * alarm, the tab buttons that link every screen, and the options menu on each. Screens are opened
 * from the intent the app actually started, found with nextActivity, so each step also proves
 * where the app navigates.
 */
package com.Melronor.pSlam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.widget.ListView;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ScreensTest extends RadioTest {

	<T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, nextActivity(screen)).setup().get();
	}

	/**
	 * Row k's button carries id k, which the clicks rely on. Choosing row 2 returns to home
	 * playing station 2. The second half swaps in a fresh player and a 5000 ms preparation to act
	 * as a new process on a slow stream. Home must open in under 5000 ms, and only the service it
	 * starts, after idling 5000 ms, plays station 1.
	 */
	@Test
	public void stationRowReturnsHomeOnThatStation() {
		pSlamRadio home = launch();
		home.station.performClick();
		ListView list = open(setStation.class).getListView();
		assertEquals(3, list.getChildCount());
		list.getChildAt(2).findViewById(2).performClick();
		home(nextActivity(pSlamRadio.class));
		idle(500);
		assertEquals(2, pSlamRadio.activeStation);
		assertSource(pSlamRadio.stationSource[2], pSlam.mpRadio);
		assertTrue(pSlam.mpRadio.isPlaying());
		pSlam.mpRadio = new MediaPlayer(); // a new process, with the playstatus row of the last run
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 5000)); // slow stream
		home.station.performClick();
		open(setStation.class).getListView().getChildAt(1).findViewById(1).performClick();
		Intent chosen = nextActivity(pSlamRadio.class);
		long before = SystemClock.uptimeMillis();
		home(chosen);
		assertTrue(SystemClock.uptimeMillis() - before < 5000); // home did not wait for the stream
		startService(shadowOf(app).getNextStartedService());
		idle(5000);
		assertSource(pSlamRadio.stationSource[1], pSlam.mpRadio);
		assertTrue(pSlam.mpRadio.isPlaying());
	}

	/**
	 * Reads the stored sleep time; longForQuery takes the first column of the first row and throws
	 * when the table has no rows.
	 */
	long storedTime() {
		SQLiteDatabase db = app.openOrCreateDatabase("psams", Context.MODE_PRIVATE, null);
		try {
			return DatabaseUtils.longForQuery(db, "SELECT time FROM timer", null);
		} finally {
			db.close();
		}
	}

	/**
	 * r5 is checked by default and stores 0, r2 stores 30, and a reopened screen shows the stored
	 * choice. With r1, home.time becomes 15. When the time runs out while paused, the loop clears
	 * threadtable and timer and does not exit. Playing again restarts it and home.time drops back
	 * to 0. A second run that ends while playing calls System.exit and leaves the quit state.
	 */
	@Test
	public void sleepTimerStoresChoiceAndStopsRadio() {
		pSlamRadio home = launch();
		shadowOf(home).clickMenuItem(R.id.Timer);
		timer screen = open(timer.class);
		assertTrue(screen.r5.isChecked());
		screen.r2.performClick();
		screen.save.performClick();
		assertEquals(30, storedTime());
		nextActivity(pSlamRadio.class);
		screen = Robolectric.buildActivity(timer.class).setup().get();
		assertTrue(screen.r2.isChecked() && !screen.r5.isChecked());
		screen.r5.performClick();
		screen.save.performClick();
		assertEquals(0, storedTime());
		screen = Robolectric.buildActivity(timer.class).setup().get();
		assertTrue(screen.r5.isChecked() && !screen.r2.isChecked());
		screen.r1.performClick();
		screen.save.performClick();
		waitFor(() -> home.time == 15);
		pSlamRadio.butPlay.performClick(); // paused when the time is up: the loop ends, no exit
		home.count = 15 * 60 - 2; // two passes before the time is up
		waitFor(() -> !hasRow("threadtable") && !hasRow("timer"));
		sleep(1100); // the loop ends on its next pass
		assertFalse(exited);
		pSlamRadio.butPlay.performClick(); // plays, and the loop runs again
		waitFor(() -> home.time == 0);
		screen = Robolectric.buildActivity(timer.class).setup().get();
		screen.r1.performClick();
		screen.save.performClick();
		waitFor(() -> home.time == 15);
		home.count = 15 * 60 - 2;
		waitFor(() -> exited);
		assertQuit();
	}

	@Test
	public void alarmSaveSchedulesHomeAndCancelDoesNot() {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Robolectric.buildActivity(alarm.class).setup().get().cancel.performClick();
		nextActivity(pSlamRadio.class);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		alarm screen = Robolectric.buildActivity(alarm.class).setup().get();
		screen.timePicker.setCurrentHour(6);
		screen.timePicker.setCurrentMinute(30);
		screen.save.performClick();
		nextActivity(pSlamRadio.class);
		ShadowAlarmManager.ScheduledAlarm wake = shadowOf(alarms).getNextScheduledAlarm();
		long now = System.currentTimeMillis();
		// The window is open at now and closed at a day later, matching the rule that a passed
		// time moves to tomorrow.
		assertTrue(wake.getTriggerAtMs() > now && wake.getTriggerAtMs() <= now + 24 * 3600 * 1000L);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(wake.getTriggerAtMs());
		assertEquals(6 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		Intent opens = shadowOf(wake.operation).getSavedIntent();
		assertTrue(shadowOf(wake.operation).isActivityIntent());
		assertEquals(pSlamRadio.class.getName(), opens.getComponent().getClassName());
	}

	/**
	 * Each row names a screen, then pairs of a button id and the screen that button must open.
	 * Home is reused from launch, and the others are built fresh. The timer row uses the info
	 * screen's ids, so the timer layout must carry those ids too.
	 */
	@Test
	public void tabButtonsOpenTheirScreens() {
		Object[][] tabs = {
				{ pSlamRadio.class, R.id.but_station_stream, setStation.class, R.id.but_dwn_stream, setPlaySong.class,
						R.id.but_info_stream, info.class },
				{ info.class, R.id.but_stream_info, pSlamRadio.class, R.id.but_station_info, setStation.class,
						R.id.but_dwn_info, setPlaySong.class },
				{ timer.class, R.id.but_stream_info, pSlamRadio.class, R.id.but_station_info, setStation.class,
						R.id.but_dwn_info, setPlaySong.class, R.id.but_info_info, info.class },
				{ setStation.class, R.id.but_stream_station, pSlamRadio.class, R.id.but_dwn_station, setPlaySong.class,
						R.id.but_info_station, info.class },
				{ setPlaySong.class, R.id.but_stream_play, pSlamRadio.class, R.id.but_station_play, setStation.class,
						R.id.but_info_play, info.class } };
		Activity screen = launch();
		for (Object[] row : tabs) {
			// The raw Class casts are unchecked but hold, because every listed class is an
			// Activity.
			if (row[0] != pSlamRadio.class) screen = Robolectric.buildActivity((Class<Activity>) row[0]).setup().get();
			for (int i = 1; i < row.length; i += 2) {
				screen.findViewById((Integer) row[i]).performClick();
				nextActivity((Class<Activity>) row[i + 1]);
			}
		}
	}

	/**
	 * On every screen, Share must open a chooser around a text share, and Alarm and Timer must
	 * open their screens. Quit must exit and empty playstatus, timer and threadtable after the
	 * test puts one row in each.
	 */
	@Test
	public void optionsMenuOnEveryScreen() {
		Activity[] screens = { launch(), Robolectric.buildActivity(info.class).setup().get(),
				Robolectric.buildActivity(timer.class).setup().get(), Robolectric.buildActivity(setStation.class).setup().get(),
				Robolectric.buildActivity(setPlaySong.class).setup().get() };
		for (Activity screen : screens) {
			RoboMenu menu = new RoboMenu(screen);
			screen.onCreateOptionsMenu(menu); // the screen's own menu holds each item clicked
			shadowOf(screen).clickMenuItem(menu.findItem(R.id.share).getItemId());
			Intent chooser = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id=com.Melronor.pSlam"));
			shadowOf(screen).clickMenuItem(menu.findItem(R.id.alarm).getItemId());
			nextActivity(alarm.class);
			shadowOf(screen).clickMenuItem(menu.findItem(R.id.Timer).getItemId());
			nextActivity(timer.class);
			// These INSERTs list no columns, so they rely on each table already existing from the
			// app with a single column.
			SQLiteDatabase db = app.openOrCreateDatabase("psams", Context.MODE_PRIVATE, null);
			for (String table : new String[] { "playstatus", "timer", "threadtable" }) {
				db.execSQL("INSERT INTO " + table + " VALUES(15);");
			}
			db.close();
			// exited is reset so each screen's quit is checked on its own.
			exited = false;
			assertExits(() -> shadowOf(screen).clickMenuItem(menu.findItem(R.id.menu_quit).getItemId()));
			assertQuit();
		}
	}
}
