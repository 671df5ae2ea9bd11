/*
 * Animates a coloured curve after a gradient splash screen. Each frame, runLoop clears the screen,
 * draws 400 joined line segments whose end points come from sines and cosines of a moving phase
 * and the elapsed time, then repaints; paint copies buffer to the display. All state is static and
 * shared, and runLoop uses instance, graphics and buffer without assigning them, so they must be
 * set before run starts it. keyPressed and keyReleased keep lastKey current, and the loop reads it
 * to show the frame rate while FIRE is held and to exit while 0 is held.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class LineArtCanvas extends GameCanvas implements Runnable {
    
    public static LineArtCanvas instance;
    public static Graphics graphics;
    public static Image buffer;
    public static int keyCode;
    public static int lastKey;
    public static int[] palette;
    public static int phaseX, phaseY, time, startTime, hue, counter;
    public static int prevX, prevY, sineIndex;
    public static int red, green, blue, frameCount, lastSecond, fps, step;
    public static Random random;

    public LineArtCanvas() {
        // Passing false keeps key events flowing to keyPressed and keyReleased, which the loop
        // depends on.
        super(false);
        setFullScreenMode(true);
    }

    public void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void run() {
        try {
            // Any exception, including an interrupted sleep, ends the animation silently because
            // run then returns.
            runLoop();
        } catch (Exception ex) {
        }
    }

    public void keyPressed(int code) {
        keyCode = code;
        lastKey = code;
    }

    public void keyReleased(int code) {
        // Clears on any release, so lastKey only reflects a key still held when keys are pressed
        // one at a time.
        lastKey = 0;
    }

    // Vertical gradient: the second colour at the top blends into the first colour at the bottom.
    public static void gradient(int r1, int g1, int b1, int r2, int g2, int b2) throws Exception {
        int y, r, g, b;
        int sinVal, cosVal;
        for (y = 0; y <= buffer.getHeight(); ++y) {
            // The angle runs from 0 at the top to PI/2 at the bottom, and the weights do not sum
            // to one; at mid height both are about 0.707, so the splash red is about 0.707 times
            // (42 + 75), roughly 83, brighter than either end.
            sinVal = FixedMath.sin(FixedMath.div(FixedMath.mul(FixedMath.PI, FixedMath.toFixed(y)),
                    FixedMath.toFixed(2 * buffer.getHeight())));
            cosVal = FixedMath.cos(FixedMath.div(FixedMath.mul(FixedMath.PI, FixedMath.toFixed(y)),
                    FixedMath.toFixed(2 * buffer.getHeight())));
            r = (FixedMath.mul(FixedMath.toFixed(r2), cosVal) + FixedMath.mul(FixedMath.toFixed(r1), sinVal));
            g = (FixedMath.mul(FixedMath.toFixed(g2), cosVal) + FixedMath.mul(FixedMath.toFixed(g1), sinVal));
            b = (FixedMath.mul(FixedMath.toFixed(b2), cosVal) + FixedMath.mul(FixedMath.toFixed(b1), sinVal));
            graphics.setColor(FixedMath.toInt(r), FixedMath.toInt(g), FixedMath.toInt(b));
            graphics.drawLine(0, y, buffer.getWidth(), y);
        }
    }

    public static void runLoop() throws Exception {
        random = new Random();
        palette = new int[25];
        // Resetting every static makes a second run start from the same state.
        phaseX = phaseY = time = startTime = hue = counter = sineIndex = red = green = blue = step = prevX = prevY = frameCount = lastSecond = fps = 0;
        keyCode = lastKey = 0;
        gradient(75, 120, 139, 42, 124, 69);
        graphics.setColor(0, 0, 0);
        graphics.drawString("© sample_coder", 10, buffer.getHeight() - 35, Graphics.TOP | Graphics.LEFT);
        instance.repaint();
        instance.serviceRepaints();
        // The splash is held before startTime is taken, so the animation clock starts near zero.
        Thread.sleep(750);
        startTime = FixedMath.toFixed((int) System.currentTimeMillis());

        while (true) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
            phaseX = FixedMath.toFixed(-5);
            ++frameCount;

            // time times 100 works out to elapsed milliseconds over 1000, that is whole seconds.
            // When it reaches lastSecond + 1, fps takes the frames counted since the previous
            // tick, using time from the previous frame's last step.
            if (FixedMath.toInt(FixedMath.mul(time, FixedMath.toFixed(100))) == lastSecond + 1) {
                fps = frameCount;
                lastSecond = FixedMath.toInt(FixedMath.mul(time, FixedMath.toFixed(100)));
                frameCount = 0;
            }

            graphics.setColor(100, 100, 100);
            // getGameAction is only asked when a key is held, so code 0 is never passed to it.
            if ((lastKey != 0 ? instance.getGameAction(lastKey) : 0) == Canvas.FIRE) {
                graphics.drawString("fps: " + fps, 3, 0, Graphics.TOP | Graphics.LEFT);
            }

            // Steps 0 to 400 give 401 points and so 400 segments.
            step = 0;

            // Each segment's colour ramps from red through green to blue along the curve.
            while (step <= 400) {
                phaseX += FixedMath.toFixed(0, 25000);
                // Recomputed at every step, so points within one frame differ slightly; phaseY =
                // phaseX times time makes the y frequency grow as the animation runs.
                time = FixedMath.div(FixedMath.toFixed((int) System.currentTimeMillis()) - startTime, FixedMath.toFixed(100000));
                phaseY = FixedMath.mul(phaseX, time);
                // Integer division maps steps 0..400 onto whole hues 0..80; for example step 37
                // gives 74 / 10 = 7.
                hue = FixedMath.toFixed(2 * step / 10);

                if (hue < FixedMath.toFixed(43)) {
                    // A parabola with roots at 0 and 42, divided by 441, so red peaks at 255 at
                    // hue 21.
                    red = FixedMath.toInt(FixedMath.div(FixedMath.mul(FixedMath.toFixed(255), (FixedMath.mul(-hue, hue) + FixedMath.mul(FixedMath.toFixed(42), hue))), FixedMath.toFixed(441)));
                } else {
                    red = 0;
                }

                if (hue > FixedMath.toFixed(13) && FixedMath.toFixed(71) > hue) {
                    // Roots at 14 and 70 and a peak of 784 at hue 42, giving green 255 there; at
                    // hue 14, 1176 - 196 - 980 = 0.
                    green = FixedMath.toInt(FixedMath.div(FixedMath.mul(FixedMath.toFixed(255), (FixedMath.mul(-hue, hue) + FixedMath.mul(FixedMath.toFixed(84), hue) - FixedMath.toFixed(980))), FixedMath.toFixed(784)));
                } else {
                    green = 0;
                }

                if (hue > FixedMath.toFixed(56)) {
                    // Roots at 56 and 144, so across hues 56..80 blue only rises, reaching 255
                    // times 1536 / 1936, about 202, at hue 80.
                    blue = FixedMath.toInt(FixedMath.div(FixedMath.mul(FixedMath.toFixed(255), (FixedMath.mul(-hue, hue) + FixedMath.mul(FixedMath.toFixed(200), hue) - FixedMath.toFixed(8064))), FixedMath.toFixed(1936)));
                } else {
                    blue = 0;
                }

                graphics.setColor(red, green, blue);

                // Skipping step 0 avoids a segment from the previous frame's last point.
                if (step != 0) {
                    // Both offsets scale by width over 5 and 2 sin cos stays within -2..2, so x
                    // stays between w/10 and 9w/10.
                    graphics.drawLine(
                            prevX,
                            prevY,
                            FixedMath.toInt(FixedMath.toFixed(buffer.getWidth() / 2) + FixedMath.div(FixedMath.mul(FixedMath.mul(FixedMath.mul(FixedMath.toFixed(2), FixedMath.sin(phaseX + time)), FixedMath.cos(phaseY + time)), FixedMath.toFixed(buffer.getWidth())), FixedMath.toFixed(5))),
                            FixedMath.toInt(FixedMath.toFixed(buffer.getHeight() / 2) - FixedMath.div(FixedMath.mul(FixedMath.mul(FixedMath.mul(FixedMath.toFixed(2), FixedMath.sin(phaseY + time)), FixedMath.cos(phaseX + time)), FixedMath.toFixed(buffer.getWidth())), FixedMath.toFixed(5)))
                    );
                }

                // Recomputes the end point just drawn so the next segment starts where this one
                // ended.
                prevX = FixedMath.toInt(FixedMath.toFixed(buffer.getWidth() / 2) + FixedMath.div(FixedMath.mul(FixedMath.mul(FixedMath.mul(FixedMath.toFixed(2), FixedMath.sin(phaseX + time)), FixedMath.cos(phaseY + time)), FixedMath.toFixed(buffer.getWidth())), FixedMath.toFixed(5)));
                prevY = FixedMath.toInt(FixedMath.toFixed(buffer.getHeight() / 2) - FixedMath.div(FixedMath.mul(FixedMath.mul(FixedMath.mul(FixedMath.toFixed(2), FixedMath.sin(phaseY + time)), FixedMath.cos(phaseX + time)), FixedMath.toFixed(buffer.getWidth())), FixedMath.toFixed(5)));
                ++step;
            }

            instance.repaint();
            // serviceRepaints waits for paint to finish, so the next clear does not hit a frame
            // still being shown.
            instance.serviceRepaints();
            // Holding 0 destroys the midlet and returns, which ends run and its thread.
            if (lastKey == Canvas.KEY_NUM0 || phaseX == FixedMath.toFixed(2014)) {
                GameMidlet.midlet.destroyApp(true);
                return;
            }
        }
    }
}
