/*
 * Draws a scrollable, zoomable time chart of one data series kept in a local ClassDatabaseStat
 * file, and fills that file with values fetched through ClassServerThingspeak. The constructor and
 * setSettings open the database for the first chart item, build the paints, size the view and
 * restore the saved time window from ClassDatabase. getbackground renders the grid into a cached
 * bitmap, which onDraw copies before it plots the series, the top bar and the cursor. Touch
 * gestures, the menus and onConnect change chartTimeStart, chartTimeEnd and chartTimeWidth,
 * rebuild the background, save the window and invalidate. downloadData is started from the menus,
 * onConnect and lifePulse; it parses the server's JSON reply, stores the values and triggers a
 * redraw.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_thingspeakChart extends CustomView_base implements View.OnClickListener {
    /**
     * Pinch zoom accepts only time widths between minZoomMills (5000 ms) and maxZoomMills. Outside
     * that range the ACTION_POINTER_UP branch of onTouchEvent returns false and leaves the window
     * unchanged.
     */
    private static final long maxZoomMills=157680000000L; // 5 years of 365 days
    private static final long minZoomMills=5*1000;


    /**
     * In edit mode a touch whose down-to-up time is under 300 ms counts as a tap. It opens the
     * settings dialog instead of only ending a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Holds the widget's position, size and colours, the saved ID used for every ClassDatabase
     * update, and the charts list whose first item becomes chart1.
     */
    public ClassComponentMultipleCharts io;
    /**
     * Orders units by ascending date. downloadData sorts each parsed batch with it before
     * inserting the batch into the stat database, and getNearestValue scans its list assuming this
     * ascending order.
     */
    public static Comparator<ClassStatUnit> comparator = new Comparator<ClassStatUnit>() {
        @Override
        public int compare(ClassStatUnit o1, ClassStatUnit o2) {
            if (o1.date < o2.date) return -1;
            if (o1.date > o2.date) return 1;
            return 0;
        }
    };

    /**
     * Kept for dialogs, toasts, database helpers and starting the value viewer activity.
     */
    private Context context_;

    /**
     * Paints are created in initPaints from io and chart1 colours and sizes, so a changed setting
     * only shows after setSettings runs initPaints again.
     */
    private Paint paintTopBar, paintVerticalLine,paintAverageInfo, paintTimeLineText;
    private Paint paintChart1_line, paintChart1_rect, paintChart1_area,paintChart1_dot;
    private Paint paintChart1_scaleText, paintChart1HorLines, paintChart1_round;

    private Paint paintTimeLine,paintLine,paintStatus,paintPause;
    private Paint paintText;
    private Paint paintBackground, paintFrame;

    /**
     * bmpBackground caches the panel fill and time grid from getbackground. onDraw only copies it,
     * so every change of the time window or scale mode must rebuild it. The icon bitmaps are
     * scaled to 90% of bmpMenuSize and left null when decoding runs out of memory.
     */
    private Bitmap  bmpMenu, bmpStats, bmpBackground, bmpChartStart, bmpChartEnd;
    /**
     * Icon positions are set in setSettings, and onTouchEvent tests taps against the same fields.
     * Drawing and hit testing therefore stay aligned as long as both read these values.
     */
    private float bmpMenu_x, bmpMenu_y, bmpChartStart_x, bmpChartStart_y,
            bmpChartEnd_x;
     /**
      * bmpMenuSize is the top bar height and icon size in pixels (25 dp). windowDX and windowDY
      * keep the panel size that the menu callbacks pass to getbackground.
      */
     float bmpMenuSize,windowDX,windowDY;
    private float chartHeight, chartWidth;
    /**
     * x0 and y0 hold the last touch position. In edit mode dX and dY become the grid-snapped new
     * view position; while panning, dX is the pixel distance moved since the previous move event.
     */
    private float x0, dX, y0, dY;
    /**
     * chartLineText_X is the widest scale label width plus padding from the last scale pass.
     * activeCharts counts the series that drew scale lines in the current pass and is reset before
     * each pass.
     */
    private int recStatus = 1, chartLineText_X = 0, activeCharts = 0;
    /**
     * Pointer x positions captured when the second finger touches down. ACTION_POINTER_UP compares
     * their distance with the final distance to get the zoom factor.
     */
    float X0_stored,X1_stored;
    boolean pause = false;
    /**
     * Set by setVerticalLines from the window width (0, 1, 2, 4 or 5) and read by drawPointLine to
     * pick the cursor label format. The grid must therefore be built before the cursor is drawn.
     */
    private int timeMode = 0;
    DashPathEffect path1 = new DashPathEffect(new float[]{4, 4}, 0);
    DashPathEffect path2 = new DashPathEffect(new float[]{6, 2}, 0);

    /**
     * Pixel bounds of the plot area. chartY_start sits under the top bar, and chartY_end sits
     * above the bottom band reserved for time labels.
     */
    private float chartX_start, chartX_end, chartY_start = 0, chartY_end = 0;
    /**
     * Visible window in epoch milliseconds. The coordinate helpers map pixels across
     * chartTimeWidth starting from chartTimeStart, while their range checks use chartTimeEnd, so
     * all three are updated together.
     */
    private long chartTimeStart = 0, chartTimeEnd = 0, chartTimeWidth = 0;
    /**
     * bottomSpace is the height of the time-label band, 1.2 times the measured height of "gL".
     * verticalTextHeight stays 8 and only offsets pauseY and bmpON_Y.
     */
    private float verticalTextHeight = 8, bottomSpace;
    private boolean  reloadAverageList = true;
    /**
     * Series values drawn by the last onDraw. drawPointLine searches this list to snap the cursor,
     * and drawLine clears the list it is passed before returning a new one.
     */
    private ArrayList<ClassStatUnit> statList1 = new ArrayList<>();
    /**
     * Pixel position of the last point plotted by drawLine.
     */
    private float lastX, lastY;
    //********************************
    int textSizeNormal = 12;
    private double timeLineValue;
    /**
     * x position of the red cursor line. ACTION_UP after a pan sets it to the release point, pinch
     * zoom moves it to the left edge, and drawPointLine clamps and snaps it on every frame.
     */
    private float timeLineXpos = 0;
    /**
     * True while a one-finger drag that began inside the plot area is panning. A second finger, a
     * release or a cancel clears it.
     */
    private boolean doMoveScale = false;
    /**
     * Date of the value the cursor snapped to in the last frame, or 0 when no value was inside the
     * window.
     */
    private long selectedTime = 0;
    /**
     * These formats use the device's default locale and time zone, so labels show local time. Axis
     * labels pick a format by window width; the cursor label picks one by timeMode.
     */
    @SuppressLint("SimpleDateFormat") SimpleDateFormat timeFormatText  = new SimpleDateFormat("HH:mm:ss");
    @SuppressLint("SimpleDateFormat")     SimpleDateFormat minutesFormat = new SimpleDateFormat("HH:mm");
    @SuppressLint("SimpleDateFormat")     SimpleDateFormat secondsFormat = new SimpleDateFormat("HH:mm:ss");
    @SuppressLint("SimpleDateFormat")     SimpleDateFormat secondsOnlyFormat = new SimpleDateFormat("HH:mm:ss");
    @SuppressLint("SimpleDateFormat")     SimpleDateFormat dayFormat =  new SimpleDateFormat("MMM d");
    @SuppressLint("SimpleDateFormat")     SimpleDateFormat day2Format = new SimpleDateFormat("yyyy MMM d");
    @SuppressLint("SimpleDateFormat")     SimpleDateFormat yearFormat         = new SimpleDateFormat("yyyy");

    @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy MMM d, HH:mm:ss");
    @SuppressLint("SimpleDateFormat") SimpleDateFormat hoursFormat = new SimpleDateFormat("yyyy MMM d, HH:mm");

    @SuppressLint("SimpleDateFormat") SimpleDateFormat monthFormat        = new SimpleDateFormat("MMM yyyy");


    // time width limits for the grid; day10Mode and the month/year limits are in seconds
    static long dayMode = 172800000L;
    /**
     * Widths in milliseconds, read as "below this" limits: seconds1Mode 30 s, seconds15Mode 2 min,
     * minutesMode 12 min, minutes5Mode 1 h, minutes15Mode 2 h, minutes30Mode 4 h, hoursMode 12 h,
     * hours3Mode 24 h and dayMode 48 h. The matching grid steps are 5 s, 15 s, 1 min, 5 min, 15
     * min, 30 min, 1 h, 4 h and 6 h.
     */
    static long hours3Mode = 86400000L;
    /**
     * These limits are in seconds and are multiplied by 1000 as long values before comparison:
     * day10Mode is 8 days, monthMode 20 days, month3Mode 60 days, yearMode 200 days and yearMode2
     * 300 days. Wider than yearMode2, the grid steps by 12 months.
     */
    static long day10Mode = 691200L;
    static int hoursMode = 43200000;
    static int minutes30Mode = 14400000;
    static int minutes15Mode = 7200000;
    static int minutes5Mode = 3600000;
    static int minutesMode = 720000;
    static int seconds15Mode = 120000;
    static int seconds1Mode = 30000;
    static long monthMode = 1728000L;
    static long month3Mode = 5184000L;
    static long yearMode = 17280000L;
    static long yearMode2 = 25920000L;


    /**
     * Averaging period in minutes sent to the server. downloadData reads
     * averageMin[settingsAverage - 1], so setting 1 sends 10, setting 8 sends 1440 and setting 0
     * sends no averaging.
     */
    int[] averageMin = {10, 15, 20, 30, 60, 240, 720, 1440,0}; //mins
    /**
     * Loaded from ClassDatabase in setSettings. When above 0, the automatic scale in drawLine
     * recomputes min and max from the in-window values with getChartMinMax.
     */
    int averageMode = 0;
    /**
     * Chart style 0 to 4, chosen in showChartTypeMenu and saved per widget. drawLine maps it to
     * dots, line, rounded line or filled area.
     */
    int showPoint=3;
    float pauseX=0,pauseY=0,bmpON_Y=0,minMaxX=0;
    /**
     * Widget-level settings store: position, time window, chart type, average and scale mode are
     * written through it as soon as they change.
     */
    ClassDatabase controller = null;
    /**
     * In manual mode getbackground draws fixed lines from chart1's start and end values. In
     * automatic mode drawLine derives the range from the data and draws scale lines on every
     * frame.
     */
    int  chartHeightStatus = 0;//0 manual, 1 automatic
    /**
     * Pixel width of chart1.symbol. It is 0 when the symbol is empty, which hides the symbol and
     * puts the start icon right after the colour square.
     */
    int chart1SymbolWidth = 0;
    /**
     * Date of the last feed entry in the most recent download, taken before sorting.
     */
    long lastDataDate = 0;
    /**
     * responseInActive marks a request in flight and blocks new ones until the reply arrives or 12
     * s pass. isLoading is set only for clearing downloads; it makes onDraw skip the series and
     * show the loading text.
     */
    boolean responseInActive = false,isLoading=false;
    /**
     * First entry of io.charts. It is the only series this view draws, measures and downloads.
     */
    ClassComponentMultipleChartsItem chart1;
    Resources res;
    /**
     * Time the last request was sent. downloadData treats a pending request older than 12000 ms as
     * lost.
     */
    long lastSendTime = 0;
    /**
     * Labels for the averaging modes, indexed by chart1.settingsAverage in showTopRightMessage.
     */
    String[]averageStatusList;
    /**
     * Baseline that centres top-bar text in the bmpMenuSize band: half the bar height minus the
     * vertical centre of the text bounds.
     */
    private float symbol_y = 0;



    /**
     * Assigns io first because setSettings reads io.charts.get(0). An empty charts list is filled
     * with three items so chart1 always exists, then setSettings sizes the view and loads the
     * stored state.
     */
    public CustomView_thingspeakChart(Context con,ClassComponentMultipleCharts io) {
        super(con);

        super.setClickable(true);
        setOnClickListener(this);
        context_=con;
        this.io = io;
        controller = new ClassDatabase(context_);
        res=con.getResources();
        setX((float) this.io.x);
        setY((float) this.io.y);
        averageStatusList =  res.getStringArray(R.array.chart_type);

        // The ids 1 to 3 given here are rewritten by list position in setChartsDatabaseFile
        // anyway.
        if (this.io.charts.size() == 0) {
            ClassComponentMultipleChartsItem item = new ClassComponentMultipleChartsItem();
            item.id = 1;
            this.io.charts.add(item);
            item = new ClassComponentMultipleChartsItem();
            item.id = 2;
            this.io.charts.add(item);
            item = new ClassComponentMultipleChartsItem();
            item.id = 3;
            this.io.charts.add(item);
        }
        setSettings();
    }

    /**
     * Resets every chart item, then opens a ClassDatabaseStat at the storage path built from pin +
     * 1 and serverID; an item is active only when its database opened. Without storage permission
     * on API 23 and later, no database is opened, every item stays inactive and chart1.statDB
     * stays null.
     */
    private void setChartsDatabaseFile(){
        boolean isOk=true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PublicVoids.doesUserHaveStoragePermission(context_)) {
                isOk = false;
                PublicVoids.showToast(context_,res.getString(R.string.public_no_permission));
            }
        }
        // Each item starts inactive with an empty path, so a failed open never keeps state from an
        // earlier call.
        for (int i=0;i<io.charts.size();i++){
            ClassComponentMultipleChartsItem item=io.charts.get(i);
            item.isActive = false;
            item.fullPath = "";
            item.pinFilename = "";
            item.serverType=0;
            // ids are renumbered by position, so the first item always gets 1.
            item.id=i+1;
            item.statDB=null;
            if (isOk){

                item.chartServer=controller.getOneServer(item.serverID);
                int pin2 = item.pin + 1; // ThingSpeak field numbers start at 1
                item.fullPath = ActivityMain.getDefaultStorageLocation() + ActivityMain.charts_folder + ActivityMain.getChartFilenameByPin(pin2,item.serverID);
                // A failed open shows its message as a toast and leaves statDB null, which marks
                // the item inactive below.
                try {
                    item.statDB = new ClassDatabaseStat(context_,  item.fullPath);
                } catch (Exception e) {
                    PublicVoids.showToast(context_,(  e.getMessage()));
                }
            }
            if (item.statDB == null) {
                item.isActive = false;
            } else item.isActive = true;
        }
    }



    /**
     * Rebuilds the whole view from io and the stored settings, and the order matters. Databases
     * come before chart1. bmpMenuSize comes before initPaints, because paintAverageInfo sizes its
     * text from it. Paints come before text measurement, and the plot bounds and chartHeightStatus
     * come before getbackground.
     */
    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        setChartsDatabaseFile();
        chart1 = io.charts.get(0);

        bmpMenuSize = PublicVoids.dpToPx(25);
        initPaints();
        timeLineValue = Calendar.getInstance().getTimeInMillis();

        // sizeX 0 stretches the view to the panel's right edge, and a size that overruns the edge
        // is cut to fit. The result is at least 100 px: panel 800 px, x 650 and sizeX 300 give
        // 150.
        float panelWith = io.sizeX;
        if (panelWith == 0) panelWith = (float) (ActivityMain.getPanelWidth() - io.x);
        else {
            if ((io.x + panelWith) > ActivityMain.getPanelWidth())
                panelWith = (float) (ActivityMain.getPanelWidth() - io.x);
        }
        if (panelWith < 100) panelWith = 100;

        float panelHeight = io.sizeY;
        if (panelHeight < 100) panelHeight = 100;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) panelWith, (int) panelHeight);
        setLayoutParams(params);

        windowDX=panelWith;
        windowDY=panelHeight;

        // Each icon is decoded and scaled separately, so running out of memory on one leaves only
        // that bitmap null.
        try {
            bmpMenu = BitmapFactory.decodeResource(getResources(), R.drawable.icon_menu_chart);
            bmpMenu = Bitmap.createScaledBitmap(bmpMenu, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
        } catch (OutOfMemoryError e) {
            bmpMenu = null;
        }

        try {

            bmpChartStart = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chart_start);
            bmpChartStart = Bitmap.createScaledBitmap(bmpChartStart, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
        } catch (OutOfMemoryError e) {
            bmpChartStart = null;
        }
        try {
            bmpChartEnd = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chart_end);
            bmpChartEnd = Bitmap.createScaledBitmap(bmpChartEnd, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
        } catch (OutOfMemoryError e) {
            bmpChartEnd = null;
        }






        // The menu icon sits at the right edge, the start icon after the colour square and symbol,
        // and the end icon two icon widths from the right. pauseX and minMaxX are placed on the
        // same bmpMenuSize spacing.
        bmpMenu_x = (float) (panelWith - (bmpMenuSize * 0.9));
        bmpMenu_y = 0;
        chart1SymbolWidth = 0;
        symbol_y = 0;
        // A non-empty symbol is measured for its width and baseline. Otherwise "OK" is measured
        // only to get the baseline, which drawPointLine also uses for the cursor text. Example:
        // bmpMenuSize 50 and a bounds centre of -8 give symbol_y 33.
        if (chart1.symbol.length() > 0) {
            Rect bounds = new Rect();
            paintChart1_scaleText.getTextBounds(chart1.symbol, 0, chart1.symbol.length(), bounds);
            chart1SymbolWidth = bounds.width();
            symbol_y = (bmpMenuSize / 2) - bounds.exactCenterY();
        } else {
            Rect bounds = new Rect();
            paintChart1_scaleText.getTextBounds("OK", 0, 2, bounds);
            symbol_y = (bmpMenuSize / 2) - bounds.exactCenterY();
        }
        // "gL" spans both ascender and descender, so 1.2 times its height leaves room for the time
        // labels under the plot.
        Rect bounds = new Rect();
        paintText.getTextBounds("gL", 0, 2, bounds);
        bottomSpace = bounds.height() * 1.2f;
        bmpChartStart_x =  bmpMenuSize+chart1SymbolWidth;
        bmpChartStart_y=0;
        bmpChartEnd_x = panelWith - (bmpMenuSize *2);

        // Chart type and average mode are stored per widget in ClassDatabase, not in io.
        averageMode= controller.getMultipleChartAverage(io.ID);
        showPoint= controller.getMultipleChartType(io.ID);
        pauseX = 0 + (3 * bmpMenuSize);
        minMaxX = panelWith - (2 * bmpMenuSize);

        // The plot keeps at least 30 px of height. With panel height 100, bmpMenuSize 50 and
        // bottomSpace 24, chartY_end 76 is raised to 80.
        chartX_start = 0;
        chartX_end = panelWith;
        chartY_start = bmpMenuSize;
        chartY_end = panelHeight - bottomSpace;
        if (chartY_end < chartY_start + 30) chartY_end = chartY_start + 30;

        chartHeight = chartY_end - chartY_start;
        chartWidth = chartX_end - chartX_start;

        //restore last values
        chartTimeWidth = controller.getMultipleChartTimeWidth(io.ID);
        // A stored width or start of 0 means nothing was saved. The default is then the five
        // minutes ending now.
        if (chartTimeWidth == 0)
            chartTimeWidth = 5 * 60 * 1000;
        chartTimeStart = controller.getMultipleChartTimePos(io.ID);

        if (chartTimeStart == 0)
            chartTimeStart = Calendar.getInstance().getTimeInMillis() - chartTimeWidth;
        chartTimeEnd = chartTimeStart + chartTimeWidth;

        try {
            bmpStats = Bitmap.createBitmap((int) chartWidth, (int) chartHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpStats = null;
        }
        // Read before getbackground because the scale mode decides whether fixed horizontal lines
        // go into the cached background.
        chartHeightStatus = controller.getMultiChartHeightStatus(io.ID);
        try {
            bmpBackground = getbackground(panelWith, panelHeight);
        } catch (OutOfMemoryError e) {
            bmpBackground = null;
        }
        invalidate();
    }

    /**
     * Reads chart1 and bmpMenuSize, so setSettings calls it only after both are set.
     */
    public void initPaints() {
        Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);

        paintFrame = new Paint();
        // The frame width is in dp, so the edit-mode outline keeps its size across screen
        // densities.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

//bkg
        paintBackground= new Paint();
        paintBackground.setStyle(Paint.Style.FILL);
        paintBackground.setColor(io.backgroundColor);
        paintBackground.setStrokeWidth(0);
        paintBackground.setAntiAlias(true);
//topbar
        paintTopBar = new Paint();
        paintTopBar.setStyle(Paint.Style.FILL);
        paintTopBar.setColor(io.toolBarColor);
        paintTopBar.setStrokeWidth(0);
        paintTopBar.setAntiAlias(true);

//line
        paintVerticalLine = new Paint();
        paintVerticalLine.setStyle(Paint.Style.FILL);
        paintVerticalLine.setColor(io.vLineColor);
        paintVerticalLine.setStrokeWidth(1);
        paintVerticalLine.setPathEffect(path1);
        paintVerticalLine.setAntiAlias(false);
//time
        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(io.timeColor);
        paintText.setStrokeWidth(2);
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.LEFT);
        paintText.setTextSize(io.textSize);

        paintAverageInfo = new Paint();
        paintAverageInfo.setStyle(Paint.Style.FILL);
        paintAverageInfo.setColor(Color.RED);
        paintAverageInfo.setStrokeWidth(2);
        paintAverageInfo.setAntiAlias(true);
        paintAverageInfo.setTextAlign(Paint.Align.RIGHT);
        paintAverageInfo.setTextSize(bmpMenuSize * 0.4f);
//chart 1
        paintChart1_line = new Paint();
        paintChart1_line.setStyle(Paint.Style.STROKE);
        paintChart1_line.setStrokeWidth(chart1.lineThickness);
        paintChart1_line.setAntiAlias(true);
        paintChart1_line.setTextSize(io.textSize);
        paintChart1_line.setTextAlign(Paint.Align.LEFT);
        paintChart1_line.setColor(chart1.lineColor);

        // Copies the line paint's colour and settings but fills, for the colour square in the top
        // bar.
        paintChart1_rect = new Paint(paintChart1_line);
        paintChart1_rect.setStyle(Paint.Style.FILL);
        paintChart1_dot = new Paint();
        paintChart1_dot.setStyle(Paint.Style.FILL);
        paintChart1_dot.setAntiAlias(true);
        paintChart1_dot.setTextSize(io.textSize);
        paintChart1_dot.setTextAlign(Paint.Align.LEFT);
        paintChart1_dot.setColor(chart1.dotColor);

        // CornerPathEffect(10) rounds every joint of the path, which gives chart type 2 its
        // smoothed look.
        paintChart1_round = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintChart1_round.setAntiAlias(true);
        paintChart1_round.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintChart1_round.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintChart1_round.setTextAlign(Paint.Align.RIGHT);
        paintChart1_round.setStyle(Paint.Style.STROKE);
        paintChart1_round.setStrokeWidth(3f);
        paintChart1_round.setColor(chart1.lineColor);
        paintChart1_round.setDither(true);
        paintChart1_round.setStrokeJoin(Paint.Join.ROUND);
        paintChart1_round.setStrokeCap(Paint.Cap.ROUND);
        paintChart1_round.setPathEffect(new CornerPathEffect(10));

        paintChart1_area = new Paint();
        paintChart1_area.setAntiAlias(true);
        paintChart1_area.setStyle(Paint.Style.FILL);
        paintChart1_area.setColor(chart1.lineColor);
        // 255 * 0.3 truncates to alpha 76, so the grid stays visible through the filled area.
        paintChart1_area.setAlpha((int) (255 * 0.3f));

        paintChart1_scaleText = new Paint();
        paintChart1_scaleText.setStyle(Paint.Style.FILL);
        paintChart1_scaleText.setColor(chart1.scaleTextColor);
        paintChart1_scaleText.setStrokeWidth(PublicVoids.dpToPx(2));
        paintChart1_scaleText.setTypeface(tf);
        paintChart1_scaleText.setAntiAlias(true);
        paintChart1_scaleText.setTextAlign(Paint.Align.LEFT);
        paintChart1_scaleText.setTextSize(io.textSize);

        // The same paint serves manual fixed lines and automatic scale lines.
        paintChart1HorLines = new Paint();
        paintChart1HorLines.setStyle(Paint.Style.FILL);
        paintChart1HorLines.setStrokeWidth(1);
        paintChart1HorLines.setTextSize(io.textSize);
        paintChart1HorLines.setTextAlign(Paint.Align.LEFT);
        paintChart1HorLines.setPathEffect(path2);
        paintChart1HorLines.setColor(chart1.horizontalLineColor);


//time line
        paintTimeLine = new Paint();
        paintTimeLine.setAntiAlias(true);
        paintTimeLine.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintTimeLine.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintTimeLine.setTextAlign(Paint.Align.RIGHT);
        paintTimeLine.setStyle(Paint.Style.FILL);
        paintTimeLine.setStrokeWidth(1);
        paintTimeLine.setColor(Color.RED);

        paintTimeLineText = new Paint();
        paintTimeLineText.setAntiAlias(true);
        paintTimeLineText.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintTimeLineText.setTextSize(io.textSize);
        paintTimeLineText.setStyle(Paint.Style.FILL);
        paintTimeLineText.setStrokeWidth(1);
        paintTimeLineText.setColor(io.timeColor);

        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintLine.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintLine.setTextAlign(Paint.Align.RIGHT);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(4);
        paintLine.setColor(io.timeColor);

        paintStatus = new Paint();
        paintStatus.setAntiAlias(true);
        paintStatus.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintStatus.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintStatus.setTextAlign(Paint.Align.RIGHT);
        paintStatus.setStyle(Paint.Style.FILL);
        paintStatus.setStrokeWidth(1);
        paintStatus.setColor(io.timeColor);

        paintPause = new Paint();
        paintPause.setAntiAlias(true);
        paintPause.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintPause.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintPause.setTextAlign(Paint.Align.LEFT);
        paintPause.setStyle(Paint.Style.FILL);
        paintPause.setStrokeWidth(2);
        paintPause.setColor(Color.parseColor("#FF0000") );


    }

    /**
     * Fills the bar across the canvas width and draws the three icons. It adds a colour square
     * from 10% to 40% of bmpMenuSize horizontally and 30% to 70% vertically. The symbol text
     * starts half a bar height from the left, just right of the square.
     */
    void drawTopBar(Canvas canvas) {
        RectF rect = new RectF();
        rect.set((float) (0), (float) (0), (float)canvas.getWidth(), (float) (bmpMenuSize));
        canvas.drawRect(rect, paintTopBar);

        canvas.drawBitmap(bmpMenu, bmpMenu_x, bmpMenu_y, null);
        canvas.drawBitmap(bmpChartStart, bmpChartStart_x, bmpChartStart_y, null);
        canvas.drawBitmap(bmpChartEnd, bmpChartEnd_x, bmpChartStart_y, null);

        rect = new RectF();
        rect.set((float) (bmpMenuSize * 0.1), (float) (bmpMenuSize * 0.3), (float) (bmpMenuSize * 0.4), (float) (bmpMenuSize * 0.7));
        canvas.drawRect(rect, paintChart1_rect);
        if (chart1SymbolWidth > 0)
            canvas.drawText(chart1.symbol, bmpMenuSize / 2, symbol_y, paintChart1_scaleText);
    }



    /**
     * Renders a bitmap the size of the panel with the fill colour, the time grid and, in manual
     * scale mode only, the fixed horizontal lines. A new bitmap is allocated on every call, so
     * callers replace bmpBackground after each window, size or mode change. It also sets pauseY
     * and bmpON_Y from chartY_start.
     */
    public Bitmap getbackground(float panelwidth, float panelheigth) {
        pauseY = (float) (chartY_start-(verticalTextHeight * 0.3));
        bmpON_Y = (float) (chartY_start-(verticalTextHeight*1.5));
        Bitmap bmp = Bitmap.createBitmap((int) (panelwidth), (int) (panelheigth), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        RectF rect = new RectF();
        rect.set((float) (0), (float) (0), (float) (canvas.getWidth()), (float) (canvas.getHeight()));
        canvas.drawRect(rect, paintBackground);

        setVerticalLines(canvas);
        if (chartHeightStatus==0)
        drawHorizontalLines(canvas);

        return bmp;
    }

    /**
     * Resets the label width and series count before the fixed lines are drawn, so
     * setHorizontalLinesChart1 sees activeCharts 1.
     */
    private void drawHorizontalLines(Canvas canvas) {

        chartLineText_X = 0;
        activeCharts = 0;
        if (chart1.isActive)
            setHorizontalLinesChart1(canvas);

    }

    /**
     * Maps a value to y as chartY_end minus its share of value_range times chartHeight. Example:
     * startValue 0, endValue 100, chartHeight 200 and chartY_end 250 put a line at 25 on y 200.
     * Its label sits 0.2 text sizes above the line and half a text size from the left edge.
     */
    private void setHorizontalLinesChart1(Canvas canvas) {
        activeCharts++;

        double value_range = chart1.endValue - chart1.startValue;

        //in every case draw upper and below lines
        Rect bounds = new Rect();
        double dVal;
        float midValuePoint;
        int midtext_X;
        int textsize = (int) (0.5 * io.textSize);
        chartLineText_X = 0;

        dVal = chart1.startValue;
        midValuePoint = (float) (chartY_end - ((dVal - chart1.startValue) / value_range) * chartHeight);

        canvas.drawLine(chartX_start, midValuePoint, chartX_end, midValuePoint, paintChart1HorLines);

        //..........end value
        dVal = chart1.endValue;
        midValuePoint = (float) (chartY_end - ((dVal - chart1.startValue) / value_range) * chartHeight);

        canvas.drawLine(chartX_start, midValuePoint, chartX_end, midValuePoint, paintChart1HorLines);
        //............display other horizontal lines

        for (int i = 0; i < 6; i++) {
            // Up to six extra lines are drawn; slots holding the noValue marker are skipped.
            if (chart1.horizontalLine_value[i] != ClassComponentMultipleChartsItem.noValue) {
                dVal = (chart1.horizontalLine_value[i] - chart1.startValue);
                midValuePoint = (float) (chartY_end - (dVal / value_range) * chartHeight);
                canvas.drawLine(chartX_start, midValuePoint, chartX_end, midValuePoint, paintChart1HorLines);
                String value = ActivityMain.doubleToString(chart1.horizontalLine_value[i]);
                paintChart1_scaleText.getTextBounds(value, 0, value.length(), bounds);
                midtext_X = (int) (+textsize);
                canvas.drawText(value, chartX_start + midtext_X, (float) (midValuePoint - (0.2 * io.textSize)), paintChart1_scaleText);
                if (bounds.width() > chartLineText_X)
                    chartLineText_X = bounds.width();
            }


        }
        // Stores the widest label plus the padding offset used when placing the labels.
        chartLineText_X = chartLineText_X + textsize;

    }

    /**
     * Chooses a grid step and an aligned first tick from chartTimeWidth, then draws dashed lines
     * with labels. Narrow windows use a fixed step in milliseconds. Wide ones set dayStep or
     * monthStep and walk the calendar, so ticks land on real dates whatever the month length.
     */
    private void setVerticalLines(Canvas canvas) {
        long startTime, step = 60 * 1000;


        Calendar cal = Calendar.getInstance();

        // dayStep / monthStep > 0 make the grid follow calendar dates
        int dayStep = 0, monthStep = 0;
        float text_Y = (float) (bottomSpace * 0.8);
        if (chartTimeWidth < seconds1Mode) {
            step = 5 * 1000;
            // Integer division rounds the start down to a multiple of the step, then one step is
            // added so the first tick follows the window start. Example: a 5 min window starting
            // at 12:03:20 takes the 1 min step and puts the first tick at 12:04:00.
            startTime = chartTimeStart / step * step + step;
            timeMode = 0;

        } else if (chartTimeWidth < seconds15Mode) {
            step = 15 * 1000;
            startTime = chartTimeStart / step * step + step;
            timeMode = 0;
        } else if (chartTimeWidth < minutesMode) {
            step = 60 * 1000;
            startTime = chartTimeStart / step * step + step;
            timeMode = 0;
        } else if (chartTimeWidth < minutes5Mode) {
            step = 5 * 60 * 1000;
            startTime = chartTimeStart / step * step + step;
            timeMode = 0;
        } else if (chartTimeWidth < minutes15Mode) {
            step = 15 * 60 * 1000;
            startTime = chartTimeStart / step * step + step;
            timeMode = 0;
        } else if (chartTimeWidth < minutes30Mode) {
            step = 30 * 60 * 1000;
            startTime = chartTimeStart / step * step + step;
            timeMode = 0;
        } else if (chartTimeWidth < hoursMode) {
            step = 60 * 60 * 1000;
            startTime = chartTimeStart / step * step + step;
            timeMode = 0;
        } else if (chartTimeWidth < hours3Mode) {
            step = 60 * 60 * 4 * 1000;
            // The hour is floored to a multiple of four, so 13:25 becomes 12:00. Ticks before the
            // window get x -1 from getXpointFromTime and are skipped by the pointX > 0 test.
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) / 4 * 4);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            startTime = cal.getTimeInMillis();
            timeMode = 0;
        } else if (chartTimeWidth < dayMode) {
            step = 60 * 60 * 6 * 1000;
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            startTime = cal.getTimeInMillis();
            timeMode = 1;

        } else if (chartTimeWidth < day10Mode * 1000) {
            step = 24 * 60 * 60 * 1000;
            cal.setTimeInMillis(chartTimeStart);

            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            startTime = cal.getTimeInMillis();

            timeMode = 1;

        } else if (chartTimeWidth < monthMode * 1000) {
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.add(Calendar.MONTH, 0);
            startTime = cal.getTimeInMillis();
            timeMode = 2;
            // Calendar mode with a tick every fifth day from the first of the month.
            dayStep = 5;

        } else if (chartTimeWidth < month3Mode * 1000) {
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            startTime = cal.getTimeInMillis();

            timeMode = 2;
            // Starts from January 1 and, through the day stepping below, ticks on days 1 and 16 of
            // each month.
            dayStep = 15;

        } else if (chartTimeWidth < yearMode * 1000) {
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            startTime = cal.getTimeInMillis();
            timeMode = 4;
            monthStep = 1;

        } else if (chartTimeWidth < yearMode2 * 1000) {
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            startTime = cal.getTimeInMillis();
            timeMode = 5;
            monthStep = 3;

        } else {
            cal.setTimeInMillis(chartTimeStart);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            startTime = cal.getTimeInMillis();
            timeMode = 5;
            monthStep = 12;
        }

        // Labels use the narrowest format that still shows the changing part: seconds up to 2 min,
        // HH:mm up to 48 h, month and day beyond that.
        if (dayStep == 0 && monthStep == 0) {

            for (long i = startTime; i < chartTimeEnd; i += step) {
                float pointX = getXpointFromTime(i);
                // Skips the -1 returned for times outside the window, and also a tick at exactly x
                // 0.
                if (pointX > 0) {
                    canvas.drawLine(pointX, chartY_start, pointX, chartY_end, paintVerticalLine);
                    if (chartTimeWidth <= seconds1Mode)
                        canvas.drawText(secondsOnlyFormat.format(i), pointX, chartY_end + text_Y, paintText);
                    else if (chartTimeWidth <= seconds15Mode)
                        canvas.drawText(secondsFormat.format(i), pointX, chartY_end + text_Y, paintText);
                    else if (chartTimeWidth <= dayMode)
                        canvas.drawText(minutesFormat.format(i), pointX, chartY_end + text_Y, paintText);
                    else if (chartTimeWidth <= day10Mode * 1000)
                        canvas.drawText(dayFormat.format(i), pointX, chartY_end + text_Y, paintText);
                    else if (chartTimeWidth <= yearMode * 1000)
                        canvas.drawText(dayFormat.format(i), pointX, chartY_end + text_Y, paintText);
                }
            }
        } else {// if date
            // Calendar walk. Each tick label is month and year for quarterly steps, the year for
            // yearly ones, and month and day otherwise.
            cal.setTimeInMillis(startTime);
            while (cal.getTimeInMillis() < chartTimeEnd) {
                float pointX = getXpointFromTime(cal.getTimeInMillis());
                if (pointX > 0) {
                    canvas.drawLine(pointX, chartY_start, pointX, chartY_end, paintVerticalLine);
                    String data1;
                    if (monthStep == 3)
                        data1 = monthFormat.format(cal.getTimeInMillis());
                    else if (monthStep == 12)
                        data1 = yearFormat.format(cal.getTimeInMillis());
                    else
                        data1 = dayFormat.format(cal.getTimeInMillis());
                    canvas.drawText(data1, pointX, chartY_end + text_Y, paintText);
                }

                // After adding dayStep days, a date past 31 - dayStep pushes into the next month,
                // and any month change snaps to day 1, so every month restarts at 1. With dayStep
                // 5 from January 1 the ticks fall on 1, 6, 11, 16, 21 and 26; January 31 then
                // becomes February 1.
                if (dayStep > 0) {
                    int dayNumber = (cal.get(Calendar.MONTH));
                    cal.add(Calendar.DATE, dayStep);
                    if (cal.get(Calendar.DATE) > 31 - dayStep)
                        cal.add(Calendar.MONTH, 1);
                    if (cal.get(Calendar.MONTH) != dayNumber)
                        cal.set(Calendar.DATE, 1);

                } else if (monthStep > 0)
                    cal.add(Calendar.MONTH, monthStep);




            }
        }


    }

    /**
     * Returns the unit nearest in time to incomingTime from a date-ascending list, or null when
     * the list is empty. It finds the first unit at or after the time and compares it with its
     * predecessor; a tie goes to the earlier unit. Example: with units at 100 and 200, time 160
     * gives 200 and time 150 gives 100.
     */
    private ClassStatUnit getNearestValue(ArrayList<ClassStatUnit> usedList, long incomingTime) {

        ClassStatUnit nearestValue;
        if (usedList.size() > 0) {
            int index = -1;
            long lastDateDifference = -1;
            long dateDifference = -1;
            for (int j = 0; j < usedList.size(); j++) {
                ClassStatUnit statUnit = usedList.get(j);
                if (statUnit.date >= incomingTime) {
                    index = j;
                    lastDateDifference = statUnit.date - incomingTime;
                    break;
                }

            }
            // When the previous unit is at or before the window start, the later one wins, so the
            // cursor does not snap to a value left of the plot.
            if (index > 0) {
                ClassStatUnit statUnitLast = usedList.get(index - 1);
                if (statUnitLast.date <= chartTimeStart)
                    return usedList.get(index);
                dateDifference = incomingTime - statUnitLast.date;
            } else if (index == 0)
                return usedList.get(index);
            // This branch returns a copy, while the other branches return the list elements
            // themselves.
            if (dateDifference >= 0 & lastDateDifference >= 0) {
                if (lastDateDifference < dateDifference)
                    nearestValue = new ClassStatUnit(usedList.get(index).ID, usedList.get(index).value, usedList.get(index).date);
                else
                    nearestValue = new ClassStatUnit(usedList.get(index - 1).ID, usedList.get(index - 1).value, usedList.get(index - 1).date);
            } else {
                // lastDateDifference stays -1 when every unit is older than the time, so the
                // newest unit is returned.
                if (lastDateDifference == -1 && usedList.size() > 0)
                    return usedList.get(usedList.size() - 1);
                nearestValue = null;
            }
        } else nearestValue = null;

        return nearestValue;
    }

    /**
     * Linear scan for the smallest absolute date difference. The first of equal minima wins, and a
     * single-element list is returned without comparing. With one series the list holds at most
     * one unit.
     */
    private ClassStatUnit getNearestValueOfNearest(ArrayList<ClassStatUnit> usedList, long incomingTime) {
        if (usedList.size() == 0) return null;
        else if (usedList.size() == 1) return usedList.get(0);

        long minDifference = -1;
        long currentTime;
        int pos = -1;
        for (int i = 0; i < usedList.size(); i++) {
            currentTime = usedList.get(i).date - incomingTime;
            if (currentTime < 0) currentTime = currentTime * (-1);
            if (minDifference == -1) {
                minDifference = currentTime;
                pos = i;
            } else {
                if (currentTime < minDifference) {
                    minDifference = currentTime;
                    pos = i;
                }
            }
        }
        if (pos == -1) return null;
        return usedList.get(pos);
    }

    /**
     * Places the cursor: clamps its x into the plot, converts it to a time and snaps to the
     * nearest value when that value lies in the window. It draws the red line from the plot top to
     * 2.2 text sizes below its bottom and writes the date and value into the top bar.
     */
    public void drawPointLine(Canvas canvas, float valueLine_y) {
        String pointText = "";
        float chartWidth = chartX_end - chartX_start;
        float textSize = (float) (2.2 * io.textSize);
        selectedTime=0;
        ClassStatUnit nearestValue1 = null;

        // Clamping matters because getTimeFromXpoint returns 0 for any x outside the plot.
        if (timeLineXpos < chartX_start) timeLineXpos = chartX_start;
        else if (timeLineXpos > chartX_end) timeLineXpos = chartX_end;

        long currentTime = getTimeFromXpoint(timeLineXpos);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);

        ArrayList<ClassStatUnit> nearestValues = new ArrayList<>();
        nearestValue1 = getNearestValue(statList1, currentTime);
        if (nearestValue1 != null) {
            nearestValue1.ID = 1;
            nearestValues.add(nearestValue1);
        }


        ClassStatUnit nearestValue = getNearestValueOfNearest(nearestValues, currentTime);
        // When the nearest value is outside the window, the cursor keeps its x and the label shows
        // the time with an empty value.
        if (nearestValue != null && (nearestValue.date >= chartTimeStart && nearestValue.date <= chartTimeEnd)) {
            currentTime = nearestValue.date;
            selectedTime=currentTime;
            if (nearestValue.ID == 1)
                pointText = PublicVoids.getNumberFormat(nearestValue.value, chart1.decimal) + chart1.symbol;
            timeLineXpos = getXpointFromTime(currentTime);
        }
        canvas.drawLine(timeLineXpos, chartY_start, timeLineXpos, chartY_end + textSize, paintTimeLine);

        // The label grows toward the wider half: left-aligned in the left half, right-aligned in
        // the right half.
        if (timeLineXpos < chartX_start + (chartWidth / 2))
            paintTimeLineText.setTextAlign(Paint.Align.LEFT);
        else paintTimeLineText.setTextAlign(Paint.Align.RIGHT);
        String text;
        // timeMode 2 drops the seconds, 4 shows only month and year, 5 only the year; every other
        // value shows the full date and time.
        switch(timeMode) {
            case 2: text = hoursFormat.format(currentTime)+" = "+pointText; break;
            case 3: text = day2Format.format(currentTime)+" = "+pointText; break;
            case 4: text =  monthFormat.format(currentTime)+" = "+pointText;  break;
            case 5: text =  yearFormat.format(currentTime)+" = "+pointText; break;
            default: text = dateFormat.format(currentTime)+" = "+pointText; break;
        }

        // Keeps the label between the start icon and the end icon. This also changes timeLineXpos
        // itself, which the next frame clamps and snaps again.
        if (timeLineXpos < bmpChartStart_x + (bmpMenuSize))
            timeLineXpos = bmpChartStart_x + (bmpMenuSize);
        else if (timeLineXpos > bmpChartEnd_x)
            timeLineXpos = (float) (bmpChartEnd_x - (0.2 * bmpMenuSize));
        canvas.drawText(" " + text + " ", timeLineXpos, symbol_y, paintTimeLineText);


    }

    /**
     * Right-anchored 2.5 icon widths from the right edge and 1.5 bar heights down. It shows the
     * loading text during a clearing download, otherwise the label for chart1's averaging mode.
     */
    void showTopRightMessage(Canvas canvas) {
        if (isLoading)
            canvas.drawText(res.getString(R.string.public_loading), (float) (getWidth()-(bmpMenuSize*2.5)), (float) (bmpMenuSize*1.5), paintAverageInfo);
        else
            canvas.drawText(averageStatusList[chart1.settingsAverage], (float) (getWidth()-(bmpMenuSize*2.5)), (float) (bmpMenuSize*1.5), paintAverageInfo);
    }




    //******************************************************************************
    private void drawHorizontalLines2(Canvas canvas, double minValue, double valueRange, Paint paintMainColor, Paint paintTextColor) {

        activeCharts++;

        // The first series starts the label width from zero. Later ones offset their labels by the
        // previous series' label width, and a third series puts its labels at the right edge.
        if (activeCharts == 1)
            chartLineText_X = 0;



        int stepNumber = 6;
        double pow1 = 1;
        double value2 = 0;
        double value1 = valueRange;
        if (valueRange < 0) {
            while (value1 < 0) {
                value1 = value1 * 10;
                pow1 = pow1 / 10;
            }
        } else if (valueRange > 0) {
            while (value1 >= 10) {
                value1 = value1 / 10;
                pow1 = pow1 * 10;
            }
        }

        // first grid value, rounded down to the step magnitude
        int startValue;
        switch ((int) value1) {
            case 1:
                value2 = 3 * pow1 / 10;
                // minValue / pow1 is truncated toward zero, scaled back and cast to int, so for a
                // positive minimum the first candidate line is the pow1 multiple at or below it.
                startValue = (int) ((int) (minValue / pow1) * pow1);
                break;
            case 2:
                startValue = (int) ((int) (minValue / pow1) * pow1);
                value2 = pow1;
                break;
            case 3:
                startValue = (int) ((int) (minValue / pow1) * pow1);
                value2 = pow1;
                break;
            case 4:
                startValue = (int) ((int) (minValue / pow1) * pow1);
                value2 = pow1;
                break;
            case 5:
                startValue = (int) ((int) (minValue / pow1) * pow1);
                value2 = pow1;
                break;
            case 6:
                value2 = 2 * pow1;
                startValue = (int) ((int) (minValue / pow1) * pow1);
                break;
            case 7:
                value2 = 2 * pow1;
                startValue = (int) ((int) (minValue / pow1) * pow1);
                break;
            case 8:
                value2 = 2 * pow1;
                startValue = (int) ((int) (minValue / pow1) * pow1);
                break;
            case 9:
                value2 = 3 * pow1;
                startValue = (int) ((int) (minValue / pow1) * pow1);
                break;
            default:
                startValue = 0;
                break;

        }

        // Ten candidates are computed, but only the first stepNumber (6) are considered.
        double[] yLineValue = new double[10];
        for (int i = 0; i < 10; i++) {
            yLineValue[i] = startValue + i * value2;
        }

        Rect bounds = new Rect();
        int border = (int) (chartLineText_X + (0.5 * io.textSize));
        float midValuePoint = 0;
        chartLineText_X = 0;

        if (activeCharts == 3)
            paintTextColor.setTextAlign(Paint.Align.RIGHT);
        else paintTextColor.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < stepNumber; i++) {
            if (yLineValue[i] != ClassComponentMultipleChartsItem.noValue) {
                float value = (float) ((yLineValue[i] - minValue) / valueRange);
                midValuePoint = (chartY_end - (chartHeight * value));

                // Lines whose value maps outside the plot are skipped, so fewer than six may
                // appear.
                if (midValuePoint >= chartY_start&midValuePoint <= chartY_end) {

                    canvas.drawLine(chartX_start, midValuePoint, chartX_end, midValuePoint, paintMainColor);

                    String text = ActivityMain.doubleToString(yLineValue[i]);
                    paintTextColor.getTextBounds(text, 0, text.length(), bounds);

                    if (activeCharts == 3)
                        canvas.drawText(text, (float) (chartX_end - (0.3 * io.textSize)), (float) (midValuePoint - (0.2 * io.textSize)), paintTextColor);
                    else
                        canvas.drawText(text, chartX_start + border, (float) (midValuePoint - (0.2 * io.textSize)), paintTextColor);
                    if (bounds.width() > chartLineText_X)
                        chartLineText_X = bounds.width();
                }

            }
        }

    }

    //**************************************

    private ClassMinMax getChartMinMax(ArrayList<ClassStatUnit> currentList) {
        // Returns 0 and 0 for an empty list. Otherwise the first element's value seeds both bounds
        // even when its date is outside the window. Later values count only inside the window, and
        // the scan stops at the first date after chartTimeEnd because the list is ascending.
        ClassMinMax minMax = new ClassMinMax();
        minMax.min = 0;
        minMax.max = 0;
        if (currentList.size() > 0) {
            ClassStatUnit firstValue = currentList.get(0);
            minMax.min = firstValue.value;
            minMax.max = firstValue.value;
        }

        for (int i = 0; i < currentList.size(); i++) {
            ClassStatUnit value = currentList.get(i);
            if (value.date >= chartTimeStart & value.date <= chartTimeEnd) {
                if (value.value < minMax.min) minMax.min = value.value;
                else if (value.value > minMax.max)
                    minMax.max = value.value;
            } else {
                if (value.date > chartTimeEnd) break;
            }
        }
        return minMax;
    }

    /**
     * Working paints chosen per channel by drawLine and passed on to drawHorizontalLines2. Only
     * channel 1 assigns them.
     */
    private Paint paintChart_scaleText, paintChart_scaleLine, paintChart_lineTemp, paintChart_roundTemp, paintChart_areaTemp, paintChart_dotTemp;

    /**
     * Loads the window's values from the database, scales them, draws them in the chosen style and
     * returns the list that onDraw keeps as statList1. The scale comes from chart1's start and end
     * values in manual mode, or from the data in automatic mode.
     */
    private ArrayList<ClassStatUnit> drawLine(Canvas canvas, ArrayList<ClassStatUnit> currentList, ClassDatabaseStat currentDatabase, int channel) {
        ClassMinMax minMax = new ClassMinMax();
        double value_range = 0;
        double value_min = 0;
         // 0.0000001 in min marks "no range found". The automatic scale below runs only when min
         // no longer holds it, and an empty result forces it back.
         minMax.min = 0.0000001;
         minMax.max = 0.0000001;
        int dotThickness;
        int lineWidth = 0;
        boolean fillArea = false, drawRound = false;
        currentList.clear();
        ArrayList<ClassStatUnit> usedList = currentDatabase.getStats_PreviousNext(chartTimeStart, chartTimeEnd, minMax);
        if (usedList.size() == 0){
            minMax.min = 0.0000001;
            minMax.max = 0.0000001;
        }
         if (channel==1) {
            paintChart_lineTemp = paintChart1_line;
            paintChart_roundTemp = paintChart1_round;
            paintChart_areaTemp = paintChart1_area;
            paintChart_dotTemp = paintChart1_dot;
            paintChart_scaleLine = paintChart1HorLines;
            paintChart_scaleText = paintChart1_scaleText;
            value_range = (chart1.endValue - chart1.startValue);
            value_min = chart1.startValue;
            dotThickness=chart1.dotThickness;
        } else {
            value_range = 0;
             value_min = 0;
             dotThickness=4;
        }
        // showPoint 0 draws dots only, 1 a line, 2 a rounded line without dots, 3 line and fill, 4
        // fill only, and any other value line and fill. lineWidth only decides whether the line
        // paint is used; that paint's width is chart1.lineThickness.
        switch(showPoint){
            case 0:break;
            case 1:lineWidth=3;break;
            case 2:drawRound=true;   dotThickness=0;break;
            case 3:lineWidth=3;   fillArea=true;break;
            case 4:fillArea=true;break;
            default:lineWidth=2;   fillArea=true; break;
        }

         // Pads the data range by 20%, 10% on each side, so min and max sit about 8% inside the
         // plot: min 20 and max 70 give a range of 60 starting at 15. A flat series gets a fixed
         // range of 10 centred on its value.
         if (chartHeightStatus == 1&minMax.min!=0.0000001) { //automatic
            if(averageMode>0)       minMax=getChartMinMax(usedList);
            double ganical = (minMax.max - minMax.min);
            value_range = (minMax.max - minMax.min) + ((minMax.max - minMax.min) * 0.2);
            value_min = minMax.min - (ganical * 0.1);
            if (ganical==0) {
                value_min = minMax.min - 5;
                value_range=10;
            }


            // In automatic mode the cached background holds no horizontal lines, so the scale is
            // drawn here on every frame.
            drawHorizontalLines2(canvas, value_min, value_range, paintChart_scaleLine, paintChart_scaleText);
        }
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        float x = 0, y = 0, firstStartX = 0, firstStartY = 0;


        ArrayList<Point> points = new ArrayList<>();
        ClassStatUnit lastStat = null;
        // x is the date's share of chartTimeWidth across chartWidth; y is the value's share of
        // value_range measured up from chartY_end. Example: in a window from 12:00 to 12:05 over
        // 300 px, a value at 12:02:30 gets x 150. A value of 50, with min 0 and range 100 on a 200
        // px plot ending at 250, gets y 150.
        for (int i = 0; i < usedList.size(); i++) {
            ClassStatUnit stat = usedList.get(i);
            if (stat.date >= chartTimeStart && lastStat == null && stat.date > chartTimeEnd)
                lastStat=stat;
            x = (float) (stat.date - chartTimeStart) / chartTimeWidth;
            x = chartX_start + chartWidth * x;
            y = (float) ((float) (stat.value - value_min) / value_range);
            y = (chartY_end - chartHeight * y);
            if (i == 0) {
                path.moveTo(x, y);
                firstStartX = x;
                firstStartY = y;
            } else
                path.lineTo(x, y);
            points.add(new Point((int)x,(int)y));

             // Updated for every point, so they end on the last one.
             lastX=x;
             lastY=y;
        }

        if (lineWidth > 0) {
            paintLine.setStrokeWidth(lineWidth);
            canvas.drawPath(path, paintChart_lineTemp);
        }else if (drawRound) canvas.drawPath(path, paintChart_roundTemp);
        // Closes the path down to chartY_end under the last point, back under the first point and
        // up to it, so the translucent paint fills the area under the series.
        if (fillArea & usedList.size() > 0) {
            path.lineTo(x, (float) chartY_end);
            path.lineTo(firstStartX, (float) chartY_end);
            path.lineTo(firstStartX, firstStartY);
            if (drawRound)  canvas.drawPath(path, paintChart_roundTemp);
            else if (showPoint>0) canvas.drawPath(path, paintChart_areaTemp);
        }
        // The radius is dotThickness / 2 in integer division, so 5 gives 2 px; the points were
        // already truncated to whole pixels.
        if (dotThickness > 0)
        for (int i=0;i<points.size();i++){
            Point p=points.get(i);
            canvas.drawCircle(p.x, p.y, dotThickness/2, paintChart_dotTemp);

        }


        // onDraw stores the returned list for the cursor lookup in drawPointLine.
        return usedList;
    }
    /**
     * Oldest stored date, or now when the series is inactive or empty. isActive implies an open
     * statDB, as setChartsDatabaseFile sets both together.
     */
    private long getFirstDate(){
        long date1 = System.currentTimeMillis();
        if (chart1.isActive) {
            long firstDate = chart1.statDB.getFirstDate();
            if (firstDate > 0) date1 = firstDate;
        }
        return date1;
    }
    /**
     * Newest stored date, or now when there is none, so callers never get 0.
     */
    private long getLastDate(){
        long date1 = 0;
        if (chart1.isActive && chart1.statDB != null) {
            date1 = chart1.statDB.getLastDate();
            if (date1 <= 0) date1 = 0;
        }
        if (date1==0) date1 = Calendar.getInstance().getTimeInMillis();

        return date1;
    }

    /**
     * Copies the cached background and, unless a clearing download is running, redraws the series
     * from the database on every frame, then the top bar, cursor and status text. Any exception
     * while drawing silently ends that part, and the edit-mode frame is still drawn; it is red
     * when this view is the selected child of its parent.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            if (bmpBackground != null)
                canvas.drawBitmap(bmpBackground, 0, 0, null);
            if (!isLoading){
                activeCharts = 0;
                // activeCharts restarts at 0 before drawLine, so chart1's automatic scale labels
                // start at the left edge.
                if (chart1.isActive)
                    statList1 = drawLine(canvas, statList1, chart1.statDB, 1);
                else
                    statList1.clear();

                reloadAverageList = false;
                drawTopBar(canvas);
                drawPointLine(canvas, (float) timeLineValue);
                showTopRightMessage(canvas);

            }else{
                drawTopBar(canvas);
                showTopRightMessage(canvas);
            }

        } catch (Exception e) {  }
        if (ActivityMain.editMode) {
            int index = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));


            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);

        }
    }

    /**
     * Touch state kept across the events of one gesture.
     */
    boolean clickDown = false, twoPointers = false, moveVertial = false;
    long startClickTime = 0,lastChartRecTime = 0;

    /**
     * In edit mode a drag moves the widget on the grid and a short tap opens the settings.
     * Otherwise a drag in the plot pans, and two fingers zoom on release. Taps on the top bar open
     * the menu or jump to the first or last stored value, and a release sets the cursor. Returning
     * true while disallowing intercept keeps the scrolling parent from taking the gesture.
     */
    @SuppressLint("ShowToast")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //..............
        int pointerIndex = event.getActionIndex();
        event.getPointerId(pointerIndex);
        int maskedAction = event.getActionMasked();

        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    pause=true;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Movement waits startMoveDelay ms after the press, so a tap does not shift
                    // the widget.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > CustomView_base.startMoveDelay) {
                        dX = getX() + (event.getX()) - x0;
                        dY = getY() + (event.getY()) - y0;
                        // Truncates to the grid: grid size 10 turns 57 px into 50.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // Lets up to half the view pass the parent's right edge: a parent of 800
                        // px and a view of 200 px cap dX at 700.
                        if (dX + getWidth() > ((View) getParent()).getWidth() + getWidth() / 2)
                            dX = ((View) getParent()).getWidth() - getWidth() / 2;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Every release saves the position, whether it was a tap or a drag.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateMultipleChartPosition(io.ID, getX(), getY());
                    long currentTime = (long) (Calendar.getInstance().getTimeInMillis() - startClickTime);
                    clickDown = false;
                    if (currentTime < MAX_CLICK_DURATION) {
                        Class_IO_settings custom_dialog = new Class_IO_settings(context_);
                        custom_dialog.showDialogThingspeakChart(this);
                        pause=false;
                    }
                    break;
                }
            }
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN:
                    //There is at least one pointer on the screen.

                    pause=true;
                    x0 = event.getX();
                    y0 = event.getY();
                    moveVertial = false;
                     // Hit order: the plot area starts a pan; in the top bar the menu icon is
                     // tested first, then the start icon, then the end icon.
                     if (x0 > chartX_start& x0 < chartX_end& y0 > chartY_start& y0 < chartY_end) doMoveScale = true;
                    else if (y0<=chartY_start&x0>=bmpMenu_x){
                        showMenu();
                     }else    if (y0<=chartY_start&x0>=bmpChartStart_x &x0<=bmpChartStart_x+bmpMenuSize ){
                        chartTimeEnd = Calendar.getInstance().getTimeInMillis();
                        chartTimeStart = chartTimeEnd - chartTimeWidth;
                        // The window ends up starting 10% of its width before the oldest stored
                        // value: a 10 min width with a first value at 08:00 gives 07:59 to 08:09.
                        // The new position is not saved here.
                        chartTimeEnd = getFirstDate();
                        chartTimeStart = (long) (chartTimeEnd - (0.1*chartTimeWidth));
                        chartTimeEnd = chartTimeStart + chartTimeWidth;
                        bmpBackground = getbackground(getWidth(), getHeight());
                        pause=false;
                        invalidate();
                    }else    if (y0<=chartY_start&x0>=bmpChartEnd_x &x0<=bmpChartEnd_x+bmpMenuSize ){
                        // Centres the window on the newest stored value: a last value at 12:00
                        // with a 10 min width gives 11:55 to 12:05.
                        long date1=getLastDate();
                        if (date1==0) date1 = Calendar.getInstance().getTimeInMillis();
                        chartTimeStart = date1;
                        chartTimeEnd = chartTimeStart + (chartTimeWidth / 2);
                        chartTimeStart = chartTimeEnd - chartTimeWidth;
                        bmpBackground = getbackground(getWidth(), getHeight());
                        pause=false;
                        invalidate();
                    }



                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Index 1 is the second finger. Its arrival stops panning and stores both x
                    // positions for the zoom.
                    if (pointerIndex == 1) {
                        twoPointers = true;
                        doMoveScale=false;
                        X0_stored = event.getX(0);
                        X1_stored = event.getX(1);
                        pause=true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if ( doMoveScale) {
                        // The pixel movement becomes time by its share of chartWidth, and dragging
                        // right shows earlier data. Example: 30 px on a 300 px plot with a 5 min
                        // window moves both ends 30 s back.
                        dX = event.getX(0) - x0;
                        x0 = event.getX(0);
                        float dist = Math.abs(event.getX() - x0);
                        // dist is taken after x0 is updated, so it is 0; the test therefore checks
                        // whether the finger moved more than 100 px vertically from the press.
                        if (Math.abs(event.getY() - y0) > dist + 100 & !moveVertial) {
                            moveVertial = true;
                        } else {
                            long countMove = (long) (dX / (float) chartWidth * chartTimeWidth);
                            chartTimeEnd = (chartTimeEnd - countMove);
                            chartTimeStart = (chartTimeStart - countMove);
                            if (dX != 0) {
                                if (chartTimeStart < getFirstDate() || chartTimeEnd > getLastDate()) {
                                }
                                // The background is rebuilt on every move with a nonzero dX,
                                // because the grid shifts with the window.
                                bmpBackground = getbackground(getWidth(), getHeight());

                                invalidate();

                            }
                        }
                    }
                    break;
                // The new width is the old width times the stored finger distance over the final
                // one, so spreading from 100 px to 200 px halves it. The time under the centre of
                // the stored fingers stays put. With a 300 px plot, centre 150, old 600000 ms and
                // new 300000 ms, the start moves 150000 ms later.
                case MotionEvent.ACTION_POINTER_UP: {
                    // pinch zoom: rescale the time window around the center of the two pointers
                    twoPointers = false;
                    doMoveScale = false;
                    float pointer0X = event.getX(0);
                    float pointer1X = event.getX(1);
                    float distStored = Math.abs(X0_stored - X1_stored);
                    float dist = Math.abs(pointer0X - pointer1X);
                    long newTimeWidth = (long) (((long) (distStored / chartWidth * chartTimeWidth) * chartWidth) / dist);
                    if (newTimeWidth > maxZoomMills | newTimeWidth < minZoomMills) {
                        return false;
                    }
                    float center = (X1_stored < X0_stored ? X1_stored : X0_stored) - chartX_start + (distStored / 2);
                    chartTimeStart = (long) ((center / chartWidth) * chartTimeWidth) + chartTimeStart - (long) ((center / chartWidth) * newTimeWidth);
                    chartTimeEnd = chartTimeStart + newTimeWidth;
                    chartTimeWidth = newTimeWidth;
                    X0_stored = event.getX(0);
                    bmpBackground = getbackground(getWidth(), getHeight());
                    // After a zoom the cursor returns to the plot's left edge.
                    timeLineXpos=chartX_start;
                    controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                    controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                    invalidate();
                    pause=false;
                    twoPointers=false;
                    doMoveScale=false;
                    pause=false;
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    twoPointers=false;
                    doMoveScale=false;
                    pause=false;
                     break;
                // A pan ends with the cursor at the release point and the start saved; the width
                // is unchanged.
                case MotionEvent.ACTION_UP:
                    if (doMoveScale) {
                        doMoveScale = false;
                        timeLineXpos = event.getX();
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        invalidate();
                        pause=false;
                    }
                    break;
            }


            // A mostly vertical drag hands the gesture back to the scrolling parent.
            if (moveVertial) {
                ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        }

        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Each list item carries an id, and the click handler switches on that id, not on the
     * position. The ids are 1 period, 4 scale mode, 2 chart type, 3 averaging, 11 auto-load
     * settings, 10 manual import, 8 value viewer and 12 clear.
     */
    public void showMenu() {
        final  Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_connections_menu);
                final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
                //-------------------------------------------
                ArrayList<ClassIconTextListItem> mainListArray = new ArrayList<>();

                mainListArray.add(new ClassIconTextListItem(res.getString(R.string.chart_period), R.drawable.icon_period, 1));
                String st2 = res.getString(R.string.chart_scale) + " (";
                if (chartHeightStatus == 0) st2 = st2 + res.getString(R.string.buttons_images_dialog_tab1) + ")";
                else st2 = st2 + res.getString(R.string.public_auto) + ")";
                mainListArray.add(new ClassIconTextListItem(st2, R.drawable.chart_scale, 4));

                mainListArray.add(new ClassIconTextListItem(res.getString(R.string.chart_type), R.drawable.chart_type, 2));
                mainListArray.add(new ClassIconTextListItem(res.getString(R.string.chart_menu_2), R.drawable.chart_average, 3));
                mainListArray.add(new ClassIconTextListItem(res.getString(R.string.chart_settings), R.drawable.thingspeak_auto_load, 11));
                mainListArray.add(new ClassIconTextListItem(res.getString(R.string.thingspeak_manually_loading), R.drawable.download_light, 10));
                mainListArray.add(new ClassIconTextListItem(res.getString(R.string.chart_viewer), R.drawable.value_table_icon, 8));
                mainListArray.add(new ClassIconTextListItem(res.getString(R.string.clear_chart), R.drawable.icon_clear_sms, 12));

                ListAdapterIconText adapter = new ListAdapterIconText(context_, mainListArray);
                LV_mainlist.setAdapter(adapter);
                LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("UseValueOf")
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    ClassIconTextListItem item = (ClassIconTextListItem) LV_mainlist.getItemAtPosition(position);
                    switch (item.id) {
                        case 0:
                            if (averageMode > 0) {
                                controller.updateMultipleChartAverage(io.ID, averageMode);
                                reloadAverageList = true;

                            }
                            invalidate();
                            dialog.dismiss();
                            break;
                        case 1:
                            showPeriodMenu();
                            dialog.dismiss();
                            break;
                        case 2:
                            showChartTypeMenu();
                            dialog.dismiss();
                            break;
                        case 3:
                            showAverageMenu();
                            dialog.dismiss();
                            break;
                        case 8:
                            dialog.dismiss();

                            // The viewer gets the folder with a trailing slash, the file name and
                            // the decimals. A path without a parent folder starts nothing.
                            File filename1 = new File(chart1.fullPath);
                            try {
                                String dir = filename1.getParent();
                                if (dir != null) {
                                    if (!dir.endsWith("/")) dir = dir + "/";
                                    String name = filename1.getName();
                                    Intent myIntent = new Intent(context_, ActivityValueViewer.class);
                                    myIntent.putExtra("DECIMALS",chart1.decimal);
                                    myIntent.putExtra("FOLDER", dir);
                                    myIntent.putExtra("FILENAME",name);
                                    context_.startActivity(myIntent);
                                }
                            } catch (Exception e) {
                            }
                            break;

                        case 10:
                            dialog.dismiss();
                            showImportDialog(chart1);
                            break;
                        case 11:
                            dialog.dismiss();
                            showAutoLoadDialog(chart1);
                            break;
                        case 12:
                            dialog.dismiss();
                            // Asks for confirmation first; OK deletes every stored value and
                            // redraws the chart empty.
                            new ClassSelectorYesNo(context_, res.getString(R.string.thingspeak_delete_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                                @Override
                                public void onSelect(int result) {

                                    if (result==ClassSelectorYesNo.ID_OK){
                                        if (chart1.statDB != null) chart1.statDB.deleteAllValues();
                                        invalidate();
                                    }

                                }
                            });
                            break;
                        case 4:
                            showChartHeightMenu();
                            dialog.dismiss();
                            break;

                    }


                }
                });

                dialog.show();
            }

    /**
     * Offers eight periods ending now. A choice sets the window, saves the width and start, and
     * rebuilds the background at the stored panel size.
     */
    public void showPeriodMenu(){
        final  Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        //-------------------------------------------
        ArrayList<String> mainListArray = new ArrayList<>();

        mainListArray.add(getResources().getString(R.string.fileViewer_last_5_min));
        mainListArray.add(getResources().getString(R.string.fileViewer_last_15_min));
        mainListArray.add(getResources().getString(R.string.fileViewer_last_30_min));
        mainListArray.add(getResources().getString(R.string.fileViewer_last_hour));
        mainListArray.add(getResources().getString(R.string.fileViewer_last_day));
        mainListArray.add(getResources().getString(R.string.fileViewer_last_week));
        mainListArray.add(getResources().getString(R.string.fileViewer_last_month));
        mainListArray.add(getResources().getString(R.string.fileViewer_last_year));

        ListAdapterText adapter = new ListAdapterText(context_, mainListArray);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("UseValueOf")
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                dialog.dismiss();
                switch (position){
                    case 0:
                        setTimeWidthByPeriodIndex(0);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();

                    break;
                    case 1:
                        setTimeWidthByPeriodIndex(1);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 2:
                        setTimeWidthByPeriodIndex(2);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 3:
                        setTimeWidthByPeriodIndex(3);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 4:
                        setTimeWidthByPeriodIndex(4);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 5:
                        setTimeWidthByPeriodIndex(5);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 6:
                        setTimeWidthByPeriodIndex(6);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 7:
                        setTimeWidthByPeriodIndex(7);
                        controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;

                }
            }
        });

        dialog.show();
    }

    /**
     * Rounds the end up to the next whole minute, hour or midnight and steps the start back by a
     * calendar period, relying on lenient Calendar rollover for out-of-range field values. The
     * width is the difference, so month and year lengths stay exact. Example: at 10:42:17, index 0
     * gives 10:38:00 to 10:43:00, width 300000.
     */
    private void setTimeWidthByPeriodIndex(int index){
        Calendar dateStart = Calendar.getInstance();
        dateStart.set(Calendar.SECOND,0);
        dateStart.set(Calendar.MILLISECOND,0);

         switch(index){
             case 0:
                 dateStart.set(Calendar.MINUTE,dateStart.get(Calendar.MINUTE)+1);
                 chartTimeEnd=dateStart.getTimeInMillis();
                 dateStart.set(Calendar.MINUTE,dateStart.get(Calendar.MINUTE)-5);
                 chartTimeStart=dateStart.getTimeInMillis();
                 chartTimeWidth=chartTimeEnd-chartTimeStart; break;
             case 1:
                 dateStart.set(Calendar.MINUTE,dateStart.get(Calendar.MINUTE)+1);
                 chartTimeEnd=dateStart.getTimeInMillis();
                 dateStart.set(Calendar.MINUTE,dateStart.get(Calendar.MINUTE)-15);
                 chartTimeStart=dateStart.getTimeInMillis();
                 chartTimeWidth=chartTimeEnd-chartTimeStart; break;
             case 2:
                 dateStart.set(Calendar.MINUTE,dateStart.get(Calendar.MINUTE)+1);
                 chartTimeEnd=dateStart.getTimeInMillis();
                 dateStart.set(Calendar.MINUTE,dateStart.get(Calendar.MINUTE)-30);
                 chartTimeStart=dateStart.getTimeInMillis();
                 chartTimeWidth=chartTimeEnd-chartTimeStart; break;
             case 3:
                 dateStart.set(Calendar.MINUTE,dateStart.get(Calendar.MINUTE)+1);
                 chartTimeEnd=dateStart.getTimeInMillis();
                 dateStart.set(Calendar.HOUR_OF_DAY,dateStart.get(Calendar.HOUR_OF_DAY)-1);
                 chartTimeStart=dateStart.getTimeInMillis();
                 chartTimeWidth=chartTimeEnd-chartTimeStart; break;
             case 4:
                 // Day: the end is the next full hour and the start is the same hour on the
                 // previous day.
                 dateStart.set(Calendar.HOUR_OF_DAY,dateStart.get(Calendar.HOUR_OF_DAY)+1);
                 dateStart.set(Calendar.MINUTE,0);
                 chartTimeEnd=dateStart.getTimeInMillis();
                 dateStart.set(Calendar.DAY_OF_YEAR,dateStart.get(Calendar.DAY_OF_YEAR)-1);
                 chartTimeStart=dateStart.getTimeInMillis();
                 chartTimeWidth=chartTimeEnd-chartTimeStart; break;
             // The week, month and year periods all end at the coming midnight.
             case 5:
                 dateStart.set(Calendar.DAY_OF_MONTH,dateStart.get(Calendar.DAY_OF_MONTH)+1);
                 dateStart.set(Calendar.HOUR_OF_DAY,0);
                 dateStart.set(Calendar.MINUTE,0);
                 chartTimeEnd=dateStart.getTimeInMillis();
                 dateStart.set(Calendar.DAY_OF_YEAR,dateStart.get(Calendar.DAY_OF_YEAR)-7);
                 chartTimeStart=dateStart.getTimeInMillis();
                 chartTimeWidth=chartTimeEnd-chartTimeStart; break;
             case 6:
                 dateStart.set(Calendar.DAY_OF_MONTH,dateStart.get(Calendar.DAY_OF_MONTH)+1);
                 dateStart.set(Calendar.HOUR_OF_DAY,0);
                 dateStart.set(Calendar.MINUTE,0);
                 chartTimeEnd=dateStart.getTimeInMillis();
                 dateStart.set(Calendar.MONTH,dateStart.get(Calendar.MONTH)-1);
                 chartTimeStart=dateStart.getTimeInMillis();
                 chartTimeWidth=chartTimeEnd-chartTimeStart; break;
             case 7:
                 dateStart.set(Calendar.DAY_OF_MONTH,dateStart.get(Calendar.DAY_OF_MONTH)+1);
                 dateStart.set(Calendar.MINUTE,0);
                 dateStart.set(Calendar.HOUR_OF_DAY,0);
                 chartTimeEnd=dateStart.getTimeInMillis();
                 dateStart.set(Calendar.YEAR,dateStart.get(Calendar.YEAR)-1);
                 chartTimeStart=dateStart.getTimeInMillis();
                 chartTimeWidth=chartTimeEnd-chartTimeStart; break;

         }
    }


    /**
     * The choice is capped at 4, saved, and applied on the next draw.
     */
    public void showChartTypeMenu() {
        final  Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        //-------------------------------------------
        ArrayList<String> mainListArray = new ArrayList<>();
        String[] st=res.getStringArray(R.array.chart_types);
        for(int i=0;i<st.length;i++)
            mainListArray.add(st[i]);



        ListAdapterText adapter = new ListAdapterText(context_, mainListArray);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                showPoint=position;
                if (showPoint>4) showPoint=4;
                controller.updateMultipleChartType(io.ID, showPoint);
                bmpBackground = getbackground(windowDX, windowDY);
                invalidate();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Position 0 is manual and 1 is automatic. The background is rebuilt because the manual lines
     * live in it.
     */
    public void showChartHeightMenu() {
        final  Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        //-------------------------------------------
        ArrayList<String> mainListArray = new ArrayList<>();
        mainListArray.add(res.getString(R.string.buttons_images_dialog_tab1));
        mainListArray.add(res.getString(R.string.public_auto));


        ListAdapterText adapter = new ListAdapterText(context_, mainListArray);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                controller.updateMultipleChartHeightStatus(io.ID, position);
                chartHeightStatus=position;
                bmpBackground = getbackground(windowDX, windowDY);
                invalidate();
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    /**
     * Linear map from x to time inside the plot, and 0 outside it. Example: x 75 on a 300 px plot
     * starting at 0, with a 5 min window, gives start + 75000.
     */
    private long getTimeFromXpoint(float xpoint) {
        long currentTime = 0;
        if (xpoint >= chartX_start & xpoint <= chartX_end) {
            float value = (float) ((float) (xpoint - chartX_start) / (float) chartWidth);
            currentTime = chartTimeStart + (long) (chartTimeWidth * value);
        }
        return currentTime;
    }
    /**
     * Inverse of getTimeFromXpoint. It returns -1 for times outside the window, which callers skip
     * by testing pointX > 0.
     */
    private float getXpointFromTime(long time){
        float xpos=-1;

        if (time>=chartTimeStart&time<=chartTimeEnd){

            xpos=time-chartTimeStart;
            xpos=(float) (xpos/chartTimeWidth);
            xpos=(float) (chartWidth*xpos);
            xpos=chartX_start+xpos;
        }else xpos=-1;
        return xpos;
    }
    boolean inDisplay(long time) {
        if (time >= chartTimeStart & time <= chartTimeEnd) return true;

        return false;
    }
    /**
     * Centres the window on endTime with the current width and saves the new start.
     */
    private void moveStep(long endTime){
        long step= chartTimeWidth/2;
        chartTimeEnd=endTime+step;
        chartTimeStart=endTime-step;
        controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
    }

    //##################################

    @Override
    public void lifePulse(  ) {
    // Polls only while connectionState is 1, auto loading is on, the stat database is open and no
    // request is pending. At most once per settingsRefreshTime ms it asks, without clearing, for
    // values from 1 s after the newest stored date. Example: settingsRefreshTime 30000 gives one
    // request per 30 s of lifePulse calls.
    if (ActivityMain.connectionState != 1) return;
        if (chart1.settingsEnable==0) return;  //disable auto loading
        if (chart1.statDB == null) return;
        if (responseInActive) return;
        if (System.currentTimeMillis() - lastRefreshTime > chart1.settingsRefreshTime ) {
            lastRefreshTime = System.currentTimeMillis();
            downloadData(chart1.statDB.getLastDate() + 1000, 0, 0, false);
        }

    }
    /**
     * Time of the last polling request.
     */
    long lastRefreshTime=0;

    @Override
    public void onDelete() {
        // Removes the widget's record, then detaches the view from its parent layout.
        ClassDatabase controller = new ClassDatabase(context_);
        controller.deleteMultipleChart(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    /**
     * Centres the window on the newest stored value, then downloads. In auto mode
     * (settingsOnConnection 0) the database is cleared and reloaded from settingsOptions hours
     * back, up to settingsLimit values: 1 to 5 mean 1, 6, 12, 24 or 48 h, and 0 sends start 0. In
     * continue mode, values after the newest stored date are appended.
     */
    @Override
    public void onConnect() {
        super.onConnect();
        long date = getLastDate();
        moveStep(date);
        bmpBackground = getbackground(windowDX, windowDY);

        long startDate=0;


        if (chart1.settingsOnConnection==0){ //auto
            Calendar cal = Calendar.getInstance();
            if  (chart1.settingsOptions>0) {
                switch ( chart1.settingsOptions){
                    case 1: cal.add(Calendar.HOUR,-1);break;
                    case 2: cal.add(Calendar.HOUR,-6);break;
                    case 3: cal.add(Calendar.HOUR,-12);break;
                    case 4: cal.add(Calendar.HOUR,-24);break;
                    case 5: cal.add(Calendar.HOUR,-48);break;
                }
                startDate=cal.getTimeInMillis();
            }

            downloadData(startDate,0,chart1.settingsLimit,true);
       }else{  //continue
          // getLastDate returns now when the database is empty, so in that case continuing asks
          // only for values newer than now.
          downloadData(date+100,0,chart1.settingsLimit,false);
        }

     }


    /**
     * Stores a copy of the widget that keeps chart1's settings but drops its server and pin
     * (serverID 0, pinMode -1, pin 0), plus two blank items with ids 2 and 3.
     */
    @Override
    public void saveToPanel(ClassDatabase controller2) {
        try {
        ClassComponentMultipleCharts io2 = (ClassComponentMultipleCharts) io.clone();
        io2.charts = new ArrayList<>();
             ClassComponentMultipleChartsItem itemNew;
            ClassComponentMultipleChartsItem itemNew0 = (ClassComponentMultipleChartsItem) chart1.clone();
            itemNew0.serverID = 0;
            itemNew0.pinMode=-1;
            itemNew0.pin=0;
            io2.charts.add(itemNew0);
            itemNew = (ClassComponentMultipleChartsItem) new ClassComponentMultipleChartsItem();
            itemNew.id = 2;
            io2.charts.add(itemNew);
                itemNew = (ClassComponentMultipleChartsItem) new ClassComponentMultipleChartsItem();
             itemNew.id = 3;
           io2.charts.add(itemNew);
        controller2.insertMultipleChart(io2);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every item and inserts the copy. A new view is built only when the insert returned a
     * positive id.
     */
    @Override
    public View cloneOfWidget(ClassDatabase controller2,int panelID, int differencePosition, int differenceSize) {
         try {
            ClassComponentMultipleCharts io2 = (ClassComponentMultipleCharts) io.clone();
            io2.panelID = panelID;
            io2.charts = new ArrayList<>();
            ClassComponentMultipleChartsItem itemNew;
            for (int i=0;i<io.charts.size();i++){
                ClassComponentMultipleChartsItem itemOld=io.charts.get(i);
                itemNew=(ClassComponentMultipleChartsItem) itemOld.clone();
                io2.charts.add(itemNew);
            }

            //----------------------------
            long newID = controller2.insertMultipleChart(io2);
            if (newID > 0) {
                io2.ID = (int) newID;
                CustomView_thingspeakChart object2 = new CustomView_thingspeakChart(context_, io2);
                return object2;
            } else return null;
         } catch (CloneNotSupportedException e) {
             return null;
         }

    }

    @Override
    public void reloadPinSettings() {

    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings settings = new Class_IO_settings(context_);
        settings.showDialogThingspeakChart(this);
    }

    @Override
    public void setViewOrder(int order, ClassDatabase controller2) {
        // Stored in io and written to the database at once.
        io.viewOrder = order;
        controller2.updateMultipleChart_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
      return  io.viewOrder;
    }

    @Override
    public int getType() {
        return 32001;
    }

    @Override
    public void onDeleteExtra() {

    }

    /**
     * Maps settingsAverage 0 to 8 to its menu text and anything else to an empty string. The value
     * is read from chart1, not from the argument.
     */
    String getAverageText(int averageIndex){
        switch(chart1.settingsAverage){
            case 0:return res.getString(R.string.chart_zoom_menu_0);
            case 1:return res.getString(R.string.chart_zoom_menu_1);
            case 2:return res.getString(R.string.chart_zoom_menu_2);
            case 3:return res.getString(R.string.chart_zoom_menu_3);
            case 4:return res.getString(R.string.chart_zoom_menu_4);
            case 5:return res.getString(R.string.chart_zoom_menu_5);
            case 6:return res.getString(R.string.chart_zoom_menu_6);
            case 7:return res.getString(R.string.chart_zoom_menu_7);
            case 8:return res.getString(R.string.chart_zoom_menu_8);
        }
        return  "";
    }
    /**
     * Picking a different averaging mode asks for confirmation, because the stored values are then
     * deleted. On OK the mode is saved, chart1 updated and the whole widget record written. The
     * import dialog then opens so data can be reloaded with the new averaging. Picking the current
     * mode does nothing, and the list stays open.
     */
    public void showAverageMenu() {
        final  Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);
        //-------------------------------------------
        ArrayList<String> mainListArray = new ArrayList<>();
         mainListArray.add(getResources().getString(R.string.chart_zoom_menu_0));
        mainListArray.add(getResources().getString(R.string.chart_zoom_menu_1));
        mainListArray.add(getResources().getString(R.string.chart_zoom_menu_2));
        mainListArray.add(getResources().getString(R.string.chart_zoom_menu_3));
        mainListArray.add(getResources().getString(R.string.chart_zoom_menu_4));
        mainListArray.add(getResources().getString(R.string.chart_zoom_menu_5));
        mainListArray.add(getResources().getString(R.string.chart_zoom_menu_6));
        mainListArray.add(getResources().getString(R.string.chart_zoom_menu_7));
        mainListArray.add(getResources().getString(R.string.chart_zoom_menu_8));


        ListAdapterText adapter = new ListAdapterText(context_, mainListArray);
        LV_mainlist.setAdapter(adapter);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("UseValueOf")
            public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
                if (position!=chart1.settingsAverage ){
                    new ClassSelectorYesNo(context_, res.getString(R.string.thingspeak_average_clear_info), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                        @Override
                        public void onSelect(int result) {
                            if (result==ClassSelectorYesNo.ID_OK){
                                if (chart1.statDB != null) chart1.statDB.deleteAllValues();
                                invalidate();
                                 controller.updateMultipleChartAverage(io.ID, position);
                                chart1.settingsAverage=position;
                                controller.updateMultipleChartOnly(io);
                                showImportDialog(chart1);
                                dialog.dismiss();
                            }

                        }
                    });

                }
             }
        });

        dialog.show();
    }
    /**
     * The import start defaults to today's midnight. The period selector moves it to the start of
     * this hour, day, week or month. The pickers edit its date or time and keep the rest, and OK
     * downloads from it after clearing the stored values.
     */
    private void showImportDialog( final ClassComponentMultipleChartsItem  chart) {
       final  Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chart_download_server_values);
        final TextView TV_date1 = (TextView) dialog.findViewById(R.id.TV_startDate);
        final     TextView TV_time1 = (TextView) dialog.findViewById(R.id.TV_startTime);
        final    TextView TV_period = (TextView) dialog.findViewById(R.id.TV_period);

        Calendar date = Calendar.getInstance();
        importEndDateTime=date.getTimeInMillis();
        date.set(Calendar.MILLISECOND, 0);
        date.set(Calendar.SECOND , 0);
        date.set(Calendar.MINUTE  , 0);

        date.set(Calendar.HOUR_OF_DAY   , 0);
        importStartDateTime  =date.getTimeInMillis();
        TV_time1.setText(minutesFormat.format(importStartDateTime));
        TV_date1.setText(ActivityMain.TheDateFormat.format(importStartDateTime));

        ////
        ArrayList<String> mainListArray = new ArrayList<>();
        mainListArray.add(getResources().getString(R.string.thingspeak_period_0));
        mainListArray.add(getResources().getString(R.string.thingspeak_period_1));
        mainListArray.add(getResources().getString(R.string.thingspeak_period_2));
        mainListArray.add(getResources().getString(R.string.thingspeak_period_3));
         ClassSelectorText classSelector=new ClassSelectorText(context_ , 0, TV_period, mainListArray, 1, new ClassSelectorText.TextSelectorCallbackInterface() {
            @SuppressLint("ParserError")
            @Override
            public void onSelect(int index) {
                Calendar dateNow2 = Calendar.getInstance();
                dateNow2.set(Calendar.MILLISECOND, 0);
                dateNow2.set(Calendar.SECOND , 0);
                dateNow2.set(Calendar.MINUTE  , 0);
               switch (index) {
                   case 0: // start of the current hour
                       importStartDateTime =dateNow2.getTimeInMillis();
                       break;
                   case 1: // start of today
                       dateNow2.set(Calendar.HOUR_OF_DAY,0);
                       importStartDateTime=dateNow2.getTimeInMillis();
                       break;
                   case 2: // start of the week
                       dateNow2.set(Calendar.HOUR_OF_DAY,0);
                       // The first day of the week comes from the Calendar's locale.
                       dateNow2.set(Calendar.DAY_OF_WEEK,dateNow2.getFirstDayOfWeek());
                        importStartDateTime=dateNow2.getTimeInMillis();
                       break;
                   case 3: // start of the month
                       dateNow2.set(Calendar.HOUR_OF_DAY,0);
                       dateNow2.set(Calendar.DAY_OF_MONTH,1);
                       importStartDateTime=dateNow2.getTimeInMillis();
                       break;
               }
                TV_date1.setText(ActivityMain.TheDateFormat.format(importStartDateTime));
                TV_time1.setText(minutesFormat.format(importStartDateTime));

            }
        });
         TV_period.setText(res.getString(R.string.public_click_to_select));
        ///
        final TextView TV_average = (TextView) dialog.findViewById(R.id.TV_average);
        TV_average.setText(getAverageText(chart1.settingsAverage));


        TV_date1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Calendar mcurrentDate = Calendar.getInstance();
                                            mcurrentDate.setTimeInMillis(importStartDateTime);
                                            int mYear = mcurrentDate.get(Calendar.YEAR);
                                            int mMonth = mcurrentDate.get(Calendar.MONTH);
                                            int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                                            DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                                                public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                                                    Calendar date = Calendar.getInstance();
                                                    date.setTimeInMillis(importStartDateTime);
                                                    // Only year, month and day change; the hour and
                                                    // minute already chosen stay.
                                                    date.set(selectedyear, selectedmonth, selectedday);
                                                    importStartDateTime = date.getTimeInMillis();
                                                    TV_date1.setText(ActivityMain.TheDateFormat.format(importStartDateTime));

                                                }
                                            }, mYear, mMonth, mDay);
                                            mDatePicker.setTitle(res.getString(R.string.select_date));
                                            mDatePicker.show();
                                        }
                                    }
        );

        TV_time1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                             Calendar mcurrentDate = Calendar.getInstance();
                                            mcurrentDate.setTimeInMillis(importStartDateTime);

                                            int mHour = mcurrentDate.get(Calendar.HOUR_OF_DAY);
                                            int mMinute = mcurrentDate.get(Calendar.MINUTE);
                                            TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                                                @Override
                                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                                     Calendar mcurrentDate = Calendar.getInstance();
                                                    mcurrentDate.setTimeInMillis(importStartDateTime);
                                                    mcurrentDate.set(mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH), selectedHour, selectedMinute);
                                                    mcurrentDate.set(Calendar.HOUR_OF_DAY, selectedHour);
                                                    mcurrentDate.set(Calendar.MINUTE, selectedMinute);
                                                    // Seconds and milliseconds are zeroed, so the start
                                                    // sits on a whole minute.
                                                    mcurrentDate.set(Calendar.SECOND, 0);
                                                    mcurrentDate.set(Calendar.MILLISECOND, 0);
                                                    importStartDateTime = mcurrentDate.getTimeInMillis();
                                                    TV_time1.setText(minutesFormat.format(importStartDateTime));
                                                 }
                                            }, mHour, mMinute, true);//24 hour time
                                            mTimePicker.setTitle(res.getString(R.string.select_time));
                                            mTimePicker.show();
                                        }}
        );

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK requires the chart's server to exist; otherwise the dialog stays open and a
                // toast is shown.
                ClassServer server= ActivityMain.getServerByID(chart1.serverID);
                if (server!=null){
                dialog.dismiss();
                downloadData(importStartDateTime, 0, 0,true);}
                else {
                    PublicVoids.showToast(context_,res.getString(R.string.prog_no_server_connected));
                }
            }
        });
        dialog.show();

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
   /**
    * Fills the form from the item's settings and hides each value field whose checkbox is off. OK
    * writes everything back, converting the refresh time from seconds to milliseconds, then saves
    * the whole widget. It is called with chart1, so chart and chart1 are the same item.
    */
   private void showAutoLoadDialog(final ClassComponentMultipleChartsItem  chart) {
    final  Dialog dialog = new Dialog(context_);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_chart_auto_load);
       final TextView TV_on_connection_options = (TextView) dialog.findViewById(R.id.TV_on_connection_options);
       final TextView TV_options = (TextView) dialog.findViewById(R.id.TV_options);
       final EditText ET_values = (EditText) dialog.findViewById(R.id.ET_values);
       final RelativeLayout RL_refresh = (RelativeLayout) dialog.findViewById(R.id.RL_refresh);
       final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
       final CheckBox CB_continue = (CheckBox) dialog.findViewById(R.id.CB_continue);

       final CheckBox CB_min = (CheckBox) dialog.findViewById(R.id.CB_min);
       final CheckBox CB_max = (CheckBox) dialog.findViewById(R.id.CB_max);
       final CheckBox CB_round = (CheckBox) dialog.findViewById(R.id.CB_round);

       final EditText ET_min = (EditText) dialog.findViewById(R.id.ET_min);
       final EditText ET_max = (EditText) dialog.findViewById(R.id.ET_max);
       final EditText ET_decimal = (EditText) dialog.findViewById(R.id.ET_decimal);

       if (chart1.settingsMinEnable==1) CB_min.setChecked(true);
       else {CB_min.setChecked(false); ET_min.setVisibility(View.GONE);}
       if (chart1.settingsMaxEnable==1) CB_max.setChecked(true);
       else {CB_max.setChecked(false); ET_max.setVisibility(View.GONE);}
       if (chart1.settingsRoundEnable==1) CB_round.setChecked(true);
       else {CB_round.setChecked(false);ET_decimal.setVisibility(View.GONE);}

       ET_min.setText(ActivityMain.doubleToString(chart1.settingsMinValue));
       ET_max.setText(ActivityMain.doubleToString(chart1.settingsMaxValue));
       ET_decimal.setText(chart1.decimal+"");

       CB_min.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (CB_min.isChecked()) ET_min.setVisibility(View.VISIBLE);
               else ET_min.setVisibility(View.GONE);
           }
       });
       CB_max.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (CB_max.isChecked()) ET_max.setVisibility(View.VISIBLE);
               else ET_max.setVisibility(View.GONE);
           }
       });
       CB_round.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (CB_round.isChecked()) ET_decimal.setVisibility(View.VISIBLE);
               else ET_decimal.setVisibility(View.GONE);
           }
       });
        ET_values.setText(""+chart.settingsLimit);


       final TextView TV_average = (TextView) dialog.findViewById(R.id.TV_average);
       TV_average.setText(getAverageText(chart1.settingsAverage));

       ArrayList<String> mainListArray = new ArrayList<>();
       mainListArray.add(getResources().getString(R.string.thingspeak_auto_load_0));
       mainListArray.add(getResources().getString(R.string.thingspeak_auto_load_1));

       final ClassSelectorText onConnectionClass=new ClassSelectorText(context_,  chart.settingsOnConnection, TV_on_connection_options, mainListArray, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
           @SuppressLint("ParserError")
           @Override
           public void onSelect(int index) {
              // Index 1 is continue mode, where onConnect ignores settingsOptions, so that
              // selector is hidden.
              if (index==1) TV_options.setVisibility(View.GONE);
               else   TV_options.setVisibility(View.VISIBLE);

           }
       });
        if (chart1.settingsOnConnection==1) TV_options.setVisibility(View.GONE);
            else   TV_options.setVisibility(View.VISIBLE);
       ///

       mainListArray = new ArrayList<>();
       mainListArray.add(getResources().getString(R.string.thingspeak_auto_menu_0));
       mainListArray.add(getResources().getString(R.string.thingspeak_auto_menu_1));
       mainListArray.add(getResources().getString(R.string.thingspeak_auto_menu_2));
       mainListArray.add(getResources().getString(R.string.thingspeak_auto_menu_3));
       mainListArray.add(getResources().getString(R.string.thingspeak_auto_menu_4));
       mainListArray.add(getResources().getString(R.string.thingspeak_auto_menu_5));

       final ClassSelectorText optionsClass=new ClassSelectorText(context_,  chart.settingsOptions, TV_options, mainListArray, 1, new ClassSelectorText.TextSelectorCallbackInterface() {
           @SuppressLint("ParserError")
           @Override
           public void onSelect(int index) {

           }
       });


       CB_continue.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
             if (CB_continue.isChecked()) RL_refresh.setVisibility(View.VISIBLE);
               else RL_refresh.setVisibility(View.GONE);
           }
       });
       if (chart1.settingsEnable==1) CB_continue.setChecked(true);
        else CB_continue.setChecked(false);
       // The refresh time is shown in seconds and stored in milliseconds: 2.5 entered becomes
       // 2500.
       ET_refreshTime.setText(ActivityMain.doubleToString(chart.settingsRefreshTime/1000));

       final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
       IV_OK.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               chart.settingsRefreshTime=(long) (PublicVoids.getDoubleFromEditText( ET_refreshTime,0)*1000);
              chart.settingsLimit = PublicVoids.getIntFromEditText(ET_values,0);
               chart.settingsEnable=0;
               if (CB_continue.isChecked()) chart.settingsEnable=1;
               chart.settingsOptions=optionsClass.index;
              chart.settingsOnConnection=onConnectionClass.index;

               chart.settingsMinEnable=0;    if (CB_min.isChecked()) chart.settingsMinEnable=1;
               chart.settingsMaxEnable=0;    if (CB_max.isChecked()) chart.settingsMaxEnable=1;
               chart.settingsRoundEnable=0;  if (CB_round.isChecked()) chart.settingsRoundEnable=1;

               chart.settingsMinValue=PublicVoids.getDoubleFromEditText( ET_min,0);
               chart.settingsMaxValue=PublicVoids.getDoubleFromEditText( ET_max,0);
               chart.decimal=PublicVoids.getIntFromEditText( ET_decimal,0);

               controller.updateMultipleChartOnly(io);
               dialog.dismiss();
           }
       });
       dialog.show();

       final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
       IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
       IV_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               dialog.dismiss();
           }
       });
   }
    /**
     * Start time chosen in the import dialog and passed to downloadData on OK.
     */
    private long importStartDateTime=0;
    private long importEndDateTime=0;

    /**
     * Sends one request at a time for chart1's field (pin + 1), with averaging minutes, value
     * limits and rounding; nothing is sent while the stat database is not open. When isCleared is
     * set, the stored values are deleted first and the view shows the loading text until the reply
     * arrives. The callback parses the feeds, stores the new values and posts a redraw.
     */
    void downloadData(long start, long end, int limmit, boolean isCleared) {
        Log.e("ChartDebug","===== downloadData   responseInActive="+responseInActive);
        // A pending flag older than 12 s is treated as lost, so a request sent 15 s ago no longer
        // blocks.
        if (System.currentTimeMillis() - lastSendTime > 12000) responseInActive=false;
        if (responseInActive) {
            PublicVoids.showToast(context_, res.getString(R.string.wait_for_response));
            return;
        }
        if (chart1==null || chart1.statDB == null) return;
        ClassServer server2=   ActivityMain.getServerByID(chart1.serverID );
        if (server2 ==null) return;
        int pin= chart1.pin +1;
        int min=0;
        // settingsAverage 3 sends averageMin[2], 20 minutes; 0 sends 0.
        if (chart1.settingsAverage>0) min=averageMin[chart1.settingsAverage-1];

        ClassServerThingspeak myServer=(ClassServerThingspeak) server2;
        responseInActive = true;
        if(isCleared) {
            isLoading=true;
            statList1.clear();
            chart1.statDB.deleteAllValues();
            invalidate();
        }
        // 0.0000001 marks a disabled limit
        double minValue1=0.0000001;
        double maxValue1=0.0000001;
        // round1 -1 requests no rounding.
        int round1 = -1;
        if (chart1.settingsMinEnable == 1)   minValue1=chart1.settingsMinValue ;
        if (chart1.settingsMaxEnable == 1)   maxValue1=chart1.settingsMaxValue ;
        if (chart1.settingsRoundEnable == 1) round1=chart1.decimal;

        lastSendTime = System.currentTimeMillis();
        myServer.readServerValues_limmited(pin, start, end, limmit, min, minValue1, maxValue1, round1, new ClassServer.CallbackInterface() {
            @Override
            public void onFinishResponse(final String response1) {
                // Cleared on any reply, so a failed clearing download also ends the loading state.
                isLoading=false;
                Log.e("ChartDebug","======onFinishResponse="+response1);
                // An empty or invalid reply frees the request slot and stores nothing.
                if (response1 == null)  {responseInActive=false; return;}
                 if (!PublicVoids.isJSONValid(response1) ) {responseInActive=false; return;}
                JSONObject json2 = null;
                try {
                     json2 = new JSONObject(response1);
                      JSONArray feeds = json2.getJSONArray("feeds");
                    int step=Math.round(feeds.length() / 10);
                    int check=step;
                     ArrayList<ClassStatUnit> readedValuesList = new ArrayList<>();
                    long lastDateTime=0;// values not newer than the previous one are skipped
                    for (int j = 0; j < feeds.length(); j++) {
                        if (j==check) check=check+step;
                        JSONObject feed = feeds.getJSONObject(j);
                        String createdAt = feed.getString("created_at");
                        // Feed timestamps are converted from UTC to local time, and a result of 0
                        // or less skips the entry.
                        long date1 = ClassServerThingspeak.getUTCtoLocalDate(createdAt);
                        if (date1>0) {
                            try {
                                // A value that is not a number, including a JSON null read as the
                                // text "null", is skipped by the NumberFormatException catch.
                                String value1 = feed.getString("field" + pin);
                                double value = PublicVoids.round(Double.parseDouble(value1), chart1.decimal);
                                ClassStatUnit unit = new ClassStatUnit(0, value, date1);
                               // Keeps only entries newer than the previous feed entry, which is
                               // updated even for skipped ones: dates 10, 20, 15, 25 keep 10, 20
                               // and 25.
                               if (date1>lastDateTime) readedValuesList.add(unit);
                               lastDateTime=date1;
                            }catch (NumberFormatException n){
                            }
                       }

                     }
                    if (readedValuesList.size()>0)
                      lastDataDate=  readedValuesList.get(readedValuesList.size()-1).date;
                    Collections.sort(readedValuesList, comparator); // ascending by date
                    chart1.statDB.insertStatUnitList(readedValuesList);
                    readedValuesList.clear();
                } catch (JSONException e) { }
                // The request slot is freed before the redraw is posted to the UI thread, where
                // invalidate has to run.
                responseInActive=false;
                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });

            }
        });
    }




}
