/*
 * Shows the profile tab: the signed-in user's details, controls to edit them, change the avatar or
 * cover picture, open info pages and log out. onCreateView finds the views, wires the clicks,
 * fills the profile from the stored login record and builds the lists used by the edit dialog. A
 * picture change starts with a click that sets type_upload, goes through a gallery or camera
 * chooser into onActivityResult, then to startUpload. The upload callbacks write the returned
 * image URL back into the login JSON kept by PrefManager. Profile edits and logout go through
 * HttpRequest callbacks that update the same stored record and notify MainActivity.
 */
package com.quaravia.edu.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaravia.edu.CommentsActivity;
import com.quaravia.edu.MainActivity;
import com.quaravia.edu.R;
import com.quaravia.edu.RulesActivity;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.PrefManager;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.dto.UploadFileDto;
import com.quaravia.edu.dto.UserInforDto;
import com.quaravia.edu.interfaces.OnLogout;
import com.quaravia.edu.interfaces.UpdateProfileCallBack;
import com.quaravia.edu.interfaces.UploadFileCallBack;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A single onClick serves every clickable view and tells them apart by comparing the view
 * reference.
 */
public class TabFour extends Fragment implements View.OnClickListener {

    private String TAG = "TabFour";
    //views
    private TextView tvName, tvName_2, tvEmail, tvEmail_2, tvPhone, tvPhone_2, tvCmt, tvAbout, tvRule, tvVersionWeb, tvLogout, tv_name;
    private ImageView ivAvatar, iv, iv_cover;
    private LinearLayout btnEdit, layout_not_login, layout_login;
    private Button button_login;
    /**
     * Row containers built from the same included layout, so each one holds its own tv1, tv2 and
     * iv children.
     */
    private View v1, v2, v3, v4, v5, v6, v7, v8;

    /**
     * Request code that routes gallery results in onActivityResult; it must differ from
     * REQUEST_IMAGE (99).
     */
    private final int PICK_IMAGE_REQUEST = 2;
    /**
     * Selects which picture the next upload replaces: "avatar" or "cover". onClick sets it before
     * showDialog, and startUpload treats any value other than "avatar" as cover.
     */
    private String type_upload = "avatar";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the hosting activity for the avatar, login UI and permission calls. The no-argument
     * constructor leaves in unset.
     */
    @SuppressLint("ValidFragment")
    public TabFour(MainActivity in) {
        this.in = in;
    }

    public TabFour() { }

    private MainActivity in;
    /**
     * Refers to the live instance from onCreateView until onDetach, so any reader must check it
     * for null.
     */
    public static TabFour fm = null;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        fm = this;

        Log.d(TAG, "onCreateView");

        View v = inflater.inflate(R.layout.fragment_four, container, false);
        // initView must run first because actionView and update_data_login use the fields it
        // assigns.
        initView(v);
        actionView();
        // Fills the lists that the edit dialog's adapters and selection listeners index into.
        initDBEdit();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the static here stops it from pointing at a detached fragment.
        fm = null;

    }

    private ProgressBar small_progressbar;
    private ProgressBar progress_bar_upload_cover;

    void initView(View v) {

        small_progressbar = (ProgressBar) v.findViewById(R.id.small_progressbar);
        progress_bar_upload_cover = (ProgressBar) v.findViewById(R.id.progress_bar_upload_cover);

        layout_not_login = (LinearLayout) v.findViewById(R.id.layout_not_login);
        layout_login = (LinearLayout) v.findViewById(R.id.layout_login);

        button_login = (Button) v.findViewById(R.id.button_login);
        button_login.setOnClickListener(this);

        tv_name = (TextView) v.findViewById(R.id.tv_name);
        iv_cover = (ImageView) v.findViewById(R.id.iv_cover);
        btnEdit = (LinearLayout) v.findViewById(R.id.btnEdit);
        v1 = v.findViewById(R.id.v1);
        // The rows share the ids tv1 and tv2, so each lookup runs on its row view. A lookup on v
        // would return only the first match in the tree.
        tvName = (TextView) v1.findViewById(R.id.tv1);
        tvName_2 = (TextView) v1.findViewById(R.id.tv2);
        v2 = v.findViewById(R.id.v2);
        tvEmail = (TextView) v2.findViewById(R.id.tv1);
        tvEmail_2 = (TextView) v2.findViewById(R.id.tv2);
        v3 = v.findViewById(R.id.v3);
        tvPhone = (TextView) v3.findViewById(R.id.tv1);
        tvPhone_2 = (TextView) v3.findViewById(R.id.tv2);
        v4 = v.findViewById(R.id.v4);
        tvCmt = (TextView) v4.findViewById(R.id.tv1);
        v5 = v.findViewById(R.id.v5);
        tvAbout = (TextView) v5.findViewById(R.id.tv1);
        v6 = v.findViewById(R.id.v6);
        tvRule = (TextView) v6.findViewById(R.id.tv1);
        v7 = v.findViewById(R.id.v7);
        tvVersionWeb = (TextView) v7.findViewById(R.id.tv1);
        v8 = v.findViewById(R.id.v8);
        tvLogout = (TextView) v8.findViewById(R.id.tv1);
        tvLogout.setTextColor(getResources().getColor(R.color.colorPrimary));

        // Only the logout row has its arrow icon swapped, to match the recoloured label above.
        iv = (ImageView) v8.findViewById(R.id.iv);
        iv.setImageResource(R.drawable.ic_arrow_red);

        ivAvatar = (ImageView) v.findViewById(R.id.ivAvatar);
        iv_change_avatar = (ImageView) v.findViewById(R.id.iv_change_avatar);
        iv_change_avatar.setOnClickListener(this);

        iv_change_cover = (ImageView) v.findViewById(R.id.iv_change_cover);
        iv_change_cover.setOnClickListener(this);
    }

    void actionView() {
        btnEdit.setOnClickListener(this);
        tvCmt.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvRule.setOnClickListener(this);
        tvVersionWeb.setOnClickListener(this);
        tvLogout.setOnClickListener(this);

        // Sets only the left-hand labels; the values in the tv2 views come from update_data_login.
        tvName.setText(getResources().getString(R.string.name));
        tvEmail.setText(getResources().getString(R.string.email));
        tvPhone.setText(getResources().getString(R.string.phone));
        tvCmt.setText(getResources().getString(R.string.cmt));
        tvAbout.setText(getResources().getString(R.string.about));
        tvRule.setText(getResources().getString(R.string.rule));
        tvVersionWeb.setText(getResources().getString(R.string.web_version));
        tvLogout.setText(getResources().getString(R.string.logout));

        update_data_login();
    }

    /**
     * Shows layout_login filled from the stored user, or layout_not_login when none is stored. It
     * is public and is also run once from actionView.
     */
    public void update_data_login() {
        UserInforDto userInforDto = Const.get_user(getActivity());
        if (userInforDto != null) {
            layout_not_login.setVisibility(View.GONE);
            layout_login.setVisibility(View.VISIBLE);

            String _name = userInforDto.name;
            // A null name becomes an empty string, so both name views are cleared instead of
            // showing a stale value.
            if (_name == null) _name = "";
            tv_name.setText(_name);
            tvName_2.setText(_name);
            tvEmail_2.setText(userInforDto.email);
            String _phone = userInforDto.tel1;
            // The phone falls back to tel2 when tel1 is null or blank. For example, tel1 "  " with
            // tel2 "0123" shows "0123"; if both are null, the view shows "".
            if (_phone == null || _phone.trim().length() == 0) _phone = userInforDto.tel2;
            if (_phone == null) _phone = "";
            tvPhone_2.setText(_phone);

            Const.setAvatarFromURL(getActivity(), userInforDto.avatar, ivAvatar);

            Const.setPictureFromURL(getActivity(), userInforDto.cover, iv_cover);
        } else {
            layout_not_login.setVisibility(View.VISIBLE);
            layout_login.setVisibility(View.GONE);
        }
    }

    /**
     * The chosen image comes back to onActivityResult under PICK_IMAGE_REQUEST.
     */
    public void choosePicture() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i,
                PICK_IMAGE_REQUEST);
    }

    /**
     * These four show/hide helpers check their bar for null, so a call made before initView does
     * nothing.
     */
    void display_loading_upload_cover() {
        if (progress_bar_upload_cover != null)
            progress_bar_upload_cover.setVisibility(View.VISIBLE);
    }

    void hide_loading_upload_cover() {
        if (progress_bar_upload_cover != null)
            progress_bar_upload_cover.setVisibility(View.GONE);
    }

    void display_loading_upload_image() {
        if (small_progressbar != null)
            small_progressbar.setVisibility(View.VISIBLE);
    }

    void hide_loading_upload_image() {
        if (small_progressbar != null)
            small_progressbar.setVisibility(View.GONE);
    }

    /**
     * Reads the stored login JSON, replaces only cover with the uploaded URL and writes the whole
     * record back, so all other fields keep their stored values. An empty stored string means no
     * user, and nothing changes.
     */
    void updateLoginCoverData(UploadFileDto dto) {
        UserInforDto userInforDto = null;
        PrefManager prefManager = new PrefManager(getActivity());
        String data = prefManager.getLogin_data().trim();
        if (data.length() > 0) {
            userInforDto = new Gson().fromJson(data, UserInforDto.class);
        }
        if (userInforDto != null) {
            userInforDto.cover = dto.image;
            prefManager.setLogin_data(new Gson().toJson(userInforDto));

            Const.setPictureFromURL(getActivity(), dto.image, iv_cover);
        }
    }

    /**
     * Does the same read-modify-write as updateLoginCoverData, but for avatar. It also passes the
     * URL to the activity so the activity's own avatar display changes too.
     */
    void updateLoginData(UploadFileDto dto) {
        UserInforDto userInforDto = null;
        PrefManager prefManager = new PrefManager(getActivity());
        String data = prefManager.getLogin_data().trim();
        if (data.length() > 0) {
            userInforDto = new Gson().fromJson(data, UserInforDto.class);
        }
        if (userInforDto != null) {
            userInforDto.avatar = dto.image;
            prefManager.setLogin_data(new Gson().toJson(userInforDto));

            Const.setAvatarFromURL(getActivity(), dto.image, ivAvatar);
            in.update_avatar(dto.image);
        }
    }

    public void startUpload(String path, Bitmap bitmap) {

        // Captured once, so both callbacks act on the kind of upload that started even if a later
        // click changes type_upload.
        final boolean isAvatar = type_upload.equals("avatar");
        if (isAvatar) {
            display_loading_upload_image();
        } else {
            display_loading_upload_cover();
        }

        // Sends the upload kind and the file path. On success, dto.image carries the image URL
        // that is then stored and displayed.
        new HttpRequest(getActivity())
                .new uploadFile(type_upload, path, new UploadFileCallBack() {
            @Override
            public void onSuccess(UploadFileDto dto) {
                if (isAvatar) {
                    hide_loading_upload_image();
                    updateLoginData(dto);
                } else {
                    hide_loading_upload_cover();
                    updateLoginCoverData(dto);
                }
            }

            @Override
            public void onFail() {
                if (isAvatar) {
                    hide_loading_upload_image();
                } else {
                    hide_loading_upload_cover();
                }
                // A failure only hides the matching progress bar and shows a message. The local
                // preview set below stays in place.
                Const.showMsg(getActivity(), Const.getMsg(getActivity(), R.string.upload_file));
            }
        }).execute();

        // The local bitmap is shown as a preview right after the request is started. On success,
        // the image from the returned URL is loaded into the same view. A null bitmap leaves the
        // current picture untouched.
        if (bitmap != null) {
            if (isAvatar) {
                ivAvatar.setImageBitmap(bitmap);
            } else {
                iv_cover.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Target of the camera capture. openCamera sets it, and it is read when REQUEST_IMAGE returns.
     * The gallery branch uses a local variable with the same name instead.
     */
    private Uri uri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code, an OK result and a non-null data Uri are all required. A cancelled
        // pick falls through without effect.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {

            Log.d(TAG, "PICK_IMAGE_REQUEST");

            Uri uri = data.getData();

            Log.d(TAG, "uri:" + uri);

            // Resolved to a file path because the upload request takes a path, not a Uri.
            String path = Const.getRealPathFromURI(getActivity(), uri);

            if (path != null && path.length() > 0) {

                Log.d(TAG, "path:" + path);

                Bitmap bitmap = null;

                try {
                    // A full-size decode used only for the preview. An IOException leaves bitmap
                    // null, and the upload still runs.
                    bitmap = MediaStore.Images.Media.getBitmap(
                            getActivity().getContentResolver(),
                            uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                startUpload(path, bitmap);
            } else {
                Const.showMsg(getActivity(), R.string.can_not_get_path_picture);
            }

        } else if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {

            Log.d(TAG, "REQUEST_IMAGE");

            // The field is null in an instance that never started the camera. In that case only a
            // log line is written.
            if (uri != null) {

                Log.d(TAG, "uri != null");

                try {
                    String path = Const.getPathFromURI(uri, getActivity());
                    if (path != null && path.length() > 0) {

                        Log.d(TAG, "path:" + path);

                        // Passes 100 to Const.createScaleBitmap so the preview does not decode the
                        // full camera photo.
                        Bitmap bitmap = Const.createScaleBitmap(path, 100);

                        startUpload(path, bitmap);
                    } else {
                        Const.showMsg(getActivity(), R.string.can_not_get_path_picture);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Const.showMsg(getActivity(), R.string.can_not_get_path_picture);
                }

            } else {
                Log.d(TAG, "uri == null");
            }
        }
    }

    /**
     * Logs out on the server first. The stored login data is cleared only on success, so a failed
     * call leaves the user signed in locally.
     */
    void doLogout() {
        new HttpRequest(getActivity()).logout(new OnLogout() {
            @Override
            public void onSuccess() {
                new PrefManager(getActivity()).setLogin_data("");
                in.update_ui_login();
                // VideoFragment uses the same static-instance pattern, so it is told about the
                // logout only while it exists.
                if (VideoFragment.fm != null)
                    VideoFragment.fm.logout();
            }

            @Override
            public void onFail() {
                Const.showMsg(getActivity(), "Logout fail, try again");
            }
        });
    }

    /**
     * Asks for confirmation; only the positive button calls doLogout, and the negative one just
     * cancels the dialog.
     */
    void actionLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(Const.getMsg(getActivity(), R.string.app_name));
        builder.setMessage(Const.getMsg(getActivity(), R.string.are_you_sure));
        builder.setPositiveButton(Const.getMsg(getActivity(), R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doLogout();
            }
        });
        builder.setNegativeButton(Const.getMsg(getActivity(), R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    private List<String> gender_list, month_list;
    private List<Integer> date_list, year_list;

    void initDBEdit() {
        gender_list = new ArrayList<>();
        gender_list.add("Nam");
        gender_list.add("Nữ");

        date_list = new ArrayList<>();

        // Always 31 days, whatever the month. Spinner position is the day minus one.
        for (int i = 1; i <= 31; i++) {
            date_list.add(i);
        }

        month_list = new ArrayList<>();
        // Position 0 is the first month, so a position is used directly as a Calendar.MONTH value.
        for (int i = 1; i <= 12; i++) {
            month_list.add("Tháng " + i);
        }

        int YEAR = Calendar.getInstance().get(Calendar.YEAR);
        // Years run from 130 years back up to the current year inclusive, which is 131 entries,
        // oldest first. With current year Y, position 0 is Y-130 and position 130 is Y.
        int start_year = YEAR - 130;

        year_list = new ArrayList<>();
        for (int i = start_year; i <= YEAR; i++)
            year_list.add(i);
    }

    /**
     * The edit dialog fills only name, birthday, sex, user_tag and description and passes empty
     * strings for the rest. The button stays disabled while the request runs and is re-enabled on
     * both outcomes, which blocks a second submit.
     */
    void action_update_profile(String password, String username,
                               final String name, String nickname,
                               String email, String birthday,
                               final String sex, final String user_tag, final String description,
                               final ProgressBar progress_bar, final Dialog dialog,
                               final Button btnUpdate) {

        btnUpdate.setEnabled(false);

        progress_bar.setVisibility(View.VISIBLE);

        new HttpRequest(getActivity()).action_update_profile(password, username, name, nickname, email, birthday, sex, user_tag, description,
                new UpdateProfileCallBack() {
                    @Override
                    public void onSuccess() {
                        btnUpdate.setEnabled(true);
                        progress_bar.setVisibility(View.GONE);
                        dialog.dismiss();
                        Const.showMsg(getActivity(), "Success");

                        // This row is updated even when no stored user exists; the header name and
                        // stored record are updated only when one does.
                        tvName_2.setText(name);

                        // Updates the stored copy, so the next update_data_login or dialog_edit
                        // shows the new values without a refetch. Fields outside the form keep
                        // their stored values.
                        UserInforDto userInforDto = Const.get_user(getActivity());
                        if (userInforDto != null) {
                            userInforDto.name = name;
                            userInforDto.gender = sex;
                            userInforDto.birthday = birthday;
                            userInforDto.user_tag = user_tag;
                            userInforDto.description = description;

                            new PrefManager(getActivity()).setLogin_data(new Gson().toJson(userInforDto));

                            tv_name.setText(name);

                            // MainActivity.instance is a static that may be null, so the username
                            // is pushed there only when it is set.
                            if (MainActivity.instance != null)
                                MainActivity.instance.updateUsername(name);
                        }
                    }

                    @Override
                    public void onFail() {
                        btnUpdate.setEnabled(true);
                        progress_bar.setVisibility(View.GONE);
                        Const.showMsg(getActivity(), "Fail");
                    }
                });
    }

    /**
     * Each of the four listeners only records the selected position. The update button later turns
     * these positions into values through the lists built in initDBEdit.
     */
    AdapterView.OnItemSelectedListener genderItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            index_gender = pos;
            Log.d(TAG, "genderItem position:" + pos);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * These hold spinner positions, not values, and stay zero until a listener stores something
     * else.
     */
    private int index_gender;
    private int index_date, index_month, index_year;

    AdapterView.OnItemSelectedListener dateItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            Log.d(TAG, "dateItem position:" + pos + " data:"+ date_list.get(pos));
            index_date = pos;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    AdapterView.OnItemSelectedListener monthItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            Log.d(TAG, "monthItem position:" + pos + " data:"+ month_list.get(pos));
            index_month = pos;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    AdapterView.OnItemSelectedListener yearItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            Log.d(TAG, "yearItem position:" + pos + " data:"+ year_list.get(pos));
            index_year = pos;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * A missing user is replaced by an empty UserInforDto, so the form opens with empty fields and
     * a birthday from Const.getBirthDay(null).
     */
    void dialog_edit(UserInforDto userInforDto) {
        if (userInforDto == null)
            userInforDto = new UserInforDto();

        Calendar calendar = Const.getBirthDay(userInforDto.birthday);
        int DAY_OF_MONTH = calendar.get(Calendar.DAY_OF_MONTH);
        int MONTH = calendar.get(Calendar.MONTH);
        int YEAR = calendar.get(Calendar.YEAR);
        Log.d(TAG, "DAY_OF_MONTH:" + DAY_OF_MONTH);
        Log.d(TAG, "MONTH:" + MONTH);
        Log.d(TAG, "YEAR:" + YEAR);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_information_layout);

        final ProgressBar progress_bar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        progress_bar.setVisibility(View.GONE);

        final EditText edEducation = (EditText) dialog.findViewById(R.id.edEducation);
        edEducation.setText(userInforDto.user_tag);

        final EditText edIntroMySelf = (EditText) dialog.findViewById(R.id.edIntroMySelf);
        edIntroMySelf.setText(userInforDto.description);

        final EditText edUsername = (EditText) dialog.findViewById(R.id.edUsername);
        edUsername.setText(userInforDto.name);

        Spinner gender_sp = (Spinner) dialog.findViewById(R.id.gender_sp);
        Spinner date_sp = (Spinner) dialog.findViewById(R.id.date_sp);
        Spinner month_sp = (Spinner) dialog.findViewById(R.id.month_sp);
        Spinner year_sp = (Spinner) dialog.findViewById(R.id.year_sp);

        ArrayAdapter<String> gender_adapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, gender_list);

        gender_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender_sp.setAdapter(gender_adapter);
        gender_sp.setOnItemSelectedListener(genderItem);
        String gender = userInforDto.gender;
        int genderIndex;
        // A stored gender of "0", even with surrounding spaces, selects the first entry. Every
        // other value, including null, selects the second entry.
        if(gender != null && gender.trim().equals("0")){
            genderIndex = 0;
        } else {
            genderIndex = 1;
        }

        gender_sp.setSelection(genderIndex);
        genderItem.onItemSelected(null, null, 0, 0);

        ArrayAdapter<Integer> date_adapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, date_list);

        date_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        date_sp.setAdapter(date_adapter);
        date_sp.setOnItemSelectedListener(dateItem);
        // Calendar days start at 1 while positions start at 0, so 15 maps to position 14.
        date_sp.setSelection(DAY_OF_MONTH - 1);
        dateItem.onItemSelected(null, null, 0, 0);

        ArrayAdapter<String> month_adapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, month_list);

        month_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        month_sp.setAdapter(month_adapter);
        month_sp.setOnItemSelectedListener(monthItem);
        // Calendar.MONTH is already zero-based, matching the spinner position
        month_sp.setSelection(MONTH);
        monthItem.onItemSelected(null, null, 0, 0);

        ArrayAdapter<Integer> year_adapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, year_list);

        year_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        year_sp.setAdapter(year_adapter);
        year_sp.setOnItemSelectedListener(yearItem);

        // Searches for the birthday year and defaults to position 0, the oldest year, when the
        // year is outside the list. For example, with current year Y, a birth year of Y-20 is
        // found at position 110.
        int index_YEAR = 0;
        int n = year_list.size();
        for (int i = 0; i < n; i++) {
            // year_list holds Integer and YEAR is an int, so == unboxes the entry and compares
            // values.
            if (year_list.get(i) == YEAR) {
                index_YEAR = i; break;
            }
        }

        year_sp.setSelection(index_YEAR);
        yearItem.onItemSelected(null, null, 0, 0);

        final Button btnUpdate = (Button) dialog.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The only required field is the trimmed name. When it is empty, a message is
                // shown and no request is sent.
                String name = edUsername.getText().toString().trim();
                if (name.length() == 0) {
                    Const.showMsg(getActivity(), "name can not null");
                } else {
                    // Sex is sent as the spinner position, "0" or "1", which matches how a stored
                    // "0" is mapped back to the first entry when the dialog opens.
                    String sex = index_gender + "";

                    // Starts from the current moment and overwrites the date fields, so the time
                    // of day is left as it is. Calendar is lenient by default, so an impossible
                    // date rolls forward: day 31 with month position 1 in a non-leap year becomes
                    // March 3.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, year_list.get(index_year));
                    cal.set(Calendar.MONTH, index_month);
                    cal.set(Calendar.DAY_OF_MONTH, date_list.get(index_date));

                    // The millisecond timestamp is passed to Const.convertDate as a decimal string
                    // with the pattern yyyy-MM-dd.
                    String birthday = Const.convertDate("" + cal.getTimeInMillis(), "yyyy-MM-dd");

                    String user_tag = edEducation.getText().toString().trim();
                    String description = edIntroMySelf.getText().toString().trim();

                    Log.d(TAG, "name:" + name);
                    Log.d(TAG, "sex:" + sex);
                    Log.d(TAG, "birthday:" + birthday);
                    Log.d(TAG, "user_tag:" + user_tag);
                    Log.d(TAG, "description:" + description);

                    // Password, username, nickname and email go out as empty strings; only the
                    // dialog's own fields carry values.
                    action_update_profile("", "", name, "", "", birthday, sex, user_tag, description,
                            progress_bar, dialog, btnUpdate);
                }
            }
        });

        dialog.show();
        // Stretches the dialog to the full screen width, with its height following its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens RulesActivity with a page slug and a title in the KEY_PAGE and KEY_TITLE extras.
     */
    void getPage(String page, String title) {
        Intent intent = new Intent(getActivity(), RulesActivity.class);
        intent.putExtra("KEY_PAGE", page);
        intent.putExtra("KEY_TITLE", title);
        startActivity(intent);
    }

    private ImageView iv_change_avatar, iv_change_cover;

    /**
     * Offers gallery or camera only after the activity reports that the permissions are granted.
     * Each choice dismisses the menu before starting its intent.
     */
    public void showDialog() {
        if (in.checkPermissions()) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_menu_layout);

            FrameLayout ic_photo = (FrameLayout) dialog.findViewById(R.id.ic_photo);
            ic_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    choosePicture();
                }
            });

            FrameLayout ic_camera = (FrameLayout) dialog.findViewById(R.id.ic_camera);
            ic_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    openCamera();
                }
            });

            dialog.show();
        } else {
            // No chooser appears in this call; showDialog has to run again after the permissions
            // are granted.
            in.setPermissions();
        }
    }

    /**
     * upload bằng camera
     */
    public void setOutputMediaFileUri_v7(Uri u) {
        uri = u;
    }

    /**
     * Returns null when the directory cannot be created or the type is not MEDIA_TYPE_IMAGE.
     * Otherwise the name is the pre_file_name string, a yyyyMMdd_HHmmss timestamp and ".jpg".
     */
    public File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "/Aloha/");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == Statics.MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + Const.getMsg(getActivity(), R.string.pre_file_name) + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Request code for camera results; it must differ from PICK_IMAGE_REQUEST (2).
     */
    private int REQUEST_IMAGE = 99;

    /**
     * Besides returning the Uri, this stores it in the uri field, which onActivityResult reads.
     */
    public Uri getOutputMediaFileUri(int type) {
        uri = Uri.fromFile(getOutputMediaFile(type));
        return uri;
    }

    /**
     * Above API level M, an empty MediaStore row supplies a content Uri for the camera to write
     * to, and its converted form is kept for the result. Older levels give the camera a file Uri
     * from getOutputMediaFile instead.
     */
    public void openCamera() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            android.content.ContentValues mCameraTempValues = new android.content.ContentValues();
            Uri mPhotoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mCameraTempValues);
            uri = Const.convertUri(getActivity(), mPhotoUri);
            setOutputMediaFileUri_v7(uri);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            startActivityForResult(intent, REQUEST_IMAGE);
        } else {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            uri = getOutputMediaFileUri(Statics.MEDIA_TYPE_IMAGE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    }

    /**
     * Compares the clicked view with each stored reference and runs the first branch that matches.
     */
    @Override
    public void onClick(View v) {
        if (v == btnEdit) {
            UserInforDto userInforDto = Const.get_user(getActivity());
            dialog_edit(userInforDto);
        } else if (v == tvCmt) {
            startActivity(new Intent(getActivity(), CommentsActivity.class));
        } else if (v == tvAbout) {
            // Both info pages open through getPage, differing only in slug and title.
            getPage("gioi-thieu", "Về Aloha Edu");
        } else if (v == tvRule) {
            getPage("dieu-khoan-nguoi-dung", "Điều khoản sử dụng");
        } else if (v == tvVersionWeb) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://web-portal.example/")));
        } else if (v == tvLogout) {
            actionLogout();
        } else if(v == iv_change_avatar) {
            // The upload kind must be set before the chooser opens, because startUpload reads it
            // only when the result arrives.
            type_upload = "avatar";
            showDialog();
        } else if (v == button_login) {
            // Without the activity reference, login cannot start, so a message is shown instead.
            if (in != null)
                in.actionLogin();
            else
                Const.showMsg(getActivity(), "activity null, restart application please");
        } else if (v == iv_change_cover) {
            // Same as the avatar branch, but later results update the cover image and its progress
            // bar.
            type_upload = "cover";
            showDialog();
        }
    }
}
