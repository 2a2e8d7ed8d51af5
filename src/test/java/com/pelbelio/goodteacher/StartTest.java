package com.pelbelio.goodteacher;

import android.app.Activity;
import android.content.Intent;

import com.pelbelio.goodteacher.activity.genera.CategoryParentActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewTLoginActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.weight.HorizontalIndicator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import replacement.ReplacementServer;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1 and A2: the launcher routes by login and saved category; the guide pages cycle. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.startForThisProcess();
    }

    private Intent launch() {
        Activity launcher = Screens.show(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void loggedOutOpensTheGuideWithItsLoginAndPages() {
        Intent next = launch();
        Activity login = Screens.show(Robolectric.buildActivity(NewTLoginActivity.class, next).setup().get());
        assertEquals(4, ((HorizontalIndicator) login.findViewById(R.id.imageIndicatorHi)).getChildCount());
        assertTrue(Screens.texts(login).containsAll(Arrays.asList(
                login.getString(R.string.guide_big_text_1), "登录", "注册", "进入")));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Screens.texts(Screens.show(login)).contains(login.getString(R.string.guide_big_text_2)));
    }

    @Test
    public void loggedInOpensTheCategoryPickerThenTheMainTabs() {
        App.saveLoginInfo("session", 3);
        Intent next = launch();
        assertEquals(1, next.getExtras().getInt("ACTION"));
        Activity picker = Robolectric.buildActivity(CategoryParentActivity.class, next).setup().get();
        Screens.showing(picker, "语言");

        AppToolUtils.getSharedPreferenceEditor(GTApplication.getInstance(), "CATEGORY").putString("ID", "7").commit();
        assertEquals(MainFragmentActivity.class.getName(), launch().getComponent().getClassName());
    }
}
