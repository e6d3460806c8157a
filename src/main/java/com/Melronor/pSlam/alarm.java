/*
 * The picker's hour and minute become a wall-clock wake-up that opens pSlamRadio, and both buttons
 * go back to pSlamRadio and close this screen.
 */
package com.Melronor.pSlam;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Alarm clock: Save wakes the home screen at the next occurrence of the picked time, and the home
 * screen starts the radio by itself when nothing is playing.
 */
public class alarm extends Activity {
	TimePicker timePicker;
	Button save, cancel;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		save = (Button) findViewById(R.id.save);
		cancel = (Button) findViewById(R.id.cancel);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar wake = Calendar.getInstance();
				wake.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
				wake.set(Calendar.MINUTE, timePicker.getCurrentMinute());
				// Zeroing seconds and milliseconds puts the trigger at the start of the picked
				// minute instead of carrying the current second into it.
				wake.set(Calendar.SECOND, 0);
				wake.set(Calendar.MILLISECOND, 0);
				// A time already passed today rings tomorrow.
				if (wake.getTimeInMillis() <= System.currentTimeMillis()) {
					wake.add(Calendar.DAY_OF_MONTH, 1);
				}
				// The same request code, flags and intent give an equal PendingIntent on every
				// save, so AlarmManager.set replaces an earlier alarm rather than adding a second
				// one.
				PendingIntent pi = PendingIntent.getActivity(alarm.this, 0,
						new Intent(alarm.this, pSlamRadio.class), 0);
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// RTC_WAKEUP takes wall-clock milliseconds and wakes the device if it is asleep.
				am.set(AlarmManager.RTC_WAKEUP, wake.getTimeInMillis(), pi);
				backHome();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backHome();
			}
		});
	}

	/**
	 * Finishing after starting home keeps the picker off the back stack, so Back from home does
	 * not return here.
	 */
	void backHome() {
		Intent i = new Intent(alarm.this, pSlamRadio.class);
		startActivity(i);
		finish();
	}
}
