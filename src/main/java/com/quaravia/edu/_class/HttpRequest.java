/*
 * Sends the app's calls to its backend and hands the parsed results to callback interfaces. Most
 * methods post a form to Statics.ROOT_URL with a "method" field that names the operation, plus
 * data[...] fields. Where a method reads the stored user's id and device token through idToken,
 * those two values go in the form as well. Gson turns the reply into a DTO, and the DTO's success
 * flag picks onSuccess or onFail; transport errors go to the error listener. Every request gets
 * its own short-lived Volley queue. Two methods fetch photo URLs with GET requests, and uploadFile
 * sends a multipart upload from an AsyncTask.
 */
package com.quaravia.edu._class;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quaravia.edu.R;
import com.quaravia.edu.dto.AuthorDto;
import com.quaravia.edu.dto.ChatLogDto;
import com.quaravia.edu.dto.CommentDto;
import com.quaravia.edu.dto.CountNotiDto;
import com.quaravia.edu.dto.FeedBackDto;
import com.quaravia.edu.dto.ForgotPasswordDto;
import com.quaravia.edu.dto.GetFollowListDto;
import com.quaravia.edu.dto.LikeCommentDto;
import com.quaravia.edu.dto.LogoutDto;
import com.quaravia.edu.dto.RegisterDataDto;
import com.quaravia.edu.dto.RegisterResultDto;
import com.quaravia.edu.dto.ResultAuthorCourseDto;
import com.quaravia.edu.dto.ResultBoughtDto;
import com.quaravia.edu.dto.ResultCourseDto;
import com.quaravia.edu.dto.ResultNotificationDto;
import com.quaravia.edu.dto.ResultRelatedVideo;
import com.quaravia.edu.dto.ResultRuleDto;
import com.quaravia.edu.dto.ResultSendComment;
import com.quaravia.edu.dto.ResultVideoDetails;
import com.quaravia.edu.dto.SearchDto;
import com.quaravia.edu.dto.SubscribeDto;
import com.quaravia.edu.dto.UpdateProfileDto;
import com.quaravia.edu.dto.UploadFileDto;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.dto.VideoListResultDataDto;
import com.quaravia.edu.dto.VoteDto;
import com.quaravia.edu.interfaces.AuthorCourseDtoCallBack;
import com.quaravia.edu.interfaces.ChatLogCallBack;
import com.quaravia.edu.interfaces.CommentCallBack;
import com.quaravia.edu.interfaces.CountNotiCallBack;
import com.quaravia.edu.interfaces.CourseCallBack;
import com.quaravia.edu.interfaces.CourseDetailsCallBack;
import com.quaravia.edu.interfaces.FeedBackCallBack;
import com.quaravia.edu.interfaces.ForgotPasswordCallBack;
import com.quaravia.edu.interfaces.GetAuthorCallBack;
import com.quaravia.edu.interfaces.GetFollowCallBack;
import com.quaravia.edu.interfaces.GetPhoto;
import com.quaravia.edu.interfaces.LikeCommentCallBack;
import com.quaravia.edu.interfaces.NotificationCallBack;
import com.quaravia.edu.interfaces.OnLogout;
import com.quaravia.edu.interfaces.RegisterCallBack;
import com.quaravia.edu.interfaces.RelatedVideoCallBack;
import com.quaravia.edu.interfaces.RulesCallBack;
import com.quaravia.edu.interfaces.SearchCallBack;
import com.quaravia.edu.interfaces.SendCommentCallBack;
import com.quaravia.edu.interfaces.SubscribeCallBack;
import com.quaravia.edu.interfaces.UpdateProfileCallBack;
import com.quaravia.edu.interfaces.UploadFileCallBack;
import com.quaravia.edu.interfaces.VideoDetailsCallBack;
import com.quaravia.edu.interfaces.VideoListCallBack;
import com.quaravia.edu.interfaces.VoteCallBack;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    /**
     * Log tag written on every debug line in this class, including the full response bodies the
     * listeners log.
     */
    public static String TAG = "HttpRequest";

    /**
     * Context used by the instance methods for credentials, resource strings and queue creation.
     * The static methods take their own Context argument instead.
     */
    private Context context;

    /**
     * The context is kept for the lifetime of this object and is used by every instance method,
     * including the inner uploadFile task.
     */
    public HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * A queue for one request, stopped once that request has finished, so its threads end.
     */
    static RequestQueue newRequestQueue(Context context) {
        // Volley.newRequestQueue builds the queue and starts its dispatcher threads right away.
        // Because of that, a request added later begins without any further call.
        final RequestQueue queue = Volley.newRequestQueue(context);
        // The listener fires once the request has finished, whether it succeeded, failed or was
        // cancelled. Each queue here only ever holds one request, so that first finish is also the
        // last.
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                // Stopping the queue ends its cache and network dispatcher threads. Without this,
                // each call would leave a set of idle threads behind.
                queue.stop();
            }
        });
        return queue;
    }

    /**
     * Credential pair that idToken returns. Both fields start as empty strings, so callers can put
     * them straight into a form even when no user is stored.
     */
    public static class id_token {
        public String user_id = "";
        public String device_token = "";
    }

    /**
     * Registers a new account from dto.name, dto.email and dto.password and reports the result
     * through callBack. The dto is read only when Volley builds the body, so changes made to it
     * before then still get sent.
     */
    public static void Register(final Context context, final RegisterDataDto dto, final RegisterCallBack callBack) {
        String url = Statics.ROOT_URL;

        // Volley's toolbox delivers both listeners on the main thread, so the callbacks below may
        // touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body becomes an empty string, so the logging and parsing below never
                // receive null.
                if (response == null)
                    response = "";

                Log.d(TAG, "Register response:" + response);

                RegisterResultDto obj = null;
                // Gson only runs when Const.isResponseObject accepts the body. Any other body
                // leaves obj null and falls through to the parse-failure branch.
                if (Const.isResponseObject(response)) {
                    try {
                        // Any exception from Gson, such as malformed JSON or a field type
                        // mismatch, is caught and printed. It leaves obj null instead of crashing
                        // the listener.
                        obj = new Gson().fromJson(response, RegisterResultDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A body that could not be parsed becomes a failure result whose message is the
                // localized can_not_parse_response string. The caller then sees it through onFail,
                // the same way as a refusal from the server.
                if (obj == null) {
                    obj = new RegisterResultDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                // The server's success flag alone picks the callback. A parsed body without a
                // success field gets Java's default for the flag and ends up in onFail.
                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this on connection failures, timeouts and HTTP error statuses. None
                // of these produce a DTO, so the callback gets the argument-less VolleyError
                // method.
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams while it builds the POST body on its network thread,
                // after the request has been queued. It encodes the map as a URL-encoded form.
                Map<String, String> params = new HashMap<>();
                params.put("method", "register");
                params.put("data[name]", dto.name);
                params.put("data[email]", dto.email);
                params.put("data[password]", dto.password);
                params.put("data[device_type]", Const.deviceType());
                // The device type and device id come from Const on every call, so they are read
                // fresh at send time.
                params.put("data[device_id]", Const.deviceId(context));
                return params;
            }
        };
        // A retry count of 0 means one attempt: after Statics.TIMEOUT_MS without an answer, Volley
        // gives up and calls the error listener. The backoff multiplier then has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // newRequestQueue creates and starts a queue for this one request, which stops once it has
        // finished. Nothing is shared or cancelled across calls, and the request starts as soon
        // as it is added.
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Logs in with a name and password and sends device_firebase as the Android push identifier.
     * Parsing and callback routing match Register, and the same RegisterResultDto type comes back.
     */
    public static void loginWeb(final Context context, final String name, final String pwd, final String device_firebase, final RegisterCallBack callBack) {
        Log.d(TAG, "device_firebase:" + device_firebase);
        String url = Statics.ROOT_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "Register response:" + response);

                RegisterResultDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, RegisterResultDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new RegisterResultDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "login");
                // The type is fixed to "web" here. loginFacebook sends the same "login" method,
                // but there the caller supplies the type.
                params.put("data[type]", "web");
                params.put("data[name]", name);
                params.put("data[pwd]", pwd);
                // device_firebase goes into the form exactly as passed. It is also written to the
                // debug log when the method starts.
                params.put("data[device_firebase_android]", device_firebase);
                params.put("data[device_type]", Const.deviceType());
                params.put("data[device_id]", Const.deviceId(context));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Static video-list query that the instance method Get_video_list calls. Every filter string
     * is forwarded as given, and type chooses the listing the server returns.
     */
    public static void getVideoList(final Context context, String type, String search,
                                    final String tags, final String not_in, final String author_id,
                                    final String offset, String limit, final VideoListCallBack callBack) {
        // onStartLoading runs at once on the caller's thread, before any network work, so a
        // loading indicator can be shown before the request is even queued.
        callBack.onStartLoading();
        // The credentials are read once here and captured in the final locals. A login or logout
        // between this call and sending does not change what is sent.
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Const.longInfo(TAG, "getVideoList response:" + response);

                VideoListResultDataDto obj = null;
                // The list check only writes a log line; the branch it takes does not affect
                // parsing.
                if (Const.isResponseList(response)) {
                    Log.d(TAG, "isResponseList");
                } else {
                    Log.d(TAG, "not isResponseList");
                }

                try {
                    // Unlike the other methods, parsing is attempted on any body here, not just
                    // after a shape check. For an empty body Gson returns null, and the fallback
                    // below handles that.
                    obj = new Gson().fromJson(response, VideoListResultDataDto.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (obj == null) {
                    obj = new VideoListResultDataDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "videos");
                params.put("data[type]", type);
                params.put("data[search]", search);
                params.put("data[tags]", tags);
                params.put("data[not_in]", not_in);
                params.put("data[author_id]", author_id);
                params.put("data[offset]", offset);
                // offset and limit are strings and are sent unchanged. Callers format any numbers
                // themselves, for example "0" and "10" for the first page of ten.
                params.put("data[limit]", limit);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    // Credentials of the stored user, or empty strings when nobody is logged in.
    public static id_token idToken(Context context) {
        id_token obj = new id_token();
        obj.user_id = "";
        obj.device_token = "";

        // Const.get_user returns null when no user is saved. In that case the empty defaults set
        // above are returned unchanged.
        UserInforDto userInforDto = Const.get_user(context);
        if (userInforDto != null) {
            // The fields are copied from the stored user object, so a later change to that object
            // does not affect an id_token already returned.
            obj.user_id = userInforDto.user_id;
            obj.device_token = userInforDto.device_token;
        }
        return obj;
    }

    /**
     * Loads one video by video_id. On success the callback gets only the data part of the reply,
     * not the wrapper with the success flag and message.
     */
    public void get_video_detail(String video_id, final VideoDetailsCallBack callBack) {

        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "get_video_detail response:" + response);

                ResultVideoDetails obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, ResultVideoDetails.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new ResultVideoDetails();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success) {
                    // Only obj.data goes to onSuccess. onFail gets the whole ResultVideoDetails,
                    // so the caller can read its message.
                    callBack.onSuccess(obj.data);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "video");
                params.put("data[video_id]", video_id);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Social login: type, name, email, social_id, cover and avatar are sent under the same "login"
     * method as loginWeb, alongside the push id and the device fields. Note that callBack comes
     * before device_firebase in the parameter list, unlike loginWeb.
     */
    public static void loginFacebook(final Context context, String type, String name,
                                     String email, String social_id, String cover, String avatar,
                                     final RegisterCallBack callBack, final String device_firebase) {
        Log.d(TAG, "loginFacebook device_firebase:" + device_firebase);
        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "loginFacebook response:" + response);

                RegisterResultDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, RegisterResultDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new RegisterResultDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "login");
                // The login type comes from the caller here. The server uses it to tell this login
                // apart from the "web" one sent by loginWeb.
                params.put("data[type]", type);
                params.put("data[name]", name);
                params.put("data[email]", email);
                params.put("data[social_id]", social_id);
                params.put("data[cover]", cover);
                params.put("data[avatar]", avatar);
                params.put("data[device_firebase_android]", device_firebase);
                params.put("data[device_type]", Const.deviceType());
                params.put("data[device_id]", Const.deviceId(context));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Static, paged request for the follower list of the stored user. The reply is parsed into
     * GetFollowListDto, which Get_author_list also uses.
     */
    public static void get_follower_list(final Context context, String offset, String limit, final GetFollowCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "get_follower_list response:" + response);

                GetFollowListDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, GetFollowListDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new GetFollowListDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "followers");
                params.put("data[offset]", offset);
                params.put("data[limit]", limit);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches a profile image URL for the given id and key and always reports through onSuccess.
     * An empty string means no URL could be obtained, whatever the reason.
     */
    public void get_google_photo(String id, String key, final GetPhoto callBack) {

        // id and key are joined into the URL as given, so they must already be URL-safe. The
        // fields parameter limits the reply to the image object.
        String url = "https://www.googleapis.com/plus/v1/people/" + id + "?fields=image&key=" + key;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                // url starts empty. If any JSON step throws, the callback receives that empty
                // string rather than a failure.
                String url = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    // getJSONObject and getString throw JSONException when a key is missing. A
                    // reply without image.url therefore takes the catch path.
                    JSONObject image = obj.getJSONObject("image");
                    url = image.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success and parse failure both end here, so callers must treat an empty string
                // as "no photo".
                callBack.onSuccess(url);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are reported as onSuccess with an empty string too. GetPhoto
                // callers therefore only ever see a URL or an empty string.
                callBack.onSuccess("");
                Log.d(TAG, "onErrorResponse:" + error.toString());
            }
        }) {
            // Volley only sends a body for POST, PUT and PATCH requests, so for this GET the empty
            // map adds nothing.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Same pattern as get_google_photo, but it reads the cover photo URL. Any failure again
     * arrives as onSuccess with an empty string.
     */
    public void get_cover_google_photo(String id, String key, final GetPhoto callBack) {

        // The fields value is already percent-encoded: %2F is "/", so it asks only for
        // cover/coverPhoto/url.
        String url = "https://www.googleapis.com/plus/v1/people/" + id + "?fields=cover%2FcoverPhoto%2Furl&key=" + key;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "get_cover_google_photo response:" + response);

                String url = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject cover = obj.getJSONObject("cover");
                    JSONObject coverPhoto = cover.getJSONObject("coverPhoto");
                    // The URL sits two levels deep, under cover and then coverPhoto. If either
                    // level is missing, the JSONException path leaves url empty.
                    url = coverPhoto.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "url:" + url);
                callBack.onSuccess(url);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onSuccess("");
                Log.d(TAG, "onErrorResponse:" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Loads one author's profile. The context parameter shadows the field: credentials and the
     * fallback message use the argument, while the queue is built from the field.
     */
    public void get_user_profile(final Context context, String author_id, final GetAuthorCallBack callBack) {

        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "get_user_profile response:" + response);

                AuthorDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, AuthorDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new AuthorDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "member");
                params.put("data[author_id]", author_id);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Instance wrapper around getVideoList that fixes the page size and turns the int type into
     * the server's listing name. search must not be null, because its length is read.
     */
    public void Get_video_list(String search, String tags, String offset, String author_id,
                               final int type, final String not_in, final VideoListCallBack callBack) {

        // Any non-empty search starts again from the first result. For example, search "math" with
        // offset "20" sends offset "0".
        if (search.length() > 0) {
            offset = "0";
        }
        // The page size always comes from Statics.LIMIT_PAGE. Callers of this wrapper cannot
        // choose it.
        String limit = "" + Statics.LIMIT_PAGE;
        String page;
        // Only 1 maps to "list"; every other value, including 0 and 2, maps to "follow".
        if (type == 1) {
            page = "list";
        } else {
            page = "follow";
        }

        Log.d(TAG, "page:" + page);

        // The anonymous callback forwards each of the four events unchanged to the caller. Only
        // onStartLoading adds a log line.
        getVideoList(context, page, search, tags, not_in, author_id, offset, limit, new VideoListCallBack() {
            @Override
            public void onStartLoading() {
                Log.d(TAG, "onStartLoading");
                callBack.onStartLoading();
            }

            @Override
            public void onSuccess(VideoListResultDataDto dto) {

                callBack.onSuccess(dto);
            }

            @Override
            public void onFail(VideoListResultDataDto dto) {
                callBack.onFail(dto);
            }

            @Override
            public void VolleyError() {
                callBack.VolleyError();
            }
        });
    }

    /**
     * Loads a page of the stored user's notifications. On success it passes the list, never null,
     * to the callback.
     */
    public void get_notification(String offset, String limit, final NotificationCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "get_notification response:" + response);

                ResultNotificationDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, ResultNotificationDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new ResultNotificationDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success) {
                    // A successful reply with no data array turns into an empty list. Callers can
                    // iterate without a null check, and an empty page still counts as success.
                    if (obj.data == null) {
                        obj.data = new ArrayList<>();
                    }
                    callBack.onSuccess(obj.data);
                } else {
                    // The failure callback takes no arguments, so the message in obj, including
                    // the parse-failure text, is not passed on.
                    callBack.onFail();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "notifications");
                params.put("data[offset]", offset);
                params.put("data[limit]", limit);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Paged author search. It reuses GetFollowListDto and GetFollowCallBack, so the follower
     * screen and the author screen handle results the same way.
     */
    public void Get_author_list(String search, String offset, String limit, final GetFollowCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "Get_author_list response:" + response);

                GetFollowListDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, GetFollowListDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new GetFollowListDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "authors");
                params.put("data[search]", search);
                params.put("data[offset]", offset);
                params.put("data[limit]", limit);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Sends a follow action for author_id. type is passed straight through and selects the action
     * on the server.
     */
    public void action_follow(String type, String author_id, final SubscribeCallBack callBack) {

        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "action_follow response:" + response);

                SubscribeDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, SubscribeDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new SubscribeDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    // onFail takes no arguments here, so a refusal and an unparseable reply look
                    // the same to the caller.
                    callBack.onFail();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "follow");
                params.put("data[type]", type);
                params.put("data[author_id]", author_id);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Asks for a password reset for the given email. No user credentials are sent, so it works
     * before anyone has logged in.
     */
    public void forgot_password(String email, final ForgotPasswordCallBack callBack) {
        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "forgot_password response:" + response);

                ForgotPasswordDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, ForgotPasswordDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new ForgotPasswordDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "forgotpwd");
                params.put("data[email]", email);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Casts a vote of vote_type on video_id for the stored user. Success returns the parsed
     * VoteDto; failure returns it with its message.
     */
    public void action_vote(String video_id, final String vote_type, final VoteCallBack callBack) {

        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        Log.d(TAG, "vote_type:" + vote_type);
        Log.d(TAG, "video_id:" + video_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "action_vote response:" + response);

                VoteDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, VoteDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new VoteDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "video_vote");
                params.put("data[video_id]", video_id);
                params.put("data[vote_type]", vote_type);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Pages through a video's comments under parent_id. The callback gets the list only when it
     * has at least one entry.
     */
    public void get_video_cmts(String video_id, String parent_id, String offset, String limit, final CommentCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        Log.d(TAG, "video_id:" + video_id);
        Log.d(TAG, "parent_id:" + parent_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Const.longInfo(TAG, "get_video_cmts response:" + response);

                CommentDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, CommentDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new CommentDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                // An empty or missing data list counts as failure. For example, asking for offset
                // "40" when only 35 comments exist goes to onFail, so callers can use that to stop
                // paging.
                if (obj.success && obj.data != null && obj.data.size() > 0) {
                    callBack.onSuccess(obj.data);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "video_comments");
                params.put("data[video_id]", video_id);
                params.put("data[parent_id]", parent_id);
                params.put("data[offset]", offset);
                params.put("data[limit]", limit);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts content as a comment on video_id under parent_id. The callback gets the data the
     * server returns for the comment.
     */
    public void action_comment(String video_id, String parent_id, String content, final SendCommentCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        Log.d(TAG, "video_id:" + video_id);
        Log.d(TAG, "parent_id:" + parent_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "action_comment response:" + response);

                ResultSendComment obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, ResultSendComment.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new ResultSendComment();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                // Success also needs data to be present. A success flag with no data goes to the
                // argument-less onFail.
                if (obj.success && obj.data != null) {
                    callBack.onSuccess(obj.data);
                } else {
                    callBack.onFail();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "video_comment");
                params.put("data[video_id]", video_id);
                params.put("data[parent_id]", parent_id);
                params.put("data[content]", content);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Sends a like for comment_id on video_id. Every kind of failure, network errors included,
     * arrives at onFail with a LikeCommentDto.
     */
    public void action_comment_like(final String video_id, final String comment_id, final LikeCommentCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        Log.d(TAG, "video_id:" + video_id);
        Log.d(TAG, "comment_id:" + comment_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "action_comment_like response:" + response);

                LikeCommentDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, LikeCommentDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new LikeCommentDto();
                    obj.success = false;
                    // This fallback uses the literal "Fail" rather than the localized
                    // parse-failure string that action_comment_course_like uses.
                    obj.message = "Fail";
                }

                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            // Network errors get a LikeCommentDto built here with success false and message
            // "Fail". LikeCommentCallBack callers therefore never see a separate network-error
            // callback.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                LikeCommentDto obj = new LikeCommentDto();
                obj.success = false;
                obj.message = "Fail";
                callBack.onFail(obj);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "video_comment_like");
                params.put("data[video_id]", video_id);
                params.put("data[comment_id]", comment_id);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Course listing with the same filter set as the video list. The callback gets the data part
     * only when the reply succeeded and carried data.
     */
    public void get_couse_list(String search, String tags, String not_in, String author_id,
                               String offset, String limit, final CourseCallBack callBack) {

        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        Log.d(TAG, "tags:" + tags);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Const.longInfo(TAG, "get_couse_list response:" + response);

                ResultCourseDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, ResultCourseDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new ResultCourseDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                // Note that an empty but present data list still counts as success here, unlike
                // the comment loaders, which need at least one item.
                if (obj.success && obj.data != null) {
                    callBack.onSuccess(obj.data);
                } else {
                    callBack.onFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "courses");
                params.put("data[search]", search);
                params.put("data[tags]", tags);
                params.put("data[not_in]", not_in);
                params.put("data[author_id]", author_id);
                params.put("data[offset]", offset);
                params.put("data[limit]", limit);
                // The test flag is sent as "1" on every course request, whatever the caller
                // passes.
                params.put("data[test]", "1");
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Updates the stored user's profile and sends only the fields that are not empty. Every
     * argument must be non-null, because getParams calls length() on each one.
     */
    public void action_update_profile(final String password, final String username, final String name, final String nickname,
                                      final String email, final String birthday, final String gender, final String user_tag,
                                      final String description, final UpdateProfileCallBack callBack) {

        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "action_update_profile response:" + response);

                UpdateProfileDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, UpdateProfileDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new UpdateProfileDto();
                    // No message is set here, and the failure callback takes none, so the caller
                    // cannot tell a parse failure from a refusal.
                    obj.success = false;
                }

                if (obj.success) {
                    callBack.onSuccess();
                } else {
                    callBack.onFail();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                // Network errors also go to onFail, so UpdateProfileCallBack has only two
                // outcomes.
                callBack.onFail();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "profile");
                // The type here is "data" for field updates. uploadFile sends the same "profile"
                // method with a caller-chosen type and a file part.
                params.put("data[type]", "data");
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);

                // Empty strings are left out of the form instead of being sent blank. For example,
                // only name "Ann" and email set gives a form with just those two data fields plus
                // the fixed ones.
                if (password.length() != 0) {
                    params.put("data[password]", password);
                }

                if (username.length() != 0) {
                    params.put("data[username]", username);
                }

                if (name.length() != 0) {
                    params.put("data[name]", name);
                }

                if (nickname.length() != 0) {
                    params.put("data[nickname]", nickname);
                }

                if (email.length() != 0) {
                    params.put("data[email]", email);
                }

                if (birthday.length() != 0) {
                    params.put("data[birthday]", birthday);
                }

                if (gender.length() != 0) {
                    params.put("data[gender]", gender);
                }

                if (user_tag.length() != 0) {
                    params.put("data[user_tag]", user_tag);
                }

                if (description.length() != 0) {
                    params.put("data[description]", description);
                }

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads one course with the user's purchase-related details, parsed into ResultBoughtDto. On
     * success only data is passed on.
     */
    public void get_course_detail(String course_id, final CourseDetailsCallBack callBack) {

        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        Log.d(TAG, "course_id:" + course_id);

        String url = Statics.ROOT_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Const.longInfo(TAG, "get_course_detail:" + response);

                ResultBoughtDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, ResultBoughtDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new ResultBoughtDto();
                    // Unlike most fallbacks, this one sets no message, so onFail sees whatever
                    // message ResultBoughtDto holds by default.
                    obj.success = false;
                }

                if (obj.success) {
                    callBack.onSuccess(obj.data);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "course");
                params.put("data[course_id]", course_id);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Course counterpart of get_video_cmts, with the same rule that an empty page goes to onFail.
     * It uses the same CommentCallBack, so one adapter can serve both.
     */
    public void get_course_cmts(String course_id, String parent_id, String offset, String limit, final CommentCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        Log.d(TAG, "course_id:" + course_id);
        Log.d(TAG, "parent_id:" + parent_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Const.longInfo(TAG, "get_course_cmts response:" + response);

                CommentDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, CommentDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new CommentDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success && obj.data != null && obj.data.size() > 0) {
                    callBack.onSuccess(obj.data);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "course_comments");
                params.put("data[course_id]", course_id);
                params.put("data[parent_id]", parent_id);
                params.put("data[offset]", offset);
                params.put("data[limit]", limit);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Course counterpart of action_comment. It posts content under parent_id and passes the
     * returned data on.
     */
    public void action_comment_course(String course_id, String parent_id, String content, final SendCommentCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        Log.d(TAG, "course_id:" + course_id);
        Log.d(TAG, "parent_id:" + parent_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                // The log label says action_comment even though this sends course_comment; the
                // label only affects log output.
                Log.d(TAG, "action_comment response:" + response);

                ResultSendComment obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, ResultSendComment.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new ResultSendComment();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success && obj.data != null) {
                    callBack.onSuccess(obj.data);
                } else {
                    callBack.onFail();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "course_comment");
                params.put("data[course_id]", course_id);
                params.put("data[parent_id]", parent_id);
                params.put("data[content]", content);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Course counterpart of action_comment_like. A network error is again turned into onFail with
     * message "Fail".
     */
    public void action_comment_course_like(final String course_id, final String comment_id, final LikeCommentCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        Log.d(TAG, "course_id:" + course_id);
        Log.d(TAG, "comment_id:" + comment_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "action_comment_course_like response:" + response);

                LikeCommentDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, LikeCommentDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new LikeCommentDto();
                    obj.success = false;
                    // Here a parse failure carries the localized can_not_parse_response text,
                    // while network errors below carry "Fail". The two failures can be told apart
                    // by their message.
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                LikeCommentDto obj = new LikeCommentDto();
                obj.success = false;
                obj.message = "Fail";
                callBack.onFail(obj);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "course_comment_like");
                params.put("data[course_id]", course_id);
                params.put("data[comment_id]", comment_id);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts a chat message to a course conversation. On success it returns the server's data,
     * which ChatLogCallBack consumes just as it does for get_chat_log.
     */
    public void submit_chat(String course_id, String last_id, String content, final ChatLogCallBack callBack) {

        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        Log.d(TAG, "course_id:" + course_id);
        Log.d(TAG, "content:" + content);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "submit_chat response:" + response);

                ChatLogDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, ChatLogDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new ChatLogDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success && obj.data != null) {
                    callBack.onSuccess(obj.data);
                } else {
                    callBack.onFail();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "course_conversation");
                params.put("data[course_id]", course_id);
                // last_id is sent with the new message. Both chat methods pass it, so the data
                // returned can be related to what the client already holds.
                params.put("data[last_id]", last_id);
                params.put("data[content]", content);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads a page of a course conversation with last_id, offset and limit. The result goes
     * through the same ChatLogDto path and callback as submit_chat.
     */
    public void get_chat_log(String course_id, String last_id, String offset, String limit, final ChatLogCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        Log.d(TAG, "course_id:" + course_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "submit_chat response:" + response);

                ChatLogDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, ChatLogDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new ChatLogDto();
                    obj.success = false;
                    obj.message = Const.getMsg(context, R.string.can_not_parse_response);
                }

                if (obj.success && obj.data != null) {
                    callBack.onSuccess(obj.data);
                } else {
                    callBack.onFail();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "course_conversations");
                params.put("data[course_id]", course_id);
                params.put("data[last_id]", last_id);
                params.put("data[offset]", offset);
                params.put("data[limit]", limit);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Sends feedback text for the stored user. Parse failures and network errors both reach onFail
     * with a FeedBackDto whose message is "Fail".
     */
    public void action_contact(final String content, final FeedBackCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);
        Log.d(TAG, "content:" + content);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "action_contact response:" + response);

                FeedBackDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, FeedBackDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new FeedBackDto();
                    obj.success = false;
                    obj.message = "Fail";
                }

                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                FeedBackDto obj = new FeedBackDto();
                obj.success = false;
                obj.message = "Fail";
                callBack.onFail(obj);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "send_contact");
                params.put("data[content]", content);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches a content page selected by content. The stored user id is read and logged, but the
     * form carries only the method and the content key.
     */
    public void get_page(final String content, final RulesCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "rule_use response:" + response);

                ResultRuleDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, ResultRuleDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new ResultRuleDto();
                    obj.success = false;
                    obj.message = "Fail";
                }

                // Success needs both the flag and data. On success the whole ResultRuleDto is
                // passed, so the caller reads data from it.
                if (obj.success && obj.data != null) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail(obj);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                ResultRuleDto obj = new ResultRuleDto();
                obj.success = false;
                obj.message = "Fail";
                callBack.onFail(obj);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No user_id or device_token is added, so the request is the same for every user.
                Map<String, String> params = new HashMap<>();
                params.put("method", "page");
                params.put("data[content]", content);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Asks how many new notifications the stored user has. onSuccess fires only when there is at
     * least one, so callers can show a badge directly.
     */
    public void new_notifications(final CountNotiCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "new_notifications response:" + response);

                CountNotiDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, CountNotiDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new CountNotiDto();
                    obj.success = false;
                }
                Log.d(TAG, "success:" + obj.success);
                Log.d(TAG, "count:" + obj.count);

                // A count of 0 goes to onFail, just like a failed request. For example, success
                // true with count 0 calls onFail, and count 3 calls onSuccess with the DTO.
                if (obj.success && obj.count > 0) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                // The error listener builds a CountNotiDto but passes nothing on; the
                // argument-less onFail is what the caller receives.
                CountNotiDto obj = new CountNotiDto();
                obj.success = false;
                callBack.onFail();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "notifications_new");
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Tells the server the stored user has viewed their notifications, using method
     * notifications_view.
     */
    public void closed_notifications(final CountNotiCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                // The reply is only logged and its label reads new_notifications. Neither listener
                // calls callBack.
                Log.d(TAG, "new_notifications response:" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "notifications_view");
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    // Uploads a profile file as multipart form data off the main thread.
    public class uploadFile extends AsyncTask<String, String, String> {

        /**
         * type becomes data[type], path names the file to send, and callBack receives the outcome
         * in onPostExecute.
         */
        String type;
        String path;
        UploadFileCallBack callBack;

        /**
         * Nothing is sent until execute is called on the task. The inner class reads the outer
         * context, so it has to be created through an HttpRequest instance.
         */
        public uploadFile(String type, String path, UploadFileCallBack callBack) {
            this.type = type;
            this.path = path;
            this.callBack = callBack;
        }

        /**
         * Runs on a background thread, because the multipart upload blocks while it writes and
         * reads. The varargs params are not used.
         */
        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                // The credentials are read when the task runs, not when it is created. A user
                // change in between is reflected in the upload.
                id_token obj = idToken(context);
                String user_id = obj.user_id;
                String device_token = obj.device_token;
                Log.d(TAG, "user_id:" + user_id);

                String requestURL = Statics.ROOT_URL;
                // The form fields are added before the file part. finish then completes the body
                // and returns the server's reply.
                MultipartUtility multipart = new MultipartUtility(requestURL);

                multipart.addFormField("method", "profile");
                multipart.addFormField("data[user_id]", user_id);
                multipart.addFormField("data[device_token]", device_token);
                multipart.addFormField("data[type]", type);

                // path is wrapped in a File without any existence check. Errors reading or sending
                // it surface as IOException, which the catch below handles.
                multipart.addFilePart("file", new File(path));

                // This string is handed to onPostExecute. If an IOException is thrown before this
                // point, the empty initial value is returned instead.
                response = multipart.finish();
                Log.d(TAG, "response:" + response);

            } catch (IOException e) {
                // Only IOException is caught. An I/O failure leaves response empty, so
                // onPostExecute routes it to onFail.
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Runs on the main thread with the string from doInBackground. Either onSuccess with the
         * parsed UploadFileDto or onFail is called exactly once.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "response:" + s);
            // Null, empty and non-object bodies all skip parsing. For example, the empty string
            // after an IOException goes straight to the outer onFail.
            if (s != null && s.length() > 0 && Const.isResponseObject(s)) {
                UploadFileDto dto = null;
                try {
                    dto = new Gson().fromJson(s, UploadFileDto.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A body that parses but has success false, or throws inside Gson, ends in the
                // same argument-less onFail as a network failure.
                if (dto != null && dto.success) {
                    callBack.onSuccess(dto);
                } else {
                    callBack.onFail();
                }

            } else {
                callBack.onFail();
            }

        }
    }

    /**
     * Pages related videos for video_id. An empty page goes to onFail, which also covers the case
     * where no more results are left.
     */
    public void related_videos(String video_id, String offset, String limit, final RelatedVideoCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Const.longInfo(TAG, "related_videos response:" + response);

                ResultRelatedVideo obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, ResultRelatedVideo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new ResultRelatedVideo();
                    obj.success = false;
                }

                // All three conditions must hold: success, non-null data and at least one item.
                // For example, a successful reply with an empty array calls onFail.
                if (obj.success && obj.data != null && obj.data.size() > 0) {
                    callBack.onSuccess(obj.data);
                } else {
                    callBack.onFail();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.VolleyError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "related_videos");
                params.put("data[video_id]", video_id);
                params.put("data[offset]", offset);
                params.put("data[limit]", limit);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Lists the courses of author_id. Empty results, refusals, parse failures and network errors
     * all end in the argument-less onFail.
     */
    public void get_author_courses(String author_id, final AuthorCourseDtoCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Log.d(TAG, "get_author_courses response:" + response);

                ResultAuthorCourseDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, ResultAuthorCourseDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new ResultAuthorCourseDto();
                    obj.success = false;
                }

                if (obj.success && obj.data != null && obj.data.size() > 0) {
                    callBack.onSuccess(obj.data);
                } else {
                    callBack.onFail();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                // Network errors go to onFail too, so AuthorCourseDtoCallBack callers cannot tell
                // an outage from an author with no courses.
                callBack.onFail();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "author_course");
                params.put("data[author_id]", author_id);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Sends a free-text search value for the stored user. The parsed SearchDto goes to onSuccess
     * whenever the server reports success, even if it is empty.
     */
    public void search(String value, final SearchCallBack callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Const.longInfo(TAG, "search response:" + response);

                SearchDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, SearchDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new SearchDto();
                    obj.success = false;
                }

                // Only the flag is checked here, with no data check. Any shape checks on the
                // results are left to the caller's onSuccess.
                if (obj.success) {
                    callBack.onSuccess(obj);
                } else {
                    callBack.onFail();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.onFail();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "search");
                params.put("data[value]", value);
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Logs the stored user out on the server. Only success or failure is reported; this method
     * changes no local state.
     */
    public void logout(final OnLogout callBack) {
        id_token obj = idToken(context);
        final String user_id = obj.user_id;
        final String device_token = obj.device_token;
        Log.d(TAG, "user_id:" + user_id);

        String url = Statics.ROOT_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null)
                    response = "";

                Const.longInfo(TAG, "logout response:" + response);

                LogoutDto obj = null;
                if (Const.isResponseObject(response)) {
                    try {
                        obj = new Gson().fromJson(response, LogoutDto.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (obj == null) {
                    obj = new LogoutDto();
                    obj.success = false;
                }

                // onSuccess reports only the server's answer. Whatever local logout work remains
                // is up to the callback.
                if (obj.success) {
                    callBack.onSuccess();
                } else {
                    callBack.onFail();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse:" + error.toString());
                callBack.onFail();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("method", "logout");
                // The device type is sent along with the credentials, the same value that Register
                // and both login methods send.
                params.put("data[device_type]", Const.deviceType());
                params.put("data[user_id]", user_id);
                params.put("data[device_token]", device_token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = newRequestQueue(context);
        requestQueue.add(stringRequest);
    }


}
