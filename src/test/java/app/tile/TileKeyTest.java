package app.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Tile keys compare and hash by their sizes and array contents, so equal tiles share a map entry. */
public class TileKeyTest {

    private static TileKey key(short paletteColor) {
        return new TileKey((byte) 10, (byte) 200, new short[][][] {{{1, 2}}}, new short[][][] {{{3}}},
                new short[][] {{4, 5}, {6}}, new short[] {7, paletteColor});
    }

    @Test
    public void keysWithEqualContentsFindTheSameEntry() {
        Map<TileKey, String> tiles = new HashMap<>();
        tiles.put(key((short) 8), "grass");
        assertEquals("grass", tiles.get(key((short) 8)));
        assertFalse(tiles.containsKey(key((short) 9)));
        TileKey key = key((short) 8);
        assertEquals(200, key.getHeight());
        assertEquals(190, key.getDepth());
    }
}
