// Stand-in for QPopuWindow (cn.andy.qpopuwindow), which is not served on Maven Central.
// Written from the app's call sites: a small dark popup with a row of items, shown above the
// touch point; a tap on an item closes it and reports (anchor view, anchor position, item index).
package cn.andy.qpopuwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builds a row of white text items on a rounded, translucent black background as a focusable
 * popup, centred on the given raw screen point and 8dp above it, clamped at zero. A tap dismisses
 * the popup, then reports the bound anchor, its position and the item index. With no anchor bound,
 * the popup is built and returned but never shown.
 */
public class QPopuWindow {

    public interface OnPopuListItemClickListener {
        void onPopuListItemClick(View anchorView, int anchorViewPosition, int position);
    }

    private final Context mContext;

    private QPopuWindow(Context context) {
        mContext = context;
    }

    public static QPopuWindow getInstance(Context context) {
        return new QPopuWindow(context);
    }

    public Builder getBuilder() {
        return new Builder();
    }

    public class Builder {
        private View mAnchor;
        private int mAnchorPosition;
        private String[] mItems = new String[0];
        private int mRawX;
        private int mRawY;
        private OnPopuListItemClickListener mListener;

        public Builder bindView(View anchor, int anchorPosition) {
            mAnchor = anchor;
            mAnchorPosition = anchorPosition;
            return this;
        }

        public Builder setPopupItemList(String[] items) {
            mItems = items == null ? new String[0] : items;
            return this;
        }

        /** The screen point (raw x, y) the popup is shown above. */
        public Builder setPointers(int rawX, int rawY) {
            mRawX = rawX;
            mRawY = rawY;
            return this;
        }

        public Builder setOnPopuListItemClickListener(OnPopuListItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public PopupWindow show() {
            float density = mContext.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#CC000000"));
            bg.setCornerRadius(6 * density);
            row.setBackground(bg);

            final PopupWindow popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            for (int i = 0; i < mItems.length; i++) {
                final int index = i;
                TextView item = new TextView(mContext);
                item.setText(mItems[i]);
                item.setTextColor(Color.WHITE);
                item.setTextSize(14);
                int h = Math.round(14 * density);
                int v = Math.round(8 * density);
                item.setPadding(h, v, h, v);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        if (mListener != null) {
                            mListener.onPopuListItemClick(mAnchor, mAnchorPosition, index);
                        }
                    }
                });
                row.addView(item);
            }
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int x = Math.max(0, mRawX - row.getMeasuredWidth() / 2);
            int y = Math.max(0, mRawY - row.getMeasuredHeight() - Math.round(8 * density));
            View parent = mAnchor != null ? mAnchor.getRootView() : null;
            if (parent != null) {
                popup.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
            }
            return popup;
        }
    }
}
