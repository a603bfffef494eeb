/*
 * Starts the app from its launcher against the in-process server and checks the login screens:
 * phone verification, the refusals for missing or wrong input, and a login that reaches the main
 * screen. A fresh AppDriver is made before each test and stopped after it, so no server state or
 * session carries over between tests. The server is reached through app.server() both to read
 * codes it has issued and to change broker settings before launch.
 */
package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import com.melnero.gpad.AppContext;
import com.melnero.gpad.AppDriver;
import com.melnero.gpad.trade.data.TradeSession;
import com.tianfengzq.gpad.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start from the launcher against the replacement server: login screen, refusals, login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartTest {
    /**
     * The phone number used for verification; the server keys its activation and SMS codes by it.
     */
    private static final String PHONE = "13800000001";
    private AppDriver app;

    @Before
    public void startServer() {
        app = new AppDriver();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void startOpensTheBrokersLoginScreenAfterHandshakeAndBrokerList() {
        // The launch goes through the handshake and broker list, then shows the login screen with
        // only the verification panel visible.
        Activity screen = app.launch();
        assertEquals(PadMobileLoginInit.class, screen.getClass());
        assertTrue(app.server().getLog().contains("handshake of gpad 1.41 phone "));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_verify_panel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.login_account_panel).getVisibility());
    }

    @Test
    public void wrongSmsCodeEmptyAndWrongPasswordAreRefusedWithAMessage() {
        Activity screen = app.launch();
        app.click(R.id.login_get_code);
        assertEquals("请输入手机号码", app.takeAlert());
        app.type(R.id.login_phone, PHONE);
        app.click(R.id.login_get_code);
        assertTrue(app.pumpUntil(() -> app.server().getActiveCode(PHONE) != null, 10000));
        assertTrue(app.pumpUntil(() -> app.alertText() != null, 10000));
        assertEquals("激活失败，请重新验证手机号码", app.takeAlert());
        app.type(R.id.login_active_code, app.server().getActiveCode(PHONE));
        app.click(R.id.login_get_code);
        assertTrue(app.pumpUntil(() -> app.server().getSmsCode(PHONE) != null, 10000));
        // The wrong code is whichever of "000000" and "111111" differs from the one issued, so the
        // test never types the right code by chance.
        app.type(R.id.login_sms_code, "000000".equals(app.server().getSmsCode(PHONE)) ? "111111" : "000000");
        app.click(R.id.login_verify);
        assertTrue(app.pumpUntil(() -> app.alertText() != null, 10000));
        assertEquals("短信验证码错误", app.takeAlert());
        assertEquals(View.GONE, screen.findViewById(R.id.login_account_panel).getVisibility());

        app.type(R.id.login_sms_code, app.server().getSmsCode(PHONE));
        app.click(R.id.login_verify);
        assertTrue(app.pumpUntil(() -> screen.findViewById(R.id.login_account_panel).isShown(), 10000));
        app.type(R.id.login_password, "");
        app.click(R.id.login_submit);
        assertEquals("请输入交易密码", app.takeAlert());
        // A refused login stays on the same screen, and the server counts one failed attempt for
        // the account.
        assertEquals(screen, app.login("100001", "000000"));
        assertEquals("交易密码错误", app.takeAlert());
        assertEquals(1, app.server().getState().findAccount("100001").failedLogins);
    }

    @Test
    public void loginWithTheRightCodesReachesTheMainScreen() {
        assertEquals(TradeMainMenuFrame.class, app.login("100001", "111111").getClass());
        assertTrue(TradeSession.loggedIn);
        assertTrue(app.server().getLog().contains("login of 100001"));
        // After login the local store holds the account's row with the phone in column 0 and the
        // activation code in column 1.
        Cursor row = AppContext.getInstance().queryAccount("100001");
        assertEquals(PHONE, row.getString(0));
        assertEquals(app.server().getActiveCode(PHONE), row.getString(1));
        row.close();
    }

    @Test
    public void brokerSettingThreeOpensTheDonghaiLoginWithoutPhoneVerification() {
        // With this broker setting the launch opens the Donghai-mode login; the login goes through
        // without any activation code being issued for the account's phone.
        app.server().getState().broker.settings.put(4, 3);
        Activity screen = app.launch();
        assertEquals(PadMobileLoginDonghaiMode.class, screen.getClass());
        assertEquals(TradeMainMenuFrame.class, app.login("100003", "121212").getClass());
        assertEquals(null, app.server().getActiveCode("13800000002"));
    }
}
