// Stand-in for the AdMob SDK: the reward a user earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
