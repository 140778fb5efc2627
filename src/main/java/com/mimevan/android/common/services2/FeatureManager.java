/*
 * Exposes feature flags from the features API, each reported as false until the application is
 * initialized; this also keeps Logger's dev-flag check off during startup.
 */
package com.mimevan.android.common.services2;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.api.IFeatures;
import com.mimevan.api.phone.Features;
import com.mimevan.api.phone.Phone;

public class FeatureManager {

    private static FeatureManager instance = new FeatureManager();
    private final IFeatures features;

    private FeatureManager() {
        this.features = Features.getInterface(Phone.instance());
    }

    public static FeatureManager getInstance() {
        return instance;
    }

    public boolean isSsoEnabled() {
        return BaseApplication.getInstance().isInitialized() && this.features.isSSOEnabled();
    }

    public boolean isDevEnabled() {
        return BaseApplication.getInstance().isInitialized() && this.features.isDevEnabled();
    }
}
