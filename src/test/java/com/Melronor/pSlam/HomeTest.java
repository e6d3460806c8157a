/*
 * Drives the home screen and the pSlam service end to end through RadioTest's helpers. Each test
 * launches home, runs the service it starts, then acts through buttons, keys, shadowed system
 * services or the psams database. It checks the static player pSlam.mpRadio, the playstatus table,
 * the button art and the notifications. The tests depend on RadioTest resetting those statics
 * before each run, because they outlive any one activity.
 */
package com.Melronor.pSlam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends RadioTest {

	/**
	 * Station 0 is the default after setUp. A playstatus row and notification 1 are what the test
	 * expects while the radio plays.
	 */
	@Test
	public void launcherStartsRadio() {
		launch();
		assertTrue(pSlam.mpRadio.isPlaying());
		assertSource(pSlamRadio.stationSource[0], pSlam.mpRadio);
		assertTrue(hasRow("playstatus"));
		assertNotNull(notification(1));
	}

	/**
	 * Each startCommand flips the player. The first start plays the station saved in preferences,
	 * station 1 here rather than home's default. The second start pauses and the third plays
	 * again. idle(500) lets the 100 ms preparation set in setUp finish before isPlaying is read.
	 */
	@Test
	public void eachServiceStartToggles() {
		Preferencemethod.setStation(pSlamRadio.stationSource[1], app);
		ServiceController<pSlam> service = Robolectric.buildService(pSlam.class).create();
		service.startCommand(0, 1);
		idle(500);
		assertTrue(pSlam.mpRadio.isPlaying());
		assertSource(pSlamRadio.stationSource[1], pSlam.mpRadio);
		service.startCommand(0, 2);
		assertFalse(pSlam.mpRadio.isPlaying());
		service.startCommand(0, 3);
		idle(500);
		assertTrue(pSlam.mpRadio.isPlaying());
	}

	/**
	 * Starts from a leftover playstatus row while the player is new and unprepared, so home shows
	 * the pause art without starting the service. The first click must then clear the row and stop
	 * the service rather than pause a player that setUp's EMULATE setting makes fail as on a
	 * device.
	 */
	@Test
	public void playButtonTogglesStatusArtAndPlayer() {
		// a playstatus row left by a run that ended without Quit: the new player was never prepared
		SQLiteDatabase db = app.openOrCreateDatabase("psams", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE playstatus(status INT(15));");
		db.execSQL("INSERT INTO playstatus (status) VALUES(0);");
		db.close();
		pSlamRadio home = home(launcher());
		assertNull(shadowOf(app).getNextStartedService());
		assertArt(R.drawable.pause, pSlamRadio.butPlay);
		pSlamRadio.butPlay.performClick();
		assertFalse(hasRow("playstatus"));
		assertArt(R.drawable.play, pSlamRadio.butPlay);
		assertServiceStopped();
		pSlamRadio.butPlay.performClick(); // fresh start of the service
		assertTrue(hasRow("playstatus"));
		assertArt(R.drawable.pause, pSlamRadio.butPlay);
		// The click only asks for the service; the test runs that start itself so the player
		// exists before the pause and resume clicks.
		startService(shadowOf(app).getNextStartedService());
		assertTrue(pSlam.mpRadio.isPlaying());
		pSlamRadio.butPlay.performClick(); // pause
		assertFalse(pSlam.mpRadio.isPlaying());
		assertFalse(hasRow("playstatus"));
		assertArt(R.drawable.play, pSlamRadio.butPlay);
		pSlamRadio.butPlay.performClick(); // resume
		assertTrue(pSlam.mpRadio.isPlaying());
		assertTrue(hasRow("playstatus"));
		assertArt(R.drawable.pause, pSlamRadio.butPlay);
	}

	/**
	 * Compares the resource id the background drawable was created from, which tells play art from
	 * pause art without comparing images.
	 */
	static void assertArt(int drawable, View button) {
		assertEquals(drawable, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	/**
	 * With three stations, previous from 0 wraps to 2 and next from 2 wraps to 0. Once paused,
	 * next only shows a toast and keeps the station.
	 */
	@Test
	public void nextAndPreviousWrapAround() {
		pSlamRadio home = launch();
		home.prev.performClick();
		idle(500);
		assertEquals(2, pSlamRadio.activeStation);
		assertSource(pSlamRadio.stationSource[2], pSlam.mpRadio);
		assertTrue(pSlam.mpRadio.isPlaying());
		home.next.performClick();
		idle(500);
		assertEquals(0, pSlamRadio.activeStation);
		assertSource(pSlamRadio.stationSource[0], pSlam.mpRadio);
		assertTrue(pSlam.mpRadio.isPlaying());
		pSlamRadio.butPlay.performClick();
		home.next.performClick();
		assertEquals("Player is not in playing state", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pSlamRadio.activeStation);
	}

	/**
	 * Titles come from the ICY metadata RadioServer sends, where station k plays the k-th sorted
	 * song, so station 0 shows Band B - Psalm Two. waitFor polls because the text arrives some
	 * time after launch.
	 */
	@Test
	public void showsNowPlayingOfEachStation() {
		pSlamRadio home = launch();
		waitFor(() -> home.songTitile.getText().toString().equals("Psalm Two"));
		assertEquals("Band B", home.ArtistTittile.getText().toString());
		assertEquals("Psalms Radio", home.StationTittile.getText().toString());
		home.next.performClick();
		waitFor(() -> home.songTitile.getText().toString().equals("Song Three"));
		assertEquals("Cantor C", home.ArtistTittile.getText().toString());
		assertEquals("Mannalive Bible", home.StationTittile.getText().toString());
		home.onDestroy(); // home finishes whenever it leaves the screen
		// Sleeping and idling lets any fetch already under way land before the text is cleared, so
		// the final check only sees work started after onDestroy.
		sleep(300);
		idle(0);
		home.songTitile.setText("");
		sleep(300);
		idle(0);
		assertEquals("", home.songTitile.getText().toString()); // no fetch goes on for it
	}

	/**
	 * The seek bar and the volume keys both set STREAM_MUSIC, and each key press also moves the
	 * bar one step, here from 3 to 4 and back to 3.
	 */
	@Test
	public void volumeFollowsBarAndKeys() {
		pSlamRadio home = launch();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		pSlamRadio.volumeControl.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(4, pSlamRadio.volumeControl.getProgress());
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/**
	 * Ringing and off-hook pause the radio and idle resumes it, so with the states in this order
	 * the player plays exactly at the odd indexes.
	 */
	@Test
	public void callsPauseTheRadio() {
		launch();
		int[] states = { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE,
				TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE };
		for (int i = 0; i < states.length; i++) {
			shadowOf(pSlamRadio.mgr).setCallState(states[i]);
			assertEquals(i % 2 == 1, pSlam.mpRadio.isPlaying());
		}
	}

	/**
	 * With no active network, home shows the No internet Access alert, and its positive button
	 * calls System.exit after leaving the state that assertQuit checks.
	 */
	@Test
	public void noInternetAtStartAlertsAndExits() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		home(launcher());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No internet Access", shadowOf(alert).getTitle().toString());
		assertExits(() -> alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertQuit();
	}

	/**
	 * Dropping the network while playing makes home pause the radio, clear playstatus and show a
	 * toast. After that watch loop has ended, a play click with the network back must start it
	 * watching again, which the second drop proves.
	 */
	@Test
	public void lostInternetWhilePlayingPauses() {
		launch();
		assertTrue(pSlam.mpRadio.isPlaying());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		waitFor(() -> "No internet access,shut down app".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pSlam.mpRadio.isPlaying());
		assertFalse(hasRow("playstatus"));
		assertArt(R.drawable.play, pSlamRadio.butPlay);
		sleep(1100); // the loop ends on its next pass
		shadowOf(cm).setActiveNetworkInfo(network);
		ShadowToast.reset();
		pSlamRadio.butPlay.performClick(); // back online: plays, and the loop watches again
		assertTrue(pSlam.mpRadio.isPlaying());
		shadowOf(cm).setActiveNetworkInfo(null);
		waitFor(() -> "No internet access,shut down app".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pSlam.mpRadio.isPlaying());
	}

	/**
	 * While playing, Back finishes home as usual and the process stays alive.
	 */
	@Test
	public void backWhilePlayingIsUsualBack() {
		pSlamRadio home = launch();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		assertFalse(exited);
	}

	/**
	 * When stopped, Back exits after clearing the saved station, stopping the service and removing
	 * notification 1.
	 */
	@Test
	public void backWhenStoppedExits() {
		pSlamRadio home = launch();
		pSlamRadio.butPlay.performClick();
		assertExits(() -> home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(Preferencemethod.getStation(app));
		assertServiceStopped();
		assertNull(notification(1));
	}
}
