/*
 * Base for screens with an ActionBarEx title bar: it fills in the bar's title and makes its quit
 * button finish the screen.
 */
package app.datastore;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ffmpeg_test.R;

import per.goweii.actionbarex.ActionBarEx;

/**
 * Activity with a title bar: a subclass sets actionBarId and title, then calls initActionBar.
 */
public class BaseActivity extends AppCompatActivity {
    public int actionBarId;
    public String title = "";
    /**
     * The activity itself, exposed as a field for code that needs a Context.
     */
    public BaseActivity context = this;

    /**
     * Must run after the layout is set, since it looks the bar up by id; a missing bar, title or
     * quit view is skipped rather than failing.
     */
    public void initActionBar() {
        ActionBarEx actionBar = findViewById(actionBarId);
        if (actionBar == null) return;
        TextView titleView = actionBar.getView(R.id.abc_common_title);
        if (titleView != null) titleView.setText(title);
        View quit = actionBar.getView(R.id.btn_menu_quit);
        if (quit != null) {
            quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
