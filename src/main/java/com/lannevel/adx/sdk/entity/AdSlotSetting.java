package com.lannevel.adx.sdk.entity;

import java.util.List;

/**
 * The unit config, stored under "liquid_ad_unit_config": {"code":0,"data":{...}}. It lists the
 * units in use, their click-price rules, and when a unit is paused after errors.
 */
public class AdSlotSetting {
    public int code;
    public Data data;

    public static class Data {
        public List<String> unit_ids;
        public List<Cpr> cpr;
        public PauseTj pause_tj;
        public int req_limit = 100;
        public List<ErrControl> err_control;

        /**
         * Click-price rule of a unit.
         */
        public static class Cpr {
            public String si;
            public double cpm;
        }

        /**
         * Pause rules: how long (seconds) a unit rests, and after which errors.
         */
        public static class PauseTj {
            public long pause_time = 1800;
            public List<ErrPause> err_pause;

            public static class ErrPause {
                public String code;
                public int cnt;
            }
        }

        /**
         * Error limit of a network: cnt errors within sec seconds.
         */
        public static class ErrControl {
            public String id;
            public int cnt;
            public long sec;
        }
    }
}
