/*
 * Runs the app's main screen: a four-page ViewPager with custom tab headers, a header with the
 * signed-in user's name and avatar, and a notification count badge. onCreate measures the screen
 * to derive a cover height, which goes to the pages and to the notification screen, then builds
 * the views and pages and sets up two broadcast receivers. One receiver is registered through
 * LocalBroadcastManager only between onResume and onPause and handles messaging registration and
 * push events; the other is registered with the system from onCreate to onDestroy and updates the
 * badge. Login state is read through Const.get_user, and update_ui_login pushes changes to the
 * pages through their static fm fields.
 */
package com.quaravia.edu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.PrefManager;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.adapters.ViewPagerAdapter;
import com.quaravia.edu.dto.CountNotiDto;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.fragments.BoughtFragment;
import com.quaravia.edu.fragments.TabFour;
import com.quaravia.edu.fragments.VideoFragment;
import com.quaravia.edu.interfaces.CountNotiCallBack;
import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Context context;
    private String TAG = "MainActivity";
    private int LOGIN_REQUEST_CODE = 1;
    /**
     * Pixel height for cover images, computed in onCreate; it is 0 until then, so the pages built
     * in setupViewPager depend on it being set first.
     */
    private int height_cover = 0;
    /**
     * Full screen width in pixels, set in onCreate from the display metrics.
     */
    private int width = 0;
    private LinearLayout layout_notification;
    /**
     * Count badge; haveData shows it with text, and a failed count request hides it.
     */
    TextView iv_noti;
    private LinearLayout layoutLogin, layout_title;
    private TextView tv_user_name;
    private ImageView tv_avatar;
    /**
     * Set by the first back press at the task root and cleared by myRunnable two seconds later; a
     * second press while it is true leaves the activity.
     */
    private boolean mIsExit;
    /**
     * Refers to the running activity from onCreate until onDestroy and is null otherwise, so
     * callers must check it first.
     */
    public static MainActivity instance = null;
    private ImageView ivSplash;

    public int getWidth() {
        return width;
    }

    public int get_height_cover() {
        return height_cover;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built below with what they need, so the system does not restore them
        // through their empty constructors, which would leave them without it.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        instance = this;
        context = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        // The dimension is doubled because the margin is applied on both the left and the right.
        int edittext_search_margin_left_right = Const.getDimenInPx(this, R.dimen.edittext_search_margin_left_right) * 2;
        // Worked example: a 1080 px screen with a 16 px margin per side gives width_cover = 1080 -
        // 32 = 1048, and height_cover = 1048 * 8 / 14 = 598 after integer division drops the
        // fraction.
        int width_cover = width - edittext_search_margin_left_right;
        // cover images use a 14:8 aspect ratio
        height_cover = (width_cover * 8) / 14;
        // initView must come first because actionView and update_ui_login use the views it looks
        // up, and FCM creates mRegistrationBroadcastReceiver, which onResume registers later.
        initView();
        actionView();
        FCM();
        registerNotiReceiver();

        ivSplash = (ImageView) findViewById(R.id.ivSplash);
        // Hides the splash overlay two seconds after creation; the null check covers a layout
        // without that view.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (ivSplash != null) {
                    ivSplash.setVisibility(View.GONE);
                }
            }
        }, 2000);
    }

    /**
     * Created by FCM; it stays unregistered until onResume and is dropped again in onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Builds the local receiver and logs the stored registration id once. On
     * "registrationComplete" it subscribes to the "global" topic and logs the id again; on
     * "pushNotification" it only logs the message, with a missing extra turned into an empty
     * string.
     */
    void FCM() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive:" + intent.toString());
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");
                    message = message==null?"":message;
                    Log.d(TAG, "message:" + message);
                }
            }
        };
        displayFirebaseRegId();
    }

    /**
     * Only logs the id that PrefManager holds; nothing on screen changes.
     */
    private void displayFirebaseRegId() {
        PrefManager pref = new PrefManager(context);
        String regId = pref.getRegId();
        Log.d(TAG, "Firebase reg id: " + regId);
        if (!TextUtils.isEmpty(regId)) {
            Log.d(TAG, "Firebase Reg Id: " + regId);
        } else {
            Log.d(TAG, "Firebase Reg Id is not received yet!");
        }
    }

    /**
     * Looks up the header views, makes this activity the click handler for the notification, title
     * and login areas, then applies the current login state.
     */
    void initView() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        iv_noti = (TextView) findViewById(R.id.iv_noti);
        tv_avatar = (ImageView) findViewById(R.id.tv_avatar);
        layout_notification = (LinearLayout) findViewById(R.id.layout_notification);
        layout_notification.setOnClickListener(this);

        layout_title = (LinearLayout) findViewById(R.id.layout_title);
        layout_title.setOnClickListener(this);

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        layoutLogin = (LinearLayout) findViewById(R.id.layoutLogin);
        layoutLogin.setOnClickListener(this);
        update_ui_login();
    }

    public void update_avatar(String url) {
        Const.setAvatarFromURL(context, url, tv_avatar);
    }

    /**
     * The null check lets callers run this before initView has found the view.
     */
    public void updateUsername(String userName) {
        if (tv_user_name != null) {
            tv_user_name.setText(userName);
        }
    }

    /**
     * With a stored user it shows the avatar, the name and the notification area; without one it
     * hides that area, shows the login label and passes an empty URL to the avatar loader. Each
     * page whose static fm field is set is then told to refresh its login data; pages not yet
     * created are skipped. It needs initView to have run, since layout_notification is used
     * without a null check.
     */
    public void update_ui_login() {
        Log.d(TAG, "update_ui_login");
        String url = "";
        UserInforDto userInforDto = Const.get_user(context);
        if (userInforDto != null) {
            url = userInforDto.avatar;
            layout_notification.setVisibility(View.VISIBLE);
            tv_user_name.setText(userInforDto.name);
        } else {
            layout_notification.setVisibility(View.GONE);
            tv_user_name.setText(Const.getMsg(context, R.string.login));
        }
        Const.setAvatarFromURL(context, url, tv_avatar);
        if (TabFour.fm != null) {
            TabFour.fm.update_data_login();
        }
        if (VideoFragment.fm != null) {
            VideoFragment.fm.login();
        }
        if (BoughtFragment.fm != null){
            BoughtFragment.fm.update_data_login();
        }
    }

    void actionView() {
        //khoi tao view pager va add fragments
        setupViewPager(viewPager);
        //khoi tao tablayout
        tabLayout.setupWithViewPager(viewPager);
        //custom tablayout
        customTabLayout(tabLayout);
    }

    /**
     * Gives tabs 0 to 3 one inflated header each, holding a title and an icon. It relies on
     * setupWithViewPager having already made at least four tabs, because TabLayout.getTabAt
     * returns null for a position it lacks.
     */
    public void customTabLayout(TabLayout tabLayout) {

        // tab 1
        View tabOne = LayoutInflater.from(this).inflate(R.layout.custom_tablayout_layout, null);
        TextView tvTitle = (TextView) tabOne.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.tab_1));
        ImageView imgIcon = (ImageView) tabOne.findViewById(R.id.imgIcon);
        imgIcon.setImageResource(R.drawable.icon_tab_1);
        tabOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        tabLayout.getTabAt(0).setCustomView(tabOne);

        // tab 2
        View tabTwo = LayoutInflater.from(this).inflate(R.layout.custom_tablayout_layout, null);
        TextView tvTitleTwo = (TextView) tabTwo.findViewById(R.id.tvTitle);
        tvTitleTwo.setText(getResources().getString(R.string.tab_2));
        ImageView imgIcon2 = (ImageView) tabTwo.findViewById(R.id.imgIcon);
        imgIcon2.setImageResource(R.drawable.icon_tab_2);
        tabTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        tabLayout.getTabAt(1).setCustomView(tabTwo);

        // tab 3
        View tabThree = LayoutInflater.from(this).inflate(R.layout.custom_tablayout_layout, null);
        TextView tvTitleThree = (TextView) tabThree.findViewById(R.id.tvTitle);
        tvTitleThree.setText(getResources().getString(R.string.tab_3));
        ImageView imgIcon3 = (ImageView) tabThree.findViewById(R.id.imgIcon);
        imgIcon3.setImageResource(R.drawable.icon_tab_3);
        tabThree.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        tabLayout.getTabAt(2).setCustomView(tabThree);

        // tab 4
        View tabFour = LayoutInflater.from(this).inflate(R.layout.custom_tablayout_layout, null);
        TextView tvTitleFour = (TextView) tabFour.findViewById(R.id.tvTitle);
        tvTitleFour.setText(getResources().getString(R.string.tab_4));
        ImageView imgIcon4 = (ImageView) tabFour.findViewById(R.id.imgIcon);
        imgIcon4.setImageResource(R.drawable.icon_tab_4);
        tabFour.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        tabLayout.getTabAt(3).setCustomView(tabFour);

        // TabLayout's first child is its strip of tab views; clearing their default padding lets
        // the custom headers fill each tab.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int tabLen = tabStrip.getChildCount();
        for (int i = 0; i < tabLen; i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
        }

        // Selection is only logged; the other two callbacks do nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(TAG, "position:" + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    //khoi tao view page
    private void setupViewPager(ViewPager viewPager) {
        // Page order fixes the indexes used elsewhere: 0 and 1 are VideoFragment with the first
        // argument 1 and 0, 2 is BoughtFragment, and 3 is TabFour, which alreadyLogin selects.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new VideoFragment(1, this, height_cover, width), "");
        adapter.addFragment(new VideoFragment(0, this, height_cover, width), "");
        adapter.addFragment(new BoughtFragment(this, height_cover, width), "");
        adapter.addFragment(new TabFour(this), "");
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps the other three pages alive beside the one shown, so none of the four
        // is torn down when swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Takes epoch milliseconds as a decimal string and formats them with an Android DateFormat
     * pattern; a non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    public static String convertDate(String dateInMilliseconds, String dateFormat) {
        return DateFormat.format(dateFormat, Long.parseLong(dateInMilliseconds)).toString();
    }

    /**
     * The outcome returns through onActivityResult under LOGIN_REQUEST_CODE.
     */
    public void actionLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private Handler myHandler = new Handler();
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            mIsExit = false;
        }
    };

    /**
     * When other activities lie below this one in the task, back works as usual. At the task root
     * the first press only shows the quit message and arms mIsExit, and a second press within two
     * seconds finishes the activity.
     */
    void onBack() {
        if (!isTaskRoot()) {
            super.onBackPressed();
            return;
        }
        if (mIsExit) {
            super.onBackPressed();
        } else {
            mIsExit = true;
            Const.showMsg(this, R.string.quit);
            myHandler.postDelayed(myRunnable, 2000);
        }

    }

    /**
     * True only when the camera permission and both storage permissions are all granted.
     */
    public boolean checkPermissions() {
        return (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Shares the value 1 with LOGIN_REQUEST_CODE; permission answers and activity results arrive
     * through separate callbacks, so the two do not mix.
     */
    private final int MY_PERMISSIONS_REQUEST_CODE = 1;

    /**
     * The user's answer arrives in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_CODE.
     */
    public void setPermissions() {
        String[] requestPermission = new String[]{
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
        };
        ActivityCompat.requestPermissions(this, requestPermission, MY_PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CODE: {
                // A single denied entry is enough to reject the whole request, and a cancelled
                // one has no entries.
                boolean isAllGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                // Full consent resumes picture choosing on the TabFour page, if that page exists;
                // otherwise only the denial message is shown.
                if (isAllGranted) {
                    if (TabFour.fm != null) {
                        TabFour.fm.choosePicture();
                    }
                } else {
                    Const.showMsg(this, R.string.permission_denied);
                }
            }
        }
    }

    /**
     * Page 3 is the TabFour page; if it is already showing, the only effect is a log line.
     */
    void alreadyLogin() {
        if (viewPager.getCurrentItem() != 3) {
            viewPager.setCurrentItem(3);
        } else {
            Log.d(TAG, "getCurrentItem = 3");
        }
    }

    /**
     * Views are matched by identity against the fields set in initView. The login area opens
     * LoginActivity when no user is stored and otherwise goes to page 3; the notification area
     * opens NotificationActivity with the cover height; the title returns to page 0.
     */
    @Override
    public void onClick(View v) {
        if (v == layoutLogin) {
            if (Const.get_user(context) == null) {
                actionLogin();
            } else {
                alreadyLogin();
            }
        } else if (v == layout_notification) {
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("height_cover", height_cover);
            startActivity(intent);
        } else if (v == layout_title)
        {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * The badge count is fetched from the server on every resume, then the local receiver is
     * registered for both actions, and onPause removes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        get_noti();

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Registered with the system once from onCreate and removed in onDestroy, so badge updates
     * still arrive while the activity is paused.
     */
    private void registerNotiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_notification");
        registerReceiver(mNotificationReceiver, filter);
    }

    private void unRegisterNotiReceiver() {
        unregisterReceiver(mNotificationReceiver);
    }

    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the NOTI_COUNT string extra to haveData as the badge text.
            if (intent.getAction().equals("receiver_notification")) {
                String count_notifications = "1";
                try {
                    count_notifications = intent.getStringExtra("NOTI_COUNT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                haveData(count_notifications);
            }
        }
    };

    /**
     * An exception raised while updating the badge is printed and ignored, so a broadcast cannot
     * crash the activity.
     */
    public void haveData(String count_notifications) {
        try {
            iv_noti.setText(count_notifications);
            iv_noti.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for the new-notification count; success shows the returned count as text on
     * the badge, and failure hides the badge.
     */
    public void get_noti(){
        new HttpRequest(context).new_notifications(new CountNotiCallBack() {
            @Override
            public void onSuccess(CountNotiDto data) {
                haveData("" + data.count);
            }

            @Override
            public void onFail() {
                iv_noti.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Clears instance so that later callers see null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterNotiReceiver();
        instance = null;
    }

    /**
     * Only the login request is handled here; every other code goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_REQUEST_CODE) {
            loginSuccess(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    void loginSuccess(int requestCode, int resultCode, Intent data) {
        // LoginActivity reports success with Statics.LOGIN_SUCCESS (2). Any other code, including
        // RESULT_OK (-1) and RESULT_CANCELED (0), leaves the header unchanged.
        if (resultCode == Statics.LOGIN_SUCCESS) {
            update_ui_login();
        }
    }
}
