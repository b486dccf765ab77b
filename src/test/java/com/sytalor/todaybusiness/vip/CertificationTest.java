/*
 * Tests personal and company certification and the payment for company VIP, driving the forms
 * through ProfileTest's helpers and checking what the stub server stored. Server records are read
 * back through the medata endpoints, and photos are told apart by the colour each one was picked
 * with. ApiServer.decideCertification settles an application from outside the app, while PayTask
 * and WXAPIFactory hooks stand in for the payment apps. The @After method clears a forced Alipay
 * result so that it cannot leak into the next test.
 */
package com.sytalor.todaybusiness.vip;

import static com.sytalor.todaybusiness.vip.ProfileTest.api;
import static com.sytalor.todaybusiness.vip.ProfileTest.applyPersonal;
import static com.sytalor.todaybusiness.vip.ProfileTest.logged;
import static com.sytalor.todaybusiness.vip.ProfileTest.looks;
import static com.sytalor.todaybusiness.vip.ProfileTest.open;
import static com.sytalor.todaybusiness.vip.ProfileTest.openEditor;
import static com.sytalor.todaybusiness.vip.ProfileTest.pickPicture;
import static com.sytalor.todaybusiness.vip.ProfileTest.post;
import static com.sytalor.todaybusiness.vip.ProfileTest.served;
import static com.sytalor.todaybusiness.vip.ProfileTest.takePicture;
import static com.sytalor.todaybusiness.vip.ProfileTest.tapSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.sytalor.todaybusiness.AppTestCase;
import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.mycenter.activity.AboutUsActivity;
import com.sytalor.todaybusiness.mycenter.activity.MyGongSiXaingqingActivity;
import com.sytalor.todaybusiness.vip.activity.CompanyRenzhengActivity;
import com.sytalor.todaybusiness.vip.activity.CompanyRenzhengMessageActivity;
import com.sytalor.todaybusiness.vip.activity.CompanyYiRenzhengActivity;
import com.sytalor.todaybusiness.vip.activity.MyInformationActivity;
import com.sytalor.todaybusiness.vip.activity.PayActivity;
import com.sytalor.todaybusiness.vip.activity.UserRenzhengActivity;
import com.sytalor.todaybusiness.vip.activity.UserRenzhengMessageActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import stub.server.ApiServer;

/**
 * Personal and company certification, and paying for company VIP.
 */
public class CertificationTest extends AppTestCase {

    @After
    public void unpaid() {
        // Clears the forced result that tests which pay set, so every test starts unpaid.
        PayTask.setResultForTest(null);
    }

    @Test
    public void personalApplicationSendsBothPhotosTheRightWayRoundAndShowsUnderReview() throws IOException {
        MyInformationActivity editor = openEditor(signIn(LI));
        UserRenzhengActivity intro = open(editor, R.id.iv_mingpian_rightarrow);
        // Opening the form closes the intro screen behind it.
        UserRenzhengMessageActivity form = open(intro, R.id.btn_renzheng);
        assertTrue(intro.isFinishing());
        fill(form, "李小四", "33070219900101123X");
        // Ticks the agreement; without it the form refuses to submit, as the next test shows.
        click(form, R.id.rl_xuanze_user);
        click(form, R.id.btn_shenqing);
        // Waits until the title turns to the under-review text; the submit button is hidden by
        // then.
        waitUntil(() -> "正在审核".equals(ProfileTest.text(form, R.id.tv_title_userVip)));
        assertEquals(View.GONE, form.findViewById(R.id.btn_shenqing).getVisibility());
        assertTrue(dialogShows("申请成功"));
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The success dialog must take up more than half the screen width.
        assertTrue("wider than its icon", shown.getWidth() > shown.getResources().getDisplayMetrics().widthPixels / 2);
        // The stored record shows the number as typed, and the red face and blue back prove the
        // two photos were not swapped.
        JsonObject cert = personal();
        assertEquals("33070219900101123X", cert.get("fidCardNo").getAsString());
        assertTrue(looks(served(cert.get("fidCardFace").getAsString()), Color.RED));
        assertTrue(looks(served(cert.get("fidCardBack").getAsString()), Color.BLUE));
        // Dismissing the success dialog also closes the form.
        tapSheet("取消");
        assertTrue(form.isFinishing());

        // opened again: the application, read-only while under review
        UserRenzhengMessageActivity again = open(editor, R.id.iv_mingpian_rightarrow);
        assertEquals("正在审核", ProfileTest.text(again, R.id.tv_title_userVip));
        assertEquals(View.GONE, again.findViewById(R.id.btn_shenqing).getVisibility());
    }

    @Test
    public void theFormRefusesAShortNumberAMissingPhotoOrNoAgreement() throws IOException {
        MyInformationActivity editor = openEditor(signIn(LI));
        UserRenzhengMessageActivity form = open(open(editor, R.id.iv_mingpian_rightarrow), R.id.btn_renzheng);
        type(form, R.id.et_name, "李小四");
        // Seventeen characters is one short of the accepted 18-character number, so the form
        // refuses it.
        type(form, R.id.et_num, "33070219900101123");
        click(form, R.id.btn_shenqing);
        assertEquals("身份证号码格式不正确", latestToast());
        type(form, R.id.et_num, "33070219900101123X");
        click(form, R.id.iv_zhengmian);
        tapSheet("相册");
        pickPicture(form, "front", Color.RED);
        allowToast();
        click(form, R.id.btn_shenqing);
        assertEquals("请传反面图片", latestToast());
        click(form, R.id.iv_fanmian);
        tapSheet("相册");
        pickPicture(form, "back", Color.BLUE);
        allowToast();
        click(form, R.id.btn_shenqing);
        assertEquals(form.getString(R.string.not_agree_certification_criterion), latestToast());
        settle();
        // None of the refusals reached the server's create endpoint.
        assertFalse(logged("app/uservip/create"));
        AboutUsActivity rules = open(form, R.id.guize_user);
        // The rules link opens the about screen in its certification mode.
        assertEquals(AboutUsActivity.MODE_CERT, rules.getIntent().getIntExtra("mode", 0));
    }

    @Test
    public void afterARefusedCreateTheNextSubmitCreatesAgain() throws IOException {
        MyInformationActivity editor = openEditor(signIn(LI));
        UserRenzhengMessageActivity form = open(open(editor, R.id.iv_mingpian_rightarrow), R.id.btn_renzheng);
        // An 18-character number the server turns down, so the create call is logged as refused.
        fill(form, "李小四", "3307021990010112AB");
        click(form, R.id.rl_xuanze_user);
        click(form, R.id.btn_shenqing);
        waitUntil(() -> logged("app/uservip/create -> C100"));
        type(form, R.id.et_num, "33070219900101123X");
        click(form, R.id.btn_shenqing);
        waitUntil(() -> logged("app/uservip/create -> C000"));
        // The second submit creates again instead of switching to update after the refusal.
        assertFalse(logged("app/uservip/update"));
    }

    @Test
    public void aRefusedApplicationIsEditedWithTheStoredNumberAndCertifiedOnlyByTheServer() throws IOException {
        MainActivity main = signIn(LI);
        String liId = prefs().getString("curUserId", null);
        // The application is made through the API, and decideCertification with these flags
        // refuses it, as the notice logged next shows.
        applyPersonal("李小四");
        ApiServer.decideCertification(liId, true, false);
        assertTrue(logged("notice K to " + liId + ": 您的个人认证申请未通过"));
        MyInformationActivity editor = openEditor(main);
        UserRenzhengMessageActivity form = open(editor, R.id.iv_mingpian_rightarrow);
        // The form shows the stored number masked, and submitting without retyping it keeps the
        // full stored number on the server, not the masked text.
        assertEquals("1101011990********", ProfileTest.text(form, R.id.et_num));
        click(form, R.id.iv_zhengmian);
        tapSheet("相册");
        pickPicture(form, "front", Color.RED);
        click(form, R.id.iv_fanmian);
        tapSheet("相册");
        pickPicture(form, "back", Color.BLUE);
        click(form, R.id.rl_xuanze_user);
        click(form, R.id.btn_shenqing);
        waitUntil(() -> "正在审核".equals(ProfileTest.text(form, R.id.tv_title_userVip)));
        assertEquals("11010119900101123X", personal().get("fidCardNo").getAsString());
        // Resubmitting puts the application back to status A, and only the server's later decision
        // moves it to B.
        assertEquals("A", personal().get("fstatus").getAsString());

        ApiServer.decideCertification(liId, true, true);
        assertEquals("B", personal().get("fstatus").getAsString());
        assertTrue(logged("notice K to " + liId + ": 您的个人认证申请已经通过"));
    }

    @Test
    public void companyApplicationReachesPaymentAndStaysUnpaid() throws IOException {
        MyInformationActivity editor = openEditor(signIn(LI));
        CompanyRenzhengActivity intro = open(editor, R.id.rl_company_name);
        CompanyRenzhengMessageActivity form = open(intro, R.id.btn_tijiao_qiye);
        fillCompany(form, "金华市义乌小商品有限公司");
        click(form, R.id.iv_zhizhao);
        tapSheet("相册");
        pickPicture(form, "licence", Color.GREEN);
        click(form, R.id.rl_xuanze_vipee);
        click(form, R.id.btn_gsrzxx_tijiao);
        // Submitting the company form closes it and opens the payment screen.
        PayActivity pay = launch(nextStarted(form));
        assertTrue(form.isFinishing());
        JsonObject company = company();
        assertEquals("金华市义乌小商品有限公司", company.get("ffullName").getAsString());
        assertTrue(looks(served(company.get("fcer").getAsString()), Color.GREEN));

        // Without a forced result Alipay reports a cancel, yet the order was already created on
        // the server.
        click(pay, R.id.rl_zfb_pay);
        click(pay, R.id.btn_tijiao);
        waitUntil(() -> "取消支付".equals(latestToast()));
        assertTrue(logged("app/uservipee/createord -> C000"));

        click(pay, R.id.rl_wx_pay);
        allowToast();
        click(pay, R.id.btn_tijiao);
        waitUntil(() -> "未安装微信客户端".equals(latestToast()));
        // WeChat pay needs its package installed; once the shadow package manager lists it, a pay
        // request goes out.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // The count taken before the tap makes index sent this test's request.
        int sent = WXAPIFactory.getSentRequestsForTest().size();
        click(pay, R.id.btn_tijiao);
        waitUntil(() -> WXAPIFactory.getSentRequestsForTest().size() == sent + 1);
        PayReq req = (PayReq) WXAPIFactory.getSentRequestsForTest().get(sent);
        assertTrue(req.prepayId.startsWith("wx"));
        settle();
        // A sent WeChat request neither closes the payment screen nor starts another screen, and
        // the company stays unpaid.
        assertFalse(pay.isFinishing());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        assertEquals("A", company().get("fstatus").getAsString());
        assertEquals("N", company().get("fpay").getAsString());
    }

    @Test
    public void aPaidAlipayShowsTheSuccessDialogThatLeadsToTheProfile() throws IOException {
        signIn(LI);
        applyCompany();
        PayActivity pay = launch(PayActivity.class);
        // The forced result makes Alipay report success.
        PayTask.setResultForTest("9000");
        click(pay, R.id.rl_zfb_pay);
        click(pay, R.id.btn_tijiao);
        waitUntil(() -> dialogShows("支付成功"));
        tapSheet("取消");
        Intent next = nextStarted(pay);
        assertEquals(MyInformationActivity.class.getName(), next.getComponent().getClassName());
        // The success dialog leads back to the profile with CLEAR_TOP, while the application's
        // status on the server stays A.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("A", company().get("fstatus").getAsString());
    }

    @Test
    public void theCompanyFormChecksItsFields() throws IOException {
        MyInformationActivity editor = openEditor(signIn(LI));
        CompanyRenzhengMessageActivity form = open(open(editor, R.id.rl_company_name), R.id.btn_tijiao_qiye);
        // A four-character full name is below the five-character minimum the form checks first.
        fillCompany(form, "金华公司");
        click(form, R.id.btn_gsrzxx_tijiao);
        assertEquals("企业全称长度不能小于5个字", latestToast());
        type(form, R.id.et_renzheg_gsq_name, "金华市义乌小商品有限公司");
        allowToast();
        click(form, R.id.btn_gsrzxx_tijiao);
        assertEquals("请传营业执照图片", latestToast());
        click(form, R.id.iv_zhizhao);
        tapSheet("相册");
        pickPicture(form, "licence", Color.GREEN);
        allowToast();
        click(form, R.id.btn_gsrzxx_tijiao);
        assertEquals("请仔细阅读并选择同意", latestToast());
        click(form, R.id.rl_xuanze_vipee);
        // A surrogate pair in the address is refused with the error_emoji message.
        type(form, R.id.ed_gsrz_dizhi, "金华市义乌\uD83D\uDE00路1号");
        allowToast();
        click(form, R.id.btn_gsrzxx_tijiao);
        assertEquals(form.getString(R.string.error_emoji), latestToast());
        settle();
        // None of the refusals reached the create endpoint.
        assertFalse(logged("app/uservipee/create"));
    }

    @Test
    public void aRefusedCompanyIsEditedKeepingItsLicenceAndSendingThePhone() throws IOException {
        MainActivity main = signIn(LI);
        applyCompany();
        String licence = company().get("fcer").getAsString();
        ApiServer.decideCertification(prefs().getString("curUserId", null), false, false);
        MyInformationActivity editor = openEditor(main);
        CompanyRenzhengMessageActivity form = open(editor, R.id.rl_company_name);
        // The refused company's form comes back filled with its stored phone.
        assertEquals("0579-88880002", ProfileTest.text(form, R.id.et_phone));
        type(form, R.id.et_phone, "0579-66660002");
        click(form, R.id.rl_xuanze_vipee);
        click(form, R.id.btn_gsrzxx_tijiao);
        waitUntil(() -> "上传成功".equals(latestToast()));
        JsonObject company = company();
        assertEquals("0579-66660002", company.get("fphone").getAsString());
        // Sending no new picture keeps the stored licence, and resubmitting puts the status back
        // to A.
        assertEquals(licence, company.get("fcer").getAsString());
        assertEquals("A", company.get("fstatus").getAsString());
    }

    @Test
    public void aCertifiedCompanyShowsItsCertifiedView() {
        // This account's company is already certified, so the arrow opens the company details and
        // from there the certified view.
        MyInformationActivity editor = openEditor(signIn(ZHANG));
        MyGongSiXaingqingActivity mine = open(editor, R.id.rl_company_name);
        waitUntil(() -> "深圳市恒达贸易有限公司".equals(ProfileTest.text(mine, R.id.tv_gs_quancheng)));
        CompanyYiRenzhengActivity certified = open(mine, R.id.ll_quancheng);
        assertEquals("深圳市恒达贸易有限公司", ProfileTest.text(certified, R.id.et_renzheg_gsq_name));
        assertEquals("0755-88880001", ProfileTest.text(certified, R.id.et_phone));
        assertEquals("企业认证", ProfileTest.text(certified, R.id.tv_vipee_title));
        // Only the length of the time text is checked, not its value.
        assertEquals(10, ProfileTest.text(certified, R.id.tv_time2).length());
    }

    // ---- helpers ----

    private static boolean dialogShows(String text) {
        // True only when the latest dialog is showing and holds a view whose text contains the
        // given text, as findViewsWithText matches it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    /** Name, number and both photos: the front from the album, the back from the camera. */
    private static void fill(UserRenzhengMessageActivity form, String name, String number) throws IOException {
        // The front photo comes from the album and the back from the camera, so both picture paths
        // are used in one application.
        type(form, R.id.et_name, name);
        type(form, R.id.et_num, number);
        click(form, R.id.iv_zhengmian);
        tapSheet("相册");
        pickPicture(form, "front", Color.RED);
        click(form, R.id.iv_fanmian);
        tapSheet("拍照");
        takePicture(form, Color.BLUE);
    }

    private static void fillCompany(Activity form, String fullName) {
        // Fills all five fields; callers vary only the full name, and the phone matches the one
        // applyCompany sends.
        type(form, R.id.et_renzheg_gsq_name, fullName);
        type(form, R.id.et_rzgs_jiancehng, "义乌小商品");
        type(form, R.id.ed_gsrz_dizhi, "金华市义乌福田路1号");
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_phone, "0579-88880002");
    }

    /** A company application made straight through the server's API. */
    private static void applyCompany() throws IOException {
        // The licence bytes come from an image the stub server serves, and the parts carry the
        // same names and values the company form fills in.
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), ProfileTest.get("image.tradeapp.example/seed-case.png"));
        post("app/uservipee/create", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("ffullName", "金华市义乌小商品有限公司").addFormDataPart("fshortName", "义乌小商品")
                .addFormDataPart("fadress", "金华市义乌福田路1号").addFormDataPart("fpersion", "李四")
                .addFormDataPart("fphone", "0579-88880002").addFormDataPart("fcer", "c.png", png).build());
    }

    private static JsonObject personal() throws IOException {
        // Takes the first entry of the items array, the current user's personal application.
        return api("app/uservip/medata").getAsJsonArray("items").get(0).getAsJsonObject();
    }

    private static JsonObject company() throws IOException {
        // Takes the first entry of the items array, the current user's company application.
        return api("app/uservipee/medata").getAsJsonArray("items").get(0).getAsJsonObject();
    }
}
