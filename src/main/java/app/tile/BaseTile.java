/*
 * Subclass of ParamsBase whose protected constructor passes false to the ParamsBase constructor.
 */
package app.tile;

import app.params.ParamsBase;

public class BaseTile extends ParamsBase {

    protected BaseTile() {
        super(false);
    }
}
