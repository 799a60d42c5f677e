/*
 * Base for components owned by a ComponentHost and released through Releasable. It keeps the
 * application context, the owner, and a tag equal to the concrete class's simple name.
 */
package app.base;

import android.content.Context;

import app.component2.ComponentHost;

import com.telnevio.core2.base.component.Releasable;

public abstract class ComponentBase implements Releasable {
    protected Context context;
    protected ComponentHost owner;
    protected String tag;

    public ComponentBase(Context context, ComponentHost owner) {
        this.tag = getClass().getSimpleName();
        // Calls getApplicationContext on the argument, so context must be non-null; storing the
        // application context keeps the component from holding a shorter-lived context such as an
        // Activity.
        this.context = context.getApplicationContext();
        this.owner = owner;
    }
}
