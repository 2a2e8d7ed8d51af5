/*
 * Drives the app's account screens the way a user would: logging in by phone and through Sina and
 * Tencent Weibo, registering teachers and students, resetting and changing passwords, logging out,
 * and loading the agreement pages. Each test starts activities, types into fields and clicks. It
 * then checks the toast, the next started intent and the App login state, and often confirms the
 * result on the server through ServerDataChange. Tests that need a new account take a fresh number
 * from newPhone, while TEACHER_PHONE and PASSWORD log in an account that already exists.
 */
package com.pelbelio.goodteacher;

import android.app.Activity;
import android.content.Intent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelbelio.goodteacher.activity.genera.CategoryParentActivity;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.weibo.implement.SinaWeiBoImpl;
import com.pelbelio.goodteacher.activity.genera.PrivacyPolicyActivity;
import com.pelbelio.goodteacher.activity.genera.ServiceAgreementActivity;
import com.pelbelio.goodteacher.activity.setting.account.ConsummateDataActivityS;
import com.pelbelio.goodteacher.activity.setting.account.ForgetPasswordActivity;
import com.pelbelio.goodteacher.activity.setting.account.ResetPasswordActivity;
import com.pelbelio.goodteacher.activity.setting.account.SelfIntroductionActivity;
import com.pelbelio.goodteacher.activity.setting.account.UpdatePasswordActivity;
import com.pelbelio.goodteacher.config.Server;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.Arrays;
import com.pelbelio.goodteacher.activity.setting.account.NewRegisterActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewRegisterCompleteActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewRegisterValidateActivity;
import com.pelbelio.goodteacher.activity.setting.account.UsefulMapMarkActivity;
import com.pelbelio.goodteacher.activity.setting.setting.ChooseCategoryActivity;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.activity.setting.account.BindingAccountActivity;
import com.pelbelio.goodteacher.activity.setting.account.RegisterActivity;
import com.pelbelio.goodteacher.weibo.tencent.Authorize;
import org.robolectric.shadows.ShadowAlertDialog;
import com.pelbelio.goodteacher.activity.setting.account.LoginActivity;
import com.pelbelio.goodteacher.activity.setting.account.NewTLoginActivity;
import com.pelbelio.goodteacher.config.App;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** B1–B9, M5, M6: the account jobs. */
public class AccountTest extends JobTest {

    @Test
    public void logInOnTheGuideOpensTheCategoryPicker() {
        Activity guide = start(NewTLoginActivity.class);
        type(guide, R.id.phoneNumber, TEACHER_PHONE);
        type(guide, R.id.password, PASSWORD);
        click(guide, R.id.loginBtn);
        // The guide login sends this teacher to the category picker, and App.IDENTITY ends as 3;
        // the student tests below expect 2 instead.
        assertStarted(CategoryParentActivity.class, nextStarted(guide));
        assertTrue(App.isLogin());
        assertEquals(3, App.IDENTITY);
    }

    @Test
    public void logInChecksItsFieldsAndTheServerAnswer() {
        Activity login = start(LoginActivity.class);
        // With both fields empty the phone check fails first, so the phone message is the one
        // shown.
        click(login, R.id.loginBtn);
        assertEquals("手机号不能为空", toast());
        type(login, R.id.phoneNumber, TEACHER_PHONE);
        // A wrong password is shown as user_or_password_error and leaves the app logged out.
        type(login, R.id.password, "wrong");
        click(login, R.id.loginBtn);
        assertEquals(login.getString(R.string.user_or_password_error), toast());
        assertTrue(!App.isLogin());
    }

    /** Answers the Weibo chooser that an unbound account gets: 0 "I have an account", 1 "no account". */
    private static void choose(int which) {
        // The chooser may not exist yet when this runs, so the latest dialog is polled until one
        // appears.
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The list's child view at the same index is clicked, so which must be a row that is
        // already laid out.
        chooser.getListView().performItemClick(chooser.getListView().getChildAt(which), which, which);
        // Pressing the negative button after the item click also dismisses the dialog.
        chooser.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The reset makes the next call wait for a new dialog instead of finding this one.
        ShadowAlertDialog.reset();
    }

    @Test
    public void sinaLoginOfAnUnboundAccountBindsItThenLogsIn() {
        // A uid built from a fresh number is not bound to any account yet, so the first Sina login
        // has to ask.
        String uid = "sina" + newPhone();
        // The Sina login in this run reports this uid, as the DATA extra asserted below shows.
        System.setProperty("weibo.sina.uid", uid);
        Activity login = start(LoginActivity.class);
        click(login, R.id.sinaWeiboIv);
        choose(0);
        Intent binding = nextStarted(login);
        assertStarted(BindingAccountActivity.class, binding);
        assertEquals(uid, binding.getExtras().getString("DATA"));

        Activity bind = start(BindingAccountActivity.class, binding);
        type(bind, R.id.phoneNumberEt, TEACHER_PHONE);
        type(bind, R.id.passwordEt, "wrong");
        // A wrong password shows e1002 and starts nothing, so the binding screen stays open.
        click(bind, R.id.completeBtn);
        assertEquals(bind.getString(R.string.e1002), toast());
        assertNull(shadowOf(bind).getNextStartedActivity());
        type(bind, R.id.passwordEt, PASSWORD);
        click(bind, R.id.completeBtn);
        // The right password binds the uid and opens the main screen with IDENTITY 12 in the
        // intent.
        Intent main = nextStarted(bind);
        assertStarted(MainFragmentActivity.class, main);
        assertEquals(12, main.getExtras().getInt("IDENTITY"));

        // Once the uid is bound, the same login goes straight to the main screen with no chooser,
        // and App.IDENTITY is 3.
        App.loginOut();
        Activity again = start(LoginActivity.class);
        click(again, R.id.sinaWeiboIv);
        assertStarted(MainFragmentActivity.class, nextStarted(again));
        assertEquals(3, App.IDENTITY);

        // Without a token, the one tap authorizes, then logs in.
        new SinaWeiBoImpl().clearInfo(again);
        // Logging out as well means the next tap has no stored token to use.
        App.loginOut();
        Activity expired = start(LoginActivity.class);
        click(expired, R.id.sinaWeiboIv);
        main = nextStarted(expired);
        assertStarted(MainFragmentActivity.class, main);
        // The intent after authorizing again carries TURN_FRAGMENT 4, not the IDENTITY extra
        // checked above.
        assertEquals(4, main.getExtras().getInt("TURN_FRAGMENT"));

        // Turned on, then off, in the settings: the Weibo account is unbound.
        Activity settings = Screens.showing(start(MainFragmentActivity.class, main), TEACHER_PHONE);
        ToggleButton sina = settings.findViewById(R.id.sinaOpenTBtn);
        click(settings, R.id.sinaOpenTBtn);
        // Each toggle change is waited on: first until the button shows checked, then until the
        // server's settings report Sina as off. This way the next login sees the unbound state.
        Screens.waitFor(sina::isChecked);
        click(settings, R.id.sinaOpenTBtn);
        Screens.waitFor(() -> !SettingTest.serverSettings().getSettings().isSinawebo());
        App.loginOut();
        // After unbinding, the chooser comes back and option 0 again leads to the binding screen.
        Activity unbound = start(LoginActivity.class);
        click(unbound, R.id.sinaWeiboIv);
        choose(0);
        assertStarted(BindingAccountActivity.class, nextStarted(unbound));
    }

    @Test
    public void tencentLoginAuthorizesThenOffersToRegister() {
        Activity login = start(LoginActivity.class);
        // The qqIv button starts the Authorize page.
        click(login, R.id.qqIv);
        Intent authorize = nextStarted(login);
        assertStarted(Authorize.class, authorize);
        Activity page = start(Authorize.class, authorize);
        // Authorize sets a bare WebView as its content, so the WebView is the first child of the
        // content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The redirect is passed straight to the page's WebViewClient, with a fragment in the
        // shape authorized() parses and a fresh openid, so the account is unbound.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                Authorize.REDIRECT_URI + "#access_token=t0ken&expires_in=3600&openid=qq" + newPhone());
        // authorized() finishes the page whether or not a token was found.
        assertTrue(page.isFinishing());
        // Choosing 1 leads to registration, with App.IS_BINDING_ACCOUNT set for the register
        // screen.
        choose(1);
        // Once the broadcast has been handled, no receiver for weiboAuth is left registered on the
        // application.
        assertFalse(shadowOf(GTApplication.getInstance()).hasReceiverForIntent(new Intent("weiboAuth")));
        assertStarted(RegisterActivity.class, nextStarted(login));
        assertTrue(App.IS_BINDING_ACCOUNT);
    }

    @Test
    public void aTeacherRegistersWithPhoneCodeSpecialtiesAndAddress() {
        String phone = newPhone();
        Activity register = start(NewRegisterActivity.class);
        type(register, R.id.phoneNumberEditText, phone);
        type(register, R.id.password, "abcdef");
        click(register, R.id.nextStep);
        assertFalse(register.findViewById(R.id.nextStep).isEnabled()); // while the code is requested
        Intent next = nextStarted(register);
        assertStarted(NewRegisterValidateActivity.class, next);
        // The button is enabled again by the time the validation screen has been started.
        assertTrue(register.findViewById(R.id.nextStep).isEnabled());

        Activity validate = start(NewRegisterValidateActivity.class, next);
        // Waits until the validation screen shows register_validate_code_already before typing.
        Screens.showing(validate, validate.getString(R.string.register_validate_code_already));
        // A code that is not the one sent shows validate_code_err, and the flow stays on this
        // screen.
        type(validate, R.id.messageValidateCode, "000000x");
        click(validate, R.id.nextStep);
        assertEquals(validate.getString(R.string.validate_code_err), toast());
        // The real code is read from AppConfig.getRegisterInfo().
        type(validate, R.id.messageValidateCode, AppConfig.getRegisterInfo().getValidateCode());
        click(validate, R.id.nextStep);
        next = nextStarted(validate);

        final Activity complete = start(NewRegisterCompleteActivity.class, next);
        type(complete, R.id.name, "张老师");
        // With the name filled in, the missing specialty is the next thing checked.
        click(complete, R.id.completeBtn);
        assertEquals("我的专长不能为空", toast());
        click(complete, R.id.specializesBtn);
        // The picker steps run inside forResult: the first entry of the list found by 英语 is
        // clicked, then confirm.
        forResult(complete, ChooseCategoryActivity.class, choose -> {
            ListView children = Screens.find(choose, ListView.class, "英语");
            children.performItemClick(children.getChildAt(0), 0, 0);
            click(choose, R.id.confirm);
        });
        click(complete, R.id.usefulAddress);
        // The map screen fills addressTv by itself; the test waits for that text before
        // completing.
        forResult(complete, UsefulMapMarkActivity.class, map -> {
            Screens.waitFor(() -> ((TextView) map.findViewById(R.id.addressTv)).getText().length() > 0);
            click(map, R.id.completeBtn);
        });
        // The chosen address is read here so it can be compared with the homepage later.
        String address = ((TextView) complete.findViewById(R.id.usefulAddress)).getText().toString();
        click(complete, R.id.nextStep);
        assertStarted(CategoryParentActivity.class, nextStarted(complete));
        // Finishing opens the category picker and sets IDENTITY to 3, as for the existing teacher.
        assertEquals(3, App.IDENTITY);

        App.loginOut();
        // Logging in again with the new number shows the account really exists, and its homepage
        // must show the same address.
        logIn(phone, "abcdef");
        assertTrue(App.isLogin());
        Activity page = HomepageTest.homepage(HomepageActivityT.class, App.USER_ID, "张老师");
        assertEquals(address, HomepageTest.text(page, R.id.addressTv));
    }

    @Test
    public void registrationChecksThePhoneThePasswordAndARegisteredNumber() {
        Activity register = start(NewRegisterActivity.class);
        // The checks run in order: phone format, then password length, then whether the number is
        // taken. Each toast appears only once the earlier fields pass. 12345678901 fails the
        // format check, abc is too short, and abcdef with TEACHER_PHONE hits e1009.
        type(register, R.id.phoneNumberEditText, "12345678901");
        click(register, R.id.nextStep);
        assertEquals(register.getString(R.string.phone_reg_not_right), toast());
        type(register, R.id.phoneNumberEditText, TEACHER_PHONE);
        type(register, R.id.password, "abc");
        click(register, R.id.nextStep);
        assertEquals(register.getString(R.string.password_too_less), toast());
        type(register, R.id.password, "abcdef");
        click(register, R.id.nextStep);
        assertEquals(register.getString(R.string.e1009), toast());
        // A number that is already taken starts no next screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aStudentRegistersWithoutAPhoneCode() {
        Activity register = start(NewRegisterActivity.class);
        type(register, R.id.phoneNumberEditText, newPhone());
        type(register, R.id.password, "abcdef");
        ((RadioButton) register.findViewById(R.id.studentRadio)).setChecked(true);
        // With the student radio checked there is no code screen; the complete screen follows
        // directly.
        click(register, R.id.nextStep);
        Intent next = nextStarted(register);
        assertStarted(NewRegisterCompleteActivity.class, next);
        Activity complete = start(NewRegisterCompleteActivity.class, next);
        click(complete, R.id.completeBtn);
        // Students only need a name here, with no specialty.
        assertEquals("姓名不能为空", toast());
        type(complete, R.id.name, "小明");
        click(complete, R.id.completeBtn);
        assertStarted(CategoryParentActivity.class, nextStarted(complete));
        // A student ends with App.IDENTITY 2.
        assertEquals(2, App.IDENTITY);
    }

    @Test
    public void theWeiboRegistrationCreatesTheProfileThenTheIntroduction() {
        Activity register = start(RegisterActivity.class);
        // A 7-digit number is rejected before any code is requested.
        type(register, R.id.phoneNumberEditText, "1380000");
        click(register, R.id.messageValidateCodeBtn);
        assertEquals("手机号码不对，请检查!", toast());
        type(register, R.id.phoneNumberEditText, newPhone());
        click(register, R.id.messageValidateCodeBtn);
        // For a valid number the code field fills itself with 6 characters, so the test never
        // types a code.
        assertEquals(6, ((TextView) register.findViewById(R.id.messageValidateCode)).getText().length());
        type(register, R.id.password, "abcdef");
        type(register, R.id.confirmPassword, "abcdeg");
        // The passwords typed here differ on purpose. The identity check runs before they are
        // compared, so the identity message shows first.
        click(register, R.id.nextStep);
        assertEquals("身份不能为空", toast());
        click(register, R.id.identity);
        // clickInPopup reaches the identity popup through its mPopupWindow field and picks
        // student.
        clickInPopup(register, "mPopupWindow", R.id.student);
        click(register, R.id.nextStep);
        // With the identity set, the mismatch is now reported; correcting the confirmation moves
        // the flow on.
        assertEquals(register.getString(R.string.inconsistent_password_twice), toast());
        type(register, R.id.confirmPassword, "abcdef");
        click(register, R.id.nextStep);
        Intent next = nextStarted(register);
        assertStarted(ConsummateDataActivityS.class, next);

        Activity profile = start(ConsummateDataActivityS.class, next);
        type(profile, R.id.name, "小红");
        click(profile, R.id.nextStep);
        // Sex is checked after the name, and the graduated school is filled in before the step is
        // repeated.
        assertEquals("请输入性别", toast());
        click(profile, R.id.sex);
        clickInPopup(profile, "mSexPopupWindow", R.id.female);
        type(profile, R.id.graduated, "北京大学");
        click(profile, R.id.nextStep);
        next = nextStarted(profile);
        assertStarted(SelfIntroductionActivity.class, next);
        // The profile step already logs the user in, before the introduction is written, and
        // passes PROCESS 30 along.
        assertEquals(30, next.getExtras().getInt("PROCESS"));
        assertEquals(2, App.IDENTITY);
        assertTrue(App.isLogin());

        Activity intro = start(SelfIntroductionActivity.class, next);
        type(intro, R.id.descriptionEt, "我想学英语");
        click(intro, R.id.complete);
        // Completing the introduction starts a screen with IDENTITY 11, and the server then
        // returns the typed description.
        assertEquals(11, nextStarted(intro).getIntExtra("IDENTITY", 0));
        assertEquals("我想学英语", ServerDataChange.getInstance().getIntroduction(intro, App.SESSION_KEY, true).get("description"));
    }

    @Test
    public void aForgottenPasswordIsResetWithThePhoneCode() {
        String phone = newPhone();
        // A new student account gives a known password to reset.
        logInAsNewStudent(phone, "abcdef");
        App.loginOut();
        Activity forget = start(ForgetPasswordActivity.class);
        click(forget, R.id.messageValidateCodeBtn);
        // Asking for a code with no number shows phone_number_cant_null.
        assertEquals(forget.getString(R.string.phone_number_cant_null), toast());
        type(forget, R.id.phoneNumberEt, phone);
        click(forget, R.id.messageValidateCodeBtn);
        // The code is read by reflection from mControl.mValidateCode, which is set only once the
        // request has returned, so the test waits for it.
        Screens.waitFor(() -> field(field(forget, "mControl"), "mValidateCode") != null);
        // A wrong code shows the literal 验证码错误! toast.
        type(forget, R.id.messageValidateCodeEt, "1");
        click(forget, R.id.nextStep);
        assertEquals("验证码错误!", toast());
        type(forget, R.id.messageValidateCodeEt, (String) field(field(forget, "mControl"), "mValidateCode"));
        click(forget, R.id.nextStep);
        Intent next = nextStarted(forget);

        Activity reset = start(ResetPasswordActivity.class, next);
        type(reset, R.id.newPasswordEt, "newpass1");
        // Two different new passwords are rejected with two_password_different.
        type(reset, R.id.confirmPasswordEt, "newpass2");
        click(reset, R.id.completeBtn);
        assertEquals(reset.getString(R.string.two_password_different), toast());
        type(reset, R.id.confirmPasswordEt, "newpass1");
        click(reset, R.id.completeBtn);
        // A successful reset opens the category picker. Logging out and back in with newpass1
        // shows the server kept the new password.
        assertStarted(CategoryParentActivity.class, nextStarted(reset));
        App.loginOut();
        logIn(phone, "newpass1");
        assertTrue(App.isLogin());
    }

    @Test
    public void theChangedPasswordIsTheOneThatLogsIn() {
        String phone = newPhone();
        logInAsNewStudent(phone, "abcdef");
        Activity update = start(UpdatePasswordActivity.class);
        // A wrong old password fails with e1002 even though the two new passwords match.
        type(update, R.id.oldPasswordEt, "wrong1");
        type(update, R.id.newPasswordEt, "ghijkl");
        type(update, R.id.confirmPasswordEt, "ghijkl");
        click(update, R.id.submitBtn);
        assertEquals(update.getString(R.string.e1002), toast());
        type(update, R.id.oldPasswordEt, "abcdef");
        click(update, R.id.submitBtn);
        // On success the screen shows update_success and finishes itself, and afterwards only the
        // new password logs in.
        assertEquals(update.getString(R.string.update_success), toast());
        assertTrue(update.isFinishing());
        App.loginOut();
        logIn(phone, "ghijkl");
        assertTrue(App.isLogin());
    }

    @Test
    public void loggingOutEndsTheSessionOnTheServerToo() {
        logIn(TEACHER_PHONE, PASSWORD);
        // The session key is saved before logging out so it can be tried against the server
        // afterwards.
        String session = App.SESSION_KEY;
        // A live session answers the settings request without an errorCode.
        assertNull(ServerDataChange.getInstance().getSettingInfo(session).get("errorCode"));
        App.loginOut();
        assertTrue(!App.isLogin());
        // Logging out clears SESSION_KEY from the LOGIN_USER_INFO preferences.
        assertEquals("", AppToolUtils.getSharedPreference(GTApplication.getInstance(), "LOGIN_USER_INFO").getString("SESSION_KEY", ""));
        // The old key is now refused with errorCode 1001, so the session was ended on the server
        // as well as locally.
        assertEquals(1001, ServerDataChange.getInstance().getSettingInfo(session).get("errorCode"));
    }

    @Test
    public void theAgreementAndThePrivacyPagesComeFromTheServer() throws Exception {
        // Both pages are checked the same way. The WebView's last URL must lie under
        // Server.FILE_ROOT/res/, and the fetched page must contain that page's title.
        for (Class<? extends Activity> page : Arrays.asList(ServiceAgreementActivity.class, PrivacyPolicyActivity.class)) {
            Activity activity = start(page);
            WebView web = Screens.find(activity, WebView.class, null);
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url.startsWith(Server.FILE_ROOT + "/res/"));
            assertTrue(fetch(url).contains(page == ServiceAgreementActivity.class ? "服务协议" : "隐私政策"));
        }
    }
}
