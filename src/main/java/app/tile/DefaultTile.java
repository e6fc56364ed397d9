/*
 * Subclass of BaseTile with no members of its own, reusing BaseTile's construction.
 */
package app.tile;

public class DefaultTile extends BaseTile {

}
