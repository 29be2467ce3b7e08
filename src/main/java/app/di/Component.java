/*
 * Declares a component that exposes an ad controller and a container factory, plus a nested
 * factory that builds one from a task, session, context and tag.
 */
package app.di;

import android.content.Context;

import ads.events.AdController;

import task.Session;
import task.Task;

public interface Component {
    AdController getStateHolder();
    Container.ContainerFactory getContainerFactory();

  interface ComponentFactory  {
         Component create(Task task, Session session, Context context, String tag);
  }


}
