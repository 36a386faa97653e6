/*
 * Builds a horizontal row with one vertical column for each FloatItem, in list order. Each column
 * holds a 32 dp icon and a 12 sp title in the item's titleColor. When showBadge is set and dotNum
 * is non-empty, a 10 sp badge text sits below the title. A tap anywhere on a column reports that
 * item's list index and title to the listener given at construction. The row never changes its own
 * visibility; FloatLogoMenu opens and closes it.
 */
package com.game.sdk.floatmenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of menu items beside the float logo: each item is its icon above its title.
 */
public class FloatMenuView extends LinearLayout {

    /**
     * FloatLogoMenu calls onDismiss when it closes the row; this view only calls onItemClick.
     */
    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        void onDismiss();
    }

    public FloatMenuView(Context context, List<FloatItem> items, boolean showBadge, final OnMenuClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 6 dp pads the row on all sides and each column on its left and right, so
        // neighbouring icons sit 12 dp apart.
        int padding = dp(6);
        setPadding(padding, padding, padding, padding);

        for (int i = 0; i < items.size(); i++) {
            final FloatItem item = items.get(i);
            // Final copies let the click listener below report this item's own index and title,
            // not the loop's last values.
            final int position = i;

            LinearLayout itemLayout = new LinearLayout(context);
            itemLayout.setOrientation(VERTICAL);
            itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            itemLayout.setPadding(padding, 0, padding, 0);

            ImageView iconView = new ImageView(context);
            // A null icon still keeps the 32 dp slot, so titles stay aligned across columns.
            if (item.icon != null) {
                iconView.setImageBitmap(item.icon);
            }
            itemLayout.addView(iconView, new LayoutParams(dp(32), dp(32)));

            TextView titleView = new TextView(context);
            titleView.setText(item.title);
            titleView.setTextColor(item.titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            itemLayout.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // Added as the third child, so the badge appears below the title rather than over the
            // icon.
            if (showBadge && !TextUtils.isEmpty(item.dotNum)) {
                TextView badgeView = new TextView(context);
                badgeView.setText(item.dotNum);
                badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                itemLayout.addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; taps are then ignored.
                    if (listener != null) {
                        listener.onItemClick(position, item.title);
                    }
                }
            });
            addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int dp(int value) {
        // Truncates to whole pixels: 32 dp at density 1.5 gives 48 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
