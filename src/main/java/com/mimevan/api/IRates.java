package com.mimevan.api;

import java.util.List;

/**
 * This interface corresponds with the following queries:
 *
 * • /rates: /rates/primary /rates/detailed
 *
 * It provides a high level interaction with primary and detailed rates.
 */
public interface IRates {

    /**
     * Load list of primary rates for a given source and destination countries.
     *
     * @param sourceCountryCode source country ISO 3166 Alpha 2.
     * @param destinationCountryCode destination country ISO 3166 Alpha 2.
     * @return list of supported currencies codes and values.
     */
    List<PrimaryRate> primaryRates(String sourceCountryCode, String destinationCountryCode);

    /**
     * Load list of detailed rates for a given source and destination countries.
     *
     * @param sourceCountryCode source country ISO 3166 Alpha 2.
     * @param destinationCountryCode destination country ISO 3166 Alpha 2.
     * @param currencyCode code to display values.
     * @return Map object with destination keys and list values.
     */
    DetailedRates detailedRates(String sourceCountryCode, String destinationCountryCode, String currencyCode);

    
}
