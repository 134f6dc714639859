/*
 * Draws divider drawables between the cells of a RecyclerView grid of spanCount columns and
 * reserves room for them. getItemOffsets pushes every cell outside the first column right by the
 * vertical divider's width and every cell below the first row down by the horizontal divider's
 * height. onDraw then paints vertical dividers beside the first row's children and horizontal
 * dividers between rows.
 */
package com.evtaren.app.trafficcam;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration
{
    public final Drawable horizontalDivider;
    public final Drawable verticalDivider;
    public final int spanCount;

    public GridDividerItemDecoration( Drawable verticalDivider, Drawable horizontalDivider, int spanCount )
    {
        this.verticalDivider = verticalDivider;
        this.horizontalDivider = horizontalDivider;
        this.spanCount = spanCount;
    }


    /**
     * Uses only the first spanCount attached children, one per column, placing a full-height line
     * just right of each child's right edge and margin; it stops early when fewer children are
     * attached.
     */
    public final void drawVerticalDividers(Canvas canvas, RecyclerView parent)
    {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        for ( int i = 0; i < spanCount; i++ )
        {
            final View child = parent.getChildAt( i );
            if( child == null )
            {
                break;
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + verticalDivider.getIntrinsicWidth();

            verticalDivider.setBounds(left, top, right, bottom);
            verticalDivider.draw(canvas);
        }
    }

    public final void drawHorizontalDividers(Canvas canvas, RecyclerView parent)
    {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int totalItems = parent.getChildCount();
        // spanCount must not be zero here. With 3 columns, 7 children give 2 rows and remainder 1,
        // so lines go under rows 0 and 1; 6 children give 2 rows, reduced to 1 because the last
        // row is full, so one line is drawn between the two rows.
        final int remainder = totalItems % spanCount;

        int rows = totalItems / spanCount;

        if( remainder == 0 )
        {
            rows--;
        }

        for ( int i = 0; i < rows; i++ )
        {
            // Indexes count attached views, so each row is located by its first attached child.
            final View child = parent.getChildAt( i * spanCount );
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + horizontalDivider.getIntrinsicHeight();

            horizontalDivider.setBounds(left, top, right, bottom);
            horizontalDivider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        // Uses the adapter position: with spanCount 3, position 4 is column 1 of row 1 and gets
        // both a left and a top offset, while position 3 gets only a top one.
        boolean isColZero = parent.getChildAdapterPosition( view ) % spanCount == 0;

        if( !isColZero )
        {
            outRect.left = verticalDivider.getIntrinsicWidth();
        }

        boolean isRowZero = parent.getChildAdapterPosition( view ) < spanCount;

        if( !isRowZero)
        {
            outRect.top = horizontalDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        drawVerticalDividers(canvas, parent);
        drawHorizontalDividers(canvas, parent);
    }
}
