/*
 * A RecyclerView decoration that leaves room below each item and draws a divider drawable there.
 * The drawable comes from the theme's listDivider or from a given resource.
 */
package uk.co.taltevex.android.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

  private final Drawable divider;

  public ListDividerDecoration(Context context) {
    // The TypedArray is recycled right after the read. divider is null if the theme defines no
    // listDivider.
    TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
    divider = attributes.getDrawable(0);
    attributes.recycle();
  }

  public ListDividerDecoration(Context context, int dividerResId) {
    divider = ContextCompat.getDrawable(context, dividerResId);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    if (divider == null) {
      outRect.set(0, 0, 0, 0);
      return;
    }
    // Reserves the divider's intrinsic height below each item, including the last one. Nothing is
    // reserved when divider is null.
    outRect.set(0, 0, 0, divider.getIntrinsicHeight());
  }

  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    if (divider == null) {
      return;
    }
    // The divider spans the list's width inside its horizontal padding.
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // The divider follows the item's bottom margin and translationY, so it moves with items
      // during animations. For example, bottom 300, margin 8, translation 0 and height 2 put it
      // from 308 to 310.
      int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
      int bottom = top + divider.getIntrinsicHeight();
      divider.setBounds(left, top, right, bottom);
      divider.draw(canvas);
    }
  }
}
