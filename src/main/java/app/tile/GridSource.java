/*
 * Implements ParamsSpec with an empty body, adding no members of its own.
 */
package app.tile;

import app.spec.ParamsSpec;

public class GridSource implements ParamsSpec {

}
