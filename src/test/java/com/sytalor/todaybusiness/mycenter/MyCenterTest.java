/*
 * Exercises the my-center tab and its settings screens under Robolectric against the ApiServer. It
 * also supplies static helpers that the company tests reuse: opening the tab, reaching the list
 * header, reading the rows, tapping a row, and calling the server directly. Direct server calls,
 * such as a login for a token, an avatar upload or any post, use plain HttpURLConnection outside
 * the app. They set up server state before the app reads it. Pages the app shows in a WebView are
 * fetched by the test itself, because the shadowed WebView only records the URL. The picture
 * helpers write real PNG files of chosen sizes, so later checks can tell pictures apart by their
 * dimensions.
 */
package com.sytalor.todaybusiness.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sytalor.todaybusiness.AppTestCase;
import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.MyFansBean;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;
import com.sytalor.todaybusiness.config.ServerHosts;
import com.sytalor.todaybusiness.detailed.activity.BigMapActivity;
import com.sytalor.todaybusiness.detailed.activity.MainDetailedActivity;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.login.SignInActivity;
import com.sytalor.todaybusiness.mycenter.activity.FeedBackActivity;
import com.sytalor.todaybusiness.mycenter.activity.HelpCenterActivity;
import com.sytalor.todaybusiness.mycenter.activity.MySetActivity;
import com.sytalor.todaybusiness.mycenter.activity.XiuGaiNichengActivity;
import com.sytalor.todaybusiness.mycenter.adapter.MyFansAdapter;
import com.sytalor.todaybusiness.mycenter.adapter.MyOfferAdapter;
import com.sytalor.todaybusiness.mycenter.profile.MyCenterFragment;
import com.sytalor.todaybusiness.opportunity.OfferListAdapter;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stub.server.ApiServer;

/** The my-center tab: header and lists, settings (version, cache, help, feedback, logout). */
public class MyCenterTest extends AppTestCase {

    static MyCenterFragment openMyCenter(MainActivity main) {
        // After the tab is clicked, the fragment is picked from the activity's fragments by type.
        // get() throws if no MyCenterFragment has been added.
        click(main, R.id.tab_mycenter);
        return (MyCenterFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyCenterFragment).findFirst().get();
    }

    /** The list header (avatar, name, tabs, gear). */
    static View header(MyCenterFragment center) {
        // HeaderViewListAdapter returns the header view itself for a header position. Position 0
        // therefore gives the live header, and clicks on it reach the fragment.
        ListView list = center.getView().findViewById(R.id.me_listview_context);
        return list.getAdapter().getView(0, null, list);
    }

    /** The rows of the tab shown: offer texts or fan names. */
    static List<String> rows(MyCenterFragment center) {
        // The adapter behind the header is unwrapped. A fans adapter gives fan aliases; otherwise
        // it must be one of the two offer adapters, and any other type fails the cast. Rows keep
        // the adapter's order and never include the header.
        Object adapter = ((HeaderViewListAdapter) ((ListView) center.getView().findViewById(R.id.me_listview_context))
                .getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        if (adapter instanceof MyFansAdapter) {
            ((MyFansAdapter) adapter).getFans().forEach(fan -> rows.add(((MyFansBean) fan).getFuserAlias()));
        } else {
            List<OfferBean> offers = adapter instanceof MyOfferAdapter ? ((MyOfferAdapter) adapter).getOffers()
                    : ((OfferListAdapter) adapter).getOffers();
            offers.forEach(offer -> rows.add(offer.getFioDesc()));
        }
        return rows;
    }

    /** Taps list row n (0 is the header) and returns the row's view. */
    static View tapRow(AdapterView<?> list, int position) {
        // The row view is built fresh and passed, with its position and id, to performItemClick,
        // so the list's item click listener runs as on a real tap.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        waitUntil(() -> true);
        return row;
    }

    static MySetActivity openSettings(MainActivity main) {
        // The settings gear is inside the list header, not in the fragment's own layout.
        header(openMyCenter(main)).findViewById(R.id.iv_setting).performClick();
        return launch(nextStarted(main));
    }

    static String fetch(String url) throws IOException {
        // Reads the whole body as UTF-8; try-with-resources closes the stream even when reading
        // fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A picture of the device (PNG) of the given width, as the photo picker returns it. */
    static ReleasePhotoModel photo(String name, int width) throws IOException {
        // Writes a black PNG, width by 30 pixels, into the app's cache dir. Its path is used for
        // both path arguments of the model.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return new ReleasePhotoModel(file.getPath(), file.getPath(), false, false);
    }

    @Test
    public void myCenterShowsMyHeaderOffersFavouritesAndFans() throws Exception {
        // 张三 gets an avatar first, for the blurred header
        setAvatar(tokenOf(ZHANG), 90);

        // The avatar set above exists only on the server, so the app must load it after sign-in.
        MainActivity main = signIn(ZHANG);
        MyCenterFragment center = openMyCenter(main);
        View root = center.getView();
        View header = header(center);
        ImageView avatar = header.findViewById(R.id.my_head), blurred = root.findViewById(R.id.iv_head_bg_small);
        // Waits until there are two offer rows and the blurred background holds a bitmap, since
        // both arrive asynchronously.
        waitUntil(() -> rows(center).size() == 2 && blurred.getDrawable() instanceof BitmapDrawable);
        // no user was cached: my offers still went out with my id, so 李四's offer is not among them
        assertEquals(List.of("蓝牙耳机工厂直供，量大从优", "夏季新款雪纺连衣裙，现货5000件，支持混批"), rows(center));
        assertEquals("张三", text(header, R.id.tv_my_fname));
        assertEquals("恒达贸易", text(header, R.id.tv_biaoqian));
        assertEquals("粉丝(1)", text(header, R.id.tv_fensi));
        // the header background is the bottom third of the avatar, blurred
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // The blurred bitmap is one pixel short of a third of the shown avatar's height. For
        // example, a shown bitmap 90 pixels high gives 90 / 3 - 1 = 29.
        assertEquals(shown.getHeight() / 3 - 1, ((BitmapDrawable) blurred.getDrawable()).getBitmap().getHeight());

        // an offer opens its detail, where it is favoured
        ListView list = root.findViewById(R.id.me_listview_context);
        // Row 1 is the first offer; row 0 is the header.
        tapRow(list, 1);
        Intent detail = nextStarted(main);
        assertEquals(MainDetailedActivity.class.getName(), detail.getComponent().getClassName());
        MainDetailedActivity offer = launch(detail);
        // loaded: my own offer offers to delete it
        waitUntil(() -> "删除".equals(text(offer.getWindow().getDecorView(), R.id.tv_detailed_action)));
        assertEquals("收藏", text(offer.getWindow().getDecorView(), R.id.tv_detailed_favorite));
        click(offer, R.id.tv_detailed_favorite);
        waitUntil(() -> "已收藏".equals(text(offer.getWindow().getDecorView(), R.id.tv_detailed_favorite)));

        header.findViewById(R.id.ll_shouchang).performClick();
        // After favouring it, the favourites tab lists exactly that one offer.
        waitUntil(() -> rows(center).equals(List.of("蓝牙耳机工厂直供，量大从优")));
        // a favourite is taken back on its detail: the row has no delete control
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.rl_click).getVisibility());

        // fans: 李四, followed back from the row
        header.findViewById(R.id.ll_fensi).performClick();
        waitUntil(() -> rows(center).equals(List.of("李四")));
        View row = list.getAdapter().getView(1, null, list);
        // Following back from the row must switch it to the followed state. The row is then
        // rebuilt to show that the state comes from the data, not just from the old view.
        row.findViewById(R.id.rl_fensi_guanzhu).performClick();
        waitUntil(() -> row.findViewById(R.id.rl_fensi_yiguanzhu).getVisibility() == View.VISIBLE);
        // drawn again, the row still shows him followed
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.rl_fensi_yiguanzhu).getVisibility());
        assertTrue(ApiServer.log().contains("POST app/user/follow -> C000"));
        tapRow(list, 1);
        Intent fan = nextStarted(main);
        assertEquals(OtherInformationActivity.class.getName(), fan.getComponent().getClassName());
        // The fuserId extra must be the id of the fan adapter's item at position 1.
        assertEquals(((MyFansBean) list.getAdapter().getItem(1)).getFuserId(), fan.getStringExtra("fuserId"));
    }

    @Test
    public void aNewAvatarLeavesTheBitmapsStillShownOrCachedIntact() throws Exception {
        setAvatar(tokenOf(ZHANG), 90);
        MainActivity main = signIn(ZHANG);
        MyCenterFragment center = openMyCenter(main);
        ImageView avatar = header(center).findViewById(R.id.my_head), blurred = center.getView().findViewById(R.id.iv_head_bg_small);
        waitUntil(() -> blurred.getDrawable() instanceof BitmapDrawable);
        // The old bitmaps are kept so the test can check that neither is recycled once it is
        // replaced.
        Bitmap oldAvatar = shown(avatar), oldBlur = shown(blurred);

        // a new avatar; the profile closed (which drops the cached user); the tab shown again
        setAvatar(prefs().getString("ftoken", ""), 60);
        // The profile is opened and closed only to drop the cached user; it is not checked itself.
        header(center).findViewById(R.id.my_head).performClick();
        Activity profile = launch(nextStarted(main));
        settle();
        profile.onBackPressed();
        // Switching to the message tab and back makes the my-center tab show again and load the
        // new avatar.
        click(main, R.id.tab_message);
        click(main, R.id.tab_mycenter);
        waitUntil(() -> {
            // Every poll asserts that neither view shows a recycled bitmap while the new images
            // are replacing the old ones.
            assertFalse(shown(avatar).isRecycled() || shown(blurred).isRecycled());
            return shown(avatar) != oldAvatar && shown(blurred) != oldBlur;
        });
        assertFalse(oldAvatar.isRecycled());   // the image loader keeps it under its address
    }

    @Test
    public void aNicknameKeepsUpToFifteenCharacters() {
        XiuGaiNichengActivity nick = launch(XiuGaiNichengActivity.class);
        type(nick, R.id.et_xiugai_nicehng, "恒达贸易深圳分公司销售部张三经理");
        // Sixteen characters are typed and the field keeps only the first fifteen.
        assertEquals("恒达贸易深圳分公司销售部张三经", text(nick.getWindow().getDecorView(), R.id.et_xiugai_nicehng));
    }

    @Test
    public void withoutCompanyOffersOrFansEachTabShowsItsTip() {
        // WANG has no certified company, offers, favourites or fans, so each tab must show its own
        // tip in tv_tip1.
        MyCenterFragment center = openMyCenter(signIn(WANG));
        View root = center.getView();
        View header = header(center);
        waitUntil(() -> "王五".equals(text(header, R.id.tv_my_fname)) && root.findViewById(R.id.ll_tip).getVisibility() == View.VISIBLE);
        assertEquals("未企业认证", text(header, R.id.tv_biaoqian));
        assertEquals("暂无发布", text(root, R.id.tv_tip1));
        header.findViewById(R.id.ll_shouchang).performClick();
        waitUntil(() -> "暂无收藏".equals(text(root, R.id.tv_tip1)));
        header.findViewById(R.id.ll_fensi).performClick();
        waitUntil(() -> "暂无粉丝".equals(text(root, R.id.tv_tip1)));
        assertEquals("粉丝(0)", text(header, R.id.tv_fensi));
    }

    @Test
    public void aNewerVersionOnTheServerTurnsTheRowRedAndOpensItsDownloadPage() throws Exception {
        MainActivity main = signIn(ZHANG);
        MySetActivity set = openSettings(main);
        TextView version = set.findViewById(R.id.log_out_tv_info);
        settle();
        assertEquals("V2.0.0", version.getText().toString());
        click(set, R.id.log_out_rl_check_update);
        // At the current version, pressing the update row starts nothing.
        assertNull(shadowOf(set).getNextStartedActivity());

        // Once the server publishes 2.1.0, the settings screen opened again shows the update text
        // in the asserted colour. Its row then opens the download page.
        ApiServer.publishVersion(36, "2.1.0");
        MySetActivity again = openSettings(main);
        TextView newer = again.findViewById(R.id.log_out_tv_info);
        waitUntil(() -> "可更新至V2.1.0".equals(newer.getText().toString()));
        assertEquals(0xFFE64545, newer.getCurrentTextColor());
        click(again, R.id.log_out_rl_check_update);
        Intent download = nextStarted(again);
        // The extra is read under the name dowmload, exactly as spelled.
        assertTrue(download.getBooleanExtra("dowmload", false));
        HelpCenterActivity page = launch(download);
        assertEquals("最新版本", text(page.getWindow().getDecorView(), R.id.tv_setting));
        // The loaded URL is fetched and checked for the new version's text.
        assertTrue(fetch(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()).contains("最新版本 V2.1.0"));
    }

    @Test
    public void helpAndTheAgreementShowTheServersPages() throws Exception {
        // The agreement is reached from the sign-in screen, before any account is signed in.
        SignInActivity signIn = launch(SignInActivity.class);
        click(signIn, R.id.tv_agreement);
        Activity agreement = launch(nextStarted(signIn));
        assertTrue(fetch(shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl()).contains("用户协议"));

        MySetActivity set = openSettings(signIn(ZHANG));
        click(set, R.id.btn_help);
        HelpCenterActivity help = launch(nextStarted(set));
        assertTrue(fetch(shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl()).contains("如何发布商机"));
    }

    @Test
    public void clearingTheCacheEmptiesWhatTheAppCachedAndShowsTheNewSize() {
        MainActivity main = signIn(ZHANG);
        MyCenterFragment center = openMyCenter(main);
        // Once the offer rows are loaded, myoffer.txt has been written to the cache, so there is
        // something to clear.
        waitUntil(() -> rows(center).size() == 2);
        File cached = Cache2.getFile4SD(main, "myoffer.txt");
        assertTrue(cached.exists());
        MySetActivity set = openSettings(main);
        TextView size = set.findViewById(R.id.cache_size);
        // The size text is passed as the failure message, so a failing check shows what the screen
        // read.
        assertFalse(size.getText().toString(), "0.0Byte".equals(size.getText().toString()));
        click(set, R.id.btn_wipe_cache);
        assertEquals("0.0Byte", size.getText().toString());
        assertFalse(cached.exists());
        assertEquals(set.getString(R.string.clear_cache_success), latestToast());
        allowToast();
        // A second wipe, with nothing left, must give the no_cache toast instead of the success
        // one.
        click(set, R.id.btn_wipe_cache);
        assertEquals(set.getString(R.string.no_cache), latestToast());
    }

    @Test
    public void feedbackWithTwoPhotosReachesTheServerAndEmptyFeedbackIsRefused() throws Exception {
        MySetActivity set = openSettings(signIn(ZHANG));
        click(set, R.id.btn_user_feedback);
        FeedBackActivity feedback = launch(nextStarted(set));
        // Submitting with no text is refused with a toast before any request is made.
        click(feedback, R.id.tv_tijiao_feedback);
        assertEquals("意见文字不能为空", latestToast());

        AdapterView<?> grid = feedback.findViewById(R.id.gv_releaseImage);
        tapRow(grid, 0);
        Intent pick = nextStarted(feedback);
        // The picker is opened allowing at most six photos.
        assertEquals(6, pick.getIntExtra("maxCount", 0));
        ArrayList<ReleasePhotoModel> photos = new ArrayList<>(List.of(photo("a.png", 40), photo("b.png", 50)));
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        // Two photos give three cells: the photos plus one extra cell.
        assertEquals(3, grid.getCount());
        tapRow(grid, 1);
        Intent view = nextStarted(feedback);
        assertEquals(BigMapActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("file://" + photos.get(0).getOriginalPath() + ",file://" + photos.get(1).getOriginalPath(), view.getStringExtra("url"));
        // Picking and viewing photos must not send anything to the server.
        assertFalse(ApiServer.log().stream().anyMatch(line -> line.contains("app/useridea/create")));

        type(feedback, R.id.feedback, "希望增加批量发布");
        click(feedback, R.id.tv_tijiao_feedback);
        waitUntil(feedback::isFinishing);
        // The server logs the sender, the photo count and the text; all three must match.
        assertTrue(ApiServer.log().contains("feedback from 10007 with 2 photos: 希望增加批量发布"));
    }

    @Test
    public void loggingOutReturnsToSignIn() {
        MySetActivity set = openSettings(signIn(ZHANG));
        click(set, R.id.log_out);
        // The logout confirmation is a popup window, found through the application's shadow and
        // pressed by its button id.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_log_out).performClick();
        Intent next = nextStarted(set);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        waitUntil(() -> ApiServer.log().contains("POST app/exit -> C000"));
        // Logging out must leave an empty token in the preferences.
        assertEquals("", prefs().getString("ftoken", ""));
    }

    private static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** A token of the account, from signing it in on the server directly. */
    private static String tokenOf(String phone) throws IOException {
        // Logs in directly on the server and returns items.ftoken, without touching the app's
        // stored state.
        return JsonParser.parseString(post("app/login", null, "fuserName=" + phone + "&fpassword=" + PASSWORD,
                "application/x-www-form-urlencoded")).getAsJsonObject().getAsJsonObject("items").get("ftoken").getAsString();
    }

    /** Uploads a square picture of the given side as the user's avatar. */
    static void setAvatar(String token, int side) throws IOException {
        // The multipart body is built by hand with boundary b. The PNG bytes become a string
        // through ISO-8859-1, which maps each byte to one char. post encodes with the same
        // charset, so the bytes reach the server unchanged.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", png);
        post("app/user/update", token, "--b\r\nContent-Disposition: form-data; name=\"fuserIcon\"; filename=\"a.png\"\r\n\r\n"
                + new String(png.toByteArray(), StandardCharsets.ISO_8859_1) + "\r\n--b--\r\n", "multipart/form-data; boundary=b");
    }

    /** Posts a body to the server's API and returns its answer. */
    static String post(String path, String token, String body, String type) throws IOException {
        // The token, when not null, goes in the ftoken query parameter; a null token sends none,
        // as for login.
        String url = ServerHosts.of("https://api.example/" + path) + (token == null ? "" : "?ftoken=" + token);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Setting doOutput makes HttpURLConnection send a body, which turns the request into a
        // POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            // The body is written as ISO-8859-1, so strings from setAvatar come out byte for byte;
            // ASCII form bodies are unaffected.
            out.write(body.getBytes(StandardCharsets.ISO_8859_1));
        }
        // getInputStream throws IOException for an HTTP error status, so a failed call ends the
        // test instead of returning an error page.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
