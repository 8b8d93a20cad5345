/*
 * A view that shows a loading indicator: a bitmap masked to a pie wedge that is redrawn on a
 * timer. While mAnimating is set, a Handler message repeats every mAnimationDelay ms, advances
 * mProgress and calls invalidate. onDraw then masks the bitmap with a wedge chosen by mProgress
 * and mPositive. Construction starts the animation through init, with a 300 ms first delay. The
 * phases alternate: in one the wedge shrinks, in the other it grows.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {
	Bitmap rouMap;
	Bitmap piMap;
	
	 /**
	  * Selects the draw phase; the handler flips it each time mProgress passes mMax.
	  */
	 private boolean mPositive = true;
    private int mMax = 100;
    /**
     * Runs from 0 toward mMax within a phase and is reset to 0 when the phase flips.
     */
    private int mProgress = 0;
    private volatile boolean mAnimating = false;
    private int mAnimationSpeed = 2;
    private int mAnimationDelay = 20;
	
	public LoadingView(Context context) {
		super(context);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Decoded once and copied into a mutable ARGB_8888 bitmap; onMeasure and drawing both take
		// their sizes from it.
		piMap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_loading_peel).copy( Bitmap.Config.ARGB_8888 ,true);
		startAnimating();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure Width
		int mWidth;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {//确定的值和match_parent
			// Must be this size
			mWidth = widthSize;
		} else {
			// Desired size is the bitmap plus padding; under AT_MOST it is capped at the parent's
			// limit.
			int desireByImg=getPaddingLeft() + getPaddingRight() + piMap.getWidth();
			if (widthMode == MeasureSpec.AT_MOST) {//wrap_content
				// Can't be bigger than...
				mWidth = Math.min(desireByImg, widthSize);
			} else {
				// Be whatever you want
				// MeasureSpec.UNSPECIFIED
				mWidth = desireByImg;
			}
		}

		// Measure Height
		int mHeight;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY) {
			// Must be this size
			mHeight = heightSize;
		} else {
			int desire = getPaddingTop() + getPaddingBottom() + piMap.getHeight();
			if (heightMode == MeasureSpec.AT_MOST) {
				// Can't be bigger than...
				mHeight = Math.min(desire, heightSize);
			} else {
				// Be whatever you want
				mHeight = desire;
			}
		}
		setMeasuredDimension(mWidth, mHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		createCircleImage(canvas);
	}

	// Draws the peel bitmap masked by a pie slice that grows or shrinks with mProgress
	private void createCircleImage(Canvas mCanvas) {
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		// The wedge is drawn first into this offscreen bitmap; SRC_IN then keeps bitmap pixels
		// only where the wedge is opaque.
		Bitmap target = Bitmap.createBitmap(piMap.getWidth(), piMap.getWidth(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		
		if(mAnimating){
			if(mPositive){
				RectF rect=new RectF(0, 0, piMap.getWidth(), piMap.getWidth());
				// Multiplying before dividing keeps integer precision; with mProgress 50 and mMax
				// 100: start = 180 - 90 = 90, sweep = 360 - 180 = 180.
				int start = (mProgress*360/mMax)-90;
				int sweep = (360-mProgress*360/mMax);
				canvas.drawArc(rect, start, sweep, true, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(piMap, 0, 0, paint);
				mCanvas.drawBitmap(target, 0, 0, null);
			}else{
				RectF rect=new RectF(0, 0, piMap.getWidth(), piMap.getWidth());
				// Starts at -90 degrees (top) and sweeps clockwise by the progress angle, so the
				// wedge grows.
				canvas.drawArc(rect, -90, (mProgress*360/mMax), true, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(piMap, 0, 0, paint);
				mCanvas.drawBitmap(target, 0, 0, null);
			}
		}
	}
	
	public void startAnimating(){
		if (!mAnimating) {
			mAnimating = true;
			// Each start begins from an empty phase.
			mProgress=0;
			mAnimationHandler.sendEmptyMessageDelayed(0, 300);
		}
	}

	public void stopAnimating(){
		mAnimating = false;
		// Removing the pending tick ends the repeating chain; with mAnimating false, the redraw
		// draws nothing.
		mAnimationHandler.removeMessages(0);
		invalidate();
	}

	// Off screen the ticks stop but mAnimating stays, so a view added back carries on.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAnimationHandler.removeMessages(0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The hasMessages check keeps a second tick chain from starting.
		if (mAnimating && !mAnimationHandler.hasMessages(0)) {
			mAnimationHandler.sendEmptyMessageDelayed(0, mAnimationDelay);
		}
	}
	
	private Handler mAnimationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mAnimating) {
				invalidate();
				if(mPositive){
					// Shrinking phase moves 4 per tick: 0, 4, … 100, then 104 exceeds mMax and
					// flips the phase.
					mProgress += (mAnimationSpeed * 2);
					if (mProgress > mMax) {
						mProgress=0;
						mPositive=false;
					}
					mAnimationHandler.sendEmptyMessageDelayed(0, mAnimationDelay);
				}else{
					// Growing phase moves 12 per tick: 0, 12, … 96, then 108 flips back, about
					// three times faster.
					mProgress += (mAnimationSpeed * 6);
					if (mProgress > mMax) {
						mProgress=0;
						mPositive=true;
					}
					mAnimationHandler.sendEmptyMessageDelayed(0, mAnimationDelay);
				}
			}
		}
	};
	
}
