// Stand-in for Realm's RealmObject (io.realm): base class of stored models. The only state is the
// store holding the object (null = unmanaged); it is transient so Gson ignores it.
package io.realm;

public abstract class RealmObject {
    transient Realm.Store store;
}
