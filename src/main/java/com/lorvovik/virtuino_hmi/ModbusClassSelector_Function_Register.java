/*
 * Binds a TextView to a pick list of Modbus function codes or register formats, with the list
 * chosen by mode. The constructor fills the list and shows the label for the starting ID, or for a
 * fallback entry of that mode. It then makes the TextView open a dialog listing every entry.
 * Picking an entry stores its ID in registerFormatID, relabels the TextView and reports the ID
 * through CallbackInterface. The list built in initList is shared by the constructor, the dialog
 * adapter and the click handler, so a dialog position maps straight to a list entry.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ModbusClassSelector_Function_Register {
    TextView textView = null;
    public static int MODE_FUNCTION_READ = 0;
    public static int MODE_FUNCTION_WRITE = 1;

    public static int MODE_REGISTER_FORMAT = -11;
    ModbusClassSelector_Function_Register.CallbackInterface callBack;
    Resources res;
    /**
     * Current selection's ID. It starts as startMode and is replaced by the fallback entry's ID
     * when startMode is not in the list, so after construction it always names an entry of
     * registerFormatList.
     */
    int registerFormatID = 0;
    ArrayList<RegisterFormatInfo> registerFormatList = null;

    public ModbusClassSelector_Function_Register(final Context context_,int startMode, TextView textView_, int mode, ModbusClassSelector_Function_Register.CallbackInterface callBack_) {
        callBack = callBack_;
        textView = textView_;
        res = context_.getResources();

        // initList must run before the search below, because both the search and the fallback read
        // registerFormatList, and initList needs res, which is set just above.
        initList(mode);

        registerFormatID = startMode;
        boolean isFound = false;
        // The search is by ID, not by position. For example, READ mode with startMode 4 matches
        // the fourth entry and shows its label.
        for (int i = 0; i < registerFormatList.size(); i++) {
            RegisterFormatInfo rf = (RegisterFormatInfo) registerFormatList.get(i);
            if (rf.rfID == registerFormatID) {
                isFound = true;
                textView.setText(rf.label);
                break;
            }
        }
        if (!isFound) {

            // Fallback position per mode: WRITE picks index 1 (ID 6), READ picks index 2 (ID 3),
            // and any other mode keeps index 0 (ID 100). Each index lies inside the list initList
            // built for that mode, since the WRITE list has two entries.
            int selectedIndex=0;
            if(mode==MODE_FUNCTION_WRITE){
                selectedIndex=1;
            }else if (mode==MODE_FUNCTION_READ){
                selectedIndex=2;
            }

            RegisterFormatInfo rf = (RegisterFormatInfo) registerFormatList.get(selectedIndex);
            textView.setText(rf.label);
            registerFormatID = rf.rfID;
        }
        textView.setOnTouchListener(PublicVoids.textViewTouchListener);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector_no_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                // A new dialog and adapter are built on each click over the same
                // registerFormatList, so the position given to onItemClick indexes that list
                // directly.
                LV_list.setAdapter(new ListAdapterRegisterFormat(context_,registerFormatList));

                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog closes first, then the state is updated and the callback is
                        // notified. The callback gets the entry's ID (for example 300), not its
                        // list position.
                        dialogSelect.dismiss();
                        RegisterFormatInfo rf = (RegisterFormatInfo) registerFormatList.get(position);
                        registerFormatID = rf.rfID;
                        textView.setText(rf.label);
                        if (callBack != null) callBack.onSelect(registerFormatID);
                    }
                });
                dialogSelect.show();
            }
        });
    }

    /**
     * Rebuilds the list on each call. WRITE and READ get their function-code entries. Every other
     * value, MODE_REGISTER_FORMAT included, falls to the register-format branch, which has IDs 100
     * to 600 in steps of 100.
     */
    private void initList(int mode) {
        registerFormatList = new ArrayList<>();

        if (mode == MODE_FUNCTION_WRITE) {
            registerFormatList.add(new RegisterFormatInfo(5, res.getString(R.string.modbus_function_05)));
            registerFormatList.add(new RegisterFormatInfo(6, res.getString(R.string.modbus_function_06)));
        } else if (mode == MODE_FUNCTION_READ) {
            registerFormatList.add(new RegisterFormatInfo(1, res.getString(R.string.modbus_function_01)));
            registerFormatList.add(new RegisterFormatInfo(2, res.getString(R.string.modbus_function_02)));
            registerFormatList.add(new RegisterFormatInfo(3, res.getString(R.string.modbus_function_03)));
            registerFormatList.add(new RegisterFormatInfo(4, res.getString(R.string.modbus_function_04)));
        } else {// MODE_REGISTER_FORMAT
            registerFormatList.add(new RegisterFormatInfo(100, res.getString(R.string.modbus_variable_type0)));
            registerFormatList.add(new RegisterFormatInfo(200, res.getString(R.string.modbus_variable_type1)));
            registerFormatList.add(new RegisterFormatInfo(300, res.getString(R.string.modbus_variable_type2)));
            registerFormatList.add(new RegisterFormatInfo(400, res.getString(R.string.modbus_variable_type3)));
            registerFormatList.add(new RegisterFormatInfo(500, res.getString(R.string.modbus_variable_type4)));
            registerFormatList.add(new RegisterFormatInfo(600, res.getString(R.string.modbus_variable_type5)));
        }
    }

    private class RegisterFormatInfo {
        int rfID = 0;
        String label = "";

        public RegisterFormatInfo(int rfID, String label) {
            this.rfID = rfID;
            this.label = label;
        }
    }


    private class ListAdapterRegisterFormat extends BaseAdapter {

        public ArrayList<RegisterFormatInfo> listData;
        private LayoutInflater layoutInflater;

        public ListAdapterRegisterFormat(Context mContext, ArrayList<RegisterFormatInfo> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates and tags a row only when no recycled view is offered, so every row returned
         * carries a ViewHolder. A null entry gets an empty label, so a recycled row does not keep
         * its previous text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListAdapterRegisterFormat.ViewHolder holder;
            final int pos = position;

            RegisterFormatInfo rfi = (RegisterFormatInfo) listData.get(pos);
            if (convertView == null) {
                holder = new ListAdapterRegisterFormat.ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_row_text, null);
                holder.TV_text = convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ListAdapterRegisterFormat.ViewHolder) convertView.getTag();
            }

            if (rfi != null) {
                holder.TV_text.setText(rfi.label);
            } else {
                holder.TV_text.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            TextView TV_text;

        }
    }

    /**
     * Receives the chosen entry's ID after each pick in the dialog. The constructor's initial or
     * fallback selection does not call it.
     */
    public interface CallbackInterface {
        public void onSelect(int registerFormatID);
    }

}
