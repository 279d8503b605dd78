/*
 * Shows one server-hosted text page, such as the user terms or the about page, as HTML. The caller
 * chooses the page with the KEY_PAGE extra and the action bar title with KEY_TITLE. onCreate wires
 * the views and calls callApi once, and every pull-to-refresh calls it again. Each response,
 * success or failure, hides the progress bar and stops the refresh spinner. Success renders the
 * description at the width read from MainActivity; failure shows the no-data text and the server's
 * message.
 */
package com.quaravia.edu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.HttpRequest;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.dto.ResultRuleDto;
import com.quaravia.edu.interfaces.RulesCallBack;

public class RulesActivity extends AppCompatActivity {
    private Context context;
    private String TAG = "RulesActivity";
    private ProgressBar progressBar;
    private int width;
    private TextView tv_content ;
    private String page = "";
    private String title = "";
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rules_layout);
        context = this;
        Intent intent = getIntent();
        // If the extra is missing, page stays null and is passed to get_page unchanged.
        page = intent.getStringExtra(Statics.KEY_PAGE);
        title = intent.getStringExtra(Statics.KEY_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }
        // If MainActivity is not alive, width keeps its default of 0 and is still passed to
        // setHtmlText.
        if(MainActivity.instance != null){
            width = MainActivity.instance.getWidth();
        }
        progressBar = findViewById(R.id.progressBar);
        tv_content = findViewById(R.id.tv_content);
        mSwipeRefreshLayout = findViewById(R.id.srl);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        callApi();
                    }
                }
        );

        callApi();
    }

    /**
     * Only a pull-to-refresh turns the spinner on. The first load from onCreate shows just the
     * progress bar, so here the check usually finds nothing to stop.
     */
    void hide_swipe_refresh(){
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow simply closes this screen and returns to whatever activity launched
                // it.
                finish();
                return false;

            default:
                break;
        }

        return false;
    }


    void callApi() {
        progressBar.setVisibility(View.VISIBLE);
        new HttpRequest(context).get_page(page, new RulesCallBack() {
            @Override
            public void onSuccess(ResultRuleDto dto) {
                String _description = dto.data.description;
                // A page with no description renders as empty text rather than failing.
                if(_description == null) _description = "";
                Const.setHtmlText(context, tv_content, _description, width);
                progressBar.setVisibility(View.GONE);
                hide_swipe_refresh();
            }

            @Override
            public void onFail(ResultRuleDto dto) {
                // Replaces any previously loaded page, so a failed refresh clears content that was
                // shown before.
                tv_content.setText(Const.getMsg(context, R.string.no_data));
                progressBar.setVisibility(View.GONE);
                Const.showMsg(context, dto.message);
                hide_swipe_refresh();

            }
        });
    }
}
