// Stand-in for the lock pattern library's pattern view (a 3x3 grid of dots joined by the finger).
package haibison.android.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Nine dots, numbered 0 to 8 row by row. A stroke joins the dots it passes; a dot skipped over
 * in a straight line between two joined dots is joined too. Lifting the finger hands the dots to
 * the listener.
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternDetected(List<Integer> pattern);
    }

    private final List<Integer> mPattern = new ArrayList<Integer>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mListener;
    private boolean mWrong;
    private float mX = -1, mY = -1;

    public LockPatternView(Context context) {
        super(context);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    /** Clears the dots; wrong keeps the last stroke shown in red instead. */
    public void clearPattern(boolean wrong) {
        mWrong = wrong;
        if (!wrong) {
            mPattern.clear();
        }
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int cell) {
        float size = cellSize();
        return (getWidth() - size * 3) / 2f + size * (cell % 3) + size / 2f;
    }

    private float centerY(int cell) {
        float size = cellSize();
        return (getHeight() - size * 3) / 2f + size * (cell / 3) + size / 2f;
    }

    /** The dot under a point, or -1; a dot takes touches within a third of a cell of its centre. */
    private int cellAt(float x, float y) {
        float radius = cellSize() / 3f;
        for (int cell = 0; cell < 9; cell++) {
            float dx = x - centerX(cell), dy = y - centerY(cell);
            if (dx * dx + dy * dy <= radius * radius) {
                return cell;
            }
        }
        return -1;
    }

    private void addCell(int cell) {
        if (cell < 0 || mPattern.contains(cell)) {
            return;
        }
        if (!mPattern.isEmpty()) {
            int last = mPattern.get(mPattern.size() - 1);
            int r = (last / 3 + cell / 3), c = (last % 3 + cell % 3);
            // a dot half-way between two joined dots in a straight line
            if (r % 2 == 0 && c % 2 == 0) {
                int middle = r / 2 * 3 + c / 2;
                if (!mPattern.contains(middle)) {
                    mPattern.add(middle);
                }
            }
        }
        mPattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPattern.clear();
                mWrong = false;
                // fall through
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(cellAt(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                addCell(cellAt(event.getX(), event.getY()));
                mX = event.getX();
                mY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                addCell(cellAt(event.getX(), event.getY()));
                mX = mY = -1;
                invalidate();
                if (mListener != null && !mPattern.isEmpty()) {
                    mListener.onPatternDetected(new ArrayList<Integer>(mPattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPattern.clear();
                mX = mY = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int color = mWrong ? Color.RED : Color.rgb(0x2E, 0x8B, 0xEF);
        mPaint.setStyle(Paint.Style.FILL);
        for (int cell = 0; cell < 9; cell++) {
            mPaint.setColor(mPattern.contains(cell) ? color : Color.LTGRAY);
            canvas.drawCircle(centerX(cell), centerY(cell), size / 8f, mPaint);
        }
        mPaint.setColor(color);
        mPaint.setStrokeWidth(size / 20f);
        for (int i = 1; i < mPattern.size(); i++) {
            int a = mPattern.get(i - 1), b = mPattern.get(i);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), mPaint);
        }
        if (!mPattern.isEmpty() && mX >= 0) {
            int last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mX, mY, mPaint);
        }
    }
}
