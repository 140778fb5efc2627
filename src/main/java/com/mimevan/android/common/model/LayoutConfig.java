/*
 * Layout settings object made through a Builder that fills a single LayoutConfig. build returns
 * that same instance, so any builder call made after build changes the config already returned.
 * Array setters accept only arrays whose length equals requiredLength.
 */
package com.mimevan.android.common.model;

public class LayoutConfig {

    /**
     * Default value 2 applies unless withFractionDigits is called.
     */
    public int level = 2;
    public boolean enabled;
    public float[] floats;
    public int[] ints;
    public Integer[] boxedInts;

    public static float defaultScale = 1f;

    /**
     * Static and changeable, so a new value changes the length that scale and flags accept for
     * every builder.
     */
    public static short requiredLength = 2;
    public static int defaultFlags;
    public static Integer nullableDefault = null;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private LayoutConfig options;

        private Builder() {
            options = new LayoutConfig();
        }

        /**
         * Only turns enabled on; level and the arrays stay as they are.
         */
        public Builder defaults() {
            options.enabled = true;
            return this;
        }

        public Builder withFractionDigits(int level) {
            options.level = level;
            return this;
        }

        public Builder drawUnit(boolean enabled) {
            options.enabled = enabled;
            return this;
        }

        public Builder scale(float... floats) {
            // An array of any other length, or null, is ignored without any error. For example,
            // with requiredLength 2, scale(1f) leaves floats null, while scale(1f, 2f) stores the
            // array.
            if (floats != null && floats.length == requiredLength) {
                options.floats = floats;
            }
            return this;
        }

        public Builder flags(int... ints) {
            if (ints != null && ints.length == requiredLength) {
                options.ints = new int[requiredLength];
                options.ints = ints;
            }
            return this;
        }

        public LayoutConfig build() {
            // Returns the builder's own instance, not a copy.
            return options;
        }
    }
}
