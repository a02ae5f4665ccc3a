/*
 * Runs a live scoring screen for one scheduled match: the scorer picks a player from either team's
 * on-court list or a team name, then taps a statistic button, and each tap becomes a TechData
 * event appended to a local log stored with SPUtil under the schedule id plus "Record". Outside
 * test mode each event is also sent to the server. Events that fail to send, or whose player has
 * no server member id yet, wait in a pending list under "no_Record", and players whose
 * registration failed wait in a queue under "addmember". Clock, quarter, scores, fouls and pauses
 * live in fields and views and are written under "RecordPage", so reopening the screen resumes
 * from them. Undo marks the newest event withdrawn and reverses it through remove, and saving
 * first flushes the queue and pending list and then closes the match on the server.
 */
package com.tortelix.statistic.ui.statistic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.App;
import com.tortelix.statistic.bean.SpStatistic;
import com.tortelix.statistic.bean.StatisticConfig;
import com.tortelix.statistic.bean.TeamPlayer;
import com.tortelix.statistic.bean.Tech;
import com.tortelix.statistic.bean.TechData;
import com.tortelix.statistic.eventbus.Remove;
import com.tortelix.statistic.model.AddMember;
import com.tortelix.statistic.model.MemberUser;
import com.tortelix.statistic.model.RequestMemberUser;
import com.tortelix.statistic.model.RequestTech;
import com.tortelix.statistic.model.ResponseMember;
import com.tortelix.statistic.model.ResqonsetTech;
import com.tortelix.statistic.model.ResquestPlayerSubstitution;
import com.tortelix.statistic.rest.RestClient;
import com.tortelix.statistic.rest.RxJavaHelper;
import com.tortelix.statistic.rest.RxSubscriber;
import com.tortelix.statistic.rest.service.MeApiService;
import com.tortelix.statistic.ui.record.RecordActivity;
import com.tortelix.statistic.util.DeviceUtils;
import com.tortelix.statistic.util.DidaDialogUtils;
import com.tortelix.statistic.util.DidaLoginUtils;
import com.tortelix.statistic.util.DidaTimeUtils;
import com.tortelix.statistic.util.Logger;
import com.tortelix.statistic.util.SPUtil;
import com.tortelix.statistic.view.AutofitTextView;
import com.tortelix.statistic.view.NoScrollListView;
import com.tortelix.statistic.view.ScanScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/**
 * Acts as the click listener for every button wired in initView; onClick dispatches on the view
 * id, and several cases call onClick again with the foul view to reuse the plain foul path.
 */
public class StatisticActivity extends Activity implements View.OnClickListener{

    private final static String TAG = "StatisticActivity";

    /**
     * Message code of the one-second clock tick; initView queues the first one and handleMessage
     * queues the next, so one tick is pending at a time until onDestroy removes it.
     */
    private static final int TIME_START = 100;
    private TextView team1addmember;
    private TextView team2addmember;
    private TextView team1nocome;
    private TextView team2nocome;
    private ScanScrollView team1Scroll;
    private TextView team2foul;
    private TextView team1pause;
    private ImageView back;
    private TextView team2pause;
    private TextView gameTime;
    private TextView gameTh;
    private TextView team1point;
    private TextView team2point;
    private TextView team1name;
    private TextView team2name;
    private TextView assist;
    private TextView teamName;
    private TextView memberName;
    private TextView statistic;
    private TextView getTime;
    private TextView team1foul;
    private NoScrollListView team1list;
    private NoScrollListView team2list;
    private AutofitTextView rebounds;
    private AutofitTextView twoPointAttempts;
    private AutofitTextView threePointAttempts;
    private AutofitTextView freeThrowAttempts;
    private AutofitTextView twoPointMade;
    private AutofitTextView threePointMade;
    private AutofitTextView freeThrowMade;
    private LinearLayout recordLayout;
    private TextView blockShot;
    private TextView steal;
    private AutofitTextView backcourtRebounds;
    private TextView pause;
    private TextView turnover;
    private ScanScrollView team2Scroll;
    private TextView cancel;
    private LinearLayout foul;
    private MemberListAdapter team1Adapter;
    private MemberListAdapter team2Adapter;
    /**
     * The on-court lists are what the two member list adapters show and what putTechStatistics
     * searches when it reorders a row; players move into them from the not-signed lists or from
     * addMember.
     */
    private List<TeamPlayer> homeOnCourtMember = new ArrayList<>();
    private List<TeamPlayer> awayOnCourtMember = new ArrayList<>();
    private List<TeamPlayer> homeNoOnCourtMember = new ArrayList<>();
    private List<TeamPlayer> awayNoOnCourtMember = new ArrayList<>();
    /**
     * Players offered in the not-arrived dialog: anyone not signed in, and signed-in non-starters
     * unless param_go_on is set. A tap in that dialog moves the player to the matching on-court
     * list.
     */
    private List<TeamPlayer> homeNoSignMember = new ArrayList<>();
    private List<TeamPlayer> awayNoSignMember = new ArrayList<>();
    /**
     * The player the next statistic button applies to, set by a list tap or a team-name tap and
     * cleared after each logged event, so every event needs a fresh selection; while null, the
     * buttons only show a toast.
     */
    private TeamPlayer mMatchTeamPlayer;
    /**
     * Which side mMatchTeamPlayer belongs to; it picks the score, foul and pause counters that
     * change and the team name written into each event.
     */
    private boolean isHometeam = true;
    /**
     * These are drawable resource ids from the intent, passed to setBackgroundResource, not colour
     * values; they default to 0 when the extra is missing and are stored in page state unchanged.
     */
    int homeTeamColor;
    int awayTeamColor;
    private LinearLayout team1Layout;
    private RelativeLayout team2Layout;
    /**
     * True after a long press on the foul button; while set, the three attempt buttons raise the
     * player's technical, unsportsmanlike or disqualifying foul count instead of logging a miss.
     * reset clears it and puts the labels back.
     */
    private boolean isFoul = false;
    /**
     * Current period, starting at 1 and restored from page state; it rises only through the
     * next-quarter dialog, is written into every event, and decides the pause limits and which
     * undone pauses and fouls still count.
     */
    private int quarter = 1;
    /**
     * Seconds elapsed in the match. Every event carries the second it was logged in.
     */
    private int time = 0;
    private LinearLayout team1foulLayout;
    private LinearLayout team2foulLayout;
    private LinearLayout team1pauseLayout;
    private LinearLayout team2pauseLayout;
    private ImageView save;
    /**
     * Set once the match has been saved; from then on setRecordPage writes nothing, so a later
     * back press cannot recreate the page state that saving removed.
     */
    private boolean isSaved = false;
    /**
     * The waiting dialog of a save that waits for the queued players to be registered, else null.
     */
    private Dialog savingWait;
    /**
     * Last log read by cancelTechStatics or remove; each of them reloads it from storage before
     * use.
     */
    private SpStatistic spStatistic = null;
    private ImageView prompt;
    private boolean click;
    /**
     * The schedule id is the prefix of every SPUtil key used here and, parsed as an int, the match
     * id of the stats calls, so outside test mode it has to hold digits.
     */
    private String id;
    private LinearLayout team1backgroud;
    private LinearLayout team2backgroud;
    /**
     * Team ids come from the intent but are replaced by the ones in saved page state when a match
     * is resumed; addMember sends them as the new player's team.
     */
    private String homeTeamID;
    private String awayTeamID;
    private String homeTeamName;
    private String awayTeamName;
    /**
     * Pauses taken by each team in the current pause window; the pause case checks them against
     * the limit and remove lowers them on undo.
     */
    private int homePause;
    private int awayPause;
    /**
     * Test mode skips the server calls for events, quarters, undo, player registration,
     * substitutions and the match close; the naming dialog after saving still sends its request.
     */
    private boolean isTest = false;
    /**
     * Full rosters from the intent plus players added during the match; remove and registration
     * search them by jersey number, and setRecordPage stores them in page state.
     */
    private List<TeamPlayer> homeMatchTeamMember;
    /**
     * Running scores kept in fields; the score views only display them, so every change sets the
     * field first and then the text.
     */
    private int homeTeamPoint;
    private int awayTeamPoint;
    private List<TeamPlayer> awayMatchTeamMember;
    /**
     * Working copy of the pending list; each user rebuilds it from storage plus one new event, and
     * it is written back only on the paths that need it.
     */
    private SpStatistic noSpStatistic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, which is why this
        // comes before super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= 11) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_statistic);
        initView();
        // Registered here and unregistered in onDestroy, so Remove events reach onEventMainThread
        // only while the activity exists.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // All match input arrives as intent extras; both roster extras are required, since the
        // loops below call size on them directly.
        isTest = getIntent().getBooleanExtra("param_test", false);
        id = getIntent().getStringExtra("param_schedule_id");
        homeTeamColor = getIntent().getIntExtra("param_home_team_color", 0);
        awayTeamColor = getIntent().getIntExtra("param_away_team_color", 0);
        prompt = (ImageView) findViewById(R.id.prompt);
        // The prompt overlay shows on its own only the first time: the flag under this key is set
        // as soon as it is shown, later runs start with it hidden, and a tap on it toggles it.
        if (SPUtil.getBoolean("1025")){
            prompt.setVisibility(View.GONE);
        }else {
            prompt.setVisibility(View.VISIBLE);
            SPUtil.putBoolean("1025",true);
        }
        team1name = (TextView) findViewById(R.id.team1name);
        team2name = (TextView) findViewById(R.id.team2name);
        homeTeamName = getIntent().getStringExtra("param_home_team_name");
        team1name.setText(homeTeamName);
        awayTeamName = getIntent().getStringExtra("param_away_team_name");
        team2name.setText(awayTeamName);
        team1addmember = (TextView) findViewById(R.id.team1addmember);
        team2addmember = (TextView) findViewById(R.id.team2addmember);
        team1nocome = (TextView) findViewById(R.id.team1nocome);
        team2nocome = (TextView) findViewById(R.id.team2nocome);
        team1foul = (TextView) findViewById(R.id.team1foul);
        team2foul = (TextView) findViewById(R.id.team2foul);
        team1pause = (TextView) findViewById(R.id.team1pause);
        team2pause = (TextView) findViewById(R.id.team2pause);
        team1point = (TextView) findViewById(R.id.team1point);
        team2point = (TextView) findViewById(R.id.team2point);
        gameTime = (TextView) findViewById(R.id.game_time);
        gameTh = (TextView) findViewById(R.id.game_th);
        getTime = (TextView) findViewById(R.id.get_time);
        teamName = (TextView) findViewById(R.id.team_name);
        memberName = (TextView) findViewById(R.id.member_name);
        statistic = (TextView) findViewById(R.id.statistic);
        team1list = (NoScrollListView) findViewById(R.id.team1list);
        team2list = (NoScrollListView) findViewById(R.id.team2list);
        team1Layout = (LinearLayout) findViewById(R.id.team1layout);
        team2Layout = (RelativeLayout) findViewById(R.id.team2layout);
        team1Layout.setBackgroundResource(homeTeamColor);
        team2Layout.setBackgroundResource(awayTeamColor);
        back = (ImageView) findViewById(R.id.back);
        save = (ImageView) findViewById(R.id.save_game);
        rebounds = (AutofitTextView) findViewById(R.id.rebounds);
        assist = (TextView) findViewById(R.id.assist);
        blockShot = (TextView) findViewById(R.id.blockShot);
        steal = (TextView) findViewById(R.id.steal);
        backcourtRebounds = (AutofitTextView) findViewById(R.id.backcourt_rebounds);
        twoPointMade = (AutofitTextView) findViewById(R.id.twoPointMade);
        threePointMade = (AutofitTextView) findViewById(R.id.threePointMade);
        freeThrowMade = (AutofitTextView) findViewById(R.id.freeThrowMade);
        twoPointAttempts = (AutofitTextView) findViewById(R.id.twoPointAttempts);
        threePointAttempts = (AutofitTextView) findViewById(R.id.threePointAttempts);
        freeThrowAttempts = (AutofitTextView) findViewById(R.id.freeThrowAttempts);
        pause = (TextView) findViewById(R.id.pause);
        turnover = (TextView) findViewById(R.id.turnover);
        cancel = (TextView) findViewById(R.id.cancel);
        foul = (LinearLayout) findViewById(R.id.foul);
        team1foulLayout = (LinearLayout) findViewById(R.id.team1foul_layout);
        team2foulLayout = (LinearLayout) findViewById(R.id.team2foul_layout);
        team1pauseLayout = (LinearLayout) findViewById(R.id.team1pause_layout);
        team2pauseLayout = (LinearLayout) findViewById(R.id.team2pause_layout);
        recordLayout = (LinearLayout) findViewById(R.id.record_layout);
        team1Scroll = (ScanScrollView) findViewById(R.id.team1scroll);
        team2Scroll = (ScanScrollView) findViewById(R.id.team2scroll);
        team1backgroud = (LinearLayout) findViewById(R.id.team1backgroud);
        team2backgroud = (LinearLayout) findViewById(R.id.team2backgroud);
        team2addmember.setOnClickListener(this);
        team1addmember.setOnClickListener(this);
        team1nocome.setOnClickListener(this);
        team2nocome.setOnClickListener(this);
        gameTh.setOnClickListener(this);
        team1foulLayout.setOnClickListener(this);
        team2foulLayout.setOnClickListener(this);
        team1pauseLayout.setOnClickListener(this);
        team2pauseLayout.setOnClickListener(this);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        rebounds.setOnClickListener(this);
        assist.setOnClickListener(this);
        blockShot.setOnClickListener(this);
        steal.setOnClickListener(this);
        backcourtRebounds.setOnClickListener(this);
        twoPointMade.setOnClickListener(this);
        threePointMade.setOnClickListener(this);
        freeThrowMade.setOnClickListener(this);
        twoPointAttempts.setOnClickListener(this);
        threePointAttempts.setOnClickListener(this);
        freeThrowAttempts.setOnClickListener(this);
        pause.setOnClickListener(this);
        turnover.setOnClickListener(this);
        cancel.setOnClickListener(this);
        foul.setOnClickListener(this);
        gameTime.setOnClickListener(this);
        prompt.setOnClickListener(this);
        team1name.setOnClickListener(this);
        team2name.setOnClickListener(this);
        // Unchecked casts: the extras must be serialized lists of TeamPlayer for the split below
        // to work.
        homeMatchTeamMember = (List<TeamPlayer>) getIntent().getSerializableExtra("param_home_team_member");
        awayMatchTeamMember = (List<TeamPlayer>) getIntent().getSerializableExtra("param_away_team_member");
        // Splits the home roster: a signed-in starter goes on court, a signed-in non-starter goes
        // on court only with param_go_on and otherwise to the not-signed list, and anyone not
        // signed in goes to the not-signed list. For example a signed-in bench player without
        // param_go_on is brought on later from the not-arrived dialog.
        for (int i = 0; i < homeMatchTeamMember.size(); i++) {
            if (homeMatchTeamMember.get(i).getSignIn() != 0) {
                if (homeMatchTeamMember.get(i).getStarter() != 0) {
                    homeOnCourtMember.add(homeMatchTeamMember.get(i));
                } else {
                    if (getIntent().getBooleanExtra("param_go_on",false)){
                        homeOnCourtMember.add(homeMatchTeamMember.get(i));
                    }else {
                        homeNoSignMember.add(homeMatchTeamMember.get(i));
                    }
                }
            } else {
                homeNoSignMember.add(homeMatchTeamMember.get(i));
            }
        }
        // Same split for the away roster.
        for (int i = 0; i < awayMatchTeamMember.size(); i++) {
            if (awayMatchTeamMember.get(i).getSignIn() != 0) {
                if (awayMatchTeamMember.get(i).getStarter() != 0) {
                    awayOnCourtMember.add(awayMatchTeamMember.get(i));
                } else {
                    if (getIntent().getBooleanExtra("param_go_on",false)){
                        awayOnCourtMember.add(awayMatchTeamMember.get(i));
                    }else {
                        awayNoSignMember.add(awayMatchTeamMember.get(i));
                    }
                }
            } else {
                awayNoSignMember.add(awayMatchTeamMember.get(i));
            }
        }
        homeTeamID = getIntent().getStringExtra("param_home_team_id");
        awayTeamID = getIntent().getStringExtra("param_away_team_id");
        // Saved page state, when present, overrides what the intent gave: clock, scores, team
        // fouls, pauses, quarter and both team ids. The rosters are not read back from it here.
        StatisticConfig statisticConfig = SPUtil.getObject(id + "RecordPage", StatisticConfig.class);
        if (statisticConfig != null) {
            team1pause.setText(statisticConfig.getHomePause() + "");
            team2pause.setText(statisticConfig.getAwayPause() + "");
            homePause = statisticConfig.getHomePause();
            awayPause = statisticConfig.getAwayPause();
            team1foul.setText(statisticConfig.getHomeFoul() + "");
            team2foul.setText(statisticConfig.getAwayFoul() + "");
            time = statisticConfig.getTime();
            gameTime.setText(DidaTimeUtils.formatTime(time));
            homeTeamPoint = statisticConfig.getHomeScore();
            team1point.setText(homeTeamPoint + "");
            awayTeamPoint = statisticConfig.getAwayScore();
            team2point.setText(awayTeamPoint + "");
            quarter = statisticConfig.getQuarter();
            gameTh.setText("第" + quarter + "节");
            homeTeamID = statisticConfig.getHomeTeamId();
            awayTeamID = statisticConfig.getAwayTeamId();
        }
        team1Adapter = new MemberListAdapter(StatisticActivity.this, R.layout.item_member_list, 1);
        team2Adapter = new MemberListAdapter(StatisticActivity.this, R.layout.item_member_list, 2);
        team1list.setAdapter(team1Adapter);
        team2list.setAdapter(team2Adapter);
        team1Adapter.addListData(homeOnCourtMember);
        team2Adapter.addListData(awayOnCourtMember);
        // Selecting a row highlights it, clears the other list's highlight and both team-name
        // highlights, and points the next statistic at the home side.
        team1Adapter.setItemClick(new MemberListAdapter.ItemClick() {
            @Override
            public void itemClick(int position) {
                team1Adapter.setClick(position);
                team2Adapter.setClick(-1);
                mMatchTeamPlayer = team1Adapter.getItem(position);
                isHometeam = true;
                team2backgroud.setBackgroundColor(0);
                team1backgroud.setBackgroundColor(0);
            }
        });
        team2Adapter.setItemClick(new MemberListAdapter.ItemClick() {
            @Override
            public void itemClick(int position) {
                team2Adapter.setClick(position);
                team1Adapter.setClick(-1);
                mMatchTeamPlayer = team2Adapter.getItem(position);
                isHometeam = false;
                team2backgroud.setBackgroundColor(0);
                team1backgroud.setBackgroundColor(0);
            }
        });
        // The record area opens RecordActivity with the schedule id under record_id.
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StatisticActivity.this, RecordActivity.class);
                intent.putExtra("record_id", id);
                startActivity(intent);
            }
        });
        // Labels for the item codes stored in TechData; the last-event panel looks them up by
        // code. The codes carry meaning elsewhere too: remove subtracts codes 1 to 3 as points and
        // treats 0 as a pause and 12 as a foul.
        statistics = new HashMap<>();
        statistics.put(0, "暂停");
        statistics.put(1, "罚篮命中");
        statistics.put(2, "二分命中");
        statistics.put(3, "三分命中");
        statistics.put(4, "罚篮未中");
        statistics.put(5, "二分未中");
        statistics.put(6, "三分未中");
        statistics.put(7, "篮板");
        statistics.put(8, "助攻");
        statistics.put(9, "盖帽");
        statistics.put(10, "抢断");
        statistics.put(11, "失误");
        statistics.put(12, "犯规");
        // First clock tick one second after the screen is built; mHandler keeps queuing the next
        // one.
        mHandler.sendEmptyMessageDelayed(TIME_START, 1000);
        // A long press arms foul mode for the selected player and relabels the three attempt
        // buttons with that player's current technical, unsportsmanlike and disqualifying counts;
        // the two-point button also gets a smaller text size that reset restores.
        foul.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMatchTeamPlayer == null) {
                    Toast.makeText(StatisticActivity.this, "请选择球员!", Toast.LENGTH_SHORT).show();
                } else {
                    isFoul = true;
                    twoPointAttempts.setText("技术犯规(" + mMatchTeamPlayer.getTechnicalFoul() + ")");
                    twoPointAttempts.setTextSize(DeviceUtils.dp2px(StatisticActivity.this, 4));
                    threePointAttempts.setText("违体\n(" + mMatchTeamPlayer.getUnsportsmanLikeFoul() + ")");
                    freeThrowAttempts.setText("夺权\n(" + mMatchTeamPlayer.getDisqualifyingFoul() + ")");
                }
                // Returning true consumes the long press, so the plain foul click does not fire as
                // well.
                return true;
            }
        });
    }

    private HashMap<Integer, String> statistics;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                // Page state is written before finishing, so reopening the match resumes from it.
                setRecordPage();
                finish();
                break;
            //犯规
            case R.id.foul:
                if (mMatchTeamPlayer == null) {
                    Toast.makeText(StatisticActivity.this, "请选择球员!", Toast.LENGTH_SHORT).show();
                } else {
                    // reset runs first, so a foul reached from a foul-mode button also leaves foul
                    // mode and restores the labels.
                    reset();
                    if (isHometeam) {
                        // Team fouls exist only as the text of these views: they are parsed,
                        // raised by one and written back, and setRecordPage parses them again to
                        // store them.
                        int foul = Integer.parseInt(team1foul.getText().toString()) + 1;
                        team1foul.setText(foul + "");
                        team1Adapter.notifyDataSetChanged();
                    } else {
                        int foul = Integer.parseInt(team2foul.getText().toString()) + 1;
                        team2foul.setText(foul + "");
                        team2Adapter.notifyDataSetChanged();
                    }
                    // The player's own foul count rises here and putTechStatistics logs item 12;
                    // remove lowers both the player's and, within the same quarter, the team's
                    // count on undo.
                    mMatchTeamPlayer.setFoul(mMatchTeamPlayer.getFoul() + 1);
                    putTechStatistics(12);
                }
                break;
            case R.id.prompt:
                if (prompt.getVisibility() == View.VISIBLE) {
                    prompt.setVisibility(View.GONE);
                } else {
                    prompt.setVisibility(View.VISIBLE);
                }
                break;
            //主队名称
            case R.id.team1name:
                // A team-name tap darkens that banner and makes the first home roster entry the
                // selected player, so events logged this way carry that entry's ids; the roster
                // must not be empty.
                team1backgroud.setBackgroundColor(getResources().getColor(R.color.color_black_50));
                mMatchTeamPlayer = homeMatchTeamMember.get(0);
                isHometeam = true;
                team2Adapter.setClick(-1);
                team1Adapter.setClick(-1);
                team2backgroud.setBackgroundColor(0);
                break;
            //添加主队
            case R.id.team1addmember:
                addMember(true, homeTeamID);
                break;
            //查看未到名单
            case R.id.team1nocome:
                showAllMember(true);
                break;
            //进入下一节
            case R.id.game_th:
                // After confirmation both team-foul counters go back to 0 at once, before any
                // server reply, and the quarter then rises by one.
                DidaDialogUtils.showLandMessageBox(this, "提示", "是否进入下一节", new DidaDialogUtils.ArrayDialogItem(),
                        new DidaDialogUtils.ArrayDialogItem(), new DidaDialogUtils.OnClickListener() {
                            @Override
                            public void onClick(final Dialog dialog) {
                                team1foul.setText("0");
                                team2foul.setText("0");
                                if (!isTest) {
                                    MeApiService apiService = RestClient.getMeApiService(DidaLoginUtils.getToken());
                                    // The quarter rises in onSuccess and onError alike, so a
                                    // failed request still advances the local count; only the
                                    // server's copy may lag.
                                    apiService.stdQuarter(Integer.parseInt(id)).compose(RxJavaHelper.observeOnMainThread()).subscribe(new RxSubscriber<Response<String>>(StatisticActivity.this) {
                                        @Override
                                        public void onSuccess(Response<String> stringResponse) {
                                            quarter = quarter + 1;
                                            gameTh.setText("第" + quarter + "节");
                                            // Pauses restart when the new quarter is 3 or above 4:
                                            // going from 2 to 3 resets them, 3 to 4 keeps them, 4
                                            // to 5 and 5 to 6 reset them.
                                            if (quarter == 3 || quarter > 4) {
                                                team1pause.setText(0 + "");
                                                team2pause.setText(0 + "");
                                                homePause = 0;
                                                awayPause = 0;
                                            }

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            quarter = quarter + 1;
                                            if (quarter == 3 || quarter > 4) {
                                                team1pause.setText(0 + "");
                                                team2pause.setText(0 + "");
                                                homePause = 0;
                                                awayPause = 0;
                                            }
                                            gameTh.setText("第" + quarter + "节");
                                        }
                                    });
                                } else {
                                    quarter = quarter + 1;
                                    gameTh.setText("第" + quarter + "节");
                                    if (quarter == 3 || quarter > 4) {
                                        team1pause.setText(0 + "");
                                        team2pause.setText(0 + "");
                                        homePause = 0;
                                        awayPause = 0;
                                    }
                                }
                                // The dialog closes as soon as the request starts; outside test
                                // mode the quarter label changes later, when the reply arrives.
                                dialog.dismiss();
                            }
                        }, null);
                break;
            //0  暂停 1  罚篮命中 2  二分命中 3  三分命中 4  罚篮未中 5 二分未中 6  三分未中
            // 7  篮板		8  助攻 9 盖帽 10  抢断11  失误 12 犯规
            //篮板
            case R.id.rebounds:
                putTechStatistics(7);
                break;
            //助攻
            case R.id.assist:
                putTechStatistics(8);
                break;
            //盖帽
            case R.id.blockShot:
                putTechStatistics(9);
                break;
            //抢断
            case R.id.steal:
                putTechStatistics(10);
                break;
            //后场篮板
            case R.id.backcourt_rebounds:
                // Logged with item code 7 like the other rebound button, so the log does not tell
                // the two apart.
                putTechStatistics(7);
                break;
            //二分命中
            case R.id.twoPointMade:
                // Made shots update the score before logging, and the item code equals the points,
                // 2 here, which is the amount remove subtracts on undo.
                if (mMatchTeamPlayer == null) {
                    Toast.makeText(StatisticActivity.this, "请选择球员!", Toast.LENGTH_SHORT).show();
                } else {
                    if (isHometeam) {
                        homeTeamPoint += 2;
                        team1point.setText(homeTeamPoint + "");
                    } else {
                        awayTeamPoint += 2;
                        team2point.setText(awayTeamPoint + "");
                    }
                    putTechStatistics(2);
                }
                break;
            //三分命中
            case R.id.threePointMade:
                // Three points for code 3; remove takes 3 back if the event is undone.
                if (mMatchTeamPlayer == null) {
                    Toast.makeText(StatisticActivity.this, "请选择球员!", Toast.LENGTH_SHORT).show();
                } else {
                    if (isHometeam) {
                        homeTeamPoint += 3;
                        team1point.setText(homeTeamPoint + "");
                    } else {
                        awayTeamPoint += 3;
                        team2point.setText(awayTeamPoint + "");
                    }
                    putTechStatistics(3);
                }
                break;
            //罚球命中
            case R.id.freeThrowMade:
                if (mMatchTeamPlayer == null) {
                    Toast.makeText(StatisticActivity.this, "请选择球员!", Toast.LENGTH_SHORT).show();
                } else {
                    // A made free throw adds 1 and logs code 1, so undo subtracts exactly 1.
                    if (isHometeam) {
                        homeTeamPoint++;
                        team1point.setText(homeTeamPoint + "");
                    } else {
                        awayTeamPoint++;
                        team2point.setText(awayTeamPoint + "");
                    }
                    putTechStatistics(1);
                }
                break;
            //二分未命中/技术犯规
            case R.id.twoPointAttempts:
                if (mMatchTeamPlayer == null) {
                    Toast.makeText(StatisticActivity.this, "请选择球员!", Toast.LENGTH_SHORT).show();
                } else {
                    // For example a player with 1 foul and 0 technical fouls ends at 2 fouls and 1
                    // technical foul, and the log gains one item 12 event; the technical count
                    // itself is not in the event.
                    if (isFoul) {
                        mMatchTeamPlayer.setTechnicalFoul(mMatchTeamPlayer.getTechnicalFoul() + 1);
                        // The rest is a foul like any other, on the player and on the team.
                        onClick(foul);
                    } else {
                        // Outside foul mode this is a missed two; misses change no score.
                        putTechStatistics(5);
                    }
                }
                break;
            //三分未中/违体犯规
            case R.id.threePointAttempts:
                if (mMatchTeamPlayer == null) {
                    Toast.makeText(StatisticActivity.this, "请选择球员!", Toast.LENGTH_SHORT).show();
                } else {
                    if (isFoul) {
                        mMatchTeamPlayer.setUnsportsmanLikeFoul(mMatchTeamPlayer.getUnsportsmanLikeFoul() + 1);
                        // The rest is a foul like any other, on the player and on the team.
                        onClick(foul);
                    } else {
                        putTechStatistics(6);
                    }
                }
                break;
            //罚球未命中/夺权
            case R.id.freeThrowAttempts:
                if (mMatchTeamPlayer == null) {
                    Toast.makeText(StatisticActivity.this, "请选择球员!", Toast.LENGTH_SHORT).show();
                } else {
                    if (isFoul) {
                        mMatchTeamPlayer.setDisqualifyingFoul(mMatchTeamPlayer.getDisqualifyingFoul() + 1);
                        // The rest is a foul like any other, on the player and on the team.
                        onClick(foul);
                    } else {
                        putTechStatistics(4);
                    }
                }
                break;
            //暂停
            case R.id.pause:
                // Limits: in quarters 1 and 2 a team may pause only while its count is 0 or 1, two
                // in all; from quarter 3 on, while it is 0 to 2, three in all. A homePause of 2 in
                // quarter 1 is refused, and the break leaves the whole switch, so nothing is
                // logged.
                if (mMatchTeamPlayer == null) {
                    Toast.makeText(StatisticActivity.this, "请选择球员!", Toast.LENGTH_SHORT).show();
                } else {
                    if (isHometeam) {
                        if (quarter < 3 && homePause > 1) {
                            Toast.makeText(StatisticActivity.this, "不能暂停！本节暂停次数已经用尽！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (quarter > 2 && homePause > 2) {
                            Toast.makeText(StatisticActivity.this, "不能暂停！本节暂停次数已经用尽！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        homePause++;
                        team1pause.setText(homePause + "");
                    } else {
                        if (quarter < 3 && awayPause > 1) {
                            Toast.makeText(StatisticActivity.this, "不能暂停！本节暂停次数已经用尽！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (quarter > 2 && awayPause > 2) {
                            Toast.makeText(StatisticActivity.this, "不能暂停！本节暂停次数已经用尽！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        awayPause++;
                        team2pause.setText(awayPause + "");
                    }
                    // A pause becomes an item 0 event logged only through setRecord: it is neither
                    // sent to the server nor queued, and the member name in the panel keeps the
                    // previous event's text.
                    TechData tech = new TechData();
                    tech.setTeamId(mMatchTeamPlayer.getTeamId());
                    tech.setTeamName(isHometeam ? homeTeamName : awayTeamName);
                    tech.setMemberUserId(mMatchTeamPlayer.getMemberUserId());
                    tech.setQuarter(quarter);
                    tech.setTechItem(0);
                    tech.setWithdraw(1);
                    tech.setId(0);
                    tech.setPlayer(mMatchTeamPlayer);
                    tech.setSeconds(time);
                    tech.setJerseyNo(mMatchTeamPlayer.getJerseyNo());
                    // Row highlights, team-name highlights and the selection are cleared as after
                    // any other event.
                    team1Adapter.setClick(-1);
                    team2Adapter.setClick(-1);
                    teamName.setText(isHometeam ? homeTeamName : awayTeamName);
                    statistic.setText(statistics.get(0));
                    getTime.setText(gameTime.getText().toString());
                    mMatchTeamPlayer = null;
                    team2backgroud.setBackgroundColor(0);
                    team1backgroud.setBackgroundColor(0);
                    setRecord(tech);

                }
                break;
            //撤销
            case R.id.cancel:
                cancelTechStatics();
                break;
            //失误
            case R.id.turnover:
                putTechStatistics(11);
                break;
            //保存
            case R.id.save_game:
                // Saving runs only after the scorer confirms; saveStatistic decides between the
                // test and the server paths.
                DidaDialogUtils.showLandMessageBox(this, "提示", "是否保存并退出赛事", new DidaDialogUtils.ArrayDialogItem(),
                        new DidaDialogUtils.ArrayDialogItem(), new DidaDialogUtils.OnClickListener() {
                            @Override
                            public void onClick(final Dialog dialog) {
                                saveStatistic();
                                dialog.dismiss();
                            }
                        }, null);
                break;
            case R.id.team2name:
                // Mirror of the home-team tap for the away side; the away roster must not be
                // empty.
                team1backgroud.setBackgroundColor(0);
                team2backgroud.setBackgroundColor(getResources().getColor(R.color.color_black_50));
                mMatchTeamPlayer = awayMatchTeamMember.get(0);
                isHometeam = false;
                team2Adapter.setClick(-1);
                team1Adapter.setClick(-1);
                break;
            //添加客队
            case R.id.team2addmember:
                addMember(false, awayTeamID);
                break;
            //查看未到球员
            case R.id.team2nocome:
                showAllMember(false);
                break;
        }
    }



    /**
     * 记录技术台数据
     */
    private void putTechStatistics(final int techItem) {
        // Any ordinary statistic leaves foul mode first and restores the attempt button labels.
        reset();
        if (mMatchTeamPlayer == null) {
            Toast.makeText(StatisticActivity.this, "请选择球员!", Toast.LENGTH_SHORT).show();
        } else {
            team1Adapter.setClick(-1);
            team2Adapter.setClick(-1);
            // Posted, so both lists scroll to their top after this click handling finishes, which
            // includes the reorder below.
            team1Scroll.post(new Runnable() {
                @Override
                public void run() {
                    team1Scroll.fullScroll(ScrollView.FOCUS_UP);
                    team2Scroll.fullScroll(ScrollView.FOCUS_UP);
                }
            });
            // A player at index 5 or later of the on-court list is moved to the top; for example
            // index 7 goes to 0 while index 3 stays. The match is by object identity with the
            // selected player.
            if (isHometeam) {
                teamName.setText(homeTeamName);
                for (int i = 0; i < homeOnCourtMember.size(); i++) {
                    if (homeOnCourtMember.get(i) == mMatchTeamPlayer) {
                        if (i > 4) {
                            team1Adapter.deleteItem(i);
                            team1Adapter.addItem(0, mMatchTeamPlayer);
                            break;
                        }
                    }
                }
            } else {
                teamName.setText(awayTeamName);
                for (int i = 0; i < awayOnCourtMember.size(); i++) {
                    if (awayOnCourtMember.get(i) == mMatchTeamPlayer) {
                        if (i > 4) {
                            team2Adapter.deleteItem(i);
                            team2Adapter.addItem(0, mMatchTeamPlayer);
                            break;
                        }
                    }
                }
            }

            memberName.setText(mMatchTeamPlayer.getJerseyNo() + "号" + "   " + mMatchTeamPlayer.getRealName());
            statistic.setText(statistics.get(techItem));
            getTime.setText(gameTime.getText().toString());
            // Each event starts with id 0, meaning no server id yet, and withdraw 1; setIds fills
            // the id and cancelTechStatics sets withdraw to 0. The second of the event is the
            // clock value at the tap.
            TechData tech = new TechData();
            tech.setTeamId(mMatchTeamPlayer.getTeamId());
            tech.setTeamName(isHometeam ? homeTeamName : awayTeamName);
            tech.setMemberUserId(mMatchTeamPlayer.getMemberUserId());
            tech.setQuarter(quarter);
            tech.setTechItem(techItem);
            tech.setWithdraw(1);
            tech.setId(0);
            tech.setPlayer(mMatchTeamPlayer);
            tech.setSeconds(time);
            tech.setJerseyNo(mMatchTeamPlayer.getJerseyNo());
            // setRecord appends the event to the log and returns the re-read log; it is passed on
            // as stat, and a non-null stat lets the last queued registration send the pending
            // events.
            final SpStatistic stat = setRecord(tech);
            // Cleared right away, so a second tap without a new selection only shows the prompt.
            mMatchTeamPlayer = null;
            if (tech.getTechItem() == 0) {
                return;
            }
            // The pending list is rebuilt as the stored events plus this one; it is stored before
            // a registration or after a failed send, and left untouched after a successful send.
            noSpStatistic = SPUtil.getObject(id + "no_Record", SpStatistic.class);
            List<TechData> techs = new ArrayList<>();
            if (noSpStatistic != null) {
                techs.addAll(noSpStatistic.getItems());
            }
            techs.add(tech);
            noSpStatistic = new SpStatistic();
            noSpStatistic.setItems(techs);
            if (isTest) {
                // Test mode keeps nothing pending: the log is stored again and the pending key
                // removed.
                SPUtil.putObject(id + "Record", stat);
                SPUtil.remove(id + "no_Record");
            } else {
                Logger.d(TAG, "putTechStatistics: notest");
                // A player without a server member id, such as one added during the match whose
                // registration has not finished, is not sent: the event waits in no_Record and
                // registration starts with stat set, so its success writes the new id into the
                // waiting events.
                if (tech.getMemberUserId() == 0) {
                    Logger.d(TAG, "putTechStatistics: put1 "+ tech.getMemberUserId());
                    SPUtil.putObject(id + "no_Record", noSpStatistic);
                    Logger.d(TAG, "putTechStatistics: addMember1");
                    // 球员尚未在服务端登记，先补登该球员
                    addMember(null, isHometeam, tech.getPlayer().getRealName(), tech.getJerseyNo() + "", tech.getTeamId() + "", stat, false);
                } else {
                    Logger.d(TAG, "putTechStatistics: put2" +tech.getMemberUserId());
                    // A registered player's event is sent alone. On success its server id goes
                    // into the log and the head of any failed-registration queue is retried; on
                    // failure the event joins the stored pending list.
                    RequestTech request = new RequestTech();
                    List<TechData> list = new ArrayList<>();
                    list.add(tech);
                    request.setTechData(list);
                    MeApiService apiService = RestClient.getMeApiService(DidaLoginUtils.getToken());
                    apiService.techStatsHistory(Integer.parseInt(id), request).compose(RxJavaHelper.<ResqonsetTech>observeOnMainThread()).subscribe(new RxSubscriber<ResqonsetTech>(this) {
                        @Override
                        public void onSuccess(ResqonsetTech result) {
                            setIds(list, result);
                            AddMember addMember = SPUtil.getObject(id + "addmember", AddMember.class);
                            if (addMember != null&&addMember.getTeamPlayers().size()>0) {
                                TeamPlayer teamPlayer = addMember.getTeamPlayers().get(0);
                                addMember(null,teamPlayer.isHomeTeam(),teamPlayer.getRealName(),teamPlayer.getJerseyNo()+"",teamPlayer.getTeamId()+"",stat,false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (tech.getTechItem() != 0) {
                                SPUtil.putObject(id + "no_Record", noSpStatistic);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 撤销
     */
    private void cancelTechStatics() {
        // Undo works on the newest log entry only; with no log or an empty one it does nothing.
        if (SPUtil.getObject(id + "Record", SpStatistic.class) == null) {
            return;
        }
        spStatistic = SPUtil.getObject(id + "Record", SpStatistic.class);
        if (spStatistic.getItems().size() == 0) {
            return;
        }
        final TechData tech = spStatistic.getItems().get(spStatistic.getItems().size() - 1);
        // The entry is marked withdrawn and stored first, so the log keeps the mark even when the
        // request below fails.
        tech.setWithdraw(0);
        spStatistic.getItems().get(spStatistic.getItems().size() - 1).setWithdraw(0);
        SPUtil.putObject(id + "Record", spStatistic);
        // An event the server never acknowledged is only undone locally: remove reverses its
        // score, pause or foul effect and drops it from the log and from the pending list.
        if (tech.getId() == 0) {
            remove(tech);
            return;
        }

        // For an acknowledged event the withdrawn copy is appended after everything already
        // pending, and the whole list is sent in one request.
        noSpStatistic = SPUtil.getObject(id + "no_Record", SpStatistic.class);
        List<TechData> techs = new ArrayList<>();
        if (noSpStatistic != null) {
            techs.addAll(noSpStatistic.getItems());
        }
        techs.add(tech);
        noSpStatistic = new SpStatistic();
        noSpStatistic.setItems(techs);
        RequestTech requestTech = new RequestTech();
        requestTech.setTechData(techs);
        // A wait dialog covers the request; the success and error handlers below dismiss it.
        final Dialog wait = DidaDialogUtils.showWait(this);
        if (isTest) {
            remove(tech);
            SPUtil.remove(id + "no_Record");
        } else {
            MeApiService apiService = RestClient.getMeApiService(DidaLoginUtils.getToken());
            // On success the returned ids are written back, the event is reversed and removed, and
            // the pending list is cleared. On failure the list, withdrawal included, is stored for
            // a later send and the event stays in the log marked withdrawn.
            apiService.techStatsHistory(Integer.parseInt(id), requestTech).compose(RxJavaHelper.<ResqonsetTech>observeOnMainThread()).subscribe(new RxSubscriber<ResqonsetTech>(this) {
                @Override
                public void onSuccess(ResqonsetTech result) {
                    wait.dismiss();
                    setIds(techs, result);
                    remove(tech);
                    SPUtil.remove(id + "no_Record");
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    wait.dismiss();
                    SPUtil.putObject(id + "no_Record", noSpStatistic);
                }
            });
        }

    }

    /**
     * Clock: each tick adds one second, shows it, and queues the next tick a second later. Nothing
     * but onDestroy stops it, so it keeps running across quarters and while the screen is in the
     * background.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_START:
                    time += 1;
                    gameTime.setText(DidaTimeUtils.formatTime(time));
                    mHandler.sendEmptyMessageDelayed(TIME_START, 1000);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the queued tick stops the clock together with the activity.
        mHandler.removeMessages(TIME_START);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 保存记录
     *
     * @param tech 数据类
     * @return 统计数据
     */
    private SpStatistic setRecord(TechData tech) {
        // Every logged event first stores page state, so a resume sees the scoreboard as of the
        // last event. The log is then read, extended and written back whole, and the value
        // returned is read from storage once more.
        setRecordPage();
        SpStatistic saved;
        if (SPUtil.getObject(id + "Record", SpStatistic.class) == null) {
            SpStatistic spStatistic = new SpStatistic();
            List<TechData> list = new ArrayList<>();
            list.add(tech);
            spStatistic.setItems(list);
            SPUtil.putObject(id + "Record", spStatistic);
            saved = SPUtil.getObject(id + "Record", SpStatistic.class);
        } else {
            SpStatistic spStatistic = SPUtil.getObject(id + "Record", SpStatistic.class);
            List<TechData> list = spStatistic.getItems();
            list.add(tech);
            spStatistic.setItems(list);
            SPUtil.putObject(id + "Record", spStatistic);
            saved = SPUtil.getObject(id + "Record", SpStatistic.class);
        }
        return saved;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity; page state is written right after it.
        setRecordPage();
    }

    /**
     * 页面数据保存
     */
    private void setRecordPage() {
        // Snapshot of everything initView restores from the same key, plus colours and rosters.
        // Team fouls are parsed from their views, since no field holds them.
        if (!isSaved) {
            StatisticConfig statisticConfig = new StatisticConfig();
            statisticConfig.setTime(time);
            statisticConfig.setAwayScore(awayTeamPoint);
            statisticConfig.setHomeScore(homeTeamPoint);
            statisticConfig.setHomeFoul(Integer.parseInt(team1foul.getText().toString()));
            statisticConfig.setAwayFoul(Integer.parseInt(team2foul.getText().toString()));
            statisticConfig.setHomePause(homePause);
            statisticConfig.setAwayPause(awayPause);
            statisticConfig.setQuarter(quarter);
            statisticConfig.setHomeColor(homeTeamColor);
            statisticConfig.setAwayColor(awayTeamColor);
            statisticConfig.setHomeMatchTeamMember(homeMatchTeamMember);
            statisticConfig.setAwayMatchTeamMember(awayMatchTeamMember);
            statisticConfig.setHomeTeamId(homeTeamID);
            statisticConfig.setAwayTeamId(awayTeamID);
            SPUtil.putObject(id + "RecordPage", statisticConfig);
        }
    }

    /**
     * 删除item项
     *
     * @param tech 数据类
     */
    private void remove(TechData tech) {
        // Reverses the event's effect on the scoreboard. The side is found by comparing the
        // event's team name with the home name, so any other name counts as away.
        switch (tech.getTechItem()) {
            case 0:
                // Only a pause from the current quarter lowers the count; for example a quarter 1
                // pause undone in quarter 2 leaves homePause as it is.
                if (tech.getQuarter() == quarter) {
                    if (tech.getTeamName().equals((homeTeamName))) {
                        homePause--;
                        team1pause.setText(homePause + "");
                    } else {
                        awayPause--;
                        team2pause.setText(awayPause + "");
                    }
                }
                break;
            case 1:
            case 2:
            case 3:
                // Codes 1, 2 and 3 are subtracted as points: undoing a three, code 3, takes 3 from
                // that side's score.
                if (tech.getTeamName().equals((homeTeamName))) {
                    homeTeamPoint -= tech.getTechItem();
                    team1point.setText(homeTeamPoint + "");
                } else {
                    awayTeamPoint -= tech.getTechItem();
                    team2point.setText(awayTeamPoint + "");
                }
                break;
            case 12:
                if (tech.getTeamName().equals((homeTeamName))) {
                    // Every roster entry with the event's jersey number loses one foul; the
                    // add-member dialog refuses a duplicate number within a team. The team counter
                    // drops only for a foul from the current quarter, since it restarts each
                    // quarter.
                    for (int i = 0; i < homeMatchTeamMember.size(); i++) {
                        if (homeMatchTeamMember.get(i).getJerseyNo() == tech.getJerseyNo()) {
                            homeMatchTeamMember.get(i).setFoul(homeMatchTeamMember.get(i).getFoul() - 1);
                            team1Adapter.notifyDataSetChanged();
                        }
                    }
                    if (tech.getQuarter() == quarter) {
                        int foul =  Integer.parseInt(team1foul.getText().toString()) - 1;
                        team1foul.setText(foul + "");
                    }
                } else {
                    for (int i = 0; i < awayMatchTeamMember.size(); i++) {
                        if (awayMatchTeamMember.get(i).getJerseyNo() == tech.getJerseyNo()) {
                            awayMatchTeamMember.get(i).setFoul(awayMatchTeamMember.get(i).getFoul() - 1);
                            team2Adapter.notifyDataSetChanged();
                        }
                    }
                    if (tech.getQuarter() == quarter) {
                        int foul =  Integer.parseInt(team2foul.getText().toString()) - 1;
                        team2foul.setText(foul + "");
                    }
                }
                break;
            default:
                break;
        }
        // The log is reloaded and the event removed via find, which matches on the server id or on
        // the event's fields rather than on object identity.
        spStatistic = SPUtil.getObject(id + "Record", SpStatistic.class);
        List<TechData> techs = new ArrayList<>();
        techs.addAll(spStatistic.getItems());
        techs.remove(find(techs, tech));
        // An event the server never acknowledged leaves the queue too, so no later send stores it.
        SpStatistic queue = tech.getId() == 0 ? SPUtil.getObject(id + "no_Record", SpStatistic.class) : null;
        if (queue != null) {
            queue.getItems().remove(find(queue.getItems(), tech));
            SPUtil.putObject(id + "no_Record", queue);
        }
        // A fresh SpStatistic wraps the reduced list and replaces the stored log.
        SpStatistic sp = new SpStatistic();
        sp.setItems(techs);
        SPUtil.putObject(id + "Record", sp);
        spStatistic = sp;
        // The last-event panel is refilled from the new newest entry, or cleared when the log is
        // now empty.
        if (spStatistic.getItems().size() > 0) {
            final TechData latest = spStatistic.getItems().get(spStatistic.getItems().size() - 1);
            teamName.setText(latest.getTeamName());
            memberName.setText(latest.getPlayer().getRealName());
            statistic.setText(statistics.get(latest.getTechItem()));
            getTime.setText(DidaTimeUtils.formatTime(latest.getSeconds()));
        } else {
            teamName.setText("");
            memberName.setText("");
            statistic.setText("");
            getTime.setText("");
        }
    }

    /**
     * The entry of events that is tech: the one with its server id, or, for an event the server
     * has not acknowledged, the first unacknowledged entry logged with the same second, quarter,
     * item, team and jersey number. Null when there is none.
     */
    private static TechData find(List<TechData> events, TechData tech) {
        for (TechData event : events) {
            // The conditional operator binds looser than &&, so for an id of 0 the whole field
            // comparison is one branch.
            if (tech.getId() != 0 ? event.getId() == tech.getId() : event.getId() == 0 && event.getSeconds() == tech.getSeconds()
                    && event.getQuarter() == tech.getQuarter() && event.getTechItem() == tech.getTechItem()
                    && event.getTeamId() == tech.getTeamId() && event.getJerseyNo() == tech.getJerseyNo()) {
                return event;
            }
        }
        return null;
    }

    /**
     * Writes the server ids of the sent events into the stored record, each on its own entry. The
     * answer lists the events in the order they were sent.
     */
    private void setIds(List<TechData> sent, ResqonsetTech answer) {
        SpStatistic record = SPUtil.getObject(id + "Record", SpStatistic.class);
        if (record == null) {
            return;
        }
        // Pairs by position and stops at the shorter list: three events sent with two ids returned
        // gives ids to the first two only. Entries no longer in the log are skipped.
        for (int i = 0; i < sent.size() && i < answer.getItems().size(); i++) {
            TechData event = find(record.getItems(), sent.get(i));
            if (event != null) {
                event.setId(answer.getItems().get(i).getId());
            }
        }
        // The log is written back once, after all ids are set.
        SPUtil.putObject(id + "Record", record);
    }

    @Subscribe
    public void onEventMainThread(Remove event) {
        remove(event.getTechData());
    }

    /**
     * 重置数据
     */
    private void reset() {
        // Undoes the long-press relabelling; it does nothing outside foul mode.
        if (isFoul) {
            isFoul = false;
            freeThrowAttempts.setText("罚球不中");
            threePointAttempts.setText("三分不中");
            twoPointAttempts.setText("二分不中");
            twoPointAttempts.setTextSize(DeviceUtils.dp2px(this, 6));
        }
    }

    /**
     * 添加成员
     *
     * @param isHomeTeam   是否是主队
     * @param memberTeamId 球队ID
     */
    private void addMember(boolean isHomeTeam, String memberTeamId) {
        // Manual entry of a new player: the camera and ID-number parts of the layout are hidden,
        // the name may be blank, and the number is required and must not repeat within that team's
        // roster.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.show();
        View view = View.inflate(this, R.layout.dialog_add_member, null);
        LinearLayout camera = (LinearLayout) view.findViewById(R.id.camera);
        LinearLayout memer_no_layout = (LinearLayout) view.findViewById(R.id.memer_no_layout);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        final EditText memberName = (EditText) view.findViewById(R.id.member_name);
        final EditText memberNumber = (EditText) view.findViewById(R.id.member_number);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        camera.setVisibility(View.GONE);
        memer_no_layout.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(memberNumber.getText().toString())) {
                    DidaDialogUtils.showAlert(StatisticActivity.this, App.getInstance().getString(R.string.msg_validation_no_member_number));
                } else {
                    if (isHomeTeam) {
                        for (int i = 0; i < homeMatchTeamMember.size(); i++) {
                            if (homeMatchTeamMember.get(i).getJerseyNo() == Integer.parseInt(memberNumber.getText().toString())) {
                                DidaDialogUtils.showAlert(StatisticActivity.this, App.getInstance().getString(R.string.msg_validation_id_no));
                                return;
                            }
                        }
                    } else {
                        for (int i = 0; i < awayMatchTeamMember.size(); i++) {
                            if (awayMatchTeamMember.get(i).getJerseyNo() == Integer.parseInt(memberNumber.getText().toString())) {
                                DidaDialogUtils.showAlert(StatisticActivity.this, App.getInstance().getString(R.string.msg_validation_id_no));
                                return;
                            }
                        }
                    }
                    // isAdd true puts the player on court at once; stat is null, so this
                    // registration alone never sends pending events.
                    addMember(dialog, isHomeTeam, memberName.getText().toString(), memberNumber.getText().toString(), memberTeamId, null, true);
                }
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.channel_style);
        dialog.setContentView(view);

    }

    /**
     * 添加成员
     *
     * @param dialog         弹窗
     * @param isHomeTeam     是否是主队
     * @param memberName     成员名字
     * @param memberNumber   成员号码
     * @param memberTeamId   球队ID
     * @param stat           统计数据
     * @param isAdd          是否加入场上名单
     */
    private void addMember(final Dialog dialog, final boolean isHomeTeam, final String memberName, final String memberNumber, String memberTeamId, final SpStatistic stat, boolean isAdd) {
        // Test mode only builds a local player with a name and adds it to the roster and court
        // list, whatever isAdd says; no jersey, team or member id is set.
        if (isTest) {
            TeamPlayer matchTeamPlayer = new TeamPlayer();
            if (TextUtils.isEmpty(memberName)) {
                matchTeamPlayer.setRealName(memberNumber + "号");
            } else {
                matchTeamPlayer.setRealName(memberName);
            }
            if (isHomeTeam) {
                homeOnCourtMember.add(matchTeamPlayer);
                homeMatchTeamMember.add(matchTeamPlayer);
                team1Adapter.notifyDataSetChanged();
            } else {
                awayOnCourtMember.add(matchTeamPlayer);
                awayMatchTeamMember.add(matchTeamPlayer);
                team2Adapter.notifyDataSetChanged();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            final MeApiService api = RestClient.getMeApiService(DidaLoginUtils.getToken());
            // Multipart text parts of the registration request; the ID number goes empty and
            // starter as 0.
            RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), memberName);
            RequestBody jerseyNo = RequestBody.create(MediaType.parse("multipart/form-data"), memberNumber);
            RequestBody teamId = RequestBody.create(MediaType.parse("multipart/form-data"), memberTeamId);
            RequestBody idNo = RequestBody.create(MediaType.parse("multipart/form-data"), "");
            RequestBody starter = RequestBody.create(MediaType.parse("multipart/form-data"), "0");
            final TeamPlayer matchTeamPlayer = new TeamPlayer();
            // A blank name falls back to the jersey number with a suffix, so every player built
            // here has a non-empty name.
            if (TextUtils.isEmpty(memberName)) {
                matchTeamPlayer.setRealName(memberNumber + "号");
            } else {
                matchTeamPlayer.setRealName(memberName);
            }
            // Both memberNumber and memberTeamId must parse as ints; they come from the dialog or
            // from stored players.
            matchTeamPlayer.setJerseyNo(Integer.parseInt(memberNumber));
            matchTeamPlayer.setTeamId(Integer.parseInt(memberTeamId));
            matchTeamPlayer.setHomeTeam(isHomeTeam);
            matchTeamPlayer.setSignIn(1);
            // With isAdd the player shows at once, before the server answers, so events can be
            // logged for it; its member id is still 0, so those events take the pending path.
            if (isAdd){
                if (isHomeTeam) {
                    homeOnCourtMember.add(matchTeamPlayer);
                    homeMatchTeamMember.add(matchTeamPlayer);
                    team1Adapter.notifyDataSetChanged();
                } else {
                    awayOnCourtMember.add(matchTeamPlayer);
                    awayMatchTeamMember.add(matchTeamPlayer);
                    team2Adapter.notifyDataSetChanged();
                }
            }
            api.addMember(id, name, jerseyNo, teamId, idNo, starter).compose(RxJavaHelper.<ResponseMember>observeOnMainThread()).
                    subscribe(new RxSubscriber<ResponseMember>(this) {
                        @Override
                        public void onSuccess(ResponseMember response) {
                                // Every roster entry of that team with the same jersey number gets
                                // the new member id and picture, which includes the object added
                                // above.
                                if (isHomeTeam) {
                                    for (int i = 0; i < homeMatchTeamMember.size(); i++) {
                                        if (matchTeamPlayer.getJerseyNo() == homeMatchTeamMember.get(i).getJerseyNo()) {
                                            homeMatchTeamMember.get(i).setPictureUrl(response.getItem().getPicture_url());
                                            homeMatchTeamMember.get(i).setMemberUserId(response.getItem().getId());
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < awayMatchTeamMember.size(); i++) {
                                        if (matchTeamPlayer.getJerseyNo() == awayMatchTeamMember.get(i).getJerseyNo()) {
                                            awayMatchTeamMember.get(i).setPictureUrl(response.getItem().getPicture_url());
                                            awayMatchTeamMember.get(i).setMemberUserId(response.getItem().getId());
                                        }
                                    }
                                }
                            // Pending events for this player, matched by the player's real name
                            // and jersey number, get the new id too, so the next send carries it;
                            // memberName is the stored real name when the call comes from the
                            // queue or from putTechStatistics.
                            SpStatistic pending = SPUtil.getObject(id + "no_Record", SpStatistic.class);
                            if (pending != null) {
                                for (int i = 0; i < pending.getItems().size(); i++) {
                                    if (pending.getItems().get(i).getPlayer().getRealName().equals(memberName) && pending.getItems().get(i).getJerseyNo() == Integer.parseInt(memberNumber)) {
                                        pending.getItems().get(i).setMemberUserId(response.getItem().getId());
                                        pending.getItems().get(i).getPlayer().setMemberUserId(response.getItem().getId());
                                        SPUtil.putObject(id + "no_Record", pending);
                                    }
                                }
                            }
                            AddMember addMember = SPUtil.getObject(id + "addmember", AddMember.class);
                            // The queue moves on only when the player just registered is its head.
                            if (addMember != null&&addMember.getTeamPlayers().size()>0
                                    && addMember.getTeamPlayers().get(0).getRealName().equals(matchTeamPlayer.getRealName())
                                    && addMember.getTeamPlayers().get(0).getJerseyNo() == matchTeamPlayer.getJerseyNo()
                                    && addMember.getTeamPlayers().get(0).getTeamId() == matchTeamPlayer.getTeamId()) {
                                Logger.d(TAG, "putTechStatistics: addMember2");
                                // Last queued player: the queue key is removed, and when the call
                                // carried stat and events are pending, all of them go out in one
                                // request; its outcome, or having nothing to send, resumes a
                                // waiting save through continueSave.
                                if(addMember.getTeamPlayers().size() == 1){
                                    Logger.d(TAG, "putTechStatistics: addMember3");
                                    SPUtil.remove(id + "addmember");
                                    if (pending!=null&&stat!=null){
                                        RequestTech request = new RequestTech();
                                        request.setTechData(pending.getItems());
                                        MeApiService apiService = RestClient.getMeApiService(DidaLoginUtils.getToken());
                                        apiService.techStatsHistory(Integer.parseInt(id), request).compose(RxJavaHelper.<ResqonsetTech>observeOnMainThread()).subscribe(new RxSubscriber<ResqonsetTech>(StatisticActivity.this) {
                                            @Override
                                            public void onSuccess(ResqonsetTech result) {
                                                // The server ids are paired with the pending events
                                                // in order before the pending list is removed.
                                                setIds(pending.getItems(), result);
                                                SPUtil.remove(id + "no_Record");
                                                continueSave(true);
                                            }
                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                continueSave(false);
                                            }
                                        });
                                    } else {
                                        continueSave(true);
                                    }
                                }else {
                                    // More players wait: the head is dropped, the queue stored,
                                    // and the next player registered with the same stat, so the
                                    // chain walks the queue one request at a time.
                                    Logger.d(TAG, "putTechStatistics: addMember4" + addMember.getTeamPlayers().size());
                                    final TeamPlayer teamPlayer = addMember.getTeamPlayers().get(1);
                                    addMember.getTeamPlayers().remove(0);
                                    SPUtil.putObject(id + "addmember", addMember);
                                    addMember(null,teamPlayer.isHomeTeam(),teamPlayer.getRealName(),teamPlayer.getJerseyNo()+"",teamPlayer.getTeamId()+"",stat,false);
                                }
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A failed registration joins the queue unless a queued entry has the
                            // same real name and jersey number; a missing or empty queue is
                            // replaced by one holding just this player. Registering #7 twice while
                            // offline queues #7 once.
                            AddMember addMember = SPUtil.getObject(id + "addmember", AddMember.class);
                            int number = 0;
                            if (addMember != null&&addMember.getTeamPlayers().size()>0) {
                                Logger.d(TAG, "putTechStatistics onError: " + addMember.getTeamPlayers().size());
                                for (int i = 0; i < addMember.getTeamPlayers().size(); i++) {
                                    String name = addMember.getTeamPlayers().get(i).getRealName();
                                    int jerseyNo = addMember.getTeamPlayers().get(i).getJerseyNo();
                                    if (matchTeamPlayer.getRealName().equals(name) && jerseyNo == matchTeamPlayer.getJerseyNo()){
                                        number++;
                                    }
                                }
                                if (number==0){
                                    Logger.d(TAG, "putTechStatistics onError: " +number);
                                    if (addMember != null&&addMember.getTeamPlayers().size()>0){
                                         addMember.getTeamPlayers().add(matchTeamPlayer);
                                    }else {
                                        addMember = new AddMember();
                                        List<TeamPlayer> list = new ArrayList<>();
                                        list.add(matchTeamPlayer);
                                        addMember.setTeamPlayers(list);
                                    }
                                    SPUtil.putObject(id + "addmember", addMember);
                                }
                            }else {
                                Logger.d(TAG, "putTechStatistics onError: "+1);
                                AddMember queue = new AddMember();
                                List<TeamPlayer> list = new ArrayList<>();
                                list.add(matchTeamPlayer);
                                queue.setTeamPlayers(list);
                                SPUtil.putObject(id + "addmember", queue);
                            }
                            // A save waiting on this chain stops here with the failure toast;
                            // outside a save continueSave does nothing.
                            continueSave(false);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

        }
    }

    /**
     * 显示所有成员
     *
     * @param isHome 是否是主队
     */
    private void showAllMember(boolean isHome) {
        // Lists one team's not-signed players in a two-column grid; the layout's signed-in list
        // stays hidden and the add icon only closes the dialog.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.show();
        dialog.setContentView(R.layout.dialog_all_member);
        ImageView addMember = (ImageView) dialog.findViewById(R.id.add_member);
        RecyclerView signInRecyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        RecyclerView noSignRecyclerView = (RecyclerView) dialog.findViewById(R.id.no_sign_recycler_view);
        signInRecyclerView.setVisibility(View.GONE);
        noSignRecyclerView.setVisibility(View.VISIBLE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        noSignRecyclerView.setLayoutManager(gridLayoutManager);
        noSignRecyclerView.setItemAnimator(new DefaultItemAnimator());
        AllMemberAdapter noSignMemberAdapter = new AllMemberAdapter(this,null);
        if (isHome) {
            noSignMemberAdapter.addList(homeNoSignMember);
        } else {
            noSignMemberAdapter.addList(awayNoSignMember);
        }
        addMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        noSignRecyclerView.setAdapter(noSignMemberAdapter);
        noSignMemberAdapter.setOnRecyclerListener(new AllMemberAdapter.OnRecyclerListener() {
            @Override
            public void OnRecyclerListener(View v, TeamPlayer matchTeamPlayer) {
                // Tapping a player moves them from the not-signed list onto the court. Outside
                // test mode this is also reported as a substitution with no outgoing player (off
                // id 0). The reply is ignored. The player is signed in, so a resume keeps them on.
                matchTeamPlayer.setSignIn(1);
                if (isTest) {
                    if (isHome) {
                        homeNoSignMember.remove(matchTeamPlayer);
                        homeOnCourtMember.add(matchTeamPlayer);
                        team1Adapter.notifyDataSetChanged();
                    } else {
                        awayNoSignMember.remove(matchTeamPlayer);
                        awayOnCourtMember.add(matchTeamPlayer);
                        team2Adapter.notifyDataSetChanged();
                    }
                } else {
                    if (isHome) {
                        homeNoSignMember.remove(matchTeamPlayer);
                        homeOnCourtMember.add(matchTeamPlayer);
                        team1Adapter.notifyDataSetChanged();
                    } else {
                        awayNoSignMember.remove(matchTeamPlayer);
                        awayOnCourtMember.add(matchTeamPlayer);
                        team2Adapter.notifyDataSetChanged();
                    }
                    final MeApiService api = RestClient.getMeApiService(DidaLoginUtils.getToken());
                    ResquestPlayerSubstitution playerSubstitution = new ResquestPlayerSubstitution();
                    playerSubstitution.setOffMemberUserId(0);
                    playerSubstitution.setUserId(matchTeamPlayer.getUserId());
                    playerSubstitution.setMemberUserId(matchTeamPlayer.getMemberUserId());
                    playerSubstitution.setTeamId(matchTeamPlayer.getTeamId());
                    playerSubstitution.setJerseyNo(matchTeamPlayer.getJerseyNo());
                    api.playerSubstitution(Integer.parseInt(id), playerSubstitution).compose(RxJavaHelper.<Response<String>>observeOnMainThread()).subscribe(new RxSubscriber<Response<String>>(StatisticActivity.this) {
                        @Override
                        public void onSuccess(Response<String> stringResponse) {
                        }
                    });
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true when every roster player has a name, so the caller finishes. Otherwise it asks
     * about naming them and returns false; one choice opens commitName, the other finishes without
     * names.
     */
    private boolean showCommit() {
        final List<TeamPlayer> homeNoNameMember = new ArrayList<>();
        final List<TeamPlayer> awayNoNameMember = new ArrayList<>();
        for (int i = 0; i < homeMatchTeamMember.size(); i++) {
            if (TextUtils.isEmpty(homeMatchTeamMember.get(i).getRealName())) {
                homeNoNameMember.add(homeMatchTeamMember.get(i));
            }
        }
        for (int i = 0; i < awayMatchTeamMember.size(); i++) {
            if (TextUtils.isEmpty(awayMatchTeamMember.get(i).getRealName())) {
                awayNoNameMember.add(awayMatchTeamMember.get(i));
            }
        }
       if(homeNoNameMember.size() + awayNoNameMember.size()>0){
           DidaDialogUtils.showLandMessageBox(this, "提示", "完善新增球员信息", new DidaDialogUtils.ArrayDialogItem(),
                   new DidaDialogUtils.ArrayDialogItem(), new DidaDialogUtils.OnClickListener() {
                       @Override
                       public void onClick(final Dialog dialog) {
                           dialog.dismiss();
                           commitName(homeNoNameMember,awayNoNameMember);
                       }
                   }, new DidaDialogUtils.OnClickListener() {
                       @Override
                       public void onClick(Dialog dialog) {
                           dialog.dismiss();
                           finish();
                       }
                   });
           return false;
       }

        return true;
    }

    /**
     * Edits the unnamed players of both teams in two lists. The view ids are reused: the back view
     * shows the home name and closes the dialog, the add_member view shows the away name and
     * submits.
     */
    private void commitName(final List<TeamPlayer> homeNoNameMember, final List<TeamPlayer> awayNoNameMember) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.show();
        dialog.setContentView(R.layout.dialog_commit_name);
        TextView back = (TextView) dialog.findViewById(R.id.back);
        TextView addMember = (TextView) dialog.findViewById(R.id.add_member);
        back.setText(homeTeamName);
        addMember.setText(awayTeamName);
        RecyclerView homeList = (RecyclerView) dialog.findViewById(R.id.recycler_view_1);
        RecyclerView awayList = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        homeList.setLayoutManager(new LinearLayoutManager(this));
        homeList.setItemAnimator(new DefaultItemAnimator());
        CommitNameAdapter homeAdapter = new CommitNameAdapter(this,homeNoNameMember);
        homeList.setAdapter(homeAdapter);
        awayList.setLayoutManager(new LinearLayoutManager(this));
        awayList.setItemAnimator(new DefaultItemAnimator());
        CommitNameAdapter awayAdapter = new CommitNameAdapter(this,awayNoNameMember);
        awayList.setAdapter(awayAdapter);
        addMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name and member id pair is built per player, but any empty name aborts with a
                // toast before the request, so nothing is sent until all players are named.
                List<MemberUser> list = new ArrayList<>();
                for (int i = 0; i < homeNoNameMember.size(); i++) {
                    MemberUser member = new MemberUser();
                    member.setRealName(homeNoNameMember.get(i).getRealName());
                    member.setId(homeNoNameMember.get(i).getMemberUserId());
                    list.add(member);
                    if(TextUtils.isEmpty(homeNoNameMember.get(i).getRealName())){
                        Toast.makeText(StatisticActivity.this, "请完善球员姓名！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                for (int i = 0; i < awayNoNameMember.size(); i++) {
                    MemberUser member = new MemberUser();
                    member.setRealName(awayNoNameMember.get(i).getRealName());
                    member.setId(awayNoNameMember.get(i).getMemberUserId());
                    list.add(member);
                    if(TextUtils.isEmpty(awayNoNameMember.get(i).getRealName())){
                        Toast.makeText(StatisticActivity.this, "请完善球员姓名！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                MeApiService api = RestClient.getMeApiService(DidaLoginUtils.getToken());
                RequestMemberUser requestMemberUser = new RequestMemberUser();
                requestMemberUser.setMemberUserList(list);
                requestMemberUser.setScheduleId(id);
                final Dialog wait = DidaDialogUtils.showWait(StatisticActivity.this);
                // Success closes both dialogs and the activity; on failure the naming dialog stays
                // open for another try.
                api.addMemberUser(requestMemberUser).compose(RxJavaHelper.<Response<String>>observeOnMainThread()).
                        subscribe(new RxSubscriber<Response<String>>(StatisticActivity.this) {
                            @Override
                            public void onSuccess(Response<String> stringResponse) {
                                wait.dismiss();
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                wait.dismiss();
                            }
                        });
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Goes on with a save that waited for the queued players: it saves again once their events are
     * sent, or tells of the failure.
     */
    private void continueSave(boolean sent) {
        // Returns at once when no save is waiting, which is the case for registrations started by
        // events or by the dialog.
        if (savingWait == null) {
            return;
        }
        savingWait.dismiss();
        savingWait = null;
        // A rerun of saveStatistic finds the pending list gone after a successful send and goes
        // straight to closing the match.
        if (sent) {
            saveStatistic();
        } else {
            Toast.makeText(StatisticActivity.this, "保存失败请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存赛事数据
     */
    private void saveStatistic(){
        final MeApiService meApiService = RestClient.getMeApiService(DidaLoginUtils.getToken());
        // The wait dialog appears before the branch; each path dismisses it or hands it to
        // savingWait.
        final Dialog wait = DidaDialogUtils.showWait(this);
        // Test mode clears all three local keys and finishes, possibly through the naming dialog
        // first.
        if (isTest) {
            wait.dismiss();
            SPUtil.remove(id + "Record");
            SPUtil.remove(id + "RecordPage");
            SPUtil.remove(id + "no_Record");
            isSaved = true;
            if (showCommit()) {
                finish();
            }
        } else {
            // Before the match is closed, queued player registrations are retried and all pending
            // events are resent; once sent they get their ids and leave the queue. The match is
            // closed only after that send succeeds. The other local keys are cleared only after
            // the close succeeds.
            if (SPUtil.getObject(id + "no_Record",SpStatistic.class)!=null){
                AddMember addMember = SPUtil.getObject(id + "addmember", AddMember.class);
                if (addMember != null&&addMember.getTeamPlayers().size()>0){
                    final TeamPlayer teamPlayer = addMember.getTeamPlayers().get(0);
                    // Only the head is retried: each registration goes on to the next queued
                    // player, and the last one sends the pending events with their ids. The save
                    // then runs again.
                    savingWait = wait;
                    // savingWait is set before the call so continueSave can find it, and the
                    // non-null new SpStatistic makes the last registration in the chain send the
                    // pending events.
                    addMember(null,teamPlayer.isHomeTeam(),teamPlayer.getRealName(),teamPlayer.getJerseyNo()+"",teamPlayer.getTeamId()+"",new SpStatistic(),false);
                    return;
                }
                // With no queued registrations the stored pending events are sent as they are, in
                // stored order.
                RequestTech request=new RequestTech();
                request.setTechData(SPUtil.getObject(id + "no_Record",SpStatistic.class).getItems());
                meApiService.techStatsHistory(Integer.parseInt(id),request).compose(RxJavaHelper.<ResqonsetTech>observeOnMainThread()).subscribe(new RxSubscriber<ResqonsetTech>(StatisticActivity.this) {
                    @Override
                    public void onSuccess(ResqonsetTech result) {
                        wait.dismiss();
                        setIds(request.getTechData(), result);
                        SPUtil.remove(id + "no_Record");
                        // The match is closed only after the pending send succeeded and its ids
                        // were written back.
                        meApiService.techStatsOff(Integer.parseInt(id)).compose(RxJavaHelper.<Response<String>>observeOnMainThread()).subscribe(new RxSubscriber<Response<String>>(StatisticActivity.this) {
                            @Override
                            public void onSuccess(Response<String> stringResponse) {
                                wait.dismiss();
                                SPUtil.remove(id + "Record");
                                SPUtil.remove(id + "RecordPage");
                                SPUtil.remove(id + "no_Record");
                                // isSaved blocks setRecordPage, so a later back press or finish
                                // cannot rewrite the page state that was just removed.
                                isSaved = true;
                                // A false showCommit leaves the screen open for naming, and that
                                // dialog finishes it.
                                if (showCommit()) {
                                    finish();
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                wait.dismiss();
                                Toast.makeText(StatisticActivity.this, "保存失败请重试！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        wait.dismiss();
                        Toast.makeText(StatisticActivity.this, "保存失败请重试！", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Nothing is pending, so the match is closed directly.
                wait.dismiss();
                meApiService.techStatsOff(Integer.parseInt(id)).compose(RxJavaHelper.<Response<String>>observeOnMainThread()).subscribe(new RxSubscriber<Response<String>>(StatisticActivity.this) {
                    @Override
                    public void onSuccess(Response<String> stringResponse) {
                        // Only the log and page state are removed here, since this path starts
                        // with no pending list.
                        SPUtil.remove(id + "Record");
                        SPUtil.remove(id + "RecordPage");
                        isSaved = true;
                        if (showCommit()) {
                            finish();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        wait.dismiss();
                        Toast.makeText(StatisticActivity.this, "保存失败请重试！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
