/*
 * Content views that implement this are handed the PopupWindow that PopupHelper creates around
 * them.
 */
package com.mimevan.android.common.widgets.popup;

import android.widget.PopupWindow;

public interface ParentPopupAware {
    void setParentPopup(PopupWindow popup);
}
