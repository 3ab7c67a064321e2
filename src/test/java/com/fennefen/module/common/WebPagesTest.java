/*
 * Checks the WebView container used by the popularize tab and the OA screen: which URL the page
 * loads for each site and login state, the header and user agent it sends, the error view after a
 * failed load and its reload, and the cookie cleanup when the OA screen closes. Screens come from
 * WebScreens, whose teardown destroys them and switches the shouji site back on, so site changes
 * made here don't reach other tests.
 */
package com.fennefen.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrevan.R;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.TokenEncoder;
import com.fennefen.module.oa.CityManagerOaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The web container: the popularize tab's page, its request, the error page and the OA screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends WebScreens {

    @Test
    public void popularizeTabLoadsThePageOfSiteAndLoginAndReloadsOnRefresh() throws Exception {
        MainActivity main = main(null, R.id.rb_popularize);
        WebView page = page(main);
        assertEquals(ApiUrls.ALLIANCE_HOME_URL, shadowOf(page).getLastLoadedUrl());
        // the home tab's site switch: the points site's page
        main.findViewById(R.id.rb_pc).performClick();
        assertEquals(ApiUrls.ALLIANCE_POPULARIZE_URL, shadowOf(page).getLastLoadedUrl());
        main.findViewById(R.id.rb_phone).performClick();
        assertEquals(ApiUrls.ALLIANCE_HOME_URL, shadowOf(page).getLastLoadedUrl());
        // a member who has not done the guide gets it after logging in on the login bar's screen
        main.findViewById(R.id.rl_login).performClick();
        logIn(next(main, com.zendevan.test.LoginWithoutRegisterActivity.class), "13800000001");
        // The logged-in URL appears only after the asynchronous login, hence the wait.
        await(() -> ApiUrls.ALLIANCE_LOGGED_IN_URL.equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void pageRequestCarriesTokenHeaderAndAgentPrefix() throws Exception {
        MainActivity main = main(null, R.id.rb_popularize);
        WebView page = page(main);
        String deviceId = AppConfig.getInstance(main).getDeviceId();
        // The token header is the encoded salt string followed by this install's device id, so it
        // differs from one device id to another.
        assertEquals(TokenEncoder.encode("TOKEN_SALT" + deviceId), shadowOf(page).getLastAdditionalHttpHeaders().get("token"));
        int versionCode = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionCode;
        String agent = page.getSettings().getUserAgentString();
        // The agent string is the default WebView agent with the bracketed app name and version
        // code put in front of it.
        assertTrue(agent, agent.startsWith("[MbExampleApp/" + versionCode + "]Mozilla/"));
    }

    @Test
    public void loadErrorShowsErrorPageThatReloadsOnTap() throws Exception {
        MainActivity main = main(null, R.id.rb_popularize);
        WebView page = page(main);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Calls the client's error callback directly to stand for a failed load; the error view is
        // then looked up in the tab's container, the parent of the pull-to-refresh view.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", ApiUrls.ALLIANCE_HOME_URL);
        View tab = (View) main.findViewById(R.id.pull_refresh_webview).getParent();
        View error = tab.findViewById(R.id.emptyview);
        assertTrue(error.isShown());
        error.performClick();
        assertEquals("正在加载，请稍候", ShadowToast.getTextOfLatestToast());
        // While a network is active, a tap shows the loading toast and reloads exactly once.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // without a network a tap only says so
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tab.findViewById(R.id.emptyview).performClick();
        assertEquals("网络不给力，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // Without an active network the tap only shows a toast, and the reload count stays at 1.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // the page's own title takes the error page away
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "推广");
        // Receiving a title removes the error view from the container instead of hiding it, so the
        // lookup returns null.
        assertNull(tab.findViewById(R.id.emptyview));
    }

    @Test
    public void oaScreenShowsOnlyThePageAndClearsCookiesOnClose() throws Exception {
        MainActivity main = main("13800000003", R.id.rb_person);
        // The OA item appears asynchronously after login, so the test waits before clicking it.
        await(() -> main.findViewById(R.id.itemView_oa).isShown());
        main.findViewById(R.id.itemView_oa).performClick();
        Intent intent = next(main, CityManagerOaActivity.class);
        ActivityController<CityManagerOaActivity> oa = Robolectric.buildActivity(CityManagerOaActivity.class, intent).setup();
        WebView page = page(oa.get());
        assertEquals("http://oa.example/app/index", shadowOf(page).getLastLoadedUrl());
        // The top and bottom bar fragments of the shared web layout are both hidden, which leaves
        // only the page.
        for (int container : new int[]{R.id.rl_forum_top, R.id.rl_forum_bottom}) {
            Fragment part = oa.get().getFragmentManager().findFragmentById(container);
            assertTrue(part.isHidden());
        }
        // Before the page loads, a cookie containing I= is set for the OA host.
        assertTrue(CookieManager.getInstance().getCookie("http://oa.example/app/index").contains("I="));
        oa.pause().stop().destroy();
        // Destroying the screen runs exitClient() in the page and then removes every cookie.
        assertEquals("exitClient()", shadowOf(page).getLastEvaluatedJavascript());
        assertFalse(CookieManager.getInstance().hasCookies());
    }
}
