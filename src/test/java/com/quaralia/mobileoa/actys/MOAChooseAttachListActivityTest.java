package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.mobileoa.action.MOADownLoadAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附件库的文件列表：勾选、取消、再勾选另一个文件后确定，交给调用方的只有仍勾选的文件。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MOAChooseAttachListActivityTest {

    @Test
    public void onlyTheFilesStillTickedAreHandedBack() {
        MOADownLoadAction action = new MOADownLoadAction(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"a.doc", "b.doc"}) {
            FrmDownLoadModel model = new FrmDownLoadModel();
            model.DownLoadId = name.charAt(0);
            model.Name = name;
            model.Type = "MAIL";
            model.Status = FrmDownLoadModel.STATUS_FINISH;
            model.LocalPath = "/sdcard/" + name;
            action.addLocalBD(model);
        }
        final List<String> handed = new ArrayList<String>();
        MOAChooseAttachListActivity.tag = "mail";
        MOAChooseAttachListActivity.checkFileCallBack = new MOAChooseAttachListActivity.CheckFileCallBack() {
            @Override
            public void checkedCallBack(String tag, ArrayList<FrmDownLoadModel> list,
                                        HashMap<Integer, FrmDownLoadModel> checkFile) {
                for (FrmDownLoadModel model : list) {
                    handed.add(model == null ? null : model.Name);
                }
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MOAChooseAttachListActivity.class);
        intent.putExtra("type", "MAIL");
        MOAChooseAttachListActivity chooser = Robolectric.buildActivity(MOAChooseAttachListActivity.class, intent)
                .setup().get();
        ListView lv = (ListView) chooser.findViewById(R.id.moa_attach_manager_listview);
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 1, 1);
        chooser.getNbBar().nbRightText.performClick();
        assertEquals("[a.doc]", handed.toString());
    }
}
