/*
 * Robolectric tests cover start-up and login. The splash screen waits about two seconds and then
 * starts Login when no id is stored, or Home after a student sign-in. A blank mobile number is
 * refused on the login screen without leaving it.
 */
package scanid2.swtya.swtyascanidapp2;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    /**
     * Idling 2000 ms must not yet start a screen, while a further 200 ms must, which pins the
     * splash delay between the two. Returns the class name of the started screen.
     */
    private String screenAfterSplash() {
        SwtyaSplashActivity splash = Robolectric.setupActivity(SwtyaSplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(TestSupport.nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return TestSupport.nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void startWithoutStoredIdOpensLogin() {
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void startWithStoredIdOpensHome() {
        TestSupport.signIn("1001", true);
        assertEquals(HomeActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void emptyNumberIsRefused() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.swtyaMobile)).setText("  ");
        login.findViewById(R.id.swtyaGetOtp).performClick();
        assertEquals("Please enter your mobile number.", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted(login));
    }
}
