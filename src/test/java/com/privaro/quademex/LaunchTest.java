package com.privaro.quademex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.privaro.quademex.activity.Fourfragment;
import com.privaro.quademex.activity.Onefragment;
import com.privaro.quademex.activity.Threefragment;
import com.privaro.quademex.activity.Twofragment;
import com.quademex.member.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // Every test gets its own server; tearDown drains the open requests before stopping it.
        Backend.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        Backend.stop();
    }

    private Launch_avtivity launch() {
        // Resolved from the manifest. The next assertion fails if the LAUNCHER entry points
        // elsewhere.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quademex.member");
        assertEquals(Launch_avtivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(Launch_avtivity.class, launcher).setup().get();
    }

    @Test
    public void startShowsHomeAndAsksForThePermissions() {
        Launch_avtivity activity = launch();
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // Only home is added at start; the other tabs are added on their first click, which gives
        // the 4 at the end.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof Onefragment);
        assertTrue(shown.get(0).isVisible());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 0 and a count of exactly 16 are pinned, so changing the requested list
        // breaks this test.
        assertEquals(0, request.requestCode);
        assertEquals(16, request.requestedPermissions.length);
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.ACCESS_FINE_LOCATION"));
    }

    @Test
    public void eachTabShowsItsFragmentAndHidesTheOthers() {
        Launch_avtivity activity = launch();
        // Ends on home, so the final check sees the first fragment shown again.
        int[] tabs = {R.id.tab_zixun, R.id.tab_kehu, R.id.tab_wode, R.id.tab_shouye};
        Class<?>[] kinds = {Twofragment.class, Threefragment.class, Fourfragment.class, Onefragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Runs the looper once so the tab's fragment transaction is carried out.
            Backend.waitFor(() -> true);
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Exactly the clicked tab's fragment is not hidden.
                assertEquals(kinds[i].isInstance(fragment), !fragment.isHidden());
            }
        }
        assertEquals(4, activity.getSupportFragmentManager().getFragments().size());
        assertFalse(activity.getSupportFragmentManager().getFragments().get(0).isHidden());
    }
}
