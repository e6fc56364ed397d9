/*
 * Sorts full-screen video ads by cpm in descending order, reading each ad's cpm through
 * ComparatorSort.cpmOf.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.Comparator;

/**
 * Orders full-screen ads by cpm, highest first.
 */
public class FullComparatorSort implements Comparator<UnionFullScreenVideoAd> {

    @Override
    public int compare(UnionFullScreenVideoAd a, UnionFullScreenVideoAd b) {
        // Passing b before a reverses the natural order: with a at 1.5 and b at 3.0 the result is
        // positive, so 3.0 sorts first.
        return Double.compare(ComparatorSort.cpmOf(b), ComparatorSort.cpmOf(a));
    }
}
