/*
 * Adds a floating logo menu with four items to a FragmentActivity and sends each item click, by
 * position, to one of four abstract open methods. onCreate builds the FloatItem list and registers
 * two local broadcast receivers. The first onResume builds the FloatLogoMenu from that list. Every
 * resume hides the menu, so it shows only after a "com.game.sdk.ui.show" broadcast. The floatMenu
 * field is shared by the receivers and the lifecycle methods, and onDestroy destroys the menu
 * before unregistering both receivers.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.game.sdk.R;
import com.game.sdk.floatmenu.FloatItem;
import com.game.sdk.floatmenu.FloatLogoMenu;
import com.game.sdk.floatmenu.FloatMenuView;

import java.util.ArrayList;

public abstract class BaseWebActivity extends FragmentActivity {

    /**
     * Null until the first onResume and reset to null by releaseMenu. The receivers check it
     * because a broadcast can arrive before creation or after release.
     */
    private FloatLogoMenu floatMenu;

    private ArrayList<FloatItem> menuItems;

    private Activity activity;

    private BroadcastReceiver showBroadcastReceiver;
    private BroadcastReceiver hideBroadcastReceiver;

    private String accountLabel = "账户";
    private String feedbackLabel = "反馈";
    private String bindLabel = "绑定";
    private String giftLabel = "礼包";

    /**
     * Field initializers run in declaration order, so the label fields above are already set here.
     * Index i pairs with menuIcons[i].
     */
    String[] menuLabels = {accountLabel, feedbackLabel, bindLabel, giftLabel};

    /**
     * initMenuItems loops over this array's length, so menuLabels must have at least as many
     * entries.
     */
    private int[] menuIcons = {R.drawable.game_pressed, R.drawable.table_img, R.drawable.shared_img, R.drawable.present_img};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;


        initMenuItems();


        // Both receivers are unregistered in onDestroy.
        registerReceivers();
    }

    // Shows or hides the float menu on local "show" / "hide" broadcasts.
    private void registerReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter showIntentFilter = new IntentFilter();
        showIntentFilter.addAction("com.game.sdk.ui.show");
        showBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (floatMenu != null) {
                    floatMenu.show();
                }
            }
        };
        localBroadcastManager.registerReceiver(showBroadcastReceiver, showIntentFilter);

        IntentFilter hideIntentFilter = new IntentFilter();
        hideIntentFilter.addAction("com.game.sdk.ui.hide");
        hideBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (floatMenu != null) {
                    floatMenu.hide();
                }
            }
        };
        localBroadcastManager.registerReceiver(hideBroadcastReceiver, hideIntentFilter);
    }

    private void initMenuItems() {

        menuItems = new ArrayList<FloatItem>();

        // For example, i = 2 pairs bindLabel with shared_img and passes "3" as the last argument,
        // because that string counts from one.
        for (int i = 0; i < menuIcons.length; i++) {

            // Both colour arguments are the same ARGB value, black with alpha 0x99.
            menuItems.add(new FloatItem(menuLabels[i],
                    0x99000000,
                    0x99000000,
                    BitmapFactory.decodeResource(getResources(),
                            menuIcons[i]
                    ),
                    String.valueOf(i + 1)));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The null check builds the menu only once per activity instance, however many times the
        // activity resumes.
        if (floatMenu == null) {
            floatMenu = new FloatLogoMenu.Builder()
                    .withActivity(activity)
                    .logo(BitmapFactory.decodeResource(getResources(), R.drawable.game_logo))
                    .circleBackground(true)
                    .backgroundDrawable(getResources().getDrawable(R.drawable.float_menu_bg))
                    .floatItems(menuItems)
                    .defaultLocation(FloatLogoMenu.RIGHT)
                    .showBadge(false)
                    .showWithListener(new FloatMenuView.OnMenuClickListener() {
                        @Override
                        public void onItemClick(int position, String label) {
                            // Positions follow the menuItems order: 0 calls openUserCenter, 1
                            // openGiftWeb, 2 openShare and 3 openGiftList. Any other position does
                            // nothing.
                            if (position == 0) {
                                openUserCenter();
                            } else if (position == 1) {
                                openGiftWeb();
                            } else if (position == 2) {
                                openShare();
                            } else if (position == 3) {
                                openGiftList();
                            }

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
        }
        // Runs on every resume, including the first, so the menu starts hidden until a show
        // broadcast arrives.
        floatMenu.hide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Calling this a second time skips destroy because floatMenu is already null. It also drops
     * the stored activity reference.
     */
    public void releaseMenu() {
        if (floatMenu != null) {
            floatMenu.destroy();
        }
        floatMenu = null;
        activity = null;
    }

    @Override
    protected void onDestroy() {
        // The menu is released before the receivers are unregistered, so a broadcast arriving in
        // between meets a null menu and is ignored.
        releaseMenu();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(showBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(hideBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Each open method is invoked from the menu click handler for its position. Subclasses decide
     * which page it opens.
     */
    protected abstract void openUserCenter();

    protected abstract void openGiftWeb();

    protected abstract void openGiftList();

    protected abstract void openShare();
}
