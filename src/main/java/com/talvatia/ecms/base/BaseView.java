/*
 * Lets a presenter ask whether the screen may close and then close it.
 */
package com.talvatia.ecms.base;

public interface BaseView {
    boolean canClose();
    void close();
}
