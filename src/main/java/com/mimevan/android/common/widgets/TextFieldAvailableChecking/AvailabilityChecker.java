package com.mimevan.android.common.widgets.TextFieldAvailableChecking;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;
import com.mimevan.api.listener.AsyncCallback;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Locale;

/**
 * Starts an availability check when the field loses focus and shows a progress indicator, then a
 * check icon or an error once the result arrives.
 */
public abstract class AvailabilityChecker implements View.OnFocusChangeListener, AsyncCallback {

    // Properties
    private final MaterialEditText editText;
    private Drawable checkIcon;
    private Drawable progressIcon;

    private String lastCheckedText;

    private int errorCode;
    private boolean available;

    public AvailabilityChecker(@NonNull MaterialEditText editText) {
        checkIcon = ResourcesCompat.getDrawable(BaseApplication.getAppContext().getResources(), R.drawable.ic_check, null);
        progressIcon = ResourcesCompat.getDrawable(BaseApplication.getAppContext().getResources(), R.drawable.progress_indeterminate_horizontal_small, null);

        this.editText = editText;

    }

    private void setIndicator(@Nullable Drawable drawable) {
        ViewUtils.setDrawableBounds(drawable);
        editText.setCompoundDrawables(null, null, drawable, null);
        ViewUtils.startCompoundAnimations((TextView) editText);
    }

    /**
     * Lowercased with the default locale, so texts that differ only in case count as the same and
     * are checked in lowercase.
     */
    private String currentText() {
        return editText.getText().toString().toLowerCase(Locale.getDefault());
    }

    /**
     * Called at the end of {@link #onSucceeded()} and {@link #onFailed(int, String)}, after the
     * result of a check has been applied to the field.
     */
    protected abstract void onCheckFinished();

    /**
     * Checks whether the given text is available. The result should be reported through
     * {@link #onSucceeded()} or {@link #onFailed(int, String)}.
     *
     * @param text text with which checking call should be performed.
     */
    protected abstract void checkAvailability(String text);

    @Override
    public void onFailed(int i, String s) {
        errorCode = i;

        // The error is shown only if the text still equals the text that was checked. A result for
        // older text only updates errorCode and available.
        if (TextUtils.equals(lastCheckedText, currentText())) {
            setIndicator(null);
            editText.setError(s);
        }

        available = false;
        onCheckFinished();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        final String text = currentText();

        if (!b) {
            // check again if the text changed, the last check failed or its error code was 503
            if (!TextUtils.equals(lastCheckedText, text) || !available || (errorCode == 503)) {
                editText.validate();
                // While the field shows an error no check starts and lastCheckedText keeps its old
                // value, so the next focus loss tries again.
                if (!TextUtils.isEmpty(editText.getError())) {
                    return;
                }
                // Recorded before the call so a later result can be matched against the current
                // text.
                lastCheckedText = text;
                available = false;
                setIndicator(null);
                setIndicator(progressIcon);
                checkAvailability(lastCheckedText);
            }
        } else if (TextUtils.isEmpty(editText.getError())) {
            setIndicator(null);
        }
    }

    @Override
    public void onSucceeded() {
        errorCode = 0;

        if (TextUtils.equals(lastCheckedText, currentText())) {
            editText.setError(null, null);

            // The check icon appears only while unfocused. On focus gain the indicator is cleared
            // unless an error is shown.
            if (!editText.hasFocus()) {
                setIndicator(checkIcon);
            }
            available = true;
        }
        onCheckFinished();
    }
}
