package org.veltelix.kbuckland;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/* This class controls the log activity this lists the application log */

public class MainLog extends ListActivity implements EventVersionCallBack,
        LoaderManager.LoaderCallbacks<Cursor> {

    //reference for logging
    private static final String TAG = "MainLog";

    //interface references for the log layout
    ListView listLogEntries;
    SimpleCursorAdapter logAdapter;

    //reference for log content provider
    private static final String[] PROJECTION = new String[]{
            "_id",
            "process",
            "message",
            "dateCreated"};

    //references for loader manager
    private static final int LOADER_ID = 1;
    private LoaderManager.LoaderCallbacks<Cursor> mCallbacks;

    //references for the adapter
    static final String[] FROM = {"dateCreated", "process",
            "message"};

    /**
     * FROM and TO are matched by position, so column i fills view TO[i]. Every FROM column must be
     * in PROJECTION, which also carries _id as CursorAdapter requires.
     */
    static final int[] TO = {R.id.dateCreated, R.id.process, R.id.message};

    //references for the version dialog
    private DialogDisplayVersion versionDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setup interface view
        setContentView(R.layout.mainlog);

        //reference to the log entries list view
        listLogEntries = getListView();

        //attach adapter to list view
        logAdapter = new SimpleCursorAdapter(this, R.layout.rowlog, null, FROM, TO, 0);
        // The adapter starts with no cursor and is filled in onLoadFinished. Flags 0 means the
        // adapter does no automatic requery.
        listLogEntries.setAdapter(logAdapter);

        //setup interface call backs
        mCallbacks = this;

        //setup loader manager to call back content provider
        getLoaderManager().initLoader(LOADER_ID, null, mCallbacks);

    }

    //loader method to return the log query cursor
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle) {

        // Null selection and sort return every log row in the provider's default order.
        return new CursorLoader(this,
                DataContentProvider.LOG_CONTENT_URI,
                PROJECTION,
                null,
                null,
                null);

    }

    //method to update adapter once data query is confirmed as completed
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == LOADER_ID) {
            logAdapter.swapCursor(cursor);
        }
    }

    //reset the adapter when the application is left
    public void onLoaderReset(Loader<Cursor> loader) {
        // The reference is dropped here because the loader is about to close the cursor it owns.
        logAdapter.swapCursor(null);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_log, menu);

        MenuItem menuItem = menu.findItem(R.id.action_display_log);
        // The log option is disabled because this screen already shows the log.
        menuItem.setEnabled(false);

        return true;

    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {

        //process selected item
        int selectedID = menuItem.getItemId();

        switch (selectedID) {

            //process the transition to main activity screen page
            case R.id.homeScreen:
                displayHomePage();
                break;

            //process the log clear command
            case R.id.action_clear_log:
                clearLog();
                break;

            //process the display version command
            case R.id.action_version:
                displayVersionDialog();
                break;

        }

        // The method returns true for every item, including ones the switch does not handle.
        return true;
    }

    private void displayHomePage() {

        //display activity to main activity page
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

    }

    private void clearLog() {

        //remove all log entries
        int deletedLogEntries = getContentResolver().delete(
                DataContentProvider.LOG_CONTENT_URI,
                null,
                null);

        //set up deleted entries toast
        CharSequence deletedMessage = String.format(getApplicationContext().getResources()
                .getString(R.string.message11), deletedLogEntries);
        int duration = Toast.LENGTH_LONG;

        //display deleted entries toast
        Toast deleteToast = Toast.makeText(getApplicationContext(), deletedMessage, duration);
        deleteToast.show();

    }

    private void displayVersionDialog() {

        versionDialog = DialogDisplayVersion.newInstance(1);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        ft.commit();
        versionDialog.show(fm, "versionDialog");

    }

    //method to dismiss the dialog
    public void dialogVersionFinished() {

        // This assumes displayVersionDialog has already run, so versionDialog is set.
        versionDialog.dismiss();

    }

}
