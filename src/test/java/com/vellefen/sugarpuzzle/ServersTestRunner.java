package com.vellefen.sugarpuzzle;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import example.ExampleServers;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric with the server replacement up before the app starts; its package stays outside
 * the sandbox, so the tests see the one server the app talks to.
 */
public class ServersTestRunner extends RobolectricTestRunner {

    public ServersTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            ExampleServers.start();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("example")
                .build();
    }

    /**
     * Runs the services the app has started, as Android would, and waits until their own
     * threads are idle.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices(Application application) throws Exception {
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
        for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
    }

    /**
     * Lets the main thread run (Ion and AsyncTask answers arrive there) until done holds, for at
     * most ten seconds.
     */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited ten seconds", done.call());
    }
}
