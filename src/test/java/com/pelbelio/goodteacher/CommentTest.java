/*
 * Tests for comments, star ratings and replies, run against the server that JobTest starts. Each
 * test logs in or registers through the helpers. It posts comments straight to the server with
 * comment(), then opens the screens with intents. It follows each screen a screen launches through
 * nextStarted or forResult, because Robolectric records a started activity without running it.
 * Login state and the last nearby row a user opened live in App's static fields, shared by every
 * step. So the order matters: log in before commenting, and log out before acting as another user.
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.pelbelio.goodteacher.activity.genera.CommentActivity;
import com.pelbelio.goodteacher.activity.genera.HomepageCommentActivity;
import com.pelbelio.goodteacher.activity.near.HomepageActivityS;
import com.pelbelio.goodteacher.activity.genera.RatingStarsActivity;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.activity.setting.account.GiveMeReplyCommentActivity;
import com.pelbelio.goodteacher.activity.setting.account.MyCommentActivity;
import com.pelbelio.goodteacher.activity.setting.account.ReplayActivity;
import com.pelbelio.goodteacher.activity.setting.account.VideoCommentActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.entity.UserEntity;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** J1–J4: comments, ratings and replies. */
public class CommentTest extends JobTest {

    /** Comments as the app does on a user (type 1–3) or a video (type 4). */
    static void comment(String type, String targetId, String body) {
        // Builds the same parameter map the app sends; the session key comes from whichever logIn
        // ran last, so the comment is posted as that user.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("commentsId", targetId);
        params.put("body", body);
        params.put("sessionKey", App.SESSION_KEY);
        // The server reports failure through an errorCode entry, so a null entry means the comment
        // was accepted, and any error fails the test at once.
        assertEquals(null, ServerDataChange.getInstance().addComment(params).get("errorCode"));
    }

    @Test
    public void aTeacherIsCommentedOnAndRatedOnceFromTheHomepage() {
        logInAsNewStudent(newPhone(), "abcdef");
        // Committed before the main screen starts, so the nearby list is built for category 11,
        // the category the teacher row is looked for in.
        AppToolUtils.getSharedPreferenceEditor(GTApplication.getInstance(), "CATEGORY").putString("ID", "11").commit();
        Activity main = start(MainFragmentActivity.class);
        // Opening the teacher from the nearby row is what fills App.NEAR_USER_ENTITY, which the
        // last assertion of this test reads.
        NearTest.rowOf(Screens.find(main, ListView.class, "李老师"), "李老师").findViewById(R.id.teacherRl).performClick();
        // The homepage the click asked for is started here by hand, for the same user id, because
        // the click only records the intent.
        Activity homepage = HomepageTest.homepage(HomepageActivityT.class, "1002", "李老师");
        click(homepage, R.id.commentBtn);
        // The comment screen's result goes back to the homepage only once the back button finishes
        // it, so the homepage assertions come after this block.
        forResult(homepage, HomepageCommentActivity.class, comments -> {
            HomepageTest.enter((EditText) comments.findViewById(R.id.contentEt), "讲得很清楚");
            Screens.showing(comments, "讲得很清楚");
            click(comments, R.id.commentBtn);
            forResult(comments, RatingStarsActivity.class, rating -> {
                click(rating, R.id.completeBtn);
                // Completing with no text is refused before any star is set, which shows the text
                // check runs ahead of the rating.
                assertEquals(rating.getString(R.string.comment_can_not_null), toast());
                ((RatingBar) rating.findViewById(R.id.scoreStarRb)).setRating(4.5f);
                type(rating, R.id.commentEt, "很耐心");
                click(rating, R.id.completeBtn);
            });
            // Back on the comment screen, the rating's text now appears in its list.
            Screens.showing(comments, "很耐心");
            click(comments, R.id.commentBtn);
            // A second rating by the same student is refused with a toast; the rating screen is
            // not started again.
            assertEquals(comments.getString(R.string.already_rating_star), toast());
            click(comments, R.id.backBtn);
        });
        // A single 4.5 rating on this teacher shows as 4.5 on the homepage's bar; the 0.01
        // tolerance absorbs float rounding.
        assertEquals(4.5f, ((RatingBar) homepage.findViewById(R.id.scoreRb)).getRating(), 0.01);
        // The nearby entity was updated too, and holds its star as the string "4.5".
        assertEquals("4.5", App.NEAR_USER_ENTITY.getStar());
    }

    /** Rates the homepage's user from its comment screen, and comes back to the server's new star. */
    static void rate(Activity homepage, String userId, float star) {
        // Drives the rating through the comment screen, just as the first test does, with a fixed
        // text and the given star.
        click(homepage, R.id.commentBtn);
        forResult(homepage, HomepageCommentActivity.class, comments -> {
            click(comments, R.id.commentBtn);
            forResult(comments, RatingStarsActivity.class, rating -> {
                ((RatingBar) rating.findViewById(R.id.scoreStarRb)).setRating(star);
                type(rating, R.id.commentEt, "不错");
                click(rating, R.id.completeBtn);
            });
            click(comments, R.id.backBtn);
        });
        // The expected star is read back from the server, because it depends on every earlier
        // rating of this user and so is not a fixed number.
        UserEntity rated = (UserEntity) ServerDataChange.getInstance().getHomepageUserInfo(userId, App.SESSION_KEY).get("userInfo");
        assertEquals(rated.getStar(), ((RatingBar) homepage.findViewById(R.id.scoreRb)).getRating(), 0.01);
    }

    @Test
    public void aTeacherOpenedFromFavouritesIsRatedOnlyOnItsHomepage() {
        // Clearing the nearby entity means the first rating runs with no nearby row opened, so it
        // must not depend on one.
        App.NEAR_USER_ENTITY = null; // a fresh start: no nearby row opened yet
        logInAsNewStudent(newPhone(), "abcdef");
        rate(HomepageTest.homepage(HomepageActivityT.class, TEACHER_ID, "王老师"), TEACHER_ID, 2f);

        AppToolUtils.getSharedPreferenceEditor(GTApplication.getInstance(), "CATEGORY").putString("ID", "11").commit();
        Activity main = start(MainFragmentActivity.class);
        NearTest.rowOf(Screens.find(main, ListView.class, "李老师"), "李老师").findViewById(R.id.teacherRl).performClick();
        // Remembers the star of the nearby row's teacher, a different user from the one rated
        // next.
        String star = App.NEAR_USER_ENTITY.getStar();
        // A fresh student, because each account may rate a user only once.
        logInAsNewStudent(newPhone(), "abcdef");
        rate(HomepageTest.homepage(HomepageActivityT.class, TEACHER_ID, "王老师"), TEACHER_ID, 3f);
        // Rating a teacher opened by id on its homepage leaves the nearby entity's star untouched.
        assertEquals(star, App.NEAR_USER_ENTITY.getStar());
    }

    @Test
    public void aStudentsAvatarInAVideosCommentsOpensTheStudentsHomepage() {
        logInAsNewStudent(newPhone(), "abcdef");
        String studentId = App.USER_ID;
        // Type "4" comments on a video, here video 5003.
        comment("4", "5003", "我也在学");
        // Logging out first shows the video's comments open to a guest.
        App.loginOut();
        Intent intent = new Intent(GTApplication.getInstance(), CommentActivity.class);
        intent.putExtra("TYPE", "4");
        intent.putExtra("ID", "5003");
        Activity comments = start(CommentActivity.class, intent);
        NearTest.rowOf(Screens.find(comments, ListView.class, "我也在学"), "我也在学").findViewById(R.id.headImageIv).performClick();
        Intent opened = nextStarted(comments);
        assertStarted(HomepageActivityS.class, opened);
        // The avatar carries the commenter's own id, the student who posted above.
        assertEquals(studentId, opened.getStringExtra("userId"));
    }

    @Test
    public void aCommentToMeIsRepliedToAndTheReplyReachesItsAuthor() {
        String phone = newPhone();
        logInAsNewStudent(phone, "abcdef");
        // Type "3" comments on user 1002, whose account is logged into next.
        comment("3", "1002", "请问周末上课吗");
        App.loginOut();
        logIn("13800000002", PASSWORD);
        Activity mine = start(MyCommentActivity.class);
        ListView list = Screens.find(mine, ListView.class, "请问周末上课吗");
        NearTest.tapItem(list, "请问周末上课吗");
        // The intent the list item asked for is handed to ReplayActivity as it is, so the reply
        // screen gets the extras the list put there.
        Intent reply = nextStarted(mine);
        Activity replay = start(ReplayActivity.class, reply);
        type(replay, R.id.replyContentEt, "周末有课");
        click(replay, R.id.submitBtn);
        assertEquals(replay.getString(R.string.reply_success), toast());

        App.loginOut();
        logIn(phone, "abcdef");
        // The reply shows in the original author's list of replies to their comments.
        Screens.showing(start(GiveMeReplyCommentActivity.class), "周末有课");
    }

    @Test
    public void theCommentsOnMyVideosListOneVideoOrAllOfThem() {
        logInAsNewStudent(newPhone(), "abcdef");
        comment("4", "5002", "和弦换得真快");
        App.loginOut();
        logIn(TEACHER_PHONE, PASSWORD);
        // With ID and TYPE set, the screen lists the comments of that one video.
        Intent one = new Intent(GTApplication.getInstance(), VideoCommentActivity.class);
        one.putExtra("ID", "5002");
        one.putExtra("TYPE", "4");
        Activity video = start(VideoCommentActivity.class, one);
        NearTest.tapItem(Screens.find(video, ListView.class, "和弦换得真快"), "和弦换得真快");
        assertStarted(ReplayActivity.class, nextStarted(video));
        // Started with no extras, the same screen lists the comments on all of the logged-in
        // teacher's videos.
        Screens.showing(start(VideoCommentActivity.class), "和弦换得真快");
    }
}
