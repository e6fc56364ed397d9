/*
 * Holds one shared, mutable, unsynchronised string in a public static field.
 */
package app.security;

public final class StringHolder {

    public static String text;
}
