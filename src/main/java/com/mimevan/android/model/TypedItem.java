package com.mimevan.android.model;

import com.mimevan.android.common.model.TextNotice;

/**
 * Every subclass of TextNotice or ListItem in this package returns its own TYPE from getViewType.
 */
public class TypedItem extends TextNotice {
    /**
     * This is the identity hash of the Class object. It can change between process runs, so never
     * persist it.
     */
    public static final int TYPE = TypedItem.class.hashCode();

    public TypedItem(int i) {
        super(i);
    }

    @Override
    public int getViewType() {
        return TYPE;
    }
}
