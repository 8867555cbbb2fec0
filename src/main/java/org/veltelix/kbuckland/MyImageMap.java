package org.veltelix.kbuckland;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Singleton class that stores app-wide parameters such as current fragment Id,
 * current screen number, etc.
 */
public class MyImageMap extends Application {

	private static final String TAG = MyImageMap.class.getSimpleName();

	// singleton
	private static MyImageMap instance = null;
	// app-wide objects:
	private static ContentResolver mCr;
	// for timing operations:
	private static long mStartTime;

	// current fragment id:
	private static int mFragmentId;
	// current screen number
	private static int mCurrentScreenNo;
	// page orientation:
	private static boolean mLandscape;
	// screen height and width:
	private static int screenHeight;
	private static int screenWidth;
	private static int screenHeightDp;
	private static int screenWidthDp;

	private static int mDensity = 1; // density multiplier

	// app's action bar height and status bar height:
	private static int mStatusBarHeight;
	private static int mActionBarHeightP, mActionBarHeightL;

	@Override
	public void onCreate() {
		super.onCreate();

		// The static getters that use instance or mCr depend on this assignment and the next.
		// Calling them before onCreate runs would fail on a null reference.
		instance = this;

		// instantiate the content resolver
		mCr = getApplicationContext().getContentResolver();

		mLandscape = false; // default to portrait

		// fragment Id:
		mFragmentId = 9; // default fragment id
	}

	protected static void setTime() {
		// set the start time this func is called
		mStartTime = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * This gives milliseconds since the last setTime(). If setTime() was never called, the start
	 * time is 0 and the result is the full epoch time.
	 */
	protected static long getTimeDiff() {
		// return the difference between now and start time
		return (Calendar.getInstance().getTimeInMillis() - mStartTime);
	}

	/**
	 * getCurrentFragmentId(): One stop shop for tracking the current fragment,
	 * we get and set the fragment here. Changes are written through to the
	 * parameter table.
	 */
	public static int getCurrentFragmentId() {
		// returns the index to the current fragment:
		return mFragmentId;
	}

	public static void setCurrentFragmentId(int fragment_id) {
		// The in-memory copy and parameter 9 in the table are kept in step, so later reads through
		// getParameter(9) see the same value.
		mFragmentId = fragment_id;
		// and update the DB:
		updateParameter(DataContentProvider.P_DEFAULT_FRAGMENT, Integer.toString(fragment_id));
	}

	/**
	 * getCurrentScreenNo()
	 * 
	 * @return current screen number
	 */
	public static int getCurrentScreenNo() {
		return mCurrentScreenNo;
	}

	public static void setCurrentScreenNo(int arg) {
		mCurrentScreenNo = arg;
	}

	/**
	 * getParameter(): Retrieves a single parameter from the DB by parameterId
	 * 
	 * @return parameter value
	 */
	public static String getParameter(int param_id) {

		String[] projection = { "parameterId", "parameterValue" };
		String where;
		String param_val = null;
		Cursor cursor;

		// select where parameterId = param_id:
		where = "parameterId = " + param_id;
		// query the table and return the parameter:
		cursor = mCr.query(DataContentProvider.PARAM_CONTENT_URI, projection,
				where, null, null);
		// fetch the result:
		if (cursor != null) {
			// When several rows match, the loop keeps the last row's value. It returns null when
			// nothing matches or the query yields no cursor.
			while (cursor.moveToNext()) {
				param_val = cursor.getString(1);
			}
			// close the cursor:
			cursor.close();
		}
		return param_val;

	}

	/**
	 * updateParameter(): Updates the value of a parameter on the DB by ID.
	 */
	public static int updateParameter(int param_id, String value) {

		ContentValues values = new ContentValues();
		String where;
		int result;

		// set the new value in the CV object:
		values.put("parameterValue", value);

		// set up the select criteria:
		where = "parameterId = " + param_id;

		// update the DB:
		result = mCr.update(DataContentProvider.PARAM_CONTENT_URI, values,
				where, null);

		// This is the number of rows changed. It is 0 when no row has that parameterId, because no
		// row is inserted.
		return result;
	}

	protected static ActivityManager.MemoryInfo getAvailableMemory() {
		// returns current available memory
		ActivityManager am;
		ActivityManager.MemoryInfo mi;

		am = (ActivityManager) instance.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		return mi;
	}

	protected static boolean getLandscape() {
		return mLandscape;
	}

	/**
	 * Rounding to an int drops fractional densities, so 1.5 becomes 2 and 0.75 becomes 1. The
	 * value stays 1 until this is called.
	 */
	protected static void setDensity(float den) {
		// holds value for all instances as it is static:
		mDensity = Math.round(den);
	}

	protected static int getDensity() {
		return mDensity;
	}

	protected static void setActionBarHeight(int port, int land) {
		mActionBarHeightP = port;
		mActionBarHeightL = land;
	}

	protected static int getActionBarHeight() {
		// mLandscape is set by setScreenDimensions, so call that before this to get the height for
		// the current orientation.
		return (mLandscape) ? mActionBarHeightL : mActionBarHeightP;
	}

	protected static void setStatusBarHeight(int height) {
		mStatusBarHeight = height;
	}

	protected static int getStatusBarHeight() {
		return mStatusBarHeight;
	}

	protected static void setScreenDimensions(int width, int height,
			boolean ortn) {
		screenWidth = width;
		screenHeight = height;
		mLandscape = ortn;
	}

	protected static void setScreenDpDimensions(int width, int height) {
		screenWidthDp = width;
		screenHeightDp = height;
	}

	protected static int getScreenWidth() {
		return screenWidth;
	}

	protected static int getScreenHeight() {
		return screenHeight;
	}
	
	protected static void outputLogEntry(String tag, String text) {

		Calendar cal = Calendar.getInstance();
		// Entries are stamped only to the minute, in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String mtime = sdf.format(cal.getTime());

		// now output the log to the DB:
		ContentValues values = new ContentValues();
		values.put("process", tag);
		values.put("message", text);
		values.put("dateCreated", mtime);

		mCr.insert(DataContentProvider.LOG_CONTENT_URI, values);

		// clear the content values
		values.clear();
		return;
	}
}
