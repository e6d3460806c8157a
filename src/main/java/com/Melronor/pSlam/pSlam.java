/*
 * Streams the station chosen in preferences through one static MediaPlayer, as a started service
 * that returns no binder. Each start request toggles playback: a playing player is stopped,
 * otherwise it is reset, given the station source and prepared asynchronously. When preparation
 * finishes, onPrepared starts looping playback, but only while the player in setPlaySong is not
 * playing.
 */
package com.Melronor.pSlam;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.Toast;

import java.io.IOException;

public class pSlam extends Service implements MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
	
	/**
	 * Static, so the same player outlives any single service instance and keeps its listeners and
	 * state between starts.
	 */
	static MediaPlayer mpRadio = new MediaPlayer();
	String source;
	Context con;
	AudioManager audioManager ;
	pSlamRadio objIGanamActivity;
	 
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	// oncreate Starts
	public void onCreate()
	{
		audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The music stream volume read here is written back at the end of onCreate.
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mpRadio.setVolume(100, 20);
		
		mpRadio.setOnBufferingUpdateListener(this);
		mpRadio.setOnCompletionListener(this);
		mpRadio.setOnInfoListener(this);
		mpRadio.setOnPreparedListener(this);
		 
		Toast.makeText(this,"service create", Toast.LENGTH_SHORT).show();
		super.onCreate();
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
	}

	// oncreate Ends

	// on destroy method stats
	public void onDestroy()
	{
		
	
		super.onDestroy();
		mpRadio.stop();

	}

	// on Destroy Method Ends
	// method on start
	public void onStart(Intent intent, int startId)
	{
		System.out.println("service on start");
		
		objIGanamActivity =new pSlamRadio();
		con = pSlamRadio.con;
		// A start while playing calls onDestroy directly, which stops the player; the service
		// itself keeps running.
		if (mpRadio.isPlaying())
		{
			onDestroy();
			
		} else
		{

			try
			{
				// A stopped player takes no new source until reset returns it to idle.
				mpRadio.reset();
				mpRadio.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mpRadio.setDataSource(Preferencemethod.getStation(this));
				// Preparation is asynchronous, and playback begins in onPrepared, not here.
				mpRadio.prepareAsync();
				new pSlamRadio();
				
			} catch (IllegalArgumentException e)
			{
				// setDataSource throws IllegalArgumentException for a malformed source, and the
				// IOException below covers sources it cannot open.
				Toast.makeText(getBaseContext(),
						"Media player not responding", Toast.LENGTH_LONG)
						.show();
			} catch (IOException e)
			{
				Toast.makeText(getBaseContext(),
						"server not responding", Toast.LENGTH_LONG).show();
			}
			
		}
		super.onStart(intent, startId);
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent)

	{

	}

	public void onCompletion(MediaPlayer mp)
	{
	}

	public void onPrepared(MediaPlayer mp)
	{
		
		// If the song player is busy, the prepared stream is not started and it stays silent.
		if (!setPlaySong.mp.isPlaying())
		{
			mp.start();
			mp.setLooping(true);
		}
		
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		return false;
	}
}
