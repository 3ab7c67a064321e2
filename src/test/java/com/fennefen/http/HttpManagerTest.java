/*
 * Checks HttpManager.get end to end against the stub server. A Result callback records what it
 * receives and sets finished in onFinish, and the get helper waits on that flag before the
 * assertions run. Three outcomes are covered: a parsed JSON body delivered on the main looper, an
 * error status reported to onFailure with the body, and a refused connection reported with an
 * error and no content.
 */
package com.fennefen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    static class Result extends HttpCallback<JSONObject> {
        JSONObject data;
        Throwable error;
        String content;
        boolean onMain;
        boolean finished;

        Result() {
            // The class token is the type the callback parses the response body into.
            super(JSONObject.class);
        }

        @Override
        public void onSuccess(JSONObject data) {
            this.data = data;
            // Recorded at delivery time to show the success callback runs on the main thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            this.error = error;
            this.content = content;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    private Result get(String url, RequestParams params) throws Exception {
        final Result result = new Result();
        HttpManager.getInstance().get(url, params, result);
        // Waiting on finished rather than on data lets the helper return for failing requests too.
        StubServerRule.await(() -> result.finished);
        return result;
    }

    @Test
    public void requestReachesTheStandInAndParsesOnTheMainLooper() throws Exception {
        RequestParams params = new RequestParams();
        params.put("version", "0");
        Result result = get("http://app.example/app/bank/address", params);
        assertTrue(result.onMain);
        assertEquals(200, result.data.getIntValue("status"));
        assertEquals(1, result.data.getJSONObject("data").getIntValue("upStatus"));
        assertEquals("北京市", result.data.getJSONObject("data").getJSONArray("address").getJSONObject(0).getString("name"));
    }

    @Test
    public void errorStatusReachesOnFailureWithTheBody() throws Exception {
        Result result = get("https://points.example/no/such/page", null);
        assertNull(result.data);
        assertTrue(result.error instanceof IOException);
        assertTrue(result.content.contains("points.example/no/such/page"));
    }

    @Test
    public void unreachableServerReachesOnFailure() throws Exception {
        int closed;
        // Binding port 0 picks a free port, and closing it at once leaves a port that refuses
        // connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String setting = System.getProperty("stub.server");
        // The stub.server property is pointed at the closed port and restored in finally, so later
        // tests reach the stub server again.
        System.setProperty("stub.server", "http://localhost:" + closed);
        try {
            Result result = get("http://mobile.example/app/apiV2/bankAddress", null);
            assertNotNull(result.error);
            // With no response there is no body, so content stays null.
            assertNull(result.content);
        } finally {
            System.setProperty("stub.server", setting);
        }
    }
}
