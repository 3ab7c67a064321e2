// Stand-in for the host statistics SDK's privacy-dialog settings (not served): a plain value built by its builder.
package com.statistic2345.internal.bean;

public final class BeanPrivacy {

    private final boolean userFromUpdateShow;
    private final boolean forceShow;

    private BeanPrivacy(Builder builder) {
        userFromUpdateShow = builder.userFromUpdateShow;
        forceShow = builder.forceShow;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isUserFromUpdateShow() {
        return userFromUpdateShow;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public static final class Builder {
        private boolean userFromUpdateShow;
        private boolean forceShow;

        private Builder() {
        }

        public Builder setUserFromUpdateShow(boolean show) {
            userFromUpdateShow = show;
            return this;
        }

        public Builder setForceShow(boolean show) {
            forceShow = show;
            return this;
        }

        public BeanPrivacy build() {
            return new BeanPrivacy(this);
        }
    }
}
