/*
 * Collects an email address, sends a password-reset request and reports the result in a message. A
 * button click calls doForgotPassword, which rejects empty input, then disables the button and
 * shows progress before calling HttpRequest.forgot_password. Each of the three callbacks
 * re-enables the button through hide_loading. The action bar's up arrow closes the screen.
 */
package com.quaravia.edu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu.dto.ForgotPasswordDto;
import com.quaravia.edu.interfaces.ForgotPasswordCallBack;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private EditText edEmail;
    private ProgressBar progressBar;
    private Button btnLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_layout);
        context = this;
        initView();
    }

    void initView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(Const.getMsg(context, R.string.forgot_pass_title));
        }

        edEmail = findViewById(R.id.edEmail);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * Disables the button while a request is pending, so only one request is sent per click cycle.
     */
    void display_loading() {
        btnLogin.setEnabled(false);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    void hide_loading() {
        btnLogin.setEnabled(true);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes on the home (up) item, but returns false even after handling it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }


    void doForgotPassword() {
        // The input is trimmed, so whitespace alone counts as missing.
        String email = edEmail.getText().toString().trim();
        if (email.length() == 0) {
            Const.showMsg(context, "missing input email");
        } else {
            display_loading();
            new HttpRequest(context).forgot_password(email, new ForgotPasswordCallBack() {
                @Override
                public void onSuccess(ForgotPasswordDto dto) {
                    String msg = dto.message;
                    // A null or empty server message is replaced with "Success".
                    if (msg == null || msg.length() == 0) {
                        msg = "Success";
                    }
                    Const.showMsg(context, msg);
                    hide_loading();
                }

                @Override
                public void onFail(ForgotPasswordDto dto) {
                    hide_loading();
                    Const.showMsg(context, "" + dto.message);
                }

                @Override
                public void VolleyError() {
                    hide_loading();
                    Const.showMsg(context, "VolleyError");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the button is registered with this listener, in initView.
        if (v == btnLogin) {
            doForgotPassword();
        }
    }
}
