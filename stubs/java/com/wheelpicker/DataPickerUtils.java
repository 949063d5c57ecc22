// Stand-in for the wheel picker library (not served by any registry): checks an option and applies
// it to a picker.
package com.wheelpicker;

import android.content.Context;

public class DataPickerUtils {

    /** Fills what the option leaves unset from the defaults; the visible count is made odd. */
    public static PickOption checkOption(Context context, PickOption option) {
        PickOption defaults = PickOption.getPickDefaultOptionBuilder(context).build();
        if (option == null) {
            return defaults;
        }
        if (option.visibleItemCount <= 0) {
            option.visibleItemCount = defaults.visibleItemCount;
        }
        if (option.visibleItemCount % 2 == 0) {
            option.visibleItemCount++;
        }
        if (option.itemTextSize <= 0) {
            option.itemTextSize = defaults.itemTextSize;
        }
        return option;
    }

    public static void setPickViewStyle(MultipleTextWheelPicker picker, PickOption option) {
        picker.setBackgroundColor(option.backgroundColor);
        picker.setPadding(option.horPadding, option.verPadding, option.horPadding, option.verPadding);
        picker.setStyle(option);
    }
}
