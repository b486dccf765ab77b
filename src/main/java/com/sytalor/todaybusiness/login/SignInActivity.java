/*
 * Serves three modes from one form, with showMode switching the title, the button and the visible
 * fields. submit checks the fields that the mode needs and then chains server calls, each step
 * starting only from the previous step's Done. Register checks the code, registers and signs in;
 * reset checks the code, sets the new password and returns to sign-in. login stores the token and
 * user id, then loadUser fetches the profile, signs in to the IM client and sets the push alias
 * before opening the main screen.
 */
package com.sytalor.todaybusiness.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.sytalor.todaybusiness.AppConfig;
import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.LoginBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.global.BActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.mycenter.activity.AboutUsActivity;
import com.sytalor.todaybusiness.util.ToastUtils;

import cn.jpush.android.api.JPushInterface;
import retrofit2.Call;

/**
 * Sign in with phone and password; the same form registers a new account or resets a password
 * with a check code sent to the phone.
 */
public class SignInActivity extends BActivity {

    /**
     * The three mode values also index the titles array in showMode, so their order must match it.
     */
    private static final int MODE_SIGN_IN = 0;
    private static final int MODE_REGISTER = 1;
    private static final int MODE_RESET = 2;

    /**
     * Starts in sign-in mode; switching modes keeps the text already typed.
     */
    private int mode = MODE_SIGN_IN;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private EditText aliasEdit;
    private CheckBox agreeBox;
    private Button submitButton;
    private TextView titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.sign_in;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.tv_sign_title);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        codeEdit = (EditText) findViewById(R.id.et_code);
        aliasEdit = (EditText) findViewById(R.id.et_alias);
        agreeBox = (CheckBox) findViewById(R.id.cb_agree);
        submitButton = (Button) findViewById(R.id.btn_submit);
        showMode(MODE_SIGN_IN);
    }

    @Override
    protected void initListeners() {
        for (int id : new int[]{R.id.btn_submit, R.id.tv_register, R.id.tv_forget, R.id.tv_back_sign_in,
                R.id.btn_get_code, R.id.tv_agreement}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
    }

    private void showMode(int newMode) {
        mode = newMode;
        // Indexed by mode; for example, MODE_RESET, value 2, picks reset_password for both the
        // title and the button.
        int[] titles = {R.string.sign_in, R.string.register, R.string.reset_password};
        titleText.setText(titles[mode]);
        submitButton.setText(titles[mode]);
        // Only sign-in hides the code row and the back link and shows the sign-in links; only
        // register shows ll_register.
        findViewById(R.id.ll_code).setVisibility(mode == MODE_SIGN_IN ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_register).setVisibility(mode == MODE_REGISTER ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_sign_in_links).setVisibility(mode == MODE_SIGN_IN ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_back_sign_in).setVisibility(mode == MODE_SIGN_IN ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_register) {
            showMode(MODE_REGISTER);
        } else if (id == R.id.tv_forget) {
            showMode(MODE_RESET);
        } else if (id == R.id.tv_back_sign_in) {
            showMode(MODE_SIGN_IN);
        } else if (id == R.id.tv_agreement) {
            Intent intent = new Intent(this, AboutUsActivity.class);
            intent.putExtra(AboutUsActivity.EXTRA_MODE, AboutUsActivity.MODE_REGISTER_AGREE);
            startActivity(intent);
        } else if (id == R.id.btn_get_code) {
            sendCode();
        } else if (id == R.id.btn_submit) {
            submit();
        }
    }

    private String text(EditText edit) {
        // Every field is read trimmed, so a field holding only spaces counts as empty in filled.
        return edit.getText().toString().trim();
    }

    /**
     * Toasts the message of the first empty field; true when all are filled.
     */
    private boolean filled(EditText[] edits, int[] messages) {
        // edits and messages are parallel arrays, and their order decides which toast shows; in
        // register, an empty code with an empty alias toasts input_code.
        for (int i = 0; i < edits.length; i++) {
            if (TextUtils.isEmpty(text(edits[i]))) {
                ToastUtils.show(this, messages[i], Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

    private void sendCode() {
        if (!filled(new EditText[]{phoneEdit}, new int[]{R.string.input_phone})) {
            return;
        }
        final String phone = text(phoneEdit);
        // Reset asks for a code for an existing account's phone, while the other modes check the
        // phone first.
        if (mode == MODE_RESET) {
            request(NetLoader.start().getILogin().sendCheckcodePassword(phone), toast(R.string.code_sent));
        } else {
            // a phone that already has an account is refused by the server before any code is sent
            request(NetLoader.start().getILogin().checkphone(phone), new Done<HttpResult>() {
                @Override
                public void run(HttpResult result) {
                    // The code is requested only from the phone check's Done, and toast is its
                    // last step.
                    request(NetLoader.start().getILogin().sendCheckcode(phone), toast(R.string.code_sent));
                }
            });
        }
    }

    private void submit() {
        final String phone = text(phoneEdit);
        final String password = text(passwordEdit);
        final String code = text(codeEdit);
        if (mode == MODE_SIGN_IN) {
            // Only the phone and password are checked; the code field is ignored in this mode.
            if (filled(new EditText[]{phoneEdit, passwordEdit}, new int[]{R.string.input_phone, R.string.input_password})) {
                login(phone, password);
            }
        } else if (mode == MODE_REGISTER) {
            if (!filled(new EditText[]{phoneEdit, codeEdit, passwordEdit, aliasEdit},
                    new int[]{R.string.input_phone, R.string.input_code, R.string.input_password, R.string.input_alias})) {
                return;
            }
            // The agreement is checked after the fields, so an empty field is reported first.
            if (!agreeBox.isChecked()) {
                ToastUtils.show(this, R.string.agree_first, Toast.LENGTH_SHORT);
                return;
            }
            final String alias = text(aliasEdit);
            // The code is checked before registering, and the new account is then signed in with
            // the same phone and password.
            request(NetLoader.start().getILogin().checkcode(phone, code, "86"), new Done<HttpResult>() {
                @Override
                public void run(HttpResult result) {
                    request(NetLoader.start().register(phone, password, code, alias, null, null), new Done<HttpResult>() {
                        @Override
                        public void run(HttpResult result) {
                            login(phone, password);
                        }
                    });
                }
            });
        } else if (filled(new EditText[]{phoneEdit, codeEdit, passwordEdit},
                new int[]{R.string.input_phone, R.string.input_code, R.string.input_password})) {
            // Reset checks the code first and only then sends the new password together with the
            // same code.
            request(NetLoader.start().getILogin().checkcodepw(phone, code), new Done<HttpResult>() {
                @Override
                public void run(HttpResult result) {
                    request(NetLoader.start().getILogin().findBackPassword(phone, password, code), new Done<HttpResult>() {
                        @Override
                        public void run(HttpResult result) {
                            ToastUtils.show(SignInActivity.this, R.string.password_reset, Toast.LENGTH_SHORT);
                            // Returns to sign-in with the phone and the new password still in
                            // their fields, ready to submit.
                            showMode(MODE_SIGN_IN);
                        }
                    });
                }
            });
        }
    }

    /** A Done that toasts message. */
    private Done<HttpResult> toast(final int message) {
        // The result body is not read; only the message is toasted.
        return new Done<HttpResult>() {
            @Override
            public void run(HttpResult result) {
                ToastUtils.show(SignInActivity.this, message, Toast.LENGTH_SHORT);
            }
        };
    }

    /**
     * No one is signed in yet on this screen: a refused token is told as an unknown error, with no
     * logout. loadUser, which runs once signed in, ends the session as the base does.
     */
    @Override
    public void onTokenErrorProcess() {
        onFailErrorProcess(getString(R.string.unknown_error));
    }

    private void login(String phone, final String password) {
        request(NetLoader.start().getILogin().login(phone, password, AppConfig.versionName, null, null, null),
                new Done<LoginBean>() {
                    @Override
                    public void run(LoginBean bean) {
                        // A null body is treated as an unknown error, and nothing is stored.
                        if (bean == null) {
                            onFailErrorProcess(getString(R.string.unknown_error));
                            return;
                        }
                        // The token and user id are stored before loadUser starts.
                        getSharedPreferences("UDID", MODE_PRIVATE).edit()
                                .putString("ftoken", bean.ftoken)
                                .putString("curUserId", bean.fuserId)
                                .putBoolean("", true)
                                .putBoolean("isZaiXian", true)
                                .apply();
                        // The password is passed on for the IM sign-in.
                        loadUser(bean.fuserId, password);
                    }
                });
    }

    /**
     * Keeps the name and avatar the IM screens read, signs in to the IM hub and sets the push alias,
     * then opens the main screen.
     */
    private void loadUser(final String userId, final String password) {
        // Enqueued directly rather than through request, so that onTokenError can reach the base
        // class handling that this class overrides.
        Call<User> call = NetLoader.start().getIUser().getUserData(null);
        addToCallList(call);
        call.enqueue(new HttpResultCallback<User>() {
            @Override
            public void onResponse(Call<User> call, User user) {
                SharedPreferences.Editor editor = getSharedPreferences("UDID", MODE_PRIVATE).edit();
                // A null user leaves the alias and icon as they were, but apply still runs and
                // sign-in goes on.
                if (user != null) {
                    editor.putString("currentUserAlias", user.getFuserAlias())
                            .putString("currentUserIcon", user.getFuserIcon());
                }
                editor.apply();
                // The push alias is the user id.
                JPushInterface.setAliasAndTags(getApplicationContext(), userId, null, null);
                // The IM result is ignored; the main screen opens without waiting for it.
                EMClient.getInstance().login(userId, password, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
                startActivity(new Intent(SignInActivity.this, MainActivity.class));
                // Finishing takes sign-in off the back stack, so going back from the main screen
                // does not return here.
                finish();
            }

            @Override
            public void onFailure(String error) {
                // A failed profile load keeps this screen open and shows the error, although the
                // token and user id are already stored.
                onFailErrorProcess(error);
            }

            @Override
            public void onTokenError() {
                SignInActivity.super.onTokenErrorProcess();
            }
        });
    }
}
