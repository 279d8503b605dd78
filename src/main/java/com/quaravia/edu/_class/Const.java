package com.quaravia.edu._class;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quaravia.edu.MainActivity;
import com.quaravia.edu.R;
import com.quaravia.edu.customUI.URLImageParser;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.interfaces.GetBitmapCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens, and the view types the adapters switch on.
 */
public class Const {
    private static String TAG = "Const";

    /**
     * DataAdapter's row types. TabThree builds its rows with them in this order.
     */
    public static final int VIDEO = 2;
    public static final int RELATED_LESSONS_TITLE = 3;
    public static final int RELATED_LESSONS = 4;
    public static final int RELATED_LESSONS_LOADMORE = 5;
    public static final int COMMENT_TITLE = 6;
    public static final int SEND_COMMENT = 7;
    public static final int COMMENT_CONTENT = 8;
    public static final int COMMENT_LOADMORE = 9;

    /**
     * Row types of the video and course screens. AuthorAdapter mixes three of them with its own
     * types 0 (video), 1 (loading) and 2 (profile), so they start above the values used elsewhere.
     */
    public static final int VIDEO_DETAIL_TYPE_2 = 10;
    public static final int VIDEO_DETAIL_COMMENT_TITLE = 11;
    public static final int VIDEO_DETAIL_SEND_COMMENT = 12;
    public static final int VIDEO_DETAIL_COMMENT_CONTENT = 13;
    public static final int VIDEO_DETAIL_COMMENT_LOADMORE = 14;
    public static final int VIDEO_DETAIL_RELATED_LESSONS = 15;
    public static final int VIDEO_DETAIL_RELATED_CONTENT = 16;
    public static final int VIDEO_DETAIL_RELATED_LOAD_MORE = 17;
    public static final int VIDEO_DETAIL_REPLY_COMMENT = 18;
    public static final int VIDEO_DETAIL_SUGGEST_LESSION = 19;
    public static final int VIDEO_DETAIL_SUGGEST_LESSION_CONTENT = 20;

    /**
     * The view type of a null row. No adapter has a branch for it, so it gets null_data_layout.
     */
    public static final int NULL_LAYOUT = 100;

    /**
     * The stored user (PrefManager login_data, Gson JSON), or null when nothing or nothing readable
     * is stored.
     */
    public static UserInforDto get_user(Context context) {
        String data = new PrefManager(context).getLogin_data();
        if (data == null || data.trim().length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(data, UserInforDto.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMsg(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMsg(Context context, int id) {
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }

    public static int getDimenInPx(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * True when the whole body is one JSON object; an empty, null or other body gives false.
     */
    public static boolean isResponseObject(String response) {
        try {
            JsonElement element = new JsonParser().parse(response);
            return element.isJsonObject();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the whole body is one JSON array.
     */
    public static boolean isResponseList(String response) {
        try {
            JsonElement element = new JsonParser().parse(response);
            return element.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Logcat cuts a line at about 4000 characters, so long text goes out in pieces of 4000.
     */
    public static void longInfo(String tag, String text) {
        if (text == null) {
            text = "null";
        }
        for (int i = 0; i < text.length(); i += 4000) {
            Log.d(tag, text.substring(i, Math.min(text.length(), i + 4000)));
        }
    }

    public static String deviceType() {
        return "android";
    }

    /**
     * The ANDROID_ID, or "" when the platform gives none (a null would stop Volley building the
     * body).
     */
    public static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * How long ago a Unix timestamp in seconds was: "just now" under a minute, then "5m", "3h",
     * "2d", "4mo" (30-day months) and "1y" (365-day years). An empty or unreadable value gives "".
     */
    public static String monaTimesince(String timestamp) {
        long seconds;
        try {
            seconds = System.currentTimeMillis() / 1000 - Long.parseLong(timestamp.trim());
        } catch (Exception e) {
            return "";
        }
        if (seconds < 60) {
            return "just now";
        } else if (seconds < 3600) {
            return (seconds / 60) + "m";
        } else if (seconds < 86400) {
            return (seconds / 3600) + "h";
        } else if (seconds < 30 * 86400L) {
            return (seconds / 86400) + "d";
        } else if (seconds < 365 * 86400L) {
            return (seconds / (30 * 86400L)) + "mo";
        } else {
            return (seconds / (365 * 86400L)) + "y";
        }
    }

    /**
     * An amount with "," between thousands: "1500000" gives "1,500,000". Text that is not a
     * number is returned as it is, and null as "".
     */
    public static String formatAMT(String amount) {
        if (amount == null) {
            return "";
        }
        try {
            double value = Double.parseDouble(amount.trim());
            return new DecimalFormat("#,##0.##", new DecimalFormatSymbols(Locale.US)).format(value);
        } catch (Exception e) {
            return amount;
        }
    }

    /**
     * Formats epoch milliseconds given as text with the given SimpleDateFormat pattern; "" when the
     * text is not a number.
     */
    public static String convertDate(String dateInMilliseconds, String dateFormat) {
        try {
            Date date = new Date(Long.parseLong(dateInMilliseconds.trim()));
            return new SimpleDateFormat(dateFormat, Locale.US).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The birthday "yyyy-MM-dd" as a Calendar; today when it is empty or not a real date.
     */
    public static Calendar getBirthDay(String birthday) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat(Statics.yyyy_MM_dd, Locale.US);
            format.setLenient(false);
            calendar.setTime(format.parse(birthday.trim()));
        } catch (Exception e) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    /**
     * Shows the HTML in the TextView; its images are fetched by URLImageParser and scaled to width
     * (0 keeps their own size).
     */
    public static void setHtmlText(Context context, TextView textView, String html, int width) {
        if (html == null) {
            html = "";
        }
        textView.setText(Html.fromHtml(html, new URLImageParser(textView, context, width), null));
    }

    public static void setAvatarFromURL(Context context, String url, ImageView imageView) {
        imageView.setImageResource(R.drawable.icon_tab_4);
        loadImage(context, url, imageView);
    }

    public static void setPictureFromURL(Context context, String url, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        loadImage(context, url, imageView);
    }

    /**
     * The placeholder stays for an empty url or a failed load. The url is kept as the view's tag,
     * so a recycled row does not show a picture that arrives late for its previous item.
     */
    private static void loadImage(Context context, final String url, final ImageView imageView) {
        imageView.setTag(url);
        if (url == null || url.trim().length() == 0) {
            return;
        }
        ImageRequest request = new ImageRequest(url.trim(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "image " + url + ": " + error);
            }
        });
        imageQueue(context).add(request);
    }

    private static RequestQueue imageQueue;
    private static Context imageQueueContext;

    /**
     * One queue for all images, made again only when the application changes.
     */
    private static RequestQueue imageQueue(Context context) {
        Context app = context.getApplicationContext();
        if (imageQueue == null || imageQueueContext != app) {
            imageQueue = Volley.newRequestQueue(app);
            imageQueueContext = app;
        }
        return imageQueue;
    }

    /**
     * Fetches the bitmap at url; the callback gets null when the url is empty or the load fails.
     */
    private static void loadBitmap(Context context, String url, final GetBitmapCallBack callBack) {
        if (url == null || url.trim().length() == 0) {
            callBack.onSuccess(null);
            return;
        }
        ImageRequest request = new ImageRequest(url.trim(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                callBack.onSuccess(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onSuccess(null);
            }
        });
        imageQueue(context).add(request);
    }

    /**
     * Posts the push notification under id once its picture is fetched: the app name as title,
     * message as text, the picture (if any) as large icon; a tap opens MainActivity.
     */
    public static void showNotification(final Context context, String url, final String message, final int id) {
        loadBitmap(context, url, new GetBitmapCallBack() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                String channelId = "notification";
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                            getMsg(context, R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                }

                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(getMsg(context, R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                if (bitmap != null) {
                    builder.setLargeIcon(bitmap);
                }
                notificationManager.notify(id, builder.build());
            }
        });
    }

    public static void hideKeyboardFrom(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void shareIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The file path behind a picked or captured picture: the path of a file uri, else the
     * MediaStore DATA column; null when there is none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getPathFromURI(Uri uri, Context context) {
        return getRealPathFromURI(context, uri);
    }

    /**
     * The MediaStore uri of the camera's output as a file uri, or the uri itself when it has no
     * file path.
     */
    public static Uri convertUri(Context context, Uri uri) {
        String path = getRealPathFromURI(context, uri);
        if (path == null) {
            return uri;
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * A preview of the picture at path, decoded at a power-of-two reduction that keeps both sides
     * at least size px (4000x3000 at 100 gives 250x187); null when the file does not decode.
     */
    public static Bitmap createScaleBitmap(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
