/*
 * Draws a hotspot from its JSON style: an optional left image, a text label and a right image in a
 * row, an optional "path" image under them, and a round progress bar showing gaze time. initview
 * reads the style and places the row, building up the content size in sw and sh. If a path is set,
 * the image loads asynchronously and onLoadingComplete sizes it before calling layoutHotspot;
 * otherwise layoutHotspot runs at once. When crop is set, the path image holds two states side by
 * side, and each dispatched event swaps them and may play or pause the player's background mp3.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.data.panoramas.Hotspot;
import com.player.panoplayer.PanoPlayer;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;
import com.player.util.ResUtil;
import com.player.util.barview.RoundProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotDefaultStyleView extends HotspotView implements
        QueueImageLoadingListener {

    String backgroundLeft;
    String backgroundRight;
    String text;
    String path;
    /**
     * Names the half shown on the next switch: "0|0|54|54" means the left half, and any other
     * value means the right half.
     */
    String crop = null;
    /**
     * Row height and the side of both square background images, computed as (int) of style "h"
     * times density. For example, h 24.5 at density 3 gives 24 * 3 = 72.
     */
    int hotspotHeight = 0;
    TextView textlabel;
    ImageView bglimageview;
    ImageView pathimageview;
    ImageView bgrimageview;
    RoundProgressBar progressBar;
    int txtwidth = 0;
    int txtheight = 0;
    Bitmap mpathimgl;
    Bitmap mpathimgr;
    /**
     * Truncated to an int, so a density of 2.625 becomes 2 and 1.5 becomes 1.
     */
    int density = 0;
    long bgcolor = 0;
    int pathimageview_width;
    int pathimageview_height;

    public HotpotDefaultStyleView(Context context) {
        super(context);
        initview();
        // initEvent runs only after the child views exist.
        super.initEvent();
    }

    public HotpotDefaultStyleView(Context context, PanoPlayer pPlayer,
                                  Hotspot item) {
        super(context, pPlayer, item);
        initview();
        super.initEvent();
    }

    @Override
    public void initview() {
        super.initview();
        // sw and sh accumulate the content size through initview and then layoutHotspot.
        sw = 0;
        sh = 0;
        density = (int) mcontext.getResources().getDisplayMetrics().density;
        LayoutInflater inflater = (LayoutInflater) (mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if (inflater != null) {
            view = (View) inflater.inflate(ResUtil.getLayoutId(mcontext,
                    "hotspotview"), this, true);
            scrollview = (HorizontalScrollView) view.findViewById(ResUtil
                    .getId(mcontext, "scrolldef"));
            contentview1 = (RelativeLayout) view.findViewById(ResUtil.getId(
                    mcontext, "contentview1"));

        }
        try {
            // A JSONException stops reading the remaining keys; fields already read are kept and
            // layout continues with them.
            JSONObject style = new JSONObject(hotspot.stylearg);
            if (style.has("path")) {
                path = style.getString("path");
            }

            if (style.has("bgl")) {
                backgroundLeft = style.getString("bgl");
            }
            if (style.has("bgr")) {
                backgroundRight = style.getString("bgr");
            }
            if (style.has("text")) {
                text = style.getString("text");
            }
            if (style.has("bgcolor")) {
                // Parsed as hex and then cast to int, so "ff336699" keeps its ARGB bits. Zero also
                // means unset, so an all-zero color is never applied, nor one that is not bare hex
                // such as "#ff336699".
                try {
                    bgcolor = Long.parseLong(style.getString("bgcolor"), 16);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (style.has("h")) {
                hotspotHeight = (int) style.getDouble("h");
                hotspotHeight *= density;
            }
            if (style.has("crop")) {
                crop = style.getString("crop");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bglimageview = (ImageView) view.findViewById(ResUtil.getId(mcontext,
                "bgl"));
        textlabel = (TextView) view.findViewById(ResUtil.getId(mcontext,
                "textlable"));
        bgrimageview = (ImageView) view.findViewById(ResUtil.getId(mcontext,
                "bgr"));
        pathimageview = (ImageView) view.findViewById(ResUtil.getId(mcontext,
                "path"));
        progressBar = (RoundProgressBar) view.findViewById(ResUtil.getId(
                mcontext, "RprogressBar"));
        // Stays hidden until SetMaskProcess receives a positive value.
        progressBar.setVisibility(View.GONE);

        if (backgroundLeft != null) {
            ImageLoader.getInstance().displayImage(backgroundLeft, bglimageview);
            RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
                    hotspotHeight, hotspotHeight);
            // With no path, the row sits half a height down, which centres it once layoutHotspot
            // doubles sh.
            if (path == null) {
                lp0.topMargin = hotspotHeight / 2;
            }
            bglimageview.setLayoutParams(lp0);
            sh = bglimageview.getLayoutParams().height;
            sw = bglimageview.getLayoutParams().width;
            if (bgcolor != 0) {
                bglimageview.setBackgroundColor((int) bgcolor);
            }

        } else {
            bglimageview.setVisibility(View.GONE);
        }

        if (text != null) {
            textlabel.setText(text);
            Rect bounds = new Rect();
            textlabel.getPaint().getTextBounds(text, 0, text.length(), bounds);
            txtwidth = bounds.width();
            txtheight = bounds.height();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    txtwidth + (10 * density), hotspotHeight);
            textlabel.setLayoutParams(params);
            sh = textlabel.getLayoutParams().height;
            sw = textlabel.getLayoutParams().width + 5;

            if (bgcolor != 0) {
                textlabel.setBackgroundColor((int) bgcolor);
            }

        } else {
            textlabel.setVisibility(View.GONE);
        }

        if (backgroundRight != null) {
            ImageLoader.getInstance().displayImage(backgroundRight,
                    bgrimageview);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    hotspotHeight, hotspotHeight);
            bgrimageview.setLayoutParams(params);
            if (bgcolor != 0) {
                bgrimageview.setBackgroundColor((int) bgcolor);
            }

        } else {
            bgrimageview.setVisibility(View.GONE);
        }

        // place the text right of the left background and the right background after the text
        if (backgroundLeft != null && text != null) {

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    textlabel.getLayoutParams().width,
                    textlabel.getLayoutParams().height);
            params2.leftMargin = bglimageview.getLayoutParams().width;
            if (path == null) {
                params2.topMargin = hotspotHeight / 2;
            }
            textlabel.setLayoutParams(params2);

            sh = bglimageview.getLayoutParams().height;
            // Worked example: height 72 and text 110 give sw = 72 + 110 + 5 = 187.
            sw = bglimageview.getLayoutParams().width
                    + textlabel.getLayoutParams().width + 5;
        }
        if (text != null && backgroundRight != null) {
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                    bgrimageview.getLayoutParams().width,
                    bgrimageview.getLayoutParams().height);
            // Removing the 5 places the right image flush after the text: 187 - 5 = 182. A right
            // image without text is never moved here or counted in sw.
            params3.leftMargin = sw - 5;
            // level with the text, which sits half a height down only beside a left image
            if (path == null && backgroundLeft != null) {
                params3.topMargin = hotspotHeight / 2;
            }
            bgrimageview.setLayoutParams(params3);
            // Continuing the example, sw becomes 182 + 72 = 254.
            sw += bgrimageview.getLayoutParams().width;
        }

        // With a path, layoutHotspot waits for onLoadingComplete.
        if (path != null) {
            PLImageLoaderQueue ql = new PLImageLoaderQueue(this);
            ql.addqueue(path);
            ql.start();
        } else {
            pathimageview.setVisibility(GONE);
            layoutHotspot();
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  final Bitmap loadedImage) {

        // Ignores loads for any uri other than path.
        if (imageUri != null && imageUri.equals(path)) {
            Bitmap img = loadedImage;

            // Scaling happens before cropping, so the halves come from the scaled bitmap.
            if (hotspot.scale != 1.0f) {
                Matrix m = new Matrix();
                m.postScale(hotspot.scale, hotspot.scale);
                img = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage
                        .getWidth(), loadedImage.getHeight(), m, true);
            }

            // the image holds two states side by side; show one half and remember the other
            if (crop != null) {
                Matrix m = new Matrix();
                // Integer halving drops the last column of an odd-width bitmap: at width 109 the
                // halves cover 0..53 and 54..107.
                mpathimgl = Bitmap.createBitmap(img, 0, 0, img
                        .getWidth() / 2, img.getHeight(), m, true);
                mpathimgr = Bitmap.createBitmap(img, img
                        .getWidth() / 2, 0, img.getWidth() / 2,
                        img.getHeight(), m, true);

                if (crop.equals("0|0|54|54")) {
                    img = mpathimgl;
                    crop = "54|0|54|54";
                } else {
                    img = mpathimgr;
                    crop = "0|0|54|54";
                }
            }

            // Bitmap pixels are multiplied by the integer density, so 54x54 at density 3 becomes
            // 162x162.
            pathimageview_width = img.getWidth() * density;
            pathimageview_height = img.getHeight() * density;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    pathimageview_width, pathimageview_height);
            pathimageview.setLayoutParams(params);
            pathimageview.setImageBitmap(img);
            // hotspot.alpha in 0..1 maps to 0..255, so 0.5 gives 127.
            int alpha = (int) (255 * hotspot.alpha);
            pathimageview.setAlpha(alpha);
            layoutHotspot();

        }

    }

    /**
     * process is the gaze time in milliseconds, shown against a maximum of TIIMER_COUNT; zero or
     * less hides the bar.
     */
    @Override
    public void SetMaskProcess(int process) {

        if (process > 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(TIIMER_COUNT);
            progressBar.setProgress(process);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only after a cropped path image has loaded, because only then are both halves set.
     */
    public void switchpath() {
        if (mpathimgl != null && mpathimgr != null) {

            if (crop != null && crop.equals("0|0|54|54")) {
                pathimageview.setImageBitmap(mpathimgl);
                crop = "54|0|54|54";
                // eventtype must be non-null here, since equals is called on it.
                if (hotspot.eventtype.equals("mp3") && mpanoplayer.getBackmp3() != null) {
                    mpanoplayer.getBackmp3().play();
                }

            } else if (crop != null && crop.equals("54|0|54|54")) {
                pathimageview.setImageBitmap(mpathimgr);
                crop = "0|0|54|54";
                if (hotspot.eventtype.equals("mp3")&&mpanoplayer.getBackmp3()!=null) {
                    mpanoplayer.getBackmp3().pause();
                }
            }

        }
    }

    @Override
    public void dispatchHotpotEvent() {
        // The base dispatch runs before the visible state and the audio toggle.
        super.dispatchHotpotEvent();
        switchpath();
    }

    private void layoutHotspot() {
        int cviewheight = sh;

        if (sw != 0 && path != null) {
            // The path is centred under the row and starts below it; with sw 254 and a path 162
            // wide, it sits at x 46 and y 72.
            int pathx = (sw - pathimageview_width) / 2;
            int pathy = cviewheight;
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    pathimageview_width, pathimageview_height);
            lp2.leftMargin = pathx;
            lp2.topMargin = pathy;
            pathimageview.setLayoutParams(lp2);

        }

        if (path != null) {
            // The path's size is added to both dimensions, so 254 becomes 416 wide and 72 becomes
            // 234 high.
            sw += pathimageview_width;
            sh += pathimageview_height;
        }

        RelativeLayout.LayoutParams params4;
        if (text != null || backgroundLeft != null) {
            if (path != null) {

                // Subtracting the path width brings back half the row width, so the bar is a 2h
                // square centred on the row's middle: (416 - 162) / 2 - 72 = 55.
                int progx = (sw - pathimageview_width) / 2
                        - hotspotHeight;
                int progy = 0;
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        hotspotHeight * 2, hotspotHeight * 2);
                lp2.leftMargin = progx;
                lp2.topMargin = progy;
                progressBar.setLayoutParams(lp2);

            } else {
                // Without a path, the height doubles and the bar is a square of that side centred
                // across the row: 72 becomes 144, at x (254 - 144) / 2 = 55.
                sh *= 2;
                params4 = new RelativeLayout.LayoutParams(sh,
                        sh);
                params4.leftMargin = (sw - sh) / 2;

                progressBar.setLayoutParams(params4);

            }
        } else if (text == null && backgroundLeft == null) {
            // Covers a path image alone, or a right image alone. For a path alone at 162x162, the
            // bar is 129x129 inset by 16.
            params4 = new RelativeLayout.LayoutParams(
                    (int) (sw * 0.8f), (int) (sh * 0.8f));
            params4.leftMargin = (int) (sw * 0.1f);
            params4.topMargin = (int) (sh * 0.1f);
            progressBar.setLayoutParams(params4);
        }
        progressBar.setCricleColor(Color.DKGRAY);
        progressBar.setTextSize(45);
        progressBar.setRoundWidth(10);

        // The scroll view and the content view both take the final sw by sh.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                sw, sh);
        scrollview.setLayoutParams(params3);

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                sw, sh);
        contentview1.setLayoutParams(lp3);

    }
}
