/*
 * Holds a module, context and tag and turns them into a Task through the shared Graph.BUILDER.
 * Instances come only from CreatorImpl, which null-checks all three inputs before calling the
 * private constructor, so build() passes them on without checks of its own. Each build() call
 * loads settings for the tag, then hands them to buildComponent along with the builder's root and
 * component factories, the context and the module.
 */
package app.di;

import android.content.Context;

import task.Module;
import task.Settings;
import task.Task;
import task.Validator;

public final class ComponentImpl implements Factory {

    private final Module module;
    private final Context context;
    private final String tag;

    private ComponentImpl( Module module, Context context, String tag) {

        super();
        this.tag = tag;
        this.context = context;
        this.module = module;
    }

    /**
     * Settings are looked up by tag on every call rather than cached in a field.
     */
    private Settings getSettings() {
        return Graph.BUILDER.loadSettings(tag);
    }


    /**
     * Returns a fresh creator each time; the creator itself keeps no state.
     */
    public static Factory.Creator createFactory() {
        return new CreatorImpl();
    }

    @Override
    public Task build() {
       Graph.Builder builder = Graph.BUILDER;
       return builder.buildComponent(
               getSettings(),
               builder.getRootFactory(),
               builder.getComponentFactory(),
               context,
               module
       );
    }

    public static final class CreatorImpl implements Factory.Creator {

        public CreatorImpl() {
        }

        @Override
        public Factory create(Module module, Context context, String tag) {
            Validator.checkNotNull(module);
            Validator.checkNotNull(context);
            Validator.checkNotNull(tag);
            return new ComponentImpl(module, context, tag);
        }
    }

}
