package com.elrevan.flutter_wangpai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dart.DartSide;
import stubserver.StubServerRule;

/**
 * The Flutter host's start command (README): MainActivity under Robolectric with the host's Application and the
 * stand-in server; the Dart side calls init_sdk's initSdk and the replies are printed. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class FlutterHostStart {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void start() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(host.getFlutterEngine());
        System.out.println("init_sdk initSdk -> " + dart.invoke("init_sdk", "initSdk", null));
        System.out.println("shouji2345.wangpai/UserBridge_method getUserInfo -> "
                + dart.invoke("shouji2345.wangpai/UserBridge_method", "getUserInfo", null));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("started: " + shadowOf(host).getNextStartedActivity());
    }
}
