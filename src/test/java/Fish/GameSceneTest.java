/*
 * Checks when GameScene spawns fish by counting, over updates, the fish slots that turn from empty
 * to not empty. Two scenes with the same seed are compared, one of them in a bonus period. The
 * private spawnFish is also called by reflection with a Random whose nextInt always returns 98.
 */
package Fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Random;

import org.junit.Test;

public class GameSceneTest {
    /** Updates the scene n times and counts the fish that start to swim. */
    private static int spawns(GameScene scene, int n) throws Exception {
        FishSprite[] fish = (FishSprite[]) Host.get(scene, "fish");
        boolean[] empty = new boolean[fish.length];
        int spawned = 0;
        for (int t = 0; t < n; t++) {
            // Emptiness is sampled before each update, so only the slots that fill during that
            // update are counted.
            for (int i = 0; i < fish.length; i++) empty[i] = fish[i].isEmpty();
            scene.update();
            for (int i = 0; i < fish.length; i++) if (empty[i] && !fish[i].isEmpty()) spawned++;
        }
        return spawned;
    }

    @Test
    public void aBonusPeriodSpawnsFishOftenerUntilItsCountdownEnds() throws Exception {
        Host.start();
        GameScene quiet = new GameScene();
        GameScene bonus = new GameScene();
        Host.set(quiet, "random", new Random(5));
        Host.set(bonus, "random", new Random(5));
        Host.set(bonus, "bonusActive", Boolean.TRUE);
        // A countdown of 160 runs out within the 161 updates, so the bonus flag must be off at the
        // end.
        Host.set(bonus, "bonusTimer", Integer.valueOf(160));
        int quietSpawns = spawns(quiet, 161);
        int bonusSpawns = spawns(bonus, 161);
        assertTrue(bonusSpawns > 2 * quietSpawns);
        assertEquals(Boolean.FALSE, Host.get(bonus, "bonusActive"));
    }

    @Test
    public void aFishDrawnWithTheDefaultImagesInABonusPeriodIsOfKindFour() throws Exception {
        Host.start();
        GameScene scene = new GameScene();
        // Every draw is 98: the direction, an r that a running bonus leaves to the defaults, the depth.
        Host.set(scene, "random", new Random() {
            // Only nextInt() is overridden, and any other Random method keeps its own behaviour.
            public int nextInt() { return 98; }
        });
        Host.set(scene, "bonusActive", Boolean.TRUE);
        FishSprite fish = ((FishSprite[]) Host.get(scene, "fish"))[0];
        Method spawnFish = GameScene.class.getDeclaredMethod("spawnFish", FishSprite.class);
        spawnFish.setAccessible(true);
        spawnFish.invoke(scene, fish);
        // Kind 4 pays 1 point and 5 health, as its images promise.
        assertEquals(1, fish.getScoreValue());
        assertEquals(5, fish.getHpChange());
    }
}
