package com.galnero.publiceyemeerut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnero.appdata.AppController;
import com.galnero.appdata.ICMyCPreferenceData;
import com.galnero.model.SelectedImageModel;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import standin.BackendStandIn;

/**
 * Runs the app under Robolectric against one BackendStandIn for the whole test run, and lets a
 * test wait for answers, follow the screens the app opens and read what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final ByteArrayOutputStream SERVER_LOG = new ByteArrayOutputStream();
    protected static final String BASE_URL;
    private static final HttpServer HTTP;
    private static final List<String> FAULTY_PATHS = new ArrayList<>();

    static {
        allowPatchOnTheJvm();
        BackendStandIn server = new BackendStandIn(new PrintStream(SERVER_LOG, true));
        int port = server.start(0);
        try {
            Field http = BackendStandIn.class.getDeclaredField("server");
            http.setAccessible(true);
            HTTP = (HttpServer) http.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BASE_URL = "http://127.0.0.1:" + port + "/api/v1/";
        System.setProperty("app.base_url", BASE_URL);
        System.setProperty("app.maps_url", "http://127.0.0.1:" + port + "/maps/api/");
    }

    /**
     * Android's HttpURLConnection sends PATCH; the JVM's refuses it by name. The device here is
     * the JVM, so PATCH takes the place of TRACE in its list of methods.
     */
    private static void allowPatchOnTheJvm() {
        try {
            Field methods = java.net.HttpURLConnection.class.getDeclaredField("methods");
            methods.setAccessible(true);
            String[] names = (String[]) methods.get(null);
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals("TRACE")) {
                    names[i] = "PATCH";
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetSharedState() {
        AppController.latitude = 0;
        AppController.longitude = 0;
        AppController.location = "";
        AppController.isAnyLocationSuggestionClicked = false;
        AppController.mSelectedImageModels = new SelectedImageModel();
        AppController.commentData.clear();
        UserSignUpEmailAddress.isToCallLoginAPI = false;
        ShadowDialog.reset();
        forgetFileProviderRoots();
    }

    /**
     * Has the server answer every request under this path (as "/api/v1/upload/files") with the
     * body, as a faulty server would, until the test ends.
     */
    protected static void answerWith(String path, String body) {
        HTTP.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        FAULTY_PATHS.add(path);
    }

    @After
    public void answerRightlyAgain() {
        for (String path : FAULTY_PATHS) {
            HTTP.removeContext(path);
        }
        FAULTY_PATHS.clear();
    }

    /** FileProvider keeps each authority's folders for the life of the process; each test has new ones. */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String pref(String key) {
        return ICMyCPreferenceData.getPreferenceItem(app(), key, "");
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive on it. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the app to start the given screen, then builds and shows it. */
    protected static <T extends Activity> T waitForScreen(Class<T> screen) {
        final Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null || !screen.getName().equals(intent.getComponent().getClassName()))) {
                intent = shadowOf(app()).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    protected static void assertNoScreenStarted() {
        ShadowLooper.idleMainLooper();
        for (Intent intent = shadowOf(app()).getNextStartedActivity(); intent != null; intent = shadowOf(app()).getNextStartedActivity()) {
            assertEquals("no screen of the app opens", null, intent.getComponent());
        }
    }

    /** Waits for the app's newest showing alert (progress dialogs aside). */
    protected static AlertDialog waitForAlert() {
        final AlertDialog[] alert = new AlertDialog[1];
        waitFor("an alert", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                    alert[0] = (AlertDialog) dialog;
                }
            }
            return alert[0] != null;
        });
        return alert[0];
    }

    protected static String alertText(AlertDialog alert) {
        return shadowOf(alert).getTitle() + " | " + shadowOf(alert).getMessage();
    }

    /** Presses OK on the showing alert. */
    protected static void dismissAlert() {
        AlertDialog alert = waitForAlert();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowDialog.reset();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /**
     * Taps a RippleView, then draws it frame by frame, as RippleView runs its listener only when
     * its animation has been drawn to the end.
     */
    protected static void tapRipple(Activity activity, int id) {
        View ripple = activity.findViewById(id);
        float x = ripple.getWidth() / 2f;
        float y = ripple.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, ripple.getWidth()), Math.max(1, ripple.getHeight()), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 100; frame++) {
            ripple.draw(canvas);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits until a view showing exactly this text is on the activity's screen (a Snackbar, say). */
    protected static void waitForShownText(Activity activity, String shown) {
        waitFor("\"" + shown + "\" on screen", () -> holdsText(activity.getWindow().getDecorView(), shown));
    }

    private static boolean holdsText(View view, String shown) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(shown) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsText(((ViewGroup) view).getChildAt(i), shown)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lays a list out at phone size so its rows are bound. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Signs up an e-mail user on the stand-in and stores the session as the app does. */
    protected static String logInNewUser(String email) throws Exception {
        String token = call("POST", "user", null, "login_id=" + email).getJSONObject("data").getString("apiToken");
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.token, token);
        ICMyCPreferenceData.setPreference(app(), ICMyCPreferenceData.isLoggedIn, "1");
        return token;
    }

    /** Plays the camera app: writes the capture through the FileProvider URI it was given and returns OK. */
    protected static void playCamera(Activity main, String action, byte[] capture) throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = app().getPackageName() + ".fileprovider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            out.write(capture);
        }
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /** Picks the first place the geocoding stand-in finds for the text. */
    protected static void pickPlace(String text) {
        LocationSearchAutoCompleteActivity search = waitForScreen(LocationSearchAutoCompleteActivity.class);
        type(search, R.id.searchLocation, text);
        ListView places = (ListView) search.findViewById(R.id.placesList);
        waitFor("places", () -> places.getAdapter().getCount() > 0);
        shadowOf(places).performItemClick(0);
    }

    protected static void pickCategory(String search, String title) {
        SearchCategory categories = waitForScreen(SearchCategory.class);
        RecyclerView list = (RecyclerView) categories.findViewById(R.id.categoryList);
        waitFor("all categories", () -> list.getAdapter().getItemCount() == 14);
        type(categories, R.id.searchCategory, search);
        waitFor("the matching categories", () -> list.getAdapter().getItemCount() < 14);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.mCategorytitle).equals(title)) {
                row.performClick();
            }
        }
        assertTrue(categories.isFinishing());
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** How often the stand-in has logged this text so far. */
    protected static int timesLogged(String text) {
        return SERVER_LOG.toString().split(Pattern.quote(text), -1).length - 1;
    }

    /** The last code the stand-in sent to loginId by SMS or e-mail. */
    protected static String lastCodeSentTo(String loginId) {
        Matcher matcher = Pattern.compile("to " + Pattern.quote(loginId) + ": your verification code is (\\d{4})")
                .matcher(SERVER_LOG.toString());
        String code = null;
        while (matcher.find()) {
            code = matcher.group(1);
        }
        assertNotNull("no code sent to " + loginId, code);
        return code;
    }

    /** Calls the stand-in directly, as another client would, to seed or read its data. */
    protected static JSONObject call(String method, String path, String token, String form) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(BASE_URL + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
