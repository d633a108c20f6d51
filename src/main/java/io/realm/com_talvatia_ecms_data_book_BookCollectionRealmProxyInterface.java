/*
 * Realm-style accessors for a collection's label, position and list of books; position is only
 * read here, not set.
 */
package io.realm;

/**
 * Stands for the proxy interface Realm generates for the app's BookCollection model: the accessors that
 * the model overrides.
 */
public interface com_talvatia_ecms_data_book_BookCollectionRealmProxyInterface {
    void realmSet$books(RealmList a);
    void realmSet$label(String s);
    int realmGet$position();
    String realmGet$label();
    RealmList realmGet$books();
}
