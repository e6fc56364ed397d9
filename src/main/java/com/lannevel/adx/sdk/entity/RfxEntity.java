package com.lannevel.adx.sdk.entity;

/**
 * A refresh rule of the config: whether it is on, and after how many seconds and shows.
 */
public class RfxEntity {
    public boolean en;
    public long sec;
    public int cnt;
}
