/*
 * Holds shared colour constants as packed 32-bit ARGB ints, each named after its own hex value.
 */
package app.constants;

public interface ArgbColors {
    /**
     * The top byte FF is alpha, fully opaque; with the sign bit set, each value is a negative int,
     * e.g. 0xFF000000 is -16777216.
     */
    int ARGB_FF000000 = 0xFF000000;

    int ARGB_FFC0C0C0 = 0xFFC0C0C0;
    int ARGB_FF808080 = 0xFF808080;

    int ARGB_FFE2E2E2 = 0xFFE2E2E2;
    int ARGB_FFFEFEFE = 0xFFFEFEFE;

    int ARGB_FF24292F = 0xFF24292F;
    int ARGB_FFB6BABF = 0xFFB6BABF;
    /**
     * Equal to ARGB_FFB6BABF; only the suffix differs.
     */
    int ARGB_FFB6BABF_2 = 0xFFB6BABF;
    int ARGB_FFFFFFFF = 0xFFFFFFFF;

    int ARGB_FFE5E9EE = 0xFFE5E9EE;
    int ARGB_FFDEE4EC = 0xFFDEE4EC;

    int ARGB_FFDEB750 = 0xFFDEB750;
    int ARGB_FFF0D280 = 0xFFF0D280;

    int ARGB_FF967400 = 0xFF967400;
    int ARGB_FFE6C864 = 0xFFE6C864;

    /**
     * Equal to ARGB_FFDEB750.
     */
    int ARGB_FFDEB750_2 = 0xFFDEB750;
    int ARGB_FFFCE791 = 0xFFFCE791;

    int ARGB_FFFF5C00 = 0xFFFF5C00;

    int ARGB_FF46821C = 0xFF46821C;

    int ARGB_FF1F49A1 = 0xFF1F49A1;

    int ARGB_FFCC2C12 = 0xFFCC2C12;

    int ARGB_FFBF2333 = 0xFFBF2333;
}
