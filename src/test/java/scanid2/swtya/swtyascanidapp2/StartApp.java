package scanid2.swtya.swtyascanidapp2;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Not a test: `mvn test -Pstart` starts the server stand-in and the app as Android would, and says which screen it reached. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        stubserver.SchoolServer.start();
        SwtyaSplashActivity splash = Robolectric.setupActivity(SwtyaSplashActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends android.app.Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        System.out.println("Reached screen: " + Robolectric.buildActivity(screen, next).setup().get().getLocalClassName());
    }
}
