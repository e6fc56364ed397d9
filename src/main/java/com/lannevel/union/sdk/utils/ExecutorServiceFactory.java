package com.lannevel.union.sdk.utils;

import com.android.utils.ThreadPriorityFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread pools of the mediation layer. getThreadPool(int) gives a shared pool of that many
 * threads (4 for splash loads, 6 for interstitials, 7 for banner bidding). getThreadPool(long)
 * gives a slot's waterfall pool: the parallel requests of one pass wait on a barrier inside it, so
 * it grows with them instead of having a fixed size. getThreadPool(long, int) gives a slot's
 * pool of that many threads for its bidding requests.
 */
public class ExecutorServiceFactory {
    private static final Map<Integer, ExecutorService> SHARED = new ConcurrentHashMap<>();
    private static final Map<Long, ExecutorService> SLOT_POOLS = new ConcurrentHashMap<>();
    private static final Map<String, ExecutorService> SLOT_SIZED_POOLS = new ConcurrentHashMap<>();

    public static ExecutorService getThreadPool(int nThreads) {
        return SHARED.computeIfAbsent(nThreads,
                n -> Executors.newFixedThreadPool(n, new ThreadPriorityFactory("union_pool_" + n)));
    }

    public static ExecutorService getThreadPool(long slotId) {
        return SLOT_POOLS.computeIfAbsent(slotId,
                id -> Executors.newCachedThreadPool(new ThreadPriorityFactory("union_slot_" + id)));
    }

    public static ExecutorService getThreadPool(long slotId, int nThreads) {
        return SLOT_SIZED_POOLS.computeIfAbsent(slotId + "_" + nThreads,
                key -> Executors.newFixedThreadPool(nThreads, new ThreadPriorityFactory("union_slot_" + key)));
    }

    /**
     * Makes sure each listed slot has its waterfall pool before a preload round starts.
     */
    public static void createThreadPool(List<Long> slotIds) {
        if (slotIds == null) {
            return;
        }
        for (Long slotId : slotIds) {
            if (slotId != null) {
                getThreadPool(slotId.longValue());
            }
        }
    }
}
