/*
 * Shows a numeric keypad dialog that asks for a password and reports success through
 * PasswordCallbackInterface.onCorrectCode. In normal mode the OK button checks the typed code with
 * ClassDatabase.isPasswordCorrect for the given level. When the changePassword field is set before
 * show, OK instead steps through three stages: old password, new password, confirmation. The
 * digit, back and clear keys edit enteredPassword, which is written back to TV_code on each press.
 * When the level is not 100 and has no stored password, show skips the dialog and calls the
 * callback at once.
 */
package com.lorvovik.virtuino_hmi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassEnterPassword {

    /**
     * Receives the accepted code: the typed text in normal mode, the confirmed new password in
     * change mode, or correctPassword when the dialog is skipped.
     */
    public interface PasswordCallbackInterface {
        public abstract void onCorrectCode(String message);
    }

    PasswordCallbackInterface callBack;
    Context context;
    String enteredPassword = "";
    String correctPassword = "";
    boolean hidePassword = true;
    TextView TV_code;
    TextView TV_code_intro;
    boolean changePassword = false;
    /**
     * Holds the change-mode stage: 0 checks the old password, 1 takes the new one, 2 confirms it.
     */
    int changePasswordIndex = 0;
    public String newPassword = "";
    ImageView IV_numberOK;
    private int level = 0;
    ClassDatabase controller = null;
    /**
     * When false, the dialog cannot be cancelled and the back image is hidden, so the user can
     * only leave by entering a correct code.
     */
    boolean allowCancel = true;

    public ClassEnterPassword(Context context, ClassDatabase controller, int level, boolean allowCancel, PasswordCallbackInterface callBack) {
        this.context = context;
        this.callBack = callBack;
        this.level = level;
        enteredPassword = "";
        this.controller = controller;
        this.allowCancel = allowCancel;
    }


    public void show() {
        // Level 100 always shows the keypad; any other level shows it only when
        // controller.isPasswordEmpty returns false for that level.
        if (level == 100 || !controller.isPasswordEmpty(level)  ) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_security_keyboard);
            TV_code = (TextView) dialog.findViewById(R.id.TV_code);
            TV_code_intro = (TextView) dialog.findViewById(R.id.TV_code_intro);
            ImageView IV_eye = (ImageView) dialog.findViewById(R.id.IV_eye);
            ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
            IV_numberOK = (ImageView) dialog.findViewById(R.id.IV_ok);
            if (!allowCancel){
                dialog.setCancelable(false);
                IV_back.setVisibility(View.GONE);
            }

            // Only swaps the OK image between its pressed and released forms; returning false lets
            // the click listener below still receive the tap.
            IV_numberOK.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            IV_numberOK.setImageResource(R.drawable.security_ok_);
                            break;
                        case MotionEvent.ACTION_UP:
                            IV_numberOK.setImageResource(R.drawable.security_ok);
                            break;

                        default:
                            break;
                    }

                    return false;
                }
            });
            IV_numberOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (changePassword) {
                        if (changePasswordIndex == 0) { //check existing old password
                            // Stage 0 passes when the typed code matches correctPassword or when
                            // correctPassword is empty; the entry is then cleared and the stage
                            // moves to 1.
                            if (correctPassword.equals(enteredPassword) || correctPassword.length() == 0)//old password is correct
                            {
                                enteredPassword = "";
                                TV_code.setText(enteredPassword);
                                changePasswordIndex = 1;
                                TV_code_intro.setText(context.getString(R.string.security_button_change_password_intro1));
                            } else {
                                PublicVoids.showToast(context, context.getResources().getString(R.string.error_command_5));
                            }
                        } else if (changePasswordIndex == 1) { //enter new password
                            // Stage 1 accepts any entry, including an empty one, as the new
                            // password and clears the field for the confirmation.
                            newPassword = enteredPassword;
                            enteredPassword = "";
                            TV_code.setText(enteredPassword);
                            changePasswordIndex = 2;
                            TV_code_intro.setText(context.getString(R.string.security_button_change_password_intro2));
                        } else if (changePasswordIndex == 2) { //re-enter new password
                            // Stage 2 must match the stage 1 entry exactly; a mismatch shows an
                            // error and stays on stage 2, so only the confirmation is retried.
                            if (enteredPassword.equals(newPassword)) {
                                dialog.dismiss();
                                TV_code_intro.setText(context.getString(R.string.security_button_change_password_intro3));
                                callBack.onCorrectCode(enteredPassword);
                            } else {
                                PublicVoids.showToast(context, context.getResources().getString(R.string.error_command_5));
                            }
                        }
                    } else {
                        if (controller.isPasswordCorrect(enteredPassword, level)) {  //if password is correct
                            dialog.dismiss();
                            // This passes the typed text that the controller has just checked.
                            callBack.onCorrectCode(enteredPassword);
                        } else {
                            PublicVoids.showToast(context, context.getResources().getString(R.string.error_command_5));
                        }
                    }
                }
            });

            IV_eye.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hidePassword) {
                        hidePassword = false;
                        // Changes only how TV_code displays its text; enteredPassword itself is
                        // not touched.
                        TV_code.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else {
                        hidePassword = true;
                        TV_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                }
            });

            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The 12 keys are looked up once the dialog layout exists; positions 0 to 9 are
            // digits, 10 is back and 11 is clear, in the order of IV_id_list.
            for (int i = 0; i < 12; i++) {
                IV_list[i] = (ImageView) dialog.findViewById(IV_id_list[i]);
                IV_list[i].setOnTouchListener(imageViewTouchListener);
                IV_list[i].setClickable(true);
            }

            dialog.show();
        } else
            callBack.onCorrectCode(correctPassword);

    }


    /**
     * IV_list and the three int arrays below are parallel, indexed by key position: view, view ID,
     * released image and pressed image.
     */
    ImageView[] IV_list = new ImageView[12];
    int[] IV_id_list = new int[]{R.id.IV_number0, R.id.IV_number1, R.id.IV_number2, R.id.IV_number3, R.id.IV_number4, R.id.IV_number5, R.id.IV_number6, R.id.IV_number7, R.id.IV_number8, R.id.IV_number9, R.id.IV_numberBack, R.id.IV_numberClear};
    int[] IV_images_id = new int[]{R.drawable.security_0, R.drawable.security_1, R.drawable.security_2, R.drawable.security_3, R.drawable.security_4, R.drawable.security_5, R.drawable.security_6, R.drawable.security_7, R.drawable.security_8, R.drawable.security_9, R.drawable.security_b, R.drawable.security_c};
    int[] IV_images_id_ = new int[]{R.drawable.security_0_, R.drawable.security_1_, R.drawable.security_2_, R.drawable.security_3_, R.drawable.security_4_, R.drawable.security_5_, R.drawable.security_6_, R.drawable.security_7_, R.drawable.security_8_, R.drawable.security_9_, R.drawable.security_b_, R.drawable.security_c_};

    View.OnTouchListener imageViewTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Finds the key position by matching the view ID; a view not in IV_id_list is left to
            // default handling.
            int position = -1;
            for (int i = 0; i < 12; i++)
                if (IV_id_list[i] == view.getId()) {
                    position = i;
                    break;
                }
            if (position == -1) return false;

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) view).setImageResource(IV_images_id_[position]);
                    // The edit runs on ACTION_DOWN and starts from TV_code's current text, so each
                    // press changes the code once. Example: with text 12, digit 5 gives 125, back
                    // gives 1, and back on a one-character text gives an empty string.
                    enteredPassword = TV_code.getText().toString();
                    if (position == 10) {//back
                        if (enteredPassword.length() > 1) {
                            enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
                        } else enteredPassword = "";
                    } else if (position == 11) {//clear
                        enteredPassword = "";
                    } else {//number
                        enteredPassword += position;
                    }
                    TV_code.setText(enteredPassword);
                    break;

                case MotionEvent.ACTION_UP:
                    ((ImageView) view).setImageResource(IV_images_id[position]);
                    view.invalidate();
                    break;
            }
            // Returning false lets the view's normal touch handling continue after the key image
            // and code are updated.
            return false;
        }
    };

}
