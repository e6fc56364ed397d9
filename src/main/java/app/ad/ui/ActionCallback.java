/*
 * Single-method callback run after a dialog button click.
 */
package app.ad.ui;

public interface ActionCallback {
    void onAction();
}
