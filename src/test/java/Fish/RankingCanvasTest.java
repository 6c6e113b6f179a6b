/*
 * Fills a RankingCanvas with thirty entries and checks that up at the top leaves the scroll at 0
 * and forty downs stop it at its last position.
 */
package Fish;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class RankingCanvasTest {
    @Test
    public void theRankingScrollsNoFurtherThanItsLastRow() throws Exception {
        Host.start();
        String[] names = new String[30];
        int[] scores = new int[30];
        for (int i = 0; i < 30; i++) {
            names[i] = "N" + i;
            scores[i] = 300 - i;
        }
        RankingCanvas ranking = new RankingCanvas(names, scores, 30, null, CatMID.instance);
        ranking.keyPressed(Tickable.UP);
        assertEquals(0, ranking.scrollIndex);
        for (int i = 0; i < 40; i++) ranking.keyPressed(Tickable.DOWN);
        int rowHeight = 1 + Font.getFont(0, 0, 0).getHeight();
        // Rows are 1 plus the font height; for example, rows of 15 fit (240 - 15) / 15 = 15, so
        // the scroll stops at 30 - 15 = 15.
        assertEquals(30 - (240 - rowHeight) / rowHeight, ranking.scrollIndex);
    }
}
