/*
 * Hosts one of three fragments in frag_container and plays a sound for the ones numbered above 0.
 * onCreate caches the resolver, records screen metrics in MyImageMap and reads the start fragment
 * from parameter 9; each onResume builds a new MediaPlayer and shows mFragmentId again, and
 * onPause releases the player. Menu choices end the current fragment, then replaceFragment sets up
 * the sound, swaps the fragment, starts playback and clears any pause. mFragmentTag, mPause,
 * mPauseItem and mediaPlayer are the state shared by these paths, and the menu and pause handlers
 * rely on replaceFragment having already run.
 */
package org.veltelix.kbuckland;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity
        implements MainCallBack {
    private static final String TAG = "MainActivity";
    /**
     * Static so the static outputLogEntry can write to the log; it is only set once onCreate has
     * run.
     */
    private static ContentResolver mCr;
    /**
     * Heights in dp, turned into pixels in getScreenDimensions.
     */
    private static final int PORTRAIT_HEADER_HEIGHT = 56;
    private static final int LANDSCAPE_HEADER_HEIGHT = 40;
    /**
     * Each tag is both the fragment manager tag and the value held in mFragmentTag, so the same
     * string finds the fragment again.
     */
    private static final String FRAGMENT0 = "0";
    private static final String FRAGMENT1 = "1";
    private static final String FRAGMENT2 = "2";
    /**
     * The id shown again on every resume; menu choices and switchFragment change it, and it can
     * hold ids above 2 even though fragment 1 is then shown.
     */
    private int mFragmentId;
    /**
     * Null until replaceFragment first runs; stopFragment and pauseFragment switch on it, and a
     * switch on a null String throws.
     */
    private String mFragmentTag;
    private boolean mPause = false;
    private DialogDisplayVersion versionDialog;
    /**
     * Exists only between onResume and onPause, and is null at other times.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set when the menu is built and again on each pause press; replaceFragment changes its icon
     * when clearing a pause.
     */
    private MenuItem mPauseItem;
    private FragmentManager mFragmentManager;

    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        mCr = getContentResolver();
        getScreenDimensions();
        mFragmentId = getFragmentId();
        setContentView(R.layout.mainactivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        mediaPlayer.release();
        // Nulling the field makes checkMediaPlayer return false instead of querying a released
        // player.
        mediaPlayer = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh player is needed because onPause released the last one, and replaceFragment
        // resets it straight away.
        mediaPlayer = new MediaPlayer();
        replaceFragment(mFragmentId);
        // Run it now, so the old or restored fragment is gone before the fragments resume.
        mFragmentManager.executePendingTransactions();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mPauseItem = menu.findItem(R.id.action_pause);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.screenOption1:
                // Ends the current fragment first, while it can still be found by its tag.
                stopFragment();
                mFragmentId = 1;
                replaceFragment(mFragmentId);
                break;
            case R.id.screenOption2:
                stopFragment();
                mFragmentId = 2;
                replaceFragment(mFragmentId);
                break;
            case R.id.action_display_log:
                stopFragment();
                displayLog();
                break;
            case R.id.action_clear_log:
                clearLog();
                break;
            case R.id.action_version:
                displayVersionDialog();
                break;
            case R.id.action_pause:
                pauseFragment(item);
                break;
            case R.id.action_stop:
                // Goes straight to fragment 0 without calling fragmentEnd on the one being
                // replaced.
                mFragmentId = 0;
                replaceFragment(mFragmentId);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * Does what the screen menu options do, for any id; an id above 2 shows fragment 1 but stays
     * in mFragmentId, so the next resume shows fragment 1 again.
     */
    public void switchFragment(int fragmentId){
        stopFragment();
        mFragmentId = fragmentId;
        replaceFragment(mFragmentId);
    }

    /**
     * Parameter 9 is parsed as an integer, so a non-numeric value throws; "2" gives 2 and "0"
     * gives the fallback 1. The result is put in MyImageMap before any fragment exists.
     */
    private int getFragmentId(){
        int lv_fragmentId = DataContentProvider.P_DEFAULT_FRAGMENT_ID;
        String lv_fragmentIdString =
                MyImageMap.getParameter(
                        DataContentProvider.P_DEFAULT_FRAGMENT);
        int lv_result = Integer.parseInt(lv_fragmentIdString);
        if (lv_result != 0)
            lv_fragmentId = lv_result;
        MyImageMap.setCurrentFragmentId(lv_fragmentId);
        return lv_fragmentId;
    }

    private void displayLog(){
        // Display error log
        Intent i = new Intent(this,MainLog.class);
        this.startActivity(i);
    }

    private void clearLog(){
        // The log URI with no where clause removes every row, and the count returned fills the
        // toast text.
        int lv_deleted = getContentResolver().delete(
                DataContentProvider.LOG_CONTENT_URI,null,null);
        // Report to user but do not output to log.
        String lv_message = String.format(
                getApplicationContext().getResources().getString(
                        R.string.message11), lv_deleted);
        Toast.makeText(getApplicationContext(),lv_message,
                Toast.LENGTH_LONG).show();
    }
    private void displayVersionDialog(){
        // Stored so dialogVersionFinished can dismiss this instance; shown with getFragmentManager
        // because the dialog extends the framework DialogFragment, not the support one.
        versionDialog = DialogDisplayVersion.newInstance(DialogDisplayVersion.P_MAIN_ACTIVITY);
        versionDialog.show(getFragmentManager(),"versionDialog");
    }

    /**
     * Reached from the dialog's return button through its EventVersionCallBack cast.
     */
    public void dialogVersionFinished(){
        versionDialog.dismiss();
    }

    private void getScreenDimensions() {
        // Get device size and orientation
        Display mDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        mDisplay.getSize(size);
        int width = size.x;
        int height = size.y;
        // The shorter side is always passed first, with a flag for landscape: 1080x2280 gives
        // (1080, 2280, false) and 2280x1080 gives (1080, 2280, true).
        if (width < height) {
            MyImageMap.setScreenDimensions(
                    width, height, false);
        } else {
            MyImageMap.setScreenDimensions(
                    height, width, true);
        }

        MyImageMap.setScreenDpDimensions(
                getResources().getConfiguration().screenWidthDp,
                getResources().getConfiguration().screenHeightDp);

        float dpFactor = getResources().getDisplayMetrics().density;
        MyImageMap.setDensity(dpFactor);
        // The product is cast, not the density: 2.625 gives 147 px in portrait.
        MyImageMap.setActionBarHeight(
                (int)(PORTRAIT_HEADER_HEIGHT * dpFactor),
                (int)(LANDSCAPE_HEADER_HEIGHT * dpFactor));

        // Get Status Bar  height
        TypedValue tv = new TypedValue();
        String heightId = "status_bar_height";
        int resourceId = getResources().getIdentifier(heightId, "dimen",
                "android");
        int statusBarHeight = 0;
        // The system status bar dimension is looked up by name; if it isn't found the height stays
        // 0.
        if (resourceId > 0)
            statusBarHeight = getResources().getDimensionPixelSize(
                    resourceId);
        MyImageMap.setStatusBarHeight(statusBarHeight);
    }

    /**
     * pause4 marks an active pause and pause3 a cleared one; replaceFragment also uses pause3 when
     * it clears a pause.
     */
    private void resetPauseIcon(boolean lv_pause, MenuItem lv_pauseItem){
        if (lv_pause) {
            // Pause is Active
            lv_pauseItem.setIcon(
                    getResources().getDrawable(
                            R.drawable.pause4));
        } else {
            // Pause has been cleared
            lv_pauseItem.setIcon(
                    getResources().getDrawable(
                            R.drawable.pause3));
        }
    }

    /**
     * Toggles pause, except that while fragment 0 is shown each press ends unpaused. The new state
     * then goes to the player, to the icon and to fragment 1 or 2 if present; fragment 0 gets
     * nothing.
     */
    private void pauseFragment(MenuItem lv_pauseItem){
        // User has requested Pause
        mPauseItem = lv_pauseItem;
        if (mPause || FRAGMENT0.equals(mFragmentTag)) {
            // Either Fragment 0 is active or pause has been cleared
            mPause = false;
            mediaPlayer.start();
        } else {
            // Pause is requested
            mPause = true;
            mediaPlayer.pause();
        }
        // Reset Pause Icon to match state
        resetPauseIcon(mPause,lv_pauseItem);
        switch (mFragmentTag) {
            case FRAGMENT1:
                MainFrag1 mFragment1 = (MainFrag1) getSupportFragmentManager()
                        .findFragmentByTag(FRAGMENT1);
                if (mFragment1 != null) {
                    if (mPause) {
                        // Pause is Active
                        mFragment1.startPause();
                    } else {
                        mFragment1.stopPause();
                    }
                }
                break;
            case FRAGMENT2:
                MainFrag2 mFragment2 = (MainFrag2) getSupportFragmentManager()
                        .findFragmentByTag(FRAGMENT2);
                if (mFragment2 != null) {
                    if (mPause) {
                        // Pause is Active
                        mFragment2.startPause();
                    } else {
                        mFragment2.stopPause();
                    }
                }
                break;
        }
    }
    /**
     * Only fragments 1 and 2 get fragmentEnd; with fragment 0 shown this does nothing.
     */
    private void stopFragment(){
        // User has requested End
        switch (mFragmentTag) {
            case FRAGMENT1:
                MainFrag1 mFragment1 = (MainFrag1) getSupportFragmentManager()
                        .findFragmentByTag(FRAGMENT1);
                if (mFragment1 != null) {
                    mFragment1.fragmentEnd();
                }
                break;
            case FRAGMENT2:
                MainFrag2 mFragment2 = (MainFrag2) getSupportFragmentManager()
                        .findFragmentByTag(FRAGMENT2);
                if (mFragment2 != null) {
                    mFragment2.fragmentEnd();
                }
                break;
        }
    }

    private void setMediaPlayer(int lv_fragmentNo){
        // Set Fragment Sound
        mediaPlayer.reset();
        if (lv_fragmentNo > 0) {
            final AssetFileDescriptor afd;
            switch (lv_fragmentNo){
                case 1:
                    afd = this.getApplicationContext().getResources().openRawResourceFd(R.raw.sounds);
                    break;
                case 2:
                    afd = this.getApplicationContext().getResources().openRawResourceFd(R.raw.mech);
                    break;
                default:
                    // replaceFragment shows fragment 1 for any id above 2, so its sound plays.
                    afd = this.getApplicationContext().getResources().openRawResourceFd(R.raw.sounds);
            }
            try {
                // The descriptor can be closed once setDataSource returns, and prepare is
                // synchronous, so replaceFragment can call start right after this.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.prepare();
            } catch (IOException ioe) {
                // A failed load is written to the error log rather than thrown, and the fragment
                // swap still goes ahead.
                MyImageMap.outputLogEntry(
                        "setMediaPlayer", ioe.getMessage());
            }
        }
    }
    protected void startMediaPlayer(){mediaPlayer.start();}

    public boolean checkMediaPlayer(){
        // False between onPause and onResume, when the player is null.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Sound is set up before the fragment swap, and the current fragment id goes into MyImageMap
     * before commit, so it is in place before the new fragment's lifecycle runs.
     */
    public void replaceFragment(int lv_fragmentNo) {
        setMediaPlayer(lv_fragmentNo);
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        switch (lv_fragmentNo) {
            case 0:
                // If back in mainactivity, start fragment 0, no audio
                MyImageMap.setCurrentFragmentId(lv_fragmentNo);  // May be 0
                ft.replace(R.id.frag_container,
                        MainFrag0.newInstance(),FRAGMENT0);
                mFragmentTag = FRAGMENT0;
                break;
            case 1:
                MyImageMap.setCurrentFragmentId(lv_fragmentNo);  // Hard wired in app
                ft.replace(R.id.frag_container,
                        MainFrag1.newInstance(),FRAGMENT1);
                mFragmentTag = FRAGMENT1;
                break;
            case 2:
                MyImageMap.setCurrentFragmentId(lv_fragmentNo);  // Hard wired in app
                ft.replace(R.id.frag_container,
                        MainFrag2.newInstance(),FRAGMENT2);
                mFragmentTag = FRAGMENT2;
                break;
            default:
                // Set background fragment.
                // Do not change Id
                MyImageMap.setCurrentFragmentId(1);  // Hard wired Background
                ft.replace(R.id.frag_container,
                        MainFrag1.newInstance(), FRAGMENT1);
                mFragmentTag = FRAGMENT1;
                break;
        }
        // Playback starts before the commit, so the sound can begin before the new fragment
        // appears.
        if (lv_fragmentNo > 0){
            // Local audio required
            mediaPlayer.start();
        }
        // commit only queues the swap; onResume forces it through with executePendingTransactions.
        ft.commit();
        // Pause must be cleared on return to menu.
        // Always end as not paused.
        if (mPause){
            mPause = false;
            // mPause only becomes true in pauseFragment, which sets mPauseItem first, so
            // mPauseItem is not null here.
            mPauseItem.setIcon(
                    getResources().getDrawable(
                            R.drawable.pause3));
        }
    }

    /**
     * Static so code without the activity instance can log; the insert goes through the provider,
     * which notifies log cursors. It needs mCr, which onCreate sets.
     */
    protected static void outputLogEntry(String process, String message) {
        String lv_date_created;
        Calendar mCalendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");
        lv_date_created = df.format(mCalendar.getTime());
        ContentValues values = new ContentValues();
        values.put(DataContentProvider.C_PROCESS, process);
        values.put(DataContentProvider.C_MESSAGE, message);
        values.put(DataContentProvider.C_DATE_CREATED, lv_date_created);
        mCr.insert(DataContentProvider.LOG_CONTENT_URI,  values);
        values.clear();
    }
}
