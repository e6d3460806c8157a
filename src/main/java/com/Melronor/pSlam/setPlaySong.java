/*
 * Shows a list of on-demand songs fetched as JSON from a web endpoint and lets each row either
 * stream its song through a shared static MediaPlayer or download it to a folder on external
 * storage; the buttons and menu also open the app's other screens. onCreate fills the RowData
 * vector that CustomAdapter renders, and each row's buttons call setOnDemandMusic for playback or
 * start DownloadFile and dwnNotification for downloads. Download state is shared through the
 * static Progress and mRun fields, with MyLock coordinating the notification thread and
 * onPostExecute. Leaving the screen stops on-demand playback, restarts the radio player and
 * finishes the activity.
 */
package com.Melronor.pSlam;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class setPlaySong extends ListActivity implements View.OnClickListener {

	/**
	 * Parsed song list, shared by the fetch in onCreate and both row click handlers, which look
	 * songs up by list position.
	 */
	static JSONArray jArray = null;
	static final int UPDATE_TEXT = 0;
	/**
	 * Current download percentage from 0 to 100, written by onProgressUpdate and read by the
	 * notification refresh thread and by the download guard in the row click handler.
	 */
	static int Progress = 0;
	static MediaPlayer mp;
	static int lenghtOfFile;
	String path, ptitle;
	RowData rd;
	static View currview, prevView;
	/**
	 * Sized to the song count in onCreate and filled by getView, so index i holds the play button
	 * of row i, which the icon handlers look up by position.
	 */
	static Button[] play_but = null;
	static final String[] title = new String[] { "Song-1", "Song-2", "Song-3",
			"Song-4", "Song-5" };
	static final String[] detail = new String[] { "(Devotional)",
			"(Devotional)", "(Devotional)", "(Devotional)", "(Devotional)" };
	final static Button[] But = new Button[5];
	/**
	 * Lock object shared by the notification refresh thread and onPostExecute, so that checking
	 * and clearing mRun do not interleave.
	 */
	public static String MyLock = "Lock";
	static Button[] but_play = new Button[5];
	static Button[] but_Dwn = new Button[5];
	// controls for ui
	Button stream, station, info, download;
	static ProgressDialog dialog, mProgressDialog;
	public static NotificationManager notificationManager;
	final Handler mHandler = new Handler(Looper.getMainLooper());
	static JSONObject json_data = null;
	Intent in;
	/**
	 * Position of the row whose play button was last pressed, or -1 before any press.
	 */
	int playvalue = -1;
	/**
	 * 0 while the selected row counts as playing, 1 after it was stopped by a second press on the
	 * same row.
	 */
	int statusv = 0;
	SQLiteDatabase myDB = null;
	String tablestatus = "playstatus", threadstatus = "threadtable",
			TableName = "timer";
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	String result = null;
	InputStream is = null;
	StringBuilder sb = null;
	/**
	 * Set to 1 by the play click logic when the press should start preparing the song, and to 0
	 * when it only stops playback.
	 */
	int playit = 0;
	private static LayoutInflater mInflater;
	private Vector<RowData> data;
	static String path1;
	static String downFileName = null;
	/**
	 * Null until the first download starts, true while one is running, and false once
	 * onPostExecute has run.
	 */
	static Boolean mRun;

	Notification notification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.downloads);
		stream = (Button) findViewById(R.id.but_stream_play);
		station = (Button) findViewById(R.id.but_station_play);
		download = (Button) findViewById(R.id.but_dwn_play);
		info = (Button) findViewById(R.id.but_info_play);
		// The same database holds the playstatus, timer and threadtable tables that the quit menu
		// item clears.
		myDB = openOrCreateDatabase("psams", MODE_PRIVATE, null);
		download.setBackgroundResource(R.drawable.download_button2);
		stream.setOnClickListener(this);
		station.setOnClickListener(this);
		download.setOnClickListener(this);
		info.setOnClickListener(this);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Downloading");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		// Download target folder, created here so DownloadFile can write into it without checking.
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/psalmsdownloads");
		if (!f.exists()) {
			f.mkdir();
		}

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = new Vector<RowData>();

		if (isInternetConnectionActive()) {
			// The Thread object is never started; Handler.post only calls its run method, which
			// therefore executes on the main thread after onCreate has returned and after the
			// adapter below is already set.
			mHandler.post(new Thread() {

				@Override
				public void run() {
					try {

						HttpClient httpclient = new DefaultHttpClient();
						HttpParams params = httpclient.getParams();
						// Both the connect and the read timeout are 10 seconds, after which the
						// request fails into the catch below.
						HttpConnectionParams.setConnectionTimeout(params, 10000);
						HttpConnectionParams.setSoTimeout(params, 10000);

						HttpPost httppost = new HttpPost(
								"http://www.radio.example/smartphones/ondemand.php");

						HttpResponse httpResponse = httpclient.execute(httppost);
						HttpEntity entity = httpResponse.getEntity();
						is = entity.getContent();
					} catch (Exception e) {
						// On a failed request 'is' stays null, so the read block below fails
						// silently as well and result stays null.
						alertMessage(
								"Unable Fetch the songs,Try later",
								"connection problem");
						System.out.println(e);
					}

					try {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "iso-8859-1"), 8);
						sb = new StringBuilder();
						// The first line is appended without a newline and later lines with one,
						// so lines "[a" and "b]" become "[ab]\n"; an empty body appends the text
						// "null", which JSONArray rejects and the catch below reports.
						sb.append(reader.readLine());
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						result = sb.toString();
					} catch (Exception ex) {
						// not able to create the json string exception
					}
					// parse json string
					// to array again

					try {
						if (result != null) {
							jArray = new JSONArray(result);
							// Fresh arrays sized to the song count; their slots start as null, so
							// each RowData receives null buttons and the real buttons come from
							// getView.
							but_play = new Button[jArray.length()];
							but_Dwn = new Button[jArray.length()];
							play_but = new Button[jArray.length()];
							for (int i = 0; i < jArray.length(); i++) {

								json_data = jArray.getJSONObject(i);
								ptitle = json_data.getString("sTitle");
								// Every row gets the same detail label, detail[0], whatever its
								// position.
								rd = new RowData(i, ptitle, detail[0],
										but_play[i], but_Dwn[i]);

								data.add(rd);
							}
						}

					}

					catch (JSONException e) {
						alertMessage("Unable Fetch the songs,Try later", "connection problem");
					} catch (ParseException e) {

					}
				}

			});
		} else {
			Toast.makeText(getBaseContext(), "Connection not available",
					Toast.LENGTH_LONG).show();
		}

		// The adapter wraps the same data vector that the posted fetch fills later.
		CustomAdapter adapter = new CustomAdapter(this, R.layout.palylist,
				R.id.title, data);
		setListAdapter(adapter);
		getListView().setTextFilterEnabled(true);
	}

	public void alertMessage(String msg, String title) {
		AlertDialog alrtDlg = new AlertDialog.Builder(this).create();
		alrtDlg.setTitle(title);
		alrtDlg.setMessage(msg);
		// Pressing Ok leaves this screen for the radio screen.
		alrtDlg.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Thread t = new Thread() {								
				public void run() {
					in = new Intent(setPlaySong.this, pSlamRadio.class);
					startActivity(in);
				}
			};
			t.start();
			}
		});
		alrtDlg.show();
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

	}

	/**
	 * Holds one list row's title and detail text; toString joins them with a space, which the
	 * adapter's text filtering can match against.
	 */
	static class RowData {
		protected String mTitle;
		protected String mDetail;
		Button play_row, dwn_row;

		RowData(int id, String title, String detail, Button play, Button dwn) {
			mTitle = title;
			mDetail = detail;
			play_row = play;
			dwn_row = dwn;
		}

		@Override
		public String toString() {
			return mTitle + " " + mDetail;
		}
	}

	// internet connection status check
	public boolean isInternetConnectionActive() {
		// Returns true only when an active network exists, is connected and is available; any
		// failed check returns false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo i = cm.getActiveNetworkInfo();
		if (i == null) {
			return false;
		}
		if (!i.isConnected()) {
			return false;
		}
		if (!i.isAvailable()) {
			return false;
		}
		return true;
	}

	// Menu Creation Code
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menulist, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
		case R.id.share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			String appurl="https://play.google.com/store/apps/details?id=com.Melronor.pSlam&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5NZmx1aWQucFNsYW0iXQ..";
			intent.putExtra(Intent.EXTRA_TEXT,appurl);
			startActivity(Intent.createChooser(intent, "Share with"));
			break;

		case R.id.menu_quit:
			// The database may have been closed by onDestroy or an earlier quit, so it is reopened
			// before the deletes.
			if (!myDB.isOpen()) {
				opendb();
			}
			// Clears the play status, timer and thread tables, then stops the radio service,
			// cancels notification 1 and ends the whole process with System.exit.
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
			// Finishing here closes this list, so going back from the alarm screen does not return
			// to it.
			finish();

			break;

		case R.id.Timer:

			Intent timerIntent = new Intent(this, timer.class);
			startActivity(timerIntent);
			finish();

			break;

		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	// Close the database when the activity is destroyed

	@Override
	protected void onDestroy() {
		if (myDB.isOpen()) {
			myDB.close();
		}
		super.onDestroy();
	}

	// database open

	public void opendb() {
		// Called on the old handle before it is replaced by a newly opened one for the same
		// database file.
		myDB.setLockingEnabled(false);
		myDB = this.openOrCreateDatabase("psams", MODE_PRIVATE, null);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// mp must be non-null here; a playing player is stopped, released and replaced by an idle
		// one so the next song can be set on a fresh instance.
		if (mp.isPlaying()) {
			mp.stop();
			mp.release();
			mp = new MediaPlayer();
		}
		if (mProgressDialog.isShowing() && mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// Resumes the radio player, which onPrepared paused when an on-demand song started.
		pSlam.mpRadio.start();
		// Finishing on every pause means the list is rebuilt and refetched each time the screen is
		// opened again.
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

	@Override
	public void onClick(View v) {
		Thread t;
		// Each case opens another screen from a short-lived background thread; the download button
		// has no case, so pressing it does nothing.
		switch (v.getId()) {
		case R.id.but_stream_play:
			t = new Thread() {
				public void run() {
					in = new Intent(setPlaySong.this, pSlamRadio.class);
					startActivity(in);
				}
			};
			t.start();
			break;

		case R.id.but_info_play:
			t = new Thread() {

				public void run() {
					in = new Intent(setPlaySong.this, info.class);
					startActivity(in);

				}
			};

			t.start();
			break;

		case R.id.but_station_play:
			t = new Thread() {

				public void run() {
					in = new Intent(setPlaySong.this, setStation.class);
					startActivity(in);

				}
			};

			t.start();
			break;
		default:
			break;
		}
	}

	public void dwnNotification() {

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		CharSequence tickerText = "Music Downloads";
		long when = System.currentTimeMillis();

		// The notification uses id 2 everywhere, and FLAG_AUTO_CANCEL removes it when the user
		// taps it, which reopens this activity.
		notification = new Notification(R.drawable.download_icon, tickerText,
				when);

		Intent notiIntent = new Intent(getApplicationContext(),
				setPlaySong.class);
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
				notiIntent, 0);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		CharSequence title = "Downloading initializing...";
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.downloadstatus);
		contentView.setImageViewResource(R.id.status_icon,
				R.drawable.download_icon);

		contentView.setTextViewText(R.id.status_text, title);
		// Progress bar with maximum 100 and value 0, matching the percentage scale of Progress.
		contentView.setProgressBar(R.id.status_progress, 100, 0, false);
		notification.contentView = contentView;
		notification.contentIntent = pi;

		// refresh the notification's progress once a second while downloading
		new Thread(new Runnable() {

			@Override
			public void run() {

				// mRun must already be true when this thread starts, otherwise the loop ends at
				// once; the download click sets it just before calling this method.
				while (mRun) {

					SystemClock.sleep(1000);

					CharSequence title = "Downloading: " + Progress + "%";

					// mRun is checked again after the sleep, under MyLock, which onPostExecute
					// holds to clear it, so the notification is not re-posted after it is cancelled.
					synchronized (MyLock) {
					if (mRun) {

						notification.contentView.setTextViewText(
								R.id.status_text, title);
						notification.contentView.setProgressBar(
								R.id.status_progress, 100, Progress, false);
						notificationManager.notify(2, notification);

					}
					}
				}

			}

		}).start();
	}

	public class DownloadFile extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... url) {

			try {
				// The file is written under the same psalmsdownloads folder that onCreate creates.
				File baseDir = new File(
						Environment.getExternalStorageDirectory(),
						"psalmsdownloads");
				File outFile = new File(baseDir, downFileName);
				// Rejects any song title that resolves outside the folder, for example "../x.mp3";
				// the thrown IOException lands in the catch below, so nothing is written.
				if (!outFile.getCanonicalPath().startsWith(
						baseDir.getCanonicalPath() + File.separator)) {
					throw new IOException("Invalid file name: " + downFileName);
				}

				URL url1 = new URL(url[0]);

				URLConnection conexion = url1.openConnection();
				Log.d("downloadeer", url1.toString());

				conexion.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				lenghtOfFile = conexion.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url1.openStream());
				OutputStream output = new FileOutputStream(outFile);

				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress((int) (total * 100 / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// mRun is cleared first so the refresh thread cannot post notification 2 again after
			// it is cancelled below.
			synchronized (MyLock) { mRun = false; }
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			notificationManager.cancel(2);
			// Resetting Progress to 0 together with mRun being false allows the next download
			// click through.
			Progress = 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the main thread, so it may update the dialog directly; the refresh thread
			// picks up the same value from Progress.
			mProgressDialog.setProgress(values[0]);
			Progress = values[0];
		}
	}

	// Set On Demand Music
	public static void setOnDemandMusic(String url) {

		// Listeners are set again on each call and replace the previous ones on the shared player.
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Only one audio source plays at a time: the radio player is paused once the song
				// is ready.
				if (pSlam.mpRadio.isPlaying()) {					
					pSlam.mpRadio.pause();
				}
				mp.start();
				// dialog must already be set; the play click shows it right before calling this
				// method.
				dialog.cancel();
			}
		});
		
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.stop();
				mp.reset();
				// currview is the last pressed play button, so its icon returns to play when the
				// song finishes.
				currview.setBackgroundResource(R.drawable.play_icon);
			}
		});
		// Play the Audio
		if(mp.isPlaying()){
			mp.stop();
			mp.reset();
		}
		try {
			mp.setDataSource(url);
			// Preparation runs asynchronously; playback starts only in onPrepared above.
			mp.prepareAsync();
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
		}

	}
	/**
	 * Expects msg.obj to hold a row position as text; the text "null" is ignored, and any other
	 * value must be a valid index into play_but.
	 */
	public final Handler playIconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgString = msg.obj.toString();
			System.out.println(msgString);
			if (!msgString.equals("null")) {
				System.out.println("play icon set");
				play_but[Integer.parseInt(msgString)].setBackgroundResource(R.drawable.play_icon);
				}

		}
	};
	/**
	 * Same contract as playIconHandler, but shows the pause icon on the given row.
	 */
	public final Handler pauseIconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgString = msg.obj.toString();
			System.out.println(msgString);
			if (!msgString.equals("null")) {
				System.out.println("pause icon set");
				play_but[Integer.parseInt(msgString)].setBackgroundResource(R.drawable.pause_icon);
				}

		}
	};

	/**
	 * Builds each row from its RowData and wires that row's play and download buttons to the
	 * activity's playback and download logic.
	 */
	class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// get RowData for selected row
			RowData rowData = getItem(position);

			// Inflating the new view
			if (null == convertView) {
				// Only new row views are inflated and given a ViewHolder; a reused convertView
				// keeps the holder set here.
				convertView = mInflater.inflate(R.layout.palylist, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			// Holder pattern
			ViewHolder holder = (ViewHolder) convertView.getTag();
			TextView title = holder.gettitle();
			title.setText(rowData.mTitle);
			TextView detail = holder.getdetail();
			detail.setText(rowData.mDetail);

			// Setting Buttons

			Button play_but = holder.getPlay();
			// Records this row's button in the static play_but array so the icon handlers can
			// reach it by position.
			setPlaySong.this.play_but[position] = play_but;
			Button dwn_but = holder.getDwn();
			// The download button's view id is replaced by the row position.
			dwn_but.setId(position);
			play_but.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						currview = v;
						// Three cases: a first press, a press on the same row, or a press on a
						// different row. Example: pressing row 2 first shows pause and plays;
						// pressing row 2 again shows play and stops; a third press plays it again
						// from the start, because the player was reset.
						if (playvalue >= 0)

						{
							if (playvalue == position) {

								if (statusv == 0) {
									v.setBackgroundResource(R.drawable.play_icon);

									playit = 0;
									statusv = 1;
									// Pause followed by reset leaves the player idle, so the same
									// row starts from the beginning on its next press.
									mp.pause();
									mp.reset();
								} else {

									v.setBackgroundResource(R.drawable.pause_icon);

									playit = 1;
									statusv = 0;
								}
								playvalue = position;
								prevView = v;

							} else {

								v.setBackgroundResource(R.drawable.pause_icon);

								// The previous row's button is switched back to the play icon when
								// another row starts.
								prevView.setBackgroundResource(R.drawable.play_icon);

								playvalue = position;
								prevView = v;
								statusv = 0;
								playit = 1;
							}
						} else {

							v.setBackgroundResource(R.drawable.pause_icon);

							playvalue = position;
							statusv = 0;
							prevView = v;

							playit = 1;
						}
						json_data = jArray.getJSONObject(position);
						String path = "http://stream.example/start/media/ondemand/"
								+ json_data.getString("sTitle");
						// Spaces in the title are escaped, so "My Song" becomes "My%20Song" in the
						// request path.
						path = path.replaceAll(" ", "%20");
						// Stopping presses set playit to 0 and skip preparation, so only starting
						// presses show the dialog and load the song.
						if (playit == 1) {
							dialog = ProgressDialog
									.show(getContext(),
											"",
											"Media player is preparing. Please wait...",
											true);
							setOnDemandMusic(path);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

			dwn_but.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Toast.makeText(getContext(), "download", Toast.LENGTH_SHORT).show();

					// Progress doubles as the "no download running" flag. It goes above zero with
					// the first published update and is reset to 0 in onPostExecute; mRun covers the
					// time before that update. So only one download runs at a time.
					if (Progress == 0 && !Boolean.TRUE.equals(mRun)) {
						try {
							json_data = jArray.getJSONObject(position);

							downFileName = json_data.getString("sTitle");

							path1 = "http://stream.example/start/media/ondemand/"
									+ json_data.getString("sTitle");

							path1 = path1.replaceAll(" ", "%20");
							downFileName = json_data.getString("sTitle");

							DownloadFile downloadFile = new DownloadFile();
							// The task runs in the background while the dialog and notification
							// show its progress; mRun is set before dwnNotification so its refresh
							// loop starts running.
							downloadFile.execute(path1);
							mProgressDialog.show();
							mRun = true;
							dwnNotification();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(getContext(),
								"Downloading Process is going on.....",
								Toast.LENGTH_SHORT).show();
					}

				}
			});

			return convertView;

		}

		/**
		 * Caches each row's child views, looking each one up only on its first use, so reused rows
		 * skip repeated findViewById calls.
		 */
		private class ViewHolder {
			private View mRow;
			private TextView title = null;
			private TextView detail = null;
			private Button play = null;
			private Button download = null;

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

			public Button getPlay() {
				if (null == play) {
					play = (Button) mRow.findViewById(R.id.but_paly_dwn);
				}
				return play;
			}

			public Button getDwn() {
				if (null == download) {
					download = (Button) mRow.findViewById(R.id.but_dwn_dwn);
				}
				return download;
			}

		}

	}

}
