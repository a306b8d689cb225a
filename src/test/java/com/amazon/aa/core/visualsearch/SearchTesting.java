package com.amazon.aa.core.visualsearch;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.weblab.mobile.MobileWeblabClientFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Helpers of the share, visual search and second screen tests. */
public final class SearchTesting {
    /**
     * Static helpers only; never instantiated.
     */
    private SearchTesting() {
    }

    /**
     * Starts the local server and a fresh Domain (whose weblab clients are new, so the weblab library forgets the
     * earlier ones), and sets the device's http.agent (which Android's runtime sets and the platform info reads).
     */
    public static void start() throws IOException {
        localserver.LocalServer.start(0);
        com.amazon.aa.core.common.service.Jobs.settle();
        Domain.sCurrent = new Domain();
        MobileWeblabClientFactory.sClients.clear();
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
    }

    /** Writes a picture of one colour (0xRRGGBB) to the app's cache and returns its file URI. */
    public static Uri picture(int rgb) throws IOException {
        // 64 × 64 pixels, all of the given colour.
        final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        // Named by the colour in hex, so the same colour overwrites the same file. toHexString
        // drops leading zeros: 0x00FF00 gives "ff00.png".
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(),
                Integer.toHexString(rgb) + ".png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /**
     * Runs the main looper until the condition holds; fails after 30 s. Its clock moves slower than the real one,
     * enough for layout passes and animations, not enough to fire the app's time-outs early.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline of 30000 ms.
        final long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the looper 10 ms while sleeping 20 ms real, so looper time runs
            // at most half as fast as real time.
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        // After the condition holds, runs whatever is already due so the state settles before the
        // caller asserts.
        ShadowLooper.shadowMainLooper().idle();
    }
}
