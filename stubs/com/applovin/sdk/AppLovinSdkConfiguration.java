// Stand-in for the AppLovin MAX SDK: what initialisation hands back.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
