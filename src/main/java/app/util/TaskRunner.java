/*
 * Runs Runnables through an executor chosen once, when the class loads: on Android they are posted
 * to the main thread's looper, elsewhere each runs on a thread pool. getInstance returns that
 * shared runner, and post does the same as execute.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskRunner {
    private static final TaskRunner INSTANCE = createInstance();

    private static TaskRunner createInstance() {
        TaskRunner taskRunner;
        try {
            // Finding android.os.Build is the test for running on Android.
            Class.forName("android.os.Build");
            taskRunner = new MainLooperTaskRunner();
        } catch (ClassNotFoundException e) {
            taskRunner = new TaskRunner();
        }
        return taskRunner;
    }

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        // Each call makes a new cached pool, so every execute uses its own pool.
        return Executors.newCachedThreadPool();
    }

    public void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public void post(Runnable runnable) {
        execute(runnable);
    }

    static class MainLooperTaskRunner extends TaskRunner {
        static class MainLooperExecutor implements Executor {
            private final Handler mainHandler;

            MainLooperExecutor() {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            @Override
            public void execute(Runnable command) {
                // The command runs later on the main thread, in queue order, not before this
                // returns.
                mainHandler.post(command);
            }
        }

        MainLooperTaskRunner() {
            super();
        }

        @Override
        public Executor getExecutor() {
            return new MainLooperExecutor();
        }
    }
}
