/*
 * Plots up to three time series, each read from its own stat database, on one shared time axis
 * inside a resizable panel widget. setSettings opens the databases through setChartsDatabaseFile,
 * builds every Paint and renders a static background bitmap in getbackground: the time grid, any
 * fixed value scales and the legend. onDraw paints that bitmap and then, for each active chart,
 * the data path from drawLine, followed by the selected-time marker from drawPointLine. Touch
 * drags, pinches and the menus rewrite chartTimeStart, chartTimeWidth and chartTimeEnd, which must
 * stay consistent (end = start + width), rebuild the background and persist through ClassDatabase.
 * lifePulse polls the databases and moves the window forward when new records pass its end.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One instance renders one ClassComponentMultipleCharts configuration held in io. onTouchEvent
 * consumes gestures itself and returns true or false to tell the parent scroll panel whether it
 * may take over the gesture.
 */
@SuppressLint("ClickableViewAccessibility")
public class CustomView_multipleCharts extends CustomView_base implements View.OnClickListener {

 /**
  * A press shorter than this many milliseconds in edit mode counts as a tap and opens the settings
  * dialog; a longer press is treated as a drag.
  */
 private final static int MAX_CLICK_DURATION = 300;
    /**
     * Set on ACTION_DOWN in edit mode and compared with later event times to tell a tap from a
     * drag, and to delay moving until startMoveDelay has passed.
     */
    private long startClickTime = 0;
    boolean clickDown = false;
    /**
     * Set once a view-mode drag moves mostly vertically; onTouchEvent then returns false and
     * releases the scroll panel, so the page scrolls instead of the chart panning.
     */
    private boolean moveVertial = false;
    /**
     * Widget configuration: position, size, colours, text size and the list of chart items.
     * Edit-mode dragging writes the new position back into io.x and io.y.
     */
    public ClassComponentMultipleCharts io;
    Resources res;

    private Paint paintBackground;
    private Paint paintVerticalLine;
    private Paint paintText;
    private Paint paintChart1HorLines;
    private Paint paintChart1_line;
    private Paint paintChart1_dot;
    private Paint paintChart1_round;
    private Paint paintLine;
    private Paint paintChart1_scaleText;
    private Paint paintChart2_line;
    private Paint paintChart2_dot;
    private Paint paintChart2_round;
    private Paint paintChart2HorLines;
    private Paint paintChart2_scaleText;
    private Paint paintChart3_line;
    private Paint paintChart3_dot;
    private Paint paintChart3_round;
    private Paint paintChart3_scaleText;
    private Paint paintChart3HorLines;
    private Paint paintChart_scaleLine;
    private Paint paintChart_scaleText;
    private Paint paintChart_lineTemp;
    private Paint paintChart_roundTemp;
    private Paint paintChart_areaTemp;
    private Paint paintChart_dotTemp;
    private Paint paintChart1_area;
    private Paint paintChart2_area;
    private Paint paintChart3_area;
    private Paint paintAverageInfo;
    private Paint paintPause;
    private Paint paintStatus;
    private Paint paintTimeLine;
    private Paint paintTimeLineText;

    private int recStatus = 1;
    /**
     * Last touch position. In view mode x0 is updated on every move, so each ACTION_MOVE yields
     * only the increment since the previous event.
     */
    private float x0;
    private float y0;
    private int chartLineText_X = 0;    // the horizontal scale text width ( text below in vertical direction)
    /**
     * Reset to 0 at the start of drawHorizontalLines and onDraw and incremented once per scale
     * drawn; when it reaches 3, the third chart's labels are right-aligned at the right edge.
     */
    private int activeCharts = 0;       // the number of active charts
    boolean pause = false;  // while pause is true lifePulse does not refresh the chart
    private int timeMode = 0;             // selects the date format of the time line label
    /**
     * path1 gives the dashed vertical time grid and path2 the dashed horizontal scale lines.
     */
    DashPathEffect path1 = new DashPathEffect(new float[]{4, 4}, 0);
    DashPathEffect path2 = new DashPathEffect(new float[]{6, 2}, 0);

    /**
     * Aliases of io.charts entries 0, 1 and 2, assigned in setSettings; the class assumes the list
     * always holds at least three items.
     */
    ClassComponentMultipleChartsItem chart1;
    ClassComponentMultipleChartsItem chart2;
    ClassComponentMultipleChartsItem chart3;
    /**
     * chartX_start and chartX_end span the whole view width; the vertical bounds leave room for
     * the legend above and the time labels below.
     */
    private float chartX_start;         // diksi oti h grafikimenh cart periohi arxizei
    private float chartX_end;           // diksi oti h grafikimenh cart periohi teleiononei
    private float chartY_start=0;         // diksi oti h grafikimenh cart periohi arxizei
    private float chartY_end=0;           // diksi oti h grafikimenh cart periohi teleiononei

    /**
     * All three times are epoch milliseconds. Every change must keep chartTimeEnd = chartTimeStart
     * + chartTimeWidth, because the pixel mapping uses start and width while the range checks use
     * start and end.
     */
    private long chartTimeStart=0;        // the first time of chart panel
    private long chartTimeEnd=0;          // o xronos pou teleiononei
    private long chartTimeWidth=0;        // to mikos tou xronou analoga me ti zoom pou exei gini
    /**
     * chartWidth and chartHeight are the plot area in pixels and are the denominators of every
     * time-to-x and value-to-y conversion.
     */
    private float chartWidth;           // to mikos tou grafikimatos se pixels
    private float chartHeight;
    /**
     * Offsets used by getbackground to place pauseY and bmpON_Y a little above the top of the plot
     * area.
     */
    private float verticalTextHeight = 8;

    private Paint paintFrame;
    float DX_stored;
    /**
     * X0_stored and X1_stored hold both pointers' x positions when the second finger lands;
     * ACTION_POINTER_UP compares their spacing with the final spacing to work out the pinch zoom.
     */
    float X0_stored;         // the previous first pointer X position
    float X1_stored;
    /**
     * View size worked out in setSettings; the menu handlers pass it to getbackground because they
     * run outside a layout pass.
     */
    float windowDX;
    float windowDY;

    private Context context_;
    /**
     * Edit-mode drag target position, snapped to the grid; in view mode dX holds the per-event
     * horizontal finger movement.
     */
    private float dX;                 // gia metakinisi
    private float dY;
    /**
     * While true, drawLine rebuilds the averaged lists from the databases. onDraw clears it after
     * all three charts are drawn, so later frames reuse the lists until a menu action sets it
     * again.
     */
    private boolean reloadAverageList = true;
    /**
     * Records plotted in the last frame for each chart. drawLine refills them, onDraw clears those
     * of inactive charts, and drawPointLine searches them for the value nearest the marker.
     */
    private ArrayList<ClassStatUnit> statList1 = new ArrayList<>();
    private ArrayList<ClassStatUnit> statList2 = new ArrayList<>();
    private ArrayList<ClassStatUnit> statList3 = new ArrayList<>();
    int textSizeNormal = 12;
    int textSizeBig = 14;
    /**
     * Pixel x of the selected-time marker. It is set from the finger on release and moved by
     * drawPointLine onto the x of the nearest record.
     */
    private float timeLineXpos = 0;
    private double timeLineValue;
    /**
     * True only while a single-finger drag that began inside the plot area is panning the time
     * window.
     */
    private boolean doMoveScale = false;
    ArrayList<String> infoCommandList = new ArrayList<>();
    ArrayList<String> infoCommandListWithPWM = new ArrayList<>();
    /**
     * drawPointLine writes the time of the record the marker snapped to, or resets it to 0 when
     * nothing in the window matched.
     */
    private long selectedTime = 0;        // if selectedTime==0 then is not selected time
    /**
     * Formatters for grid labels and marker text; all use the default locale and time zone of the
     * device.
     */
    @SuppressLint("SimpleDateFormat") SimpleDateFormat timeFormatText = new SimpleDateFormat("HH:mm:ss");
    @SuppressLint("SimpleDateFormat") SimpleDateFormat minutesFormat = new SimpleDateFormat("HH:mm");
    @SuppressLint("SimpleDateFormat") SimpleDateFormat secondsFormat = new SimpleDateFormat("HH:mm:ss");
    @SuppressLint("SimpleDateFormat") SimpleDateFormat secondsOnlyFormat = new SimpleDateFormat("HH:mm:ss");
    @SuppressLint("SimpleDateFormat") SimpleDateFormat dayFormat = new SimpleDateFormat("MMM d");
    @SuppressLint("SimpleDateFormat") SimpleDateFormat day2Format = new SimpleDateFormat("yyyy MMM d");
    @SuppressLint("SimpleDateFormat") SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMM d, HH:mm:ss");
    @SuppressLint("SimpleDateFormat") SimpleDateFormat hoursFormat = new SimpleDateFormat("yyyy MMM d, HH:mm");
    @SuppressLint("SimpleDateFormat") SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");


    //--------------------- is the time width of chart  --------------------------------
    static int seconds1Mode = 30000;
    /**
     * Zoom thresholds compared with chartTimeWidth in setVerticalLines. Values up to dayMode are
     * milliseconds; for example, a 5-minute width (300000 ms) is below minutesMode (720000), so
     * the grid uses 1-minute lines.
     */
    static int seconds15Mode = 120000;
    static int minutesMode = 720000;                  // to oria tou zoom na emfanizonte ta "MINUTES"
    static int minutes5Mode = 3600000;           // to oria tou zoom na emfanizontai ta "5*MINUTES"
    static int minutes15Mode = 7200000;           // to oria tou zoom na emfanizontai ta "15*MINUTES"
    static int minutes30Mode = 14400000;           // to oria tou zoom na emfanizontai ta "30*MINUTES"
    static int hoursMode =   43200000;              // to oria tou zoom na emfanizontai ta "Hours"
    static long hours3Mode =   86400000;              // to oria tou zoom na emfanizontai ta "4*Hours"
    static long dayMode =   172800000;              // to oria tou zoom na emfanizontai ta "6*Hours"
    /**
     * These seconds-based thresholds are multiplied by 1000 wherever they are compared with
     * chartTimeWidth; day10Mode gives 691,200,000 ms, the point where calendar-aligned day and
     * month stepping begins.
     */
    static long day10Mode =   691200;       // in seconds
    static long monthMode =   1728000;      // in seconds
    static long month3Mode =  5184000;      // in seconds
    static long yearMode =  17280000;       // in seconds
    static long yearMode2 = 25920000;       // in seconds
    /**
     * Pinch zoom results outside minZoomMills..maxZoomMills are ignored. The maximum is 5 years of
     * 365 days in milliseconds, computed in long arithmetic because of the l suffix.
     */
    private static final long maxZoomMills = 24*60*60*365*5l*1000;
    private static final long minZoomMills = 5000;

    int[] averageMin = {10, 15, 20, 30, 60, 240, 720, 1440,0};
    /**
     * 0 means raw records; any other value is passed to createAverageList and also indexes
     * averageStatusList for the label shown top right.
     */
    int averageMode = 0;
    /**
     * Plot style chosen in the chart type menu: 0 dots, 1 line and dots, 2 rounded line, 3 line,
     * area and dots, 4 area and dots; showChartTypeMenu caps it at 4.
     */
    int showPoint = 3;
    private Bitmap bmpMenu;
    private Bitmap bmpChartStart;
    private Bitmap bmpChartEnd;

    /**
     * Icon positions worked out in setSettings and drawn into the background; onTouchEvent
     * hit-tests against the same values.
     */
    private float bmpMenu_x;
    private float bmpMenu_y;
    float bmpMenuSize;              // paxos kai ipsos eikonas tou menu
    private float bmpChartStart_x;
    private float bmpChartStart_y;
    private float bmpChartEnd_x;
    private Bitmap bmpBackground;
    private Bitmap bmpStats;
    /**
     * pauseX, pauseY and bmpON_Y are layout positions above the plot area; getbackground
     * recomputes the Y values from chartY_start.
     */
    float pauseX = 0;
    float pauseY = 0;
    float bmpON_Y = 0;
    String[] averageStatusList;
    float minMaxX = 0;
    /**
     * Settings store keyed by io.ID, used to load and save the time window, average mode, plot
     * type and scale mode.
     */
    ClassDatabase controller = null;
    int chartHeightStatus = 0;      // 0 = fixed scale, 1 = auto scale
    /**
     * Pixel widths of each chart's symbol text, measured in setSettings so drawChartStatus can
     * space the legend entries.
     */
    int chart1SymbolWidth=0;
    int chart2SymbolWidth=0;
    int chart3SymbolWidth=0;
    boolean twoPointers = false;
    /**
     * Newest record time seen by the previous lifePulse; lifePulse compares against it to tell
     * whether new data arrived and whether the user was viewing the newest data.
     */
    long lastChartRecTime = 0;
    /**
     * Timestamp of the last lifePulse that got past the throttle.
     */
    long lastRefreshTime=0;

    /**
     * Stores the context and configuration, opens the settings database and loads the average-mode
     * labels, then hands all sizing and drawing setup to setSettings. averageStatusList must have
     * an entry for every averageMode value.
     */
    public CustomView_multipleCharts(Context context, ClassComponentMultipleCharts io) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.context_ = context;
        this.io = io;
        controller = new ClassDatabase(context_);
        res = context.getResources();
        setX((float) this.io.x);
        setY((float) this.io.y);
        averageStatusList=res.getStringArray(R.array.chart_type);
        setSettings();
    }


    /**
     * Resets each chart's runtime fields and reopens its database: an explicit userPathName wins,
     * otherwise the filename under the default charts folder is used. A chart counts as active
     * only when its database opened and its hideState is 0. Without storage permission on API 23
     * and later, no database is opened and every chart ends up inactive.
     */
    private void setChartsDatabaseFile() {
        boolean canReadDatabase = true;
        if (Build.VERSION.SDK_INT >= 23 && !PublicVoids.doesUserHaveStoragePermission(context_)) {
            PublicVoids.showToast(context_, res.getString(R.string.public_no_permission));
            canReadDatabase = false;
        }
        for (int i = 0; i < io.charts.size(); i++) {
            ClassComponentMultipleChartsItem chart = io.charts.get(i);
            chart.isActive = false;
            chart.fullPath = "";
            chart.pinFilename = "";
            chart.serverType = 0;
            chart.thingSpeakServerID = 0;
            // Ids are 1-based positions; the load and hide menus and showLoadChartDialog switch on
            // these values to find the matching chart.
            chart.id = i + 1;
            chart.statDB = null;
            // ---------------------- set chart's conetents ---------------------------------------------------------------
            if (canReadDatabase) {
                if (chart.userPathName.length() > 0) chart.fullPath = chart.userPathName;
                else if (chart.filename.length() > 0) {
                    chart.fullPath = ActivityMain.getDefaultStorageLocation() + ActivityMain.charts_folder + chart.filename;
                }
                if (chart.fullPath.length() > 0) {
                    try {
                        // If opening fails, the exception message is shown as a toast and statDB
                        // stays null, which leaves the chart inactive below.
                        chart.statDB = new ClassDatabaseStat(context_, chart.fullPath);
                    } catch (Exception e) {
                        PublicVoids.showToast(context_, e.getMessage());
                    }
                }
            }

            if (chart.statDB != null & chart.hideState == 0)
                chart.isActive = true;
            else chart.isActive = false;
        }

    }

    @Override
    public void setSettings() {

        setX((float) io.x);
        setY((float) io.y);
        setChartsDatabaseFile();
        chart1 = io.charts.get(0);
        chart2 = io.charts.get(1);
        chart3 = io.charts.get(2);



        initPaints();

        timeLineValue = Calendar.getInstance().getTimeInMillis();
        Display display = ((Activity) context_).getWindowManager().getDefaultDisplay();
        // An io.sizeX of 0 selects the full display width for the layout.
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        float screenWidth2 = (float) io.sizeX;
        if (io.sizeX == 0) screenWidth2 = (float) screenWidth;
        else if (io.sizeX < 100) io.sizeX = 100;
        else if (io.sizeX > screenWidth) io.sizeX = screenWidth;
        if (io.sizeX != 0) screenWidth2 = (float) io.sizeX;

        // The height is at least 100 px and at most 90% of the display; on a 1000 px tall display
        // a sizeY of 1200 gives 900.
        if (io.sizeY < 100) io.sizeY = 100;
        float screenHeight2 = (float) io.sizeY;
        if (screenHeight2 > screenHeight * 0.9) screenHeight2 = (float) (screenHeight * 0.9);

        this.setLayoutParams(new RelativeLayout.LayoutParams((int) screenWidth2, (int) screenHeight2));
        windowDX = screenWidth2;
        windowDY = screenHeight2;
        // The three icons are scaled to 90% of bmpMenuSize. If decoding runs out of memory, the
        // icon is left null.
        bmpMenuSize = PublicVoids.dpToPx(25);
        if (bmpMenuSize > PublicVoids.dpToPx(30)) bmpMenuSize = PublicVoids.dpToPx(30);
        try {
            bmpMenu = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_menu_chart);
            bmpMenu = Bitmap.createScaledBitmap(bmpMenu, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
        } catch (OutOfMemoryError e) {
            bmpMenu = null;
        }
        try {
            bmpChartStart = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_chart_start);
            bmpChartStart = Bitmap.createScaledBitmap(bmpChartStart, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
        } catch (OutOfMemoryError e) {
            bmpChartStart = null;
        }
        try {
            bmpChartEnd = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_chart_end);
            bmpChartEnd = Bitmap.createScaledBitmap(bmpChartEnd, (int) (bmpMenuSize * 0.9), (int) (bmpMenuSize * 0.9), false);
        } catch (OutOfMemoryError e) {
            bmpChartEnd = null;
        }
        // The menu icon goes in the top-right corner, the jump-to-start icon bottom left and the
        // jump-to-end icon bottom right; onTouchEvent tests the same areas.
        bmpMenu_x = (float) (screenWidth2 - bmpMenuSize * 0.9);
        bmpMenu_y = (float) (0);
        bmpChartStart_x = (float) (0);
        bmpChartStart_y = (float) (screenHeight2 - bmpMenuSize * 0.9);
        bmpChartEnd_x = (float) (screenWidth2 - bmpMenuSize * 1.1);
        averageMode = controller.getMultipleChartAverage(io.ID);
        showPoint = controller.getMultipleChartType(io.ID);
        Log.e("vardo", "=======================showPoint=" + io.type);
        pauseX = bmpMenuSize * 3;
        minMaxX = screenWidth2 - bmpMenuSize * 2;

        chartX_start =  0;                   // diksi oti h grafikimenh cart periohi arxizei
        chartX_end = screenWidth2;                     // diksi oti h grafikimenh cart periohi teleiononei

        // Top margin is the larger of 2.5 text heights and the icon size; bottom margin is 2.5
        // text heights; the plot is at least 30 px tall. With textSize 20, icon 60 and view height
        // 400, the plot runs from y 60 to 350 (height 290).
        float chartY_start_temp = (float) (io.textSize * 2.5);
        float chartY_end_temp = (float) (io.textSize * 2.5);

        this.chartY_start = chartY_start_temp < bmpMenuSize ? bmpMenuSize : chartY_start_temp;
        this.chartY_end = screenHeight2 - chartY_end_temp;
        if (chartY_end < chartY_start + 30) chartY_end = chartY_start + 30;
        this.chartHeight = chartY_end - chartY_start;   // to ipsos tou grafikimatos se pixels
        this.chartWidth = chartX_end - chartX_start;   // to mikos tou grafikimatos se pixels

        // A stored width of 0 falls back to 5 minutes; a stored start of 0 places the window so
        // that it ends at the current time.
        chartTimeWidth = controller.getMultipleChartTimeWidth(io.ID);
        if (chartTimeWidth == 0) chartTimeWidth = 5 * 60 * 1000;           // default chart zoom is 5 minutes
        chartTimeStart = controller.getMultipleChartTimePos(io.ID);
        if (chartTimeStart == 0) chartTimeStart = Calendar.getInstance().getTimeInMillis() - chartTimeWidth;
        chartTimeEnd = chartTimeStart + chartTimeWidth;

//-------------------find the symbol text width of each chart-------------------------------------
        Rect scaleTextRect = new Rect();
        // Text bounds are measured with each chart's own scale paint, so initPaints must already
        // have run.
        this.paintChart1_scaleText.getTextBounds(chart1.symbol, 0, chart1.symbol.length(), scaleTextRect);
        chart1SymbolWidth = scaleTextRect.width();

        this.paintChart2_scaleText.getTextBounds(chart2.symbol, 0, chart2.symbol.length(), scaleTextRect);
        chart2SymbolWidth = scaleTextRect.width();

        this.paintChart3_scaleText.getTextBounds(chart3.symbol, 0, chart3.symbol.length(), scaleTextRect);
        chart3SymbolWidth = scaleTextRect.width();

        try {
            // Needs a plot area of at least 1 px in each direction; an OutOfMemoryError leaves
            // bmpStats null.
            bmpStats = Bitmap.createBitmap((int) chartWidth, (int) chartHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bmpStats = null;
        }
        chartHeightStatus = controller.getMultiChartHeightStatus(io.ID);

        try {
            bmpBackground = getbackground(screenWidth2, screenHeight2);
        } catch (OutOfMemoryError e) {
            bmpBackground = null;
        }
        invalidate();
    }


    /**
     * Creates every Paint from io and the chart1..chart3 settings, so it must run after the
     * aliases are assigned. Each chart gets its own line, dot, rounded-line, area, scale-text and
     * scale-line paint; drawLine chooses among them by chart number.
     */
    public void initPaints() {
        Typeface currentTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
        paintFrame = new Paint();
        // Outline drawn around the widget in edit mode; onDraw switches its colour to red when
        // this widget is selected.
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

        paintBackground = new Paint();
        paintBackground.setStyle(Paint.Style.FILL);
        paintBackground.setColor(io.backgroundColor);
        paintBackground.setStrokeWidth(0);
        paintBackground.setAntiAlias(true);

        //  -------------- VERTICAL grid LINES --------------------
        paintVerticalLine = new Paint();
        paintVerticalLine.setStyle(Paint.Style.FILL);
        paintVerticalLine.setColor(io.vLineColor);
        paintVerticalLine.setStrokeWidth(1);
        paintVerticalLine.setPathEffect(path1);
        paintVerticalLine.setAntiAlias(false);

        //  -------------- TEXT - time labels --------------------
        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(io.timeColor);
        paintText.setStrokeWidth(2);
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.LEFT);
        paintText.setTextSize(io.textSize);

        //  -------------- TEXT - gia sygentrwtika stats --------------------
        paintAverageInfo = new Paint();
        paintAverageInfo.setStyle(Paint.Style.FILL);
        paintAverageInfo.setColor(Color.RED);
        paintAverageInfo.setStrokeWidth(2);
        paintAverageInfo.setAntiAlias(true);
        paintAverageInfo.setTextAlign(Paint.Align.RIGHT);
        paintAverageInfo.setTextSize(io.textSize);


        //  -------------- PAINT LINE --------------------
        paintChart1_line = new Paint();
        paintChart1_line.setStyle(Paint.Style.STROKE);
        paintChart1_line.setStrokeWidth(chart1.lineThickness);
        paintChart1_line.setAntiAlias(true);
        paintChart1_line.setTextSize(io.textSize);
        paintChart1_line.setTextAlign(Paint.Align.LEFT);
        paintChart1_line.setColor(chart1.lineColor);


        paintChart1_dot = new Paint();
        paintChart1_dot.setStyle(Paint.Style.FILL);
        paintChart1_dot.setAntiAlias(true);
        paintChart1_dot.setTextSize(io.textSize);
        paintChart1_dot.setTextAlign(Paint.Align.LEFT);
        paintChart1_dot.setColor(chart1.dotColor);


        // Used for plot style 2: CornerPathEffect(10) rounds each corner of the polyline with a 10
        // px radius.
        paintChart1_round = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintChart1_round.setAntiAlias(true);
        paintChart1_round.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintChart1_round.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintChart1_round.setTextAlign(Paint.Align.RIGHT);
        paintChart1_round.setStyle(Paint.Style.STROKE);
        paintChart1_round.setStrokeWidth(3);
        paintChart1_round.setColor(chart1.lineColor);
        paintChart1_round.setDither(true);
        paintChart1_round.setStrokeJoin(Paint.Join.ROUND);
        paintChart1_round.setStrokeCap(Paint.Cap.ROUND);
        paintChart1_round.setPathEffect(new CornerPathEffect(10));


        paintChart1_area = new Paint();
        paintChart1_area.setAntiAlias(true);
        paintChart1_area.setStyle(Paint.Style.FILL);
        paintChart1_area.setColor(chart1.lineColor);
        // The area fill uses the line colour at alpha (int)(255*0.3) = 76, so grid and other
        // charts stay visible underneath.
        paintChart1_area.setAlpha((int)((float)255*0.3));

        //  -------------- PAINT WITH STYLE for scale numbers --------------------
        paintChart1_scaleText = new Paint();
        paintChart1_scaleText.setStyle(Paint.Style.FILL);
        paintChart1_scaleText.setColor(chart1.scaleTextColor);
        paintChart1_scaleText.setStrokeWidth(PublicVoids.dpToPx(2));
        paintChart1_scaleText.setTypeface(currentTypeface);
        paintChart1_scaleText.setAntiAlias(true);
        paintChart1_scaleText.setTextAlign(Paint.Align.LEFT);
        paintChart1_scaleText.setTextSize(io.textSize);

        //  -------------- PAINT WITH STYLE TO INSERT SCALE lines --------------------
        paintChart1HorLines = new Paint();
        paintChart1HorLines.setStyle(Paint.Style.FILL);
        paintChart1HorLines.setStrokeWidth(1);
        paintChart1HorLines.setTextSize(io.textSize);
        paintChart1HorLines.setTextAlign(Paint.Align.LEFT);
        paintChart1HorLines.setPathEffect(path2);
        paintChart1HorLines.setColor(chart1.horizontalLineColor);

        //  -------------- PAINT LINE --------------------
        paintChart2_line = new Paint();
        paintChart2_line.setStyle(Paint.Style.STROKE);
        paintChart2_line.setStrokeWidth(chart2.lineThickness);
        paintChart2_line.setAntiAlias(true);
        paintChart2_line.setTextSize(io.textSize);
        paintChart2_line.setTextAlign(Paint.Align.LEFT);
        paintChart2_line.setColor(chart2.lineColor);

        paintChart2_dot = new Paint();
        paintChart2_dot.setStyle(Paint.Style.FILL);
        paintChart2_dot.setAntiAlias(true);
        paintChart2_dot.setTextSize(io.textSize);
        paintChart2_dot.setTextAlign(Paint.Align.LEFT);
        paintChart2_dot.setColor(chart2.dotColor);


        paintChart2_round = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintChart2_round.setAntiAlias(true);
        paintChart2_round.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintChart2_round.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintChart2_round.setTextAlign(Paint.Align.RIGHT);
        paintChart2_round.setStyle(Paint.Style.STROKE);
        paintChart2_round.setStrokeWidth(3);
        paintChart2_round.setColor(chart2.lineColor);
        paintChart2_round.setDither(true);
        paintChart2_round.setStrokeJoin(Paint.Join.ROUND);
        paintChart2_round.setStrokeCap(Paint.Cap.ROUND);
        paintChart2_round.setPathEffect(new CornerPathEffect(10));



        paintChart2_area = new Paint();
        paintChart2_area.setAntiAlias(true);
        paintChart2_area.setStyle(Paint.Style.FILL);
        paintChart2_area.setColor(chart2.lineColor);
        paintChart2_area.setAlpha((int)((float)255*0.3));

        //  -------------- PAINT WITH STYLE for scale numbers --------------------
        paintChart2_scaleText = new Paint();
        paintChart2_scaleText.setStyle(Paint.Style.FILL);
        paintChart2_scaleText.setColor(chart2.scaleTextColor);
        paintChart2_scaleText.setStrokeWidth(2);
        paintChart2_scaleText.setTypeface(currentTypeface);
        paintChart2_scaleText.setAntiAlias(true);
        paintChart2_scaleText.setTextAlign(Paint.Align.LEFT);
        paintChart2_scaleText.setTextSize(io.textSize);

        //  -------------- PAINT WITH STYLE TO INSERT SCALE lines --------------------
        paintChart2HorLines = new Paint();
        paintChart2HorLines.setStyle(Paint.Style.FILL);
        paintChart2HorLines.setStrokeWidth(1);
        paintChart2HorLines.setTextSize(io.textSize);
        paintChart2HorLines.setTextAlign(Paint.Align.LEFT);
        paintChart2HorLines.setPathEffect(path2);
        paintChart2HorLines.setColor(chart2.horizontalLineColor);


        //  -------------- PAINT LINE --------------------
        paintChart3_line = new Paint();
        paintChart3_line.setStyle(Paint.Style.STROKE);
        paintChart3_line.setStrokeWidth(chart3.lineThickness);
        paintChart3_line.setAntiAlias(true);
        paintChart3_line.setTextSize(io.textSize);
        paintChart3_line.setTextAlign(Paint.Align.LEFT);
        paintChart3_line.setColor(chart3.lineColor);

        paintChart3_dot = new Paint();
        paintChart3_dot.setStyle(Paint.Style.FILL);
        paintChart3_dot.setAntiAlias(true);
        paintChart3_dot.setTextSize(io.textSize);
        paintChart3_dot.setTextAlign(Paint.Align.LEFT);
        paintChart3_dot.setColor(chart3.dotColor);


        paintChart3_round = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintChart3_round.setAntiAlias(true);
        paintChart3_round.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintChart3_round.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintChart3_round.setTextAlign(Paint.Align.RIGHT);
        paintChart3_round.setStyle(Paint.Style.STROKE);
        paintChart3_round.setStrokeWidth(3);
        paintChart3_round.setColor(chart3.lineColor);
        paintChart3_round.setDither(true);
        paintChart3_round.setStrokeJoin(Paint.Join.ROUND);
        paintChart3_round.setStrokeCap(Paint.Cap.ROUND);
        paintChart3_round.setPathEffect(new CornerPathEffect(10));


        paintChart3_area = new Paint();
        paintChart3_area.setAntiAlias(true);
        paintChart3_area.setStyle(Paint.Style.FILL);
        paintChart3_area.setColor(chart3.lineColor);
        paintChart3_area.setAlpha((int)((float)255*0.3));


        //  -------------- PAINT WITH STYLE for scale numbers --------------------
        paintChart3_scaleText = new Paint();
        paintChart3_scaleText.setStyle(Paint.Style.FILL);
        paintChart3_scaleText.setColor(chart3.scaleTextColor);
        paintChart3_scaleText.setTypeface(currentTypeface);
        paintChart3_scaleText.setStrokeWidth(2);
        paintChart3_scaleText.setAntiAlias(true);
        paintChart3_scaleText.setTextAlign(Paint.Align.LEFT);
        paintChart3_scaleText.setTextSize(io.textSize);


        //  -------------- PAINT WITH STYLE TO INSERT SCALE lines --------------------
        paintChart3HorLines = new Paint();
        paintChart3HorLines.setStyle(Paint.Style.FILL);
        paintChart3HorLines.setStrokeWidth(1);
        paintChart3HorLines.setTextSize(io.textSize);
        paintChart3HorLines.setTextAlign(Paint.Align.LEFT);
        paintChart3HorLines.setPathEffect(path2);
        paintChart3HorLines.setColor(chart3.horizontalLineColor);


        //  -------------- PAINT gia ti grammi tou epilegmenou xronou --------------------
        paintTimeLine = new Paint();
        paintTimeLine.setAntiAlias(true);
        paintTimeLine.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintTimeLine.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintTimeLine.setTextAlign(Paint.Align.RIGHT);
        paintTimeLine.setStyle(Paint.Style.FILL);
        paintTimeLine.setStrokeWidth(1);
        paintTimeLine.setColor(Color.RED);

        // Default paint for the marker label when no record is selected; drawPointLine swaps in a
        // copy of the matching chart's scale paint otherwise.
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
        //-------------Pause------------------
        paintPause = new Paint();
        paintPause.setAntiAlias(true);
        paintPause.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        paintPause.setTextSize(PublicVoids.dpToPx(textSizeNormal));
        paintPause.setTextAlign(Paint.Align.LEFT);
        paintPause.setStyle(Paint.Style.FILL);
        paintPause.setStrokeWidth(2);
        paintPause.setColor(Color.parseColor("#FF0000"));
    }


    /**
     * Renders the static layer into a new bitmap of the given size: background fill, icons, the
     * vertical time grid, the fixed value scales (only when chartHeightStatus is 0) and the
     * legend. The grid depends on chartTimeStart and chartTimeWidth, so every window change must
     * call this again and store the result in bmpBackground.
     */
    public Bitmap getbackground(float windowDX, float windowDY) {
        pauseY = (float) (chartY_start - verticalTextHeight * 0.3);
        bmpON_Y = (float) (chartY_start - verticalTextHeight * 1.5);
        Bitmap bmp = Bitmap.createBitmap((int) windowDX, (int) windowDY, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        RectF rec = new RectF();    //rec = ορθογώνιο
        rec.set(0, 0, (int) canvas.getWidth(),
                (int) canvas.getHeight());

        canvas.drawRect(rec, paintBackground);
        // Draws the icons at the positions worked out in setSettings, so setSettings must run
        // before the first call.
        canvas.drawBitmap(bmpMenu, bmpMenu_x, bmpMenu_y, null);
        canvas.drawBitmap(bmpChartStart, bmpChartStart_x, bmpChartStart_y, null);
        canvas.drawBitmap(bmpChartEnd, bmpChartEnd_x, bmpChartStart_y, null);

        setVerticalLines(canvas);
        // In auto-scale mode the scale lines depend on the visible data, so drawLine draws them on
        // each frame instead of here.
        if (chartHeightStatus == 0) drawHorizontalLines(canvas);
        drawChartStatus(canvas);

        return bmp;
    }

    /**
     * Resets the shared label offset and chart counter, then draws the scale of each active chart
     * in order 1, 2, 3. Each later chart shifts its labels right by the width the previous chart
     * left in chartLineText_X.
     */
    private void drawHorizontalLines(Canvas windowCanvas) {
        chartLineText_X = 0;
        activeCharts = 0;
        if (chart1.isActive) setHorizontalLinesChart1(windowCanvas);
        if (chart2.isActive) setHorizontalLinesChart2(windowCanvas);
        if (chart3.isActive) setHorizontalLinesChart3(windowCanvas);

    }

    /**
     * Draws up to six configured horizontal values, skipping noValue. Each maps linearly as y =
     * chartY_end - (v - startValue) / (endValue - startValue) * chartHeight; with range 0..100,
     * chartHeight 200 and chartY_end 250, the value 25 lands at y 200. chartLineText_X ends as the
     * widest label plus half a text size.
     */
    private void setHorizontalLinesChart1(Canvas windowCanvas) {
        activeCharts++;
        double valueDifference = chart1.endValue - chart1.startValue;
        Rect scaleTextRect = new Rect();
        // Half the text size, used both as the left padding of the labels and as the extra gap
        // added after the widest one.
        int myTextSize = (int) (io.textSize * 0.5);

        chartLineText_X = (int) 0;
        for (int i = 0; i < 6; i++) {
            if (chart1.horizontalLine_value[i] != ClassComponentMultipleChartsItem.noValue) {
                double yValue = chart1.horizontalLine_value[i] - chart1.startValue;
                float yPixel = (float) ((float) chartY_end - ((yValue / valueDifference) * chartHeight));
                windowCanvas.drawLine(chartX_start, yPixel, chartX_end, yPixel, paintChart1HorLines);
                String yStringValue = ActivityMain.doubleToString(chart1.horizontalLine_value[i]);
                paintChart1_scaleText.getTextBounds(yStringValue, 0, yStringValue.length(), scaleTextRect);
                windowCanvas.drawText(yStringValue, chartX_start + myTextSize, (float) (yPixel - (io.textSize * 0.2)), paintChart1_scaleText);
                if (scaleTextRect.width() > chartLineText_X) chartLineText_X = scaleTextRect.width();
            }
        }
        chartLineText_X += myTextSize;
    }

    /**
     * Same line mapping as chart 1, but only values inside startValue..endValue are drawn, and
     * labels start after chart 1's labels. If chart 1's widest label was 40 px with textSize 20,
     * chartLineText_X is 50, so chart 2 labels start at x 60.
     */
    private void setHorizontalLinesChart2(Canvas windowCanvas) {

        activeCharts++;
        double valueDifference = chart2.endValue - chart2.startValue;
        Rect scaleTextRect = new Rect();
        int myTextSize = (int) (chartLineText_X + io.textSize * 0.5);
        chartLineText_X = 0;
        for (int i = 0; i < 6; i++) {

            boolean normalPrint = (chart2.horizontalLine_value[i] != ClassComponentMultipleChartsItem.noValue) & (chart2.horizontalLine_value[i] >= chart2.startValue) & (chart2.horizontalLine_value[i] <= chart2.endValue);
            if (normalPrint) {
                double yValue = chart2.horizontalLine_value[i] - chart2.startValue;
                float yPixel = (float) ((float) chartY_end - ((yValue / valueDifference) * chartHeight));
                windowCanvas.drawLine(chartX_start, yPixel, chartX_end, yPixel, paintChart2HorLines);
                String yStringValue = ActivityMain.doubleToString(chart2.horizontalLine_value[i]);
                paintChart2_scaleText.getTextBounds(yStringValue, 0, yStringValue.length(), scaleTextRect);

                windowCanvas.drawText(yStringValue, chartX_start + myTextSize, (float) (yPixel - (io.textSize * 0.2)), paintChart2_scaleText);
                if (scaleTextRect.width() > chartLineText_X) chartLineText_X = scaleTextRect.width();
            }

        }
        chartLineText_X += myTextSize;

    }

    /**
     * When all three charts are active, chart 3's labels are right-aligned 0.3 text sizes from the
     * right edge; otherwise they follow the previous chart's labels. The alignment is set on the
     * shared scale paint, so drawChartStatus saves and restores it.
     */
    private void setHorizontalLinesChart3(Canvas windowCanvas) {
        activeCharts++;
        double valueDifference = chart3.endValue - chart3.startValue;
        Rect scaleTextRect = new Rect();
        int myTextSize = (int) (chartLineText_X + io.textSize * 0.5);
        if (activeCharts == 3)
            paintChart3_scaleText.setTextAlign(Paint.Align.RIGHT);
        else paintChart3_scaleText.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < 6; i++) {

            boolean normalPrint = (chart3.horizontalLine_value[i] != ClassComponentMultipleChartsItem.noValue) & (chart3.horizontalLine_value[i] >= chart3.startValue) & (chart3.horizontalLine_value[i] <= chart3.endValue);
            if (normalPrint) {
                double yValue = chart3.horizontalLine_value[i] - chart3.startValue;
                float yPixel = (float) ((float) chartY_end - ((yValue / valueDifference) * chartHeight));
                windowCanvas.drawLine(chartX_start, yPixel, chartX_end, yPixel, paintChart3HorLines);
                String yStringValue = ActivityMain.doubleToString(chart3.horizontalLine_value[i]);
                paintChart3_scaleText.getTextBounds(yStringValue, 0, yStringValue.length(), scaleTextRect);

                if (activeCharts == 3)
                    windowCanvas.drawText(yStringValue, (float) (chartX_end - ((io.textSize * 0.3))), (float) (yPixel - (io.textSize * 0.2)), paintChart3_scaleText);
                else
                    windowCanvas.drawText(yStringValue, chartX_start + myTextSize, (float) (yPixel - (io.textSize * 0.2)), paintChart3_scaleText);

                if (scaleTextRect.width() > chartLineText_X) chartLineText_X = scaleTextRect.width();
            }

        }

    }


    /**
     * Chooses a grid spacing and label format from chartTimeWidth, finds the first grid time, then
     * steps until chartTimeEnd, drawing a dashed line and a label at each step. Widths below
     * hoursMode use fixed spacings; the hour bands round the start in local time; very wide views
     * step through the calendar by days or months, signalled by lineSpace 0. timeMode is left set
     * for drawPointLine's label format.
     */
    private void setVerticalLines(Canvas windowCanvas) {

        // first line time -------------------------------------------------------------------------------------------------------------------------------------------------------------------
        Calendar timeCal = Calendar.getInstance();
        float yText = this.io.textSize;

        long lineSpace = 1 * 60 * 1000;
        // Rounds down to a multiple of lineSpace counted from the epoch, then adds one step. With
        // a 1-minute spacing and a start of 10:03:27, the first line is at 10:04:00.
        long firstLinePos = this.chartTimeStart / lineSpace * lineSpace + lineSpace;
        int daysStep = 0;       // days between lines when the grid follows the calendar
        int monthsStep = 0;     // months between lines when the grid follows the calendar
        timeMode = 0;
        // Width bands are tested from narrowest to widest, so the first band the width falls below
        // decides the spacing. A 1-hour width (3600000 ms) is not below minutes5Mode (also
        // 3600000), so it falls into the 15-minute band.
        if (chartTimeWidth < seconds1Mode) {
            lineSpace = 5 * 1000;              // 5 sec gridline
            firstLinePos = this.chartTimeStart / lineSpace * lineSpace + lineSpace;
            timeMode = 0;
        } else if (chartTimeWidth < seconds15Mode) {
            lineSpace = 15 * 1000;              // 15 sec gridline
            firstLinePos = this.chartTimeStart / lineSpace * lineSpace + lineSpace;
            timeMode = 0;
        } else if (chartTimeWidth < minutesMode) {
            lineSpace = 1 * 1000 * 60;              // 1 mins gridline
            firstLinePos = this.chartTimeStart / lineSpace * lineSpace + lineSpace;
            timeMode = 0;
        } else if (chartTimeWidth < minutes5Mode) {
            lineSpace = 5 * 1000 * 60;              // 5 mins gridline
            firstLinePos = this.chartTimeStart / lineSpace * lineSpace + lineSpace;
            timeMode = 0;
        } else if (chartTimeWidth < minutes15Mode) {
            lineSpace = 15 * 1000 * 60;              // 15 mins gridline
            firstLinePos = this.chartTimeStart / lineSpace * lineSpace + lineSpace;
            timeMode = 0;
        } else if (chartTimeWidth < minutes30Mode) {
            lineSpace = 30 * 1000 * 60;              // 30 mins gridline
            firstLinePos = this.chartTimeStart / lineSpace * lineSpace + lineSpace;
            timeMode = 0;
        } else if (chartTimeWidth < hoursMode) {
            lineSpace = 60 * 1000 * 60;              // 60 mins gridline
            firstLinePos = this.chartTimeStart / lineSpace * lineSpace + lineSpace;
            timeMode = 0;

        } else if (chartTimeWidth < hours3Mode) {
            // Rounds the hour down to a multiple of 4 in local time; the first line may then fall
            // before chartTimeStart, which getXpointFromTime reports as -1 and the loop skips.
            timeCal.setTimeInMillis(this.chartTimeStart);
            timeCal.set(Calendar.HOUR_OF_DAY, (int) (timeCal.get(Calendar.HOUR_OF_DAY) / 4) * 4);         // gia na mi graftei i trexousa wra alla se pollaplasio tou 4
            timeCal.set(Calendar.MINUTE, 0);
            timeCal.set(Calendar.SECOND, 0);
            timeCal.set(Calendar.MILLISECOND, 0);
            lineSpace = 4 * 60 * 60 * 1000;              // 4 hours
            firstLinePos = timeCal.getTimeInMillis();
            timeMode = 0;
        } else if (chartTimeWidth < dayMode) {
            timeCal.setTimeInMillis(this.chartTimeStart);
            timeCal.set(Calendar.HOUR_OF_DAY, 0);
            timeCal.set(Calendar.MINUTE, 0);
            timeCal.set(Calendar.SECOND, 0);
            timeCal.set(Calendar.MILLISECOND, 0);
            lineSpace = 6 * 60 * 60 * 1000;              // 6 hours
            firstLinePos = timeCal.getTimeInMillis();
            timeMode = 1;
        } else if (chartTimeWidth >= day10Mode * 1000) {
            // Starts at the first of the start month and steps 5 days at a time.
            if (chartTimeWidth < monthMode * 1000) {
                timeCal.setTimeInMillis(this.chartTimeStart);
                timeCal.set(Calendar.DAY_OF_MONTH, 1);
                timeCal.set(Calendar.HOUR_OF_DAY, 0);
                timeCal.set(Calendar.MINUTE, 0);
                timeCal.set(Calendar.SECOND, 0);
                timeCal.set(Calendar.MILLISECOND, 0);
                timeCal.add(Calendar.MONTH, 0);
                firstLinePos = timeCal.getTimeInMillis();
                timeMode = 2;
                lineSpace = 0;
                daysStep = 5;   // 5 days

            } else if (chartTimeWidth < month3Mode * 1000) {
                timeCal.setTimeInMillis(this.chartTimeStart);
                timeCal.set(Calendar.MONTH, 0);
                timeCal.set(Calendar.DAY_OF_MONTH, 1);
                timeCal.set(Calendar.HOUR_OF_DAY, 0);
                timeCal.set(Calendar.MINUTE, 0);
                timeCal.set(Calendar.SECOND, 0);
                timeCal.set(Calendar.MILLISECOND, 0);
                lineSpace = 0;
                firstLinePos = timeCal.getTimeInMillis();
                timeMode = 2;
                daysStep = 15;   // 15 days
            } else if (chartTimeWidth < yearMode * 1000) {
                timeCal.setTimeInMillis(this.chartTimeStart);
                timeCal.set(Calendar.MONTH, 0);
                timeCal.set(Calendar.DAY_OF_MONTH, 1);
                timeCal.set(Calendar.HOUR_OF_DAY, 0);
                timeCal.set(Calendar.MINUTE, 0);
                timeCal.set(Calendar.SECOND, 0);
                timeCal.set(Calendar.MILLISECOND, 0);
                lineSpace = 0;
                firstLinePos = timeCal.getTimeInMillis();
                timeMode = 4;
                monthsStep = 1;   // 1 month
            } else if (chartTimeWidth < yearMode2 * 1000) {
                timeCal.setTimeInMillis(this.chartTimeStart);
                timeCal.set(Calendar.MONTH, 0);
                timeCal.set(Calendar.DAY_OF_MONTH, 1);
                timeCal.set(Calendar.HOUR_OF_DAY, 0);
                timeCal.set(Calendar.MINUTE, 0);
                timeCal.set(Calendar.SECOND, 0);
                timeCal.set(Calendar.MILLISECOND, 0);
                lineSpace = 0;
                firstLinePos = timeCal.getTimeInMillis();
                timeMode = 5;
                monthsStep = 3;   // 3 months
            } else {
                timeCal.setTimeInMillis(this.chartTimeStart);
                timeCal.set(Calendar.MONTH, 0);
                timeCal.set(Calendar.DAY_OF_MONTH, 1);
                timeCal.set(Calendar.HOUR_OF_DAY, 0);
                timeCal.set(Calendar.MINUTE, 0);
                timeCal.set(Calendar.SECOND, 0);
                timeCal.set(Calendar.MILLISECOND, 0);
                lineSpace = 0;
                firstLinePos = timeCal.getTimeInMillis();
                timeMode = 5;
                monthsStep = 12;   // 1 year
            }
        } else {
            timeCal.setTimeInMillis(this.chartTimeStart);
            timeCal.set(Calendar.DAY_OF_MONTH, 1);
            timeCal.set(Calendar.HOUR_OF_DAY, 0);
            timeCal.set(Calendar.MINUTE, 0);
            timeCal.set(Calendar.SECOND, 0);
            timeCal.set(Calendar.MILLISECOND, 0);
            lineSpace = 24 * 60 * 60 * 1000;              // 1 day
            timeMode = 1;
            firstLinePos = timeCal.getTimeInMillis();
        }


        // Calendar-stepping loop. x is -1 for times before the window, so those steps draw nothing
        // but still advance the calendar.
        if (lineSpace == 0) {
            timeCal.setTimeInMillis(firstLinePos);
            firstLinePos = timeCal.getTimeInMillis();
            while (firstLinePos < this.chartTimeEnd) {
                float xText = getXpointFromTime(firstLinePos);
                if (xText > 0) {
                    windowCanvas.drawLine(xText, this.chartY_start, xText, this.chartY_end, paintVerticalLine);
                    if (monthsStep == 3) {
                        windowCanvas.drawText(monthFormat.format(timeCal.getTime()), xText, yText + chartY_end, paintText);
                    } else if (monthsStep == 12) {
                        windowCanvas.drawText(yearFormat.format(timeCal.getTime()), xText, yText + chartY_end, paintText);
                    } else {
                        windowCanvas.drawText(dayFormat.format(timeCal.getTime()), xText, yText + chartY_end, paintText);
                    }
                }
                // Day stepping restarts at the 1st each month. With a 5-day step, Jan 26 + 5 = Jan
                // 31; 31 > 26 adds a month (Feb 28 or 29); the month changed, so the day is set to
                // 1, giving Feb 1. Feb 26 + 5 = Mar 3 is likewise reset to Mar 1. With a 15-day
                // step the lines fall on the 1st and 16th.
                if (daysStep > 0) {
                    int myMonth = timeCal.get(Calendar.MONTH);
                    timeCal.add(Calendar.DATE, daysStep);
                    if (timeCal.get(Calendar.DAY_OF_MONTH) > 31 - daysStep)
                        timeCal.add(Calendar.MONTH, 1);         // to afina sto epomeno mina
                    if (timeCal.get(Calendar.MONTH) != myMonth) timeCal.set(Calendar.DAY_OF_MONTH, 1);
                } else if (monthsStep > 0) timeCal.add(Calendar.MONTH, monthsStep);
                firstLinePos = timeCal.getTimeInMillis();

            }

        } else {
            // Fixed-spacing loop. The label format is picked from the same width bands; spacings
            // up to one day fit in int milliseconds, which the cast in the step below relies on.
            timeCal.setTimeInMillis(firstLinePos);
            firstLinePos = timeCal.getTimeInMillis();

            while (firstLinePos < this.chartTimeEnd) {
                float xText = getXpointFromTime(firstLinePos);
                if (xText > 0) {
                    windowCanvas.drawLine(xText, this.chartY_start, xText, this.chartY_end, paintVerticalLine);
                    if (chartTimeWidth <= seconds1Mode) {
                        windowCanvas.drawText(secondsOnlyFormat.format(firstLinePos), xText, yText + chartY_end, paintText);
                    } else if (chartTimeWidth <= seconds15Mode) {
                        windowCanvas.drawText(secondsFormat.format(firstLinePos), xText, yText + chartY_end, paintText);
                    } else if (chartTimeWidth <= dayMode) {
                        windowCanvas.drawText(minutesFormat.format(firstLinePos), xText, yText + chartY_end, paintText);
                    } else if (chartTimeWidth <= day10Mode*1000) {
                        windowCanvas.drawText(dayFormat.format(firstLinePos), xText, yText + chartY_end, paintText);
                    } else if (chartTimeWidth <= yearMode*1000) {
                        windowCanvas.drawText(dayFormat.format(firstLinePos), xText, yText + chartY_end, paintText);
                    }
                }
                timeCal.add(Calendar.MILLISECOND, (int) lineSpace);
                firstLinePos = timeCal.getTimeInMillis();

            }
        }
    }



    /**
     * Finds the record nearest recDateTime in one chart's list; the scan relies on ascending
     * dates. If every record is earlier, the last one is returned; if the first record is already
     * at or after the time, it is returned. If the record before lies at or before chartTimeStart,
     * the later one wins so the marker stays in the window. Otherwise the closer of the two is
     * returned as a new ClassStatUnit; with records at 100 and 200 and a time of 180, it is the
     * one at 200.
     */
    private ClassStatUnit getNearestValue(ArrayList<ClassStatUnit> statList,long recDateTime) {
        if (statList.size() <= 0) return null;

        long afterDiff = -1;
        long beforeDiff = -1;
        int nearestIndex = -1;

        for (int j = 0; j < statList.size(); j++) {
            ClassStatUnit stat = statList.get(j);
            if (stat.date >= recDateTime) {
                afterDiff = stat.date - recDateTime;
                nearestIndex = j;
                break;
            }
        }
        if (nearestIndex > 0) {
            ClassStatUnit stat0 = statList.get(nearestIndex - 1);
            if (stat0.date <= chartTimeStart) return statList.get(nearestIndex);
            beforeDiff = recDateTime - stat0.date;
        }
        else if(nearestIndex==0) return statList.get(nearestIndex);


        // On equal distances the earlier record is chosen, because only a strictly smaller
        // afterDiff picks the later one.
        if (beforeDiff >= 0 & afterDiff >= 0) {
            if (afterDiff < beforeDiff) {
               return  new ClassStatUnit(statList.get(nearestIndex).ID,statList.get(nearestIndex).value, statList.get(nearestIndex).date);
            }
            else{
                return  new ClassStatUnit(statList.get(nearestIndex-1).ID,statList.get(nearestIndex-1).value, statList.get(nearestIndex-1).date);
            }

        } else if (afterDiff == -1 && statList.size() > 0) {
            return statList.get(statList.size() - 1);
        }
      return null;

    }

    /**
     * Picks, among the per-chart candidates, the one closest in time to recDateTime by absolute
     * difference. On a tie the first entry wins, so chart 1 is preferred over 2 and chart 2 over
     * 3.
     */
    private ClassStatUnit getNearestValueOfNearest(ArrayList<ClassStatUnit> statList,long recDateTime) {
        if (statList.size() == 0) return null;
        if (statList.size() == 1) return statList.get(0);
        int minIndex = -1;
        long minTime = -1;
        for (int i = 0; i < statList.size(); i++) {
            long diff = statList.get(i).date - recDateTime;
            if (diff < 0) diff = diff * -1;
            if (minTime == -1 || diff < minTime) {
                minTime = diff;
                minIndex = i;
            }
        }
        if (minIndex == -1) return null;
        return statList.get(minIndex);
    }


    /**
     * Draws the selected-time marker. timeLineXpos is clamped to the plot area, converted to a
     * time, and the nearest record across all charts is found. If that record lies in the window,
     * the marker snaps to its x and the label shows its value with that chart's decimals, symbol
     * and colour. The label is left-aligned in the left half of the plot and right-aligned in the
     * right half, so it stays inside the view.
     */
    public void drawPointLine(Canvas windowCanvas, float val) {

     //------------   making the vertical line ---------------------------------------------------
        float liney1 = (float) (io.textSize * 2.2);

        selectedTime = 0;
        if (timeLineXpos < chartX_start) timeLineXpos = chartX_start;
        else if (timeLineXpos > chartX_end) timeLineXpos = chartX_end;
        long selectedTimeTemp = getTimeFromXpoint(timeLineXpos);
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.setTimeInMillis(selectedTimeTemp);
        Paint paintLineTextTemp = paintTimeLineText;
        ArrayList<ClassStatUnit>	tempList = new ArrayList<>();
        ClassStatUnit stat;
        stat = getNearestValue(statList1,selectedTimeTemp);
        if(stat!=null){
            // ID tags each candidate with its chart number, so the switch below can pick the
            // matching format and paint.
            stat.ID = 1;
            tempList.add(stat);
        }
        stat = getNearestValue(statList2,selectedTimeTemp);
        if(stat!=null){
            stat.ID = 2;
            tempList.add(stat);
        }
        stat = getNearestValue(statList3,selectedTimeTemp);
        if(stat!=null){
            stat.ID = 3;
            tempList.add(stat);
        }
        stat = getNearestValueOfNearest(tempList,selectedTimeTemp);


        String yValueText="";
        if(stat!=null){
            if(stat.date >= chartTimeStart & stat.date <= chartTimeEnd) {
                selectedTimeTemp = stat.date;
                selectedTime = selectedTimeTemp;
                switch (stat.ID) {
                    case 1: {
                        yValueText = PublicVoids.getNumberFormat(stat.value, chart1.decimal) + chart1.symbol;
                        // The scale paint is copied so that setting the label alignment below does
                        // not change how the scale labels are drawn.
                        paintLineTextTemp = new Paint(paintChart1_scaleText);
                    }
                    break;
                    case 2: {
                        yValueText = PublicVoids.getNumberFormat(stat.value, chart2.decimal) + chart2.symbol;
                        paintLineTextTemp = new Paint(paintChart2_scaleText);
                    }
                    break;
                    case 3: {
                        yValueText = PublicVoids.getNumberFormat(stat.value, chart3.decimal) + chart3.symbol;
                        paintLineTextTemp = new Paint(paintChart3_scaleText);
                    }
                    break;
                }

                timeLineXpos = getXpointFromTime(selectedTimeTemp);
            }
        }

        windowCanvas.drawLine(timeLineXpos, chartY_start, timeLineXpos, chartY_end + liney1, paintTimeLine);

        if (timeLineXpos < (chartX_start + chartWidth / 2))
            paintLineTextTemp.setTextAlign(Paint.Align.LEFT);
        else paintLineTextTemp.setTextAlign(Paint.Align.RIGHT);
        String xValueText;
        // timeMode was left by the last setVerticalLines call, so the label detail follows the
        // current zoom band; modes 0 and 1 both show the full date and time.
        switch (timeMode) {
            case 1:
                xValueText = " " + dateFormat.format(selectedTimeTemp) + " = " + yValueText + " ";
                break;
            case 2:                 // days
                xValueText = " " + hoursFormat.format(selectedTimeTemp) + " = " + yValueText + " ";
                break;
            case 3:
                xValueText = " " + day2Format.format(selectedTimeTemp) + " = " + yValueText + " ";
                break;
            case 4:             //months
                xValueText = " " + monthFormat.format(selectedTimeTemp) + " = " + yValueText + " ";
                break;
            case 5:             //years
                xValueText = " " + yearFormat.format(selectedTimeTemp) + " = " + yValueText + " ";
                break;
            case 0:
            default:
                xValueText = " " + dateFormat.format(selectedTimeTemp) + " = " + yValueText + " ";
                break;

        }

        windowCanvas.drawText(xValueText, timeLineXpos, chartY_end + liney1, paintLineTextTemp);
    }

    /**
     * Draws the average-mode name to the left of the menu icon, then a legend entry for each
     * active chart: a filled square in the line colour followed by the chart symbol. Sizes scale
     * with the top margin; with chartY_start 60, temp is 12, each square spans x..x+12 and y
     * 6..24, and the next entry starts 12+36+symbolWidth px further right.
     */
    public void drawChartStatus(Canvas windowCanvas) {
        // averageMode must be a valid index into the chart_type string array.
        String average = averageStatusList[averageMode];
        windowCanvas.drawText(average, getWidth() - bmpMenuSize * 2, (float) (io.textSize * 1.3), paintAverageInfo);
        int temp = (int) (0.2 * chartY_start);
        int rectDY = temp / 2;
        int rectY1 = temp * 2;
        int x = temp;

        if (chart1.isActive) {
            RectF rec = new RectF();    //rec = ορθογώνιο
            rec.set(x, rectDY, x + temp, rectY1);
            // The line paint is switched to FILL for the square and back to STROKE, because
            // drawLine later strokes the data path with the same paint.
            paintChart1_line.setStyle(Paint.Style.FILL);
            windowCanvas.drawRect(rec, paintChart1_line);
            paintChart1_line.setStyle(Paint.Style.STROKE);
            windowCanvas.drawText(chart1.symbol, (float) (x + temp + temp * 0.3), rectY1, paintChart1_scaleText);
            x = x + 3 * temp + chart1SymbolWidth + temp;
        }

        if (chart2.isActive) {
            RectF rec = new RectF();    //rec = ορθογώνιο
            rec.set(x, rectDY, x + temp, rectY1);
            paintChart2_line.setStyle(Paint.Style.FILL);
            windowCanvas.drawRect(rec, paintChart2_line);
            paintChart2_line.setStyle(Paint.Style.STROKE);
            windowCanvas.drawText(chart2.symbol, (float) (x + temp + temp * 0.3), rectY1, paintChart2_scaleText);
            x = x + 3 * temp + chart2SymbolWidth + temp;
        }
        if (chart3.isActive) {
            RectF rec = new RectF();    //rec = ορθογώνιο
            rec.set(x, rectDY, x + temp, rectY1);
            paintChart3_line.setStyle(Paint.Style.FILL);
            windowCanvas.drawRect(rec, paintChart3_line);
            paintChart3_line.setStyle(Paint.Style.STROKE);
            // Chart 3's scale paint may have been right-aligned by its scale drawing, so the
            // alignment is forced to LEFT for the legend and then put back.
            Paint.Align currentAlign = paintChart3_scaleText.getTextAlign();
            paintChart3_scaleText.setTextAlign(Paint.Align.LEFT);
            windowCanvas.drawText(chart3.symbol, (float) (x + temp + temp * 0.3), rectY1, paintChart3_scaleText);
            paintChart3_scaleText.setTextAlign(currentAlign);

        }
    }

    /**
     * Draws the scale lines for auto-scale mode. A positive range is reduced to its leading digit
     * and power of ten, which choose the step: a range of 240 gives digit 2.4, multiplier 100 and
     * step 100, with the first value int(startValue/100)*100. With startValue -12 the lines fall
     * at 0, 100, 200; only those inside the plot are drawn. Labels follow the same offset and
     * alignment rules as the fixed scales.
     */
    private void drawHorizontalLines2(Canvas windowCanvas, double startValue, double valueDifference,Paint mPaint,Paint mPaintText) {
        activeCharts++;
        // Only the first chart drawn in a frame resets the label offset; later charts build on it.
        // This works because onDraw zeroes activeCharts before drawing.
        if (activeCharts == 1) chartLineText_X = 0;

        double scaleDigit = valueDifference;      // the range reduced to its first digit
        double scaleMultiRead = 1;
        double addNumber = 0;

        if (valueDifference < 0) {           // ARNITIKOS ARITHMOS
            while (scaleDigit < 0) {
                scaleDigit = scaleDigit * 10;
                scaleMultiRead = scaleMultiRead / 10;
            }

        } else if (valueDifference > 0) {          // THETIKOS ARITHMOS
            while (scaleDigit < 1) {
                scaleDigit = scaleDigit * 10;
                scaleMultiRead = scaleMultiRead / 10;
            }
            while (scaleDigit >= 10) {
                scaleDigit = scaleDigit / 10;
                scaleMultiRead = scaleMultiRead * 10;
            }
        }
        int firstValue;
        // The cast truncates the leading digit, so 2.4 and 2.9 both use case 2. Digit 1 uses a
        // step of 0.3 times the multiplier (a range of 12 gives a step of 3), digits 6 to 8 double
        // the step and 9 triples it.
        switch ((int) scaleDigit) {

            case 1:
                addNumber = 3 * scaleMultiRead / 10;
                firstValue = (int) ((int) (startValue / scaleMultiRead) * scaleMultiRead);
                break;
            case 2:
                addNumber = scaleMultiRead;
                firstValue = (int) ((int) (startValue / scaleMultiRead) * scaleMultiRead);
                break;
            case 3:
                addNumber = scaleMultiRead;
                firstValue = (int) ((int) (startValue / scaleMultiRead) * scaleMultiRead);
                break;
            case 4:
                addNumber = scaleMultiRead;
                firstValue = (int) ((int) (startValue / scaleMultiRead) * scaleMultiRead);
                break;
            case 5:
                addNumber = scaleMultiRead;
                firstValue = (int) ((int) (startValue / scaleMultiRead) * scaleMultiRead);
                break;
            case 6:
                addNumber = scaleMultiRead * 2;
                firstValue = (int) ((int) (startValue / scaleMultiRead) * scaleMultiRead);
                break;
            case 7:
                addNumber = scaleMultiRead * 2;
                firstValue = (int) ((int) (startValue / scaleMultiRead) * scaleMultiRead);
                break;
            case 8:
                addNumber = scaleMultiRead * 2;
                firstValue = (int) ((int) (startValue / scaleMultiRead) * scaleMultiRead);
                break;
            case 9:
                addNumber = scaleMultiRead * 3;
                firstValue = (int) ((int) (startValue / scaleMultiRead) * scaleMultiRead);
                break;
            default:
                firstValue = 0;
                break;

        }

        // Ten candidate values are computed but only the first six are tried, the same number as
        // the fixed scales.
        double yValue[] = new double[10];
        for (int i = 0; i < 10; i++) yValue[i] = firstValue + i * addNumber;

        Rect scaleTextRect = new Rect();
        int myTextSize = (int) (chartLineText_X + io.textSize * 0.5);
        chartLineText_X = 0;
        if (activeCharts == 3)
            mPaintText.setTextAlign(Paint.Align.RIGHT);
        else mPaintText.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < 6; i++) {
            if ((yValue[i] != ClassComponentMultipleChartsItem.noValue)) {
                float ratio = (float) ((yValue[i] - startValue) / valueDifference);
                float yPixel = chartY_end - chartHeight * ratio;

                // Lines that would fall outside the plot area are skipped rather than clamped.
                boolean normalPrint = (yPixel >= chartY_start) & (yPixel <= chartY_end);
                if (normalPrint) {
                    windowCanvas.drawLine(chartX_start, yPixel, chartX_end, yPixel, mPaint);
                    String yStringValue = ActivityMain.doubleToString(yValue[i]);
                    mPaintText.getTextBounds(yStringValue, 0, yStringValue.length(), scaleTextRect);

                    if (activeCharts == 3)
                        windowCanvas.drawText(yStringValue, (float) (chartX_end - ((io.textSize * 0.3))), (float) (yPixel - (io.textSize * 0.2)), mPaintText);
                    else
                        windowCanvas.drawText(yStringValue, chartX_start + myTextSize, (float) (yPixel - (io.textSize * 0.2)), mPaintText);

                    if (scaleTextRect.width() > chartLineText_X)
                        chartLineText_X = scaleTextRect.width();
                }
            }

        }
    }


    /**
     * Finds the min and max value among records inside the window, seeded with the first record's
     * value. The scan stops at the first record past chartTimeEnd, which relies on ascending
     * dates. An empty list gives 0 and 0.
     */
    private ClassMinMax getChartMinMax(ArrayList<ClassStatUnit> stat){
        ClassMinMax minMax = new ClassMinMax();
        minMax.min = 0;
        minMax.max = 0;
        if(stat.size() > 0){
            minMax.min = stat.get(0).value;
            minMax.max = stat.get(0).value;
        }
        for(int i = 0;i < stat.size();i++ ){
            ClassStatUnit s = stat.get(i);
            boolean normalPrint = (s.date >= chartTimeStart) & (s.date <= chartTimeEnd);
            if(normalPrint){
                if(s.value < minMax.min){
                    minMax.min = s.value ;
                }else if(s.value > minMax.max){
                    minMax.max = s.value;
                }
            }else if(s.date > chartTimeEnd){
                break;
            }
        }
        return minMax;
    }

    /**
     * Loads and plots one chart. With averaging it reuses or rebuilds the averaged list over the
     * whole database; without averaging it reads the window's records through
     * getStats_PreviousNext, which also fills minMax. It then picks the chart's paints, applies
     * the plot style, applies auto-scale and strokes or fills the path. It returns the list object
     * in use, which the caller must store back because the list may be a new object.
     */
    private ArrayList<ClassStatUnit> drawLine(Canvas canvas,ArrayList<ClassStatUnit> statList,ClassDatabaseStat statDB,int chartNo){
        double valueDifference = 0;
        double startValue = 0;
        ClassMinMax minMax = new ClassMinMax();
        // 0.0000001 is a marker value meaning that no min or max has been found; auto-scale is
        // skipped while min still holds it.
        minMax.min = 0.0000001;
        minMax.max = 0.0000001;
        // When averaging is on and no reload is pending, the list from the previous frame is
        // plotted again without touching the database.
        if(averageMode > 0){
            if(reloadAverageList) {
                statList.clear();
                if(statDB!=null) statList = statDB.createAverageList(averageMode, -1, -1);
            }
        }else{
            statList.clear();
            // statDB must be non-null here; onDraw calls this only for active charts, and activity
            // requires an opened database.
            statList = statDB.getStats_PreviousNext(chartTimeStart,chartTimeEnd,minMax);
            if(statList.size() == 0){
                minMax.min = 0.0000001;
                minMax.max = 0.0000001;
            }
        }
        int lineThickness = 3;
        int dotThickness = 0;
        int showPoint2 = 0;
        boolean showFullArea = false;
        // The chosen paints go into shared fields that the drawing steps below and
        // drawHorizontalLines2 use.
        switch (chartNo){
            case 1:
                paintChart_lineTemp = paintChart1_line;
                paintChart_roundTemp = paintChart1_round;
                paintChart_areaTemp = paintChart1_area;
                paintChart_dotTemp = paintChart1_dot;
                paintChart_scaleLine = paintChart1HorLines;
                paintChart_scaleText = paintChart1_scaleText;
                valueDifference = chart1.endValue - chart1.startValue;
                startValue = chart1.startValue;
                dotThickness = chart1.dotThickness;
                break;
            case 2:
                paintChart_lineTemp = paintChart2_line;
                paintChart_roundTemp = paintChart2_round;
                paintChart_areaTemp = paintChart2_area;
                paintChart_dotTemp = paintChart2_dot;
                paintChart_scaleLine = paintChart2HorLines;
                paintChart_scaleText = paintChart2_scaleText;
                valueDifference = chart2.endValue - chart2.startValue;
                startValue = chart2.startValue;
                dotThickness = chart2.dotThickness;
                break;
            case 3:
                paintChart_lineTemp = paintChart3_line;
                paintChart_roundTemp = paintChart3_round;
                paintChart_areaTemp = paintChart3_area;
                paintChart_dotTemp = paintChart3_dot;
                paintChart_scaleLine = paintChart3HorLines;
                paintChart_scaleText = paintChart3_scaleText;
                valueDifference = chart3.endValue - chart3.startValue;
                startValue = chart3.startValue;
                dotThickness = chart3.dotThickness;
                break;
            default:
                dotThickness = 4;
                break;
        }
        switch (showPoint){
            case 0:                 // dots only
                lineThickness = 0;
                break;
            case 1:                 // line and dots
                break;
            case 2:                 // rounded line
                lineThickness = 0;
                showPoint2 = 3;
                dotThickness = 0;
                break;
            case 3:                 // line, area and dots
                showFullArea = true;
                dotThickness = 4;
                break;
            case 4:                 // area and dots
                lineThickness = 0;
                showFullArea = true;
                dotThickness = 4;
                break;
            default:
                lineThickness = 2;
                showFullArea = true;
                break;
        }

        // Auto-scale pads the range by 10% on each side: min 20 and max 30 give startValue 19 and
        // a span of 12, so the plot shows 19..31. Flat data (min equals max, say 5) gives a fixed
        // window of 0..10 instead.
        if(chartHeightStatus == 1 & averageMode > 0 & statList.size() > 0) minMax = getChartMinMax(statList);
        if(chartHeightStatus == 1 & minMax.min != 0.0000001) {
            if(averageMode>0){
                minMax = getChartMinMax(statList);
            }
            double smallerHeight = (minMax.max - minMax.min)*0.1;
            valueDifference = (minMax.max - minMax.min) + (minMax.max - minMax.min) * 0.2;
            startValue = minMax.min - smallerHeight;
            if(smallerHeight == 0){
                startValue = minMax.min - 5;
                valueDifference = 10;
            }
            drawHorizontalLines2(canvas,startValue,valueDifference,paintChart_scaleLine,paintChart_scaleText);
        }
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        ArrayList<Point> area = new ArrayList<>();
        float fixY = 0;
        float fixX =0;
        float X0 = 0;
        ClassStatUnit stat = null;
        for (int i = 0; i < statList.size(); i++) {
            ClassStatUnit s = statList.get(i);

            if(s.date >= chartTimeStart){
                if(stat == null  & s.date > chartTimeEnd){
                    stat = s;
                }
            }
            float X = chartX_start;
            // Maps time to x by the same rule as getXpointFromTime, but without the range check.
            // With a width of 300000 ms and chartWidth 600, a record 150000 ms after the start
            // lands at x 300; records outside the window get x outside the plot.
            X = X + ((float) ((float) (s.date - chartTimeStart) / (float) chartTimeWidth) * chartWidth);
            X0 = X;

            float yValue = (float) (s.value - startValue);
            float Y = chartY_end - chartHeight * (float) (yValue / valueDifference);
            // The first record starts the path, and its point is kept so the area polygon can be
            // closed back to it.
            if(i ==  0) {
                path.moveTo(X, Y);
                fixY = Y;
                fixX = X;
            } else {
                path.lineTo(X, Y);
            }
            area.add(new Point((int)X,(int)Y));
            lastX = X;
            lastY = Y;

        }

        // lineThickness decides only whether the line is drawn; the stroke width comes from the
        // chart's own line paint.
        if(lineThickness > 0) {
            paintLine.setStrokeWidth(lineThickness);
            canvas.drawPath(path, paintChart_lineTemp);
        }else if(showPoint2>0){ // rounded line
            canvas.drawPath(path,paintChart_roundTemp);
        }
        // Closes the polyline into a polygon down to the plot bottom at the last and first x and
        // back to the first point, then fills it with the translucent area paint.
        if(showFullArea & statList.size() > 0) {
            path.lineTo(X0, chartY_end);
            path.lineTo(fixX, chartY_end);
            path.lineTo(fixX, fixY);
            if(showPoint2>0){
                canvas.drawPath(path, paintChart_roundTemp);
            }else if(showPoint>0) {
                canvas.drawPath(path, paintChart_areaTemp);
            }
        }
        // Dots are drawn with radius dotThickness / 2 in integer division, so a thickness of 5
        // gives radius 2.
        if(dotThickness > 0) {
            for (int i = 0; i < area.size(); i++) {
                Point p = area.get(i);
                canvas.drawCircle(p.x, p.y, dotThickness / 2, paintChart_dotTemp);

            }
        }
        return statList;
    }

    /**
     * Returns the earliest positive first-record time among active charts, or the current time if
     * none has data. Chart 1's date replaces the default outright; charts 2 and 3 replace it only
     * when earlier.
     */
    private long getFirstDate() {
        long first = System.currentTimeMillis();
        if(chart1.isActive){
            long date  = chart1.statDB.getFirstDate();
            if(date > 0) first = date;
        }
        if(chart2.isActive){
            long date  = chart2.statDB.getFirstDate();
            if(date > 0 & date < first) first = date;
        }
        if(chart3.isActive){
            long date  = chart3.statDB.getFirstDate();
            if(date > 0 & date < first) first = date;
        }

        return first;
    }

    /**
     * Returns the latest positive last-record time among active charts with a database, falling
     * back to the current time, so the result is never 0.
     */
    private long getLastDate() {
        long last = 0;
        if(chart1.isActive && chart1.statDB != null) {
            last = chart1.statDB.getLastDate();
            if(last < 0) last = 0;
        }
        if(chart2.isActive && chart2.statDB != null) {
           long q = chart2.statDB.getLastDate();
            if(q > 0 & q > last) last = q;
        }
        if(chart3.isActive && chart3.statDB != null) {
            long q = chart3.statDB.getLastDate();
            if(q > 0 & q > last) last = q;
        }
        if(last == 0) last = Calendar.getInstance().getTimeInMillis();
        return last;
    }

    /**
     * Paints the cached background, then the active charts in order 1, 2, 3; the order sets
     * activeCharts and with it the auto-scale label offsets. Inactive charts get their lists
     * cleared so the marker ignores them. Exceptions from drawing are caught, which leaves a
     * partly drawn frame instead of a crash. In edit mode a frame is drawn around the view.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (bmpBackground != null) {
                canvas.drawBitmap(bmpBackground, 0, 0, null);
            }
            activeCharts = 0;
            if(chart1.isActive){
                statList1 = drawLine(canvas,statList1,chart1.statDB,1);
            }else statList1.clear();
            if(chart2.isActive){
                statList2 = drawLine(canvas,statList2,chart2.statDB,2);
            }else statList2.clear();
            if(chart3.isActive){
                statList3 = drawLine(canvas,statList3,chart3.statDB,3);
            }else statList3.clear();
            // Cleared only after all three charts have drawn, so one menu action rebuilds every
            // averaged list exactly once.
            reloadAverageList = false;
            drawPointLine(canvas, (float) timeLineValue);

        }catch (Exception e){}
        if (ActivityMain.editMode) {
            // Selection is tracked as the view's child index in its RelativeLayout parent.
            int id = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == id)
                paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
        }

    }

    /**
     * In edit mode a press-and-hold drags the widget across the panel on a grid and a quick tap
     * opens the settings. In view mode a drag inside the plot pans the time window, a pinch zooms
     * it, and taps on the icon areas open the menu or jump to the first or last data. pause is
     * held true during gestures so lifePulse does not move the window underneath the finger.
     */
    @Override
    @SuppressLint("ShowToast")
    public boolean onTouchEvent(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        int pointerID = event.getPointerId(pointerIndex);
        int maskedAction = event.getActionMasked();

        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    this.x0 = event.getX();
                    this.y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    pause = true;
                }
                break;
                case MotionEvent.ACTION_UP: {
                    ActivityMain.reCalculatePanelHeight(-1);
                    new ClassDatabase(context_).updateMultipleChartPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    // Only a release within MAX_CLICK_DURATION of the press opens the settings
                    // dialog; a drag ends with the position already saved above.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings myDialog = new Class_IO_settings(context_);
                        myDialog.showDialogMultipleCharts(this);
                        pause = false;
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    long startMoveTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // The widget starts moving only after the finger has been held for
                    // startMoveDelay, so a quick tap never moves it.
                    if (startMoveTime > startMoveDelay) {
                        // The new position is the current position plus the finger's offset from
                        // the press point, floored to a grid multiple: with a grid of 10, 137
                        // becomes 130. It is then kept off the left, right and top edges of the
                        // parent.
                        dX = getX() + event.getX() - this.x0;
                        dY = getY() + event.getY() - this.y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;

                        if (dX < 0) dX = 0;
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();

                    }
                }
                break;
            }
            // Stops the panel's scroll container from taking the gesture, so dragging the widget
            // does not scroll the page.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }

        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN: { // DOWN
                pause = true;
                this.x0 = event.getX();
                this.y0 = event.getY();
                moveVertial = false;
                // The touch region picks the action: inside the plot starts a pan; above the plot,
                // from one icon width left of the menu icon to the right edge, opens the menu;
                // below the plot, the left two icon widths jump to the earliest data and the area
                // from one icon width left of the end icon jumps to the latest.
                if (x0 > chartX_start & x0 < chartX_end & y0 > chartY_start & y0 < chartY_end)
                    doMoveScale = true;
                else if (event.getY() < chartY_start) {
                    float baseX = bmpMenu_x-bmpMenuSize;         // to x apo opou iksekinaei i eikona
                    if (x0 >= baseX) showMenu();
                }else if (event.getY() > chartY_end) {
                    if (event.getX() < bmpMenuSize * 2) {
                        // The first two assignments are overwritten. The end result places the
                        // earliest record 10% of the width in from the left: with a 100-minute
                        // width, the window starts 10 minutes before the first record.
                        chartTimeEnd = Calendar.getInstance().getTimeInMillis();
                        chartTimeStart = chartTimeEnd - chartTimeWidth;
                        chartTimeEnd = getFirstDate();
                        chartTimeStart = (long) ((double) chartTimeEnd - chartTimeWidth * 0.1);
                        chartTimeEnd = chartTimeStart + chartTimeWidth;
                        bmpBackground = getbackground(getWidth(), getHeight());
                        pause = false;
                        this.invalidate();
                    } else if (event.getX() > bmpChartEnd_x-bmpMenuSize) {
                        // Centres the latest record: the end is set half a width past it.
                        chartTimeEnd = getLastDate();
                        if(chartTimeEnd == 0 ) chartTimeEnd = Calendar.getInstance().getTimeInMillis();
                        chartTimeEnd = chartTimeEnd + chartTimeWidth / 2;
                        chartTimeStart = chartTimeEnd - chartTimeWidth;
                        bmpBackground = getbackground(getWidth(), getHeight());
                        pause = false;
                        this.invalidate();
                    }
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:       // when the finger moves
                if (doMoveScale) {
                    // dX is the movement since the previous event, converted to time in proportion
                    // to the width: with chartWidth 600 and a width of 300000 ms, dragging right
                    // by 60 px moves the window 30000 ms earlier, so the data follows the finger.
                    dX = event.getX(0) - x0;
                    x0 = event.getX(0);
                    // x0 has just been updated, so temp is 0 and the test reduces to more than 100
                    // px of vertical travel since the press, because y0 is not updated during
                    // moves.
                    float temp = Math.abs(event.getX() - x0);
                    if (Math.abs(event.getY() - y0) > temp + 100 & !moveVertial)
                        moveVertial = true;
                    else {
                        long myValue = (long) ((float) dX / (float) chartWidth * (float) chartTimeWidth);
                        this.chartTimeEnd = this.chartTimeEnd - myValue;
                        chartTimeStart = this.chartTimeStart - myValue;
                        if (dX != 0) {

                            if (chartTimeStart < getFirstDate() || chartTimeEnd > getLastDate() ) {
                            }

                            bmpBackground = getbackground(getWidth(), getHeight());
                            invalidate();
                        }
                    }
                }
                break;
            // On release the marker moves to the finger's x and the window start is saved; the
            // width is unchanged by panning.
            case MotionEvent.ACTION_UP: {
                if (doMoveScale) {
                    doMoveScale = false;
                    timeLineXpos = event.getX();
                    controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                    this.invalidate();
                    pause = false;
                }
                pause = false;

            }
            break;
            // Records both pointers' x positions when the second finger lands and stops any pan,
            // so the pinch alone decides the new window.
            case MotionEvent.ACTION_POINTER_DOWN:         // when a second pointer press
                if (pointerIndex == 1) {
                    twoPointers = true;
                    doMoveScale = false;
                    X0_stored = event.getX(0);
                    X1_stored = event.getX(1);
                    pause = true;
                }
                break;
            // Zoom scales the width by the ratio of the starting finger spacing to the final
            // spacing: 600 s at 100 px apart that ends 200 px apart becomes 300 s. Results outside
            // minZoomMills..maxZoomMills return early and leave the window as it was.
            case MotionEvent.ACTION_POINTER_UP: {          // when a second pointer is released
                twoPointers = false;
                doMoveScale = false;
                float dX2 = event.getX(0);
                float dX3 = event.getX(1);
                float X0 = Math.abs(X0_stored - X1_stored);
                float X1 = Math.abs(dX2 - dX3);
                float ZoomY = chartWidth;
                long temp2 = (long) (X0 / ZoomY * chartTimeWidth);
                long ZoomX = (long) (temp2 * ZoomY / X1);
                if (ZoomX > maxZoomMills) return false;
                if (ZoomX < minZoomMills) return false;
                float middleFinger;

                if (X1_stored < X0_stored)
                    middleFinger = X1_stored;
                else middleFinger = X0_stored;
                // Keeps the time under the point halfway between the starting finger positions
                // fixed. With chartWidth 600, that point at x 300, and the width going from 600 s
                // to 300 s, the start moves forward 300 - 150 = 150 s.
                middleFinger = middleFinger - chartX_start + X0 / 2;                 // h tetagmeni x sto grafiko pou vrisketai to mesaio twn 2 dakitylwn
                long temp = (long) (middleFinger / ZoomY * chartTimeWidth);
                chartTimeStart = chartTimeStart + temp - (long) (middleFinger / ZoomY * ZoomX);
                chartTimeEnd = chartTimeStart + ZoomX;
                chartTimeWidth = ZoomX;

                X0_stored = event.getX(0);
                bmpBackground = getbackground(getWidth(), getHeight());
                timeLineXpos = chartX_start;
                controller.updateMultipleChartTimePos(io.ID, chartTimeStart);
                controller.updateMultipleChartTimeWidth(io.ID, chartTimeWidth);
                invalidate();
                pause = false;
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                twoPointers = false;
                doMoveScale = false;
                pause = false;
            }
            break;
        }
        // Returning false after a mostly vertical move hands the rest of the gesture to the scroll
        // panel.
        if (moveVertial) {
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(false);
            return false;
        } else {
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }

    }

    /**
     * Builds the main menu and dispatches clicks on each item's id rather than its position,
     * because optional entries (load, cloud, show/hide) change the positions. The show/hide entry
     * appears only when more than one chart has a database.
     */
    public void showMenu() {
        final Dialog myDialog = new Dialog(context_);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_connections_menu);
        ListView LV_mainlist = (ListView) myDialog.findViewById(R.id.LV_list);
        ArrayList<ClassIconTextListItem> IO_STlist = new ArrayList<>();
        IO_STlist.add(new ClassIconTextListItem(res.getString(R.string.public_refresh), R.drawable.icon_refresh_active, 0));
        IO_STlist.add(new ClassIconTextListItem(res.getString(R.string.chart_period), R.drawable.icon_period, 1));
        IO_STlist.add(new ClassIconTextListItem(res.getString(R.string.chart_type), R.drawable.chart_type, 2));
        IO_STlist.add(new ClassIconTextListItem(res.getString(R.string.chart_menu_2), R.drawable.chart_average, 3));
        String chartScaleType = res.getString(R.string.chart_scale) + " (";
        if (chartHeightStatus == 0) chartScaleType += res.getString(R.string.buttons_images_dialog_tab1) + ")";
        else chartScaleType += res.getString(R.string.public_auto) + ")";
        ClassIconTextListItem l = new ClassIconTextListItem(chartScaleType, R.drawable.chart_scale, 4);
        IO_STlist.add(l);
        if(io.allowLoad == 1)IO_STlist.add(new ClassIconTextListItem(res.getString(R.string.chart_menu_7), R.drawable.chart_load, 5));
        boolean showCloudOption = (chart1.thingSpeakServerID > 0 & chart1.statDB != null);
        if (showCloudOption)
            IO_STlist.add(new ClassIconTextListItem(res.getString(R.string.thingspeak_manually_loading), R.drawable.chart_cloud,10));

        final ArrayList<ClassComponentMultipleChartsItem> chartListHide = new ArrayList<>();
        if (chart1.statDB != null) chartListHide.add(chart1);
        if (chart2.statDB != null) chartListHide.add(chart2);
        if (chart3.statDB != null) chartListHide.add(chart3);

        if(chartListHide.size() >1 ) IO_STlist.add(new ClassIconTextListItem(res.getString(R.string.chart_hide_show), R.drawable.icon_chart_hide, 9));

        IO_STlist.add(new ClassIconTextListItem(res.getString(R.string.chart_viewer), R.drawable.value_table_icon, 8));

        ListAdapterIconText dataAdapter = new ListAdapterIconText(context_, IO_STlist);
        LV_mainlist.setAdapter(dataAdapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                ClassIconTextListItem item = (ClassIconTextListItem) LV_mainlist.getItemAtPosition(position);
                switch (item.id) {
                    // Refresh saves the average mode again and forces the averaged lists to be
                    // rebuilt; in raw mode the next draw re-reads the window anyway.
                    case 0: {        // refresh
                        if(averageMode>0) {
                            controller.updateMultipleChartAverage(io.ID, averageMode);
                            reloadAverageList = true;
                        }
                        invalidate();
                        myDialog.dismiss();
                        }
                        break;
                    case 1:
                        showPeriodMenu();
                        myDialog.dismiss();

                        break;
                    case 2:
                        showChartTypeMenu();
                        myDialog.dismiss();

                        break;
                    case 3:
                        showZoomMenu();
                        myDialog.dismiss();
                        break;
                    case 4:
                        showChartHeightMenu();
                        myDialog.dismiss();
                        break;
                    case 5:{
                        final ArrayList<ClassComponentMultipleChartsItem> list = new ArrayList<>();
                        list.add(chart1);
                        list.add(chart2);
                        list.add(chart3);
                        // Picking a chart opens a file chooser for it; cancelling clears that
                        // chart's user path, saves the configuration and reopens the databases, so
                        // the chart falls back to its default filename.
                        ClassSelectorChartLoad.ChartSelectorChartLoadCallbackInterface interface2 =  new ClassSelectorChartLoad.ChartSelectorChartLoadCallbackInterface() {
                            @Override
                            public void onSelect(ClassComponentMultipleChartsItem chart) {
                                showLoadChartDialog(chart.id);
                            }
                            @Override
                            public void onCancel(ClassComponentMultipleChartsItem chart) {
                                switch (chart.id){
                                    case 1:
                                        chart1.userPathName="";
                                        break;
                                    case 2:
                                        chart2.userPathName="";
                                        break;
                                    case 3:
                                        chart3.userPathName="";
                                        break;
                                }
                                controller.updateMultipleChartOnly(io);
                                setChartsDatabaseFile();
                                invalidate();
                            }
                        };
                        new ClassSelectorChartLoad(context_,res.getString(R.string.multiple_select_chart_pos),list, interface2);
                        myDialog.dismiss();
                    }
                    break;
                    case 6:{
                        String str = res.getString(R.string.chart_no_server_enabled);
                        PublicVoids.showInfoDialog(context_, str);
                        myDialog.dismiss();
                    }
                    // falls through to case 7
                    case 7:
                        myDialog.dismiss();
                        if(chart1.statDB!=null) chart1.statDB.createDemoValues(500);
                        if(chart2.statDB!=null) chart2.statDB.createDemoValues(200);
                        if(chart3.statDB!=null) chart3.statDB.createDemoValues(100);


                        break;
                    case 8:
                        myDialog.dismiss();
                        ArrayList<ClassComponentMultipleChartsItem> chartList  = new ArrayList<>();
                        if(chart1.statDB!=null) chartList.add(chart1);
                        if(chart2.statDB!=null) chartList.add(chart2);
                        if(chart3.statDB!=null) chartList.add(chart3);

                        // The value viewer gets the database path split into a folder ending in
                        // '/' and a file name; with several charts, the user chooses one first.
                        if(chartList.size() > 1) {
                            ClassSelectorChart.ChartSelectorCallbackInterface interface_chart2 = new ClassSelectorChart.ChartSelectorCallbackInterface() {
                                @Override
                                public void onSelect(int pos) {
                                    ClassComponentMultipleChartsItem selectedChart = chartList.get(pos);
                                    File f = new File(selectedChart.fullPath);
                                    try {
                                        String parent = f.getParent();
                                        if (parent != null) {
                                            if (!parent.endsWith("/")) parent += "/";
                                            String name = f.getName();
                                            Intent myIntent = new Intent(context_, ActivityValueViewer.class);
                                            myIntent.putExtra("FOLDER", parent);
                                            myIntent.putExtra("FILENAME", name);
                                            context_.startActivity(myIntent);
                                        }
                                    } catch (Exception e) {
                                    }


                                }
                            };
                            ClassSelectorChart selector = new ClassSelectorChart(context_,res.getString(R.string.multiple_select_char), chartList, interface_chart2);
                        }
                        else if (chartList.size() == 1) {
                            ClassComponentMultipleChartsItem selectedChart = chartList.get(0);
                            File f = new File(selectedChart.fullPath);
                            try {
                                String parentFolder = f.getParent();
                                if (parentFolder != null) {
                                    if (!parentFolder.endsWith("/")) parentFolder += "/";
                                    String name = f.getName();
                                    Intent myIntent = new Intent(context_, ActivityValueViewer.class);
                                    myIntent.putExtra("FOLDER", parentFolder);
                                    myIntent.putExtra("FILENAME", name);
                                    context_.startActivity(myIntent);
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case 9:
                        myDialog.dismiss();
                        // Showing or hiding a chart changes the legend and fixed scales, so the
                        // background is rebuilt, and averaged lists are reloaded when averaging is
                        // active.
                        ClassSelectorChartHide.ChartSelectorCallbackInterface interface_chart1 = new ClassSelectorChartHide.ChartSelectorCallbackInterface() {
                            @Override
                            public void onSelect( ClassComponentMultipleChartsItem chart) {
                                try {
                                    bmpBackground = getbackground(getWidth(), getHeight());
                                } catch (OutOfMemoryError e) {
                                    bmpBackground = null;
                                }

                                if(averageMode>0) reloadAverageList = true;
                                invalidate();
                            }
                        };
                        new ClassSelectorChartHide(context_,res.getString(R.string.multiple_select_char), chartListHide, interface_chart1);


                        break;

                }
            }
        });
        myDialog.show();
    }

    /**
     * Sets a window that ends at the next whole unit and starts one period earlier. At 10:07:42,
     * index 0 zeroes the seconds, moves to 10:08:00 for the end and 10:03:00 for the start, a
     * width of 300000 ms. Calendar.set with out-of-range fields rolls over, so minute 60 becomes
     * the next hour. An index outside 0..7 leaves the window unchanged.
     */
    private  void setTimeWidthByPeriodIndex(int position){
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.set(Calendar.SECOND,0);
        selectedCal.set(Calendar.MILLISECOND,0);
        switch (position) {
            case 0:                 // last 5 mins
                selectedCal.set(Calendar.MINUTE,selectedCal.get(Calendar.MINUTE)+1);      // encreas 1 min to make sure that take whole the last minute
                chartTimeEnd = selectedCal.getTimeInMillis();
                selectedCal.set(Calendar.MINUTE,selectedCal.get(Calendar.MINUTE)-5);
                chartTimeStart = selectedCal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 1:                 // last 15 mins
                selectedCal.set(Calendar.MINUTE,selectedCal.get(Calendar.MINUTE)+1);      // encreas 1 min to make sure that take whole the last minute
                chartTimeEnd = selectedCal.getTimeInMillis();
                selectedCal.set(Calendar.MINUTE,selectedCal.get(Calendar.MINUTE)-15);
                chartTimeStart = selectedCal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 2:                 // last 30 mins
                selectedCal.set(Calendar.MINUTE,selectedCal.get(Calendar.MINUTE)+1);      // encreas 1 min to make sure that take whole the last minute
                chartTimeEnd = selectedCal.getTimeInMillis();
                selectedCal.set(Calendar.MINUTE,selectedCal.get(Calendar.MINUTE)-30);
                chartTimeStart = selectedCal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 3:                 // last hour
                selectedCal.set(Calendar.MINUTE,selectedCal.get(Calendar.MINUTE)+1);      // encreas 1 min to make sure that take whole the last minute
                chartTimeEnd = selectedCal.getTimeInMillis();
                selectedCal.set(Calendar.HOUR_OF_DAY,selectedCal.get(Calendar.HOUR_OF_DAY)-1);
                chartTimeStart = selectedCal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 4:                 // last day
                // The last-day window ends at the next whole hour.
                selectedCal.set(Calendar.HOUR_OF_DAY,selectedCal.get(Calendar.HOUR_OF_DAY)+1);      // encreas 1 hour
                selectedCal.set(Calendar.MINUTE,0);
                chartTimeEnd = selectedCal.getTimeInMillis();
                selectedCal.set(Calendar.DAY_OF_YEAR,selectedCal.get(Calendar.DAY_OF_YEAR)-1);
                chartTimeStart = selectedCal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 5:                 // last week
                // Week, month and year windows end at the coming midnight; month and year widths
                // vary with the calendar and with daylight-saving changes.
                selectedCal.set(Calendar.DAY_OF_MONTH,selectedCal.get(Calendar.DAY_OF_MONTH)+1);      // encreas 1 day
                selectedCal.set(Calendar.HOUR_OF_DAY, 0);
                selectedCal.set(Calendar.MINUTE,0);
                chartTimeEnd = selectedCal.getTimeInMillis();
                selectedCal.set(Calendar.DAY_OF_YEAR,selectedCal.get(Calendar.DAY_OF_YEAR)-7);
                chartTimeStart = selectedCal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 6:                 // last month
                selectedCal.set(Calendar.DAY_OF_MONTH,selectedCal.get(Calendar.DAY_OF_MONTH)+1);      // encreas 1 day
                selectedCal.set(Calendar.HOUR_OF_DAY, 0);
                selectedCal.set(Calendar.MINUTE,0);
                chartTimeEnd = selectedCal.getTimeInMillis();
                selectedCal.set(Calendar.MONTH,selectedCal.get(Calendar.MONTH)-1);
                chartTimeStart = selectedCal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
            case 7:                 // last year
                selectedCal.set(Calendar.DAY_OF_MONTH,selectedCal.get(Calendar.DAY_OF_MONTH)+1);      // encreas 1 day
                selectedCal.set(Calendar.MINUTE, 0);
                selectedCal.set(Calendar.HOUR_OF_DAY, 0);      // gia na ginei 00:00
                chartTimeEnd = selectedCal.getTimeInMillis();
                selectedCal.set(Calendar.YEAR, selectedCal.get(Calendar.YEAR) - 1);
                chartTimeStart = selectedCal.getTimeInMillis();
                chartTimeWidth = chartTimeEnd - chartTimeStart;
                break;
        }
    }

    /**
     * Each period entry sets the window through setTimeWidthByPeriodIndex, saves its width and
     * start, and rebuilds the background at the stored view size.
     */
    public void showPeriodMenu() {
        final Dialog myDialog = new Dialog(context_);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_connections_menu);
        ListView LV_mainlist = (ListView) myDialog.findViewById(R.id.LV_list);
        ArrayList<String> searchTypeList = new ArrayList<>();
        searchTypeList.add(getResources().getString(R.string.fileViewer_last_5_min));
        searchTypeList.add(getResources().getString(R.string.fileViewer_last_15_min));
        searchTypeList.add(getResources().getString(R.string.fileViewer_last_30_min));
        searchTypeList.add(getResources().getString(R.string.fileViewer_last_hour));
        searchTypeList.add(getResources().getString(R.string.fileViewer_last_day));
        searchTypeList.add(getResources().getString(R.string.fileViewer_last_week));
        searchTypeList.add(getResources().getString(R.string.fileViewer_last_month));
        searchTypeList.add(getResources().getString(R.string.fileViewer_last_year));
        ListAdapterText dataAdapter = new ListAdapterText(context_, searchTypeList);
        LV_mainlist.setAdapter(dataAdapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                myDialog.dismiss();
                switch (position) {
                    case 0:
                        setTimeWidthByPeriodIndex(0);
                        controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                        case 1:
                            setTimeWidthByPeriodIndex(1);
                            controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                            controller.updateMultipleChartTimePos(io.ID,chartTimeStart);

                            bmpBackground = getbackground(windowDX, windowDY);
                            invalidate();
                            break;
                        case 2:
                            setTimeWidthByPeriodIndex(2);
                            controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                            controller.updateMultipleChartTimePos(io.ID,chartTimeStart);

                            bmpBackground = getbackground(windowDX, windowDY);
                            invalidate();
                            break;
                        case 3:
                            setTimeWidthByPeriodIndex(3);
                            controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                            controller.updateMultipleChartTimePos(io.ID,chartTimeStart);

                            bmpBackground = getbackground(windowDX, windowDY);
                            invalidate();
                            break;
                        case 4:
                            setTimeWidthByPeriodIndex(4);
                            controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                            controller.updateMultipleChartTimePos(io.ID,chartTimeStart);

                            bmpBackground = getbackground(windowDX, windowDY);
                            invalidate();
                            break;
                        case 5:
                            setTimeWidthByPeriodIndex(5);
                            controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                            controller.updateMultipleChartTimePos(io.ID,chartTimeStart);

                            bmpBackground = getbackground(windowDX, windowDY);
                            invalidate();
                            break;
                        case 6:
                            setTimeWidthByPeriodIndex(6);
                            controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                            controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                            bmpBackground = getbackground(windowDX, windowDY);
                            invalidate();
                            break;
                    case 7:
                    setTimeWidthByPeriodIndex(7);
                    controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                    controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                    bmpBackground = getbackground(windowDX, windowDY);
                    invalidate();
                    break;
                }
            }
        });
        myDialog.show();
    }

    /**
     * The list position becomes averageMode and is saved. Modes 5 to 8 also keep the window's
     * centre time and set a fixed width: mode 5 sets 36,000,000 ms, so the start becomes the
     * centre minus 18,000,000.
     */
    public void showZoomMenu() {
        final Dialog myDialog = new Dialog(context_);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_connections_menu);
        ListView LV_mainlist = (ListView) myDialog.findViewById(R.id.LV_list);
        ArrayList<String> searchTypeList = new ArrayList<>();
        searchTypeList.add(getResources().getString(R.string.chart_zoom_menu_0));
        searchTypeList.add(getResources().getString(R.string.chart_zoom_menu_1));
        searchTypeList.add(getResources().getString(R.string.chart_zoom_menu_2));
        searchTypeList.add(getResources().getString(R.string.chart_zoom_menu_3));
        searchTypeList.add(getResources().getString(R.string.chart_zoom_menu_4));
        searchTypeList.add(getResources().getString(R.string.chart_zoom_menu_5));
        searchTypeList.add(getResources().getString(R.string.chart_zoom_menu_6));
        searchTypeList.add(getResources().getString(R.string.chart_zoom_menu_7));
        searchTypeList.add(getResources().getString(R.string.chart_zoom_menu_8));
        ListAdapterText dataAdapter = new ListAdapterText(context_, searchTypeList);
        LV_mainlist.setAdapter(dataAdapter);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                controller.updateMultipleChartAverage(io.ID,position);

                switch (position) {
                    case 0:
                        averageMode = 0;
                        controller.updateMultipleChartAverage(io.ID,averageMode);
                        myDialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 1:
                        averageMode = 1;
                        controller.updateMultipleChartAverage(io.ID,averageMode);
                        reloadAverageList = true;
                        myDialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 2:
                        averageMode = 2;
                        controller.updateMultipleChartAverage(io.ID,averageMode);
                        reloadAverageList = true;
                        myDialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 3:
                        averageMode = 3;
                        controller.updateMultipleChartAverage(io.ID,averageMode);
                        reloadAverageList = true;
                        myDialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 4:
                        averageMode = 4;
                        controller.updateMultipleChartAverage(io.ID,averageMode);
                        reloadAverageList = true;
                        myDialog.dismiss();
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 5:
                        averageMode = 5;
                        controller.updateMultipleChartAverage(io.ID,averageMode);
                        reloadAverageList = true;
                        myDialog.dismiss();
                        long temp =  chartTimeStart+chartTimeWidth/2;
                        chartTimeWidth = 10*60*60*1000;
                        chartTimeStart = temp - chartTimeWidth/2;
                                chartTimeEnd = temp + chartTimeWidth/2;
                        controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 6:
                        averageMode = 6;
                        controller.updateMultipleChartAverage(io.ID,averageMode);
                        reloadAverageList = true;
                        myDialog.dismiss();
                         temp =  chartTimeStart+chartTimeWidth/2;
                        chartTimeWidth = 80000000L;
                        chartTimeStart = temp - chartTimeWidth/2;
                        chartTimeEnd = temp + chartTimeWidth/2;
                        controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 7:
                        averageMode = 7;
                        controller.updateMultipleChartAverage(io.ID,averageMode);
                        reloadAverageList = true;
                        myDialog.dismiss();
                        temp =  chartTimeStart+chartTimeWidth/2;
                        chartTimeWidth = 160000000L;
                        chartTimeStart = temp - chartTimeWidth/2;
                        chartTimeEnd = temp + chartTimeWidth/2;
                        controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                    case 8:
                        averageMode = 8;
                        controller.updateMultipleChartAverage(io.ID,averageMode);
                        reloadAverageList = true;
                        myDialog.dismiss();
                        temp =  chartTimeStart+chartTimeWidth/2;
                        chartTimeWidth = 450000000L;
                        chartTimeStart = temp - chartTimeWidth/2;
                        chartTimeEnd = temp + chartTimeWidth/2;
                        controller.updateMultipleChartTimeWidth(io.ID,chartTimeWidth);
                        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
                        bmpBackground = getbackground(windowDX, windowDY);
                        invalidate();
                        break;
                }
            }
        });
        myDialog.show();
    }

    /**
     * The chosen position becomes the plot style, capped at 4, and is saved; the background is
     * rebuilt before the redraw.
     */
    public void showChartTypeMenu() {
        final Dialog myDialog = new Dialog(context_);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_connections_menu);
        ListView LV_mainlist = (ListView) myDialog.findViewById(R.id.LV_list);
        ArrayList<String> statusList = new ArrayList<>();
        final String[] statusList2 = res.getStringArray(R.array.chart_types);
        for (int i = 0; i < statusList2.length; i++)
            statusList.add(statusList2[i]);
        ListAdapterText dataAdapter2 = new ListAdapterText(context_, statusList);
        LV_mainlist.setAdapter(dataAdapter2);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                showPoint = position;
                if(showPoint>4)   showPoint = 4;
                controller.updateMultipleChartType(io.ID,showPoint);
                bmpBackground = getbackground(windowDX, windowDY);
                invalidate();
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Position 0 selects the fixed scale and 1 auto-scale. The background is rebuilt because the
     * fixed scale lines live in it.
     */
    public void showChartHeightMenu() {
        final Dialog myDialog = new Dialog(context_);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_connections_menu);
        ListView LV_mainlist = (ListView) myDialog.findViewById(R.id.LV_list);
        ArrayList<String> statusList = new ArrayList<>();
        statusList.add(res.getString(R.string.buttons_images_dialog_tab1));
        statusList.add(res.getString(R.string.public_auto));

        ListAdapterText dataAdapter2 = new ListAdapterText(context_, statusList);
        LV_mainlist.setAdapter(dataAdapter2);

        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                controller.updateMultipleChartHeightStatus(io.ID,position);
                chartHeightStatus = position;
                bmpBackground = getbackground(windowDX, windowDY);
                invalidate();
                myDialog.dismiss();
            }
        });
        myDialog.show();

    }

    /**
     * Linear inverse of the x mapping: with chartWidth 600 and a width of 300000 ms, x 150 gives
     * start + 75000. Positions outside the plot return 0.
     */
    private long getTimeFromXpoint(float Xpoint) {
        boolean normalPrint = (Xpoint >= chartX_start) & (Xpoint <= chartX_end);
        if (normalPrint) {
            float ratio = (float) ((Xpoint - chartX_start) / chartWidth);
            return chartTimeStart + (long) (ratio * chartTimeWidth);
        }
        return 0;
    }

    /**
     * Returns -1 for times outside the window; callers treat any x not greater than 0 as "not
     * visible".
     */
    private float getXpointFromTime(long time) {
        boolean normalPrint = (time <= chartTimeEnd) & (time >= chartTimeStart);
        if (normalPrint) {
            float ratio = (float) (time - chartTimeStart) / (float) (chartTimeWidth);
            return chartX_start + ratio * chartWidth;
        }
        return -1;
    }

    /**
     * Inclusive at both ends of the window.
     */
    boolean inDisplay(long time) {
        boolean normalPrint = (time >= chartTimeStart) & (time <= chartTimeEnd);
        return normalPrint;
    }
    /**
     * Centres the window on the given time at the current width and saves the new start: with a
     * width of 300000 ms, time T gives T-150000..T+150000. It does not rebuild the background
     * itself.
     */
    private void moveStep(long time) {
        long halfDuration = chartTimeWidth/2;
        chartTimeEnd=time+halfDuration;
        chartTimeStart=time-halfDuration;
        controller.updateMultipleChartTimePos(io.ID,chartTimeStart);
    }
    private float lastX;
    private float lastY;
    /**
     * Periodic refresh, run only when not paused, at most every 3 seconds, and only while
     * connected and showing raw data. It takes the newest record time across active charts. If a
     * newer record lies in the window, the view is redrawn; if the previous newest record was
     * visible and the new one lies past the end, the window is centred on it and the background
     * rebuilt. A window the user scrolled away from is left where it is.
     */
    @Override
    public void lifePulse(){
        if(pause ) return;
        if(System.currentTimeMillis() - lastRefreshTime < 3000) return;          // refresh at most every 3 seconds
        lastRefreshTime=System.currentTimeMillis();
        if (!(ActivityMain.connectionState == 1 & averageMode==0)) return;
        ClassStatUnit stat = null;
        long chartRecTime = 0;
        if(chart1.isActive) {
            stat = chart1.statDB.getLastValue();
            if(stat!=null) if(stat.date > 0) chartRecTime = stat.date;
        }

        if(chart2.isActive) {
            stat = chart2.statDB.getLastValue();
            if(stat!=null) if(stat.date > chartRecTime) chartRecTime = stat.date;
        }
        if(chart3.isActive) {
            stat = chart3.statDB.getLastValue();
            if(stat!=null) if(stat.date > chartRecTime) chartRecTime = stat.date;
        }
        if(chartRecTime <=0) return;
        if (chartRecTime > lastChartRecTime) {
            boolean invalidate = false;
            boolean recompute = false;
            if (inDisplay(chartRecTime)) {
                invalidate = true;
            } else if (inDisplay(lastChartRecTime) & chartRecTime > chartTimeEnd) {
                recompute = true;
                invalidate = true;
                moveStep(chartRecTime);

            }
            // Background rebuilding needs a laid-out view, because it takes its size from getWidth
            // and getHeight.
            if (recompute && getWidth() > 0 && getHeight() > 0) {
                bmpBackground = getbackground(getWidth(), getHeight());
            }
            if (invalidate) {
                invalidate();
            }
        }
        // Updated even when nothing was redrawn, so the next tick judges "was visible" against the
        // newest record.
        lastChartRecTime = chartRecTime;
    }


    /**
     * Deletes the stored row first and then removes the view from its panel.
     */
    @Override
    public void onDelete() {
        ClassDatabase db = new ClassDatabase(context_);
        db.deleteMultipleChart(this.io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }
    @Override
    public void onDeleteExtra(){}
    /**
     * After the base connect handling, centres the window on the newest stored record.
     */
    @Override
    public void onConnect() {
        super.onConnect();
        long time = getLastDate();
        if(time==0)  time = Calendar.getInstance().getTimeInMillis();
        moveStep(time);
        bmpBackground = getbackground(windowDX, windowDY);
        invalidate();
    }

    @Override
    public void reloadPinSettings() {
    }         // do nothing

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertMultipleChart(this.io);
    }

    /**
     * Copies the configuration and each chart item into new objects, puts the copy on the target
     * panel and inserts it; the new view uses the database id from that insert. It returns null
     * when cloning fails or the insert does not return a positive id.
     */
    @Override
    public View cloneOfWidget(ClassDatabase db, int parentPanelID, int newServerID, int oldServerID) {
        try {
            ClassComponentMultipleCharts io = (ClassComponentMultipleCharts) this.io.clone();
            io.panelID = parentPanelID;
            io.charts = new ArrayList<>();
            for (int i = 0; i < this.io.charts.size(); i++) {
                ClassComponentMultipleChartsItem io2 = (ClassComponentMultipleChartsItem) this.io.charts.get(i).clone();
                io.charts.add(io2);
            }
            long id = db.insertMultipleChart(io);
            if (id > 0) {
                io.ID = (int) id;
                CustomView_multipleCharts view = new CustomView_multipleCharts(context_, io);
                return view;

            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }
    /**
     * Updates the order in memory and in the database together.
     */
    @Override
    public void setViewOrder(int chartViewOrder, ClassDatabase db) {
        io.viewOrder = chartViewOrder;
        db.updateMultipleChart_viewOrder(io.ID, io.viewOrder);
    }
    @Override
    public int getType() {
        return 32000;
    }
    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    /**
     * index is the 1-based chart id and maps to io.charts entries 0 to 2. The chosen file's
     * absolute path becomes that chart's userPathName, which setChartsDatabaseFile prefers over
     * the default filename. Failures are shown as a toast.
     */
    private void showLoadChartDialog(int index) {
        ArrayList<String> extentionList = new ArrayList<>();
        extentionList.add(ActivityMain.chart_extention);
        ClassSelectorLoadFile.FileCallbackInterface interfaceA = new ClassSelectorLoadFile.FileCallbackInterface() {
            @Override
            public void onSelect(File f) {
                if(f != null){
                    try {
                        switch (index) {
                            case 1:
                                io.charts.get(0).userPathName = f.getAbsolutePath();
                                break;
                            case 2:
                                io.charts.get(1).userPathName = f.getAbsolutePath();
                                break;
                            case 3:
                                io.charts.get(2).userPathName = f.getAbsolutePath();
                                break;
                        }
                        controller.updateMultipleChartOnly(io);
                        setChartsDatabaseFile();
                        invalidate();
                    }catch (Exception e){ PublicVoids.showToast(context_,e.getMessage());}
                }
            }
        };
    // Opens the file chooser in the charts folder, showing only files with the chart extension.
    new ClassSelectorLoadFile(context_, ActivityMain.charts_folder,true,false,extentionList, res.getString(R.string.fileViewer_load), interfaceA);

    }
    /**
     * The id under which this widget's settings are stored, shared with every controller call
     * above.
     */
    @Override
    public int getDatabaseID() {return io.ID;}
    /**
     * Opens the same settings dialog as a quick tap in edit mode.
     */
    @Override
    public void showSettingsWindow() { new Class_IO_settings(context_).showDialogMultipleCharts(this);  }
}
