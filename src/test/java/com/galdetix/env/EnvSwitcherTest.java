/*
 * Checks that switching a project's environment on the settings screen changes where that
 * project's HTTP requests go. EnvSwitcher is initialised with the application and a project is
 * registered under a display name and a key; an OkHttp client with MultiBaseUrlInterceptor for
 * that key then sends requests whose host follows the chosen environment. ServerRoute's proxy
 * selector and URL builder send the request to the stub server, and the test reads the env and
 * host the server reports back under "data".
 */
package com.galdetix.env;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.http.ServerRoute;
import com.galdetix.env.framework.FragmentContainerActivity;
import com.galdetix.env.network.BaseHostTransformer;
import com.galdetix.env.network.MultiBaseUrlInterceptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class EnvSwitcherTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Lists the single host that MultiBaseUrlInterceptor may rewrite for the project.
     */
    static class ApiHosts extends BaseHostTransformer {
        @Override
        public List<String> supportHostList() {
            return Collections.singletonList("api.company.example");
        }
    }

    @Test
    public void theSettingsScreenSwitchesAProjectAndItsRequestsGoToThatEnvironment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EnvSwitcher.init(app);
        EnvSwitcher.register("商城", "shop");
        // A newly registered project starts in the "online" environment.
        assertEquals("online", EnvSwitcher.getProjectEnv("shop"));
        OkHttpClient client = new OkHttpClient.Builder().proxySelector(new ServerRoute())
                .addInterceptor(new MultiBaseUrlInterceptor<>(new ApiHosts(), "shop")).build();
        assertEquals("api.company.example", answer(client).getString("host"));

        // The settings screen is started from the application, so the intent is taken from the
        // application's shadow and used to build the activity.
        EnvSwitcher.openEnvSettings();
        Intent intent = shadowOf(app).getNextStartedActivity();
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        RadioGroup envs = envsOf(activity, "shop");
        // Each environment's radio button is tagged with its environment name; clicking it stores
        // the choice immediately.
        envs.findViewWithTag("test").performClick();
        assertEquals("test", EnvSwitcher.getProjectEnv("shop"));
        // The same client, unchanged, now reaches the test environment's host, so the interceptor
        // reads the current choice on every request.
        JSONObject data = answer(client);
        assertEquals("test", data.getString("env"));
        assertEquals("api.test.company-cn.example", data.getString("host"));

        envs.findViewWithTag("online").performClick();
        assertEquals("api.company.example", answer(client).getString("host"));
    }

    /**
     * Rows are matched by a name ending in the key in parentheses; a missing row fails the test
     * instead of returning null.
     */
    private static RadioGroup envsOf(FragmentContainerActivity activity, String projectName) {
        ViewGroup list = activity.findViewById(R.id.env_project_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.env_project_name)).getText().toString().endsWith("(" + projectName + ")")) {
                return row.findViewById(R.id.env_group);
            }
        }
        throw new AssertionError("no row for " + projectName);
    }

    private static JSONObject answer(OkHttpClient client) throws Exception {
        Request request = new Request.Builder().url(ServerRoute.url("http://api.company.example/env")).build();
        // try-with-resources closes the response, so its connection is released even when parsing
        // throws.
        try (Response response = client.newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getJSONObject("data");
        }
    }
}
