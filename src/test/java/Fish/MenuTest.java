/*
 * Checks a three-row Menu built directly. While it is closed, handleKey and handlePointer return 0
 * except for the menu key, which opens it and returns -1. Once open, left returns 0, three downs
 * wrap from row 0 back to row 0, and fire returns 1 and closes it.
 */
package Fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MenuTest {
    @Test
    public void aClosedMenuLeavesKeysAndTapsToTheGameAndDownWrapsToTheTop() throws Exception {
        Host.start();
        Menu menu = new Menu(new String[] {"a", "b", "c"}, 1, 239);
        assertEquals(0, menu.handleKey(Tickable.FIRE));
        assertEquals(0, menu.handleKey(Tickable.ACTION_KEY));
        assertEquals(0, menu.handleKey(Tickable.DOWN));
        assertEquals(0, menu.handlePointer(10, 230));
        assertEquals(-1, menu.handleKey(Tickable.MENU_KEY));
        assertEquals(0, menu.handleKey(Tickable.LEFT));
        for (int i = 0; i < 3; i++) assertEquals(-1, menu.handleKey(Tickable.DOWN));
        assertEquals(1, menu.handleKey(Tickable.FIRE));
        assertFalse(menu.isVisible());
    }
}
