package host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.frame.R;

/** The 应用 tab as a user goes through it. */
public class AppGrid {

    /** On the main screen, 应用 → module → the row holding text in the module's list (R.id.lv); returns the screen the row opens. */
    public static Activity openRow(Activity main, String module, String text) throws Exception {
        AppStart.tab(main, 1);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.gvApps), module));
        Activity list = AppStart.follow(AppStart.settle(3000), null, null);
        assertTrue(AppStart.click((ListView) list.findViewById(R.id.lv), text));
        return AppStart.follow(AppStart.settle(1000), null, null);
    }
}
