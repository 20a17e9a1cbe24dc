// Stand-in for Realm's OrderedCollectionChangeSet (io.realm): the positions a commit removed from a result set.
package io.realm;

public class OrderedCollectionChangeSet {
    private final int[] deletions;

    OrderedCollectionChangeSet(int[] deletions) {
        this.deletions = deletions;
    }

    public int[] getDeletions() {
        return deletions;
    }
}
