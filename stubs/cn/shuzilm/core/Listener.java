/*
 * Stand-in for the shuzilm device-ID SDK's Listener: receives a query's answer.
 */
package cn.shuzilm.core;

public interface Listener {
    void handler(String value);
}
