/*
 * Shows a share-choice panel and sends a tap on one of five targets to a static ShareListener.
 * start saves the listener in a static field that all the click handlers read. A target click
 * finishes the activity and then calls the matching listener method, while the cancel text only
 * finishes.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.util.ResUtils;

/**
 * 设置分享的界面管理类
 */

public class ShareActivity extends Activity {
    private LinearLayout weixinLayout;
    private LinearLayout friendLayout;
    private LinearLayout qqLayout;
    private LinearLayout roomLayout;
    private LinearLayout xinglangLayout;
    private TextView cancelText;
    /**
     * Static, so it is shared by every instance and replaced on each start call.
     */
    private static ShareListener listener;
    private Context context;
    private View rootView;

    public interface ShareListener {

        void onWeixinShare();

        void onFriendShare();

        void onQqShare();

        void onRoomShare();

        void onXinglangShare();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and then set as the content view; all later lookups search
        // this root.
        rootView = inflater.inflate(ResUtils.getResId(context, "layout",
                "select_shared_popup_layout"), null);
        setContentView(rootView);
        weixinLayout = (LinearLayout) rootView.findViewById(
                ResUtils.getResId(context, "id", "weixing_shared_linear")
        );
        friendLayout = (LinearLayout) rootView.findViewById(
                ResUtils.getResId(context, "id", "friend_shared_linear"));
        qqLayout = (LinearLayout) rootView.findViewById(
                ResUtils.getResId(context, "id", "qq_shared_linear"));
        roomLayout = (LinearLayout) rootView.findViewById(
                ResUtils.getResId(context, "id", "room_shared_linear"));
        xinglangLayout = (LinearLayout) rootView.findViewById(
                ResUtils.getResId(context, "id", "xinglang_shared_linear"));
        cancelText = (TextView) rootView.findViewById(
                ResUtils.getResId(context, "id", "cancel_text"));
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only schedules closing, so the listener call that follows still runs in
                // this click.
                finish();
                listener.onWeixinShare();
            }
        });
        friendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

                listener.onFriendShare();
            }
        });
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                listener.onQqShare();
            }
        });
        roomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

                listener.onRoomShare();
            }
        });
        xinglangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

                listener.onXinglangShare();
            }
        });
    }

    /**
     * Launches cls, which need not be ShareActivity, and then stores the listener. The launch is
     * only queued, so onCreate and the clicks run after the assignment.
     */
    public static void start(Context context, Class cls, ShareListener listener) {
        context.startActivity(new Intent(context, cls));
        ShareActivity.listener = listener;
    }


}
