/*
 * Runs the info screen and serves as a hub that moves to the other screens, opening the local
 * "psams" database when created. The stream, download and station buttons each start their target
 * activity from a new thread and then finish this one; the info button has no case in onClick. The
 * options menu can share a text, open the alarm or timer screen, or quit. Quitting clears three
 * tables, stops the pSlam service, cancels notification 1 and ends the process.
 */
package com.Melronor.pSlam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class info extends Activity implements View.OnClickListener

{
	Intent in;
	Button station, download, info, stream;
	SQLiteDatabase myDB = null;
	String tablestatus = "playstatus";
	String threadstatus = "threadtable";
	String TableName = "timer";
	public static String MyLock = "Lock";
	ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		stream = (Button) findViewById(R.id.but_stream_info);
		station = (Button) findViewById(R.id.but_station_info);
		download = (Button) findViewById(R.id.but_dwn_info);
		info = (Button) findViewById(R.id.but_info_info);
		// The info button gets the alternate background to mark it as the current screen.
		info.setBackgroundResource(R.drawable.info_button2);
		myDB = openOrCreateDatabase("psams", MODE_PRIVATE, null);
	
		stream.setOnClickListener(this);
		station.setOnClickListener(this);
		download.setOnClickListener(this);
		info.setOnClickListener(this);

	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menulist, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// onPause always finishes this activity, so leaving the screen also ends here and closes
		// the database.
		myDB.close();
		finish();
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.share:
		{
			Intent myIntent = new Intent(Intent.ACTION_SEND);
			String shareBody = "https://play.google.com/store/apps/details?id=com.Melronor.pSlam&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5NZmx1aWQucFNsYW0iXQ..";
			myIntent.setType("text/plain");
			myIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(myIntent, "Share with"));
			break;
		}
		case R.id.menu_quit:
		{
			// The database may already be closed by onDestroy, so it is reopened before the
			// deletes run.
			if (myDB.isOpen() == false)
			{
				opendb();
			}
			// Empties the play status, timer and thread tables so the next launch starts with no
			// saved state.
			myDB.execSQL("Delete from " + tablestatus + ";");
			myDB.execSQL("Delete from " + TableName + ";");
			myDB.execSQL("Delete from " + threadstatus + ";");
			myDB.close();

			// The shared status on pSlamRadio is set to 1 before the playback service is stopped
			// and notification id 1 is cancelled.
			pSlamRadio.status = 1;
			stopService(new Intent(this, pSlam.class));
			pSlamRadio.notificationManager.cancel(1);
			// Ends the whole process, so the break after this block is never reached on this path.
			System.exit(0);
		}
			
		break;
		case R.id.alarm:
		{
			Intent alarmIntent = new Intent(this, alarm.class);
			startActivity(alarmIntent);
			finish();
			break;
		}
		
		case R.id.Timer:
		{
			Intent timerIntent = new Intent(this, timer.class);
			startActivity(timerIntent);
			finish();
			break;
		}
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Reassigns myDB to a fresh handle on the same database file; locking is turned off on the old
	 * handle first.
	 */
	public void opendb()
	{

		myDB.setLockingEnabled(false);
		myDB = openOrCreateDatabase("psams", MODE_PRIVATE, null);
	}

	@Override
	public void onClick(View v)
	{
		Thread th;

		switch (v.getId())
		{
		case R.id.but_stream_info:

			// The new activity is started and this one finished from a worker thread, not the UI
			// thread.
			th = new Thread()
			{
				public void run()
				{
					in = new Intent(info.this, pSlamRadio.class);
					startActivity(in);
					finish();

				}
			};

			th.start();

			break;

		case R.id.but_dwn_info:

			// The dialog is shown on the UI thread and cancelled by the worker once the song
			// screen has been started.
			dialog = ProgressDialog.show(this, "",
					"Loading. Please wait...", true);

			th = new Thread()
			{
				public void run()
				{
					in = new Intent(info.this, setPlaySong.class);
					startActivity(in);
					dialog.cancel();
					finish();
				}
			};

			th.start();

			break;

		case R.id.but_station_info:

			th = new Thread()
			{
				public void run()
				{
					in = new Intent(info.this, setStation.class);
					startActivity(in);
					finish();
				}
			};

			th.start();

			break;

		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Finishing on every pause keeps this screen off the back stack, so returning to it always
		// goes through onCreate.
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
