// Stand-in for the wheel picker library (not served by any registry): how the wheels look.
package com.wheelpicker;

import android.content.Context;
import android.graphics.Color;

public class PickOption {
    float flingAnimFactor;
    int visibleItemCount;
    int itemTextSize;
    int itemTextColor;
    int itemLineColor;
    int backgroundColor;
    int verPadding;
    int horPadding;
    int itemSpace;

    private PickOption() {
    }

    /** Defaults scaled to the screen's density. */
    public static Builder getPickDefaultOptionBuilder(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return new Builder()
                .setFlingAnimFactor(0.7f)
                .setVisibleItemCount(5)
                .setItemTextSize((int) (18 * density))
                .setItemTextColor(Color.WHITE)
                .setItemLineColor(Color.GRAY)
                .setBackgroundColor(Color.TRANSPARENT)
                .setVerPadding((int) (12 * density))
                .setHorPadding((int) (12 * density))
                .setItemSpace((int) (12 * density));
    }

    public static class Builder {
        private final PickOption option = new PickOption();

        public Builder setFlingAnimFactor(float flingAnimFactor) {
            option.flingAnimFactor = flingAnimFactor;
            return this;
        }

        public Builder setVisibleItemCount(int visibleItemCount) {
            option.visibleItemCount = visibleItemCount;
            return this;
        }

        public Builder setItemTextSize(int itemTextSize) {
            option.itemTextSize = itemTextSize;
            return this;
        }

        public Builder setItemTextColor(int itemTextColor) {
            option.itemTextColor = itemTextColor;
            return this;
        }

        public Builder setItemLineColor(int itemLineColor) {
            option.itemLineColor = itemLineColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            option.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setVerPadding(int verPadding) {
            option.verPadding = verPadding;
            return this;
        }

        public Builder setHorPadding(int horPadding) {
            option.horPadding = horPadding;
            return this;
        }

        public Builder setItemSpace(int itemSpace) {
            option.itemSpace = itemSpace;
            return this;
        }

        public PickOption build() {
            return option;
        }
    }
}
