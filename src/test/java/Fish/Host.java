package Fish;

import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's windowless host as a phone starts it, and reaches the
 * game's private state for the tests.
 */
final class Host {
    private static String home = null;

    /**
     * Starts Fish.CatMID when it is not running (first use, or after the game exited), cuts the
     * splash short with a key and waits for the game screen. The record store is kept in files
     * under a home of this test run, so it outlives an exit as on a phone.
     */
    static synchronized void start() throws Exception {
        if (CatMID.instance != null) return;
        if (home == null) {
            home = Files.createTempDirectory("fish-home").toString();
            System.setProperty("user.home", home);
        }
        // A new start of the program has no game screen yet.
        CatMID.gameScreen = null;
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "Fish.CatMID"});
        ((SplashCanvas) waitFor(SplashCanvas.class)).keyPressed(Tickable.FIRE);
        waitFor(Tickable.class);
    }

    static Displayable current() {
        return CatMID.getDisplay().getCurrent();
    }

    /** Waits for the host to show a screen of the given class, or the given screen itself. */
    static Displayable waitFor(Object screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable shown = CatMID.instance == null ? null : current();
            if (screen instanceof Class ? ((Class) screen).isInstance(shown) : shown == screen) return shown;
            Thread.sleep(25);
        }
        throw new AssertionError(screen + " not shown");
    }

    /** A new game screen, built and shown as the splash hands on to it. */
    static Tickable newGame() throws Exception {
        start();
        CatMID.showGame();
        return (Tickable) waitFor(CatMID.gameScreen);
    }

    /**
     * Starts play with the action key, with the loop's interval made so long that after its
     * first tick the test drives every tick itself.
     */
    static Tickable play(Tickable game) throws Exception {
        ((GameLoop) get(game, "gameFlow")).setInterval(600000);
        game.keyPressed(Tickable.ACTION_KEY);
        Thread.sleep(100);
        return game;
    }

    static void ticks(Tickable game, int n) {
        for (int i = 0; i < n; i++) game.update();
    }

    /** Plays on with the given score and one point of health until the round ends. */
    static void endWith(Tickable game, int score) throws Exception {
        Basket basket = (Basket) get(get(game, "scene"), "basket");
        set(basket, "score", Integer.valueOf(score));
        set(basket, "hp", Integer.valueOf(1));
        for (int i = 0; i < 400 && ((GameLoop) get(game, "gameFlow")).getState() != GameLoop.stopState; i++)
            game.update();
    }

    static Image image(String name) throws Exception {
        return Image.createImage(name);
    }

    /** The colour of one pixel of what the game screen draws. */
    static int pixel(Tickable game, int x, int y) {
        Image frame = Image.createImage(240, 240);
        game.paint(frame.getGraphics());
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static int getInt(Object o, String name) throws Exception {
        return ((Integer) get(o, name)).intValue();
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
