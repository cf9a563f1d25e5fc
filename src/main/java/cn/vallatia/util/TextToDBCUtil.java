/*
 * Normalizes full-width text to half-width in one pass over a char-array copy of the input.
 */
package cn.vallatia.util;

public class TextToDBCUtil {

    /**
     * Turns full-width (SBC) characters into half-width (DBC) ones: the ideographic space becomes
     * a space and U+FF01..U+FF5E become '!'..'~'. Other characters are kept.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                // Subtracting 0xFEE0 maps U+FF01 to U+0021 '!', so full-width 'Ａ' (U+FF21) becomes
                // 'A' (U+0041).
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }
}
