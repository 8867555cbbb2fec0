/*
 * Tests DataContentProvider through the application's ContentResolver and the parameter calls of
 * MyImageMap. It also builds a separate database through the provider's DbHelper, with a Resources
 * wrapper that swaps in chosen parameter lines. The expectations pin down these rules: a line is
 * split on its first two bars only, a separator row is added, unregistered URIs or operations give
 * null or 0, and delete ignores its selection.
 */
package org.veltelix.kbuckland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of DataContentProvider and of the parameter calls in MyImageMap. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void seedingWritesEachResourceLineAndTheSeparatorAndLogsTheCount() {
        // Two lines give three rows, because seeding adds the separator row. The logged count of 3
        // includes that separator.
        SQLiteDatabase db = seededWith("4|main|Default|screen", "9|2|Screen to open");

        assertEquals(3, DatabaseUtils.queryNumEntries(db, "params"));
        try (Cursor row = db.rawQuery(
                "select parameterValue, parameterDesc from params where parameterId = ?",
                new String[] {"4"})) {
            row.moveToFirst();
            assertEquals("main", row.getString(0));
            // Only the first two bars split a line, so the description keeps its own bar.
            assertEquals("Default|screen", row.getString(1));
        }
        try (Cursor row = db.rawQuery(
                "select parameterValue from params where parameterId = ?", new String[] {"11"})) {
            row.moveToFirst();
            assertEquals("|", row.getString(0));
        }
        assertEquals("Parameters written: 3", DatabaseUtils.stringForQuery(db,
                "select message from errorLog where process = ?",
                new String[] {"DataContentProvider"}));
        db.close();
    }

    @Test
    public void onlyRegisteredUrisReachATable() {
        long params = count(DataContentProvider.PARAM_CONTENT_URI);
        ContentValues values = new ContentValues();
        values.put(DataContentProvider.C_PARAMETER_VALUE, "x");
        // Inserting into the params table is not served: it returns null and the row count stays
        // the same.
        assertNull(resolver.insert(DataContentProvider.PARAM_CONTENT_URI, values));
        assertEquals(params, count(DataContentProvider.PARAM_CONTENT_URI));

        assertEquals("vnd.android.cursor.dir/vnd.veltelix.basic",
                resolver.getType(DataContentProvider.LOG_CONTENT_URI));
        // Only the log URI has a type. Asking for the params URI's type throws.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.getType(DataContentProvider.PARAM_CONTENT_URI));

        Uri other = Uri.parse("content://org.veltelix.kbuckland.DataContentProvider/other");
        // A path the provider does not register gives no cursor for a query and 0 for a delete. An
        // update gives 0 even on the log URI.
        assertNull(resolver.query(other, null, null, null, null));
        assertEquals(0, resolver.delete(other, null, null));
        assertEquals(0, resolver.update(DataContentProvider.LOG_CONTENT_URI, values, null, null));
    }

    @Test
    public void deleteIgnoresTheSelection() {
        MyImageMap.outputLogEntry("keep", "one");
        MyImageMap.outputLogEntry("drop", "two");
        long rows = count(DataContentProvider.LOG_CONTENT_URI);

        // The selection names only one process, yet the call returns the full row count taken
        // before it, and the table ends empty.
        assertEquals(rows, resolver.delete(DataContentProvider.LOG_CONTENT_URI,
                "process = ?", new String[] {"drop"}));
        assertEquals(0, count(DataContentProvider.LOG_CONTENT_URI));
    }

    @Test
    public void updateParameterChangesOnlyAnExistingParameter() {
        // Updating an existing id returns 1 row changed. An unknown id like 42 changes 0 rows and
        // reads back null.
        assertEquals(1, MyImageMap.updateParameter(DataContentProvider.P_DEFAULT_FRAGMENT, "2"));
        assertEquals("2", MyImageMap.getParameter(DataContentProvider.P_DEFAULT_FRAGMENT));

        assertEquals(0, MyImageMap.updateParameter(42, "x"));
        assertNull(MyImageMap.getParameter(42));
    }

    /** Creates the database as the provider does, from the given parameter lines. */
    private SQLiteDatabase seededWith(String... lines) {
        Resources base = app.getResources();
        // The anonymous subclass returns the given lines for the parameters array and passes every
        // other id to the real resources.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(),
                base.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                return id == R.array.parameters ? lines : super.getStringArray(id);
            }
        };
        ContextWrapper context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        // The helper is an inner class, so a provider instance is needed to create it. The test
        // expects opening it to build the tables from these lines.
        return new DataContentProvider().new DbHelper(context).getWritableDatabase();
    }

    private long count(Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // Counts the rows the provider returns for the URI, closing the cursor afterwards.
            return cursor.getCount();
        }
    }
}
