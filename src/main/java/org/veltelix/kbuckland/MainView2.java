package org.veltelix.kbuckland;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.Random;

public class MainView2 extends View {

    Calendar cal;
    private static final String TAG = "MainView2";
    private final float MARGIN = 10f;
    private final float WIDTH_MARGIN_L;
    private final int HEIGHT_ADJUSTMENT;
    private final float MIN_OVAL_RADIUS;
    private static final int SMALL_DOTS_END = 8 * MyImageMap.getDensity();
    private static final int SMALL_RADIUS_END	= 16 * MyImageMap.getDensity();
    private static final int MEDIUM_RADIUS_END	= 40 * MyImageMap.getDensity();
    private static final int MAJOR_RADIUS_END	= 80 * MyImageMap.getDensity();
    private static final int OUTER_RADIUS_END	= 136 * MyImageMap.getDensity();
    private static final int ZERO = 0; // Drawing offset
    private static final int NO_GROUPS = 4; // Number of groups for dots  
    private static final int NO_DOTS = 20; // Number of dots per group 
    private static final int CIRCLE_TYPE_1 = 1; // Large circle
    private static final int CIRCLE_TYPE_2 = 2; // Medium circle
    private static final int CIRCLE_TYPE_3 = 3; // Small circle
    private static final int CIRCLE_TYPE_4 = 4; // Outer circle
    private static final int REFRESH_LARGE_CIRCLE = 200; // Process complete large circle message
    private static final int REFRESH_MEDIUM_CIRCLE = 201; // Process complete medium circle message
    private static final int REFRESH_SMALL_CIRCLE = 202; // Process complete small circle message
    private static final int MOVE_TIME_CIRCLES = 203; // Process nested circle movement message
    private static final int SETUP_TIME = 500; // ID for message to set current time
    private static final int SETUP_DOTS = 501; // ID for message to setup dots array
    private static final int REFRESH_DOTS = 502; // ID for message to refresh changing dots
    private static final int MOVE_DOTS = 503; // ID for message to move dots
	private static int mScreenWidth; // Screen width value
	private static int mScreenHeight; // Screen height value	
	private boolean mDrawCircle = false; // Flag to enable circles drawing
	private static boolean mDrawDots; // Flag to enable dots drawing
	private static boolean mAnimate2 = true; // Animation switch for circles animation
	private static animationCycle2 mTask2; // Circles animation task	
	private static boolean mAnimate5 = true; // Animation switch for dots animation
	private static animationCycle5 mTask5; // Dots outer circle animation task
	private static boolean mPauseMain; // Allows animation pause request
	private static boolean mCancelAnimation; // Set true when animation is switched off
	private static int mCycleStage2; // Animation cycle stage - circles
	private static int mCycleStage5; // Animation cycle stage - dots
    private PathItem[] mPathItem = new PathItem[16]; // Path item array
    private CircleItem[] mCircleItem = new CircleItem[4]; // Animation circle item array
    private DotItem[][] mDotItem = new DotItem[NO_GROUPS][NO_DOTS]; // Dot item array
    private newColor[][] mColorTone = new newColor[NO_DOTS][2]; // Dot color range array
	private Paint[][] myPaint = new Paint[NO_DOTS][2];  // 2 dot paints
	private Paint[][][] myPaintDot = new Paint[NO_GROUPS][NO_DOTS][4];
	private Paint myPaintCircleGrey1;
	private Paint myPaintCircleGrey2;
	private Paint myPaintCircleGrey3;
	private Paint myPaintDot10;
	private Paint myPaintDot11;
	private Paint myPaintDot12;
	private Paint myPaintDot13;
	private Paint myPaintDot20;
	private Paint myPaintDot21;
	private Paint myPaintDot22;
	private Paint myPaintDot23;
	private Paint myPaintDot30;
	private Paint myPaintDot31;
	private Paint myPaintDot32;
	private Paint myPaintDot33;
	private Paint myPaintDot40;
	private Paint myPaintDot41;
	private Paint myPaintDot42;
	private Paint myPaintDot43;
	private Paint myPaintLine;
	private static int mLargeLoopCount = 1;
	private long mStartTime;
	private static int mDrawDotStage;
	private static int mDotMoveCount;
	private static int mDotCycle;		
	
  	/**
  	 * The handler is static so the static task classes can post to it. Each new view replaces it,
  	 * so tasks always post to the most recently constructed view.
  	 */
  	static Handler mHandlerThread1;
    
    public MainView2(Context c, AttributeSet attrs) {
        super(c, attrs);
        WIDTH_MARGIN_L = 140.0F;
        HEIGHT_ADJUSTMENT = 8;
        MIN_OVAL_RADIUS = 4 * MyImageMap.getDensity();
        
        // Set up paints and colours
        setupColor();
		mScreenWidth = MyImageMap.getScreenWidth();
		int heightMargin = HEIGHT_ADJUSTMENT * MyImageMap.getDensity();
		// The drawing height excludes the action bar, the status bar and an 8 dp margin.
		mScreenHeight = MyImageMap.getScreenHeight() - (MyImageMap.getActionBarHeight() + MyImageMap.getStatusBarHeight() + heightMargin);
		// Turns off hardware acceleration for drawCircle function
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        	setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }        
        // Thread 1 message handler to update objects
	  	mHandlerThread1 = new Handler() {
        	// Dispatch uses arg1; the message's what field is left at 0 by every sender.
        	public void handleMessage (Message msg) {
        		super.handleMessage(msg);
				// Every message, dot messages included, is dropped while mAnimate2 is false. That
				// holds once the circle task reaches stage 5 or setAnimateOff runs. As tasks post to
				// the newest view, messages are also dropped while this view draws no circles:
				// before startScreenAnimation has built them, and after restoreBlankCanvas.
				if (mAnimate2 && mDrawCircle) {
				    switch (msg.arg1) {
	
				    //  Refresh canvas
				    case REFRESH_LARGE_CIRCLE: {
				    	refreshLargeCircle();
				    	break;
				      }
	
				    //  Refresh canvas
				    case REFRESH_MEDIUM_CIRCLE: {
				    	refreshMediumCircle();
				    	break;
				      }	
	
				    //  Refresh canvas
				    case REFRESH_SMALL_CIRCLE: {
				    	refreshSmallCircle();
				    	break;
				      }
	
				    //  Move time circles
				    case MOVE_TIME_CIRCLES: {
				    	moveTimeCircles();
				    	break;
				      }
	
				    //  Set start time
				    case SETUP_TIME: {
				    	updateTime();
				    	break;
				      }		 
	
				    //  Setup dots array
				    case SETUP_DOTS: {
				    	updateDotsArray();
				    	break;
				      }		 
	
				    //  Refresh dots
				    case REFRESH_DOTS: {
				    	refreshDots();
				    	break;
				      }		 
	
				    //  Move dots
				    case MOVE_DOTS: {
				    	moveDots();
				    	break;
				      }		 
	
				    }				
				} // End check animation
        	}
        }; // End handler
        
    }

    //  Reset pause and cancel flags when window is attached
    @Override
    public void onAttachedToWindow() {
        // These flags are static and shared by every instance. Attaching clears them for a new
        // run.
        super.onAttachedToWindow();
        mPauseMain = false;
        mCancelAnimation = false;        
    }	
	
	/**
	 * Drawing flags are cleared while the arrays are rebuilt so onDraw does not use a half-built
	 * set. Circles start with radius 0 and are skipped until they grow.
	 */
	public void startScreenAnimation() { 
        // Set draw circle and dots flags
        mDrawCircle = false;
        mDrawDots = false;
        mDrawDotStage = 1;
        mAnimate2 = true;
        // A restart clears the cancel flag that setAnimateOff set, as attaching does, so the dot
        // task goes on past its first group.
        mCancelAnimation = false;
        double degree;
        int width, height;
        float originX, originY, xPoint, yPoint, outerRadius, radius;
        
        // Set positional values for circles and dots
        width = mScreenWidth;
        height = mScreenHeight;
	    // Integer division, so a width of 1081 gives 540.0.
	    originX = width / 2;
	    originY = height / 2;
	    radius = MAJOR_RADIUS_END;
        yPoint = originY - radius;
        
        // Create initial circle setup
        mCircleItem[0] = new CircleItem(originX, originY, 0f, MAJOR_RADIUS_END, CIRCLE_TYPE_1); 
        // The medium circle starts at the top of the large circle's final radius, which is 0
        // degrees in calcPointInCircle. The small circle starts at the top of the medium circle in
        // the same way.
        mCircleItem[1] = new CircleItem(originX, yPoint, 
        		0f, MEDIUM_RADIUS_END, CIRCLE_TYPE_2, 0, 0.0d);
        mCircleItem[2] = new CircleItem(originX, yPoint - MEDIUM_RADIUS_END, 
        		0f, SMALL_RADIUS_END, CIRCLE_TYPE_3, 1, 0.0d);
        mCircleItem[3] = new CircleItem(originX, originY, 0f, OUTER_RADIUS_END, CIRCLE_TYPE_4);        
        
        // Create dots circle groups, varying circle size within start range    
        for (int group = 0; group < NO_GROUPS; group++) 
        {
            // Every group restarts at 330 degrees, so all four groups share the same 20 angles.
            // These run 330, 333 … 357, then wrap to 0 … 27.
            degree = 330.0d;
            for (int d = 0; d < NO_DOTS; d++) 
	        {
            	// Vary circle radius inversely between first and last dots
            	outerRadius = OUTER_RADIUS_END;
            	int r = new Random().nextInt(12); // Number in random range 0 to 11
            	float variance = r * MyImageMap.getDensity();
                // The first and last dots keep the exact outer radius. Other even dots move out
                // and odd dots move in by 0 to 11 dp. For example, r = 5 at density 2 gives 10 px.
                if ((d != 0) && (d != (NO_DOTS - 1)))
                {    	
                	if (d % 2 == 0)
                	{
                		outerRadius += variance;
                	}
                	else
                	{
                		outerRadius -= variance;
                	}
                }
                Point mPoint = calcPointInCircle(originX, originY, outerRadius, degree);
	        	xPoint = mPoint.x;     	
	        	yPoint = mPoint.y;
	        	// Dot group is used to control staggered animation start time
            	switch(group) {
	            case 0: {
	            	// Each dot gets its own Paint copies because the fade calls setColor on them.
	            	// Shared paints would make every dot fade in step.
	            	myPaintDot[group][d][0] = new Paint(myPaintDot10);
	            	myPaintDot[group][d][1] = new Paint(myPaintDot11);
	            	myPaintDot[group][d][2] = new Paint(myPaintDot12);
	            	myPaintDot[group][d][3] = new Paint(myPaintDot13);
	                break;
	            }
	            case 1: {
	            	myPaintDot[group][d][0] = new Paint(myPaintDot20);
	            	myPaintDot[group][d][1] = new Paint(myPaintDot21);
	            	myPaintDot[group][d][2] = new Paint(myPaintDot22);
	            	myPaintDot[group][d][3] = new Paint(myPaintDot23);
	            	break;
	            }
	            case 2: {
	            	myPaintDot[group][d][0] = new Paint(myPaintDot30);
	            	myPaintDot[group][d][1] = new Paint(myPaintDot31);
	            	myPaintDot[group][d][2] = new Paint(myPaintDot32);
	            	myPaintDot[group][d][3] = new Paint(myPaintDot33);
	            	break;
	            }
	            case 3: {
	            	myPaintDot[group][d][0] = new Paint(myPaintDot40);
	            	myPaintDot[group][d][1] = new Paint(myPaintDot41);
	            	myPaintDot[group][d][2] = new Paint(myPaintDot42);
	            	myPaintDot[group][d][3] = new Paint(myPaintDot43);
	            	break;
	            }
            	} 
            	// Create dots
                if (d % 2 == 0)
                {
	                // Even dots use paints 2 and 3 and odd dots use paints 0 and 1, alternating
	                // colours around the arc. CIRCLE_TYPE_3 is passed as the parent circle and
	                // later used as an index into mCircleItem.
	                mDotItem[group][d] = new DotItem(CIRCLE_TYPE_3, xPoint, yPoint, 
	                		outerRadius, SMALL_DOTS_END, degree, group, d,
	                		myPaintDot[group][d][2], myPaintDot[group][d][3]);            	
                }
            	else
            	{
	                mDotItem[group][d] = new DotItem(CIRCLE_TYPE_3, xPoint, yPoint, 
	                		outerRadius, SMALL_DOTS_END, degree, group, d,
	                		myPaintDot[group][d][0], myPaintDot[group][d][1]);            	
            	}
                degree += 3.0d;
                // 357 + 3 = 360 is over 359, so it wraps to 0. This keeps every start angle inside
                // calcPointInCircle's range.
                if (degree > 359d)
                {
                	degree -= 360.0d;
                }
	        } // End for dots
        } // End for groups
        
        // Start animation to draw circles
        mDrawCircle = true;
        mTask2 = new animationCycle2();         
        // The thread pool lets this task run alongside the dot task. Plain execute() runs
        // AsyncTasks one at a time, so the dot task would wait minutes for this loop.
        mTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
	} // End startScreenAnimation
	
	//  Update large circle radius setting completed switch to adjust speed
	private void refreshLargeCircle() {
	     // The stage check drops tick messages still queued after the stage has advanced; the
	     // medium and small versions below do the same. Growth is 1 px per 60 ms tick, and a
	     // circle completes one tick after passing its end radius. An 80 dp radius at density 2
	     // takes 161 ticks, about 9.7 s.
	     if (mCycleStage2 == 1) {
	    		boolean completed = true;
	    		for (int c = 0; c < mCircleItem.length; c++) {
	    			if (mCircleItem[c].getCircleType() == CIRCLE_TYPE_1) {
	    				if (!mCircleItem[c].getCompleted()) {
	    					mCircleItem[c].setRadius(mCircleItem[c].getRadius() + 1f); 
	    					completed = false;
	        			} // End if not completed
	    			} // End if correct circle type
	    		} // End for
	    		if (completed) {
		        	// Advance to next stage
		        	mCycleStage2 += 1;    		
	    		} // End if completed
	    	  	refreshCanvas();
	      } // End if stage
	}

	//  Update medium circle radius setting completed switch to adjust speed
	private void refreshMediumCircle() {
	     if (mCycleStage2 == 2) {
	    		boolean completed = true;
	    		for (int c = 0; c < mCircleItem.length; c++) {
	    			if (mCircleItem[c].getCircleType() == CIRCLE_TYPE_2) {
	    				if (!mCircleItem[c].getCompleted()) {
	    					mCircleItem[c].setRadius(mCircleItem[c].getRadius() + 1f); 
	    					completed = false;
	        			} // End if not completed
	    			} // End if correct circle type
	    		} // End for
	    		if (completed) {
		        	// Advance to next stage
		        	mCycleStage2 += 1;
	    		} // End if completed
	    	  	refreshCanvas();
	      } // End if stage
	}

	//  Update small circle radius setting completed switch to adjust speed
	private void refreshSmallCircle() {
	     if (mCycleStage2 == 3) {
	    		boolean completed = true;
	    		for (int c = 0; c < mCircleItem.length; c++) {
	    			if (mCircleItem[c].getCircleType() == CIRCLE_TYPE_3) {
	    				if (!mCircleItem[c].getCompleted()) {
	    					mCircleItem[c].setRadius(mCircleItem[c].getRadius() + 1f); 
	    					completed = false;
	        			} // End if not completed
	    			} // End if correct circle type
	    		} // End for
	    		if (completed) {
		        	// Advance to next stage
		        	mCycleStage2 += 1;    		
	    		} // End if completed
	    	  	refreshCanvas();
	      } // End if stage
	}
	
	//  Revolve the medium circle around the large circle and the small circle around the medium circle
	private void moveTimeCircles() {
	     if (mCycleStage2 == 4) {
		    // Cycle through small circles moving them and their parents
	    	mLargeLoopCount += 1;
    		for (int c = 0; c < mCircleItem.length; c++) {
    			if (mCircleItem[c].getCircleType() == CIRCLE_TYPE_3) {
    				// The parent chain must run small to medium to large. Here index 2 points to 1
    				// and index 1 points to 0. The large circle's parentNo is -1 and is never
    				// followed.
    				int mediumRef = mCircleItem[c].getParentNo();
    				int largeRef = mCircleItem[mediumRef].getParentNo();
    				if (mCircleItem[largeRef].getCircleType() == CIRCLE_TYPE_1) {
        				// Cycle speed is set by: mLargeLoopCount % interval
    					if (mLargeLoopCount % 12 == 0) {
    						// Each time the large-circle angle advances one degree, the medium
    						// circle is moved to that angle on the large circle's rim. At one
    						// degree per 12 ticks of 80 ms, reaching 359 takes at least 359 * 12 *
    						// 80 ms, about 345 s.
    						if (mCircleItem[largeRef].getDegrees() < 359.0d) {
    							// Drifts one degree each interval
    							mCircleItem[largeRef].setDegrees(mCircleItem[largeRef].getDegrees() + 1.0d);
    							Point mPoint = calcPointInCircle(
    							mCircleItem[largeRef].getXPoint(), mCircleItem[largeRef].getYPoint(), 
    							mCircleItem[largeRef].getRadius(), mCircleItem[largeRef].getDegrees()); 
    						    mCircleItem[mediumRef].setXPoint(mPoint.x);
    						    mCircleItem[mediumRef].setYPoint(mPoint.y);
    						 }
    						else {
    							// Advance to next stage
    							mCycleStage2 = mCycleStage2 + 1;
    						}
        				} // End if interval         		         			    					
    				} // End if CIRCLE_TYPE_1 
    				// The small circle advances one degree every tick around the medium circle's
    				// centre, as just updated. That is about 28.8 s per turn at 80 ms.
    				// CircleItem.setDegrees wraps 360 to 0.
    				if (mCircleItem[mediumRef].getCircleType() == CIRCLE_TYPE_2) {
						mCircleItem[c].setDegrees(mCircleItem[c].getDegrees() + 1.0d);
						Point mPoint = calcPointInCircle(
							mCircleItem[mediumRef].getXPoint(), mCircleItem[mediumRef].getYPoint(), 
							mCircleItem[mediumRef].getRadius(), mCircleItem[c].getDegrees()); 
						mCircleItem[c].setXPoint(mPoint.x);
						mCircleItem[c].setYPoint(mPoint.y);						
    				} // End if CIRCLE_TYPE_2
    			} // End if
    		} // End for   
    		
    		// Check to start first dot movement cycle
            if ((mDrawDotStage == 1) && ((MyImageMap.getTimeDiff() > 4000L))) {
            	// This block runs only once, because mDrawDotStage moves past 1 below. It starts
            	// the dot task after the circle task has reached stage 4.
            	mDotCycle = 0; // This variable reflects the dot group to be incremented
				onScreenDrawFirstDots();
        		mDrawDotStage = mDrawDotStage + 1;
            }
            
        	// Draw updated positions to canvas
    	  	refreshCanvas();
	      } // End if stage
	}
	
	// Check animation status
	public boolean checkAnimation2() {
		return mAnimate2;
	}
	
	// First outer dot circles running start
	public void onScreenDrawFirstDots() {
	    mTask5 = new animationCycle5();         
	    mTask5.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	  private void updateTime() {
		    // Get current time from android system
		    cal = Calendar.getInstance();
		    mStartTime = cal.getTimeInMillis();		    
	  } // End updateTime
	  
	  private void updateDotsArray() {

		    for (int group = 0; group < NO_GROUPS; group++) 
		    {
	            for (int d = 0; d < NO_DOTS; d++) 
		        {
	            	if (mDotItem[group][d].getProcessGroup() == mDotCycle)
	            	{
	            		mDotItem[group][d].setProcessLevel(1);
	            	}
		        } // End for dots
		    } // End for groups  
	  }  // End updateDotsArray	
		
	  /**
	   * The stage check drops REFRESH_DOTS messages still queued after the stage has moved on. The
	   * invalidate below still runs on every call.
	   */
	  private void refreshDots() {
		    if (mCycleStage5 == 1) {
			    boolean completed = true;
		    	// Calculate the elapsed time since the start time
		    	Calendar ical = Calendar.getInstance();
			    // This is the elapsed milliseconds since the last SETUP_TIME message was handled
			    // on this thread.
			    int mTime = (int)(ical.getTimeInMillis() - mStartTime);
			    
			    for (int group = 0; group < NO_GROUPS; group++)
			    {
		            for (int d = 0; d < NO_DOTS; d++) 
		            {
		            	if (mDotItem[group][d].getProcessLevel() == 1)
		            	{
		            		// completed stays false while any dot is at level 1, including dots
		            		// still waiting for their start time. The stage only advances once the
		            		// whole group has reached level 2. Dot d starts after 1000 + d * 1000
		            		// ms, so dot 0 starts after 1 s and dot 19 after 20 s.
		            		completed = false;
		            		// Stagger start time by the dot process count
		            		if (mTime > (1000 + (mDotItem[group][d].getProcessCount()) * 1000))
		            		{
		    	            	// Colour circles when triggered, ready to move dots on completion
		        			    boolean secondToComplete = false;
		        			    // Each 40 ms tick raises both tones by 10 percent of the base
		        			    // alpha.
		        			    if (mDotItem[group][d].getColor1().incrementAlpha(10)) {
		        			    	mDotItem[group][d].refreshColor1();
		    	            	}
		    	            	else
		    	            	{
	        			    		secondToComplete = true;
		    	            	} // End if color 1
		        			    if (mDotItem[group][d].getColor2().incrementAlpha(10)) {
		        				    mDotItem[group][d].refreshColor2();
		        				    secondToComplete = false;
		    	            	} // End if color 2
		        		    	// A dot moves to level 2 only on a tick where neither tone
		        		    	// changed. A change in the second tone clears the flag even if the
		        		    	// first tone is finished.
		        		    	if (secondToComplete)
		        		    	{
		        		    		mDotItem[group][d].setProcessLevel(2);
		        		    	} // End if secondToComplete
		         	        } // End if timed out
		            	} // End if level 1
		            } // End d
			    } // End for groups
		    	if (completed)
		    	{
		            mCycleStage5 += 1;    		
		    	} // End if action completed    		    	
		    } // End if stage

		  	refreshCanvas();
	  }

	  /**
	   * Every dot at level 2 moves, including dots from groups finished in earlier cycles, so
	   * those groups turn another 90 degrees each cycle. No invalidate is made here; new positions
	   * show on the next redraw requested by another tick.
	   */
	  private void moveDots() {
		    if (mCycleStage5 == 2) {
		    			for (int group = 0; group < NO_GROUPS; group++)
		    			{		 
				            for (int f = 0; f < NO_DOTS; f++) 
				            {
							    if (mDotItem[group][f].getProcessLevel() == 2) {
		        				    // Increment dot degrees 
		        				    if  (mDotItem[group][f].getDegrees() < 359.5d) { // Revolve dot around circle
		        				    	// DotItem.setDegrees does not wrap, so the wrap is done
		        				    	// here. It returns to 0 rather than reaching 360, which
		        				    	// calcPointInCircle would map to (0, 0).
		        				    	mDotItem[group][f].setDegrees(mDotItem[group][f].getDegrees() + 0.5d);
						            } // End if degrees
		        				    else {
		        				    	// Reset to zero degrees
		        				    	mDotItem[group][f].setDegrees(0.0d);
		            				} // End if not degrees < 359.5
		        				    // Move dot in circle
						            int p = mDotItem[group][f].getParentCircle();
		        				    // parentCircle holds 3, which indexes the outer circle at the
		        				    // screen centre. The distance from that centre is the dot's
		        				    // own varied radius.
		        				    Point mPoint = calcPointInCircle(
		        				    		mCircleItem[p].getXPoint(), mCircleItem[p].getYPoint(), 
		    						    	mDotItem[group][f].getParentRadius(), 
		    						    	mDotItem[group][f].getDegrees()); // Move dot position 				    
		        				    mDotItem[group][f].setXPoint(mPoint.x);
		        				    mDotItem[group][f].setYPoint(mPoint.y);
						        } // End if level 2
				            } // End for dots
		    			} // End for groups    			    		    		        			    

		            // 180 calls of 0.5 degrees move each dot 90 degrees, which takes about 14.4 s
		            // at 80 ms per call.
		            mDotMoveCount += 1;
		            // Stop moving after 180 steps
		            if (mDotMoveCount > 179) {
			            mCycleStage5 += 1;
					} // End if equivalent to 90 degrees
		      } // End if stage
	}
	
	@Override
	public void onDraw(Canvas myCanvas) {

		// Dots are drawn first so the circles paint over them. mDrawDots is static and set by the
		// dot task, so an earlier view may have left it set: dots are drawn only with this view's
		// circles, which startScreenAnimation shows once it has filled mDotItem.
		if (mDrawDots && mDrawCircle) {
			float adjRadius;
		    for (int group = 0; group < NO_GROUPS; group++) 
		    {		 		
	            for (int d = 0; d < NO_DOTS; d++) 
	            {
		            adjRadius = mDotItem[group][d].getRadius(); // Set circle size        				        
				    // Only levels 1 and 2 are drawn, so a group stays hidden until its cycle
				    // starts.
				    if ((mDotItem[group][d].getProcessLevel() > 0) && (mDotItem[group][d].getProcessLevel() < 3)) {
		        	    if (adjRadius > 0) {
							//Draw dot on line
					    	myCanvas.drawCircle(mDotItem[group][d].getXPoint() + ZERO,
					    			mDotItem[group][d].getYPoint() + ZERO, 
			    			    	adjRadius, 
			    			    	mDotItem[group][d].getPaint1()
			    			    );
					    	// The same circle is drawn twice, fill first and then outline, giving
					    	// a filled dot with a rim.
					    	myCanvas.drawCircle(mDotItem[group][d].getXPoint() + ZERO,
					    			mDotItem[group][d].getYPoint() + ZERO, 
			    			    	adjRadius, 
			    			    	mDotItem[group][d].getPaint2()
			    			    );
		        	    } // End if
				    } // End if
	            } // End for dots
		    } // End for groups	        				    
		} // End if mDrawDots

		if (mDrawCircle) {

        	// First run through circles lowest level
		    for (int r = 0; r < mCircleItem.length; r++) 
		    {
		    	// The null check covers onDraw running before startScreenAnimation fills the
		    	// array. Large and medium circles are drawn before the small circle so it sits on
		    	// top. Type 4 is not drawn; it only serves as the dots' centre.
		    	if ((mCircleItem[r] != null) && ((mCircleItem[r].getCircleType() == CIRCLE_TYPE_1) || (mCircleItem[r].getCircleType() == CIRCLE_TYPE_2))) {
			        if (mCircleItem[r].getRadius() > 0) {
			        	float outerRadius = mCircleItem[r].getRadius() + (8 * MyImageMap.getDensity());
			        	float midRadius = mCircleItem[r].getRadius();
			        	float innerRadius = mCircleItem[r].getRadius() - (8 * MyImageMap.getDensity());
						myCanvas.drawCircle(mCircleItem[r].getXPoint() + ZERO,
							mCircleItem[r].getYPoint() + ZERO, 
							midRadius, myPaintCircleGrey1);
						if (innerRadius > 0) {
							myCanvas.drawCircle(mCircleItem[r].getXPoint() + ZERO,
			    			    	mCircleItem[r].getYPoint() + ZERO, 
			    			    	innerRadius, myPaintCircleGrey2);
						} // End if innerRadius
						if (outerRadius > 0) {
							myCanvas.drawCircle(mCircleItem[r].getXPoint() + ZERO,
			    			    	mCircleItem[r].getYPoint() + ZERO, 
			    			    	outerRadius, myPaintCircleGrey2);
						} // End if outerRadius
					} // End if > 0
		    	} // End if correct circle type to draw 
		    } // End for r
        	// Second run through circles top level
		    for (int r = 0; r < mCircleItem.length; r++) 
		    {
		    	if ((mCircleItem[r] != null) && (mCircleItem[r].getCircleType() == CIRCLE_TYPE_3)) {
			        if (mCircleItem[r].getRadius() > 0) {
			        	float outerRadius = mCircleItem[r].getRadius() + (4 * MyImageMap.getDensity());
			        	float midRadius = mCircleItem[r].getRadius();
			        	float innerRadius = mCircleItem[r].getRadius() - (4 * MyImageMap.getDensity());
						myCanvas.drawCircle(mCircleItem[r].getXPoint() + ZERO,
							mCircleItem[r].getYPoint() + ZERO, 
							midRadius, myPaintCircleGrey3);
						if (innerRadius > 0) {
							myCanvas.drawCircle(mCircleItem[r].getXPoint() + ZERO,
			    			    	mCircleItem[r].getYPoint() + ZERO, 
			    			    	innerRadius, myPaintCircleGrey2);
						} // End if innerRadius
						if (outerRadius > 0) {
							myCanvas.drawCircle(mCircleItem[r].getXPoint() + ZERO,
			    			    	mCircleItem[r].getYPoint() + ZERO, 
			    			    	outerRadius, myPaintCircleGrey2);
						} // End if outerRadius
					} // End if > 0
		    	} // End if correct circle type to draw 
		    } // End for r
        } // End if mDrawCircle
        
	} //End onDraw
	
	/**
	 * Paints are built by copying, so each copy inherits anti-aliasing, round caps, stroke style
	 * and width from its source.
	 */
	private void setupColor() {
		float WIDTH_CIRCLE = 8 * MyImageMap.getDensity();
		float WIDTH_CIRCLE_G3 = 6 * MyImageMap.getDensity();
		float WIDTH_OVAL_1 = 4 * MyImageMap.getDensity();
		float WIDTH_LINE = 2 * MyImageMap.getDensity();
		float WIDTH_DENSITY = 1 * MyImageMap.getDensity();

		// Circle paints
		myPaintCircleGrey1 = new Paint();
		myPaintCircleGrey1.setAntiAlias(true);
		myPaintCircleGrey1.setColor(getResources().getColor(R.color.frag2x3));
		myPaintCircleGrey1.setStrokeWidth(WIDTH_CIRCLE);
		myPaintCircleGrey1.setStrokeCap(Paint.Cap.ROUND);
		myPaintCircleGrey1.setStyle(Paint.Style.STROKE);
		myPaintCircleGrey1.setStrokeJoin(Paint.Join.MITER);				
		// Grey2 is the thin 1 dp paint used for the inner and outer ring lines.
		myPaintCircleGrey2 = new Paint(myPaintCircleGrey1);
		myPaintCircleGrey2.setColor(getResources().getColor(R.color.frag2x4));
		myPaintCircleGrey2.setStrokeWidth(WIDTH_DENSITY);
		myPaintCircleGrey3 = new Paint(myPaintCircleGrey1);
		myPaintCircleGrey3.setColor(getResources().getColor(R.color.frag2x6));
		myPaintCircleGrey3.setStrokeWidth(WIDTH_CIRCLE_G3);
		
		Paint mPaint = new Paint(myPaintCircleGrey1);
		mPaint.setColor(getResources().getColor(R.color.frag2oval1A));
		mPaint.setStrokeWidth(WIDTH_OVAL_1);
		myPaint[0][0] = mPaint;
		mColorTone[0][0] = new newColor(getResources().getColor(R.color.frag2oval1A));
		mPaint = new Paint(mPaint);
		mPaint.setColor(getResources().getColor(R.color.frag2oval2A));
		myPaint[1][0] = mPaint;
		mColorTone[1][0] = new newColor(getResources().getColor(R.color.frag2oval2A));

		mPaint = new Paint(mPaint);
		mPaint.setColor(getResources().getColor(R.color.frag2oval3A));
		myPaint[2][0] = mPaint;
		mColorTone[2][0] = new newColor(getResources().getColor(R.color.frag2oval3A));

		mPaint = new Paint(mPaint);
		mPaint.setColor(getResources().getColor(R.color.frag2oval4A));
		myPaint[3][0] = mPaint;
		mColorTone[3][0] = new newColor(getResources().getColor(R.color.frag2oval4A));

		mPaint = new Paint(mPaint);
		mPaint.setColor(getResources().getColor(R.color.frag2oval1B));
		myPaint[4][0] = mPaint;
		mColorTone[4][0] = new newColor(getResources().getColor(R.color.frag2oval1B));

		mPaint = new Paint(mPaint);
		mPaint.setColor(getResources().getColor(R.color.frag2oval2B));
		myPaint[5][0] = mPaint;
		mColorTone[5][0] = new newColor(getResources().getColor(R.color.frag2oval2B));

		mPaint = new Paint(mPaint);
		mPaint.setColor(getResources().getColor(R.color.frag2oval3B));
		myPaint[6][0] = mPaint;
		mColorTone[6][0] = new newColor(getResources().getColor(R.color.frag2oval3B));

		mPaint = new Paint(mPaint);
		mPaint.setColor(getResources().getColor(R.color.frag2oval4B));
		myPaint[7][0] = mPaint;
		mColorTone[7][0] = new newColor(getResources().getColor(R.color.frag2oval4B));
		
		// X0 and X2 are fill paints and X1 and X3 are 2 dp stroke paints, giving each dot a fill
		// plus an outline.
		myPaintDot10 = new Paint(mPaint);
		myPaintDot10.setColor(getResources().getColor(R.color.frag2dot11));
		myPaintDot10.setStyle(Paint.Style.FILL);
		myPaintDot11 = new Paint(mPaint);
		myPaintDot11.setColor(getResources().getColor(R.color.frag2dot10));
		myPaintDot11.setStrokeWidth(WIDTH_LINE);
		myPaintDot12 = new Paint(myPaintDot10);
		myPaintDot12.setColor(getResources().getColor(R.color.frag2dot12));
		myPaintDot13 = new Paint(myPaintDot11);
		myPaintDot13.setColor(getResources().getColor(R.color.frag2dot13));

		myPaintDot20 = new Paint(mPaint);
		myPaintDot20.setColor(getResources().getColor(R.color.frag2dot21));
		myPaintDot20.setStyle(Paint.Style.FILL);
		myPaintDot21 = new Paint(mPaint);
		myPaintDot21.setColor(getResources().getColor(R.color.frag2dot20));
		myPaintDot21.setStrokeWidth(WIDTH_LINE);
		myPaintDot22 = new Paint(myPaintDot20);
		myPaintDot22.setColor(getResources().getColor(R.color.frag2dot22));
		myPaintDot23 = new Paint(myPaintDot21);
		myPaintDot23.setColor(getResources().getColor(R.color.frag2dot23));
		
		myPaintDot30 = new Paint(mPaint);
		myPaintDot30.setColor(getResources().getColor(R.color.frag2dot31));
		myPaintDot30.setStyle(Paint.Style.FILL);
		myPaintDot31 = new Paint(mPaint);
		myPaintDot31.setColor(getResources().getColor(R.color.frag2dot30));
		myPaintDot31.setStrokeWidth(WIDTH_LINE);
		myPaintDot32 = new Paint(myPaintDot30);
		myPaintDot32.setColor(getResources().getColor(R.color.frag2dot32));
		myPaintDot33 = new Paint(myPaintDot31);
		myPaintDot33.setColor(getResources().getColor(R.color.frag2dot33));

		myPaintDot40 = new Paint(mPaint);
		myPaintDot40.setColor(getResources().getColor(R.color.frag2dot41));
		myPaintDot40.setStyle(Paint.Style.FILL);
		myPaintDot41 = new Paint(mPaint);
		myPaintDot41.setColor(getResources().getColor(R.color.frag2dot40));
		myPaintDot41.setStrokeWidth(WIDTH_LINE);
		myPaintDot42 = new Paint(myPaintDot40);
		myPaintDot42.setColor(getResources().getColor(R.color.frag2dot42));
		myPaintDot43 = new Paint(myPaintDot41);
		myPaintDot43.setColor(getResources().getColor(R.color.frag2dot43));
		
		//Dot line
		myPaintLine = new Paint();
		myPaintLine.setAntiAlias(true);
		myPaintLine.setColor(getResources().getColor(R.color.frag2a));
		myPaintLine.setStrokeWidth(WIDTH_LINE);
		myPaintLine.setStrokeCap(Paint.Cap.ROUND);
		myPaintLine.setStyle(Paint.Style.STROKE);
		myPaintLine.setStrokeJoin(Paint.Join.MITER);
	}
	
	// Animation thread 2 class for circles canvas update
	private static class animationCycle2 extends AsyncTask<String, Void, String>
	{
		String inputKey = "animationCycle2";
		
	    @Override
	    protected void onPreExecute() {
	    }
	     
	    @Override
	    protected String doInBackground(String... para)
	    {
	    	mAnimate2 = true;
		    mCycleStage2 = 1;
			try { // Initial delay = five seconds 
	  	    	Thread.sleep(5000);
	  	    } catch (InterruptedException ie) {
	  	    	String errMsg = ie.getMessage();
	  	    	// mCancelAnimation hides the interruption caused by setAnimateOff; other
	  	    	// interruptions are logged. The loop carries on after an interrupted sleep.
	  	    	if (!mCancelAnimation) {
	  	    		MyImageMap.outputLogEntry(inputKey, errMsg);
	  	    	} // End if
	  	    } // End try
	    	while (mAnimate2) {		    	
			    if (mPauseMain) {
			    	// Put task to standby during pause
		  	    	try {
		  	    		Thread.sleep(1000); // One second off delay
		  	    	} catch (InterruptedException ie) {
		  	    		String errMsg = ie.getMessage();
		  	    		if (!mCancelAnimation) {
		  	    			MyImageMap.outputLogEntry(inputKey, errMsg);
		  	    		} // End if
		  	    	} // End try
			    } // End if
			    else {
				    switch (mCycleStage2) {		    
				    //  Expand the large circle
				    case 1: {
					    // Increment large circle thread
					    try { // Brief delay
					  	    Thread.sleep(60);
					    // Message to update large circle radius
			    		Message mMessage = new Message();
			    		mMessage.arg1 = REFRESH_LARGE_CIRCLE; //  Refresh canvas
			    		mHandlerThread1.sendMessage(mMessage);
			  	    } catch (InterruptedException ie) {
			  	    	String errMsg = ie.getMessage();
			  	    	if (!mCancelAnimation) {
			  	    		MyImageMap.outputLogEntry(inputKey, errMsg);
			  	    	} // End if
			  	    } // End try
				    break;
				    } // End case 1
				
				    case 2: {
					    // Increment medium circle thread
					    try { // Brief delay
					  	    Thread.sleep(60);
					    // Message to update medium circle radius
			    		Message mMessage = new Message();
			    		mMessage.arg1 = REFRESH_MEDIUM_CIRCLE; //  Refresh canvas
			    		mHandlerThread1.sendMessage(mMessage);
			  	    } catch (InterruptedException ie) {
			  	    	String errMsg = ie.getMessage();
			  	    	if (!mCancelAnimation) {
			  	    		MyImageMap.outputLogEntry(inputKey, errMsg);
			  	    	} // End if
			  	    } // End try
				    break;
				    } // End case 2
				    
				    case 3: {
					    // Increment small circle thread
					    try { // Brief delay
					  	    Thread.sleep(60);
						    // Message to update small circle radius
				    		Message mMessage = new Message();
				    		mMessage.arg1 = REFRESH_SMALL_CIRCLE; //  Refresh canvas
				    		mHandlerThread1.sendMessage(mMessage);
					    } catch (InterruptedException ie) {
					  	    String errMsg = ie.getMessage();
					  	    if (!mCancelAnimation) {
					  	    	MyImageMap.outputLogEntry(inputKey, errMsg);
					  	    } // End if
					    } // End try	    	
					    break;
				    } // End case 3
				    
				    case 4: {
					    // Revolve nested circles						
					    try { // Brief delay
					  	    Thread.sleep(80);
					   	    // Message to move nested circles
			    		    Message mMessage = new Message();
			    		    mMessage.arg1 = MOVE_TIME_CIRCLES; //  Refresh canvas
			    		    mHandlerThread1.sendMessage(mMessage);
					    } catch (InterruptedException ie) {
					    	String errMsg = ie.getMessage();
					    	if (!mCancelAnimation) {
					    		MyImageMap.outputLogEntry(inputKey, errMsg);
					    	} // End if
					    } // End try	    	
					    break;
				    } // End case 4		    
	
				    // Stage 5 ends the loop, and after that the handler ignores all messages.
				    case 5: {
				    	// Stop animation
				    	mAnimate2 = false;
				        break;
				    } // End case 5
	
				    } // End switch
			    } // End else			    
	    	} // End while	
	    	
	    	return null;
	    }
	 
	    @Override
	    protected void onCancelled()
	    {
	    }
	 
	    @Override
	    protected void onPostExecute(String result)
	    {
	    }
	    
	} // End class animationCycle2

	// Animation thread 5 class for canvas update
	private static class animationCycle5 extends AsyncTask<String, Void, String>
	{
		String inputKey = "animationCycle5";
		
	    @Override
	    protected void onPreExecute() {
	    }
	     
	    @Override
	    protected String doInBackground(String... para)
	    {	    	
	    	// There are four cycles, one per dot group. t is the group whose processGroup matches
	    	// mDotCycle.
	    	for (int t = 0; t < 4; t++) 
	    	{
		    	// Set start time and prepare the dot group for this cycle
	    		mDotCycle = t; // Prepare dot group to be cycled - i.e. level up
	    		// SETUP_TIME is sent before SETUP_DOTS on the same handler, so the start time is
	    		// set before the group levels up.
	    		Message mMessage = new Message();
	    		mMessage.arg1 = SETUP_TIME; //  Setup start time
	    		mHandlerThread1.sendMessage(mMessage);
	    		
	    		mMessage = new Message();
	    		mMessage.arg1 = SETUP_DOTS; //  Setup dots for next cycle
	    		mHandlerThread1.sendMessage(mMessage);
		    	
		    	// mDotMoveCount is reset so each cycle moves its dots another 180 steps.
		    	mAnimate5 = true;
			    mDrawDots = true;
			    mCycleStage5 = 1;
			    mDotMoveCount = 0;
		    	while (mAnimate5) {		    	
				    if (mPauseMain) {
				    	// Put task to standby during pause
			  	    	try {
			  	    		Thread.sleep(1000); // One second off delay
			  	    	} catch (InterruptedException ie) {
			  	    		String errMsg = ie.getMessage();
			  	    		if (!mCancelAnimation) {
			  	    			MyImageMap.outputLogEntry(inputKey, errMsg);
			  	    		} // End if
			  	    	} // End try
				    } // End if
				    else {
					    switch (mCycleStage5) {		    
					    //  Refresh dots, moving to level 2 when ready
					    case 1: {		   
		 			    	// Message to refresh dots
		    	    		Message refreshMessage = new Message();
		    	    		refreshMessage.arg1 = REFRESH_DOTS; //  Refresh canvas
		    	    		mHandlerThread1.sendMessage(refreshMessage);
		    	    		try {
				  	    	    Thread.sleep(40);
		    	    		} catch (InterruptedException ie) {
		    	    			String errMsg = ie.getMessage();
		    	    			if (!mCancelAnimation) {
		    	    				MyImageMap.outputLogEntry(inputKey, errMsg);
		    	    			} // End if
		    	    		} // End try 
		    	    	break;
					    } // End case 1
					    
					    //  Move dots around the outer circle
					    case 2: {
		 			    	// Message to move dots    	    		
		 			    	Message moveMessage = new Message();
		 			    	moveMessage.arg1 = MOVE_DOTS; //   command
		 			    	mHandlerThread1.sendMessage(moveMessage);
		 			    	try {
			 			    	Thread.sleep(80);
			    			} catch (InterruptedException ie) {
			    					String errMsg = ie.getMessage();
			    					if (!mCancelAnimation) {
			    						MyImageMap.outputLogEntry(inputKey, errMsg);
			    					} // End if
			    			} // End try   
		 			    	break;
					    } // End case 2	
						    
					    case 3: {
					    	// Dot movement completed - end this cycle
			    			mAnimate5 = false;
					    	break;
					    } // End case 3
					    
					    } // End switch
				    } // End else
		    	} // End while	
		    	// There is no 10 s wait after the last cycle.
		    	if (t < 3)
		    	{
					try { // Wait ten seconds before starting next cycle  
				  	    Thread.sleep(10000);
				    } catch (InterruptedException ie) {
				  	    String errMsg = ie.getMessage();
				  	    if (!mCancelAnimation) {
				  	    	MyImageMap.outputLogEntry(inputKey, errMsg);
				  	    } // End if
				    } // End try	
				    // mAnimate5 is set true again at the start of each cycle, so stopping between
				    // cycles depends on this check.
				    if (mCancelAnimation)
				    {
				    	mAnimate5 = false;
				    	t = 3; // Stop for loop
				    }
		    	} // End if t...
	    	} // End for
	    	return null;
	    }
	 
	    @Override
	    protected void onCancelled()
	    {
	    }
	 
	    @Override
	    protected void onPostExecute(String result)
	    {
	    }
	    
	} // End class animationCycle5

	public void refreshCanvas() { 
		invalidate(); // Request canvas screen update
	} // End refresh canvas 
	
	public void restoreBlankCanvas() {
		mDrawCircle = false;
		invalidate(); // Request canvas screen update to display 
	} // End restoreBlankCanvas  	
	
	/**
	 * The flags are set before cancel(true) so the interrupted thread sees them and leaves its
	 * loop. The dot task is not cancelled; it stops through mAnimate5 and mCancelAnimation.
	 */
	public static void setAnimateOff() {
		mAnimate2 = false;
		mAnimate5 = false;
		mCancelAnimation = true;
	    if (mTask2 != null) { 
		    if (mTask2.getStatus() == AsyncTask.Status.RUNNING) { 
		    	mTask2.cancel(true);
		    }
	    }
	} // End setAnimateOff  	
	
	/**
	 * Angles are measured clockwise from the top of the circle in screen coordinates. 0 is
	 * straight up, 90 is right, 180 is down and 270 is left. For example, centre (100, 100),
	 * radius 50 and 30 degrees gives an offset angle of 60, rounded offsets x = 25 and y = 43, and
	 * the point (125, 57).
	 */
	public Point calcPointInCircle(
			float centreX, float centreY, float circleRadius, double angleInDegrees) 
	{    
	    // Calculate dot position on circle outer edge
		double angle = 0d;
		// Math.floor sets the quadrant. An angle of 360 or more gives 4 and a negative angle gives
		// -1, and both fall through to the default branch that returns (0, 0). Callers must keep
		// angles in [0, 360).
		int mQuadrant = (int)Math.floor(angleInDegrees / 90d);
		switch(mQuadrant) {
        case 0: {
        	angle = 90d - angleInDegrees;
            break;
        }
        case 1: {
        	angle = angleInDegrees - 90d;
            break;
        }
        case 2: {
        	angle = 270d - angleInDegrees;
        	break;
        }
        case 3: {
        	angle = angleInDegrees - 270d;
        	break;
        }
		}
	    // Calculate the dots point using sine-cosine methods
	    float xPoint = Math.round((float)Math.cos(Math.toRadians(angle)) * circleRadius);           
	    // Both offsets are rounded to whole pixels before the quadrant signs are applied, so
	    // points step in integer pixels.
	    float yPoint = Math.round((float)Math.sin(Math.toRadians(angle)) * circleRadius);
	    
	    float xFactor;
	    float yFactor;
	    switch(mQuadrant) {
        case 0: {
      	    xFactor = 1f;
      	    yFactor = -1f;
            break;
        }
        case 1: {
      	    xFactor = 1f;
      	    yFactor = 1f;
            break;
        }
        case 2: {
      	    xFactor = -1f;
      	    yFactor = 1f;
            break;
        }
        case 3: {
      	    xFactor = -1f;
      	    yFactor = -1f;
            break;
        }
        default: {
      	    // Angle outside the 0 to 360 range
      	    return new Point(0, 0);
        }
	    }
	    // The int casts truncate the float centre, so a centre x of 540.7 contributes 540.
	    return new Point(
	    		(int)(centreX + (xPoint * xFactor)), 
	    		(int)(centreY + (yPoint * yFactor)));
	    
	} // End calcPointInCircle
	
	protected void startPause() {
		mPauseMain = true;
	}
	
	protected void stopPause() {
		mPauseMain = false;
	}	
	
	/**
	 * setPath must be called before setNewPath, because pathMeasure is created there.
	 */
	class PathItem {
		
		float xPoint;
		float yPoint;
		float stopPoint;
		float checkPoint;
		PathMeasure pathMeasure;
		boolean completed;
		Path path; // Source path
		Path newPath; // Used to change path and draw line
		
		protected PathItem(float lv_xPoint, float lv_yPoint) {			 
			xPoint = lv_xPoint;
			yPoint = lv_yPoint;
			stopPoint = 0f;
			completed = false;
			path = new Path();
			newPath = new Path();
		}
		
		protected void setPath(Path lv_path, int lv_pathType) {
			path = lv_path;
			pathMeasure = new PathMeasure(path, false);
			// Path type 2 puts the check point at half the length; any other type puts it at a
			// quarter. A 200 px path gives 100 or 50.
			if (lv_pathType == 2) {
				checkPoint = pathMeasure.getLength() / 2;
			}
			else {
				checkPoint = pathMeasure.getLength() / 4;			
			}
			newPath.reset();
			stopPoint = 0f;
		}
		
		/**
		 * The drawn segment grows by 10 px per call and clamps at the full length. A 95 px path
		 * reaches 90 after 9 calls, then clamps to 95 and completes on the 10th.
		 */
		protected void setNewPath() {
			stopPoint += 10f;
			if (stopPoint > pathMeasure.getLength()) {
				stopPoint = pathMeasure.getLength();
				completed = true;
			} 
			newPath.reset();
			pathMeasure.getSegment(0f, stopPoint, newPath, true);
		}
		
		protected Path getNewPath() {
			return newPath;
		}
		
		protected boolean checkBreakPoint() {
			return (stopPoint > checkPoint);
		}
		
		protected boolean getCompleted() {
			return completed;
		}
	}
	
	class CircleItem {
		
		private float xPoint;
		private float yPoint;
		private float radius;
		private float endRadius;
		private int circleType;
		private boolean completed;
		private double degrees;
		private double startDegrees;
		private int parentNo;
		
		protected CircleItem(float lv_xPoint, float lv_yPoint, float lv_radius, float lv_radiusEnd, int lv_type) {
		    
			xPoint = lv_xPoint;
			yPoint = lv_yPoint;
			radius = lv_radius;
			endRadius = lv_radiusEnd;
			circleType = lv_type;
			completed = false;
			// A parentNo of -1 marks a circle with no parent.
			parentNo = -1; 
			degrees = 0d;
			startDegrees = 0d;
		}
		
		protected CircleItem(float lv_xPoint, float lv_yPoint, float lv_radius, float lv_radiusEnd, int lv_type, int lv_parent, double lv_startDegrees) {
		    
			xPoint = lv_xPoint;
			yPoint = lv_yPoint;
			radius = lv_radius;
			endRadius = lv_radiusEnd;
			circleType = lv_type;
			completed = false;
			parentNo = lv_parent; 
			degrees = lv_startDegrees;
			startDegrees = lv_startDegrees;
		}
		
		protected float getXPoint() {
			return xPoint;
		}
		protected float getYPoint() {
			return yPoint;
		}
		protected void setXPoint(float lv_point){
			xPoint = lv_point;
		}
		
		protected void setYPoint(float lv_point){
			yPoint = lv_point;
		}
		protected float getRadius() {
			return radius;
		}
		protected int getCircleType() {
			return circleType;
		}
		/**
		 * Values above endRadius clamp to it and mark the circle completed. Negative values clamp
		 * to 0 and also mark it completed.
		 */
		protected void setRadius(float lv_radius) {
			radius = lv_radius;
			if (lv_radius > endRadius)
			{
				completed = true;
				radius = endRadius;
			}
			if (radius < 0f) {
				completed = true;
				radius = 0f;
			}			
		}
		protected boolean getCompleted() {
			return completed;
		}
		protected void setCompleted(boolean lv_completed) {
			completed = lv_completed;
		}
		/**
		 * The radius is set directly, without the clamping in setRadius.
		 */
		protected void resetCompleted(int lv_radius) {
			completed = false;
			radius = lv_radius;
		}
		/**
		 * Any value of 360 or more becomes 0, not value minus 360; for example, 360.5 becomes 0.
		 */
		protected void setDegrees(double lv_degrees) {
			if (lv_degrees < 360d) {
				degrees = lv_degrees;
			}
			else {
				degrees = 0d;
			}
		}
		protected double getDegrees() {
			return degrees;
		} 
		protected int getParentNo() {
			return parentNo;
		} 
	}
	
	/**
	 * processLevel 0 means not yet active and not drawn. Level 1 means fading in (refreshDots) and
	 * level 2 means revolving (moveDots).
	 */
	class DotItem {
		
		private float xPoint;
		private float yPoint;
		private float radius;
		private double degrees;
		private int parentCircle;
		private newColor colorTone1;
		private newColor colorTone2;
		private Paint colorPaint1;
		private Paint colorPaint2;		
		private int processLevel;
		private int processGroup;
		private int processCount;
		private float parentRadius;
		
		protected DotItem(int lv_parentCircle, float lv_xPoint, float lv_yPoint,
				float lv_parentRadius, float lv_radius, double lv_degrees, int lv_processGroup,
				int lv_processCount, Paint lv_paint1, Paint lv_paint2) { 
		    
			parentCircle = lv_parentCircle;
			parentRadius = lv_parentRadius;
			// Color object is used to control alpha level
			colorPaint1 = lv_paint1;
			colorPaint2 = lv_paint2;
			// Tones are read from the paint's current colour, so each fade starts from that
			// paint's own alpha.
			colorTone1 = new newColor(lv_paint1.getColor()); // Current color depth
			colorTone2 = new newColor(lv_paint2.getColor()); // Current color depth
			xPoint = lv_xPoint;
			yPoint = lv_yPoint;
			radius = lv_radius;
			degrees = lv_degrees;
			processLevel = 0;
			processGroup = lv_processGroup;
			processCount = lv_processCount;
		}
	
		protected float getXPoint() {
			return xPoint;
		}
		protected float getYPoint() {
			return yPoint;
		}
		protected void setXPoint(float lv_point){
			xPoint = lv_point;
		}
		
		protected void setYPoint(float lv_point){
			yPoint = lv_point;
		}
		protected float getRadius() {
			return radius;
		}
		protected double getDegrees() {
			return degrees;
		} 
		protected void setDegrees(double lv_degrees) {
			degrees = lv_degrees;
		}
		protected newColor getColor1() {
			return colorTone1;
		}
		protected newColor getColor2() {
			return colorTone2;
		}
		protected void refreshColor1() {
			colorPaint1.setColor(colorTone1.getColor());
		}
		protected void refreshColor2() {
			colorPaint2.setColor(colorTone2.getColor());
		}
		protected Paint getPaint1() {
			return colorPaint1;
		} 
		protected Paint getPaint2() {
			return colorPaint2;
		} 
		protected int getProcessLevel() {
			return processLevel;
		}
		protected int getProcessGroup() {
			return processGroup;
		}
		protected void setProcessLevel(int lv_processLevel) {
			processLevel = lv_processLevel;
		}
		protected int getProcessCount() {
			return processCount;
		}
		protected int getParentCircle() {
			return parentCircle;
		}
		protected float getParentRadius() {
			return parentRadius;
		}
		/**
		 * This raises alpha like refreshDots does, but does not report when both tones have
		 * finished.
		 */
		protected void incrementAlpha(int lv_percent) {
			if (colorTone1.incrementAlpha(lv_percent)) {
				colorPaint1.setColor(colorTone1.getColor());
			}
			if (colorTone2.incrementAlpha(lv_percent)) {
				colorPaint2.setColor(colorTone2.getColor());
			}
		}
	}
	
	class newColor {
	    // Colour held as ARGB components to allow alpha and tone changes
		int red;
		int green;
		int blue;
		int alpha;
		int baseColor;
		/**
		 * This is the running percentage of the base values, starting at 100 (unchanged). Both
		 * incrementColor and incrementAlpha add to it, so calling both compounds the steps.
		 */
		int percent;
		int newColor;
	    
	     protected newColor(int lv_color){
	        baseColor = lv_color; // Store base color
	    	alpha = Color.alpha(lv_color);
	        red = Color.red(lv_color);
	        green = Color.green(lv_color);
	        blue = Color.blue(lv_color);
	        percent = 100;
	        newColor = Color.argb(alpha, red, green, blue);
	     }
	     
	     /**
	      * RGB is scaled from the stored base components by the running percent and clamped at
	      * 255; alpha is left as it is. For example, red 200 with steps of 10 becomes 220, then
	      * 240, then 260, clamped to 255.
	      */
	     protected void incrementColor(int lv_percent){    	 
	    	 
	    	 percent = percent + lv_percent;
	    	 int nRed = red;
	    	 int nGreen = green;
	    	 int nBlue = blue;
	    	 // Zero channels are skipped, so a channel that starts at 0 stays 0 whatever the
	    	 // percent.
	    	 if (nBlue > 0)
	    	 {
	    		 nBlue = (int)(nBlue * (percent / 100f));
	    	 }
	    	 if (nRed > 0)
	    	 {
	    		 nRed = (int)(nRed * (percent / 100f));
	    	 }
	    	 if (nGreen > 0)
	    	 {
	    		 nGreen = (int)(nGreen * (percent / 100f));
	    	 }
	    	 if (nBlue > 255)
	    	 {
	    		 nBlue = 255;
	    	 }
	    	 if (nRed > 255)
	    	 {
	    		 nRed = 255;
	    	 }
	    	 if (nGreen > 255)
	    	 {
	    		 nGreen = 255;
	    	 }
		     newColor = Color.argb(alpha, nRed, nGreen, nBlue);
	     }

	     /**
	      * Alpha is always rebuilt from the base colour's alpha times the running percent, not
	      * from the current alpha. For example, base alpha 128 rises by 10 percent per call: 110%
	      * gives 140, 120% gives 153, and 200% gives 256, clamped to 255. The following call
	      * changes nothing and returns false.
	      */
	     protected boolean incrementAlpha (int lv_percent) {
	    	 boolean amended = false;
	    	 // A positive step does nothing once alpha is 255, and a negative step does nothing
	    	 // once alpha is 0. The false result is what refreshDots treats as "this tone is
	    	 // done".
	    	 if (((this.alpha != 255) || (lv_percent <= 0)) && ((this.alpha != 0) || (lv_percent >= 0)))
	    	 {
	    		 int lv_alpha = Color.alpha(baseColor);
	    		 
	    		 // While percent is positive, a base alpha below 4 is treated as 4. This lets a
	    		 // nearly transparent colour still be scaled upward.
	    		 if ((percent > 0) && (lv_alpha < 4))
	    		 {
	    			 lv_alpha = 4;
	    		 }

	    		 // Set update percentage
	        	 this.percent = this.percent + lv_percent;

	        	 if (lv_alpha > 0)
	        	 {
	        		 this.alpha = (int)(lv_alpha * (percent / 100f));
	        	 }
	        	 
	        	 if (this.alpha > 255)
	        	 {
	        		 this.alpha = 255;
	        	 }
	    		 // Any alpha below 4 snaps to 0, so a downward fade lands exactly on 0 and the
	    		 // guard above then stops it.
	    		 if (this.alpha < 4)
	    		 {
	    			 this.alpha = 0;
	    		 } 
	    		 
	    		 newColor = Color.argb(alpha, red, green, blue);
	    		 amended = true;
	    	 } 
	    	 return amended;
	     }
	     
	     /**
	      * Only alpha returns to the base value. The percent is kept, so the next incrementAlpha
	      * continues from the accumulated figure.
	      */
	     protected void resetAlpha()
	     {
	        alpha = Color.alpha(baseColor);
	        newColor = Color.argb(alpha, red, green, blue);
	     }

	    protected int getColor(){
	        return newColor;
	    }
	    
	    protected int getAlpha(){
	        return alpha;
	    }

	}
}
