/*
 * Base header fragment that listens for drawer opened and closed broadcasts while resumed and
 * forwards them to overridable hooks. After its view is created, it inflates the subclass's header
 * layout into subtitle_frame. setupHeader applies the theme's header background and logo to
 * container and logoView, which a subclass must have bound before calling it.
 */
package com.mimevan.android.common.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;

public class HeaderFragment extends BaseFragment
{
	private static final Class<?> TAG = HeaderFragment.class;

    protected LinearLayout container;
	protected ImageView logoView;
	protected ViewGroup subtitleFrame;

	/**
	 * Registered in onResume and unregistered in onStop; any action other than the two drawer
	 * events is ignored.
	 */
	private final BaseBroadcastReceiver drawerReceiver = new FragmentBroadcastReceiver()
	{
		@Override
		public void onSafeReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			Logger.logDebug(TAG, "Action received " + action);
			switch (action)
			{
				case "com.mimevan.common.action.INTENT_DRAWER_OPENED":
					onDrawerOpened();
					break;
				case "com.mimevan.common.action.INTENT_DRAWER_CLOSED":
					onDrawerClosed();
					break;
			}
		}
	};

	protected void onDrawerClosed()
	{
	}

	protected void onDrawerOpened()
	{
	}

	/**
	 * Both resources are resolved from theme attributes of the current context.
	 */
	protected void setupHeader()
    {
        applyBackground();
        logoView.setImageResource(ViewUtils.getAttrResourceId(getContext(), R.attr.drawerHeaderLogo));
    }

    protected void applyBackground()
    {
        container.setBackgroundResource(getHeaderBackgroundId());
    }

    protected int getHeaderBackgroundId()
    {
        return ViewUtils.getAttrResourceId(getContext(), R.attr.drawerHeaderBg);
    }

	/**
	 * The default 0 means no header content: onViewCreated then logs an error and inflates
	 * nothing, so subclasses return a real layout id.
	 */
	@LayoutRes
	protected int getHeaderLayoutId()
	{
		return 0;
	}

    /**
     * Requires the parent fragment to be a ListDrawerFragment; any other parent, or none, throws.
     */
    protected void closeParentDrawer()
    {
        ((ListDrawerFragment) getParentFragment()).closeDrawer();
	}

	@Override
	public void onResume()
	{
        super.onResume();
		drawerReceiver.register(this,
				"com.mimevan.common.action.INTENT_DRAWER_OPENED",
				"com.mimevan.common.action.INTENT_DRAWER_CLOSED"
		);
	}

	@Override
	public void onStop()
	{
		drawerReceiver.unregister(this);
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// subtitle_frame is looked up on the passed view, because the view fields may not be bound
		// yet at this point.
		int layoutId = getHeaderLayoutId();
		if (layoutId != 0)
			View.inflate(getContext(), layoutId, (ViewGroup) view.findViewById(R.id.subtitle_frame));
		else
			Logger.logError(TAG, "Please provide valid header content id");
	}
}
