/*
 * Adds a logo and a FloatMenuView row as children of the activity's android.R.id.content
 * FrameLayout, both vertically centred on the chosen edge. Builder collects the options, and
 * showWithListener constructs, attaches and shows the menu in that order. Because attach creates
 * both views, show, hide and the click handlers act only on views already in the layout. The row
 * starts hidden, and a logo tap toggles it; closing it by a second tap or after an item tap calls
 * the caller's onDismiss. destroy removes both views and drops the activity, after which show and
 * hide do nothing.
 */
package com.game.sdk.floatmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A logo on the left or right edge of the activity's content; tapping it opens or closes the row
 * of menu items beside it.
 */
public class FloatLogoMenu {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /**
     * Converted to pixels with dp(): at density 2.0 the logo is 96 px square.
     */
    private static final int LOGO_SIZE_DP = 48;

    private Activity activity;
    private Bitmap logo;
    private boolean circleBackground;
    private Drawable backgroundDrawable;
    private List<FloatItem> floatItems;
    /**
     * Any value other than RIGHT puts the menu on the left edge.
     */
    private int defaultLocation;
    private boolean showBadge;
    /**
     * May be null; every call on it is checked first.
     */
    private FloatMenuView.OnMenuClickListener listener;

    /**
     * Null before attach and after destroy; show and hide check for that.
     */
    private ImageView logoView;
    private FloatMenuView menuView;

    private FloatLogoMenu(Builder builder) {
        activity = builder.activity;
        logo = builder.logo;
        circleBackground = builder.circleBackground;
        backgroundDrawable = builder.backgroundDrawable;
        floatItems = builder.floatItems;
        defaultLocation = builder.defaultLocation;
        showBadge = builder.showBadge;
        listener = builder.listener;
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private boolean circleBackground;
        private Drawable backgroundDrawable;
        /**
         * Starts empty, so a menu built without items shows a logo with an empty row.
         */
        private List<FloatItem> floatItems = new ArrayList<FloatItem>();
        private int defaultLocation = LEFT;
        private boolean showBadge;
        private FloatMenuView.OnMenuClickListener listener;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder circleBackground(boolean circleBackground) {
            this.circleBackground = circleBackground;
            return this;
        }

        public Builder backgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public Builder floatItems(List<FloatItem> floatItems) {
            this.floatItems = floatItems;
            return this;
        }

        /**
         * 0 left, 1 right.
         */
        public Builder defaultLocation(int defaultLocation) {
            this.defaultLocation = defaultLocation;
            return this;
        }

        public Builder showBadge(boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        /**
         * Builds the menu, attaches it to the activity and shows the logo.
         */
        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener listener) {
            this.listener = listener;
            FloatLogoMenu menu = new FloatLogoMenu(this);
            menu.attach();
            menu.show();
            return menu;
        }
    }

    private void attach() {
        // The cast needs the content view to be a FrameLayout, because both children use
        // FrameLayout.LayoutParams with gravity.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        int edgeGravity = defaultLocation == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        int logoSize = dp(LOGO_SIZE_DP);

        logoView = new ImageView(activity);
        logoView.setImageBitmap(logo);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The circle is black at alpha 0x99 (153 of 255) drawn behind the logo bitmap; without
        // circleBackground the logo has no background set here.
        if (circleBackground) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0x99000000);
            logoView.setBackgroundDrawable(circle);
        }
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible row closes through closeMenu so onDismiss fires; otherwise the row
                // opens, and bringToFront draws it above any content children added after it.
                if (menuView.getVisibility() == View.VISIBLE) {
                    closeMenu();
                } else {
                    menuView.setVisibility(View.VISIBLE);
                    menuView.bringToFront();
                }
            }
        });
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(logoSize, logoSize,
                Gravity.CENTER_VERTICAL | edgeGravity);
        content.addView(logoView, logoParams);

        // An item tap goes to the caller, then the row closes.
        menuView = new FloatMenuView(activity, floatItems, showBadge, new FloatMenuView.OnMenuClickListener() {
            @Override
            public void onItemClick(int position, String title) {
                // The caller hears about the tap before the row closes, so onItemClick always
                // comes before onDismiss.
                if (listener != null) {
                    listener.onItemClick(position, title);
                }
                closeMenu();
            }

            // Dismissal reaches the caller through closeMenu, not through this method.
            @Override
            public void onDismiss() {
            }
        });
        if (backgroundDrawable != null) {
            menuView.setBackgroundDrawable(backgroundDrawable);
        }
        // Hidden until the first logo tap; show() does not open it.
        menuView.setVisibility(View.GONE);
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | edgeGravity);
        // Beside the logo, on its inner side.
        if (defaultLocation == RIGHT) {
            // A margin equal to the logo's size places the row just inside the logo, for example
            // 96 px from the right edge at density 2.0.
            menuParams.rightMargin = logoSize;
        } else {
            menuParams.leftMargin = logoSize;
        }
        // Added after the logo, so where the two overlap the row draws on top.
        content.addView(menuView, menuParams);
    }

    private void closeMenu() {
        // onDismiss fires only on a real change from visible to gone, so closing twice reports
        // once.
        if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * Shows the logo; the row stays closed until the logo is tapped.
     */
    public void show() {
        // bringToFront keeps the logo above content added since attach; the row is left as it was.
        if (logoView != null) {
            logoView.setVisibility(View.VISIBLE);
            logoView.bringToFront();
        }
    }

    /**
     * Hides both views directly, so unlike closeMenu it never calls onDismiss.
     */
    public void hide() {
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        // Fields are cleared after removal, so show, hide and closeMenu become no-ops afterwards.
        removeFromParent(logoView);
        removeFromParent(menuView);
        logoView = null;
        menuView = null;
        activity = null;
    }

    private void removeFromParent(View view) {
        // A view that was never added to a ViewGroup is skipped.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private int dp(int value) {
        // The cast truncates: 48 dp at density 1.5 gives 72 px, and 6 dp at density 1.33 gives 7
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
