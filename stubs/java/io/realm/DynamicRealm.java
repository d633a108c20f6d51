// Stand-in for Realm's DynamicRealm: the schema version of the in-memory store.
package io.realm;

public class DynamicRealm {
    private final long version;

    DynamicRealm(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }
}
