// Stand-in for the title-bar view of the ActionBarEx library (per.goweii.actionbarex), which no
// registry here serves. Each layout writes the bar's children inside it; getView finds them.
package per.goweii.actionbarex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ActionBarEx extends LinearLayout {
    public ActionBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) findViewById(id);
    }
}
