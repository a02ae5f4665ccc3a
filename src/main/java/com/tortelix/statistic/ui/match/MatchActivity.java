/*
 * Shows one event's schedule in a list that grows in two directions: pages of upcoming games are
 * appended when the user scrolls to the bottom, and pages of earlier games are inserted at the top
 * on pull-to-refresh. Every load goes through getMatchSchedule, which asks getAppSchedule for ten
 * items a page and stores the server's totals. The up and down page and total fields track how far
 * each direction has gone. If the first upcoming page comes back empty, the screen retries once
 * with the all-schedules query and sets isAll, which then steers later bottom loads.
 */
package com.tortelix.statistic.ui.match;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortelix.statistic.R;
import com.tortelix.statistic.bean.MatchSchedule;
import com.tortelix.statistic.model.ResponseMatchSchedule;
import com.tortelix.statistic.rest.RestClient;
import com.tortelix.statistic.rest.RxJavaHelper;
import com.tortelix.statistic.rest.RxSubscriber;
import com.tortelix.statistic.rest.service.MeApiService;
import com.tortelix.statistic.util.DidaDialogUtils;
import com.tortelix.statistic.util.DidaLoginUtils;
import com.tortelix.statistic.view.swipe.SwipeRefreshLayout;

import java.util.List;

/**
 * 赛事
 */

public class MatchActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * 赛事id
     */
    public static final String MATCH_ID = "match_id";
    /**
     * 赛事是否为自己的
     */
    public static final String MATCH_MY = "match_my";
    /**
     * 赛事名称
     */
    public static final String MATCH_TITLE = "match_title";
    private ListView lvMatchSchedule;
    /**
     * Last page fetched in each direction, counting from 1: up is earlier games (pull-to-refresh)
     * and down is upcoming games (scroll to the bottom).
     */
    private int upPage = 1, downPage = 1;
    /**
     * Server totals for each direction. A direction stops loading once its page times 10 reaches
     * its total. upItemCount stays 0 until an earlier-games reply arrives, and onRefresh reads 0
     * as "load page 1 first".
     */
    private int upItemCount, downItemCount;
    private TextView tvNodata, title, name;
    private ImageView matchRefresh;
    private Dialog waitingDlg;
    /**
     * Static so MatchScheduleListAdapter can pass it to GameRollCallActivity; it holds the id
     * given to the most recently created MatchActivity.
     */
    public static String id;
    /**
     * Position of the last row on screen, footer included, written by onScroll and compared with
     * the footer's position in onScrollStateChanged.
     */
    private int visibleLastIndex;
    private MatchScheduleListAdapter adapter;
    private boolean isAll = false;//判断是显示所有还是近期赛事
    //list view的一些属性
    private boolean isLastPage = false;
    private TextView tvListInfo;
    private SwipeRefreshLayout srlList;
    /**
     * Set only around footer loads, which are the loads without a dialog; dialog loads leave it
     * unchanged.
     */
    private boolean isFetching = false;
    private int totalItemCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);

        id = getIntent().getStringExtra(MATCH_ID);
        tvNodata = (TextView) findViewById(R.id.tv_match_schedule_no_data);
        title = (TextView) findViewById(R.id.title);
        name = (TextView) findViewById(R.id.name);
        name.setText(getIntent().getStringExtra(MATCH_TITLE));
        srlList = (SwipeRefreshLayout) findViewById(R.id.srlList);
        lvMatchSchedule = (ListView) findViewById(R.id.lv_match_schedule);
        matchRefresh = (ImageView) findViewById(R.id.match_refresh);
        // MATCH_MY defaults to 0, and with that value the adapter hides the statistics button on
        // unfinished games.
        adapter = new MatchScheduleListAdapter(MatchActivity.this, R.layout.item_match_scgedule, getIntent().getIntExtra(MATCH_MY, 0));
        lvMatchSchedule.setAdapter(adapter);
        srlList.setOnRefreshListener(this);
        View footerView = this.getLayoutInflater().inflate(R.layout.list_footer_general, null);
        tvListInfo = (TextView) footerView.findViewById(R.id.tvListInfo);
        // The footer carries tvListInfo and adds one position after the adapter's last item, which
        // the bottom check in onScrollStateChanged counts.
        lvMatchSchedule.addFooterView(footerView);
        lvMatchSchedule.setOnScrollListener(this);
        title.setOnClickListener(this);
        matchRefresh.setOnClickListener(this);
        // First load: page 1 of upcoming games, shown with the waiting dialog.
        getMatchSchedule(1, true, false, true);
    }

    /**
     * 获取赛事列表
     */
    private void getMatchSchedule(int page, final boolean showDialog, final boolean isAllSchedule, final boolean isUpcoming) {
        MeApiService apiService = RestClient.getMeApiService(DidaLoginUtils.getToken());
        // A dialog load reuses one dialog across calls. A footer load sets isFetching so that
        // onScrollStateChanged and onRefresh do not start another load.
        if (showDialog) {
            if (waitingDlg == null) {
                waitingDlg = DidaDialogUtils.showWaitingDialog(this);
            } else {
                waitingDlg.show();
            }
        } else {
            isFetching = true;
            updateListInfo();
        }
        apiService.getAppSchedule(id, page, 10, isAllSchedule, isUpcoming)
                .compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new RxSubscriber<ResponseMatchSchedule>(this) {
                    @Override
                    public void onSuccess(ResponseMatchSchedule matchSchedule) {
                        if (showDialog) {
                            if (waitingDlg != null && waitingDlg.isShowing()) {
                                waitingDlg.dismiss();
                            }
                        } else {
                            isFetching = false;
                            updateListInfo();
                        }
                        srlList.setRefreshing(false);
                        // Totals are stored per direction so each direction's paging check uses
                        // its own count.
                        if (isUpcoming) {
                            downItemCount = matchSchedule.getTotalItems();
                        } else {
                            upItemCount = matchSchedule.getTotalItems();
                        }
                        totalItemCount = matchSchedule.getTotalItems();
                        if (matchSchedule != null) {
                            if (isAllSchedule) {
                                // Once set, isAll stays true until the refresh button, so later
                                // bottom loads keep asking for all schedules.
                                isAll = true;
                            }
                            List<MatchSchedule> matchSchedules = matchSchedule.getItems();
                            if (matchSchedules.size() > 0) {
                                tvNodata.setVisibility(View.GONE);
                                matchRefresh.setVisibility(View.VISIBLE);
                                // Earlier games are inserted one at a time at position 0, which
                                // reverses the page: a reply of A, B, C ends up as C, B, A above
                                // the current rows.
                                if (!isUpcoming) {
                                    for (MatchSchedule schedule : matchSchedules) {
                                        adapter.addItem(0, schedule);
                                    }
                                } else {
                                    adapter.addListData(matchSchedules);
                                }

                            } else {
                                // This test ignores isUpcoming, so an empty earlier-games reply
                                // while both pages are still 1 also lands here.
                                if (upPage == 1 && downPage == 1) {
                                    if (!isAllSchedule) {
                                        adapter.clear();
                                        upPage = 1;
                                        // Setting upItemCount to 1 makes onRefresh's check 1 * 10
                                        // < 1 fail, so after the fallback pull-to-refresh only
                                        // shows the "loaded fully" toast.
                                        upItemCount = 1;
                                        downPage = 1;
                                        // The retry passes isAllSchedule true, so if it is also
                                        // empty it reaches the no-data branch below instead of
                                        // retrying again.
                                        getMatchSchedule(1, true, true, true);
                                    } else {
                                        tvNodata.setVisibility(View.VISIBLE);
                                        matchRefresh.setVisibility(View.GONE);
                                    }

                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (showDialog) {
                            if (waitingDlg != null && waitingDlg.isShowing()) {
                                waitingDlg.dismiss();
                            }
                        } else {
                            isFetching = false;
                            srlList.setRefreshing(false);
                        }
                        updateListInfo();
                    }
                });
    }

    /**
     * 更新list view信息
     */
    private void updateListInfo() {
        // During a footer load the footer shows the fetching message. If isLastPage is set, it
        // shows the empty message when the last total was zero and is hidden otherwise; in every
        // other case it is hidden.
        if (isFetching) {
            tvListInfo.setVisibility(View.VISIBLE);
            tvListInfo.setText(R.string.msg_list_fetcthing);
        } else {
            if (isLastPage) {
                tvListInfo.setVisibility(View.VISIBLE);
                if (totalItemCount <= 0) {
                    tvListInfo.setText(R.string.msg_list_emtpy);
                } else {
                    tvListInfo.setText(R.string.msg_timeline_list_fetched);
                    tvListInfo.setVisibility(View.GONE);
                }
            } else {
                tvListInfo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: 10 rows, no header and one footer give lastIndex 10, the footer's position, so
        // a load starts only when the footer is on screen and scrolling has stopped.
        int lastIndex = adapter.getCount() - 1 + lvMatchSchedule.getHeaderViewsCount() + lvMatchSchedule.getFooterViewsCount();
        if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && !this.isFetching) {
            // After the all-schedules fallback, later pages use that query with the dialog;
            // otherwise they load quietly with the footer message.
            if (isAll) {
                // With downItemCount 25, pages 2 and 3 are fetched (10 < 25, 20 < 25), and the
                // next attempt (30 < 25) shows the toast instead.
                if (downPage * 10 < downItemCount) {
                    downPage++;
                    getMatchSchedule(downPage, true, true, true);
                } else {
                    Toast.makeText(MatchActivity.this, R.string.msg_data_load_full, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (downPage * 10 < downItemCount) {
                    downPage++;
                    getMatchSchedule(downPage, false, false, true);
                } else {
                    Toast.makeText(MatchActivity.this, R.string.msg_data_load_full, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible row 5 with 6 rows visible gives 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onRefresh() {
        if (isFetching) {
            srlList.setRefreshing(false);
        } else {
            // Resets the bottom marker so that an idle scroll event arriving before the next
            // onScroll cannot start a bottom load.
            visibleLastIndex = 0;

            // When no earlier total is known yet, as after onCreate or the refresh button, page 1
            // is fetched without advancing upPage, so the next pull, with the total known, moves
            // on to page 2.
            if (upItemCount == 0) {
                getMatchSchedule(upPage, false, false, false);
            } else if ((upPage) * 10 < upItemCount) {
                upPage++;
                getMatchSchedule(upPage, false, false, false);
            } else {
                // Stopping the spinner is posted to run after this callback returns, instead of
                // being called directly inside onRefresh.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        srlList.setRefreshing(false);
                    }
                });
                Toast.makeText(MatchActivity.this, R.string.msg_data_load_full, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                finish();
                break;
            case R.id.match_refresh:
                // Restarts from page 1 of upcoming, as onCreate does, with no totals known.
                adapter.clear();
                upPage = 1;
                downPage = 1;
                upItemCount = 0;
                downItemCount = 0;
                isAll = false;
                getMatchSchedule(upPage, true, false, true);
                break;
        }
    }

}
