package io.realm;

/**
 * Stands for the proxy interface Realm generates for the app's BookDetail model: the accessors that
 * the model overrides.
 */
public interface l {
    void d(int i);
    String e();
    void e(int i);
    void e(String s);
    String f();
    void f(int i);
    void f(String s);
    String g();
    void g(String s);
    String h();
    void h(String s);
    int i();
    int j();
    int k();
}
