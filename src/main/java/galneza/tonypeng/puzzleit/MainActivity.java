/*
 * Start screen that lays out two images and a play button on a 640 by 960 design grid scaled to
 * the display, then slides the top image up to the screen's top edge and the bottom image down to
 * its bottom edge. animateIn stores those distances in topOffset and bottomOffset, which
 * animateOutAndNavigate plays backwards before opening PuzzleSelectActivity, so animateIn must run
 * first. onCreate also sets app-wide ad request settings, and the screen size it reads must be set
 * before layoutElements runs.
 */
package galneza.tonypeng.puzzleit;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity
    extends androidx.appcompat.app.AppCompatActivity
{
    private int screenWidth;
    private int screenHeight;

    private ImageView aniImageTop;
    private ImageView aniImageBottom;
    private Button playButton;

    private int topOffset;
    private int bottomOffset;

    /**
     * Scales against the display size read in onCreate, so that size must already be set.
     */
    private Rect layoutScaled(View v, int x, int y, int w, int h) {
        return layoutScaledRect(v, x, y, w, h, screenWidth, screenHeight);
    }

    private Rect layoutScaledRect(
            View v,
            int x,
            int y,
            int w,
            int h,
            int iWidth,
            int iHeight) {
        Rect rect = new Rect();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // Design coordinates are multiplied before dividing so integer truncation happens once;
        // e.g. on 1080 by 1920 the play button (170, 420, 300, 120) gets left 286, top 840, width
        // 506, height 240.
        lp.leftMargin = x * iWidth / 640;
        rect.left = lp.leftMargin;
        lp.topMargin = y * iHeight / 960;
        rect.top = lp.topMargin;
        // Negative sizes are LayoutParams constants such as MATCH_PARENT and pass through
        // unscaled; rect.right and rect.bottom then hold left or top plus that negative constant.
        if (w < 0) {
            lp.width = w;
        }
        else {
            lp.width = iWidth * w / 640;
        }

        rect.right = lp.leftMargin + lp.width;
        if (h < 0) {
            lp.height = h;
        }
        else {
            lp.height = iHeight * h / 960;
        }

        rect.bottom = lp.topMargin + lp.height;
        v.setLayoutParams(lp);
        return rect;
    }

    private void initViews() {
        RelativeLayout layoutMain = (RelativeLayout) findViewById(R.id.relativeLayoutMain);

        aniImageTop = (ImageView) findViewById(R.id.imageViewAni1);
        aniImageTop.setBackgroundResource(R.drawable.main_ani_1);
        aniImageBottom = (ImageView) findViewById(R.id.imageViewAni2);
        aniImageBottom.setBackgroundResource(R.drawable.main_ani_2);
        playButton = (Button) findViewById(R.id.buttonMainPlay);
        playButton.setBackgroundResource(R.drawable.play_selector);
    }

    private void layoutElements() {
        layoutScaled(aniImageTop, 0, 80, 640, 416);
        layoutScaled(aniImageBottom, 0, 464, 640, 416);
        layoutScaled(playButton, 170, 420, 300, 120);
    }

    private void animateIn() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Moving the top image by minus its screen y puts its top edge at the screen's top.
        int[] pos = new int[2];
        aniImageTop.getLocationOnScreen(pos);
        topOffset = -pos[1];

        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, topOffset);
        ta.setDuration(1000);
        // Fill-after keeps each image at its end position once the animation stops.
        ta.setFillAfter(true);

        aniImageBottom.getLocationOnScreen(pos);
        // Distance from the bottom image's lower edge to the display bottom, e.g. y 1000 and
        // height 800 on a 1920-pixel display gives 120.
        bottomOffset = dm.heightPixels - pos[1] - aniImageBottom.getHeight();
        TranslateAnimation ta2 = new TranslateAnimation(0, 0, 0, bottomOffset);
        ta2.setDuration(1000);
        ta2.setFillAfter(true);

        aniImageTop.startAnimation(ta);
        aniImageBottom.startAnimation(ta2);
    }

    private void animateOutAndNavigate() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int[] position = new int[2];

        aniImageTop.getLocationOnScreen(position);
        // Runs from the stored offsets back to 0, the laid-out positions, so it reverses
        // animateIn.
        TranslateAnimation topAni = new TranslateAnimation(0, 0, topOffset, 0);
        topAni.setDuration(500);
        topAni.setFillAfter(true);

        aniImageBottom.getLocationOnScreen(position);

        TranslateAnimation bottomAni = new TranslateAnimation(0, 0, bottomOffset, 0);
        bottomAni.setDuration(500);
        bottomAni.setFillAfter(true);
        // Only the bottom animation's end opens the next screen; both last 500 ms, so they finish
        // together.
        bottomAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, PuzzleSelectActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        aniImageTop.startAnimation(topAni);
        aniImageBottom.startAnimation(bottomAni);
    }

    public void onClickPlay(View view) {
        animateOutAndNavigate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The initialization result is ignored; nothing here waits for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus result) {
            }
        });

        // Starting from the current configuration keeps its other settings; these three mark
        // requests as child-directed and under age with a G rating cap, and take effect once
        // passed to setRequestConfiguration below.
        RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
        builder.setTagForChildDirectedTreatment(1);
        builder.setTagForUnderAgeOfUser(1);
        builder.setMaxAdContentRating("G");

        MobileAds.setRequestConfiguration(builder.build());

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        initViews();
        layoutElements();
        animateIn();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Replay the opening animation when the window regains focus.
        if (hasFocus) {
            // animateIn also recomputes topOffset and bottomOffset, which the exit animation
            // starts from.
            animateIn();
        }
    }
}
