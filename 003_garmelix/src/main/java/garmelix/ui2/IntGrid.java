/*
 * Holds a public 2D int array, which the constructor leaves null.
 */
package garmelix.ui2;

public final class IntGrid {
    public int[][] cells;


    public IntGrid(final Handler handler) {

    }
}
