/*
 * Phone-number entry fragment that binds PhoneNumberFragment's toolbar, prefix field and number
 * field via AndroidAnnotations' view-change notifier. The listener is registered during onCreate,
 * onCreateView falls back to fragment_select_number, and the notification fires after
 * onViewCreated. Binding makes a tap on the prefix field open the country picker, then runs
 * setupToolbar and setupListeners. Picker results come back through onActivityResult and are
 * forwarded to onCountrySelected.
 */
package com.mimevan.android.common.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mimevan.android.common.model.CountryPrefixEntry;
import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditNumberWithMobileSelectorFragment_ extends PhoneNumberFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    private void init(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Wraps the superclass setup in entry and exit INFO logs with the elapsed milliseconds, but
     * only when the tag is loggable at INFO; otherwise it calls the superclass directly.
     */
    @Override
    protected void setupListeners() 
    {
        if(Log.isLoggable("EditNumberWithMobileSel", Log.INFO))
        {
            Log.i("EditNumberWithMobileSel", "Entering [void init()]");
            long l = System.currentTimeMillis();
            try
            {
                super.setupListeners();
            }
            finally
            {
                // Written from finally so the duration is logged even when the superclass setup
                // throws.
                Log.i("EditNumberWithMobileSel", String.format("Exiting [void init()], duration in ms: %d",
                        Long.valueOf(System.currentTimeMillis() - l)));
            }
        } else
        {
            super.setupListeners();
        }
    }

    @Override
    public void onViewChanged(HasViews hasviews) 
    {
        toolbar = (Toolbar)hasviews.findViewById(R.id.toolbar_view);
        prefixField = (EditText)hasviews.findViewById(R.id.code);
        numberField = (EditText)hasviews.findViewById(R.id.number);
        // Without a code view in the layout, no click listener is set and the picker cannot be
        // opened from here.
        if(prefixField != null)
            prefixField.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openCountryPicker();
                }
            });
        setupToolbar();
        setupListeners();
    }

    @Override
    public View findViewById(int i) 
    {
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 876 is handled; any other code stops after the superclass call.
        switch (requestCode) {
            case 876:
                // Starting from an empty Bundle means a missing result intent or missing extras
                // yields a null entry instead of a crash; the raw resultCode and data are passed
                // along with it.
                Bundle bundle = new Bundle();
                if (data != null && data.getExtras() != null) {
                    bundle = data.getExtras();
                }
                CountryPrefixEntry countryPrefixEntry = bundle.getParcelable("DATA");
                onCountrySelected(resultCode, data, countryPrefixEntry);
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Swaps notifiers so that init's registration attaches to onViewChangedNotifier_, then
        // restores the previous notifier.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_select_number, viewgroup, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops view references so the destroyed view hierarchy is not held while the fragment
        // instance lives on.
        rootView = null;
        toolbar = null;
        prefixField = null;
        numberField = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.notifyViewChanged(this);
    }
}
