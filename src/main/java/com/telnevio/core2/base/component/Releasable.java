/*
 * Declares one no-argument release method for implementers to define.
 */
package com.telnevio.core2.base.component;

public interface Releasable {

    void release();
}
