/*
 * TextView used as a header row in a list. The static inflate builds the row from the
 * view_t_header_list_item layout, and bind, from the ItemCallback contract, sets the row's text
 * from a TextNotice resolved against the view's context.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.TextNotice;

public class HeaderListItemView extends TextView implements ItemCallback<TextNotice> {
    public HeaderListItemView(Context context) {
        super(context);
    }

    public HeaderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public HeaderListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static HeaderListItemView inflate(Context context, ViewGroup parent){
        // The cast requires the layout's root element to be this class; attachToRoot false leaves
        // adding the view to the caller, as list adapters expect.
        return (HeaderListItemView) LayoutInflater.from(context).inflate(R.layout.view_t_header_list_item, parent, false);
    }


    @Override
    public void bind(TextNotice item) {
        // Both item and its text must be non-null; resolveText receives the context so that
        // resource-based text can be looked up.
        setText(item.getText().resolveText(getContext()));
    }


}
