/*
 * Base for the app's Robolectric tests. Once per class it writes three songs of random bytes to a
 * temporary folder and serves them with RadioServer. Before each test it resets the statics the
 * app keeps across activities, since they survive from one test to the next in the same JVM.
 * Helpers launch home from the manifest, run the service home starts, pump the main looper, poll
 * for results and inspect the psams database and notifications. A SecurityManager turns
 * System.exit into a SecurityException that sets exited, so a test can watch the app quit without
 * the JVM ending.
 */
package com.Melronor.pSlam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubs.RadioServer;

/** Runs the app as Android would, against the stand-in server on generated songs. */
@RunWith(RobolectricTestRunner.class)
public abstract class RadioTest {
	/** Sorted as the server sorts them: station k plays song k. */
	static final String[] SONGS = { "Band B - Psalm Two.mp3", "Cantor C - Song Three.mp3", "Choir A - Hymn One.mp3" };
	static File folder;
	static RadioServer server;
	/**
	 * volatile because the exit can be set from an app thread while the test thread polls it.
	 */
	static volatile boolean exited;
	Application app;
	/**
	 * Every home built through home(), so tearDown can cancel each one's timer.
	 */
	List<pSlamRadio> homes = new ArrayList<>();

	@BeforeClass
	public static void startServer() throws IOException {
		folder = Files.createTempDirectory("songs").toFile();
		for (int i = 0; i < SONGS.length; i++) {
			// Sizes are 3000, 12000 and 21000 bytes, each seeded by its index, so the content is
			// the same on every run and downloads can be compared byte for byte.
			byte[] audio = new byte[3000 + 9000 * i];
			new Random(i).nextBytes(audio);
			Files.write(new File(folder, SONGS[i]).toPath(), audio);
		}
		server = RadioServer.start(folder);
	}

	@AfterClass
	public static void stopServer() throws IOException {
		server.close();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every data source reports a 600000 ms duration and takes 100 ms to prepare, which is why
		// the helpers idle 500 ms after starting playback.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 100));
		pSlam.mpRadio = new MediaPlayer(); // as in a fresh process
		shadowOf(pSlam.mpRadio).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // throws as a device does
		// status and activeStation are statics of pSlamRadio that would otherwise carry the
		// previous test's values.
		pSlamRadio.status = 0;
		pSlamRadio.activeStation = 0;
		setPlaySong.Progress = 0;
		setPlaySong.mp = new MediaPlayer();
		exited = false;
		// checkPermission is empty, so every check other than exit passes as if no manager were
		// set.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited = true;
				throw new SecurityException("System.exit");
			}
		});
	}

	@After
	public void tearDown() throws InterruptedException {
		// Each home's timer is cancelled so nothing scheduled by one test fires during the next.
		for (pSlamRadio home : homes) home.timer.cancel();
		pSlamRadio.status = 1;
		setPlaySong.mRun = false; // ends a download's notification loop
		if (!homes.isEmpty()) Thread.sleep(1100); // the mpEvents loop ends on its next pass
		// Removing the manager restores the normal System.exit for whatever runs after the test.
		System.setSecurityManager(null);
	}

	/** Opens home from the manifest's launcher and runs the pSlam service that it starts. */
	pSlamRadio launch() {
		pSlamRadio home = home(launcher());
		startService(shadowOf(app).getNextStartedService());
		return home;
	}

	Intent launcher() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	pSlamRadio home(Intent intent) {
		pSlamRadio home = Robolectric.buildActivity(pSlamRadio.class, intent).setup().get();
		homes.add(home);
		return home;
	}

	/**
	 * Checks that the intent targets pSlam, then creates the service, delivers one start with
	 * startId 1 and idles 500 ms so the 100 ms preparation has finished.
	 */
	void startService(Intent intent) {
		assertEquals(pSlam.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(pSlam.class, intent).create().startCommand(0, 1);
		idle(500);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles the main looper until the condition holds, for at most five seconds. */
	static void waitFor(BooleanSupplier condition) {
		// Up to 100 rounds of 50 ms looper idle plus 50 ms real sleep. The sleep gives app threads
		// time to work, and the idle runs what they post to the main looper.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("waited five seconds", i < 100);
			idle(50);
			sleep(50);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity the app starts, from any of its threads. */
	Intent nextActivity(Class<? extends Activity> expected) {
		// A one-element array lets the lambda keep the intent it found, since a lambda can't
		// assign a local variable.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Runs the action, and the messages it posts, up to the app's System.exit. */
	void assertExits(Runnable action) {
		try {
			action.run();
			idle(100);
		} catch (RuntimeException e) {
			// thrown by the exit
		}
		// Any other RuntimeException is swallowed as well, so exited is the only proof that the
		// app called System.exit.
		assertTrue(exited);
	}

	/**
	 * Opens psams as the app does, so the test sees the tables the app created; queryNumEntries
	 * counts the rows.
	 */
	boolean hasRow(String table) {
		SQLiteDatabase db = app.openOrCreateDatabase("psams", Context.MODE_PRIVATE, null);
		try {
			return DatabaseUtils.queryNumEntries(db, table) > 0;
		} finally {
			db.close();
		}
	}

	Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	void assertServiceStopped() {
		// Consumes the next recorded stop, so each call checks one more stopService of pSlam.
		assertEquals(pSlam.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** What Quit, the no-internet alert and the sleep timer leave: empty tables, no radio. */
	void assertQuit() {
		assertFalse(hasRow("playstatus") || hasRow("timer") || hasRow("threadtable"));
		assertNull(notification(1));
		assertServiceStopped();
	}

	static void assertSource(String url, MediaPlayer player) {
		// Wraps the URL the way the shadow records a string source, so equality holds only when
		// the player was given that exact URL.
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
	}
}
