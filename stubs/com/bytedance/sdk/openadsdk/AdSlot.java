// Stand-in for the ByteDance (Pangle) ad SDK: what an ad request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    /**
     * Every setter drops its value; build returns an empty AdSlot.
     */
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
