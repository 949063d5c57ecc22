// Stand-in for the MVVMHabit framework's CaocConfig (not served by any registry): its builder hands
// on to the served cat.ereza:customactivityoncrash, whose builder has the same calls.
package me.goldze.mvvmhabit.crash;

import android.app.Activity;

public final class CaocConfig {
    private CaocConfig() {
    }

    public static final class Builder {
        private final cat.ereza.customactivityoncrash.config.CaocConfig.Builder delegate;

        private Builder(cat.ereza.customactivityoncrash.config.CaocConfig.Builder delegate) {
            this.delegate = delegate;
        }

        public static Builder create() {
            return new Builder(cat.ereza.customactivityoncrash.config.CaocConfig.Builder.create());
        }

        public Builder backgroundMode(int backgroundMode) {
            delegate.backgroundMode(backgroundMode);
            return this;
        }

        public Builder enabled(boolean enabled) {
            delegate.enabled(enabled);
            return this;
        }

        public Builder showErrorDetails(boolean showErrorDetails) {
            delegate.showErrorDetails(showErrorDetails);
            return this;
        }

        public Builder showRestartButton(boolean showRestartButton) {
            delegate.showRestartButton(showRestartButton);
            return this;
        }

        public Builder trackActivities(boolean trackActivities) {
            delegate.trackActivities(trackActivities);
            return this;
        }

        public Builder minTimeBetweenCrashesMs(int minTimeBetweenCrashesMs) {
            delegate.minTimeBetweenCrashesMs(minTimeBetweenCrashesMs);
            return this;
        }

        public Builder errorDrawable(int errorDrawable) {
            delegate.errorDrawable(errorDrawable);
            return this;
        }

        public Builder restartActivity(Class<? extends Activity> restartActivity) {
            delegate.restartActivity(restartActivity);
            return this;
        }

        public void apply() {
            delegate.apply();
        }
    }
}
