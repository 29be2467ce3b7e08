/*
 * Single-method hook that receives an Event when invoked.
 */
package app.task;

public interface Callback {
  void invoke(Event event);
}
