/*
 * Tests the static Sp store: setUp initialises it with the application and clears it, so every
 * test starts empty. One test saves a value of each supported kind, imports a plain preference
 * file, reads everything back and checks that the source file was emptied. The other checks the
 * text getAll builds.
 */
package com.cymeto.suqianbus.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SpJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Sp.init(app);
        Sp.clearAll();
    }

    @Test
    public void savesValuesAndReadsThemBackAfterImportingOldPreferences() {
        app.getSharedPreferences("old_prefs", Context.MODE_PRIVATE).edit()
                .putString("city", "娄底").putInt("visits", 3).commit();

        Sp.save("user", "13800000000");
        Sp.save("balance", 12.5d);
        Sp.save("agreed", true);
        Sp.save("last_login", 1714521600000L);
        Sp.save("photo", new byte[]{1, 2, 3});
        Sp.saveSet("lines", new HashSet<>(Arrays.asList("3路", "K1")));
        Sp.saveParcelable("stop", new Point(3, 4));
        // The import comes after the saves and uses keys of its own, so both sets of values must
        // survive side by side.
        Sp.get().importSharedPreferences(app, "old_prefs");

        assertEquals("13800000000", Sp.getString("user"));
        assertEquals(12.5d, Sp.getDouble("balance"), 0);
        assertTrue(Sp.getBoolean("agreed"));
        assertEquals(Long.valueOf(1714521600000L), Sp.getLong("last_login"));
        assertArrayEquals(new byte[]{1, 2, 3}, Sp.getBytes("photo"));
        assertEquals(Set.of("3路", "K1"), Sp.getStringSet("lines"));
        assertEquals(new Point(3, 4), Sp.getParcelable("stop"));
        assertEquals("娄底", Sp.getString("city"));
        assertEquals(Integer.valueOf(3), Sp.getInt("visits"));
        assertTrue("the old file is emptied", app.getSharedPreferences("old_prefs", Context.MODE_PRIVATE).getAll().isEmpty());

        Sp.remove("city");
        assertFalse(Sp.has("city"));
        // After remove, has is false and the getter falls back to the default given.
        assertEquals("-", Sp.getString("city", "-"));
    }

    @Test
    public void listsAllRecordsOrSaysThereAreNone() {
        // With no records, getAll returns a fixed message instead of an empty string.
        assertEquals("无sp记录", Sp.getAll());

        Sp.save("user", "ada");
        Sp.save("visits", 5);

        String all = Sp.getAll();
        // Entries come out as key:value joined by commas in no fixed order, so both orders are
        // accepted.
        assertTrue(all, all.equals("user:ada,visits:5") || all.equals("visits:5,user:ada"));
    }
}
