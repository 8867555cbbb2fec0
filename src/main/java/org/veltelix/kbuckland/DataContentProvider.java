/*
 * Serves two SQLite tables, an error log and a list of numbered parameters, to the rest of the app
 * through content URIs. The UriMatcher maps each URI to a table code, and each ContentProvider
 * entry point switches on that code to a helper that opens the database through DbHelper. On first
 * open DbHelper creates both tables, and populateTables fills params from the parameters string
 * array, adds a separator row, then writes one log row with the count inserted. Log rows come back
 * newest first and parameter rows in storage order. Deletes, log inserts and successful updates
 * notify observers of the URI involved.
 */
package org.veltelix.kbuckland;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataContentProvider extends ContentProvider {
    private static final String TAG = "DataContentProvider";
    private static final String AUTHORITY =
            "content://org.veltelix.kbuckland/DataContentProvider";
    public static final String CHANNEL_ID = "org.veltelix.planets/channel";
    private static final String LOG_TABLE = "errorLog";
    static final String C_LOG_ID = "_id";
    static final String C_PROCESS = "process";
    static final String C_MESSAGE = "message";
    static final String C_DATE_CREATED = "dateCreated";

    /**
     * Its authority and path match the errorLog entry in uriMatcher; MainActivity uses it both to
     * write log rows and to clear the log.
     */
    public static final Uri LOG_CONTENT_URI =
            Uri.parse("content://org.veltelix.kbuckland.DataContentProvider/errorLog");

    /**
     * dateCreated is text holding "yyyy-MM-dd HH:mm" strings, which sort as text in time order, so
     * ordering by this column gives a time order.
     */
    private static final String LOG_TABLE_CREATE =
            "create table " + LOG_TABLE + " (" +
                    C_LOG_ID + " integer primary key autoincrement, " +
                    C_PROCESS + " text, " +
                    C_MESSAGE + " text, " +
                    C_DATE_CREATED + " text " + ");";

    public static final String PARAM_TABLE = "params";

    public static final String C_PARAMETER_ID = "parameterId";
    public static final String C_PARAMETER_VALUE = "parameterValue";
    public static final String C_PARAMETER_DESC = "parameterDesc";
    public static final Uri PARAM_CONTENT_URI =
            Uri.parse("content://org.veltelix.kbuckland.DataContentProvider/params");
    private static final String[] PARAM_PROJECTION = new String[]
            {C_PARAMETER_VALUE,C_PARAMETER_DESC };
    public static final String GET_PARAM_ORDER_BY = " parameterId ASC ";
    /**
     * Dates only go down to the minute, so rows written in the same minute are ordered by _id
     * descending, which puts the later insert first.
     */
    private static final String GET_LOG_ORDER_BY =  C_DATE_CREATED +" DESC, " +
                                            C_LOG_ID + " DESC ";

    // Parameter ids stored in the params table
    protected static final int P_DIRECTORY = 1;
    protected static final int P_INP_EVENTS_FILE = 2;
    protected static final int P_INP_EVENTS_REF_FILE = 3;
    protected static final int P_DEFAULT_SCREEN = 4;
    protected static final int P_INPUT_EVENT_DATE = 5;
    protected static final int P_INPUT_EVENT_NO = 6;
    protected static final int P_INPUT_FILE_DIRECTORY = 7;
    protected static final int P_IMAGE_FILE_DIRECTORY = 8;
    protected static final int P_DEFAULT_FRAGMENT = 9;
    /**
     * Not a parameter row id but a fragment number: MainActivity falls back to it when parameter 9
     * holds 0.
     */
    protected static final int P_DEFAULT_FRAGMENT_ID = 1;
    /**
     * The id populateTables writes for the separator row.
     */
    protected static final int P_SEPARATOR = 11;

    /**
     * The table has its own autoincrement _id apart from parameterId, and nothing here makes
     * parameterId unique, so a repeated id in the resource array gives two rows.
     */
    private static final String PARAM_TABLE_CREATE =
            "create table " + PARAM_TABLE + " (" +
                    C_LOG_ID + " integer primary key autoincrement, " +
                    C_PARAMETER_ID + " integer, " +
                    C_PARAMETER_VALUE + " text, " +
                    C_PARAMETER_DESC + " text " + ");";

    private static final String DATABASE_NAME = "kbuckland";
    private static final int DATABASE_VERSION = 1;

    private DbHelper dbHelper;
    /**
     * Only need to differ from each other and from UriMatcher.NO_MATCH.
     */
    private static final int ERRORLOG = 5;
    private static final int PARAMS = 6;

    private static final UriMatcher uriMatcher;
    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Neither pattern has an id segment, so a row URI such as the one insertLogRow returns
        // matches neither and falls to the default branches.
        uriMatcher.addURI("org.veltelix.kbuckland.DataContentProvider", LOG_TABLE, ERRORLOG);
        uriMatcher.addURI("org.veltelix.kbuckland.DataContentProvider", PARAM_TABLE, PARAMS);
    }

    /**
     * Inner, not static, so onCreate can call the provider's populateTables; mContext supplies the
     * resources it reads.
     */
    public class DbHelper extends SQLiteOpenHelper {
        Context mContext;

        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(LOG_TABLE_CREATE);
                db.execSQL(PARAM_TABLE_CREATE);
                // Filling the defaults inside creation means parameters exist before the first
                // query reaches the table.
                populateTables(db,mContext);
            } catch (SQLException e) {
                // Only SQLException is caught here; a NumberFormatException or
                // StringIndexOutOfBoundsException from parsing a parameter line passes out of
                // onCreate.
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
            // Dropping both tables loses every log row and any edited parameter value; onCreate
            // then reloads the defaults from resources.
            db.execSQL("DROP TABLE IF EXISTS " + LOG_TABLE );
            db.execSQL("DROP TABLE IF EXISTS " + PARAM_TABLE );
            onCreate(db);
        }
    }

    /**
     * mSeparator is both the delimiter used to parse the resource lines and the value stored as
     * parameter 11, so readers of params can fetch the same delimiter.
     */
    void populateTables(SQLiteDatabase db, Context mContext){
        String mSeparator = "|";
        long lv_return;
        int lv_return_total = 0;
        // Parameters stored in resource array
        String[] lv_string_array = mContext.getResources().getStringArray(R.array.parameters);
        for (int n = 0; n < lv_string_array.length; n++) {
            lv_return = populateParameters(db,lv_string_array[n],mSeparator);
            // insert returns -1 on failure, so the total counts only rows written; with 9 resource
            // lines all stored plus the separator row, the message reports 10.
            if (lv_return > -1)
                lv_return_total++;
        }
        // Add Separator as parameter 11.
        ContentValues values = new ContentValues();
        values.put(C_PARAMETER_ID, P_SEPARATOR);
        // Standard Delimiter for database
        values.put(C_PARAMETER_VALUE, mSeparator);
        values.put(C_PARAMETER_DESC, "Separator");

        lv_return = db.insert(PARAM_TABLE, null, values);
        if (lv_return > -1)
            lv_return_total++;
        values.clear();

        // Output message to Error Log
        String lv_message = String.format(mContext.getResources().getString(
                R.string.message10), lv_return_total);
        String lv_date_created;
        Calendar mCalendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        // Same pattern as MainActivity.outputLogEntry, so rows from both sort together.
        lv_date_created = df.format(mCalendar.getTime());
        ContentValues logValues = new ContentValues();
        logValues.put(C_PROCESS, "DataContentProvider");
        logValues.put(C_MESSAGE, lv_message);
        logValues.put(C_DATE_CREATED, lv_date_created);

        // Writes through db rather than insertLogRow, which would call getWritableDatabase while
        // this helper is still creating the database.
        db.insert(LOG_TABLE, null, logValues);
    }

    /**
     * Splits on the first two separators: for a line such as 9|1|Default fragment, pos is 1 and
     * pos2 is 3, giving id 9, value 1 and description Default fragment; a later separator stays
     * inside the description, and a line lacking either separator makes substring throw.
     */
    private long populateParameters(SQLiteDatabase db,
                                    String mLine, String mSeparator) {
        // Line format: id|value|description
        // Position of 1st parameter delimiter
        int pos = mLine.indexOf(mSeparator);
        // Parameter ID
        int lv_parameter_id = Integer.parseInt(
                mLine.substring(0, pos));
        // Position of 2nd parameter delimiter
        int pos2 = mLine.indexOf(mSeparator, pos + 1);
        // Parameter Value
        String lv_parameterValue = mLine.substring(pos+1, pos2);
        // Parameter Description
        String lv_parameterDesc = mLine.substring(pos2+1);

        ContentValues values = new ContentValues();
        values.put(C_PARAMETER_ID, lv_parameter_id);
        values.put(C_PARAMETER_VALUE, lv_parameterValue);
        values.put(C_PARAMETER_DESC, lv_parameterDesc);
        long result = db.insert(PARAM_TABLE, null, values);
        values.clear();
        return result;
    }

    /**
     * where and whereArgs are ignored: a matched URI empties its whole table, and any other URI
     * deletes nothing and returns 0.
     */
    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        switch(uriMatcher.match(url))
        {
            case ERRORLOG:
                return deleteLog(url);
            case PARAMS:
                return deleteParams(url);
            default:
                return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)){
            case ERRORLOG:
                return "vnd.android.cursor.dir/vnd.veltelix.basic";
            default:
                throw new IllegalArgumentException(
                        "Unsupported URI: " + uri);
        }
    }

    /**
     * Only log rows can be inserted; the params URI, any unmatched URI and a failed insert all
     * return null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case ERRORLOG:
                return insertLogRow(values);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Building the helper does not open the database; the first getReadableDatabase or
        // getWritableDatabase call creates and fills it.
        dbHelper = new DbHelper(getContext());
        return true;
    }

    /**
     * sortOrder is not passed on: log queries use GET_LOG_ORDER_BY and params queries use no
     * ordering.
     */
    @Override
    public Cursor query(Uri url, String[] projection, String where,
                        String[] whereArgs, String sortOrder) {
        switch(uriMatcher.match(url)){
            case ERRORLOG:
                return getErrorLog(url,projection,where,whereArgs);
            case PARAMS:
                return getParams(projection,where,whereArgs);
            default:
                return null;
        }
    }

    /**
     * Only the params table can be updated; any other URI returns 0 without touching the database.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        switch (uriMatcher.match(uri)){
            case PARAMS:
                return updateParam(uri,values,where,whereArgs);
            default:
                return 0;
        }
    }

    public int deleteLog(Uri url) {
        SQLiteDatabase myDB = dbHelper.getWritableDatabase();
        // A null where clause deletes every row and returns how many there were.
        int count = myDB.delete(LOG_TABLE, null, null);
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    public int deleteParams(Uri url) {
        SQLiteDatabase myDB = dbHelper.getWritableDatabase();
        int count = myDB.delete(PARAM_TABLE, null, null);
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    public Cursor getErrorLog(Uri url, String[] projection, String selection,
                              String[] selectionArgs) {
        SQLiteDatabase myDB = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder myQueryBuilder = new SQLiteQueryBuilder();
        myQueryBuilder.setTables(LOG_TABLE);
        // A null projection returns all columns.
        Cursor myCursor = myQueryBuilder.query(myDB, projection,
                                                selection, selectionArgs,
                                                null, null, GET_LOG_ORDER_BY);
        // Lets the cursor refresh when deleteLog or insertLogRow notifies this URI or a row URI
        // under it.
        myCursor.setNotificationUri(getContext().getContentResolver(), url);
        return myCursor;
    }

    public Cursor getParams(String[] projection, String selection,
                              String[] selectionArgs) {
        SQLiteDatabase myDB = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder myQueryBuilder = new SQLiteQueryBuilder();
        myQueryBuilder.setTables(PARAM_TABLE);
        // No ordering and no notification URI, so these cursors do not refresh on parameter
        // changes.
        Cursor myCursor = myQueryBuilder.query(myDB, projection,
                                                selection, selectionArgs,
                                                null, null, null);
        return myCursor;
    }

    public int updateParam(Uri url, ContentValues values, String where,
                          String[] whereArgs) {
        SQLiteDatabase myDB = dbHelper.getWritableDatabase();
        // With CONFLICT_IGNORE a row that would break a constraint is skipped instead of failing
        // the statement; count is the number of rows changed, 0 when where matches none.
        int count = myDB.updateWithOnConflict(PARAM_TABLE, values, where, whereArgs,
                SQLiteDatabase.CONFLICT_IGNORE);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(url, null);
        }
        return count;
    }

    /**
     * On success returns the row URI, for example row 7 gives LOG_CONTENT_URI with /7 appended; on
     * failure returns null and sends no notification.
     */
    public Uri insertLogRow(ContentValues values){
        SQLiteDatabase mydb = dbHelper.getWritableDatabase();
        long rowID = mydb.insert(LOG_TABLE, null, values);
        if (rowID>-1){
            Uri uri = ContentUris.withAppendedId(LOG_CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }
        return null;
    }



}
