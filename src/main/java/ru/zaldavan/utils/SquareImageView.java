/*
 * Image view whose height is always made equal to its measured width, giving a square view.
 */
package ru.zaldavan.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice means a width of exactly 200px also yields a height of
        // exactly 200px; the height spec from the layout is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // высота берётся равной ширине
    }
}
