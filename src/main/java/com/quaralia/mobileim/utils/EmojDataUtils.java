package com.quaralia.mobileim.utils;

import android.content.Context;

import com.quaralia.frame.core.app.AppUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情数据：从 assets/emoticons/emoticons.txt 读出表情文字与图片的对应关系。
 * 文件每行一个表情："[微笑] im_emoticon_01"，前为消息中的表情文字，后为drawable名。
 */
public class EmojDataUtils {

    public static final String EMOTICONS_FILE = "emoticons/emoticons.txt";

    private static EmojDataUtils instance;

    /** 表情文字，按文件中的顺序 */
    public final List<String> emoticonsKeys = new ArrayList<String>();

    /** 表情文字 -> drawable资源id */
    public final Map<String, Integer> emoticonsId = new HashMap<String, Integer>();

    public static synchronized EmojDataUtils getInstance() {
        if (instance == null) {
            instance = new EmojDataUtils();
        }
        return instance;
    }

    /**
     * 加载表情，重复调用时重新读取
     */
    public synchronized void initEmoticons() {
        Context context = AppUtil.getApplicationContext();
        emoticonsKeys.clear();
        emoticonsId.clear();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(EMOTICONS_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int split = line.lastIndexOf(' ');
                if (split <= 0) {
                    continue;
                }
                String key = line.substring(0, split).trim();
                String name = line.substring(split + 1);
                int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                if (id != 0 && !emoticonsId.containsKey(key)) {
                    emoticonsKeys.add(key);
                    emoticonsId.put(key, id);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
