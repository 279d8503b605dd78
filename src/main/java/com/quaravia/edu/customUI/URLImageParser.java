package com.quaravia.edu.customUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class URLImageParser implements Html.ImageGetter {
    private Context context;
    private TextView container;
    private int width;
    private String TAG = "URLImageParser";

    /***
     * Construct the URLImageParser which will execute AsyncTask and refresh the container
     *
     * @param t the TextView to refresh once an image is loaded
     * @param c the context used to get resources
     * @param width the width images are scaled to, or 0 to keep their own size
     */
    public URLImageParser(TextView t, Context c, int width) {
        this.context = c;
        this.container = t;
        this.width = width;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable mDrawable;

        // matches() must cover the whole source, and '.' does not cross line breaks, so a source
        // with a newline goes down the URL path.
        if (source.matches("data:image.*base64.*")) {

            // Strips the prefix up to "base64". Example: "data:image/png;base64,AAAA" becomes
            // ",AAAA".
            String base_64_source = source.replaceAll("data:image.*base64", "");
            byte[] data = Base64.decode(base_64_source, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            mDrawable = new BitmapDrawable(context.getResources(), bitmap);
            // Inline images keep their intrinsic size; width is applied only to downloaded images.
            mDrawable.setBounds(0, 0, 0 + mDrawable.getIntrinsicWidth(), 0 + mDrawable.getIntrinsicHeight());

        } else {

            // Get the source of the image from its URL
            URLDrawable urlDrawable = new URLDrawable();

            // Get the actual source
            ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
            // The empty URLDrawable is returned at once. onPostExecute later fills it in and
            // re-sets the text.
            asyncTask.execute(source);

            mDrawable = urlDrawable;

        }
        return mDrawable;
    }


    /**
     * Scales to widthScreen while keeping the aspect ratio, or keeps the intrinsic size when
     * widthScreen is 0. Example: 540x300 at 1080 gives rate 2.0, so 1080x600; 1440x900 at 720
     * gives 720x450.
     */
    GetWH getWH(Drawable result, int widthScreen) {
        GetWH WH = new GetWH();

        int w = result.getIntrinsicWidth();
        int h = result.getIntrinsicHeight();


        if (widthScreen != 0) {
            float rate = widthScreen * 1.0f / (w * 1.0f);
            w = widthScreen;
            h = (int) (h * rate);
        }
        WH.W = w;
        WH.H = h;
        return WH;
    }

    public class GetWH {
        public int W;
        public int H;

    }

    /***
     * A background async task to download and asynchronously load the image from html
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // Only the first source is used.
            String source = params[0];
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // set the correct bound according to the result from HTTP call
            if (result != null) {
                // Runs on the UI thread, so the TextView can be touched here. A null result leaves
                // the placeholder unchanged.
                GetWH GWH = getWH(result, width);
                urlDrawable.setBounds(0, 0, GWH.W, GWH.H);
                // change the reference of the current drawable to the result from the HTTP call
                urlDrawable.drawable = result;

                // redraw the image by invalidating the container
                URLImageParser.this.container.invalidate();

                // re-render the text to remove extra space between texts
                final CharSequence myText = URLImageParser.this.container.getText();
                // Setting the same text again makes the TextView lay out its lines with the new
                // image bounds. invalidate alone only redraws.
                URLImageParser.this.container.setText(myText);
            }
        }

        /***
         * Get the Drawable from URL to display it in image
         * @param urlString the image URL
         * @return the scaled drawable, or null if it could not be loaded
         */
        public Drawable fetchDrawable(String urlString) {
            Drawable mDrawable = null;
            // Any failure, whether a bad URL, a network error or a stream that does not decode,
            // returns null.
            try (InputStream is = (InputStream) new URL(urlString).getContent()) {
                mDrawable = Drawable.createFromStream(is, "src");
                GetWH GWH = getWH(mDrawable, width);
                mDrawable.setBounds(0, 0, GWH.W, GWH.H);

            } catch (Exception e) {
                return null;
            }

            return mDrawable;
        }
    }
}
