package com.bellelin.basdk.utilites;

import com.bellelin.basdk.btf.IMBTFAT;
import com.bellelin.basdk.btf.IMBTFItem;
import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.btf.IMBTFSharp;
import com.bellelin.basdk.btf.IMBTFText;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the text of the chat input and the @ and # mentions in it, so that a mention is deleted
 * and selected as a whole, and the text is sent as BTF items: plain text, then IMBTFAT (type 1)
 * or IMBTFSharp (type 2) for each mention, whose content is "id;name".
 */
public class BAAtSharpHelper {

    private static final int TYPE_AT = 1;
    private static final int TYPE_SHARP = 2;

    /** A selection of the input, start and end as EditText gives them. */
    public class BTSelection {
        public int mStart;
        public int mEnd;
    }

    private static class Mention {
        int start;
        int end;
        int type;
        String content;
    }

    private String text = "";
    private final List<Mention> mentions = new ArrayList<Mention>();
    private IMBTFManager btfMgr = new IMBTFManager();

    /**
     * Follows one change of the input: count characters at start replaced the before characters
     * there. With a type of 1 or 2 the inserted characters are a mention with this content; a
     * mention that the change cuts into becomes plain text.
     */
    public void changeToBTF(CharSequence s, int start, int before, int count, int type, String content) {
        int delta = count - before;
        List<Mention> kept = new ArrayList<Mention>();
        for (Mention m : mentions) {
            if (m.end <= start) {
                kept.add(m);
            } else if (m.start >= start + before) {
                m.start += delta;
                m.end += delta;
                kept.add(m);
            }
        }
        mentions.clear();
        mentions.addAll(kept);
        if ((type == TYPE_AT || type == TYPE_SHARP) && count > 0) {
            Mention m = new Mention();
            m.start = start;
            m.end = start + count;
            m.type = type;
            m.content = content;
            int i = 0;
            while (i < mentions.size() && mentions.get(i).start < m.start) {
                i++;
            }
            mentions.add(i, m);
        }
        text = s == null ? "" : s.toString();
    }

    /** The length of the mention that ends at the cursor, or -1 if none does. */
    public int getDelCount(int cursor) {
        for (Mention m : mentions) {
            if (m.end == cursor) {
                return m.end - m.start;
            }
        }
        return -1;
    }

    /** The selection moved out of any mention it falls inside, to the mention's end. */
    public BTSelection getNewSelection(BTSelection selection) {
        BTSelection s = new BTSelection();
        s.mStart = outside(selection.mStart);
        s.mEnd = outside(selection.mEnd);
        if (s.mEnd < s.mStart) {
            s.mEnd = s.mStart;
        }
        return s;
    }

    private int outside(int pos) {
        for (Mention m : mentions) {
            if (pos > m.start && pos < m.end) {
                return m.end;
            }
        }
        return pos;
    }

    /** True when the input holds no mention, so it can go as a plain text message. */
    public boolean isEmpty() {
        return mentions.isEmpty();
    }

    /** Splits the current input into BTF items. */
    public void initBtfMgr() {
        btfMgr = new IMBTFManager();
        int pos = 0;
        for (Mention m : mentions) {
            if (m.start > text.length()) {
                break;
            }
            // the "@" typed before a picked name belongs to the mention, which shows it itself
            int end = m.start;
            if (m.type == TYPE_AT && end > pos && (text.charAt(end - 1) == '@' || text.charAt(end - 1) == '＠')) {
                end--;
            }
            if (end > pos) {
                btfMgr.addItem(new IMBTFText(text.substring(pos, end)));
            }
            btfMgr.addItem(m.type == TYPE_AT ? new IMBTFAT(m.content) : new IMBTFSharp(m.content));
            pos = Math.min(m.end, text.length());
        }
        if (pos < text.length()) {
            btfMgr.addItem(new IMBTFText(text.substring(pos)));
        }
    }

    public List<IMBTFItem> getBtfItems() {
        return btfMgr.getItems();
    }

    public String getBtfString() {
        return btfMgr.toBTFXml();
    }
}
