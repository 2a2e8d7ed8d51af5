/*
 * Tests for training courses: a teacher adding, validating, editing and deleting a course, and
 * students signing up for one. TrainingCourseActivity is opened through courses() in its UI_INTENT
 * modes. Mode 3 is the teacher's own list, 2 is another teacher's list seen by a guest or student,
 * and 4 is a student's own sign-ups. The form screen reports mode 0 for adding and 1 for editing.
 * addCourse() posts a course straight to the server for the logged-in teacher, so a list test can
 * start with known rows.
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pelbelio.goodteacher.activity.genera.ShowAddressActivity;
import com.pelbelio.goodteacher.activity.genera.TrainingCourseActivity;
import com.pelbelio.goodteacher.activity.near.HomepageActivityS;
import com.pelbelio.goodteacher.activity.setting.account.SignUpStudentActivity;
import com.pelbelio.goodteacher.activity.setting.account.UpdateTrainingCourseActivity;
import com.pelbelio.goodteacher.activity.setting.account.UsefulMapMarkActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** K1–K5: training courses and sign-ups. */
public class CourseTest extends JobTest {
    /**
     * The login phone and user id of the same seeded teacher, used together wherever that
     * teacher's own list or sign-ups are checked.
     */
    private static final String LI_PHONE = "13800000002", LI_ID = "1002";

    /**
     * userId names whose courses are listed and may be null in mode 4; the teacher name is what
     * the sign-up toast quotes.
     */
    static Intent courses(int uiIntent, String userId) {
        Intent intent = new Intent(GTApplication.getInstance(), TrainingCourseActivity.class);
        intent.putExtra("UI_INTENT", uiIntent);
        intent.putExtra("userId", userId);
        intent.putExtra("teacherName", "李老师");
        return intent;
    }

    /** Adds a course as the app's course screen does, for the teacher logged in. */
    static void addCourse(String name, String signUpEnd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionKey", App.SESSION_KEY);
        params.put("name", name);
        params.put("address", "东四十条8号");
        params.put("remark", "自带乐谱");
        params.put("price", "100");
        params.put("unit", "0");
        params.put("teachTime", "0,2");
        params.put("signUpStartDate", "2026-01-01");
        params.put("signUpEndDate", signUpEnd);
        params.put("teachStartDate", "2030-02-01");
        params.put("teachEndDate", "2030-03-01");
        params.put("teachStartTime", "09:00");
        params.put("teachEndTime", "10:00");
        // A null errorCode means the server stored the course; anything else fails the test here.
        assertEquals(null, ServerDataChange.getInstance().addTrainingCourse(params).get("errorCode"));
    }

    /**
     * Waits until the list shows the name, then returns that row, so its buttons can be clicked.
     */
    private static View row(Activity list, String name) {
        return NearTest.rowOf(Screens.find(list, ListView.class, name), name);
    }

    @Test
    public void aTeacherAddsChecksEditsAndDeletesACourse() {
        logIn(LI_PHONE, PASSWORD);
        // newPhone() makes the name unique, so rows from earlier runs against the same server are
        // never matched.
        String name = "吉他班" + newPhone();
        Activity mine = start(TrainingCourseActivity.class, courses(3, LI_ID));
        click(mine, R.id.addBtn);
        Intent add = nextStarted(mine);
        // Mode 0 tells the form it is adding a course, not editing one.
        assertEquals(0, add.getIntExtra("UI_INTENT", -1));
        Activity form = start(UpdateTrainingCourseActivity.class, add);
        // Each completion reports only the first missing or invalid field, so the fields are
        // filled in the order the form checks them: name, weekday, sign-up dates, class times,
        // address and remark.
        click(form, R.id.completeBtn);
        assertEquals(form.getString(R.string.course_name_not_null), toast());
        type(form, R.id.courseNameEt, name);
        click(form, R.id.completeBtn);
        assertEquals(form.getString(R.string.course_week_not_null), toast());
        ((View) form.findViewById(R.id.cClassTimeHw).findViewById(2)).performClick();
        type(form, R.id.signUpStartTv, "2030-01-05");
        // A sign-up end before its start is refused.
        type(form, R.id.signUpEndTv, "2030-01-01");
        click(form, R.id.completeBtn);
        assertEquals(form.getString(R.string.sign_up_start_date_must_less_than_end_date), toast());
        type(form, R.id.signUpStartTv, "2029-12-01");
        type(form, R.id.trainingStartTv, "2030-01-10");
        type(form, R.id.trainingEndTv, "2030-02-10");
        type(form, R.id.classStartTv, "18:00");
        // A class that ends before it starts is refused.
        type(form, R.id.classEndTv, "09:00");
        click(form, R.id.completeBtn);
        assertEquals(form.getString(R.string.class_star_time_must_less_than_end_time), toast());
        type(form, R.id.classStartTv, "08:00");
        click(form, R.id.completeBtn);
        assertEquals(form.getString(R.string.training_address_not_null), toast());
        click(form, R.id.trainingAddressTv);
        forResult(form, UsefulMapMarkActivity.class, map -> {
            // The map screen fills its address asynchronously, and completing before then would
            // hand back an empty address.
            Screens.waitFor(() -> map.<android.widget.TextView>findViewById(R.id.addressTv).getText().length() > 0);
            click(map, R.id.completeBtn);
        });
        click(form, R.id.completeBtn);
        assertEquals(form.getString(R.string.remark_not_null), toast());
        type(form, R.id.remarkEt, "零基础");
        click(form, R.id.completeBtn);
        // The form finishes itself only when the course is saved.
        Screens.waitFor(form::isFinishing);

        Activity list = start(TrainingCourseActivity.class, courses(3, LI_ID));
        row(list, name).findViewById(R.id.rightButtonBtn).performClick();
        Intent edit = nextStarted(list);
        // The right button in the teacher's own list opens the form in mode 1, filled from the
        // course.
        assertEquals(1, edit.getIntExtra("UI_INTENT", -1));
        Activity editing = start(UpdateTrainingCourseActivity.class, edit);
        assertEquals(name, HomepageTest.text(editing, R.id.courseNameEt));
        type(editing, R.id.courseNameEt, name + "进阶");
        click(editing, R.id.completeBtn);
        Screens.waitFor(editing::isFinishing);

        Activity again = start(TrainingCourseActivity.class, courses(3, LI_ID));
        // In the teacher's own list the left button deletes the course, and the row disappears
        // once the server answers.
        row(again, name + "进阶").findViewById(R.id.leftButtonBtn).performClick();
        Screens.waitFor(() -> !Screens.shows(Screens.texts(again), name));
    }

    @Test
    public void aStudentSignsUpOnceAndAnExpiredCourseIsClosed() {
        logIn(LI_PHONE, PASSWORD);
        String open = "钢琴班" + newPhone(), closed = "旧班" + newPhone();
        addCourse(open, "2099-12-31");
        // A sign-up end in the past makes this course closed.
        addCourse(closed, "2020-01-01");
        App.loginOut();

        Activity guest = start(TrainingCourseActivity.class, courses(2, LI_ID));
        row(guest, open).findViewById(R.id.rightButtonBtn).performClick();
        // A guest trying to sign up is asked to log in, and no request is sent.
        assertEquals(guest.getString(R.string.please_login), toast());

        String phone = newPhone();
        logInAsNewStudent(phone, "abcdef");
        String studentId = App.USER_ID;
        Activity list = start(TrainingCourseActivity.class, courses(2, LI_ID));
        // Another teacher's list hides the add button.
        assertEquals(View.GONE, list.findViewById(R.id.addBtn).getVisibility());
        // An expired course's sign-up button is disabled and shows the deadline label instead.
        assertFalse(row(list, closed).findViewById(R.id.rightButtonBtn).isEnabled());
        assertEquals(list.getString(R.string.deadline), ((Button) row(list, closed).findViewById(R.id.rightButtonBtn)).getText().toString());
        Button signUp = row(list, open).findViewById(R.id.rightButtonBtn);
        signUp.performClick();
        // The toast names the teacher passed in the intent, here by the name courses() puts in.
        assertTrue(toast().startsWith(list.getString(R.string.already_send_requeset_to) + "李老师"));
        // The button is disabled right after one sign-up, so the same student cannot send it
        // twice.
        assertFalse(signUp.isEnabled());
        row(list, open).findViewById(R.id.leftButtonBtn).performClick();
        Intent address = nextStarted(list);
        assertStarted(ShowAddressActivity.class, address);
        // The left button shows the course address, sent as the DATA extra with the text addCourse
        // stored.
        assertEquals("东四十条8号", address.getStringExtra("DATA"));

        Activity reopened = start(TrainingCourseActivity.class, courses(2, LI_ID));
        assertEquals(reopened.getString(R.string.already_sign_up), ((Button) row(reopened, open).findViewById(R.id.rightButtonBtn)).getText().toString());
        // Mode 4 needs no user id and lists the courses the logged-in student signed up for.
        Activity mine = start(TrainingCourseActivity.class, courses(4, null));
        Screens.showing(mine, open);
        assertEquals(mine.getString(R.string.i_sign_up_courses), HomepageTest.text(mine, R.id.titleTv));
        assertEquals(View.GONE, mine.findViewById(R.id.addBtn).getVisibility());

        App.loginOut();
        String other = newPhone();
        logInAsNewStudent(other, "abcdef");
        String otherId = App.USER_ID;
        row(start(TrainingCourseActivity.class, courses(2, LI_ID)), open).findViewById(R.id.rightButtonBtn).performClick();
        // Consumes the second student's sign-up toast, so it cannot be read by a later toast()
        // check.
        toast();
        App.loginOut();
        logIn(LI_PHONE, PASSWORD);
        Activity students = start(SignUpStudentActivity.class);
        // Waits for the later student's row before the loop, so both sign-ups are listed when the
        // rows are looked up.
        Screens.find(students, ListView.class, "学生" + other);
        for (String[] each : new String[][] {{phone, studentId}, {other, otherId}}) {
            View student = NearTest.rowOf(Screens.find(students, ListView.class, "学生" + each[0]), "学生" + each[0]);
            student.findViewById(R.id.callIv).performClick();
            // The call icon dials the student's phone through a tel: URI.
            assertEquals("tel:" + each[0], nextStarted(students).getDataString());
            // Tapping the row background opens the student's homepage with their id.
            student.findViewById(R.id.backgroundRl).performClick();
            Intent homepage = nextStarted(students);
            assertStarted(HomepageActivityS.class, homepage);
            assertEquals(each[1], homepage.getStringExtra("userId"));
        }
    }
}
