/*
 * Runs tasks on a shared cached thread pool; the returned Future is dropped, so tasks must catch
 * and report their own failures.
 */
package cn.jpush.im.android.task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor
{
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
  
  public static void execute(Callable<?> task)
  {
    EXECUTOR.submit(task);
  }
}
