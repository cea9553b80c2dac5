/*
 * Checks that WordPicker.pickWord returns the whole word under a touch point in a laid-out
 * TextView, hitting the middle of a given character and converting layout coordinates to view
 * coordinates. Native graphics mode gives real text measurement, so the layout offsets match drawn
 * glyphs.
 */
package app.text;

import static org.junit.Assert.assertEquals;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordPickerTest {
    // The word picked at the middle of the character at the given index.
    private static String pickAt(TextView view, int index) {
        // Layout coordinates start inside the padding, so the padding is added back because
        // pickWord takes view coordinates.
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(index);
        // Midpoint of the character's left edge and the next character's left edge; for index 0
        // this is the middle of the "H".
        float x = (layout.getPrimaryHorizontal(index) + layout.getPrimaryHorizontal(index + 1)) / 2;
        // The vertical middle of the line, so the point is never on a line boundary.
        int y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2;
        return WordPicker.pickWord(view, (int) x + view.getTotalPaddingLeft(), y + view.getTotalPaddingTop());
    }

    @Test
    public void picksTheWholeWordFromEitherEdgeOnAnyLine() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // Padding 10 left and 20 top makes the test fail if pickAt or pickWord dropped the padding
        // offset.
        view.setPadding(10, 20, 10, 0);
        String text = "Hello, don't go\nsecond line";
        view.setText(text);
        // A fixed 2000-pixel width keeps the first line from wrapping, so only the newline splits
        // the text into two lines.
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 2000, view.getMeasuredHeight());

        assertEquals("Hello", pickAt(view, 0));
        // Index 4 is the last letter of "Hello"; the comma after it must not become part of the
        // word.
        assertEquals("Hello", pickAt(view, 4));
        assertEquals("don't", pickAt(view, text.indexOf("don't")));
        // The apostrophe in "don't" stays inside the word from both its first and last letters.
        assertEquals("don't", pickAt(view, text.indexOf("don't") + 4));
        assertEquals("go", pickAt(view, text.indexOf("go") + 1));
        assertEquals("second", pickAt(view, text.indexOf("second")));
        // The last character of the text checks the end of the second line.
        assertEquals("line", pickAt(view, text.length() - 1));
    }
}
