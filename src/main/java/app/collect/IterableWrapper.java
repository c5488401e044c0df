/*
 * Holds an iterable of items, built either from string arguments or from any Iterable, and rejects
 * a null Iterable when constructed.
 */
package app.collect;

import java.util.Arrays;

public class IterableWrapper extends AppConfig {
    private Iterable items;

    public IterableWrapper(String... items) {
        this(Arrays.asList(items));
    }

    public IterableWrapper(Iterable items) {
        items.getClass();
        this.items = items;
    }
}
