package app.spec;

/**
 * Marks a type that describes parameters (a source of tiles, say); it declares nothing.
 */
public interface ParamsSpec {
}
