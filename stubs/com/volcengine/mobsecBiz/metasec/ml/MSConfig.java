/*
 * Stand-in for the volcengine mobile-security SDK's MSConfig: app id, channel, extra settings and
 * the token observers of one SDK instance.
 */
package com.volcengine.mobsecBiz.metasec.ml;

import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSConfig {
    final String appId;
    final String channel;
    final Map<String, String> advanceInfo;
    final List<ITokenObserver> observers;

    private MSConfig(Builder builder) {
        this.appId = builder.appId;
        this.channel = builder.channel;
        this.advanceInfo = builder.advanceInfo;
        this.observers = builder.observers;
    }

    public static class Builder {
        private final String appId;
        private String channel;
        private final Map<String, String> advanceInfo = new HashMap<>();
        private final List<ITokenObserver> observers = new ArrayList<>();

        public Builder(String appId, String license, int clientType) {
            this.appId = appId;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder addAdvanceInfo(String key, String value) {
            advanceInfo.put(key, value);
            return this;
        }

        public Builder addDataObserver(ITokenObserver observer) {
            observers.add(observer);
            return this;
        }

        public MSConfig build() {
            return new MSConfig(this);
        }
    }
}
