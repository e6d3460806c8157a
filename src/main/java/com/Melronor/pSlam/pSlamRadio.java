/*
 * Runs the radio player screen: it wires the play/pause, station, navigation and volume controls
 * to the static MediaPlayer in pSlam and starts or stops the pSlam service. Play state is kept as
 * rows in the local SQLite database "psams": a row in playstatus means playback is switched on, a
 * row in threadtable means the mpEvents loop has been started, and a row in timer holds the
 * sleep-timer minutes. play() toggles these rows and starts mpEvents, a worker thread that each
 * second counts toward the timer and watches connectivity, shutting the app down when the timer
 * runs out. A java.util.Timer task reads stream metadata through IcyStreamMeta and posts a
 * delimited string to handler, which splits it into the title, artist and station views. Static
 * fields such as status, activeStation and instance are shared between the main thread and these
 * worker threads.
 */
package com.Melronor.pSlam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class pSlamRadio extends Activity implements View.OnClickListener{
	 
	   /**
	    * The what-code sent to both updatePrg and updateTextView; it is the only message field
	    * either handler reads.
	    */
	   protected static final int UPDATE_TEXT = 0;
	   /**
	    * Static and assigned in PlayEvent, so start_Progrss and end_Progrss work only after
	    * PlayEvent has run.
	    */
	   static Button butPlay;			
       
	   /**
	    * Set in onCreate; the back-key path passes it to Preferencemethod.clearAll.
	    */
	   public static Context con;		  
	   static AudioManager audioManager;
       public static NotificationManager  notificationManager;
       static SeekBar volumeControl;
       /**
        * Set in onCreate and set back to null just before each System.exit path.
        */
       public static pSlamRadio instance;
	   /**
	    * Written by the metadata timer thread and joined into the message string sent to handler.
	    */
	   String titile=null;						
	   String Artist=null;						
	   String stationlabel=null;					
	   TextView songTitile,ArtistTittile,StationTittile;
	   ProgressDialog dialog ;
	   // cursors over the timer, status and thread tables
	   Cursor timeCursor;
	   Cursor statusCursor;
	   Cursor threadCursor;
	   Cursor playCursor;
	   Cursor stopCursor;
	   TabHost tabHost;
	   TabHost.TabSpec spec;
	   /**
	    * An interned string literal used as the monitor in opendb.
	    */
	   public static String MyLock = "Lock";
	   /**
	    * The timer minutes read on the previous loop pass; a difference from time resets count.
	    */
	   int oldtime;
	   SQLiteDatabase myDB = null;
	   String TableName = "timer";
	   /**
	    * Sleep-timer minutes read from the timer table, 0 when the table is empty; play() also
	    * stores this value in the rows it inserts.
	    */
	   int time = 0;
	   /**
	    * Loop passes since the timer value last changed; each pass sleeps about one second, so
	    * this approximates elapsed seconds.
	    */
	   int count = 0;
	   String tablestatus = "playstatus";
	   String threadstatus = "threadtable";
	   /**
	    * 0 until the loop has reacted once to a lost connection; set back to 0 each time mpEvents
	    * starts.
	    */
	   int statusplay = 0;
	   /**
	    * True when play() found a playstatus row and is therefore switching playback off.
	    */
	   boolean flgPlay = false;
	   Handler mHandler = new Handler(Looper.getMainLooper());
	   
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	        setContentView(R.layout.home);
	        con = this;
	        instance = this;
	        setPlaySong.mp				= new MediaPlayer();
	        songTitile		    		= (TextView) findViewById(R.id.songTittile);
	        StationTittile				= (TextView) findViewById(R.id.stationTittile);
	        ArtistTittile				= (TextView) findViewById(R.id.Artist);
	        stream						= (Button) findViewById(R.id.but_stream_stream);
	        station						= (Button)findViewById(R.id.but_station_stream);
	        download					= (Button)findViewById(R.id.but_dwn_stream);
	        info						= (Button)findViewById(R.id.but_info_stream);
	        prev						= (Button) findViewById(R.id.but_prev_station);
	        next 						= (Button) findViewById(R.id.but_next_station);
	        stream.setBackgroundResource(R.drawable.stream_button2);
	        stream.setOnClickListener(this);
	        station.setOnClickListener(this);
	        download.setOnClickListener(this);
	        info.setOnClickListener(this);
	        prev.setOnClickListener(this);
	        next.setOnClickListener(this);
	        startThread();
	        mgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); // telphone service.
	        prgbar						= (ProgressBar) findViewById(R.id.prgbar);
	        prgbar.setVisibility(ProgressBar.VISIBLE);
	        // The database must be open and its tables created before PlayEvent, which queries
	        // playstatus and can call play().
	        myDB	    				= openOrCreateDatabase("psams",MODE_PRIVATE,null);
	    	myDB.setLockingEnabled(false);
	    	myDB.execSQL("CREATE TABLE IF NOT EXISTS "+TableName+"(time INT(15));"); // create table if not exist.
	    	myDB.execSQL("CREATE TABLE IF NOT EXISTS "+threadstatus+"(time INT(15));");// create
	    	myDB.execSQL("CREATE TABLE IF NOT EXISTS "+tablestatus+"(status INT(15));"); // create table to maintain status if not exist.
	        Notication();							// create Notification
	        PlayEvent();
	        set_VolumeControl();
	        // Only when both extras are present is the station switched; activevalue must parse as
	        // a decimal index from 0 to 2 into stationSource.
	        if(getIntent().getStringExtra("setradiostation")!=null){
	    		if(getIntent().getStringExtra("activevalue")!=null){
	    			String activev = getIntent().getStringExtra("activevalue");	
	    			int val = Integer.parseInt(activev);
	    			setRadioStations(val);
	    		}
	    		
	    	}
	        
	        // The dialog shown here exits the app when its button is pressed, as alertMessage does
	        // for every message.
	        if (isInternetConnectionActive() == false)
	        {
	        	alertMessage("Sorry, This app need Internet connection","No internet Access");
	        }
	       
			
		}
		/**
		 * Shows the spinner and disables play; end_Progrss reverses both.
		 */
		public void start_Progrss() {

			prgbar.setVisibility(ProgressBar.VISIBLE);
			butPlay.setEnabled(false);
		}
		public void end_Progrss() {

			prgbar.setVisibility(ProgressBar.INVISIBLE);
			butPlay.setEnabled(true);

		}
				
		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menulist, menu);	
			return super.onCreateOptionsMenu(menu);	
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			
			switch (item.getItemId())
			{
				
			case R.id.share:			
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.Melronor.pSlam&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5NZmx1aWQucFNsYW0iXQ..");

				startActivity(Intent.createChooser(intent,"Share with"));
				break;
			// Clearing all three tables makes the next launch see a stopped state; status = 1 ends
			// the mpEvents loop, and notification id 1 is the one posted by Notication.
			case R.id.menu_quit:
				/** stop the service and cancel the notification **/
				if(!myDB.isOpen()){opendb();}
				myDB.execSQL("Delete from "+tablestatus+";");
				myDB.execSQL("Delete from "+TableName+";");
				myDB.execSQL("Delete from "+threadstatus+";");
				myDB.close();
				status = 1;
				stopService(new Intent(this, pSlam.class));
				notificationManager.cancel(1);
				instance = null;
				System.exit(0);
				break;
			// Opens the alarm screen and finishes this one, so returning needs a new pSlamRadio
			// instance.
			case R.id.alarm:
				/** move to alarm clock **/
				Intent i= new Intent(this, alarm.class);  
		    	startActivity(i);
		    	finish();
				break;
			case R.id.Timer:
				
				Intent timerIntent = new Intent(this, timer.class);  
		    	startActivity(timerIntent);
		    	finish();
				break;
			}
			return super.onOptionsItemSelected(item);
			
		}
		@Override
		protected void onDestroy() {
			if(myDB.isOpen()){myDB.close();}
			// Cancelling the timer stops the metadata polling; the mpEvents loop is governed only
			// by status.
			timer.cancel();
	    	super.onDestroy();
	    }
		//	----------------------- Provide audio control feature button press ----------------
		public void set_VolumeControl()
		{
			
			// The seek bar maps one to one onto the music stream's volume index: its maximum is
			// the stream maximum and its start position the current index.
			audioManager = 
				(AudioManager)getSystemService(Context.AUDIO_SERVICE);
			volumeControl = 
				(SeekBar)findViewById(R.id.volumeControl);
			int maxVolume = 
				audioManager.getStreamMaxVolume(
						AudioManager.STREAM_MUSIC);
			int curVolume= 
				audioManager.getStreamVolume(
						AudioManager.STREAM_MUSIC);
	 
			volumeControl.setMax(maxVolume);
			volumeControl.setProgress(curVolume);
		
			volumeControl.setOnSeekBarChangeListener(
	     		new SeekBar.OnSeekBarChangeListener()
				{		 
    			@Override
    			public void onStopTrackingTouch(SeekBar arg0) {
    			}			 
    			@Override
    			public void onStartTrackingTouch(SeekBar arg0) {
    			}			 
    			@Override
    			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
    			
    				// Runs on every progress change, including setProgress calls from onKeyDown;
    				// flag 0 sets the volume without showing the system volume panel.
    				audioManager.setStreamVolume(
    							AudioManager.STREAM_MUSIC, 
    							arg1,  
    							0);
    			}
    		});
		}
		
		//-------------------- Play pause  Event Handler -----------------------------------------	
		public void PlayEvent()
		{
			
			// A playstatus row means playback is already on, so only the pause icon is set; with
			// no row the play icon is set and play() is called at once, which writes the row and
			// starts playback on launch.
			butPlay		= (Button) findViewById(R.id.but_play_Radio);
				    statusCursor =  myDB.rawQuery("SELECT * FROM "+tablestatus,null);
						          if(statusCursor.moveToFirst())
				            	  {
								  butPlay.setBackgroundResource(R.drawable.pause);
								  
								  }
					    	   	  else
					    		  {					    		  
					    		  butPlay.setBackgroundResource(R.drawable.play);
								  play();
								  }
						          butPlay.setOnClickListener(new View.OnClickListener() 
										{				          
										public void onClick(View v) 
										{						
					
											play();
										}
										});
						          statusCursor.close();
			}
	
//------------------------------Set Radio Stations------------------------------------------------
public void setRadioStations(int v)
{
	
	// When already playing, prepareAsync() returns at once and pSlam's onPrepared starts the new
	// station. Otherwise the pSlam service is started to prepare and play it, also without blocking.
	if(pSlam.mpRadio.isPlaying())
	{
		
		// stop then reset returns the player to its idle state, where setDataSource is allowed.
		pSlam.mpRadio.stop();
	
		pSlam.mpRadio.reset();
		try 
		{
			// v must be 0 to 2, the indexes of stationSource.
			pSlam.mpRadio.setDataSource(stationSource[v]);
			Preferencemethod.setStation(stationSource[v], pSlamRadio.this);
			pSlam.mpRadio.prepareAsync();
			// Updated only after the data source is set, so on any caught exception activeStation
			// keeps the previous station.
			activeStation = v;
			
		} catch (IllegalArgumentException e) {
			Toast.makeText(pSlamRadio.this, "Network is un reachable", Toast.LENGTH_SHORT).show();
		}
	 catch (IllegalStateException e) {
		Toast.makeText(pSlamRadio.this, "Network is un reachable", Toast.LENGTH_SHORT).show();
	} catch (IOException e) {
		Toast.makeText(pSlamRadio.this, "Network is un reachable", Toast.LENGTH_SHORT).show();
	}}
	else
	{
		
		try {
			// In this branch reset is called whether or not the player was prepared, leaving it
			// idle for setDataSource.
			pSlam.mpRadio.reset();
			pSlam.mpRadio.setDataSource(stationSource[v]);
			Preferencemethod.setStation(stationSource[v], pSlamRadio.this);
			startService(new Intent(pSlamRadio.this, pSlam.class));
			activeStation = v;
			
			
		} catch (IllegalArgumentException e) 
		{
			Toast.makeText(pSlamRadio.this, "Network is un reachable", Toast.LENGTH_SHORT).show();
		} catch (IllegalStateException e) {
			Toast.makeText(pSlamRadio.this, "Network is un reachable", Toast.LENGTH_SHORT).show();
		} catch (IOException e) 
		{
			Toast.makeText(pSlamRadio.this, "Network is un reachable", Toast.LENGTH_SHORT).show();
		}
		
	}
}	 

	
		//------------------- Open Database------------------------------------
		public void opendb() {
			// The reopen is serialized on the shared MyLock string. The mpEvents loop keeps a handle
			// of its own and does not call this.
			synchronized (MyLock) {
				myDB.setLockingEnabled(false);
				myDB = openOrCreateDatabase("psams", MODE_PRIVATE, null);
			}
		}
		
		public void play()
		{
			/** check net connection **/
			if (isInternetConnectionActive())
		    
			{	
		    	
		    	// play() closes myDB at its end, so each call starts by reopening it.
		    	if(!myDB.isOpen()){opendb();}
					/** get the table status**/
					playCursor =  myDB.rawQuery("SELECT * FROM "+tablestatus,null);
					/** set the button selector according as servie is running ot not **/
					if(playCursor.moveToFirst())
			  	   {
			  		   // A playstatus row means playback is on: this call switches it off by
			  		   // deleting the row and showing the play icon.
			  		   flgPlay= true;
			  		   /** 
			  		    * delete the status to stop service
			  		    */
			  		   myDB.execSQL("Delete from "+tablestatus+";");
			  		   butPlay.setBackgroundResource(R.drawable.play);
				   }
				   else
				   {
					   // No row: this call switches playback on, shows the pause icon and
					   // registers the phone listener so calls pause the player.
					   flgPlay= false;
					   butPlay.setBackgroundResource(R.drawable.pause);
					   /** listen for phone calls **/
					   if (mgr != null) {
								mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);}
					   
					   if(!myDB.isOpen()){opendb();}
						// Only the presence of this row is read; the stored value is not.
						myDB.execSQL("INSERT INTO "+tablestatus+" (status) VALUES("+time+");"); // insert into table for knowing status of service.
				   }
					/** if service is being running or not **/
				   Toast.makeText(pSlamRadio.this, "Calling service", Toast.LENGTH_SHORT).show();
				   if(flgPlay == false)
				   {
					   // A player reporting looping is resumed directly; otherwise the current
					   // station is passed to Preferencemethod and the pSlam service is started to
					   // prepare it.
					   if (pSlam.mpRadio.isLooping()) pSlam.mpRadio.start();
					   else
					   {  
						  
						   Preferencemethod.setStation(stationSource[activeStation], pSlamRadio.this);
					   	   startService(new Intent(pSlamRadio.this, pSlam.class));
					   }
					   
				   }
				   else
				   {
					   // When switching off, a playing player is only paused; if it is not
					   // playing, the service is stopped instead.
					   if (pSlam.mpRadio.isPlaying()){pSlam.mpRadio.pause();}
					   else
					   { 
						 
						   stopService(new Intent(pSlamRadio.this, pSlam.class));
					   }
				   }
				   /** get the table status **/
				   if(!myDB.isOpen()){opendb();}
				   // A threadtable row records that the mpEvents loop has been started; runstatus
				   // is 1 when the row exists.
				   threadCursor =  myDB.rawQuery("SELECT * FROM "+threadstatus,null);
				   /** set the run status **/
				   	if(threadCursor.moveToFirst())
						  runstatus = 1;
				   	else 	
				   		runstatus = 0;

				   if(runstatus == 0)
				   		{
					   		// Only the first call inserts the row and starts the loop, so later
					   		// calls do not add a second loop until a shutdown path or an expired
					   		// paused timer clears threadtable.
					   		myDB.execSQL("INSERT INTO "+threadstatus+" (time) VALUES("+time+");");					   
					    
				   		}
				   
			   myDB.close();
			   statusCursor.close();
			   threadCursor.close();
			   playCursor.close();
			   // The loop is started after the activity handle is closed; it opens its own.
			   if(runstatus == 0) mpEvents();
		}
			else
			{
				alertMessage("Sorry, This app need Internet connection","No internet Access");
			}
		}
		
		public void mpEvents() {
			// A loop ended by the sleep timer or a lost connection leaves these at 1.
			status = 0;
			// Clears the lost-connection flag so a new loop can react to a dropped connection
			// again.
			statusplay = 0;
			new Thread(new Runnable() {

				public void run() {
					// The loop's own handle: play() and the handlers close the activity's myDB.
					SQLiteDatabase myDB = openOrCreateDatabase("psams", MODE_PRIVATE, null);

					// Every path that sets status to 1, on this thread or another, ends the loop
					// after its current pass.
					while (status == 0) {
						// While playing, each pass asks updatePrg to hide the spinner on the main
						// thread.
						if (pSlam.mpRadio.isPlaying()) {
							updatePrg.obtainMessage(UPDATE_TEXT, 10, 20, "test").sendToTarget();
							
							
						}

						// The timer table is queried on every pass, so a timer set or changed
						// elsewhere takes effect within about a second.
						timeCursor = myDB.rawQuery("SELECT * FROM " + TableName,null); // getting alerm time from db
						if (timeCursor.moveToFirst()) 
			                                                         {
							     // Example: the table changes from 0 to 15 minutes, oldtime 0
							     // differs from time 15, count resets to 0 and then becomes 1 on
							     // this pass.
							     oldtime = time;
							    time = timeCursor.getInt(0);
							    if(oldtime!=time) count =0;
							    count++;
							
			                            	  }
						else{time = 0;}
						// Minutes become loop passes: 15 minutes gives 900, so the timer fires on
						// the 900th pass after the value was set, about 15 minutes later.
						int times = time*60;
						// time != 0 keeps an empty timer table, which gives times 0, from
						// matching.
						if (count == times && time!=0) 
				                                   {
							           status =1;
							stopCursor = myDB.rawQuery("SELECT * FROM "+ tablestatus,null);
							// A playstatus row means the radio is on: all tables are cleared, the
							// service and notification are removed and the process exits.
							if (stopCursor.moveToFirst()) 
				                                          {
								myDB.execSQL("Delete from " + TableName + ";");
								myDB.execSQL("Delete from " + tablestatus+ ";");
								myDB.execSQL("Delete from " + threadstatus + ";");
								 
								stopService(new Intent(pSlamRadio.this,pSlam.class));
								notificationManager.cancel(1);
								
								System.exit(0);
								stopCursor.close();
				                                        }
							else
							{
								// Run out while paused: clear it and the loop's row, so play() starts the loop again.
								myDB.execSQL("Delete from " + TableName + ";");
								myDB.execSQL("Delete from " + threadstatus + ";");
								stopCursor.close();
							}
						  } // check with status and alerm time to call a alerm

						// Only the first pass that sees no connection pauses the player;
						// statusplay = 1 stops repeats until updateTextView, on the main thread,
						// sets status to 1 and the loop ends.
						if (isInternetConnectionActive() == false && statusplay == 0) 
						{
							pSlam.mpRadio.pause();
							updateTextView.obtainMessage(UPDATE_TEXT, 10, 20, "test").sendToTarget();
					          statusplay =1;
					
						}
						try 
						{
							// This sleep sets the pace that turns count into seconds.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							
							alertMessage("Sorry, server is not responding at this moment","server busy");
							
						} finally {
							// The cursor is closed on every pass, whether or not the sleep was
							// interrupted.
							timeCursor.close();
						}

					}

					// Closes only the loop's own handle; the activity's myDB is not touched.
					if (myDB.isOpen()) { myDB.close(); }// closing the database

				}// end run
			}).start();
		}
		
	/**
	 * A Handler made in a field initializer is bound to the thread that builds the activity, the
	 * main thread. The worker loop posts here to touch views. The 10 and 20 args and the "test" object
	 * are not read.
	 */
	public final Handler updatePrg = new Handler() {
		public void handleMessage(Message msg) 
		{
			if (msg.what == UPDATE_TEXT) 
			{
				prgbar.setVisibility(ProgressBar.INVISIBLE);
			}
		}
	}; 
	
	public void noconnection() {
		
		Toast.makeText(pSlamRadio.this, "No internet access", Toast.LENGTH_SHORT).show();
	}

		/**
		 * Runs on the main thread; clearing the tables makes the next play() treat the radio as
		 * stopped and start a fresh loop, and status = 1 ends the current one.
		 */
		public final Handler updateTextView = new Handler() {// handler of error and progress bar
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_TEXT) {
				Toast.makeText(pSlamRadio.this, "No internet access,shut down app", Toast.LENGTH_SHORT).show();
				if(!myDB.isOpen()){opendb();}
				myDB.execSQL("Delete from "+ tablestatus+ ";");
				myDB.execSQL("Delete from " + TableName+ ";");
				myDB.execSQL("Delete from " + threadstatus+ ";");
				myDB.close();
				status = 1;
				butPlay.setBackgroundResource(R.drawable.play);
			}
		}
	}; 
	/**
	 * Returns false when there is no active network, or when it is not connected or not available.
	 */
	public boolean isInternetConnectionActive() {
		ConnectivityManager cm = (ConnectivityManager) 
			getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		NetworkInfo i = cm.getActiveNetworkInfo();
		if (i == null || 
			!i.isConnected() || 
			!i.isAvailable()) 
		{
			return false;
		}
	 
		return true;
	}
	
	public void alertMessage(String msg, String title) 
	{ 
 
		AlertDialog alrtDlg = 
			new AlertDialog.Builder(this).create();
	 
		alrtDlg.setTitle(title);
		alrtDlg.setMessage(msg);
		// Whatever the message, pressing Ok clears all three tables, stops the service, removes
		// the notification and exits the process.
		alrtDlg.setButton("Ok", new DialogInterface.OnClickListener() {
		 
			public void onClick(DialogInterface dialog, int which) {
				
				if(!myDB.isOpen()){opendb();}
				myDB.execSQL("Delete from "+ tablestatus+ ";");
				myDB.execSQL("Delete from " + TableName+ ";");
				myDB.execSQL("Delete from " + threadstatus+ ";");
				myDB.close();
				
				stopService(new Intent(pSlamRadio.this,pSlam.class));
				notificationManager.cancel(1);
				instance = null;
				status = 1;
				System.exit(0);
				 
 			}
 
		});
	 
 		alrtDlg.show();
	}

	
	/**
	 * Only adds a log line; the result is the superclass result.
	 */
	@Override
	public boolean isFinishing() 
	{
	    Log.d("CDA", "Activity finishing");
	    return super.isFinishing();
	}
	
	/**
	 * Volume keys move the seek bar by one step and its listener applies the change, so returning
	 * true keeps the key from the system; ProgressBar clamps the value, so 0 minus 1 stays 0.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			int index= volumeControl.getProgress();
		
			volumeControl.setProgress(index+1);
		
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			int index= volumeControl.getProgress();
		
			volumeControl.setProgress(index-1);
			
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			/** to quit from  the app **/
			
			if(!pSlam.mpRadio.isPlaying())
				{ 
				Preferencemethod.clearAll(con);
				stopService(new Intent(pSlamRadio.this,pSlam.class));
				notificationManager.cancel(1);
				instance = null;
				status = 1;
				System.exit(0);
			}
			
			ret = super.onKeyDown(keyCode, event);
		}else
			ret = super.onKeyDown(keyCode, event);
		return ret;

	}
	public void Notication() 
	{
		// Posts notification id 1, the id cancelled in every quit path; tapping it opens
		// pSlamRadio.
		notificationManager = 
				(NotificationManager) 
					getSystemService(NOTIFICATION_SERVICE);
	 
		// Set icon in the notification.
		int icon = R.drawable.ic_launcher;  
	 
		// Set ticker text.
		CharSequence tickerText = "Psalms Radio"; 
	 
		// Set content text.
		CharSequence contentTitle="Psalms Radio"; 
		CharSequence contentText="online malayalam Christian Devotional Radio"; 
	 
		// Set time in the notification.
		long when = System.currentTimeMillis();    
	 
		// Set intent.
		Intent intent = 
			new Intent(this, pSlamRadio.class);  
		PendingIntent contentIntent = 
			PendingIntent.getActivity(
					this, 0, intent, 0);
	 
		// Create a Notification object.
		notification = 
			new Notification(icon, tickerText, when);
	 
		// Set latest event information.
		notification.setLatestEventInfo(
				this, contentTitle, contentText, contentIntent);
	 
		// Send notification to notification manager.
		notificationManager.notify(1, notification);
	}

	
//------------------------------------------------others--------------------------------------------------------------------------------------------
    private Runnable mMyRunnable = new Runnable()
    {

    @Override
    public void run() 
      {
    	prgbar.setVisibility(ProgressBar.INVISIBLE);
      }
    };  //
	// To phone call(Incoming,missed calles,
	// dialed call)
	//-------------------------------An inner class to handle incoming call---------------------------------------
	
	PhoneStateListener phoneStateListener = new PhoneStateListener() 
		{
	
		// Ringing and off-hook both pause the player; idle resumes it only when the player reports
		// looping.
		public void onCallStateChanged(int state, String incomingNumber) 
			{
				if (state == TelephonyManager.CALL_STATE_RINGING) 
					{
	
					pSlam.mpRadio.pause(); 
	
					} 
				else if(state == TelephonyManager.CALL_STATE_IDLE) 
					{
					if(pSlam.mpRadio.isLooping()){
						pSlam.mpRadio.start();
						
					}
	
					}
	
				else 
	
				if(state == TelephonyManager.CALL_STATE_OFFHOOK) 
					{
	
					pSlam.mpRadio.pause(); 
	
					}
	
				super.onCallStateChanged(state, incomingNumber);
			
			}
		};
	/**
	 * Station labels by index, parallel to stationSource; the prev and next buttons wrap between 0
	 * and 2, so both arrays need exactly three entries.
	 */
	final static String[] title =
		{
		  "Psalms Radio",
		  "Mannalive Bible",
		  "MyBibleRadio"
			
	    };
	
	public static String[] stationSource =
		{
		  "http://203.0.113.10:7084",
		  "http://203.0.113.10:7181",
		  "http://203.0.113.10:7231",
		  
		  
	    };
	
	 // Define a new MediaPlayer, mp
	MediaPlayer mpRadio = new MediaPlayer();
	//button's
	 Button stream,station,download,info;
	Button prev,next;
	Intent in;
	//variable's
	public static int activeStation=0; 
	//Status 0- background loop running, 1- stop it
	static int status = 0;
	/**
	 * 1 when play() finds a threadtable row, meaning a loop has already been started.
	 */
	static int runstatus = 0;
	//Notification class object
	Notification notification;
	public static Preferencemethod pfm = new Preferencemethod();
	static ProgressBar  prgbar;				    //progress bar.
	static TelephonyManager mgr;
	//Timer
	Timer timer;
	//handler to show the stream metadata sent by the timer task
	public final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// The string has the form title@#/artist@#%station@#!; for "Song@#/Singer@#%Psalms
			// Radio@#!" the title is "Song", the artist runs from three past @#/ to @#% giving
			// "Singer", and the station runs from three past @#% to @#! giving "Psalms Radio".
			String msgString = msg.obj.toString();
			if(!msgString.equals("null"))
			{
				if(!(msgString.substring(0, msgString.indexOf("@#/")).equals(null)))
					songTitile.setText(msgString.substring(0, msgString.indexOf("@#/")) );
				if(!(msgString.substring(msgString.indexOf("@#/") +3, msgString.indexOf("@#%")).equals(null)))
					ArtistTittile.setText(msgString.substring(msgString.indexOf("@#/") +3  , msgString.indexOf("@#%")) );
				StationTittile.setText(msgString.substring(msgString.indexOf("@#%") +3, msgString.indexOf("@#!")) );
			}	
		}
	};
	
	public void onClick(View v) {
		switch (v.getId())
		{
			// The new activity is started and this one finished from a separate thread.
			case R.id.but_station_stream:
				// Start lengthy operation in a background thread
                Thread t = new Thread() {
					public void run() {
						in = new Intent(pSlamRadio.this, setStation.class);
						startActivity(in);
						finish();
					}
				};
				t.start();
				break;
				
			// The dialog is shown on the main thread and cancelled from the worker once
			// setPlaySong has been started.
			case R.id.but_dwn_stream:
				  // ProgressDialog
                 dialog = ProgressDialog.show(pSlamRadio.this, "", "Loading. Please wait...", true);
 
                // Start lengthy operation in a background thread
                Thread t1 = new Thread() {
                    public void run() {
                    	in = new Intent(pSlamRadio.this, setPlaySong.class);
                    	startActivity(in);
                    	dialog.cancel();
                		finish();
                    }
                };
                t1.start();
				break;
				
			case R.id.but_info_stream:
				// Start lengthy operation in a background thread
                Thread t11 = new Thread() {
					public void run() {
						in = new Intent(pSlamRadio.this, info.class);
						startActivity(in);
						finish();
					}
				};
				t11.start();
				break;
			// Only while playing: the labels are blanked and the spinner shown until updatePrg
			// hides it once the new station plays; from index 0 the decrement gives -1, which
			// wraps to 2.
			case R.id.but_prev_station:
				if(pSlam.mpRadio.isPlaying())
				{
					songTitile.setText(" ");
					ArtistTittile.setText(" ");
					StationTittile.setText(" ");
					prgbar.setVisibility(ProgressBar.VISIBLE);
					activeStation-=1;
					if(activeStation >= 0)
						setRadioStaion();
					else
					{
						activeStation = 2;
						setRadioStaion();
					}
					
				}
				else
				Toast.makeText(getApplicationContext(), "Player is not in playing state", Toast.LENGTH_SHORT).show();
				break;
			// From index 2 the increment gives 3, which wraps to 0.
			case R.id.but_next_station:
				if(pSlam.mpRadio.isPlaying())
				{
					
					songTitile.setText(" ");
					ArtistTittile.setText(" ");
					StationTittile.setText(" ");
					prgbar.setVisibility(ProgressBar.VISIBLE);
					activeStation+=1;
					if(activeStation <= 2)
						setRadioStaion();
					else
					{
						activeStation = 0;
						setRadioStaion();
					}
						
				}
				else
				Toast.makeText(getApplicationContext(), "Player is not in playing state", Toast.LENGTH_SHORT).show();
				break;
		}
		
	}
	 
	
		/**
		 * Same switch as the playing branch of setRadioStations, but it uses activeStation as
		 * already changed by the caller and does not update it.
		 */
		public void setRadioStaion()
		{
			pSlam.mpRadio.stop();
			pSlam.mpRadio.reset();
			try 
			{
				pSlam.mpRadio.setDataSource(stationSource[activeStation]);
				Preferencemethod.setStation(stationSource[activeStation], pSlamRadio.this);
				pSlam.mpRadio.prepareAsync();
				
			} catch (IllegalArgumentException e) {
				Toast.makeText(pSlamRadio.this, "Network is un reachable", Toast.LENGTH_SHORT).show();
			}
		 catch (IllegalStateException e) {
			Toast.makeText(pSlamRadio.this, "Network is un reachable", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(pSlamRadio.this, "Network is un reachable", Toast.LENGTH_SHORT).show();
		}
			
			
		}
		@Override
		protected void onPause() {
			super.onPause();
			// Any pause finishes the activity, so leaving the screen always ends it while the
			// pSlam service keeps playing.
			finish();
		}
		
		@Override
		protected void onResume() {
			super.onResume();
		}
		
		@Override
		protected void onStart() {
			super.onStart();
		}
		@Override
		protected void onStop() {
			super.onStop();
		}
		
		//--------------------------Icy stream data capture-------------------
		
		public void startThread()
		{
			timer = new Timer();
			// The task starts with no delay and repeats every 10 milliseconds, each run opening a
			// new IcyStreamMeta on the current station's URL.
			timer.schedule(
					new TimerTask() 
					{	
						public void run() 
						{
							Message msg = handler.obtainMessage();
							try 
							{
								URL url = 
										new URL(stationSource[activeStation]); 
								IcyStreamMeta icy =
									new IcyStreamMeta(url);
								
								titile = icy.getTitle();
								Artist = icy.getArtist();
								// The station label comes from the title array, not from the
								// stream.
								stationlabel = title[activeStation];
								Log.d("MSG", icy.getStreamUrl().toString() );
								
								// Builds the delimited form that handler splits; a null title or
								// artist becomes the text "null" through string concatenation.
								msg.obj = titile + "@#/" + Artist + "@#%" + stationlabel + "@#!";
								Log.d("MSG", msg.obj.toString() );
								handler.sendMessage(msg);
								
								
							} catch (MalformedURLException e) 
							{
								e.printStackTrace();
								
							} catch (IOException e) 
							{
								e.printStackTrace();
							}	
						}
					}, 
					0, 10);
		}	
}
