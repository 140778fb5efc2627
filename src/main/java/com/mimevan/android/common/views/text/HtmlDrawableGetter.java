/*
 * Html.ImageGetter that resolves an img source name to a drawable resource in the app's package,
 * tinted with colorRes. The image is sized to a square of the text size or to its own intrinsic
 * size. createDrawable is the hook subclasses override to build the drawable differently.
 */
package com.mimevan.android.common.views.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.Html;
import android.widget.TextView;

import com.mimevan.android.common.application.Logger;

public class HtmlDrawableGetter implements Html.ImageGetter {
    private static final Class<?> TAG = HtmlDrawableGetter.class;

    private final TextView textView;
    private final boolean scaleToText;
    private final int colorRes;

    public HtmlDrawableGetter(@NonNull TextView textView, boolean scaleToText, @ColorRes int colorRes) {
        this.textView = textView;
        this.scaleToText = scaleToText;
        this.colorRes = colorRes;
    }

    protected Drawable createDrawable(Context context, Resources res, int id) {
        return ViewUtils.getTintedDrawable(context, id, colorRes);
    }

    @Override
    public Drawable getDrawable(String url) {
        final Context context = textView.getContext();
        final Resources res = textView.getResources();
        // The source must be a bare resource name such as "ic_star", not a path; getIdentifier
        // returns 0 when no drawable has that name.
        final int id = res.getIdentifier(url, "drawable", textView.getContext().getPackageName());

        if (id != 0) {
            final Drawable drawable = createDrawable(context, res, id);
            if (drawable != null) {
                // The size is truncated to whole pixels; a text size of 42.5px gives a 42x42
                // square.
                int width = (int) textView.getTextSize();
                int height = (int) textView.getTextSize();
                if (!scaleToText) {
                    width = drawable.getIntrinsicWidth();
                    height = drawable.getIntrinsicHeight();
                }
                drawable.setBounds(0, 0, width, height);

            } else {
                Logger.logError(TAG, "Cant find image with name " + url);
            }
            // A null from createDrawable is logged and returned as it is.
            return drawable;
        } else {
            Logger.logError(TAG, "Cant identify image with name " + url + " in package " + textView.getContext().getPackageName());
        }
        return null;
    }
}
