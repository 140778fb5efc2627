/*
 * Shows the deals description popup from the pm_fragment_deal_description layout, using the
 * PopupFragment slide animation. After the view is created, viewHelper calls onViewChanged. That
 * binds the toolbar and the animated frame, makes a tap on the background close the popup, and
 * then slides the frame in. closePopup wraps the inherited close in timing logs, and the nested
 * builder creates instances that carry its argument bundle.
 */
package com.mimevan.android.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.mimevan.android.R;

public final class DealDescriptionPopupFragment extends PopupFragment
  implements org.androidannotations.api.view.HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  private void init_(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * DealsBaseFragment builds its popup here and adds it with this class name as the tag, which
   * isAvailable later looks up.
   */
  public static DealDescriptionPopupFragmentBuilder builder()
  {
    return new DealDescriptionPopupFragmentBuilder();
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews paramViewHost)
  {
    this.toolbar = ((Toolbar)paramViewHost.findViewById(R.id.toolbar_view));
    this.popupView = paramViewHost.findViewById(R.id.frame);
    View localView = paramViewHost.findViewById(R.id.background);
    // The background view is optional; without it, the popup closes only when something else calls
    // closePopup.
    if (localView != null)
      localView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          DealDescriptionPopupFragment.this.closePopup();
        }
      });
    setupToolbar();
    // showPopup animates popupView, so it must come after popupView is bound above.
    showPopup();
  }

  @Override
  public void closePopup()
  {
    // Keep the tag at most 23 characters: before API 24, Log.isLoggable throws
    // IllegalArgumentException for longer tags.
    if (Log.isLoggable("DealDescriptionPopupFra", Log.INFO))
    {
      Log.i("DealDescriptionPopupFra", "Entering [void closePopup()]");
      long l = System.currentTimeMillis();
      // The finally block logs the exit and the elapsed milliseconds even if super.closePopup
      // throws. The early return stops the call at the bottom from running a second time.
      try
      {
        super.closePopup();
        return;
      }
      finally
      {
        Log.i("DealDescriptionPopupFra", String.format("Exiting [void closePopup()], duration in ms: %d", new Object[] { Long.valueOf(System.currentTimeMillis() - l) }));
      }
    }
    super.closePopup();
  }

  @Override
  public View findViewById(int paramInt)
  {
    return this.rootView == null ? null : this.rootView.findViewById(paramInt);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier localInjector = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    init_(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localInjector);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.rootView == null)
      this.rootView = paramLayoutInflater.inflate(R.layout.pm_fragment_deal_description, paramViewGroup, false);
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    this.rootView = null;
    this.toolbar = null;
    this.popupView = null;
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.viewHelper.notifyViewChanged(this);
  }

  public static class DealDescriptionPopupFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<DealDescriptionPopupFragmentBuilder, PopupFragment>
  {
    public PopupFragment build()
    {
      DealDescriptionPopupFragment localDealDescriptionPopupFragment = new DealDescriptionPopupFragment();
      localDealDescriptionPopupFragment.setArguments(this.args);
      return localDealDescriptionPopupFragment;
    }
  }
}
