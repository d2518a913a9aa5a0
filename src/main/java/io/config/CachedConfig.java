package io.config;

public class CachedConfig {

    public final long                  expiryTime;
    public final ConfigHeader          header;
    public final ConfigBody            body;
    public final ConfigMeta            meta;
    public final ConfigPolicy          policy;
    public final int                   version;
    public final int                   revision;
    public final ConfigSource          source;
    public final ConfigExtras          extras;

    public CachedConfig(
            long expiryTime,
            ConfigHeader header,
            ConfigBody body,
            ConfigMeta meta,
            ConfigPolicy policy,
            ConfigSource source,
            ConfigExtras extras,
            int version,
            int revision
    ) {
        this.expiryTime = expiryTime;
        this.header = header;
        this.body = body;
        this.meta = meta;
        this.policy = policy;
        this.version = version;
        this.revision = revision;
        this.source = source;
        this.extras = extras;
    }

    public boolean isExpired(long currentTime) {
        return expiryTime < currentTime;
    }
}
