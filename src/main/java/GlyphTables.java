// glyph tables of the font strips; the canvas picks a table by the width of its strip,
// which is the sum of the table's widths
final class GlyphTables
{
    // printable ASCII, space to tilde
    static final short[] charCodes1 = codesOf(" !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~");
    /**
     * These are aliases, not copies, so the four text strips share one character order and differ
     * only in their width tables.
     */
    static final short[] charCodes2 = charCodes1;
    static final short[] charCodes3 = charCodes1;
    static final short[] charCodes4 = charCodes1;

    // big digits, with the slash of "12/25"
    static final short[] digitCodes1 = codesOf("0123456789/");
    /**
     * The four big-digit strips likewise share digitCodes1.
     */
    static final short[] digitCodes2 = digitCodes1;
    static final short[] digitCodes3 = digitCodes1;
    static final short[] digitCodes4 = digitCodes1;

    // small digits
    static final short[] digitCodes5 = codesOf("0123456789");
    /**
     * The four small-digit strips also share digitCodes5.
     */
    static final short[] digitCodes6 = digitCodes5;
    static final short[] digitCodes7 = digitCodes5;
    static final short[] digitCodes8 = digitCodes5;

    /**
     * Entry i is the pixel width of the glyph for charCodes1[i], giving 95 entries for the 95
     * codes: index 0 is space at 6 and index 33 is 'A' at 14. charWidths2 to charWidths4 keep this
     * order at other sizes.
     */
    static final byte[] charWidths1 =
    {
        6, 6, 8, 12, 12, 19, 14, 4, 7, 7, 8, 13, 6, 7, 6, 6, 12, 12, 12,
        12, 12, 12, 12, 12, 12, 12, 6, 6, 13, 13, 13, 12, 22, 14, 14, 16, 15, 14,
        13, 17, 15, 6, 11, 14, 12, 18, 15, 17, 14, 17, 15, 14, 13, 15, 14, 20, 14,
        14, 13, 6, 6, 6, 10, 12, 7, 12, 12, 11, 12, 12, 6, 12, 12, 5, 5, 11,
        5, 18, 12, 12, 12, 12, 7, 11, 6, 12, 11, 15, 11, 11, 11, 7, 6, 7, 13
    };

    static final byte[] charWidths2 =
    {
        11, 11, 14, 22, 22, 36, 27, 8, 13, 13, 16, 24, 11, 13, 11, 11, 22, 22, 22,
        22, 22, 22, 22, 22, 22, 22, 11, 11, 24, 24, 24, 22, 41, 27, 27, 29, 29, 27,
        25, 31, 29, 11, 20, 27, 22, 33, 29, 31, 27, 31, 29, 27, 25, 29, 27, 38, 27,
        27, 25, 11, 11, 11, 19, 22, 13, 22, 22, 20, 22, 22, 11, 22, 22, 9, 9, 20,
        9, 33, 22, 22, 22, 22, 13, 20, 11, 22, 20, 29, 20, 20, 20, 14, 11, 14, 24
    };

    static final byte[] charWidths3 =
    {
        9, 9, 11, 17, 17, 27, 20, 6, 10, 10, 12, 18, 9, 10, 9, 9, 17, 17, 17,
        17, 17, 17, 17, 17, 17, 17, 9, 8, 18, 18, 18, 17, 31, 20, 20, 22, 22, 20,
        19, 24, 22, 8, 15, 20, 17, 25, 22, 24, 20, 24, 22, 20, 19, 22, 20, 29, 20,
        20, 19, 8, 8, 8, 14, 17, 10, 17, 17, 15, 17, 17, 8, 17, 17, 7, 7, 15,
        7, 25, 17, 17, 17, 17, 10, 15, 8, 17, 15, 22, 15, 15, 15, 10, 8, 10, 18
    };

    static final byte[] charWidths4 =
    {
        4, 4, 5, 8, 8, 13, 10, 3, 5, 5, 6, 9, 4, 5, 4, 4, 8, 8, 8,
        8, 8, 8, 8, 8, 8, 8, 4, 4, 9, 9, 9, 8, 15, 10, 10, 11, 11, 10,
        9, 12, 11, 4, 7, 10, 8, 12, 11, 12, 10, 12, 11, 10, 9, 11, 10, 14, 10,
        10, 9, 4, 4, 4, 7, 8, 5, 8, 8, 7, 8, 8, 4, 8, 8, 3, 3, 7,
        3, 12, 8, 8, 8, 8, 5, 7, 4, 8, 7, 11, 7, 7, 7, 5, 4, 5, 9
    };

    /**
     * One width per entry of digitCodes1, the last being the slash; they sum to 182, so a
     * 182-pixel digit strip maps to this table.
     */
    static final byte[] digitWidths1 =
    {
        18, 13, 18, 18, 18, 18, 18, 18, 17, 17, 9
    };

    /**
     * Same layout as digitWidths1 for a larger strip, summing to 339.
     */
    static final byte[] digitWidths2 =
    {
        34, 24, 33, 33, 33, 33, 33, 33, 33, 33, 17
    };

    static final byte[] digitWidths3 =
    {
        25, 18, 25, 25, 25, 25, 25, 25, 25, 24, 12
    };

    static final byte[] digitWidths4 =
    {
        14, 10, 14, 14, 13, 13, 13, 13, 13, 13, 7
    };

    /**
     * Ten entries, one per digit of digitCodes5, with no slash glyph.
     */
    static final byte[] digitWidths5 =
    {
        10, 7, 10, 10, 10, 10, 10, 9, 9, 9
    };

    static final byte[] digitWidths6 =
    {
        20, 14, 20, 20, 20, 19, 19, 19, 19, 19
    };

    static final byte[] digitWidths7 =
    {
        15, 10, 15, 15, 14, 14, 14, 14, 14, 14
    };

    static final byte[] digitWidths8 =
    {
        8, 5, 8, 8, 7, 7, 7, 7, 7, 7
    };

    /**
     * Builds a code table from a string, one entry per character in string order, so glyph order
     * in a strip must follow the literal.
     */
    private static short[] codesOf(String chars)
    {
        short[] codes = new short[chars.length()];
        for (int i = 0; i < codes.length; i++)
        {
            // The narrowing cast keeps the low 16 bits, so the ASCII characters used here keep
            // their values.
            codes[i] = (short) chars.charAt(i);
        }
        return (codes);
    }
}
