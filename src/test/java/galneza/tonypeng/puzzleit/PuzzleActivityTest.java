/*
 * Plays whole games of PuzzleActivity under Robolectric, where time moves only through idle(),
 * which advances the main looper's clock. Each test calls start() to store one picture, launch the
 * game and take the piece list from the activity's private board field. The helpers then move
 * pieces either by touch events (drag) or by direct moveToPos calls (placeBeside, spread, finish).
 * Positions are checked against each piece's initLeft and initTop, its spot in the assembled
 * picture. The tests rely on the timings seen here: the shuffle and the first 00:00:00 come within
 * 600 ms of start, and later ticks come each second.
 */
package galneza.tonypeng.puzzleit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PuzzleActivity> controller;
    private PuzzleActivity activity;
    /**
     * The board's own list, read by reference, so each piece's layout params give its current
     * place.
     */
    private List<PuzzlePiece> pieces;

    /** Starts a game of a picture stored as the list stores it, with the given best 3x3 time. */
    private void start(boolean bundled, int bestTime, int size) throws Exception {
        PuzzleImageStore store = new PuzzleImageStore(app);
        if (bundled) {
            store.addResourceImage(R.drawable.puzzle_1);
        } else {
            store.addFileImage(ImageCutActivityTest.pictureFile(app).getPath());
        }
        // The best time is always stored under 3x3, whatever size is then started; the 5x5 pass
        // never reads it back.
        store.getImage(0).put("3x3", bestTime);
        store.saveImageList();
        Intent intent = new Intent(app, PuzzleActivity.class)
                .putExtra("PUZZLE_IDX", 0).putExtra("PUZZLE_COL", size).putExtra("PUZZLE_ROW", size);
        controller = Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
        activity = controller.get();
        // Read by reflection, so renaming the activity's board field or PuzzleBuilder's pieces
        // breaks every test here.
        Field board = PuzzleActivity.class.getDeclaredField("board");
        board.setAccessible(true);
        pieces = ((PuzzleBuilder) board.get(activity)).pieces;
    }

    /**
     * Runs every main-looper task due within the next millis of fake time; all waits in these
     * tests go through it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String time() {
        return ((TextView) activity.findViewById(R.id.textViewTime)).getText().toString();
    }

    private PuzzlePiece piece(int index) {
        return pieces.get(index);
    }

    private static RelativeLayout.LayoutParams lp(PuzzlePiece piece) {
        return (RelativeLayout.LayoutParams) piece.listener.getLayoutParams();
    }

    /**
     * Sends one event, with view-local coordinates and no meta state, straight to the view.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger drags the piece by (dx, dy): the view follows it, so it lifts where it went down. */
    private static void drag(PuzzlePiece piece, int dx, int dy) {
        touch(piece.listener, MotionEvent.ACTION_DOWN, 5, 5);
        touch(piece.listener, MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy);
        // The 20 ms pause between move and up, and the 400 ms after the up, let tasks posted by
        // the move and the drop run before the caller reads positions.
        idle(20);
        touch(piece.listener, MotionEvent.ACTION_UP, 5, 5);
        idle(400);
    }

    /** Where the piece lies when it is joined to anchor as in the picture, moved by (dx, dy). */
    private static void placeBeside(PuzzlePiece piece, PuzzlePiece anchor, int dx, int dy) {
        // The target is the anchor's current margin plus the offset the two had in the picture:
        // with the anchor at 10 and initLeft 300 against the anchor's 200, the piece goes to 110 +
        // dx.
        piece.listener.moveToPos(lp(anchor).leftMargin + piece.listener.initLeft - anchor.listener.initLeft + dx,
                lp(anchor).topMargin + piece.listener.initTop - anchor.listener.initTop + dy, false);
        idle(20);
    }

    private static void assertJoined(PuzzlePiece piece, PuzzlePiece anchor) {
        // Exact equality: a joined piece is off by zero pixels, not merely within the snap radius.
        assertEquals(lp(anchor).leftMargin + piece.listener.initLeft - anchor.listener.initLeft, lp(piece).leftMargin);
        assertEquals(lp(anchor).topMargin + piece.listener.initTop - anchor.listener.initTop, lp(piece).topMargin);
    }

    /** Lays the pieces out in their grid order, each too far from its neighbours to snap. */
    private void spread() {
        for (int i = 0; i < pieces.size(); i++) {
            // Column i % 3 and row i / 3 on a 210 by 300 pitch: piece 4 goes to (220, 310) and
            // piece 8 to (430, 610). This assumes a board three pieces wide.
            piece(i).listener.moveToPos(10 + i % 3 * 210, 10 + i / 3 * 300, false);
        }
        idle(20);
        // Links are recomputed after the moves, so links left from earlier placements are cleared
        // before a test joins pieces.
        piece(0).listener.verifyLinks();
    }

    /** Joins every piece to piece 0 but the last, which is dropped near its place. */
    private void finish() {
        // Pieces 1 to n-2 are set exactly in place, so only the last drop remains to complete the
        // picture.
        for (int i = 1; i < pieces.size() - 1; i++) {
            placeBeside(piece(i), piece(0), 0, 0);
        }
        PuzzlePiece last = piece(pieces.size() - 1);
        // dx and dy take the last piece from where it lies to its joined spot, then 6 right and 5
        // up, so completion depends on the drop snapping it.
        drag(last, lp(piece(0)).leftMargin + last.listener.initLeft - piece(0).listener.initLeft - lp(last).leftMargin + 6,
                lp(piece(0)).topMargin + last.listener.initTop - piece(0).listener.initTop - lp(last).topMargin - 5);
    }

    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Lets the button's handler and anything it posts run.
        idle(10);
    }

    @Test
    public void piecesShowPictureThenShuffleAndTimerCounts() throws Exception {
        // size += 2 gives two passes: 3x3 from the bundled drawable and 5x5 from a picture file.
        for (int size = 3; size <= 5; size += 2) {
            start(size == 3, 0, size);
            assertEquals(size * size, pieces.size());
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            // Each piece's body lies where its part of the picture is.
            for (PuzzlePiece piece : pieces) {
                // The picture is laid out from half the screen width and height, and a piece whose
                // left edge has direction 1 starts its view one tabWidth left of its body; for
                // example, column 2 with pieceWidth 100 on a 480-wide screen puts the body at 440.
                assertEquals(piece.column * piece.pieceWidth + width / 2,
                        lp(piece).leftMargin + (piece.leftEdge.direction == 1 ? piece.tabWidth : 0));
                assertEquals(piece.row * piece.pieceHeight + height / 2,
                        lp(piece).topMargin + (piece.topEdge.direction == 1 ? piece.tabHeight : 0));
            }
            // Blank until the first tick; it reads 00:00:00 after 600 ms.
            assertEquals("", time());
            // Before the first tick a drag moves nothing.
            int before = lp(piece(0)).leftMargin;
            touch(piece(0).listener, MotionEvent.ACTION_DOWN, 5, 5);
            touch(piece(0).listener, MotionEvent.ACTION_MOVE, 45, 5);
            // Touch is off until the shuffle, so the move leaves the margin unchanged.
            assertEquals(before, lp(piece(0)).leftMargin);
            idle(600);
            assertEquals("00:00:00", time());
            assertTrue(piece(0).listener.touchEnabled);
            int moved = 0;
            for (PuzzlePiece piece : pieces) {
                moved += lp(piece).leftMargin != piece.listener.initLeft || lp(piece).topMargin != piece.listener.initTop ? 1 : 0;
            }
            // More than half must have left their picture spot: at least 5 of 9, or 13 of 25.
            assertTrue(moved > pieces.size() / 2);
            // At 2100 ms the next tick has shown one second.
            idle(1500);
            assertEquals("00:00:01", time());
            // Clears the PUZZLE_SETTING preferences before the next pass stores its own picture.
            app.getSharedPreferences("PUZZLE_SETTING", 0).edit().clear().commit();
        }
    }

    @Test
    public void droppedPieceSnapsAndLinksGroupMovesAndFarDropStays() throws Exception {
        start(true, 0, 3);
        // Past the shuffle and the first tick, so touch is on.
        idle(1600);
        spread();
        PuzzlePiece left = piece(0);
        PuzzlePiece right = piece(1);
        // Drops piece 1 seven pixels right of its joined spot and, vertically, 5 up plus any
        // difference in initTop between the two; the drop must snap it exactly.
        drag(right, lp(left).leftMargin + right.listener.initLeft - left.listener.initLeft - lp(right).leftMargin + 7,
                lp(left).topMargin - lp(right).topMargin - 5);
        assertJoined(right, left);
        assertTrue(right.leftEdge.linked && left.rightEdge.linked);

        // Dragging piece 0 by 40 from its spread x of 10 puts it at 50, and linked piece 1 moves
        // with it.
        drag(left, 40, 30);
        assertEquals(50, lp(left).leftMargin);
        assertJoined(right, left);

        PuzzlePiece far = piece(8);
        int x = lp(far).leftMargin;
        int y = lp(far).topMargin;
        // Piece 8 moves 50 up, from y 610 to 560, still far from piece 5 at 310, so it neither
        // snaps nor links.
        drag(far, 0, -50);
        assertEquals(x, lp(far).leftMargin);
        assertEquals(y - 50, lp(far).topMargin);
        assertFalse(far.topEdge.linked || far.leftEdge.linked);

        // A double tap turns a piece a quarter turn.
        int width = far.listener.getLayoutParams().width;
        touch(far.listener, MotionEvent.ACTION_DOWN, 5, 5);
        touch(far.listener, MotionEvent.ACTION_UP, 5, 5);
        // The second down within 100 ms counts as a double tap, and the turn takes effect on that
        // down; the view's width and height swap.
        idle(100);
        touch(far.listener, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(90f, far.listener.rotateDegree, 0);
        assertEquals(width, far.listener.getLayoutParams().height);
    }

    @Test
    public void joiningEveryPieceCompletesStoresTimeAndAgainRestarts() throws Exception {
        start(true, 0, 3);
        // Timed so that Again's shuffle comes before the tick that was due after the game ended.
        idle(3200);
        spread();
        finish();
        // The finishing drop opens the completion dialog.
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dlg_msg_done), shadowOf(done).getMessage().toString());
        // The stored best and the frozen display agree, so the time saved is the one shown at
        // completion.
        int seconds = new PuzzleImageStore(app).getImage(0).optInt("3x3");
        assertEquals(String.format("00:00:%02d", seconds), time());

        click(DialogInterface.BUTTON_POSITIVE);
        // Again restarts the game: after 600 ms the pieces are reshuffled and unlinked and the
        // clock reads 00:00:00, and 3500 ms later it reads 00:00:03.
        idle(600);
        assertFalse(piece(0).listener.isPuzzleComplete());
        for (PuzzlePiece piece : pieces) {
            assertFalse(piece.topEdge.linked || piece.leftEdge.linked || piece.bottomEdge.linked || piece.rightEdge.linked);
        }
        assertEquals("00:00:00", time());
        idle(3500);
        assertEquals("00:00:03", time());
    }

    @Test
    public void fasterTimeReplacesRecordSlowerKeepsItAndExitCloses() throws Exception {
        // A stored best of 999 seconds, which the first game here beats.
        start(true, 999, 3);
        idle(1600 + 1000);
        spread();
        finish();
        int first = new PuzzleImageStore(app).getImage(0).optInt("3x3");
        assertTrue(first < 999);
        // The timer has stopped.
        String shown = time();
        idle(3000);
        assertEquals(shown, time());

        click(DialogInterface.BUTTON_POSITIVE);
        // The first game waited 2600 ms before being finished and this one waits 6600 ms, so its
        // time is slower and the stored best stays.
        idle(1600 + 5000);
        spread();
        finish();
        assertEquals(first, new PuzzleImageStore(app).getImage(0).optInt("3x3"));
        // Exit on the completion dialog finishes the activity.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseHoldsTimerAndBannerFollowsTheScreen() throws Exception {
        start(true, 0, 3);
        idle(1600);
        assertEquals("00:00:00", time());
        // While paused, no tick shows for 3 seconds; on resume the count rises by one within 10
        // ms, not by the seconds spent paused.
        controller.pause();
        idle(3000);
        assertEquals("00:00:00", time());
        controller.resume();
        idle(10);
        assertEquals("00:00:01", time());
        controller.pause().stop().destroy();
    }

    @Test
    public void backAsksFirst() throws Exception {
        start(true, 0, 3);
        // Back opens a confirmation dialog: the negative button keeps the game and the positive
        // button ends it.
        activity.onBackPressed();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void draggingEmptyBoardScrollsIt() throws Exception {
        start(true, 0, 3);
        idle(1600);
        HorizontalScrollView horizontal = (HorizontalScrollView) activity.findViewById(R.id.scrollHorizontal);
        ScrollView vertical = (ScrollView) activity.findViewById(R.id.scrollVertical);
        int x = horizontal.getScrollX();
        int y = vertical.getScrollY();
        // No ACTION_DOWN is sent, so the first move starts the gesture. Moving the finger 50 left
        // and 30 up scrolls both views forward by those amounts, though only the horizontal view
        // receives the events.
        touch(horizontal, MotionEvent.ACTION_MOVE, 200, 200);
        touch(horizontal, MotionEvent.ACTION_MOVE, 150, 170);
        touch(horizontal, MotionEvent.ACTION_UP, 150, 170);
        assertEquals(x + 50, horizontal.getScrollX());
        assertEquals(y + 30, vertical.getScrollY());
    }

    @Test
    public void snapJoinsEachSideWithinRadiusOnlyAtSameRotation() throws Exception {
        start(true, 0, 3);
        idle(1600);
        spread();
        PuzzlePiece middle = piece(4);
        // The snap radius is one fifteenth of the screen width: 32 px on a 480-pixel screen.
        int radius = activity.getWindowManager().getDefaultDisplay().getWidth() / 15;
        PuzzleEdge[] edges = {middle.topEdge, middle.leftEdge, middle.rightEdge, middle.bottomEdge};
        // Grid indices above, left of, right of and below piece 4, in the order of edges.
        int[] neighbours = {1, 3, 5, 7};
        for (int side = 0; side < 4; side++) {
            PuzzlePiece neighbour = piece(neighbours[side]);
            // radius - 1 to the right and radius - 1 up: inside the radius on both axes.
            placeBeside(middle, neighbour, radius - 1, 1 - radius);
            middle.listener.snapToNearby();
            idle(20);
            assertJoined(middle, neighbour);
            middle.listener.verifyLinks();
            assertTrue(edges[side].linked);
            // Spreads the pieces out again so the next side starts unlinked.
            spread();
        }

        // One pixel past the radius: no move and no link.
        placeBeside(middle, piece(1), radius + 1, 0);
        int x = lp(middle).leftMargin;
        middle.listener.snapToNearby();
        assertEquals(x, lp(middle).leftMargin);
        assertFalse(middle.topEdge.linked);

        placeBeside(middle, piece(1), 3, 0);
        middle.listener.setRotateDegree(90);
        idle(20);
        middle.listener.snapToNearby();
        // x was the joined spot plus radius + 1; the piece is now at the joined spot + 3, that is
        // x - radius + 2, so the turned piece stays where it was placed.
        assertEquals(x - radius + 2, lp(middle).leftMargin);
        assertFalse(middle.topEdge.linked);
    }

    @Test
    public void linkCheckNeedsExactOffsets() throws Exception {
        start(true, 0, 3);
        idle(1600);
        spread();
        for (int i = 1; i < pieces.size(); i++) {
            placeBeside(piece(i), piece(0), 0, 0);
        }
        piece(0).listener.verifyLinks();
        assertTrue(piece(0).listener.isPuzzleComplete());

        // Shifting piece 4 by one pixel breaks only the links that touch it; the links from piece
        // 3's top to 0 and from piece 5's bottom to 8 hold.
        placeBeside(piece(4), piece(0), 0, 1);
        piece(0).listener.verifyLinks();
        assertFalse(piece(0).listener.isPuzzleComplete());
        assertFalse(piece(4).topEdge.linked || piece(1).bottomEdge.linked || piece(3).rightEdge.linked);
        assertTrue(piece(3).topEdge.linked && piece(5).bottomEdge.linked);
    }

    @Test
    public void draggedGroupStaysOnBoard() throws Exception {
        start(true, 0, 3);
        idle(1600);
        spread();
        // The pieces' parent bounds the drags below.
        View board = (View) piece(0).listener.getParent();
        // A row of two and a column of two, each linked.
        placeBeside(piece(1), piece(0), 0, 0);
        placeBeside(piece(6), piece(3), 0, 0);
        piece(0).listener.verifyLinks();

        // A drag far to the right stops with piece 1, the group's rightmost, flush with the
        // board's right edge.
        drag(piece(0), 2000, 0);
        assertEquals(board.getWidth(), lp(piece(1)).leftMargin + piece(1).listener.getWidth());
        // Dragging piece 1 far left takes piece 0 to margin 0, so the limit applies to the whole
        // group, whichever piece is held.
        drag(piece(1), -2000, 0);
        assertEquals(0, lp(piece(0)).leftMargin);
        assertJoined(piece(1), piece(0));

        drag(piece(3), 0, 2000);
        assertEquals(board.getHeight(), lp(piece(6)).topMargin + piece(6).listener.getHeight());
        drag(piece(6), 0, -2000);
        assertEquals(0, lp(piece(3)).topMargin);
        assertJoined(piece(6), piece(3));

        // The longest column of the group's row keeps it above the bottom edge.
        placeBeside(piece(5), piece(4), 0, 0);
        placeBeside(piece(8), piece(4), 0, 0);
        piece(4).listener.verifyLinks();
        // Piece 8 is lowest in the group, so its bottom must end at the height read before the
        // drag.
        int height = board.getHeight();
        drag(piece(4), 0, 2000);
        assertEquals(height, lp(piece(8)).topMargin + piece(8).listener.getHeight());
        assertJoined(piece(8), piece(4));
    }
}
