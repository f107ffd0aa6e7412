/*
 * Shows a picture under a square frame and saves the framed square as a puzzle image. onCreate
 * decodes the file named by the PUZZLE_SELECT_PATH extra into a CutImageView that fills the root
 * layout, sizes the square frame over it and requests a banner ad. The OK action renders the whole
 * root layout to a bitmap, cuts out its centred square, hands it to PuzzleImageStore and finishes;
 * cancel only finishes.
 */
package galneza.tonypeng.puzzleit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ImageCutActivity
    extends androidx.appcompat.app.AppCompatActivity
{
    private int screenWidth;
    private int screenHeight;

    RelativeLayout layoutRoot;
    CutImageView cutImageView;
    View cropFrame;

    /**
     * Renders a laid-out view into a new ARGB_8888 bitmap of its size; a view with zero width or
     * height makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap captureView(View view) {
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Drawable bgDrawable =view.getBackground();

        // Without a background the canvas is filled white first, so transparent areas come out
        // white in the capture.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cut);

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        layoutRoot = (RelativeLayout) findViewById(R.id.relativeLayoutImageCut);
        cutImageView = new CutImageView(this);
        cutImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        layoutRoot.addView(cutImageView);
        Intent intent = getIntent();
        String selectFilePath = intent.getStringExtra("PUZZLE_SELECT_PATH");
        Bitmap bmp = BitmapDecoder.decodeSampledFile(
                selectFilePath,
                500,
                500); // to view fixed size image
        cutImageView.setImageBitmap(bmp);


        cropFrame = findViewById(R.id.viewImageCut);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cropFrame.getLayoutParams();
        // The frame becomes a square on the shorter screen side, e.g. 1080 by 1920 gives 1080 by
        // 1080; it is centred vertically here, while horizontal placement comes from its existing
        // layout params.
        if (screenWidth > screenHeight) {
            lp.width = lp.height = screenHeight;
        }
        else {
            lp.width = lp.height = screenWidth;
        }

        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        cropFrame.setLayoutParams(lp);
        // cutImageView was appended to layoutRoot after the frame was inflated, so without this it
        // would draw over the frame.
        cropFrame.bringToFront();

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("BEA07F4B3EC10D0B93DBDAD2DE3B7207");
        builder.addTestDevice("3EA5A472D9157C8081DF6284765E6949");
        builder.addTestDevice("E312A5C409A3422A4262E5DF7CD450AA");
        builder.addTestDevice("C0A55FE114BE7CAE2E503CABD938E362");
        AdRequest adRequest = builder.build();
        // When the layout has no adView, no ad is requested.
        if (adView != null) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad view becomes visible only when an ad has loaded.
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_cut, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_cancel:
                finish();
                break;
            case R.id.action_ok:
                PuzzleImageStore store = new PuzzleImageStore(this);
                // The capture holds everything layoutRoot draws, the frame view included, rather
                // than the decoded bitmap itself.
                Bitmap bg = captureView(layoutRoot);
                store.addBitmapImage(confirmCropFrameInBitmap(bg));
                finish();
                break;
        }

        // Both handled items still fall through to the superclass after finish(), and its result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

    // Cuts the centred square out of the captured layout
    private Bitmap confirmCropFrameInBitmap(Bitmap in) {
        Bitmap bm;
        if (in.getHeight() > in.getWidth()) {
            // Portrait capture: e.g. 1080 by 1800 gives y = 360, cutting rows 360 to 1439 at full
            // width.
            int y = (in.getHeight() - in.getWidth()) / 2;
            bm = Bitmap.createBitmap(in, 0, y, in.getWidth(), in.getWidth());
        }
        else {
            // Landscape or square capture: e.g. 1920 by 1080 gives x = 420; a square input gives x
            // = 0 and so the whole bitmap.
            int x = (in.getWidth() - in.getHeight()) / 2;
            bm = Bitmap.createBitmap(in, x, 0, in.getHeight(), in.getHeight());
        }

        return bm;
    }
}
