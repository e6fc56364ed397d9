/*
 * Supplies random UUID strings through the shared LazyValue generator. generateId returns whatever
 * its get yields.
 */
package app.tracking;

import java.util.UUID;

public class IdGenerator {
    public static LazyValue<String> generator = new LazyValue<String>() {
        @Override
        public String create(Object... params) {
            return UUID.randomUUID().toString();
        }
    };

    public static String generateId() {
        return generator.get();
    }
}
