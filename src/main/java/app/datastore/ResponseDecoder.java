/*
 * Reverses the byte scrambling of an encoded reply and decodes the Base64 result as UTF-8 text.
 */
package app.datastore;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

// Undoes the server's answer encoding, the mirror of HttpRequester's request encoding: each complete
// block of (length % 3 + 2) bytes reversed, then Base64, then UTF-8.
public final class ResponseDecoder
{
    public static String decode(String text)
    {
        // ISO-8859-1 maps each character to exactly one byte, so the byte count equals the
        // character count.
        byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
        // For example, 10 bytes gives a width of 10 % 3 + 2 = 3: blocks start at 0, 3 and 6, and
        // byte 9 stays in place because 9 + 3 > 10.
        int widthDef = data.length % 3 + 2;
        for (int start = 0; start + widthDef <= data.length; start += widthDef)
        {
            // Swaps from both ends toward the middle; with width 3 only positions 0 and 2 swap.
            for (int i = 0; i < widthDef / 2; i++)
            {
                byte value = data[start + i];
                data[start + i] = data[start + widthDef - 1 - i];
                data[start + widthDef - 1 - i] = value;
            }
        }
        // The MIME decoder skips characters outside the Base64 alphabet, such as line breaks.
        return new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
    }
}
