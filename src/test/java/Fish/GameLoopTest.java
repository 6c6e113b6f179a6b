/*
 * Checks GameLoop on its own. The first test walks start, pause, resume and stop, comparing each
 * call's result with canTransition, and needs no tickable because the loop never runs. The second
 * runs a counting tickable every 50 ms and checks by sleeping that ticks happen only while the
 * loop runs.
 */
package Fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameLoopTest {
    @Test
    public void transitionsFollowTheStateTable() {
        // A new loop accepts only start: pause, resume and stop all return false.
        GameLoop loop = new GameLoop((Tickable) null, 50);
        assertFalse(loop.pause());
        assertFalse(loop.resume());
        assertFalse(loop.stop());
        assertTrue(loop.canTransition(GameLoop.startState));
        assertFalse(loop.canTransition(GameLoop.pauseState));
        assertTrue(loop.start());
        assertFalse(loop.start());
        assertFalse(loop.canTransition(GameLoop.startState));
        assertFalse(loop.canTransition(GameLoop.resumeState));
        assertTrue(loop.pause());
        assertEquals(GameLoop.pauseState, loop.getState());
        assertFalse(loop.pause());
        assertTrue(loop.canTransition(GameLoop.resumeState));
        assertTrue(loop.canTransition(GameLoop.stopState));
        assertTrue(loop.resume());
        assertTrue(loop.stop());
        // A stopped loop refuses another stop but may go to run again.
        assertFalse(loop.canTransition(GameLoop.stopState));
        assertTrue(loop.canTransition(GameLoop.runState));
    }

    @Test
    public void onlyARunningLoopTicksAndItWaitsOutEachInterval() throws Exception {
        Host.start();
        final int[] ticks = {0};
        GameLoop loop = new GameLoop(new Tickable() {
            public void update() {
                ticks[0]++;
            }
        }, 50);
        loop.start();
        Thread.sleep(500);
        // Half a second at 50 ms is about ten ticks, and the bounds leave room for thread
        // scheduling.
        assertTrue(ticks[0] >= 5 && ticks[0] <= 12);
        loop.pause();
        Thread.sleep(100);
        int paused = ticks[0];
        Thread.sleep(300);
        assertEquals(paused, ticks[0]);
        loop.resume();
        Thread.sleep(300);
        assertTrue(ticks[0] > paused);
        loop.pause();
        loop.resume(); // while the paused thread still sleeps out its interval
        int resumed = ticks[0];
        Thread.sleep(500);
        // Thirteen ticks in 500 ms is the limit; the quick pause and resume must not make the loop
        // tick twice per interval.
        assertTrue(ticks[0] - resumed <= 13);
        loop.stop();
        // The 100 ms wait lets a tick already under way finish before the count is taken.
        Thread.sleep(100);
        int stopped = ticks[0];
        Thread.sleep(300);
        assertEquals(stopped, ticks[0]);
    }
}
