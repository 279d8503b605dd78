/*
 * Lets the user type a message and send it through HttpRequest.action_contact, then shows the
 * server's reply message as a toast. While a send is pending the button is hidden and disabled and
 * a progress bar shows. Both callbacks restore the button, and only success clears the text and
 * marks the screen as sent.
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
import com.quaravia.edu.dto.FeedBackDto;
import com.quaravia.edu.interfaces.FeedBackCallBack;

public class CommentsActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText edComment;
    private Button btnSend;
    private ProgressBar progressBar;
    private Context context;
    /**
     * Set once a send succeeds and never cleared; read only when the back key closes the screen.
     */
    boolean isSent = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_layout);
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(Const.getMsg(context,R.string.cmt));
        }
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        edComment = (EditText) findViewById(R.id.edComment);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        // The OK toast appears only on the back key path; the up arrow calls finish directly and
        // skips it.
        if(isSent){
            Const.showMsg(context,"OK");
        }
        super.onBackPressed();
    }
    /**
     * INVISIBLE keeps the button's space so the layout does not shift, and disabling it blocks a
     * second send while a request is pending.
     */
    void startLoading(){
        btnSend.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        btnSend.setEnabled(false);
    }
    void endLoading(){
        btnSend.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        btnSend.setEnabled(true);
    }
    @Override
    public void onClick(View v) {
        if(v == btnSend){
            String msg = edComment.getText().toString().trim();
            // The text is trimmed first, so whitespace-only input is rejected without a request.
            if(msg.length() == 0){
                Const.showMsg(context,"input message");
            }else{
                startLoading();
               new HttpRequest(context).action_contact(msg, new FeedBackCallBack() {
                   @Override
                   public void onSuccess(FeedBackDto dto) {
                       isSent = true;
                       // The field is cleared only on success, so a failed message stays in place
                       // for another try.
                       edComment.setText("");
                       endLoading();
                       Const.showMsg(context,dto.message);
                   }

                   @Override
                   public void onFail(FeedBackDto dto) {
                       endLoading();
                       Const.showMsg(context,dto.message);
                   }
               });
            }
        }
    }
}
