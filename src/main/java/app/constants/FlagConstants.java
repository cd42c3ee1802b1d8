/*
 * Groups int constants named after their values; as interface fields they are implicitly public,
 * static and final compile-time constants.
 */
package app.constants;

public interface FlagConstants {

    int VALUE_4096 = 4096;
    int VALUE_4097 = 4097;
    int VALUE_4098 = 4098;
    int VALUE_0 = 0;
    int VALUE_1 = 1;
    int VALUE_2 = 2;
    int VALUE_3 = 3;
    int VALUE_4 = 4;
    int VALUE_5 = 5;
    int VALUE_6 = 6;
    int VALUE_256 = 256;
    int VALUE_NEG_16 = -16;
    int VALUE_NEG_32768 = -32768;
}
