/*
 * Exercises the video tab of MainFragmentActivity and VideoCourseActivity lists, covering play,
 * like, favourite, comment and share, and checks the server's state after each action. videoTab
 * and videos open the screens, and row finds one video's list row by its title so that its buttons
 * can be clicked. Actions are tried first as a guest, where they must toast please_login, and then
 * after logging in as a new student. Sharing to Tencent runs the Authorize screen, whose redirect
 * is fed by hand to its WebViewClient.
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.pelbelio.goodteacher.activity.genera.CategoryParentActivity;
import com.pelbelio.goodteacher.activity.genera.CommentActivity;
import com.pelbelio.goodteacher.activity.genera.SharedWeiboActivity;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.activity.near.homepage.VideoCourseActivity;
import com.pelbelio.goodteacher.activity.setting.account.VideoCommentActivity;
import com.pelbelio.goodteacher.activity.weight.PlayVideoActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Server;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.weibo.tencent.Authorize;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1–F8 and N1: video courses and sharing. */
public class VideoTest extends JobTest {

    static Activity videoTab() {
        // An empty CATEGORY ID is stored first, so the tab opens the same way whatever an earlier
        // test saved; it then opens tab 2 and waits for a known title.
        AppToolUtils.getSharedPreferenceEditor(GTApplication.getInstance(), "CATEGORY").putString("ID", "").commit();
        Intent intent = new Intent(GTApplication.getInstance(), MainFragmentActivity.class);
        intent.putExtra("TURN_FRAGMENT", 2);
        return Screens.showing(start(MainFragmentActivity.class, intent), "钢琴入门第一课");
    }

    static View row(Activity activity, String name) {
        // Finds the ListView that shows the name, then that name's row view in it.
        return NearTest.rowOf(Screens.find(activity, ListView.class, name), name);
    }

    static Activity videos(int kind, String userId) {
        // VIDEO_COURSE picks the list: 1 here for favourites and 3 for a teacher's own videos;
        // userId may be null.
        Intent intent = new Intent(GTApplication.getInstance(), VideoCourseActivity.class);
        intent.putExtra("VIDEO_COURSE", kind);
        intent.putExtra("userId", userId);
        return start(VideoCourseActivity.class, intent);
    }

    @Test
    public void allVideosListTheirTeachersAndOpenHomepagesMoreVideosAndTheSearch() {
        Activity tab = videoTab();
        assertTrue(Screens.shows(Screens.texts(tab), "英语口语基础"));
        View row = row(tab, "钢琴入门第一课");
        assertTrue(Screens.texts(row).toString(), Screens.shows(Screens.texts(row), "王老师"));
        row.findViewById(R.id.headImageIv).performClick();
        Intent homepage = nextStarted(tab);
        assertStarted(HomepageActivityT.class, homepage);
        // The teacher's head image must open the homepage of TEACHER_ID, the teacher shown on this
        // row.
        assertEquals(TEACHER_ID, homepage.getStringExtra("userId"));
        row.findViewById(R.id.moreIv).performClick();
        Intent more = nextStarted(tab);
        // The more button asks for list kind 2, which must show other videos, such as 吉他和弦练习.
        assertEquals(2, more.getIntExtra("VIDEO_COURSE", 0));
        Screens.showing(start(VideoCourseActivity.class, more), "吉他和弦练习");
        click(tab, R.id.searchIv);
        Intent search = nextStarted(tab);
        assertStarted(CategoryParentActivity.class, search);
        // The search button opens the category picker with FROM 3.
        assertEquals(3, search.getIntExtra("FROM", 0));
    }

    @Test
    public void aThumbnailPlaysTheVideoTheServerHolds() throws Exception {
        Activity tab = videoTab();
        row(tab, "钢琴入门第一课").findViewById(R.id.showImageIv).performClick();
        Intent play = nextStarted(tab);
        String url = play.getStringExtra("VIDEO_URL");
        // The play URL is Server.FILE_ROOT followed by the video's path for id 5001.
        assertEquals(Server.FILE_ROOT + "/video/5001.mp4", url);
        Activity player = start(PlayVideoActivity.class, play);
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.playVideoVv)).getVideoURIString());
        // Fetching the URL proves the server serves that path, and that its content names the
        // video.
        assertTrue(fetch(url).contains("钢琴入门第一课"));
    }

    @Test
    public void aVideoIsLikedOnceAndOnlyWhenLoggedIn() {
        Activity guest = videoTab();
        row(guest, "英语口语基础").findViewById(R.id.goodBtn).performClick();
        assertEquals(guest.getString(R.string.please_login), toast());

        logInAsNewStudent(newPhone(), "abcdef");
        Activity tab = videoTab();
        Button good = row(tab, "英语口语基础").findViewById(R.id.goodBtn);
        // The count is read before the click, so a like turns 7 into 8, for example.
        int before = Integer.parseInt(good.getText().toString());
        good.performClick();
        // The button is disabled once the like is recorded, which marks the call as finished.
        Screens.waitFor(() -> !good.isEnabled());
        assertEquals(String.valueOf(before + 1), good.getText().toString());
        good.performClick();
        // A second click must not count again, and only toasts already_star.
        assertEquals(tab.getString(R.string.already_star), toast());
    }

    @Test
    public void aFavouriteVideoIsListedUntilUnchecked() {
        Activity guest = videoTab();
        CheckBox guestBox = row(guest, "吉他和弦练习").findViewById(R.id.collectCb);
        guestBox.performClick();
        assertEquals(guest.getString(R.string.please_login), toast());
        // A guest's click must leave the box unchecked.
        assertFalse(guestBox.isChecked());

        logInAsNewStudent(newPhone(), "abcdef");
        Activity tab = videoTab();
        View row = row(tab, "吉他和弦练习");
        android.widget.TextView count = row.findViewById(R.id.collectCountTv);
        // The expected count is worked out before the click: a row showing 3 must show 4.
        String after = String.valueOf(Integer.parseInt(count.getText().toString()) + 1);
        ((CheckBox) row.findViewById(R.id.collectCb)).performClick();
        Screens.waitFor(() -> after.equals(count.getText().toString()));

        // The favourites list must show the same raised count and a checked box.
        Activity favourites = videos(1, null);
        View listedRow = row(favourites, "吉他和弦练习");
        android.widget.TextView listedCount = listedRow.findViewById(R.id.collectCountTv);
        assertEquals(after, listedCount.getText().toString());
        CheckBox listed = listedRow.findViewById(R.id.collectCb);
        assertTrue(listed.isChecked());
        listed.performClick();
        // Unchecking brings the count back down by one, to its value before the favourite.
        String unticked = String.valueOf(Integer.parseInt(after) - 1);
        Screens.waitFor(() -> unticked.equals(listedCount.getText().toString()));
        ListView list = Screens.find(favourites, ListView.class, "吉他和弦练习");
        // Binding the row's position again must not bring back the old count or check state on the
        // row views read earlier.
        list.getAdapter().getView(list.getPositionForView(listedRow), null, list); // bound again, as on a scroll
        assertEquals(unticked, listedCount.getText().toString());
        assertFalse(listed.isChecked());
        // Each poll opens a new favourites list, until the unchecked video is gone.
        Screens.waitFor(() -> !Screens.shows(Screens.texts(videos(1, null)), "吉他和弦练习"));
    }

    @Test
    public void aVideoIsCommentedOnFromItsRow() {
        logInAsNewStudent(newPhone(), "abcdef");
        Activity tab = videoTab();
        row(tab, "钢琴入门第一课").findViewById(R.id.messageBtn).performClick();
        Intent comments = nextStarted(tab);
        // The comment screen gets the video id, 5001, as ID.
        assertEquals("5001", comments.getStringExtra("ID"));
        Activity page = start(CommentActivity.class, comments);
        HomepageTest.enter((EditText) page.findViewById(R.id.contentEt), "这一课很有用");
        Screens.showing(page, "这一课很有用");
    }

    @Test
    public void aTeacherSeesOwnVideosAndTheirComments() {
        logIn(TEACHER_PHONE, PASSWORD);
        Activity mine = videos(3, null);
        View row = row(mine, "吉他和弦练习");
        // A teacher's own list (kind 3) must leave out the other teacher's video.
        assertFalse(Screens.shows(Screens.texts(mine), "英语口语基础"));
        row.findViewById(R.id.messageBtn).performClick();
        Intent comments = nextStarted(mine);
        assertStarted(VideoCommentActivity.class, comments);
        // On the teacher's own list, the comment button opens VideoCommentActivity instead of
        // CommentActivity, for video 5002.
        assertEquals("5002", comments.getStringExtra("ID"));
    }

    @Test
    public void aVideoIsSharedToSinaAndAfterAuthorizingToTencent() {
        Activity guest = videoTab();
        row(guest, "钢琴入门第一课").findViewById(R.id.sharedBtn).performClick();
        assertEquals(guest.getString(R.string.please_login), toast());

        logInAsNewStudent(newPhone(), "abcdef");
        Activity tab = videoTab();
        View share = row(tab, "钢琴入门第一课").findViewById(R.id.sharedBtn);
        share.performClick();
        ListView list = Screens.find(tab, ListView.class, "钢琴入门第一课");
        // The ListView has added header or footer views, so getAdapter returns a
        // HeaderViewListAdapter, and the share popup is read from the adapter it wraps.
        PopupWindow popup = (PopupWindow) field(((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), "mSharePopup");
        popup.getContentView().findViewById(R.id.sinaBtn).performClick();
        Intent sina = nextStarted(tab);
        // Sina is sent as TYPE 1.
        assertEquals(1, sina.getIntExtra("TYPE", 0));
        Activity toSina = start(SharedWeiboActivity.class, sina);
        String text = HomepageTest.text(toSina, R.id.contentEt);
        // The share text is the title, the video URL and the shared_from_goodteacher suffix, in
        // that order.
        assertEquals("钢琴入门第一课" + Server.FILE_ROOT + "/video/5001.mp4" + toSina.getString(R.string.shared_from_goodteacher), text);
        // The counter shows 140 minus the text's length.
        assertEquals(String.valueOf(140 - text.length()), HomepageTest.text(toSina, R.id.fontCountTv));
        click(toSina, R.id.sendBtn);
        assertEquals(toSina.getString(R.string.send_success), toast());

        // The same popup is reused by clicking share again, this time for Tencent.
        share.performClick();
        popup.getContentView().findViewById(R.id.qqBtn).performClick();
        Activity toTencent = start(SharedWeiboActivity.class, nextStarted(tab));
        click(toTencent, R.id.sendBtn);
        // Sending to Tencent starts Authorize.
        Activity page = start(Authorize.class, nextStarted(toTencent));
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Feeding the redirect URI with an access token to the page's WebViewClient acts as the
        // login callback; a newPhone openid keeps each run's account apart.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                Authorize.REDIRECT_URI + "#access_token=t0ken&expires_in=3600&openid=qq" + newPhone());
        assertEquals(toTencent.getString(R.string.send_success), toast());
        // Once authorized, the pending share is sent and the share screen finishes.
        assertTrue(toTencent.isFinishing());
    }
}
