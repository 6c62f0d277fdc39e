package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

public class ActivityMain extends Activity
        implements
        SensorEventListener {
    public static ClassDatabase controller;
    public static ScrollView SV_panels = null;
    public static Context appContext;

    public static ClassUserSettings userSettings = new ClassUserSettings(1, 0);
    public static boolean isDialogShown = false;
    public static int version_licence = 0;// 0-free, 1-licensed
    public static int activationStatus = 0;//0-not activated,1-activated normal,2-activated demo
    public static int selectedView = -1;//the selected widget
    static ImageView IV_menu;
    static ImageView IV_alarm;
    static MirrorRelativeLayout RL_panelsContainer;
    public static Resources res;
    public static int tabPosition = 0;
    static ArrayList<ClassPanel> panels = null;
    public static boolean editMode = true;

    private HorizontalScrollView SV_connection_bar;

    int connectionbarState = 1;//0-disabled, 1-top, 2-bottom
    boolean isToolBarBottom = true;

    public static boolean check_buy_or_activation_code(String code) {
        if (code.equalsIgnoreCase("999666")) {
            activationStatus = 0;
            saveActivationStatus(0);
            saveAppPassword("");
            return true;
        }
        if (code.equalsIgnoreCase("2018")) {
            activationStatus = 1;
            saveActivationStatus(1);
            PublicVoids.showToast(appContext, "Project is activated");
            return true;
        }

        if (code.equalsIgnoreCase("6973403792")) {
            saveVersionLicence(1);
            version_licence = 1;
            activationStatus = 1;
            saveActivationStatus(1);
            PublicVoids.showToast(appContext, "Basic version is activated");
            return true;
        }

        if (code.equalsIgnoreCase("05072001") ||code.equalsIgnoreCase("6932673847")) {//pro full
            saveVersionLicence(1);
            version_licence = 1;
            activationStatus = 1;
            saveActivationStatus(1);
            PublicVoids.showToast(appContext, "Pro version is activated");
            ClassDatabasePreferenses preferenses = new ClassDatabasePreferenses(appContext);
            preferenses.updateMqttSupport(1);
            preferenses.updateModbusSupport(1);
            preferenses.updateWebSupport(1);
            return true;
        }
        if (code.equalsIgnoreCase("16081969")) {//free version
            PublicVoids.showToast(appContext, "Free version is activated");
            saveVersionLicence(0);
            version_licence = 0;
            activationStatus = 0;
            saveActivationStatus(0);
            PublicVoids.showToast(appContext, "Activation is cleared");
            ClassDatabasePreferenses db = new ClassDatabasePreferenses(appContext);
            db.deleteAllSupportedServers();
            return true;
        } else if (code.equalsIgnoreCase("9876")) {
            PublicVoids.showToast(appContext, "Demo mode");
            activationStatus = 2;
            saveActivationStatus(2);
            disconnect();
            return true;
        } else if (ActivityBuy.isproCode(code)) {
            saveVersionLicence(1);
            version_licence = 1;
            activationStatus = 1;
            saveActivationStatus(1);
            PublicVoids.showToast(appContext, "Pro version activated");
            return true;
        } else if (ActivityBuy.isBasicCode(code)) {
            saveVersionLicence(1);
            version_licence = 1;
            activationStatus = 1;
            saveActivationStatus(1);
            PublicVoids.showToast(appContext, "Basic version activated");
            return true;
        } else if (ActivityBuy.isActvationCode(code)) {
            activationStatus = 1;
            saveActivationStatus(1);
            Toast.makeText(appContext, res.getString(R.string.app_name) + " is now activated", Toast.LENGTH_SHORT).show();
            return true;
        } else if (ActivityBuy.isMqttCode(code)) {
            ClassDatabasePreferenses db = new ClassDatabasePreferenses(appContext);
            db.updateMqttSupport(1);
            Toast.makeText(appContext, "Added: MQTT", Toast.LENGTH_SHORT).show();
            return true;
        } else if (ActivityBuy.isModbusCode(code)) {
            ClassDatabasePreferenses db = new ClassDatabasePreferenses(appContext);
            db.updateModbusSupport(1);
            Toast.makeText(appContext, "Added Modbus", Toast.LENGTH_SHORT).show();
            return true;
        } else if (ActivityBuy.isSeCode(code)) {
            ClassDatabasePreferenses db = new ClassDatabasePreferenses(appContext);
            db.updateWebSupport(1);
            Toast.makeText(appContext, "Added Virtuino server", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public void showUserSetingsDialog() {
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_settings);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final CheckBox CB_keep_screen_on = (CheckBox) dialog.findViewById(R.id.CB_keep_screen_on);
        final CheckBox CB_auto_connect = (CheckBox) dialog.findViewById(R.id.CB_auto_connect);
        final CheckBox CB_auto_start = (CheckBox) dialog.findViewById(R.id.CB_auto_start);
        final EditText ET_unlockProject = (EditText) dialog.findViewById(R.id.ET_unlockProject);
        final TextView languageView = (TextView) dialog.findViewById(R.id.TV_language);



        if (userSettings.keepScreenON == 1) CB_keep_screen_on.setChecked(true);
        else CB_keep_screen_on.setChecked(false);

        if (userSettings.autoConnectOnStartup == 1) CB_auto_connect.setChecked(true);
        else CB_auto_connect.setChecked(false);

        CB_keep_screen_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = 0;
                if (CB_keep_screen_on.isChecked()) state = 1;
                userSettings.keepScreenON = state;
                controller.updateUserSettings(userSettings);

                if (userSettings.keepScreenON == 1) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            }
        });
        CB_auto_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = 0;
                if (CB_auto_connect.isChecked()) state = 1;
                userSettings.autoConnectOnStartup = state;
                controller.updateUserSettings(userSettings);

            }
        });
        int state = BootUpReceiver.loadStartUpStatus(appContext);
        if (state == 1) CB_auto_start.setChecked(true);
        else CB_auto_start.setChecked(false);
        CB_auto_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = 0;
                if (CB_auto_start.isChecked()) state = 1;
                BootUpReceiver.saveStartUpState(appContext, state);
            }
        });

        //language selector
        ArrayList<String> keysArray = new ArrayList<>();
        keysArray.add(res.getString(R.string.language_def));
        keysArray.add(res.getString(R.string.language_en));
        keysArray.add(res.getString(R.string.language_ru));
        keysArray.add(res.getString(R.string.language_uk));
        new ClassSelectorText(ActivityMain.this, 0, languageView, keysArray, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int value) {
                switch (value) {
                    case 1:
                        ClassLocale.setLocaleEn(appContext);
                        break;
                    case 2:
                        ClassLocale.setLocaleRU(appContext);
                        break;
                    case 3:
                        ClassLocale.setLocaleUK(appContext);
                        break;
                    default:
                        ClassLocale.setLocaleDefault(appContext);
                        break;
                }
                ClassLocale.saveLanguageCode(appContext,value);
                dialog.dismiss();
            }
        });
        // activation code detector
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                String code = ET_unlockProject.getText().toString().trim();
                check_buy_or_activation_code(code);

            }
        });


        ImageView IV_back_icon = (dialog.findViewById(R.id.IV_back));
        IV_back_icon.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void showSelectPanelDialog() {
        ArrayList<ClassImageText> dataArray = new ArrayList<>();
        for (int p = 0; p < panels.size(); p++) {
            ClassPanel panel = panels.get(p);
            String name = panel.name;
            if (editMode) {
                name = name + " (ID=" + panel.ID + ")";
                ClassImageText item = new ClassImageText(R.drawable.clone, name);
                dataArray.add(item);
            } else {
                if (panel.hiddenState == 0) {
                    ClassImageText item = new ClassImageText(R.drawable.clone, name);
                    dataArray.add(item);
                }
            }
        }
        new ClassSelectorImageText(appContext, res.getString(R.string.system_button_panel_select), dataArray, new ClassSelectorImageText.ImageTextSelectorCallbackInterface() {
            @Override
            public void onSelect(int value) {
                selectPanel(value);
            }
        });
    }

    public void showPanelMenu() {
        final Dialog dialog = new Dialog(ActivityMain.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connections_menu);
        final ListView LV_menu = (ListView) dialog.findViewById(R.id.LV_list);
        ArrayList<String> menuArray = new ArrayList<>();
        menuArray.add(res.getString(R.string.panel_menu_1));
        menuArray.add(res.getString(R.string.panel_general_title));
        menuArray.add(res.getString(R.string.panel_widget_list));
        menuArray.add(res.getString(R.string.panel_menu_2));
        menuArray.add(res.getString(R.string.panel_menu_3));
        menuArray.add(res.getString(R.string.panel_menu_4));
        menuArray.add(res.getString(R.string.panel_menu_5));
        menuArray.add(res.getString(R.string.settings_grid_size));
        menuArray.add(res.getString(R.string.public_orientation));
        menuArray.add(res.getString(R.string.dialog_zoom_window_title));
        menuArray.add(res.getString(R.string.tool_bar));
        menuArray.add(res.getString(R.string.export_settings_creator_signature_title));
        ListAdapterText adapter = new ListAdapterText(ActivityMain.this, menuArray);
        LV_menu.setAdapter(adapter);

        LV_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // ListView Clicked item index
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showSelectedPanelSettingsDialog(tabPosition);
                    dialog.dismiss();
                } else if (position == 1) {
                    showGeneralPanelSettingsDialog();
                    dialog.dismiss();
                } else if (position == 2) {
                    showSelectWidgetDialog();
                    dialog.dismiss();
                } else if (position == 3) {
                    showSelectedPanelSettingsDialog(-1);
                    dialog.dismiss();
                } else if (position == 4) {
                    if (panels.size() > 1) {
                        deletePanel(tabPosition);
                    } else {
                        PublicVoids.showToast(appContext, res.getString(R.string.panel_minimum));
                    }
                    dialog.dismiss();
                } else if (position == 5) {
                    savePanel(tabPosition);
                    dialog.dismiss();
                } else if (position == 6) {
                    loadPanel(tabPosition);
                    dialog.dismiss();
                } else if (position == 7) {
                    showPanelSettingsDialog();
                    dialog.dismiss();
                } else if (position == 8) {
                    setOrientation();
                    dialog.dismiss();
                } else if (position == 9) {
                    showZoomDialog();
                    dialog.dismiss();
                } else if (position == 10) {
                    showToolsBarSettingsDialog();
                    dialog.dismiss();
                }else if (position == 11) {
                    startActivity(new Intent(ActivityMain.this, ActivitySignature.class));
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    //user interface
    private void showSelectWidgetDialog() {
        new ClassSelectorPanelWidgets(ActivityMain.this, (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition), new ClassSelectorPanelWidgets.CallbackInterface() {
            @Override
            public void onSelect(View view) {
                setSelectedView(view);
            }

            @Override
            public void onSettings(View view) {
                setSelectedView(view);
                if (view instanceof CustomView_base) {
                    ((CustomView_base) view).showSettingsWindow();
                } else if (view instanceof CustomView_baseRelative) {
                    ((CustomView_baseRelative) view).showSettingsWindow();
                }
            }

            @Override
            public void onBackOne(View view) {
                setSelectedView(view);
                ActivityMain.this.moveWidgetBackOne();
            }

            @Override
            public void onBack(View view) {
                setSelectedView(view);
                ActivityMain.this.moveWidgetBack();
            }

            @Override
            public void onFrontOne(View view) {
                setSelectedView(view);
                ActivityMain.this.moveWidgetFrontOne();
            }

            @Override
            public void onFront(View view) {
                setSelectedView(view);
                ActivityMain.this.moveWidgetFront();
            }
        });
    }

    private void moveWidgetFront() {

        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean viewExist = selectedView >= 0 & selectedView < panel.getChildCount();
        if (viewExist) {
            View v = panel.getChildAt(selectedView);
            panel.removeViewAt(selectedView);
            panel.addView(v);
            selectedView = panel.getChildCount() - 1;
            for (int i = 0; i < panel.getChildCount(); i++) {
                View vv = panel.getChildAt(i);
                if (vv instanceof CustomView_base) {
                    ((CustomView_base) vv).setViewOrder(i, controller);
                } else if (vv instanceof CustomView_baseRelative) {
                    ((CustomView_baseRelative) vv).setViewOrder(i, controller);
                }
            }
        }
    }

    private void moveWidgetFrontOne() {

        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean viewExist = selectedView >= 0 & selectedView < panel.getChildCount() - 1;
        if (viewExist) {
            View v = panel.getChildAt(selectedView);
            panel.removeViewAt(selectedView);
            panel.addView(v, selectedView + 1);
            selectedView = selectedView + 1;
            for (int i = 0; i < panel.getChildCount(); i++) {
                View vv = panel.getChildAt(i);
                if (vv instanceof CustomView_base) {
                    ((CustomView_base) vv).setViewOrder(i, controller);
                } else if (vv instanceof CustomView_baseRelative) {
                    ((CustomView_baseRelative) vv).setViewOrder(i, controller);
                }
            }
        }
    }

    private void moveWidgetBackOne() {

        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean viewExist = selectedView > 0 & selectedView < panel.getChildCount();
        if (viewExist) {
            View v = panel.getChildAt(selectedView);
            panel.removeViewAt(selectedView);
            panel.addView(v, selectedView - 1);
            selectedView = selectedView - 1;
            for (int i = 0; i < panel.getChildCount(); i++) {
                View vv = panel.getChildAt(i);
                if (vv instanceof CustomView_base) {
                    ((CustomView_base) vv).setViewOrder(i, controller);
                } else if (vv instanceof CustomView_baseRelative) {
                    ((CustomView_baseRelative) vv).setViewOrder(i, controller);
                }
            }
        }
    }

    private void moveWidgetBack() {
        RelativeLayout panel = (RelativeLayout) RL_panelsContainer.getChildAt(tabPosition);
        boolean viewExist = selectedView >= 0 & selectedView < panel.getChildCount();
        if (viewExist) {
            View v = panel.getChildAt(selectedView);
            panel.removeViewAt(selectedView);
            panel.addView(v, 0);
            selectedView = 0;
            for (int i = 0; i < panel.getChildCount(); i++) {
                View vv = panel.getChildAt(i);
                if (vv instanceof CustomView_base) {
                    ((CustomView_base) vv).setViewOrder(i, controller);
                } else if (vv instanceof CustomView_baseRelative) {
                    ((CustomView_baseRelative) vv).setViewOrder(i, controller);
                }
            }
        }

    }

    public void showToolsBarSettingsDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tool_bar_options);
        dialog.setCanceledOnTouchOutside(false);

        ImageView IV_ok = (dialog.findViewById(R.id.IV_saveIcon));
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        final TextView TV_connection_bar = (TextView) dialog.findViewById(R.id.TV_connectionBar);
        final TextView TV_Creator_bar = (TextView) dialog.findViewById(R.id.TV_creatorBar);

        ArrayList<String> keysArray = new ArrayList<>();
        keysArray.add(res.getString(R.string.command_led_disabled_change));
        keysArray.add(res.getString(R.string.top));
        keysArray.add(res.getString(R.string.bottom));
        final ClassSelectorText selector_connection_bar = new ClassSelectorText(appContext, connectionbarState, TV_connection_bar, keysArray, 0, null);

        ArrayList<String> expressionsArray = new ArrayList<>();
        expressionsArray.add(res.getString(R.string.bottom));
        expressionsArray.add(res.getString(R.string.top));
        int selected = 0;
        if (!isToolBarBottom) selected = 1;
        final ClassSelectorText selector_creator_bar = new ClassSelectorText(appContext, selected, TV_Creator_bar, expressionsArray, 0, null);
        IV_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (connectionbarState != selector_connection_bar.index) {
                    connectionbarState = selector_connection_bar.index;
                    controller.updateConnectionBarState(connectionbarState);
                    setConnectionBarPosition(connectionbarState);
                }
                ActivityMain.this.setCreatorBarPosition(selector_creator_bar.index);
                dialog.dismiss();
            }
        });

        final ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setConnectionBarPosition(int state) {

        if (state == 2) {//bottom
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) SV_connection_bar.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            SV_connection_bar.setLayoutParams(p);
            SV_connection_bar.setVisibility(View.VISIBLE);

            p = (RelativeLayout.LayoutParams) SV_panels.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            p.addRule(RelativeLayout.ABOVE, SV_connection_bar.getId());
            p.addRule(RelativeLayout.BELOW, 0);
            SV_panels.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) IV_menu.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            IV_menu.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) IV_alarm.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            IV_alarm.setLayoutParams(p);

        } else if (state == 1) {//top
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) SV_connection_bar.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            SV_connection_bar.setLayoutParams(p);
            SV_connection_bar.setVisibility(View.VISIBLE);

            p = (RelativeLayout.LayoutParams) SV_panels.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            p.addRule(RelativeLayout.BELOW, SV_connection_bar.getId());
            p.addRule(RelativeLayout.ABOVE, 0);
            SV_panels.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) IV_menu.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            IV_menu.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) IV_alarm.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            IV_alarm.setLayoutParams(p);

        } else if (state == 0) {//disabled
            SV_connection_bar.setVisibility(View.GONE);

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) IV_menu.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            IV_menu.setLayoutParams(p);

            p = (RelativeLayout.LayoutParams) IV_alarm.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            IV_alarm.setLayoutParams(p);
        }

    }


}
