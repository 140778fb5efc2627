/*
 * Adds a show/hide password control to an EditText: a trailing icon whose click switches the field
 * between masked and visible password input. The constructor loads three tinted icons, installs a
 * focus listener and applies the initial masked state. Every change of focus or of the
 * passwordVisible flag goes through updateIcon, which sets the input type, the icon and the cursor
 * together. Touches reach the icon only if the caller registers this object as the field's touch
 * listener. They are then passed to a DrawableClickListener whose callback inverts the flag.
 */
package com.mimevan.android.common.views.text;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.R;

public class PasswordToggle implements View.OnTouchListener {

    private final EditText editText;

    private final Drawable showIcon;
    private final Drawable hideIcon;
    private final Drawable unfocusedIcon;

    private final DrawableClickListener touchListener;

    private boolean passwordVisible;

    public PasswordToggle(EditText editText) {
        this.editText = editText;

        touchListener = new DrawableClickListener(4, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPasswordVisible(!isPasswordVisible());
            }
        });

        // Replaces any focus listener already set on the field; losing focus swaps in the
        // invisible icon, and gaining it restores the icon that matches the flag.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateIcon();
            }
        });

        hideIcon = ViewUtils.getTintedDrawable(BaseApplication.getAppContext(),
                R.drawable.ic_tv_pass_hide,
                R.color.coal);
        showIcon = ViewUtils.getTintedDrawable(BaseApplication.getAppContext(),
                R.drawable.ic_tv_pass_show,
                R.color.coal);
        // Same image as showIcon, but mutated and tinted transparent, so the end slot keeps its
        // intrinsic size while unfocused without showing anything.
        unfocusedIcon =
                ViewUtils.getTintedDrawable(BaseApplication.getAppContext(),
                        R.drawable.ic_tv_pass_show,
                        android.R.color.transparent,
                        true);

        updateIcon();

        this.editText.setTypeface(Typeface.DEFAULT);
    }

    private void updateIcon() {
        if (editText.hasFocus()) {
            if (passwordVisible) {
                //noinspection all
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                // The icon names the action a click will take: visible text shows the hide icon,
                // masked text the show icon.
                setCompoundIcon(hideIcon);
            } else {
                //noinspection all
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                setCompoundIcon(showIcon);
            }

            // Places the cursor after the last character; null text gives position 0.
            editText.setSelection(editText.getText() == null ? 0 : editText.getText().length());
            editText.setTypeface(null, -1);
        } else {
            setCompoundIcon(unfocusedIcon);
        }

        editText.invalidate();
    }

    void setCompoundIcon(@Nullable Drawable icon) {
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(editText, null,
                null, icon, null);
    }

    public void setPasswordVisible(boolean passwordVisible) {
        this.passwordVisible = passwordVisible;
        updateIcon();
    }

    public boolean isPasswordVisible() {
        return passwordVisible;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return touchListener.onTouch(view, motionEvent);
    }


}
