package com.mimevan.api;

import java.util.List;

/**
 * Access to country details and functionality.
 */
public interface ICountries {
    /**
     * List of all countries.
     *
     * @param query  The search query.
     * @return filtered list of all countries, empty list if no countries found.
     */
    List<Country> find(String query);

    /**
     * List of all countries, searched by name or iso code.
     *
     * @param locale   Target locale.
     * @param query   The search query.
     * @return filtered list of all countries, empty list if no countries found.
     */
    List<Country> find(String locale, String query);

    /**
     * List of all countries, searched by name or iso code.
     *
     * @param locale   Target locale.
     * @param query   The search query.
     * @param includeHidden indicates that hidden countries must be included.
     * @return filtered list of all countries, empty list if no countries found.
     */
    List<Country> find(String locale, String query, boolean includeHidden);

    /**
     * List of all countries.
     *
     * @param locale   Target locale.
     * @return List of all countries, empty list if no countries found.
     */
    List<Country> list(String locale);

    /**
     * List of all countries.
     *
     * @param locale Target locale.
     * @param includeHidden indicates that hidden countries must be included.
     * @return List of all countries, empty list if no countries found.
     */
    List<Country> list(String locale, boolean includeHidden);

    /**
     * Translate country name.
     *
     * @param countryCode Source code of country for which translated name must be returned.
     * @param locale    New locale.
     * @return Country name on chosen language. If country not found then {@code null} is returned.
     */
    String countryName(String countryCode, String locale);
}
