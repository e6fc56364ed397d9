package app.params;

/**
 * Base of parameter holders; a subclass says whether its parameters may change after it is made.
 */
public class ParamsBase {
    protected final boolean mutable;

    protected ParamsBase(boolean mutable) {
        this.mutable = mutable;
    }
}
