package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

/** Starts the stand-in server in-process on a free port (once) and points the stub.server setting at it. */
public class StubServerRule extends ExternalResource {

    private static StubServer server;

    public StubServer server() {
        return server;
    }

    @Override
    protected void before() throws Exception {
        if (server == null) {
            server = new StubServer().start(0);
        }
        System.setProperty("stub.server", server.url());
    }

    /** Answers still on their way belong to this test: they arrive here, not in the next test. */
    @Override
    protected void after() {
        try {
            settle();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the stand-in has answered everything asked and the answers reached the main looper. */
    public static void settle() throws Exception {
        Thread.sleep(50);
        await(() -> server.busy() == 0);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
