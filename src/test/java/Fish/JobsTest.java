/*
 * Plays the game end to end in the headless host, one test per job: the splash and start, the 50
 * ms loop, key and touch steering, catching, game-over name entry, the ranking, pause and resume,
 * the menu, help, exit with saving, and a saved name surviving a restart. Private fields are
 * reached through Host, and single pixels of a painted frame are read to check the background and
 * the play or pause icon. All tests share the running MIDlet and its file record store, and
 * Host.start brings the game back after a test exits it.
 */
package Fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job of the game, played as a player plays it in the host. */
public class JobsTest {
    /**
     * Colours as Host.pixel returns them, with alpha masked off, checked at fixed pixels.
     */
    private static final int BACKGROUND = 0x2468a8, PLAY_ICON = 0x00c000, PAUSE_ICON = 0xffc000;

    private static GameLoop loop(Tickable game) throws Exception {
        return (GameLoop) Host.get(game, "gameFlow");
    }

    private static GameScene scene(Tickable game) throws Exception {
        return (GameScene) Host.get(game, "scene");
    }

    private static Hook hook(Tickable game) throws Exception {
        return (Hook) Host.get(scene(game), "line");
    }

    private static Basket basket(Tickable game) throws Exception {
        return (Basket) Host.get(scene(game), "basket");
    }

    /**
     * Opens the menu, moves down the given number of rows, then selects with fire.
     */
    private static void chooseFromMenu(Tickable game, int downs) {
        game.keyPressed(Tickable.MENU_KEY);
        for (int i = 0; i < downs; i++) game.keyPressed(Tickable.DOWN);
        game.keyPressed(Tickable.FIRE);
    }

    /** The y of the middle of the menu's row i. */
    private static int rowY(Menu menu, int i) throws Exception {
        // Each row is the font height plus 2 pixels, starting 1 below the menu's y; for example, a
        // font height of 14 gives rows of 16, and row 1's middle is at y + 1 + 16 + 8.
        int rowHeight = ((Font) Host.get(menu, "font")).getHeight() + 2;
        return Host.getInt(menu, "y") + 1 + i * rowHeight + rowHeight / 2;
    }

    @Test
    public void j01StartShowsTheSplashCountdownThenTheGameScreen() throws Exception {
        Host.start();
        // With gameScreen cleared, calling startApp again shows the splash anew.
        CatMID.gameScreen = null;
        CatMID.instance.startApp();
        SplashCanvas splash = (SplashCanvas) Host.waitFor(SplashCanvas.class);
        CatMID.instance.pauseApp(); // a call comes in before there is a game screen
        Thread.sleep(700);
        int left = Host.getInt(splash, "countdown");
        // The countdown kept running after pauseApp and has fallen to between 6 and 9 after 700
        // ms.
        assertTrue(left >= 6 && left <= 9);
        long pressed = System.currentTimeMillis();
        splash.keyPressed(Tickable.FIRE);
        Tickable game = (Tickable) Host.waitFor(Tickable.class);
        // Fire cuts the splash short, and the game screen is shown within 3 seconds.
        assertTrue(System.currentTimeMillis() - pressed < 3000);
        assertSame(CatMID.gameScreen, game);
        // The game screen starts stopped, with the play icon at the bottom right.
        assertEquals(GameLoop.stopState, loop(game).getState());
        assertEquals(BACKGROUND, Host.pixel(game, 200, 200));
        assertEquals(PLAY_ICON, Host.pixel(game, 233, 235));
        assertEquals(0xffffff, Host.pixel(game, 7, 235));
    }

    @Test
    public void j02NewGameTicksEveryFiftyMilliseconds() throws Exception {
        Tickable game = Host.newGame();
        game.keyPressed(Tickable.ACTION_KEY);
        // A second at 50 ms is about twenty ticks.
        Thread.sleep(1000);
        assertEquals(GameLoop.runState, loop(game).getState());
        // The first tick takes one point of health and every eleventh tick after it one more.
        assertTrue(Host.getInt(basket(game), "hp") <= 98);
        assertEquals(PAUSE_ICON, Host.pixel(game, 233, 235));
        // Two presses in a row pause play, as in j08, so this press pauses the loop it started.
        game.keyPressed(Tickable.ACTION_KEY);
    }

    @Test
    public void j03KeysSlideTheRodDropAndSwingTheHook() throws Exception {
        Tickable game = Host.play(Host.newGame());
        Hook hook = hook(game);
        // Forty ticks let the hook come to hang below the rod before any input.
        Host.ticks(game, 40);
        int x0 = hook.x;
        game.keyPressed(Tickable.RIGHT);
        Host.ticks(game, 2);
        int first = hook.x - x0;
        Host.ticks(game, 2);
        // The rod speeds up: after four ticks it has moved more than three times as far as after
        // two.
        assertTrue(first > 0 && hook.x - x0 > 3 * first);
        game.keyReleased(Tickable.RIGHT);
        int stopped = hook.x;
        Host.ticks(game, 3);
        // Releasing the key stops the rod at once.
        assertEquals(stopped, hook.x);

        game.keyPressed(Tickable.DOWN);
        Host.ticks(game, 20);
        // Twenty ticks of down lower the rope to y 230, and eight ticks of up swing it above y 96.
        assertEquals(230 * 100, Host.getInt(hook, "ropeY"));
        game.keyReleased(Tickable.DOWN);
        game.keyPressed(Tickable.UP);
        Host.ticks(game, 8);
        assertTrue(Host.getInt(hook, "ropeY") < 96 * 100);
    }

    @Test
    public void j04TouchesSteerBesideBelowAndAboveTheRod() throws Exception {
        Tickable game = Host.play(Host.newGame());
        Hook hook = hook(game);
        Host.ticks(game, 40);
        int x0 = hook.x;
        // A touch to the right of the rod at its height moves it right, and a drag to the rod's
        // own x stops it within one tick.
        game.pointerPressed(230, 106);
        Host.ticks(game, 3);
        assertTrue(hook.x > x0);
        game.pointerDragged(hook.x / 100, 106);
        Host.ticks(game, 1);
        int stopped = hook.x;
        Host.ticks(game, 2);
        assertEquals(stopped, hook.x);

        // Dragging below the rod drops the hook and lifting the finger takes it back; a touch
        // above starts a swing at once, before any tick.
        game.pointerDragged(hook.x / 100, 220);
        Host.ticks(game, 1);
        assertEquals(Boolean.TRUE, Host.get(hook, "released"));
        game.pointerReleased(hook.x / 100, 220);
        Host.ticks(game, 1);
        assertEquals(Boolean.FALSE, Host.get(hook, "released"));
        game.pointerPressed(hook.x / 100, 10);
        assertEquals(Boolean.TRUE, Host.get(hook, "swinging"));
    }

    @Test
    public void j05AFishSwungOverTheBasketFallsInAndPays() throws Exception {
        Tickable game = Host.play(Host.newGame());
        Hook hook = hook(game);
        Basket basket = basket(game);
        Host.ticks(game, 40);
        // The basket waits under the hook's throw.
        Integer under = Integer.valueOf(Host.getInt(hook, "ropeX") / 100);
        Host.set(basket, "xPos", under);
        Host.set(basket, "nextX", under);
        // A free fish slot is spawned as kind 3 at the rope's depth, and the game ticks until the
        // fish covers the rope's tip or 60 ticks pass.
        FishSprite fish = scene(game).findFreeFish();
        fish.spawn(Host.image("/f3.png"), Host.image("/f31.png"), FishSprite.MODE_IDLE, 0,
                   Host.getInt(hook, "ropeY") / 100, 3);
        for (int i = 0; i < 60 && !fish.containsPoint(Host.getInt(hook, "ropeX"), Host.getInt(hook, "ropeY")); i++)
            game.update();
        // Up then swings the fish over the basket.
        game.keyPressed(Tickable.UP);
        Host.ticks(game, 60);
        // Kind 3 is worth 30 points, paid 2 a tick once it lies in the basket.
        assertTrue(basket.getScore() >= 30);
    }

    @Test
    public void j06GameOverAsksForTheNameAndStoresIt() throws Exception {
        Tickable game = Host.play(Host.newGame());
        // Forty points with one health end the round: the loop stops, the scene flags game over
        // and the name form appears.
        Host.endWith(game, 40);
        assertEquals(GameLoop.stopState, loop(game).getState());
        assertEquals(Boolean.TRUE, Host.get(scene(game), "gameOver"));
        NameEntryForm form = (NameEntryForm) Host.waitFor(NameEntryForm.class);
        ((TextField) Host.get(form, "nameField")).setString("");
        form.commandAction(null, form);
        RankingCanvas ranking = (RankingCanvas) Host.waitFor(RankingCanvas.class);
        // selectedSlot is the table row the new score took.
        int slot = ((Byte) Host.get(game, "selectedSlot")).intValue();
        assertEquals("无名", ranking.names[slot]);
        assertEquals(40, ranking.scores[slot]);
    }

    @Test
    public void j07RankingListsTheTableAndReturns() throws Exception {
        Tickable game = Host.newGame();
        int[] scores = (int[]) Host.get(game, "scores");
        String[] names = (String[]) Host.get(game, "playerNames");
        // With row 0 scored and row 1 at zero, the ranking lists one entry.
        scores[0] = 70;
        names[0] = "甲";
        scores[1] = 0;
        // Two rows down, the third menu row, opens the ranking.
        chooseFromMenu(game, 2);
        RankingCanvas ranking = (RankingCanvas) Host.waitFor(RankingCanvas.class);
        assertEquals(1, Host.getInt(ranking, "count"));
        assertEquals("甲", ranking.names[0]);
        // Down and up keep the ranking shown, and left returns to the game.
        ranking.keyPressed(Tickable.DOWN);
        ranking.keyPressed(Tickable.UP);
        Host.waitFor(ranking);
        ranking.keyPressed(Tickable.LEFT);
        Host.waitFor(game);
    }

    @Test
    public void j08PlayPausesAndResumes() throws Exception {
        Tickable game = Host.newGame();
        // The first press starts play and the second pauses it.
        game.keyPressed(Tickable.ACTION_KEY);
        game.keyPressed(Tickable.ACTION_KEY);
        assertEquals(GameLoop.pauseState, loop(game).getState());
        Thread.sleep(100);
        // Health stays the same across 700 ms while paused, and the banner is drawn over the
        // screen.
        int hp = Host.getInt(basket(game), "hp");
        Thread.sleep(700);
        assertEquals(hp, Host.getInt(basket(game), "hp"));
        assertEquals(PLAY_ICON, Host.pixel(game, 233, 235));
        assertEquals(0xffd89b, Host.pixel(game, 120, 121)); // the banner's top edge
        game.keyPressed(Tickable.ACTION_KEY);
        assertEquals(GameLoop.runState, loop(game).getState());

        // pauseApp from the platform pauses the loop, and startApp shows the game screen again.
        CatMID.instance.pauseApp();
        assertEquals(GameLoop.pauseState, loop(game).getState());
        CatMID.instance.startApp();
        Host.waitFor(game);

        game.keyPressed(Tickable.ACTION_KEY);
        game.keyPressed(Tickable.MENU_KEY);
        // Hiding the screen leaves the loop paused and closes the open menu.
        game.hideNotify();
        assertEquals(GameLoop.pauseState, loop(game).getState());
        assertFalse(((Menu) Host.get(game, "menu")).isVisible());
    }

    @Test
    public void j09MenuOpensMovesClosesAndTakesTaps() throws Exception {
        Tickable game = Host.newGame();
        Menu menu = (Menu) Host.get(game, "menu");
        // A command, passed as null, opens the menu.
        game.commandAction(null, game);
        assertTrue(menu.isVisible());
        // Up from the first of four rows wraps to the last, and down wraps back to the first.
        game.keyPressed(Tickable.UP);
        assertEquals(3, Host.getInt(menu, "selected"));
        game.keyPressed(Tickable.DOWN);
        assertEquals(0, Host.getInt(menu, "selected"));
        // The action key picks row 0, which closes the menu and leaves the loop stopped.
        game.keyPressed(Tickable.ACTION_KEY);
        assertFalse(menu.isVisible());
        assertEquals(GameLoop.stopState, loop(game).getState());

        game.keyPressed(Tickable.MENU_KEY);
        // A tap on a row only selects it, and a tap outside the rows keeps the menu open; a second
        // tap on the selected row acts on it, here opening help.
        game.pointerPressed(20, rowY(menu, 1));
        assertEquals(1, Host.getInt(menu, "selected"));
        game.pointerPressed(200, 20);
        assertTrue(menu.isVisible());
        Host.waitFor(game);
        game.pointerPressed(20, rowY(menu, 1));
        Host.waitFor(HelpForm.class);
    }

    @Test
    public void j10HelpShowsTheRulesAndReturns() throws Exception {
        Tickable game = Host.newGame();
        // With row 1 selected, the menu key acts on it as fire does and opens help.
        game.keyPressed(Tickable.MENU_KEY);
        game.keyPressed(Tickable.DOWN);
        game.keyPressed(Tickable.MENU_KEY);
        HelpForm help = (HelpForm) Host.waitFor(HelpForm.class);
        // The first item's text contains the rules heading.
        assertTrue(((StringItem) help.get(0)).getText().indexOf("【规则】") >= 0);
        // A command returns to the game screen.
        help.commandAction(null, help);
        Host.waitFor(game);
    }

    @Test
    public void j11ExitSavesTheTableAndEndsTheMidlet() throws Exception {
        Tickable game = Host.newGame();
        String[] names = (String[]) Host.get(game, "playerNames");
        int[] scores = (int[]) Host.get(game, "scores");
        Menu menu = (Menu) Host.get(game, "menu");
        game.keyPressed(Tickable.MENU_KEY);
        // The first tap selects row 3 and the second acts on it: exit clears CatMID.instance and
        // ends the MIDlet in the host.
        game.pointerPressed(20, rowY(menu, 3));
        game.pointerPressed(20, rowY(menu, 3));
        assertNull(CatMID.instance);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CatMID);

        Host.start();
        RecordStore rs = RecordStore.openRecordStore("fish", false);
        // The record added last, at getNextRecordID() - 1, holds the four steering keys, then ten
        // name and score pairs equal to the table read before exit.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(rs.getNextRecordID() - 1)));
        rs.closeRecordStore();
        int[] keys = {Tickable.LEFT, Tickable.RIGHT, Tickable.UP, Tickable.DOWN};
        for (int i = 0; i < 4; i++) assertEquals(keys[i], in.readInt());
        for (int i = 0; i < 10; i++) {
            assertEquals(names[i], in.readUTF());
            assertEquals(scores[i], in.readInt());
        }
    }

    @Test
    public void j12ANameEnteredBeforeShowsAfterAStartAgain() throws Exception {
        Tickable game = Host.play(Host.newGame());
        // Forty-five points and an entered name, then a full exit and restart: the new screen's
        // ranking shows the same name and score in the same slot.
        Host.endWith(game, 45);
        NameEntryForm form = (NameEntryForm) Host.waitFor(NameEntryForm.class);
        ((TextField) Host.get(form, "nameField")).setString("小明");
        form.commandAction(null, form);
        CatMID.exit();
        Host.start();
        Tickable again = CatMID.gameScreen;
        assertTrue(again != game);
        chooseFromMenu(again, 2);
        RankingCanvas ranking = (RankingCanvas) Host.waitFor(RankingCanvas.class);
        // The slot is read from the old screen, which still holds it after the exit.
        int slot = ((Byte) Host.get(game, "selectedSlot")).intValue();
        assertEquals("小明", ranking.names[slot]);
        assertEquals(45, ranking.scores[slot]);
    }
}
