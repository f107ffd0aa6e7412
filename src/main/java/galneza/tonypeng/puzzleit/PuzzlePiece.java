package galneza.tonypeng.puzzleit;

import android.graphics.Bitmap;

/**
 * Record one form of puzzle piece
 */
class PuzzlePiece {
    /**
     * Set by PuzzleBuilder to a quarter of the piece size; the measure methods add them for each
     * protruding tab.
     */
    public int tabWidth, tabHeight;
    public int column, row;
    public int pieceWidth, pieceHeight;
    public PuzzleEdge leftEdge = new PuzzleEdge();
    public PuzzleEdge rightEdge = new PuzzleEdge();
    public PuzzleEdge topEdge = new PuzzleEdge();
    public PuzzleEdge bottomEdge = new PuzzleEdge();
    /**
     * Neighbour references, null on the puzzle border. They are kept apart from each edge's linked
     * flag.
     */
    public PuzzlePiece left;
    public PuzzlePiece top;
    public PuzzlePiece right;
    public PuzzlePiece bottom;
    public Bitmap bitmap;
    public PuzzleBuilder builder;
    public PuzzleImageView listener;

    /**
     * Cleared for every piece by PuzzleBuilder.clearVisited.
     */
    public boolean visited = false;

    public PuzzlePiece() {
    }

    /**
     * Only direction is mirrored onto the neighbour's facing edge; offset stays on this edge
     * alone. With no neighbour on that side, nothing else changes.
     */
    public void setEdge(PuzzleEdge edge, int direction, int offset) {
        edge.direction = direction;
        edge.offset = offset;

        PuzzleEdge linkOppositeEdge = null;

        if(edge == leftEdge) {
            if(left == null) return;
            linkOppositeEdge = left.rightEdge;
        } else if(edge == rightEdge) {
            if(right == null) return;
            linkOppositeEdge = right.leftEdge;
        } else if(edge == topEdge) {
            if(top == null) return;
            linkOppositeEdge = top.bottomEdge;
        } else if(edge == bottomEdge) {
            if(bottom == null) return;
            linkOppositeEdge = bottom.topEdge;
        }

        // The neighbour's matching edge gets the opposite direction
        if(linkOppositeEdge != null)
            linkOppositeEdge.direction = -direction;
    }

    /**
     * Sets the link both ways, so piece must not be null. The edges' linked flags are not touched.
     */
    public void linkLeft(PuzzlePiece piece) {
        left = piece;
        piece.right = this;
    }

    public void linkTop(PuzzlePiece piece) {
        top = piece;
        piece.bottom = this;
    }

    // Measure the largest vertical extent over the pieces linked downwards, walking right from the leftmost linked piece
    public int measureWidth() {
        int totalWidth = 0;

        PuzzlePiece startPiece = findTopRoot();

        // Walk from left to right
        do {
            int offset = 0;

            // Determine offset of this edge
            if (startPiece != this && topEdge.direction != startPiece.topEdge.direction) {
                offset += (startPiece.topEdge.direction == 1) ? -startPiece.tabHeight : startPiece.tabHeight;
            }

            // Each linked bottom edge adds its tabSize, then the last piece of the chain adds its
            // full height: pieceHeight 100 with a protruding top and tabHeight 25 gives 125.
            if (startPiece.bottomEdge.linked) {
                PuzzlePiece piece = startPiece;
                while (piece.bottomEdge.linked && piece.bottom != null) {
                    offset += piece.bottomEdge.tabSize;
                    piece = piece.bottom;
                }
                offset += (piece.topEdge.direction == 1) ? piece.tabHeight : 0;
                offset += piece.pieceHeight;
                offset += (piece.bottomEdge.direction == 1) ? piece.tabHeight : 0;
            } else {
                offset += (startPiece.topEdge.direction == 1) ? startPiece.tabHeight : 0;
                offset += startPiece.pieceHeight;
                offset += (startPiece.bottomEdge.direction == 1) ? startPiece.tabHeight : 0;
            }

            if (offset > totalWidth)
                totalWidth = offset;

            // A linked right edge must have a right neighbour, or the next pass reads a null
            // piece.
            if (startPiece.rightEdge.linked)
                startPiece = startPiece.right;
            else
                break;
        } while (true);

        return totalWidth;
    }

    // Find the leftmost linked piece
    public PuzzlePiece findTopRoot() {
        PuzzlePiece currentPiece = this;
        // A linked left edge must have a left neighbour, or this dereferences null.
        while(currentPiece.leftEdge.linked) {
            currentPiece = currentPiece.left;
        }
        return currentPiece;
    }

    // Measure the largest horizontal extent over the pieces linked to the right, walking down from the topmost linked piece
    public int measureHeight() {
        int totalHeight = 0;

        PuzzlePiece startPiece = findLeftRoot();

        // Walk from top to bottom
        do {
            int offset = 0;

            // Determine offset of this edge
            if (startPiece != this && leftEdge.direction != startPiece.leftEdge.direction) {
                offset += (startPiece.leftEdge.direction == 1) ? -startPiece.tabWidth : startPiece.tabWidth;
            }

            if (startPiece.rightEdge.linked) {
                PuzzlePiece piece = startPiece;
                while (piece.rightEdge.linked && piece.right != null) {
                    // Adds each right edge's extent, where measureWidth adds tabSize.
                    offset += piece.rightEdge.extent;
                    piece = piece.right;
                }
                offset += (piece.leftEdge.direction == 1) ? piece.tabWidth : 0;
                offset += piece.pieceWidth;
                offset += (piece.rightEdge.direction == 1) ? piece.tabWidth : 0;
            } else {
                offset += (startPiece.leftEdge.direction == 1) ? startPiece.tabWidth : 0;
                offset += startPiece.pieceWidth;
                offset += (startPiece.rightEdge.direction == 1) ? startPiece.tabWidth : 0;
            }

            if (offset > totalHeight)
                totalHeight = offset;

            if (startPiece.bottomEdge.linked)
                startPiece = startPiece.bottom;
            else
                break;
        } while (true);

        return totalHeight;
    }

    // Find the topmost linked piece
    public PuzzlePiece findLeftRoot() {
        PuzzlePiece currentPiece = this;
        // A linked top edge must have a top neighbour, or this dereferences null.
        while(currentPiece.topEdge.linked) {
            currentPiece = currentPiece.top;
        }
        return currentPiece;
    }

    // Measure the smallest offset over the pieces linked to the left, walking down from the topmost linked piece
    public int measureTop() {
        // Starts at 0 and keeps only smaller values, so the result is never positive.
        int top = 0;

        PuzzlePiece startPiece = findLeftRoot();

        // Walk from top to bottom
        do {
            int offset = 0;

            // Determine offset of this edge
            if (startPiece != this && leftEdge.direction != startPiece.leftEdge.direction) {
                offset += (startPiece.leftEdge.direction == 1) ? -startPiece.tabWidth : startPiece.tabWidth;
            }

            if (startPiece.leftEdge.linked) {
                PuzzlePiece piece = startPiece;
                // Only the extents of linked left edges count here, not the pieces' own widths.
                while (piece.leftEdge.linked && piece.left != null) {
                    offset += piece.leftEdge.extent;
                    piece = piece.left;
                }
            }

            if (offset < top)
                top = offset;

            if (startPiece.bottomEdge.linked)
                startPiece = startPiece.bottom;
            else
                break;
        } while (true);

        return top;
    }

    // Measure the smallest offset over the pieces linked upwards, walking right from the leftmost linked piece
    public int measureLeft() {
        // Starts at 0 and keeps only smaller values, so the result is never positive.
        int left = 0;

        PuzzlePiece startPiece = findTopRoot();

        // Walk from left to right
        do {
            int offset = 0;

            // Determine offset of this edge
            if (startPiece != this && topEdge.direction != startPiece.topEdge.direction) {
                offset += (startPiece.topEdge.direction == 1) ? -startPiece.tabHeight : startPiece.tabHeight;
            }

            if (startPiece.topEdge.linked) {
                PuzzlePiece piece = startPiece;
                while (piece.topEdge.linked && piece.top != null) {
                    offset += piece.topEdge.tabSize;
                    piece = piece.top;
                }
            }

            if (offset < left)
                left = offset;

            // Like measureWidth, this steps right along linked right edges.
            if (startPiece.rightEdge.linked)
                startPiece = startPiece.right;
            else
                break;
        } while (true);

        return left;
    }

    /**
     * The builder sets only left and top edges; setEdge mirrors them onto the neighbours' right
     * and bottom edges.
     */
    public void setLeftEdge(int direction, int offset) {
        setEdge(leftEdge, direction, offset);
    }

    public void setTopEdge(int direction, int offset) {
        setEdge(topEdge, direction, offset);
    }
}
