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

/* This class controls the second background screen */

public class MainFrag2 extends Fragment{

    //reference for logging
    private static final String TAG = "MainFrag2";

    //references for instances of this class
    private View myView;
    private MainView2 mainView2;

    //references to hold animations
    private Animation animation1;
    private Animation animation2;

    //reference to frame layout
    private FrameLayout frameLayout;

    //references for asynchronous threads
    cycleScreens mTask1;
    updateBackground mTask2;
    restoreBackground mTask3;

    //references for handling messages
    static Handler mHandlerThread;
    /**
     * Codes travel in msg.arg1, not msg.what, because the handler switches on arg1. For the fade
     * codes 200 and 201, arg2 carries the colour stage, 1 to 3.
     */
    private static final int START_CYCLE = 100;
    private static final int START_AUDIO_MANAGER = 101;
    private static final int RUN_ANIMATOR = 102;
    private static final int PAUSE_CYCLE = 103;
    private static final int CLEAR_ANIMATOR = 104;
    private static final int FLIP_OUT_IMAGE = 105;
    private static final int CHECK_AUDIO_MANAGER = 106;
    private static final int SWITCH_FRAGMENT = 107;
    private static final int START_BACKGROUND_PROCESS = 108;
    private static final int START_RESTORE_BACKGROUND = 109;
    private static final int UPDATE_BACKGROUND = 200;
    private static final int RESTORE_BACKGROUND = 201;

    //references for application control
    private boolean flipped = true;
    /**
     * These static flags are written by the fragment on the main thread and read by the static
     * worker tasks on pool threads. They are shared by every instance of this class.
     */
    private static boolean mPauseMain;
    private static boolean mContinue;
    private static boolean mPause1;
    private static boolean mLoop;

    //references for background color processing
    private static int mBackgroundCount;
    /**
     * mBackgroundNo picks the colour pair used by the running fade. mBackgroundCount counts
     * handled fade messages. mBackgroundStage moves from 1 to 2 once that count passes 50, which
     * ends the fade task's loop.
     */
    private static int mBackgroundNo;
    private static int mBackgroundStage;

    private int mColor1;
    private int mColor2;
    private int mColor3;
    private int mColor4;

    /**
     * Each instance keeps its own percent between calls, so a later restore on the same instance
     * starts from where its update finished.
     */
    private backgroundColor mBackgroundColor1;
    private backgroundColor mBackgroundColor2;
    private backgroundColor mBackgroundColor3;

    //factory method
    static MainFrag2 newInstance() {
        return new MainFrag2();
    }

    /**
     * The screen number is reset here, and callMainView2 increments it before each animation, so
     * the first animated screen is number 1.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //build animations for later use
        animation1 = new AlphaAnimation(1.0f, 0.01f);
        // These fades go to 0.01 rather than 0 over 6000 ms. setFillAfter keeps the final alpha
        // once they end.
        animation1.setDuration(6000);
        animation1.setFillAfter(true);

        animation2 = new AlphaAnimation(0.01f, 1.0f);
        animation2.setDuration(6000);
        animation2.setFillAfter(true);

        //reset screen pointer to file 0
        MyImageMap.setCurrentScreenNo(0);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //inflate view and locate fragment view
        myView = inflater.inflate(R.layout.mainpanel2, null);

        //reference for main view
        mainView2 = myView.findViewById(R.id.newscreen);

        //reference for frame layout
        frameLayout = myView.findViewById(R.id.screenlayout);

        //reference original background color
        mColor1 = getResources().getColor(R.color.darkcyan);

        //setup color range constructors
        mColor2 = getResources().getColor(R.color.frag2x9);
        mColor3 = getResources().getColor(R.color.frag2x8);
        mColor4 = getResources().getColor(R.color.frag2x7);

        //setup background color class instances
        mBackgroundColor1 = new backgroundColor(mColor1, mColor2);
        // The pairs chain from darkcyan to frag2x9 to frag2x8 to frag2x7, so each stage starts on
        // the colour the previous stage ended on. New instances are made whenever the view is
        // recreated, which resets every percent to 0.
        mBackgroundColor2 = new backgroundColor(mColor2, mColor3);
        mBackgroundColor3 = new backgroundColor(mColor3, mColor4);

        return myView;

    }

    /**
     * Clearing mContinue and mPause1 ends the display loop within about a second. It also stops
     * the final SWITCH_FRAGMENT message from being sent.
     */
    public void onPause() {
        super.onPause();

        //pause fragment execution
        mContinue = false;
        mPause1 = false;

        //stop main view animation
        MainView2.setAnimateOff();

    }

    /**
     * flipped is set to true so the first START_CYCLE runs flipIn.
     */
    public void onResume() {
        super.onResume();

        //reference screen flipped
        flipped = true;
        mPauseMain = false;  // A new screen starts unpaused, as MainActivity clears its pause.

        //reset canvas
        mainView2.refreshCanvas();

        //initialise process handler
        mHandlerThread = new Handler() {
            // A Handler built without a Looper binds to the thread running onResume, the main
            // thread, so every case below runs on the UI thread. This replaces the static
            // mHandlerThread that all worker tasks post to.
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    //process message to start running a cycle
                    case START_CYCLE:
                        setScreenImage();
                        break;
                    //process message to start audio manager
                    case START_AUDIO_MANAGER:
                        startMediaPlayer();
                        break;
                    //process message to start animator
                    case RUN_ANIMATOR:
                        callMainView2();
                        break;
                    //process message to pause cycle
                    case PAUSE_CYCLE:
                        checkAnimation();
                        break;
                    //process message to end animator
                    case CLEAR_ANIMATOR:
                        mainView2.restoreBlankCanvas();
                        break;
                    //process message to flip image out
                    case FLIP_OUT_IMAGE:
                        flipOut();
                        break;
                    //process message to check the audio manager is still running
                    case CHECK_AUDIO_MANAGER:
                        checkMediaPlayer();
                        break;
                    //process message to switch to next fragment
                    case SWITCH_FRAGMENT:
                        switchFragment();
                        break;
                    //process message to start background process
                    case START_BACKGROUND_PROCESS:
                        startBackgroundProcess();
                        break;
                    //process message to start restore background process
                    case START_RESTORE_BACKGROUND:
                        startRestoreBackground();
                        break;
                    //process message to update background color
                    case UPDATE_BACKGROUND:
                        //switch color depending on background number
                        switch (msg.arg2) {

                            case 1:
                                // Each message moves the fade 2 percent, so 50 messages take it
                                // from 0 to 100.
                                frameLayout.setBackgroundColor(mBackgroundColor1.getColor(2));
                                break;
                            case 2:
                                frameLayout.setBackgroundColor(mBackgroundColor2.getColor(2));
                                break;
                            case 3:
                                frameLayout.setBackgroundColor(mBackgroundColor3.getColor(2));
                                break;
                        }
                        //increment background count and move to next stage when completed
                        mBackgroundCount++;
                        // The worker starts the count at 1, so the 50th message makes it 51 and
                        // moves the stage on, ending the worker loop.
                        if (mBackgroundCount > 50) {
                            mBackgroundStage = 2;
                        }
                        break;
                    //process message to restore background color
                    case RESTORE_BACKGROUND:
                        switch (msg.arg2) {
                            case 1:
                                // Stepping back 2 percent per message returns from 100 to 0 in 50
                                // messages. This relies on the same instance having reached 100
                                // during its update stage.
                                frameLayout.setBackgroundColor(mBackgroundColor1.getRestoreColor(2));
                                break;
                            case 2:
                                frameLayout.setBackgroundColor(mBackgroundColor2.getRestoreColor(2));
                                break;
                            case 3:
                                frameLayout.setBackgroundColor(mBackgroundColor3.getRestoreColor(2));
                        }
                        //increment background count and move next stage when completed
                        mBackgroundCount++;
                        if (mBackgroundCount > 50) {
                            mBackgroundStage = 2;
                        }
                }
            }
        };

        //start cycle screens process
        mTask1 = new cycleScreens();
        // The thread pool executor is used because this task loops for several minutes. On the
        // default serial executor, the update and restore tasks would queue behind it and never
        // run.
        mTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    //method to update image on screen
    private void setScreenImage() {

        //restore canvas to blank
        mainView2.restoreBlankCanvas();

        //if flipped true
        if (flipped) {
            //run flip in animation
            flipIn();
        }

    }

    //method to start background processing
    private void startBackgroundProcess() {

        //start update background process
        mTask2 = new updateBackground();
        // Parallel execution lets this fade run while cycleScreens is still looping.
        mTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    //method to start restore background processing
    private void startRestoreBackground() {

        //start restore background process
        mTask3 = new restoreBackground();
        mTask3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    //method to start the media player
    private void startMediaPlayer() {

        //set current time for controlling the media player
        MyImageMap.setTime();

        //start media player through main activity
        MainActivity mainActivity = (MainActivity) getActivity();
        // The cast assumes the host activity is MainActivity. The time is recorded before playback
        // starts.
        mainActivity.startMediaPlayer();

    }

    //method to check the media player
    private void checkMediaPlayer() {

        //check status of media player running status
        MainActivity mainActivity = (MainActivity) getActivity();
        // When the player reports it is no longer running, clearing mPause1 ends the display loop
        // and leads into flip-out and the fragment switch.
        if (!mainActivity.checkMediaPlayer()) {
            //pause application as music ended
            mPause1 = false;
        }

    }

    //method to switch to next fragment
    private void switchFragment() {

        //switch fragment through main activity
        MainActivity mainActivity = (MainActivity) getActivity();
        // The index 0 is passed through to MainActivity.switchFragment as it stands.
        mainActivity.switchFragment(0);

    }

    //method to start main view 2
    private void callMainView2() {

        //increment current screen number
        int currentScreenNo = MyImageMap.getCurrentScreenNo();
        // The screen number is incremented before the animation starts, so the animation reads the
        // new number.
        currentScreenNo++;
        MyImageMap.setCurrentScreenNo(currentScreenNo);

        //start screen animation
        mainView2.startScreenAnimation();

    }

    //method to move screen out of screen
    private void flipOut() {

        //setup screen motion animators
        float screenMotion;

        //calculate screen motion
        if (MyImageMap.getLandscape()) {
            screenMotion = MyImageMap.getScreenHeight();
        } else {
            screenMotion = MyImageMap.getScreenWidth();
        }

        // The view slides from x = 0 to screenMotion while shrinking to half size over 4000 ms.
        // cycleScreens waits 4000 ms after sending FLIP_OUT_IMAGE to match this.
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(myView, "x", 0, screenMotion);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(myView, "scaleY", 1.0f, 0.5f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(myView, "scaleX", 1.0f, 0.5f);

        //implement screen movement animations and set duration
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(moveOut, scaleY, scaleX);
        animatorSet1.setDuration(4000);
        animatorSet1.start();

        //alter screen flipped flag
        flipped = true;

    }

    //method to check fragment 2 status
    private void checkAnimation() {

        //check main view location of text list
        mPause1 = mainView2.checkAnimation2();

    }

    //method to flip screen into view
    private void flipIn() {

        //setup screen motion animators
        float screenMotion;

        //calculate screen motion
        if (MyImageMap.getLandscape()) {
            screenMotion = MyImageMap.getScreenHeight();
        } else {
            screenMotion = MyImageMap.getScreenWidth();
        }

        // This mirrors flipOut: the view enters from -screenMotion to 0 while growing from half to
        // full size over 4000 ms.
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(myView, "x", -screenMotion, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(myView, "scaleY", 0.5f, 1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(myView, "scaleX", 0.5f, 1.0f);

        //implement screen movement animations and set duration
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(moveIn, scaleX, scaleY);
        animatorSet1.setDuration(4000);
        animatorSet1.start();

        //alter screen flipped flag
        flipped = false;

    }

    //method to start pause state
    protected void startPause() {

        //set pause state
        mPauseMain = true;

        //pause main view
        mainView2.startPause();

    }

    //method to restart from pause state
    protected void stopPause() {

        //restart from pause state
        mPauseMain = false;

        //stop main view pause status
        mainView2.stopPause();

    }

    //method to close fragment down
    protected void fragmentEnd() {

        //stop main view animation
        MainView2.setAnimateOff();

        //reset screen animation flags
        mContinue = false;
        // Clearing both flags ends the display loop and suppresses the fragment switch, the same
        // as onPause.
        mPause1 = false;

    }

    //class which updates or restores background color by gradually changing color
    @SuppressWarnings({"SameParameterValue", "FieldCanBeLocal"})
    class backgroundColor {

        // This fades linearly between two colours. red1, green1 and blue1 hold the signed
        // difference of end minus start per channel, and percent, from 0 to 100, is the current
        // position.
        int baseColor;
        int newColor;
        int endColor;
        int alpha1;
        int red1;
        int green1;
        int blue1;
        int percent = 0;

        //constructor referencing start and finish colors
        protected backgroundColor(int inputColor1, int inputColor2) {
            baseColor = inputColor1;
            newColor = inputColor1;
            endColor = inputColor2;
            // Alpha comes from the start colour and stays fixed. Only red, green and blue move.
            alpha1 = Color.alpha(inputColor1);
            red1 = Color.red(inputColor2) - Color.red(inputColor1);
            green1 = Color.green(inputColor2) - Color.green(inputColor1);
            blue1 = Color.blue(inputColor2) - Color.blue(inputColor1);
        }

        //method to get new color
        protected int getColor(int percentStep) {

            //calculate new percentage value
            percent = percent + percentStep;
            // Clamping means calls past the end keep returning the end colour. Each channel stays
            // between its start and end value, so it stays within 0..255.
            if (percent > 100) {
                percent = 100;
            }
            if (percent < 0) {
                percent = 0;
            }

            // For example, a start red of 0, an end red of 139 and percent 2 give 0 + 278 / 100 =
            // 2. Integer division truncates toward zero, so small steps can leave a channel
            // unchanged.
            int newRed1 = Color.red(baseColor) + ((red1 * percent) / 100);
            int newBlue1 = Color.blue(baseColor) + ((blue1 * percent) / 100);
            int newGreen1 = Color.green(baseColor) + ((green1 * percent) / 100);
            newColor = Color.argb(alpha1, newRed1, newGreen1, newBlue1);

            return newColor;

        }

        //method to restore color
        protected int getRestoreColor (int percentStep) {

            //calculate new percentage value
            percent = percent - percentStep;
            // Clamping at 0 means calls past the start keep returning the start colour.
            if (percent > 100) {
                percent = 100;
            }
            if (percent < 0) {
                percent = 0;
            }

            int newRed1 = Color.red(baseColor) + ((red1 * percent) / 100);
            int newBlue1 = Color.blue(baseColor) + ((blue1 * percent) / 100);
            int newGreen1 = Color.green(baseColor) + ((green1 * percent) / 100);
            newColor = Color.argb(alpha1, newRed1, newGreen1, newBlue1);

            return newColor;

        }

    }

/* Worker thread classes to manage handling messages */

    //asynchronous process for gradually changing the background color
    private static class updateBackground extends AsyncTask<String, Void, String> {

        //processing
        @Override
        protected String doInBackground(String... params) {

            //set flag to continue processing loop
            mLoop = true;
            // 50 messages at 400 ms apart make one fade last about 20 seconds.
            int waitTime = 400;
            // The count and stage are reset here, before the loop reads them. Update and restore
            // tasks share these statics, so only one fade should run at a time.
            mBackgroundCount = 1;
            mBackgroundStage = 1;

            //loop until the background stage is completed
            while (mLoop) {

                //pause status check
                if (mPauseMain) {

                    //pause processing
                    try {
                        // While the main pause is set, no messages are sent, so the colour holds
                        // where it is.
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        String inputKey = "updateBackground";
                        String inputMessage = ex.getMessage();
                        MyImageMap.outputLogEntry(inputKey, inputMessage);
                    }

                } else {

                    //establish processing stage
                    int doStage = mBackgroundStage;

                    //switch to processing stage
                    switch (doStage) {
                        // At stage 0 the loop sends nothing and keeps going without sleeping.
                        case 0:
                            break;
                        case 1:
                            try {
                                //wait before starting update messages
                                Thread.sleep(waitTime);
                                //send message to change color
                                Message sentMessage = new Message();
                                sentMessage.arg1 = UPDATE_BACKGROUND;
                                // mBackgroundNo is read at send time, so it must not change while
                                // a fade is running.
                                sentMessage.arg2 = mBackgroundNo;
                                mHandlerThread.sendMessage(sentMessage);
                            } catch (InterruptedException ex) {
                                String inputKey = "updateBackground";
                                String inputMessage = ex.getMessage();
                                MyImageMap.outputLogEntry(inputKey, inputMessage);
                            }
                            break;
                        case 2:
                            // Stage 2 is set by the handler after the 50th message and ends this
                            // task.
                            mLoop = false;
                            break;
                    }
                }
            }

            //return
            return null;
        }

        //cleanup
        @Override
        protected void onPostExecute(String result) {}

        //status message update
        @Override
        protected void onPreExecute() {}

        @Override
        protected void onCancelled() {}

    }

    //asynchronous process for gradually restoring the background color
    private static class restoreBackground extends AsyncTask<String, Void, String> {

        //processing
        @Override
        protected String doInBackground(String... params) {

            //set flag to continue processing loop
            mLoop = true;
            // 50 messages at 400 ms apart take about 20 seconds to walk the colour back.
            int waitTime = 400;
            mBackgroundCount = 1;
            mBackgroundStage = 1;

            //loop until the background stage is completed
            while (mLoop) {

                //pause status check
                if (mPauseMain) {

                    //pause processing
                    try {
                        // While the main pause is set, no messages are sent, so the colour holds
                        // where it is.
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        String inputKey = "restoreBackground";
                        String inputMessage = ex.getMessage();
                        MyImageMap.outputLogEntry(inputKey, inputMessage);
                    }

                } else {

                    //establish processing stage
                    int doStage = mBackgroundStage;

                    //switch to processing stage
                    switch (doStage) {
                        case 0:
                            break;
                        case 1:
                            try {
                                //wait before starting update messages
                                Thread.sleep(waitTime);
                                //send message to change color
                                Message sentMessage = new Message();
                                sentMessage.arg1 = RESTORE_BACKGROUND;
                                sentMessage.arg2 = mBackgroundNo;
                                mHandlerThread.sendMessage(sentMessage);
                            } catch (InterruptedException ex) {
                                String inputKey = "restoreBackground";
                                String inputMessage = ex.getMessage();
                                MyImageMap.outputLogEntry(inputKey, inputMessage);
                            }
                            break;
                        case 2:
                            // Stage 2 is set by the handler after the 50th restore message and
                            // ends this task.
                            mLoop = false;
                            break;
                    }
                }
            }

            //return
            return null;

        }

        //cleanup
        @Override
        protected void onPostExecute(String result) {}

        //status message update
        @Override
        protected void onPreExecute() {}

        @Override
        protected void onCancelled() {}

    }

    //asychronous class to control the display of screens
    private static class cycleScreens extends AsyncTask<String, Void, String> {

        // The handler of the resume that started this task. A later resume replaces the static
        // one and starts a task of its own, which then owns the shared flags.
        private final Handler mOwnHandler = mHandlerThread;

        //false once a later resume has replaced the handler this task started with
        private boolean isLatest() {
            return mOwnHandler == mHandlerThread;
        }

        //processing
        protected String doInBackground(String...params) {

            //setup dialog status flags
            mContinue = true;

            //switch to process content
            try {

                //wait
                Thread.sleep(2000);

                //send message to start audio manager
                Message sentMessage1 = new Message();
                // The 2-second wait comes before audio starts. Audio is skipped if the fragment
                // was paused during the wait.
                sentMessage1.arg1 = START_AUDIO_MANAGER;
                if (mContinue && isLatest()) {
                    //send message via handler
                    mHandlerThread.sendMessage(sentMessage1);
                }

            } catch (InterruptedException ex) {
                String inputKey = "cycleScreens";
                String inputMessage = ex.getMessage();
                MyImageMap.outputLogEntry(inputKey, inputMessage);
            }

            //send message to display first screen
            Message sentMessage0 = new Message();
            // START_CYCLE is sent even when mContinue has been cleared, so the first screen still
            // flips in.
            sentMessage0.arg1 = START_CYCLE;
            mHandlerThread.sendMessage(sentMessage0);

            if (mContinue) {

                try {

                    //wait
                    Thread.sleep(1000);

                    //send message to start main view 2
                    Message sentMessage3 = new Message();
                    // The animator starts 1 second after the first screen is shown.
                    sentMessage3.arg1 = RUN_ANIMATOR;

                    //send message via handler
                    if (isLatest()) {
                        mHandlerThread.sendMessage(sentMessage3);
                    }

                } catch (InterruptedException ex) {
                    String inputKey = "cycleScreens";
                    String inputMessage = ex.getMessage();
                    MyImageMap.outputLogEntry(inputKey, inputMessage);
                }

            }

            //check to continue processing
            if (mContinue && isLatest()) {

                //check to continue processing
                if (mContinue) {

                    //set pause flag to continue processing
                    mPause1 = true;

                    //setup count value
                    int count = 0;

                    //display images repeatedly, until a later resume has taken the flag over
                    while (mPause1 && isLatest()) {

                        //check main process status
                        if (mPauseMain) {

                            //pause processing
                            try {
                                // While paused, the tick count does not advance, so the colour
                                // schedule shifts later by the paused time.
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                String inputKey = "cycleScreens";
                                String inputMessage = ex.getMessage();
                                MyImageMap.outputLogEntry(inputKey, inputMessage);
                            }

                        } else {

                            //send message to check that audio manager is still active
                            Message sentMessage1 = new Message();
                            // Each tick is about one second: a media check followed by a 1000 ms
                            // sleep. The count measures roughly seconds of unpaused display.
                            sentMessage1.arg1 = CHECK_AUDIO_MANAGER;

                            //send message via handler
                            mHandlerThread.sendMessage(sentMessage1);

                            try {

                                //wait
                                Thread.sleep(1000);

                            } catch (InterruptedException ex) {
                                String inputKey = "cycleScreens";
                                String inputMessage = ex.getMessage();
                                MyImageMap.outputLogEntry(inputKey, inputMessage);
                            }

                            //wind up count value
                            count++;

                            // Fades start at counts 40, 105 and 170. The 65-tick gaps leave room
                            // for each 20-second fade to finish before the next one resets the
                            // shared statics.
                            if (count == 40) {

                                //initialise background count
                                mBackgroundNo = 1;

                                //setup message to start background process
                                Message sentMessage2 = new Message();
                                sentMessage2.arg1 = START_BACKGROUND_PROCESS;
                                //send message to handler
                                mHandlerThread.sendMessage(sentMessage2);

                            }

                            if (count == 105) {

                                //initialise background count
                                mBackgroundNo = 2;

                                //setup message to start background process
                                Message sentMessage2 = new Message();
                                sentMessage2.arg1 = START_BACKGROUND_PROCESS;
                                //send message to handler
                                mHandlerThread.sendMessage(sentMessage2);

                            }

                            if (count == 170) {

                                //initialise background count
                                mBackgroundNo = 3;

                                //setup message to start background process
                                Message sentMessage2 = new Message();
                                sentMessage2.arg1 = START_BACKGROUND_PROCESS;
                                //send message to handler
                                mHandlerThread.sendMessage(sentMessage2);

                            }

                            // Restores run in reverse order, stages 3, 2, then 1, at 65-tick
                            // spacing, ending back on darkcyan.
                            if (count == 235) {

                                //initialise background count
                                mBackgroundNo = 3;

                                //setup message to start restore background process
                                Message sentMessage2 = new Message();
                                sentMessage2.arg1 = START_RESTORE_BACKGROUND;
                                //send message to handler
                                mHandlerThread.sendMessage(sentMessage2);

                            }

                            if (count == 300) {

                                //initialise background count
                                mBackgroundNo = 2;

                                //setup message to start restore background process
                                Message sentMessage2 = new Message();
                                sentMessage2.arg1 = START_RESTORE_BACKGROUND;
                                //send message to handler
                                mHandlerThread.sendMessage(sentMessage2);

                            }

                            if (count == 365) {

                                //initialise background count
                                mBackgroundNo = 1;

                                //setup message to start restore background process
                                Message sentMessage2 = new Message();
                                sentMessage2.arg1 = START_RESTORE_BACKGROUND;
                                //send message to handler
                                mHandlerThread.sendMessage(sentMessage2);

                            }

                            // After about 440 ticks the loop ends, even if the music is still
                            // playing.
                            if (count > 440) {

                                //reset pause status
                                mPause1 = false;

                            }

                            if (!mContinue) {

                                //reset pause status
                                mPause1 = false;

                            }

                        }

                    }

                    //send message to flip image out
                    Message sentMessage1 = new Message();
                    sentMessage1.arg1 = FLIP_OUT_IMAGE;

                    //send message via handler, unless a later resume's screen now has it
                    if (isLatest()) {
                        mHandlerThread.sendMessage(sentMessage1);
                    }

                    //insert 4 second pause
                    try {
                        // This sleep matches the 4000 ms flip-out animation, so the canvas is
                        // cleared only after the view has left.
                        Thread.sleep(4000);
                    } catch (InterruptedException ex) {
                        String inputKey = "cycleScreens";
                        String inputMessage = ex.getMessage();
                        MyImageMap.outputLogEntry(inputKey, inputMessage);
                    }

                    //send message to clear animator
                    Message sentMessage2 = new Message();
                    sentMessage2.arg1 = CLEAR_ANIMATOR;

                    //send message via handler, unless a later resume's screen now has it
                    if (isLatest()) {
                        mHandlerThread.sendMessage(sentMessage2);
                    }

                    //insert 4 second pause
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException ex) {
                        String inputKey = "cycleScreens";
                        String inputMessage = ex.getMessage();
                        MyImageMap.outputLogEntry(inputKey, inputMessage);
                    }

                    Message sentMessage8 = new Message();
                    sentMessage8.arg1 = SWITCH_FRAGMENT;

                    // The fragment is switched only if the fragment was not paused or ended during
                    // the closing sequence, and no later resume has replaced its handler.
                    if (mContinue && isLatest()) {
                        //send message via handler
                        mHandlerThread.sendMessage(sentMessage8);
                    }

                }

            }

            //return
            return null;
        }

        //cleanup
        @Override
        protected void onPostExecute(String result) {
        }

        //status message update
        @Override
        protected void onPreExecute() {
        }

    }

}
