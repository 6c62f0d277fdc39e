/*
 * Renders an analog gauge widget and ties it to a live input value. setSettings rebuilds
 * everything from io: it loads and scales the dial and needle images, clamps the geometry, builds
 * the paints through initPaint, and pre-renders the static dial (image, colored areas, ticks,
 * numbers) into bmpBackground through getbackground and drawScale. lifePulse reads the current
 * value for the configured pin, scales and rounds it, redraws on change and runs the command
 * rules; getInfoCommandList hands out the polling request per server and time slot. onDraw layers
 * the cached dial, date, value text, pointer arc and rotated needle. In edit mode, touches drag
 * the view on a grid and save its position, and a short tap opens the settings dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_analogInstrument extends CustomView_base implements View.OnClickListener{
    /**
     * Database helper created by the constructor; used to load custom images and to save position,
     * view order, deletion and server unlinking for this widget's row (io.ID).
     */
    ClassDatabase controller;
    private Context context_;
    public ClassComponentAnalogInput io;
    private int textX, textY, centerX, centerY;
    private Paint paintDisplay, paintDate,  paintFrame,paintArea;
    private SimpleDateFormat instrumentDateFormat;
    private Bitmap bitmap_no_server;
    private int[] componentColors = {0,0,0,0,0,0,0};// 0=backgroundColor, 1=area0Color, 2=smalllineColor, 3=middlelineColor, 4=biglineColor, 5=textScaleColor, 6=color
    public  double startValue=0, endValue=100, minDiv=1;
    private double maxDiv=10, middleDiv=5, textDiv=20;
    double valueRange;
    /**
     * In edit mode, a release within this many milliseconds of the press counts as a tap and opens
     * the settings dialog instead of ending a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;

    Bitmap bitmap_ON = null;
    Bitmap bmpBackground;
    private ClassValueUnit displayedValueUnit= new ClassValueUnit(0,0);
    /**
     * noValue marks "no previous reading". displayedValueOld starts there and onConnect resets it,
     * so the next real reading differs from it and triggers a redraw and a command check.
     */
    private double noValue=-1.000/10000000,displayedValueOld=noValue;
    int dateX,dateY;
    int servertype=0;
    boolean showDate=false;
    String contentDescription;
    private double dX,dY;
    private double x0,y0;
    private long maxValueTime =0;
    boolean drawFrame =false;
    /**
     * Built in drawScale. Once drawScale finishes, it holds the bounds of the pointer arc, and
     * onDraw reuses it, so the background must be rendered before the first draw.
     */
    RectF arcRect;
    /**
     * The defaults below are overwritten by setSettings. The radii and widths are fractions of the
     * drawn width w.
     */
    double angleInstument =240;
    int angleStart =-120;
    double areaRadius =0.3;
    double areaWidth =0.03;
    double scaleTextRadius =0.38;
    double scaleRadius =0.35;
    private Bitmap bitmapNeedle;
    /**
     * areaPointerShow is set by drawScale from the pointer transparency. sendCommandPerSeconds is
     * set by setSettings when any command has compareState 6 with a positive interval.
     */
    boolean areaPointerShow,sendCommandPerSeconds=false;
   String symbolText="";
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * widgetRefreshTime is the polling interval in ms, with the special values -2000 and -1000
     * described at getInfoCommandList. nextRefreshTime is the earliest time at which the next poll
     * may be handed out.
     */
    long widgetRefreshTime=0;
    long nextRefreshTime=0;
    /**
     * Current value after the multiplier and rounding, or ActivityMain.noNumerialValue when the
     * pin has no numeric value.
     */
    double displayedValue=0;
boolean clickDown=false;
long startClickTime=0 ;
    public CustomView_analogInstrument(Context context, ClassComponentAnalogInput newIO) {
        super(context);
        super.setClickable(true);
        // The listener's onClick is empty. Outside edit mode, taps reach it only through the
        // default touch handling.
        setOnClickListener(this);
        io=newIO;
        context_ = context;
        controller = new ClassDatabase(context_);
        setX((float) io.x);
        setY((float) io.y);
        try {
            bitmap_no_server = BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error);
        } catch (OutOfMemoryError e) {
            bitmap_no_server = null;
        }
        maxValueTime = Calendar.getInstance().getTimeInMillis();
        // Runs last because it reads io and the context. It repeats the positioning and icon
        // decoding above and builds every paint, bitmap and scale value that onDraw needs.
        setSettings();
    }
//............................................................................................................................
    public void initPaint(int dx, int dy) {

        // dx and dy are the scaled dial width and height from setSettings, not the view size,
        // which may have been raised to the minimum. Text sizes and positions are fractions of
        // these.
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paintDisplay = new Paint();
        paintDisplay.setStyle(Paint.Style.FILL);
        paintDisplay.setAntiAlias(true);
        // The value font height is a fraction of the dial height; for example, a height of 300 and
        // fontHeightRadius 0.1 give 30 px.
        paintDisplay.setTextSize((float) (dy * io.fontHeightRadius));
        // Align codes are 0 center, 1 left and 2 right; any other code falls back to center.
        switch (io.align) {
            case 0:
             paintDisplay.setTextAlign(Paint.Align.CENTER);
                break;
            case 1:
           paintDisplay.setTextAlign(Paint.Align.LEFT);
                break;
            case 2:
                paintDisplay.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                paintDisplay.setTextAlign(Paint.Align.CENTER);
                break;
        }
        Typeface font = Typeface.create(Typeface.SERIF, Typeface.BOLD);
        // fontType 0 selects the bundled digital font asset; every other value keeps bold serif.
        if  (io.fontType== 0) font = Typeface.createFromAsset(context_.getAssets(), "fonts/digital-7 (mono).ttf");
        paintDisplay.setTypeface(font);
        paintDisplay.setColor(componentColors[6]);

        paintArea = new Paint();
        paintArea.setStyle(Paint.Style.STROKE);
        paintArea.setAntiAlias(true);

        paintDate = new Paint();
        paintDate.setTextSize((float) (dy * io.refreshDateFontHeight));
        paintDate.setAntiAlias(true);
        paintDate.setStyle(Paint.Style.FILL);
        font = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
        if  (io.refreshDateFont== 0) font = Typeface.createFromAsset(context_.getAssets(), "fonts/digital-7 (mono).ttf");
        paintDate.setTypeface(font);
        // This switch has no default, so an unknown code leaves Paint's default LEFT alignment.
        switch (io.refreshDateAlign) {
            case 0:
                paintDate.setTextAlign(Paint.Align.CENTER);
                break;
            case 1:
                paintDate.setTextAlign(Paint.Align.LEFT);
                break;
            case 2:
                paintDate.setTextAlign(Paint.Align.RIGHT);
                break;
        }
        paintDate.setColor(io.refreshDateColor);
        Rect bounds = new Rect();
        // Measuring "0g" covers both ascent and descent. Adding half the height and subtracting
        // bounds.bottom puts the text's visual middle at the y fraction. Example: top -20 and
        // bottom 6 give height 26 and baseline pos+7, so the glyphs span pos-13 to pos+13.
        paintDate.getTextBounds("0g", 0, 2, bounds);
        dateX = (int) (dx * io.refreshDateXpos);
        dateY = (int) ((dy * io.refreshDateYpos) + (bounds.height() / 2.0f) - bounds.bottom);
    }

    //............................................................................................................................
    @Override
    public void setSettings() {
        // Rebuilds all derived state from io, so every field below is recomputed each time this
        // runs.
        setX((float) io.x);
        setY((float) io.y);
        Resources res = getResources();
//----------------------------------------------------- Images
        int w,h;
        widgetRefreshTime =io.refreshTime;
        // Reset first so that a failed decode or a missing image leaves the dial without an image.
        io.backgroundImage=null;
        if( io.imagesDefaultID !=ClassSelectorImageWithLoadder.CUSTOM_IMAGE) {
            // Only built-in IDs from 1 to length-1 load an image; 0 or an out-of-range ID gives a
            // dial with no image.
            if (io.imagesDefaultID>0 &&  io.imagesDefaultID< ClassImages.analogInstruments.length) {
                try {
                    io.backgroundImage = BitmapFactory.decodeResource(res, ClassImages.analogInstruments[ io.imagesDefaultID]);
                } catch (OutOfMemoryError e) {
                }
            }
        }else{//custom image
            io.backgroundImage= controller.getBitmap(io.imagesID);
        }
        bitmap_ON=io.backgroundImage;
        w=io.sizeX;
        // The height follows the image's aspect ratio; for example, sizeX 300 with a 400x200 image
        // gives h = 150. Without an image the dial is square.
        if(bitmap_ON !=null) {
            double factor = ((double) bitmap_ON.getHeight()) / bitmap_ON.getWidth();
            h = (int) (io.sizeX * factor);
        }else{
            h=io.sizeX;
        }
        // Enforces at least 8 px on each side so the scaling and the w/8 icon below get usable
        // sizes.
        if(w<8)w=8;  if(h<8)h=8;
        if(bitmap_ON!=null) {
            try {
                bitmap_ON = Bitmap.createScaledBitmap(bitmap_ON, w, h, false);
            } catch (OutOfMemoryError e) {
                bitmap_ON = null;
            }
        }
        // The layout size may exceed the drawn size to meet the panel minimum. drawFrame is set
        // when either view dimension ends up exactly at that minimum.
        int viewW = w, viewH = h;
        if(viewW<ActivityMain.minViewDX)viewW=ActivityMain.minViewDX;
        if(viewH<ActivityMain.minViewDY)viewH=ActivityMain.minViewDY;
        RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(viewW,viewH);
        setLayoutParams(pm);
        if( viewW == ActivityMain.minViewDX || viewH == ActivityMain.minViewDY) drawFrame =true; else drawFrame =false;
//-----------------------------------------------------
        componentColors[0]=Color.BLACK;
        componentColors[1]=io.area0Color;
        componentColors[2]=io.smalllineColor;
        componentColors[3]=io.middlelineColor;
        componentColors[4]=io.biglineColor;
        componentColors[5]=io.textScaleColor;
        componentColors[6]=io.color;
        initPaint(w , h);
//-------------------------------
        startValue=io.startValue;
        endValue=io.endValue;
        // valueRange is the divisor that maps a value to an angle in both drawScale and onDraw.
        valueRange= endValue-startValue;
        minDiv =io.minDiv;
        maxDiv =io.maxDiv;
        middleDiv =io.middleDiv;
        textDiv =io.textDiv;
//----------------------------------------------------- Images
        io.needleImage = null;
        // Unlike the dial image, an out-of-range built-in needle ID falls back to needle 0 instead
        // of none.
        if( io.imagesDeedleDefaultID !=ClassSelectorImageWithLoadder.CUSTOM_IMAGE){
           int needleID = io.imagesDeedleDefaultID;
           if(needleID<0 || needleID>= ClassImages.needles.length)needleID=0;
            try {
                io.needleImage = BitmapFactory.decodeResource(res, ClassImages.needles[ needleID]);
            } catch (OutOfMemoryError e) {
            }
        }else{//custom image
            io.needleImage= controller.getBitmap(io.imagesNeedleID);
        }

        bitmapNeedle =io.needleImage;
        if(bitmapNeedle !=null){
            double widthResult=0,heightResult=0;
            double wi=(double)bitmapNeedle.getWidth();
            double hi=(double)bitmapNeedle.getHeight();
            // The needle's longer side is fitted to the dial: a tall needle to h, a wide one to w.
            // needleSize then scales the result. Example: a 20x200 needle with h = 300 becomes
            // 30x300, and with needleSize 0.8 becomes 24x240.
            if(hi>wi) {
                heightResult=h;
                widthResult=wi*(heightResult/hi);
            }else{
                widthResult=w;
                heightResult=hi*(widthResult/wi);
            }
            widthResult=widthResult*io.needleSize;
            heightResult=heightResult*io.needleSize;
            try {
               // A size that truncates to 0 makes createScaledBitmap throw
               // IllegalArgumentException, which leaves the widget without a needle.
               bitmapNeedle = Bitmap.createScaledBitmap(bitmapNeedle, (int)(widthResult), (int)(heightResult), false);
            } catch (OutOfMemoryError | IllegalArgumentException e) {
                bitmapNeedle = null;
            }
        }


        // The sweep is clamped to 10..360 degrees. The start angle is negated so that a positive
        // io.angleStart means clockwise from 12 o'clock, and it is clamped to ±180.
        angleInstument= io.angle;
        if(angleInstument<10) angleInstument=10;
        else if(angleInstument>360) angleInstument=360;
        angleStart= io.angleStart*-1;
        if(angleStart<-180)angleStart=-180;
        else if(angleStart>180)angleStart=180;
        // These radii are fractions of the width, capped at 1. areaWidth is capped at w even
        // though drawScale also multiplies it by w.
        scaleRadius =io.scaleRadius;
        if(scaleRadius >1) scaleRadius =1;
        scaleTextRadius =io.scaleTextRadius;
        if(scaleTextRadius >1) scaleTextRadius =1;
        areaRadius =io.areaRadius;
        if(areaRadius >1) areaRadius =1;
        areaWidth =io.areaWidth;
        if(areaWidth >w) areaWidth =w;


        // The error icon is decoded again here and scaled to a square of w/8 px, so it tracks the
        // current size.
        try {
            bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        } catch (OutOfMemoryError e) {
            bitmap_no_server = null;
        }
        if(bitmap_no_server !=null) {
            try {
                // The icon is rescaled from the original resource on each call.
                bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server, w/8, w/8, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        }
        // The needle pivot and the value text position are fractions of the drawn width and
        // height.
        centerX=(int) (w* io.centerX);
        centerY=(int) (h* io.centerY);
        textX = (int) (w*io.textX);
        Rect bounds = new Rect();
        paintDisplay.getTextBounds("0g", 0, 2, bounds);
        // Uses the same "0g" centering as the date text in initPaint.
        textY =(int) ((h*io.textY) + (bounds.height() / 2f) - bounds.bottom);
        symbolText="";
        if( io.symbol.length()>0) symbolText=io.symbol;
//====================================================== Background Image
   try {
       // Must come after initPaint, the scale values, the clamps and centerX/centerY, because
       // drawScale reads all of them. A failed allocation leaves onDraw with no cached dial.
       bmpBackground = getbackground(w, h);
   }catch(OutOfMemoryError ignored) {
       bmpBackground=null;
   }
   sendCommandPerSeconds=false;
   // Only compareState 6 with a positive interval turns on the per-pulse timed sending in
   // lifePulse.
   if( io.commandsList.size()>0) {
       for (int u = 0; u < io.commandsList.size(); u++) {
           ClassCommand command = io.commandsList.get(u);
           if (command.compareState == 6 && command.compareValue1 > 0) {
               sendCommandPerSeconds = true;
               break;
           }
       }
   }

    // refreshDateState 0 turns the date display on; refreshDateFormat indexes ActivityMain's
    // format table.
    if( io.refreshDateState==0) showDate=true; else showDate=false;
    instrumentDateFormat = ActivityMain.instrumentDateFormat[io.refreshDateFormat];
    initInfoCommandList();
        // A null description becomes empty, and an empty one is replaced by the TalkBack string
        // resource.
        if( io.description == null) io.description ="";
        contentDescription = io.description;
        if (contentDescription.length() == 0)
            contentDescription = res.getString(R.string.talkback_instrument);
        setContentDescription(contentDescription);
    invalidate();
}
    //---------------------------------------------------------------------------------------
    public Bitmap getbackground(int w, int h) {
        // The static dial is drawn once into this bitmap at the drawn size, so onDraw only has to
        // blit it.
        Bitmap image = Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(image);

        if(bitmap_ON !=null)
            c.drawBitmap(bitmap_ON,0,0, paintFrame);
        // Resets to identity so that drawScale's translate and rotate start from the bitmap
        // origin.
        c.setMatrix(null);
        drawScale(c,w,h);
        return image;
    }

    /**
     * Draws around the pivot (centerX, centerY) in a frame whose radii are fractions of w. Android
     * arcs measure 0 degrees at 3 o'clock, clockwise, so 270 - angleStart starts at 12 o'clock
     * plus the start offset. Example: io.angleStart -120 gives angleStart 120 and an arc start of
     * 150 (8 o'clock); a sweep of 240 ends at 4 o'clock. It finishes by leaving arcRect, paintArea
     * and areaPointerShow set up for onDraw's pointer arc.
     */
    public void drawScale(Canvas c,int w, int h) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        c.translate(centerX, centerY);
//============================================================================= circle
        RectF oval = new RectF();                 // set a bounding rectangle
        oval.set(-w/2f,-w/2f,w/2f , w/2f);                 // set the oval' bounds into the rectangle
        arcRect = new RectF();                 // set a bounding rectangle
        arcRect.set(-(float) (areaRadius *oval.width()),-(float) (areaRadius *oval.width()),(float) (areaRadius *oval.width()), (float)(areaRadius *oval.width()));                 // set the oval' bounds into the rectangle
        paintArea.setStyle(Paint.Style.STROKE);
        paintArea.setStrokeWidth((float) (areaWidth*w));
  paintArea.setColor(componentColors[1]);
        // The base area (area0) spans the whole sweep; areas 1 to 3 are drawn over it.
        c.drawArc(arcRect, 270-angleStart, (float) angleInstument, false, paintArea);

        // Each area is clipped to the scale and converted to degrees. Example: scale 0..100, sweep
        // 240, area 80..120 is clipped to 80..100, giving a start offset of 192 degrees and a
        // length of 48 degrees.
        if (io.area1End > io.area1Start) {
            double start = io.area1Start;
            if(start<startValue) start=startValue;
            double leng = io.area1End ;
            if(leng>endValue) leng=endValue;
            leng=leng-start;
          double start1 = ((start - startValue) / valueRange) * angleInstument;
            double leng1 = leng / valueRange * angleInstument;

            paintArea.setColor(io.area1Color);
            c.drawArc(arcRect, 270f - (float) (angleStart - start1), (float) leng1, false, paintArea);
        }
        if (io.area2End > io.area2Start) {
            double start = io.area2Start;
            if(start<startValue) start=startValue;
            double leng = io.area2End ;
            if(leng>endValue) leng=endValue;
            leng=leng-start;
            double start1 = ((start - startValue) / valueRange) * angleInstument;
            double leng1 = leng / valueRange * angleInstument;
            paintArea.setColor(io.area2Color);
            c.drawArc(arcRect, (float) (270 - (angleStart - start1)), (float) leng1, false, paintArea);
        }

        if (io.area3End > io.area3Start) {
            double start = io.area3Start;
            if(start<startValue) start=startValue;
            double leng =io.area3End;
            if(leng>endValue) leng=endValue;
            leng=leng-start;
            double start1 = ((start - startValue) / valueRange) * angleInstument;
            double leng1 = leng / valueRange * angleInstument;

            paintArea.setColor(io.area3Color);
            c.drawArc(arcRect,(float) (270 - (angleStart - start1)), (float) leng1, false, paintArea);
        }
        // From here on, arcRect and paintArea describe the pointer arc, which onDraw draws with
        // the same start angle.
        arcRect.set(-(float) (io.areaPointerRadius *oval.width()),-(float) (io.areaPointerRadius *oval.width()),(float) (io.areaPointerRadius *oval.width()), (float)(io.areaPointerRadius *oval.width()));                 // set the oval' bounds into the rectangle
        paintArea.setStrokeWidth((float) (io.areaPointerWidth*w));
        paintArea.setColor(io.areaPointerColor);
        // Transparency runs as a percentage from 0 to 100, mapped to alpha 0 to 255; 50 gives
        // 127.5, cast to 127. An alpha of 0 disables the pointer arc in onDraw.
        double pointerAlpha = io.pointerAreaTransparency *2.55;
        paintArea.setAlpha((int) pointerAlpha);
        if( pointerAlpha==0) areaPointerShow =false;
        else areaPointerShow =true;

//============================================================================= scale points *************************************************************************************
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // w/15 is integer division, so the scale text size is a whole number of pixels.
        paint.setTextSize(w/15);
         Typeface font = Typeface.create(Typeface.SERIF, Typeface.BOLD);
         paint.setTypeface(font);
         paint.setColor(componentColors[4]); //   BIG LINES
        float y1=0, y2=0;
        // Turns the canvas to the start angle. Each tick set below saves and restores, so every
        // set begins at the start position and draws at 12 o'clock in the rotated frame.
        c.rotate(-angleStart, 0*w,  0*h);
        // A set is skipped when its step is not positive or it would need more than 1000 steps.
        // Otherwise the loop steps from startValue to endValue, so a range 0..100 with minDiv 1
        // gives 101 ticks 2.4 degrees apart at a 240-degree sweep.
        if( minDiv>0 && ((endValue-startValue)/minDiv)<=1000) {
            c.save();
            double startA = startValue;
            double angle1 = (float) ( minDiv / (endValue - startA) * angleInstument);
            while (startA <= endValue) {
                paint.setColor(componentColors[2]);      //SMALL LINES
                paint.setStrokeWidth(PublicVoids.dpToPx(1));
                // A negative y points toward 12 o'clock. Small ticks run from the scale radius
                // inward by 2.5% of the width.
                y1 = (float) ( -( scaleRadius *oval.height()));
                y2 = (float) (-( scaleRadius *oval.height())+(0.025*oval.width()));
                c.drawLine(0, y1, 0, y2, paint);
                c.rotate( (float) angle1, 0 * w, 0 * h);
                startA += minDiv;
            }
            c.restore();
        }
        if(middleDiv>0 && ((endValue-startValue)/middleDiv) <=1000) {
            c.save();
            double startA = startValue;
            double angle = (float) ( middleDiv / (endValue - startA ) * angleInstument);
            while (startA <= endValue) {
                paint.setColor(componentColors[3]);       //MIDDLE LINES
                paint.setStrokeWidth(PublicVoids.dpToPx(1));
                // Middle ticks also reach 1.3% of the width beyond the scale radius, and big ticks
                // reach 2.5% of it on both sides, so the three sizes can be told apart.
                y1 = (float) ( -( scaleRadius *oval.height())-(0.013* oval.height()));
                y2 = (float) (-( scaleRadius *oval.height())+(0.025*oval.width()));
                c.drawLine(0, y1, 0, y2, paint);
                c.rotate( (float) angle, 0 * w,  0 * h);
                startA += middleDiv;
            }
            c.restore();
        }
        if( maxDiv>0 && ((endValue-startValue)/maxDiv) <=1000) {
            c.save();
            double startA = startValue;
            double angle = (float) ( maxDiv / (endValue - startA ) * angleInstument);
            while (startA <= endValue) {                       //BIG LINES
                paint.setColor(componentColors[4]);
                paint.setStrokeWidth(PublicVoids.dpToPx(1));
                y1 = (float) ( -( scaleRadius *oval.height()) - (0.025*oval.height()));
                y2 = (float) (-( scaleRadius *oval.height()) + (0.025*oval.height()));
                c.drawLine(0, y1, 0, y2, paint);
                c.rotate( (float) angle, 0 * w, 0 * h);
                startA += maxDiv;
            }
            c.restore();
        }

//============================================================================= scale NUMBERS   *************************************************************************************
        if( textDiv>0 && ((endValue-startValue)/textDiv) <=1000) {
            c.save();
            double angle= (float) ( textDiv / (endValue - startValue ) * angleInstument);
            y1 = (float) ( -(scaleTextRadius * oval.height()));
            double startA = startValue;
            while (startA <= endValue) {
                paint.setStrokeWidth(PublicVoids.dpToPx(1));
                paint.setColor(componentColors[5]);
                c.drawText( PublicVoids.getNumberFormat( startA, io.scaleDecimal), 0, (float) y1, paint);
                c.rotate( (float) angle, 0 * w, 0 * h);
                startA = startA + textDiv;
            }
            c.restore();
        }

    }


    //---------------------------------------------------------------------------------------
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        try {
            // The cached dial replaces all the per-frame scale drawing; if it is null, only the
            // dynamic parts appear.
            if (bmpBackground != null) c.drawBitmap(bmpBackground, 0, 0, null); // DRAW BACKGROUND

    // The date is shown only for a reading that carries a positive timestamp.
    if(  showDate && displayedValueUnit.date>0)
        c.drawText( instrumentDateFormat.format(displayedValueUnit.date),dateX,dateY,  paintDate);

    if( io.hideText==0)  c.drawText(PublicVoids.getNumberFormat( displayedValue, io.decimal)+ symbolText, textX, textY, paintDisplay);

 // Out-of-range values are clamped so the needle rests at the scale's ends.
 double value=displayedValue;
 if(value<io.startValue) value= io.startValue;
  else if(value>io.endValue) value= io.endValue;
    double angleValue=0;
    if(value>=io.startValue && value<=io.endValue) {
        // Example: scale 0..100 with a 240-degree sweep maps the value 25 to 60 degrees.
        angleValue= ((value- io.startValue) / valueRange) * angleInstument;
        c.save();
    c.translate(centerX, centerY);
            // Draws the pointer arc from the scale start to the current value, using the arcRect
            // and paintArea that drawScale left behind.
            if(areaPointerShow)c.drawArc(arcRect, 270-angleStart, (float) angleValue, false, paintArea);

        if( io.hideNeedle ==0) {
         // The needle turns by the same start offset that drawScale used for the ticks, plus the
         // value angle. Its bitmap is centered on the pivot.
         c.rotate((float) angleValue - angleStart);
            if (bitmapNeedle != null)
                c.drawBitmap(bitmapNeedle, -bitmapNeedle.getWidth() / 2, -bitmapNeedle.getHeight() / 2, null);
        }
        c.restore();
    }
            // A serverID below 1 means no server is linked, and the error icon is drawn at the
            // top-left.
            if(io.serverID < 1)  c.drawBitmap(bitmap_no_server,0,0,null);
        } catch (Exception e) {
        }
        // In edit mode, the frame is red when this view's index in the parent matches the selected
        // view and white otherwise, with a dot at the view's center.
        if( ActivityMain.editMode) {
            RelativeLayout   parent = (RelativeLayout) getParent();
            int index = parent.indexOfChild(this);
            if (ActivityMain.selectedView == index)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            c.drawLine(0, 0, getWidth(), 0, paintFrame);
            c.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            c.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            c.drawLine(0, 0, 0, getHeight(), paintFrame);
            c.drawCircle(getWidth()/2,getHeight()/2, PublicVoids.dpToPx(2), paintFrame);
        }
    }
    //---------------------------------------------------------------------------------------------------------------------------------------------
@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode, default View handling applies, so the click listener can run.
        if( !ActivityMain.editMode )  {
            int action = event.getAction();
            return super.onTouchEvent(event);
        }
        int action;
        action =event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The press time and the finger offset inside the view are recorded for the drag
                // math and for the tap test on release.
                startClickTime = Calendar.getInstance().getTimeInMillis();
                if( !clickDown) clickDown=true;
                x0 = event.getX();
            y0 = event.getY();
                ActivityMain.setSelectedView(this);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
             // Movement is ignored until startMoveDelay has passed, so short taps don't shift the
             // widget.
             if(clickDuration > startMoveDelay){
                  // The new position is the current position plus the finger's movement, snapped
                  // down to the grid; for example, 57 with a grid of 20 gives 40. It is kept from
                  // going past the left, top and right edges of the parent.
                  dX = getX() + event.getX() - x0;
                  dY = getY() + event.getY() - y0;
                 dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                 dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                 if (dX < 0) dX = 0;// left limit
                 if ( (dX + getWidth()) > (((View) getParent()).getWidth())) dX = ((((View) getParent()).getWidth()) - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize; // right limit
                 if (dY < 0) dY = 0;
                 io.x = dX;
                 io.y= dY;
                // A zero-duration animation moves the view at once; io.x and io.y hold the
                // position so it can be saved on release.
                animate().x((float) dX).y((float) dY).setDuration(0).start();// move view with drag
            }
                break;
            case MotionEvent.ACTION_UP:
                // On release, the panel height is recalculated and the position saved. A short tap
                // opens the full dialog for type 6000 and the basic dialog otherwise.
                ActivityMain.reCalculatePanelHeight(-1);
            controller.update_AI_300_position(io.ID,  getX(),  getY());
                long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                clickDown=false;
                       if(clickDuration2<MAX_CLICK_DURATION ) {
                    Class_IO_settings iosetting = new Class_IO_settings(context_);
                    if ( io.type == 6000)
                        iosetting.showDialogAnalogInstrument(this,  io.type );
                           else iosetting.showDialogAnalogInstrumentBasic(this,  io.type );
                      }
                break;
        }
        // Stops the scrolling parent from taking over the gesture mid-drag; the event is always
        // consumed in edit mode.
        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
        return true;
    }
//---------------------------------------------------------------------------------------------------------------------------------------------
private void sendCommand(ClassCommand command){
    // valueSetState chooses the sent value. 0 sends commandValue. 1 adds it to the pin's current
    // value, sending only up to limitUp. 2 subtracts it, sending only down to limitDown. 3 sends
    // the displayed value. Other states send nothing. Example for state 1: current 40, step 5 and
    // limitUp 50 send 45; current 48 would give 53 and send nothing.
    double prevValue = command.commandValue;
    if(command.valueSetState >= 0) {
        boolean canSend=false;
        switch (command.valueSetState){
            case 0:{
                prevValue=command.commandValue;
                canSend=true;
            }
            break;
            case 1: {
                prevValue = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID,command.functionID);
                // A pin with no numeric value blocks an increment or decrement instead of sending
                // an offset from the marker.
                if(prevValue!=ActivityMain.noNumerialValue) {
                    prevValue += command.commandValue;
                    if(prevValue<=command.limitUp) canSend=true;
                }
            }
            break;
            case 2: {
                 prevValue = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID,command.functionID);
                if(prevValue!=ActivityMain.noNumerialValue) {
                    prevValue -= command.commandValue;
                    if(prevValue>=command.limitDown) canSend=true;
                }
            }
            break;
            case 3:{
                prevValue = displayedValue;
                if(prevValue!=ActivityMain.noNumerialValue) canSend=true;
            }
            break;
        }
        if(!canSend)return;
    ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID,command.pinMode,command.pin,prevValue,command.unitID,command.registerFormat,command.functionID));
}}

/**
 * Runs each command whose rule matches the change from oldValue to newValue. 0 means equal. 1
 * means crossed above compareValue1 and 2 means crossed below it. 3 means entered the inclusive
 * range and 4 means left it. 5 means any change. Other states, including 6, are handled elsewhere.
 * Example: with compareValue1 50, going from 48 to 52 fires state 1, but a later move from 52 to
 * 55 does not.
 */
private void  checkCommand(double newValue , double oldValue){
    if( io.commandsList.size()>0){
        for (int u = 0; u< io.commandsList.size(); u++){
            ClassCommand command = io.commandsList.get(u);
            boolean canSend=true;
            switch (command.compareState){
                case 0 : if(newValue!=command.compareValue1 ) canSend=false;break;
                case 1 :  if( !(newValue>command.compareValue1 && oldValue<=command.compareValue1)) canSend=false;break;
                case 2 :  if( !(newValue<command.compareValue1 && oldValue >=command.compareValue1)) canSend=false;break;
                case 3 :if( (isInRange(newValue , command.compareValue1,command.compareValue2)&& !isInRange(oldValue , command.compareValue1,command.compareValue2)  )){ }else canSend=false;
                                break;
                case 4 :   if( (!isInRange(newValue , command.compareValue1,command.compareValue2) && isInRange(oldValue , command.compareValue1,command.compareValue2)  )){ }else canSend=false; break;
                case 5 :    break;
                default :  canSend=false; break;
            }
            if(canSend) sendCommand(command);
        }
    }
}
/**
 * Resends each compareState 6 command once more than compareValue1 seconds have passed since its
 * lastSendTime; for example, 2.5 seconds gives 2500 ms. The time is stored on the command itself.
 */
private void checkCommandUpdate(double newValue){
    long currentTime=  Calendar.getInstance().getTimeInMillis();
    for (int k = 0; k< io.commandsList.size(); k++){
        ClassCommand command=io.commandsList.get(k);
        double timems = command.compareValue1;
        long timeDelay=(long) (timems*1000.0);
        boolean canSend=false;
        if(command.compareState==6 && ( currentTime-command.lastSendTime) > timeDelay)  canSend=true;
        if( canSend ) {
            command.lastSendTime = currentTime;
            sendCommand(command);
        }
    }
}
//---------------------------------------------------------------------------------------------------------------------------------------------
@Override
    public void onClick(View v) { }
    /**
     * Inclusive at both ends.
     */
    boolean isInRange(double number , double min , double max ) {
        if (number <= max && number >= min) return true; else return false;
    }
//---------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void lifePulse() {
        // The value unit carries both the value and its timestamp. The multiplier and the decimal
        // rounding are skipped for the no-value marker, so the comparison below still recognizes
        // it.
        displayedValueUnit=   ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID,io.functionID);
        displayedValue =displayedValueUnit.value;
        if(displayedValue!= ActivityMain.noNumerialValue) {
            displayedValue *= io.multiplier;
            displayedValue = PublicVoids.round(displayedValue, io.decimal);
        }
// A zero date means no reading has arrived yet, so neither change handling nor timed commands run.
// Timed commands are checked on every pulse with a dated reading, even when the value is
// unchanged.
if(displayedValueUnit.date!=0) {
    if (displayedValue != displayedValueOld) {

        // The marker value does not replace displayedValueOld, so the next real reading is
        // compared against the last real value.
        if (displayedValue != ActivityMain.noNumerialValue) {
            invalidate();
            checkCommand(displayedValue, displayedValueOld );
            displayedValueOld = displayedValue;
        }
    }
    if(sendCommandPerSeconds) checkCommandUpdate(displayedValue);
}
    }

    //---------------------------------------------------------------------------------------
    @Override
    public void onDelete(){
        // Deletes the database row along with its image IDs, then detaches the view; a missing
        // parent is ignored.
        controller.delete_AI_300(io.ID,  io.imagesID, io.imagesNeedleID);
        RelativeLayout parent = (RelativeLayout)getParent();
        try {parent.removeView(this); } catch (Exception e) {}
    }
    //---------------------------------------------------------------------------------------
    @Override
    public void onConnect() {
        super.onConnect();
        // Resetting the previous value makes the next reading count as a change. Restoring the
        // refresh time re-arms a one-shot (-2000) widget, and clearing nextRefreshTime lets it
        // poll on its next turn.
        displayedValueOld = noValue;
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0;
    }

/**
 * Pin modes 1010 and 1011 leave the list empty, so nothing is polled for them. Every other mode
 * polls the single pin configured in io.
 */
private void initInfoCommandList(){
     infoCommandList.clear();
    if(io.pinMode !=1010 && io.pinMode !=1011)
        infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID,  io.registerFormat,io.functionID));
}

/**
 * Hands out the polling list only for the server whose turn this is, and at most once per
 * widgetRefreshTime ms. A refresh time of -2000 means poll once, after which it becomes -1000,
 * which means never poll again. onConnect restores the configured time and clears the wait, so
 * the next turn polls again.
 */
@Override
public ArrayList<ClassCommandMini> getInfoCommandList(int refreshSequence,int selectedPanelID, long currentTime ) {
    if(io.serverID != refreshSequence) return null;
    if(widgetRefreshTime ==-1000) return null;
        // Example: with a refresh time of 1000 ms, a call at 5000 returns the list and sets the
        // next poll to 6000, so a call at 5500 returns null.
        if(currentTime> nextRefreshTime) {
            nextRefreshTime=currentTime+widgetRefreshTime;
            if(widgetRefreshTime ==-2000) widgetRefreshTime=-1000;
            return infoCommandList;
        }else  return null;
    }

    /**
     * Type 6000 is reported as is; every other type reports 4000.
     */
    @Override
    public int getType() { if( io.type ==6000) return 6000; else return 4000;
    }
    @Override
    public boolean clearServer(int serverID,int unlink0Delete1) {
        // Unlinking clears only the server ID and returns false. Deleting removes the row and the
        // view and returns true, so the caller knows the view is gone.
        if(serverID== io.serverID){
            io.serverID=-1;
            if(unlink0Delete1==0) {
                controller.clearAnalogInputServerID(io.ID);
                return false;
            }else{
                controller.delete_AI_300(io.ID,  io.imagesID, io.imagesNeedleID);
                onDelete();
                return true;
            }
        }
        else return false;
    }

/**
 * Writes this widget's io as a new row through the given database, which may differ from this
 * view's own controller.
 */
@Override
public void saveToPanel(ClassDatabase savePanelsController) {
    savePanelsController.insert_AI_300(io);
}

/**
 * Clones io into another panel. Server IDs on the widget and its commands are remapped only when
 * both IDs are positive and different. The clone is inserted, and the returned view carries the
 * new row ID. It returns null when the insert gives no ID or cloning is not supported.
 */
@Override
public View cloneOfWidget(ClassDatabase controller0,int panelID,int newServerID,int oldServerID) {
    try {
        ClassComponentAnalogInput line = (ClassComponentAnalogInput)io.clone();
        line.panelID=panelID;
            if(newServerID!=oldServerID && oldServerID>0 && newServerID > 0 ){
                if(line.serverID==oldServerID) line.serverID=newServerID;
             if(   line.commandsList != null ) {
                 for (int k = 0; k < line.commandsList.size(); k++) {
                     ClassCommand command = line.commandsList.get(k);
                     if (command.serverID == oldServerID) command.serverID = newServerID;
                 }
             }
            }
        long newID=controller0.insert_AI_300(line);
        if(newID>0) {
            line.ID = (int) newID;
            CustomView_analogInstrument customView = new CustomView_analogInstrument(context_, line);
            return customView;
        }
    } catch (CloneNotSupportedException e) {   }
    return  null;
}

    @Override
    public int getServerID() {
        return io.serverID;
    }
    @Override
    public void setViewOrder(int order,ClassDatabase controller) {
        io.viewOrder =order;
        controller.update_AI_300_viewOrder(io.ID,io.viewOrder);
    }
    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }
@Override
public int getDatabaseID() {
    return io.ID;
}
    @Override
    public void showSettingsWindow() {
        // Uses the same dialog choice as a short tap in edit mode: the full dialog for type 6000
        // and the basic dialog otherwise.
        Class_IO_settings iosetting = new Class_IO_settings(context_);
        if ( io.type == 6000)
            iosetting.showDialogAnalogInstrument(this,  io.type );
        else iosetting.showDialogAnalogInstrumentBasic(this,  io.type );
    }
}
