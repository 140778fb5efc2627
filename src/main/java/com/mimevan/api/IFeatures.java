package com.mimevan.api;

/**
 * <p/>
 * Provides information about current server supported features.
 * </p>
 * </p>
 * Attention! Check return values of each method to be sure that
 * you get current and actual server features status.
 * Methods of this class can behave differently depending on network availability.
 * </p>
 */
public interface IFeatures {
    /**
     * Static URL is used to redirect the user to credits/billing subsystem for buying/billing new credit plans amounts
     *
     * @return Billing URL
     */
    String getBuyCreditsUrl(String https);

    /**
     * Please see: HasFeature(:Name)
     *
     * @return info if SSO feature enabled or not.
     */
    boolean isSSOEnabled();

    /**
     * Please see: HasFeature(:Name)
     *
     * @return info development feature or not.
     */
    boolean isDevEnabled();

    /**
     * Please see: HasFeature(:Name)
     *
     * @return info is adyen feature or not.
     */
    boolean isAdyenEnabled();

    /**
     * Please see: HasFeature(:Name)
     *
     * @return info if free welcome pack feature enabled or not.
     */
    boolean isFreeWelcomePackEnabled();

    /**
     * Please see: HasFeature(:Name)
     *
     * @return info about number of free minutes.
     */
    int getFreeWelcomeMinutes();
}
