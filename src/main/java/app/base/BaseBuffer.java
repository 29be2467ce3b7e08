/*
 * Abstract base class whose only member is a protected constructor taking a flag.
 */
package app.base;

import java.util.ArrayList;

public abstract class BaseBuffer {

    protected BaseBuffer(boolean flag) {
        new ArrayList<>(1);
    }

}
