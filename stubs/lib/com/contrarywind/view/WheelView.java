/*
 * Small stand-in for Android-PickerView's WheelView (com.contrarywind), written from the app's
 * calls, because no registry serves the library.
 * A vertical list that shows five rows with the current item in the middle. Dragging moves the
 * list row by row and tapping a row selects it. Items that implement IPickerViewData show
 * getPickerViewText(), others toString(). The current item's text is also the content description.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Fixed at five rows with no setter, whereas the library's wheel lets the number of visible
     * rows be changed.
     */
    private static final int VISIBLE_ROWS = 5;
    private static final int TEXT_COLOR_CENTER = 0xFF2A2A2A;
    private static final int TEXT_COLOR_OUTER = 0xFFA8A8A8;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;
    private final int touchSlop;
    private int currentItem;
    private OnItemSelectedListener listener;
    private float downY;
    private float dragOffset;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(Math.max(1f, density));
        rowHeight = Math.round(40 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setItems(List<?> list) {
        items.clear();
        if (list != null) {
            for (Object item : list) {
                items.add(item instanceof IPickerViewData
                        ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            }
        }
        currentItem = clamp(currentItem);
        updateDescription();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (clamped to the items); the listener hears of a change. */
    public void setCurrentItem(int index) {
        // Unlike this stub, the library's setCurrentItem neither clamps the index nor notifies
        // anyone. It only stores the position and redraws, and its listener hears only of rows the
        // wheel settles on after scrolling.
        int target = clamp(index);
        boolean changed = target != currentItem;
        currentItem = target;
        updateDescription();
        invalidate();
        if (changed && listener != null) {
            listener.onItemSelected(currentItem);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int clamp(int index) {
        return items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
    }

    private void updateDescription() {
        setContentDescription(items.isEmpty() ? null : items.get(currentItem));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, textPaint.measureText(item));
        }
        int width = (int) widest + rowHeight / 2 + getPaddingLeft() + getPaddingRight();
        int height = rowHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float half = rowHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        float textShift = (textPaint.descent() + textPaint.ascent()) / 2f;
        int reach = VISIBLE_ROWS / 2 + 1 + Math.abs(Math.round(dragOffset / rowHeight));
        for (int i = -reach; i <= reach; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * rowHeight + dragOffset;
            float distance = Math.abs(y - centerY);
            if (distance > centerY + half) {
                continue;
            }
            textPaint.setColor(distance < half ? TEXT_COLOR_CENTER : TEXT_COLOR_OUTER);
            canvas.drawText(items.get(index), centerX, y - textShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragOffset = 0;
                dragging = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float moved = event.getY() - downY;
                if (Math.abs(moved) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Stop at the first and the last item.
                    float max = currentItem * (float) rowHeight;
                    float min = -(items.size() - 1 - currentItem) * (float) rowHeight;
                    dragOffset = Math.max(min, Math.min(max, moved));
                    invalidate();
                }
                return true;
            // A lift snaps straight to the nearest row, with no fling and no animated settle. The
            // library's wheel keeps scrolling with inertia after a quick flick and then eases onto
            // a row.
            case MotionEvent.ACTION_UP:
                int target;
                if (dragging) {
                    target = currentItem - Math.round(dragOffset / rowHeight);
                } else {
                    // A tap selects the row under the finger.
                    target = currentItem + Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                    performClick();
                }
                dragging = false;
                dragOffset = 0;
                setCurrentItem(target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
