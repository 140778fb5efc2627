/*
 * Replaces the URL links already in an HtmlTextView's text with click actions given by the caller.
 * setLinksActions pairs actions with URL spans by position and swaps them in place. It then
 * installs NoSelectionLinkMovement so that taps reach the new spans. Mismatched input is only
 * logged.
 */
package com.mimevan.android.common.widgets.TextViewLinkAction;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.widgets.HtmlTextView;

public class TextViewLinkAction extends HtmlTextView {

    public static Class<?> TAG = TextViewLinkAction.class;

    public TextViewLinkAction(Context context) {
        super(context);
    }

    public TextViewLinkAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewLinkAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Action i replaces the i-th span returned by getSpans and takes over its start, end and
     * flags, so the link text and its range stay the same. It reads the current text, so the HTML
     * must already be set.
     */
    public void setLinksActions(@NonNull ClickableSpan[] clickableSpans) {
        if (!TextUtils.isEmpty(getText()) && clickableSpans != null && clickableSpans.length > 0) {
            SpannableString text = new SpannableString(getText());
            URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
            // The counts must match exactly; otherwise nothing is replaced and the text and
            // movement method stay as they were. For example, 2 actions against 3 links only logs.
            if (clickableSpans.length == spans.length) {
                for (int i = 0; i < clickableSpans.length; i++) {
                    URLSpan urlSpan = spans[i];
                    text.setSpan(clickableSpans[i], text.getSpanStart(urlSpan), text.getSpanEnd(urlSpan), text.getSpanFlags(urlSpan));
                    text.removeSpan(urlSpan);
                }
                setText(text);
                setMovementMethod(NoSelectionLinkMovement.getInstance());
            } else {
                Logger.reportError(TAG, "setLinksActions(): the number of actions (" + clickableSpans.length +
                        ") is different then the number of links(" + spans.length + ")");
            }
        } else {
            // Also reached for empty text or an empty array; the array is logged through its
            // default toString.
            Logger.reportError(TAG, "setLinksActions(): doesn't pass first if: text = " + getText() + ", clickableSpans = " + (clickableSpans == null ? "null" : clickableSpans));
        }
    }
}
