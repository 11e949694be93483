package com.jalvano.chebaoapp.parser;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese text into pinyin initials, for sorting and indexing names by letter.
 * <p>The first-level characters of GB2312 are stored in pinyin order, so a character's GB2312
 * code tells its first letter through the table of boundaries below. A few second-level
 * characters used in car brand names are looked up in a short extra table.
 */
public class CharacterParser {

    /** GB2312 area-position codes where the characters of each letter begin; the last ends the table. */
    private static final int[] BOUNDARIES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /** The letter that starts at each boundary; no first-level character begins with i, u or v. */
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    /** Second-level characters of brand names and their letters. */
    private static final String EXTRA_CHARS = "讴鑫骐";
    /**
     * Matched by index to EXTRA_CHARS, so both strings must keep the same length and order.
     */
    private static final String EXTRA_LETTERS = "oxq";

    /**
     * Holds no state, so one instance serves every caller.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the pinyin initial of each Chinese character, in lower case, so "宝马" gives "bm".
     * Other characters (letters, digits, symbols, unknown characters) are kept as they are.
     */
    public String getSelling(String chs) {
        StringBuilder builder = new StringBuilder();
        // chs must not be null. Letters and digits are copied as they are, so "宝马X5" gives "bmX5"
        // with the X still upper case.
        for (int i = 0; i < chs.length(); i++) {
            builder.append(getInitial(chs.charAt(i)));
        }
        return builder.toString();
    }

    private char getInitial(char ch) {
        // Checked before the GB2312 lookup because these characters lie outside the first-level
        // range the boundaries cover.
        int extra = EXTRA_CHARS.indexOf(ch);
        if (extra >= 0) {
            return EXTRA_LETTERS.charAt(extra);
        }
        if (ch < 0x80) {
            return ch;
        }
        byte[] bytes;
        try {
            // A character GB2312 cannot hold is encoded as a one-byte replacement, so the length
            // check below returns it unchanged.
            bytes = String.valueOf(ch).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return ch;
        }
        if (bytes.length != 2) {
            return ch;
        }
        // The first byte minus 160 is the area and the second minus 160 the position: bytes 0xB0
        // 0xA1 give (176-160)*100 + (161-160) = 1601, the first boundary.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        // BOUNDARIES has one more entry than LETTERS (24 against 23), so BOUNDARIES[i + 1] stays
        // in range.
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
                return LETTERS.charAt(i);
            }
        }
        // Codes below 1601 or from 5590 up (symbols and second-level characters) are kept as they
        // are.
        return ch;
    }
}
