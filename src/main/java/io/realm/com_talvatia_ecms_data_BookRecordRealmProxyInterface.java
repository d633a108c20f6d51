/*
 * Uses Realm's realmGet$/realmSet$ accessor names; for BookRecord, bookId is only read here, while
 * title and roleName can also be set.
 */
package io.realm;

/**
 * Stands for the proxy interface Realm generates for the app's BookRecord model: the accessors that
 * the model overrides.
 */
public interface com_talvatia_ecms_data_BookRecordRealmProxyInterface {
    void realmSet$title(String s);
    void realmSet$roleName(String s);
    String realmGet$bookId();
    String realmGet$title();
    String realmGet$roleName();
}
