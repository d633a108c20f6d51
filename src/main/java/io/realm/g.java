package io.realm;

/**
 * Stands for the proxy interface Realm generates for the app's BookCollection model: the accessors that
 * the model overrides.
 */
public interface g {
    void a(RealmList a);
    void b(String s);
    int d();
    String e();
    RealmList f();
}
