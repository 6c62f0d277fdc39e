package com.lorvovik.virtuino_hmi;
import android.app.Activity;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.util.Log;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Main activity that holds the shared databases, the loaded panels and the mail and Twitter
 * settings as static fields, so static helpers here can reach them without an instance.
 */
public class ActivityMain extends Activity implements SensorEventListener  {


    public static Context appContext;
    public static ClassDatabase controller;
    public static ClassDatabaseTwitter controllerTwitter;
    public static String chart_extention = ".vrc";
    /**
     * Stays null until panels are loaded; addPanelComponents and reLoadComponents index into it
     * directly and fail if it is null.
     */
    static ArrayList<ClassPanel> panels = null;


    public static ClassEmailUserSettings emailUserSettings = new ClassEmailUserSettings("", "", "");
    public static ClassTwitterSettings twitterUserSettings = new ClassTwitterSettings("", "", "", "");
    public static ArrayList<String> usersEmailReceiveList = new ArrayList<>();
    public static ArrayList<ClassTwitterUser> twitterUsers = new ArrayList<>();


    /**
     * Loads every component type for one panel, where i is the panel's position in panels and
     * panelID its database ID. The list of types matches reLoadComponents, so a new component type
     * has to be added to both.
     */
    public void loadOnePanelComponents(int i, int panelID) {
        Log.d("error", "===========loadOnePanelComponents panelID=" + panelID);
        loadFrames(i, panelID);
        loadImages(i, panelID);
        loadIndicators(i, panelID);
        loadProgTimers(i, panelID);
        loadTimersAdvanced(i, panelID);
        loadTimersCounterAdvanced(i, panelID);
        loadDigitalOutputs(i, panelID);
        loadButtons(i, panelID);
        loadSliders(i, panelID);
        loadCustomRegulators(i, panelID);
        loadRotarySwitches(i, panelID);
        loadAnalogInstruments(i, panelID);
        loadValueDisplays(i, panelID);
        loadTextValueDisplays(i, panelID);
        loadTextButtons(i, panelID);
        loadDigitalIOs(i, panelID);
        loadPointers(i, panelID);
        loadTexts(i, panelID);
        loadTextVirtual(i, panelID);
        loadLogicalGates(i, panelID);
        loadFunctions(i, panelID);
        loadValueTables(i, panelID);
        loadRecordedValuesViewerFile(i, panelID);
        loadMultipleCharts(i, panelID);
        loadThingspeakUploaders(i, panelID);
        loadMqttUploaders(i, panelID);
        loadButtonGroups(i, panelID);
        loadAlarmViews(i, panelID);
        loadCalibrations(i, panelID);
        loadValueRecorders(i, panelID);
        loadWebViews(i, panelID);
        loadIfThen(i, panelID);
        loadTextScript(i, panelID);
        loadTimeConverter(i, panelID);
        loadJsonConverter(i, panelID);
        loadTextConverter(i, panelID);
        loadRgb(i, panelID);
        loadProgTimerButtons(i, panelID);
        loadModbusMultiReaders(i, panelID);
        // Runs after all loaders so that it reaches every view created for this panel.
        lifePaulseToViews();

    }


    // Copies every component of the given database into the panel at panelPosition
    public void addPanelComponents(ClassDatabase dashboard_Controller, int panelPosition) {
        ArrayList<ClassComponentFrame> listFrames;
        ArrayList<ClassComponentImage> listImages;
        ArrayList<ClassComponentIndicator> listIndicator;
        ArrayList<ClassComponentProgTimer> listProgTimers;
        ArrayList<ClassComponentTimerAdvanced> listTimersAdvanced;
        ArrayList<ClassComponentTimerCounterAdvanced> listTimerCounterAdvanced;
        ArrayList<ClassComponentDigitalOutput> listOutput;
        ArrayList<ClassComponentButton> listButtons;
        ArrayList<ClassComponentSlider> listSliders;
        ArrayList<ClassComponentCustomRegulator> listRegulators;
        ArrayList<ClassComponentRotarySwitch> listRotarySwitches;
        ArrayList<ClassComponentAnalogInput> list_AI_300;
        ArrayList<ClassComponentValueDisplay> list_Value_Display;
        ArrayList<ClassComponentTextValueDisplay> listTextValues;
        ArrayList<ClassComponentTalkbackButton> listTalkbackButtons;
        ArrayList<ClassComponentDigitalInput> listDigIO;
        ArrayList<ClassComponentPointer> listPointers;
        ArrayList<ClassComponentText> listTexts;
        ArrayList<ClassComponentTextVirtual> listTextsVirtual;
        ArrayList<ClassComponentLogicalGate> listLogicalGates;
        ArrayList<ClassComponentFunction> listFunctions;
        ArrayList<ClassComponentValuesTable> listValueTables;
        ArrayList<ClassComponentRecordedValuesViewerFile> listRecordedValuesViewerFile;
        // panelPosition must be a valid index into panels. Every copied component is re-tagged
        // with this panel's ID, whatever panel it belonged to in the source database.
        int panelID = panels.get(panelPosition).ID;
        ArrayList<ClassComponentMultipleCharts> listMultipleCharts;
        ArrayList<ClassComponentThingspeakUploader> listThingspeakUploader;
        ArrayList<ClassComponentMqttUploader> listMqttUploader;
        ArrayList<ClassComponentButtonGroup> listButtonGroup;
        ArrayList<ClassComponentAlarmView> listAlarmView;
        ArrayList<ClassComponentCalibration> listCalibration;
        ArrayList<ClassComponentValueRecorder> listValueRecorder;
        ArrayList<ClassComponentWebView> listWebview;
        ArrayList<ClassComponentIfThen> listIfThen;
        ArrayList<ClassComponentTextScript> listTextScript;
        ArrayList<ClassComponentDateConverter> listTimeConverter;
        ArrayList<ClassComponentJsonConverter> listJsonConverter;
        ArrayList<ClassComponentTextConverter> listTextConverter;
        ArrayList<ClassComponentRGB> listRgb;
        ArrayList<ClassComponentProgTimerButton> listProgTimerButton;
        ArrayList<ClassComponentIModbusMultiReader> listModdbusMultiReader;


        // frame
        listFrames = dashboard_Controller.getAllFrames(0);
        for (int i = 0; i < listFrames.size(); i++) {
            ClassComponentFrame element = listFrames.get(i);
            element.panelID = panelID;
            controller.insertFrame(element);
        }

        // images
        listImages = dashboard_Controller.getAllImages(0, true);
        for (int i = 0; i < listImages.size(); i++) {
            ClassComponentImage element = listImages.get(i);
            element.panelID = panelID;
            controller.insertImage(element);
        }

        // Indicator
        listIndicator = dashboard_Controller.getAllIndicators(0);
        for (int i = 0; i < listIndicator.size(); i++) {
            ClassComponentIndicator element = listIndicator.get(i);
            element.panelID = panelID;
            controller.insert_Indicator(element);
        }

        // Prog Timer
        listProgTimers = dashboard_Controller.getAllProgTimers(0);
        for (int i = 0; i < listProgTimers.size(); i++) {
            ClassComponentProgTimer element = listProgTimers.get(i);
            element.panelID = panelID;
            controller.insertProgTimerComponent(element);
        }

        // Timer advanced
        listTimersAdvanced = dashboard_Controller.getAllTimersAdvanced(0);
        for (int i = 0; i < listTimersAdvanced.size(); i++) {
            ClassComponentTimerAdvanced element = listTimersAdvanced.get(i);
            element.panelID = panelID;
            controller.insertTimerAdvanced(element);
        }


        // Timer Counter advanced
        listTimerCounterAdvanced = dashboard_Controller.getAllTimersCounterAdvanced(0);
        for (int i = 0; i < listTimerCounterAdvanced.size(); i++) {
            ClassComponentTimerCounterAdvanced element = listTimerCounterAdvanced.get(i);
            element.panelID = panelID;
            // For this type and the ones below, server IDs are forced to 1 and its command list is
            // cleared, so references to servers in the source database are not carried over.
            element.inputPinServerID = 1;
            element.commandsList = new ArrayList<>();
            controller.insertTimerCounterAdvanced(element);
        }

        // digital output
        listOutput = dashboard_Controller.getAllDigitalOutputs(0);
        for (int i = 0; i < listOutput.size(); i++) {
            ClassComponentDigitalOutput element = listOutput.get(i);
            element.panelID = panelID;
            controller.insertDigitalOutputComponent(element);
        }

        // buttons
        listButtons = dashboard_Controller.getAllButtons(0, true);
        for (int i = 0; i < listButtons.size(); i++) {
            ClassComponentButton element = listButtons.get(i);
            element.panelID = panelID;
            controller.insertButton(element, null);
        }

        // sliders
        listSliders = dashboard_Controller.getSliders(0);
        for (int i = 0; i < listSliders.size(); i++) {
            ClassComponentSlider element = listSliders.get(i);
            element.panelID = panelID;
            controller.insertSlider(element);
        }

        // regulators
        listRegulators = dashboard_Controller.getAllCustomRegulator(0, true);
        for (int i = 0; i < listRegulators.size(); i++) {
            ClassComponentCustomRegulator element = listRegulators.get(i);
            element.panelID = panelID;
            controller.insertCustomRegulator(element);
        }
        // RotarySwitches
        listRotarySwitches = dashboard_Controller.getAllRotarySwitches(0, true);
        for (int i = 0; i < listRotarySwitches.size(); i++) {
            ClassComponentRotarySwitch element = listRotarySwitches.get(i);
            element.panelID = panelID;
            controller.insertRotarySwitch(element);
        }
        // AI_300
        list_AI_300 = dashboard_Controller.getAll_AI_300(0, true);
        for (int i = 0; i < list_AI_300.size(); i++) {
            ClassComponentAnalogInput element = list_AI_300.get(i);
            element.panelID = panelID;
            controller.insert_AI_300(element);
        }


        // list_Value_Display
        list_Value_Display = dashboard_Controller.getAllValueDisplays(0, true);
        for (int i = 0; i < list_Value_Display.size(); i++) {
            ClassComponentValueDisplay element = list_Value_Display.get(i);
            element.panelID = panelID;
            controller.insertValueDisplay(element);
        }

        // listTextValues
        listTextValues = dashboard_Controller.getAllTextValueDisplays(0);
        for (int i = 0; i < listTextValues.size(); i++) {
            ClassComponentTextValueDisplay element = listTextValues.get(i);
            element.panelID = panelID;
            controller.insertTextValueDisplay(element);
        }

        // listTalkbackButtons
        listTalkbackButtons = dashboard_Controller.getAllTalkbackButtons(0, true);
        for (int i = 0; i < listTalkbackButtons.size(); i++) {
            ClassComponentTalkbackButton element = listTalkbackButtons.get(i);
            element.panelID = panelID;
            controller.insertTalkBackButton(element, null);
        }

        // digital input
        listDigIO = dashboard_Controller.getAllDigIO(0, true);
        for (int i = 0; i < listDigIO.size(); i++) {
            ClassComponentDigitalInput element = listDigIO.get(i);
            element.panelID = panelID;
            controller.insertDigIO(element);
        }

        // pointers
        listPointers = dashboard_Controller.getAllPointers(0);
        for (int i = 0; i < listPointers.size(); i++) {
            ClassComponentPointer element = listPointers.get(i);
            element.panelID = panelID;
            controller.insertPointer(element);
        }

        // texts
        listTexts = dashboard_Controller.getAllTexts(0);
        for (int i = 0; i < listTexts.size(); i++) {
            ClassComponentText element = listTexts.get(i);
            element.panelID = panelID;
            controller.insertText(element);
        }

        // virtual texts
        listTextsVirtual = dashboard_Controller.getAllTextsVirtual(0);
        for (int i = 0; i < listTextsVirtual.size(); i++) {
            ClassComponentTextVirtual element = listTextsVirtual.get(i);
            element.panelID = panelID;
            controller.insertTextVirtual(element);
        }

        // listLogicalGates
        listLogicalGates = dashboard_Controller.getAllLogicalGates(0);
        for (int i = 0; i < listLogicalGates.size(); i++) {
            ClassComponentLogicalGate element = listLogicalGates.get(i);
            element.panelID = panelID;
            // Every disable and input reference is reset to server 1, pin mode -1 and pin 0, which
            // unlinks the gate from the inputs it had in the source.
            element.serverID = 1;
            element.disableServerID = 1;
            element.disablePinMode = -1;
            element.disablePin = 0;
            // Input states are emptied, so the gate has to be reconfigured after the copy.
            element.inputStatesList = new ArrayList<>();
            controller.insertLogicalGate(element);
        }
        // listFunctions
        listFunctions = dashboard_Controller.getAllFunctions(0);
        for (int i = 0; i < listFunctions.size(); i++) {
            ClassComponentFunction element = listFunctions.get(i);
            element.panelID = panelID;
            // All three inputs get the same reset: server 1, pin mode -1, pin 0.
            element.serverID = 1;
            element.input1ServerID = 1;
            element.input1PinMode = -1;
            element.input1Pin = 0;
            element.input2ServerID = 1;
            element.input2PinMode = -1;
            element.input2Pin = 0;
            element.input3ServerID = 1;
            element.input3PinMode = -1;
            element.input3Pin = 0;
            controller.insertFunction(element);
        }
        // value tables
        listValueTables = dashboard_Controller.getAllValueTables(0);
        for (int i = 0; i < listValueTables.size(); i++) {
            ClassComponentValuesTable element = listValueTables.get(i);
            element.panelID = panelID;
            element.inputServerID = 1;
            element.outputServerID = 1;
            controller.insertValueTable(element);
        }

        // recorded values viewer
        listRecordedValuesViewerFile = dashboard_Controller.getAllRecordedValuesFileViewer(0, true);
        for (int i = 0; i < listRecordedValuesViewerFile.size(); i++) {
            ClassComponentRecordedValuesViewerFile element = listRecordedValuesViewerFile.get(i);
            element.panelID = panelID;
            element.disabledServerID = 1;
            controller.insertRecordedValuesFileViewer(element);
        }


        // list multiple charts
        listMultipleCharts = dashboard_Controller.getAllMultipleCharts(0);
        for (int i = 0; i < listMultipleCharts.size(); i++) {
            ClassComponentMultipleCharts element = listMultipleCharts.get(i);
            element.panelID = panelID;
            controller.insertMultipleChart(element);
        }

        // listThingspeakUploader
        listThingspeakUploader = dashboard_Controller.getAllThingspeakUploader(0, true);
        for (int i = 0; i < listThingspeakUploader.size(); i++) {
            ClassComponentThingspeakUploader element = listThingspeakUploader.get(i);
            element.panelID = panelID;
            element.disabledServerID = 1;
            controller.insertThingspeakUploader(element);
        }
        // listMqttUploader
        listMqttUploader = dashboard_Controller.getAllMqttUploader(0, true);
        for (int i = 0; i < listMqttUploader.size(); i++) {
            ClassComponentMqttUploader element = listMqttUploader.get(i);
            element.panelID = panelID;
            element.disabledServerID = 1;
            controller.insertMqttUploader(element, null);
        }


        // button groups
        listButtonGroup = dashboard_Controller.getAllButtonGroups(0);
        for (int i = 0; i < listButtonGroup.size(); i++) {
            ClassComponentButtonGroup element = listButtonGroup.get(i);
            // The group's item IDs belong to the source database, so each item is re-inserted and
            // the list is rebuilt from the new IDs.
            ArrayList<Integer> componentsID = new ArrayList<>();
            ArrayList<ClassButtonGroupActionItem> buttonActions = dashboard_Controller.getAllButtonGroupItems(element.buttonsIDList);
            for (int j = 0; j < buttonActions.size(); j++) {
                ClassButtonGroupActionItem actionItem = buttonActions.get(j);
                // Only IDs greater than 0 are kept, so an item whose insert returns 0 or less
                // drops out of the group instead of leaving a dangling ID.
                int ID = (int) controller.insertButtonGroupItem(actionItem);
                if (ID > 0) componentsID.add(ID);
            }
            // Replaced before the group itself is inserted, so the stored group points at the new
            // item rows.
            element.buttonsIDList = componentsID;
            element.panelID = panelID;
            element.disableServerID = 1;
            element.serverID = 1;
            controller.insertButtonGroup(element);
        }

        // alarm view
        listAlarmView = dashboard_Controller.getAllAlarmViews(0);
        for (int i = 0; i < listAlarmView.size(); i++) {
            ClassComponentAlarmView element = listAlarmView.get(i);
            element.panelID = panelID;
            element.disableServerID = 1;
            element.serverID = 1;
            controller.insertAlarmView(element);
        }

        // calibrations
        listCalibration = dashboard_Controller.getAllCalibrations(0);
        for (int i = 0; i < listCalibration.size(); i++) {
            ClassComponentCalibration element = listCalibration.get(i);
            element.panelID = panelID;
            element.serverID = 1;
            element.input1ServerID = 1;
            controller.insertCalibration(element);
        }

        // value recorders
        listValueRecorder = dashboard_Controller.getAllValueRecorders(0, true);
        for (int i = 0; i < listValueRecorder.size(); i++) {
            ClassComponentValueRecorder element = listValueRecorder.get(i);
            element.panelID = panelID;
            element.serverID = 1;
            element.disabledServerID = 1;
            // Only a custom image set carries its own bitmaps; the default sets need no bitmap
            // list.
            if (element.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON) {
                element.bmpList = controller.getButtonImages(element.imagesID);
            }
            controller.insertValueRecorder(element);
        }

        // listWebview
        listWebview = dashboard_Controller.getAllWebViews(0);
        for (int i = 0; i < listWebview.size(); i++) {
            ClassComponentWebView element = listWebview.get(i);
            element.panelID = panelID;
            element.hideServerID = 1;
            controller.insertWebView(element);
        }

        // listIfThen
        listIfThen = dashboard_Controller.getAllIfThenWidgets(0);
        for (int i = 0; i < listIfThen.size(); i++) {
            ClassComponentIfThen element = listIfThen.get(i);
            element.panelID = panelID;
            controller.insertIfThen(element);
        }

        // list TextScript
        listTextScript = dashboard_Controller.getAllTextScripts(0);
        for (int i = 0; i < listTextScript.size(); i++) {
            ClassComponentTextScript element = listTextScript.get(i);
            element.panelID = panelID;
            controller.insertTextScript(element);
        }

        // list Time converter
        listTimeConverter = dashboard_Controller.getAllDateConverterWidgets(0);
        for (int i = 0; i < listTimeConverter.size(); i++) {
            ClassComponentDateConverter element = listTimeConverter.get(i);
            element.panelID = panelID;
            controller.insertDateConverter(element);
        }

        // list JSON converter
        listJsonConverter = dashboard_Controller.getAllJsonConverterWidgets(0);
        for (int i = 0; i < listJsonConverter.size(); i++) {
            ClassComponentJsonConverter element = listJsonConverter.get(i);
            element.panelID = panelID;
            controller.insertJsonConverter(element);
        }
        // list Text converter
        listTextConverter = dashboard_Controller.getAllTextConverterWidgets(0);
        for (int i = 0; i < listTextConverter.size(); i++) {
            ClassComponentTextConverter element = listTextConverter.get(i);
            element.panelID = panelID;
            controller.insertTextConverter(element);
        }

        // list Rgb
        listRgb = dashboard_Controller.getAllRgb(0);
        for (int i = 0; i < listRgb.size(); i++) {
            ClassComponentRGB element = listRgb.get(i);
            element.panelID = panelID;
            controller.insertRgb(element);
        }
        // list ProgTimer button
        listProgTimerButton = dashboard_Controller.getAllProgTimerButtons(0);
        for (int i = 0; i < listProgTimerButton.size(); i++) {
            ClassComponentProgTimerButton element = listProgTimerButton.get(i);
            element.panelID = panelID;
            controller.insertProgTimerButtonComponent(element);
        }

        // list Moddbus Multi Reader
        listModdbusMultiReader = dashboard_Controller.getAllModdbusMultiReader(0);
        for (int i = 0; i < listModdbusMultiReader.size(); i++) {
            ClassComponentIModbusMultiReader element = listModdbusMultiReader.get(i);
            element.panelID = panelID;
            controller.insertModdbusMultiReader(element);
        }
    }

    /**
     * Reloads every panel in the order of panels, using each one's position and ID, with the same
     * loaders as loadOnePanelComponents.
     */
    public void reLoadComponents() {
        for (int i = 0; i < panels.size(); i++) {
            ClassPanel panel = panels.get(i);
            int panelID = panel.ID;
            loadFrames(i, panelID);
            loadImages(i, panelID);
            loadIndicators(i, panelID);
            loadProgTimers(i, panelID);
            loadTimersAdvanced(i, panelID);
            loadTimersCounterAdvanced(i, panelID);
            loadDigitalOutputs(i, panelID);
            loadButtons(i, panelID);
            loadSliders(i, panelID);
            loadCustomRegulators(i, panelID);
            loadRotarySwitches(i, panelID);
            loadAnalogInstruments(i, panelID);
            loadValueDisplays(i, panelID);
            loadTextValueDisplays(i, panelID);
            loadTextButtons(i, panelID);
            loadDigitalIOs(i, panelID);
            loadPointers(i, panelID);
            loadTexts(i, panelID);
            loadTextVirtual(i, panelID);
            loadLogicalGates(i, panelID);
            loadFunctions(i, panelID);
            loadValueTables(i, panelID);
            loadRecordedValuesViewerFile(i, panelID);
            loadMultipleCharts(i, panelID);
            loadThingspeakUploaders(i, panelID);
            loadMqttUploaders(i, panelID);
            loadButtonGroups(i, panelID);
            loadAlarmViews(i, panelID);
            loadCalibrations(i, panelID);
            loadValueRecorders(i, panelID);
            loadWebViews(i, panelID);
            loadIfThen(i, panelID);
            loadTextScript(i, panelID);
            loadTimeConverter(i, panelID);
            loadJsonConverter(i, panelID);
            loadTextConverter(i, panelID);
            loadRgb(i, panelID);
            loadProgTimerButtons(i, panelID);
            loadModbusMultiReaders(i, panelID);
        }
        // Called once after all panels are loaded, rather than once per panel.
        lifePaulseToViews();
    }

    /**
     * Maps a server type to the lookup for that pin. An unknown server type returns the
     * ClassValueUnit(0, 0) built first.
     */
    public static ClassValueUnit getPinValueUnit(int serverType, int pinMode, int pin, int slaveAddress, int theFunction) {
        ClassValueUnit VU = new ClassValueUnit(0, 0);
        switch (serverType) {
            case 100:
                VU = getArduino_V_valueUnit(pinMode, pin, -1, 0);
                break;
            case 200:
                VU = getArduino_V_valueUnit(pinMode, pin, -1, 0);
                break;
            case 300:
                VU = getArduino_V_valueUnit(pinMode, pin, -1, 0);
                break;
            case 400:
                // Type 400 is the only one that passes slaveAddress and theFunction; the others
                // pass -1 and 0.
                VU = getArduino_V_valueUnit(pinMode, pin, slaveAddress, theFunction);
                break;
            case 500:
                VU = getArduino_V_valueUnit(pinMode, pin, -1, 0);
                break;
            case 1001:
                VU = getArduino_V_valueUnit(pinMode, pin, -1, 0);
                break;
            case 1010:
                VU = getArduino_M_valueUnit(pinMode, pin);
                break;
            case 1011:
                VU = getArduino_R_valueUnit(pinMode, pin);
                break;
        }
        return VU;
    }

    /**
     * Builds an info command of commandType 1 for the server types that use one. Types 500, 1010,
     * 1011 and any unknown type return null, so callers must check the result.
     */
    public static ClassCommandMini getInfoCommand(int pinMode, int serverType, int pin) {
        ClassCommandMini c = null;
        switch (serverType) {
            case 100:
                c = new ClassCommandMini(pinMode, serverType, pin);
                c.commandType = 1;

                break;
            case 200:
                c = new ClassCommandMini(pinMode, serverType, pin);
                c.commandType = 1;

                break;
            case 300:
                c = new ClassCommandMini(pinMode, serverType, pin);
                c.commandType = 1;

                break;
            case 400:
                c = new ClassCommandMini(pinMode, serverType, pin);
                c.commandType = 1;

                break;
            case 500:
                break;
            case 1001:
                c = new ClassCommandMini(pinMode, serverType, pin);
                c.commandType = 1;

                break;
            case 1010:
                break;
            case 1011:
                break;
        }
        return c;
    }

    /**
     * Builds the chart file name from the pin, the pin mode and the database prefix. For example,
     * pin 5, pin mode 2 and prefix "A" give "vcb5_field2_A.vrc".
     */
    public static String getChartFilenameByPin(int pinMode, int pin) {
        String result = "vcb";
        result += pin;
        result += "_field" + pinMode;
        result += "_" + controller.getPrefix() + chart_extention;
        return result;
    }

    /**
     * Does nothing if there are no recipients or no sending account is set. Otherwise the mail
     * goes out through an async task, so this returns before it is sent.
     */
    public static void sendWidgetEmail(String emailTitle, String emailMessge) {
        if (usersEmailReceiveList.size() == 0 || emailUserSettings.emailAccount.length() == 0)
            return;
        new SendMailTask().execute(emailUserSettings.emailAccount, emailUserSettings.emailPassword, usersEmailReceiveList, emailTitle, emailMessge);
    }

    /**
     * Sends the message only to users whose receive flag is exactly 1, one send per user.
     */
    public static void sendTwitterMessage(String ID, final String msg) {
        if (twitterUsers.size() == 0) return;
        for (int i = 0; i < twitterUsers.size(); i++) {
            // Declared final inside the loop so that each callback records the user it was sent
            // to.
            final ClassTwitterUser tUser = twitterUsers.get(i);
            if (tUser.receive != 1) continue;
            ClassTwiter.sendTweetMessageThread(ActivityMain.appContext, twitterUserSettings, msg, tUser.twitterName, new ClassTwiter.CallbackInterface() {
                @Override
                public void onSend(String msgId, int msgStatus) {
                    // A non-empty message ID marks the message as sent with status 1; otherwise
                    // the status from the callback is kept.
                    if (msgId.length() > 0) {
                        msgStatus = 1;//send
                    }
                    // Each attempt is logged with ID -1 and the current time, sent or not.
                    ActivityMain.controllerTwitter.insertTwitterMessage(new ClassTwitterInfo(-1, msg, System.currentTimeMillis(), msgStatus, tUser.twitterName, tUser.friendlyName, msgId));
                }
            });
        }
    }


    Timer timer = new Timer();

}
