/*
 * Editable list of SMS recipients, each a DestinationFieldView row inside a scroll view with an
 * add button below. The view starts with one empty row and appends another only when the last row
 * holds a phone number. recipientViews follows the container's rows in the order they were added,
 * and a hierarchy listener drops removed rows from it and resizes the view. Callers read the rows
 * back as Destination objects, deduplicate them, price and validate their SMS rates, or replace
 * them wholesale with setDestinations. Each row reports changes to this view, which forwards them
 * through refresh to the listener set by setOnChangedListener.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.common.model.PhoneNumberInterpreter;
import com.mimevan.api.Destination;
import com.mimevan.api.InterpretedPhoneNumber;

import java.util.ArrayList;
import java.util.List;

public class SMSRecepientView extends FrameLayout implements Refreshable {

    private LinearLayout recipientsContainer;
    private ScrollView scrollView;
    /**
     * Follows the container's rows in display order; every destination read and price sum goes
     * through this list rather than the container.
     */
    private ArrayList<DestinationFieldView> recipientViews = new ArrayList<>();
    private Refreshable changeListener;
    /**
     * Height of the first row once it has been laid out; zero means it has not been measured yet.
     */
    private int rowHeight = 0;

    /**
     * Stays null in the layout editor, where rows are then created with a null activity.
     */
    private FragmentActivity activity;
    private TextView addButton;

    public SMSRecepientView(Context context) {
        super(context);
        if (!isInEditMode()) {
            // Outside the editor the context must be a FragmentActivity, or this cast throws
            // ClassCastException.
            activity = (FragmentActivity) context;
        }
        initialize();
    }

    public SMSRecepientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            activity = (FragmentActivity) context;
        }
        initialize();
    }

    public SMSRecepientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            activity = (FragmentActivity) context;
        }
        initialize();
    }

    @TargetApi(21)
    public SMSRecepientView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            activity = (FragmentActivity) context;
        }
        initialize();
    }

    /**
     * The first row is added before the hierarchy listener is installed, so that first addition
     * does not call updateHeight.
     */
    private void initialize() {
        inflate(getContext(), R.layout.sms_recepients_view, this);
        scrollView = (ScrollView) findViewById(R.id.svContent);
        recipientsContainer = (LinearLayout) findViewById(R.id.llContent);
        addButton = (TextView) findViewById(R.id.tvAddNew);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addRecipientRow();
            }
        });

        DestinationFieldView destinationFieldView = DestinationFieldView.create(activity);
        destinationFieldView.setOnChangedListener(this);
        recipientViews.add(destinationFieldView);
        recipientsContainer.addView(destinationFieldView);
        recipientsContainer.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View view1) {
                updateHeight();
            }

            @Override
            public void onChildViewRemoved(View parent, View view) {

                // Finds the removed row by identity; a view missing from the list leaves index at
                // -1 and the list unchanged.
                int index = -1;
                for (int i = 0; i < recipientViews.size(); i++) {
                    if (recipientViews.get(i) == view) {
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    recipientViews.remove(index);
                }
                updateHeight();
            }
        });

    }

    // shows at most two rows plus the add button
    private void updateHeight() {
        // Before the first layout getHeight is zero, and the height is left alone.
        if(getHeight() > 0) {
            if (rowHeight == 0 && (recipientViews != null) && (recipientViews.size() > 0)) {
                rowHeight = recipientViews.get(0).getHeight();
            }
            if (rowHeight != 0) {
                // With three rows of 120 px, a 60 px add button and 8 dp at density 2, this gives
                // 2*120 + 60 + 16 = 316 px.
                float totalHeight = Math.min(recipientViews.size(), 2) * rowHeight;
                totalHeight += addButton.getHeight();
                totalHeight += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                // Changes the existing layout params in place, so a parent must already have set
                // them; the posted requestLayout applies the new height on a later pass of the UI
                // thread.
                getLayoutParams().height = (int) totalHeight;
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();

                    }
                });
            }
        }
    }

    private void addRecipientRow() {
        // The add button does nothing while the last row has no phone number; the list must be
        // non-empty and that row's destination non-null.
        if ( TextUtils.isEmpty(
                recipientViews.get(recipientViews.size() - 1)
                        .getDestination()
                        .getPhone())
                ) {
            return;
        }

        final DestinationFieldView row = DestinationFieldView.create(activity);
        row.setOnChangedListener(this);

        recipientViews.add(row);
        recipientsContainer.addView(row);

        // Posted so that scrolling and focusing run after the new row has been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                row.requestFocus();
            }
        });
    }

    /**
     * Returns true as soon as any row has a non-empty phone.
     */
    public boolean hasPhoneNumber() {
        for (DestinationFieldView view : recipientViews) {
            String phone = view.getDestination().getPhone();
            if (!TextUtils.isEmpty(phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With zero or one row nothing is changed.
     */
    public void normalizeDestinations() {
        if (recipientViews.size() <= 1) {
            return;
        }

        ArrayList<Destination> sourceDestinations = new ArrayList<>(recipientViews.size());
        ArrayList<Destination> result = new ArrayList<>(recipientViews.size());

        for (DestinationFieldView view : recipientViews) {
            Destination d = view.getDestination();
            InterpretedPhoneNumber number = MimevanApplication.getApp().getDataModule().interpret(d.getPhone());
            if (number != null) {
                // Writes the formatted number back into the row's own Destination, so duplicates
                // are compared in formatted form; numbers the interpreter rejects are kept as
                // typed.
                d.setPhone(number.getFormatted());
            }
            sourceDestinations.add(d);
        }

        // Skips empty phones and keeps the first row for each phone, in order: phones A, empty, A,
        // B give A, B.
        for (Destination destination : sourceDestinations) {
            if (TextUtils.isEmpty(destination.getPhone())) {
                continue;
            }

            boolean exists = false;
            for (Destination added : result) {
                if (added.getPhone().equals(destination.getPhone())) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                result.add(destination);
            }
        }

        // One empty destination keeps a row on screen, since setDestinations ignores an empty
        // array.
        if (result.isEmpty()) {
            result.add(new Destination(null));
        }


        setDestinations(result);
    }

    /**
     * Called by each row when it changes; forwarded only when an outer listener is set.
     */
    @Override
    public void refresh() {
        if (changeListener != null) {
            changeListener.refresh();
        }
    }

    /**
     * Checks every row instead of stopping at the first failure, so each row with an unknown,
     * invalid, unpriced or zero SMS rate is marked; rows with no destination are skipped.
     */
    public boolean validateSmsRates() {
        PhoneNumberInterpreter interpreter = MimevanApplication.getApp().getDataModule();
        boolean result = true;
        for (DestinationFieldView view : recipientViews) {
            if (view.getDestination() != null) {
                InterpretedPhoneNumber number = interpreter.interpret(
                        view.getDestination().getPhone()
                );

                if ((number == null) || !number.isValid() || number.getSmsRate() == null || number.getSmsRate().getValue() == 0) {
                    view.markInvalid();
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * One entry per row, in display order, including rows with empty phones.
     */
    public ArrayList<Destination> getDestinations() {
        ArrayList<Destination> result = new ArrayList<>();
        for (DestinationFieldView view : recipientViews) {
            result.add(view.getDestination());
        }
        return result;
    }
    
    public int getFocusedIndex() {
    	for (int i = 0; i < recipientViews.size(); i++) {
            if (recipientViews.get(i).isFocused()) {
            	return i;
            }
        }
    	// Returns -1 when no row reports focus.
    	return -1;
    }

    /**
     * Adds the SMS rate of each row whose rate is positive, so rates 0.05 and 0.10 give about
     * 0.15; rows without a destination, phone or positive rate add nothing.
     */
    public float getSmsPrice() {
        float smsPrice = 0;
        PhoneNumberInterpreter interpreter = MimevanApplication.getApp().getDataModule();
        for (DestinationFieldView view : recipientViews) {
            Destination d = view.getDestination();
            if ( (d == null) || (d.getPhone() == null) ) continue;
            InterpretedPhoneNumber number = interpreter.interpret(
                    d.getPhone()
            );
            if ( (number == null) || (number.getSmsRate() == null) || !(number.getSmsRate().getValue() > 0) ) continue;

            smsPrice += number.getSmsRate().getValue();
        }

        return smsPrice;
    }

    /**
     * Copies the list into an array and hands it to the varargs form.
     */
    public void setDestinations(List<? extends Destination> destinations) {
        Destination[] array = new Destination[destinations.size()];
        destinations.toArray(array);
        setDestinations(array);
    }

    public void setDestinations(Destination... destinations) {
        // Null or empty input leaves the current rows as they are.
        if (destinations == null || destinations.length <= 0) {
            return;
        }

        // Each removed child also passes through the hierarchy listener; clear then makes sure the
        // list is empty before the new rows are added.
        recipientsContainer.removeAllViews();
        recipientViews.clear();


        // Each destination must be non-null; rows are added in the given order, and each addition
        // reaches updateHeight through the hierarchy listener.
        for (Destination destination : destinations) {
            DestinationFieldView destinationFieldView =
                    DestinationFieldView.create(activity, destination.getContactName(), destination.getPhone());
            destinationFieldView.setOnChangedListener(this);
            recipientViews.add(destinationFieldView);
            recipientsContainer.addView(destinationFieldView);
        }
    }
    
    public void setFocusedFrame(int index) {
    	// Indexes outside the current rows are ignored.
    	if (recipientViews != null && index >= 0 && index < recipientViews.size()) {
    		recipientViews.get(index).requestFocus();
    	}
    }

    /**
     * Passing null stops forwarding row changes.
     */
    public void setOnChangedListener(Refreshable listener) {
        changeListener = listener;
    }
}
