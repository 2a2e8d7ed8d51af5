/*
 * Tests for the homepages of teachers, students and agencies. They cover profile data shown from
 * the server, messages, favourites, the call button and the address map. homepage() starts a
 * homepage for a user id and returns only once the name is on screen, which shows the server data
 * has loaded. enter() submits a field the way the keyboard's enter key does. Checks of server
 * state go through ServerDataChange directly, as with lastMessageBody() and homepageCollected().
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.pelbelio.goodteacher.activity.genera.ShowAddressActivity;
import com.pelbelio.goodteacher.activity.near.HomepageActivityA;
import com.pelbelio.goodteacher.activity.near.HomepageActivityS;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.activity.setting.favorite.MyFavoriteActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1–E6 and I1: homepages, favourites, calls, addresses and messages. */
public class HomepageTest extends JobTest {

    /**
     * Screens.showing waits for the name, so the views read afterwards already hold the server's
     * data.
     */
    static <T extends Activity> T homepage(Class<T> type, String userId, String name) {
        Intent intent = new Intent(GTApplication.getInstance(), type);
        intent.putExtra("userId", userId);
        return Screens.showing(start(type, intent), name);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A key-down and key-up of ENTER are both sent, as the real keyboard sends them; setting the
     * text alone submits nothing.
     */
    static void enter(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void aTeachersHomepageShowsTheProfileFromTheServer() {
        Activity page = homepage(HomepageActivityT.class, TEACHER_ID, "王老师");
        // Expected values are the seeded profile of this teacher.
        assertEquals("钢琴教师", text(page, R.id.professionalTv));
        assertEquals("北京市东城区王府井大街1号", text(page, R.id.addressTv));
        assertEquals("2", text(page, R.id.courseVideoCountTv));
        // The distance depends on the current location, so only its unit is checked.
        assertTrue(text(page, R.id.distanceTv).endsWith("km"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.isVIv).getVisibility());

        Activity agency = homepage(HomepageActivityA.class, AGENCY_ID, "阳光培训中心");
        assertEquals("北京市西城区西单北大街99号", text(agency, R.id.addressTv));
    }

    @Test
    public void aStudentsHomepageTakesAMessage() {
        String phone = newPhone();
        logInAsNewStudent(phone, "abcdef");
        String studentId = App.USER_ID;
        App.loginOut();
        logIn(TEACHER_PHONE, PASSWORD);
        // The teacher opens the new student's homepage, titled with the name logInAsNewStudent
        // gave the student.
        Activity page = homepage(HomepageActivityS.class, studentId, "学生" + phone);
        click(page, R.id.leaveMessageBtn);
        // Pressing enter in the message field sends the message.
        enter((EditText) page.findViewById(R.id.messageEt), "你好同学");
        assertEquals(page.getString(R.string.leave_message_success), toast());
        // Shrinking the layout to half its height and restoring it stands for the keyboard showing
        // and hiding.
        View keyboardLayout = page.findViewById(R.id.keyBoardLayout);
        int height = keyboardLayout.getHeight();
        keyboardLayout.layout(0, 0, keyboardLayout.getWidth(), height / 2); // the keyboard shows
        keyboardLayout.layout(0, 0, keyboardLayout.getWidth(), height); // and hides, with nothing sent
        Screens.settle();
        // No toast after the keyboard hides shows that hiding it sent nothing a second time.
        assertNull(ShadowToast.getLatestToast());
        App.loginOut();
        logIn(phone, "abcdef");
        // The student, logged in again, finds the teacher's message.
        assertEquals("你好同学", lastMessageBody());
    }

    /**
     * Reads the first page of the logged-in user's messages, 10 to a page, and takes its first
     * entry as the latest one.
     */
    private static String lastMessageBody() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionKey", App.SESSION_KEY);
        params.put("page", "1");
        params.put("count", "10");
        java.util.List<?> dialogues = (java.util.List<?>) ServerDataChange.getInstance().getLeaveMessage(params).get("entities");
        return ((com.pelbelio.goodteacher.entity.CommentEntity) dialogues.get(0)).getContent();
    }

    @Test
    public void aGuestIsAskedToLogInBeforeAMessageToATeacherIsSent() {
        Activity page = homepage(HomepageActivityT.class, TEACHER_ID, "王老师");
        CheckBox collect = page.findViewById(R.id.collectCb);
        // A guest's favourite click is refused with a login prompt, and the box stays unchecked.
        collect.performClick();
        assertEquals(page.getString(R.string.please_login), toast());
        assertFalse(collect.isChecked());
        click(page, R.id.leaveMessageBtn);
        enter((EditText) page.findViewById(R.id.messageEt), "你好");
        assertEquals(page.getString(R.string.please_login), toast());

        // Logs in while the same homepage is open; the next send succeeds, so the check reads the
        // current login when the message is sent, not when the screen opened.
        logInAsNewStudent(newPhone(), "abcdef");
        enter((EditText) page.findViewById(R.id.messageEt), "王老师好");
        assertEquals(page.getString(R.string.leave_message_success), toast());
        assertEquals("王老师好", lastMessageBody());
    }

    @Test
    public void favouritingCountsAndListsTheUserUntilUnchecked() {
        logInAsNewStudent(newPhone(), "abcdef");
        Activity page = homepage(HomepageActivityA.class, AGENCY_ID, "阳光培训中心");
        // The count is read first, so the test holds whatever favourites earlier runs left.
        int before = Integer.parseInt(text(page, R.id.collectCountTv));
        ((CheckBox) page.findViewById(R.id.collectCb)).performClick();
        assertEquals(page.getString(R.string.collected), toast());
        assertEquals(String.valueOf(before + 1), text(page, R.id.collectCountTv));

        Intent intent = new Intent(GTApplication.getInstance(), MyFavoriteActivity.class);
        intent.putExtra("IDENTITY", 1);
        Activity favourites = start(MyFavoriteActivity.class, intent);
        ListView list = Screens.find(favourites, ListView.class, "阳光培训中心");
        View row = NearTest.rowOf(list, "阳光培训中心");
        row.findViewById(R.id.headImageIv).performClick();
        Intent opened = nextStarted(favourites);
        assertStarted(HomepageActivityA.class, opened);
        assertEquals(AGENCY_ID, opened.getStringExtra("userId"));
        // Unchecking the favourite in the list reaches the server asynchronously, so the test
        // polls it.
        row.findViewById(R.id.favoriteCb).performClick();
        // Comparing with Boolean.FALSE also keeps waiting while the server gives null.
        Screens.waitFor(() -> homepageCollected() == Boolean.FALSE);
    }

    /**
     * Asks the server, as the logged-in user, whether that user has the agency in favourites.
     */
    private static Boolean homepageCollected() {
        Map<String, Object> info = ServerDataChange.getInstance().getHomepageUserInfo(AGENCY_ID, App.SESSION_KEY);
        return ((com.pelbelio.goodteacher.entity.UserEntity) info.get("userInfo")).isCollect();
    }

    @Test
    public void theCallButtonConfirmsThenCallsAndHidesWithoutAPhone() {
        Activity page = homepage(HomepageActivityT.class, TEACHER_ID, "王老师");
        click(page, R.id.callBtn);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog's negative button is the one that places the call.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent call = nextStarted(page);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + TEACHER_PHONE, call.getDataString());

        logIn("13800000002", PASSWORD);
        // Setting phone to "0" hides the number of user 1002, and the call button disappears from
        // that homepage.
        Map<String, String> hide = new HashMap<String, String>();
        hide.put("sessionKey", App.SESSION_KEY);
        hide.put("phone", "0");
        ServerDataChange.getInstance().updateSetting(hide);
        Activity hidden = homepage(HomepageActivityT.class, "1002", "李老师");
        assertEquals(View.GONE, hidden.findViewById(R.id.callBtn).getVisibility());
        // Restores the setting, so later tests see the phone of user 1002 again.
        hide.put("phone", "1");
        ServerDataChange.getInstance().updateSetting(hide);
    }

    @Test
    public void theAddressOpensOnTheMapAtItsPoint() {
        Activity page = homepage(HomepageActivityT.class, TEACHER_ID, "王老师");
        click(page, R.id.addressShowBtn);
        Intent next = nextStarted(page);
        // The homepage passes the address's latitude to the map screen as a double extra.
        assertEquals(39.915, next.getDoubleExtra("LATITUDE", 0), 1e-4);
        Activity map = start(ShowAddressActivity.class, next);
        assertEquals("北京市东城区王府井大街1号", text(map, R.id.addressTv));
        MapView view = map.findViewById(R.id.mapsView);
        // The map centre in micro-degrees: 39.915 × 1,000,000 = 39915000, within 200
        // micro-degrees.
        assertEquals(39915000, view.getProjection().fromPixels(view.getWidth() / 2, view.getHeight() / 2).getLatitudeE6(), 200);
        // Exactly one overlay, the marker for the address.
        assertEquals(1, view.getOverlays().size());
    }
}
