/*
 * Drives the app from its launch intent through its first screens under Robolectric, with native
 * graphics and a fixed 360x640 dp xhdpi screen, while StubServerRule answers its network calls.
 * settle polls the main looper until the collected texts of the current screen stop changing. open
 * and next turn started intents into live activities. start optionally fills in and submits the
 * login form, then prints the final screen's texts and renders its decor view into a PNG.
 */
package com.fennefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevan.ClickUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServerRule;

/**
 * The start command (README): the alliance app from its launcher against the stand-in server. The splash leads to the
 * login screen; with -Daccount=PHONE:PASSWORD it logs in there and lands on MainActivity. Prints the texts the last
 * screen shows and saves it as target/alliance-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AllianceStart {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Runs the main looper until what the screen shows has stayed the same for a second (10 s at most). */
    static String settle(Activity screen) throws Exception {
        // The loop ends after 10 s in all, or once 1000 ms pass with no change. For example, if
        // the texts last change at 0.8 s, it stops at about 1.8 s. Each change restarts the
        // one-second window.
        String shown = "";
        long end = System.currentTimeMillis() + 10000;
        long still = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - still < 1000) {
            // idle runs the tasks already queued on the main looper; the 20 ms sleep gives other
            // threads time to post results before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            StringBuilder texts = new StringBuilder();
            texts(screen.getWindow().getDecorView(), texts);
            if (!texts.toString().equals(shown)) {
                shown = texts.toString();
                still = System.currentTimeMillis();
            }
        }
        return shown;
    }

    /**
     * Depth-first over the view tree. A view that is not shown cuts off its whole subtree, and
     * only non-empty texts are added, one per line. EditText contents are put in brackets so typed
     * values can be told apart from labels.
     */
    static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof EditText ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component, since its class is loaded by name. setup
        // takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    static Activity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, and the lambda stores it in the
        // one-slot array because it cannot assign a local variable.
        StubServerRule.await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Advances the main looper's clock by 4 seconds, so tasks the launcher screen posted with
        // delays up to then run before the next screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String launcher = screen.getClass().getSimpleName();
        screen = next(screen);
        // Without a colon in the property, no login is tried and the screen after the launcher is
        // reported. The split is at the first colon, so a password may itself contain colons.
        String account = System.getProperty("account", "");
        if (account.contains(":")) {
            Activity login = screen;
            // Lets the login screen finish loading before its fields are filled.
            settle(login);
            ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText(account.substring(0, account.indexOf(':')));
            ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText(account.substring(account.indexOf(':') + 1));
            ClickUtils.resetClickTime();
            login.findViewById(com.zendevan.R.id.bt_login).performClick();
            // A finishing login screen means success; a toast means the login was refused and the
            // login screen stays the one reported.
            StubServerRule.await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
            if (login.isFinishing()) {
                screen = next(login);
            } else {
                System.out.println("== login refused: " + ShadowToast.getTextOfLatestToast());
            }
        }
        String shown = settle(screen);
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; with NATIVE graphics mode, draw
        // produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory and is made absolute so the printed
        // location can be opened directly.
        File png = new File("target/alliance-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + screen.getClass().getName() + " (from the launcher " + launcher + ")\n" + shown
                + "== screenshot: " + png);
    }
}
