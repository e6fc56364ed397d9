package com.lannevel.adx.sdk.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The exchange's ad config as the server sends it and as it is stored under "liquid_ad_config":
 * {"code":0,"data":{"as":{...}}}. Short JSON keys are the field names; a key that is missing
 * keeps the default written here.
 */
public class AdSetting {
    public int code;
    public String msg;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public As as;

        public As getAs() {
            return as;
        }

        /**
         * Global switches and ids, plus one Wf per slot.
         */
        public static class As {
            /** Answer slot ids handed to the game: normal and forced. */
            public long sid_n = -1;
            public long sid_f = -1;

            /** Per-slot settings and waterfalls. */
            public List<Wf> wf = new ArrayList<>();
            /** App id per network (tt, gdt, ks, ssp, smb, noah, op, adx). */
            public Map<String, String> app_ids;
            /** Backup networks per failed source ("default" for any other). */
            public Map<String, List<String>> bk;
            /** Backup entries the reward loader must skip. */
            public List<String> nss;

            public boolean wf_en = true;
            public boolean drop_switch;
            public List<DropReplaceID> dri;
            public Brc brc;
            public List<Ermr> ermr;
            public List<Bdr> bdr;
            public List<MovingList> ml;

            /** Special slots, -1 when not configured. */
            public long sid_o = -1;
            public long sid_b = -1;
            public long sid_h = -1;
            public long sid_fb = -1;
            public long sid_feb = -1;
            public long sid_sb = -1;
            public long sid_db = -1;
            public long sid_fd = -1;
            public List<Long> sid_buff;
            public List<Long> feed_slots;

            public long splash_to = 5000;
            public int lcn;
            public int fst = 3;
            public boolean rsc;
            public long fart = 5000;
            public long dfart = 5000;
            public long fuart = 5000;
            public double lrqc;
            public double lcpc;
            public long hmpc = -1;
            public int test_num;
            public boolean logo;
            public boolean fd_sw;
            public int fd_min_cpm = 10;
            public double fd_rm = 1.0;
            public boolean fd_no = true;
            public boolean fd_btn_hide = true;
            public boolean fd_del_hide = true;
            public String is_tf = "0";
            public RfxEntity rfx;
            public RfxEntity rfx2;
            public List<String> own_pkg;
            public boolean uroi;
            public String uroi_app_id = "";
            public boolean vivo;
            public boolean forbid_perm = true;
            public boolean apk_list;
            public boolean high_rw;
            public boolean high_ins;
            public double dollar_rate;
            public double close_prob = 1;
            public boolean not_rm_dup;
            public String complain_url = "";
            public List<String> tip_src;
            public int inter_bcs;
            public int bcs;
            public int new_bcs;
            public int feed_bcs;
            public int banner_bcs;
            public int show_count;
            public int max_score;
            public boolean hide_again;
            public boolean need_close;
            public boolean close;
            public boolean retry_cfg;
            public int cfg_delay;
            public boolean feed_lp;
            public String bp;
            public String tips = "";
            public long tip_time;
            public int click_limit;
            public List<String> black_wifi;
            public boolean bidding_jd;

            /**
             * One slot: its timings, retry and cache sizes, prices, and the layers to load.
             */
            public static class Wf {
                public long sid;
                /** Slot type handed to the networks. */
                public int st;
                public boolean en = true;
                /** Load timeout, waterfall timeout and splash wait (countdown), in ms. */
                public long to = 3500;
                public long wto = 3500;
                public long swt = 5000;
                public int rc = 1;
                public int rdt;
                public int rc06 = 1;
                public boolean bd_retry;
                /** Parallel waterfall requests. */
                public int wrc = 1;
                public boolean bf;
                public boolean bd;
                public int cs = 2;
                public int fc = 1;
                public int vmcs = 3;
                public int lcpm;
                public double acpm;
                public double nrcc;
                public double frm;
                public double ref;
                public int pos;
                public int pai = -1;
                public int pac = -1;
                public boolean ftips;
                public boolean fs;
                /** Waterfall layers in the order they are tried. */
                public List<So> so;
                /** Bidding sources, the newer bidding queue, and the multi-target sources. */
                public List<Bso> bso;
                public List<Bso> bso_new;
                public List<Bso> dso;
                public List<FdWf> fd_wf;

                /**
                 * One waterfall layer: network id, unit (si) and placement (pi) ids, video ad type
                 * (rw, fs, drw, frw, srw), price, sort, validity in ms, slot type, pick weight.
                 */
                public static class So {
                    public String id;
                    public String si;
                    public String pi;
                    public String vat;
                    public String cpm = "0";
                    public String rpm = "0";
                    public int pos;
                    public long vt;
                    public int st;
                    public int w;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getRpm() {
                        return rpm;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public int getSt() {
                        return st;
                    }
                }

                /**
                 * One bidding source: network id, unit id, validity in ms, video ad type.
                 */
                public static class Bso {
                    public String id;
                    public String si;
                    public long vt;
                    public String vat;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getVat() {
                        return vat;
                    }
                }

                /**
                 * Feed waterfall judgement per ad type, with its error rules.
                 */
                public static class FdWf {
                    public String vat;
                    public List<Fder> fder;

                    public static class Fder {
                        public String id;
                        public int cnt;
                    }
                }
            }

            /**
             * Bidding request control: random wait between bst and bbt seconds less brt, at most
             * bmc rounds, for slot sid; sw are the sources a loss may be reported against.
             */
            public static class Brc {
                public int bbt;
                public int bst;
                public int brt;
                public int bmc;
                public long sid = -1;
                public List<Sw> sw;

                public int getBbt() {
                    return bbt;
                }

                public int getBst() {
                    return bst;
                }

                public int getBrt() {
                    return brt;
                }

                public int getBmc() {
                    return bmc;
                }

                public long getSid() {
                    return sid;
                }

                public static class Sw {
                    public String id;

                    public String getId() {
                        return id;
                    }
                }
            }

            /**
             * Error codes of a network that are reported only with one of the messages.
             */
            public static class Ermr {
                public String id;
                public List<String> er_cd;
                public List<String> er_ms;

                public List<String> getEr_cd() {
                    return er_cd;
                }

                public List<String> getEr_ms() {
                    return er_ms;
                }
            }

            /**
             * Bidding price report rules of a network: factors per cpm band, and the share (in %)
             * of losses reported against another source.
             */
            public static class Bdr {
                public String id;
                public List<Bxs> bxs;
                public double swe;

                public List<Bxs> getBxs() {
                    return bxs;
                }

                public double getSwe() {
                    return swe;
                }

                public static class Bxs {
                    public double maxcpm;
                    public double mincpm;
                    public double xs;
                    public double fxs;

                    public double getMaxcpm() {
                        return maxcpm;
                    }

                    public double getMincpm() {
                        return mincpm;
                    }

                    public double getXs() {
                        return xs;
                    }

                    public double getFxs() {
                        return fxs;
                    }
                }
            }

            /**
             * A unit id (si) that is swapped for the next of sil after dpCnt drops.
             */
            public static class DropReplaceID {
                public String si;
                public int dpCnt;
                public List<String> sil;

                public String getSi() {
                    return si;
                }

                public int getDpCnt() {
                    return dpCnt;
                }

                public List<String> getSil() {
                    return sil;
                }
            }

            /**
             * Alternative waterfalls under a name.
             */
            public static class MovingList {
                public String id;
                public List<Wf> wf;
            }
        }
    }
}
