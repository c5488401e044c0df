/*
 * Posts Runnables to a Handler on the constructing thread's Looper while tracking each one, so it
 * can later be canceled by the original Runnable. Each task is wrapped in a TaskNode, linked in
 * right after the sentinel, whose RemovableTask is what the Handler actually runs. cancel finds
 * the node by identity, unlinks it and removes its wrapper from the Handler. When a wrapper runs,
 * it unlinks its node before running the task. All nodes share one lock that guards the list.
 */
package ui.support;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ScheduledRunner {

    private Lock lock = new ReentrantLock();
    /**
     * Head of the list and has no task. Pending nodes are strongly reachable only through it,
     * since the posted wrapper holds weak references, so a task stays alive until it runs or is
     * canceled.
     */
    final TaskNode sentinel = new TaskNode(lock, null);
    private final Handler.Callback callback = null;
    private final CallbackHandler handler = new CallbackHandler();

    public final void cancel(Runnable task) {
        RemovableTask rawTask;
        // Returns null when the Runnable is not pending, or was already run or canceled; in that
        // case nothing is removed from the Handler.
        rawTask = sentinel.findAndRemove(task);
        if (rawTask != null) {
            handler.removeCallbacks(rawTask);
        }
    }

    public final boolean post(Runnable task) {
        return handler.post(wrapAndInsert(task));
    }

    public final boolean postDelayed(Runnable task, long delayMillis) {
        return handler.postDelayed(wrapAndInsert(task), delayMillis);
    }

    private RemovableTask wrapAndInsert(Runnable task) {
        if (task == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        // Linked in before posting, so a cancel issued right after post can already find it.
        TaskNode node = new TaskNode(lock, task);
        sentinel.insertAfter(node);
        return node.handle;
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference callbackRef = null;

        CallbackHandler() {
        }

        @Override
        public void handleMessage(final Message msg) {
            if (callbackRef == null) {
                return;
            }
            Callback callback = (Callback) callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    static class TaskNode {

        final Runnable task;

        final RemovableTask handle;
        Lock taskLock;
        TaskNode prev;
        TaskNode next;


        public TaskNode(Lock lock, Runnable task) {
            this.task = task;
            this.taskLock = lock;
            // Weak references keep the wrapper in the Handler queue from holding the node or the
            // task alive on its own.
            handle =
                    new RemovableTask(new WeakReference<Runnable>(task), new WeakReference<>(this));
        }

        /**
         * Inserts directly after this node, so the newest task sits first; for a Runnable posted
         * twice, cancel removes the later post.
         */
        public void insertAfter(TaskNode candidate) {
            taskLock.lock();
            try {
                if (next != null) {
                    next.prev = candidate;
                }
                candidate.next = next;
                this.next = candidate;
                candidate.prev = this;
            } finally {
                taskLock.unlock();
            }
        }

        /**
         * Clearing prev and next makes any repeated call a no-op that still returns the handle.
         */
        public RemovableTask remove() {
            taskLock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                taskLock.unlock();
            }

            return handle;
        }

        public RemovableTask findAndRemove(Runnable task) {
            taskLock.lock();
            try {
                TaskNode node = next;
                while (node != null) {
                    // Matches by identity, not equals. remove locks again, which works because all
                    // nodes share the same ReentrantLock and this thread already holds it.
                    if (node.task == task) {
                        return node.remove();
                    }
                    node = node.next;
                }
            } finally {
                taskLock.unlock();
            }

            return null;
        }
    }

    static class RemovableTask implements Runnable {
        private final WeakReference taskRef;
        private final WeakReference nodeRef;

        RemovableTask(WeakReference taskRef, WeakReference nodeRef) {
            this.taskRef = taskRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable task = (Runnable) taskRef.get();
            TaskNode node = (TaskNode) nodeRef.get();
            // Unlinking before running means a cancel for this Runnable, even one made from inside
            // its own run, finds nothing.
            if (node != null) {
                node.remove();
            }
            if (task != null) {
                task.run();
            }
        }
    }
}
