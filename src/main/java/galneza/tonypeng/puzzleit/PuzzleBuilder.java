package galneza.tonypeng.puzzleit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Random;

/**
 * Puzzle builder work to build a puzzle from an image
 */
public class PuzzleBuilder{
    public ArrayList<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>();

    public PuzzleBuilder() {
    }

    // Build the puzzle
    public void buildPuzzle(Bitmap bitmap, int rows, int columns) {
        // Initialize puzzle piece
        int pieceWidth = bitmap.getWidth()/columns;
        // Integer division drops leftover pixels: width 1000 over 3 columns gives 333, and the
        // last pixel column is never drawn. Zero rows or columns throws ArithmeticException.
        int pieceHeight = bitmap.getHeight()/rows;
        // Rebuilding replaces all previous pieces.
        pieces.clear();

        Random rand = new Random();
        // Pieces are stored row-major at row * columns + col. With 4 columns, (2, 1) is 9, its
        // left neighbour is 8 and its top neighbour is 5. Both neighbours are already in the list.
        for(int row = 0; row < rows; ++row) {
            for(int col = 0; col < columns; ++col) {
                PuzzlePiece piece = new PuzzlePiece();
                piece.builder = this;
                piece.column = col;
                piece.row = row;
                piece.pieceWidth = pieceWidth;
                piece.pieceHeight = pieceHeight;
                // Link before setting the edge, because setEdge mirrors the direction only when
                // the neighbour exists. Border edges are never set and stay flat (0).
                if(col != 0) {
                    // Link the piece to its left neighbour
                    piece.linkLeft(pieces.get(row * columns + col - 1));
                    // Randomize left edge direction as "convex" or "concave" edge
                    piece.setLeftEdge(rand.nextBoolean()? 1 : -1, 1);
                }
                if(row != 0) {
                    // Link the piece to its top neighbour
                    piece.linkTop(pieces.get((row - 1) * columns + col));
                    // Randomize top edge direction "convex" or "concave" edge
                    piece.setTopEdge(rand.nextBoolean()? 1 : -1, 1);
                }
                pieces.add(piece);
            }
        }

        // Now generate bitmap for puzzle
        // Tab width is 1/4 of the piece size
        int tabWidth = pieceWidth/4;
        int tabHeight = pieceHeight/4;
        // A second pass is needed because a piece's right and bottom directions are only fixed
        // once later pieces set their left and top edges.
        for(int row = 0; row < rows; ++row) {
            for(int col = 0; col < columns; ++col) {
                PuzzlePiece piece = pieces.get(row * columns + col);
                piece.tabWidth = tabWidth;
                piece.tabHeight = tabHeight;
                // Each protruding side adds one tab: 333 wide with a protruding left tab and
                // tabWidth 83 gives 416.
                piece.bitmap = Bitmap.createBitmap(pieceWidth + (piece.leftEdge.direction == 1? tabWidth : 0) + (piece.rightEdge.direction == 1? tabWidth : 0),
                        pieceHeight + (piece.topEdge.direction == 1? tabHeight : 0) + (piece.bottomEdge.direction == 1? tabHeight : 0), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(piece.bitmap);
                // Fill the background by transparent
                canvas.drawARGB(0, 0, 0, 0);

                // Construct the puzzle piece path.
                Path path = new Path();
                // Shifts the outline so that a protruding left or top tab fits inside the bitmap.
                int startX = (piece.leftEdge.direction == 1)? tabWidth : 0;
                int startY = (piece.topEdge.direction == 1)? tabHeight : 0;

                // Start drawing at left-top. For top edge, draw from left to right
                path.moveTo(startX, startY);
                // The outline runs clockwise: top edge left to right, right edge down, bottom edge
                // right to left, left edge up.
                if (piece.topEdge.direction == 0) {
                    // Draw simple line for side that doesn't have tab
                    path.lineTo(startX + pieceWidth, startY);
                } else {
                    // Draw top edge with a tab in the middle
                    int offset = (pieceWidth - tabWidth) / 2;
                    // Centres the tab: pieceWidth 333 and tabWidth 83 give offset 125.
                    int edgeLeft = startX + offset;
                    // Left
                    path.lineTo(edgeLeft, startY);
                    // Up if the direction is "convex", down if "concave"
                    path.lineTo(edgeLeft, startY + ((piece.topEdge.direction == 1) ? -tabHeight / 2 : tabHeight / 2));
                    // Arc for convex/concave tab
                    float arcTop, arcBottom;
                    // The line above ends at the oval's vertical centre, where the arc starting at
                    // 180 degrees begins. A sweep of +180 bulges up, -180 bulges down.
                    if (piece.topEdge.direction == 1) {
                        arcTop = startY - tabHeight;
                        arcBottom = startY;
                    } else {
                        arcTop = startY;
                        arcBottom = startY + tabHeight;
                    }
                    path.arcTo(new RectF(edgeLeft, arcTop, edgeLeft + tabWidth,
                            arcBottom), 180, (piece.topEdge.direction == 1) ? 180 : -180);
                    // Back to top
                    path.lineTo(edgeLeft + tabWidth, startY);
                    // Remaining part of the top edge
                    path.lineTo(startX + pieceWidth, startY);
                }

                // For the right edge
                if (piece.rightEdge.direction == 0) {
                    // Draw simple line for side that doesn't have tab when the direction is 0
                    path.lineTo(startX + pieceWidth, startY + pieceHeight);
                } else {
                    // Draw the tab
                    int offset = (pieceHeight - tabHeight) / 2;
                    // Go through right edge
                    int edgeLeft = startX + pieceWidth;
                    // The sideways step ends at the oval's top centre, where the arc at 270
                    // degrees starts.
                    int edgeTop = startY + offset;
                    // Down the right edge to the tab
                    path.lineTo(edgeLeft, edgeTop);
                    // Go to right edge of the tab
                    path.lineTo(edgeLeft + ((piece.rightEdge.direction == 1)? tabWidth / 2 : -tabWidth / 2), edgeTop);
                    // Arc for convex/concave tab
                    float arcLeft = (piece.rightEdge.direction == 1)? startX + pieceWidth : startX + pieceWidth - tabWidth;
                    float arcRight = (piece.rightEdge.direction == 1)? startX + pieceWidth + tabWidth : startX + pieceWidth;
                    path.arcTo(new RectF(arcLeft, edgeTop, arcRight,
                            edgeTop + tabHeight), 270, (piece.rightEdge.direction == 1) ? 180 : -180);
                    // Back to the right edge below the tab
                    path.lineTo(edgeLeft, edgeTop + tabHeight);
                    // Remaining
                    path.lineTo(edgeLeft, startY + pieceHeight);
                }

                // For the bottom edge. This is similar to top but start from right instead of left.
                if (piece.bottomEdge.direction == 0) {
                    // Draw simple line for side that doesn't have tab when the direction is 0
                    path.lineTo(startX, startY + pieceHeight);
                } else {
                    // Draw the tab
                    int offset = (pieceWidth - tabWidth) / 2;
                    // Go through bottom edge from right to left
                    int edgeRight = startX + offset + tabWidth;
                    // The step ends at the oval's rightmost point, where the arc at 0 degrees
                    // starts.
                    int edgeTop = startY + pieceHeight;

                    // Right
                    path.lineTo(edgeRight, edgeTop);
                    // Into the tab
                    path.lineTo(edgeRight, edgeTop + ((piece.bottomEdge.direction == 1)? tabHeight / 2 : -tabHeight / 2));
                    // Arc for convex/concave tab
                    float arcLeft = startX + offset;
                    float arcRight = startX + offset + tabWidth;
                    float arcTop = (piece.bottomEdge.direction == 1)? edgeTop : edgeTop - tabHeight;
                    float arcBottom = (piece.bottomEdge.direction == 1)? edgeTop + tabHeight : edgeTop;
                    path.arcTo(new RectF(arcLeft, arcTop, arcRight, arcBottom), 0, (piece.bottomEdge.direction == 1) ? 180 : -180);
                    // Back to the bottom edge
                    path.lineTo(startX + offset, edgeTop);
                    // To the bottom-left corner
                    path.lineTo(startX, edgeTop);
                }

                // For left edge. Draw from bottom to top.
                if (piece.leftEdge.direction != 0) {
                    // edgeTop is the lower end of the tab band, and the arc starts at 90 degrees,
                    // the oval's bottom centre.
                    int edgeTop = startY + (pieceHeight - tabHeight) / 2 + tabHeight;
                    // Go up the left edge to the tab
                    int edgeLeft = startX;

                    path.lineTo(edgeLeft, edgeTop);
                    // Into the tab
                    path.lineTo(edgeLeft + ((piece.leftEdge.direction == 1)? -tabWidth / 2 : tabWidth / 2), edgeTop);
                    // Arc for convex/concave tab
                    float arcLeft = (piece.leftEdge.direction == 1)? edgeLeft - tabWidth : edgeLeft;
                    float arcRight = (piece.leftEdge.direction == 1)? edgeLeft : edgeLeft + tabWidth;
                    float arcTop = edgeTop - tabHeight;
                    float arcBottom = edgeTop;
                    path.arcTo(new RectF(arcLeft, arcTop, arcRight, arcBottom), 90, (piece.leftEdge.direction == 1) ? 180 : -180);
                    // Back to the left edge above the tab
                    path.lineTo(edgeLeft, edgeTop - tabHeight);
                }
                // Closes the outline. With a flat left edge, this single line is the whole left
                // side.
                path.lineTo(startX, startY);

                // Set pen color to black
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setAntiAlias(true);

                // Draw the path to fill with black, then change paint mode to source in. This draw only black part of the target image.
                canvas.drawPath(path, paint);
                // SRC_IN keeps image pixels only where the canvas is already opaque, so the black
                // mask must be drawn first.
                paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
                // Moves the whole image so that this cell's top-left lands at (startX, startY),
                // and tabs show the neighbouring cells' pixels. Column 2, pieceWidth 333 and a
                // left tab of 83 give x = -583.
                canvas.drawBitmap(bitmap, -col * pieceWidth + (piece.leftEdge.direction == 1? tabWidth : 0),
                        -row * pieceHeight + (piece.topEdge.direction == 1? tabHeight : 0), paint);

                // Draw the stroke to outline the piece
                strokePath(canvas, path, Color.parseColor("#55000000"));
            }
        }
    }

    /**
     * Uses its own Paint, so the fill paint's SRC_IN mode does not clip the outline.
     */
    @SuppressWarnings("SameParameterValue")
    private void strokePath(Canvas canvas, Path path, int color) {
        Paint pen = new Paint();
        pen.setStyle(Paint.Style.STROKE);
        pen.setColor(color);
        pen.setStrokeWidth(2);
        canvas.drawPath(path, pen);
    }

    /**
     * Resets the visited flag on every piece.
     */
    public void clearVisited() {
        for(int i = 0; i < pieces.size(); ++i) {
            pieces.get(i).visited = false;
        }
    }
}
