package com.Melronor.pSlam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import org.junit.Test;

public class HomeTest extends RadioTest {

	@Test
	public void launcherStartsRadio() {
		pSlamRadio home = launch();
		assertTrue(pSlam.mpRadio.isPlaying());
		assertSource(pSlamRadio.stationSource[0], pSlam.mpRadio);
		assertTrue(hasRow("playstatus"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(1));
	}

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
	}
}
