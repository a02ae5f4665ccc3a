/*
 * Home screen with two lists: matches the user is authorized for, and a paged list of other
 * matches with those already shown filtered out. getData chains two requests whose results arrive
 * on the main thread. The first replaces the "my" list; only after it succeeds does the second
 * fetch one page of 10 others, drop entries whose game name is in the first result, and append the
 * rest. Pull-to-refresh reloads page 1, and reaching the bottom loads the next page. These paths
 * share isFetching, isLastPage and duplicateCount. Tapping a row opens MatchActivity with the
 * match id, its title and a mine flag.
 */
package com.tortelix.statistic.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tortelix.statistic.R;
import com.tortelix.statistic.bean.Match;
import com.tortelix.statistic.model.ResponseMatch;
import com.tortelix.statistic.rest.RestClient;
import com.tortelix.statistic.rest.RxJavaHelper;
import com.tortelix.statistic.rest.RxSubscriber;
import com.tortelix.statistic.rest.service.MeApiService;
import com.tortelix.statistic.ui.GameRollCall.GameRollCallActivity;
import com.tortelix.statistic.ui.match.MatchActivity;
import com.tortelix.statistic.util.DidaDialogUtils;
import com.tortelix.statistic.util.DidaLoginUtils;
import com.tortelix.statistic.view.NoScrollListView;
import com.tortelix.statistic.view.ScanScrollView;
import com.tortelix.statistic.view.swipe.SwipeRefreshLayout;

import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, ScanScrollView.IScanScrollChangedListener {

    /**
     * Game type sent with every request for the other matches.
     */
    private String GAME_TYPE = "1";

    private TextView address;//地址

    private TextView outLogin;//测试退出按钮

    private EditText searchLayout;

    private SwipeRefreshLayout srlList;

    private ScanScrollView scrollview;

    private NoScrollListView myMatchList;
    private NoScrollListView otherMatchList;

    private MatchListAdapter myMatchAdapter;
    private MatchListAdapter otherMatchAdapter;

    private Dialog waitingDlg;

    private int visibleLastIndex;   //最后的可视项索引
    /**
     * Server total of other matches less the duplicates removed so far; compared with the adapter
     * count to detect the last page.
     */
    private int totalItemCount;
    /**
     * Once true, bottom scrolls show a toast instead of loading; a refresh resets it.
     */
    private boolean isLastPage = false;
    /**
     * Set only for loads without the dialog, so refresh and paging don't start a second request
     * while one runs.
     */
    private boolean isFetching = false;
    /**
     * Counts matches dropped as duplicates since the last page-1 load; paging needs it because the
     * server still counts them.
     */
    int duplicateCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // The first load shows the waiting dialog instead of the refresh spinner.
        getData(1, true);
    }

    /**
     * 初始化View
     */
    private void initView() {
        searchLayout = (EditText) findViewById(R.id.search_layout);
        // Without a key listener the field can't be typed into, so it works only as a tap target
        // that opens search.
        searchLayout.setKeyListener(null);
        outLogin = (TextView) findViewById(R.id.out_login);
        address = (TextView) findViewById(R.id.address);
        srlList = (SwipeRefreshLayout) findViewById(R.id.srlList);
        scrollview = (ScanScrollView) findViewById(R.id.scrollview);
        myMatchList = (NoScrollListView) findViewById(R.id.my_match_list);
        otherMatchList = (NoScrollListView) findViewById(R.id.other_match_list);
        myMatchAdapter = new MatchListAdapter(this, R.layout.item_match_list);
        otherMatchAdapter = new MatchListAdapter(this, R.layout.item_match_list);
        myMatchList.setAdapter(myMatchAdapter);
        otherMatchList.setAdapter(otherMatchAdapter);
        address.setOnClickListener(this);
        outLogin.setOnClickListener(this);
        myMatchList.setOnItemClickListener(this);
        otherMatchList.setOnItemClickListener(this);
        srlList.setOnRefreshListener(this);
        scrollview.setScanScrollChangedListener(this);
        searchLayout.setOnClickListener(this);
    }

    //获取数据
    private void getData(final int page, final boolean showDialog) {
        //正在加载时
        if (showDialog) {
            // The dialog is created once and shown again on later loads.
            if (waitingDlg == null) {
                waitingDlg = DidaDialogUtils.showWaitingDialog(this);
            } else {
                waitingDlg.show();
            }
        } else {
            isFetching = true;
        }
        // The service is built with the current login token on every load.
        final MeApiService meApiService = RestClient.getMeApiService(DidaLoginUtils.getToken());
        meApiService.myAuthorizedGame()
                .compose(RxJavaHelper.<ResponseMatch>observeOnMainThread())
                .subscribe(new RxSubscriber<ResponseMatch>(this) {
                    @Override
                    public void onSuccess(final ResponseMatch response) {
                        // Each load replaces the "my" list rather than adding to it.
                        if (myMatchAdapter.getCount() != 0) {
                            myMatchAdapter.clear();
                        }
                        if (response != null) {
                            myMatchAdapter.addListData(response.getItems());
                        }
                        // Runs only after the first request succeeds, so response is available for
                        // filtering; if the first fails, this request is never made.
                        meApiService.getMatches(GAME_TYPE, page, 10)
                                .compose(RxJavaHelper.<ResponseMatch>observeOnMainThread())
                                .subscribe(new RxSubscriber<ResponseMatch>(MainActivity.this) {
                                    @Override
                                    public void onSuccess(ResponseMatch responseMatch) {
                                        // Ends whichever loading indicator this load started.
                                        if (showDialog) {
                                            if (waitingDlg != null && waitingDlg.isShowing()) {
                                                waitingDlg.dismiss();
                                            }
                                        } else {
                                            isFetching = false;
                                            srlList.setRefreshing(false);
                                        }
                                        totalItemCount = responseMatch.getTotalItems();
                                        if (responseMatch != null) {
                                            // Page 1 starts the other list over and resets the
                                            // duplicate count.
                                            if (page == 1) {
                                                otherMatchAdapter.clear();
                                                duplicateCount = 0;
                                            }
                                            List<Match> matches = responseMatch.getItems();
                                            // 去掉已在"我的比赛"中出现的比赛
                                            for (int a = 0; a < matches.size(); a++) {
                                                for (int i = 0; i < response.getItems().size(); i++) {
                                                    if (response.getItems().get(i).getGameName().equals(matches.get(a).getGameName())) {
                                                        matches.remove(a);
                                                        duplicateCount = duplicateCount + 1;
                                                        a--;
                                                        break;
                                                    }
                                                }
                                            }
                                            // For example, a server total of 25 with 2 duplicates
                                            // removed gives 23.
                                            totalItemCount = responseMatch.getTotalItems() - duplicateCount;
                                            otherMatchAdapter.addListData(matches);
                                            // Last page once the adapter holds at least as many
                                            // items as the adjusted total.
                                            isLastPage = totalItemCount <= otherMatchAdapter.getCount();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // Any failure in the second request ends the load the same
                                        // way as a failure in the first.
                                        endFailedLoad(showDialog);
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        endFailedLoad(showDialog);
                    }
                });
    }

    /**
     * After a failed request of either list: the waiting dialog closes, or loads are let through
     * again.
     */
    private void endFailedLoad(boolean showDialog) {
        // The dialog is only dismissed while the activity is not finishing.
        if (showDialog) {
            if (waitingDlg != null && waitingDlg.isShowing()) {
                if (!isFinishing())
                    waitingDlg.dismiss();
            }
        } else {
            isFetching = false;
            srlList.setRefreshing(false);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.out_login:
                DidaLoginUtils.logOut(this);
                break;
            case R.id.address: {
                // Opens the roll call screen with its test flag set.
                Intent openRollCall = new Intent(this, GameRollCallActivity.class);
                openRollCall.putExtra(GameRollCallActivity.PARAM_TEST, true);
                startActivity(openRollCall);
                break;
            }
            case R.id.search_layout: {
                // Tapping the read-only search field opens the search screen.
                Intent searchIntent = new Intent(this, SreachActivity.class);
                startActivity(searchIntent);
                break;
            }
        }
    }

    //选择地址弹窗
    private void showWindow(View parent) {
        // Inflate the content_popup
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popup_learn_ball_address, null);
        // Get the window size
        WindowManager wmManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        // The popup is one third of the display width wide.
        int width = wmManager.getDefaultDisplay().getWidth() / 3;
        // 设置popupWindow
        // Creation and popup_learn_ball_address display
        final PopupWindow popupWindow = new PopupWindow(contentView, width,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it and consumes the event.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 数据Adapter
        final AddressAdapter adapter = new AddressAdapter(this,
                R.layout.list_item_address);
        // 列表view
        ListView addressLv = (ListView) contentView
                .findViewById(R.id.popup_learn_ball_address_lv);
        addressLv.setAdapter(adapter);
        addressLv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The chosen address string becomes the address label's text.
                        address.setText(adapter.getItem(position));
                        popupWindow.dismiss();
                    }
                });

        // Shows as a drop-down anchored
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown just below the anchor view passed in.
        popupWindow.showAsDropDown(parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //点击了item进入比赛页
        if (parent == myMatchList) {
            Intent openMatch = new Intent(this, MatchActivity.class);
            openMatch.putExtra(MatchActivity.MATCH_ID, myMatchAdapter.getItem(position).getId());
            openMatch.putExtra(MatchActivity.MATCH_TITLE, myMatchAdapter.getItem(position).getGameName());
            openMatch.putExtra(MatchActivity.MATCH_MY,1);
            startActivity(openMatch);
        } else {
            Intent openMatch = new Intent(this, MatchActivity.class);

            openMatch.putExtra(MatchActivity.MATCH_ID, otherMatchAdapter.getItem(position).getId());
            openMatch.putExtra(MatchActivity.MATCH_TITLE, otherMatchAdapter.getItem(position).getGameName());
            openMatch.putExtra(MatchActivity.MATCH_MY,0);
            startActivity(openMatch);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh during a background load only stops the spinner and does nothing else.
        if (isFetching) {
            srlList.setRefreshing(false);
            return;
        }
        // Clearing and resetting isLastPage first lets the page-1 load rebuild the list from
        // scratch.
        otherMatchAdapter.clear();
        isLastPage = false;
        visibleLastIndex = 0;
        getData(1, false);
    }

    @Override
    public void onScrolledToBottom() {

        // No new page is requested while one is still loading.
        if (isFetching) {
            return;
        }
        if (isLastPage) {
            //如果是最后一页,则不再加载
            Toast.makeText(MainActivity.this, R.string.msg_data_load_full, Toast.LENGTH_SHORT).show();
        } else {
            //加载更多项目
            int pageIndex = (otherMatchAdapter.getCount() + duplicateCount) / 10 + 1;
            // The page counts both shown and dropped items. For example, 17 shown plus 3 dropped
            // is 20, so 20 / 10 + 1 requests page 3.
            getData(pageIndex, false);
        }
    }

    @Override
    public void onScrolledToTop() {

    }
}
