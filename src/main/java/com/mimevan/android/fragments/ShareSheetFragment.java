/*
 * Shows the fragment_share_sheet layout as a bottom sheet dialog, with no logic beyond inflating
 * it.
 */
package com.mimevan.android.fragments;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevan.android.R;

/**
 * Bottom sheet that tells how inviting friends earns free credit.
 */
public class ShareSheetFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the view itself.
        return inflater.inflate(R.layout.fragment_share_sheet, container, false);
    }
}
