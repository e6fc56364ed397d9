/*
 * Starts the shared test server once and launches the game through TestApp. It then checks the two
 * slot ids read from the settings and the per-key counts from getActivityNumByDate.
 */
package com.android;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The slot ids the game reads and its per-day counters. */
@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before every test in the class, ahead of the game start.
        TestApp.server();
    }

    @Test
    public void slotIdsComeFromTheSettingsAndCountersCountPerKey() {
        TestApp.startGame();
        // answer_slot_id and force_answer_slot_id of app_config.properties
        assertEquals(662100, UnityInteractHelper.getNormalSlotId());
        assertEquals(662102, UnityInteractHelper.getForceSlotId());

        // nanoTime gives a key no earlier call in the run has used, so the first call sees a fresh
        // counter.
        String day = "day-" + System.nanoTime();
        assertEquals(1, UnityInteractHelper.getActivityNumByDate(day));
        assertEquals(2, UnityInteractHelper.getActivityNumByDate(day));
        // Each key counts on its own: a new key starts at 1 and leaves the first key's count
        // alone, which goes on to 3.
        assertEquals(1, UnityInteractHelper.getActivityNumByDate(day + "-other"));
        assertEquals(3, UnityInteractHelper.getActivityNumByDate(day));
    }
}
