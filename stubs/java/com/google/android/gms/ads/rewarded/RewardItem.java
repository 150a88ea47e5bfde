/*
 * Stand-in for the Mobile Ads SDK's RewardItem (see MobileAds).
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
