// Stand-in for Realm's RealmResults (io.realm): the stored objects a query found. With a change listener
// it is re-run after every commit and the listener gets the removed positions.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Realm's live results, this list is a snapshot from findAll. It only changes once a change
 * listener is added, and then only when commitTransaction runs.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final RealmQuery<E> query;
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private List<E> seen;

    RealmResults(RealmQuery<E> query, List<E> found) {
        super(found);
        this.query = query;
    }

    public E first() {
        if (isEmpty()) {
            throw new IllegalStateException("No results were found.");
        }
        return get(0);
    }

    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        for (E e : this) {
            query.realm.store.remove(e);
        }
        clear();
        return any;
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (listeners.isEmpty()) {
            seen = new ArrayList<>(this);
            query.realm.store.listen(this);
        }
        listeners.add(listener);
    }

    void refresh() {
        List<E> now = query.evaluate();
        List<Integer> deleted = new ArrayList<>();
        for (int i = 0; i < seen.size(); i++) {
            if (!Realm.containsSame(now, seen.get(i))) {
                deleted.add(i);
            }
        }
        boolean same = now.size() == seen.size();
        for (int i = 0; same && i < now.size(); i++) {
            same = now.get(i) == seen.get(i);
        }
        if (same) {
            return;
        }
        seen = now;
        clear();
        addAll(now);
        int[] deletions = new int[deleted.size()];
        for (int i = 0; i < deletions.length; i++) {
            deletions[i] = deleted.get(i);
        }
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> l : new ArrayList<>(listeners)) {
            l.onChange(this, new OrderedCollectionChangeSet(deletions));
        }
    }
}
