package io.realm;

/**
 * Stands for the proxy interface Realm generates for the app's BookRecord model: the accessors that
 * the model overrides.
 */
public interface z {
    void b(String s);
    void c(String s);
    String d();
    String e();
    String f();
}
