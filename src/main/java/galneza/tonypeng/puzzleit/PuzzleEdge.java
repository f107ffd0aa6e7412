package galneza.tonypeng.puzzleit;

/**
 * Puzzle edge is the edge of a puzzle piece
 */
class PuzzleEdge {
    /**
     * 0 is flat; 1 draws a protruding tab, -1 an indented one.
     */
    public int direction = 0;
    public int offset;
    public boolean linked = false;
    public int extent = 0;
    public int tabSize = 0;
}
