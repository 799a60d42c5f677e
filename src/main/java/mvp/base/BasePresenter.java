/*
 * Base presenter that stores its runtime subclass's simple name in className.
 */
package mvp.base;

public abstract class BasePresenter implements Presenter {

    protected final String className = getClass().getSimpleName();
}
