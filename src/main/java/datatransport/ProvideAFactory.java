/*
 * Supplies the value from ValueModule.provideA(). Both get and provideInstance call it on every
 * use and pass the result through d_2.c, while create returns one shared factory.
 */
package datatransport;

import com.google.android.datatransport.runtime.dagger.internal.b_2;
import com.google.android.datatransport.runtime.dagger.internal.d_2;

public final class ProvideAFactory implements b_2<ProvidedValue> {

  @Override
  public ProvidedValue get() {
    return provideInstance();
  }

  public static ProvideAFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProvidedValue provideInstance() {
    return d_2.c(ValueModule.provideA(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The holder class, and so the shared factory, is initialized on the first create call.
   */
  private static final class InstanceHolder {
    private static final ProvideAFactory INSTANCE = new ProvideAFactory();
  }
}
