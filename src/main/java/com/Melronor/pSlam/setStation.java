/*
 * Shows a list of three radio stations built from the parallel title and detail arrays, and lets
 * the user pick one. Pressing a row's button stores that row's position in the static
 * activeStation field and passes the same position to pSlamRadio as an intent extra. The four
 * bottom buttons and the options menu move to other activities and finish this one, and the
 * activity also finishes whenever it is paused. The quit menu entry empties three tables in the
 * "psams" database, stops the pSlam service and ends the process.
 */
package com.Melronor.pSlam;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Vector;

public class setStation extends ListActivity {

	/**
	 * Three entries, in the same order as title and detail, so a row position picked in the list
	 * lines up with an index here.
	 */
	public final static String[] stationSource = { "http://203.0.113.1:7084",
			"http://203.0.113.1:7181", "http://203.0.113.1:7231" };

	/**
	 * Static, so the chosen row position outlives this activity, which finishes right after a
	 * pick; it stays 0, the first station, until a row button is pressed.
	 */
	public static int activeStation = 0;
	/**
	 * onCreate loops over title.length and reads detail[i] and But[i] with the same index, so
	 * detail and But must be at least as long as title.
	 */
	static final String[] title = { "Psalms Radio", "Mannalive Bible",
			"MyBibleRadio" };
	static final String[] detail = { "(Devotional)", "(Devotional)",
			"(Devotional)" };

	/**
	 * Its elements are never assigned here, so each RowData receives null; the buttons shown in
	 * the list come from the inflated row layout in getView.
	 */
	static final Button[] But = new Button[5];
	public static String MyLock = "Lock";

	Button stream, station, download, info;
	ProgressDialog dialog;
	SQLiteDatabase myDB = null;
	/**
	 * These table names match the ones timer uses, since quitting from either screen deletes every
	 * row from all three.
	 */
	String tablestatus = "playstatus";
	String threadstatus = "threadtable";
	String TableName = "timer";
	private LayoutInflater mInflater;
	private Vector<RowData> data;
	RowData rd;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radiostations);
		stream = (Button) findViewById(R.id.but_stream_station);
		station = (Button) findViewById(R.id.but_station_station);
		download = (Button) findViewById(R.id.but_dwn_station);
		info = (Button) findViewById(R.id.but_info_station);

		// Gives the station button a different background from the other three buttons.
		station.setBackgroundResource(R.drawable.station_button2);

		// Opened here and closed in onDestroy; opendb reopens it if the quit path finds it closed.
		myDB = openOrCreateDatabase("psams", MODE_PRIVATE, null);

		stream.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each navigation thread starts the target activity and then finishes this one.
				Thread t = new Thread() {
					@Override
					public void run() {
						Intent in = new Intent(setStation.this,
								pSlamRadio.class);
						startActivity(in);
						finish();

					}
				};
				t.start();

			}

		});
		station.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}

		});
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is shown before the thread starts and is cancelled by that thread
				// once setPlaySong has been started.
				dialog = ProgressDialog.show(setStation.this, "",
						"Loading. Please wait...", true);
				Thread t = new Thread() {
					@Override
					public void run() {
						Intent in = new Intent(setStation.this,
								setPlaySong.class);
						startActivity(in);
						dialog.cancel();
						finish();
					}
				};

				t.start();

			}

		});
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Thread t = new Thread() {
					@Override
					public void run() {
						Intent in = new Intent(setStation.this, info.class);
						startActivity(in);
						finish();
					}
				};
				t.start();

			}
		});

		// Create Inflater and Datas
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One RowData per title, with its index as mId, in list order.
		data = new Vector<RowData>();
		for (int i = 0; i < title.length; i++) {
			try {
				rd = new RowData(i, title[i], detail[i], But[i]);
			} catch (ParseException e) {

				e.printStackTrace();
			}
			data.add(rd);
		}

		CustomAdapter adapter = new CustomAdapter(this, R.layout.stationlist,
				R.id.title, data);

		setListAdapter(adapter);
		// Filtering matches against RowData.toString, so typed text is compared with title and
		// detail joined by a space, e.g. "Psalms Radio (Devotional)".
		getListView().setTextFilterEnabled(true);

	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menulist, menu);
		return super.onCreateOptionsMenu(menu);
	}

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

			// Reopens the database if it was closed, so the deletes below have an open handle.
			if (!myDB.isOpen()) {
				opendb();
			}
			// The tables are emptied and the database closed before the static status is set, the
			// service is stopped, notification 1 is cancelled and the process exits; the break
			// after exit is never reached.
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
		case R.id.Timer:
			Intent timerIntent = new Intent(this, timer.class);
			startActivity(timerIntent);
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Calls setLockingEnabled on the current handle, then replaces myDB with a fresh handle from
	 * openOrCreateDatabase; the quit path calls it only when myDB is closed.
	 */
	public void opendb() {
		myDB.setLockingEnabled(false);
		myDB = openOrCreateDatabase("psams", MODE_PRIVATE, null);

	}

	// Model
	private class RowData {
		/**
		 * mId is the row index from onCreate, mTitle and mDetail fill the two text views, and but
		 * holds the entry of But passed in.
		 */
		protected int mId;
		protected String mTitle;
		protected String mDetail;
		protected Button but;

		RowData(int Id, String title, String detail, Button bt) {
			mId = Id;
			mTitle = title;
			mDetail = detail;
			but = bt;
		}

		/**
		 * Used by the adapter's text filter.
		 */
		@Override
		public String toString() {
			return mTitle + " " + mDetail;
		}
	}

	private class CustomAdapter extends ArrayAdapter<RowData> {
		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);

		}

		/**
		 * Caches each child view of one row after its first lookup, so later binds of a recycled
		 * row skip findViewById.
		 */
		private class ViewHolder {
			private TextView title = null;
			private TextView detail = null;
			private ImageView image = null;
			private Button buttt = null;

			private View mRow;

			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView gettitle() {
				if (null == title) {
					title = (TextView) mRow.findViewById(R.id.title);

				}
				return title;
			}

			public TextView getdetail() {
				if (null == detail) {
					detail = (TextView) mRow.findViewById(R.id.detail);
				}
				return detail;
			}

			public ImageView getImage() {
				if (null == image) {
					image = (ImageView) mRow.findViewById(R.id.imageView1);

				}
				return image;
			}

			public Button getBut() {
				if (null == buttt) {
					buttt = (Button) mRow.findViewById(R.id.but_station_list);

				}
				return buttt;
			}
		}

		/**
		 * Reuses a recycled row through its tag, fills in the title and detail, and rebinds the
		 * row's button to this position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			RowData rowData = getItem(position);
			ViewHolder holder = null;

			// Only a new row is inflated and given a holder; a recycled row already carries one in
			// its tag.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.stationlist, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);

			}
			holder = (ViewHolder) convertView.getTag();
			TextView title = holder.gettitle();
			title.setText(rowData.mTitle);
			TextView detail = holder.getdetail();
			detail.setText(rowData.mDetail);
			Button buttt = holder.getBut();
			// The listener is replaced on every bind, so a recycled button always reports the
			// position it now shows.
			buttt.setId(position);
			buttt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Toast.makeText(getApplicationContext(),
							"Radio station selected", Toast.LENGTH_SHORT)
							.show();
					// For example, pressing the second row's button stores 1 here and sends "1" as
					// activevalue with "setstation" as setradiostation.
					activeStation = position;
					Intent i = new Intent(setStation.this, pSlamRadio.class);
					i.putExtra("setradiostation", "setstation");
					i.putExtra("activevalue", Integer.toString(position));
					startActivity(i);
					finish();

				}
			});
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the handle opened in onCreate or by opendb.
		myDB.close();
		finish();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishes whenever the activity leaves the foreground, so returning to it always creates
		// a fresh instance.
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

}
