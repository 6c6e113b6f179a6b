/*
 * Checks the game screen's ten-row score table through its private scores, playerNames and
 * selectedSlot fields. It checks where a finished round's score is inserted, what falls off a full
 * table, that a zero score asks for no name, and the record layout the table is loaded from and
 * saved to. Each round is ended through Host.endWith after table() has filled the rows.
 */
package Fish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The top-ten table of the game screen and the record it is saved in. */
public class ScoreTableTest {
    private static int[] scores(Tickable game) throws Exception {
        return (int[]) Host.get(game, "scores");
    }

    private static String[] names(Tickable game) throws Exception {
        return (String[]) Host.get(game, "playerNames");
    }

    private static int slot(Tickable game) throws Exception {
        return ((Byte) Host.get(game, "selectedSlot")).intValue();
    }

    /**
     * Fills all ten rows, with the given scores first and zeros after, and names N0 to N9 so that
     * moved rows can be traced.
     */
    private static void table(Tickable game, int[] values) throws Exception {
        for (int i = 0; i < 10; i++) {
            scores(game)[i] = i < values.length ? values[i] : 0;
            names(game)[i] = "N" + i;
        }
    }

    @Test
    public void aScoreTakesTheFirstSlotItReachesAndATieRanksAbove() throws Exception {
        Tickable game = Host.play(Host.newGame());
        table(game, new int[] {50, 30});
        // A score of 30 against 50, 30 takes slot 1, above the equal 30, which moves down with its
        // name to slot 2.
        Host.endWith(game, 30);
        NameEntryForm form = (NameEntryForm) Host.waitFor(NameEntryForm.class);
        assertEquals(1, slot(game));
        assertEquals(30, scores(game)[1]);
        assertEquals(30, scores(game)[2]);
        assertEquals("N1", names(game)[2]);
        // Row 3 now holds the zero shifted down from row 2.
        assertEquals(0, scores(game)[3]);
        // The slot offers the name of the entry it pushed down.
        assertEquals("N1", ((TextField) Host.get(form, "nameField")).getString());
    }

    @Test
    public void aFullTableDropsItsTenthAndNoScoreBelowItOrOfZeroIsAsked() throws Exception {
        Tickable game = Host.play(Host.newGame());
        table(game, new int[] {100, 90, 80, 70, 60, 50, 40, 30, 20, 10});
        // 5 is below the tenth score, 10, so no slot is chosen and row 9 keeps 10.
        Host.endWith(game, 5);
        assertEquals(-1, slot(game));
        assertEquals(10, scores(game)[9]);
        Host.play(game);
        // 15 beats 10 and takes slot 9, and the old tenth score drops off.
        Host.endWith(game, 15);
        assertEquals(9, slot(game));
        assertEquals(15, scores(game)[9]);
        assertEquals(20, scores(game)[8]);

        // The game screen replaces the name form left by the last round before the next round
        // starts.
        CatMID.getDisplay().setCurrent(game);
        Host.waitFor(game);
        table(game, new int[] {50});
        Host.play(game);
        // A score of zero shows no name form, so the game screen is still current 200 ms later.
        Host.endWith(game, 0);
        Thread.sleep(200);
        assertTrue(Host.current() == game);
    }

    @Test
    public void theRecordHoldsFourKeysThenTenNamesAndScores() throws Exception {
        // A record as an earlier game saved it, with the digit keys bound for steering.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The digit keys 4, 6, 2 and 8 are written as left, right, up and down.
        int[] keys = {Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM2, Canvas.KEY_NUM8};
        for (int i = 0; i < 4; i++) out.writeInt(keys[i]);
        for (int i = 0; i < 10; i++) {
            out.writeUTF(i == 0 ? "甲" : "");
            out.writeInt(i == 0 ? 90 : 0);
        }
        Host.start();
        try {
            // Deleting the store first makes the added record the only one; when there is no
            // store, the exception is ignored.
            RecordStore.deleteRecordStore("fish");
        } catch (Exception none) {
        }
        RecordStore rs = RecordStore.openRecordStore("fish", true);
        rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        rs.closeRecordStore();
        try {
            Tickable game = Host.play(Host.newGame());
            assertEquals("甲", names(game)[0]);
            assertEquals(90, scores(game)[0]);
            Hook hook = (Hook) Host.get(Host.get(game, "scene"), "line");
            int x0 = hook.x;
            // Right no longer steers because the loaded keys replace it, while the stored 6 key
            // moves the rod.
            game.keyPressed(Tickable.RIGHT);
            Host.ticks(game, 3);
            assertEquals(x0, hook.x);
            game.keyPressed(Canvas.KEY_NUM6);
            Host.ticks(game, 3);
            assertTrue(hook.x > x0);

            // Saving leaves one record, byte for byte the one that was loaded.
            game.saveScores();
            rs = RecordStore.openRecordStore("fish", false);
            assertEquals(1, rs.getNumRecords());
            assertArrayEquals(bytes.toByteArray(), rs.getRecord(rs.getNextRecordID() - 1));
            rs.closeRecordStore();
        } finally {
            // The store is deleted afterwards so later starts find no saved table.
            RecordStore.deleteRecordStore("fish");
        }
    }
}
