package com.wsmediaq.qd;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The tests' host (robolectric.properties): each test gets a new app, which initialises WorkManager
 * again (IPTVApplication.onCreate); the instance of the test before is dropped first.
 */
@Implements(value = WorkManagerImpl.class, isInAndroidSdk = false)
public class ShadowWorkManagerImpl {
    @Implementation
    protected static void initialize(Context context, Configuration configuration) {
        // Both singletons are cleared first, so the real initialize below builds a new instance
        // for this test's app.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // Calls the real initialize directly, not this shadow again.
        reflector(Original.class).initialize(context, configuration);
    }

    /**
     * At each test's end its app closes (the last host's activity and services are destroyed) and its work stops, so
     * nothing it left running touches the next test's start.
     */
    @Resetter
    public static void reset() throws Exception {
        // Cleared before closing, so a host is closed at most once.
        AppHost host = AppHost.Companion.getLast();
        AppHost.Companion.setLast(null);
        if (host != null) host.close();
        WorkManagerImpl wm = ReflectionHelpers.getStaticField(WorkManagerImpl.class, "sDefaultInstance");
        // Waits up to ten seconds for the cancellation; a timeout throws out of the reset.
        if (wm != null) wm.cancelAllWork().getResult().get(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    @ForType(WorkManagerImpl.class)
    interface Original {
        @Static @Direct
        void initialize(Context context, Configuration configuration);
    }
}
