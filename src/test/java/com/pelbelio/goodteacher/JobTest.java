/*
 * Base of the job tests. Before each test class it starts the replacement server for this process,
 * and it holds the helpers the tests share. These helpers start screens with Robolectric, click
 * and type in them, and wait for the intents and toasts a screen produces. They forward a screen's
 * result back to its caller and read private fields by reflection. They also register and log in
 * accounts with the app's own server calls. Toasts are reset whenever a screen starts and whenever
 * one is read, so each toast() returns the next toast, never an old one. The login state these
 * helpers set lives in App's static fields, shared by all tests.
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.webdata.ServerValidate;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the app runs against the replacement server, driven through its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /** Seeded in stubs/data/server.tsv. */
    static final String TEACHER_PHONE = "13800000001", TEACHER_ID = "1001", AGENCY_ID = "1003", PASSWORD = "123456";
    /**
     * Counter added to the time-based digits of newPhone, so two calls in the same millisecond
     * still differ.
     */
    private static int phones;

    @BeforeClass
    public static void server() throws Exception {
        // Started once per test class, before any test of it talks to the server.
        ReplacementServer.startForThisProcess();
    }

    /** A phone number no account has yet. */
    static String newPhone() {
        // Example: a time of ...12345 ms with the counter at 7 gives 12345 × 1000 + 7 = 12345007,
        // padded to eight digits, which makes "13912345007".
        return String.format("139%08d", (System.currentTimeMillis() % 100000) * 1000 + phones++);
    }

    /** Starts the screen; toasts it shows while starting are dropped, so toast() reads what follows. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume before Screens.show is given
        // it.
        T activity = Screens.show(Robolectric.buildActivity(type, intent).setup().get());
        // Drops the toasts shown while starting, so toast() waits for the next one.
        ShadowToast.reset();
        return activity;
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(GTApplication.getInstance(), type));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits until the activity starts another one and returns its intent. */
    static Intent nextStarted(final Activity activity) {
        // peek leaves the intent in place while polling, and get then removes it, so the next call
        // sees the following started activity.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Waits for a toast and returns its text. */
    static String toast() {
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Reset after reading, so waiting for the next toast does not return this one again.
        ShadowToast.reset();
        return text;
    }

    /**
     * Runs the screen that the activity started for a result, as the user does there, and hands
     * its result back.
     */
    static <T extends Activity> T forResult(Activity caller, Class<T> type, java.util.function.Consumer<T> use) {
        // The caller's next started intent must be for the expected screen, and that same intent
        // starts it, so the screen gets the extras the caller sent.
        Intent request = nextStarted(caller);
        assertStarted(type, request);
        T screen = start(type, request);
        use.accept(screen);
        // The result is delivered only after the screen finishes, with the code and intent it set,
        // through the caller's shadow.
        Screens.waitFor(() -> screen.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** A private field of the app's, for what only reaches the user outside the app (an SMS code). */
    static Object field(Object owner, String name) {
        // Walks up from the object's class through its superclasses, since getDeclaredField finds
        // only fields declared on that exact class.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // No class in the chain declares the field.
        throw new AssertionError(name);
    }

    /** Clicks a view of a popup window that the screen's control holds in the field. */
    static void clickInPopup(Activity activity, String popupField, int id) {
        // The popup is held in a field of the object in the activity's mControl field, so two
        // lookups are needed.
        android.widget.PopupWindow popup = (android.widget.PopupWindow) field(field(activity, "mControl"), popupField);
        // The popup may open after the click that asked for it, so this waits until it shows.
        Screens.waitFor(popup::isShowing);
        popup.getContentView().findViewById(id).performClick();
    }

    /** Fetches a page of the server the app is pointed at. */
    static String fetch(String url) throws java.io.IOException {
        // Reads the whole response as UTF-8 text and closes the stream even when reading fails.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Logs in as the app does after its login screen: the session and identity are kept in App. */
    static void logIn(String phone, String password) {
        Map<String, Object> result = ServerValidate.getInstance().loginValidate(phone, password, "test");
        // Keeps the roleId from the server's answer in App with the session key, as the app does
        // after its login screen.
        App.saveLoginInfo(App.SESSION_KEY, (Integer) result.get("roleId"));
    }

    /** Registers a student through the app's own registration call, and logs in. */
    static void logInAsNewStudent(String phone, String password) {
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        // Role 2 registers a student; the name "学生" plus the phone is what other tests look for in
        // lists.
        params.put("roleId", "2");
        params.put("name", "学生" + phone);
        params.put("phone", phone);
        params.put("password", password);
        // A null errorCode means the account was created; the empty second map is passed as the
        // call's other parameter.
        org.junit.Assert.assertNull(com.pelbelio.goodteacher.webdata.ServerDataChange.getInstance().createAccount(params, new java.util.HashMap<String, String>()).get("errorCode"));
        logIn(phone, password);
    }

    /** Registers a teacher through the app's own registration call, and logs in. */
    static void logInAsNewTeacher(String phone, String name) {
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        // Role 3 registers a teacher in category 11, with a usual location and its label.
        params.put("roleId", "3");
        params.put("name", name);
        params.put("phone", phone);
        params.put("password", PASSWORD);
        params.put("categoryIds", "11");
        params.put("usuallyLocationX", "39.93");
        params.put("usuallyLocationY", "116.42");
        params.put("usuallyLocationInfo", "朝阳门");
        org.junit.Assert.assertNull(com.pelbelio.goodteacher.webdata.ServerDataChange.getInstance().createAccount(params, new java.util.HashMap<String, String>()).get("errorCode"));
        logIn(phone, PASSWORD);
    }

    /** Answers the camera the screen opened, then the crop it asks for next, with a picture. */
    static void takePhoto(Activity activity) {
        // The camera's result carries no data; the screen then asks for a crop, and answering that
        // crop with a 150×150 bitmap under "data" delivers the picture.
        Intent camera = nextStarted(activity);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextStarted(activity);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Intent data = new Intent();
        data.putExtra("data", android.graphics.Bitmap.createBitmap(150, 150, android.graphics.Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, data);
    }
}
