/*
 * Exercises the message centre, its system and promotion notices and its dialogues, as a guest, a
 * new student and the seeded teacher. Data is seeded by calling ServerDataChange directly as one
 * user, who is then logged out so the test can log in as the reader it needs. Screens are reached
 * either through the main tab host or by starting a notice or message activity, and rows are found
 * by the text they show. Deleting always goes the same way: a long press, confirming the alert
 * dialog, a toast and then the row's absence.
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelbelio.goodteacher.activity.message.MessageDialogueActivity;
import com.pelbelio.goodteacher.activity.message.SpreadNoticeActivity;
import com.pelbelio.goodteacher.activity.message.SysNoticeActivity;
import com.pelbelio.goodteacher.activity.near.HomepageActivityS;
import com.pelbelio.goodteacher.activity.setting.account.LeaveMessageActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** G1–G5: the message centre, notices and dialogues. */
public class MessageTest extends JobTest {

    /**
     * TURN_FRAGMENT 3 alone opens the main screen, and the tab host is then switched to index 2,
     * the message tab, so the list is found inside MainFragmentActivity.
     */
    static Activity messageTab() {
        Intent intent = new Intent(GTApplication.getInstance(), MainFragmentActivity.class);
        intent.putExtra("TURN_FRAGMENT", 3);
        Activity main = start(MainFragmentActivity.class, intent);
        ((android.widget.TabHost) main.findViewById(R.id.tabHost)).setCurrentTab(2);
        return main;
    }

    static View row(Activity activity, String text) {
        // The first list showing the text is searched among its laid-out rows by substring, so a
        // text that also occurs in an earlier row returns that row instead.
        return NearTest.rowOf(Screens.find(activity, ListView.class, text), text);
    }

    /** Long-presses the row and confirms the delete dialog. */
    static void delete(View row) {
        // Clearing the shadow's dialog record makes the waitFor below wait for the dialog this
        // long press opens, not one left by an earlier step.
        ShadowAlertDialog.reset();
        row.performLongClick();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The toast record is cleared only after the dialog is up, so the next toast read belongs
        // to the delete that the positive button triggers.
        org.robolectric.shadows.ShadowToast.reset();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Deletes the notice that shows the text, and checks that the reloaded list no longer holds it. */
    static void deletedOnReload(Activity notices, String text) {
        // The same deleteLayout view opens a row on a click and deletes it on a long press.
        delete(row(notices, text).findViewById(R.id.deleteLayout));
        assertEquals(notices.getString(R.string.delete_success), toast());
        Screens.settle(); // the list is reloaded
        // Settling before the check matters because it tests absence: checked at once it would
        // pass before a reload could bring the row back.
        assertTrue(!Screens.shows(Screens.texts(notices), text));
    }

    /** A new student sends the seeded teacher a message; the student's name is returned. */
    static String messageFromNewStudent(String body) {
        String phone = newPhone();
        logInAsNewStudent(phone, "abcdef");
        Map<String, String> params = new HashMap<String, String>();
        // Type "3" with the teacher's id addresses the message to that teacher; the session key is
        // the new student's, set by the login just above.
        params.put("type", "3");
        params.put("userId", TEACHER_ID);
        params.put("body", body);
        params.put("sessionKey", App.SESSION_KEY);
        // A null errorCode in the returned map means the server accepted the message; any code
        // fails the test before anyone else logs in.
        assertEquals(null, ServerDataChange.getInstance().addMessage(params).get("errorCode"));
        App.loginOut();
        // The student's display name as the test expects the app to show it, the prefix followed
        // by the phone number, matched later against the dialogue title and notice texts.
        return "学生" + phone;
    }

    @Test
    public void aGuestSeesTheBroadcastsAndTheirListsOpen() {
        Activity tab = messageTab();
        View system = row(tab, "欢迎使用好老师");
        assertTrue(Screens.shows(Screens.texts(system), tab.getString(R.string.notice)));
        // A click on a broadcast row opens the list of its kind: system notices here, promotions
        // for the next row.
        system.findViewById(R.id.deleteLayout).performClick();
        assertStarted(SysNoticeActivity.class, nextStarted(tab));
        row(tab, "寒假钢琴班").findViewById(R.id.deleteLayout).performClick();
        assertStarted(SpreadNoticeActivity.class, nextStarted(tab));
    }

    @Test
    public void aThreadOpensItsDialogueAndALongPressHidesIt() {
        String student = messageFromNewStudent("老师好，想学钢琴");
        logIn(TEACHER_PHONE, PASSWORD);
        Activity tab = messageTab();
        View thread = row(tab, "老师好，想学钢琴");
        thread.findViewById(R.id.deleteLayout).performClick();
        // The started intent carries the sender's display name as its title extra.
        Intent dialogue = nextStarted(tab);
        assertStarted(MessageDialogueActivity.class, dialogue);
        assertEquals(student, dialogue.getStringExtra("title"));
        delete(thread.findViewById(R.id.deleteLayout));
        assertEquals(tab.getString(R.string.delete_success), toast());
        // The row may disappear only after the toast, so its absence is polled instead of checked
        // once.
        Screens.waitFor(() -> !Screens.shows(Screens.texts(tab), "老师好，想学钢琴"));
    }

    @Test
    public void systemNoticesTellOfEventsOpenTheGiverAndAreDeleted() {
        String phone = newPhone();
        logInAsNewStudent(phone, "abcdef");
        // Collecting the teacher as the new student is what produces the system notice the teacher
        // reads below.
        ServerDataChange.getInstance().changeCollect("3", TEACHER_ID, App.SESSION_KEY);
        App.loginOut();
        logIn(TEACHER_PHONE, PASSWORD);
        Activity notices = start(SysNoticeActivity.class);
        // The notice text is the student's name, a tab character and the collect string, exactly
        // as the row shows it.
        String text = "学生" + phone + "\t" + notices.getString(R.string.add_collect_for_you);
        View row = row(notices, text);
        row.findViewById(R.id.headImageIv).performClick();
        assertStarted(HomepageActivityS.class, nextStarted(notices));
        delete(row.findViewById(R.id.deleteLayout));
        Screens.waitFor(() -> !Screens.shows(Screens.texts(notices), text));
        java.util.Map<String, String> course = new java.util.HashMap<String, String>();
        course.put("sessionKey", App.SESSION_KEY);
        course.put("name", "周末书法班");
        // Adding a course as the teacher must notify the student who collected them; the row
        // lookup below is the assertion, since row throws when no row shows the text.
        ServerDataChange.getInstance().addTrainingCourse(course);
        App.loginOut();
        logIn(phone, "abcdef");
        Activity mine = start(SysNoticeActivity.class);
        row(mine, "王老师\t" + mine.getString(R.string.new_add_training_course) + "<<周末书法班>>");

        App.loginOut();
        // After logout the system notices are a guest's, and even a guest can delete the welcome
        // notice.
        Activity guest = start(SysNoticeActivity.class);
        deletedOnReload(guest, "欢迎使用好老师");
    }

    @Test
    public void aPromotionsPictureOpensItsPageInTheBrowser() {
        Activity spread = start(SpreadNoticeActivity.class);
        // Only the picture, not the rest of the row, starts the browser view intent for the
        // promotion's page.
        row(spread, "寒假钢琴班火热报名中").findViewById(R.id.messageImageIv).performClick();
        Intent browser = nextStarted(spread);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/winter", browser.getDataString());

        // The deletion half runs as a logged-in new student.
        logInAsNewStudent(newPhone(), "abcdef");
        Activity mine = start(SpreadNoticeActivity.class);
        deletedOnReload(mine, "寒假钢琴班火热报名中");
    }

    @Test
    public void aDialogueIsReadAndRepliedTo() {
        String student = messageFromNewStudent("周六有空吗");
        logIn(TEACHER_PHONE, PASSWORD);
        Activity mine = start(LeaveMessageActivity.class);
        row(mine, "周六有空吗").findViewById(R.id.headImageIv).performClick();
        assertStarted(HomepageActivityS.class, nextStarted(mine));
        ListView threads = Screens.find(mine, ListView.class, "周六有空吗");
        // A true return tells the list the long press was consumed; position 1 and id 0 are only
        // what the listener receives.
        assertTrue("a long press is consumed, so no click follows it", threads.getOnItemLongClickListener()
                .onItemLongClick(threads, row(mine, "周六有空吗"), 1, 0));
        NearTest.tapItem(Screens.find(mine, ListView.class, "周六有空吗"), "周六有空吗");
        Intent open = nextStarted(mine);
        assertEquals(student, open.getStringExtra("title"));

        // The dialogue started from the same intent must show the first message before the reply
        // is typed.
        Activity dialogue = Screens.showing(start(MessageDialogueActivity.class, open), "周六有空吗");
        // Exactly one header view sits above the message rows.
        assertEquals(1, ((ListView) dialogue.findViewById(R.id.messageListAllv)).getHeaderViewsCount());
        HomepageTest.enter((EditText) dialogue.findViewById(R.id.messageEt), "有空，上午十点");
        // Success is reported by a toast first, and the reply then appears in the dialogue list.
        assertEquals(dialogue.getString(R.string.reply_success), toast());
        Screens.showing(dialogue, "有空，上午十点");
    }
}
