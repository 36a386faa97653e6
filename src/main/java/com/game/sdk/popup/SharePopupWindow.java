/*
 * Presents a full-screen transparent popup with five share targets and a cancel control, built
 * from a layout looked up by resource name. Taps on the targets go to the listener passed to the
 * constructor. Tapping cancel, or releasing a touch above the panel, closes the popup, resets the
 * host window's alpha to fully opaque and calls the optional PopupCallback. The class itself only
 * ever sets alpha to 1.0; any dimming goes through the public setBackgroundAlpha.
 */
package com.game.sdk.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.util.ResUtils;

public class SharePopupWindow extends PopupWindow
{
    private Activity activity;
    
    private View contentView;
    
    private LinearLayout wechatLayout;
    
    private LinearLayout friendLayout;
    
    private LinearLayout qqLayout;
    
    private LinearLayout roomLayout;
    
    private LinearLayout weiboLayout;
    
    private TextView cancelView;
    
    private PopupCallback callback;
    
    public void setCallback(PopupCallback callback)
    {
        this.callback = callback;
    }
    
    /**
     * The one clickListener is set on all five target rows, so it must tell them apart by the
     * clicked view; the popup does not close itself on those taps.
     */
    public SharePopupWindow(Activity activity, View.OnClickListener clickListener)
    {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(ResUtils.getResId(activity, "layout", "select_shared_popup_layout"), null);
        wechatLayout = (LinearLayout) contentView.findViewById(ResUtils.getResId(activity, "id", "weixing_shared_linear"));
        friendLayout = (LinearLayout) contentView.findViewById(ResUtils.getResId(activity, "id", "friend_shared_linear"));
        qqLayout = (LinearLayout) contentView.findViewById(ResUtils.getResId(activity, "id", "qq_shared_linear"));
        roomLayout = (LinearLayout) contentView.findViewById(ResUtils.getResId(activity, "id", "room_shared_linear"));
        weiboLayout = (LinearLayout) contentView.findViewById(ResUtils.getResId(activity, "id", "xinglang_shared_linear"));
        cancelView = (TextView) contentView.findViewById(ResUtils.getResId(activity, "id", "cancel_text"));
        
       
        // Restores opacity and notifies before dismiss(), the same three steps as the
        // outside-touch path but in a different order.
        cancelView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // 关闭窗体  
                setBackgroundAlpha(1.0f);
                notifyCallback();
                dismiss();
            }
        });
        
        wechatLayout.setOnClickListener(clickListener);
        friendLayout.setOnClickListener(clickListener);
        qqLayout.setOnClickListener(clickListener);
        roomLayout.setOnClickListener(clickListener);
        weiboLayout.setOnClickListener(clickListener);
        
        setContentView(contentView);
        // 设置弹出窗体的宽高  
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击  
        setFocusable(true);
        // 设置弹出窗体动画效果  
        setAnimationStyle(ResUtils.getResId(this.activity, "R.style.AnimBottom"));
        // 设置弹出窗体的背景: 全透明的ColorDrawable
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        
        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        contentView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Re-read on every event and compared with the event's y; e.g. with panelTop 800,
                // a release at y=300 closes the popup, while a release at y=900 does not.
                int panelTop = contentView.findViewById(ResUtils.getResId(SharePopupWindow.this.activity, "id", "pop_layout")).getTop();
                int y = (int)event.getY();
                // Only the release position counts, so a press that starts above the panel but
                // ends on it keeps the popup open.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < panelTop)
                    {
                        dismiss();
                        setBackgroundAlpha(1.0f);
                        notifyCallback();
                    }
                }
                // Returns true for every event, consuming all touches on the content view whether
                // or not the popup closes.
                return true;
            }
        });
    }
    
    /**
     * Does nothing while no callback is set; both closing paths call it after the alpha reset.
     */
    public void notifyCallback()
    {
        if (null != callback)
        {
            callback.onDismissed();
        }
    }
    
    /**
     * 设置添加屏幕的背景透明度
     * 
     * @param bgAlpha 透明度，0.0到1.0
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        // Changes the host activity's whole window, not the popup, and takes effect only once the
        // modified attributes are set back.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-->1.0  
        activity.getWindow().setAttributes(lp);
    }
    
    public static interface PopupCallback
    {
        public void onDismissed();
    }
}
