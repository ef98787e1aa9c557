package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOATodoNextStepActivity;
import com.quaralia.wuchang.actys.WC_ToDoDetilAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The to-do job from the program's start: 应用 → 待办 lists the signed-in user's pending items from the
 * OA stand-in, an item to be handled on the PC is refused, and another opens its detail, is handled
 * through its next step, whose opinion is filled from the common and the personal templates, and then
 * shows among the handled items; lisi, signed in after zhangsan, finds it in his 待办 with zhangsan's
 * opinion in its steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TodoJobTest extends HostTest {
    @Test
    public void todoModuleListsOwnPendingItemsAndOpensDetail() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        AdapterView<?> apps = (AdapterView<?>) main.findViewById(R.id.gvApps);
        assertTrue(AppStart.click(apps, "待办"));
        Activity list = AppStart.follow(AppStart.settle(3000), null, null);
        assertEquals("com.quaralia.mobileoa.actys.MOATodoListActivity", list.getClass().getName());
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[关于召开年度工作会议的通知] [李四] [2026-12-16 09:30:00]"));
        assertTrue(screen, screen.contains("[市局来文登记]"));
        assertFalse(screen, screen.contains("李四的待办") || screen.contains("办公用品采购签报"));
        assertTrue(calls("Handle_GetWaitHandleList_V6").contains("\"UserGuid\":\"u-zhangsan\""));

        // CanHanle "0": handled on the PC only
        ListView lv = (ListView) list.findViewById(R.id.lv);
        assertTrue(AppStart.click(lv, "市局来文登记"));
        assertNull(AppStart.settle(500));
        assertEquals("该待办请在PC端处理!", ShadowToast.getTextOfLatestToast());

        assertTrue(AppStart.click(lv, "关于召开年度工作会议的通知"));
        Intent open = AppStart.settle(1000);
        assertEquals("mi-1", open.getStringExtra("messageitemguid"));
        Activity detail = AppStart.follow(open, null, null);
        assertEquals("com.quaralia.wuchang.actys.WC_ToDoDetilAllActivity", detail.getClass().getName());
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        // a form, not a signable PDF: no pen tools
        assertTrue(screen, screen.contains("[待办详情]") && screen.contains("[下一步]") && !screen.contains("[手写]"));
        detail.findViewById(R.id.rb_fj).performClick();
        AppStart.settle(500);
        AppStart.show(detail);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[会议议程.docx]"));
        assertTrue(calls("Handle_GetWaitHandleDetail_V6").contains("\"MessageItemGuid\":\"mi-1\""));

        // handling it: the operation 送办公室 opens the next step, whose 提交 sends the default opinion
        // to the target step's default transactor, and the item moves to the handled ones
        ((WC_ToDoDetilAllActivity) detail).onItemClick(0);
        Activity step = AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[部门审核] [当前操作：] [送办公室] [下一步骤：] [办公室办理]") && screen.contains("[李四；] [同意]"));
        // an emptied opinion is refused; 常用意见 and 个人意见 each add a template to it
        EditText opinion = (EditText) step.findViewById(R.id.etTodoOpinion);
        opinion.setText("");
        ((MOATodoNextStepActivity) step).onNBRight();
        AppStart.settle(500);
        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
        for (String[] pick : new String[][] {{"常用意见", "请办公室阅处"}, {"个人意见", "已阅，按议程准备。"}}) {
            AppStart.find(step.getWindow().getDecorView(), pick[0]).performClick();
            AppStart.settle(1000);
            assertTrue(AppStart.click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), pick[1]));
            AppStart.settle(300);
        }
        assertEquals("请办公室阅处已阅，按议程准备。", opinion.getText().toString());
        ((MOATodoNextStepActivity) step).onNBRight();
        AppStart.settle(3000);
        assertEquals("处理完成!", ShadowToast.getTextOfLatestToast());
        assertTrue(step.isFinishing());
        String deal = calls("Handle_DealWaitHandle_V6");
        assertTrue(deal, deal.contains("\"OperationGuid\":\"op-send\"") && deal.contains("\"Opinion\":\"请办公室阅处已阅，按议程准备。\"") && deal.contains("\"ActivityGuid\":\"a-office\",\"HandlePerson\":\"u-lisi;\""));

        // the 已办 segment lists the handled items, whose detail comes from the done-detail method
        AppStart.find(list.getWindow().getDecorView(), "已办").performClick();
        AppStart.settle(1500);
        AppStart.show(list);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[办公用品采购签报]") && screen.contains("[关于召开年度工作会议的通知]"));
        assertTrue(AppStart.click(lv, "办公用品采购签报"));
        detail = AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[已办详情]") && !screen.contains("[下一步]"));
        assertTrue(calls("Handle_GetDoneHandleDetail_V6").contains("\"MessageItemGuid\":\"mi-3\""));

        // zhangsan signs out and lisi in: the item waits in his 待办, its steps holding zhangsan's opinion
        detail.finish();
        list.finish();
        AppStart.tab(main, 3);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.own_lv), "系统设置"));
        AppStart.follow(AppStart.settle(1000), null, null).findViewById(R.id.rl_quitButton).performClick();
        Activity login = AppStart.follow(AppStart.settle(3000), null, null);
        detail = AppGrid.openRow(AppStart.follow(AppStart.signIn(login, "lisi", "222222"), null, null), "待办", "关于召开年度工作会议的通知");
        detail.findViewById(R.id.rb_bz).performClick();
        AppStart.settle(500);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        String steps = shadowOf((WebView) detail.findViewById(R.id.webStep)).getLastLoadDataWithBaseURL().data;
        assertTrue(steps, steps.contains("请办公室阅处已阅，按议程准备。") && steps.contains("张三[部门审核]") && screen.contains("[下一步]"));
    }

    private String calls(String method) {
        StringBuilder sb = new StringBuilder();
        synchronized (servers.oa.calls) {
            for (String call : servers.oa.calls) {
                if (call.startsWith(method + " ")) {
                    sb.append(call).append('\n');
                }
            }
        }
        return sb.toString();
    }
}
