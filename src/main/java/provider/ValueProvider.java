/*
 * Single-method contract through which implementers hand out a ProvidedValue.
 */
package provider;

import app.value.ProvidedValue;

/**
 * 提供值对象的接口
 */
public interface ValueProvider {
    ProvidedValue getValue();
}
