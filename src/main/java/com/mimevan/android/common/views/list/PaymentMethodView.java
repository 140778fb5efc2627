/*
 * Shows one Payment2DisplayMethod as a full-width checkable list row. bind unwraps a ListItem to
 * the method and calls bindMethod. bindMethod keeps the method, sets the title from its display
 * name, loads its icon URL through the Universal Image Loader singleton and sizes the row to the
 * height field. Checking works as in CheckableCardView: setChecked updates the private flag,
 * refreshDrawableState merges state_checked and bolds the title, and then the listener is told.
 * title, icon and height are not assigned here and must be set before binding.
 */
package com.mimevan.android.common.views.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.widgets.CheckableLayout.OnCheckedChangeListener;
import com.mimevan.api.Payment2DisplayMethod;

public class PaymentMethodView extends RelativeLayout implements Checkable, ItemCallback {
    private static final String LOG_TAG = PaymentMethodView.class.getName();

    protected TextView title;
    protected TextView subtitle;
    protected TextView description;
    protected ImageView icon;

    protected int columnWidth;
    protected int height;

    private Payment2DisplayMethod method;
    private boolean checked = false;

    private OnCheckedChangeListener checkedChangeListener;

    public PaymentMethodView(Context context) {
        this(context, null);
    }

    public PaymentMethodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaymentMethodView(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void initViews() {

    }

    @Override
    public void bind(CheckoutModel item) {
        // The item must be a ListItem whose data is a Payment2DisplayMethod; anything else throws
        // ClassCastException.
        Payment2DisplayMethod method = (Payment2DisplayMethod)((ListItem)item).getData();
        bindMethod(method);
    }

    public void bindMethod(Payment2DisplayMethod method) {
        this.method = method;

        title.setText(method.getDisplayName());
        // The image loads asynchronously into icon, and ImageLoader must have been initialised
        // with a configuration before this call.
        ImageLoader.getInstance().displayImage(method.getIconUrl(), icon);

        // Creates RecyclerView.LayoutParams when the view has none yet, and otherwise edits the
        // existing ones; setLayoutParams then applies the full width and the fixed height.
        ViewGroup.LayoutParams params = getLayoutParams();

        if (params == null) {
            params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
            );
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
        }

        setLayoutParams(params);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot leaves room for the appended state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // Each drawable refresh also sets the title to bold when checked and to normal otherwise.
        title.setTypeface(null, (isChecked() ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state and calls the listener.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this.checked);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
