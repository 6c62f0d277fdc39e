/*
 * Holds static tables of Android drawable resource ids and colour-string sets for HMI widgets,
 * plus static helpers that pick a table row by id and load or scale its bitmaps. Each Integer[][]
 * table has one row per image set, with a negative id at index 0 and resource ids after it.
 * getImageSetFromID, getImageSetIndexFromID and the image loaders all scan index 0 of each row to
 * choose a row. The loaders decode that row's resources through Resources, either unchanged via
 * BitmapDrawable or scaled via getResizedBitmapFromResource, and return them in row order in an
 * ArrayList. All tables are public static arrays, so every caller shares them and any element
 * written by one caller is seen by all.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

/**
 * Has no instance fields, and getName is its only instance method, so an instance carries no state
 * and everything else is reached statically.
 */
public class ClassImages {


    /**
     * Ignores code and returns a new empty string for every input value.
     */
    public String getName(int code) {
        String st;
        st = "";
        return st;
    }


    // color sets for text view. { Round bacround color,Top left rectangle color ,Top  right rectangle color
    //      bottom  left rectangle color ,bottom  right  rectangle color ,stroke text,text color}
    public static String[] cSet_blue = {"#DEF2FB", "#2E2EFE", "#000000", "#000000", "#0B0B61", "#0B0B61", "#FF0000"};
    /**
     * Uses the same seven-slot layout described above, from index 0 (round background) to index 6
     * (text colour).
     */
    public static String[] cSet_darkblue = {"#05173E", "#495D89", "#0955FA", "#0955FA", "#A6C1FB", "#A6C1FB", "#FF0000"};
    /**
     * Holds the same seven values as cSet_darkblue but in its own array, so editing one leaves the
     * other unchanged.
     */
    public static String[] cSet_black = {"#05173E", "#495D89", "#0955FA", "#0955FA", "#A6C1FB", "#A6C1FB", "#FF0000"};
    public static String[] cSet4 = {"#FFFFFF", "#84928B", "#46926C", "#46926C", "#294235", "#000000", "#FF0000"};
    public static String[] cSet_red = {"#DEF2FB", "#945555", "#FD7575", "#FD7575", "#FAACAC", "#FAACAC", "#FF0000"};
    public static String[] cSet_green = {"#DEF2FB", "#70916C", "#5EB766", "#5EB766", "#C3E8AF", "#C3E8AF", "#FF0000"};
    public static String[] cSet_purple = {"#DEF2FB", "#A298B0", "#D6A1E1", "#D6A1E1", "#F2E0F6", "#F2E0F6", "#FF0000"};


    /**
     * Entries are looked up by position, so index 3 holds fonto4, and inserting an entry shifts
     * every later index.
     */
    public static Integer[] fonto = {R.drawable.fonto0, R.drawable.fonto1, R.drawable.fonto2, R.drawable.fonto4,
            R.drawable.fonto5, R.drawable.fonto6, R.drawable.fonto7, R.drawable.fonto8,
            R.drawable.fonto9,R.drawable.fonto10,
    };

    // leds
    // first element is the unique id for leds. This id must be unique between all led types.
    // the following elements are the images for the led states

    public static Integer[][] leds={
            {-100,
                    R.drawable.icon_led_yellow_off,
                    R.drawable.icon_led_yellow_on,
                    null ,
                    R.drawable.icon_led_yellow_on,
                    R.drawable.icon_led_yellow_on,
                    R.drawable.icon_led_yellow_off,
                    R.drawable.icon_led_yellow_off},

            {-101,
                    R.drawable.icon_led_green_off,
                    R.drawable.icon_led_green_on,
                    null,
                    R.drawable.icon_led_green_on,
                    R.drawable.icon_led_green_on,
                    R.drawable.icon_led_green_off,
                    R.drawable.icon_led_green_off},

            {-102,
                    R.drawable.icon_led_red_off,
                    R.drawable.icon_led_red,
                    null,
                    R.drawable.icon_led_red,
                    R.drawable.icon_led_red,
                    R.drawable.icon_led_red_off,
                    R.drawable.icon_led_red_off},

            {-103,
                    R.drawable.icon_led_blue_off,
                    R.drawable.icon_led_blue,
                    null,
                    R.drawable.icon_led_blue,
                    R.drawable.icon_led_blue,
                    R.drawable.icon_led_blue_off,
                    R.drawable.icon_led_blue_off},

            {-104,
                    R.drawable.icon_led_orange_off,
                    R.drawable.icon_led_orange_on,
                    null,
                    R.drawable.icon_led_orange_on,
                    R.drawable.icon_led_orange_on,
                    R.drawable.icon_led_orange_off,
                    R.drawable.icon_led_orange_off},

            {-107,
                    R.drawable.icon_led_fan_off,
                    R.drawable.icon_led_fan,
                    null,
                    R.drawable.icon_led_fan,
                    R.drawable.icon_led_fan_animation_2,
                    R.drawable.icon_led_fan_animation_3,
                    R.drawable.icon_led_fan_animation_4},

            {-110,
                    R.drawable.icon_motion_detector_off,
                    R.drawable.icon_motion_detector_on,
                    null,
                    R.drawable.icon_motion_detector_on,
                    R.drawable.icon_motion_detector_animation_2,
                    R.drawable.icon_motion_detector_animation_3,
                    R.drawable.icon_motion_detector_animation_4},


            {-112,
                    R.drawable.icon_door_close,
                    R.drawable.icon_door_open,
                    null,
                    R.drawable.icon_door_open,
                    R.drawable.icon_door_open,
                    R.drawable.icon_door_open_animation1,
                    R.drawable.icon_door_open_animation1},

            {-114,
                    R.drawable.icon_window_close,
                    R.drawable.icon_window_open,
                    null,
                    R.drawable.icon_window_open,
                    R.drawable.icon_window_open,
                    R.drawable.icon_window_close_error,
                    R.drawable.icon_window_close_error},

            {-120,
                    R.drawable.icon_glass_off,
                    R.drawable.icon_glass_on,
                    null,
                    R.drawable.icon_glass_on,
                    R.drawable.icon_glass_on,
                    R.drawable.icon_window_close_error,
                    R.drawable.icon_window_close_error},


            {-115,
                    R.drawable.icon_led_green_on,
                    R.drawable.icon_led_red,
                    null,
                    R.drawable.icon_led_red,
                    R.drawable.icon_led_red,
                    R.drawable.icon_led_red_off,
                    R.drawable.icon_led_red_off},

            {-117,
                    R.drawable.icon_danger_off,
                    R.drawable.icon_danger_on,
                    null,
                    R.drawable.icon_danger_on,
                    R.drawable.icon_danger_on,
                    R.drawable.icon_danger_on_animation1,
                    R.drawable.icon_danger_on_animation1},

            {-118,
                    R.drawable.icon_pharos_off,
                    R.drawable.icon_pharos_on,
                    null,
                    R.drawable.icon_pharos_on,
                    R.drawable.icon_pharos_on,
                    R.drawable.icon_pharos_on_animation_1,
                    R.drawable.icon_pharos_on_animation_1},

            {-119,
                    R.drawable.icon_fire_off,
                    R.drawable.icon_fire_on_1,
                    null,
                    R.drawable.icon_fire_on_1,
                    R.drawable.icon_fire_on_2,
                    R.drawable.icon_fire_on_3,
                    R.drawable.icon_fire_on_4},

            {-122,
                    R.drawable.pump_off,
                    R.drawable.pump_on1s,
                    R.drawable.pump_disabled,
                    R.drawable.pump_on1s,
                    R.drawable.pump_on2s,
                    R.drawable.pump_on3s,
                    R.drawable.pump_on4s},

            {-123,
                    R.drawable.pump_alarm_off,
                    R.drawable.pump_alarm_on1saa,
                    R.drawable.pump_alarm_disabled,
                    R.drawable.pump_alarm_on1saa,
                    R.drawable.pump_alarm_on2s,
                    R.drawable.pump_alarm_on3saa,
                    R.drawable.pump_alarm_on4s},

            {-124,
                    R.drawable.water_off,
                    R.drawable.water_on1,
                    R.drawable.water_disabled,
                    R.drawable.water_on1,
                    R.drawable.water_on2,
                    R.drawable.water_on3,
                    R.drawable.water_on4},
    };



    /**
     *      buttons
     */

    public static Integer[][] buttons = new Integer[][]{

            {-100,
                    R.drawable.icon_switch_a_gray_off,
                    R.drawable.icon_switch_a_gray_on,},

            {-101,
                    R.drawable.icon_switch_a_green_off,
                    R.drawable.icon_switch_a_green_on,},

            {-102,
                    R.drawable.icon_switch_a_blue_off,
                    R.drawable.icon_switch_a_blue_on,},

            {-103,
                    R.drawable.icon_switch_a_green_off_empty,
                    R.drawable.icon_switch_a_green_on_empty,},

            {-104,
                    R.drawable.icon_button_g1_off,
                    R.drawable.icon_button_g1_on,},

            {-105,
                    R.drawable.icon_button_g2_off,
                    R.drawable.icon_button_g2_on,},

            {-106,
                    R.drawable.icon_switch_2_off,
                    R.drawable.icon_switch_2_on,},

            {-107,
                    R.drawable.icon_switch_2_off,
                    R.drawable.icon_button_0_on_green,},

            {-108,
                    R.drawable.icon_switch_2_off,
                    R.drawable.icon_button_0_on_red,},

            {-109,
                    R.drawable.icon_switch_1_off,
                    R.drawable.icon_switch_1_on,},

            {-110,
                    R.drawable.icon_button_1_off,
                    R.drawable.icon_button_1_on,},

            {-111,
                    R.drawable.icon_button_2_off,
                    R.drawable.icon_button_2_on,},


            {-112,
                    R.drawable.icon_button_up_off,
                    R.drawable.icon_button_up_on},

            {-113,
                    R.drawable.icon_button_down_off,
                    R.drawable.icon_button_down_on},
            {-114,
                    R.drawable.icon_button_left_off,
                    R.drawable.icon_button_left_on},

            {-115,
                    R.drawable.icon_button_right_off,
                    R.drawable.icon_button_right_on},

            {-116,
                    R.drawable.panel_right,
                    R.drawable.panel_right_push},

            {-117,
                    R.drawable.panel_left,
                    R.drawable.panel_left_push},

            {-118,
                    R.drawable.button_group_off,
                    R.drawable.button_group_on},

            {-119,
                    R.drawable.icon_button_red_off,
                    R.drawable.icon_button_red_on,},


            {-120,
                    R.drawable.icon_button_web_off,
                    R.drawable.icon_button_web_on},

            {-121,
                    R.drawable.switch_lock_0,
                    R.drawable.switch_lock_1},

    };

    /**
     *      Security button
     */
    // first element is the unique id.
    // image for unselect state
    // image for select state
    // image for push state
    // image for disabled state
    public static Integer[][] securityButtons = new Integer[][]{
            {-200,
                    R.drawable.securiry_button_0_normal,
                    R.drawable.securiry_button_0_on,
                    R.drawable.securiry_button_0_push,
                    R.drawable.securiry_button_0_disabled,
            },
            {-201,
                    R.drawable.securiry_button_1_normal,
                    R.drawable.securiry_button_1_on,
                    R.drawable.securiry_button_1_push,
                    R.drawable.securiry_button_1_disabled,
            },
    };


    /**
     *  file viewer  button
     */

    public static Integer[][] fileViewerButtons = new Integer[][]{
            {-400,
                    R.drawable.file_viewer_1_normal,
                    R.drawable.file_viewer_1_pushed,
                    R.drawable.file_viewer_1_pushed,
                    R.drawable.file_viewer_1_disabled,
            },

    };

    /**
     *      Alarm  button
     */
    public static Integer[][] alarmButtons = new Integer[][]{
            {-500,
                    R.drawable.alarm_normal,
                    R.drawable.icon_alarm_sounded_1,
                    R.drawable.icon_alarm_enabled,
                    R.drawable.icon_alarm_disabled,
            },

    };

    /**
     *    sms button  file_viewer_1_pushed
     */

    public static Integer[][] smsViewerButtons = new Integer[][]{
            {-600,
                    R.drawable.sms_viewer_1_normal,
                    R.drawable.file_viewer_1_pushed,
                    R.drawable.sms_viewer_1_pushed,
                    R.drawable.sms_viewer_1_disabled,
            },

    };

    /**
     *    Thingspeak uploader button
     */

    public static Integer[][] thingspeakUploaderButtons = new Integer[][]{
            {-700,
                    R.drawable.thingspeak_upoloder_button_normal,
                    R.drawable.thingspeak_upoloder_button_pushed,
                    R.drawable.thingspeak_upoloder_button_pushed,
                    R.drawable.thingspeak_upoloder_button_disabled,
            },

    };



    /**
     *    Values recorder button
     */

    public static Integer[][] valueRecorderButtons = new Integer[][]{
            {-800,
                    R.drawable.recorder_paused,
                    R.drawable.recorder_rec,

            },

            {-801,
                    R.drawable.recorder_paused2,
                    R.drawable.recorder_rec2,

            },

    };


    /**
     * value int timer buttons
     */
    public static Integer[][] timerButtons = new Integer[][]{
            {-900,
                    R.drawable.timer_button_0,
                    R.drawable.timer_button_1,

            },

            {-901,
                    R.drawable.timer_button_2,
                    R.drawable.timer_button_3,

            },

    };




    /**
     *      analog instruments
     */
    public static Integer[] analogInstruments = new Integer[]{

            R.drawable.icon_analog_instrament_color_set_0,
            R.drawable.icon_analog_instrament_color_set_1,
            R.drawable.icon_analog_instrament_color_set_2,
            R.drawable.icon_analog_instrament_color_set_3,
            R.drawable.icon_analog_instrament_color_set_4,
            R.drawable.icon_analog_instrament_color_set_5,
            R.drawable.icon_analog_instrament_color_set_6,
            R.drawable.icon_analog_instrament_color_set_7

    };

    /**
     *      frames for analog displays
     */
    public static Integer[] analogDisplays = new Integer[]{

            R.drawable.icon_analog_input_frame0,
            R.drawable.icon_analog_input_frame1,
            R.drawable.icon_analog_input_frame2,
            R.drawable.icon_analog_input_frame3,
            R.drawable.icon_analog_input_frame4,
            R.drawable.icon_analog_input_frame5,
            R.drawable.icon_analog_input_frame6

    };


    /**
     * slider Button
     */
    public static Integer[] sliderButtons = new Integer[]{

            R.drawable.slider_button1,
            R.drawable.slider_button2,
            R.drawable.slider_button3,
            R.drawable.slider_button4,
            R.drawable.slider_button5,

    };

    /**
     * ============================= value regulators ====================
     */
    public static Integer[] regulatorBackground = new Integer[]{
            R.drawable.transparent,
            R.drawable.value_regulator_background1,
            R.drawable.value_regulator_background2,
            R.drawable.value_regulator_background3,
            R.drawable.value_regulator_background4,


    };

    /**
     * A positional list with no id column, so callers index it directly and an index of 3 or more
     * is out of range.
     */
    public static Integer[] regulatorButton = new Integer[]{
            R.drawable.value_regulator_button1,
            R.drawable.value_regulator_button2,
            R.drawable.value_regulator_button3,
    };

    /**
     * Indexes 0 to 2 give the same drawables as regulatorButton, and index 3 exists only here, so
     * both lists can be indexed with the same small values.
     */
    public static Integer[] rotaryButton = new Integer[]{
            R.drawable.value_regulator_button1,
            R.drawable.value_regulator_button2,
            R.drawable.value_regulator_button3,
            R.drawable.value_rotary_button3,
    };


        /**
     * ============================= value regulators  - basic ========================================
     */

    public static Integer[] regulatorBackgroundBasic = new Integer[]{

            R.drawable.volume_frame_gray_dark,
            R.drawable.volume_frame_blue,
            R.drawable.volume_frame_gray,

    };

    /**
     * An independent positional list whose length matches regulatorBackgroundBasic, so one index
     * value stays in range for both.
     */
    public static Integer[] regulatorButtonBasic = new Integer[]{
            R.drawable.volume_button,
            R.drawable.volume_button_gray_dark,
            R.drawable.volume_button_blue,

    };



    /**
     * ============================= indicators ========================================
     */

    public static Integer[] indicators = new Integer[]{


            R.drawable.indicator_vertical_1,
            R.drawable.indicator_vertical_2,
            R.drawable.indicator_vertical_3,
            R.drawable.indicator_vertical_4,

    };

    /**
     * ============================= pointers ========================================
     */

    public static Integer[] pointers = new Integer[]{

            R.drawable.pointer_cycle1,
            R.drawable.pointer_cycle2,
            R.drawable.pointer_cycle3,

            R.drawable.pointer_rect,

            R.drawable.pointer_01_left,
            R.drawable.pointer_01_right,
            R.drawable.pointer_01_up,
            R.drawable.pointer_01_down,

            R.drawable.pointer_03_left,
            R.drawable.pointer_03_right,
            R.drawable.pointer_03_up,
            R.drawable.pointer_03_down,

    };

    /**
     *============================= needle gauge ========================================
     */
    public static Integer[] needles = new Integer[]{
            R.drawable.icon_needle,
            R.drawable.icon_needle2,
            R.drawable.icon_needle3,
            R.drawable.icon_needle4,
            R.drawable.icon_needle6,
            R.drawable.icon_needle5,

    };

    /**
     *============================= value display  ========================================
     */

     public static Integer[] valueDisplayframes = new Integer[]{
             R.drawable.icon_analog_input_frame1,
             R.drawable.icon_analog_input_frame2,
             R.drawable.icon_analog_input_frame3,
             R.drawable.icon_analog_input_frame4,
             R.drawable.icon_analog_input_frame5,
             R.drawable.icon_analog_input_frame6,

     };



    /**
     *=============================================================================================
     *
     *  methods for images
     *
     *=============================================================================================
     */

    /**
     * find the image set for the selected imageID, or the first set if none matches
     */
    public static Integer[] getImageSetFromID(int imageId,Integer[][] imageSet){
        // Scans the rows in order and compares only index 0, so when two rows share an id the
        // earlier row wins.
        for (int i=0;i<imageSet.length;i++){
            // Unboxes the Integer at index 0, so a row whose first element is null would throw
            // NullPointerException here.
            int imageID=imageSet[i][0];
            if (imageID==imageId){
                return imageSet[i];
            }
        }
        // An unknown id falls back to row 0, so a caller cannot tell a miss from a real match on
        // the first row. For example, getImageSetFromID(-999, leds) returns the -100 row. An empty
        // imageSet throws ArrayIndexOutOfBoundsException here.
        return imageSet[0];
    }

    /**
     * get index for the imageSet, or 0 if none matches
     */
    public static int getImageSetIndexFromID(int imageId,Integer[][] imageSet){
        // Runs the same scan as getImageSetFromID but returns the row position. For example, -101
        // in leds gives 1.
        for (int i=0;i<imageSet.length;i++){
            int imageID=imageSet[i][0];
            if (imageID==imageId){
                return i;
            }
        }
        // A miss gives 0, the same row getImageSetFromID falls back to, so both methods agree on
        // unknown ids.
        return 0;
    }


    /**
     * get the button images; falls back to the first set if loading fails
     */
    public static ArrayList<Bitmap> getButtonImagesByID(Context context,int buttonId, Integer[][] buttonSet){
        ArrayList<Bitmap> buttonImages=new ArrayList<>();
        // Starting at 0 means an unknown id loads row 0 directly in the first attempt.
        int selectedIndex=0;
        for (int i=0;i<buttonSet.length;i++){
            int buttonID=buttonSet[i][0];
            if (buttonID==buttonId){
                selectedIndex=i;
                break;
            }
        }
        // Expects a row of at least five entries: id, off, on, push and disabled. A shorter row,
        // such as the three-entry rows in buttons, makes index 3 throw
        // ArrayIndexOutOfBoundsException, which is caught. A non-bitmap drawable fails the
        // BitmapDrawable cast with ClassCastException, also caught.
        try {
            Bitmap off = ((BitmapDrawable) context.getResources().getDrawable(buttonSet[selectedIndex][1])).getBitmap();
            Bitmap on = ((BitmapDrawable) context.getResources().getDrawable(buttonSet[selectedIndex][2])).getBitmap();
            Bitmap push = ((BitmapDrawable) context.getResources().getDrawable(buttonSet[selectedIndex][3])).getBitmap();
            Bitmap disabled = ((BitmapDrawable) context.getResources().getDrawable(buttonSet[selectedIndex][4])).getBitmap();
            // The adds come only after all four bitmaps have been obtained, so this block adds
            // either all four images or none.
            buttonImages.add(off);
            buttonImages.add(on);
            buttonImages.add(push);
            buttonImages.add(disabled);
        } catch (OutOfMemoryError | Exception e){}

        // After the first block the list holds either four or zero bitmaps. A size below 4
        // therefore means the chosen row failed, and loading retries with row 0.
        if (buttonImages.size()<4) {
            try {
                Bitmap off = ((BitmapDrawable) context.getResources().getDrawable(buttonSet[0][1])).getBitmap();
                Bitmap on = ((BitmapDrawable) context.getResources().getDrawable(buttonSet[0][2])).getBitmap();
                Bitmap push = ((BitmapDrawable) context.getResources().getDrawable(buttonSet[0][3])).getBitmap();
                Bitmap disabled = ((BitmapDrawable) context.getResources().getDrawable(buttonSet[0][4])).getBitmap();
                buttonImages.add(off);
                buttonImages.add(on);
                buttonImages.add(push);
                buttonImages.add(disabled);
            } catch (OutOfMemoryError | Exception e) {}
        }

        // Never returns null. If both attempts fail, the list is empty; otherwise it holds off,
        // on, push and disabled at indexes 0 to 3.
        return buttonImages;
    }



    /**
     * Loads the same five-entry row layout as getButtonImagesByID, but each image is decoded and
     * scaled to width by height, or to width with kept aspect when height is 0.
     */
    public static ArrayList<Bitmap> getResizedButtonImagesFromResource(Resources res,int buttonId, Integer[][] buttonSet,int width,int height){
        ArrayList<Bitmap> buttonImages=new ArrayList<>();
        // -1 marks that no row matched. Unlike getButtonImagesByID, there is no fallback to row 0.
        int selectedIndex=-1;
        for (int i=0;i<buttonSet.length;i++){
            int buttonID=buttonSet[i][0];
            if (buttonID==buttonId){
                selectedIndex=i;
                break;
            }
        }
        // no matching id: return an empty list
        if (selectedIndex<0) return buttonImages;

        // A resource that cannot be decoded makes getResizedBitmapFromResource return null, so a
        // null entry can land in the list instead of an exception being thrown.
        try {
            Bitmap off = getResizedBitmapFromResource(res, buttonSet[selectedIndex][1], width,height);
            Bitmap on = getResizedBitmapFromResource(res, buttonSet[selectedIndex][2],width,height);
            Bitmap push = getResizedBitmapFromResource(res, buttonSet[selectedIndex][3],width,height);
            Bitmap disabled = getResizedBitmapFromResource(res, buttonSet[selectedIndex][4],width,height);
            // As with the unscaled loader, the adds follow all four loads, so an exception leaves
            // the list empty rather than partly filled.
            buttonImages.add(off);
            buttonImages.add(on);
            buttonImages.add(push);
            buttonImages.add(disabled);
        } catch (OutOfMemoryError |Exception e){}

        return buttonImages;
    }


    /**
     * get led images
     */
    public static ArrayList<Bitmap> getLedImagesByID(Context context,int ledId, Integer[][] ledSet){
        // Returns seven bitmaps from an eight-entry row: 0 off, 1 on, 2 push, 3 disabled, and 4 to
        // 6 animation frames, taken from row indexes 1 to 7.
        ArrayList<Bitmap> ledImages=new ArrayList<>();

        // Starts at 0, so an unknown ledId uses the first row of ledSet.
        int selectedIndex=0;
        for (int i=0;i<ledSet.length;i++){
            int buttonID=ledSet[i][0];
            if (ledId==buttonID){
                selectedIndex=i;
                break;
            }
        }

        try {

            Bitmap off = ((BitmapDrawable) context.getResources().getDrawable(ledSet[selectedIndex][1])).getBitmap();
            Bitmap on = ((BitmapDrawable) context.getResources().getDrawable(ledSet[selectedIndex][2])).getBitmap();
            // getDrawable takes an int, so unboxing a null Integer would throw
            // NullPointerException and the catch would drop every image. The explicit check keeps
            // the other images and stores null instead; index 3 is null in most leds rows.
            Bitmap push = ledSet[selectedIndex][3] == null ? null : ((BitmapDrawable) context.getResources().getDrawable(ledSet[selectedIndex][3])).getBitmap();
            Bitmap disabled = ((BitmapDrawable) context.getResources().getDrawable(ledSet[selectedIndex][4])).getBitmap();
            Bitmap animation1 = ((BitmapDrawable) context.getResources().getDrawable(ledSet[selectedIndex][5])).getBitmap();
            Bitmap animation2 = ((BitmapDrawable) context.getResources().getDrawable(ledSet[selectedIndex][6])).getBitmap();
            Bitmap animation3 = ((BitmapDrawable) context.getResources().getDrawable(ledSet[selectedIndex][7])).getBitmap();

            ledImages.add(off);
            ledImages.add(on);
            // The list can hold null at index 2, so callers reading the push image must allow for
            // it.
            ledImages.add(push);
            ledImages.add(disabled);
            ledImages.add(animation1);
            ledImages.add(animation2);
            ledImages.add(animation3);
        } catch (OutOfMemoryError |Exception e){}

        // Never returns null. The list is empty when any non-push lookup fails, for example a row
        // shorter than eight entries.
        return ledImages;
    }


    /**
     * Resize image
     * @param res
     * @param resId     Resource to decode
     * @param maxWidth  result max width
     * @param maxHeight result max height ,if set to 0 then max height will be ignored
     * @return
     */
    public static Bitmap getResizedBitmapFromResource(Resources res, int resId, int maxWidth, int maxHeight){
        // decodeResource returns null when the resource cannot be decoded, and that case returns
        // null at once.
        Bitmap bmp=BitmapFactory.decodeResource(res,resId);
        if (bmp==null) return null;
        // The ratio is height over width. For example, a 200-wide, 100-tall image gives 0.5.
        float multiplayer=(float)bmp.getHeight()/(float)bmp.getWidth();

        // The result is always exactly maxWidth wide. With maxHeight 0 the height is truncated
        // from ratio times width, so the example above with maxWidth 50 gives 25. A computed
        // height of 0 makes createScaledBitmap throw IllegalArgumentException.
        Bitmap newBmp=Bitmap.createScaledBitmap(bmp,maxWidth,maxHeight==0?(int)(multiplayer*maxWidth):maxHeight,false);
        // The decoded bitmap is owned here and only the scaled copy is returned, so it is
        // recycled. It is skipped when createScaledBitmap returned the same object, which happens
        // when the requested size equals the source size, because recycling then would also
        // recycle the result.
        if (bmp!=null && newBmp!=bmp && !bmp.isRecycled())  bmp.recycle();

        return newBmp;
    }

    /**
     * Applies the same width and height rule as getResizedBitmapFromResource, but to a bitmap the
     * caller supplies.
     */
    public static Bitmap getResizedBitmap(Bitmap bmp, int maxWidth, int maxHeight, boolean autoRecycle){
        if (bmp==null) return null;
        float multiplayer=(float)bmp.getHeight()/(float)bmp.getWidth();
        Bitmap newBmp=Bitmap.createScaledBitmap(bmp,maxWidth,maxHeight==0?(int)(multiplayer*maxWidth):maxHeight,false);
        // With autoRecycle true the input is recycled whenever a new bitmap is returned, so the
        // caller must not draw the original afterwards. With false, the caller keeps ownership of
        // both bitmaps.
        if (autoRecycle && newBmp != bmp && !bmp.isRecycled()) bmp.recycle();
        return newBmp;
    }

}
