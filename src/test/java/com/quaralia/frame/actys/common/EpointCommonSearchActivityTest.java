package com.quaralia.frame.actys.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpointCommonSearchActivityTest {

    private final List<String> calls = new ArrayList<String>();

    private ActivityController<EpointCommonSearchActivity> openSearch() {
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        EpointCommonSearchActivity.commonSearch(contacts, "姓名/拼音首字母",
                new EpointCommonSearchActivity.EpointCommonSearchListener() {
                    @Override
                    public void searchResult(String searchContent) {
                        calls.add("result:" + searchContent);
                    }

                    @Override
                    public void searchCancel() {
                        calls.add("cancel");
                    }
                });
        Intent started = shadowOf(contacts).getNextStartedActivity();
        return Robolectric.buildActivity(EpointCommonSearchActivity.class, started).setup();
    }

    @Test
    public void typedKeywordIsHandedBackWhenTheUserSearches() {
        EpointCommonSearchActivity search = openSearch().get();
        EditText et = (EditText) search.findViewById(R.id.etCommonSearch);
        assertEquals("姓名/拼音首字母", et.getHint().toString());
        et.setText("zs");
        search.getNbBar().nbRightText.performClick();
        assertEquals("[result:zs]", calls.toString());
        assertTrue(search.isFinishing());
    }

    @Test
    public void leavingWithBackCancelsTheSearch() {
        EpointCommonSearchActivity search = openSearch().get();
        search.getNbBar().nbBack.performClick();
        assertEquals("[cancel]", calls.toString());
        assertTrue(search.isFinishing());
    }
}
