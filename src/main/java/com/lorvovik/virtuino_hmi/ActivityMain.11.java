package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.view.View;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.Timer;

public class ActivityMain extends Activity implements SensorEventListener {


    /**
     * Holds one RelativeLayout per panel. The child index is the panel position used by the add
     * and ordering methods.
     */
    static MirrorRelativeLayout RL_panelsContainer;
    /**
     * Position of the panel currently selected. Ordering helpers that take no panel argument act
     * on this panel.
     */
    public static int tabPosition = 0;
    public static boolean editMode = true;
    public static Context appContext;
    /**
     * Request code checked in onActivityResult. A result under any other code is ignored there.
     */
    public static int REQUEST_CODE = 300;// activityForResult request code
    public static int RESULT_CODE_CREATE_SHORTCUT = 1001;
    public static ClassDatabase controller;

    Class_IO_settings ioSettings;
    Timer timer = new Timer();

    public static void addViewToPanel(int panelPosition, CustomView_base view) {

        // Inserts the view so the panel's children stay sorted by ascending view order, which sets
        // drawing order and touch priority. The panel is the child of RL_panelsContainer at
        // panelPosition and must be a RelativeLayout. The new view goes before the first existing
        // child with a strictly greater order. For example, with orders [0, 2, 5], a new view with
        // order 3 lands at index 2, and one with order 7 lands at index 3, the end.
        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(panelPosition);
        if (!(panel.getChildCount() == 0)) {
            int index = 0;
            int i = 0;
            while (i < panel.getChildCount()) {
                View currentView = panel.getChildAt(i);
                if (currentView instanceof CustomView_base) {
                    CustomView_base panelView = (CustomView_base) currentView;
                    // The comparison is strict, so a new view whose order equals an existing one
                    // is placed after it. Views with equal orders therefore keep the sequence in
                    // which they were added.
                    if (view.getViewOrder() < panelView.getViewOrder()) {
                        index = i;
                        break;
                    }
                    // No greater order found yet. When this is the last child, the target becomes
                    // one past it, which appends. Otherwise the target is the current index, and a
                    // later child can still override it.
                    if (i == panel.getChildCount() - 1) {
                        index = i + 1;
                    } else {
                        index = i;
                    }
                }else if (currentView instanceof CustomView_baseRelative) {
                    CustomView_baseRelative panelView = (CustomView_baseRelative) currentView;
                    if (view.getViewOrder() < panelView.getViewOrder()) {
                        index = i;
                        break;
                    }
                    if (i == panel.getChildCount() - 1) {
                        index = i + 1;
                    } else {
                        index = i;
                    }
                }
                i++;
            }
            // A non-empty panel needs an explicit index. An empty panel simply appends, because
            // there is nothing to sort against.
            panel.addView(view, index);
        } else {
            panel.addView(view);
        }
    }

    /**
     * Same ordering rule as addViewToPanel, for widgets built on CustomView_baseRelative. Any
     * change to the placement logic must be made in both methods, or the two widget families will
     * sort differently.
     */
    public static void addViewRelativeToPanel(int panelPosition, CustomView_baseRelative view) {

        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(panelPosition);
        if (!(panel.getChildCount() == 0)) {
            int index = 0;
            int i = 0;
            while (i < panel.getChildCount()) {
                View currentView = panel.getChildAt(i);
                if (currentView instanceof CustomView_base) {
                    CustomView_base panelView = (CustomView_base) currentView;
                    if (view.getViewOrder() < panelView.getViewOrder()) {
                        index = i;
                        break;
                    }
                    if (i == panel.getChildCount() - 1) {
                        index = i + 1;
                    } else {
                        index = i;
                    }
                }else if (currentView instanceof CustomView_baseRelative) {
                    CustomView_baseRelative panelView = (CustomView_baseRelative) currentView;
                    if (view.getViewOrder() < panelView.getViewOrder()) {
                        index = i;
                        break;
                    }
                    if (i == panel.getChildCount() - 1) {
                        index = i + 1;
                    } else {
                        index = i;
                    }
                }
                i++;
            }
            panel.addView(view, index);
        } else {
            panel.addView(view);
        }
    }

    /**
     * Renumbers the stored view order of every widget on the selected panel to its current child
     * index (0..n-1) and persists it through controller. Gaps and duplicates are collapsed this
     * way, so orders [0, 4, 4] become [0, 1, 2].
     */
    public static void savePanelWidgetsViewOrder() {
        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View view = panel.getChildAt(i);
            if (view instanceof CustomView_base) {
                CustomView_base viewNew = (CustomView_base) view;
                viewNew.setViewOrder(i, controller);
            }else{
                CustomView_baseRelative relativeLayout = (CustomView_baseRelative) view;
                relativeLayout.setViewOrder(i, controller);
            }
        }
    }

    /**
     * Returns the order a newly created widget should get on the selected panel, so that it sorts
     * last. The result is the highest existing order plus one, but never less than the child
     * count. For example, orders [0, 1, 7] give 8, while orders [0, 0, 0] give 3, not 1. An empty
     * panel gives 0.
     */
    public static int getLastViewOrder() {
        // This works on tabPosition, the selected panel, and not on a panel passed in by the
        // caller.
        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        int lastOrder = -1;
        for (int i = 0; i < panel.getChildCount(); i++) {
            View view = panel.getChildAt(i);
            if (view instanceof CustomView_base) {
                CustomView_base viewNew = (CustomView_base) view;
                int currentOrder = viewNew.getViewOrder();
                if (currentOrder >= lastOrder) {
                    lastOrder = currentOrder;
                }
            }else{
                CustomView_baseRelative viewNew = (CustomView_baseRelative) view;
                int currentOrder = viewNew.getViewOrder();
                if (currentOrder >= lastOrder) {
                    lastOrder = currentOrder;
                }
            }
        }
        lastOrder++;
        // The child-count floor keeps the new order above every existing index when stored orders
        // are duplicated or low. This matters because savePanelWidgetsViewOrder later renumbers
        // widgets by index.
        if (lastOrder >= panel.getChildCount()) return lastOrder;
        else return panel.getChildCount();
    }

    public static int getSelectedpanelPosition() {
        return tabPosition;
    }

    /**
     * Each loader reads the widgets of one type for panelID from the database and places them on
     * the panel at panelPosition. Because addViewToPanel sorts by view order, the final stacking
     * does not depend on the sequence in which the loaders run.
     */
    public void loadDigitalIOs(int panelPosition, int panelID) {
        ArrayList<ClassComponentDigitalInput> digitalInputs = controller.getAllDigIO(panelID, false);
        for (int i = 0; i < digitalInputs.size(); i++) {
            ClassComponentDigitalInput digIO = digitalInputs.get(i);
            CustomView_digital_input digitalInputView = new CustomView_digital_input(this, digIO);
            addViewToPanel(panelPosition, digitalInputView);
        }
    }

    public void loadDigitalOutputs(int panelPosition, int panelID) {
        ArrayList<ClassComponentDigitalOutput> digitalOutputs = controller.getAllDigitalOutputs(panelID);
        for (int i = 0; i < digitalOutputs.size(); i++) {
            ClassComponentDigitalOutput digO = digitalOutputs.get(i);
            CustomView_digital_output digOutView = new CustomView_digital_output(this, digO);
            addViewToPanel(panelPosition, digOutView);
        }
    }

    public void loadAnalogInstruments(int panelPosition, int panelID) {

        ArrayList<ClassComponentAnalogInput> analogInstruments = controller.getAll_AI_300(panelID, false);
        for (int i = 0; i < analogInstruments.size(); i++) {
            ClassComponentAnalogInput ai = analogInstruments.get(i);
            CustomView_analogInstrument analogInstrumentView = new CustomView_analogInstrument(this, ai);
            addViewToPanel(panelPosition, analogInstrumentView);
        }
    }

    public void loadValueDisplays(int panelPosition, int panelID) {
        ArrayList<ClassComponentValueDisplay> valueDisplays = controller.getAllValueDisplays(panelID, false);
        for (int i = 0; i < valueDisplays.size(); i++) {
            ClassComponentValueDisplay vd = valueDisplays.get(i);
            CustomView_valueDisplay valueDisplayView = new CustomView_valueDisplay(this, vd);
            addViewToPanel(panelPosition, valueDisplayView);
        }
    }

    public void loadTextValueDisplays(int panelPosition, int panelID) {
        ArrayList<ClassComponentTextValueDisplay> ctvds = controller.getAllTextValueDisplays(panelID);
        for (int i = 0; i < ctvds.size(); i++) {
            ClassComponentTextValueDisplay tvd = ctvds.get(i);
            CustomView_textValueDisplay textValueDisplayView = new CustomView_textValueDisplay(this, tvd);
            addViewToPanel(panelPosition, textValueDisplayView);
        }
    }

    public void loadTexts(int panelPosition, int panelID) {
        ArrayList<ClassComponentText> texts = controller.getAllTexts(panelID);
        for (int i = 0; i < texts.size(); i++) {
            ClassComponentText t = texts.get(i);
            CustomView_text textView = new CustomView_text(this, t);
            addViewToPanel(panelPosition, textView);
        }
    }

    public void loadTimersAdvanced(int panelPosition, int panelID) {
        ArrayList<ClassComponentTimerAdvanced> timers = controller.getAllTimersAdvanced(panelID);
        for (int i = 0; i < timers.size(); i++) {
            ClassComponentTimerAdvanced t = timers.get(i);
            CustomView_timerAdvanced textView = new CustomView_timerAdvanced(this, t);
            addViewToPanel(panelPosition, textView);
        }
    }

    public void loadTimersCounterAdvanced(int panelPosition, int panelID) {
        ArrayList<ClassComponentTimerCounterAdvanced> timers = controller.getAllTimersCounterAdvanced(panelID);
        for (int i = 0; i < timers.size(); i++) {
            ClassComponentTimerCounterAdvanced t = timers.get(i);
            CustomView_timerCounterAdvanced textView = new CustomView_timerCounterAdvanced(this, t);
            addViewToPanel(panelPosition, textView);
        }
    }

    public void loadProgTimers(int panelPosition, int panelID) {
        ArrayList<ClassComponentProgTimer> timers = controller.getAllProgTimers(panelID);
        for (int i = 0; i < timers.size(); i++) {
            ClassComponentProgTimer t = timers.get(i);
            CustomView_progTimer view = new CustomView_progTimer(this, t);
            addViewToPanel(panelPosition, view);
        }
    }

    public void loadFrames(int panelPosition, int panelID) {
        ArrayList<ClassComponentFrame> frames = controller.getAllFrames(panelID);
        for (int i = 0; i < frames.size(); i++) {
            ClassComponentFrame f = frames.get(i);
            CustomView_frame frameView = new CustomView_frame(this, f);
            addViewToPanel(panelPosition, frameView);
        }
    }

    public void loadImages(int panelPosition, int panelID) {
        ArrayList<ClassComponentImage> images = controller.getAllImages(panelID, false);
        for (int i = 0; i < images.size(); i++) {
            ClassComponentImage image = images.get(i);
            CustomView_image imageView = new CustomView_image(this, image);
            addViewToPanel(panelPosition, imageView);
        }
    }

    public void loadTextVirtual(int panelPosition, int panelID) {
        ArrayList<ClassComponentTextVirtual> texts = controller.getAllTextsVirtual(panelID);
        for (int i = 0; i < texts.size(); i++) {
            ClassComponentTextVirtual t = texts.get(i);
            CustomView_textVirtual textView = new CustomView_textVirtual(this, t);
            addViewToPanel(panelPosition, textView);
        }
    }

    public void loadButtons(int panelPosition, int panelID) {
        ArrayList<ClassComponentButton> buttons = controller.getAllButtons(panelID, false);
        for (int i = 0; i < buttons.size(); i++) {
            ClassComponentButton cb = buttons.get(i);
            CustomView_button buttonsView = new CustomView_button(this, cb);
            addViewToPanel(panelPosition, buttonsView);
        }
    }

    public void loadSliders(int panelPosition, int panelID) {
        ArrayList<ClassComponentSlider> sliders = controller.getSliders(panelID);
        for (int i = 0; i < sliders.size(); i++) {
            ClassComponentSlider cs = sliders.get(i);
            CustomView_slider sliderView = new CustomView_slider(this, cs);
            addViewToPanel(panelPosition, sliderView);
        }
    }

    public void loadCustomRegulators(int panelPosition, int panelID) {
        ArrayList<ClassComponentCustomRegulator> regulators = controller.getAllCustomRegulator(panelID, false);
        for (int i = 0; i < regulators.size(); i++) {
            ClassComponentCustomRegulator cr = regulators.get(i);
            CustomView_custom_regulator sliderView = new CustomView_custom_regulator(this, cr);
            addViewToPanel(panelPosition, sliderView);
        }
    }

    public void loadRotarySwitches(int panelPosition, int panelID) {
        ArrayList<ClassComponentRotarySwitch> switches = controller.getAllRotarySwitches(panelID, false);
        for (int i = 0; i < switches.size(); i++) {
            ClassComponentRotarySwitch cs = switches.get(i);
            CustomView_rotarySwitch switchView = new CustomView_rotarySwitch(this, cs);
            addViewToPanel(panelPosition, switchView);
        }
    }

    public void loadIndicators(int panelPosition, int panelID) {
        ArrayList<ClassComponentIndicator> indicators = controller.getAllIndicators(panelID);
        for (int i = 0; i < indicators.size(); i++) {
            ClassComponentIndicator indic = indicators.get(i);
            CustomView_indicator indicatorView = new CustomView_indicator(this, indic);
            addViewToPanel(panelPosition, indicatorView);
        }
    }

    public void loadPointers(int panelPosition, int panelID) {
        ArrayList<ClassComponentPointer> pointers = controller.getAllPointers(panelID);
        for (int i = 0; i < pointers.size(); i++) {
            ClassComponentPointer indic = pointers.get(i);
            CustomView_pointer pointerView = new CustomView_pointer(this, indic);
            addViewToPanel(panelPosition, pointerView);
        }
    }

    public void loadTextButtons(int panelPosition, int panelID) {
        ArrayList<ClassComponentTalkbackButton> buttons = controller.getAllTalkbackButtons(panelID, false);
        for (int i = 0; i < buttons.size(); i++) {
            ClassComponentTalkbackButton cb = buttons.get(i);
            CustomView_talkbackButton buttonsView = new CustomView_talkbackButton(this, cb);
            addViewToPanel(panelPosition, buttonsView);
        }
    }

    public void loadLogicalGates(int panelPosition, int panelID) {
        ArrayList<ClassComponentLogicalGate> logicalgates = controller.getAllLogicalGates(panelID);
        for (int i = 0; i < logicalgates.size(); i++) {
            ClassComponentLogicalGate logical = logicalgates.get(i);
            CustomView_logicalGate logicalView = new CustomView_logicalGate(this, logical);
            addViewToPanel(panelPosition, logicalView);
        }
    }

    public void loadFunctions(int panelPosition, int panelID) {
        ArrayList<ClassComponentFunction> functions = controller.getAllFunctions(panelID);
        for (int i = 0; i < functions.size(); i++) {
            ClassComponentFunction function = functions.get(i);
            CustomView_function functionView = new CustomView_function(this, function);
            addViewToPanel(panelPosition, functionView);
        }
    }

    public void loadValueTables(int panelPosition, int panelID) {
        ArrayList<ClassComponentValuesTable> valuesTables = controller.getAllValueTables(panelID);
        for (int i = 0; i < valuesTables.size(); i++) {
            ClassComponentValuesTable table = valuesTables.get(i);
            CustomView_valueTable valueTableView = new CustomView_valueTable(this, table);
            addViewToPanel(panelPosition, valueTableView);
        }
    }

    public void loadRecordedValuesViewerFile(int panelPosition, int panelID) {
        ArrayList<ClassComponentRecordedValuesViewerFile> valuesFiles = controller.getAllRecordedValuesFileViewer(panelID, false);
        for (int i = 0; i < valuesFiles.size(); i++) {
            ClassComponentRecordedValuesViewerFile mcc = valuesFiles.get(i);
            CustomView_recordedValuesViewerFile v = new CustomView_recordedValuesViewerFile(this, mcc);
            addViewToPanel(panelPosition, v);
        }
    }

    public void loadMultipleCharts(int panelPosition, int panelID) {
        ArrayList<ClassComponentMultipleCharts> multipleCharts = controller.getAllMultipleCharts(panelID);
        for (int i = 0; i < multipleCharts.size(); i++) {
            ClassComponentMultipleCharts mcc = multipleCharts.get(i);
            // Every chart widget, whatever its server type, is placed through the CustomView_base
            // ordering path.
            CustomView_base v = null;
            if (mcc.chartServerType==1) v = new CustomView_thingspeakChart(this, mcc); // server type 1: ThingSpeak chart
            else v = new CustomView_multipleCharts(this, mcc);
            addViewToPanel(panelPosition, v);
        }
    }

    public void loadThingspeakUploaders(int panelPosition, int panelID) {
        ArrayList<ClassComponentThingspeakUploader> tpUploader = controller.getAllThingspeakUploader(panelID, false);
        for (int i = 0; i < tpUploader.size(); i++) {
            ClassComponentThingspeakUploader tpu = tpUploader.get(i);
            CustomView_thingspeakUploader tpuv = new CustomView_thingspeakUploader(this, tpu);
            addViewToPanel(panelPosition, tpuv);
        }
    }

    public void loadMqttUploaders(int panelPosition, int panelID) {
        // MQTT uploader records are shown with CustomView_ubidotsUploader.
        ArrayList<ClassComponentMqttUploader> mqttUploaders = controller.getAllMqttUploader(panelID, false);
        for (int i = 0; i < mqttUploaders.size(); i++) {
            ClassComponentMqttUploader mqttu = mqttUploaders.get(i);
            CustomView_ubidotsUploader ubiUV = new CustomView_ubidotsUploader(this, mqttu);
            addViewToPanel(panelPosition, ubiUV);
        }
    }

    public void loadButtonGroups(int panelPosition, int panelID) {
        ArrayList<ClassComponentButtonGroup> groups = controller.getAllButtonGroups(panelID);
        for (int i = 0; i < groups.size(); i++) {
            ClassComponentButtonGroup g = groups.get(i);
            CustomView_buttonGroup group = new CustomView_buttonGroup(this, g);
            addViewToPanel(panelPosition, group);
        }
    }

    public void loadAlarmViews(int panelPosition, int panelID) {
        ArrayList<ClassComponentAlarmView> alarms = controller.getAllAlarmViews(panelID);
        for (int i = 0; i < alarms.size(); i++) {
            ClassComponentAlarmView a = alarms.get(i);
            CustomView_alarm alarm = new CustomView_alarm(this, a);
            addViewToPanel(panelPosition, alarm);
        }
    }

    public void loadCalibrations(int panelPosition, int panelID) {
        ArrayList<ClassComponentCalibration> calibrations = controller.getAllCalibrations(panelID);
        for (int i = 0; i < calibrations.size(); i++) {
            ClassComponentCalibration c = calibrations.get(i);
            CustomView_calibration calibration = new CustomView_calibration(this, c);
            addViewToPanel(panelPosition, calibration);
        }
    }

    public void loadValueRecorders(int panelPosition, int panelID) {
        ArrayList<ClassComponentValueRecorder> recorders = controller.getAllValueRecorders(panelID,false);
        for (int i = 0; i < recorders.size(); i++) {
            ClassComponentValueRecorder vr = recorders.get(i);
            CustomView_valueRecorder recorder = new CustomView_valueRecorder(this, vr);
            addViewToPanel(panelPosition, recorder);
        }
    }

    /**
     * Web views are CustomView_baseRelative widgets, so they use the relative insertion path
     * instead of addViewToPanel.
     */
    public void loadWebViews(int panelPosition, int panelID) {
        ArrayList<ClassComponentWebView> webViews = controller.getAllWebViews(panelID);
        for (int i = 0; i < webViews.size(); i++) {
            ClassComponentWebView vr = webViews.get(i);
            CustomView_baseRelative webView = new CustomView_webView(this, vr);
            addViewRelativeToPanel(panelPosition, webView);
        }
    }

    public void loadIfThen(int panelPosition, int panelID) {
        ArrayList<ClassComponentIfThen> ifThenWidgets = controller.getAllIfThenWidgets(panelID);
        for (int i = 0; i < ifThenWidgets.size(); i++) {
            ClassComponentIfThen vr = ifThenWidgets.get(i);
            CustomView_base newView = new CustomView_ifThen(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadTextScript(int panelPosition, int panelID) {
        ArrayList<ClassComponentTextScript> ar = controller.getAllTextScripts(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentTextScript vr = ar.get(i);
            CustomView_base newView = new CustomView_textScript(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadTimeConverter(int panelPosition, int panelID) {
        ArrayList<ClassComponentDateConverter> ar = controller.getAllDateConverterWidgets(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentDateConverter vr = ar.get(i);
            CustomView_base newView = new CustomView_dateConverter(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadJsonConverter(int panelPosition, int panelID) {
        ArrayList<ClassComponentJsonConverter> ar = controller.getAllJsonConverterWidgets(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentJsonConverter vr = ar.get(i);
            CustomView_base newView = new CustomView_jsonConverter(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadTextConverter(int panelPosition, int panelID) {
        ArrayList<ClassComponentTextConverter> ar = controller.getAllTextConverterWidgets(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentTextConverter vr = ar.get(i);
            CustomView_base newView = new CustomView_textConverter(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadRgb(int panelPosition, int panelID) {
        ArrayList<ClassComponentRGB> ar = controller.getAllRgb(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentRGB vr = ar.get(i);
            CustomView_base newView = new CustomView_RGB(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadProgTimerButtons(int panelPosition, int panelID) {
        ArrayList<ClassComponentProgTimerButton> ar = controller.getAllProgTimerButtons(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentProgTimerButton vr = ar.get(i);
            CustomView_base newView = new CustomView_progTimerButton(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    public void loadModbusMultiReaders(int panelPosition, int panelID) {
        ArrayList<ClassComponentIModbusMultiReader> ar = controller.getAllModdbusMultiReader(panelID);
        for (int i = 0; i < ar.size(); i++) {
            ClassComponentIModbusMultiReader vr = ar.get(i);
            CustomView_base newView = new CustomView_modbusMultiReader(this, vr);
            addViewToPanel(panelPosition, (CustomView_base) newView);
        }
    }

    /**
     * Keeps the settings object in a field so it stays reachable after the dialog is shown.
     */
    public void showDialogSelectIO() {
        ioSettings = new Class_IO_settings(this);
        ioSettings.showDialogSelectIO_type();
    }

    /**
     * Scales the stored size of every widget type on panel panelID by percent, then rebuilds the
     * panels so the new sizes show on screen. A new widget type needs its own resize call here, as
     * well as a load method, or it will be skipped when the panel is resized.
     */
    public void resizeComponents(double percent, int panelID) {
        controller.resizeDigitalInputs(percent, panelID);
        controller.resizeDigitalOutputs(percent, panelID);
        controller.resizeAnalogInouts300(percent, panelID);
        controller.resizeValueDisplay(percent, panelID);
        controller.resizeTextValueDisplay(percent, panelID);
        controller.resizeSlider(percent, panelID);
        controller.resizeCustomRegulator(percent, panelID);
        controller.resizeRotarySwitch(percent, panelID);
        controller.resizeTexts(percent, panelID);
        controller.resizeVirtualTexts(percent, panelID);
        controller.resizeTimersAdvanced(percent, panelID);
        controller.resizeTimersCounterAdvanced(percent, panelID);
        controller.resizeProgTimers(percent, panelID);
        controller.resizeFrames(percent, panelID);
        controller.resizeImages(percent, panelID);
        controller.resizeButtons(percent, panelID);
        controller.resizeIndicator(percent, panelID);
        controller.resizePointer(percent, panelID);
        controller.resizeTalkBackButtons(percent, panelID);
        controller.resizeLogicalgate(percent, panelID);
        controller.resizeFunction(percent, panelID);
        controller.resizeValueTable(percent, panelID);
        controller.resizeRecordedValuesFileViewer(percent, panelID);
        controller.resizeMultipleChart(percent, panelID);
        controller.resizeThingspeakUploader(percent, panelID);
        controller.resizeMqttUploader(percent, panelID);
        controller.resizeButtonGroup(percent, panelID);
        controller.resizeAlarmView(percent, panelID);
        controller.resizeCalibration(percent, panelID);
        controller.resizeValueRecorder(percent, panelID);
        controller.resizeWebView(percent, panelID);
        controller.resizeIfThen(percent, panelID);
        controller.resizeTextScript(percent, panelID);
        controller.resizeDateConverter(percent, panelID);
        controller.resizeJsonConverter(percent, panelID);
        controller.resizeTextConverter(percent, panelID);
        controller.resizeRgb(percent, panelID);
        controller.resizeProgTimerButtons(percent, panelID);
        controller.resizeModdbusMultiReader(percent, panelID);

        // re load components
        reLoadPanels();
        // Panels are reloaded first. Background, panel selection and the selected view are then
        // reapplied to the freshly loaded panels, in that order.
        setPanelsBackground(editMode);
        selectPanel(tabPosition);
        // The selection is cleared because the panels have just been rebuilt by reLoadPanels().
        setSelectedView(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The shortcut is created only when the result comes back for REQUEST_CODE with
        // RESULT_CODE_CREATE_SHORTCUT. Any other request or result code is ignored.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_CODE_CREATE_SHORTCUT) {
                ClassAppSettings appSettings = controller.getAppSettings();
                // The current app settings are read from the database at this point, so the
                // shortcut reflects their latest stored state.
                createShortcutVer8(appContext, appSettings);
            }
        }
    }
}
