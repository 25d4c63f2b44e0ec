/*
 * Checks the web screens, which load their pages in a view whose system WebView is read through
 * Robolectric shadows. H5Activity builds its start URL from the uid, openid and uinonid stored
 * with SPUtils and signs it with a key made by a double MD5 over those ids and a timestr. It also
 * reacts to a few page routes and to the Sugar JavaScript bridge. H6, Can, WebText and
 * MainActivity2 load their own pages. The tests call the shadows' WebViewClient and
 * WebChromeClient directly rather than loading anything, then read the intents and stored values
 * that result.
 */
package com.ixbedex.YyPro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.app.SugarConst;
import com.ixbedex.YyPro.commot.utils.MD5Utils;
import com.ixbedex.YyPro.commot.utils.SPUtils;
import com.ycbjie.webviewlib.WebProgress;
import com.ycbjie.webviewlib.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class WebScreensTest extends AppTestBase {

    private static final String H5 = "http://h5-server.example/shanxih5/web/index.php";

    @Before
    public void province() {
        // Each test sets the base page address first. MainActivity2's test clears it again so that
        // screen falls back to its stored copy.
        SugarConst.h5url = H5;
    }

    private static void store(String key, String value) {
        SPUtils.putString(RuntimeEnvironment.getApplication(), key, value);
    }

    /** The system WebView that the X5 view falls back to here. */
    private static WebView system(Activity activity) {
        // X5WebView wraps another view, and here getView returns a plain WebView that can be
        // shadowed.
        return (WebView) ((X5WebView) activity.findViewById(R.id.webview)).getView();
    }

    private static String loaded(Activity activity) {
        return shadowOf(system(activity)).getLastLoadedUrl();
    }

    private static H5Activity h5(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class).putExtra("type", type);
        return start(H5Activity.class, intent);
    }

    /** The URL that the page should get for these ids, signed with the timestr that it carries. */
    private static String signed(String loaded, String ids, String query) {
        // The time value changes on each load, so it is taken from the loaded URL itself and the
        // expected key is built from the same time.
        String time = Uri.parse(loaded).getQueryParameter("timestr");
        // The key is characters 8 to 23 of the MD5 of the MD5 of the ids followed by the time.
        // With uid 7 alone, the hashed text is "7" followed by the timestr.
        String key = MD5Utils.encode(MD5Utils.encode(ids + time)).substring(8, 24);
        // The {t} and {key} placeholders in query are filled in, and the result is placed between
        // the mine route and apptype=android.
        return H5 + "?r=mine%2Fmine&" + query.replace("{t}", time).replace("{key}", key) + "&apptype=android";
    }

    private static WebResourceRequest request(String url) {
        // A fixed main-frame GET request with a gesture and no headers, for the overload of
        // shouldOverrideUrlLoading that takes a request.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void h5LoadsTheSignedMinePageOfEachCase() {
        store("uid", "7");
        String url = loaded(h5("phone"));
        // With only uid stored, the page is signed over the uid alone.
        assertEquals(signed(url, "7", "uid=7&timestr={t}&key={key}"), url);
        store("openid", "openid_a");
        store("uinonid", "unionid_a");
        url = loaded(h5("phone"));
        // With openid and uinonid also stored, the hashed ids run uid, unionid, openid, and both
        // ids are appended after apptype.
        assertEquals(signed(url, "7unionid_aopenid_a", "uid=7&timestr={t}&key={key}") + "&wxopenid=openid_a&unionid=unionid_a", url);
        url = loaded(h5("wx"));
        // The wx type signs over openid alone and sends it as wxopenid.
        assertEquals(signed(url, "openid_a", "wxopenid=openid_a&timestr={t}&key={key}"), url);
        store("openid", "");
        url = loaded(h5("wx"));
        // An empty openid makes wx fall back to the uid form.
        assertEquals(signed(url, "7", "uid=7&timestr={t}&key={key}"), url);
        store("uid", "");
        // With no uid either, the bare page address is loaded with no query.
        assertEquals(H5, loaded(h5("phone")));
    }

    @Test
    public void h5BridgeLogsOutToLogin() throws Exception {
        store("uid", "7");
        H5Activity activity = h5("phone");
        Object bridge = shadowOf(system(activity)).getJavascriptInterface("Sugar");
        // The bridge is only known as Object here, so its method is called by reflection.
        bridge.getClass().getMethod("toAppScene").invoke(bridge);
        // The default x would come back if the key were removed, so getting an empty string shows
        // the uid was set to empty.
        assertEquals("", SPUtils.getString(activity, "uid", "x"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void h5InterceptsSignupLoginAndLogout() {
        H5Activity activity = h5("phone");
        WebView web = system(activity);
        // The signup route goes through the String overload, opens registration and closes this
        // screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, H5 + "?r=index%2Fsignup");
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The login and loginout routes, sent through the request overload, both clear uid and
        // openid and lead to ChangeCityActivity. Each pass stores the values again and starts a
        // new screen, because the previous pass cleared them and finished its screen.
        for (String page : new String[]{"login", "loginout"}) {
            store("uid", "7");
            store("openid", "openid_a");
            activity = h5("phone");
            web = system(activity);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(H5 + "?r=index%2F" + page));
            assertEquals("", SPUtils.getString(activity, "uid", ""));
            assertEquals("", SPUtils.getString(activity, "openid", ""));
            assertEquals(ChangeCityActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void h5BackGoesThroughHistoryThenCloses() {
        H5Activity activity = h5("phone");
        // Two history entries allow one step back. The first back press goes back in the page
        // history, and the second, with nothing left, closes the screen.
        shadowOf(system(activity)).pushEntryToHistory(H5);
        shadowOf(system(activity)).pushEntryToHistory(H5 + "?r=course");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(system(activity)).getGoBackInvocations());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void h6LoadsItsPageAndIntercepts() throws Exception {
        H6Activity activity = start(H6Activity.class);
        WebView web = system(activity);
        // H6Activity loads a fixed address. Any other link is claimed by returning true and only
        // shows a toast.
        assertEquals("https://p.pinduoduo.com/mV2FsG06", loaded(activity));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("https://www.baidu.com/")));
        assertEquals("你好啊", ShadowToast.getTextOfLatestToast());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, H5 + "?r=index%2Fsignup");
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        store("uid", "7");
        // Unlike H5, this screen's login route clears uid and then sends the user to
        // LoginActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, H5 + "?r=index%2Flogin");
        assertEquals("", SPUtils.getString(activity, "uid", ""));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        Object bridge = shadowOf(web).getJavascriptInterface("Sugar");
        // The bridge call closes this screen.
        bridge.getClass().getMethod("toAppScene").invoke(bridge);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void canLoadsItsArticleWithTheProgressBar() {
        CanActivity activity = start(CanActivity.class);
        WebView web = system(activity);
        assertEquals("https://mp.weixin.qq.com/s/EswjaBmnkeYDZLa_Kao9KQ", loaded(activity));
        WebProgress progress = activity.findViewById(R.id.progress);
        // Progress below 100 is shown on the bar, and at 100 the bar is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // Other article links return false, so the WebView loads them itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mp.weixin.qq.com/s/other"));
    }

    @Test
    public void webTextShowsTheGivenTitleAndUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebTextActivity.class)
                .putExtra("title", "用户协议").putExtra("url", "http://h5-server.example/agreement.html");
        WebTextActivity activity = start(WebTextActivity.class, intent);
        // The title and address come from the intent extras. This screen holds a plain WebView, so
        // no X5 unwrapping is needed.
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.t_title)).getText().toString());
        assertEquals("http://h5-server.example/agreement.html", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void mainActivity2LoadsTheSignedPageFromStoredValues() {
        store("uid", "7");
        store("openid", "openid_a");
        store("uinonid", "unionid_a");
        store("h5urln", H5);
        // With h5url empty, the screen takes the base address stored under h5urln and signs it as
        // H5Activity does, using all three ids.
        SugarConst.h5url = "";
        MainActivity2 activity = start(MainActivity2.class);
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(signed(url, "7unionid_aopenid_a", "uid=7&timestr={t}&key={key}"), url);
    }
}
