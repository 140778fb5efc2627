/*
 * Shows a dialog listing one contact's phone numbers and broadcasts the number the user taps.
 * newInstance copies the contact's name, id, country code, numbers and type labels into the
 * fragment arguments, so the dialog can be rebuilt from the Bundle alone. onCreateDialog builds a
 * title, a coloured separator and a two-line list in code. A tap sends a PHONE_NUMBER_SELECTED
 * broadcast with the name, number, label and the caller's contact type, then dismisses the dialog.
 */
package com.mimevan.android.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mimevan.android.AppUtils;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.api.PhoneField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneNumberPickerDialogFragment extends DialogFragment {
    /**
     * Both lists are filled in the same loop, so position i in phoneNumbers and phoneTypes always
     * describes the same phone, and onCreateDialog relies on that pairing. A contact with no
     * phones gives empty lists and an empty dialog list.
     */
    public static PhoneNumberPickerDialogFragment newInstance(ContactEntry contact, int contactType) {
        List<PhoneField> phones = contact.getPhones();
        ArrayList<String> phoneNumbers = new ArrayList<String>(phones.size());
        ArrayList<String> phoneyTypes = new ArrayList<String>(phones.size());
        for (PhoneField phone : phones) {
            phoneNumbers.add(phone.getValue());
            phoneyTypes.add(phone.getType());
        }
        
        Bundle args = new Bundle();
        args.putString("countryCode", contact.getCountryCode());
        args.putString("fullname", contact.getFullName());
        args.putString("id", contact.getId());
        args.putStringArrayList("phoneNumbers", phoneNumbers);
        args.putStringArrayList("phoneTypes", phoneyTypes);
        // The contact type is not read here; it is only echoed back in the selection broadcast.
        args.putInt("type", contactType);
        
        PhoneNumberPickerDialogFragment fragment = new PhoneNumberPickerDialogFragment();
        fragment.setArguments(args);
        
        return fragment;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        final SimpleAdapter adapter;
        
        Dialog dialog = new Dialog(getActivity(), R.style.Mimevan_Dialog);
        // The title feature must be removed before content is set, because Window.requestFeature
        // cannot be called after setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        
        TextView textView = new TextView(getActivity());
        // Dimension resources come back in pixels as floats, and the cast drops the fraction.
        int padding = (int)getResources().getDimension(R.dimen.padding_default);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextAppearance(getActivity(), R.style.Mimevan_Dialog_Title_TextAppearance);
        textView.setText(getArguments().getString("fullname"));
        
        int separatorHeight = (int)getResources().getDimension(R.dimen.dialog_separator_height);
        View separator = new View(getActivity());
        separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                separatorHeight));
        separator.setBackgroundColor(getResources().getColor(R.color.aquamarine));
        
        final ArrayList<String> phoneNumbers = getArguments().getStringArrayList("phoneNumbers");
        final ArrayList<String> phoneTypes = getArguments().getStringArrayList("phoneTypes");
        
        // One row map per phone, keyed by the names that the SimpleAdapter binds below.
        ArrayList<Map <String, String>> list = new ArrayList<Map<String, String>>(phoneNumbers.size());
        
        for (int i = 0; i < phoneNumbers.size(); i++) {
            Map<String, String> map;
            map = new HashMap<String, String>();
            map.put("phoneNumber", phoneNumbers.get(i));
            // A label resource id of 0 means the type has no localized label, so the raw type
            // string is shown instead.
            int typeIdv = AppUtils.getLabelResId(phoneTypes.get(i));
            String type;
            if (typeIdv == 0) {
                type = phoneTypes.get(i);
            } else {
                type = MimevanApplication.getAppContext().getResources().getString(typeIdv);
            }
            // A null type leaves out the phoneType key, so that row's second line stays empty and
            // the broadcast carries a null phoneType.
            if (type != null) {
                // Replace ':' in the type label with a space
                type = type.replace(':',  ' ');
                map.put("phoneType", type);
            }
            list.add(map);
        }
        
        // phoneNumber fills text1 and phoneType fills text2 of the platform two-line list item.
        adapter = new SimpleAdapter(getActivity(), list, android.R.layout.simple_list_item_2, new String[] { "phoneNumber",
                "phoneType" }, new int[] { android.R.id.text1, android.R.id.text2 });
        
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns the row map built above, so the broadcast carries the
                // displayed label and not the raw type.
                Map<String, String> map = (Map<String, String>)adapter.getItem(position);
                
                Intent intent = new Intent("com.mimevan.common.action.PHONE_NUMBER_SELECTED");
                intent.putExtra("fullname", getArguments().getString("fullname"));
                intent.putExtra("phoneNumber", map.get("phoneNumber"));
                intent.putExtra("phoneType", map.get("phoneType"));
                intent.putExtra("type", getArguments().getInt("type"));
                
                // Sent before the dialog is dismissed; receivers read the fullname, phoneNumber,
                // phoneType and type extras.
                BaseBroadcastReceiver.sendBroadcast(intent);
                
                PhoneNumberPickerDialogFragment.this.dismiss();
            }
        });
        
        layout.addView(textView);
        layout.addView(separator);
        layout.addView(listView);
        
        dialog.setContentView(layout);
        // A tap outside the dialog cancels it without sending any broadcast.
        dialog.setCanceledOnTouchOutside(true);
        
        return dialog;
    }
}
