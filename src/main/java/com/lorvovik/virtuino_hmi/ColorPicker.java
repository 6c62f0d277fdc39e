/*
 * Square view for picking a colour in HSV. A bitmap background holds the hue and saturation wheel,
 * and a ring around it carries a value (brightness) slider on its lower half. onSizeChanged
 * derives every radius and path from the width and rebuilds the background. onDraw paints the
 * preview arc, the wheel pointer and the slider pointer from colorHSV. onTouchEvent decides on
 * ACTION_DOWN which part was hit, then updates colorHSV on later moves and reports each change to
 * onColorSelectedListener.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View implements View.OnClickListener {
	
	/**
	 * Called after every change made by touch; setColor does not call it.
	 */
	public ColorPickerDialogWidget.OnColorSelectedListener onColorSelectedListener;

	// Canvas EX-variables
	private Paint colorWheelPaint, valueSliderPaint, valuePointerPaint,
			valuePointerArrowPaint, colorViewPaint, colorPointerPaint;
	
	/**
	 * All set in onSizeChanged. For a 500 px width: outer 230, slider ring inner edge 190, colour
	 * wheel 180, slider pointer track 210.
	 */
	private int colorWheelRadius, pointerWheelRadius, innerPadding, outerPadding, arrowPointerSize;
	
	private Bitmap colorWheelBitmap;
	
	private Matrix gradientRotationMatrix;

	private Path colorViewPath, valueSliderPath, arrowPointerPath;
	
	private int outerWheelRadius, innerWheelRadius, valueSliderWidth;
	private int outerWheelRadiusValue, innerWheelRadiusValue, valueSliderWidthValue;

	private RectF outerWheelRect, innerWheelRect, outerWheelRectValue, innerWheelRectValue, colorPointerCoords;
	
	// INIT-variables (percent of the view width)
	private final int paramOuterPadding = 0;
	/**
	 * Percent of the view width. At 500 px, inner padding is 10 px and the arrow space is 20 px.
	 */
	private final int paramInnerPadding = 2;
	private final int paramArrowPointerSize = 4;

	// INTERNAL-variables
	private float[] colorHSV = { 0.0f, 0.0f, 1.0f };

	
	
	/**
	 * 0 means the down touch hit neither part, so following moves change nothing.
	 */
	int clickedView=0;//1=color, 2=value
	
	public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Being clickable makes super.onTouchEvent return true for ACTION_DOWN, so the view keeps
		// receiving ACTION_MOVE events.
		super.setClickable(true);
		this.setOnClickListener(this);
		init();
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setClickable(true);
		this.setOnClickListener(this);
		init();
	}

	public ColorPicker(Context context) {
		super(context);
		super.setClickable(true);
		this.setOnClickListener(this);
		init();
	}

	// private helper
	private void init() {

		// init draw-objects

		colorPointerPaint = new Paint();
		colorPointerPaint.setStyle(Paint.Style.STROKE);
		colorPointerPaint.setARGB(128, 0, 0, 0);
		// Replaced in onSizeChanged by a width scaled to the wheel radius.
		colorPointerPaint.setStrokeWidth(4.0f);

		valuePointerPaint = new Paint();
		valuePointerPaint.setStrokeWidth(4.0f);
		valuePointerPaint.setStyle(Paint.Style.STROKE);

		valuePointerArrowPaint = new Paint();

		colorWheelPaint = new Paint();
		colorWheelPaint.setAntiAlias(true);
		colorWheelPaint.setDither(true);

		valueSliderPaint = new Paint();
		valueSliderPaint.setAntiAlias(true);
		valueSliderPaint.setDither(true);

		colorViewPaint = new Paint();
		colorViewPaint.setAntiAlias(true);
		colorViewPaint.setStrokeWidth(3.0f);

		// init paths

		colorViewPath = new Path();
		valueSliderPath = new Path();
		arrowPointerPath = new Path();

		// init rects for positioning and scaling

		outerWheelRect = new RectF();
		innerWheelRect = new RectF();
		outerWheelRectValue = new RectF();
		innerWheelRectValue = new RectF();
		colorPointerCoords = new RectF();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// forces the view to be always a square
		int size = Math.min(View.MeasureSpec.getSize(widthMeasureSpec),
				View.MeasureSpec.getSize(heightMeasureSpec));

		// The spec modes are ignored; only the smaller of the two sizes is used.
		setMeasuredDimension(size, size);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		// rough center of canvas in pixels
		int roughCenter = (getWidth() / 2);
		int roughCenter2 = (getHeight() / 2);

		// color view

		colorViewPaint.setColor(Color.HSVToColor(colorHSV));
		// Fills the top arc of the ring with the current colour as a preview; the default paint
		// style is fill.
		canvas.drawPath(colorViewPath, colorViewPaint);

		
		// calculate position of the color pointer
		final float color2PointerWidth = colorWheelRadius * 0.06f;
		final float color2PointerWidth2 = color2PointerWidth / 2.0f;

		// Negating cos and sin places hue 180 on the right, matching the bitmap. With hue 180, S
		// 1, radius 180 and centre 250, r is 180 and colorPosX is (int)(180 + 250 - 10.8) = 419.
		double pi = (float) Math.toRadians(colorHSV[0]);
		double r = (-Math.cos(pi) * colorHSV[1]) * colorWheelRadius;
		int colorPosX = (int) ((int) r + roughCenter - color2PointerWidth);
		r = (-Math.sin(pi) * colorHSV[1]) * colorWheelRadius;
		int colorPosY = (int) ((int) r + roughCenter2 - color2PointerWidth);

		// The box is twice the offset subtracted above, so the oval is centred on the hue and
		// saturation point.
		int pointerSize = (int) (color2PointerWidth * 2.0f);
		colorPointerCoords.set(colorPosX, colorPosY, colorPosX + pointerSize,
				colorPosY + pointerSize);

		
		
		// draw the finger pointer around the selected color
		canvas.drawOval(colorPointerCoords, colorPointerPaint);

		// value slider:
		float[] hsv = new float[] { colorHSV[0], colorHSV[1], 1.0f };
		// With null positions, the colours sit at 0°, 180° and 360°. Because only the lower half
		// (0° to 180°) is filled, the slider runs from black on the right to the full colour on
		// the left.
		SweepGradient gradient = new SweepGradient(roughCenter, roughCenter2,
				new int[] { 0xFF000000, Color.HSVToColor(hsv), 0xFFFFFFFF },
				null);
		valueSliderPaint.setShader(gradient);
		canvas.drawPath(valueSliderPath, valueSliderPaint);

		// draw the value slider pointer circle
		valuePointerPaint.setColor(0xFF000000);
		// Angle V·π puts V 0 on the right, V 0.5 at the bottom and V 1 on the left of the pointer
		// track.
		final double cHSV2 = (double) (colorHSV[2] * Math.PI);
		final float vPX = (float) Math.cos(cHSV2);
		final float vPY = (float) Math.sin(cHSV2);
		canvas.drawCircle(vPX * pointerWheelRadius + roughCenter, vPY
				* pointerWheelRadius + roughCenter2, valueSliderWidth / 2,
				valuePointerPaint);

		// Second, smaller outline inside the black one, giving a two-tone ring marker.
		valuePointerPaint.setColor(0xFFCCCCCC);
		canvas.drawCircle(vPX * pointerWheelRadius + roughCenter, vPY
				* pointerWheelRadius + roughCenter2, (valueSliderWidth / 2) - 4,
				valuePointerPaint);
		
		

		
	}

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {

		// re-calculate positions of the views

		// rough center
		final int roughCenter = w / 2;
		final int roughCenter2 = h / 2;

		//
		// initialize class variables
		//

		outerPadding = (w * paramOuterPadding) / 100;
		// At 500 px width: outer padding 0, inner padding 10, arrow size 20.
		innerPadding = (w * paramInnerPadding) / 100;
		arrowPointerSize = (w * paramArrowPointerSize) / 100;

		// sliderWidth is a fraction of the width, so 0.08 × 500 gives a 40 px ring.
		double sliderWidth = (w * this.sliderWidth);
		valueSliderWidth = (int) sliderWidth;
		valueSliderWidthValue = (int) sliderWidth;

		//
		// calculate spacings to create rects
		//

		outerWheelRadius = roughCenter - outerPadding - arrowPointerSize;
		innerWheelRadius = outerWheelRadius - valueSliderWidth;
		colorWheelRadius = innerWheelRadius - innerPadding;
		// Midway through the slider band; the value pointer and the brightness icons sit on this
		// circle.
		pointerWheelRadius = outerWheelRadius - (valueSliderWidth / 2);

		outerWheelRadiusValue = roughCenter - outerPadding - arrowPointerSize;
		innerWheelRadiusValue = outerWheelRadiusValue - valueSliderWidthValue;
				
		// value slider

		outerWheelRect.set((roughCenter - outerWheelRadius), (roughCenter2 - outerWheelRadius), (roughCenter + outerWheelRadius), (roughCenter2 + outerWheelRadius));
		innerWheelRect.set((roughCenter - innerWheelRadius), (roughCenter2 - innerWheelRadius), (roughCenter + innerWheelRadius), (roughCenter2 + innerWheelRadius));
		outerWheelRectValue.set((roughCenter - outerWheelRadiusValue), (roughCenter2 - outerWheelRadiusValue), (roughCenter + outerWheelRadiusValue), (roughCenter2 + outerWheelRadiusValue));
		innerWheelRectValue.set((roughCenter - innerWheelRadiusValue), (roughCenter2 - innerWheelRadiusValue), (roughCenter + innerWheelRadiusValue), (roughCenter2 + innerWheelRadiusValue));
		
		//create the brightness images
		this.brightnessWidth = (int) (w * 0.08d);
		
		// These bitmaps and pointerWheelRadius must be ready before createColorWheelBitmap runs,
		// because it draws the icons at that radius.
		brightnessMax = BitmapFactory.decodeResource(getResources(), R.drawable.brightness_max);
		brightnessMax = Bitmap.createScaledBitmap(brightnessMax, brightnessWidth, brightnessWidth, true);
		brightnessMin = BitmapFactory.decodeResource(getResources(), R.drawable.brightness_min);
		brightnessMin = Bitmap.createScaledBitmap(brightnessMin, brightnessWidth, brightnessWidth, true);
		
		// init color wheel related variables

		createColorWheelBitmap(w, h, colorWheelRadius);

		gradientRotationMatrix = new Matrix();
		gradientRotationMatrix.preRotate(90, roughCenter, roughCenter2);

		colorViewPath.reset();
		valueSliderPath.reset();

		// color view arc at the top
		if ((valueSliderWidth > 0)) {
			// The outer arc from 230° to 310° is centred on 270°, the top; it returns along the
			// inner edge to close a filled band segment.
			colorViewPath.arcTo(outerWheelRectValue, 230.0f, 80.0f);
			colorViewPath.arcTo(innerWheelRectValue, -50.0f, -80.0f);
		}

		// value:
		if ((valueSliderWidthValue > 0)) {
			// Starting at the left, the negative sweep runs through 90° (down on screen) to the
			// right, then back along the inner edge, outlining only the lower half of the ring.
			valueSliderPath.moveTo((outerWheelRect.left), roughCenter2);
			valueSliderPath.arcTo(outerWheelRect, 180.0f, 180.0f * (-1.0f));
			valueSliderPath.lineTo((innerWheelRect.right), roughCenter2);
			valueSliderPath.arcTo(innerWheelRect, 0.0f, 180.0f);
			valueSliderPath.lineTo((outerWheelRect.left), roughCenter2);
		}

		final double wr = colorWheelRadius;
		// For radius 180, 180 × 0.01 + 1 = 2.8 is cast to 2.
		colorPointerPaint.setStrokeWidth((int) (wr * 0.01 + 1.0));
	}

	private void createColorWheelBitmap(int w, int h, float radius) {
		Paint colorPaint = new Paint();
		colorPaint.setAntiAlias(true);
		colorPaint.setDither(true);

		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		int[] mColors = new int[13];
		int n = 0;

		float[] hsv = { 0.0f, 1.0f, 1.0f };

		// Thirteen hues in 30° steps, starting at 180, so the sweep's 0° (right side) is cyan-like
		// hue 180. The loop also fills the last slot.
		for (n = 0; n < mColors.length; n++) {
			hsv[0] = (n * 30 + 180) % 360;

			mColors[n] = Color.HSVToColor(hsv);
		}
		// Repeating the first colour at the end closes the sweep with no seam at 360°.
		mColors[12] = mColors[0];

		final float roughCenter = w / 2;

		final float roughCenter2 = h / 2;

		SweepGradient myBitmapSweepGradient = new SweepGradient(roughCenter,
				roughCenter2, mColors, null);

		// Opaque white at the centre fading to transparent at the radius. Drawn over the sweep, it
		// lowers saturation toward the centre.
		RadialGradient myBitmapRadialGradient = new RadialGradient(roughCenter,
				roughCenter2, radius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);

		ComposeShader composeShader = new ComposeShader(myBitmapSweepGradient,
				myBitmapRadialGradient, PorterDuff.Mode.SRC_OVER);

		colorPaint.setShader(composeShader);

		Canvas canvas = new Canvas(bmp);

		canvas.drawCircle(roughCenter, roughCenter2, radius, colorPaint);


		//add the brightness min and max pointer 
		float brightMinX =   (float) Math.cos(Math.toRadians(-27)); //27 DEGREES
		// Because y grows downward, -27° is upper right. Subtracting half the icon width centres
		// the bitmap on the point.
		float brightMinY =   (float) Math.sin(Math.toRadians(-27));
		//  x = cx + r * cos(b)
		//  y = cy + r * sin(b)
		brightMinX = brightMinX * pointerWheelRadius + (roughCenter) - (brightnessWidth/2);
		brightMinY = brightMinY * pointerWheelRadius + (roughCenter2) - (brightnessWidth/2);
		canvas.drawBitmap(brightnessMin,brightMinX , brightMinY, null);
		
		// -153° is the mirror position on the upper left.
		float brightMaxX =   (float) Math.cos(Math.toRadians(-153)); //153 DEGREES
		float brightMaxY =   (float) Math.sin(Math.toRadians(-153));
		//  x = cx + r * cos(b)
		//  y = cy + r * sin(b)
		brightMaxX = brightMaxX * pointerWheelRadius + (roughCenter) - (brightnessWidth/2);
		brightMaxY = brightMaxY * pointerWheelRadius + (roughCenter2) - (brightnessWidth/2);
		canvas.drawBitmap(brightnessMax,brightMaxX , brightMaxY, null);
		
		
		BitmapDrawable mBitmapDrawable = new BitmapDrawable(getResources(), bmp);

		// The wheel becomes the view background, so onDraw only paints pointers and the slider on
		// top; it is rebuilt on every size change.
		setBackground(mBitmapDrawable);
	}

   private Bitmap brightnessMax=null;
   private Bitmap brightnessMin=null;
   /**
    * Replaced in onSizeChanged by 8% of the width.
    */
   private int brightnessWidth=10;
   double sliderWidth=0.08d;
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// calculate position of event relative to the center of the view

		int eventPosX = (int) event.getX() - (getWidth() / 2);
		// Touch coordinates relative to the centre, with y positive downward.
		int eventPosY = (int) event.getY() - (getHeight() / 2);

		// distance from the center
		double normTangens = java.lang.Math.sqrt(eventPosX * eventPosX
				           		+ eventPosY * eventPosY);

		// Only DOWN and MOVE are handled here; every other action goes to super.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// decide, which view to touch depending on the distance from the
			// center

			if (normTangens <= colorWheelRadius) {
                // Touching inside the wheel selects hue and saturation for the whole gesture.
                clickedView=1;
             } else {
                clickedView=0;
                //check for value selection
            	 float colorSlidePos = (float) Math.toDegrees(Math.atan2(eventPosY, eventPosX));
                 // Outside the wheel, the angle from the positive x axis lies in (-180, 180], with
                 // the upper half negative. Around -27° (the brightness_min icon), V is set to 0
                 // at any distance.
                 boolean checkMaxBrght = (colorSlidePos > -45) & (colorSlidePos < -15) ;
                 if (checkMaxBrght){
               	  colorHSV[2]=0;
               	  if (onColorSelectedListener != null) {
     					onColorSelectedListener.onColorSelected(1,Color.HSVToColor(colorHSV));
     				 }
               	  invalidate();
               	  // Returns early, with clickedView 0, skipping the slider check.
               	  return super.onTouchEvent(event);
                 }
                 
                 // Around -153° (the brightness_max icon), V is set to 1.
                 boolean checkMinBrght = (colorSlidePos > -165) & (colorSlidePos < -135) ;
                 if (checkMinBrght){
                	  colorHSV[2]=1; 
                	  if (onColorSelectedListener != null) {
     					onColorSelectedListener.onColorSelected(1,Color.HSVToColor(colorHSV));
      				 }
                	  invalidate();
                	  return super.onTouchEvent(event); 
                 }
                 
            	 // the value slider is the lower half of the ring
            	 if ((colorSlidePos < -170) || (colorSlidePos > -10)) clickedView=2;
             }

			// The slider is chosen when the angle is below -170 or above -10, so it covers the
			// lower half plus thin slivers just above the horizontal.
			if (clickedView==1) {
				
				// Keeps the saturation at 1 for touches just outside the wheel.
				if (normTangens > colorWheelRadius) normTangens=colorWheelRadius;
				
				// arc tangens will give us hue (H: 0 - 360)
				double x = (double) Math.toDegrees(Math.atan2(eventPosY, eventPosX)) + 180;
				// atan2 degrees plus 180 falls in (0, 360]. A touch straight right gives 0 + 180 =
				// 180, matching the bitmap hue at that point.
				colorHSV[0] = (float) x;

				// normTangens will give us Saturation (S: 0 - 1)						
                double xx=(double)normTangens/(double)colorWheelRadius;
				// Example: 90 px from the centre with radius 180 gives S 0.5.
				colorHSV[1] = (float) Math.max(0.0f,
						Math.min(1.0f, (float) xx));

				invalidate();

				if (onColorSelectedListener != null) {
					onColorSelectedListener.onColorSelected(1,Color.HSVToColor(colorHSV));
				}
				
			}else if(clickedView==2 && eventPosY >= 0 && normTangens >= innerWheelRadius){
				// Value (V: 0 - 1)
				double t = Math.atan2(eventPosY, eventPosX);
				// On DOWN, the value changes only for touches on or outside the ring's inner edge
				// in the lower half. A touch straight below gives atan2 = π/2, so V is 0.5.
				colorHSV[2] = (float) Math.max(0.0d, Math.min(1.0d, t
						/ ((double) Math.PI)));

				if (onColorSelectedListener != null) {
					onColorSelectedListener.onColorSelected(1,Color.HSVToColor(colorHSV));
				}

				invalidate();
			}
			break;
			
		case MotionEvent.ACTION_MOVE:

			
			// Uses the part chosen on DOWN, so dragging past the wheel edge keeps changing the hue
			// with S clamped to 1.
			if (clickedView==1) {
				
				if (normTangens > colorWheelRadius) normTangens=colorWheelRadius;
				
				// arc tangens will give us hue (H: 0 - 360)
				double x = (double) Math.toDegrees(Math.atan2(eventPosY, eventPosX)) + 180;
				colorHSV[0] = (float) x;

				// normTangens will give us Saturation (S: 0 - 1)						
                double xx=(double)normTangens/(double)colorWheelRadius;
				colorHSV[1] = (float) Math.max(0.0f,
						Math.min(1.0f, (float) xx));


				if (onColorSelectedListener != null) {
					onColorSelectedListener.onColorSelected(1,Color.HSVToColor(colorHSV));
				}

				invalidate();
				
			}else if(clickedView==2){
				// keep the value on the lower half of the ring
				int valuePosY = eventPosY < 0 ? 0 : eventPosY;
				// Value (V: 0 - 1)
				double t = Math.atan2(valuePosY, eventPosX);
				// With y clamped to 0, dragging above the centre gives atan2 0 (V 0) on the right
				// side and π (V 1) on the left side.
				colorHSV[2] = (float) Math.max(0.0d, Math.min(1.0d, t
						/ ((double) Math.PI)));

				if (onColorSelectedListener != null) {
					onColorSelectedListener.onColorSelected(1,Color.HSVToColor(colorHSV));
				}

				invalidate();
			}
			// Consumes the move so that super does no click or press handling for it.
			return true;
		}
		// For DOWN, super returns true because the view is clickable, which keeps the gesture
		// flowing here.
		return super.onTouchEvent(event);
	}

	public void setColor(int color) {
		// Only updates colorHSV; the new colour appears on the next draw.
		Color.colorToHSV(color, colorHSV);
	}

	public int getColor() {
		// as colorHSV is private and the customer can't change the contents
		// from outside, we don't need to deep-copy here
		return Color.HSVToColor(colorHSV);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// The HSV array is saved beside the superclass state, so both can be restored from one
		// Bundle.
		bundle.putFloatArray("color", colorHSV);
		bundle.putParcelable("super", super.onSaveInstanceState());
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// Takes the saved array in place of colorHSV; the superclass state is unwrapped from
			// the "super" key.
			colorHSV = bundle.getFloatArray("color");
			super.onRestoreInstanceState(bundle.getParcelable("super"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	public void onClick(View v) {
		
		
	}


}
