// Stand-in for the Sliding Intro Screen library's DotIndicator, written for this project:
// draws one dot per item in a centred row, the selected dot larger and opaque white.
package com.matthewtamlin.sliding_intro_screen_library.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * XML attributes are ignored here, and the dot sizes and colours are fixed. The library's
 * DotIndicator reads its dot count, sizes and colours from layout attributes and also has setters
 * for them.
 */
public class DotIndicator extends View {
    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int UNSELECTED_COLOR = 0x80FFFFFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float selectedDiameter;
    private final float spacing;
    private int numberOfItems;
    private int selectedItem;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotDiameter = 6 * density;
        selectedDiameter = 9 * density;
        spacing = 8 * density;
    }

    /** A negative count throws IllegalArgumentException; the selection is clamped into range. */
    public void setNumberOfItems(int numberOfItems) {
        if (numberOfItems < 0) throw new IllegalArgumentException("numberOfItems < 0: " + numberOfItems);
        this.numberOfItems = numberOfItems;
        selectedItem = Math.max(0, Math.min(selectedItem, numberOfItems - 1));
        requestLayout();
        invalidate();
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    /** Index 0 is allowed even with no items; animate is accepted but the change is immediate. */
    public void setSelectedItem(int index, boolean animate) {
        if (index < 0 || (index >= numberOfItems && index != 0)) {
            throw new IndexOutOfBoundsException("index " + index + ", items " + numberOfItems);
        }
        selectedItem = index;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    private float rowWidth() {
        return numberOfItems == 0 ? 0 : numberOfItems * selectedDiameter + (numberOfItems - 1) * spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(rowWidth()) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(selectedDiameter) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        float startX = getPaddingLeft() + (contentW - rowWidth()) / 2f;
        float cy = getPaddingTop() + contentH / 2f;
        for (int i = 0; i < numberOfItems; i++) {
            boolean selected = i == selectedItem;
            float cx = startX + i * (selectedDiameter + spacing) + selectedDiameter / 2f;
            paint.setColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(cx, cy, (selected ? selectedDiameter : dotDiameter) / 2f, paint);
        }
    }
}
