package com.ralrorix.bell;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrorix.bell.services.BaseService;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import ringserver.RingtoneServer;

/**
 * Runs the ringtone server's stand-in for a test and points the app at it; Robolectric's
 * MediaPlayer gets media info for every bell.
 */
public class StandIn extends ExternalResource {

    public RingtoneServer server;

    @Override
    protected void before() throws Throwable {
        server = new RingtoneServer(0, "stubs/server/ringtones.tsv");
        System.setProperty(BaseService.HOST_PROPERTY, server.getBaseUrl());
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Override
    protected void after() {
        System.clearProperty(BaseService.HOST_PROPERTY);
        server.stop();
    }

    /**
     * Runs the main looper until condition holds, as workers answer from other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
