package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norveno.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 联系人 on the IM's own main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImContactsJobTest extends ImShellTest {
    @Test
    public void organisationShowsAndLisisDetailOpens() throws Exception {
        Activity im = openImTab(R.id.rl_nav_contacts);
        System.out.println(screen(im));
        ListView contacts = ((PullToRefreshListView) im.findViewById(R.id.contacts_list_view)).getRefreshableView();
        assertTrue(AppStart.click(contacts, "单位"));
        Activity org = AppStart.follow(AppStart.settle(1000), null, null);
        System.out.println(screen(org));
    }
}
