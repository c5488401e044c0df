/*
 * Logger that stores only the tag given to its constructor.
 */
package app.log;

/** A logger whose lines carry one tag. */
public class TaggedLogger implements Logger {
    private final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }
}
