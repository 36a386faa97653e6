package com.game.sdk.view;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the login views of one activity on a stack: only the top one is visible.
 */
public class ViewManager {
    /**
     * One instance for the whole process. getInstance with another activity replaces it, together
     * with its stack.
     */
    private static ViewManager instance;

    private Activity activity;
    private List<View> registeredViews = new ArrayList<View>();
    private List<View> stack = new ArrayList<View>();

    private ViewManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The same activity gets the same manager; another activity gets a fresh one.
     */
    public static synchronized ViewManager getInstance(Activity activity) {
        // Activities are compared by identity, not by equals.
        if (instance == null || instance.activity != activity) {
            instance = new ViewManager(activity);
        }
        return instance;
    }

    public void register(View view) {
        if (!registeredViews.contains(view)) {
            registeredViews.add(view);
        }
        // Registering always hides the view. It shows only once showView or goBack makes it the
        // top.
        view.setVisibility(View.GONE);
    }

    /**
     * A view already on the stack is returned to by popping the ones above it; any other view is
     * pushed.
     */
    public void showView(View view) {
        int index = stack.indexOf(view);
        if (index >= 0) {
            // For example, stack [A, B, C] and showView(A) removes C, then B, leaving [A].
            while (stack.size() > index + 1) {
                stack.remove(stack.size() - 1);
            }
        } else {
            stack.add(view);
        }
        refresh();
    }

    public void goBack() {
        if (!stack.isEmpty()) {
            // goBack on the root empties the stack, and refresh then hides every view.
            stack.remove(stack.size() - 1);
        }
        refresh();
    }

    public void goBackTo(View view) {
        showView(view);
    }

    public View getView(Class cls) {
        for (View view : registeredViews) {
            if (cls.isInstance(view)) {
                return view;
            }
        }
        return null;
    }

    public static boolean isAtRoot() {
        // Reads the current instance: true with no manager or with one view or none on the stack.
        return instance == null || instance.stack.size() <= 1;
    }

    public void release() {
        stack.clear();
        registeredViews.clear();
        // This is the same lock as the static synchronized getInstance. A newer activity's manager
        // is left in place.
        synchronized (ViewManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Hides every view but the top first, then shows the top, so a view reacting to its own
     * visibility sees the others already settled.
     */
    private void refresh() {
        View top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Copied so the loop keeps working if a visibility callback registers a view.
        List<View> views = new ArrayList<View>(registeredViews);
        for (View view : views) {
            if (view != top) {
                view.setVisibility(View.GONE);
            }
        }
        if (top != null) {
            // This can start a visibility callback, such as the fast login's delayed request.
            top.setVisibility(View.VISIBLE);
        }
    }
}
