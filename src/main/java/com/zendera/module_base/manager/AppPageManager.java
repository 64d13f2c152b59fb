/*
 * Tracks open activities in a static stack of weak references, so the tracker does not keep closed
 * pages alive, plus a separate weak reference to the page currently shown on top. Callers push
 * pages with addActivity and drop them with removeActivity or finishActivity. The finishAll
 * methods finish the live pages, clear the stack and reset the singleton, and AppExit builds on
 * finishAllActivity. Entries whose activity has been collected stay in the stack, and in its size,
 * until they are removed or cleared.
 */
package com.zendera.module_base.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Stack;

/***
 * 列表集合ACTIVITY管理器
 **/
public class AppPageManager {
    private static Stack<WeakReference<Activity>> activityStack;
    private static AppPageManager instance;
    private static WeakReference<Activity> visibleTopActivity;

    /***
     * 获取页面堆栈的统计
     **/
    public int getActivityStack() {
        if (activityStack != null)
            return activityStack.size();
        return 0;
    }

    private AppPageManager() {
    }

    /***
     * 获取单一实例
     */
    public static AppPageManager getInstance() {
        // Created on first call; after a finishAll method sets instance to null, the next call
        // creates a new object, while the static stack and visible reference carry over.
        if (instance == null) {
            instance = new AppPageManager();
        }
        return instance;
    }

    /***
     * 增加记录ACTIVITI页面
     **/
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<WeakReference<Activity>>();
        }
        activityStack.add(new WeakReference<Activity>(activity));
    }

    /***
     * 获取当前页面类 runtime
     **/
    public Activity currentActivity() {
        try {
            if (activityStack != null && !activityStack.empty()) {
                // The last element added is the top; this yields null if that activity has been
                // collected.
                return activityStack.lastElement().get();
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /***
     * 结束当前页面
     **/
    void finishActivity() {
        try {
            if (activityStack != null && !activityStack.empty()) {
                Activity activity = activityStack.lastElement().get();
                finishActivity(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 删除容器的某一页面
     **/
    public void removeActivity(Activity activity) {
        if (activity != null && activityStack != null) {
            // the stack holds weak references, so match on the referenced activity
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (activityStack.get(i).get() == activity) {
                    activityStack.remove(i);
                }
            }
        }
    }

    /***
     * 结束指定的页面
     **/
    public void finishActivity(Activity activity) {
        if (activity != null) {
            WeakReference<Activity> found = null;
            // Only the first matching entry is removed, and the activity is finished only if it
            // was tracked.
            for (WeakReference<Activity> ref : activityStack) {
                if (ref.get() == activity) {
                    found = ref;
                    break;
                }
            }
            if (found != null) {
                activityStack.remove(found);
                activity.finish();
            }
        }
    }

    /***
     * 结束所有页面
     **/
    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        // Entries whose activity was collected are skipped; the rest are finished before the stack
        // is emptied.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i).get()) {
                activityStack.get(i).get().finish();
            }
        }
        activityStack.clear();
        instance = null;
    }


    /**
     * 结束除了LOGIN外的所有activity
     */
    public void finishAllActivityNoLogin() {
        if (activityStack == null) return;
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i).get()) {
                String cName = activityStack.get(i).get().getLocalClassName();
                // Pages whose local class name contains LoginWxActivity keep running, but the
                // stack is still cleared, so they are no longer tracked.
                if (cName == null || !cName.contains("LoginWxActivity"))
                    activityStack.get(i).get().finish();
            }
        }
        activityStack.clear();
        instance = null;
    }

    /***
     * 退出应用
     **/
    public void AppExit(Context context, boolean isBackground) {
        try {
            finishAllActivity();
            // The process is killed only when isBackground is true and the service exists;
            // otherwise pages are finished and the process keeps running.
            if (isBackground) {
                ActivityManager activityMgr = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                if (activityMgr != null) {
                    activityMgr.killBackgroundProcesses(context.getPackageName());
                    System.exit(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前最顶部显示且存活的 Activity
     *
     * @return 当前最顶部显示且存活的 Activity
     */
    public Activity getTopVisibleActivity() {
        if (visibleTopActivity != null) {
            return visibleTopActivity.get();
        }
        return null;
    }

    /**
     * 保存当前显示的 Activity，这里是为了监听当前最顶部显示 Activity
     */
    public void setVisibleTopActivity(Activity activity) {
        // Each call replaces the previous reference; passing null makes getTopVisibleActivity
        // return null.
        visibleTopActivity = new WeakReference<>(activity);
    }
}
