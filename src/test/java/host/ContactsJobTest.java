package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/**
 * The 通讯录 tab after sign-in: the synced organisation is browsed from the base unit down to a
 * department, and a person's detail screen shows their data, the mobile only where the OA service allows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsJobTest extends HostTest {
    @Test
    public void contactsTabBrowsesSyncedDepartmentAndShowsPersonWithMobileOnlyWhereAllowed() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        clickable(AppStart.find(main.getWindow().getDecorView(), "通讯录")).performClick();
        AppStart.settle(500);
        ListView lv = (ListView) FrmMainTabbarFragment.tabModels[2].fragment.getView().findViewById(R.id.lv);

        // 我的部门 starts at the base unit (本单位), which holds the department 办公室
        click(lv, "OUName", "办公室");
        AppStart.settle(300);
        AppStart.show(main);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[张三]") && screen.contains("[李四]"));

        Activity lisi = open(lv, "李四");
        assertEquals("李四", text(lisi, R.id.moa_contact_detail_header_name));
        assertEquals("办公室", text(lisi, R.id.moa_contact_detail_deptname));
        assertEquals("科员", text(lisi, R.id.moa_contact_detail_title));
        assertEquals("lisi@example.com", text(lisi, R.id.moa_contact_detail_mail));
        assertEquals("", text(lisi, R.id.moa_contact_detail_moible));
        assertTrue(servers.oa.calls.toString(), servers.oa.calls.toString().matches(".*CheckMobileShow \\{[^}]*\"UserGuid\":\"u-lisi\".*"));

        Activity zhangsan = open(lv, "张三");
        assertEquals("主任", text(zhangsan, R.id.moa_contact_detail_title));
        assertEquals("13800000001", text(zhangsan, R.id.moa_contact_detail_moible));
    }

    private static Activity open(ListView lv, String name) throws Exception {
        click(lv, "DisplayName", name);
        Intent next = AppStart.settle(3000);
        assertEquals("com.quaralia.mobileoa.actys.MOAContactsDetailActivity", next.getComponent().getClassName());
        return AppStart.follow(next, null, null);
    }

    private static void click(ListView lv, String key, String value) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (value.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get(key))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        throw new AssertionError(value + " not listed");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View clickable(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }
}
