/*
 * Shows a loading dialog with a message and lets at most one be open across all instances, guarded
 * by a class-wide counter. show raises the counter and displays the dialog; dismiss on the same
 * instance closes it, lowers the counter and fires onDismiss, and until then every other show call
 * does nothing.
 */
package com.game.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.game.sdk.util.ResUtils;

public class LoadingDialog
{
    private static final String TAG = LoadingDialog.class.getSimpleName();
    private static final long TIMEOUT_MS = 60000;
    private static long lastShowTime = -1;
    /**
     * Static, so one open dialog blocks show on every instance.
     */
    private static int showCount = 0;
    private LoadingCallback callback = null;
    private Dialog dialog;
    
    public void show(Context context, boolean cancelable, String msg, LoadingCallback callback)
    {
        synchronized (LoadingDialog.class)
        {
            // Only one loading dialog shows at a time: while one is up, later calls return
            // without storing their callback. dismiss releases showCount.
            if (showCount > 0)
            {
                return;
            }
            else
            {
                showCount++;
                
                dismiss();
                // Stored only after dismiss(), so any earlier callback of this instance receives
                // onDismiss rather than the new one.
                this.callback = callback;
                dialog = new Dialog(context);
                dialog.setContentView(ResUtils.getResId(context, "layout", "dialog_loading"));
                ((TextView) dialog.findViewById(ResUtils.getResId(context, "id", "tv_msg"))).setText(msg);
                dialog.setCancelable(cancelable);
                dialog.show();
                if (callback != null)
                {
                    callback.onShow();
                }
            }
        }
    }
    
    /**
     * 关闭加载窗口
     */
    public void dismiss()
    {
        // With no dialog held, nothing happens and the counter is not lowered.
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
            showCount--;
            if (callback != null)
            {
                callback.onDismiss();
            }
            // Cleared so a second dismiss cannot fire onDismiss again for the same show.
            callback = null;
        }
    }
    
    public static interface LoadingCallback
    {
        public void onShow();
        
        public void onDismiss();
    }
}
