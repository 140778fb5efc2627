package com.mimevan.android.model;

import com.mimevan.android.common.model.ListItem2;
import com.mimevan.android.call.ParcelableSubscription;

/**
 * Holder for entity.
 */
public class ModelItem extends ListItem2 {
    /**
     * Identity hash of the class, returned by getViewType. Do not persist it.
     */
    public static final int TYPE = ModelItem.class.hashCode();

    private final ParcelableSubscription model;

    /**
     * The subscription is fixed at construction and cannot be replaced.
     */
    public ModelItem(ParcelableSubscription model) {
        this.model = model;
    }

    @Override
    public int getViewType() {
        return TYPE;
    }

    public ParcelableSubscription getModel() {
        return model;
    }
}
