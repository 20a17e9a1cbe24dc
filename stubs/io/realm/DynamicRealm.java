// Stand-in for Realm's DynamicRealm (io.realm): the handle a migration receives; the in-memory store has
// no schema to change, so it carries nothing.
package io.realm;

public class DynamicRealm {
    DynamicRealm() {
    }
}
