// Stand-in for OkSocket (com.xuhao.didi.socket.client.sdk.client.OkSocketOptions), which no registry serves: connection settings.
package com.xuhao.didi.socket.client.sdk.client;

public class OkSocketOptions {
    private int connectTimeoutSecond = 3;

    public static OkSocketOptions getDefault() {
        return new OkSocketOptions();
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder() {
        }

        public Builder(OkSocketOptions from) {
            if (from != null) options.connectTimeoutSecond = from.connectTimeoutSecond;
        }

        public Builder setConnectTimeoutSecond(int connectTimeoutSecond) {
            options.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public OkSocketOptions build() {
            OkSocketOptions o = new OkSocketOptions();
            o.connectTimeoutSecond = options.connectTimeoutSecond;
            return o;
        }
    }
}
