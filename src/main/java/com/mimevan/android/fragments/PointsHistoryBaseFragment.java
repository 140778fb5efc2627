/*
 * Shows the current session's redeem history as a list, newest first. The entries come directly
 * from the session's HelloPointsManager. showEntries sorts that shared list in place before
 * passing it to PointsHistoryAdapter, so other readers of the history also see the new order.
 * onCreateView returns null so that a subclass inflates the layout.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.adapters.PointsHistoryAdapter;
import com.mimevan.android.call.HelloPointsManager;
import com.mimevan.android.call.UserSession;
import com.mimevan.api.HelloPointsHistoryEntry;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PointsHistoryBaseFragment extends CleanupListFragment {

    protected PointsHistoryBaseFragment() {}

    /**
     * A missing session or a missing points manager gives a null list.
     */
    private List<HelloPointsHistoryEntry> getHistoryEntries() {
        HelloPointsManager data = getPointsData();
        return data == null ? null : data.getRedeemHistory();
    }

    @Nullable
    private HelloPointsManager getPointsData() {
        UserSession session = MimevanApplication.getApp().getUserSession();
        return session == null ? null : session.getHelloPoints();
    }

    /**
     * Sorts the session's own history list in place. Does nothing when there is no list; every
     * entry must have a non-null date.
     */
    protected void showEntries() {
        List<HelloPointsHistoryEntry> data = getHistoryEntries();
        if (data == null) {
            return;
        }
        System.out.println(data);
        // Newest entries first
        Collections.sort(data, new Comparator<HelloPointsHistoryEntry>() {
            @Override
            public int compare(HelloPointsHistoryEntry left, HelloPointsHistoryEntry right) {
                //noinspection ConstantConditions
                return right.getWhen().compareTo(left.getWhen());
            }
        });
        for (int i=data.size()-1; i>=0; i--) {
            Date date = data.get(i).getWhen();
            Date today = new Date();
            int intMonthOfToday = today.getMonth();
            int intYearOfToday = today.getYear();

            int intMonthOfCurrentItem = date.getMonth();
            int intYearOfCurrentItem = date.getYear();

            if ((intMonthOfToday == intMonthOfCurrentItem) && (intYearOfToday == intYearOfCurrentItem)) {
            }
        }
        // The adapter is set only while the fragment is attached, because it takes the activity as
        // its context.
        if (getActivity() != null) {
            ListAdapter adapter = new PointsHistoryAdapter(getActivity(), data);
            setListAdapter(adapter);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null lets PointsHistoryListFragment2 fall back to inflating its own layout.
        return null;
    }
}
