/*
 * The MIDlet entry point. The first startApp shows a splash canvas, and later calls bring back the
 * game canvas that showGame creates and keeps in a static field. The static instance lets other
 * code reach the Display and exit, and pauseApp forwards to the game's pause.
 */
package Fish;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CatMID extends MIDlet {
    static CatMID instance;
    // 游戏画布对象
    static Tickable gameScreen = null;

    public CatMID() {
        instance = this;
    }

    public void startApp() {
        // 判断游戏画布是否为空，然后显示
        if (gameScreen == null) {
            Display.getDisplay(this).setCurrent(new SplashCanvas());
        } else {
            Display.getDisplay(this).setCurrent(gameScreen);
        }
    }

    static Display getDisplay() {
        return Display.getDisplay(instance);
    }

    /**
     * 创建游戏画面并显示
     */
    static void showGame() {
        gameScreen = new Tickable();
        Display.getDisplay(instance).setCurrent(gameScreen);
    }

    public void pauseApp() {
        if (gameScreen != null) gameScreen.pauseGame();
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void exit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
