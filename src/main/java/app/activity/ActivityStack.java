/*
 * Holds live activities in push order, with index 0 the oldest and the top the most recently
 * pushed. pushActivity and popActivity are the only methods that change the stack, and each
 * notifies the stack listeners only when it actually adds or removes an entry. The query and
 * finish methods match on the exact runtime class with ==, so a subclass never matches its parent
 * class. The finish methods only call finish(); the activities stay on the stack until popActivity
 * removes them. getInstance lazily creates one shared instance.
 */
package app.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;

    private Stack<Activity> stack;
    private List<ActivityStackListener> listeners = new ArrayList<>();

    private ActivityStack() {
        stack = new Stack<>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addListener(ActivityStackListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Returns false for an empty stack; otherwise compares only the exact class of the top entry.
     */
    public boolean isTopActivity(Class<?> mClass) {
        if (stack != null && stack.size() != 0) {
            return stack.peek().getClass() == mClass;
        }
        return false;
    }

    /**
     * Checks the top two entries in order. For a stack [A, B, C] with C on top, isTopPair(B, C) is
     * true and isTopPair(C, B) is false.
     */
    public boolean isTopPair(Class<?> mLowerClass, Class<?> mHigherClass) {
        if (stack == null || stack.size() == 0) {
            return false;
        }
        int stackSize = stack.size();
        if (stackSize < 2) {
            return false;
        }
        Activity topActivity = stack.get(stackSize - 1);
        Activity nextTopActivity = stack.get(stackSize - 2);
        return topActivity.getClass() == mHigherClass && nextTopActivity.getClass() == mLowerClass;
    }

    /**
     * 结束所有与指定类名相同的Activity
     */
    public void finishActivity(Class<?> mClass) {
        if (stack != null && stack.size() != 0) {
            int stackSize = stack.size();
            // The size is read once before the loop. This is safe because finish() does not change
            // this stack; entries leave it only through popActivity.
            for (int i = 0; i < stackSize; i++) {
                Activity activity = stack.get(i);
                if (activity.getClass() == mClass) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束除了指定类名之外的所有Activity
     */
    public void finishAllExcept(Class<?> mClass) {
        if (stack != null && stack.size() != 0) {
            int stackSize = stack.size();
            for (int i = 0; i < stackSize; i++) {
                Activity activity = stack.get(i);
                if (activity.getClass() != mClass) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 从栈顶开始结束Activity，直到找到指定类名的Activity；如果isFmFiFinish为true，也将该Activity结束掉，否则保留
     */
    public void finishUntil(Class<?> mClass, boolean isFmFiFinish) {
        if (stack == null || stack.size() <= 0) {
            return;
        }

        //从栈顶算起
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            // 如果不等于,剩下的都finish掉
            if (activity.getClass() == mClass) {
                //将该Activity结束掉
                if (isFmFiFinish) {
                    activity.finish();
                }
                break;
            } else {
                activity.finish();
            }
        }
    }

    /**
     * 获取顶部Activity
     */
    public Activity getTopActivity() {
        if (stack != null && stack.size() > 0) {
            return stack.peek();
        }
        return null;
    }

    /**
     * 获取顶部最上层的未finish Activity
     */
    public Activity getTopUnfinishingActivity() {
        Activity result = null;
        if (stack == null || stack.size() <= 0) {
            return null;
        }
        //从栈顶开始过滤 获取满足条件的Activity
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (!activity.isFinishing()) {
                result = activity;
                break;
            }
        }
        return result;
    }

    public boolean containsActivity(Class<?> mClass) {
        if (stack != null && stack.size() != 0) {
            int stackSize = stack.size();
            for (int i = 0; i < stackSize; i++) {
                Activity activity = stack.get(i);
                if (activity.getClass() == mClass) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加指定的Activity
     */
    public void pushActivity(Activity activity) {
        if (stack != null) {
            // Pushing an activity that is already on the stack does nothing, so the listeners do
            // not get a second push event.
            if (!stack.contains(activity)) {
                stack.push(activity);
                for (ActivityStackListener listener : listeners) {
                    listener.onActivityPushed(activity);
                }
            }
        }
    }

    /**
     * 删除指定的Activity
     */
    public void popActivity(Activity activity) {
        if (stack != null) {
            // Popping an activity that is not on the stack does nothing and sends no event.
            if (stack.contains(activity)) {
                stack.remove(activity);
                for (ActivityStackListener listener : listeners) {
                    listener.onActivityPopped(activity);
                }
            }
        }
    }

    public interface ActivityStackListener {
        void onActivityPushed(Activity activity);
        void onActivityPopped(Activity activity);
    }
}
