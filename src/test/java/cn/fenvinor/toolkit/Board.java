/*
 * Sets up one test's world under Robolectric. The constructor registers the HuiduSupport object on
 * the application's base context and binds the ReceiverService binder to the toolbox component.
 * connect() then builds a FenvinorTech and blocks in await() until its connection listener reports
 * true. Build a new Board before connect(), once per test, because the application, the
 * registrations and the cleared static binder all belong to that test. await() is static so that
 * tests can wait for a later reconnection with their own flag.
 */
package cn.fenvinor.toolkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.huidu.HuiduSupport;
import android.os.Looper;

import cn.fenvinor.toolbox.IToolBoxService;
import cn.fenvinor.toolbox.service.ReceiverService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Does the board's part under Robolectric: serves the firmware stand-in as the "fenvinor" system
 * service and the toolbox stand-in at the toolbox component.
 */
final class Board {
    /**
     * The application Robolectric created for the running test; everything the constructor
     * registers hangs on it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final HuiduSupport firmware = new HuiduSupport(app);
    final IToolBoxService toolbox;

    Board() {
        // Registering on the base context makes the application's getSystemService("fenvinor")
        // return firmware.
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("fenvinor", firmware);
        ComponentName component = new ComponentName(SdkConfigs.TOOLBOX_PKG, SdkConfigs.TOOLBOX_CLS);
        // setupService creates the service and runs its onCreate; onBind is then called directly
        // below rather than through a binding.
        ReceiverService service = Robolectric.setupService(ReceiverService.class);
        // The returned Stub implements IToolBoxService, so tests can call it in-process; sent() in
        // the tests reads through this same object.
        toolbox = (IToolBoxService) service.onBind(new Intent().setComponent(component));
        // Every bindService to this component is answered with this binder, which is how
        // FenvinorTech reaches ReceiverService.
        shadowOf(app).setComponentNameAndServiceForBindService(component, toolbox.asBinder());
        // Each test has a new application; the library's binder is shared, so an earlier one goes.
        ReflectionHelpers.setStaticField(FenvinorTech.class, "mIToolBoxService", null);
    }

    /** Creates the library as an app does and waits until the toolbox is connected. */
    FenvinorTech connect() {
        FenvinorTech tech = new FenvinorTech(app);
        // The listener writes its boolean here, so a false report keeps await looping until its
        // deadline.
        AtomicBoolean connected = new AtomicBoolean();
        tech.setCompleteConnectionListener(connected::set);
        await(connected);
        return tech;
    }

    /** Runs the main looper, where the connection arrives, until the flag is set. */
    static void await(AtomicBoolean flag) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        // 10_000_000_000 nanoseconds is a ten-second limit.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!flag.get()) {
            // Checked before each round, so a connection that never comes ends the test with this
            // message instead of hanging it.
            if (System.nanoTime() > deadline) {
                throw new AssertionError("the toolbox service did not connect");
            }
            // poll(10) waits up to 10 ms for a task to be posted, which lets work from other
            // threads arrive; idle() then runs every task that is due, including the connection
            // callback.
            looper.poll(10);
            looper.idle();
        }
    }
}
