// Stand-in for the countrypicker library: the language country names are shown in.
package com.sahooz.library.countrypicker;

/**
 * Languages of the country names in countries.json.
 */
public enum Language {
    ENGLISH, SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE
}
