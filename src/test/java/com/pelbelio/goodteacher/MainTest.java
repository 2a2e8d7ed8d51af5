/*
 * Drives the main tab screen through intents and checks which fragment ends up in the replaceTab
 * container. main builds the launch intent from a turn extra and an identity extra. shown polls
 * the support fragment manager until that container holds a fragment, so each assertion sees a
 * settled class. The role test steps from guest to a new student to the seeded teacher, logging
 * out between roles, because the settings tab depends on both the identity extra and who is logged
 * in.
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import com.pelbelio.goodteacher.fragment.MessageFragment;
import com.pelbelio.goodteacher.fragment.NearListFragment;
import com.pelbelio.goodteacher.fragment.NearMapFragment;
import com.pelbelio.goodteacher.fragment.SettingFragmentS;
import com.pelbelio.goodteacher.fragment.SettingFragmentT;
import com.pelbelio.goodteacher.fragment.SettingFragmentUn;
import com.pelbelio.goodteacher.fragment.VideoFragment;
import com.pelbelio.goodteacher.service.TestService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A3 the main tabs, A4 leaving the app, and the shortcut service. */
public class MainTest extends JobTest {

    static Activity main(int turn, int identity) {
        Intent intent = new Intent(GTApplication.getInstance(), MainFragmentActivity.class);
        intent.putExtra("TURN_FRAGMENT", turn);
        intent.putExtra("IDENTITY", identity);
        return start(MainFragmentActivity.class, intent);
    }

    static Class<?> shown(Activity activity) {
        // Fragment transactions commit on the main looper, so the lookup is repeated under
        // waitFor; a single read right after start could still find an empty container.
        Screens.waitFor(() -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.replaceTab) != null);
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.replaceTab).getClass();
    }

    @Test
    public void theTurnAndTheRoleChooseTheTabAndItsFragment() {
        assertEquals(NearListFragment.class, shown(main(0, 0)));
        assertEquals(NearMapFragment.class, shown(main(1, 0)));
        assertEquals(VideoFragment.class, shown(main(2, 0)));
        assertEquals(MessageFragment.class, shown(main(3, 0)));
        // Turn 4 opens the settings tab, which the tab host reports as index 3, as the assertion
        // two lines on checks.
        Activity guest = main(4, 10);
        assertEquals(SettingFragmentUn.class, shown(guest));
        assertEquals(3, ((FragmentTabHost) guest.findViewById(R.id.tabHost)).getCurrentTab());

        logInAsNewStudent(newPhone(), "abcdef");
        assertEquals(SettingFragmentS.class, shown(main(4, 11)));
        // Logging out here keeps the student's session from carrying into the teacher login that
        // follows.
        com.pelbelio.goodteacher.config.App.loginOut();
        logIn(TEACHER_PHONE, PASSWORD);
        Activity teacher = main(4, 12);
        assertEquals(SettingFragmentT.class, shown(teacher));
        FragmentTabHost tabs = teacher.findViewById(R.id.tabHost);
        // Index 2 is the message tab: switching to it swaps the container to MessageFragment on
        // the same activity.
        tabs.setCurrentTab(2);
        assertEquals(MessageFragment.class, shown(teacher));
    }

    @Test
    public void twoBackPressesLeaveTheApp() {
        Activity main = main(0, 0);
        // The first press only warns with a toast and leaves the activity running; only the second
        // press starts the launcher and finishes.
        main.onBackPressed();
        assertEquals(main.getString(R.string.re_onclick_to_exit), toast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        Intent exit = nextStarted(main);
        assertStarted(LauncherActivity.class, exit);
        assertTrue(main.isFinishing());
        // The launcher started with the exit intent finishes at once, so the two presses end with
        // no screen left open.
        Activity launcher = start(LauncherActivity.class, exit);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void theServiceAsksForAShortcut() {
        // Creating the service is enough to send the broadcast; the application's recorded
        // broadcasts are polled because it may arrive after create returns.
        Robolectric.buildService(TestService.class).create();
        Screens.waitFor(() -> !shadowOf(GTApplication.getInstance()).getBroadcastIntents().isEmpty());
        Intent shortcut = shadowOf(GTApplication.getInstance()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("123", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }
}
