package app.model;

/**
 * 列表数据标记
 * Marks the entries a detail list shows; the adapter picks each row's view by the entry's class.
 */
public interface StringSupplier {
}
