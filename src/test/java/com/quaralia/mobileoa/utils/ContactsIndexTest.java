package com.quaralia.mobileoa.utils;

import static org.junit.Assert.assertEquals;

import com.quaralia.mobileoa.adapter.MOASortAdapter;
import com.quaralia.mobileoa.model.MOASortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The contacts list's letter index (FrmContactsFragment): sorted by first letter with "#" last,
 * and a touched letter jumps to its first entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactsIndexTest {

    private static MOASortModel person(String name, String letter) {
        MOASortModel model = new MOASortModel();
        model.setName(name);
        model.setSortLetters(letter);
        return model;
    }

    @Test
    public void lettersSortWithHashLastAndJumpToTheirFirstEntry() {
        List<MOASortModel> list = new ArrayList<MOASortModel>();
        list.add(person("123", "#"));
        list.add(person("王五", "W"));
        list.add(person("李四", "L"));
        list.add(person("张三", "Z"));
        list.add(person("刘六", "L"));
        Collections.sort(list, new PinyinComparator());

        assertEquals("L", list.get(0).getSortLetters());
        assertEquals("#", list.get(4).getSortLetters());
        MOASortAdapter adapter = new MOASortAdapter(RuntimeEnvironment.getApplication(), list);
        assertEquals(0, adapter.getPositionForSection('L'));
        assertEquals(2, adapter.getPositionForSection('W'));
        assertEquals(4, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('A'));
    }
}
