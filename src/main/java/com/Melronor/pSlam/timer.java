/*
 * Lets the user choose a timer value of 15, 30, 45 or 60, or 0 for none, and keeps it as one row
 * in the timer table of the "psams" database. onCreate creates the table if needed, reads the
 * stored value to preselect a radio button and closes the database; the save handler reopens it,
 * updates or inserts the row, closes it and returns to pSlamRadio. The four navigation buttons
 * share one click handler that starts another activity on a thread and finishes this one. The
 * options menu works the same way as setStation's.
 */
package com.Melronor.pSlam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class timer extends Activity implements View.OnClickListener {
	/**
	 * r1 to r5 stand for 15, 30, 45, 60 and none, in that order.
	 */
	RadioButton r1, r2, r3, r4, r5;
	RadioGroup radiogroup1;
	Cursor statusCursor, timeCursor;
	Button stream, station, download, info, save, cancel;
	ProgressDialog dialog;
	Intent in;
	/**
	 * time is the value about to be saved; tim is the value read back, left at 0 when the table is
	 * empty.
	 */
	int time, tim;

	String tablestatus = "playstatus";

	String threadstatus = "threadtable";
	String TableName = "timer";
	SQLiteDatabase myDB = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);
		stream = (Button) findViewById(R.id.but_stream_info);
		station = (Button) findViewById(R.id.but_station_info);
		download = (Button) findViewById(R.id.but_dwn_info);
		info = (Button) findViewById(R.id.but_info_info);
		myDB = openOrCreateDatabase("psams", MODE_PRIVATE, null);

		// A single integer column; every read uses only column 0 of the first row.
		myDB.execSQL("CREATE TABLE IF NOT EXISTS " + TableName
				+ "(time INT(15));");
		stream.setOnClickListener(this);
		station.setOnClickListener(this);
		download.setOnClickListener(this);
		info.setOnClickListener(this);
		radiogroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		save = (Button) findViewById(R.id.button1);
		cancel = (Button) findViewById(R.id.button2);
		r1 = (RadioButton) findViewById(R.id.rdb15);
		r2 = (RadioButton) findViewById(R.id.rdb30);
		r3 = (RadioButton) findViewById(R.id.rdb45);
		r4 = (RadioButton) findViewById(R.id.rdb1h);
		r5 = (RadioButton) findViewById(R.id.none);
		// Each of the five listeners checks its own button and clears the other four, so exactly
		// one stays checked after any tap.
		r1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				r1.setChecked(true);
				r2.setChecked(false);
				r3.setChecked(false);
				r4.setChecked(false);
				r5.setChecked(false);
			}
		});
		r2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				r1.setChecked(false);
				r2.setChecked(true);
				r3.setChecked(false);
				r4.setChecked(false);
				r5.setChecked(false);
			}
		});
		r3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				r1.setChecked(false);
				r2.setChecked(false);
				r3.setChecked(true);
				r4.setChecked(false);
				r5.setChecked(false);
			}
		});
		r4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				r1.setChecked(false);
				r2.setChecked(false);
				r3.setChecked(false);
				r4.setChecked(true);
				r5.setChecked(false);

			}
		});
		r5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				r1.setChecked(false);
				r2.setChecked(false);
				r3.setChecked(false);
				r4.setChecked(false);
				r5.setChecked(true);

			}
		});

		// Defaults to none before the stored value is read.
		r5.setChecked(true);
		statusCursor = myDB.rawQuery("SELECT * FROM " + TableName, null);
		// An empty table leaves tim at 0, which selects none below.
		if (statusCursor.moveToFirst()) {
			tim = statusCursor.getInt(0);
		}
		// For example, a stored 45 checks r3; any value other than 15, 30, 45 or 60 falls through
		// to none.
		if (tim == 15) {
			r1.setChecked(true);
		} else if (tim == 30) {
			r2.setChecked(true);
		} else if (tim == 45) {
			r3.setChecked(true);
		} else if (tim == 60) {
			r4.setChecked(true);
		} else {
			r5.setChecked(true);
		}
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(timer.this, pSlamRadio.class);
				startActivity(i);
				finish();
			}
		});
		// The read cursor is closed once the preselection is done.
		statusCursor.close();
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onCreate closed the database at its end, so the save handler must reopen it.
				opendb();
				if (r1.isChecked()) {
					time = 15;

				} else if (r2.isChecked()) {
					time = 30;
				} else if (r3.isChecked()) {
					time = 45;
				} else if (r4.isChecked()) {
					time = 60;
				} else if (r5.isChecked()) {
					time = 0;
				}
				// Update or insert: if a row exists every row is set to the new time, including 0;
				// with an empty table a row is inserted only for a non-zero time. For example,
				// picking 30 on an empty table inserts 30, and a later pick of none updates it to
				// 0.
				timeCursor = myDB
						.rawQuery("SELECT * FROM " + TableName, null);
				if (timeCursor.moveToFirst()) {
					myDB.execSQL("Update " + TableName + " set time=" + time);

				} else if (time != 0)
					myDB.execSQL("INSERT INTO " + TableName + " (time) VALUES("
							+ time + ");");

				timeCursor.close();
				statusCursor.close();
				// Closes the handle before leaving for pSlamRadio.
				closedb();
				Intent i = new Intent(timer.this, pSlamRadio.class);
				startActivity(i);
				finish();

			}
		});
		// Closes the database at the end of onCreate; save and quit reopen it on demand.
		myDB.close();

	}

	public void opendb() {
		myDB = openOrCreateDatabase("psams", MODE_PRIVATE, null);

	}

	public void closedb() {

		myDB.close();
	}

	/**
	 * Dispatches the four navigation buttons by view id; each starts its activity on a new thread
	 * and then finishes this one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_stream_info:

			Thread t = new Thread() {
				@Override
				public void run() {
					in = new Intent(timer.this, pSlamRadio.class);
					startActivity(in);
					finish();

				}
			};
			t.start();
			break;
		case R.id.but_info_info:
			Thread t12 = new Thread() {
				@Override
				public void run() {
					in = new Intent(timer.this, info.class);
					startActivity(in);
					// the dialog only exists if the download button was used before
					if (dialog != null) {
						dialog.cancel();
					}
					finish();
				}
			};
			t12.start();

			break;
		case R.id.but_dwn_info:
			// The dialog is shown on the calling thread before the new thread starts, and that
			// thread cancels it once setPlaySong has been started.
			dialog = ProgressDialog.show(timer.this, "",
					"Loading. Please wait...", true);
			Thread t11 = new Thread() {
				@Override
				public void run() {
					in = new Intent(timer.this, setPlaySong.class);
					startActivity(in);
					dialog.cancel();
					finish();
				}
			};
			t11.start();
			break;

		case R.id.but_station_info:
			Thread t1 = new Thread() {
				@Override
				public void run() {
					in = new Intent(timer.this, setStation.class);
					startActivity(in);
					finish();

				}
			};
			t1.start();
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menulist, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handles the same menu entries as setStation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(
					Intent.EXTRA_TEXT,
					"https://play.google.com/store/apps/details?id=com.Melronor.pSlam&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5NZmx1aWQucFNsYW0iXQ..");
			startActivity(Intent.createChooser(intent, "Share with"));
			break;

		case R.id.menu_quit:

			// onCreate already closed the database, so quitting normally reopens it here before
			// deleting.
			if (!myDB.isOpen()) {
				opendb();
			}
			myDB.execSQL("Delete from " + tablestatus + ";");
			myDB.execSQL("Delete from " + TableName + ";");
			myDB.execSQL("Delete from " + threadstatus + ";");
			myDB.close();

			pSlamRadio.status = 1;
			stopService(new Intent(this, pSlam.class));
			pSlamRadio.notificationManager.cancel(1);
			System.exit(0);
			break;

		case R.id.alarm:
			Intent i = new Intent(this, alarm.class);
			startActivity(i);
			finish();
			break;
		// Restarts this activity and finishes the current instance.
		case R.id.Timer:
			Intent timerIntent = new Intent(this, timer.class);
			startActivity(timerIntent);
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
