/*
 * Signs a user in or creates an account. onClick checks that the fields are filled, doLogin posts
 * the name, password and push token, and doRegister posts the new account and on success goes
 * straight on to doLogin. display_loading and hide_loading bracket every request, and each failure
 * or network error ends loading with a toast. A caller such as BoughtDetailsActivity looks for
 * Statics.LOGIN_SUCCESS in its onActivityResult.
 */
package com.quaravia.edu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.PrefManager;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.dto.RegisterDataDto;
import com.quaravia.edu.dto.RegisterResultDto;
import com.quaravia.edu.interfaces.RegisterCallBack;
import com.google.gson.Gson;

/**
 * Logs in with a name or email and a password, or registers a new account and then logs it in
 * with the same email and password. A successful login stores the user JSON with
 * PrefManager.setLogin_data and finishes with result code Statics.LOGIN_SUCCESS.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private EditText edName, edPassword, edRegName, edRegEmail, edRegPassword;
    private Button btnLogin, btnRegister;
    private TextView tvForgotPassword;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        initView();
    }

    void initView() {
        // The action bar can be absent, depending on the theme, so the up button and title are set
        // only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(Const.getMsg(context, R.string.login));
        }

        edName = findViewById(R.id.edName);
        edPassword = findViewById(R.id.edPassword);
        edRegName = findViewById(R.id.edRegName);
        edRegEmail = findViewById(R.id.edRegEmail);
        edRegPassword = findViewById(R.id.edRegPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * Both buttons stay disabled while a request runs, so neither form can be sent twice.
     */
    void display_loading() {
        btnLogin.setEnabled(false);
        btnRegister.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    void hide_loading() {
        btnLogin.setEnabled(true);
        btnRegister.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving by the up button sets no result, so the caller gets the default canceled
                // result rather than LOGIN_SUCCESS.
                finish();
                break;
        }
        return false;
    }

    /**
     * Sends the stored push token with the login, so the server can reach this device.
     */
    void doLogin(String name, String password) {
        display_loading();
        HttpRequest.loginWeb(context, name, password, new PrefManager(context).getRegId(), new RegisterCallBack() {
            @Override
            public void onSuccess(RegisterResultDto result) {
                // Loading also ends here for a registration that chained into this login.
                hide_loading();
                // Const.get_user and TabFour read this JSON back as a UserInforDto.
                new PrefManager(context).setLogin_data(new Gson().toJson(result.data));
                setResult(Statics.LOGIN_SUCCESS);
                finish();
            }

            @Override
            public void onFail(RegisterResultDto result) {
                hide_loading();
                Const.showMsg(context, result.message);
            }

            @Override
            public void VolleyError() {
                hide_loading();
                Const.showMsg(context, R.string.login_network_error);
            }
        });
    }

    void doRegister(final RegisterDataDto dto) {
        display_loading();
        HttpRequest.Register(context, dto, new RegisterCallBack() {
            // hide_loading is not called here; the buttons stay disabled through the chained
            // login, whose callbacks end loading.
            @Override
            public void onSuccess(RegisterResultDto result) {
                // The new account logs in with the email and password it was created with.
                doLogin(dto.email, dto.password);
            }

            @Override
            public void onFail(RegisterResultDto result) {
                hide_loading();
                Const.showMsg(context, result.message);
            }

            @Override
            public void VolleyError() {
                hide_loading();
                Const.showMsg(context, R.string.login_network_error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            String name = edName.getText().toString().trim();
            // The name is trimmed but the password is not, so spaces in a password are sent as
            // typed.
            String password = edPassword.getText().toString();
            if (name.length() == 0 || password.length() == 0) {
                Const.showMsg(context, R.string.login_missing_input);
            } else {
                doLogin(name, password);
            }
        } else if (v == btnRegister) {
            RegisterDataDto dto = new RegisterDataDto();
            dto.name = edRegName.getText().toString().trim();
            dto.email = edRegEmail.getText().toString().trim();
            dto.password = edRegPassword.getText().toString();
            // All three register fields are required; nothing more, such as the email's form, is
            // checked here.
            if (dto.name.length() == 0 || dto.email.length() == 0 || dto.password.length() == 0) {
                Const.showMsg(context, R.string.login_missing_input);
            } else {
                doRegister(dto);
            }
        } else if (v == tvForgotPassword) {
            // Forgot-password opens on top, leaving this screen in the back stack to return to.
            startActivity(new Intent(context, ForgotPasswordActivity.class));
        }
    }
}
