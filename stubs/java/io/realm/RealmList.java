// Stand-in for Realm's RealmList (the real library needs Android's native code): a plain list of model objects.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
