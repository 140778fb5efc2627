/*
 * Base popup that slides popupView up into place when shown, and down by its own height before
 * removing the fragment; subclasses must bind popupView before either call.
 */
package com.mimevan.android.common.fragments;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class PopupFragment extends BaseFragment
{
  protected View popupView;

  private void removeSelf()
  {
    if (getFragmentManager() == null)
    {
      return;
    }
    // commitAllowingStateLoss lets the removal run from the animation end even after state has
    // been saved, where commit would throw.
    getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
  }

  protected void showPopup()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      // Starts 2000 px below its layout position and animates back to it.
      ViewCompat.setTranslationY(this.popupView, 2000.0F);
      ViewCompat.animate(this.popupView).translationY(0.0F);
      this.popupView.setVisibility(View.VISIBLE);
    }
    else
    {
      this.popupView.setVisibility(View.VISIBLE);
    }
    this.popupView.requestFocus();
  }

  public void closePopup()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      ViewCompat.animate(this.popupView).translationY(this.popupView.getHeight()).withEndAction(new Runnable()
      {
        @Override
        public void run()
        {
          PopupFragment.this.removeSelf();
        }
      });
    }
    else
    {
      removeSelf();
    }
  }
}
