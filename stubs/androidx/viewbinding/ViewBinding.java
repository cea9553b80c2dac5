// Stand-in for androidx.viewbinding (an Android Gradle plugin library that no registry here serves).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
