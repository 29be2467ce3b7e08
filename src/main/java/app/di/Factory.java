/*
 * Declares a factory that builds a Task, along with a singleton provider and a Creator interface
 * that makes factories from a module, context and tag.
 */
package app.di;

import android.content.Context;

import task.Module;
import task.Task;

public interface Factory {

    /**
     * Alias for the singleton provider, so callers can reach it through the interface.
     */
    static final FactoryProvider DEFAULT_PROVIDER = FactoryProvider.INSTANCE;

    Task build();

   /**
   * Singleton
   */
    final class FactoryProvider {
        public final static Factory.FactoryProvider INSTANCE = new Factory.FactoryProvider();

        private FactoryProvider() {
        }

        public final Factory create(Module module, Context context, String tag) {
            // Goes through a new CreatorImpl on each call, so null arguments fail its checks
            // before any ComponentImpl exists.
            return ComponentImpl.createFactory().create(module, context, tag);

        }
    }

   interface Creator  {
       Factory create(Module module, Context context, String tag);
    }
}
