package com.mimevan.android.common.model;

/**
 * getViewType defaults to the class hash, which the subclasses use as their view type. getModelId
 * returns the index from setIndex, 0 by default.
 */
public class ListItem2 implements CheckoutModel {

    @Override
    public int getViewType() {
        return getClass().hashCode();
    }

    @Override
    public boolean isValid(CharSequence data) {
        return true;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getModelId() {
        return index;
    }

    @Override
    public ItemClickListener getPrimaryAction() {
        return primaryAction;
    }

    public void setPrimaryAction(ItemClickListener listener) {
        primaryAction = listener;
    }

    @Override
    public ItemClickListener getSecondaryAction() {
        return secondaryAction;
    }

    private int index;
    private ItemClickListener primaryAction, secondaryAction;
}
