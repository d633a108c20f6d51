/*
 * Callback for API work that delivers either a string result with a length or a raw, untyped list.
 */
package com.talvatia.ecms.api;

import java.util.ArrayList;

public interface ApiCallback {
    void onResult(String result, int length);

    void onListLoaded(ArrayList arrayList);
}
