/*
 * Runs one jigsaw game for a stored puzzle image. onCreate reads the puzzle record and grid size
 * and decodes the image. It scales the image to a screen-width square, and placePieces cuts it
 * through PuzzleBuilder and lays the pieces at their solved spots inside a board twice the screen
 * size. Half a second later, shufflePieces scatters them and starts a one-second tick; the first
 * tick enables touch on every piece. The piece listener saves a best time per grid size into the
 * record on completion, reshuffles on restart and closes on exit. The shared state is board,
 * running and elapsedSeconds, so placePieces must run before any shuffle, reset or tick.
 */
package galneza.tonypeng.puzzleit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PuzzleActivity extends AppCompatActivity {

    /**
     * Defaults only; onCreate overwrites both from the intent before the pieces are built, and
     * every later grid calculation reads these fields.
     */
    public int columns = 3;
    public int rows = 3;

    private RelativeLayout mainLayout;
    private View backgroundView;
    private TextView timeText;
    /**
     * Display size in pixels. The board is twice this in each direction, and half of each value is
     * the offset of the solved area from the board's top-left corner.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Gates timerTick: true after startTimer, false after stopTimer. A tick that finds it false
     * neither updates the text nor reposts, which ends the tick chain.
     */
    private boolean running = false;
    /**
     * The value shown on each tick is the count before it is incremented. Zero marks the first
     * tick after a shuffle.
     */
    private int elapsedSeconds;

    /**
     * Replaced on each placePieces call; shufflePieces, resetPieceFlags and timerTick all read its
     * pieces list.
     */
    private PuzzleBuilder board;

    private int puzzleIndex;
    private PuzzleImageStore store;
    /**
     * JSON record for this puzzle, also holding best times under keys such as "3x3". onComplete
     * writes to it and then calls store.saveImageList.
     */
    private JSONObject puzzleRecord;

    // main image of the puzzle board
    private int puzzleType;
    /**
     * Used when puzzleType is 0; otherwise mainImagePath is decoded.
     */
    private int mainImageId = 0;
    private String mainImagePath;

    /**
     * Created in onCreate. onPause removes pending ticks and onResume posts one at once.
     */
    private Handler timerHandler;

    HorizontalScrollView horizontalScroll;
    ScrollView verticalScroll;

    AdView adView;

    /**
     * place puzzle pieces on specified RelativeLayout
     * @param bitmap image of original bitmap
     *
     */
    private void placePieces(Bitmap bitmap, RelativeLayout pieceArea, int rows, int columns) {

        // Each call builds a new board from the bitmap, so the edge offsets below always match the
        // pieces just added.
        board = new PuzzleBuilder();
        board.buildPuzzle(bitmap, rows, columns);

        PuzzlePiece pp;
        PuzzleEdge ed;
        PuzzleImageView piv;

        for (int i = 0; i < board.pieces.size(); i++) {

            PuzzlePiece p = board.pieces.get(i);

            piv = new PuzzleImageView(this);
            piv.setOnPuzzleImageViewListener(pieceListener);
            piv.setPuzzleImage(p);

            // add piece to Container
            pieceArea.addView(piv);

            // disable piece
            piv.setEnabled(false);

            // reset margin
            RelativeLayout.LayoutParams frmParams = (RelativeLayout.LayoutParams) piv.getLayoutParams();
            // This is the solved position of the piece, pulled back by the tab size when its left
            // or top edge has direction 1.
            frmParams.leftMargin    = p.column * p.pieceWidth - (p.leftEdge.direction == 1 ? p.tabWidth : 0);
            frmParams.topMargin     = p.row * p.pieceHeight - (p.topEdge.direction == 1 ? p.tabHeight : 0);

            // offset into the centre of the board area
            frmParams.leftMargin += screenWidth / 2;
            frmParams.topMargin += screenHeight / 2;
            piv.setLayoutParams(frmParams);

            // save initial position & size to current piece
            piv.initLeft = frmParams.leftMargin;
            piv.initTop = frmParams.topMargin;
            // Width and height are the plain piece size without tabs, while initLeft and initTop
            // above include the tab pull-back.
            piv.initWidth = p.pieceWidth;
            piv.initHeight = p.pieceHeight;

            // Debug logging only; it has no effect on layout.
            Log.d("PuzzleActivity", String.format(Locale.US, "piv.initWidth = %d", piv.initWidth));
            Log.d("PuzzleActivity", String.format(Locale.US, "piv.initHeight = %d", p.pieceHeight));
        }

        // store the offsets between neighbouring pieces on both sides of each edge
        for (int i = 0; i < board.pieces.size(); i++) {
            // This runs as a second pass because each edge reads a neighbour's initLeft and
            // initTop, which are only all set once the first loop has finished. An inner joint is
            // written from both of its pieces with the same result.
            pp = board.pieces.get(i);

            // A null neighbour marks a border side, and that edge's extent and tabSize are left as
            // the builder set them.
            if (pp.top != null) {
                ed = pp.topEdge;
                // Each edge stores the difference between the neighbour's initLeft/initTop and
                // this piece's. The matching edge on the neighbour gets the negated value, so both
                // sides of a joint agree. For example, initLeft 300 against a right neighbour at
                // 400 gives rightEdge.extent 100 and the neighbour's leftEdge.extent -100.
                ed.extent = pp.top.listener.initLeft - pp.listener.initLeft;
                ed.tabSize = pp.top.listener.initTop - pp.listener.initTop;
                ed = pp.top.bottomEdge;
                // The negation reads the edge written just above, so the two sides of the joint
                // stay opposite.
                ed.extent = -pp.topEdge.extent;
                ed.tabSize = -pp.topEdge.tabSize;
            }

            if (pp.left != null) {
                ed = pp.leftEdge;
                ed.extent = pp.left.listener.initLeft - pp.listener.initLeft;
                ed.tabSize = pp.left.listener.initTop - pp.listener.initTop;
                ed = pp.left.rightEdge;
                ed.extent = -pp.leftEdge.extent;
                ed.tabSize = -pp.leftEdge.tabSize;
            }

            if (pp.bottom != null) {
                ed = pp.bottomEdge;
                ed.extent = pp.bottom.listener.initLeft - pp.listener.initLeft;
                ed.tabSize = pp.bottom.listener.initTop - pp.listener.initTop;
                ed = pp.bottom.topEdge;
                ed.extent = -pp.bottomEdge.extent;
                ed.tabSize = -pp.bottomEdge.tabSize;
            }

            if (pp.right != null) {
                ed = pp.rightEdge;
                ed.extent = pp.right.listener.initLeft - pp.listener.initLeft;
                ed.tabSize = pp.right.listener.initTop - pp.listener.initTop;
                ed = pp.right.leftEdge;
                ed.extent = -pp.rightEdge.extent;
                ed.tabSize = -pp.rightEdge.tabSize;
            }

        }
    }

    /**
     * Must run after setContentView, or the lookups find no views.
     */
    private void bindViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPuzzleMain);

        timeText = (TextView) findViewById(R.id.textViewTime);
        backgroundView = findViewById(R.id.viewBackground);
    }

    private void initLayout() {
    }


/**
 * Splits the centre area into rows by columns cells and gives each piece a different cell at
 * random. It moves each piece to a random point in its cell and then restarts the timer. The cell
 * rectangles differ for the last column and last row, so pieces there get a different range.
 */
private void shufflePieces()
{
    List<Integer> srcFlags = new ArrayList<>();
    List<Integer> dstFlags = new ArrayList<>();
    List<Rect>    rectSet  = new ArrayList<>();

    // Pieces are indexed row-major as columns * row + col, so the board must hold at least rows *
    // columns pieces.
    int totalPieceCount = rows * columns;

    // Integer division, so with 1080 pixels and 3 columns each cell is 360 wide; any remainder is
    // never used.
    int itemWidth   = screenWidth / columns;
    int itemHeight  = screenHeight / rows;


    // Holds the cell numbers not yet given out.
    for (int i = 0; i < totalPieceCount; i++)
    {
        srcFlags.add(i);
    }

    Rect rt;
    for (int row = 0; row < rows; row ++)
    {
        for (int col = 0; col < columns; col++)
        {
            rt = new Rect(col * itemWidth + screenWidth / 2,
                          row * itemHeight + screenHeight / 2,
                          col * itemWidth + itemWidth + screenWidth / 2,
                          row * itemHeight + itemHeight + screenHeight / 2);

            int tabW = board.pieces.get(columns * row + col).tabWidth;
            int tabH = board.pieces.get(columns * row + col).tabHeight;

            int rectWidth   = rt.width();
            int rectHeight  = rt.height();

            if (col == columns - 1 && row == rows - 1) {
                rt.right -= rectWidth + tabW * 2;
                rt.left = rt.right - tabW;
                rt.bottom -= rectHeight + tabH * 2;
                rt.top -= rt.bottom - tabH;
            } else if (col == columns - 1) {
                rt.right -= rectWidth + tabW * 2;
                rt.left = rt.right - tabW;
                rt.bottom -= rectHeight / 2;
            } else if (row == rows - 1) {
                rt.right -= rectWidth / 2;
                rt.bottom -= rectHeight + tabH * 2;
                rt.top -= rt.bottom - tabH;
            } else {
                // For an inner cell only the top-left quarter stays. For example, with width 1080
                // and 3 columns, column 1 starts at 360 + 540 = 900, and the right side drops from
                // 1260 to 1080, so x falls in [900, 1080).
                rt.right -= rectWidth / 2;
                rt.bottom -= rectHeight / 2;
            }

            rectSet.add(rt);
        }
    }

    PuzzlePiece pp;
    int flag;

    // After the loop, dstFlags.get(i) is the cell given to piece i.
    dstFlags.clear();

    for (int i = 0; i < totalPieceCount; i ++)
    {
        // Drawing without replacement gives every piece a distinct cell. From 9 flags, index 4
        // takes cell 4 and leaves 8 for the next draw.
        int randIndex = new Random().nextInt(srcFlags.size());
        flag = srcFlags.get(randIndex);
        dstFlags.add(flag);
        srcFlags.remove(randIndex);

        pp = board.pieces.get(i);
        pp.listener.moveToPoint(randomPointInRect(rectSet.get(flag)), true);
    }

    // Called after the moves, so the count starts with the pieces already scattered.
    startTimer();
}

    /**
     * Height comes before width in the parameters. Scale factors are target over source, so 540 to
     * 1080 gives 2.0, and passing false turns off bitmap filtering.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float)newHeight / height);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

    /**
     * x falls in [left, right) and y in [top, bottom). Random.nextInt throws
     * IllegalArgumentException when the width or height is zero or negative.
     */
    public Point randomPointInRect(Rect rt)
    {
        Log.d("PuzzleActivity", "getRandomPointInRect : " + rt.toShortString());
        Point pt = new Point();
        Random rand = new Random();

        pt.x = rt.left + rand.nextInt(rt.width());
        pt.y = rt.top + rand.nextInt(rt.height());

        return pt;
    }

    public void startTimer()
    {
        // The count restarts from zero on every shuffle, including a restart. The first tick comes
        // after one second, and a tick still pending from the last game is dropped.
        running = true;
        elapsedSeconds = 0;
        timerHandler.removeCallbacks(timerTick);
        timerHandler.postDelayed(timerTick, 1000);
    }

    /**
     * The pending tick is not removed; it runs once more, sees running false and stops without
     * reposting.
     */
    public void stopTimer() {
        running = false;
    }

    /**
     * Clears linked on every edge that has a neighbour before a reshuffle, so joints from the last
     * game don't carry over.
     */
    public void resetPieceFlags()
    {
        for (int i = 0; i < board.pieces.size(); i ++)
        {
            PuzzlePiece pp = board.pieces.get(i);

            if(pp.top != null){
                pp.topEdge.linked = false;
            }

            if(pp.left != null){
                pp.leftEdge.linked = false;
            }

            if(pp.bottom != null){
                pp.bottomEdge.linked = false;
            }

            if(pp.right != null){
                pp.rightEdge.linked = false;
            }
        }
    }

    /**
     * super is not called, so Back only exits when OK is chosen in the dialog; Cancel keeps the
     * game running.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage(R.string.dlg_msg_exit_confirm);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);

        // get current puzzle type/image
        puzzleIndex = getIntent().getIntExtra("PUZZLE_IDX", 0);

        store = new PuzzleImageStore(this);
        puzzleRecord = store.getImage(puzzleIndex);

        // Separate try blocks let one missing key leave its default (type 0, id 0, path null)
        // without skipping the others. A record without "type" is therefore decoded as a resource.
        try {
            puzzleType = puzzleRecord.getInt("type");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            mainImageId = puzzleRecord.getInt("main_image_id");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try {
            mainImagePath = puzzleRecord.getString("main_image_path");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Bound to the main thread's looper, so ticks can update timeText directly.
        timerHandler = new Handler();

        adView = (AdView) this.findViewById(R.id.adView);

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adBuilder.addTestDevice("BEA07F4B3EC10D0B93DBDAD2DE3B7207");
        adBuilder.addTestDevice("3EA5A472D9157C8081DF6284765E6949");
        adBuilder.addTestDevice("E312A5C409A3422A4262E5DF7CD450AA");
        adBuilder.addTestDevice("C0A55FE114BE7CAE2E503CABD938E362");

        AdRequest adRequest = adBuilder.build();

        adView.loadAd(adRequest);

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        bindViews();
        initLayout();

        // The board is twice the screen size, leaving half a screen of margin around the solved
        // area, which starts at (screenWidth / 2, screenHeight / 2).
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        params.width = screenWidth * 2;
        params.height = screenHeight * 2;
        mainLayout.setLayoutParams(params);


        horizontalScroll = (HorizontalScrollView) findViewById(R.id.scrollHorizontal);
        verticalScroll = (ScrollView) findViewById(R.id.scrollVertical);

        // Returning false leaves vertical touches to the ScrollView's own handling.
        verticalScroll.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Pans both scroll views from drags on the horizontal one. Returning true consumes every
        // event, so the HorizontalScrollView does no scrolling of its own.
        horizontalScroll.setOnTouchListener(new View.OnTouchListener() {

            private float lastX, lastY;
            private float currentX, currentY;
            private boolean firstAction = false;

            public boolean onTouch(View v, MotionEvent event) {

                currentX = event.getX();
                currentY = event.getY();

                // Last minus current: a finger moving from x 500 to 480 gives deltaX 20 and
                // scrolls the content right by 20.
                int deltaX = (int)(lastX - currentX);
                int deltaY = (int)(lastY - currentY);

                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        // DOWN is not handled, so lastX and lastY still hold the previous gesture.
                        // The first MOVE only records positions, which keeps a stale delta from
                        // making a jump.
                        if (firstAction) {
                            verticalScroll.scrollBy(0, deltaY);
                            horizontalScroll.scrollBy(deltaX, 0);
                        } else {
                            firstAction = true;
                        }
                        lastX = currentX;
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        verticalScroll.scrollBy(0, deltaY);
                        horizontalScroll.scrollBy(deltaX, 0);
                        firstAction = false;
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        // Read here so both values are set before placePieces and the first shuffle use them.
        columns = getIntent().getIntExtra("PUZZLE_COL", 3);
        rows = getIntent().getIntExtra("PUZZLE_ROW", 3);


        Bitmap bmp;

        if (0 == puzzleType)
            bmp = BitmapDecoder.decodeSampledResource(getResources(), mainImageId, screenWidth, screenWidth);
        else
            bmp = BitmapDecoder.decodeSampledFile(mainImagePath, screenWidth, screenWidth);

        // Deferred through post so the centring scroll runs after the enlarged layout is applied,
        // bringing the solved area into view.
        horizontalScroll.post(new Runnable() {
            public void run() {
                horizontalScroll.scrollBy(screenWidth / 2, 0);
                verticalScroll.scrollBy(0, screenHeight / 2);
            }
        });

        // The background is a screenWidth square at the same offset as the pieces, matching the
        // scaled bitmap under them.
        RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        rlLayoutParams.leftMargin = screenWidth / 2;
        rlLayoutParams.topMargin = screenHeight / 2;
        rlLayoutParams.width = screenWidth;
        rlLayoutParams.height = screenWidth;

        backgroundView.setLayoutParams(rlLayoutParams);

        // The decoded bitmap may not be exactly screenWidth square, so it is scaled to that size
        // before it is cut.
        bmp = scaleBitmap(bmp, screenWidth, screenWidth);
        placePieces(bmp, mainLayout, rows, columns);

        Handler arrangeHandler = new Handler();

        // shuffle the pieces after a short delay
        arrangeHandler.postDelayed(new Runnable() {
            public void run() {
                shufflePieces();
            }
        }, 500);

    }

    @Override
    protected void onDestroy() {
        adView.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        timerHandler.removeCallbacks(timerTick);
        adView.pause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        adView.resume();

        // On first launch this runs before the shuffle, while running is false, so the posted tick
        // returns without reposting.
        timerHandler.post(timerTick);
    }

    /**
     * Shows the time, then increments. For example, 3725 seconds shows 01:02:05, and hours are not
     * wrapped.
     */
    Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            if (!running)
                return;

            // Pieces become touchable only on the first tick, one second after a shuffle.
            if (0 == elapsedSeconds) {
                for (int i = 0; i < board.pieces.size(); i++) {
                    board.pieces.get(i).listener.touchEnabled = true;
                }
            }

            timeText.setText(String.format(Locale.US, "%02d:%02d:%02d",
                    elapsedSeconds / 60 / 60,
                    elapsedSeconds / 60 % 60,
                    elapsedSeconds % 60
            ));

            elapsedSeconds += 1;
            timerHandler.postDelayed(timerTick, 1000);
        }
    };

    private PuzzleImageView.Listener pieceListener = new PuzzleImageView.Listener() {

        @Override
        public void onComplete() {
            int curDuration = 0;
            // The key is columns by rows, for example "4x3" for 4 columns and 3 rows.
            String record = String.format(Locale.US, "%dx%d", columns, rows);

            try {
                // getInt throws JSONException when the key is absent or its value isn't numeric,
                // and the time then counts as 0.
                curDuration = puzzleRecord.getInt(record);
            } catch (JSONException ex) {
                ex.printStackTrace();
                curDuration = 0;
            }

            if (puzzleRecord.has(record)) {
                try {
                    // A value of 0 means no best time yet, so it is always replaced. Otherwise the
                    // time is kept only if it is faster, and an equal time changes nothing.
                    if ((elapsedSeconds < curDuration) || (curDuration == 0)) {
                        puzzleRecord.put(record, elapsedSeconds);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    try {
                        puzzleRecord.put(record, elapsedSeconds);
                    } catch (JSONException ex1) {
                        ex1.printStackTrace();
                    }
                }
            } else {
                try {
                    puzzleRecord.put(record, elapsedSeconds);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            // Saves the updated record in the store's list.
            store.saveImageList();

            stopTimer();

            // elapsedSeconds already counts the last tick, so this can be one second more than the
            // time shown just before.
            timeText.setText(String.format(Locale.US, "%02d:%02d:%02d",
                    elapsedSeconds / 60 / 60,
                    elapsedSeconds / 60 % 60,
                    elapsedSeconds % 60
            ));

        }

        @Override
        public void onRestart() {

            // Unlinks all joints first, then reshuffles after the same 500 ms delay; shufflePieces
            // restarts the timer from zero.
            resetPieceFlags();

            Handler delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    shufflePieces();
                }
            }, 500);
        }

        @Override
        public void onExit() {
            finish();
        }

    };


}
