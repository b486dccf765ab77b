/*
 * Drives the post-offer screen, the photo picker, the label chooser and the region picker under
 * Robolectric, and checks each result both on screen and through the server's HTTP API. Test
 * photos are generated as PNGs and registered in a fake media store, whose provider is installed
 * before each test; the bytes are then written to the file path the store reports. A screen
 * started by a click is read back with nextStarted and launched, and its result is passed to the
 * caller by hand with receiveResult. The label helpers share the labelRequest field, so openLabels
 * must run before closeLabels in the same test. Server checks go through api, which adds the token
 * and fails the test unless the envelope code is C000.
 */
package com.sytalor.todaybusiness.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytalor.todaybusiness.AppTestCase;
import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ReleaseAlbumModel;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;
import com.sytalor.todaybusiness.config.ServerHosts;
import com.sytalor.todaybusiness.lable.activity.LableDetailReleaseActivity;
import com.sytalor.todaybusiness.login.region.RegionActivity;
import com.sytalor.todaybusiness.release.activity.ReleaseActivity;
import com.sytalor.todaybusiness.release.activity.ReleaseIntroductionActivity;
import com.sytalor.todaybusiness.release.activity.ReleasePhotoPreviewActivity;
import com.sytalor.todaybusiness.release.activity.ReleasePhotoSelectorActivity;
import com.sytalor.todaybusiness.vip.activity.MyInformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** Posting an offer with photos from the device, labels and a limited audience; picking a region. */
public class PostOfferTest extends AppTestCase {

    /** The device's photos live in the media store. */
    @Before
    public void mediaStore() {
        // Registering FakeMediaProvider under the media authority gives putPhoto a provider to
        // insert into and query through the application's ContentResolver.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * End to end: two photos from one album, an industry, two labels, a quantity with a unit, and
     * a one-member user group as the audience. After posting, the group member's follow feed holds
     * the offer with those fields and its first picture can be fetched. A third account outside
     * the group does not see the offer.
     */
    @Test
    public void postedOfferWithPhotosUnitLabelsAndAudienceReachesTheFeeds() throws Exception {
        putPhoto("dress1.png", "Shop");
        putPhoto("dress2.png", "Shop");
        MainActivity main = signIn(ZHANG);
        // The token of the signed-in account, read from the app's preferences, so the user group
        // is created as that same account.
        String token = prefs().getString("ftoken", "");
        JsonObject li = login(LI);
        // Creates the only group the account has, holding just LI's user id; the permission dialog
        // later lists it as its single row.
        api("app/usergroup/create", token, "fuserGroupName=客户&fuserIds=" + li.get("fuserId").getAsString());
        ReleaseActivity release = openPost(main);
        click(release, R.id.tv_sale);
        type(release, R.id.et_release_desc, "新款连衣裙清仓");

        // Tapping position 0 of the image grid starts the picker, which is expected to allow six
        // photos.
        tapItem((AdapterView<?>) release.findViewById(R.id.gv_releaseImage), 0);
        Intent pick = nextStarted(release);
        assertEquals(6, pick.getIntExtra("maxCount", 0));
        ReleasePhotoSelectorActivity picker = launch(pick);
        AdapterView<?> photos = picker.findViewById(R.id.gv_photos);
        // The picker fills its grid from the media store asynchronously, so the grid is polled
        // until both inserted photos are listed.
        waitUntil(() -> photos.getCount() == 2);
        tapItem(photos, 0);
        tapItem(photos, 1);
        // The done label counts chosen photos against the maximum, here 2 of 6.
        assertEquals("完成(2/6)", text(picker.getWindow().getDecorView(), R.id.tv_selector_done));
        click(picker, R.id.tv_selector_done);
        // The picker was launched on its own, so its result code and intent are handed to the post
        // screen manually.
        shadowOf(release).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Three cells for two chosen photos, so one cell besides the photos stays in the grid.
        assertEquals(3, ((AdapterView<?>) release.findViewById(R.id.gv_releaseImage)).getCount());

        // Labels depend on the industry, so an industry is chosen before the label screen opens.
        pickIndustry(release, "服装服饰");
        LableDetailReleaseActivity labels = openLabels(release);
        tapLabel(labels, "T恤");
        tapLabel(labels, "连衣裙");
        closeLabels(release, labels);
        // Chosen labels are joined with commas, in the order they were tapped.
        assertEquals("T恤,连衣裙", text(release.getWindow().getDecorView(), R.id.tv_release_labels));

        type(release, R.id.et_release_qty, "500");
        click(release, R.id.tv_release_unit);
        chooseInDialog("件");
        click(release, R.id.tv_release_permission);
        // The audience picker is an AlertDialog whose custom view is a ListView of the account's
        // user groups. It fills after loading, hence the wait for the one group created above.
        AlertDialog audience = ShadowAlertDialog.getLatestAlertDialog();
        ListView groups = (ListView) shadowOf(audience).getView();
        waitUntil(() -> groups.getCount() == 1);
        tapItem(groups, 0);
        audience.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is already true; the wait serves as a pause point so the confirm handling
        // runs before the label text is read.
        waitUntil(() -> true);
        assertEquals("谁可以看：客户", text(release.getWindow().getDecorView(), R.id.tv_release_permission));
        // the form's last row, below the screen, scrolls into view
        View intro = release.findViewById(R.id.tv_release_intro);
        // With immediate set to true, the request asks the enclosing scrolling parents to bring
        // the whole view rectangle into sight. getGlobalVisibleRect then returns true only if some
        // part of the view is visible.
        intro.requestRectangleOnScreen(new Rect(0, 0, intro.getWidth(), intro.getHeight()), true);
        assertTrue(intro.getGlobalVisibleRect(new Rect()));

        click(release, R.id.tv_release);
        // Posting is asynchronous and the screen finishes only after that, so the toast is read
        // afterwards.
        waitUntil(release::isFinishing);
        assertEquals("发布成功", latestToast());

        // Reads the meFollow feed as LI, the group member, and looks the offer up by its exact
        // description.
        JsonObject offer = find(api("app/itemoffer/data?fuserId=meFollow", li.get("ftoken").getAsString(), null), "新款连衣裙清仓");
        assertNotNull("the follower in the label sees it", offer);
        assertEquals("O", offer.get("ftype").getAsString());
        assertEquals("1000", offer.get("busItemType").getAsString());
        assertEquals("件", offer.get("busUnitName").getAsString());
        assertEquals(500, offer.get("fqty").getAsInt());
        assertEquals("T恤,连衣裙", offer.get("fioTagNames").getAsString());
        // fioPics holds comma-separated relative paths, one for each uploaded photo.
        String[] pics = offer.get("fioPics").getAsString().split(",");
        assertEquals(2, pics.length);
        // The first path is resolved against the image host from ServerHosts and must answer 200
        // with a non-empty body.
        HttpURLConnection image = (HttpURLConnection) new URL(ServerHosts.of("http://image.tradeapp.example/") + pics[0]).openConnection();
        assertEquals(200, image.getResponseCode());
        assertTrue(image.getInputStream().readAllBytes().length > 0);
        JsonObject wang = login(WANG);
        // WANG is not in the group and asks for the poster's own offers, yet must not find this
        // one.
        assertNull("outside the label it stays hidden", find(api("app/itemoffer/data?fuserId=" + offer.get("fuserId").getAsString(),
                wang.get("ftoken").getAsString(), null), "新款连衣裙清仓"));
    }

    /**
     * Three extra labels are created so six can be tapped. The sixth tap is refused with a toast
     * and leaves five, and tapping a chosen label again drops it. Opening labels before picking an
     * industry is also refused.
     */
    @Test
    public void aSixthLabelIsRefusedAndAChosenOneCanBeDropped() throws Exception {
        MainActivity main = signIn(ZHANG);
        String token = prefs().getString("ftoken", "");
        for (String name : new String[]{"卫衣", "衬衫", "牛仔裤"}) {
            // Form values must be percent-encoded for application/x-www-form-urlencoded, because
            // api writes the body bytes unchanged.
            api("app/itemtag/create", token, "busItemType=1000&fitemTagName=" + URLEncoder.encode(name, "UTF-8"));
        }
        ReleaseActivity release = openPost(main);
        click(release, R.id.tv_release_labels);
        // Without an industry, the labels tap only shows this toast.
        assertEquals("请先选择行业", latestToast());
        pickIndustry(release, "服装服饰");
        LableDetailReleaseActivity labels = openLabels(release);
        for (String name : new String[]{"连衣裙", "T恤", "雪纺", "卫衣", "衬衫"}) {
            tapLabel(labels, name);
        }
        allowToast();
        tapLabel(labels, "牛仔裤");
        assertEquals("最多选择5个标签", latestToast());
        // The refused tap leaves the count at the limit of 5.
        assertEquals(5, labels.getSelectedCount());
        tapLabel(labels, "T恤");
        assertEquals(4, labels.getSelectedCount());
        closeLabels(release, labels);
        // Dropping T恤 removes it, and the other four keep their tap order.
        assertEquals("连衣裙,雪纺,卫衣,衬衫", text(release.getWindow().getDecorView(), R.id.tv_release_labels));
    }

    /**
     * A description and an industry alone are refused: the server's message asks for a photo and
     * the screen stays open. First checks that the introduction screen's back control finishes it.
     */
    @Test
    public void anOfferWithoutPhotosIsRefusedWithTheServersMessage() {
        ReleaseActivity release = openPost(signIn(ZHANG));
        click(release, R.id.tv_release_intro);
        ReleaseIntroductionActivity intro = launch(nextStarted(release));
        click(intro, R.id.ll_introduction_back);
        assertTrue(intro.isFinishing());
        click(release, R.id.tv_buy);
        type(release, R.id.et_release_desc, "求购雪纺面料");
        pickIndustry(release, "服装服饰");
        click(release, R.id.tv_release);
        // The message arrives only after the post request answers, so it is polled for rather than
        // read at once.
        waitUntil(() -> "请至少上传一张图片".equals(latestToast()));
        assertFalse(release.isFinishing());
    }

    /**
     * Three photos in two albums, with a limit of one. Choosing the Camera album narrows the grid
     * to its single photo, and the preview shows 1/1. Back in the full list, a second pick is
     * refused, so the result holds only the Camera file's path.
     */
    @Test
    public void thePickerListsByAlbumAndKeepsToItsCount() throws Exception {
        putPhoto("a.png", "Shop");
        putPhoto("b.png", "Shop");
        String camera = putPhoto("c.png", "Camera");
        ReleasePhotoSelectorActivity picker = launch(new Intent(RuntimeEnvironment.getApplication(), ReleasePhotoSelectorActivity.class)
                .putExtra("maxCount", 1));
        AdapterView<?> photos = picker.findViewById(R.id.gv_photos);
        AdapterView<?> albums = picker.findViewById(R.id.lv_albums);
        // There are three album rows for two albums; row 0 is used below as the entry that lists
        // all 3 photos.
        waitUntil(() -> photos.getCount() == 3 && albums.getCount() == 3);
        click(picker, R.id.tv_album_name);
        // The order of the two named albums is not fixed, so the Camera row is taken from position
        // 1 or 2, whichever holds it.
        tapItem(albums, "Camera".equals(((ReleaseAlbumModel) albums.getItemAtPosition(1)).getName()) ? 1 : 2);
        waitUntil(() -> photos.getCount() == 1);
        assertEquals("Camera", text(picker.getWindow().getDecorView(), R.id.tv_album_name));
        tapItem(photos, 0);
        click(picker, R.id.tv_preview);
        ReleasePhotoPreviewActivity preview = launch(nextStarted(picker));
        assertEquals("1/1", text(preview.getWindow().getDecorView(), R.id.tv_percent_app));
        // The picker is still underneath the preview, so its album control can be used again.
        click(picker, R.id.tv_album_name);
        tapItem(albums, 0);
        waitUntil(() -> photos.getCount() == 3);
        // Taps whichever of the first two photos is not already checked. The tap is then a new
        // selection that exceeds the limit of one, not a deselection.
        tapItem(photos, ((ReleasePhotoModel) photos.getItemAtPosition(0)).isChecked() ? 1 : 0);
        assertEquals("最多选择1张图片", latestToast());
        click(picker, R.id.tv_selector_done);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The chosen photos come back as a serializable List of ReleasePhotoModel under the photos
        // extra.
        List<?> chosen = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("photos");
        assertEquals(1, chosen.size());
        // The path matches the one putPhoto wrote for c.png, which identifies the Camera photo.
        assertEquals(camera, ((ReleasePhotoModel) chosen.get(0)).getOriginalPath());
    }

    /**
     * Goes from the my-center tab through the profile to the region screen and taps a hot city.
     * The profile must show the city, and the server must store its region id.
     */
    @Test
    public void aHotCityPickedReachesTheProfile() throws Exception {
        MainActivity main = signIn(ZHANG);
        click(main, R.id.tab_mycenter);
        // The tab's content appears after the click, so the head view is polled for.
        waitUntil(() -> main.findViewById(R.id.my_head) != null);
        click(main, R.id.my_head);
        MyInformationActivity profile = launch(nextStarted(main));
        click(profile, R.id.rl_diqu);
        Intent request = nextStarted(profile);
        RegionActivity region = launch(request);
        // A one-slot array lets the lambda hand out the view it found, because locals captured by
        // a lambda must be effectively final.
        View[] hot = new View[1];
        waitUntil(() -> (hot[0] = find(region.getWindow().getDecorView(), "杭州市")) != null);
        // A hot-city tap finishes the region screen straight away with its result.
        hot[0].performClick();
        assertTrue(region.isFinishing());
        shadowOf(profile).receiveResult(request, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        waitUntil(() -> "杭州市".equals(text(profile.getWindow().getDecorView(), R.id.tv_diqu)));
        // Reading the user back from the server shows the region was saved, not only displayed.
        JsonObject me = api("app/user/data", prefs().getString("ftoken", ""), null).getAsJsonObject("items");
        assertEquals("330100", me.get("busRegion").getAsString());
    }

    /**
     * The letter index has 26 rows, and a letter row lists all of its cities at a real height.
     * Typing jin lists one match, and tapping it returns that city's name and id.
     */
    @Test
    public void citiesAreFoundByPinyinAndListedByLetter() {
        signIn(ZHANG);
        RegionActivity region = launch(RegionActivity.class);
        ListView letters = region.findViewById(R.id.lv_region_letters);
        waitUntil(() -> letters.getCount() == 26);
        // Every city of a letter shows, not just the first (S: 上海市, 深圳市, 苏州市).
        ListView s = ((ViewGroup) letters.getAdapter().getView(18, null, letters)).findViewById(R.id.region_letter_dtl_view);
        assertEquals(3, s.getCount());
        // A positive height shows the nested list was sized for its rows rather than left
        // collapsed.
        assertTrue(s.getLayoutParams().height > 0);
        type(region, R.id.et_region_search, "jin");
        ListView found = region.findViewById(R.id.lv_region_search);
        // Typing alone brings up the search list; no search action is sent.
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getCount());
        tapItem(found, 0);
        assertEquals("金华市", shadowOf(region).getResultIntent().getStringExtra("fregionName"));
        assertEquals("330700", shadowOf(region).getResultIntent().getStringExtra("fregionId"));
    }

    // ---- helpers ----

    private Intent labelRequest;

    /**
     * Opens the post screen from the main screen's post button and launches the intent it started.
     */
    private static ReleaseActivity openPost(MainActivity main) {
        click(main, R.id.btn_post);
        return launch(nextStarted(main));
    }

    /**
     * Picks the industry by name in the dialog, then checks that the field shows it.
     */
    private static void pickIndustry(ReleaseActivity release, String name) {
        click(release, R.id.tv_release_industry);
        chooseInDialog(name);
        assertEquals(name, text(release.getWindow().getDecorView(), R.id.tv_release_industry));
    }

    /**
     * Keeps the started intent in labelRequest so closeLabels can pair the result with it. It then
     * polls until the list holds its four groups, the chosen-label group included.
     */
    private LableDetailReleaseActivity openLabels(ReleaseActivity release) {
        click(release, R.id.tv_release_labels);
        labelRequest = nextStarted(release);
        LableDetailReleaseActivity labels = launch(labelRequest);
        RecyclerView groups = labels.findViewById(R.id.rv_lable);
        waitUntil(() -> groups.getAdapter().getItemCount() == 4);
        return labels;
    }

    /**
     * Must follow openLabels in the same test, because it reuses labelRequest; the done button
     * sets the result that is passed back here.
     */
    private void closeLabels(ReleaseActivity release, LableDetailReleaseActivity labels) {
        click(labels, R.id.tv_lable_done);
        shadowOf(release).receiveResult(labelRequest, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
    }

    /** Taps a label in the groups below the chosen ones, scrolling to each group. */
    private static void tapLabel(LableDetailReleaseActivity labels, String name) {
        RecyclerView groups = labels.findViewById(R.id.rv_lable);
        // Starts at 1, skipping the chosen labels at position 0, so a second tap on a label hits
        // its entry in its own group and drops it.
        for (int i = 1; i < groups.getAdapter().getItemCount(); i++) {
            // An effectively final copy of i for the lambdas below.
            int position = i;
            // RecyclerView binds only rows near the screen, so each group is scrolled to and
            // awaited before it is searched.
            groups.scrollToPosition(position);
            waitUntil(() -> groups.findViewHolderForAdapterPosition(position) != null);
            View tag = find(groups.findViewHolderForAdapterPosition(position).itemView, name);
            if (tag != null) {
                ((View) tag.getParent()).performClick();
                waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no label " + name);
    }

    /** Taps the dialog's row showing the name, once the synced data that fills it has come. */
    private static void chooseInDialog(String name) {
        // Takes the newest AlertDialog, so it must be called right after the click that opens the
        // dialog.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // A one-slot array lets the lambda report the row it found.
        int[] row = {-1};
        waitUntil(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                // Each row is built through the adapter rather than read from the ListView's
                // children, so rows not yet laid out are searched too.
                if (find(list.getAdapter().getView(i, null, list), name) != null) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        tapItem(list, row[0]);
    }

    /**
     * The row's view is found by subtracting the first visible position from the adapter position,
     * so the row is expected to be on screen.
     */
    private static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        waitUntil(() -> true);
    }

    /**
     * Searches depth first for a TextView whose whole text equals the string, and returns the
     * first one in child order, or null.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A photo file of the device (over 10 KB, as the picker wants), in the media store in the album named. */
    private static String putPhoto(String name, String album) throws IOException {
        // Random pixels keep the PNG from compressing below the size floor. Seeding with the
        // name's hash makes each file's bytes repeatable.
        BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(name.hashCode());
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 80; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // SIZE holds the encoded length, so the store reports the real file size.
        values.put(MediaStore.Images.Media.SIZE, png.size());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The same values object is reused for the update, so it is cleared first to avoid writing
        // the insert's columns again.
        values.clear();
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        resolver.update(uri, values, null, null);
        // The store supplies the file path in its DATA column. The PNG is written there, creating
        // parent folders, and that path is returned so it can be compared with the picker's
        // result.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), png.toByteArray());
            return file.getPath();
        }
    }

    /**
     * Logs in through the API and returns the items object, which the tests read for fuserId and
     * ftoken.
     */
    private static JsonObject login(String phone) throws IOException {
        return api("app/login", null, "fuserName=" + phone + "&fpassword=" + PASSWORD).getAsJsonObject("items");
    }

    /** Calls the server's HTTP API (form body when given) and returns its envelope, which must be a success. */
    private static JsonObject api(String path, String token, String form) throws IOException {
        String url = ServerHosts.of("https://api.example/" + path);
        // The token goes in the query string, joined with & when the path already has a query, as
        // in the feed lookups.
        HttpURLConnection connection = (HttpURLConnection) new URL(token == null ? url
                : url + (url.contains("?") ? "&" : "?") + "ftoken=" + token).openConnection();
        // Enabling output makes HttpURLConnection send a POST; without a form the request stays a
        // GET.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JsonObject envelope = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // The whole envelope is the failure message, so a refused call shows what the server
            // answered.
            assertEquals(envelope.toString(), "C000", envelope.get("code").getAsString());
            return envelope;
        }
    }

    /**
     * Matches offers by exact fioDesc in the envelope's items array, and returns null when none
     * matches.
     */
    private static JsonObject find(JsonObject envelope, String desc) {
        for (JsonElement offer : envelope.getAsJsonArray("items")) {
            if (desc.equals(offer.getAsJsonObject().get("fioDesc").getAsString())) {
                return offer.getAsJsonObject();
            }
        }
        return null;
    }
}
