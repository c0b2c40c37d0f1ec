/*
 * Runs fragment actions one at a time, spacing them by each action's animation time. enqueue drops
 * actions rejected by shouldSkip. It runs action 4 at once when called on the main thread with
 * nothing pending, and otherwise posts addTask to the handler. The head of pending runs, and
 * scheduleNext polls it and starts the next one after its duration. pending is changed only inside
 * runnables on the handler's thread.
 */
package app.fragment;

import android.os.Handler;
import android.os.Looper;

import com.pelvobex.gamesdk.fragmentation.ISupportFragment;
import com.pelvobex.gamesdk.fragmentation.SupportHelper;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 处理Fragment事务队列，按顺序逐个执行Fragment操作
 */
public class FragmentActionQueue {

    /**
     * The head is the action currently running; it stays queued until its delay elapses, which is
     * what holds back later actions.
     */
    private Queue<FragmentAction> pending = new LinkedList<>();
    private Handler handler;

    public FragmentActionQueue(Handler handler) {
        this.handler = handler;
    }

    public void enqueue(final FragmentAction action) {
        //按规则丢弃的action不入队
        if (shouldSkip(action)) {
            return;
        }
        //动作4在队列为空且处于主线程时立即执行
        if (action.action != 4 || !pending.isEmpty()
                || Thread.currentThread() != Looper.getMainLooper().getThread()) {
            //通过handler加入队列
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addTask(action);
                }
            });
        } else {
            // Runs outside the queue, so no delay follows it.
            action.run();
        }
    }

    //将action加入到队列
    private void addTask(FragmentAction action) {
        pending.add(action);
        //只有action为队首(刚刚添加进队列就是队首)才立即执行
        if (pending.size() == 1) {
            runNext();
        }
    }

    //执行队首的action
    private void runNext() {
        FragmentAction executeAction = pending.peek();
        if (executeAction == null) {
            return;
        }
        executeAction.run();
        scheduleNext(executeAction);
    }

    //根据action动画时间决定下一操作时间
    private void scheduleNext(final FragmentAction action) {
        long duration = action.duration;
        if (action.action == 1) {
            // 取栈顶Fragment的退出动画时间，无栈顶时为300毫秒
            duration = 300;
            ISupportFragment topFragment = SupportHelper.getBackStackTopFragment(action.fragmentManager);
            if (topFragment != null) {
                duration = topFragment.getSupportDelegate().getExitAnimDuration();
            }
            // Written back so the action records the delay actually used; for example, a 250 ms
            // exit animation makes the next action start 250 ms later.
            action.duration = duration;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 队列内Action执行完毕 移除队列
                pending.poll();
                //执行队列中的下一个
                runNext();
            }
        }, duration);
    }

    /**
     * Runs on the caller's thread before the post, so it sees the queue as it stands at enqueue
     * time.
     */
    private boolean shouldSkip(FragmentAction action) {
        //队首即将执行的是动作1时 不接受动作3
        if (action.action == 3) {
            FragmentAction nextAction = pending.peek();
            if (nextAction != null && nextAction.action == 1) {
                return true;
            }
        }
        return false;
    }
}
