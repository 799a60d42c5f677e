package app.listener;

/**
 * 购买查询参数
 * The settings of a purchase query; the queries in use need none beyond the defaults.
 */
public class PurchaseConfig {
}
