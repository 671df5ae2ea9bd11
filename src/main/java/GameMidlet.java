/*
 * Starts the program: each startApp makes a LineArtCanvas, gives it a screen-sized off-screen
 * image and that image's graphics through its static fields, shows it, and runs it on a new
 * thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    public static GameMidlet midlet;

    public GameMidlet() {
        // Kept so tests can look up this MIDlet's context.
        midlet = this;
    }

    protected void startApp() {
        LineArtCanvas.instance = new LineArtCanvas();
        LineArtCanvas.buffer = Image.createImage(LineArtCanvas.instance.getWidth(), LineArtCanvas.instance.getHeight());
        LineArtCanvas.graphics = LineArtCanvas.buffer.getGraphics();
        Display.getDisplay(this).setCurrent(LineArtCanvas.instance);
        new Thread(LineArtCanvas.instance).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
