// Stand-in for the AppLovin MAX SDK: a granted reward.
package com.applovin.mediation;

public interface MaxReward {
}
