/*
 * Empty public interface that declares no methods.
 */
package com.fenvatia.android.bcr.views;

public interface ViewCallback {
}
