/*
 * Wraps a Runnable so it runs once and can be cancelled from any thread, with all state changes
 * made by compare-and-set on three slots. setFuture attaches the executor's future, or cancels it
 * at once if cancel got there first. cancel moves the future slot to a cancelled marker, then
 * claims and notifies the listener. run records its thread, runs the task, and then notifies the
 * listener and marks the future slot finished unless it was cancelled.
 */
package app.task;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReferenceArray;

// Slot 0 holds the completion listener, slot 1 the future, slot 2 the running thread.
public final class CancellableTask extends AtomicReferenceArray<Object> implements Runnable, Callable<Object>, Cancellable {

  /**
   * Identity markers: slot 0 ends as LISTENER_DONE or FINISHED, slot 1 as CANCELLED,
   * CANCELLED_INTERRUPT or FINISHED.
   */
  public static final Object LISTENER_DONE = new Object();
  public static final Object CANCELLED = new Object();
  public static final Object CANCELLED_INTERRUPT = new Object();
  public static final Object FINISHED = new Object();

  public final Runnable task;

  public CancellableTask(Runnable runnable, CompletionListener completionListener) {
    super(3);

    this.task = runnable;
    lazySet(0, completionListener);
  }

  public void setFuture(Future<?> future) {
    Object curState;

    do {
      curState = get(1);

      if (curState == FINISHED) {
        return;
      }

      // Cancel won before the future arrived, so it is applied to the future with the same
      // interrupt choice.
      if (curState == CANCELLED) {
        future.cancel(false);
        return;
      }
      if (curState == CANCELLED_INTERRUPT) {
        future.cancel(true);
        return;
      }
    } while (!compareAndSet(/*index*/ 1, curState, future));
  }

  @Override
  public void cancel() {
    Object future;
    boolean interrupt;

    while (true) {
      future = get(/*index*/ 1);
      if (future == FINISHED) {
        break;
      }
      if (future == CANCELLED) {
        break;
      }
      if (future == CANCELLED_INTERRUPT) {
        break;
      }

      // Interrupt only when cancelled from a thread other than the one running the task.
      interrupt = get(/*index*/ 2) != Thread.currentThread();
      Object cancelledState =
          interrupt
              ? CANCELLED_INTERRUPT
              : CANCELLED;

      // A failed CAS means setFuture or run changed the slot, so the loop rereads it.
      if (!compareAndSet(/*index*/ 1, future, cancelledState)) {
        continue;
      }

      // A null slot means no future yet; setFuture cancels it later when it sees the marker.
      if (future != null) {
        ((Future<?>) future).cancel(interrupt);
      }

      break;
    }

    Object completionListener;
    while (true) {
      completionListener = get(/*index*/ 0);
      if (completionListener == FINISHED) {
        return;
      }
      if (completionListener == LISTENER_DONE) {
        return;
      }
      if (completionListener == null) {
        return;
      }

      // Whichever of cancel and run swaps slot 0 first is the only one that calls onComplete.
      if (!compareAndSet(/*index*/ 0, completionListener, LISTENER_DONE)) {
        continue;
      }

      break;
    }

    ((CompletionListener) completionListener).onComplete(this);
  }

  @Override
  public Object call() {
    run();
    return null;
  }

  @Override
  public boolean isDone() {
    Object obj = get(/*index*/ 0);

    // Judged from slot 0, so cancelling a task built with a null listener leaves this false.
    return obj == LISTENER_DONE || obj == FINISHED;
  }

  @Override
  public void run() {
    lazySet(/*index*/ 2, Thread.currentThread());

    try {
      task.run();
    } catch (Throwable exception) {
      try {
        ThrowableHandler.handle(exception);
      } catch (Throwable rethrown) {
        // The completion steps are repeated here so the listener and state settle before the
        // rethrown error escapes.
        lazySet(/*index*/ 2, null);
        Object completionListener = get(/*index*/ 0);

        if (completionListener != LISTENER_DONE
            && compareAndSet(/*index*/ 0, completionListener, FINISHED)
            && completionListener != null) {
          ((CompletionListener) completionListener).onComplete(this);
        }

        Object future;
        do {
          future = get(/*index*/ 1);

          if (future == CANCELLED) {
            break;
          }
          if (future == CANCELLED_INTERRUPT) {
            break;
          }
        } while (!compareAndSet(/*index*/ 1, future, FINISHED));

        throw rethrown;
      }
    }

    lazySet(/*index*/ 2, null);
    Object completionListener = get(/*index*/ 0);

    // If cancel already stored LISTENER_DONE, nothing is called; a null listener still becomes
    // FINISHED without a call.
    if (completionListener != LISTENER_DONE
        && compareAndSet(/*index*/ 0, completionListener, FINISHED)
        && completionListener != null) {
      ((CompletionListener) completionListener).onComplete(this);
    }

    Object future;
    do {
      future = get(/*index*/ 1);

      // A cancelled marker is kept, not overwritten with FINISHED.
      if (future == CANCELLED) {
        break;
      }
      if (future == CANCELLED_INTERRUPT) {
        break;
      }
    } while (!compareAndSet(/*index*/ 1, future, FINISHED));
  }
}
