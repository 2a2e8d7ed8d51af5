/*
 * Starts the app from LauncherActivity under Robolectric and follows the intents it fires,
 * building each next screen from the intent that was started. One test logs in from the guide,
 * then picks a category and a child category to reach the main tabs. The other saves a session and
 * checks that the launcher routes by whether a category ID is stored.
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.pelbelio.goodteacher.activity.genera.CategoryChildActivity;
import com.pelbelio.goodteacher.activity.genera.CategoryParentActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewTLoginActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.weight.HorizontalIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A1 and A2, and the README's start: the launcher routes by login and saved category; logged out,
 * the guide pages cycle and the login leads through the category picker to the main tabs.
 */
public class StartTest extends JobTest {

    /**
     * A fresh launcher starts nothing at once; only after one second of main-looper time does it
     * start the next screen, whose intent is returned.
     */
    private Intent launch() {
        Activity launcher = Screens.show(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void loggedOutTheGuideLogsInAndLeadsThroughTheCategoryToTheMainTabs() {
        Activity login = start(NewTLoginActivity.class, launch());
        // The guide's indicator has four children.
        assertEquals(4, ((HorizontalIndicator) login.findViewById(R.id.imageIndicatorHi)).getChildCount());
        assertTrue(Screens.texts(login).containsAll(Arrays.asList(
                login.getString(R.string.guide_big_text_1), "登录", "注册", "进入")));
        // Three more seconds of looper time must move the guide on to its second page's big text.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Screens.texts(Screens.show(login)).contains(login.getString(R.string.guide_big_text_2)));

        type(login, R.id.phoneNumber, TEACHER_PHONE);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.loginBtn);
        Activity parents = start(CategoryParentActivity.class, nextStarted(login));
        NearTest.tapItem(Screens.find(parents, GridView.class, "语言"), "语言");
        Activity children = start(CategoryChildActivity.class, nextStarted(parents));
        NearTest.tapItem(Screens.find(children, ListView.class, "英语"), "英语");
        Activity main = start(MainFragmentActivity.class, nextStarted(children));
        Screens.showing(main, "李老师");
    }

    @Test
    public void loggedInOpensTheCategoryPickerThenTheMainTabs() {
        // A saved session with no saved category must lead to the category picker with ACTION 1.
        App.saveLoginInfo("session", 3);
        Intent next = launch();
        assertEquals(1, next.getExtras().getInt("ACTION"));
        Screens.showing(start(CategoryParentActivity.class, next), "语言");

        // Once a category ID is stored, a new launch skips the picker and opens the main tabs.
        AppToolUtils.getSharedPreferenceEditor(GTApplication.getInstance(), "CATEGORY").putString("ID", "7").commit();
        assertStarted(MainFragmentActivity.class, launch());
    }
}
