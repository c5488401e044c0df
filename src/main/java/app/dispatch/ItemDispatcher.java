/*
 * Keeps one shared, lazily created dispatcher that owns a private item list; dispatchAll walks
 * that list and never reads its data argument.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.List;

public class ItemDispatcher {
    private List items = new ArrayList();
    private ItemDispatcher() {
    }

    private static ItemDispatcher instance;

    /**
     * The second null check runs under the class lock, so a thread that waited there reuses the
     * instance the first thread built.
     */
    public static ItemDispatcher getInstance() {
        if (instance == null) {
            synchronized (ItemDispatcher.class) {
                if (instance == null)
                    instance = new ItemDispatcher();
            }
        }
        return instance;
    }

    public void dispatchAll(List data) {
        // nothing in this class adds to items, so the loop body is not reached
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) != null) {
                throw null;
            }
        }
    }
}
