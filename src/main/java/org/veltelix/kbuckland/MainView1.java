/*
 * Draws a timed sequence of line, circle, oval and dot animations on a custom View. Five static
 * AsyncTask classes run on the thread pool, sleep between steps and post Message objects whose
 * arg1 picks a step; the handler built in the constructor runs that step on the view's thread,
 * changes the item arrays and calls invalidate, and onDraw paints whatever the items hold.
 * Progress lives in static stage counters and flags that both the tasks and the handler read, so a
 * stage moves on either in a handler step, once every item of that step reports completed, or on
 * the task thread. onScreenDrawFrame must run first: it builds every path, circle and oval and
 * starts the frame task, which starts the circle task, whose orbit step starts the dot and oval
 * tasks against MyImageMap.getTimeDiff().
 */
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

public class MainView1 extends View	{
	private static final String TAG = "MainView1";
	/**
	 * Loop flags for the five tasks: each task's while loop runs while its flag is true, and the
	 * handler only accepts messages while mAnimate1 or mAnimate2 is true. They are static, so
	 * every instance and every task shares them.
	 */
	private static boolean mAnimate1 = false;
	private static boolean mAnimate2 = true;
	private static boolean mAnimate3 = true;
	private static boolean mAnimate4 = true;
	private static boolean mAnimate5 = true;
	/**
	 * Set by the dot task once its setup messages are queued and cleared in its onPostExecute;
	 * onDraw paints dots only while it is true.
	 */
	private static boolean mDrawDots = false;
	/**
	 * Drawing area in pixels, set by the constructor; the height has MyImageMap's action bar and
	 * status bar heights and HEIGHT_ADJUSTMENT density units taken off.
	 */
	private static int mScreenWidth = 0;
	private static int mScreenHeight = 0;
	/**
	 * Once true, InterruptedException messages from the tasks are not logged; onAttachedToWindow
	 * clears it again.
	 */
	private static boolean mCancelAnimation = false;
	/**
	 * While true each task sleeps in one-second steps and sends nothing; startPause and stopPause
	 * set and clear it.
	 */
	private static boolean mPauseMain = false;
	private static boolean mTestLog = false;
	/**
	 * Chooses the quadrant for the next dot batch in updateDotsArray: true gives the top-right
	 * quadrant, false the bottom-left. moveTimeCircles writes it just before starting a dot task.
	 */
	private boolean mFirstWindow;
	/**
	 * Step numbers of the frame, circle, first-oval and second-oval tasks. Each task's switch and
	 * the matching handler steps both test them; a handler step does its work only when the
	 * counter equals its own step, so a late message is ignored.
	 */
	private static int mCycleStage1 = 0;
	private static int mCycleStage2 = 0;
	private static int mCycleStage3 = 0;
	private static int mCycleStage4 = 0;
	/**
	 * Position in the timed schedule run by moveTimeCircles, from 1 to 8; onAttachedToWindow puts
	 * it back to 1 and each scheduled step fires once.
	 */
	private static int mStageCount = 0;
	/**
	 * mLargeLoopCount counts MOVE_TIME_CIRCLES messages; every 20th one moves the slow orbit and
	 * checks the schedule. mSmallLoopCount counts those 20th messages.
	 */
	private static int mLargeLoopCount = 1;
	private static int mSmallLoopCount = 1;
	private Paint myPaintCircleGrey1, myPaintCircleGrey2, myPaintCircleGrey3,myPaintCircleGrey4,myPaintCircleGrey5;
	private Paint myPaintDot1, myPaintDot2, myPaintDot3, myPaintDot4, myPaintDot5, myPaintDot6;
	private Paint myPaintLine;
	/**
	 * Per-instance gates: mDrawFrame covers the border lines and also gates the handler, while
	 * mDrawCircle covers circles, ovals and dots. restoreBlankCanvas clears both.
	 */
	private boolean mDrawCircle = false;
	private boolean mDrawFrame = false;
	/**
	 * Latches once every border line passes its check point, so the circle task is started only
	 * once per frame task; animationCycle1 clears it when it begins.
	 */
	private static boolean mStartCircleAnimation;
	/**
	 * Inset, in density units, between each quadrant's edge and its border lines.
	 */
	private final float MARGIN = 10;
	private final float WIDTH_MARGIN_L = 140;
	private final int HEIGHT_ADJUSTMENT = 8;
	/**
	 * Oval limits in pixels: small ovals grow to MAX_OVAL_RADIUS, the centred type-3 ovals to
	 * MAX_OVAL_3_RADIUS, and contraction stops at MIN_OVAL_RADIUS. getDensity yields an integer
	 * here, so a density of 2 gives 36, 120 and 8.
	 */
	private final float MAX_OVAL_RADIUS = MyImageMap.getDensity() * 18;
	private final float MAX_OVAL_3_RADIUS = MyImageMap.getDensity() * 60;
	private final float MIN_OVAL_RADIUS = MyImageMap.getDensity() * 4;
	private long mStartTime;
	Calendar cal;
	/**
	 * End radii in pixels: dots grow to SMALL_DOTS_END, orbiting circles to SMALL_RADIUS_END, the
	 * bottom-right circle to MEDIUM_RADIUS_END and the top-left circle to MAJOR_RADIUS_END.
	 */
	private static final int SMALL_DOTS_END = MyImageMap.getDensity() * 12;
	private static final int SMALL_RADIUS_END = MyImageMap.getDensity() * 16;
	private static final int MEDIUM_RADIUS_END = MyImageMap.getDensity() * 40;
	private static final int MAJOR_RADIUS_END = MyImageMap.getDensity() * 60;
	private static final int RADIUS_START = 0;
	/**
	 * Values carried in Message.arg1 to pick the handler step; the hundreds group them by task:
	 * 100 frame, 200 circle, 300 first oval set, 400 second oval set, 500 dots.
	 */
	private static final int REFRESH_FIRST_PATH = 100;
	private static final int REFRESH_LARGE_CIRCLE = 200;
	private static final int REFRESH_SMALL_CIRCLE = 201;
	private static final int MOVE_TIME_CIRCLES = 202;
	private static final int REFRESH_FIRST_LARGE_OVAL = 300;
	private static final int REFRESH_FIRST_OVAL = 301;
	private static final int RESET_FIRST_OVAL = 302;
	private static final int CONTRACT_FIRST_OVAL = 303;
	private static final int EXPAND_FIRST_OVAL = 304;
	private static final int FADE_FIRST_OVAL = 305;
	private static final int REFRESH_SECOND_LARGE_OVAL = 400;
	private static final int REFRESH_SECOND_OVAL = 401;
	private static final int RESET_SECOND_OVAL = 402;
	private static final int CONTRACT_SECOND_OVAL = 403;
	private static final int EXPAND_SECOND_OVAL = 404;
	private static final int FADE_SECOND_OVAL = 405;
	private static final int SETUP_TIME = 500;
	private static final int SETUP_DOTS = 501;
	private static final int REFRESH_DOTS = 502;
	/**
	 * Role tags shared by circles and ovals. For circles, 1 and 2 are the fixed anchors of the two
	 * oval sets, 4 and 5 the growing circles and 6 the small circles that orbit them. For ovals, 1
	 * and 2 mark the small ovals of each set and 3 the centred ovals that also draw an outer ring.
	 */
	private static final int CIRCLE_TYPE_1 = 1;
	private static final int CIRCLE_TYPE_2 = 2;
	private static final int CIRCLE_TYPE_3 = 3;
	private static final int CIRCLE_TYPE_4 = 4;
	private static final int CIRCLE_TYPE_5 = 5;
	private static final int CIRCLE_TYPE_6 = 6;
	/**
	 * Fixed slots filled by onScreenDrawFrame: 16 paths, four per quadrant; 6 circles, one per
	 * quadrant in slots 0 to 3 and the orbiters in 4 and 5; 16 ovals, slots 0 to 7 around circle 1
	 * and 8 to 15 around circle 2. The circle and oval handler steps index them without null
	 * checks, and the mDrawFrame gate keeps messages out until they are filled.
	 */
	private PathItem[] mPathItem = new PathItem[16];
	private CircleItem[] mCircleItem = new CircleItem[6];
	private OvalItem[] mOvalItem = new OvalItem[16];
	private static final int NO_DOTS = 30;
	/**
	 * Per-dot paint pairs, fill in column 0 and ring in column 1, rebuilt by updateDotsArray.
	 */
	private Paint[][] myPaintDot = new Paint[NO_DOTS][2];
	private DotItem[] mDotItem = new DotItem[NO_DOTS];
	/**
	 * Oval paints and their tone trackers, indexed by colour number 0 to 7; OvalItem reads only
	 * column 0. Ovals with the same colour number share one Paint and one newColor, so an alpha
	 * step on one shows on all of them.
	 */
	private Paint[][] myPaint = new Paint[8][2];
	private newColor[][] mColorTone = new newColor[8][2];
	/**
	 * Latest task instances; setAnimateOff cancels the frame and circle tasks through these.
	 */
	private static animationCycle1 mTask1;
	private static animationCycle2 mTask2;
	private static animationCycle3 mTask3;
	private static animationCycle4 mTask4;
	private static animationCycle5 mTask5;
	/**
	 * Each is set when its oval task starts and cleared in that task's onPostExecute; onDraw draws
	 * the set only while it is true.
	 */
	private static boolean mDrawFirstOval = false;
	private static boolean mDrawSecondOval = false;
	/**
	 * True during the last contract and expand loop of its oval task, when the centred ovals
	 * expand back to MAX_OVAL_3_RADIUS instead of MAX_OVAL_RADIUS.
	 */
	private static boolean mFinalLoop3 = false;
	private static boolean mFinalLoop4 = false;
	static Handler mHandlerThread1;
	
	/**
	 * Creates the 30 empty dots, builds every paint, measures the drawing area and creates the
	 * handler; nothing is drawn until onScreenDrawFrame builds the items.
	 */
	public MainView1(Context c, AttributeSet ats) {
		super(c, ats);
		for (int i = 0; i< NO_DOTS; i++)	{
			mDotItem[i] = new DotItem();
		}
		setupColor();
		mScreenWidth = MyImageMap.getScreenWidth();
		// Example: a 1920-pixel screen with a 168-pixel action bar, a 72-pixel status bar and
		// density 3 leaves 1920 - (168 + 72 + 24) = 1656 pixels.
		mScreenHeight = MyImageMap.getScreenHeight() - (MyImageMap.getActionBarHeight() + MyImageMap.getStatusBarHeight() + (MyImageMap.getDensity() * HEIGHT_ADJUSTMENT));
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)	{
			//Use software rendering on older Android versions
        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The handler is bound to the looper of the thread that constructs the view, so every
		// message below is handled on that thread, and invalidate is called from it. The
		// background tasks sleep, post messages and step a few counters. The field is static, so
		// the most recently constructed view receives the messages from every task. Any message is
		// dropped once both mAnimate1 and mAnimate2 are false, and that includes the oval and dot
		// messages. It is also dropped while this view has no frame: before onScreenDrawFrame has
		// built it, and after restoreBlankCanvas.
		mHandlerThread1 = new Handler()	{
			public void handleMessage(Message msg)	{
				super.handleMessage(msg);
				if ((mAnimate1 || mAnimate2) && mDrawFrame)	{
					// arg1 picks the step; SETUP_DOTS also uses arg2 as the index of the dot to
					// set up.
					switch (msg.arg1)	{
						case REFRESH_FIRST_PATH:
							// Each message lengthens every unfinished border line by 10 pixels.
							for (int i = 0; i < mPathItem.length; i++)	{
								if (mPathItem[i]!=null)	{
									if (!mPathItem[i].getCompleted())	{
										mPathItem[i].setNewPath();
									}
								}
							}
							// Once every line has drawn past a quarter of its length the circle
							// task starts, and the latch keeps later messages from starting
							// another. Example: a 480-pixel line has its check point at 120 and
							// passes it on the 13th message, at 130 pixels.
							if (!mStartCircleAnimation)	{
								boolean lv_check = true;
											
								for (int i = 0; i < mPathItem.length; i++)	{
									if (mPathItem[i]!=null)	{
										if (!mPathItem[i].checkBreakPoint())	{
											lv_check = false;
										}
									}
								}
								if (lv_check)	{
									mStartCircleAnimation = true;
									onScreenDrawCircle();
								}
							}
							refreshCanvas();
							break;
						case REFRESH_LARGE_CIRCLE:
							refreshLargeCircle();
							break;
						case REFRESH_SMALL_CIRCLE:
							refreshSmallCircle();
							break;
						case MOVE_TIME_CIRCLES:
							moveTimeCircles();
							break;
						case REFRESH_FIRST_LARGE_OVAL:
							refreshFirstLargeOval();
							break;
						case REFRESH_FIRST_OVAL:
							refreshFirstOval();
							break;
						case RESET_FIRST_OVAL:
							resetOval(CIRCLE_TYPE_1);
							break;
						case CONTRACT_FIRST_OVAL:
							contractFirstOval();
							break;
						case EXPAND_FIRST_OVAL:
							expandFirstOval();
							break;
						case FADE_FIRST_OVAL:
							fadeFirstOval();
							break;
						case REFRESH_SECOND_LARGE_OVAL:
							refreshSecondLargeOval();
							break;
						case REFRESH_SECOND_OVAL:
							refreshSecondOval();
							break;
						case RESET_SECOND_OVAL:
							resetOval(CIRCLE_TYPE_2);
							break;
						case CONTRACT_SECOND_OVAL:
							contractSecondOval();
							break;
						case EXPAND_SECOND_OVAL:
							expandSecondOval();
							break;
						case FADE_SECOND_OVAL:
							fadeSecondOval();
							break;
						case SETUP_TIME:
							updateTime();
							break;
						case SETUP_DOTS:
							updateDotsArray(msg.arg2);
							break;
						case REFRESH_DOTS:
							refreshDots();
							break;
						default:
							break;
					}
				}
			}
		};
	}

	/**
	 * Resets the per-attach state: both draw gates off, the schedule back to step 1, pause and log
	 * suppression cleared. The item arrays and the task loop flags are left as they are.
	 */
	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDrawCircle = false;
        mDrawFrame = false;
        mStageCount = 1;
     	mPauseMain = false;
     	mCancelAnimation = false;
    	
    }
	
	public void onScreenDrawFrame()	{
		// Opens the handler gate, since mAnimate1 starts false and is only set once the frame task
		// runs.
		mAnimate2 = true;
		int height = mScreenHeight;
		int width = mScreenWidth;
		float margin = MyImageMap.getDensity() * MARGIN;
		float xPoint1 = 0;
		float yPoint1 = 0;
		
		// Each quadrant is width/2 by height/2; its inset rectangle starts one margin in from the
		// quadrant's top-left corner.
		for (int frame = 0; frame < 4; frame++)	{
			switch(frame)	{
				case 0:	//top left
					xPoint1 = margin;
					yPoint1 = margin;
					break;
				case 1: //top right
					xPoint1 = margin + (width/2);
					yPoint1 = margin;
					break;
				case 2:	//bottom left
					xPoint1 = margin;
					yPoint1 = margin + (height/2);
					break;
				case 3:	//bottom right
					xPoint1 = margin + (width/2);
					yPoint1 = margin + (height/2);
					break;
			}
			int lv_no = frame*4;
			// Lines lv_no and lv_no+1 run right and down from the inset top-left corner; lines
			// lv_no+2 and lv_no+3 run left and up from the opposite corner, so each rectangle is
			// outlined from two corners at once.
			calcLinePath(lv_no, xPoint1, yPoint1, true, false);
			calcLinePath(lv_no+1, xPoint1, yPoint1, false, false);
			float xPoint2 = xPoint1 + ((width/2) - (2*margin));
			float yPoint2 = yPoint1 + ((height /2) - (2*margin));
			calcLinePath(lv_no+2, xPoint2, yPoint2, true, true);
			calcLinePath(lv_no+3, xPoint2, yPoint2, false, true);
			// Moves the point to the rectangle's centre, a quarter of the screen width and height
			// past the quadrant's corner. Example: width 1080 gives x = 30 + (270 - 30) = 270 for
			// the top-left quadrant at density 3.
			xPoint1 = xPoint1 + ((width/4) - margin);
			yPoint1 = yPoint1 + ((height/4) - margin);
			// Radius of the fixed anchor circles, by integer division: a width of 1080 gives 108.
			float lv_radius = width/10;
			
			switch(frame)	{
				case 0:	//top left
					// The top-left circle grows from 0 to MAJOR_RADIUS_END; its orbiter in slot 4
					// starts straight above the centre at that radius, which is 0 degrees for
					// calcPointInCircle.
					mCircleItem[frame] = new CircleItem(xPoint1, yPoint1, RADIUS_START, MAJOR_RADIUS_END, CIRCLE_TYPE_4);
					mCircleItem[4] = new CircleItem(xPoint1, (yPoint1 - MAJOR_RADIUS_END), RADIUS_START, SMALL_RADIUS_END, CIRCLE_TYPE_6, 0, 0);
					break;
				case 1: //top right
					mCircleItem[frame] = new CircleItem(xPoint1, yPoint1, lv_radius, CIRCLE_TYPE_1);
					createOvals(xPoint1, yPoint1, frame, 0, CIRCLE_TYPE_1);
					break;
				case 2:	//bottom left
					mCircleItem[frame] = new CircleItem(xPoint1, yPoint1, lv_radius, CIRCLE_TYPE_2);
					createOvals(xPoint1, yPoint1, frame, 8, CIRCLE_TYPE_2);
					break;
				case 3:	//bottom right
					// The bottom-right circle grows to MEDIUM_RADIUS_END; its orbiter in slot 5
					// starts above the centre, and parent number 3 ties it to this circle.
					mCircleItem[frame] = new CircleItem(xPoint1, yPoint1, RADIUS_START, MEDIUM_RADIUS_END, CIRCLE_TYPE_5);
					mCircleItem[5] = new CircleItem(xPoint1, (yPoint1 - MEDIUM_RADIUS_END), RADIUS_START, SMALL_RADIUS_END, CIRCLE_TYPE_6, frame, 0);
					break;
			}
		}
		mDrawFrame = true;
		mTask1 = new animationCycle1();
		mTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Fills eight oval slots from lv_count for one anchor circle: counts 0 to 3 sit on its top,
	 * right, bottom and left edge points, counts 4 and 5 at its centre, and counts 6 and 7 are
	 * centred type-3 ovals with a ring paint. Colour numbers alternate between two tones per set,
	 * 0 and 1 for type 1 or 2 and 3 otherwise, and the centred ovals take 4 and 5 or 6 and 7.
	 */
	private void createOvals(float lv_xPoint, float lv_yPoint, int lv_parentNo, int lv_count, int lv_ovalType)	{
		float lv_xPoint1 = 0;
		float lv_yPoint1 = 0;
		double lv_degrees = 0;
		int lv_colorNo = 0;
		// The parent circle must already be in mCircleItem, since its radius places the edge
		// ovals.
		float radius = mCircleItem[lv_parentNo].getRadius();
		
		for (int i = 0; i < 4; i++)	{
			switch (i)	{
				case 0:
					lv_colorNo = lv_ovalType==CIRCLE_TYPE_1?0:2;
					lv_degrees = 0;
					lv_xPoint1 = lv_xPoint;
					lv_yPoint1 = lv_yPoint - radius;
					break;
				case 1:
					lv_colorNo = lv_ovalType==CIRCLE_TYPE_1?1:3;
					lv_degrees = 90;
					lv_xPoint1 = lv_xPoint + radius;
					lv_yPoint1 = lv_yPoint;
					break;
				case 2:
					lv_colorNo = lv_ovalType==CIRCLE_TYPE_1?0:2;
					lv_degrees = 180;
					lv_xPoint1 = lv_xPoint;
					lv_yPoint1 = lv_yPoint + radius;
					break;
				case 3:
					lv_colorNo = lv_ovalType==CIRCLE_TYPE_1?1:3;
					lv_degrees = 270;
					lv_xPoint1 = lv_xPoint - radius;
					lv_yPoint1 = lv_yPoint;
					break;
				default:
					break;
			}
			mOvalItem[lv_count] = new OvalItem(lv_xPoint1, lv_yPoint1, lv_parentNo, i, lv_degrees, lv_ovalType, lv_colorNo);
			lv_count++;
		}
		// One Paint object becomes the ring paint of both centred ovals of the set; each oval
		// keeps its own tone but writes it into that same paint.
		Paint lv_paint;
		if (lv_ovalType==CIRCLE_TYPE_1)	{
			lv_paint = myPaintCircleGrey4;
			lv_colorNo = 0;
		} else	{
			lv_paint = myPaintCircleGrey5;
			lv_colorNo = 2;
		}
		mOvalItem[lv_count] = new OvalItem(lv_xPoint, lv_yPoint, lv_parentNo, 4, 0, lv_ovalType, lv_colorNo);
		lv_count++;
		if (lv_ovalType==CIRCLE_TYPE_1)	{
			lv_colorNo = 1;
		} else	{
			lv_colorNo = 3;
		}
		mOvalItem[lv_count] = new OvalItem(lv_xPoint, lv_yPoint, lv_parentNo, 5, 0, lv_ovalType, lv_colorNo);
		lv_count++;
		lv_colorNo = lv_ovalType==CIRCLE_TYPE_1?4:6;
		mOvalItem[lv_count] = new OvalItem(lv_xPoint, lv_yPoint, lv_parentNo, 6, 0, CIRCLE_TYPE_3, lv_colorNo);
		mOvalItem[lv_count].setPaint2(lv_paint);
		lv_count++;
		lv_colorNo = lv_ovalType==CIRCLE_TYPE_1?5:7;
		mOvalItem[lv_count] = new OvalItem(lv_xPoint, lv_yPoint, lv_parentNo, 7, 0, CIRCLE_TYPE_3, lv_colorNo);
		mOvalItem[lv_count].setPaint2(lv_paint);
	}

	/**
	 * Step 1 of the first set: grows the two centred type-3 ovals around circle 1 by 1 pixel a
	 * side per message until both reach MAX_OVAL_3_RADIUS, then moves the task to step 2. Example:
	 * at density 2 that takes 120 messages, about 24 seconds at one every 200 ms.
	 */
	private void refreshFirstLargeOval()	{
		if (mCycleStage3 == 1)	{
			boolean lv_check = true;
			
			for (int i = 0; i < mOvalItem.length; i++)	{
				// Ovals are picked by their parent circle's type, so only the set built around
				// circle 1 is touched.
				if (mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == CIRCLE_TYPE_1)	{
					if (mOvalItem[i].getOvalType() == CIRCLE_TYPE_3)	{
						mOvalItem[i].expandAll(1, MAX_OVAL_3_RADIUS);
						if (!mOvalItem[i].getCompleted())	{
							lv_check = false;
						}
					}
				}
			}
			if (lv_check) {
				mCycleStage3++;
			}
			refreshCanvas();
		}
		
	}
	
	/**
	 * Step 2: grows the six small type-1 ovals to MAX_OVAL_RADIUS the same way, then moves on to
	 * step 3.
	 */
	private void refreshFirstOval()	{
		if (mCycleStage3 == 2)	{
			boolean lv_check = true;
			
			for (int i = 0; i < mOvalItem.length; i++)	{
				if (mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == CIRCLE_TYPE_1)	{
					if (mOvalItem[i].getOvalType() == CIRCLE_TYPE_1)	{
						mOvalItem[i].expandAll(1, MAX_OVAL_RADIUS);
						if (!mOvalItem[i].getCompleted())	{
							lv_check = false;
						}
					}
				}
			}
			if (lv_check) {
				mCycleStage3++;
			}
			refreshCanvas();
		}
		
	}

	/**
	 * Clears the completed flag of every oval whose parent circle has the given type, so the next
	 * contract or expand step tracks completion afresh; sizes are not changed.
	 */
	private void resetOval(int lv_circleNo)	{
		for (int i = 0; i < mOvalItem.length; i++)	{
			if (mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == lv_circleNo)	{
				mOvalItem[i].setCompleted(false);
			}
		}
	}
	
	/**
	 * Step 4: narrows even-count ovals and flattens odd-count ovals by 2 pixels per message down
	 * to MIN_OVAL_RADIUS, for all eight ovals of the set. There is no invalidate here; the change
	 * shows on the next redraw another message asks for, such as the orbit step. Example at
	 * density 2: a 36-pixel half size needs 14 messages to reach 8.
	 */
	private void contractFirstOval()	{
		if (mCycleStage3 == 4)	{
			boolean lv_check = true;
			
			for (int i = 0; i < mOvalItem.length; i++)	{
				if (mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == CIRCLE_TYPE_1)	{
					if (mOvalItem[i].getCount() % 2 == 0)	{
						mOvalItem[i].contractWidth(2);
					} else {
						mOvalItem[i].contractHeight(2);
					}
					if (!mOvalItem[i].getCompleted())	{
						lv_check = false;
					}
				}
			}
			if (lv_check) {
				mCycleStage3++;
			}
		}
		
	}
	
	/**
	 * Step 6: the reverse of step 4, growing the same dimension of each oval back by 2 pixels per
	 * message.
	 */
	private void expandFirstOval()	{
		if (mCycleStage3 == 6)	{
			boolean lv_check = true;
			float lv_max_oval_radius = MAX_OVAL_RADIUS;
			
			for (int i = 0; i < mOvalItem.length; i++)	{
				if (mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == CIRCLE_TYPE_1)	{
					// On the final loop only the centred ovals get the larger limit; the limit is
					// put back after each oval so the next one starts from MAX_OVAL_RADIUS.
					if (mOvalItem[i].getOvalType() == CIRCLE_TYPE_3 && mFinalLoop3)	{
						lv_max_oval_radius = MAX_OVAL_3_RADIUS;
					}
					if (mOvalItem[i].getCount() % 2 == 0)	{
						mOvalItem[i].expandWidth(2, lv_max_oval_radius);
					} else {
						mOvalItem[i].expandHeight(2, lv_max_oval_radius);
					}
					lv_max_oval_radius = MAX_OVAL_RADIUS;
					if (!mOvalItem[i].getCompleted())	{
						lv_check = false;
					}
				}
			}
			if (lv_check) {
				mCycleStage3++;
			}
		}
		
	}

	/**
	 * Step 9: lowers the fill and ring tones of the set by one more percent per message, and the
	 * step ends once no tone changes, which is when all of them have reached alpha 0. Type-1 ovals
	 * have no ring tone, so their incrementAlpha2 returns false. Counts 0, 2 and 4 share one tone,
	 * so that tone steps three times per message.
	 */
	private void fadeFirstOval()	{
		if (mCycleStage3 == 9)	{
			boolean lv_check = true;
			
			for (int i = 0; i < mOvalItem.length; i++)	{
				// Type-1 ovals are only created around circle 1, so the second test needs no
				// parent check.
				if ((mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == CIRCLE_TYPE_1 && mOvalItem[i].getOvalType() == CIRCLE_TYPE_3) ||
					mOvalItem[i].getOvalType() == CIRCLE_TYPE_1)	{
					if (mOvalItem[i].incrementAlpha(-1))	{
						lv_check = false;
					}
					if (mOvalItem[i].incrementAlpha2(-1))	{
						lv_check = false;
					}
				}
			}
			if (lv_check) {
				mCycleStage3++;
			}
			refreshCanvas();
		}
		
	}

	/**
	 * Same steps as the first set, applied to the ovals around circle 2 and driven by
	 * mCycleStage4.
	 */
	private void refreshSecondLargeOval()	{
		if (mCycleStage4 == 1)	{
			boolean lv_check = true;
			
			for (int i = 0; i < mOvalItem.length; i++)	{
				if (mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == CIRCLE_TYPE_2)	{
					if (mOvalItem[i].getOvalType() == CIRCLE_TYPE_3)	{
						mOvalItem[i].expandAll(1, MAX_OVAL_3_RADIUS);
						if (!mOvalItem[i].getCompleted())	{
							lv_check = false;
						}
					}
				}
			}
			if (lv_check) {
				mCycleStage4++;
			}
			refreshCanvas();
		}
		
	}
	
	/**
	 * Step 2 for the second set: grows its type-2 ovals to MAX_OVAL_RADIUS.
	 */
	private void refreshSecondOval()	{
		if (mCycleStage4 == 2)	{
			boolean lv_check = true;
			
			for (int i = 0; i < mOvalItem.length; i++)	{
				if (mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == CIRCLE_TYPE_2)	{
					if (mOvalItem[i].getOvalType() == CIRCLE_TYPE_2)	{
						mOvalItem[i].expandAll(1, MAX_OVAL_RADIUS);
						if (!mOvalItem[i].getCompleted())	{
							lv_check = false;
						}
					}
				}
			}
			if (lv_check) {
				mCycleStage4++;
			}
			refreshCanvas();
		}
		
	}
	
	/**
	 * Step 4 for the second set; like its first-set twin it does not invalidate.
	 */
	private void contractSecondOval()	{
		if (mCycleStage4 == 4)	{
			boolean lv_check = true;
			
			for (int i = 0; i < mOvalItem.length; i++)	{
				if (mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == CIRCLE_TYPE_2)	{
					if (mOvalItem[i].getCount() % 2 == 0)	{
						mOvalItem[i].contractWidth(2);
					} else {
						mOvalItem[i].contractHeight(2);
					}
					if (!mOvalItem[i].getCompleted())	{
						lv_check = false;
					}
				}
			}
			if (lv_check) {
				mCycleStage4++;
			}
		}
		
	}

	/**
	 * Step 6 for the second set, using mFinalLoop4 to pick the centred ovals' limit.
	 */
	private void expandSecondOval()	{
		if (mCycleStage4 == 6)	{
			boolean lv_check = true;
			float lv_max_oval_radius = MAX_OVAL_RADIUS;
			
			for (int i = 0; i < mOvalItem.length; i++)	{
				if (mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == CIRCLE_TYPE_2)	{
					if (mOvalItem[i].getOvalType() == CIRCLE_TYPE_3 && mFinalLoop4)	{
						lv_max_oval_radius = MAX_OVAL_3_RADIUS;
					}
					if (mOvalItem[i].getCount() % 2 == 0)	{
						mOvalItem[i].expandWidth(2, lv_max_oval_radius);
					} else {
						mOvalItem[i].expandHeight(2, lv_max_oval_radius);
					}
					lv_max_oval_radius = MAX_OVAL_RADIUS;
					if (!mOvalItem[i].getCompleted())	{
						lv_check = false;
					}
				}
			}
			if (lv_check) {
				mCycleStage4++;
			}
		}
		
	}

	/**
	 * Step 9 for the second set: fades its type-2 ovals and its centred ovals until no tone
	 * changes.
	 */
	private void fadeSecondOval()	{
		if (mCycleStage4 == 9)	{
			boolean lv_check = true;
			
			for (int i = 0; i < mOvalItem.length; i++)	{
				if ((mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == CIRCLE_TYPE_2 && mOvalItem[i].getOvalType() == CIRCLE_TYPE_3) ||
					mOvalItem[i].getOvalType() == CIRCLE_TYPE_2)	{
					if (mOvalItem[i].incrementAlpha(-1))	{
						lv_check = false;
					}
					if (mOvalItem[i].incrementAlpha2(-1))	{
						lv_check = false;
					}
				}
			}
			if (lv_check) {
				mCycleStage4++;
			}
			refreshCanvas();
		}
		
	}

	/**
	 * Circle step 1: grows circles 0 and 3 by 1 pixel per message until each passes its end
	 * radius, where setRadius clamps it and marks it completed. Example: MAJOR_RADIUS_END of 120
	 * at density 2 takes 121 messages, about 7 seconds at 60 ms apart.
	 */
	private void refreshLargeCircle()	{
		if (mCycleStage2 == 1)	{
			boolean lv_check = true;
			
			for (int i = 0; i < mCircleItem.length; i++)	{
				// Circles 1 and 2 keep their fixed radius and are skipped.
				if (mCircleItem[i].getCircleType() == CIRCLE_TYPE_4 || mCircleItem[i].getCircleType() == CIRCLE_TYPE_5)	{
					if (!mCircleItem[i].getCompleted())	{
						mCircleItem[i].setRadius(mCircleItem[i].getRadius()+1);
						lv_check = false;
					}
				}
			}
			if (lv_check) {
				mCycleStage2++;
			}
			refreshCanvas();
		}
		
	}

	/**
	 * Circle step 2: grows the two orbiters to SMALL_RADIUS_END the same way.
	 */
	private void refreshSmallCircle()	{
		if (mCycleStage2 == 2)	{
			boolean lv_check = true;
			
			for (int i = 0; i < mCircleItem.length; i++)	{
				if (mCircleItem[i].getCircleType() == CIRCLE_TYPE_6) {
					if (!mCircleItem[i].getCompleted())	{
						mCircleItem[i].setRadius(mCircleItem[i].getRadius()+1);
						lv_check = false;
					}
				}
			}
			if (lv_check) {
				mCycleStage2++;
			}
			refreshCanvas();
		}
		
	}

	/**
	 * Circle step 3, about once every 140 ms. The orbiter of circle 0 moves one degree per call
	 * and wraps at 360, taking at least 50 seconds a turn; the orbiter of circle 3 moves one
	 * degree every 20th call and stops at 359 degrees, after which the next 20th call moves the
	 * circle task to step 4 and ends it. Every 20th call also checks the timed schedule, so at
	 * most one scheduled step fires per 20 calls.
	 */
	private void moveTimeCircles()	{
		if (mCycleStage2 == 3)	{
			mLargeLoopCount++;
			if (mLargeLoopCount % 20 ==0)	{
				mSmallLoopCount++;
			}
			for (int i = 0; i < mCircleItem.length; i++)	{
				if (mCircleItem[i].getCircleType() == CIRCLE_TYPE_6) {
					// calcPointInCircle places the orbiter on the parent's rim, using the parent's
					// fixed centre and current radius.
					int lv_parentNo = mCircleItem[i].getParentNo();
					if (mCircleItem[lv_parentNo].getCircleType() == CIRCLE_TYPE_4)	{
						mCircleItem[i].setDegrees(mCircleItem[i].getDegrees() + 1);
						Point p = calcPointInCircle(i, mCircleItem[lv_parentNo].getXPointStart(), mCircleItem[lv_parentNo].getYPointStart(), mCircleItem[lv_parentNo].getRadius(), mCircleItem[i].getDegrees());
						mCircleItem[i].setXPoint(p.x);
						mCircleItem[i].setYPoint(p.y);
					} else if (mCircleItem[lv_parentNo].getCircleType() == CIRCLE_TYPE_5)	{
						if (mLargeLoopCount % 20 ==0)	{
							if (mCircleItem[i].getDegrees()<359)	{
								mCircleItem[i].setDegrees(mCircleItem[i].getDegrees() + 1);
								Point p = calcPointInCircle(i, mCircleItem[lv_parentNo].getXPointStart(), mCircleItem[lv_parentNo].getYPointStart(), mCircleItem[lv_parentNo].getRadius(), mCircleItem[i].getDegrees());
								mCircleItem[i].setXPoint(p.x);
								mCircleItem[i].setYPoint(p.y);
							}
							else	{
								// Reaching 359 degrees takes 359 × 20 calls, at least 1000
								// seconds.
								mCycleStage2++;
							}
						}
					}
				} 
			}
			if (mLargeLoopCount % 20 ==0)	{
				// Each case compares MyImageMap.getTimeDiff() with its threshold and, once past
				// it, starts the next effect: dots in the top-right quadrant, the second oval set,
				// the first oval set, dots in the bottom-left quadrant, a restart of each oval
				// set, then top-right dots again. Step 8 has no case, so nothing further starts.
				switch (mStageCount)	{
				case 1:
					if (MyImageMap.getTimeDiff() > 10000)	{
						mStageCount++;
						mFirstWindow = true;
						onScreenDrawFirstDots();
					}
					break;
				case 2:
					if (MyImageMap.getTimeDiff() > 130000)	{
						mStageCount++;
						onScreenDrawSecondOval();
					}
					break;
				case 3:
					if (MyImageMap.getTimeDiff() > 250000)	{
						mStageCount++;
						onScreenDrawFirstOval();
					}
					break;
				case 4:
					if (MyImageMap.getTimeDiff() > 350000)	{
						mStageCount++;
						mFirstWindow = false;
						onScreenDrawFirstDots();
					}
					break;
				case 5:
					if (MyImageMap.getTimeDiff() > 550000)	{
						mStageCount++;
						// Before a restart the set's fill tones, ring tones and geometry are put
						// back, so the new task grows the ovals from radius 0 at full alpha.
						// resetAlpha restores alpha but not percent, so the next fade starts from
						// the percent the last one reached.
						for (int i = 0; i < mOvalItem.length; i++)	{
							if ((mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == CIRCLE_TYPE_1 && mOvalItem[i].getOvalType() == CIRCLE_TYPE_3) ||
								mOvalItem[i].getOvalType() == CIRCLE_TYPE_1)	{
								mOvalItem[i].resetAlpha();
								mOvalItem[i].resetAlpha2();
								mOvalItem[i].resetOval();
							}
						}
						onScreenDrawFirstOval();
					}
					break;
				case 6:
					if (MyImageMap.getTimeDiff() > 670000)	{
						mStageCount++;
						for (int i = 0; i < mOvalItem.length; i++)	{
							if ((mCircleItem[mOvalItem[i].getParentNo()].getCircleType() == CIRCLE_TYPE_2 && mOvalItem[i].getOvalType() == CIRCLE_TYPE_3) ||
								mOvalItem[i].getOvalType() == CIRCLE_TYPE_2)	{
								mOvalItem[i].resetAlpha();
								mOvalItem[i].resetAlpha2();
								mOvalItem[i].resetOval();
							}
						}
						onScreenDrawSecondOval();
					}
					break;
				case 7:
					if (MyImageMap.getTimeDiff() > 770000)	{
						mStageCount++;
						mFirstWindow = true;
						onScreenDrawFirstDots();
					}
					break;
				default:
					break;
				}
			}
			refreshCanvas();
		}
		
	}

	/**
	 * Frame task: waits 4 seconds, then posts REFRESH_FIRST_PATH every 240 ms while step 1 lasts.
	 * onDraw moves mCycleStage1 to 2 once every line is complete, and the task then clears
	 * mAnimate1 and returns.
	 */
	private static class animationCycle1 extends AsyncTask<String, Void, String>	{
		String inputKey = "animationCycle1";

		protected void onPreExecute()	{}

		protected String doInBackground(String... params)		{
			// Clearing the latch here lets this run's handler steps start the circle task again.
			mStartCircleAnimation = false;
			mAnimate1 = true;
			mCycleStage1 = 1;
			try {
				// An interrupt, as from cancel(true), only ends this sleep early; the loop still
				// runs until mAnimate1 is false.
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				String errMessage = e.getMessage();
				if (!mCancelAnimation)	{
					MyImageMap.outputLogEntry(inputKey, errMessage);
				}
			}
				while (mAnimate1)	{
				// While paused the loop polls once a second and leaves the step counter alone, so
				// work resumes where it stopped.
				if (mPauseMain)	{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						String errMessage = e.getMessage();
						if (!mCancelAnimation)	{
							MyImageMap.outputLogEntry(inputKey, errMessage);
						}
					}
				} else	{
					switch (mCycleStage1)	{
						case 1:
							try {
								Thread.sleep(240);
								Message msg = new Message();
								msg.arg1 = REFRESH_FIRST_PATH;
								mHandlerThread1.sendMessage(msg);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}

							break;
						case 2:
							mAnimate1 = false;
							break;
						default:
							break;
					}
				}
			}
			return null;
		}

		protected void onPostExecute(String result)	{}
		
		protected void onCancelled()	{}
	}


	/**
	 * Turns on circle, oval and dot drawing and starts the circle task; the frame handler step
	 * calls it once per frame task.
	 */
	public void onScreenDrawCircle()	{
		mDrawCircle = true;
		mTask2 = new animationCycle2();
		mTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Reports the shared circle-task flag, set by onScreenDrawFrame and the circle task and
	 * cleared at its step 4 or by setAnimateOff.
	 */
	public boolean checkAnimation2()	{
		return mAnimate2;
	}
	
	/**
	 * Circle task: steps 1 and 2 post a growth message every 60 ms, step 3 posts an orbit message
	 * every 140 ms, and step 4 clears mAnimate2 so the loop exits. After setting mCycleStage2 to 1
	 * this thread only reads it; the handler steps move it on.
	 */
	private static class animationCycle2 extends AsyncTask<String, Void, String>	{
		String inputKey = "animationCycle2";

		protected void onPreExecute()	{}

		protected String doInBackground(String... params)		{
			mAnimate2 = true;
			mCycleStage2 = 1;
			while (mAnimate2)	{
				if (mPauseMain)	{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						String errMessage = e.getMessage();
						if (!mCancelAnimation)	{
							MyImageMap.outputLogEntry(inputKey, errMessage);
						}
					}
				} else	{
					switch (mCycleStage2)	{
						case 1:
							try {
								Thread.sleep(60);
								Message msg = new Message();
								msg.arg1 = REFRESH_LARGE_CIRCLE;
								mHandlerThread1.sendMessage(msg);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						case 2:
							try {
								Thread.sleep(60);
								Message msg = new Message();
								msg.arg1 = REFRESH_SMALL_CIRCLE;
								mHandlerThread1.sendMessage(msg);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						case 3:
							try {
								Thread.sleep(140);
								Message msg = new Message();
								msg.arg1 = MOVE_TIME_CIRCLES;
								mHandlerThread1.sendMessage(msg);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						case 4:
							// Falls through to the default break, which does nothing more.
							mAnimate2 = false;
						default:
							break;
					}
				}
			}
			return null;
		}

		protected void onPostExecute(String result)	{}
		
		protected void onCancelled()	{}
	}

	/**
	 * Starts a new dot task; the quadrant comes from mFirstWindow, read when the setup messages
	 * are handled.
	 */
	public void onScreenDrawFirstDots()	{
		mTask5 = new animationCycle5();
		mTask5.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * Starts the first oval set's task from step 1.
	 */
	public void onScreenDrawFirstOval()	{
		mTask3 = new animationCycle3();
		mTask3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * First oval task, walking mCycleStage3 through: 1 grow centred ovals, 2 grow small ovals, 3
	 * reset, 4 contract, 5 reset, 6 expand, 7 reset and loop, 8 hold, 9 fade, then exit. Steps 3,
	 * 5 and 7 run on this thread with no sleep, so the reset message is queued ahead of the next
	 * step's message and handled first.
	 */
	private static class animationCycle3 extends AsyncTask<String, Void, String>	{
		String inputKey = "animationCycle3";

		protected void onPreExecute()	{}

		protected String doInBackground(String... params)		{
			mAnimate3 = true;
			mCycleStage3 = 1;
			mDrawFirstOval = true;
			mFinalLoop3 = false;
			int lv_loops = 1;
			while (mAnimate3)	{
				if (mPauseMain)	{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						String errMessage = e.getMessage();
						if (!mCancelAnimation)	{
							MyImageMap.outputLogEntry(inputKey, errMessage);
						}
					}
				} else	{
					switch (mCycleStage3)	{
						case 1:
							try {
								Thread.sleep(200);
								Message msg = new Message();
								msg.arg1 = REFRESH_FIRST_LARGE_OVAL;
								mHandlerThread1.sendMessage(msg);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						case 2:
							try {
								Thread.sleep(300);
								Message msg = new Message();
								msg.arg1 = REFRESH_FIRST_OVAL;
								mHandlerThread1.sendMessage(msg);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						case 3:
						case 5:
							Message msg1 = new Message();
							msg1.arg1 = RESET_FIRST_OVAL;
							mHandlerThread1.sendMessage(msg1);
							mCycleStage3++;
							break;
						case 4:
							try {
								Thread.sleep(300);
								Message msg2 = new Message();
								msg2.arg1 = CONTRACT_FIRST_OVAL;
								mHandlerThread1.sendMessage(msg2);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						case 6:
							try {
								Thread.sleep(300);
								Message msg3 = new Message();
								msg3.arg1 = EXPAND_FIRST_OVAL;
								mHandlerThread1.sendMessage(msg3);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						case 7:		//Loop back round 3 times
							Message msg4 = new Message();
							msg4.arg1 = RESET_FIRST_OVAL;
							mHandlerThread1.sendMessage(msg4);
							// lv_loops becomes 2, 3 and 4 on the first three passes, each sending
							// the task back to step 4, and the pass that makes it 4 flags the
							// final loop; the fourth pass makes it 5 and moves on to the hold. The
							// set contracts and expands four times in all.
							lv_loops++;
							if (lv_loops > 4) {
								mCycleStage3++;
							} else	{
								mCycleStage3 = 4;
							}
							if (lv_loops == 4)	{
								mFinalLoop3 = true;
							}
							break;
						case 8:
							try {
								// Holds the finished pattern for 10 seconds before the fade.
								Thread.sleep(10000);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							mCycleStage3++;
							break;
						case 9:
							try {
								Thread.sleep(800);
								Message msg5 = new Message();
								msg5.arg1 = FADE_FIRST_OVAL;
								mHandlerThread1.sendMessage(msg5);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						default:
							// Step 10 is reached once the fade step finds nothing left to change.
							mAnimate3 = false;
							break;
					}
				}
			}
			return null;
		}

		/**
		 * Runs on the main thread and stops onDraw drawing this set.
		 */
		protected void onPostExecute(String result)	{
			mDrawFirstOval = false;
		}
		
		protected void onCancelled()	{}
	}

	public void onScreenDrawSecondOval()	{
		mTask4 = new animationCycle4();
		mTask4.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Second oval task: the same steps as animationCycle3, on mCycleStage4 with the second set's
	 * messages.
	 */
	private static class animationCycle4 extends AsyncTask<String, Void, String>	{
		String inputKey = "animationCycle4";

		protected void onPreExecute()	{}

		protected String doInBackground(String... params)		{
			mAnimate4 = true;
			mCycleStage4 = 1;
			mDrawSecondOval = true;
			mFinalLoop4 = false;
			int lv_loops = 1;
			while (mAnimate4)	{
				if (mPauseMain)	{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						String errMessage = e.getMessage();
						if (!mCancelAnimation)	{
							MyImageMap.outputLogEntry(inputKey, errMessage);
						}
					}
				} else	{
					switch (mCycleStage4)	{
						case 1:
							try {
								Thread.sleep(200);
								Message msg = new Message();
								msg.arg1 = REFRESH_SECOND_LARGE_OVAL;
								mHandlerThread1.sendMessage(msg);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						case 2:
							try {
								Thread.sleep(300);
								Message msg = new Message();
								msg.arg1 = REFRESH_SECOND_OVAL;
								mHandlerThread1.sendMessage(msg);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						case 3:
						case 5:
							Message msg1 = new Message();
							msg1.arg1 = RESET_SECOND_OVAL;
							mHandlerThread1.sendMessage(msg1);
							mCycleStage4++;
							break;
						case 4:
							try {
								Thread.sleep(300);
								Message msg2 = new Message();
								msg2.arg1 = CONTRACT_SECOND_OVAL;
								mHandlerThread1.sendMessage(msg2);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						case 6:
							try {
								Thread.sleep(300);
								Message msg3 = new Message();
								msg3.arg1 = EXPAND_SECOND_OVAL;
								mHandlerThread1.sendMessage(msg3);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						case 7:		//Loop back round 3 times
							Message msg4 = new Message();
							msg4.arg1 = RESET_SECOND_OVAL;
							mHandlerThread1.sendMessage(msg4);
							lv_loops++;
							if (lv_loops > 4) {
								mCycleStage4++;
							} else	{
								// This task loops back to step 3, so each pass sends one more
								// reset before contracting; a reset only clears completed flags.
								mCycleStage4 = 3;
							}
							if (lv_loops == 4)	{
								mFinalLoop4 = true;
							}
							break;
						case 8:
							try {
								Thread.sleep(10000);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							mCycleStage4++;
							break;
						case 9:
							try {
								Thread.sleep(800);
								Message msg5 = new Message();
								msg5.arg1 = FADE_SECOND_OVAL;
								mHandlerThread1.sendMessage(msg5);
							} catch (InterruptedException e) {
								String errMessage = e.getMessage();
								if (!mCancelAnimation)	{
									MyImageMap.outputLogEntry(inputKey, errMessage);
								}
							}
							break;
						default:
							mAnimate4 = false;
							break;
					}
				}
			}
			return null;
		}

		protected void onPostExecute(String result)	{
			mDrawSecondOval = false;
		}
		
		protected void onCancelled()	{}
	}

	/**
	 * Records the start time for refreshDots; it is queued ahead of the setup messages, so every
	 * dot's delay counts from the same moment.
	 */
	private void updateTime()	{
		cal = Calendar.getInstance();
		mStartTime = cal.getTimeInMillis();
	}

	/**
	 * Places dot lv_cell at a random point inside the quadrant chosen by mFirstWindow and restarts
	 * it at radius 0. With m as 10 density units, x lies from base + 2m up to but not including
	 * base + 2m + maxWidth; at width 1080 and density 3, m is 30 and maxWidth 390, so a top-right
	 * dot gets x from 600 to 989. Random.nextInt throws IllegalArgumentException when maxWidth or
	 * maxHeight is not positive.
	 */
	private void updateDotsArray(int lv_cell)	{
		Random r1 = new Random();
		Random r2 = new Random();
		float xPoint1 = 0;
		float yPoint1 = 0;
		float endRadius = SMALL_DOTS_END;
		int baseWidth = 0;
		int baseHeight = 0;
		if (mFirstWindow)	{
			baseWidth = mScreenWidth/2;
		} else	{
			baseHeight = mScreenHeight/2;
		}
		int myMargin = MyImageMap.getDensity()*10;
		int maxWidth = (mScreenWidth/2) - (5*myMargin);
		int maxHeight = (mScreenHeight/2) - (5*myMargin);
		xPoint1 = 		baseWidth + (2 * myMargin) + (r1.nextInt(maxWidth));
		yPoint1 = 		baseHeight + (2 * myMargin) + (r2.nextInt(maxHeight));
		// Every call rebuilds all 30 paint pairs as fresh copies but hands only this cell's pair
		// to its dot, so each dot owns its own paints and fading one does not touch another. i % 3
		// cycles the dots through the three colour pairs.
		for (int i = 0; i < NO_DOTS; i++)	{
			int lv_int = i % 3;
			if (lv_int==0)	{
				myPaintDot[i][0] = new Paint(myPaintDot1);
				myPaintDot[i][1] = new Paint(myPaintDot2);
			}
			if (lv_int==1)	{
				myPaintDot[i][0] = new Paint(myPaintDot3);
				myPaintDot[i][1] = new Paint(myPaintDot4);
			}
			if (lv_int==2)	{
				myPaintDot[i][0] = new Paint(myPaintDot5);
				myPaintDot[i][1] = new Paint(myPaintDot6);
			}
		}
		// processCount is set to the cell index, which refreshDots turns into a start delay.
		mDotItem[lv_cell].updateDot(xPoint1, yPoint1, endRadius, lv_cell, myPaintDot[lv_cell][0], myPaintDot[lv_cell][1]);
	}

	/**
	 * Moves every dot through three levels by the time elapsed since updateTime. Level 1: once
	 * that passes index × 4000 ms the dot grows 1 pixel per message until it passes
	 * SMALL_DOTS_END. Level 2: from index × 4000 + 60000 ms both tones lose 2 more percent of
	 * alpha per message until both reach 0. Level 3 is done. Example: dot 5 starts growing after
	 * 20 seconds and starts fading after 80.
	 */
	private void refreshDots() {
		Calendar cal1 = Calendar.getInstance();
		int lv_time = (int) (cal1.getTimeInMillis() - mStartTime);
		int lv_stage = 1;
		int lv_start = 0;
		int lv_finish = 0;
		for (int i = 0; i <NO_DOTS; i++)	{
			lv_start = mDotItem[i].getProcessCount() * 4000;
			lv_stage = mDotItem[i].getProcessLevel();
			switch (lv_stage)	{
				case 1:
					if (lv_time > lv_start)	{
						mDotItem[i].setRadius(mDotItem[i].getRadius()+1);
					}
					if (mDotItem[i].getCompleted())	{
						mDotItem[i].setProcessLevel(2);
					}
					break;
				case 2:
					if (lv_time > lv_start + 60000)	{
						boolean lv_check = true;
						if (mDotItem[i].getColor1().incrementAlpha(-2))	{
							mDotItem[i].refreshColor1();
							lv_check = false;
						}
						if (mDotItem[i].getColor2().incrementAlpha(-2))	{
							mDotItem[i].refreshColor2();
							lv_check = false;
						}
						if (lv_check)	{
							mDotItem[i].setProcessLevel(3);
						}
					}
					break;
				case 3:
					lv_finish++;
					break;
				default:
					break;
			}
		}
		// Once all 30 dots are at level 3 the dot task's loop ends and its onPostExecute stops dot
		// drawing. Dots still at level 0 are not counted.
		if (lv_finish==NO_DOTS)	{
			mAnimate5 = false;
		}
		refreshCanvas();
		
	}

	/**
	 * Dot task: queues one SETUP_TIME and thirty SETUP_DOTS messages, then posts REFRESH_DOTS
	 * every 160 ms until refreshDots clears mAnimate5. Messages sent to one handler are handled in
	 * the order sent, so the setup is in place before the first refresh.
	 */
	private static class animationCycle5 extends AsyncTask<String, Void, String>	{
		String inputKey = "animationCycle5";

		protected void onPreExecute()	{}

		protected String doInBackground(String... params)		{
			Message msg = new Message();
			msg.arg1 = SETUP_TIME;
			mHandlerThread1.sendMessage(msg);
			for (int i = 0; i < NO_DOTS; i++)	{
				Message msg1 = new Message();
				msg1.arg1 = SETUP_DOTS;
				msg1.arg2 = i;
				mHandlerThread1.sendMessage(msg1);
			}
			// Set only after the setup messages are queued; clearing it, as setAnimateOff does,
			// stops the loop at its next check.
			mAnimate5 = true;
			mDrawDots = true;
			while (mAnimate5)	{
				if (mPauseMain)	{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						String errMessage = e.getMessage();
						if (!mCancelAnimation)	{
							MyImageMap.outputLogEntry(inputKey, errMessage);
						}
					}
				} else	{
					Message msg2 = new Message();
					msg2.arg1 = REFRESH_DOTS;
					mHandlerThread1.sendMessage(msg2);
					try {
						Thread.sleep(160);
					} catch (InterruptedException e) {
						String errMessage = e.getMessage();
						if (!mCancelAnimation)	{
							MyImageMap.outputLogEntry(inputKey, errMessage);
						}
					}
				}
			}
			return null;
		}

		protected void onPostExecute(String result)	{
			mDrawDots = false;
		}
		
		protected void onCancelled()	{}
	}

	/**
	 * Paints in layers: border lines, then, when circles are on, the growing circles, the
	 * orbiters, the first oval set, the second oval set and the dots. It also ends frame step 1:
	 * when every line is complete it moves mCycleStage1 to 2, which lets the frame task finish.
	 */
	@Override
	public void onDraw (Canvas myCanvas)	{
		int lv = 0;
		float xPoint1=0;
		float yPoint1=0;
		float radius;
		
		if (mDrawFrame)	{
			for (int view = 0; view < mPathItem.length; view++)	{
				if (mPathItem[view]!=null)	{
					myCanvas.drawPath(mPathItem[view].getNewPath(), myPaintLine);
				}
			}
			if (mCycleStage1==1)	{
				boolean lv_check = true;
				for (int view = 0; view < mPathItem.length; view++)	{
					if (mPathItem[view] != null)	{
						if (!mPathItem[view].completed)	{
							lv_check = false;
						}
					}
				}
				if (lv_check)	{
					mCycleStage1 += 1;
				}
			}
		}
				
		if (mDrawCircle)	{
			// lv is the ring spacing in density units: growing circles get thin rings 2 × 4 units
			// inside and outside their stroke, orbiters 4 units, and centred ovals a ring
			// lv_offset outside their box.
			lv = 4;
			float lv_offset = lv*MyImageMap.getDensity();
			for (int view = 0; view < mCircleItem.length; view++)	{
				if (mCircleItem[view]!=null) {
					if (mCircleItem[view].getCircleType()==CIRCLE_TYPE_4 || mCircleItem[view].getCircleType()==CIRCLE_TYPE_5)	{		
						if (mCircleItem[view].getRadius()>0)	{
							xPoint1 = mCircleItem[view].getXPoint();
							yPoint1 = mCircleItem[view].getYPoint();	
							radius = mCircleItem[view].getRadius();
							float lv_radius1 = mCircleItem[view].getRadius()-(2*lv)*MyImageMap.getDensity();
							float lv_radius2 = mCircleItem[view].getRadius()+(2*lv)*MyImageMap.getDensity();
							myCanvas.drawCircle(xPoint1, yPoint1, radius, myPaintCircleGrey1);
							myCanvas.drawCircle(xPoint1, yPoint1, lv_radius1, myPaintCircleGrey2);
							myCanvas.drawCircle(xPoint1, yPoint1, lv_radius2, myPaintCircleGrey2);
						}
					}
				}
			}
			for (int view = 0; view < mCircleItem.length; view++)	{
				if (mCircleItem[view]!=null) {
					if (mCircleItem[view].getCircleType()==CIRCLE_TYPE_6)	{		
						if (mCircleItem[view].getRadius()>0)	{
							xPoint1 = mCircleItem[view].getXPoint();
							yPoint1 = mCircleItem[view].getYPoint();	
							radius = mCircleItem[view].getRadius();
							float lv_radius1 = mCircleItem[view].getRadius()-(lv)*MyImageMap.getDensity();
							float lv_radius2 = mCircleItem[view].getRadius()+(lv)*MyImageMap.getDensity();
							myCanvas.drawCircle(xPoint1, yPoint1, radius, myPaintCircleGrey3);
							myCanvas.drawCircle(xPoint1, yPoint1, lv_radius1, myPaintCircleGrey2);
							myCanvas.drawCircle(xPoint1, yPoint1, lv_radius2, myPaintCircleGrey2);
						}
					}
				}
			}
			// Centred ovals are drawn before the small ones so the small ovals sit on top.
			if (mDrawFirstOval)	{
				for (int view = 0; view < mOvalItem.length; view++)	{
					if (mCircleItem[mOvalItem[view].getParentNo()].getCircleType()==CIRCLE_TYPE_1)	{
						if (mOvalItem[view].getOvalType()==CIRCLE_TYPE_3)	{
							myCanvas.drawOval(mOvalItem[view].getLeft(), mOvalItem[view].getTop(), mOvalItem[view].getRight(), mOvalItem[view].getBottom(), mOvalItem[view].getPaint1());
							myCanvas.drawOval(mOvalItem[view].getLeft() - lv_offset, mOvalItem[view].getTop() - lv_offset, mOvalItem[view].getRight() + lv_offset, mOvalItem[view].getBottom() + lv_offset, mOvalItem[view].getPaint2());
						}
					}
				}
				for (int view = 0; view < mOvalItem.length; view++)	{
					if (mCircleItem[mOvalItem[view].getParentNo()].getCircleType()==CIRCLE_TYPE_1)	{
						if (mOvalItem[view].getOvalType()==CIRCLE_TYPE_1)	{
							myCanvas.drawOval(mOvalItem[view].getLeft(), mOvalItem[view].getTop(), mOvalItem[view].getRight(), mOvalItem[view].getBottom(), mOvalItem[view].getPaint1());
						}
					}
				}
			}
			if (mDrawSecondOval)	{
				for (int view = 0; view < mOvalItem.length; view++)	{
					if (mCircleItem[mOvalItem[view].getParentNo()].getCircleType()==CIRCLE_TYPE_2)	{
						if (mOvalItem[view].getOvalType()==CIRCLE_TYPE_3)	{
							myCanvas.drawOval(mOvalItem[view].getLeft(), mOvalItem[view].getTop(), mOvalItem[view].getRight(), mOvalItem[view].getBottom(), mOvalItem[view].getPaint1());
							myCanvas.drawOval(mOvalItem[view].getLeft() - lv_offset, mOvalItem[view].getTop() - lv_offset, mOvalItem[view].getRight() + lv_offset, mOvalItem[view].getBottom() + lv_offset, mOvalItem[view].getPaint2());
						}
					}
				}
				for (int view = 0; view < mOvalItem.length; view++)	{
					if (mCircleItem[mOvalItem[view].getParentNo()].getCircleType()==CIRCLE_TYPE_2)	{
						if (mOvalItem[view].getOvalType()==CIRCLE_TYPE_2)	{
							myCanvas.drawOval(mOvalItem[view].getLeft(), mOvalItem[view].getTop(), mOvalItem[view].getRight(), mOvalItem[view].getBottom(), mOvalItem[view].getPaint1());
						}
					}
				}
			}
			
			if (mDrawDots)	{
				for (int view = 0; view < mDotItem.length; view++)	{
					radius = mDotItem[view].getRadius();
					// Only dots at levels 1 and 2 are drawn: level 0 is not set up yet and level 3
					// has faded out. The fill is drawn first and the ring over it.
					if (mDotItem[view].getProcessLevel() > 0 && mDotItem[view].getProcessLevel() < 3)	{
						if (radius >0)	{
							myCanvas.drawCircle(mDotItem[view].getXPoint(), mDotItem[view].getYPoint(), radius, mDotItem[view].getPaint1());
							myCanvas.drawCircle(mDotItem[view].getXPoint(), mDotItem[view].getYPoint(), radius, mDotItem[view].getPaint2());
						}
					}
				}
			}
		}
	}

	private void setupColor()	{
		//This function sets up the colour tones when the app starts.
		float myStroke = MyImageMap.getDensity() * 8;
		float myStroke0 = MyImageMap.getDensity() * 6;
		float myStroke2 = MyImageMap.getDensity() * 4;
		float myStroke3 = MyImageMap.getDensity() * 2;
		float myStroke4 = MyImageMap.getDensity() * 1;
		
		// Base stroke paint; the other grey paints copy it and change only colour and stroke
		// width.
		myPaintCircleGrey1 = new Paint();
		myPaintCircleGrey1.setAntiAlias(true);
		myPaintCircleGrey1.setColor(getResources().getColor(R.color.frag1x3));
		myPaintCircleGrey1.setStrokeWidth(myStroke);
		myPaintCircleGrey1.setStrokeCap(Paint.Cap.ROUND);
		myPaintCircleGrey1.setStyle(Paint.Style.STROKE);
		myPaintCircleGrey1.setStrokeJoin(Paint.Join.MITER);
											
		myPaintCircleGrey2 = new Paint(myPaintCircleGrey1);
		myPaintCircleGrey2.setColor(getResources().getColor(R.color.frag1x4));
		myPaintCircleGrey2.setStrokeWidth(myStroke4);
		
		myPaintCircleGrey3 = new Paint(myPaintCircleGrey1);
		myPaintCircleGrey3.setColor(getResources().getColor(R.color.frag1x6));
		myPaintCircleGrey3.setStrokeWidth(myStroke0);
		
		myPaintCircleGrey4 = new Paint(myPaintCircleGrey1);
		myPaintCircleGrey4.setColor(getResources().getColor(R.color.frag1x4));
		myPaintCircleGrey4.setStrokeWidth(myStroke4);
		
		myPaintCircleGrey5 = new Paint(myPaintCircleGrey1);
		myPaintCircleGrey5.setColor(getResources().getColor(R.color.frag1x4));
		myPaintCircleGrey5.setStrokeWidth(myStroke4);
									
		// Oval paints are chained copies, each keeping the 4-density-unit stroke and taking a new
		// colour; the matching newColor starts from the same resource colour so its alpha steps
		// can be written back to the paint.
		Paint myPaintOval = new Paint(myPaintCircleGrey1);
		myPaintOval.setColor(getResources().getColor(R.color.frag1oval1A));
		myPaintOval.setStrokeWidth(myStroke2);
		myPaint[0][0] = myPaintOval;
		mColorTone[0][0] = new newColor(getResources().getColor(R.color.frag1oval1A));
												
		myPaintOval = new Paint(myPaintOval);
		myPaintOval.setColor(getResources().getColor(R.color.frag1oval2A));
		myPaint[1][0] = myPaintOval;
		mColorTone[1][0] = new newColor(getResources().getColor(R.color.frag1oval2A));
		
		myPaintOval = new Paint(myPaintOval);
		myPaintOval.setColor(getResources().getColor(R.color.frag1oval3A));
		myPaint[2][0] = myPaintOval;
		mColorTone[2][0] = new newColor(getResources().getColor(R.color.frag1oval3A));
		
		myPaintOval = new Paint(myPaintOval);
		myPaintOval.setColor(getResources().getColor(R.color.frag1oval4A));
		myPaint[3][0] = myPaintOval;
		mColorTone[3][0] = new newColor(getResources().getColor(R.color.frag1oval4A));
		
		myPaintOval = new Paint(myPaintOval);
		myPaintOval.setColor(getResources().getColor(R.color.frag1oval1B));
		myPaint[4][0] = myPaintOval;
		mColorTone[4][0] = new newColor(getResources().getColor(R.color.frag1oval1B));
		
		myPaintOval = new Paint(myPaintOval);
		myPaintOval.setColor(getResources().getColor(R.color.frag1oval2B));
		myPaint[5][0] = myPaintOval;
		mColorTone[5][0] = new newColor(getResources().getColor(R.color.frag1oval2B));
		
		myPaintOval = new Paint(myPaintOval);
		myPaintOval.setColor(getResources().getColor(R.color.frag1oval3B));
		myPaint[6][0] = myPaintOval;
		mColorTone[6][0] = new newColor(getResources().getColor(R.color.frag1oval3B));
		
		myPaintOval = new Paint(myPaintOval);
		myPaintOval.setColor(getResources().getColor(R.color.frag1oval4B));
		myPaint[7][0] = myPaintOval;
		mColorTone[7][0] = new newColor(getResources().getColor(R.color.frag1oval4B));
		
		// Dot paints copy the last oval paint: the odd-numbered ones switch to a fill and the
		// even-numbered ones stay a stroke 2 density units wide, giving each dot a fill and a
		// ring.
		myPaintDot1 = new Paint(myPaintOval);
		myPaintDot1.setColor(getResources().getColor(R.color.frag1dot1));
		myPaintDot1.setStyle(Paint.Style.FILL);
		
		myPaintDot2 = new Paint(myPaintOval);
		myPaintDot2.setColor(getResources().getColor(R.color.frag1dot2));
		myPaintDot2.setStrokeWidth(myStroke3);
		
		myPaintDot3 = new Paint(myPaintOval);
		myPaintDot3.setColor(getResources().getColor(R.color.frag1dot3));
		myPaintDot3.setStyle(Paint.Style.FILL);
		
		myPaintDot4 = new Paint(myPaintOval);
		myPaintDot4.setColor(getResources().getColor(R.color.frag1dot4));
		myPaintDot4.setStrokeWidth(myStroke3);
		
		myPaintDot5 = new Paint(myPaintOval);
		myPaintDot5.setColor(getResources().getColor(R.color.frag1dot5));
		myPaintDot5.setStyle(Paint.Style.FILL);
		
		myPaintDot6 = new Paint(myPaintOval);
		myPaintDot6.setColor(getResources().getColor(R.color.frag1dot6));
		myPaintDot6.setStrokeWidth(myStroke3);
		
		myPaintLine = new Paint();
		myPaintLine.setAntiAlias(true);
		myPaintLine.setColor(getResources().getColor(R.color.frag1a));
		myPaintLine.setStrokeWidth(myStroke3);
		myPaintLine.setStrokeCap(Paint.Cap.ROUND);
		myPaintLine.setStyle(Paint.Style.STROKE);
		myPaintLine.setStrokeJoin(Paint.Join.MITER);
	}
	
	/**
	 * Asks for a redraw; the handler steps call it after changing items.
	 */
	public void refreshCanvas()	{
		invalidate();
	}
	
	public void restoreBlankCanvas()	{
		//Restores the canvas to its blank state
		mDrawCircle = false;
		// The item arrays and the shared task flags are kept, and running tasks go on sending
		// messages.
		mDrawFrame = false;
		invalidate();
	}
	
	/**
	 * Only the frame and circle tasks are cancelled. cancel(true) interrupts their sleep, and
	 * mCancelAnimation keeps those interruptions out of the log. The oval and dot tasks stop at
	 * their next loop check because their flags are cleared.
	 */
	public static void setAnimateOff()	{
		//Switches off all animation.
		mAnimate1 = false;
		mAnimate2 = false;
		mAnimate3 = false;
		mAnimate4 = false;
		mAnimate5 = false;
		mCancelAnimation = true;
		// Only a task whose status is RUNNING is cancelled; a pending or finished one is left
		// alone.
		if (mTask1!=null)	{
			if (mTask1.getStatus() == AsyncTask.Status.RUNNING)	{
				mTask1.cancel(true);
			}
		}
		if (mTask2!=null)	{
			if (mTask2.getStatus() == AsyncTask.Status.RUNNING)	{
				mTask2.cancel(true);
			}
		}
		
		
	}
	
	//class that helps to assign a color to a paint.
	class newColor	{
		/**
		 * baseColor is the colour as given and alpha, red, green and blue its channels, with alpha
		 * changing as the tone fades; percent is the running factor the increment methods apply,
		 * starting at 100; newColor holds the resulting colour.
		 */
		int baseColor;
		int alpha; 
		int red;
		int green; 
		int blue;
		int percent;
		int newColor;
		
		protected newColor(int lv_color)	{
			baseColor = lv_color;
			alpha = Color.alpha(baseColor);
			red = Color.red(baseColor);
			green = Color.green(baseColor);
			blue = Color.blue(baseColor);
			percent = 100;
			newColor = Color.argb(alpha, red, green, blue);
		}
		
		/**
		 * Adds lv_percent to the running percent and scales each nonzero stored channel by it,
		 * capped at 255, keeping alpha. Example: red 200 with percent moved to 110 gives 220.
		 */
		protected void incrementColor(int lv_percent)	{
			int lv_max = 255;
			percent = percent + lv_percent;
			int lv_blue = blue;
			int lv_red = red;
			int lv_green = green;
			int lv_alpha = alpha;
			if (lv_blue > 0)	lv_blue = (int) (lv_blue * ((float)percent / 100));
			if (lv_red > 0)	lv_red = (int) (lv_red * ((float)percent / 100));
			if (lv_green > 0)	lv_green = (int) (lv_green * ((float)percent / 100));
			if (lv_blue > lv_max)	lv_blue = lv_max ;
			if (lv_red > lv_max)	lv_red = lv_max;
			if (lv_green > lv_max)	lv_green = lv_max;
			newColor = Color.argb(lv_alpha, lv_red, lv_green, lv_blue);
		}
		
		/**
		 * Adds lv_percent to the running percent and multiplies the current alpha, not the
		 * original, by it, so the steps compound: from 255 with steps of -1, percent 99 gives 252,
		 * 98 gives 246, 97 gives 238. Alpha under 4 snaps to 0 and over 255 to 255. Returns false,
		 * changing nothing, when alpha is already 0 and the step is negative or already 255 and
		 * the step positive; callers read that as the fade having finished.
		 */
		protected boolean incrementAlpha(int lv_percent)	{
			boolean lv_return = false;
			int lv_max = 255;
			boolean lv_check = true;
			if (alpha==lv_max && lv_percent>0)	{
				lv_check = false;
			}
			if (alpha==0 && lv_percent<0)	{
				lv_check = false;
			}
			if (lv_check)	{
				lv_return = true;
				percent = percent + lv_percent;
				int lv_alpha = alpha;
				lv_alpha = (int) (lv_alpha * ((float)percent / 100));
				alpha = lv_alpha;
				if (alpha>lv_max)	alpha = lv_max;
				if (alpha<4)	alpha = 0;
				newColor = Color.argb(alpha, red, green, blue);
			}
			return lv_return;
		}
		
		/**
		 * Restores alpha from baseColor and rebuilds the colour; percent keeps its value.
		 */
		protected void resetAlpha()	{
			alpha = Color.alpha(baseColor);
			newColor = Color.argb(alpha, red, green, blue);
		}
		
		protected int getColor()	{
			return newColor;
		}
	}
	
	//Class to hold the information for the dots

	class DotItem	{
		/**
		 * processLevel is 0 before setup, 1 while growing, 2 while fading and 3 when finished;
		 * processCount is the start slot used for the delay.
		 */
		private float xPoint;
		private float yPoint;
		private float radius;
		private float endRadius;
		private int processLevel;
		private int processCount;
		private boolean completed;
		private Paint colorPaint1;
		private Paint colorPaint2;
		private newColor colorTone1;
		private newColor colorTone2;
		
		
		protected DotItem()	{
			xPoint = 0;
			yPoint = 0;
			radius = 0;
			endRadius = 0;
			completed = false;
			processLevel = 0;
			processCount = 0;
		}
		
		/**
		 * Restarts the dot with a new position, size limit, slot and paints; fresh trackers read
		 * the paints' colours, so the fade starts from their full alpha.
		 */
		protected void updateDot(float lv_xPoint, float lv_yPoint, float lv_radius, int lv_processCount, Paint lv_paint1, Paint lv_paint2)	{
			xPoint = lv_xPoint;
			yPoint = lv_yPoint;
			endRadius = lv_radius;
			processCount = lv_processCount;
			colorPaint1 = lv_paint1;
			colorPaint2 = lv_paint2;
			colorTone1 = new newColor(colorPaint1.getColor());
			colorTone2 = new newColor(colorPaint2.getColor());
			radius = 0;
			completed = false;
			processLevel = 1;
		}
		
		protected float getXPoint()	{
			return xPoint;
		}
		
		protected float getYPoint()	{
			return yPoint;
		}
		
		protected float getRadius()	{
			return radius;
		}
		
		/**
		 * Clamps at endRadius and marks completed only when a value above it arrives: with an end
		 * of 24, setting 24 leaves completed false, and 25 clamps to 24 and completes.
		 */
		protected void setRadius(float lv_radius)	{
			radius = lv_radius;
			if (lv_radius > endRadius)		{
				radius= endRadius;
				completed = true;
			}
		}
		
		protected newColor getColor1()	{
			return colorTone1;
		}
		
		protected newColor getColor2()	{
			return colorTone2;
		}
		
		/**
		 * Copies the tracker's current colour into the paint onDraw uses.
		 */
		protected void refreshColor1()	{
			colorPaint1.setColor(colorTone1.getColor());
		}
		
		protected void refreshColor2()	{
			colorPaint2.setColor(colorTone2.getColor());
		}
		
		protected Paint getPaint1()	{
			return colorPaint1;
		}
		
		protected Paint getPaint2()	{
			return colorPaint2;
		}
		
		
		protected boolean getCompleted()	{
			return completed;
		}
		
		protected int getProcessLevel()	{
			return processLevel;
		}
		
		protected void setProcessLevel(int lv_processLevel)	{
			processLevel = lv_processLevel;
		}
		
		protected int getProcessCount()	{
			return processCount;
		}
	}
		
	class CircleItem	{
		/**
		 * xPointStart and yPointStart keep the built centre, which the orbit step uses as a
		 * parent's orbit centre; parentNo is -1 for circles without a parent; degrees is the orbit
		 * angle, 0 at the top.
		 */
		private float xPoint;
		private float yPoint;
		private float xPointStart;
		private float yPointStart;
		private float radius;
		private float endRadius;
		private int circleType;
		private boolean completed;
		private int parentNo;
		private double degrees;
		private double startDegrees;

		/**
		 * Fixed circle: the end radius equals the start radius.
		 */
		protected CircleItem(float lv_xPoint, float lv_yPoint, float lv_radius, int lv_type)	{
			xPoint = lv_xPoint;
			xPointStart = lv_xPoint;
			yPoint = lv_yPoint;
			yPointStart = lv_yPoint;
			radius = lv_radius;
			endRadius = lv_radius;
			circleType = lv_type;
			completed = false;
			parentNo = -1;
			degrees = 0;
			startDegrees = 0;
		}
		
		/**
		 * Growing circle from lv_radius to lv_radiusEnd, with no parent.
		 */
		protected CircleItem(float lv_xPoint, float lv_yPoint, float lv_radius, float lv_radiusEnd, int lv_type)	{
			xPoint = lv_xPoint;
			xPointStart = lv_xPoint;
			yPoint = lv_yPoint;
			yPointStart = lv_yPoint;
			radius = lv_radius;
			endRadius = lv_radiusEnd;
			circleType = lv_type;
			completed = false;
			parentNo = -1;
			degrees = 0;
			startDegrees = 0;
		}
	
		/**
		 * Orbiting circle tied to circle lv_parentNo, starting at lv_degrees.
		 */
		protected CircleItem(float lv_xPoint, float lv_yPoint, float lv_radius, float lv_radiusEnd, int lv_type, int lv_parentNo, double lv_degrees)	{
			xPoint = lv_xPoint;
			xPointStart = lv_xPoint;
			yPoint = lv_yPoint;
			yPointStart = lv_yPoint;
			radius = lv_radius;
			endRadius = lv_radiusEnd;
			circleType = lv_type;
			completed = false;
			parentNo = lv_parentNo;
			degrees = lv_degrees;
			startDegrees = lv_degrees;
		}
		
		protected float getXPoint()	{
			return xPoint;
		}
		
		protected float getYPoint()	{
			return yPoint;
		}
		
		protected void setXPoint(float lv_xPoint)	{
			xPoint = lv_xPoint;
		}
		
		protected void setYPoint(float lv_yPoint)	{
			yPoint = lv_yPoint;
		}
		
		protected float getXPointStart()	{
			return xPointStart;
		}
		
		protected float getYPointStart()	{
			return yPointStart;
		}
		
		protected float getRadius()	{
			return radius;
		}
		
		protected float getEndRadius()	{
			return endRadius;
		}
		
		protected int getCircleType()	{
			return circleType;
		}
		
		/**
		 * Clamps into the range 0 to endRadius and marks completed when either limit is passed; a
		 * value equal to endRadius is kept without completing. Example: with an end of 120,
		 * setting 121 clamps to 120 and completes.
		 */
		protected void setRadius(float lv_radius)	{
			radius = lv_radius;
			if (lv_radius > endRadius)	{
				completed = true;
				radius= endRadius;
			}
			if (radius < 0)	{
				completed = true;
				radius = 0;
			}
		}

		protected boolean getCompleted()	{
			return completed;
		}
		
		protected void setCompleted(boolean lv_completed)	{
			completed = lv_completed;
		}
		
		protected void resetCompleted(int lv_radius)	{
			completed = false;
			radius= lv_radius;
		}
		
		/**
		 * Puts an orbiter back at its start position and angle with the given radius, and clears
		 * completed.
		 */
		protected void resetCircle(int lv_radius)	{
			completed = false;
			radius= lv_radius;
			xPoint = xPointStart;
			yPoint = yPointStart;
			degrees = startDegrees;
		}
		
		/**
		 * Values of 360 and above wrap to 0; negative values are kept.
		 */
		protected void setDegrees(double lv_degrees)	{
			if (lv_degrees < 360)	{
				degrees = lv_degrees;
			} else {
				degrees = 0;
			}
		}
		
		protected double getDegrees()	{
			return degrees;
		}
				
		protected int getParentNo()	{
			return parentNo;
		}

	}
	
	class OvalItem	{
		/**
		 * left, top, right and bottom are the box onDraw uses, kept around the fixed centre
		 * xPoint, yPoint; radiusW and radiusH track its half width and half height. count is the
		 * slot within the set, 0 to 7, and picks which dimension contracts; noColors becomes 2
		 * once setPaint2 gives the oval a ring.
		 */
		private float left;
		private float top;
		private float right;
		private float bottom;
		private float xPoint;
		private float yPoint;
		private float radiusW;
		private float radiusH;
		private boolean completed;
		private int parentNo;
		private int count;
		private double degrees;
		private double startDegrees;
		private int ovalType;
		private int colorNo;
		private int noColors;
		private newColor colorTone1;
		private newColor colorTone2;
		private Paint colorPaint1;
		private Paint colorPaint2;
		
		/**
		 * Starts as a zero-size box at the given centre. colorTone1 and colorPaint1 are the shared
		 * objects from mColorTone and myPaint for lv_colorNo, not copies.
		 */
		protected OvalItem(float lv_xPoint, float lv_yPoint, int lv_parentNo, int lv_count, double lv_degrees, int lv_ovalType, int lv_colorNo)	{
			left = lv_xPoint;
			top = lv_yPoint;
			right = lv_xPoint;
			bottom = lv_yPoint;
			xPoint = lv_xPoint;
			yPoint = lv_yPoint;
			parentNo = lv_parentNo;
			count = lv_count;
			degrees = lv_degrees;
			startDegrees = lv_degrees;
			ovalType = lv_ovalType;
			colorNo = lv_colorNo;
			radiusW = 0;
			radiusH = 0;
			completed = false;
			colorTone1 = mColorTone[lv_colorNo][0];
			colorPaint1 = myPaint[lv_colorNo][0];
			noColors = 1;
		}
		
		protected float getLeft()	{
			return left;
		}
		
		protected float getTop()	{
			return top;
		}
		
		protected float getRight()	{
			return right;
		}
		
		protected float getBottom()	{
			return bottom;
		}
		
		protected int getParentNo()	{
			return parentNo;
		}
		
		protected int getOvalType()	{
			return ovalType;
		}
		
		protected Paint getPaint1()	{
			return colorPaint1;
		}

		protected int getCount()	{
			return count;
		}
		
		/**
		 * Grows both half sizes by lv_value; once either reaches lv_max_radius the box snaps to
		 * exactly lv_max_radius around the centre and completed is set.
		 */
		protected void expandAll(float lv_value, float lv_max_radius)	{
			radiusW = radiusW + lv_value;
			radiusH = radiusH + lv_value;
			if (radiusW>=lv_max_radius || radiusH >=lv_max_radius)	{
				completed = true;
				radiusW =lv_max_radius;
				radiusH = lv_max_radius;
				left = xPoint - lv_max_radius;
				right = xPoint + lv_max_radius;
				top = yPoint - lv_max_radius;
				bottom = yPoint + lv_max_radius;
			}
			else	{
				left = left - lv_value;
				right = right + lv_value;
				top = top - lv_value;
				bottom = bottom + lv_value;
			}
		}
		
		/**
		 * Shrinks both half sizes and the box together; at 0 or below the half sizes are set to 0
		 * and completed is set, while the box keeps its last edges.
		 */
		protected void contractAll(float lv_value)	{
			radiusW = radiusW - lv_value;
			radiusH = radiusH - lv_value;
			left = left + lv_value;
			right = right - lv_value;
			top = top + lv_value;
			bottom = bottom - lv_value;

			if (radiusW <=0 || radiusH <= 0)	{
				completed = true;
				radiusW = 0;
				radiusH =0;
			}
		}

		/**
		 * Shrinks the half width by lv_value; at or under MIN_OVAL_RADIUS the side edges snap to
		 * MIN_OVAL_RADIUS from the centre and completed is set. The height is untouched.
		 */
		protected void contractWidth(float lv_value)	{
			radiusW = radiusW - lv_value;

			if (radiusW <= MIN_OVAL_RADIUS)	{
				completed = true;
				radiusW = MIN_OVAL_RADIUS;
				left = xPoint - MIN_OVAL_RADIUS;
				right = xPoint + MIN_OVAL_RADIUS;
			}
			else	{
				left = left + lv_value;
				right = right - lv_value;
			}
		}
		
		/**
		 * The same as contractWidth for the top and bottom edges.
		 */
		protected void contractHeight(float lv_value)	{
			radiusH = radiusH - lv_value;
			if (radiusH <= MIN_OVAL_RADIUS)	{
				completed = true;
				radiusH = MIN_OVAL_RADIUS;
				top = yPoint - MIN_OVAL_RADIUS;
				bottom = yPoint + MIN_OVAL_RADIUS;
			}
			else	{
				top = top + lv_value;
				bottom = bottom - lv_value;
			}
		}
		
		/**
		 * Grows the half width by lv_value; at or over the limit the side edges snap to the limit
		 * around the centre and completed is set.
		 */
		protected void expandWidth(float lv_value, float lv_max_oval_radius)	{
			radiusW = radiusW + lv_value;
			if (radiusW >= lv_max_oval_radius)	{
				completed = true;
				radiusW = lv_max_oval_radius;
				left = xPoint - lv_max_oval_radius;
				right = xPoint + lv_max_oval_radius;
			}
			else	{
				left = left - lv_value;
				right = right + lv_value;
			}
		}
		
		protected void expandHeight(float lv_value, float lv_max_oval_radius)	{
			radiusH = radiusH + lv_value;
			if (radiusH >= lv_max_oval_radius)	{
				completed = true;
				radiusH = lv_max_oval_radius;
				top = yPoint - lv_max_oval_radius;
				bottom = yPoint + lv_max_oval_radius;
			}
			else	{
				top = top - lv_value;
				bottom = bottom + lv_value;
			}
		}
		
		/**
		 * Steps the shared fill tone and writes it into the shared fill paint; returns the tone's
		 * result.
		 */
		protected boolean incrementAlpha(int lv_percent)	{
			boolean lv_check = colorTone1.incrementAlpha(lv_percent);
			if (lv_check)	{
				colorPaint1.setColor(colorTone1.getColor());
			}
			return lv_check;
		}
		
		protected void resetAlpha()	{
			colorTone1.resetAlpha();
			colorPaint1.setColor(colorTone1.getColor());
		}
		
		/**
		 * Gives the oval a ring paint with its own tone; incrementAlpha2 and resetAlpha2 do
		 * nothing until this has been called.
		 */
		protected void setPaint2(Paint lv_paint)	{
			colorPaint2 = lv_paint;
			colorTone2 = new newColor(colorPaint2.getColor());
			noColors = 2;
		}
		
		protected Paint getPaint2()	{
			return colorPaint2;
		}
		
		protected boolean incrementAlpha2(int lv_percent)	{
			boolean lv_check = false;
			if (noColors > 1)	{
				lv_check = colorTone2.incrementAlpha(lv_percent);
				if (lv_check)	{
					colorPaint2.setColor(colorTone2.getColor());
				}
			}
			return lv_check;
		}
		
		protected void resetAlpha2()	{
			if (noColors>1)	{
				colorTone2.resetAlpha();
				colorPaint2.setColor(colorTone2.getColor());
			}
		}
		
		/**
		 * Back to a zero-size box at the centre with completed cleared; colours are left as they
		 * are.
		 */
		protected void resetOval()	{
			radiusW = 0;
			radiusH = 0;
			left = xPoint;
			top = yPoint;
			right = xPoint;
			bottom = yPoint;
			completed = false;
		}
		
		protected boolean getCompleted()	{
			return completed;
		}

		
		protected void setCompleted(boolean lv_completed)	{
			completed = lv_completed;
		}

	}
		
	class PathItem	{
		/**
		 * path is the full line and newPath the part drawn so far; stopPoint is that part's length
		 * and checkPoint the length the frame handler waits for before starting the circles.
		 */
		float xPoint;
		float yPoint;
		float stopPoint;
		float checkPoint;
		boolean completed;
		Path path;
		Path newPath;
		PathMeasure pathMeasure;
		
		protected PathItem(float lv_xPoint, float lv_yPoint)	{
			xPoint = lv_xPoint;
			yPoint = lv_yPoint;
			stopPoint = 0;
			completed = false;
			path = new Path();
			newPath = new Path();
			
		}
		/**
		 * Measures the full path and puts the check point at half its length for type 2 or a
		 * quarter for any other type, then restarts drawing from zero.
		 */
		protected void setPath(Path lv_path, int lv_pathType)	{
			path = lv_path;
			pathMeasure = new PathMeasure(path, false);
			if (lv_pathType == 2)	{
				checkPoint = pathMeasure.getLength() / 2;
			} else	{
				checkPoint = pathMeasure.getLength() / 4;
			}
			newPath.reset();
			stopPoint = 0;
		}
		
		/**
		 * Extends the drawn part by 10 pixels, clamping at the full length and setting completed
		 * there. getSegment adds the span from the start of the path into newPath, so newPath is
		 * reset first to hold only that span.
		 */
		protected void setNewPath()	{
			stopPoint = stopPoint + 10;
			if (stopPoint > pathMeasure.getLength())	{
				stopPoint = pathMeasure.getLength();
				completed = true;
			}
			newPath.reset();
			pathMeasure.getSegment(0, stopPoint, newPath, true);
		}
		
		protected Path getNewPath()	{
			return newPath;
		}
		
		protected boolean checkBreakPoint()	{
			return stopPoint > checkPoint;
		}
		
		protected boolean getCompleted()	{
			return completed;
		}
	}
	
	/**
	 * Builds path pathNo as a straight line from the given point: horizontal, width/2 - 2 margins
	 * long, when lv_direction is true, otherwise vertical, height/2 - 2 margins long; lv_backwards
	 * runs it left or up. Example: width 1080 at density 3 gives a 480-pixel horizontal line.
	 */
	public void calcLinePath(int pathNo, float lv_xPoint1, float lv_yPoint1, boolean lv_direction, boolean lv_backwards)	{
		mPathItem[pathNo] = new PathItem(lv_xPoint1, lv_yPoint1);
		float margin = MyImageMap.getDensity() * MARGIN;
		float height = 0;
		float width = 0;
		if (lv_direction)	{
			width = (mScreenWidth/2) - (2*margin);
		} else {
			height = (mScreenHeight/2) - (2*margin);
		}
		float lv_xPoint2;
		float lv_yPoint2;
		if (lv_backwards)	{
			lv_xPoint2 = lv_xPoint1 - width;
			lv_yPoint2 = lv_yPoint1 - height;
		} else	{
			lv_xPoint2 = lv_xPoint1 + width;
			lv_yPoint2 = lv_yPoint1 + height;
		}
		Path path = new Path();
		path.moveTo(lv_xPoint1, lv_yPoint1);
		path.lineTo(lv_xPoint2, lv_yPoint2);
        mPathItem[pathNo].setPath(path, 1);
	}
	
	/**
	 * Turns an angle measured clockwise from the top into a point on the circle around xPoint,
	 * yPoint, with y growing downward. The quadrant is degrees / 90 rounded down; each quadrant
	 * turns the angle into one from the horizontal and picks the signs. Example: radius 120 at 30
	 * degrees is 60 degrees from the horizontal, giving offsets round(60.0) = 60 and round(103.9)
	 * = 104, so the point is 60 right and 104 up. Angles below 0 or from 360 match no quadrant and
	 * give (0, 0).
	 */
	public Point calcPointInCircle(int circleNo, float xPoint, float yPoint, float radius, double degrees)	{
		double lv_quadrant = Math.floor(degrees / 90);
		double lv_degrees = 0;
		if (lv_quadrant==0)	{ 
			lv_degrees = 90 - degrees;
		}
		if (lv_quadrant==2)	{ 
			lv_degrees = 270 - degrees;
		}
		if (lv_quadrant==1)	{ 
			lv_degrees = degrees - 90;
		}
		if (lv_quadrant==3)	{ 
			lv_degrees = degrees - 270;
		}
		float lv_width = Math.round(radius * (float)Math.cos(Math.toRadians(lv_degrees)));
		float lv_height = Math.round(radius * (float)Math.sin(Math.toRadians(lv_degrees)));
		float xPoint1 = 0;
		float yPoint1 = 0;
		
		if (lv_quadrant==0)	{
			xPoint1 = xPoint + lv_width;
			yPoint1 = yPoint - lv_height;
		}
		if (lv_quadrant==1)	{
			xPoint1 = xPoint + lv_width;
			yPoint1 = yPoint + lv_height;
		}
		if (lv_quadrant==2)	{
			xPoint1 = xPoint - lv_width;
			yPoint1 = yPoint + lv_height;
		}
		if (lv_quadrant==3)	{
			xPoint1 = xPoint - lv_width;
			yPoint1 = yPoint - lv_height;
		}
		Point p = new Point((int)xPoint1, (int)yPoint1);
		return p;
	}
	
	/**
	 * Pauses every task loop at its next check; stopPause resumes them at the steps they had
	 * reached.
	 */
	protected void startPause()	{
		mPauseMain = true;
	}
	
	protected void stopPause()	{
		mPauseMain = false;
	}
	
	


}
