// Stand-in for Realm's OrderedRealmCollectionChangeListener (io.realm): told after a commit that changed a result set.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T collection, OrderedCollectionChangeSet changeSet);
}
