/*
 * Shows the user's points against a fixed target of 200. onResume registers a receiver for the
 * points loaded and failed broadcasts, then asks the session's points object to load; the receiver
 * either copies the points into the text and progress bar or shows a load error. Three open
 * methods start FragmentHostActivity_ with a chosen fragment class, followed by a slide
 * transition, and onDestroy unregisters the receiver.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;

public class PointsFragment extends MimevanFragment
{
    private final static String TAG = PointsFragment.class.getName();

    private final BaseBroadcastReceiver pointsReceiver = new FragmentBroadcastReceiver()
    {
        @Override
        public void onSafeReceive(Context context, Intent intent)
        {
            Log.i(TAG, "onSafeReceive " + intent);

            String action = intent.getAction();
            if ("com.mimevan.common._POINTS_LOADED".equals(action))
            {
                showPoints();
            }
            else if ("com.mimevan.common._POINTS_FAILED".equals(action))
            {
                // A missing error code extra reads as 0, and a missing description as null.
                int errorCode = intent.getIntExtra("error_code", 0);
                String errorString = intent.getStringExtra("error_desc");
                showLoadError(errorCode, errorString);
            }
        }
    };

    protected TextView pointsView;

    protected ProgressBar progressBar;

    protected Button button;


    private void updateFromPoints(UserSession session)
    {
        session.getHelloPoints().loadPoints();
    }

    private void loadPoints()
    {
        MimevanApplication ctx = MimevanApplication.getApp();
        UserSession session = ctx.getUserSession();
        // With no session or no login nothing is requested, so no broadcast arrives and the view
        // keeps what it showed before.
        if (session != null && ctx.isLoggedIn())
        {
            updateFromPoints(session);
        }
    }

    @Override
    public void onDestroy()
    {
        pointsReceiver.unregister(this);
        super.onDestroy();
    }

    private void playSlideTransition()
    {
        FragmentActivity activity = getActivity();
        if (activity != null)
        {
            // The transition is applied right after the start call, and only while an activity is
            // attached.
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    protected void onRefresh()
    {
        loadPoints();
    }

    public void showLoadError(int code, String s)
    {
        // Replaces the points text with the cant_load string and sets the progress bar to 0.
        pointsView.setText(R.string.cant_load);
        progressBar.setProgress(0);
    }

    public void showPoints()
    {
        // Example: 250 points sets the text to "250", the progress to 250 and shows the button;
        // 150 points sets text and progress to 150 and leaves the button's visibility as it was,
        // since nothing here hides it.
        int total = 200;
        MimevanApplication ctx = MimevanApplication.getApp();
        UserSession s = ctx.getUserSession();
        if (s != null && ctx.isLoggedIn())
        {
            int points = s.getHelloPoints().getPoints();

            pointsView.setText(Integer.toString(points));
            progressBar.setProgress(points);

            if (points >= total)
            {
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void openPrimaryScreen()
    {
        FragmentHostActivity_.intent(this).fragmentClassName(InviteFriendsFragment.class.getName()).start();
        playSlideTransition();
    }

    protected void openSecondaryScreen()
    {
        FragmentHostActivity_.intent(this).fragmentClassName(ToolbarContentFragment.class.getName()).start();
        playSlideTransition();
    }

    protected void openTertiaryScreen()
    {
        FragmentHostActivity_.intent(this).fragmentClassName(PointsHistoryFragment2.class.getName()).start();
        playSlideTransition();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering before loadPoints means a result broadcast sent during the load reaches the
        // receiver.
        pointsReceiver.register(this, "com.mimevan.common._POINTS_LOADED", "com.mimevan.common._POINTS_FAILED");
        loadPoints();
    }
}
