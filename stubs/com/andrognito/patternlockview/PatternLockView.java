// Stand-in for the PatternLock library (not served): a 3x3 grid of dots that the user joins by touch. The drawn
// dots are drawn in the colour of the view mode, and each listener hears the pattern start, grow, end and clear.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    public enum PatternViewMode {AUTO, CORRECT, WRONG}

    public static class Dot {
        private final int row, column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private static final int DOT_COUNT = 3;
    private final Dot[][] dots = new Dot[DOT_COUNT][DOT_COUNT];
    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternViewMode viewMode = PatternViewMode.AUTO;
    private int normalColor = Color.WHITE, correctColor = Color.GREEN, wrongColor = Color.RED;

    /**
     * This stub ignores attrs, so the grid is always three by three and the normal colour stays
     * white, unlike the library, which reads dot count, dot sizes and state colours from the
     * layout's attributes.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int row = 0; row < DOT_COUNT; row++)
            for (int column = 0; column < DOT_COUNT; column++)
                dots[row][column] = new Dot(row, column);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void setCorrectStateColor(int color) {
        correctColor = color;
    }

    public void setWrongStateColor(int color) {
        wrongColor = color;
    }

    public void setViewMode(PatternViewMode mode) {
        viewMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        viewMode = PatternViewMode.AUTO;
        invalidate();
        for (PatternLockViewListener listener : listeners) listener.onCleared();
    }

    private float centerX(Dot dot) {
        return getWidth() * (dot.column + 0.5f) / DOT_COUNT;
    }

    private float centerY(Dot dot) {
        return getHeight() * (dot.row + 0.5f) / DOT_COUNT;
    }

    /** The dot whose centre is within a third of a cell of the point, or null. */
    private Dot dotAt(float x, float y) {
        int column = (int) (x * DOT_COUNT / getWidth()), row = (int) (y * DOT_COUNT / getHeight());
        if (row < 0 || column < 0 || row >= DOT_COUNT || column >= DOT_COUNT) return null;
        Dot dot = dots[row][column];
        float reach = Math.min(getWidth(), getHeight()) / (DOT_COUNT * 3f);
        return Math.hypot(x - centerX(dot), y - centerY(dot)) <= reach ? dot : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.AUTO;
                for (PatternLockViewListener listener : listeners) listener.onStarted();
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addDotAt(event.getX(), event.getY());
                if (!pattern.isEmpty())
                    for (PatternLockViewListener listener : listeners) listener.onComplete(new ArrayList<>(pattern));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addDotAt(float x, float y) {
        Dot dot = dotAt(x, y);
        if (dot == null || pattern.contains(dot)) return;
        pattern.add(dot);
        invalidate();
        for (PatternLockViewListener listener : listeners) listener.onProgress(new ArrayList<>(pattern));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int drawnColor = viewMode == PatternViewMode.WRONG ? wrongColor : viewMode == PatternViewMode.CORRECT ? correctColor : normalColor;
        float radius = Math.min(getWidth(), getHeight()) / (DOT_COUNT * 8f);
        paint.setColor(drawnColor);
        for (int i = 1; i < pattern.size(); i++)
            canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)), centerX(pattern.get(i)), centerY(pattern.get(i)), paint);
        for (Dot[] row : dots)
            for (Dot dot : row) {
                paint.setColor(pattern.contains(dot) ? drawnColor : normalColor);
                canvas.drawCircle(centerX(dot), centerY(dot), pattern.contains(dot) ? radius * 1.5f : radius, paint);
            }
    }
}
