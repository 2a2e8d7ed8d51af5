/*
 * Drives the settings tab of MainFragmentActivity and the account screens it opens under
 * Robolectric, checking both the intent each click starts and what the server returns afterwards
 * through ServerDataChange. Most tests first log in with logInAsNewTeacher or logInAsNewStudent on
 * a newPhone number, and the guest tests log in not at all. Screens are read from the server with
 * the current App.SESSION_KEY. Popups are not in an activity's view tree, so they are reached by
 * reflection through mControl and a click listener's fields. confirm clears the last dialog so
 * that each later wait sees only a newer one.
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.activity.setting.about.AboutMeActivity;
import com.pelbelio.goodteacher.activity.setting.about.FeedbackActivity;
import com.pelbelio.goodteacher.activity.setting.account.CertificationInformationActivity;
import com.pelbelio.goodteacher.activity.setting.account.ConsummateDataActivityT;
import com.pelbelio.goodteacher.activity.setting.account.LoginActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewRegisterActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewTLoginActivity;
import com.pelbelio.goodteacher.activity.setting.account.SelfIntroductionActivity;
import com.pelbelio.goodteacher.activity.setting.account.SignUpStudentActivity;
import com.pelbelio.goodteacher.activity.genera.TrainingCourseActivity;
import com.pelbelio.goodteacher.carlton.cache.BitmapDiskCache;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.entity.SettingEntity;
import com.pelbelio.goodteacher.entity.UserEntity;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H1–H6, L1, M1–M4, and the settings' logout (B8) and Weibo toggles (B9). */
public class SettingTest extends JobTest {

    /**
     * Opens MainFragmentActivity on tab index 4 with the given IDENTITY extra; the tests here pass
     * 12 with a logged-in teacher and 10 with nobody logged in.
     */
    static Activity settings(int identity) {
        Intent intent = new Intent(GTApplication.getInstance(), MainFragmentActivity.class);
        intent.putExtra("TURN_FRAGMENT", 4);
        intent.putExtra("IDENTITY", identity);
        return start(MainFragmentActivity.class, intent);
    }

    static void confirm(int button) {
        // A dialog may appear only after background work, so this waits until one exists and then
        // clicks the given DialogInterface button.
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Clearing the shadow's latest dialog stops a later confirm or waitFor from finding this
        // dialog again.
        ShadowAlertDialog.reset();
    }

    static SettingEntity serverSettings() {
        // Reads the server's copy, not the screen's, for the current session; the "entity" value
        // is cast to SettingEntity.
        return (SettingEntity) ServerDataChange.getInstance().getSettingInfo(App.SESSION_KEY).get("entity");
    }

    @Test
    public void aTeachersSettingsShowTheAccountOpenItsScreensAndLogOut() {
        logInAsNewTeacher(newPhone(), "赵老师");
        // Waiting for the server's phone number on the tab ensures the account data has loaded
        // before any row is clicked.
        Activity tab = Screens.showing(settings(12), serverSettings().getPhone());
        click(tab, R.id.trainingCourseRl);
        Intent courses = nextStarted(tab);
        assertStarted(TrainingCourseActivity.class, courses);
        // The course screen must get UI_INTENT 3; a missing extra would read back as the default 0
        // and fail.
        assertEquals(3, courses.getIntExtra("UI_INTENT", 0));
        click(tab, R.id.personalInfoBtn);
        assertStarted(ConsummateDataActivityT.class, nextStarted(tab));
        click(tab, R.id.studentEnrollmentRl);
        assertStarted(SignUpStudentActivity.class, nextStarted(tab));
        click(tab, R.id.exitAccountBtn);
        assertStarted(NewTLoginActivity.class, nextStarted(tab));
        // Logging out must both start the login screen and clear the static login state.
        assertFalse(App.isLogin());
    }

    @Test
    public void aGuestsSettingsOfferLoginAndRegistration() {
        Activity tab = settings(10);
        // The guest layout is recognised by its register text before the login button is clicked.
        click(Screens.showing(tab, "注册"), R.id.loginBtn);
        assertStarted(LoginActivity.class, nextStarted(tab));
        click(tab, R.id.registerBtn);
        assertStarted(NewRegisterActivity.class, nextStarted(tab));
        // The register row also leaves the static App.REGISTER_TURN at 4, which this asserts.
        assertEquals(4, App.REGISTER_TURN);
    }

    @Test
    public void theWeiboAndPhoneTogglesChangeTheServersSettings() {
        String phone = newPhone();
        logInAsNewTeacher(phone, "钱老师");
        String teacherId = App.USER_ID;
        // The Sina uid is set as a system property built from the phone number, so each account
        // gets its own uid before Sina is toggled on.
        System.setProperty("weibo.sina.uid", "sina" + phone);
        Activity tab = Screens.showing(settings(12), phone);
        ToggleButton sina = tab.findViewById(R.id.sinaOpenTBtn);
        sina.performClick();
        // Waiting for the button to show as checked comes before the server's flag is read.
        Screens.waitFor(sina::isChecked);
        assertTrue(serverSettings().getSettings().isSinawebo());
        sina.performClick();
        // The second click turns Sina off, and this polls the server until its flag clears.
        Screens.waitFor(() -> !serverSettings().getSettings().isSinawebo());

        ToggleButton showPhone = tab.findViewById(R.id.phoneOpenTb);
        // The phone toggle's starting state is not fixed, so it is clicked only when on; either
        // way, the server must end up with the phone hidden.
        if (showPhone.isChecked()) {
            showPhone.performClick();
        }
        Screens.waitFor(() -> !serverSettings().getSettings().isPhone());
        // After logout the homepage is seen as a guest would see it, and with the phone hidden its
        // call button must be GONE.
        App.loginOut();
        Intent homepage = new Intent(GTApplication.getInstance(), HomepageActivityT.class);
        homepage.putExtra("userId", teacherId);
        Activity page = Screens.showing(start(HomepageActivityT.class, homepage), "钱老师");
        assertEquals(android.view.View.GONE, page.findViewById(R.id.callBtn).getVisibility());
    }

    @Test
    public void theProfileIsEditedWithItsChecks() {
        logInAsNewTeacher(newPhone(), "孙老师");
        Activity profile = Screens.showing(start(ConsummateDataActivityT.class), "孙老师");
        // The form must open filled with the account's stored data, such as 朝阳门.
        assertTrue(Screens.shows(Screens.texts(profile), "朝阳门"));
        // An empty name is checked first: saving is refused with the 请输入姓名 toast.
        type(profile, R.id.name, "");
        click(profile, R.id.nextStep);
        assertEquals("请输入姓名", toast());
        type(profile, R.id.name, "孙老师二");
        type(profile, R.id.graduated, "师范大学");
        type(profile, R.id.professions, "数学老师");
        type(profile, R.id.avgPrice, "120");
        click(profile, R.id.nextStep);
        assertEquals(profile.getString(R.string.update_success), toast());
        // The new name is checked on the public homepage data, not only on the edit form.
        Map<String, Object> info = ServerDataChange.getInstance().getHomepageUserInfo(App.USER_ID, App.SESSION_KEY);
        assertEquals("孙老师二", ((UserEntity) info.get("userInfo")).getName());
        UserEntity saved = (UserEntity) ServerDataChange.getInstance().getPersonalUserProfile(profile, App.SESSION_KEY, true).get("userInfo");
        // The saved profile's first specialty must carry id "11".
        assertEquals("11", saved.getSpecializes().get(0).get("id"));
    }

    @Test
    public void theIntroductionIsWrittenWithPicturesAddedAndDeleted() {
        logInAsNewStudent(newPhone(), "abcdef");
        Intent edit = new Intent(GTApplication.getInstance(), SelfIntroductionActivity.class);
        // PROCESS 31 is used for editing here, as in the certification test below, where 30
        // creates.
        edit.putExtra("PROCESS", 31);
        Activity intro = Screens.showing(start(SelfIntroductionActivity.class, edit),
                GTApplication.getInstance().getString(R.string.warm_tip_update_self_introduction_text));
        GridView pictures = intro.findViewById(R.id.selfImageGridView);
        // With no pictures, the grid holds one cell, which opens the add popup; each picture adds
        // a cell before it, so the count is pictures plus one (one photo gives 2).
        assertEquals(1, pictures.getAdapter().getCount());
        // Clicking cell 0 opens the add popup, which is reached through the activity's mControl
        // and its grid listener because findViewById cannot see popup windows.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        ((android.widget.PopupWindow) field(field(field(intro, "mControl"), "mGridItemClickListener"), "mPopupWindowAdd"))
                .getContentView().findViewById(R.id.photograph).performClick();
        takePhoto(intro);
        Screens.waitFor(() -> pictures.getAdapter().getCount() == 2);
        // The server holds 1 image while the grid shows 2, because the extra cell is the add cell.
        assertEquals(1, ((List<?>) ServerDataChange.getInstance().getIntroduction(intro, App.SESSION_KEY, true).get("image")).size());
        // A second screen must load the picture again from the server and show the same two cells.
        Activity reopened = Screens.showing(start(SelfIntroductionActivity.class, edit),
                GTApplication.getInstance().getString(R.string.warm_tip_update_self_introduction_text));
        assertEquals(2, ((GridView) reopened.findViewById(R.id.selfImageGridView)).getAdapter().getCount());
        // The delete runs on the first screen; the reopened one is only read.
        deleteNewest(intro, pictures, "mGridItemClickListener");
        Screens.waitFor(() -> pictures.getAdapter().getCount() == 1);
        assertEquals(0, ((List<?>) ServerDataChange.getInstance().getIntroduction(intro, App.SESSION_KEY, true).get("image")).size());

        type(intro, R.id.descriptionEt, "我喜欢弹钢琴");
        click(intro, R.id.complete);
        // Completing returns to the main tabs, and the description must then be on the server.
        assertStarted(MainFragmentActivity.class, nextStarted(intro));
        assertEquals("我喜欢弹钢琴", ServerDataChange.getInstance().getIntroduction(intro, App.SESSION_KEY, true).get("description"));
    }

    @Test
    public void aCertificationNeedsBothIdentitySidesAndUploadsEachPictureWhenEdited() {
        logInAsNewTeacher(newPhone(), "周老师");
        Intent create = new Intent(GTApplication.getInstance(), CertificationInformationActivity.class);
        create.putExtra("PROCESS", 30);
        Activity first = start(CertificationInformationActivity.class, create);
        click(first, R.id.frontIv);
        clickInPopup(first, "mPopupWindowAdd", R.id.photograph);
        takePhoto(first);
        // With only the front picture, completing is refused with identity_card_error.
        click(first, R.id.completeBtn);
        assertEquals(first.getString(R.string.identity_card_error), toast());
        click(first, R.id.backIv);
        clickInPopup(first, "mPopupWindowAdd", R.id.photograph);
        takePhoto(first);
        click(first, R.id.completeBtn);
        // With both sides, completing starts a screen with TURN_FRAGMENT 4, the tab that
        // settings() opens.
        assertEquals(4, nextStarted(first).getIntExtra("TURN_FRAGMENT", 0));
        // The submitted identity record must then have status "0" on the server.
        assertEquals("0", ((Map<?, ?>) ServerDataChange.getInstance().getCertificate(App.SESSION_KEY).get("identity")).get("status"));
        // A second new teacher gives a fresh account with no certificate for the edit flow.
        logInAsNewTeacher(newPhone(), "吴老师");

        Intent edit = new Intent(GTApplication.getInstance(), CertificationInformationActivity.class);
        edit.putExtra("PROCESS", 31);
        Activity page = start(CertificationInformationActivity.class, edit);
        // settle lets the edit screen finish loading the account's certificate before pictures are
        // added.
        Screens.settle();
        click(page, R.id.frontIv);
        clickInPopup(page, "mPopupWindowAdd", R.id.photograph);
        takePhoto(page);
        click(page, R.id.graduationCertificateIv);
        clickInPopup(page, "mPopupWindowAdd", R.id.photograph);
        takePhoto(page);
        // Certificates live in their own grid with their own listener,
        // mCertificateGridItemClickListener.
        GridView certificates = page.findViewById(R.id.certificateGv);
        Screens.waitFor(() -> certificates.getChildCount() > 0);
        certificates.performItemClick(certificates.getChildAt(0), 0, 0);
        ((android.widget.PopupWindow) field(field(field(page, "mControl"), "mCertificateGridItemClickListener"), "mPopupWindowAdd"))
                .getContentView().findViewById(R.id.photograph).performClick();
        takePhoto(page);
        // Only the grid's picture counts in the server's certification list, so one photo makes it
        // 1; the front and graduation pictures are stored elsewhere.
        Screens.waitFor(() -> certificatesOnServer() == 1);
        deleteNewest(page, certificates, "mCertificateGridItemClickListener");
        // Both sides must agree: the server list is empty and the grid is back to its lone add
        // cell.
        Screens.waitFor(() -> certificatesOnServer() == 0 && certificates.getAdapter().getCount() == 1);

        // One side alone is not under review, so the back can follow when the screen is reopened.
        Activity again = start(CertificationInformationActivity.class, edit);
        Screens.settle();
        click(again, R.id.backIv);
        clickInPopup(again, "mPopupWindowAdd", R.id.photograph);
        takePhoto(again);
        // The back picture, added on the reopened screen, completes the identity, so identity and
        // graduation must both reach status "0".
        Screens.waitFor(() -> {
            Map<String, Object> auth = ServerDataChange.getInstance().getCertificate(App.SESSION_KEY);
            return "0".equals(((Map<?, ?>) auth.get("identity")).get("status"))
                    && "0".equals(((Map<?, ?>) auth.get("graduation")).get("status"));
        });
    }

    /** Deletes the newest picture of the grid, the first cell, through its listener's popup. */
    private static void deleteNewest(Activity activity, GridView grid, String listener) {
        // The listener name chooses whose delete popup is used: mGridItemClickListener for the
        // introduction, mCertificateGridItemClickListener for certificates.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ((android.widget.PopupWindow) field(field(field(activity, "mControl"), listener), "mPopupWindowDelete"))
                .getContentView().findViewById(R.id.deleteBtn).performClick();
    }

    private static int certificatesOnServer() {
        // Counts the entries in the "certification" list that the server returns for the session.
        return ((List<?>) ServerDataChange.getInstance().getCertificate(App.SESSION_KEY).get("certification")).size();
    }

    @Test
    public void theCommonRowsCleanTheCacheCheckForUpdatesRateCallAndTellAboutUs() {
        Activity tab = settings(10);
        Screens.showing(tab, "清除图片缓存");
        // A real file in the disk cache folder shows that cleaning removes files, not only that it
        // shows a toast.
        File cached = new File(BitmapDiskCache.getInstance().getCacheFolder(), "picture");
        assertTrue(writeFile(cached));
        click(tab, R.id.cleanCacheRl);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(tab.getString(R.string.delete_success), toast());
        assertFalse(cached.exists());

        click(tab, R.id.checkUpdateRl);
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The update dialog's message must contain 1.1.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.1"));
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Confirming the update ends with the e0 toast; the toasts are reset so the next toast()
        // cannot read this one.
        Screens.waitFor(() -> tab.getString(R.string.e0).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        org.robolectric.shadows.ShadowToast.reset();

        click(tab, R.id.goodScoreRl);
        assertEquals("market://details?id=com.pelbelio.goodteacher", nextStarted(tab).getDataString());
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the market intent, so the second click must end in the app's e0 toast.
        shadowOf(GTApplication.getInstance()).checkActivities(true); // no app store to open it
        click(tab, R.id.goodScoreRl);
        assertEquals(tab.getString(R.string.e0), toast());
        shadowOf(GTApplication.getInstance()).checkActivities(false);
        click(tab, R.id.callMeRl);
        // The call dialog is answered with its negative button, which is the one that starts the
        // tel: intent.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("tel:" + tab.getString(R.string.our_phone_num), nextStarted(tab).getDataString());
        click(tab, R.id.aboutMeRl);
        Intent about = nextStarted(tab);
        assertStarted(AboutMeActivity.class, about);
        assertTrue(Screens.shows(Screens.texts(start(AboutMeActivity.class, about)), "好老师"));
        click(tab, R.id.feedbackRl);
        Activity feedback = start(FeedbackActivity.class, nextStarted(tab));
        type(feedback, R.id.feedbackEt, "希望增加更多老师");
        // 希望增加更多老师 has 8 characters and the counter shows 142, so the counter counts down from
        // 150.
        assertEquals("142", HomepageTest.text(feedback, R.id.fontCountTv));
        click(feedback, R.id.submitBtn);
        assertEquals(feedback.getString(R.string.submit_success), toast());
        // A successful submit also finishes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    private static boolean writeFile(File file) {
        try {
            // Parent folders are made first, because Files.write does not create them.
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), new byte[] {1, 2, 3});
            return file.exists();
        } catch (java.io.IOException e) {
            // An IOException becomes an AssertionError, so the test fails without a throws clause.
            throw new AssertionError(e);
        }
    }
}
