/*
 * Full-screen search screen for events: each edit of the input box sends its text to searchGame,
 * and the reply fills a list whose rows open MatchActivity. initView binds the views, asks for the
 * keyboard after a delay and connects the text listener to sreach, while click makes the backdrop
 * and the cancel label close the screen. Replies can arrive out of order, so each one is checked
 * against the box's current text before it changes the list. Picking a row starts MatchActivity
 * with that event's id and name and then closes this screen.
 */
package com.tortelix.statistic.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortelix.statistic.R;
import com.tortelix.statistic.bean.Match;
import com.tortelix.statistic.model.ResponseMatch;
import com.tortelix.statistic.rest.RestClient;
import com.tortelix.statistic.rest.RxJavaHelper;
import com.tortelix.statistic.rest.RxSubscriber;
import com.tortelix.statistic.rest.service.MeApiService;
import com.tortelix.statistic.ui.match.MatchActivity;
import com.tortelix.statistic.util.DidaLoginUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SreachActivity extends Activity {

    private ListView listView;
    private EditText editText;
    private TextView cancel;
    private View backdrop;
    private MatchListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_club_sreach);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // initView must run before click, because click attaches listeners to the backdrop and
        // cancel views that initView looks up.
        initView();
        click();
    }

    /**
     * 点击事件
     */
    private void click() {
        // Both the backdrop and cancel close the screen without returning any result.
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 搜索赛事
     */
    private void sreach() {
        // Runs once per text change, reading the token again for each request. The text is kept as
        // final so the reply handler can compare it with the box's contents when the answer
        // arrives.
        MeApiService apiService = RestClient.getMeApiService(DidaLoginUtils.getToken());
        final String text = editText.getText().toString();
        apiService.searchGame(text).compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new RxSubscriber<ResponseMatch>(this) {
                    @Override
                    public void onSuccess(ResponseMatch responseGetGames) {
                        // An answer for text that has since changed is dropped.
                        if (!text.equals(editText.getText().toString())) {
                            return;
                        }

                        if (responseGetGames != null) {
                            List<Match> list = responseGetGames.getItems();
                            if (list.size() > 0) {
                                // A new adapter replaces the old one on each non-empty reply, so
                                // results never pile up across searches.
                                adapter = new MatchListAdapter(SreachActivity.this, R.layout.item_match_list);
                                listView.setAdapter(adapter);
                                adapter.addListData(list);
                                listView.setVisibility(View.VISIBLE);
                                // The backdrop stays gone from here on, since nothing in this
                                // class makes it visible again.
                                backdrop.setVisibility(View.GONE);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Match match = adapter.getItem(position);
                                        if (match != null) {
                                            Intent intent = new Intent(SreachActivity.this, MatchActivity.class);
                                            // Only the id and name are passed; MATCH_MY is not
                                            // set, so MatchActivity reads its default of 0 for it.
                                            intent.putExtra(MatchActivity.MATCH_ID, adapter.getItem(position).getId());
                                            intent.putExtra(MatchActivity.MATCH_TITLE, adapter.getItem(position).getName());
                                            startActivity(intent);
                                            // Finishing after the start takes search off the back
                                            // stack, so going back from the event skips this
                                            // screen.
                                            finish();

                                        }
                                    }
                                });

                            } else {
                                // On an empty list the previous adapter is kept, so results for an
                                // earlier text stay on screen beside the toast.
                                Toast.makeText(SreachActivity.this, "没有这个赛事", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toast.makeText(SreachActivity.this, "failure", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initView() {
        listView = (ListView) findViewById(R.id.sreach_list);
        editText = (EditText) findViewById(R.id.sreach_edit);
        cancel = (TextView) findViewById(R.id.sreach_cancel);
        backdrop = findViewById(R.id.sreach_view);
        //延时弹出输入键盘
        final Timer timer = new Timer();
        // Runs once, 500 ms after setup, on the Timer's own thread rather than the main thread,
        // and then ends that thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) editText
                        .getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 500);
        //输入框监听添加
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including clearing the box, sends a request, so typing a
                // five-letter word sends five; the text check in onSuccess keeps only the reply
                // that matches the box.
                sreach();
            }
        });
    }


}
