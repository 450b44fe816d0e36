/*
 * Routes ad requests from the launcher to one of two ad networks and one of two formats,
 * interstitial and rewarded. init starts each SDK that Config includes. When an SDK reports it is
 * ready, the matching objects are created or preloaded, so MAX requests made before then find null
 * objects and do nothing. Callers pass plain ints that are compared with enum ordinals. Each
 * network's own listener is wrapped so that its results reach the launcher-level listener. The
 * AdMob side uses singletons, while the MAX objects live in static fields here.
 */
package com.weltetia.launcher.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.weltetia.launcher.Config;
import com.weltetia.launcher.GlobalApplication;
import com.weltetia.launcher.listener.OnLoadAdListener;
import com.weltetia.launcher.listener.OnLoadAdmobListener;
import com.weltetia.launcher.listener.OnLoadMaxListener;
import com.weltetia.launcher.listener.OnShowAdListener;
import com.weltetia.launcher.listener.OnShowAdmobListener;
import com.weltetia.launcher.listener.OnShowMaxListener;
import com.weltetia.launcher.utils.LogUtil;
import com.google.android.gms.ads.MobileAds;

public class AdManager {

    /**
     * Created lazily. It is volatile so that the double-checked locking in getInstance publishes a
     * fully built object to other threads.
     */
    private static volatile AdManager instance;
    /**
     * Stays null until the MAX SDK finishes initialising and onInitMax runs, so every MAX branch
     * below checks for null first.
     */
    private static MaxInterstitial maxInterstitial;
    private static MaxRewarded maxRewarded;
    /**
     * Callers pass the ordinals of this enum as ints: INTERSTITIAL_TYPE is 0 and REWARDED_TYPE is
     * 1.
     */
    public enum AdType {
        INTERSTITIAL_TYPE, REWARDED_TYPE
    }
    /**
     * Channel ordinals: ADMOB_AD is 0 and MAX_AD is 1.
     */
    public enum AdChannel {
        ADMOB_AD, MAX_AD
    }

    private AdManager() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    //初始化sdk
    public void init(Context context) {
        //MAX初始化
        if (Config.isIncludeMax()) {
            LogUtil.d("Max initialized successfully");
            AppLovinSdkInitializationConfiguration initConfig =
                    AppLovinSdkInitializationConfiguration.builder(Config.getMaxSdkKey())
                            .setMediationProvider("max")
                            .build();

            // Verbose SDK logging is switched on whenever MAX is included, with no other
            // condition.
            AppLovinSdk.getInstance( context ).getSettings().setVerboseLogging( true );

            // The completion callback runs onInitMax, so the MAX ad objects exist only after the
            // SDK reports back. The configuration passed to the callback is not inspected.
            AppLovinSdk.getInstance( context ).initialize(initConfig, sdkConfiguration -> {
                onInitMax();
            });
        }
        //Admob初始化
        if (Config.isIncludeAdMob()) {
            LogUtil.d("Admob initialized successfully");
            // MobileAds.initialize is started on a new background thread. Its completion is posted
            // to the main looper, so onInitAdmob and the loads it starts run on the UI thread.
            new Thread(() -> MobileAds.initialize(context, initializationStatus -> {
                new Handler(Looper.getMainLooper()).post(() -> {
                    onInitAdmob(context);
                });
            })).start();
        }
    }

    /**
     * Creates both MAX ad objects. MaxInterstitial's constructor starts its first load, so this
     * also works as a preload. The no-op listeners mean this first result is seen only through
     * later load or isReady calls.
     */
    private void onInitMax() {
        maxInterstitial = new MaxInterstitial(new OnLoadMaxListener() {
            @Override
            public void loadSucceed() {
            }
            @Override
            public void loadFailed() {
            }
        });
        maxRewarded = new MaxRewarded(new OnLoadMaxListener() {
            @Override
            public void loadSucceed() {
            }
            @Override
            public void loadFailed() {
            }
        });
    }

    /**
     * Preloads one interstitial and one rewarded ad so they can be ready before the first showAd.
     * The no-op listeners ignore the result, and the next load call replaces them.
     */
    private void onInitAdmob(Context context) {
        AdmobInterstitial.getInstance().load(context, new OnLoadAdmobListener() {
            @Override
            public void loadSucceed() {
            }
            @Override
            public void loadFailed() {
            }
        });
        AdmobReward.getInstance().load(context, new OnLoadAdmobListener() {
            @Override
            public void loadSucceed() {
            }
            @Override
            public void loadFailed() {
            }
        });
    }

    //根据广告类型获取广告
    public void loadAd(int type, int channel, OnLoadAdListener listener) {
        // Example: loadAd(1, 0, l) takes this branch and then the REWARDED_TYPE branch, so it
        // loads an AdMob rewarded ad and reports to l.loadAdmobSucceed or l.loadAdmobFailed. A
        // type or channel outside 0 and 1 matches no branch, and then the listener is never
        // called.
        if (channel == AdChannel.ADMOB_AD.ordinal()){
            if (type == AdType.INTERSTITIAL_TYPE.ordinal()) {
                // Uses the application context, because loading needs no visible screen. The
                // singleton calls back at once if it already holds an unexpired ad.
                AdmobInterstitial.getInstance().load(GlobalApplication.getContext(), new OnLoadAdmobListener() {
                    @Override
                    public void loadSucceed() {
                        listener.loadAdmobSucceed();
                    }
                    @Override
                    public void loadFailed() {
                        listener.loadAdmobFailed();
                    }
                }

                );
            }
            else if (type == AdType.REWARDED_TYPE.ordinal()) {
                AdmobReward.getInstance().load(GlobalApplication.getContext(), new OnLoadAdmobListener() {
                    @Override
                    public void loadSucceed() {
                        listener.loadAdmobSucceed();
                    }
                    @Override
                    public void loadFailed() {
                        listener.loadAdmobFailed();
                    }
                });
            }
        }
        else if (channel == AdChannel.MAX_AD.ordinal()) {
            if (type == AdType.INTERSTITIAL_TYPE.ordinal()) {
                // Until the MAX SDK has initialised, this field is null and the request is dropped
                // without calling the listener.
                if (maxInterstitial != null)
                    maxInterstitial.load(new OnLoadMaxListener() {
                        @Override
                        public void loadSucceed() {
                            listener.loadMAxSucceed();
                        }
                        @Override
                        public void loadFailed() {
                            listener.loadMaxFailed();
                        }
                    });
            }
            else if (type == AdType.REWARDED_TYPE.ordinal()) {
                // Same rule as for the interstitial: a null object means no load and no callback.
                if (maxRewarded != null)
                    maxRewarded.load(new OnLoadMaxListener() {

                        @Override
                        public void loadSucceed() {
                            listener.loadMAxSucceed();
                        }

                        @Override
                        public void loadFailed() {
                            listener.loadMaxFailed();
                        }
                    });
            }
        }
    }

    //根据广告类型获取当前是否有广告
    public boolean adIsReady(int type, int channel) {
        // Returns true only when the matching network and format has a loaded ad; for AdMob the ad
        // must also have been loaded less than one hour ago. Unknown ints, and MAX objects not yet
        // created, fall through to false.
        if (channel == AdChannel.ADMOB_AD.ordinal()){
            if (type == AdType.INTERSTITIAL_TYPE.ordinal()) {
                return AdmobInterstitial.getInstance().isReady();
            }
            else if (type == AdType.REWARDED_TYPE.ordinal()) {
                return AdmobReward.getInstance().isReady();
            }
        }
        else if (channel == AdChannel.MAX_AD.ordinal()) {
            if (type == AdType.INTERSTITIAL_TYPE.ordinal()) {
                if (maxInterstitial != null)
                    return maxInterstitial.isReady();
            }
            else if (type == AdType.REWARDED_TYPE.ordinal()) {
                if (maxRewarded != null)
                    return maxRewarded.isReady();
            }
        }
        return false;
    }

    //show ad
    public void showAd(Activity activity, int adType, int channel, OnShowAdListener showAdListener) {
        // The AdMob branch runs without checking Config, while the MAX branch runs only when
        // Config includes MAX. In every branch, a network with no ready ad starts a load instead,
        // and showAdListener gets no event from that call.
        if (channel == AdChannel.ADMOB_AD.ordinal()){
            if (adType == AdType.INTERSTITIAL_TYPE.ordinal()) {
                // AdmobInterstitial never calls onUserRewarded, so for this format only showClosed
                // or showFailed arrive.
                AdmobInterstitial.getInstance().show(activity, new OnShowAdmobListener() {
                    @Override
                    public void showClosed() {
                        showAdListener.showClosed();
                    }
                    @Override
                    public void showFailed() {
                        showAdListener.showFailed();
                    }
                    @Override
                    public void onUserRewarded() {
                        showAdListener.onUserRewarded();
                    }
                }
                );
            }
            else if (adType == AdType.REWARDED_TYPE.ordinal()) {
                // For rewarded ads, onUserRewarded is forwarded when the user earns the reward,
                // separately from the close event.
                AdmobReward.getInstance().show(activity, new OnShowAdmobListener() {
                    @Override
                    public void showClosed() {
                        showAdListener.showClosed();
                    }
                    @Override
                    public void showFailed() {
                        showAdListener.showFailed();
                    }
                    @Override
                    public void onUserRewarded() {
                        showAdListener.onUserRewarded();
                    }

                });
            }
        }
        else if (channel == AdChannel.MAX_AD.ordinal()) {
            if (Config.isIncludeMax()) {
                if (adType == AdType.INTERSTITIAL_TYPE.ordinal()) {
                    // If maxInterstitial is still null, nothing is shown and showAdListener hears
                    // nothing.
                    if (maxInterstitial != null)
                        maxInterstitial.show(activity, new OnShowMaxListener() {
                            @Override
                            public void showClosed() {
                                showAdListener.showClosed();
                            }

                            @Override
                            public void showFailed() {
                                showAdListener.showFailed();
                            }

                            @Override
                            public void onUserRewarded() {
                                showAdListener.onUserRewarded();
                            }

                        });
                }
                else if (adType == AdType.REWARDED_TYPE.ordinal()) {
                    if (maxRewarded != null)
                        maxRewarded.show(activity, new OnShowMaxListener() {
                            @Override
                            public void showClosed() {
                                showAdListener.showClosed();
                            }
                            @Override
                            public void showFailed() {
                                showAdListener.showFailed();
                            }
                            @Override
                            public void onUserRewarded() {
                                showAdListener.onUserRewarded();
                            }

                        });
                }
            }
        }
    }

}
