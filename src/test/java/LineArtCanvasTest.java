/*
 * Runs the whole program once in a headless emulator and drives it through the tests in a fixed
 * order, since each relies on the state the one before leaves: canvas shown, animation running,
 * FIRE released, then the MIDlet destroyed. Checks read pixels straight from the canvas's static
 * off-screen buffer and its static counters. Everything is polled, because the animation draws on
 * its own thread.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;

/** The MIDlet started in MicroEmulator with no display, its jobs checked on the canvas's buffer. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LineArtCanvasTest {

    @BeforeAll
    static void start() {
        System.setProperty("java.awt.headless", "true");
        // Starts GameMidlet in the same JVM with record stores kept in memory, so the static
        // fields this test reads are the ones the MIDlet sets.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMidlet"});
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms for up to a minute, failing with what was awaited once the deadline
        // passes.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(5);
        }
    }

    static Thread animationThread() {
        // A thread counts as the animation if any frame of its stack is in LineArtCanvas.run; null
        // means none was running at the moment of the scan.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals("LineArtCanvas") && frame.getMethodName().equals("run")) {
                    return thread;
                }
            }
        }
        return null;
    }

    static int[] screen() {
        int[] rgb = new int[LineArtCanvas.buffer.getWidth() * LineArtCanvas.buffer.getHeight()];
        LineArtCanvas.buffer.getRGB(rgb, 0, LineArtCanvas.buffer.getWidth(), 0, 0,
                LineArtCanvas.buffer.getWidth(), LineArtCanvas.buffer.getHeight());
        return rgb;
    }

    // Whether a pixel in the top left width x height of the buffer matches.
    static boolean shows(IntPredicate color, int width, int height) {
        int[] rgb = screen();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Masks off alpha so predicates compare plain 0xRRGGBB; rows are indexed with the
                // buffer's full width.
                if (color.test(rgb[y * LineArtCanvas.buffer.getWidth() + x] & 0xffffff)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean fpsShown() {
        // The readout is taken as any pixel of this grey in the top left 60 by 20 corner.
        return shows(rgb -> rgb == 0x646464, 60, 20);
    }

    // Waits until two frames have begun, so the one between them was drawn wholly after now.
    static void waitFrames() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            // Packs second and frame count into one number so a change in either marks a new
            // frame, e.g. second 5, frame 12 gives 5000012.
            long seen = LineArtCanvas.lastSecond * 1000000L + LineArtCanvas.frameCount;
            waitFor("a frame", () -> LineArtCanvas.lastSecond * 1000000L + LineArtCanvas.frameCount != seen);
        }
    }

    @Test
    @Order(1)
    void startShowsCanvasFullScreenAndRunsAnimationThread() throws InterruptedException {
        DeviceDisplay display = DeviceFactory.getDevice().getDeviceDisplay();
        waitFor("the canvas to show", () -> LineArtCanvas.instance.isShown());
        assertEquals(display.getFullWidth(), LineArtCanvas.buffer.getWidth());
        assertEquals(display.getFullHeight(), LineArtCanvas.buffer.getHeight());
        assertNotNull(animationThread());
    }

    @Test
    @Order(2)
    void animationDrawsColouredCurveOnBlackThatMovesWithTime() throws InterruptedException {
        int width = LineArtCanvas.buffer.getWidth(), height = LineArtCanvas.buffer.getHeight();
        // The top left pixel must be black, and the masks ask for pure hues: red with only bits 16
        // to 23 set, green only 8 to 15, blue only 0 to 7.
        waitFor("a red, green and blue curve on black", () -> shows(rgb -> rgb == 0, 1, 1)
                && shows(rgb -> rgb > 0xffff && (rgb & 0xffff) == 0, width, height)
                && shows(rgb -> rgb > 0xff && (rgb & 0xff00ff) == 0, width, height)
                && shows(rgb -> rgb > 0 && (rgb & 0xffff00) == 0, width, height));
        int time = LineArtCanvas.time;
        int[] first = screen();
        // Both the time counter and the pixels must change, so the same frame drawn again does not
        // count as movement.
        waitFor("the curve to move", () -> LineArtCanvas.time > time && !Arrays.equals(first, screen()));
    }

    @Test
    @Order(3)
    void fpsShowsWhileFireIsHeldOnly() throws InterruptedException {
        LineArtCanvas canvas = LineArtCanvas.instance;
        // getKeyCode maps the FIRE game action to this device's key code.
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        waitFor("the fps readout", () -> fpsShown() && LineArtCanvas.fps > 0);
        canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
        waitFor("the fps readout to go", () -> !fpsShown());
        // Key 1 is not FIRE: two whole frames later the readout must still be absent and the
        // animation still running.
        canvas.keyPressed(Canvas.KEY_NUM1);
        waitFrames();
        assertFalse(fpsShown());
        assertNotNull(animationThread());
        canvas.keyReleased(Canvas.KEY_NUM1);
    }

    @Test
    @Order(4)
    void zeroQuits() throws InterruptedException {
        Thread thread = animationThread();
        LineArtCanvas.instance.keyPressed(Canvas.KEY_NUM0);
        // Waits up to a minute for the run loop to end; a null context shows the emulator
        // destroyed the MIDlet.
        thread.join(60000);
        assertFalse(thread.isAlive());
        assertNull(MIDletBridge.getMIDletContext(GameMidlet.midlet));
    }

    // The canvas runs again after the quit: the destroyed MIDlet's display no longer paints, so
    // the run waits in its first serviceRepaints, with the splash in the buffer.
    @Test
    @Order(5)
    void splashIsGradientWithSignature() throws InterruptedException {
        Thread thread = new Thread(LineArtCanvas.instance);
        thread.setDaemon(true);
        thread.start();
        int width = LineArtCanvas.buffer.getWidth(), height = LineArtCanvas.buffer.getHeight();
        // The splash counts as ready once the bottom right pixel is not black and black shows in
        // the left 60 columns above the bottom 20 rows.
        waitFor("the splash", () -> (screen()[height * width - 1] & 0xffffff) != 0 && shows(rgb -> rgb == 0, 60, height - 20));
        int[] rgb = screen();
        // Top right, then bottom right, ends of the gradient, each channel allowed to be off by 3.
        assertColor(42, 124, 69, rgb[width - 1]);
        assertColor(75, 120, 139, rgb[(height - 1) * width + width - 1]);
        // No black above the bottom 35 rows: the gradient fills that area.
        assertFalse(shows(color -> color == 0, width, height - 35));
    }

    static void assertColor(int r, int g, int b, int rgb) {
        assertEquals(r, rgb >> 16 & 0xff, 3);
        assertEquals(g, rgb >> 8 & 0xff, 3);
        assertEquals(b, rgb & 0xff, 3);
    }
}
