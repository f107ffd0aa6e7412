/*
 * Shows one jigsaw piece as a draggable image inside a RelativeLayout that sits in a ScrollView,
 * and keeps track of which pieces are joined. A touch-down raises the dragged piece and every
 * piece joined to it. Each move shifts this view's margins and carries the joined group along. On
 * release the piece snaps to a matching neighbour within a screen-relative distance. All edge
 * links are then rechecked from the actual margins, and a dialog appears when every edge is
 * joined. Graph walks share the pieces' visited flags, so each walk clears them first;
 * setPuzzleImage must run before any touch is handled.
 */
package galneza.tonypeng.puzzleit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Locale;

public class PuzzleImageView extends ImageView {
	/**
	 * Finger position inside this view at touch-down; each later event moves the margins by the
	 * finger's offset from this grab point.
	 */
	private float touchDownX = 0;
	private float touchDownY = 0;
	/**
	 * Display width in pixels, read once; it only sets the snap radius, for example 1080 / 15 = 72
	 * pixels.
	 */
	private int screenWidth;
	private PuzzlePiece piece;
	public int initWidth;
	public int initHeight;
	public int initLeft;
	public int initTop;
	public float rotateDegree = 0.0f;
	/**
	 * Time of the last single tap; a second touch-down within 300 ms of it counts as a double tap.
	 */
	private long lastTapTime;
	private boolean tapPending = false;
	/**
	 * While false, onTouchEvent consumes every event and does nothing with it.
	 */
	public boolean touchEnabled = false;

	//////////
	// Listener for puzzle events
	//////////
	public interface Listener {
		/**
		 * Called on the release that completes the puzzle, before the completion dialog is shown.
		 */
		void onComplete();
		/**
		 * Called from the completion dialog's negative button; onRestart is called from its
		 * positive button.
		 */
		void onExit();
		void onRestart();
	};
	
	private Listener listener = null;
	
	public void setOnPuzzleImageViewListener(Listener listener) {
		this.listener = listener;
	}

	
	//////////
	// Constructors
	//////////
	public PuzzleImageView(Context context) {
		super(context);
		initDisplay(context);
	}

	/**
	 * Returns a new bitmap of the whole source drawn through a rotation matrix, with filtering on;
	 * at 90 or 270 degrees the width and height swap.
	 */
	private Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	
	/**
	 * Caches the default display's width in pixels for the snap radius in snapToNearby.
	 */
	private void initDisplay(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		display.getHeight();
	}
	
	/**
	 * Depth-first walk over linked edges that raises each reached view above its siblings, so a
	 * dragged group draws over loose pieces. The visited flag stops the walk from circling forever
	 * when links form a loop, for example a joined 2x2 block. Callers must clear the flags first.
	 */
	private void bringLinkedToFront(PuzzleImageView piv) {
		piv.piece.visited = true;
		piv.bringToFront();
		
		if (piv.piece.top != null && !piv.piece.top.visited && piv.piece.topEdge.linked) {
			bringLinkedToFront(piv.piece.top.listener);
		}
		if (piv.piece.left != null && !piv.piece.left.visited && piv.piece.leftEdge.linked) {
			bringLinkedToFront(piv.piece.left.listener);
		}
		if (piv.piece.bottom != null && !piv.piece.bottom.visited && piv.piece.bottomEdge.linked) {
			bringLinkedToFront(piv.piece.bottom.listener);
		}
		if (piv.piece.right != null && !piv.piece.right.visited && piv.piece.rightEdge.linked) {
			bringLinkedToFront(piv.piece.right.listener);
		}
	}
	
	/**
	 * Clears the visited flags from earlier walks; otherwise pieces marked by a previous walk
	 * would not be raised.
	 */
	private void startDrag() {
		piece.builder.clearVisited();
		bringLinkedToFront(this);
	}
	
	// A double tap turns the piece a quarter turn.
	private void onDoubleTap() {
		// Cycles the angle 0, 90, 180, 270 and back to 0, since (270 + 90) % 360 = 0.
		setRotateDegree((rotateDegree + 90) % 360);
	}

	/**
	 * Rotates the piece's source bitmap afresh from its original each time, so turns never pile up
	 * blur. The view is then resized to the rotated size. It does nothing until setPuzzleImage has
	 * supplied a piece.
	 */
	private void refreshImage() {
		if (piece != null) {
			float rd = this.rotateDegree;
			Bitmap bitmap = piece.bitmap;
			if (rd != 0.0f) {
				bitmap = rotateBitmap(bitmap, rd);
			}
			setImageBitmap(bitmap);

			// Ajust size of the ImageView to fit the bitmap
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			// Before the view is attached there are no layout params yet, so new ones are made at
			// the bitmap's size.
			if (params == null) {
				params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
			}
			else {
				params.width = bitmap.getWidth();
				params.height = bitmap.getHeight();
			}
			setLayoutParams(params);
		}
	}
	
	//////////
	// utilities for snapping
	//////////
	public double distance(int x1, int y1, int x2, int y2) {
	    double deltaX;
	    double deltaY;
	    
	    if (x1 > x2) {
	    	deltaX = x1 - x2;
	    }
	    else {
	    	deltaX = x2 - x1;
	    }
	    if (y1 > y2) {
	    	deltaY = y1 - y2;
	    }
	    else {
	    	deltaY = y2 - y1;
	    }
	    
	    // Pythagorus
	    return Math.pow((((deltaX)*(deltaX)) + ((deltaY)*(deltaY))), (double)1/2);
	}
	
	/**
	 * For each neighbour slot that exists, is not yet linked and has the same rotation as this
	 * piece, the neighbour's matching body corner gets a square snap zone 2 × snapDistance wide.
	 * If this piece's own matching corner lies inside the zone, target margins are computed that
	 * place the bodies side by side. The first hit wins, and later hits replace it only when they
	 * are no farther. tempDistance holds -1 until some side matches.
	 */
	public void snapToNearby() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		// Snap radius in pixels: 72 on a 1080-pixel-wide screen. Rect.contains counts a point on
		// the left or top border of the zone but not one on the right or bottom border.
		int snapDistance = screenWidth / 15;
		int snapSide = -1;
		double tempDistance = -1;
		
		Rect thisRect;
		Rect nearbyRect;
		
		// Top
		if (piece.top != null && !piece.topEdge.linked && piece.listener.rotateDegree == piece.top.listener.rotateDegree) {
			thisRect = getPuzzleRect();
			nearbyRect = piece.top.listener.getPuzzleRect();
			Rect nearbyRectSnap = new Rect(nearbyRect.left - snapDistance,
					nearbyRect.bottom - snapDistance,
					nearbyRect.left + snapDistance,
					nearbyRect.bottom + snapDistance);
			
			// Example: with a neighbour corner at (200, 300) and a radius of 72, the zone is x 128
			// to 271 and y 228 to 371, so a body corner at (230, 320) snaps.
			if (nearbyRectSnap.contains(thisRect.left, thisRect.top)) {
				// under
				params.leftMargin = nearbyRect.left - ((piece.leftEdge.direction == 1) ? piece.tabWidth : 0);
				params.topMargin = nearbyRect.bottom - ((piece.topEdge.direction == 1) ? piece.tabHeight : 0);
				tempDistance = distance(thisRect.left, thisRect.top, params.leftMargin, params.topMargin);
				// A zero distance means the piece already sits exactly in place, so both sides of
				// the edge are linked at once.
				if (tempDistance == 0) {
					piece.topEdge.linked = true;
					piece.top.bottomEdge.linked = true;
				}
				snapSide = 0;
			}
		}

		// Left
		if (piece.left != null && !piece.leftEdge.linked && piece.listener.rotateDegree == piece.left.listener.rotateDegree) {
			thisRect = getPuzzleRect();
			nearbyRect = piece.left.listener.getPuzzleRect();
			Rect nearbyRectSnap = new Rect(nearbyRect.right - snapDistance,
					nearbyRect.top - snapDistance,
					nearbyRect.right + snapDistance,
					nearbyRect.top + snapDistance);
			
			if (nearbyRectSnap.contains(thisRect.left, thisRect.top)) {
				// to the right
				if (tempDistance == -1) {
					params.leftMargin = nearbyRect.right - ((piece.leftEdge.direction == 1) ? piece.tabWidth : 0);
					params.topMargin = nearbyRect.top - ((piece.topEdge.direction == 1) ? piece.tabHeight : 0);
					tempDistance = distance(thisRect.left, thisRect.top, params.leftMargin, params.topMargin);
					if (tempDistance == 0) {
						piece.leftEdge.linked = true;
						piece.left.rightEdge.linked = true;
					}
					snapSide = 1;
				}
				else {
					int tempX = thisRect.left;
					int tempY = thisRect.top;
					int tempX2 = nearbyRect.right - ((piece.leftEdge.direction == 1) ? piece.tabWidth : 0);
					int tempY2 = nearbyRect.top - ((piece.topEdge.direction == 1) ? piece.tabHeight : 0);
					// The left target replaces an earlier choice when it is at the same distance
					// or closer; ties go to the later side.
					if (tempDistance >= distance(tempX, tempY, tempX2, tempY2)) {
						params.leftMargin = nearbyRect.right - ((piece.leftEdge.direction == 1) ? piece.tabWidth : 0);
						params.topMargin = nearbyRect.top - ((piece.topEdge.direction == 1) ? piece.tabHeight : 0);
						tempDistance = distance(thisRect.left, thisRect.top, params.leftMargin, params.topMargin);
						if (tempDistance == 0) {
							piece.leftEdge.linked = true;
							piece.left.rightEdge.linked = true;
						}
						snapSide = 1;
					}
				}
			}
		}

		// Bottom
		if (piece.bottom != null && !piece.bottomEdge.linked && piece.listener.rotateDegree == piece.bottom.listener.rotateDegree) {
			thisRect = getPuzzleRect();
			nearbyRect = piece.bottom.listener.getPuzzleRect();
			Rect nearbyRectSnap = new Rect(nearbyRect.left - snapDistance,
					nearbyRect.top - snapDistance,
					nearbyRect.left + snapDistance,
					nearbyRect.top + snapDistance);
			
			// Bottom neighbour: this body's bottom-left corner is tested, and the target top
			// margin is lifted by this body's height so its bottom meets the neighbour's top.
			if (nearbyRectSnap.contains(thisRect.left, thisRect.bottom)) {
				// above
				if (tempDistance == -1) {
					params.leftMargin = nearbyRect.left  - ((piece.leftEdge.direction == 1) ? piece.tabWidth : 0);
					params.topMargin = nearbyRect.top - thisRect.height()  - ((piece.topEdge.direction == 1) ? piece.tabHeight : 0);
					tempDistance = distance(thisRect.left, thisRect.top, params.leftMargin, params.topMargin);
					if (tempDistance == 0) {
						piece.bottomEdge.linked = true;
						piece.bottom.topEdge.linked = true;
					}
					snapSide = 2;
				}
				else {
					int tempX = thisRect.left;
					int tempY = thisRect.top;
					int tempX2 = nearbyRect.left - ((piece.leftEdge.direction == 1) ? piece.tabWidth : 0);
					int tempY2 = nearbyRect.top - thisRect.height() - ((piece.topEdge.direction == 1) ? piece.tabHeight : 0);
					if (tempDistance >= distance(tempX, tempY, tempX2, tempY2)) {
						params.leftMargin = nearbyRect.left - ((piece.leftEdge.direction == 1) ? piece.tabWidth : 0);
						params.topMargin = nearbyRect.top - thisRect.height() - ((piece.topEdge.direction == 1) ? piece.tabHeight : 0);
						tempDistance = distance(thisRect.left, thisRect.top, params.leftMargin, params.topMargin);
						if (tempDistance == 0) {
							piece.bottomEdge.linked = true;
							piece.bottom.topEdge.linked = true;
						}
						snapSide = 2;
					}
				}
			}
		}

		// Right
		if (piece.right != null && !piece.rightEdge.linked && piece.listener.rotateDegree == piece.right.listener.rotateDegree) {
			thisRect = getPuzzleRect();
			nearbyRect = piece.right.listener.getPuzzleRect();
			Rect nearbyRectSnap = new Rect(nearbyRect.left - snapDistance,
					nearbyRect.top - snapDistance,
					nearbyRect.left + snapDistance,
					nearbyRect.top + snapDistance);
			
			// Right neighbour: this body's top-right corner is tested, and the target left margin
			// is moved back by this body's width.
			if (nearbyRectSnap.contains(thisRect.right, thisRect.top)) {
				// to the left
				if (tempDistance == -1) {
					params.leftMargin = nearbyRect.left - thisRect.width()  - ((piece.leftEdge.direction == 1) ? piece.tabWidth : 0);
					params.topMargin = nearbyRect.top - ((piece.topEdge.direction == 1) ? piece.tabHeight : 0);
					tempDistance = distance(thisRect.left, thisRect.top, params.leftMargin, params.topMargin);
					if (tempDistance == 0) {
						piece.rightEdge.linked = true;
						piece.right.leftEdge.linked = true;
					}
					snapSide = 3;
				}
				else {
					int tempX = thisRect.left;
					int tempY = thisRect.top;
					int tempX2 = nearbyRect.left - thisRect.width() - ((piece.leftEdge.direction == 1) ? piece.tabWidth : 0);
					int tempY2 = nearbyRect.top - ((piece.topEdge.direction == 1) ? piece.tabHeight : 0);
					if (tempDistance >= distance(tempX, tempY, tempX2, tempY2)) {
						params.leftMargin = nearbyRect.left - thisRect.width() - ((piece.leftEdge.direction == 1) ? piece.tabWidth : 0);
						params.topMargin = nearbyRect.top - ((piece.topEdge.direction == 1) ? piece.tabHeight : 0);
						tempDistance = distance(thisRect.left, thisRect.top, params.leftMargin, params.topMargin);
						if (tempDistance == 0) {
							piece.rightEdge.linked = true;
							piece.right.leftEdge.linked = true;
						}
						snapSide = 3;
					}
				}
			}
		}
		// Links the side finally chosen, whether or not it was at distance zero, so a snap always
		// joins that edge on both pieces.
		if (snapSide == 0) {
			piece.topEdge.linked = true;
			piece.top.bottomEdge.linked = true;
		}
		else if (snapSide == 1) {
			piece.leftEdge.linked = true;
			piece.left.rightEdge.linked = true;
		}
		else if (snapSide == 2) {
			piece.bottomEdge.linked = true;
			piece.bottom.topEdge.linked = true;
		}
		else if (snapSide == 3) {
			piece.rightEdge.linked = true;
			piece.right.leftEdge.linked = true;
		}
		
		// Update this pieces location
		if (tempDistance != -1) {
			setLayoutParams(params);
		}
	}
	
	/**
	 * Moves the view so its top-left margin becomes (x, y). Without animation the change is
	 * immediate; with animation the view glides there over one second first.
	 */
	public void moveToPos(int x, int y, boolean withAnim) {
		if (withAnim) {
			Log.d("PuzzleImageView", String.format(Locale.US, "moveToPos(%d, %d)-(%d, %d)", getLeft(), getTop(), x, y));
			
			// Translation deltas run from the current laid-out position; moving from (10, 20) to
			// (110, 20) animates by (100, 0).
			TranslateAnimation anim = new TranslateAnimation(0, x - getLeft(), 0, y - getTop());
			anim.setDuration(1000);
			anim.setFillEnabled(true);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {
				// The real margins are only changed when the animation ends. clearAnimation then
				// drops the filled-after offset so the view is not shifted twice.
				public void onAnimationEnd(Animation a) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
					params.leftMargin = x;
					params.topMargin = y;
			        setLayoutParams(params);
					clearAnimation();
				}

				public void onAnimationRepeat(Animation a) {
					
				}

				public void onAnimationStart(Animation a) {
					
				}
			});
			startAnimation(anim);
		}
		else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y;
	        setLayoutParams(params);
		}
	}
	
	public void moveToPoint(Point point, boolean withAnim) {
		moveToPos(point.x, point.y, withAnim);
	}
	
	// Move linked recursively
	public void moveLinked(PuzzlePiece piece, PuzzlePiece prev, int xd, int yd) {
		piece.visited = true;
		if (piece.top != null && piece.topEdge.linked && piece.top != prev && !piece.top.visited) {
			piece.top.listener.moveToPos(xd + piece.topEdge.extent, yd + piece.topEdge.tabSize, false);
			moveLinked(piece.top, piece, xd + piece.topEdge.extent, yd + piece.topEdge.tabSize);
		}
		
		if (piece.left != null && piece.leftEdge.linked && piece.left != prev && !piece.left.visited) {
			piece.left.listener.moveToPos(xd + piece.leftEdge.extent, yd + piece.leftEdge.tabSize, false);
			moveLinked(piece.left, piece, xd + piece.leftEdge.extent, yd + piece.leftEdge.tabSize);
		}
		
		if (piece.bottom != null && piece.bottomEdge.linked && piece.bottom != prev && !piece.bottom.visited) {
			piece.bottom.listener.moveToPos(xd + piece.bottomEdge.extent, yd + piece.bottomEdge.tabSize, false);
			moveLinked(piece.bottom, piece, xd + piece.bottomEdge.extent, yd + piece.bottomEdge.tabSize);
		}
		
		if (piece.right != null && piece.rightEdge.linked && piece.right != prev && !piece.right.visited) {
			piece.right.listener.moveToPos(xd + piece.rightEdge.extent, yd + piece.rightEdge.tabSize, false);
			moveLinked(piece.right, piece, xd + piece.rightEdge.extent, yd + piece.rightEdge.tabSize);
		}
		
	}
	
	/**
	 * Clears the visited flags before the walk, since the flags left by startDrag would otherwise
	 * block every neighbour.
	 */
	public void moveGroup(PuzzlePiece piece, PuzzlePiece caller, int x, int y) {
		piece.builder.clearVisited();
		moveLinked(piece, caller, x, y);
	}
	
	/**
	 * True only when every existing neighbour edge of every piece is linked; border sides with no
	 * neighbour are ignored, and an empty piece list counts as complete.
	 */
	public boolean isPuzzleComplete() {
		for (int index = 0; index < piece.builder.pieces.size(); index++) {
			PuzzlePiece current = piece.builder.pieces.get(index);
			if (current.top != null && !current.topEdge.linked) {
				return false;
			}
			if (current.left != null && !current.leftEdge.linked) {
				return false;
			}
			if (current.bottom != null && !current.bottomEdge.linked) {
				return false;
			}
			if (current.right != null && !current.rightEdge.linked) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Rebuilds every edge's linked flag from the real margins, using the same extent and tabSize
	 * offsets that moveLinked places pieces with. A link survives only if the neighbour sits at
	 * exactly that offset, so a snap that did not land precisely is undone here.
	 */
	public void verifyLinks() {
		for (int index = 0; index < piece.builder.pieces.size(); index++) {
			PuzzlePiece objPT = piece.builder.pieces.get(index);
			
			if (objPT.top != null) {
				RelativeLayout.LayoutParams sp = (RelativeLayout.LayoutParams) objPT.listener.getLayoutParams();
				RelativeLayout.LayoutParams ep = (RelativeLayout.LayoutParams) objPT.top.listener.getLayoutParams();
				int sl = sp.leftMargin + objPT.topEdge.extent;
				int el = ep.leftMargin;
				int st = sp.topMargin + objPT.topEdge.tabSize;
				int et = ep.topMargin;
				Log.d("PuzzleImageView", String.format(Locale.US, "verifyPuzzleLinked:[%d]Left(%d, %d, %d, %d)", index, sl, el, st, et));
				objPT.topEdge.linked = sl == el && st == et;
			}
			
			if (objPT.left != null) {
				RelativeLayout.LayoutParams sp = (RelativeLayout.LayoutParams) objPT.listener.getLayoutParams();
				RelativeLayout.LayoutParams ep = (RelativeLayout.LayoutParams) objPT.left.listener.getLayoutParams();
				int sl = sp.leftMargin + objPT.leftEdge.extent;
				int el = ep.leftMargin;
				int st = sp.topMargin + objPT.leftEdge.tabSize;
				int et = ep.topMargin;
				Log.d("PuzzleImageView", String.format(Locale.US, "verifyPuzzleLinked:[%d]Top(%d, %d, %d, %d)", index, sl, el, st, et));
				objPT.leftEdge.linked = sl == el && st == et;
			}
			
			if (objPT.bottom != null) {
				RelativeLayout.LayoutParams sp = (RelativeLayout.LayoutParams) objPT.listener.getLayoutParams();
				RelativeLayout.LayoutParams ep = (RelativeLayout.LayoutParams) objPT.bottom.listener.getLayoutParams();
				int sl = sp.leftMargin + objPT.bottomEdge.extent;
				int el = ep.leftMargin;
				int st = sp.topMargin + objPT.bottomEdge.tabSize;
				int et = ep.topMargin;
				Log.d("PuzzleImageView", String.format(Locale.US, "verifyPuzzleLinked:[%d]Right(%d, %d, %d, %d)", index, sl, el, st, et));
				objPT.bottomEdge.linked = sl == el && st == et;
			}
			
			if (objPT.right != null) {
				RelativeLayout.LayoutParams sp = (RelativeLayout.LayoutParams) objPT.listener.getLayoutParams();
				RelativeLayout.LayoutParams ep = (RelativeLayout.LayoutParams) objPT.right.listener.getLayoutParams();
				int sl = sp.leftMargin + objPT.rightEdge.extent;
				int el = ep.leftMargin;
				int st = sp.topMargin + objPT.rightEdge.tabSize;
				int et = ep.topMargin;
				Log.d("PuzzleImageView", String.format(Locale.US, "verifyPuzzleLinked:[%d]Bottom(%d, %d, %d, %d)", index, sl, el, st, et));
				objPT.rightEdge.linked = sl == el && st == et;
			}
		}
	}
	
	/**
	 * Bounds of the piece body in parent coordinates, taken from the last layout. Each side with
	 * an outward tab (direction 1) is moved inward by the tab width or height, so neighbouring
	 * bodies can be compared corner to corner.
	 */
	public Rect getPuzzleRect() {
		return new Rect(
				(int)(getLeft()   + ((piece.leftEdge.direction == 1) ?   piece.tabWidth  : 0)),
				(int)(getTop()    + ((piece.topEdge.direction == 1) ?    piece.tabHeight : 0)),
				(int)(getLeft()   + getWidth()  - ((piece.rightEdge.direction == 1) ?  piece.tabWidth :  0)),
				(int)(getTop()    + getHeight() - ((piece.bottomEdge.direction == 1) ? piece.tabHeight : 0))
				);
	}

	//////////
	// Handle Events
	//////////
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Events are still reported as consumed while touch is off, so they are not passed to
			// views underneath.
			if (!touchEnabled)
				return true;
			
			// Masking strips the pointer index, so multi-touch variants fall into the same cases.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
	        switch (action) {
	            case MotionEvent.ACTION_DOWN: {
	            	
	            	// disable scroll
	            	((ScrollView)getParent().getParent()).requestDisallowInterceptTouchEvent(true);
	            	
					if (tapPending) {
						// A second touch-down within 300 ms rotates the piece and returns before
						// any drag begins.
						if (System.currentTimeMillis() - lastTapTime <= 300) {
							tapPending = false;
							onDoubleTap();
							return true;
						}
					}
					tapPending = true;
					lastTapTime = System.currentTimeMillis();

					startDrag();
					this.invalidate();
					touchDownX = event.getX();
					touchDownY = event.getY();
					break;
	            }
	            case MotionEvent.ACTION_MOVE: {
	    			RelativeLayout.LayoutParams pParams = (RelativeLayout.LayoutParams) getLayoutParams();
	    			// The finger's offset from the grab point is added to the margins, and the
	    			// result is then clamped with the piece's measure values so it stays inside
	    			// the parent's width and height.
	    			pParams.leftMargin = pParams.leftMargin + (int) (event.getX() - touchDownX);
	    			pParams.topMargin = pParams.topMargin + (int) (event.getY() - touchDownY);
	    			
	    			if (pParams.leftMargin + piece.measureHeight() > ((RelativeLayout) getParent()).getWidth())
	    				pParams.leftMargin = ((RelativeLayout) getParent()).getWidth() - piece.measureHeight();
	    			if (pParams.topMargin + piece.measureWidth() > ((RelativeLayout) getParent()).getHeight())
	    				pParams.topMargin = ((RelativeLayout) getParent()).getHeight() - piece.measureWidth();
	    			if (pParams.leftMargin + piece.measureTop() < 0)
	    				pParams.leftMargin = -piece.measureTop();
	    			if (pParams.topMargin + piece.measureLeft() < 0)
	    				pParams.topMargin = -piece.measureLeft();
	    			
	    			setLayoutParams(pParams);
	    			
	    			// Drags every linked piece so it keeps its offset from this one.
	    			moveGroup(piece, null, pParams.leftMargin, pParams.topMargin);
	                break;
	            }
	            case MotionEvent.ACTION_UP: {
	            	// enable scroll
	            	((ScrollView)getParent().getParent()).requestDisallowInterceptTouchEvent(false);

					RelativeLayout.LayoutParams pParams = (RelativeLayout.LayoutParams) getLayoutParams();
	    			pParams.leftMargin = pParams.leftMargin + (int) (event.getX() - touchDownX);
	    			pParams.topMargin = pParams.topMargin + (int) (event.getY() - touchDownY);
	    			
	    			if (pParams.leftMargin + piece.measureHeight() > ((RelativeLayout) getParent()).getWidth())
	    				pParams.leftMargin = ((RelativeLayout) getParent()).getWidth() - piece.measureHeight();
	    			if (pParams.topMargin + piece.measureWidth() > ((RelativeLayout) getParent()).getHeight())
	    				pParams.topMargin = ((RelativeLayout) getParent()).getHeight() - piece.measureWidth();
	    			if (pParams.leftMargin + piece.measureTop() < 0)
	    				pParams.leftMargin = -piece.measureTop();
	    			if (pParams.topMargin + piece.measureLeft() < 0)
	    				pParams.topMargin = -piece.measureLeft();
	    			
	    			setLayoutParams(pParams);

	        		// snapToNearby edits the same params object that was just set, so the
	        		// moveGroup call below gets the snapped margins and brings the group along.
	        		snapToNearby();
	    			moveGroup(piece, null, pParams.leftMargin, pParams.topMargin);
	    			// Runs after the group move, so the links are judged on final positions before
	    			// checking for completion.
	    			verifyLinks();
					
					if (isPuzzleComplete()) {
						if (listener != null) {
							listener.onComplete();
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setIcon(R.drawable.ic_launcher);
						builder.setTitle(R.string.app_name);
						builder.setMessage(R.string.dlg_msg_done);
						builder.setPositiveButton(R.string.dlg_msg_again, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int w) {
								if (listener != null)
									listener.onRestart();
							}
						});
						builder.setNegativeButton(R.string.dlg_msg_exit, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int w) {
								if (listener != null)
									listener.onExit();
							}
						});
						builder.show();
					}
					
	                break;
	            }
	            // A cancelled gesture only gives scrolling back; no snap or link check takes
	            // place.
	            case MotionEvent.ACTION_CANCEL: {
	            	// enable scroll
	            	((ScrollView)getParent().getParent()).requestDisallowInterceptTouchEvent(false);
	            	break;
	            }

	        }
		}
		catch (Exception e) {
			return true;
		}
        return true;
	}
	
	//////////
	// Getters & Setters
	//////////
	public void setPuzzleImage(PuzzlePiece piece) {
        this.piece = piece;
        this.piece.listener = this;
        refreshImage();
	}
	/**
	 * Takes the angle as given and redraws; onDoubleTap keeps it within 0 to 270 in steps of 90.
	 */
	public void setRotateDegree(float rotateDegree) {
		this.rotateDegree = rotateDegree;
		refreshImage();
	}
	
}
