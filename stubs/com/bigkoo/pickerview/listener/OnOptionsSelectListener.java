// Stand-in for the PickerView library: receives the options confirmed in an OptionsPickerView.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Indexes picked on each level (0 for a missing level); v is the confirm button.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
