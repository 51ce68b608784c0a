/*
 * Reward callback that marks the manager's reward as completed before calling continueAfterReward,
 * so the continuation already sees the flag set.
 */
package com.cydebex.anjaan.mobi.vserv.android.service;

import mobi.vserv.android.SmartRewardManager;

final class RewardListener implements
        SmartRewardManager.SmartRewardListener {

    private VservServiceManager serviceManager;

    RewardListener(VservServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    @Override
    public final void onRewardComplete() {
        this.serviceManager.setRewardCompleted(true);
        this.serviceManager.continueAfterReward();
    }
}
