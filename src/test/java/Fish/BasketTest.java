/*
 * Drives one Basket inside the started host and reads its private hp and position fields. It
 * checks how caught fish pay score and health over updates, how health decays faster as the round
 * goes on, how the basket sinks once health is gone, and which fish positions it takes. The fish
 * helper spawns a FishSprite from the host's images and places it in hundredths of a pixel. Each
 * test gets a new basket with a Random of seed 1, so update counts repeat exactly.
 */
package Fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The basket at x 80, y 100: its 40x30 image takes fish over its top half. */
public class BasketTest {
    private Basket basket;

    @Before
    public void setUp() throws Exception {
        Host.start();
        basket = new Basket(new Random(1));
    }

    /** A fish of the given kind carried to pixel x, y. */
    static FishSprite fish(int kind, int x, int y) throws Exception {
        FishSprite fish = new FishSprite(new Random(1));
        Image image = Host.image("/f" + kind + ".png");
        fish.spawn(image, image, FishSprite.MODE_IDLE, 0, y, kind);
        fish.setActive(true);
        fish.setPosition(x * 100, y * 100);
        return fish;
    }

    private int hp() throws Exception {
        return Host.getInt(basket, "hp");
    }

    private void updates(int n) {
        for (int i = 0; i < n; i++) basket.update();
    }

    @Test
    public void aCaughtFishPaysItsScoreAndHealthTwoAnUpdate() throws Exception {
        // Starting at 50 keeps the gains below under the 100 that the last check treats as the
        // ceiling.
        Host.set(basket, "hp", Integer.valueOf(50));
        assertTrue(basket.tryCatch(fish(3, 80, 90)));
        assertTrue(basket.tryCatch(fish(4, 80, 90)));
        basket.update();
        assertEquals(2, basket.getScore());
        // Two points paid, one lost to the first update's decay.
        assertEquals(51, hp());
        // Kind 3 is worth 30 and kind 4 one point, paid two per update: 15 updates give 30 and the
        // 16th gives the last 1.
        updates(14);
        assertEquals(30, basket.getScore());
        basket.update();
        assertEquals(31, basket.getScore());
        // The two fish pay 25 health in all, and decay took one point at update 1 and one at
        // update 12.
        assertEquals(50 + 25 - 2, hp());

        // A purple fish takes health at the same pace and pays nothing.
        assertTrue(basket.tryCatch(fish(5, 80, 90)));
        int before = hp();
        updates(5);
        assertEquals(before - 10, hp());
        assertEquals(31, basket.getScore());

        Host.set(basket, "hp", Integer.valueOf(100));
        assertTrue(basket.tryCatch(fish(6, 80, 90)));
        updates(3);
        assertTrue(hp() <= 100);
    }

    @Test
    public void healthDrainsFasterAsTheRoundGoesOn() throws Exception {
        // last is the update of the latest drop, gap the distance back to the drop before it, and
        // firstGap the first such distance.
        int last = 0, lastHp = 100, firstGap = 0, gap = 0;
        for (int i = 1; hp() > 0 && i < 2000; i++) {
            basket.update();
            if (hp() < lastHp) {
                gap = i - last;
                if (last > 0 && firstGap == 0) firstGap = gap;
                last = i;
                lastHp = hp();
            }
        }
        // Drops come at updates 1 and 12, and are four updates apart by the time health runs out.
        assertEquals(11, firstGap);
        assertEquals(4, gap);
    }

    @Test
    public void atNoHealthTheBalloonComesDownAndTheBasketSinksBeforeTheRoundEnds() throws Exception {
        FishSprite carried = fish(0, 80, 90);
        assertTrue(basket.tryCatch(carried));
        assertTrue(basket.tryCatch(fish(0, 80, 90)));
        Host.set(basket, "hp", Integer.valueOf(1));
        // update returns true once the round ends; 200 updates is the cap.
        int updates = 1;
        while (!basket.update() && updates < 200) updates++;
        assertTrue(carried.isEmpty());
        assertEquals(0, basket.getScore());
        // The base has sunk so that 15 pixels below it reach the bottom of the 240-pixel screen,
        // and the balloon has come down to the same y.
        int baseY = Host.getInt(basket, "baseY");
        assertTrue(baseY + 15 >= 240);
        assertEquals(baseY, Host.getInt(basket, "balloonY"));
        assertTrue(updates > 70);
        // A sinking basket refuses a fish just above its base, and update keeps reporting the end.
        assertFalse(basket.tryCatch(fish(1, 80, baseY - 10)));
        assertTrue(basket.update());
    }

    @Test
    public void onlyAFishLowOverTheBasketFallsInUntilItHoldsFive() throws Exception {
        // With the basket at x 80, y 100, fish at y 77 to 100 and x 51 to 109 are taken, and each
        // refused case lies one pixel past one of those edges; once five are held, the sixth is
        // refused.
        assertFalse(basket.tryCatch(fish(1, 80, 101)));
        assertFalse(basket.tryCatch(fish(1, 80, 76)));
        assertFalse(basket.tryCatch(fish(1, 110, 90)));
        assertTrue(basket.tryCatch(fish(1, 80, 100)));
        assertTrue(basket.tryCatch(fish(1, 80, 77)));
        assertTrue(basket.tryCatch(fish(1, 109, 90)));
        assertTrue(basket.tryCatch(fish(1, 51, 90)));
        assertTrue(basket.tryCatch(fish(1, 80, 90)));
        assertFalse(basket.tryCatch(fish(1, 80, 90)));
    }
}
