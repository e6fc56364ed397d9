/*
 * Turns each ad's cpm string into a number and compares the two numbers in reverse, for sorting
 * lists that mix ad formats.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.Comparator;

/**
 * Orders cached ads of any format by cpm, highest first, so that index 0 is the ad to show next
 * and the winner of a bidding round. An unreadable cpm counts as 0.
 */
public class ComparatorSort implements Comparator<Object> {

    @Override
    public int compare(Object a, Object b) {
        // The arguments are swapped to sort high to low: a cpm of 3.5 against 2.0 gives a negative
        // result, so the 3.5 ad comes first.
        return Double.compare(cpmOf(b), cpmOf(a));
    }

    public static double cpmOf(Object ad) {
        String cpm = null;
        // Formats are checked in a fixed order; null, or an object of none of these types, has cpm
        // 0.
        if (ad instanceof UnionRewardVideoAd) {
            cpm = ((UnionRewardVideoAd) ad).getCpm();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            cpm = ((UnionFullScreenVideoAd) ad).getCpm();
        } else if (ad instanceof UnionInteractionAd) {
            cpm = ((UnionInteractionAd) ad).getCpm();
        } else if (ad instanceof UnionSplashAd) {
            cpm = ((UnionSplashAd) ad).getCpm();
        } else if (ad instanceof UnionFeedAd) {
            cpm = ((UnionFeedAd) ad).getCpm();
        } else if (ad instanceof UnionBannerAd) {
            cpm = ((UnionBannerAd) ad).getCpm();
        } else if (ad instanceof UnionDrawVideoAd) {
            cpm = ((UnionDrawVideoAd) ad).getCpm();
        }
        try {
            // "12.5" parses to 12.5, while "abc" throws NumberFormatException and counts as 0.
            return cpm == null ? 0 : Double.parseDouble(cpm);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
