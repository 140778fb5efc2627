/*
 * Hosts the points activity screen. It puts a progress fragment into R.id.content, loads the
 * user's redeem history through HelloPointsManager, then swaps in either the history list or an
 * error fragment. Each step replaces the previous child fragment in that same container, so the
 * content view must contain R.id.content.
 */
package com.mimevan.android.fragments;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.call.HelloPointsManager;
import com.mimevan.android.call.UserSession;
import com.mimevan.api.listener.AsyncCallback;

public class PointsActivityFragment extends MimevanFragment {
    
    protected PointsActivityFragment() {}
    
    protected void showPointsHome() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content, com.mimevan.android.common.fragments.ProgressFragment.builder().build())
                .commit();
        
        loadPointsData();
    }
    
    protected void showError(int code, String message) {
        // The error text puts the code in parentheses before the message, e.g. code 404 with "Not
        // found" gives "(404) Not found".
        Fragment fragment = LoadableErrorFragment.newBuilder()
                .errorMessage(String.format("(%d) %s", code, message))
                .build();
        
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content, fragment)
                .commit();
    }
    
    protected void loadPointsData() {
        UserSession session = MimevanApplication.getApp().getUserSession();
        HelloPointsManager manager = session.getHelloPoints();
        // The callback only switches child fragments; the list fragment reads the loaded history
        // from the session on its own.
        manager.loadRedeemHistory(new AsyncCallback() {
            @Override
            public void onFailed(int code, String desc) {
                showError(code, desc);
            }
            
            @Override
            public void onSucceeded() {
                showHistoryList();
            }
        });
    }
    
    protected void showHistoryList() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content, PointsHistoryListFragment2.builder().build())
                .commit();
    }
    
    @NonNull
    @Override
    protected String getScreenName() {
        return "screen.account.points_activity";
    }
    
    @Override
    public void onResume() {
        super.onResume();
        setScreenTitle(R.string.points_activity);
    }
}
