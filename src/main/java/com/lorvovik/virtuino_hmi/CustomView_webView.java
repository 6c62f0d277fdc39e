/*
 * Hosts a WebView inside a movable panel widget that shows either a loaded URL or inline HTML,
 * chosen by io.previewType. setSettings sizes the container, sets up the WebView for the chosen
 * mode and, in URL mode, schedules refreshRunnable, which reloads the page and reposts itself
 * every reloadTime seconds. In edit mode onInterceptTouchEvent takes every touch from the WebView,
 * so onTouchEvent can select, drag and snap the widget and save its position. At run time touches
 * go to the page. lifePulse reads a hide pin and toggles visibility, and the isHidden flag it sets
 * also stops the periodic reload.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.Calendar;

@SuppressLint("ClickableViewAccessibility")
public class CustomView_webView extends CustomView_baseRelative implements View.OnClickListener {

    private Context context_;
    public ClassComponentWebView io;
    private int DX, DY;
    double hideValueOld;
    /**
     * The WebView fills this container, and touchView is added after it, so it sits on top of the
     * page.
     */
    WebView webView_;
    private View.OnKeyListener backKeyListener;
    Paint paintFrame, paint;

    public CustomView_webView(Context context, ClassComponentWebView object) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        // Same starting value that onConnect restores; lifePulse compares readings against it to
        // detect changes.
        hideValueOld = 0.000456600233;
        this.io = object;
        context_ = context;
        setWillNotDraw(false);
        setX((float) io.x);
        setY((float) io.y);
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        removeAllViews();
        webView_ = new WebView(context);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView_.setLayoutParams(lp1);
        webView_.getSettings().setJavaScriptEnabled(true);
        webView_.setWillNotDraw(false);

        webView_.setBackgroundColor(io.backgroundColor);
        webView_.reload();
        // In run mode the back key steps back through the page history; otherwise the key falls
        // through to the normal handling.
        webView_.setOnKeyListener(backKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (ActivityMain.editMode) return false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView_.canGoBack()) {
                                webView_.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });

        this.addView(webView_);
        addView(touchView);
        setSettings();
    }

    /**
     * Compares this view's index in the parent RelativeLayout with the globally selected index.
     */
    boolean isViewSelected() {
        int rl_id = ((RelativeLayout) this.getParent()).indexOfChild(this);
        return (ActivityMain.selectedView == rl_id);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        this.DX = io.width;
        this.DY = io.height;
        // A width or height of 0 extends the widget to the screen edge from its position; for
        // example a 1080 px wide display and io.x 200 give DX 880.
        if ((DX == 0) || (DY == 0)) {
            Point outSize = new Point();
            ((Activity) context_).getWindowManager().getDefaultDisplay().getSize(outSize);
            if (DX == 0) DX = (int) (outSize.x - io.x);
            if (DY == 0) DY = (int) (outSize.y - io.y);
        }
        if (DX <= 2) DX = 2;
        if (DY <= 2) DY = 2;
        int dx = DX, dy = DY;
        if (dx < ActivityMain.minViewDX) dx = ActivityMain.minViewDX;
        if (dy < ActivityMain.minViewDY) dy = ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(dx, dy));

        final String url;
        // Any pending reload is cancelled first, so applying settings again does not leave two
        // refresh loops running.
        refreshHandler.removeCallbacks(refreshRunnable);
        if (io.previewType == 0) { //default url browser
            url = io.url.trim();
            webView_.setOnKeyListener(backKeyListener);
            // The JavaScript bridge is added only in HTML mode, so URL mode removes it in case an
            // earlier setting added it.
            webView_.removeJavascriptInterface("jsinterface");
            webView_.setWebViewClient(new WebViewClient() {
                private boolean clearPending = true;

                @Override
                public void onPageFinished(WebView view, String finishedUrl) {
                    // History is cleared once the new page has committed.
                    if (clearPending) {
                        clearPending = false;
                        view.clearHistory();
                    }
                }
            });
            webView_.getSettings().setLoadWithOverviewMode(true);
            webView_.getSettings().setUseWideViewPort(true);
            webView_.setHorizontalScrollBarEnabled(false);
            webView_.setScrollContainer(false);
            webView_.getSettings().setDomStorageEnabled(true);
            webView_.loadUrl(url);
            // Cache is cleared after starting the load and history again once the new page has
            // finished, so back cannot return to a page from earlier settings.
            webView_.clearHistory();
            webView_.clearCache(true);
            // reloadTime is in seconds; 0 or less disables the periodic reload.
            if (io.reloadTime > 0) refreshHandler.postDelayed(refreshRunnable, io.reloadTime * 1000);
        } else if (io.previewType == 1) { //HTML code
            // In this mode io.url holds the HTML markup itself, passed to loadData rather than
            // fetched.
            url = io.url.trim();
            webView_.setOnKeyListener(null);
            WebChromeClient mWebChromeClient = new WebChromeClient();
            webView_.setWebChromeClient(mWebChromeClient);
            webView_.getSettings().setLoadWithOverviewMode(false);
            webView_.getSettings().setUseWideViewPort(false);
            webView_.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT < 18) webView_.getSettings().setPluginState(WebSettings.PluginState.ON);
            // Scripts in the inline HTML can call this view's exposed methods under the name
            // "jsinterface".
            webView_.addJavascriptInterface(this, "jsinterface");
            webView_.setVerticalScrollBarEnabled(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webView_.getSettings().setAllowUniversalAccessFromFileURLs(false);
                webView_.getSettings().setAllowFileAccessFromFileURLs(false);
            }
            webView_.loadData(url, "text/html", null);

        }

        invalidate();
    }

    private final Handler refreshHandler = new Handler();
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // While hidden the reload is skipped, but the runnable still reposts itself, so
            // reloading resumes when the widget becomes visible.
            if (!isHidden) webView_.reload();
            refreshHandler.postDelayed(refreshRunnable, io.reloadTime * 1000);
        }
    };

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // In edit mode every touch is taken from the WebView, so the page cannot be used and
        // onTouchEvent handles selection and dragging.
        if (ActivityMain.editMode) {
            invalidate();
            return true;
        }
       // At run time the page gets the touch, and the panel scroller is told not to steal the
       // gesture, so the page can scroll.
       ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
        return false;
    }

    private float x0, y0, dX, dY;
    private static final int MAX_CLICK_DURATION = 300;
    boolean clickDown = false;
    long startClickTime = 0;

    /**
     * Returns true in both modes, but selecting, saving and dragging happen only in edit mode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    new ClassDatabase(context_).updateWebViewPosition(io.ID, getX(), getY());

                    if (ActivityMain.editMode) {
                        long elapsedClickTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        // A press shorter than 300 ms opens the settings dialog; longer presses
                        // only save the position.
                        if (elapsedClickTime < MAX_CLICK_DURATION) {
                            new Class_IO_settings(context_).showDialogWebViewSettings(CustomView_webView.this);
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE: //dragging
                    long elapsedMoveTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (elapsedMoveTime > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // The right clamp allows the widget to stick out one grid step past the
                        // parent's width; for example parent 500, width 200 and grid 20 cap x at
                        // 320.
                        if ((dX + getWidth()) > ((((View) getParent()).getWidth() + ActivityMain.gridSize)) )
                            dX = ((((View) getParent()).getWidth() + ActivityMain.gridSize - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                        invalidate();
                    }
                    break;
            }
        }
        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
        return true;
    }
/////////////////////////////////////////////////


    //------------------life pulse-----------------

    @Override
    public void lifePulse() {
        // A negative hidePinMode turns off hiding.
        if (io.hidePinMode >= 0) {
            double value = ActivityMain.getPinValue(io.hidePinMode, io.hidePin, io.hideServerID, -1, 0);
            // No-value readings are ignored, so the widget keeps its current visibility.
            if (value != ActivityMain.noNumerialValue)
                if (hideValueOld != value) {
                    hideValueOld = value;
                    if (value == io.hideValue) {
                        isHidden = true;
                        // In edit mode all widgets stay visible, so hidden widgets can still be
                        // edited.
                        if (!ActivityMain.editMode) this.setVisibility(View.INVISIBLE); // hide only if is not editing mode
                        else this.setVisibility(View.VISIBLE);
                    } else {
                        isHidden = false;
                        if (!ActivityMain.editMode) this.setVisibility(View.VISIBLE);
                        else this.setVisibility(View.VISIBLE);

                    }
                }
        }
    }

    @Override
    public void onDelete() {
        new ClassDatabase(context_).deleteWebView(io.ID);
        ((RelativeLayout) (this.getParent())).removeView(this);
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertWebView(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase database, int panelID, int newServerID, int oldServerID) {

        try {
            ClassComponentWebView cc = (ClassComponentWebView) (io.clone());
            cc.panelID = panelID;
            // Only the settings object is copied into a new database row; the new view builds its
            // own WebView and loads the page again.
            long newId = database.insertWebView(cc);
            if (newId > 0) {
                cc.ID = (int) newId;
                return new CustomView_webView(context_, cc);
            }
        } catch (CloneNotSupportedException ex) {

        }
        return null;

    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder = viewOrder;
        db.updateWebView_viewOrder(io.ID, io.viewOrder);

    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }


    @Override
    public void onConnect() {
        super.onConnect();
        // Resetting the stored hide value makes the first reading after connecting apply
        // visibility again.
        hideValueOld = 0.000456600233;
    }

    @Override
    public void onDestroy() {
        // The self-reposting reload is cancelled here; without this it would keep running after
        // the widget is destroyed.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogWebViewSettings(this);
    }

    @Override
    public int getType() {
        // Fixed type code identifying this widget kind to the host.
        return 43000;
    }

}
