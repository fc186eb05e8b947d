package app.nsd;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import com.lantavia.security.AppTestRunner;

import events.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

/**
 * The local-network registration that BDApplication starts with the app's products: it follows
 * the sign-in events, and a user the sign-in SDK does not report signed in is not advertised.
 */
@RunWith(AppTestRunner.class)
public class NsdRegistrationTest {
    @Test
    public void aUserWhoIsNotSignedInIsNotAdvertisedEvenOnASignInEvent() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(EventBus.getDefault().isRegistered(NsdDiscoverableHelper.Companion.getInstance(app)));

        EventBus.getDefault().post(new LoginEvent());
        shadowOf(Looper.getMainLooper()).idle();
        NsdServiceInfo service = new NsdServiceInfo();
        service.setServiceName("Example Guard");
        service.setServiceType("_exampleguard-app._tcp");
        ShadowNsdManager nsd = Shadow.extract(app.getSystemService(NsdManager.class));
        assertNull(nsd.getRegistrationListener(service));
    }
}
