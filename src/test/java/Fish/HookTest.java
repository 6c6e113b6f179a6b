/*
 * Drives a Hook over 25 fish and a basket that share one Random of seed 1, calling update
 * directly. It reads the hook's private rope position, velocity and flags to check dropping and
 * swinging, the rod's limits, and a swing that lets a fish go away from the basket. Positions are
 * in hundredths of a pixel.
 */
package Fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class HookTest {
    private FishSprite[] fishes = new FishSprite[25];
    private Basket basket;
    private Hook hook;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Random random = new Random(1);
        for (int i = 0; i < fishes.length; i++) fishes[i] = new FishSprite(random);
        basket = new Basket(random);
        hook = new Hook(fishes, basket);
    }

    private void updates(int n) {
        for (int i = 0; i < n; i++) hook.update();
    }

    @Test
    public void dropAndSwingWaitTillTheHookHangsBelowTheRod() throws Exception {
        // Before any update the hook does not yet hang, so drop and reel set neither flag; after
        // 40 updates drop takes effect.
        hook.setState(Hook.STATE_DROP);
        hook.setState(Hook.STATE_REEL);
        assertEquals(Boolean.FALSE, Host.get(hook, "released"));
        assertEquals(Boolean.FALSE, Host.get(hook, "swinging"));
        updates(40);
        hook.setState(Hook.STATE_DROP);
        assertEquals(Boolean.TRUE, Host.get(hook, "released"));
    }

    @Test
    public void theRodStopsWithItsBaseOnScreen() {
        hook.setState(Hook.STATE_LEFT);
        updates(60);
        // Sixty updates reach each stop, which keeps the rod 12 pixels in from either edge of the
        // 240-pixel width.
        assertEquals(12 * 100, hook.x);
        hook.setState(Hook.STATE_RIGHT);
        updates(60);
        assertEquals((240 - 12) * 100, hook.x);
    }

    @Test
    public void aSwingIsAimedAtTheTipNoFasterThanTwelveAcross() throws Exception {
        updates(40);
        // With the rope moved out to x 230, the swing's speed across is clamped to 12 pixels,
        // -1200 in hundredths, per update.
        Host.set(hook, "ropeX", Integer.valueOf(230 * 100));
        hook.setState(Hook.STATE_REEL);
        assertEquals(-1200, Host.getInt(hook, "velocityX"));
    }

    @Test
    public void aSwingCarriesAFishUpAndLetsItGoWhenItFallsDeepAwayFromTheBasket() throws Exception {
        updates(40);
        // The basket is moved to x 200, away from where the fish will fall.
        Host.set(basket, "xPos", Integer.valueOf(200));
        Host.set(basket, "nextX", Integer.valueOf(200));
        FishSprite fish = BasketTest.fish(1, 0, Host.getInt(hook, "ropeY") / 100);
        fish.setActive(false);
        // The fish is inactive and sits at the rope's tip, so the reel can carry it.
        Host.set(fish, "X", Integer.valueOf(Host.getInt(hook, "ropeX")));
        fishes[0] = fish;
        hook.setState(Hook.STATE_REEL);
        int top = fish.getY();
        for (int i = 0; i < 60; i++) {
            hook.update();
            top = Math.min(top, fish.getY());
        }
        // The fish rose above y 96, then fell back; it ends inactive and deep but not empty, and
        // the basket owns none.
        assertTrue(top < 96);
        assertFalse(fish.isActive());
        assertTrue(fish.isDeep());
        assertFalse(fish.isEmpty());
        assertEquals(0, Host.getInt(basket, "owned"));
    }
}
