// Stand-in for AOSP phone-common's dialpad (com.android.phone.common.dialpad): the key grid with its delete button; shows or hides * and #, and animates the keys in.
package com.android.phone.common.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class DialpadView extends LinearLayout {
    private static final long KEY_ANIMATION_MS = 200;
    private static final long KEY_DELAY_MS = 25;

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The * and # keys are shown only with a pound key, as a dialpad inside a call needs them. */
    public void setupKeypad(boolean hasPoundKey) {
        int visibility = hasPoundKey ? VISIBLE : INVISIBLE;
        for (String name : new String[]{"star", "pound"}) {
            View key = findKey(name);
            if (key != null) {
                key.setVisibility(visibility);
            }
        }
    }

    public View getDeleteButton() {
        return findKey("backspace");
    }

    /** Slides the keys up into place, row after row. */
    public void animateShow() {
        List<DialpadKeyButton> keys = new ArrayList<>();
        collectKeys(this, keys);
        float offset = getHeight() > 0 ? getHeight() / 4f : 100f;
        for (int i = 0; i < keys.size(); i++) {
            DialpadKeyButton key = keys.get(i);
            key.setTranslationY(offset);
            key.setAlpha(0f);
            key.animate().translationY(0f).alpha(1f)
                    .setStartDelay((i / 3) * KEY_DELAY_MS).setDuration(KEY_ANIMATION_MS).start();
        }
    }

    /** The keys are the app's views; they are found by their id names. */
    private View findKey(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private static void collectKeys(ViewGroup group, List<DialpadKeyButton> keys) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DialpadKeyButton) {
                keys.add((DialpadKeyButton) child);
            } else if (child instanceof ViewGroup) {
                collectKeys((ViewGroup) child, keys);
            }
        }
    }
}
