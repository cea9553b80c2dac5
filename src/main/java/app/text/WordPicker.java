/*
 * Stateless static helper; the private constructor blocks instances.
 */
package app.text;

import android.text.Layout;
import android.widget.TextView;

/**
 * Finds the word under a touch point of a TextView: the line at y, the character offset at x on
 * that line, then out to the word's edges on both sides.
 */
public final class WordPicker {
    private WordPicker() {
    }

    public static String pickWord(TextView view, int x, int y) {
        Layout layout = view.getLayout();
        // Touch coordinates are view-relative, so padding is removed and scroll added to reach
        // layout coordinates. The view must already be laid out, since getLayout returns null
        // before that.
        int line = layout.getLineForVertical(y - view.getTotalPaddingTop() + view.getScrollY());
        int offset = layout.getOffsetForHorizontal(line, x - view.getTotalPaddingLeft() + view.getScrollX());
        CharSequence text = view.getText();
        int start = offset;
        int end = offset;
        while (start > 0 && isWordChar(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && isWordChar(text.charAt(end))) {
            end++;
        }
        return text.subSequence(start, end).toString();
    }

    // Letters, digits and the apostrophe of "don't" belong to a word.
    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '\'';
    }
}
