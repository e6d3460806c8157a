/*
 * Tests the on-demand song screen against RadioServer: the song list built from the server's JSON,
 * the alert when the server is down, playing a song while the radio pauses, and downloads into
 * psalmsdownloads on external storage. setPlaySong keeps its player, progress and dialog in
 * statics, which RadioTest resets and these tests read directly.
 */
package com.Melronor.pSlam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import stubs.RadioServer;

public class SongsTest extends RadioTest {
	/**
	 * Controller of the last song screen built, kept so a test can pause it later.
	 */
	ActivityController<setPlaySong> songs;

	/** Home's download tab opens the song list. */
	ListView openSongs() {
		launch().download.performClick();
		return songs();
	}

	ListView songs() {
		songs = Robolectric.buildActivity(setPlaySong.class, nextActivity(setPlaySong.class)).create();
		idle(0); // as on a device, what onCreate posts runs before the window's first layout
		songs.start().postCreate(null).resume().visible();
		idle(100);
		return songs.get().getListView();
	}

	@Test
	public void listShowsServerSongs() {
		ListView list = openSongs();
		assertEquals(SONGS.length, list.getChildCount());
		for (int i = 0; i < SONGS.length; i++) {
			assertEquals(SONGS[i], ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
	}

	/**
	 * The server is closed before the list loads, so the app's request fails. The finally block
	 * restarts it on the same folder because the later tests in the class use it.
	 */
	@Test
	public void serverDownShowsConnectionProblem() throws IOException {
		server.close();
		try {
			openSongs();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("connection problem", shadowOf(alert).getTitle().toString());
		} finally {
			server = RadioServer.start(folder);
		}
	}

	/**
	 * Row 2 plays the third song from the server's media path while the radio pauses. Clicks
	 * toggle between pause and play with the matching art, and pausing the screen resumes the
	 * radio. Reopening the list from info's tab, with no new home, must still play on the same
	 * player.
	 */
	@Test
	public void rowPlaysSongAndLeavingResumesRadio() {
		View play = openSongs().getChildAt(2).findViewById(R.id.but_paly_dwn);
		shadowOf(setPlaySong.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device
		play.performClick();
		idle(500);
		assertSource("http://stream.example/start/media/ondemand/Choir%20A%20-%20Hymn%20One.mp3", setPlaySong.mp);
		assertTrue(setPlaySong.mp.isPlaying());
		assertFalse(pSlam.mpRadio.isPlaying());
		HomeTest.assertArt(R.drawable.pause_icon, play);
		play.performClick();
		assertFalse(setPlaySong.mp.isPlaying());
		HomeTest.assertArt(R.drawable.play_icon, play);
		play.performClick();
		idle(500);
		assertTrue(setPlaySong.mp.isPlaying());
		songs.pause();
		assertTrue(pSlam.mpRadio.isPlaying());
		Robolectric.buildActivity(info.class).setup().get().findViewById(R.id.but_dwn_info).performClick();
		songs().getChildAt(0).findViewById(R.id.but_paly_dwn).performClick(); // no home made a new player
		idle(500);
		assertTrue(setPlaySong.mp.isPlaying());
	}

	/**
	 * Only one download runs at a time. A second click while one runs only shows a toast and is
	 * dropped, leaving no file. A click after the first finishes downloads that song too. Both
	 * files must then match the server's bytes.
	 */
	@Test
	public void downloadsOneSongAtATime() throws Exception {
		ListView list = openSongs();
		File dir = new File(Environment.getExternalStorageDirectory(), "psalmsdownloads");
		list.getChildAt(1).findViewById(1).performClick();
		assertTrue(setPlaySong.mProgressDialog.isShowing());
		// Under Robolectric SystemClock.sleep does not wait, so the notification loop spins while a
		// download runs: wait for the bytes and notification 2 without idling, then let the looper
		// finish the download.
		for (int i = 0; new File(dir, SONGS[1]).length() < new File(folder, SONGS[1]).length()
				|| notification(2) == null; i++) {
			assertTrue(i < 1000);
			Thread.sleep(5);
		}
		// Running one task at a time stops at the first progress update, so the next click comes
		// while the app still counts the download as running.
		for (int i = 0; setPlaySong.Progress == 0; i++) { // up to the first progress update
			assertTrue(i < 1000);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		list.getChildAt(2).findViewById(2).performClick();
		assertEquals("Downloading Process is going on.....", ShadowToast.getTextOfLatestToast());
		// Progress back at 0, no notification 2 and a closed dialog mark the end of the first
		// download.
		waitFor(() -> setPlaySong.Progress == 0);
		assertNull(notification(2));
		assertFalse(setPlaySong.mProgressDialog.isShowing());
		assertFalse(new File(dir, SONGS[2]).exists());
		list.getChildAt(2).findViewById(2).performClick();
		waitFor(() -> new File(dir, SONGS[2]).length() == new File(folder, SONGS[2]).length() && setPlaySong.Progress == 0);
		for (int i = 1; i < 3; i++) {
			assertTrue(Arrays.equals(Files.readAllBytes(new File(folder, SONGS[i]).toPath()),
					Files.readAllBytes(new File(dir, SONGS[i]).toPath())));
		}
	}
}
