/*
 * Runs a timed slide-show screen inside a fragment. Each resume creates a main-thread Handler and
 * starts a cycleScreens task that posts integer codes in Message.arg1 in a fixed order: start the
 * media player, flip the view in, draw a frame, then tick once a second until a stop condition,
 * flip the view out, clear it and ask the activity to switch fragments. At tick 530 and tick 980
 * the cycle starts the updateBackground and restoreBackground tasks, which fade the frame's
 * background toward an end colour and back through the percent held in backgroundColor. Static
 * flags shared by the tasks and the handler carry stop and pause state between threads.
 * onCreateView must run before onResume, because the handler uses the views it finds.
 */
package org.veltelix.kbuckland;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class MainFrag1 extends Fragment {
    private final static String TAG = "MainFrag1";

    /**
     * Codes carried in Message.arg1 and matched by the switch in handleMessage; codes with no case
     * there are ignored.
     */
    private final static int START_CYCLE = 100;
    private final static int RUN_ANIMATOR = 102;
    private final static int PAUSE_CYCLE = 103;
    private final static int CLEAR_ANIMATOR = 104;
    private final static int FLIP_OUT_IMAGE = 105;
    private final static int CHECK_AUDIO_MANAGER = 106;
    private final static int SWITCH_FRAGMENT = 107;
    private static final int START_BACKGROUND_PROCESS = 108;
    private static final int START_AUDIO_MANAGER = 101;
    private static final int UPDATE_BACKGROUND = 200;
    private static final int START_RESTORE_BACKGROUND = 109;
    private static final int RESTORE_BACKGROUND = 201;

    /**
     * Set by flipOut and cleared by flipIn.
     */
    private boolean flipped = true;

    private View myView;

    private MainView1 mainView1;
    private Animation animation1;
    private Animation animation2;

    /**
     * Static flags shared by the background tasks and the main-thread handler. mContinue lets the
     * cycle reach the fragment switch, mPause1 holds the tick loop, mPauseMain freezes every loop
     * without advancing it, and mLoop runs whichever colour fade task is active.
     */
    private static boolean mContinue;
    private static boolean mPause1;
    private static boolean mPauseMain;
    private static boolean mLoop;
    /**
     * Counts fade steps handled on the main thread. Once the count passes 20, mBackgroundStage
     * becomes 2, which ends the running fade loop.
     */
    private static int mBackgroundCount;
    private static int mBackgroundStage;

    private backgroundColor mBackgroundColor;
    private FrameLayout frameLayout;

    cycleScreens mTask1;
    updateBackground mTask2;
    restoreBackground mTask3;

    static MainFrag1 newInstance() {
        return new MainFrag1();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both alpha animations last 6000 ms, and setFillAfter keeps the view at the final alpha
        // once they end.
        int animationTime = 6000;

        animation1 = new AlphaAnimation(1.0f, 0.01f);
        animation1.setDuration(animationTime);
        animation1.setFillAfter(true);

        animation2 = new AlphaAnimation(0.01f, 1.0f);
        animation2.setDuration(animationTime);
        animation2.setFillAfter(true);

        // Reset to 0 because callMainView1 increments the number before each draw, so the first
        // frame drawn uses screen 1.
        MyImageMap.setCurrentScreenNo(0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.mainpanel1, null);

        mainView1 = myView.findViewById(R.id.newscreen);

        frameLayout = myView.findViewById(R.id.screenlayout);

        int startColor = getResources().getColor(R.color.darkcyan);
        int endColor = getResources().getColor(R.color.frag1x7);

        // Starts at percent 0, so the first fade step already moves the background 5 percent away
        // from darkcyan.
        mBackgroundColor = new backgroundColor(startColor, endColor);

        return myView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing mContinue stops the fragment switch being sent, and clearing mPause1 ends the
        // tick loop of a running cycle.
        mContinue = false;
        mPause1 = false;

        MainView1.setAnimateOff();
    }

    @Override
    public void onResume() {
        super.onResume();

        flipped = true;
        mPauseMain = false;  // A new screen starts unpaused, as MainActivity clears its pause.

       // Needs mainView1 from onCreateView.
       mainView1.refreshCanvas();

        // The handler is created on the main thread, so every view change requested by the
        // background tasks runs there. It is static and replaced on each resume, so tasks post to
        // the newest one; a cycle task started by an earlier resume then stops sending.
        mHandlerThread = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.arg1) {
                    case START_CYCLE:
                        setScreenImage();
                        break;
                    case RUN_ANIMATOR:
                        callMainView1();
                        break;
                    case PAUSE_CYCLE:
                        checkAnimation();
                        break;
                    case CLEAR_ANIMATOR:
                        mainView1.restoreBlankCanvas();
                        break;
                    case FLIP_OUT_IMAGE:
                        flipOut();
                        break;
                    case CHECK_AUDIO_MANAGER:
                        checkMediaPlayer();
                        break;
                    case SWITCH_FRAGMENT:
                        switchFragment();
                        break;
                    case START_BACKGROUND_PROCESS:
                        startBackgroundProcess();
                        break;
                    case UPDATE_BACKGROUND:
                        // Each step moves the colour 5 percent toward the end colour. The count
                        // starts at 1 and passes 20 after the 20th step, which is 100 percent, so
                        // the fade takes about 20 × 400 ms = 8 s.
                        frameLayout.setBackgroundColor(mBackgroundColor.getColor(5));
                        mBackgroundCount++;
                        if (mBackgroundCount>20) {
                            mBackgroundStage = 2;
                        }
                        break;
                    case RESTORE_BACKGROUND:
                        // Uses the same counter as the forward fade. restoreBackground resets it
                        // to 1 when it starts, so 20 steps take the percent back from 100 to 0.
                        frameLayout.setBackgroundColor(mBackgroundColor.getRestoreColor(5));
                        mBackgroundCount++;
                        if (mBackgroundCount>20) {
                            mBackgroundStage = 2;
                        }
                        break;
                    case START_RESTORE_BACKGROUND:
                        startRestoreBackground();
                        break;
                    case START_AUDIO_MANAGER:
                        startMediaPlayer();
                        break;
                    default:
                        break;
                }
            }
        };

        // Each resume starts its own cycle task on the shared thread pool, so it runs in parallel
        // with any fade task.
        mTask1 = new cycleScreens();
        mTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A static class, so it reaches the fragment only through messages to the static handler. With
     * no pause and no early stop, ticks run about once a second: the fade starts near 530 s, the
     * restore near 980 s, and the loop ends after tick 1101, followed by 8 s of flip-out and
     * clear.
     */
    private static class cycleScreens extends AsyncTask<String,Void,String> {

        String inputKey = "cycleScreens";
        // The handler of the resume that started this task. A later resume replaces the static
        // one and starts a task of its own, which then owns the shared flags.
        private final Handler mOwnHandler = mHandlerThread;

        /** False once a later resume has replaced the handler this task started with. */
        private boolean isLatest() {
            return mOwnHandler == mHandlerThread;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... parameter) {
            // Set at the start of the run, so a cycle started by a resume sends its first messages
            // even if an earlier onPause had cleared the flag.
            mContinue = true;

            Message msg = new Message();
            msg.arg1 = START_AUDIO_MANAGER;
            if (mContinue) {
                mHandlerThread.sendMessage(msg);
            }

            msg = new Message();
            msg.arg1 = START_CYCLE;
            // Sent without checking mContinue or isLatest, so every cycle flips its screen in.
            mHandlerThread.sendMessage(msg);

            if (mContinue) {
                try {
                    // One second after START_CYCLE, so the flip-in has begun before the first
                    // frame is drawn.
                    Thread.sleep(1000);

                    msg = new Message();
                    msg.arg1 = RUN_ANIMATOR;
                    if (isLatest()) {
                        mHandlerThread.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    String errMessage = e.getMessage();
                    MyImageMap.outputLogEntry(inputKey,errMessage);
                }
            }

            if (mContinue && isLatest()) {

                if (mContinue) {

                    // Holds the tick loop below until one of the clearing paths drops it.
                    mPause1 = true;

                    int waitCount = 0;
                    // mPause1 is cleared by the tick limit, by onPause or fragmentEnd, by
                    // checkMediaPlayer when the player check returns false, or by checkAnimation.
                    // A task that a later resume has replaced leaves the flag to the newer task.
                    while (mPause1 && isLatest()) {
                        // While the main pause is set, the loop sleeps without counting, so 530,
                        // 980 and 1100 are measured in unpaused seconds.
                        if (mPauseMain) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                String errMessage = e.getMessage();
                                MyImageMap.outputLogEntry(inputKey, errMessage);
                            }
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                String errMessage = e.getMessage();
                                MyImageMap.outputLogEntry(inputKey, errMessage);
                            }
                            waitCount++;

                            msg = new Message();
                            msg.arg1 = CHECK_AUDIO_MANAGER;
                            // Sent on every tick. The handler clears mPause1 when the activity's
                            // player check returns false, which ends the loop on the next pass.
                            mHandlerThread.sendMessage(msg);

                            // An exact match, so each threshold starts its fade task once per
                            // cycle.
                            if (waitCount == 530) {
                                msg = new Message();
                                msg.arg1 = START_BACKGROUND_PROCESS;
                                mHandlerThread.sendMessage(msg);
                            }

                            if (waitCount == 980) {
                                msg = new Message();
                                msg.arg1 = START_RESTORE_BACKGROUND;
                                mHandlerThread.sendMessage(msg);
                            }


                            // The loop ends after tick 1101 even if the player check and the
                            // animation check never clear mPause1.
                            if (waitCount > 1100) {
                                mPause1 = false;

                            }

                            if (!mContinue) {
                                mPause1 = false;

                            }
                        }

                    }

                    // Flip-out and clear are sent even after a pause has stopped the cycle. Only
                    // the fragment switch is held back when mContinue is false. None of them
                    // goes to a later resume's screen.
                    msg = new Message();
                    msg.arg1 = FLIP_OUT_IMAGE;
                    if (isLatest()) {
                        mHandlerThread.sendMessage(msg);
                    }

                    try {
                        // Matches the 4000 ms duration of flipOut, so the clear arrives after the
                        // slide-out finishes. A second 4 s wait then precedes the switch.
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        String errMessage = e.getMessage();
                        MyImageMap.outputLogEntry(inputKey, errMessage);
                    }

                    msg = new Message();
                    msg.arg1 = CLEAR_ANIMATOR;
                    if (isLatest()) {
                        mHandlerThread.sendMessage(msg);
                    }

                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        String errMessage = e.getMessage();
                        MyImageMap.outputLogEntry(inputKey, errMessage);
                    }

                    msg = new Message();
                    msg.arg1 = SWITCH_FRAGMENT;
                    if (mContinue && isLatest()) {
                        mHandlerThread.sendMessage(msg);
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String parameter) {

        }
    }

    /**
     * Blanks the canvas before flipping in, so the incoming view carries no previous drawing.
     */
    private void setScreenImage() {
        mainView1.restoreBlankCanvas();

        // flipped true means the view was last moved off screen. onResume sets it, so the first
        // cycle always flips in.
        if (flipped) {
            flipIn();
        }
    }

    private void startBackgroundProcess() {
        // A new task per request. START_BACKGROUND_PROCESS is posted only at tick 530, so one
        // cycle starts one fade.
        mTask2 = new updateBackground();
        mTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loops until the handler sets stage 2. In stage 1 it posts UPDATE_BACKGROUND every 400 ms.
     * During a main pause it sleeps 1 s per pass and posts nothing, so the fade resumes where it
     * stopped.
     */
    private static class updateBackground extends AsyncTask<String,Void,String> {

        String inputKey = "updateBackground";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... parameter) {

            // Resets the shared loop flag and counters so that the handler's count of 20 steps
            // starts fresh. restoreBackground resets the same fields.
            mLoop = true;
            mBackgroundCount = 1;
            mBackgroundStage = 1;

            while (mLoop) {

                if (mPauseMain) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        String errMessage = e.getMessage();
                        MyImageMap.outputLogEntry(inputKey, errMessage);
                    }
                } else {
                    // The stage is changed only on the main thread, so the loop may post one more
                    // step after the 20th before it sees stage 2. Extra steps clamp at 100
                    // percent.
                    switch (mBackgroundStage) {

                        case 1:
                            try {
                                Thread.sleep(400);
                                Message msg1 = new Message();
                                msg1.arg1 = UPDATE_BACKGROUND;
                                mHandlerThread.sendMessage(msg1);
                            }catch (InterruptedException e) {
                                String errMessage = e.getMessage();
                                MyImageMap.outputLogEntry(inputKey,errMessage);
                            }
                            break;
                        case 2:
                            mLoop = false;
                            break;
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String parameter) {

        }
    }

    private void startRestoreBackground() {
        mTask3 = new restoreBackground();
        mTask3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does the same as updateBackground but posts RESTORE_BACKGROUND, which lowers the shared
     * percent toward 0.
     */
    private static class restoreBackground extends AsyncTask<String,Void,String> {

        String inputKey = "restoreBackground";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... parameter) {

            mLoop = true;
            mBackgroundCount = 1;
            mBackgroundStage = 1;

            while (mLoop) {

                if (mPauseMain) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        String errMessage = e.getMessage();
                        MyImageMap.outputLogEntry(inputKey, errMessage);
                    }
                } else {

                    switch (mBackgroundStage) {

                        case 1:
                            try {
                                Thread.sleep(400);
                                Message msg1 = new Message();
                                msg1.arg1 = RESTORE_BACKGROUND;
                                mHandlerThread.sendMessage(msg1);
                            }catch (InterruptedException e) {
                                String errMessage = e.getMessage();
                                MyImageMap.outputLogEntry(inputKey,errMessage);
                            }
                            break;
                        case 2:
                            mLoop = false;
                            break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String parameter) {

        }
    }

    private void startMediaPlayer() {
        // Records the time through MyImageMap before the activity starts the player. The host must
        // be a MainActivity for the cast to succeed.
        MyImageMap.setTime();
        MainActivity activity1 = (MainActivity) this.getActivity();
        activity1.startMediaPlayer();
    }

    private void checkMediaPlayer() {
        // Acts only while the tick loop is holding. A false result from the activity releases the
        // loop, and the cycle moves on to flip-out.
        if (mPause1) {

            MainActivity activity1 = (MainActivity) this.getActivity();
            if (!activity1.checkMediaPlayer()) {
                mPause1 = false;
            }

        }

    }

    private void switchFragment() {
        MainActivity activity1 = (MainActivity) this.getActivity();
        // Asks the activity for fragment 2. It is sent only while mContinue is still true.
        activity1.switchFragment(2);
    }

    private void callMainView1() {

        // Advances the shared screen number before the draw, so each RUN_ANIMATOR shows the next
        // screen.
        int tempScreenNo = MyImageMap.getCurrentScreenNo();
        tempScreenNo++;
        MyImageMap.setCurrentScreenNo(tempScreenNo);

        mainView1.onScreenDrawFrame();

    }

    private void flipOut() {

        float width;

        // In landscape the distance comes from getScreenHeight, otherwise from getScreenWidth.
        if (MyImageMap.getLandscape()) {
            width = MyImageMap.getScreenHeight();
        } else {
            width = MyImageMap.getScreenWidth();
        }

        // Slides the whole inflated view from x=0 to the right by that distance while shrinking it
        // to half size over 4 s.
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(myView,"x", 0, width);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(myView, "scaleY",1.0f, 0.5f);
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(myView, "scaleX",1.0f, 0.5f);

        AnimatorSet setAnimator = new AnimatorSet();
        setAnimator.playTogether(moveOut, scaleDownY,scaleDownX);
        setAnimator.setDuration(4000);
        setAnimator.start();
        flipped = true;
    }

    private void checkAnimation() {

        // A false result from the view ends the tick loop in the same way as the player check.
        mPause1 = mainView1.checkAnimation2();

    }

    private void flipIn() {

        float width;

        if (MyImageMap.getLandscape()) {
            width = MyImageMap.getScreenHeight();
        } else {
            width = MyImageMap.getScreenWidth();
        }

        // The reverse of flipOut: the view enters from x=-width and grows from half size to full
        // over 4 s.
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(myView,"x", -width, 0);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(myView, "scaleY",0.5f, 1.0f);
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(myView, "scaleX",0.5f, 1.0f);

        AnimatorSet setAnimator = new AnimatorSet();
        setAnimator.playTogether(moveIn, scaleUpX,scaleUpY);
        setAnimator.setDuration(4000);
        setAnimator.start();
        flipped = false;

    }

    protected void startPause() {
        // The cycle and fade loops all read this flag. They sleep without progressing until
        // stopPause clears it.
        mPauseMain = true;
        mainView1.startPause();
    }

    protected void stopPause() {
        mPauseMain = false;
        mainView1.stopPause();
    }

    protected void fragmentEnd() {
        // Clears the same flags as onPause, so a running cycle stops its ticks and skips the
        // fragment switch.
        MainView1.setAnimateOff();
        mContinue = false;
        mPause1 = false;
    }

    /**
     * The handler installed by the latest onResume, read by the static task classes. It is null
     * until the first resume.
     */
    static Handler mHandlerThread;


    /**
     * Blends linearly between baseColor and endColor by a percent from 0 to 100. red1, green1 and
     * blue1 hold per-channel differences, and alpha always comes from baseColor.
     */
    class backgroundColor {

        int baseColor;
        int endColor;
        int alpha1;
        int red1;
        int green1;
        int blue1;
        int percent;
        int newColor;

        protected backgroundColor(int lv_color1, int lv_color2) {
            percent = 0;
            baseColor = lv_color1;
            newColor = baseColor;
            endColor = lv_color2;

            alpha1 = Color.alpha(lv_color1);
            red1 = Color.red(lv_color2)-Color.red(lv_color1);
            green1 = Color.green(lv_color2)-Color.green(lv_color1);
            blue1 = Color.blue(lv_color2)-Color.blue(lv_color1);

        }

        protected int getColor(int lv_percent) {

            // percent persists between calls, so getRestoreColor walks back from wherever the
            // forward fade stopped. Clamping keeps repeated steps within 0..100.
            percent = percent +lv_percent;

            if (percent > 100) {
                percent = 100;
            }
            if (percent < 0) {
                percent = 0;
            }

            int alpha = Color.alpha(baseColor);
            // Integer division truncates toward zero. For example, with red1 = -139 at percent 5,
            // the product -695 / 100 gives -6.
            int red = Color.red(baseColor)+(red1*percent/100);
            int green = Color.green(baseColor)+(green1*percent/100);
            int blue = Color.blue(baseColor)+(blue1*percent/100);

            newColor = Color.argb(alpha,red,green,blue);

            return newColor;
        }

        protected int getRestoreColor(int lv_percent) {

            // Subtracts the step and then computes the same blend, so one getColor(5) followed by
            // one getRestoreColor(5) returns to baseColor.
            percent = percent -lv_percent;

            if (percent > 100) {
                percent = 100;
            }
            if (percent < 0) {
                percent = 0;
            }

            int alpha = Color.alpha(baseColor);
            int red = Color.red(baseColor)+(red1*percent/100);
            int green = Color.green(baseColor)+(green1*percent/100);
            int blue = Color.blue(baseColor)+(blue1*percent/100);

            newColor = Color.argb(alpha,red,green,blue);

            return newColor;
        }

    }

}
