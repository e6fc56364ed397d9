package com.lannevel.adx.sdk.entity;

import java.util.List;
import java.util.Map;

/**
 * The exchange's answer to an ad request: {"code":0,"msg":"","bids":[...]}. A bid is either an
 * own ad (native assets) or, when adSystem names another network ("__sdk__tt" ...), a
 * placeholder that tells the union layer what to load instead.
 */
public class AdItem {
    public int code;
    public String msg;
    public List<Bid> bids;

    public List<Bid> getBids() {
        return bids;
    }

    public static class Bid {
        public String uuid;
        /** "" or "ownflow" for an own ad, else the network to load in its place. */
        public String adSystem;
        public String extraInfo;
        public long slotId;
        /** Splash countdown in ms. */
        public long slotWaitTime;
        /**
         * What a click does: 3-5 download an app, 9 add, 10/12 follow, 11 chat, others open the
         * landing page.
         */
        public int action;
        public Admnative admnative;
        public String landingUrl;
        public String deepLink;
        public String downloadUrl;
        public String packageName;
        /** Other networks a rewarded answer hands on to, in order. */
        public List<String> backupList;
        /** Tracking URLs per event (show, impress, fill, click, complete, skip, timeover, ...). */
        public Map<String, List<String>> trackers;

        public String getUuid() {
            return uuid;
        }

        public String getAdSystem() {
            return adSystem;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public long getSlotId() {
            return slotId;
        }

        public long getSlotWaitTime() {
            return slotWaitTime;
        }

        public int getAction() {
            return action;
        }

        public Admnative getAdmnative() {
            return admnative;
        }

        public static class Admnative {
            public long adId;
            public List<Assets> assets;

            public long getAdId() {
                return adId;
            }

            public List<Assets> getAssets() {
                return assets;
            }

            public static class Assets {
                public String title;
                /** Description text. */
                public String data;
                public String logoUrl;
                /** Video length in seconds. */
                public double duration;
                public String videoUrl;
                public Img img;
                public Img img2;

                public String getTitle() {
                    return title;
                }

                public String getData() {
                    return data;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public double getDuration() {
                    return duration;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public Img getImg() {
                    return img;
                }

                public Img getImg2() {
                    return img2;
                }

                public static class Img {
                    public String url;
                    public int w;
                    public int h;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
