/*
 * Checks that one update of a fish spawned in hooked mode moves its private X, kept in hundredths
 * of a pixel, by exactly its velocity.
 */
package Fish;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class FishSpriteTest {
    @Test
    public void aHuntingFishMovesByItsVelocityOncePerUpdate() throws Exception {
        Host.start();
        FishSprite fish = new FishSprite(new Random(3));
        fish.spawn(Host.image("/f1.png"), Host.image("/f11.png"), FishSprite.MODE_HOOKED, 0, 180, 1);
        int x = Host.getInt(fish, "X");
        int velocity = fish.velocity;
        fish.update();
        assertEquals(x + velocity, Host.getInt(fish, "X"));
    }
}
