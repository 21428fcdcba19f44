/*
 * Checks the state SilentPushUtils keeps in the app context. The icon, title and content resources
 * move together through four combinations, and the last-used time and per-day notification marks
 * are kept.
 */
package com.bralerix.plugin.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SilentPushUtilsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void reminderResourcesTurnOverFourIndexes() {
        List<String> seen = new ArrayList<>();
        // Five reads, with updateLastResIndex after each, give four distinct triples and a fifth
        // equal to the first. That is a cycle of four: indexes 0, 1, 2, 3, then 0 again.
        for (int i = 0; i < 5; i++) {
            seen.add(SilentPushUtils.getIconRes(mContext) + "/" + SilentPushUtils.getTitleRes(mContext)
                    + "/" + SilentPushUtils.getContentRes(mContext));
            SilentPushUtils.updateLastResIndex(mContext);
        }
        assertEquals(4, new HashSet<>(seen).size());
        assertEquals(seen.get(0), seen.get(4));
    }

    @Test
    public void lastUsedTimeAndNotifiedDaysAreKept() {
        long before = System.currentTimeMillis();
        SilentPushUtils.setLastUsedTime(mContext);
        assertTrue(SilentPushUtils.getLastUsedTime(mContext) >= before);

        // Days 2, 5, 7 and 8 each start unmarked and stay marked once set.
        for (int days : new int[]{2, 5, 7, 8}) {
            assertFalse(SilentPushUtils.hasNotifiedDays(mContext, days));
            SilentPushUtils.markNotifiedDays(mContext, true, days);
            assertTrue(SilentPushUtils.hasNotifiedDays(mContext, days));
        }
        // A mark for day 3 is not kept, and marking day 5 with false clears its earlier mark.
        SilentPushUtils.markNotifiedDays(mContext, true, 3);
        assertFalse(SilentPushUtils.hasNotifiedDays(mContext, 3));
        SilentPushUtils.markNotifiedDays(mContext, false, 5);
        assertFalse(SilentPushUtils.hasNotifiedDays(mContext, 5));
    }
}
