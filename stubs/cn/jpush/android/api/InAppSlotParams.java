// Stand-in for the cn.jpush.android push SDK (not served): parameters of an in-app message request.
package cn.jpush.android.api;

public class InAppSlotParams {
    private final int sequence;
    private final String adSlot;
    private final String adEvent;

    InAppSlotParams(int sequence, String adSlot, String adEvent) {
        this.sequence = sequence;
        this.adSlot = adSlot;
        this.adEvent = adEvent;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getSequence() {
        return sequence;
    }

    public String getAdSlot() {
        return adSlot;
    }

    public String getAdEvent() {
        return adEvent;
    }

    public static class Builder {
        private int sequence;
        private String adSlot;
        private String adEvent;

        public Builder setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder setAdSlot(String adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder setAdEvent(String adEvent) {
            this.adEvent = adEvent;
            return this;
        }

        public InAppSlotParams build() {
            return new InAppSlotParams(sequence, adSlot, adEvent);
        }
    }
}
