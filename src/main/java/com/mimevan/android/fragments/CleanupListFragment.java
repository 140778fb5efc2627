/*
 * List fragment base that runs a releaseViews hook and recycles its view when the view is
 * destroyed, then forces a garbage collection when the fragment is destroyed.
 */
package com.mimevan.android.fragments;

import android.support.v4.app.ListFragment;
import android.view.View;

import com.mimevan.android.AppUtils;

public abstract class CleanupListFragment extends ListFragment {

	// override this to dispose of resources
	protected void releaseViews() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.forceGc();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		releaseViews();

		View v = getView();
		AppUtils.recycleView(v);
	}
}
