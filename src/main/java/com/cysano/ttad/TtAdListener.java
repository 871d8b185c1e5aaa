/*
 * Callbacks a caller receives while loading, playing and rewarding a reward video.
 */
package com.cysano.ttad;

public interface TtAdListener {
    void onLoaded();
    void onFailed(String msg);
    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    void onComplete();
    void onVideoError();
}
