/*
 * Shared intent extra key strings, grouped under EXTRA, so the sending and receiving screens read
 * values by the same names.
 */
package com.evnotra.doctor.util;

public class Constant {

    /**
     * The generic slots DATA through DATA_5 let a screen pass up to six unnamed values.
     */
    public static class EXTRA {
        public static final String URL = "extra_url";
        public static final String DATA = "extra_data";
        public static final String DATA_2 = "extra_data_2";
        public static final String DATA_3 = "extra_data_3";
        public static final String DATA_4 = "extra_data_4";
        public static final String DATA_5 = "extra_data_5";
        public static final String BOOLEAN = "extra_boolean";
        public static final String FLAG = "extra_flag";
        public static final String TAG = "extra_tag";
    }
}
