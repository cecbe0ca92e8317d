/*
 * Runs each task synchronously on the calling thread, so exceptions from the task propagate out of
 * execute.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * 线程任务执行器，实现将任务安排在当前线程中执行。
 */
public final class DirectExecutor implements Executor {
    @Override
    public final void execute(@NonNull Runnable command) {
        command.run();
    }
}
