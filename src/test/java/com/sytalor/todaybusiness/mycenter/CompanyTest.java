/*
 * Drives the company screens through Robolectric against the ApiServer. It signs in as fixture
 * accounts and checks both what the screens show and what the server then holds. One helper opens
 * the signed-in user's company page by the path a user takes from the my-center header; another
 * edits a field by opening its editor, typing and saving. The tests combine these with the shared
 * helpers from MyCenterTest. Server state is read back directly, by fetching the company record
 * and decoding the album pictures, so each check covers the full round trip. The album and member
 * tests rely on earlier steps in the same test having already reached the server.
 */
package com.sytalor.todaybusiness.mycenter;

import static com.sytalor.todaybusiness.mycenter.MyCenterTest.fetch;
import static com.sytalor.todaybusiness.mycenter.MyCenterTest.header;
import static com.sytalor.todaybusiness.mycenter.MyCenterTest.openMyCenter;
import static com.sytalor.todaybusiness.mycenter.MyCenterTest.photo;
import static com.sytalor.todaybusiness.mycenter.MyCenterTest.post;
import static com.sytalor.todaybusiness.mycenter.MyCenterTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sytalor.todaybusiness.AppTestCase;
import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;
import com.sytalor.todaybusiness.config.ServerHosts;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.mycenter.activity.BiaoQianActivity;
import com.sytalor.todaybusiness.mycenter.activity.MyGongSiChengyuan;
import com.sytalor.todaybusiness.mycenter.activity.MyGongSiXaingqingActivity;
import com.sytalor.todaybusiness.mycenter.activity.OtherGongSiXaingqingActivity;
import com.sytalor.todaybusiness.mycenter.profile.MyCenterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import stub.server.ApiServer;

/** The company page and its editors, the album, the members, and a contact's labels. */
public class CompanyTest extends AppTestCase {

    /** My center, avatar, my profile, company row. */
    private static MyGongSiXaingqingActivity openMyCompany(MainActivity main) {
        // The company row is pressed only once the profile shows a company name beginning with the
        // expected short name, which shows the profile's data has arrived. The returned page is
        // also waited on until its full name is non-empty, so callers can read its fields at once.
        header(openMyCenter(main)).findViewById(R.id.my_head).performClick();
        Activity profile = launch(nextStarted(main));
        waitUntil(() -> text(profile.getWindow().getDecorView(), R.id.tv_companyName).startsWith("恒达"));
        click(profile, R.id.rl_company_name);
        MyGongSiXaingqingActivity company = launch(nextStarted(profile));
        waitUntil(() -> !text(company.getWindow().getDecorView(), R.id.tv_gs_quancheng).isEmpty());
        return company;
    }

    /** Opens the screen a row starts, types the value and saves; returns the editor. */
    private static Activity edit(Activity from, int row, int field, int save, String value) {
        // The editor is returned still open, without any wait. The caller then either waits for it
        // to finish, for a value that saved, or checks a toast and that it stayed open, for a
        // refused one.
        click(from, row);
        Activity editor = launch(nextStarted(from));
        type(editor, field, value);
        click(editor, save);
        return editor;
    }

    /**
     * Reads the company record for the token and splits its fpics field on commas into picture
     * keys, in the order the server stores them. An absent fpics gives an empty array, so an
     * emptied album yields an empty width list.
     */
    private static String[] companyPics(String token) throws Exception {
        JsonElement pics = JsonParser.parseString(fetch(ServerHosts.of("https://api.example/app/uservipee/medata?ftoken=" + token)))
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("fpics");
        return pics == null ? new String[0] : pics.getAsString().split(",");
    }

    /** The widths of the company's album pictures on the server, in order. */
    private static List<Integer> albumWidths(String token) throws Exception {
        // Each key is downloaded from the image host and decoded with ImageIO. The tests make
        // pictures of distinct widths, so this list shows both which pictures remain and their
        // order. For example, removing the first of 30, 40 and 50 gives [40, 50].
        List<Integer> widths = new ArrayList<>();
        for (String key : companyPics(token)) {
            java.net.URL url = new java.net.URL(ServerHosts.of("https://image.tradeapp.example/" + key));
            widths.add(ImageIO.read(new ByteArrayInputStream(url.openStream().readAllBytes())).getWidth());
        }
        return widths;
    }

    /**
     * Depth-first, pre-order search for a TextView whose text equals the given string exactly. The
     * first match wins, and null is returned when no view matches. It is used to press dialog
     * buttons by their label.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eachFieldEditedInItsScreenShowsOnTheCompanyPageAndToAnotherUser() throws Exception {
        // The token is read right after sign-in; it is used later to make this account follow LI
        // directly on the server.
        MainActivity main = signIn(ZHANG);
        String zhang = prefs().getString("ftoken", "");
        MyGongSiXaingqingActivity company = openMyCompany(main);
        assertEquals("深圳市恒达贸易有限公司", text(company.getWindow().getDecorView(), R.id.tv_gs_quancheng));
        // edits and ids run in parallel. Row i of ids gives the row to press on the company page,
        // the editor's field and its save control, for the value in edits[i]. The short-name
        // editor is reached through the page title.
        String[][] edits = {
                {"专营女装与数码配件批发"}, {"zhang.san@mail.hengda.com.cn"}, {"深圳市南山区科技园1号"}, {"0755-66660000"},
                {"www.hengda.example"}, {"恒达"}};
        int[][] ids = {
                {R.id.rl_gs_jianjie, R.id.et_gsxg_jianjie, R.id.tv_gsxg_jianjie_save},
                {R.id.rl_gs_youxiang, R.id.et_gsxg_youxiang, R.id.tv_gsxg_youxiang_save},
                {R.id.rl_gs_dizhi, R.id.et_gsxg_dizhi, R.id.tv_gsxg_dizhi_save},
                {R.id.rl_gs_dianhua, R.id.et_gsxg_dianhua, R.id.tv_gsxg_dianhua_save},
                {R.id.rl_gs_wangzhi, R.id.et_gsxg_wangzhi, R.id.tv_gsxg_wangzhi_save},
                {R.id.tv_title, R.id.et_gsxg_jiancheng, R.id.tv_gsxg_jiancheng_save}};
        for (int i = 0; i < ids.length; i++) {
            Activity editor = edit(company, ids[i][0], ids[i][1], ids[i][2], edits[i][0]);
            // Each editor must finish, which shows its save went through, before the next row is
            // opened from the same page.
            waitUntil(editor::isFinishing);
        }
        // The page is opened afresh, so the values shown come from the server and not from the
        // page that did the editing.
        MyGongSiXaingqingActivity reopened = openMyCompany(main);
        View page = reopened.getWindow().getDecorView();
        waitUntil(() -> "恒达".equals(text(page, R.id.tv_title)));
        assertEquals("专营女装与数码配件批发", text(page, R.id.tv_gs_jianjie));
        assertEquals("zhang.san@mail.hengda.com.cn", text(page, R.id.tv_gs_youxiang));
        assertEquals("深圳市南山区科技园1号", text(page, R.id.tv_gs_dizhi));
        assertEquals("0755-66660000", text(page, R.id.tv_gs_dianhua));
        assertEquals("www.hengda.example", text(page, R.id.tv_gs_wangzhi));
        // the full name opens the certified company
        click(reopened, R.id.ll_quancheng);
        View certified = launch(nextStarted(reopened)).getWindow().getDecorView();
        assertEquals("深圳市恒达贸易有限公司", text(certified, R.id.et_renzheg_gsq_name));
        assertEquals("恒达", text(certified, R.id.et_rzgs_jiancehng));

        // 李四 (whom 张三 now follows) opens 张三's page from his fans, then the company and its members
        String form = "application/x-www-form-urlencoded";
        // LI's user id comes from a direct server login. Having this account follow him puts it in
        // LI's fans list, which is the path his client then takes to the company.
        String liId = JsonParser.parseString(post("app/login", null, "fuserName=" + LI + "&fpassword=" + PASSWORD, form))
                .getAsJsonObject().getAsJsonObject("items").get("fuserId").getAsString();
        post("app/user/follow", zhang, "ffollowId=" + liId, form);
        MainActivity li = signIn(LI);
        MyCenterFragment center = openMyCenter(li);
        header(center).findViewById(R.id.ll_fensi).performClick();
        waitUntil(() -> MyCenterTest.rows(center).equals(List.of("张三")));
        // Position 1 is the first fan, because position 0 of the list is the header.
        tapRow((AdapterView<?>) center.getView().findViewById(R.id.me_listview_context), 1);
        Activity user = launch(nextStarted(li));
        // The view is looked up on every poll because the user page fills in its layout only once
        // its data arrives.
        waitUntil(() -> user.findViewById(R.id.tv_company) != null && text(user.getWindow().getDecorView(), R.id.tv_company).equals("恒达"));
        click(user, R.id.tv_company);
        Activity other = launch(nextStarted(user));
        View view = other.getWindow().getDecorView();
        waitUntil(() -> "恒达".equals(text(view, R.id.tv_title_name)));
        assertEquals("深圳市恒达贸易有限公司", text(view, R.id.tv_other_com_quancheng));
        assertEquals("专营女装与数码配件批发", text(view, R.id.tv_other_com_jianjie));
        assertEquals("zhang.san@mail.hengda.com.cn", text(view, R.id.tv_other_com_email));
        assertEquals("深圳市南山区科技园1号", text(view, R.id.tv_other_com_dizhi));
        assertEquals("0755-66660000", text(view, R.id.tv_other_com_dianhua));
        assertEquals("www.hengda.example", text(view, R.id.tv_other_com_wangzhi));
        // On another user's view of the company, the album section stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.ll_xiangce).getVisibility());
        click(other, R.id.other_com_chengyuan);
        Activity members = launch(nextStarted(other));
        ListView list = members.findViewById(R.id.company_yuangong_list_other);
        // The single member is the owner, shown by nickname.
        waitUntil(() -> list.getCount() == 1);
        assertEquals("张三", text(list.getAdapter().getView(0, null, list), R.id.tv_other_nicheng));
    }

    @Test
    public void eachEditorRefusesABadEntryBeforeAnyRequest() {
        MyGongSiXaingqingActivity company = openMyCompany(signIn(ZHANG));
        // Each case holds the row to press, the editor's field, its save control, the bad input
        // and the expected toast. The inputs are a single space, an empty entry, an email without
        // an @, a phone number with letters, and two inputs with symbols expected to raise
        // error_emoji. One of those symbols is a surrogate pair and the other a single character.
        Object[][] cases = {
                {R.id.rl_gs_jianjie, R.id.et_gsxg_jianjie, R.id.tv_gsxg_jianjie_save, " ", "请输入公司简介"},
                {R.id.rl_gs_jianjie, R.id.et_gsxg_jianjie, R.id.tv_gsxg_jianjie_save, "好\uD83D\uDE00", company.getString(R.string.error_emoji)},
                {R.id.rl_gs_youxiang, R.id.et_gsxg_youxiang, R.id.tv_gsxg_youxiang_save, "sales.example", "邮箱格式不正确"},
                {R.id.rl_gs_dizhi, R.id.et_gsxg_dizhi, R.id.tv_gsxg_dizhi_save, "", "请输入公司地址"},
                {R.id.rl_gs_dianhua, R.id.et_gsxg_dianhua, R.id.tv_gsxg_dianhua_save, "0755-12ab", "电话号码格式不正确"},
                {R.id.rl_gs_wangzhi, R.id.et_gsxg_wangzhi, R.id.tv_gsxg_wangzhi_save, "www.\u2600.example", company.getString(R.string.error_emoji)},
                {R.id.tv_title, R.id.et_gsxg_jiancheng, R.id.tv_gsxg_jiancheng_save, "", "请输入公司简称"}};
        for (Object[] c : cases) {
            allowToast();
            Activity editor = edit(company, (int) c[0], (int) c[1], (int) c[2], (String) c[3]);
            // The toast must be this case's own message, shown by the editor before anything is
            // sent.
            assertEquals(c[4], latestToast());
            // the keyboard offers text
            assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) editor.findViewById((int) c[1])).getInputType() & InputType.TYPE_MASK_CLASS);
            // The editor staying open is what shows that the save was refused.
            assertFalse(editor.isFinishing());
        }
        // settle lets any request a save might have queued go out first, so an absent update line
        // in the log means no update was sent.
        settle();
        assertFalse(ApiServer.log().stream().anyMatch(line -> line.contains("app/uservipee/update")));
    }

    @Test
    public void aCompanyTheServerDoesNotKnowLeavesItsPageBlank() {
        signIn(LI);
        // The extra busUserVipEE names a company the server does not have. The page must then stay
        // blank, with an empty full name, instead of failing.
        Activity other = launch(new Intent(RuntimeEnvironment.getApplication(), OtherGongSiXaingqingActivity.class)
                .putExtra("busUserVipEE", "999"));
        settle();
        assertEquals("", text(other.getWindow().getDecorView(), R.id.tv_other_com_quancheng));
    }

    @Test
    public void theAlbumKeepsItsOrderAfterADeleteAndIsEmptiedWhenAllAreDeleted() throws Exception {
        MainActivity main = signIn(ZHANG);
        String token = prefs().getString("ftoken", "");
        MyGongSiXaingqingActivity company = openMyCompany(main);
        click(company, R.id.rl_gs_xiangce);
        Activity album = launch(nextStarted(company));
        AdapterView<?> grid = album.findViewById(R.id.gv_releaseImage);
        // With no pictures the grid has a single cell, and tapping it opens the picker.
        assertEquals(1, grid.getCount());
        tapRow(grid, 0);
        Intent pick = nextStarted(album);
        ArrayList<ReleasePhotoModel> photos = new ArrayList<>(List.of(photo("a.png", 30), photo("b.png", 40), photo("c.png", 50)));
        // The picker's answer is delivered by hand: a result carrying three PNG photos that are
        // 30, 40 and 50 pixels wide.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        click(album, R.id.tv_tijiao_feedback);
        waitUntil(album::isFinishing);
        assertEquals(List.of(30, 40, 50), albumWidths(token));

        // the first photo deleted in the viewer: the other two go up in their order
        for (int expected : new int[]{2, 0}) {
            // There are two passes. With expected 2, the grid holds three photos and one delete
            // removes the first, leaving 40 and 50. With expected 0, both remaining photos are
            // deleted, leaving none. The page and album are reopened each pass so they load from
            // the server.
            MyGongSiXaingqingActivity page = openMyCompany(main);
            click(page, R.id.rl_gs_xiangce);
            Activity again = launch(nextStarted(page));
            AdapterView<?> photoGrid = again.findViewById(R.id.gv_releaseImage);
            // The grid holds one cell beyond the photos, as its single cell with no pictures
            // showed, so count is the number of photos.
            int count = photoGrid.getCount() - 1;
            // Waits until each photo's full-size file big<i>.jpg is cached with some bytes, so the
            // viewer opened next has every picture to show.
            waitUntil(() -> {
                for (int i = 0; i < count; i++) {
                    if (Cache2.getFile4SD(again, "big" + i + ".jpg").length() == 0) {
                        return false;
                    }
                }
                return true;
            });
            tapRow(photoGrid, 0);
            Intent view = nextStarted(again);
            Activity viewer = launch(view);
            // Presses delete count - expected times, always on the photo the viewer shows first.
            // That is 3 - 2 = 1 press on the first pass and 2 - 0 = 2 presses on the second.
            for (int i = expected; i < count; i++) {
                click(viewer, R.id.rl_delete);
            }
            // The viewer may already be finishing after its last photo is deleted. Back is pressed
            // only otherwise, so a result is set in either case.
            if (!viewer.isFinishing()) {
                click(viewer, R.id.rl_back);
            }
            // Robolectric does not pass results between activities by itself, so the viewer's
            // result code and data are handed to the album here.
            shadowOf(again).receiveResult(view, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
            // The grid now holds expected photos plus its one extra cell: 3 cells after the first
            // pass and 1 after the second.
            assertEquals(expected + 1, photoGrid.getCount());
            click(again, R.id.tv_tijiao_feedback);
            waitUntil(again::isFinishing);
            assertEquals(expected == 2 ? List.of(40, 50) : List.of(), albumWidths(token));
        }
        // Exactly three successful update lines are expected: the first upload plus one per pass.
        assertTrue(ApiServer.log().stream().filter(line -> line.contains("app/uservipee/update -> C000")).count() == 3);
    }

    @Test
    public void aMemberAddedByPhoneShowsWithItsDutyAndCanBeEditedAndRemoved() {
        MyGongSiXaingqingActivity company = openMyCompany(signIn(ZHANG));
        click(company, R.id.rl_cehngyuang_uanli);
        Activity members = launch(nextStarted(company));
        ListView list = members.findViewById(R.id.company_yuangong_list);
        // Before any addition the list has one row, the owner.
        waitUntil(() -> list.getCount() == 1);

        click(members, R.id.ll_mygs_chengyuan_add);
        Intent addition = nextStarted(members);
        Activity add = launch(addition);
        // A ten-digit number must be refused with label_phone_wrong. The same screen then accepts
        // WANG's number.
        type(add, R.id.ed_phone_number, "1380000000");
        type(add, R.id.ed_cehngyuan_zhiwu, "销售经理");
        allowToast();
        click(add, R.id.tv_add_cehngyuan_save);
        assertEquals(add.getString(R.string.label_phone_wrong), latestToast());
        type(add, R.id.ed_phone_number, WANG);
        click(add, R.id.tv_add_cehngyuan_save);
        waitUntil(() -> ApiServer.log().contains("POST app/user/member/create -> C000"));
        // The add screen is left through ll_add_chengyuan. Its result code, with no data, is
        // handed to the members screen, which must then reload to two rows.
        click(add, R.id.ll_add_chengyuan);
        shadowOf(members).receiveResult(addition, shadowOf(add).getResultCode(), null);
        waitUntil(() -> list.getCount() == 2);
        // Row 1 is the added member; row 0 stays the owner.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("王五", text(row, R.id.tv_chengyuan_nicheng));
        assertEquals("销售经理", text(row, R.id.tv_cy_zhiwei));

        row.findViewById(R.id.rl_bjyc).performClick();
        Intent duty = nextStarted(members);
        Activity edit = launch(duty);
        // The duty editor opens showing the duty the member was added with.
        assertEquals("当前职务：销售经理", text(edit.getWindow().getDecorView(), R.id.tv_bjzw_now));
        type(edit, R.id.ed_bjzw_zhiwu, "销售总监");
        click(edit, R.id.tv_bjzw_save);
        waitUntil(edit::isFinishing);
        shadowOf(members).receiveResult(duty, shadowOf(edit).getResultCode(), null);
        waitUntil(() -> "销售总监".equals(text(list.getAdapter().getView(1, null, list), R.id.tv_cy_zhiwei)));

        // The row view is built again because the list redrew after the duty change. rl_bjyc_two
        // opens a confirmation dialog, whose button is found by its text.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_bjyc_two).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解除").performClick();
        waitUntil(() -> list.getCount() == 1);
        assertTrue(ApiServer.log().contains("POST app/user/member/destroy -> C000"));
    }

    @Test
    public void membersStayAfterTheScreenStopsAndTwoRemovedBeforeEitherAnswerAreBothGone() throws Exception {
        signIn(ZHANG);
        for (String phone : new String[]{LI, WANG}) {
            // Two members, LI and WANG, are created directly on the server, so the screen must
            // load three rows including the owner.
            post("app/user/member/create", prefs().getString("ftoken", ""), "fphone=" + phone + "&fjob=sales",
                    "application/x-www-form-urlencoded");
        }
        ActivityController<MyGongSiChengyuan> members = Robolectric.buildActivity(MyGongSiChengyuan.class).setup();
        ListView list = members.get().findViewById(R.id.company_yuangong_list);
        waitUntil(() -> list.getCount() == 3);
        members.pause().stop().restart().start().resume();   // e.g. back from a member's page
        // settle lets any reload started by the restart finish before counting; the list must
        // neither grow nor be emptied by it.
        settle();
        assertEquals(3, list.getAdapter().getCount());
        // Both removals are pressed one after the other, before either answer arrives. The second
        // press still finds row 2 because no answer has shrunk the list yet.
        for (int row = 1; row <= 2; row++) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.rl_bjyc_two).performClick();
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解除").performClick();
        }
        // Waits for two successful destroy lines, then settles so the list's final state is read.
        // That state must be the owner alone.
        waitUntil(() -> ApiServer.log().stream().filter(line -> line.contains("member/destroy -> C000")).count() == 2);
        settle();
        assertEquals(1, list.getCount());
        assertEquals("张三", text(list.getAdapter().getView(0, null, list), R.id.tv_chengyuan_nicheng));
    }

    @Test
    public void aContactGetsTwoLabelsMadeOnTheLabelScreen() {
        MainActivity main = signIn(ZHANG);
        MyCenterFragment center = openMyCenter(main);
        header(center).findViewById(R.id.ll_fensi).performClick();
        // This account's only fan is LI, and row 1 opens his page.
        waitUntil(() -> MyCenterTest.rows(center).equals(List.of("李四")));
        tapRow((AdapterView<?>) center.getView().findViewById(R.id.me_listview_context), 1);
        Activity user = launch(nextStarted(main));
        waitUntil(() -> user.findViewById(R.id.tv_user_name) != null && text(user.getWindow().getDecorView(), R.id.tv_user_name).equals("李四"));

        click(user, R.id.tv_other_biaoqian);
        Intent labelsIntent = nextStarted(user);
        BiaoQianActivity labels = launch(labelsIntent);
        ListView list = labels.findViewById(R.id.lv_biaoqian_list);
        settle();
        tapRow(list, 0);   // the footer row: no label
        // For each label, the new-label screen is first left by back with no name, which must give
        // RESULT_CANCELED. The same intent is then launched again, the name typed and saved. The
        // saved screen's result is handed to the label list by hand.
        for (String name : new String[]{"客户", "供应商"}) {
            click(labels, R.id.tv_new_biaoqian);
            Intent create = nextStarted(labels);
            Activity newLabel = launch(create);
            click(newLabel, R.id.ll_biaoqian_back);   // back without a name returns nothing
            assertEquals(Activity.RESULT_CANCELED, shadowOf(newLabel).getResultCode());
            newLabel = launch(create);
            type(newLabel, R.id.et_lable_name, name);
            click(newLabel, R.id.rl_new_save);
            Activity saved = newLabel;
            waitUntil(saved::isFinishing);
            shadowOf(labels).receiveResult(create, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
        }
        // Three rows are expected: the two new labels and the footer row.
        waitUntil(() -> list.getCount() == 3);
        click(labels, R.id.rl_biaoqian_back);
        // Leaving the label screen returns the chosen label names, joined by commas in the order
        // they were created.
        assertEquals("客户,供应商", shadowOf(labels).getResultIntent().getStringExtra("group_name"));
        // Handing this result to the user page is what makes the next opening show both labels
        // ticked.
        shadowOf(user).receiveResult(labelsIntent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());

        // opened again: both are ticked, each counts 李四; saved as they are
        click(user, R.id.tv_other_biaoqian);
        BiaoQianActivity again = launch(nextStarted(user));
        ListView ticked = again.findViewById(R.id.lv_biaoqian_list);
        waitUntil(() -> ticked.getCount() == 3);
        for (int i = 0; i < 2; i++) {
            View row = ticked.getAdapter().getView(i, null, ticked);
            assertTrue(((android.widget.CheckBox) row.findViewById(R.id.cb_biaoqian)).isChecked());
            assertEquals("(1)", text(row, R.id.tv_label_count));
        }
        // Confirming without any change still sends addgroup, and the screen returns the same two
        // names.
        click(again, R.id.ll_label_yes);
        waitUntil(again::isFinishing);
        assertTrue(ApiServer.log().contains("POST app/user/addgroup -> C000"));
        assertEquals("客户,供应商", shadowOf(again).getResultIntent().getStringExtra("group_name"));
    }

    @Test
    public void theMembersScreenEndsItsPullTimerWhenClosed() {
        signIn(ZHANG);
        // Timer threads that exist before setup are set aside, so only the timers the members
        // screen started remain in its.
        Set<Thread> timers = timerThreads();
        ActivityController<MyGongSiChengyuan> members = Robolectric.buildActivity(MyGongSiChengyuan.class).setup();
        Set<Thread> its = timerThreads();
        its.removeAll(timers);
        assertFalse(its.isEmpty());
        // After destroy, every one of those threads must end; a java.util.Timer that is not
        // cancelled keeps its thread alive.
        members.pause().stop().destroy();
        waitUntil(() -> its.stream().noneMatch(Thread::isAlive));
    }

    private static Set<Thread> timerThreads() {
        // getAllStackTraces gives a snapshot of live threads. A copy is filtered to names starting
        // with Timer-, the default name java.util.Timer gives its thread.
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        return timers;
    }
}
