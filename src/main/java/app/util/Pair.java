/*
 * Holds two values fixed at construction; the public fields and the getters return the same
 * values.
 */
package app.util;

/**
 * Two values that belong together.
 */
public class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
