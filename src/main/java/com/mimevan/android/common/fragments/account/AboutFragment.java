/*
 * Abstract base for an about screen whose subclass supplies the list entries through createItems.
 * setupAdapter requires siteLink and recyclerView to be assigned. It stores a shared item width
 * derived from the screen width, tints the link icon, and shows the entries in a horizontal list.
 * loadAbout attaches a tap counter to the logo that shows a toast with the API and library
 * versions every fifth touch-down. onResume refreshes the adapter, so setupAdapter must have run
 * first.
 */
package com.mimevan.android.common.fragments.account;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mimevan.android.common.adapters.ListItemAdapter;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;
import com.mimevan.api.phone.Phone;

import java.util.List;

public abstract class AboutFragment extends BaseFragment
{

    private static final Class<?> clazz = AboutFragment.class;
    /**
     * Static and public, so every instance and any class reading it sees the last width computed
     * by setupAdapter.
     */
    public static int DisplayWidth;

    // Shows the version info on every fifth tap
    public class VersionTapListener
        implements android.view.View.OnTouchListener
    {

        private void attachListener(View view)
        {
            if (view != null)
            {
                view.setOnTouchListener(this);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            if (event != null && event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // Only ACTION_DOWN is counted, so one tap adds one however many move or up events
                // follow.
                tapCount++;
                // Fires on the 5th, 10th, 15th tap and so on, since the counter is never reset.
                if (tapCount % 5 == 0)
                {
                    String message = String.format("Api: %s\nCommon: %s", new Object[] {
                        Phone.instance().version(), "1.1.14"
                    });
                    AboutFragment.this.showToast(message);
                }
            }
            // Returning true consumes every touch on the logo, so it receives no other touch
            // handling.
            return true;
        }

        private int tapCount;
        private final int tapThreshold;

        public VersionTapListener()
        {
            tapThreshold = 5;
        }
    }


    protected View textLogo;
    protected TextView siteLink;
    protected RecyclerView recyclerView;
    VersionTapListener touchListener;

    public AboutFragment()
    {
        // Each fragment gets its own listener, so tap counts are not shared between instances.
        touchListener = new VersionTapListener();
    }

    protected void setupAdapter()
    {
        android.util.DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Half the screen width and a bit less, truncated to int: a 1080-pixel-wide screen gives
        // 1080 / 2.15 = 502.3, stored as 502.
        DisplayWidth = (int)((double)metrics.widthPixels / 2.1499999999999999D);
        ViewUtils.setCompoundIconTinted(siteLink, R.drawable.ic_link_18dp, 0x106000b);
        // The orientation argument 0 is LinearLayoutManager.HORIZONTAL, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        recyclerView.setAdapter(new ListItemAdapter(createItems()));
    }

    protected void openWebsite()
    {
        CommonUtils.openUrl(getString(R.string.mimevan_web_site_url), getContext());
    }

    @NonNull
    protected abstract List<CheckoutModel> createItems();

    /**
     * Does nothing if textLogo is still null.
     */
    protected void loadAbout()
    {
        touchListener.attachListener(textLogo);
    }

    @Override
    @NonNull
    protected String getScreenName()
    {
        return "screen.account.about_us";
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Assumes setupAdapter has already set the adapter. Otherwise getAdapter() returns null
        // here.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

}
