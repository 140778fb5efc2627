/*
 * Lists a contact's phone numbers in a RecyclerView and reports which one the user taps. Each row
 * shows a field's type and value. A click on a row goes through its holder to notifySelected,
 * which looks up the field at that row's position and hands it to the listener given to the
 * constructor.
 */
package com.mimevan.android.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.api.PhoneField;

import java.util.List;

public class PhoneNumbersAdapter extends RecyclerView.Adapter<PhoneNumbersAdapter.PhoneViewHolder> {

    private List<PhoneField> phoneFields;
    private OnPhoneSelectedListener listener;

    public PhoneNumbersAdapter(@NonNull List<PhoneField> fields,
            @NonNull OnPhoneSelectedListener listener) {
        phoneFields = fields;
        this.listener = listener;
    }

    public interface OnPhoneSelectedListener {
        void onPhoneSelected(PhoneField number);
    }


    private void notifySelected(int position) {
        // A click can report a position that is no longer usable, such as -1 from
        // getLayoutPosition or an index past a list that has shrunk, so both bounds are checked
        // before get.
        if (listener != null && position >= 0 && getItemCount() > position) {
            PhoneField phoneField = phoneFields.get(position);
            if (phoneField != null) {
                listener.onPhoneSelected(phoneField);
            }
        }
    }

    @Override
    public PhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_contact_numbers_list_item, parent, false);
        return new PhoneViewHolder(view, listener);
    }

    public void onBindViewHolder(PhoneViewHolder viewHolder, int position) {
        PhoneField field = phoneFields.get(position);
        if (field != null) {
            String phone = field.getValue();
            viewHolder.typeView.setText(field.getType());
            viewHolder.numberView.setText(phone);
        }
    }

    @Override
    public int getItemCount() {
        return phoneFields == null ? 0 : phoneFields.size();
    }

    /**
     * An inner class, so onClick reaches the adapter's notifySelected and the adapter's listener.
     */
    public class PhoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView typeView;
        protected TextView numberView;

        public PhoneViewHolder(@NonNull View itemView, OnPhoneSelectedListener listener) {
            super(itemView);

            typeView = (TextView) itemView.findViewById(R.id.number_type);
            numberView = (TextView) itemView.findViewById(R.id.number);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            notifySelected(getLayoutPosition());
        }

    }
}
