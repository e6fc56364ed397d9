/*
 * Value key for a tile: equals and hashCode use the three size fields and the contents, not the
 * identity, of its layer, face, grid and palette arrays. Keys built from equal arrays therefore
 * match in hash maps. The arrays are stored by reference, so changing one after the key is put in
 * a map changes its hash.
 */
package app.tile;

import app.compare.ArrayCompare;
import app.hash.ArrayHash;

public class TileKey {

    public short[][][] layers;
    public short[][][] faces;
    public short[][] grid;
    public short[] palette;
    public int width, height, depth;

    public TileKey(
        byte width, byte height,
        short[][][] layers, short[][][] faces, short[][] grid, short[] palette
    ) {
        // Both bytes are read as unsigned values
        this.width = width & 0xFF;
        this.height = height & 0xFF;
        // Depth is height minus width and can be negative, so width 10 and height 4 give -6; a
        // byte of -1 is read as 255.
        this.depth = this.height - this.width;

        this.layers = layers;
        this.faces = faces;
        this.grid = grid;
        this.palette = palette;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof TileKey))
            return false;

        TileKey t = (TileKey) obj;
        return width == t.getWidth() && height == t.getHeight() && depth == t.getDepth() &&
            ArrayCompare.equals3D(layers, t.getLayers()) && ArrayCompare.equals3D(faces, t.getFaces()) &&
            ArrayCompare.equals2D(grid, t.getGrid()) &&
            ArrayCompare.equals1D(palette, t.getPalette());
    }

    @Override
    public int hashCode() {
        // Folds each field in with multiplier 37, letting int overflow wrap. For example, width 2,
        // height 3 and depth 1 give 2850 before the arrays are added.
        int result = width;
        result = result * 37 + height;
        result = result * 37 + depth;
        result = result * 37 + ArrayHash.hash3D(layers);
        result = result * 37 + ArrayHash.hash3D(faces);
        result = result * 37 + ArrayHash.hash2D(grid);
        result = result * 37 + ArrayHash.hash1D(palette);
        return result;
    }

    public short[][][] getLayers() {
        return layers;
    }

    public int getWidth() {
        return width;
    }

    public short[][][] getFaces() {
        return faces;
    }

    public int getDepth() {
        return depth;
    }

    public int getHeight() {
        return height;
    }

    public short[][] getGrid() {
        return grid;
    }

    public short[] getPalette() {
        return palette;
    }

}
