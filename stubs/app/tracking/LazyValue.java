// Stand-in for the analytics SDK's (ByteDance applog, re-packaged under app.*) lazily made value:
// create runs once, on the first get, and its result is kept.
package app.tracking;

public abstract class LazyValue<T> {
    private volatile boolean created;
    private T value;

    public abstract T create(Object... params);

    public T get(Object... params) {
        if (!created) {
            synchronized (this) {
                if (!created) {
                    value = create(params);
                    created = true;
                }
            }
        }
        return value;
    }
}
