// Stand-in for the lock pattern library's LockPatternActivity (creates and checks a drawn unlock pattern).
package haibison.android.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Creating: the user draws a pattern of at least four dots and draws it again to confirm; the
 * result RESULT_OK carries the pattern's digest in EXTRA_PATTERN. Comparing: the user draws the
 * pattern; a match gives RESULT_OK, five misses give RESULT_FAILED, the forgot button gives
 * RESULT_FORGOT_PATTERN and going back gives RESULT_CANCELED.
 */
public class LockPatternActivity extends Activity {

    private static final String ACTION_CREATE_PATTERN = "haibison.android.lockpattern.CREATE_PATTERN";
    private static final String ACTION_COMPARE_PATTERN = "haibison.android.lockpattern.COMPARE_PATTERN";

    /** The pattern (char[]): given to compare against, and returned by a creation. */
    public static final String EXTRA_PATTERN = "haibison.android.lockpattern.EXTRA_PATTERN";

    public static final int RESULT_FAILED = RESULT_FIRST_USER;
    private static final int RESULT_FORGOT_PATTERN = RESULT_FIRST_USER + 1;

    private static final int MIN_DOTS = 4;
    private static final int MAX_TRIES = 5;

    private TextView mInfo;
    private LockPatternView mPatternView;
    private boolean mCreating;
    private char[] mFirstPattern;
    private int mFailures;

    public static Intent newIntentToCreatePattern(Context context) {
        return new Intent(ACTION_CREATE_PATTERN, null, context, LockPatternActivity.class);
    }

    public static Intent newIntentToComparePattern(Context context, char[] pattern) {
        return new Intent(ACTION_COMPARE_PATTERN, null, context, LockPatternActivity.class)
                .putExtra(EXTRA_PATTERN, pattern);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreating = ACTION_CREATE_PATTERN.equals(getIntent().getAction());
        setResult(RESULT_CANCELED);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        mInfo = new TextView(this);
        mInfo.setGravity(Gravity.CENTER);
        mInfo.setTextSize(18);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mInfo.setPadding(pad, pad, pad, pad);
        root.addView(mInfo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mPatternView = new LockPatternView(this);
        root.addView(mPatternView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button button = new Button(this);
        button.setText(mCreating ? "取消" : "忘记手势密码?");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(mCreating ? RESULT_CANCELED : RESULT_FORGOT_PATTERN);
                finish();
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        mInfo.setText(mCreating ? "绘制解锁图案" : "请绘制解锁图案");
        mPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<Integer> pattern) {
                if (mCreating) {
                    onCreatePattern(pattern);
                } else {
                    onComparePattern(pattern);
                }
            }
        });
    }

    private void onCreatePattern(List<Integer> pattern) {
        if (mFirstPattern == null) {
            if (pattern.size() < MIN_DOTS) {
                mInfo.setText("至少连接" + MIN_DOTS + "个点，请重新绘制");
                mPatternView.clearPattern(true);
                return;
            }
            mFirstPattern = digest(pattern);
            mInfo.setText("再次绘制图案进行确认");
            mPatternView.clearPattern(false);
        } else if (new String(mFirstPattern).equals(new String(digest(pattern)))) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, mFirstPattern));
            finish();
        } else {
            mFirstPattern = null;
            mInfo.setText("两次绘制的图案不一致，请重新绘制");
            mPatternView.clearPattern(true);
        }
    }

    private void onComparePattern(List<Integer> pattern) {
        char[] expected = getIntent().getCharArrayExtra(EXTRA_PATTERN);
        if (expected != null && new String(expected).equals(new String(digest(pattern)))) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        mFailures++;
        if (mFailures >= MAX_TRIES) {
            setResult(RESULT_FAILED);
            finish();
            return;
        }
        mInfo.setText("图案错误，还可以再试" + (MAX_TRIES - mFailures) + "次");
        mPatternView.clearPattern(true);
    }

    /** The stored form of a pattern: the SHA-1 digest of its dot numbers, in hexadecimal. */
    private static char[] digest(List<Integer> pattern) {
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = pattern.get(i).byteValue();
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(cells);
            char[] hex = new char[hash.length * 2];
            String digits = "0123456789abcdef";
            for (int i = 0; i < hash.length; i++) {
                hex[i * 2] = digits.charAt((hash[i] >> 4) & 0xF);
                hex[i * 2 + 1] = digits.charAt(hash[i] & 0xF);
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
