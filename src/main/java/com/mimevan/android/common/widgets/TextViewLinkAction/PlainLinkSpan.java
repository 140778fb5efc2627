/*
 * A clickable span whose empty updateDrawState keeps the text's normal look, with no underline or
 * link color.
 */
package com.mimevan.android.common.widgets.TextViewLinkAction;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class PlainLinkSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        // do nothing
    }
}
