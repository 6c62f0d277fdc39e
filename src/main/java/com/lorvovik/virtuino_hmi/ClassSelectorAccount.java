/*
 * Shows a dialog listing the device's accounts whose names match Android's email address pattern
 * and reports the chosen name through CallbackInterface.onSelect. The constructor does all the
 * work: it checks the get-accounts permission, reads the accounts, builds the dialog and wires up
 * the list and the back icon. Without the permission it requests it, shows a toast and returns
 * without a dialog, so the callback is not called and a new instance is needed to show the list.
 */
package com.lorvovik.virtuino_hmi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ClassSelectorAccount {
    CallbackInterface callBack;
    Context context;
    /**
     * Position of the last selected account; 0 until a selection is made.
     */
    int index = 0;
    public interface CallbackInterface{
        void onSelect(String accountName);
    }
    TextView TV_info;
    ArrayList<String> textList = null;
    public ClassSelectorAccount(Context context, CallbackInterface callback) {
        this.context=context;
        this.callBack=callback;
        if(!PublicVoids.doesUserHasGetAccountsPermission(context)){
            PublicVoids.makePermitionRequest_getAccount(context);
            PublicVoids.showToast(this.context,this.context.getResources().getString(R.string.user_account_no_permission));
            return;
        }


        // Final so the click listener can read it. If reading accounts throws, the exception is
        // logged and the dialog still opens with whatever was collected, possibly nothing.
        final ArrayList<String> emailList = new ArrayList<String>();
        try {
            final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(this.context).getAccounts();
            for (Account account : accounts) {
                // Names that do not match the email pattern are left out of the list.
                if (EMAIL_ADDRESS.matcher(account.name).matches()) {
                    emailList.add(account.name);
                }
            }
        } catch (Exception e) {
            e.getMessage();
            Log.i("Exception","Exception:"+e);
        }
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_account_selector);


        ListView LV = (ListView) dialogSelect.findViewById(R.id.LV_list);
        ListAdapterText adapter = new ListAdapterText(context,emailList);
        LV.setAdapter(adapter);
        LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {

                // The dialog closes before the callback runs; with a null callback a click only
                // closes the dialog.
                dialogSelect.dismiss();
                // position indexes emailList directly because the adapter was built from that same
                // list.
                String selectedAccount = (String) emailList.get(position);
                index = position;
                if(callBack!=null)callBack.onSelect(selectedAccount);

            }});

        ((TextView) dialogSelect.findViewById(R.id.TV_info)).setText(Html.fromHtml(context.getResources().getString( R.string.select_account_info)));

        dialogSelect.show();

        // back icon closes the dialog
        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Closing through the back icon does not invoke the callback.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.dismiss();
            }
        });

    }

}
