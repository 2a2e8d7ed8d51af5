/*
 * Covers the category pickers, the keyword and hot-category searches, the near list, the map and
 * the address picker. Each screen is started from an intent built by extras, and results are read
 * from the views, the started intents and shared preferences. rowOf and tapItem find a laid-out
 * row by substring and click it the way the list's own item click would, and enter types into a
 * field and presses Enter. Several tests clear the saved category preference before opening the
 * main screen, because earlier picker steps store one. Map tests read marker points out of the
 * last overlay and convert them to pixels, so their touches land on a marker.
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelbelio.goodteacher.activity.genera.CategoryChildActivity;
import com.pelbelio.goodteacher.activity.genera.CommentActivity;
import com.pelbelio.goodteacher.activity.setting.favorite.MyFavoriteActivity;
import com.pelbelio.goodteacher.activity.genera.CategoryParentActivity;
import com.pelbelio.goodteacher.activity.genera.SearchActivity;
import com.pelbelio.goodteacher.activity.genera.search.SearchNearListResultActivity;
import com.pelbelio.goodteacher.activity.genera.search.SearchVideoResultActivity;
import com.pelbelio.goodteacher.activity.near.HomepageActivityA;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.activity.setting.account.UsefulMapMarkActivity;
import com.pelbelio.goodteacher.activity.setting.setting.ChooseCategoryActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1–C3, D1–D3 and the hot-category search. */
public class NearTest extends JobTest {

    /**
     * Arguments are key, value pairs: an Integer value becomes an int extra and any other value is
     * cast to String, so ("ACTION", 2, "FROM", 1) adds two int extras. An odd count or a value of
     * another type ends in an exception.
     */
    private static Intent extras(Class<?> type, Object... keyValues) {
        Intent intent = new Intent(GTApplication.getInstance(), type);
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] instanceof Integer) {
                intent.putExtra((String) keyValues[i], (Integer) keyValues[i + 1]);
            } else {
                intent.putExtra((String) keyValues[i], (String) keyValues[i + 1]);
            }
        }
        return intent;
    }

    static void tapItem(AbsListView list, String text) {
        View row = rowOf(list, text);
        // The adapter position, found through the row view and so counting any headers, is passed
        // with its item id, giving the item click listener the same arguments a real tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The row of the list that shows the text. */
    static View rowOf(AbsListView list, String text) {
        // Only rows currently laid out are searched, so a row scrolled out of view counts as
        // missing; substring matching means "李" finds the first row containing it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.shows(Screens.texts(list.getChildAt(i)), text)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists every text the list shows, so the missing row is easy to compare
        // against.
        throw new AssertionError(text + " not in " + Screens.texts(list));
    }

    private static void enter(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        // A full down and up pair is sent so that a listener acting on either half of the Enter
        // press sees it.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    static String savedCategory() {
        // Returns "" when nothing is stored; the tests also write "" to clear a choice.
        return AppToolUtils.getSharedPreference(GTApplication.getInstance(), "CATEGORY").getString("ID", "");
    }

    @Test
    public void aPickedCategoryIsSavedAndOpensTheMainTabs() {
        Activity parents = start(CategoryParentActivity.class, extras(CategoryParentActivity.class, "ACTION", 1));
        // Tapping a parent in the grid starts the child screen, whose title repeats the parent's
        // name.
        tapItem(Screens.find(parents, GridView.class, "音乐"), "音乐");
        Intent next = nextStarted(parents);
        Activity children = start(CategoryChildActivity.class, next);
        assertEquals("音乐", ((TextView) children.findViewById(R.id.titleTv)).getText().toString());
        tapItem(Screens.find(children, ListView.class, "钢琴"), "钢琴");
        // Choosing the child stores its id, "21" for this one, in the CATEGORY preferences before
        // the main screen is started.
        assertEquals("21", savedCategory());
        assertStarted(MainFragmentActivity.class, nextStarted(children));
    }

    @Test
    public void aKeywordSearchIsKeptInTheHistoryAndFiltersTheList() {
        Activity search = start(CategoryParentActivity.class,
                extras(CategoryParentActivity.class, "ACTION", 2, "FROM", 1, "IDENTITY", 3));
        // With these extras, pressing Enter starts the main screen with the keyword as CONDITION
        // and turn 0.
        enter(search, R.id.conditionEt, "李");
        Intent next = nextStarted(search);
        assertEquals("李", next.getStringExtra("CONDITION"));
        assertEquals(0, next.getIntExtra("TURN_FRAGMENT", -1));
        Activity main = start(MainFragmentActivity.class, next);
        Screens.showing(main, "李老师");
        // Filtering is checked both ways: the matching teacher shows and the other does not.
        assertTrue(!Screens.texts(main).contains("王老师"));

        // The second visit lists the earlier keyword in its history, and tapping that entry reuses
        // it as the condition.
        Activity again = start(CategoryParentActivity.class,
                extras(CategoryParentActivity.class, "ACTION", 2, "FROM", 1, "IDENTITY", 3));
        View screen = again.findViewById(R.id.keyBoardLayout);
        screen.layout(0, 0, screen.getWidth(), screen.getHeight() / 2); // the soft keyboard opens
        tapItem(Screens.find(again, ListView.class, "李"), "李");
        assertEquals("李", nextStarted(again).getStringExtra("CONDITION"));
    }

    @Test
    public void withoutANetworkTheCategoryChooserSaysSoAndHidesItsDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) GTApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the chooser's connectivity check fails as soon as it starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // setup runs create, start and resume, so the toast and the dialog state are read after
        // the screen has fully started.
        Activity offline = Robolectric.buildActivity(ChooseCategoryActivity.class, extras(ChooseCategoryActivity.class, "CATEGORY_ACTIVITY", 20)).setup().get();
        assertEquals(offline.getString(R.string.can_not_link_net), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void preferredCategoriesAreSavedForAGuestAndOnTheServerWhenLoggedIn() {
        Activity guest = start(ChooseCategoryActivity.class, extras(ChooseCategoryActivity.class, "CATEGORY_ACTIVITY", 20));
        // Confirming with nothing picked only warns; nothing is saved and the screen stays open.
        click(Screens.showing(guest, "英语"), R.id.confirm);
        assertEquals(guest.getString(R.string.least_choose_one_specialty), toast());
        tapItem(Screens.find(guest, ListView.class, "英语"), "英语");
        click(guest, R.id.confirm);
        // The guest's pick is kept locally as the id "11" in the SELECTED_CATEGORY_ITEMS
        // preferences, and the screen then finishes.
        assertEquals("11", AppToolUtils.getSharedPreference(guest, "SELECTED_CATEGORY_ITEMS").getString("SELECTED_CATEGORY_ITEMS_KEY", ""));
        assertTrue(guest.isFinishing());

        logIn(TEACHER_PHONE, PASSWORD);
        // With a login and extra 21 the pick goes to the server; reopening reads it back, and the
        // selected mark on that row proves the round trip.
        Activity user = start(ChooseCategoryActivity.class, extras(ChooseCategoryActivity.class, "CATEGORY_ACTIVITY", 21));
        tapItem(Screens.find(user, ListView.class, "日语"), "日语");
        click(user, R.id.confirm);
        assertTrue(user.isFinishing());
        Activity reopened = start(ChooseCategoryActivity.class, extras(ChooseCategoryActivity.class, "CATEGORY_ACTIVITY", 21));
        View japanese = rowOf(Screens.find(reopened, ListView.class, "日语"), "日语");
        assertEquals(View.VISIBLE, japanese.findViewById(R.id.selectedImage).getVisibility());
    }

    @Test
    public void theVerifiedMarkAndThePlayIconShowOnlyWhereTheyApply() {
        // Clearing the stored category keeps a choice saved by an earlier test from narrowing the
        // main list.
        AppToolUtils.getSharedPreferenceEditor(GTApplication.getInstance(), "CATEGORY").putString("ID", "").commit();
        Activity main = start(MainFragmentActivity.class);
        // The verified mark shows for one seeded teacher and stays gone for the other.
        assertEquals(View.VISIBLE, rowOf(Screens.find(main, ListView.class, "王老师"), "王老师").findViewById(R.id.isVIv).getVisibility());
        assertEquals(View.GONE, rowOf(Screens.find(main, ListView.class, "李老师"), "李老师").findViewById(R.id.isVIv).getVisibility());
        click(main, R.id.agencyBtn);
        View agency = rowOf(Screens.find(main, ListView.class, "阳光培训中心"), "阳光培训中心");
        // Agency rows hide the play icon.
        assertEquals(View.GONE, agency.findViewById(R.id.playIv).getVisibility());
        click(main, R.id.teacherBtn);

        logIn(TEACHER_PHONE, PASSWORD);
        // Both comments go on video 5003, one by the seeded teacher and one by a new student, so
        // the comment list holds one row by each author.
        CommentTest.comment("4", "5003", "王老师来过");
        logInAsNewStudent(newPhone(), "abcdef");
        CommentTest.comment("4", "5003", "学生来过");
        Intent video = new Intent(GTApplication.getInstance(), CommentActivity.class);
        video.putExtra("TYPE", "4");
        video.putExtra("ID", "5003");
        Activity comments = start(CommentActivity.class, video);
        assertEquals(View.VISIBLE, rowOf(Screens.find(comments, ListView.class, "王老师来过"), "王老师来过").findViewById(R.id.isVIv).getVisibility());
        assertEquals(View.GONE, rowOf(Screens.find(comments, ListView.class, "学生来过"), "学生来过").findViewById(R.id.isVIv).getVisibility());

        // Collecting both teachers as the new student fills the favourites list that IDENTITY 3
        // opens.
        ServerDataChange.getInstance().changeCollect("3", TEACHER_ID, App.SESSION_KEY);
        ServerDataChange.getInstance().changeCollect("3", "1002", App.SESSION_KEY);
        Intent teachers = new Intent(GTApplication.getInstance(), MyFavoriteActivity.class);
        teachers.putExtra("IDENTITY", 3);
        Activity favourites = start(MyFavoriteActivity.class, teachers);
        assertEquals(View.VISIBLE, rowOf(Screens.find(favourites, ListView.class, "王老师"), "王老师").findViewById(R.id.isVIv).getVisibility());
        assertEquals(View.GONE, rowOf(Screens.find(favourites, ListView.class, "李老师"), "李老师").findViewById(R.id.isVIv).getVisibility());
    }

    @Test
    public void theNearListLocatesSortsSwitchesToAgenciesAndOpensAHomepage() {
        AppToolUtils.getSharedPreferenceEditor(GTApplication.getInstance(), "CATEGORY").putString("ID", "").commit();
        Activity main = start(MainFragmentActivity.class);
        Screens.showing(main, "王老师");
        List<String> texts = Screens.texts(main);
        // The default order puts the first teacher before the second, and locating has stored a
        // latitude above 39 in the location preferences.
        assertTrue(texts.indexOf("王老师") < texts.indexOf("李老师"));
        assertTrue(AppToolUtils.getSharedPreference(main, "SHARED_PREFERENCE_MY_LOCATION").getFloat("LATITUDE_KEY", 0) > 39);

        click(main, R.id.agencyBtn);
        Screens.showing(main, "阳光培训中心");
        click(main, R.id.teacherBtn);
        // Switching to agencies and straight back checks that the teacher list wins even when the
        // agency load is still pending.
        click(main, R.id.agencyBtn);
        click(main, R.id.teacherBtn); // before the agencies are loaded
        Screens.showing(main, "王老师");
        // After sorting by comment score the second teacher must still show; showing waits for its
        // row.
        click(main, R.id.commentScoreBtn);
        Screens.showing(main, "李老师");
        // The click goes to the teacherRl inside the row, and the homepage intent carries the
        // teacher's id as userId.
        rowOf(Screens.find(main, ListView.class, "王老师"), "王老师").findViewById(R.id.teacherRl).performClick();
        Intent homepage = nextStarted(main);
        assertStarted(HomepageActivityT.class, homepage);
        assertEquals(TEACHER_ID, homepage.getStringExtra("userId"));
    }

    @Test
    public void theMapShowsMarkersAndATapOpensThatHomepage() {
        // The role is set before start so the map fragment already sees it when it loads.
        App.ROLE_ID = 1;
        Activity main = start(MainFragmentActivity.class, extras(MainFragmentActivity.class, "TURN_FRAGMENT", 1));
        MapView map = main.findViewById(R.id.mapsView);
        // Markers load asynchronously, so the wait needs both more than one overlay and a first
        // item in the last overlay.
        Screens.waitFor(() -> map.getOverlays().size() > 1 && markerOf(map, 0) != null);
        Point at = markerOf(map, 0);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at the marker's pixel is the whole touch sent to the map.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // The tap may first start an intent without a component, which nextStartedSkipping passes
        // over.
        Intent homepage = nextStartedSkipping(main);
        assertStarted(HomepageActivityA.class, homepage);
        assertEquals(AGENCY_ID, homepage.getStringExtra("userId"));
        // The tapped marker's user is also stored in App.NEAR_USER_ENTITY.
        assertEquals(AGENCY_ID, App.NEAR_USER_ENTITY.getUserId());
    }

    @Test
    public void theGpsButtonStillLocatesAfterTheMapPausedAndResumed() {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class, extras(MainFragmentActivity.class, "TURN_FRAGMENT", 1)).setup();
        MapView map = controller.get().findViewById(R.id.mapsView);
        controller.pause().resume(); // as around the search screen
        Screens.settle();
        // The location.latitude property is set only around the button press and cleared in
        // finally, so no other test sees it.
        System.setProperty("location.latitude", "39.95");
        try {
            click(controller.get(), R.id.mapGPsBtn);
            Screens.settle();
            // The map centre must be at 39.95 degrees, 39950000 in E6 units, within 1000, that is
            // 0.001 degrees.
            assertEquals(39950000, map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2).getLatitudeE6(), 1000);
        } finally {
            System.clearProperty("location.latitude");
        }
    }

    /** The screen point of the first marker the map's last overlay holds, or null. */
    private static Point markerOf(MapView map, int index) {
        // The markers are taken from the last overlay, read through its items field.
        Object overlay = map.getOverlays().get(map.getOverlays().size() - 1);
        @SuppressWarnings("unchecked")
        List<com.baidu.mapapi.map.OverlayItem> items = (List<com.baidu.mapapi.map.OverlayItem>) field(overlay, "items");
        // Null when the overlay holds index or fewer items, so a waitFor keeps polling; otherwise
        // the item's geo point goes through the map's current projection to screen pixels.
        return items.size() <= index ? null : map.getProjection().toPixels(items.get(index).getPoint(), null);
    }

    /** The next started activity other than the system's location settings. */
    private static Intent nextStartedSkipping(Activity activity) {
        Intent next = nextStarted(activity);
        // Only when the first intent has no component, an implicit one, is the following started
        // intent taken instead.
        return next.getComponent() == null ? nextStarted(activity) : next;
    }

    @Test
    public void anAddressIsPickedByLocatingTappingOrTyping() {
        UsefulMapMarkActivity map = start(UsefulMapMarkActivity.class);
        TextView address = map.findViewById(R.id.addressTv);
        // Locating fills the address field with the coordinates at six decimals each before any
        // tap.
        Screens.waitFor(() -> address.getText().toString().equals("39.915000,116.404000"));

        MapView view = map.findViewById(R.id.mapsView);
        // The tap point comes from a geo point in E6 units, 39.92 and 116.41 degrees.
        Point at = view.getProjection().toPixels(new GeoPoint(39920000, 116410000), null);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // Converting to pixels and back loses precision and lands just under 39.92, so the text is
        // checked only by this prefix.
        Screens.waitFor(() -> address.getText().toString().startsWith("39.9199"));

        enter(map, R.id.addressTv, "北京市某处");
        // Text that is not a coordinate pair gets the not-found toast.
        assertEquals(map.getString(R.string.not_found_address), toast());
        enter(map, R.id.addressTv, "39.930000,116.420000");
        Screens.settle();
        click(map, R.id.completeBtn);
        assertEquals(101, shadowOf(map).getResultCode());
        // The result holds the typed address and its two parts with trailing zeros dropped:
        // 39.930000 becomes "39.93" and 116.420000 becomes "116.42".
        assertArrayEquals(new String[] {"39.930000,116.420000", "39.93", "116.42"},
                shadowOf(map).getResultIntent().getStringArrayExtra("mapInfo"));
    }

    @Test
    public void theHotCategorySearchOpensTheResultsOfTheTappedCategory() {
        Activity search = start(SearchActivity.class, extras(SearchActivity.class, "FROM", 1, "IDENTITY", 3));
        // Tapping a hot category starts the near-list results filtered to it and saves its id,
        // "11" here, as the category.
        tapItem(Screens.find(search, GridView.class, "英语"), "英语");
        Intent next = nextStarted(search);
        assertStarted(SearchNearListResultActivity.class, next);
        Activity results = start(SearchNearListResultActivity.class, next);
        Screens.showing(results, "李老师");
        assertTrue(!Screens.texts(results).contains("王老师"));
        assertEquals("11", savedCategory());

        // FROM 3 sends the typed search to the video results instead.
        Activity videoSearch = start(SearchActivity.class, extras(SearchActivity.class, "FROM", 3));
        enter(videoSearch, R.id.conditionEt, "吉他");
        Intent videos = nextStarted(videoSearch);
        assertStarted(SearchVideoResultActivity.class, videos);
        // The stored category is cleared before the video results load, so only the keyword
        // narrows them.
        AppToolUtils.getSharedPreferenceEditor(GTApplication.getInstance(), "CATEGORY").putString("ID", "").commit();
        Activity found = Screens.showing(start(SearchVideoResultActivity.class, videos), "吉他和弦练习");
        assertTrue(!Screens.shows(Screens.texts(found), "钢琴入门第一课"));
    }
}
