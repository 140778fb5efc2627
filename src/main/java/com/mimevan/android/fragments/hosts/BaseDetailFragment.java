/*
 * Base for detail fragments: initViews is an empty hook run after views bind, and openBuyCredit
 * starts the credit flow.
 */
package com.mimevan.android.fragments.hosts;

import android.widget.TextView;

import com.mimevan.android.CreditsNavigator;
import com.mimevan.android.fragments.MimevanFragment;

public class BaseDetailFragment extends MimevanFragment
{
    protected TextView descriptionView;

    protected void initViews()
    {

    }

    protected void openBuyCredit()
    {
        CreditsNavigator.start(getActivity());
    }
}
