// Stand-in for the countrypicker library: receives the country picked in CountryPickerFragment.
package com.sahooz.library.countrypicker;

/**
 * Told which country the user picked.
 */
public interface PickCountryCallback {
    void onPick(Country country);
}
