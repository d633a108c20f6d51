/*
 * Realm-style accessors for book detail fields: author, publisher, language and isbn as text, and
 * year, page count and rating as ints. Every field here can be both read and set.
 */
package io.realm;

/**
 * Stands for the proxy interface Realm generates for the app's BookDetail model: the accessors that
 * the model overrides.
 */
public interface com_talvatia_ecms_data_book_BookDetailRealmProxyInterface {
    void realmSet$year(int i);
    String realmGet$author();
    void realmSet$pageCount(int i);
    void realmSet$author(String s);
    String realmGet$publisher();
    void realmSet$rating(int i);
    void realmSet$publisher(String s);
    String realmGet$language();
    void realmSet$language(String s);
    String realmGet$isbn();
    void realmSet$isbn(String s);
    int realmGet$year();
    int realmGet$pageCount();
    int realmGet$rating();
}
