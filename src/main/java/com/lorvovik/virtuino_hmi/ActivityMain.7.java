package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;

public class ActivityMain extends Activity implements SensorEventListener {

    public static Context appContext;
    public static Resources res;
    public static int appType = ActivityMain.APP_TYPE_VIEWER;
    public static int APP_TYPE_MODBUS = 1;
    public static int APP_TYPE_MQTT = 0;
    public static int APP_TYPE_WEB = 2;
    public static boolean SMS_VERSION = false;


    public static ClassDatabase controller;

    public static ClassLockOptions lockOptions = new ClassLockOptions(0, 0, 0, 0, 0, 0, 0, 0, 0,0,0);
    public static boolean editMode = true;
    public static int gridSize = 20;
    public static boolean isDialogShown = false;
    public static boolean emailGeneralSendState = false;
    public static boolean twitterSendState = false;
    public static boolean twitterReceiveState = false;
    public static boolean smsReceiveState_ = false;
    public static boolean smsSendState_ = false;
    public static boolean callsSendState_ = false;
    public static ClassEmailUserSettings emailUserSettings = new ClassEmailUserSettings("", "","");

    public void showPanelSettingsDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_panel_settings_more);
        dialog.setCanceledOnTouchOutside(false);

        final EditText ET_grid_size = (EditText) dialog.findViewById(R.id.ET_grid_size);
        final ImageView ivOk = (ImageView) dialog.findViewById(R.id.IV_OK);

        ET_grid_size.setText(gridSize + "");

        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int new_size = 20;
                try {
                    // A blank or non-numeric entry leaves new_size at the default 20, so the grid
                    // never ends up unset.
                    new_size = Integer.parseInt(ET_grid_size.getText().toString().trim());
                } catch (NumberFormatException ignored) {
                }
                // Zero is bumped to 1 so the grid spacing is never zero; negative values are not
                // checked and pass through unchanged.
                if (new_size == 0) new_size = 1;
                // The size is saved to the database before the in-memory value and the background
                // are updated, so the stored value and the drawn grid match once the dialog
                // closes.
                controller.updateGridSize(new_size);
                gridSize = new_size;
                // The background bitmap is rebuilt because the grid size just changed; panel
                // backgrounds are redrawn only in edit mode, where the grid is visible.
                setBackgroundBitmap();
                if (editMode) setPanelsBackground(editMode);
                dialog.dismiss();
            }
        });


        final ImageView ivBack = (ImageView) dialog.findViewById(R.id.IV_back);
        ivBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the back button clears isDialogShown; the OK path closes the dialog without
                // resetting it.
                isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //PANEL ZOOM
    public void showZoomDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_panel_zoom);
        dialog.setCanceledOnTouchOutside(false);
        final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.SB_seekBar);
        final TextView TV_pososto = (TextView) dialog.findViewById(R.id.TV_pososto);
        final ImageView ivOk = (ImageView) dialog.findViewById(R.id.IV_OK);
        final CheckBox CB_resize_selected = (CheckBox) dialog.findViewById(R.id.CB_resize_selected);

        // The bar runs 0..180; the 20-point offset applied below keeps the smallest zoom above
        // zero.
        seekBar.setMax(180);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                // The label shows progress plus 20, so the 0..180 range of the bar maps to a zoom
                // of 20% to 200%.
                String str = (progress + 20) + "%";
                TV_pososto.setText(str);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Progress 80 shows 100%, so the dialog opens at "no change".
        seekBar.setProgress(80);


        ivOk.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same mapping as the label: progress 80 gives (80 + 20) / 100 = 1.0, and progress
                // 0 gives 0.2.
                double new_size = (double) seekBar.getProgress() + 20.0;
                new_size = new_size / 100;
                // A factor of exactly 1.0 skips resizing altogether, so pressing OK at 100% leaves
                // the components untouched.
                if (new_size != 1.0) {
                    // When the box is checked, only the active panel is resized; otherwise panel
                    // id 0 is passed, which the resize call receives in place of a specific panel.
                    if (CB_resize_selected.isChecked())
                        resizeComponents(new_size, getActivePanelID());
                    else resizeComponents(new_size, 0);
                }
                dialog.dismiss();
            }
        });

        final ImageView ivBack = (ImageView) dialog.findViewById(R.id.IV_back);
        ivBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //TUTORIAL MENU
    public void showTutorialMenu() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);


        final ListView LV_mainlist = (ListView) dialog.findViewById(R.id.LV_list);


        ArrayList<ClassTutorial> tmp_list = new ArrayList<>();
        // The tutorial list depends on appType; any value other than the three known types leaves
        // the list empty, and the dialog opens with no entries.
        if (appType == APP_TYPE_MQTT) {
            tmp_list.add(new ClassTutorial(0, res.getString(R.string.tutorial_mqtt_html_01), res.getString(R.string.tutorial_mqtt_html_01_url), ""));
            tmp_list.add(new ClassTutorial(1, res.getString(R.string.tutorial_mqtt_video_03), res.getString(R.string.tutorial_mqtt_video_03_url), ""));
            tmp_list.add(new ClassTutorial(1, res.getString(R.string.tutorial_mqtt_video_01), res.getString(R.string.tutorial_mqtt_video_01_url), ""));
            tmp_list.add(new ClassTutorial(1, res.getString(R.string.tutorial_mqtt_video_02), res.getString(R.string.tutorial_mqtt_video_02_url), ""));
        } else if (appType == APP_TYPE_MODBUS)
            tmp_list.add(new ClassTutorial(0, res.getString(R.string.tutorial_modbus_html_01), res.getString(R.string.tutorial_modbus_html_01_url), ""));
        else if (appType == APP_TYPE_WEB) {
            // For the web type the titles are built from a localized prefix plus a fixed board
            // name, while the links are fixed strings.
            tmp_list.add(new ClassTutorial(0, res.getString(R.string.example_for) + " Arduino + Ethernet shield", "https://virtuino.com/index.php/virtuino-se/getting-started/ardunio-ethernet-shield", ""));
            tmp_list.add(new ClassTutorial(0, res.getString(R.string.example_for) + " ESP8266 - ESP32", "https://virtuino.com/index.php/virtuino-se/getting-started/esp8266-esp32", ""));
            tmp_list.add(new ClassTutorial(0, res.getString(R.string.example_for) + " Arduino Uno + ESP8266-01 WiFi module", "https://virtuino.com/index.php/virtuino-se/getting-started/arduino-esp8266-01", ""));
            tmp_list.add(new ClassTutorial(0, res.getString(R.string.protocol_type), "https://virtuino.com/index.php/virtuino-se/code-examples", res.getString(R.string.virtuino_se_examples)));
        }


        final ArrayList<ClassTutorial> list = tmp_list;


        ListAdapterTutorial ad = new ListAdapterTutorial(this, list);
        LV_mainlist.setAdapter(ad);
        LV_mainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // The item is read back through the ListView so it matches the entry shown at that
                // position, and its url opens in whatever app handles ACTION_VIEW.
                ClassTutorial dt = (ClassTutorial) LV_mainlist.getItemAtPosition(position);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dt.url));
                startActivity(browserIntent);
                dialog.dismiss();
            }
        });


        dialog.show();


    }

    //NEW PROJECT
    private void newProject() {
        final Dialog dialog_yes_no = new Dialog(this);
        dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);

        TextView body = (TextView) dialog_yes_no.findViewById(R.id.body);

        body.setText(Html.fromHtml(res.getString(R.string.main_new_project_intro)));


        final TextView tvYes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
        final TextView tvNo = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);


        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The order matters: disconnect first, then delete the extra component data and
                // the database, and only then restart with an empty project.
                disconnect();
                deleteComponentsExtra();
                // This removes the whole project database file, so everything stored through
                // controller is lost once Yes is pressed.
                deleteDatabase("virtuino.db");
                dialog_yes_no.dismiss();
                restart(true);
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog_yes_no.dismiss();
            }
        });
        dialog_yes_no.show();
    }


    public void showConnectMenu() {
        startActivity(new Intent(this, ActivityServers.class));
    }

    //------ ενεργοποιηση μηνυματων --------------------------------
    public void showDialogEnableMessages() {

        // These dialogs are built on the static appContext instead of this, so appContext has to
        // hold a context that can show a window when they open.
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sms_enable_disable);


        final CheckBox CB_send_email = (CheckBox) dialog.findViewById(R.id.CB_send_email);
        final TextView tvEmailHistory = (TextView) dialog.findViewById(R.id.TV_email_history);
        final TextView tvEmailUsers = (TextView) dialog.findViewById(R.id.TV_email_users);
        final TextView tvEmailAccount = (TextView) dialog.findViewById(R.id.TV_email_account);
        final TextView tvEmailNotification = (TextView) dialog.findViewById(R.id.TV_email_notification);

        final CheckBox SW_receive_state_twitter = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_twitter);
        final CheckBox SW_send_state_twitter = (CheckBox) dialog.findViewById(R.id.SW_switch_send_twitter);
        final TextView tvTwitterUsers = (TextView) dialog.findViewById(R.id.TV_twitter_users);
        final TextView tvTwitterHistory = (TextView) dialog.findViewById(R.id.TV_twitter_history);
        final TextView tvTwitterAccount = (TextView) dialog.findViewById(R.id.TV_twitter_account);


        final CheckBox SW_receive_state_sms = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_sms);
        final CheckBox SW_send_state = (CheckBox) dialog.findViewById(R.id.SW_switch_send_sms);
        final TextView tvSmsUsers = (TextView) dialog.findViewById(R.id.TV_sms_users);
        final TextView tvSmsHistory = (TextView) dialog.findViewById(R.id.TV_sms_history);
        final CheckBox SW_switch_receive_calls = (CheckBox) dialog.findViewById(R.id.SW_switch_receive_calls);


        final RelativeLayout RL_tab1 = (RelativeLayout) dialog.findViewById(R.id.RL_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final RelativeLayout RL_tab3 = (RelativeLayout) dialog.findViewById(R.id.RL_tab3);
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final TextView TV_tab3 = (TextView) dialog.findViewById(R.id.TV_tab3);


        // The third tab is shown only when SMS_VERSION is set; its panel stays in the layout
        // either way.
        if (SMS_VERSION) TV_tab3.setVisibility(View.VISIBLE);
        else TV_tab3.setVisibility(View.GONE);

        // The switches start from the static states, which each click listener below keeps in step
        // with the database.
        SW_receive_state_twitter.setChecked(twitterReceiveState);
        SW_send_state_twitter.setChecked(twitterSendState);
        CB_send_email.setChecked(emailGeneralSendState);
        SW_receive_state_sms.setChecked(smsReceiveState_);
        SW_send_state.setChecked(smsSendState_);
        SW_switch_receive_calls.setChecked(callsSendState_);

        // The lock options are applied only outside edit mode; in edit mode every tab remains
        // available.
        if (!editMode) {
            if (lockOptions.disableEmail == 1) {
                TV_tab2.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.GONE);
            }
            // When SMS is disabled, tab 1 is relabelled with the email name and the email panel is
            // made visible, while the tab 2 header stays hidden.
            if (lockOptions.disableSMS == 1) {
                TV_tab1.setText(res.getString(R.string.email_name));
                TV_tab2.setVisibility(View.GONE);
                RL_tab2.setVisibility(View.VISIBLE);
            }
        }


        SW_switch_receive_calls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The state is written to the database as 1 or 0 first; permission is requested
                // afterward only when turning the feature on.
                callsSendState_ = SW_switch_receive_calls.isChecked();
                if (callsSendState_) controller.updateCallsSendState(1);
                else controller.updateCallsSendState(0);

                if (callsSendState_) {
                    // Runtime permission requests apply only from API 23 onward; on older versions
                    // the permission is granted at install time.
                    if (!PublicVoids.doesUserHaveCallPermission(appContext) && Build.VERSION.SDK_INT >= 23) {
                        PublicVoids.makePermitionRequest_call(appContext);
                    }
                }
            }
        });


        SW_receive_state_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                twitterReceiveState = SW_receive_state_twitter.isChecked();
                if (twitterReceiveState) controller.updateTwitterReceiveState(1);
                else controller.updateTwitterReceiveState(0);
            }
        });


        SW_send_state_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                twitterSendState = SW_send_state_twitter.isChecked();
                if (twitterSendState) controller.updateTwitterSendState(1);
                else controller.updateTwitterSendState(0);
            }
        });


        SW_send_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                smsSendState_ = SW_send_state.isChecked();
                if (smsSendState_) controller.updateSmsSendState(1);
                else controller.updateSmsSendState(0);

                if (smsSendState_) {
                    if (!PublicVoids.doesUserHaveSmsSendPermission(appContext) && Build.VERSION.SDK_INT >= 23) {
                        PublicVoids.makePermitionRequest_sendSMS(appContext);
                    }
                }
            }
        });


        CB_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Sending cannot be turned on without an email account; the box is unchecked again
                // and the stored state is left unchanged.
                if ((CB_send_email.isChecked() & emailUserSettings.emailAccount.length() == 0)) {
                    PublicVoids.showInfoDialog(appContext, res.getString(R.string.email_configure_account_settings_intro));
                    CB_send_email.setChecked(false);
                } else {
                    emailGeneralSendState = CB_send_email.isChecked();
                    controller.updateEmailGeneralSendState(emailGeneralSendState);
                }
            }
        });


        tvTwitterUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMain.this, ActivityTwitterlUsers.class);
                startActivity(intent);
            }
        });

        tvEmailUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMain.this, ActivityEmailUsers.class);
                startActivity(intent);
            }
        });


        tvTwitterHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMain.this, ActivityTwitterlHistory.class);
                startActivity(intent);
            }
        });

        tvEmailHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMain.this, ActivityEmailHistory.class);
                startActivity(intent);
            }
        });

        tvSmsUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMain.this, ActivityPeople.class);
                startActivity(intent);
            }
        });

        tvEmailAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This dialog is closed before the account dialog opens so the two are not
                // stacked; the twitter account dialog opens on top of this one instead.
                dialog.dismiss();
                showDialogEmailSettings();
            }
        });
        tvTwitterAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDialogTwitterSettings();
            }
        });
        tvSmsHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMain.this, ActivitySmsHistory.class);
                startActivity(intent);
            }
        });
        tvEmailNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDialogEmailNotifications();
            }
        });


        // Each tab handler shows its own panel, hides the other two with INVISIBLE, and restyles
        // all three headers so exactly one looks active.
        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RL_tab1.setVisibility(View.VISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.INVISIBLE);
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));

            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RL_tab2.setVisibility(View.VISIBLE);
                RL_tab1.setVisibility(View.INVISIBLE);
                RL_tab3.setVisibility(View.INVISIBLE);
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });

        TV_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RL_tab3.setVisibility(View.VISIBLE);
                RL_tab1.setVisibility(View.INVISIBLE);
                RL_tab2.setVisibility(View.INVISIBLE);
                TV_tab3.setBackground(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setBackground(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab3.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });


        final ImageView ivBack = (ImageView) dialog.findViewById(R.id.IV_back);
        ivBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    //------ email  settings  --------------------------------
    public void showDialogEmailSettings() {

        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_settings);
        dialog.setCanceledOnTouchOutside(false);
        // The soft keyboard is kept hidden on open so the filled-in account fields can be read
        // before one is tapped.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_userEmail = (EditText) dialog.findViewById(R.id.ET_userEmail);
        final EditText ET_emailPassword = (EditText) dialog.findViewById(R.id.ET_emailPassword);
        final ImageView ivOk = (ImageView) dialog.findViewById(R.id.IV_OK);


        ET_userEmail.setText(emailUserSettings.emailAccount);
        ET_emailPassword.setText(emailUserSettings.emailPassword);


        final ImageView ivBack = (ImageView) dialog.findViewById(R.id.IV_back);
        ivBack.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });


        ivOk.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String tmp_email = ET_userEmail.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are kept as part of
                // it.
                String tmp_pass = ET_emailPassword.getText().toString();

                // An empty address is allowed and clears the account; a non-empty one must pass
                // the email check and come with a password.
                if (tmp_email.length() > 0) {
                    if (!PublicVoids.idValidEmail(tmp_email)) {
                        PublicVoids.showInfoDialog(appContext, res.getString(R.string.email_no_valid_email));
                        return;
                    } else {
                        if (tmp_pass.length() == 0) {
                            PublicVoids.showInfoDialog(appContext, res.getString(R.string.email_no_email_password));
                            return;
                        }
                    }
                }

                // The shared emailUserSettings object is changed in place, so the send-email check
                // in the messages dialog sees the new account right away.
                emailUserSettings.emailAccount = tmp_email;
                emailUserSettings.emailPassword = tmp_pass;
                // The settings are stored before the dialog closes; on a validation failure the
                // method returns early and leaves both the dialog and the stored settings as they
                // were.
                controller.updateEmailUserSettings(emailUserSettings);
                dialog.dismiss();

            }
        });
        dialog.show();


    }


}
