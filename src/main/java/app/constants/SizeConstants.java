/*
 * Collects int constants named after their values, each implicitly public static final as an
 * interface field.
 */
package app.constants;

public interface SizeConstants {

    int VALUE_23 = 23;
    int VALUE_22 = 22;
    int VALUE_12 = 12;
    int VALUE_9 = 9;
    int VALUE_25 = 25;
    int VALUE_17 = 17;
    int VALUE_78 = 78;
    int VALUE_2 = 2;
    int VALUE_4 = 4;
    int VALUE_14 = 14;
    int VALUE_60 = 60;
    int VALUE_15 = 15;
    /**
     * Names ending in SECOND or THIRD repeat an earlier value, so VALUE_22, VALUE_22_SECOND and
     * VALUE_22_THIRD all equal 22.
     */
    int VALUE_22_SECOND = 22;
    int VALUE_75 = 75;
    int VALUE_20 = 20;
    int VALUE_22_THIRD = 22;
    int VALUE_20_SECOND = 20;
    int VALUE_12_SECOND = 12;
    int VALUE_2_SECOND = 2;
    int VALUE_25_SECOND = 25;
    int VALUE_4_SECOND = 4;
    int VALUE_2_THIRD = 2;
    int VALUE_14_SECOND = 14;
    int VALUE_26 = 26;
    int VALUE_78_SECOND = 78;
    int VALUE_98 = 98;
    int VALUE_100 = 100;
    int VALUE_20_THIRD = 20;
    int VALUE_5 = 5;
    int VALUE_256 = 256;
    /**
     * Both large values still fit in a signed 32-bit int.
     */
    int VALUE_251658239 = 251658239;
    int VALUE_520093695 = 520093695;
}
