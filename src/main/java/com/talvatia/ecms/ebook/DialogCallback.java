/*
 * Reports which of DialogHelper's two dialog buttons was pressed.
 */
package com.talvatia.ecms.ebook;

public interface DialogCallback {

    void onConfirm();

    void onCancel();

}
