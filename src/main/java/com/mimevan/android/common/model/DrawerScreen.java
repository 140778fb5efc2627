/*
 * Identifies a drawer destination by the name of the fragment class to show, and builds that
 * fragment on demand. Equality, hashing and parceling all use only that name, so two instances
 * with the same name are interchangeable. EMPTY stands for an empty name.
 */
package com.mimevan.android.common.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.mimevan.android.common.activities.BaseActivity;

public class DrawerScreen implements Parcelable {

    public static final DrawerScreen EMPTY = new DrawerScreen("");
    public static final Creator<DrawerScreen> CREATOR = new Creator<DrawerScreen>() {
        @Override
        public DrawerScreen createFromParcel(Parcel source) {
            return new DrawerScreen(source);
        }

        @Override
        public DrawerScreen[] newArray(int size) {
            return new DrawerScreen[size];
        }
    };
    private static final Class<?> logTag = DrawerScreen.class;
    private final String fragmentName;

    /**
     * Reads the single string that writeToParcel writes, so both sides must keep the same order.
     */
    protected DrawerScreen(Parcel in) {
        this.fragmentName = in.readString();
    }

    protected DrawerScreen(final String fragmentName) {
        this.fragmentName = fragmentName;
    }

    @Nullable
    public Fragment createFragment(@Nullable Bundle args) {
        // Instantiation is left to BaseActivity, and a null result is passed through unchanged.
        final Fragment fragment = BaseActivity.instantiateFragment(getFragmentName());
        // Arguments are attached only when both the fragment and the bundle exist.
        if (fragment != null && args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @NonNull
    public String getFragmentName() {
        return fragmentName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof check lets subclasses with the same name compare equal.
        if (!(o instanceof DrawerScreen)) {
            return false;
        }

        DrawerScreen that = (DrawerScreen) o;

        // Null names compare equal to each other and differ from any non-null name.
        if (fragmentName != null ? !fragmentName.equals(that.fragmentName) :
                that.fragmentName != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return fragmentName != null ? fragmentName.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "IDrawerScreen{" +
                "fragmentName='" + fragmentName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fragmentName);
    }
}
