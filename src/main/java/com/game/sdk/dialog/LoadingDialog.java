package com.game.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog
{
    private static final String TAG = LoadingDialog.class.getSimpleName();
    private static final long TIMEOUT_MS = 60000;
    private static long lastShowTime = -1;
    private static int showCount = 0;
    private LoadingCallback callback = null;
    private Dialog dialog;
    
    public void show(Context context, boolean cancelled, String msg, LoadingCallback c)
    {
        synchronized (LoadingDialog.class)
        {
            // Only the first show proceeds while showCount stays above zero; nothing here
            // decrements it, so later calls return without storing their callback.
            if (showCount > 0)
            {
                return;
            }
            else
            {
                showCount++;
                
                // Clears any previous dialog and callback before the new callback is stored.
                dismiss();
                callback = c;
            }
        }
    }
    
    /**
     * 关闭加载窗口
     */
    public void dismiss()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            // The callback is cleared only when a dialog exists; with a null dialog the old
            // callback stays.
            callback = null;
        }
    }
    
    public static interface LoadingCallback
    {
        public void onShow();
        
        public void onDismiss();
    }
}
