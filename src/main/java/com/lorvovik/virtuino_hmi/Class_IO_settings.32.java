/*
 * Builds the settings dialogs for two kinds of panel widget: web views and if-then components.
 * Each dialog takes its component from the view passed in, or from a fresh one placed on the
 * active panel at the current scroll position, and fills its inputs and selectors from it. Nothing
 * is written back until OK is tapped. The OK handler then clamps position and size, copies the
 * selector results into the component, and either inserts it through ClassDatabase and adds a new
 * view to the panel, or updates the stored row and refreshes the existing view. The caller must
 * assign context, res and controller before opening a dialog, because every handler reads them
 * directly.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

public class Class_IO_settings {
    /**
     * Shared by both dialogs: context hosts the dialogs and selectors, controller performs the
     * database inserts and updates, and res supplies the strings; none of them is set here.
     */
    public Context context;
    ClassDatabase controller=null;
    Resources res;


    /**
     * Passing null opens the dialog for a new web view; passing an existing view edits the
     * component object that view already holds.
     */
    public void showDialogWebViewSettings(final CustomView_webView webView) {

        // The fresh component is placed on the active panel at the panel's vertical scroll offset,
        // so a new widget starts in the part of the panel the user is looking at; it is replaced
        // when an existing view is given.
        ClassComponentWebView ioWebView=new ClassComponentWebView();
        ioWebView.panelID= ActivityMain.getActivePanelID();
        ioWebView.y= ActivityMain.SV_panels.getScrollY();

        if(webView!=null) {
            ClassComponentWebView io=webView.io;
            ioWebView=io;
        }
        // The view order is captured before the dialog opens and written back on OK, so editing
        // keeps the widget's stacking position; only a new insert takes
        // ActivityMain.getLastViewOrder() instead.
        final int orderHolder=ioWebView.viewOrder;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_webview);
        dialog.setCanceledOnTouchOutside( false);
        // The keyboard stays hidden when the dialog opens, so it does not cover the form before
        // the user taps a field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final EditText ET_url = (EditText) dialog.findViewById(R.id.ET_url);
         final TextView TV_type = (TextView) dialog.findViewById(R.id.TV_type);
        final TextView TV_urlIntro=(TextView) dialog.findViewById(R.id.TV_urlIntro) ;
        final TextView TV_serverHide = (TextView) dialog.findViewById(R.id.TV_serverHide);
        final TextView TV_pinHide = (TextView) dialog.findViewById(R.id.TV_pinHide);
        final TextView TV_pinHide_intro = (TextView) dialog.findViewById(R.id.TV_pinHide_intro);
        final  EditText ET_hideValue = (EditText) dialog.findViewById(R.id.ET_hideValue);
        final  EditText ET_autoRefresh = (EditText) dialog.findViewById(R.id.ET_autoRefresh);
        final   RelativeLayout RL_autoRefresh = (RelativeLayout) dialog.findViewById(R.id.RL_autoRefresh);
        final  ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);


        // A final alias is needed because the anonymous listeners below can only capture
        // effectively final locals.
        final ClassComponentWebView io=ioWebView;

        // An ID of -1 marks a component that has not been stored yet, so there is nothing to
        // delete and the delete icon is hidden.
        if(io.ID==-1) IV_del.setVisibility(View.INVISIBLE);

        ET_x.setText( ActivityMain.doubleToString(io.x));
        ET_y.setText( ActivityMain.doubleToString(io.y));
        ET_sizeX.setText(io.width + "");
        ET_sizeY.setText(io.height + "");
        ET_url.setText(io.url);
        ArrayList<String>typeList = new ArrayList<String>();

        typeList.add(res.getString(R.string.web_view_type0));
        typeList.add(res.getString(R.string.web_view_type1));
        // The callback switches the form by preview type: index 0 shows the auto-refresh row and
        // the URL label, and any other index hides the auto-refresh row and shows a different
        // label.
        final ClassSelectorText spinner = new ClassSelectorText(context,io.previewType,TV_type,typeList,0,
                new ClassSelectorText.TextSelectorCallbackInterface(){
                    @Override
                    public void onSelect(int index) {
                        if(index==0){
                            RL_autoRefresh.setVisibility(View.VISIBLE);
                            TV_urlIntro.setText(res.getString(R.string.iot_dialog_url_intro));
                        }else{
                            RL_autoRefresh.setVisibility(View.GONE);
                            TV_urlIntro.setText(res.getString(R.string.public_labels));
                        }
                    }
                });
        // Selecting the stored type explicitly runs the callback once, so the auto-refresh row and
        // the label match the loaded component before the user touches anything.
        spinner.select(io.previewType);
        ET_autoRefresh.setText(io.reloadTime+"");



        final ClassSelectorPinCloud hidePinSelector=new ClassSelectorPinCloud(context,TV_serverHide,TV_pinHide,controller,TV_pinHide_intro,null);
        hidePinSelector.setServerPin(io.hideServerID,0,io.hidePinMode,io.hidePin,2,0,0,0,0);
        hidePinSelector.clearState=true;


        ET_hideValue.setText(ActivityMain.doubleToString(io.hideValue));


        // OK rebuilds every field from the inputs. An unparsable number falls back to a default:
        // 300 for width and height, 0 for x, y and reload time, and 1 for the hide value.
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {


                // An empty or whitespace-only URL stops the save with an info dialog, and the
                // dialog stays open.
                if(ET_url.getText().toString().trim().length()==0){
                    PublicVoids.showInfoDialog(context,res.getString(R.string.terminal_enter_command));
                    return;
                }



                ClassComponentWebView io=new  ClassComponentWebView();
                io.panelID= ActivityMain.getActivePanelID();

                // For an existing view this is the same object the view renders, so the
                // assignments below change the live widget even before the database update.
                if(webView!=null)io=webView.io;


                int newWidth= PublicVoids.getIntFromEditText(ET_sizeX,300);
                int newHeight= PublicVoids.getIntFromEditText(ET_sizeY,300);


                // The width is capped at the screen's pixel width, so a typed 1500 on a
                // 1080-pixel-wide display is stored as 1080; the height is not capped.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int panelWith=displaymetrics.widthPixels;
                if(newWidth>panelWith) newWidth=panelWith;
                io.width=newWidth;
                io.height=newHeight;


                // x may be at most the panel width minus PublicVoids.dpToPx(10), so part of the
                // widget always stays on the panel. If that call returns 30 and the panel is 1000
                // wide, an x of 990 becomes 970.
                int widgetSize=PublicVoids.dpToPx(10);
                double  x= PublicVoids.getDoubleFromEditText(ET_x,0d);
                double   y= PublicVoids.getDoubleFromEditText(ET_y,0d);

                double panelWidth= ActivityMain.getPanelWidth();
                if(x>panelWidth-widgetSize)x=panelWidth-widgetSize;

                // Negative coordinates are raised to 0. This runs after the right-edge cap, so a
                // panel narrower than widgetSize still ends with x at 0.
                if(y<0) y=0;
                if(x<0) x=0;

                io.x=x;
                io.y=y;


                io.widgetType=0;
                io.previewType=spinner.index;
                io.url=ET_url.getText().toString();



                io.hideServerID=hidePinSelector.serverID;
                io.hidePin=hidePinSelector.pin;
                io.hidePinMode=hidePinSelector.pinMode;

                io.hideValue= PublicVoids.getDoubleFromEditText(ET_hideValue,1d);

                // This restores the order captured when the dialog opened; an insert overrides it
                // below.
                io.viewOrder=orderHolder;

                io.reloadTime=PublicVoids.getIntFromEditText(ET_autoRefresh,0);

                // The availability check runs only for new widgets and only after the fields are
                // filled. If it fails, the intro selector is shown and the fresh component is
                // discarded without any insert.
                if (webView==null && !ActivityMain.isWidgetAvailable( 43000 ) ){
                    ClassSelectorShowProVersionIntro vi=new ClassSelectorShowProVersionIntro(context,0,43000,null);
                    return;
                }


                // For an insert, the view is created and added only when the database returns a
                // positive row ID. The saved view order is refreshed afterwards so the new
                // widget's order is stored.
                if(io.ID==-1){
                    io.viewOrder= ActivityMain.getLastViewOrder();
                    long ID=controller.insertWebView(io);
                    if(ID>0){
                        io.ID= (int) ID;
                        CustomView_webView view=new CustomView_webView(ActivityMain.appContext,io);
                        ActivityMain.addViewRelativeToPanel(ActivityMain.getSelectedpanelPosition(),view);
                        ActivityMain.savePanelWidgetsViewOrder();
                    }
                }else{
                    // For an edit, the row is updated from the mutated component, and setSettings
                    // makes the existing view pick up the new values.
                    controller.updateWebView(io);
                    if(webView!=null) webView.setSettings();
                }
                PublicVoids.hideKeyboard(context,ET_url);
                dialog.dismiss();
                ActivityMain.isDialogShown=false;
                return;
            }
        });
        // Deletion asks for confirmation in a second dialog; only "yes" closes both dialogs and
        // calls onDelete on the view, and "no" leaves the settings dialog open.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);


                TextView body=(TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                final TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();
                        ActivityMain.isDialogShown=false;
                        if(webView!=null) webView.onDelete();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        // Cancel, OK, delete and back all clear ActivityMain.isDialogShown, so the flag is reset
        // however this dialog closes.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInt) {
                ActivityMain.isDialogShown=false;
                dialogInt.dismiss();

            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // Back only closes the dialog. Edits made in the inputs are dropped because nothing is
        // copied into the component until OK.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Same flow as the web view dialog, for if-then components, with an extra tab holding an
     * editable list of commands; a non-null argument must be a CustomView_ifThen because it is
     * cast without a check.
     */
    public void showDialogIfThenSettings(final CustomView_base webView) {
        ClassComponentIfThen io;

        // A null view means a new component, placed on the active panel at the current scroll
        // offset.
        if(webView==null){
            io=new ClassComponentIfThen();
            io.panelID= ActivityMain.getActivePanelID();
            io.y= ActivityMain.SV_panels.getScrollY();
        }else{
            CustomView_ifThen ioWebView=(CustomView_ifThen)webView;
            io=ioWebView.io;
        }
        final int orderHolder=io.viewOrder;

        // Custom Dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_if_then);
        dialog.setCanceledOnTouchOutside( false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final EditText ET_x = (EditText) dialog.findViewById(R.id.ET_x);
        final EditText ET_y = (EditText) dialog.findViewById(R.id.ET_y);
        final EditText ET_sizeX = (EditText) dialog.findViewById(R.id.ET_sizeX);
        final EditText ET_sizeY = (EditText) dialog.findViewById(R.id.ET_sizeY);
        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pinIntro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server=(TextView) dialog.findViewById(R.id.TV_server);
        final EditText ET_refreshTime = (EditText) dialog.findViewById(R.id.ET_refreshTime);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final ImageView IV_del = (ImageView) dialog.findViewById(R.id.IV_del);
        final ImageView IV_refreshHelp = (ImageView) dialog.findViewById(R.id.IV_refreshHelp);

        if(io.ID==-1) IV_del.setVisibility(View.INVISIBLE);

        ET_x.setText( ActivityMain.doubleToString(io.x));
        ET_y.setText( ActivityMain.doubleToString(io.y));
        ET_sizeX.setText( ActivityMain.doubleToString(io.sizeX));
        ET_sizeY.setText( ActivityMain.doubleToString(io.sizeY));


        // The pin selector starts from the component's stored server, pin mode, pin, register
        // format, unit and function, together with
        // ModbusClassSelector_Function_Register.MODE_FUNCTION_READ; on OK its fields are read back
        // into the component.
        final ClassSelectorPinCloud modbuspinSelector=new  ClassSelectorPinCloud(context,TV_server,TV_pin,controller,TV_pinIntro,null);
        modbuspinSelector.setServerPin(io.serverID,0,io.pinMode,io.pin,0,
                io.registerFormat,io.unitID,
                io.functionID,
                ModbusClassSelector_Function_Register.MODE_FUNCTION_READ
        );

        // refreshTime is kept in milliseconds and shown in seconds, so 5000 appears as 5. The
        // division is on long values before conversion to double.
        ET_refreshTime.setText( ActivityMain.doubleToString(io.refreshTime/1000L));

        IV_refreshHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicVoids.showInfoDialogHtml(context,res.getString(R.string.public_refresh_info));
            }
        });

        // The dialog edits a copy of the command list. Added or replaced commands reach the
        // component only when OK assigns the copy, so Back leaves the stored list as it was.
        final ArrayList<ClassCommandIfThen> commandsList=new ArrayList<>(io.commandsList);
        final ListAdapterCommandsIfThen commandsAdapter = new ListAdapterCommandsIfThen(context,commandsList);
        final  ListView  LV_commandsList = (ListView) dialog.findViewById(R.id.LV_commandsList);
        LV_commandsList.setAdapter(commandsAdapter);

        // Tapping a row opens the command selector on that command. The callback replaces the
        // entry at the captured index and refreshes the adapter so the row shows the edited
        // command.
        LV_commandsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int index, long l) {
                final ClassCommandIfThen command= (ClassCommandIfThen) LV_commandsList.getItemAtPosition(index);
                ClassSelectorIfCommand commandsSelector=new ClassSelectorIfCommand(context,controller,command, ClassSelectorIfCommand.COMMAND_TYPE_IF_THEN,
                        new ClassSelectorIfCommand.CallbackInterface(){
                            @Override
                            public void onSelect(ClassCommandIfThen command) {
                               commandsList.set(index,command);
                               commandsAdapter.notifyDataSetChanged();
                            }
                        }
                );
            }
        });


        //  IV_add_command
         ImageView IV_add_command = (ImageView) dialog.findViewById(R.id.IV_add_command);
        // Passing null as the command opens the selector for a new command, and the result is
        // appended to the end of the list copy.
        IV_add_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassSelectorIfCommand commandsSelector=new ClassSelectorIfCommand(context,controller,null, ClassSelectorIfCommand.COMMAND_TYPE_IF_THEN,
                        new ClassSelectorIfCommand.CallbackInterface(){
                            @Override
                            public void onSelect(ClassCommandIfThen command) {
                                commandsList.add(command);
                                commandsAdapter.notifyDataSetChanged();
                            }

                        });

            }
        });

        IV_add_command.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {



                // As in the web view dialog, an existing view's component is mutated in place, and
                // a new component only gets the active panel ID.
                ClassComponentIfThen io=new ClassComponentIfThen();
                if(webView!=null) {
                    ClassComponentIfThen ioCopy=((CustomView_ifThen) webView).io;
                    io=ioCopy;
                }else{
                    io.panelID= ActivityMain.getActivePanelID();
                }


                // x is capped at the panel width minus the 10 dp widget size and then raised to 0
                // if negative, the same rule the web view dialog uses.
                io.viewOrder=orderHolder;
                int widgetSize=PublicVoids.dpToPx(10);
                double  x= PublicVoids.getDoubleFromEditText(ET_x,0);
                double   y= PublicVoids.getDoubleFromEditText(ET_y,0);

                double panelWith= ActivityMain.getPanelWidth();
                if(x>panelWith-widgetSize)x=panelWith-widgetSize;

                if(y<0) y=0;
                if(x<0) x=0;

                io.x=x;
                io.y=y;


                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ActivityMain.appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int widtPixels=displaymetrics.widthPixels;

                // Sizes default to 200 by 80 when the input cannot be parsed. Both are raised to
                // at least 20, and the width alone is capped at the screen width: 10 becomes 20,
                // and 2000 on a 1080-pixel display becomes 1080.
                int sizeX= PublicVoids.getIntFromEditText(ET_sizeX,200);
                int sizeY= PublicVoids.getIntFromEditText(ET_sizeY,80);

                if(sizeX<20) sizeX=20;
                else if(sizeX>widtPixels) sizeX=widtPixels;
                if(sizeY<20) sizeY=20;

                io.sizeX = sizeX;
                io.sizeY = sizeY;

                // The selector's unitIndex is stored as the component's unitID, pairing with the
                // io.unitID value the selector was seeded with.
                io.serverID=modbuspinSelector.serverID;
                io.pin=modbuspinSelector.pin;
                io.pinMode=modbuspinSelector.pinMode;
                io.registerFormat=modbuspinSelector.registerFormat;
                io.unitID=modbuspinSelector.unitIndex;
                io.functionID=modbuspinSelector.functionID;


                // Seconds are converted back to milliseconds and truncated to a long, so 2.5 is
                // stored as 2500; unparsable input gives 0.
                double refreshTimeSec= PublicVoids.getDoubleFromEditText(ET_refreshTime,0d);
                io.refreshTime = (long) (refreshTimeSec*1000d);
                io.type=0;
                io.commandsList=commandsList;


                // As with the web view, this availability check applies only to new components,
                // and a failure returns before anything is inserted.
                if (webView==null && !ActivityMain.isWidgetAvailable( 44000 ) ){
                    ClassSelectorShowProVersionIntro vi=new ClassSelectorShowProVersionIntro(context,0,44000,null);
                    return;
                }


                // The returned ID is stored and the view is added without checking the ID's value.
                // The view is placed with addViewToPanel, not the addViewRelativeToPanel call used
                // for web views.
                if(io.ID==-1){
                    io.viewOrder=ActivityMain.getLastViewOrder();
                    long ID=controller.insertIfThen(io);
                    io.ID=    (int) ID;
                    CustomView_ifThen view=new CustomView_ifThen(ActivityMain.appContext,io);
                    ActivityMain.addViewToPanel(ActivityMain.getSelectedpanelPosition(),view);
                    ActivityMain.savePanelWidgetsViewOrder();
                }else{
                    // Edits update the stored row and refresh the existing view through
                    // setSettings, which is declared on CustomView_base.
                    controller.updateIfThen(io);
                    if(webView!=null) webView.setSettings();
                }

                PublicVoids.hideKeyboard(context,ET_sizeX);
                dialog.dismiss();



            }
        });

        IV_del.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // The confirmation dialog mirrors the web view one: "yes" closes both dialogs and deletes
        // through the view, and "no" closes only the question.
        IV_del.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                final Dialog dialog_yes_no = new Dialog(context);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);


                TextView body=(TextView) dialog_yes_no.findViewById(R.id.body);
                body.setText(context.getResources().getString(R.string.io_setting_delete_question));

                final TextView yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                final TextView no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                        dialog.dismiss();

                        if(webView!=null) webView.onDelete();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });


        // tabList and textTabList are filled in the same order, so index 0 pairs the first scroll
        // view with its label and index 1 pairs the second layout with its label; selectTab
        // receives that index together with both lists.
        final TextView TV_tab1 = (TextView) dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = (TextView) dialog.findViewById(R.id.TV_tab2);
        final ScrollView SV_tab1=(ScrollView) dialog.findViewById(R.id.SV_tab1);
        final RelativeLayout RL_tab2 = (RelativeLayout) dialog.findViewById(R.id.RL_tab2);
        final  ArrayList<View>tabList=new ArrayList<>();
        tabList.add(SV_tab1);
        tabList.add(RL_tab2);
        final  ArrayList<TextView>textTabList=new ArrayList<>();
        textTabList.add(TV_tab1);
        textTabList.add(TV_tab2);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0,tabList,textTabList);
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1,tabList,textTabList);
            }
        });

        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // Back discards the edits, including any changes to the command list copy, because none of
        // them was written to the component.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.isDialogShown=false;
                dialog.dismiss();

            }
        });
        dialog.show();
    }

}
