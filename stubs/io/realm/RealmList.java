// Stand-in for Realm's RealmList (io.realm): a plain list of a model's children.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    /** Removes the stored elements from their store, then empties the list. */
    public void deleteAllFromRealm() {
        for (E e : this) {
            if (e instanceof RealmObject && ((RealmObject) e).store != null) {
                ((RealmObject) e).store.remove((RealmObject) e);
            }
        }
        clear();
    }
}
