package Fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class GameSceneTest {
    /** Updates the scene n times and counts the fish that start to swim. */
    private static int spawns(GameScene scene, int n) throws Exception {
        FishSprite[] fish = (FishSprite[]) Host.get(scene, "fish");
        boolean[] empty = new boolean[fish.length];
        int spawned = 0;
        for (int t = 0; t < n; t++) {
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
        Host.set(bonus, "bonusTimer", Integer.valueOf(160));
        int quietSpawns = spawns(quiet, 161);
        int bonusSpawns = spawns(bonus, 161);
        assertTrue(bonusSpawns > 2 * quietSpawns);
        assertEquals(Boolean.FALSE, Host.get(bonus, "bonusActive"));
    }
}
