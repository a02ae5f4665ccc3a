/*
 * Runs the roll call before a game. Players for both teams are loaded from the server by match id,
 * or are a fixed list in test mode. The user switches between a home and an away tab, picks each
 * team's jersey color from seven circles, adds players with an optional photo, replaces a listed
 * player's picture or forfeits for the team on the current tab. Start checks both colors and the
 * starter counts. Outside test mode it then sends two server requests in order and, once both
 * succeed, opens StatisticActivity with the colors, players, names and ids. isHomeTeam decides
 * which team each action touches, and pickTarget routes image-picker results through
 * onActivityResult.
 */
package com.tortelix.statistic.ui.GameRollCall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.App;
import com.tortelix.statistic.bean.MatchSchedule;
import com.tortelix.statistic.bean.Team;
import com.tortelix.statistic.bean.TeamPlayer;
import com.tortelix.statistic.fresco.SHCircleImageView;
import com.tortelix.statistic.fresco.SHImageView;
import com.tortelix.statistic.model.RequsetForfeit;
import com.tortelix.statistic.model.ResponseMember;
import com.tortelix.statistic.model.ResponseTeamPlayer;
import com.tortelix.statistic.model.ResquestMember;
import com.tortelix.statistic.rest.RestClient;
import com.tortelix.statistic.rest.RxJavaHelper;
import com.tortelix.statistic.rest.RxSubscriber;
import com.tortelix.statistic.rest.service.MeApiService;
import com.tortelix.statistic.ui.statistic.StatisticActivity;
import com.tortelix.statistic.util.DidaDialogUtils;
import com.tortelix.statistic.util.DidaLoginUtils;
import com.tortelix.statistic.util.DidaTextUtils;
import com.tortelix.statistic.util.GlideImageLoader;
import com.tortelix.statistic.util.Logger;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Serves as its own color-picker callback and as the click listener for the header buttons, the
 * team tabs, add-member and give-up.
 */
public class GameRollCallActivity extends Activity implements GameRollCallRecyclerAdapter.OnRecyclerListener, View.OnClickListener {
    /**
     * Keys for intent extras. Of these, this activity reads only PARAM_TEAM and PARAM_TEST; it
     * writes the schedule, color, member, name and id keys into the StatisticActivity intent.
     */
    public static final String PARAM_SCHEDULE_ID = "param_schedule_id";
    public static final String PARAM_GO_ON = "param_go_on";
    public static final String PARAM_TEST = "param_test";
    public static final String PARAM_TEAM = "param_team";
    public static final String PARAM_GAME_ID = "param_game_id";
    public static final String PARAM_AWAY_TEAM_COLOR = "param_away_team_color";
    public static final String PARAM_AWAY_TEAM_MEMBER = "param_away_team_member";
    public static final String PARAM_AWAY_TEAM_NAME = "param_away_team_name";
    public static final String PARAM_HOME_TEAM_COLOR = "param_home_team_color";
    public static final String PARAM_HOME_TEAM_MEMBER = "param_home_team_member";
    public static final String PARAM_HOME_TEAM_NAME = "param_home_team_name";
    public static final String PARAM_HOME_TEAM_ID = "param_home_team_id";
    public static final String PARAM_AWAY_TEAM_ID = "param_away_team_id";
    /**
     * Circle drawables shown by the color picker. Index i here must name the same color as
     * clothColorList[i], so both lists keep the same seven entries in the same order.
     */
    List<Integer> colorList;
    /**
     * Preview image inside the add-member dialog. addMember assigns it each time a dialog opens,
     * so the compression callbacks always draw into the most recently opened dialog.
     */
    SHImageView circleImageView;
    private static final String TAG = "GameRollCallActivity";
    /**
     * Horizontal color picker built from colorList; its setColor takes a position in that list.
     */
    private GameRollCallRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Only one of these two lists is visible at a time, following the selected tab; the away list
     * starts hidden.
     */
    private ListView homeMemberList, awayMemberList;
    private RollCallMemberList homeMemberAdapter, awayMemberAdapter;
    /**
     * Players held for each team. Loading, adding members and picture changes all update these
     * lists, and Start sends them as they stand when it is tapped.
     */
    private List<TeamPlayer> homeTeamPlayers = new ArrayList<>(), awayTeamPlayers = new ArrayList<>();
    private TextView title, start, homeTeam, awayTeam, addMember, giveUp;
    /**
     * True while the home tab is selected. It decides which team a color pick, a forfeit or a new
     * member applies to.
     */
    private boolean isHomeTeam = true;
    /**
     * Path of the photo waiting to be sent with a new member. Null means the member is sent
     * without a photo.
     */
    private String logoImageFilePath;
    //imagePicker图片选择
    ImagePicker imagePicker;
    /**
     * Color resource ids that become homeTeamColor and awayTeamColor and are passed to
     * StatisticActivity as the jersey colors.
     */
    int[] clothColorList = new int[]{R.color.cloth_color_black, R.color.cloth_color_white, R.color.cloth_color_blue, R.color.cloth_color_yellow,
            R.color.cloth_color_red, R.color.cloth_color_green, R.color.cloth_color_purple};
    /**
     * A team color of 0 means "not chosen yet". Android resource IDs are never 0, so any real pick
     * is nonzero. A position of -1 is the picker's own "nothing chosen".
     */
    private int homeTeamColor, awayTeamColor, homeTeamColorPos = -1, awayTeamColorPos = -1;
    /**
     * Ids kept as strings. Requests that need numbers parse them with Integer.parseInt, so they
     * must hold digits in any path that sends such a request.
     */
    private String matchId, awayTeamId, homeTeamId;
    /**
     * Where the next picked image goes. 0 means the add-member dialog's preview; 1 means a home
     * player's picture; 2 means an away player's picture. onActivityResult resets it to 0 once a
     * pick comes back, with items or cancelled, and the add-member dialog's camera sets it to 0.
     */
    private int pickTarget=0;
    /**
     * The list row view and member id that the next picked image replaces. Both are set together
     * with pickTarget 1 or 2.
     */
    SHCircleImageView mMemberPic;
    /**
     * Member id whose picture the next pick replaces, and the id sent with the changeImage upload.
     */
    private int mMuid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.avtivity_game_roll_call);
        // Only test mode tolerates a missing schedule, because the non-test branch below reads
        // team names from it.
        MatchSchedule item = (MatchSchedule) getIntent().getSerializableExtra(PARAM_TEAM);
        // Outside test mode, the match id read here is what getData, Start, forfeit and add-member
        // all send to the server.
        if (item != null) {
            matchId = item.getId();
            homeTeamId = item.getHomeTeamId();
            awayTeamId = item.getAwayTeamId();
        }
        // Configures the picker's shared instance before any pick: one image at a time, with a
        // rectangular crop of an 800 by 800 focus area that is saved at 1000 by 1000.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
        mRecyclerView = (RecyclerView) findViewById(R.id.color_recycler_view);
        title = (TextView) findViewById(R.id.title);
        start = (TextView) findViewById(R.id.start);
        homeTeam = (TextView) findViewById(R.id.home_team);
        awayTeam = (TextView) findViewById(R.id.away_team);
        addMember = (TextView) findViewById(R.id.add_member);
        giveUp = (TextView) findViewById(R.id.give_up);
        homeMemberList = (ListView) findViewById(R.id.home_member_list);
        awayMemberList = (ListView) findViewById(R.id.away_member_list);
        // The home tab is selected at start, so only the home list is shown; this matches
        // isHomeTeam starting true.
        awayMemberList.setVisibility(View.GONE);
        title.setOnClickListener(this);
        start.setOnClickListener(this);
        homeTeam.setOnClickListener(this);
        awayTeam.setOnClickListener(this);
        addMember.setOnClickListener(this);
        giveUp.setOnClickListener(this);
        // The seven color circles are laid out in one horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        colorList = new ArrayList<Integer>();
        colorList.add(R.drawable.bg_circle_black);
        colorList.add(R.drawable.bg_circle_white);
        colorList.add(R.drawable.bg_circle_blue);
        colorList.add(R.drawable.bg_circle_yellow);
        colorList.add(R.drawable.bg_circle_red);
        colorList.add(R.drawable.bg_circle_green);
        colorList.add(R.drawable.bg_circle_purple);
        // The adapter receives the drawable list, and its clicks come back through
        // OnRecyclerListener with the position that was tapped.
        mAdapter = new GameRollCallRecyclerAdapter(this, colorList);
        mAdapter.setOnRecyclerListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Both team lists use the same row layout, and each adapter later reports taps on a
        // player's picture back here.
        homeMemberAdapter = new RollCallMemberList(this, R.layout.item_roll_call_member);
        awayMemberAdapter = new RollCallMemberList(this, R.layout.item_roll_call_member);
        homeMemberList.setAdapter(homeMemberAdapter);
        awayMemberList.setAdapter(awayMemberAdapter);
        // Player loading starts before the team names are set; in the non-test case it completes
        // asynchronously in a later callback.
        getData();
        if (getIntent().getBooleanExtra(PARAM_TEST, false)) {
            homeTeam.setText("CBA北京队");
            awayTeam.setText("CBA福建队");
        } else {
            homeTeam.setText(item.getHomeTeamName());
            awayTeam.setText(item.getAwayTeamName());
        }

        // Tapping a home player's picture records the row view and member id, then opens the image
        // source dialog. The result is applied in onActivityResult with pickTarget 1.
        homeMemberAdapter.setOnClick(new RollCallMemberList.Click() {
            @Override
            public void OnClick(SHCircleImageView memberPic, int muid) {
                pickTarget = 1;
                mMemberPic = memberPic;
                mMuid = muid;
                DidaDialogUtils.showDialog(GameRollCallActivity.this);
            }
        });
        // The same as the home handler, but with pickTarget 2, so the new picture URL is stored on
        // a player in the away list.
        awayMemberAdapter.setOnClick(new RollCallMemberList.Click() {
            @Override
            public void OnClick(SHCircleImageView memberPic, int muid) {
                pickTarget = 2;
                mMuid = muid;
                mMemberPic = memberPic;
                DidaDialogUtils.showDialog(GameRollCallActivity.this);
            }
        });
    }


    /**
     * Position comes from the color picker and indexes clothColorList, so it must stay below its
     * length of seven. Only the team on the current tab is changed.
     */
    @Override
    public void OnRecyclerListener(int position) {
        // Both the color resource and its position are kept. The resource goes to
        // StatisticActivity, and the position restores the picker highlight when the user switches
        // tabs.
        if (isHomeTeam) {
            homeTeamColor = clothColorList[position];
            homeTeamColorPos = position;
        } else {
            awayTeamColor = clothColorList[position];
            awayTeamColorPos = position;
        }
    }

    /**
     * Fills both player lists and their adapters. Test mode uses two fixed seven-player lists;
     * otherwise players are fetched for matchId. Results are appended with addAll and not
     * replaced, so a second call would list every player twice.
     */
    private void getData() {
        if (getIntent().getBooleanExtra(PARAM_TEST, false)) {
            List<TeamPlayer> awayTestPlayers = new ArrayList<>(), homeTestPlayers = new ArrayList<>();
            awayTestPlayers.add(new TeamPlayer(1, "周启超"));
            awayTestPlayers.add(new TeamPlayer(11, "郭磊"));
            awayTestPlayers.add(new TeamPlayer(12, "田雨晨"));
            awayTestPlayers.add(new TeamPlayer(9, "赵泰隆"));
            awayTestPlayers.add(new TeamPlayer(41, "孙喆"));
            awayTestPlayers.add(new TeamPlayer(30, "谢亚财"));
            awayTestPlayers.add(new TeamPlayer(3, "特尔费尔"));

            homeTestPlayers.add(new TeamPlayer(18, "张庆鹏"));
            homeTestPlayers.add(new TeamPlayer(9, "孙悦"));
            homeTestPlayers.add(new TeamPlayer(35, "张松涛"));
            homeTestPlayers.add(new TeamPlayer(51, "吉喆"));
            homeTestPlayers.add(new TeamPlayer(1, "段江鹏"));
            homeTestPlayers.add(new TeamPlayer(33, "王晓辉"));
            homeTestPlayers.add(new TeamPlayer(8, "方硕"));

            homeTeamPlayers.addAll(homeTestPlayers);
            awayTeamPlayers.addAll(awayTestPlayers);
            homeMemberAdapter.addListData(homeTeamPlayers);
            awayMemberAdapter.addListData(awayTeamPlayers);
            // At this point homeTeamPolorPos is usually still -1, so the picker starts with no
            // color highlighted.
            mAdapter.setColor(homeTeamColorPos);
        } else {
            // The request is authorized with the logged-in token, and its result is delivered on
            // the main thread so the adapters can be updated directly.
            MeApiService apiService = RestClient.getMeApiService(DidaLoginUtils.getToken());
            apiService.getPlayer(matchId).
                    compose(RxJavaHelper.<ResponseTeamPlayer>observeOnMainThread()).
                    subscribe(new RxSubscriber<ResponseTeamPlayer>(GameRollCallActivity.this) {
                        @Override
                        public void onSuccess(ResponseTeamPlayer responseMatchTeamMember) {
                            // The response bundles the two rosters into a single Team object, with
                            // home and away kept separate.
                            Team matchTeamMember = responseMatchTeamMember.getItems();
                            homeTeamPlayers.addAll(matchTeamMember.getHomeTeam());
                            awayTeamPlayers.addAll(matchTeamMember.getAwayTeam());
                            homeMemberAdapter.addListData(homeTeamPlayers);
                            awayMemberAdapter.addListData(awayTeamPlayers);
                            mAdapter.setColor(homeTeamColorPos);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.title:
                finish();
                break;
            case R.id.start:
                // A color of 0 means no pick yet, so Start is blocked until both teams have a
                // color. The home team is checked first.
                if (homeTeamColor == 0) {
                    DidaDialogUtils.showAlert(GameRollCallActivity.this, "请选择主队球衣颜色");
                    return;
                } else if (awayTeamColor == 0) {
                    DidaDialogUtils.showAlert(GameRollCallActivity.this, "请选择客队球衣颜色");
                    return;
                } else {
                    // Counts players whose starter flag is nonzero and stops as soon as the count
                    // passes five. For example, with six flagged players the sixth makes the count
                    // 6, the toast says starters cannot exceed five, and nothing is sent.
                    int starter = 0;
                    for (int i = 0; i < homeTeamPlayers.size(); i++) {
                        if (homeTeamPlayers.get(i).getStarter() != 0) {
                            starter++;
                        }
                        if (starter > 5) {
                            Toast.makeText(GameRollCallActivity.this, "首发人数不能大于五人！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The counter is reset so the away team gets its own limit of five, separate
                    // from the home team.
                    starter = 0;
                    for (int i = 0; i < awayTeamPlayers.size(); i++) {
                        if (awayTeamPlayers.get(i).getStarter() != 0) {
                            starter++;
                        }
                        if (starter > 5) {
                            Toast.makeText(GameRollCallActivity.this, "首发人数不能大于五人！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The wait dialog opens before the test-mode check, so it is shown on both
                    // paths.
                    final Dialog wait = DidaDialogUtils.showWait(GameRollCallActivity.this);
                    final MeApiService meApiService = RestClient.getMeApiService(DidaLoginUtils.getToken());
                    // The request carries one list made of all home players followed by all away
                    // players.
                    ResquestMember resquestMember = new ResquestMember();
                    List<TeamPlayer> teamPlayers = new ArrayList<>();
                    teamPlayers.addAll(homeTeamPlayers);
                    teamPlayers.addAll(awayTeamPlayers);
                    resquestMember.setGameTeamMembers(teamPlayers);
                    // Test mode skips both server calls and goes straight to StatisticActivity
                    // with the same extras as the normal path, plus the test flag.
                    if (getIntent().getBooleanExtra(PARAM_TEST, false)) {
                        Intent intent = new Intent(GameRollCallActivity.this, StatisticActivity.class);
                        intent.putExtra(PARAM_TEST, true);
                        intent.putExtra(PARAM_HOME_TEAM_COLOR, homeTeamColor);
                        intent.putExtra(PARAM_AWAY_TEAM_COLOR, awayTeamColor);
                        // The player fields are declared as List but built as ArrayList, so this
                        // cast holds for them.
                        intent.putExtra(PARAM_HOME_TEAM_MEMBER, (Serializable) homeTeamPlayers);
                        intent.putExtra(PARAM_AWAY_TEAM_MEMBER, (Serializable) awayTeamPlayers);
                        intent.putExtra(PARAM_HOME_TEAM_NAME, homeTeam.getText().toString());
                        intent.putExtra(PARAM_AWAY_TEAM_NAME, awayTeam.getText().toString());
                        intent.putExtra(PARAM_HOME_TEAM_ID, homeTeamId);
                        intent.putExtra(PARAM_AWAY_TEAM_ID, awayTeamId);
                        startActivity(intent);
                        finish();
                    } else {
                        // First request for the match. The roster is posted only after this call
                        // succeeds, which keeps the two requests in order.
                        meApiService.techStatsOn(Integer.parseInt(matchId)).
                                compose(RxJavaHelper.observeOnMainThread()).
                                subscribe(new RxSubscriber<Response<String>>(GameRollCallActivity.this) {
                                    @Override
                                    public void onSuccess(Response<String> stringResponse) {
                                        // Second request: posts both rosters, including starter
                                        // flags and any added members.
                                        meApiService.postTechStatistics(Integer.parseInt(matchId), resquestMember).
                                                compose(RxJavaHelper.observeOnMainThread()).
                                                subscribe(new RxSubscriber<Response<String>>(GameRollCallActivity.this) {
                                                    @Override
                                                    public void onSuccess(Response<String> stringResponse) {
                                                        wait.dismiss();
                                                        // The StatisticActivity intent is built only after
                                                        // both requests succeed, and this activity finishes
                                                        // so the user cannot return to the roll call.
                                                        Intent intent = new Intent(GameRollCallActivity.this, StatisticActivity.class);
                                                        intent.putExtra(PARAM_SCHEDULE_ID, matchId);
                                                        intent.putExtra(PARAM_HOME_TEAM_COLOR, homeTeamColor);
                                                        intent.putExtra(PARAM_AWAY_TEAM_COLOR, awayTeamColor);
                                                        intent.putExtra(PARAM_HOME_TEAM_MEMBER, (Serializable) homeTeamPlayers);
                                                        intent.putExtra(PARAM_AWAY_TEAM_MEMBER, (Serializable) awayTeamPlayers);
                                                        intent.putExtra(PARAM_HOME_TEAM_NAME, homeTeam.getText().toString());
                                                        intent.putExtra(PARAM_AWAY_TEAM_NAME, awayTeam.getText().toString());
                                                        intent.putExtra(PARAM_HOME_TEAM_ID, homeTeamId);
                                                        intent.putExtra(PARAM_AWAY_TEAM_ID, awayTeamId);
                                                        GameRollCallActivity.this.startActivity(intent);
                                                        GameRollCallActivity.this.finish();
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        // The base error handling runs first, then the wait
                                                        // dialog closes and the user stays on this screen.
                                                        super.onError(e);
                                                        wait.dismiss();
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // If the first request fails, the roster is never posted.
                                        wait.dismiss();
                                    }
                                });
                    }
                }
                break;
            case R.id.home_team:
                // Shows the home list, highlights the home tab, relabels the forfeit button for
                // the home team, and restores the picker to the home team's stored position, or to
                // none if no color is chosen yet.
                isHomeTeam = true;
                homeMemberList.setVisibility(View.VISIBLE);
                awayMemberList.setVisibility(View.GONE);
                homeTeam.setTextColor(getResources().getColor(R.color.orangle));
                awayTeam.setTextColor(getResources().getColor(R.color.text_color_1));
                giveUp.setText("主队弃权");
                // The position is restored only when a color exists, because a color of 0 means
                // none has been picked yet.
                if (homeTeamColor != 0) {
                    mAdapter.setColor(homeTeamColorPos);
                } else {
                    mAdapter.setColor(-1);
                }
                break;
            case R.id.away_team:
                // Mirrors the home-tab case for the away team.
                isHomeTeam = false;
                homeMemberList.setVisibility(View.GONE);
                awayMemberList.setVisibility(View.VISIBLE);
                homeTeam.setTextColor(getResources().getColor(R.color.text_color_1));
                awayTeam.setTextColor(getResources().getColor(R.color.orangle));
                giveUp.setText("客队弃权");
                if (awayTeamColor != 0) {
                    mAdapter.setColor(awayTeamColorPos);
                } else {
                    mAdapter.setColor(-1);
                }

                break;
            case R.id.add_member:
                addMember();
                break;
            case R.id.give_up:
                // Asks for confirmation before forfeiting; the request is sent only from the
                // confirm button's listener.
                DidaDialogUtils.showMessageBox(GameRollCallActivity.this, "提示", "弃权默认比分20：0，弃权0分！", new DidaDialogUtils.ArrayDialogItem(), new DidaDialogUtils.ArrayDialogItem(), new DidaDialogUtils.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        MeApiService meApiService = RestClient.getMeApiService(DidaLoginUtils.getToken());
                        RequsetForfeit requsetForfeit = new RequsetForfeit();
                        // Forfeits the team on the currently selected tab, read when the confirm
                        // button is tapped.
                        requsetForfeit.setTeamId(isHomeTeam ? Integer.parseInt(homeTeamId) : Integer.parseInt(awayTeamId));
                        meApiService.forfeit(Integer.parseInt(matchId), requsetForfeit).
                                compose(RxJavaHelper.observeOnMainThread()).
                                subscribe(new RxSubscriber<Response<String>>(GameRollCallActivity.this) {
                                    @Override
                                    public void onSuccess(Response<String> stringResponse) {
                                        Toast.makeText(GameRollCallActivity.this, "弃权成功", Toast.LENGTH_SHORT).show();
                                        // After a forfeit succeeds, the activity closes without
                                        // going to statistics.
                                        GameRollCallActivity.this.finish();
                                    }
                                });
                    }
                }, null);
                break;
        }
    }

    /**
     * Opens a dialog for adding a player to the team on the current tab, with an optional photo.
     * The photo is picked through onActivityResult while pickTarget is 0.
     */
    private void addMember() {
        // Each dialog starts with no pending photo, so one left by a cancelled dialog is not sent.
        logoImageFilePath = null;
        // The dialog is shown first and gets its content view at the end of this method, after all
        // listeners are in place.
        final Dialog dialog = new Dialog(GameRollCallActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.show();
        View view = View.inflate(GameRollCallActivity.this, R.layout.dialog_add_member, null);
        LinearLayout camera = (LinearLayout) view.findViewById(R.id.camera);
        circleImageView = (SHImageView) view.findViewById(R.id.circle_imageView);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        final EditText memberName = (EditText) view.findViewById(R.id.member_name);
        final EditText memberNumber = (EditText) view.findViewById(R.id.member_number);
        final EditText memberIdNo = (EditText) view.findViewById(R.id.member_id_no);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pick is for this dialog, even if a player's picture was tapped and its
                // choice dialog closed with nothing picked.
                pickTarget = 0;
                DidaDialogUtils.showDialog(GameRollCallActivity.this);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a name is required, then a jersey number. An ID number is
                // optional, but if one is given it must pass DidaTextUtils.isIdCard.
                if (TextUtils.isEmpty(memberName.getText().toString())) {
                    DidaDialogUtils.showAlert(GameRollCallActivity.this, App.getInstance().getString(R.string.msg_validation_no_member_name));
                } else if (TextUtils.isEmpty(memberNumber.getText().toString())) {
                    DidaDialogUtils.showAlert(GameRollCallActivity.this, App.getInstance().getString(R.string.msg_validation_no_member_number));
                } else if (!TextUtils.isEmpty(memberIdNo.getText().toString()) && !DidaTextUtils.isIdCard(memberIdNo.getText().toString())) {
                    DidaDialogUtils.showAlert(GameRollCallActivity.this, App.getInstance().getString(R.string.msg_validation_no_member_id_no));
                } else {
                    MeApiService api = RestClient.getMeApiService(DidaLoginUtils.getToken());
                    // Each form field becomes a separate multipart text part. The team part uses
                    // the id of the tab selected when the user confirms.
                    RequestBody name = RequestBody.create(
                            MediaType.parse("multipart/form-data"), memberName.getText().toString());

                    RequestBody jerseyNo = RequestBody.create(
                            MediaType.parse("multipart/form-data"), memberNumber.getText().toString());
                    RequestBody teamId = RequestBody.create(
                            MediaType.parse("multipart/form-data"), isHomeTeam ? homeTeamId : awayTeamId);
                    RequestBody idNo = RequestBody.create(
                            MediaType.parse("multipart/form-data"), memberIdNo.getText().toString());
                    // Every member added here is sent with the starter flag set to "1".
                    RequestBody starter = RequestBody.create(
                            MediaType.parse("multipart/form-data"), "1");
                    final Dialog wait = DidaDialogUtils.showWait(GameRollCallActivity.this);
                    // The two requests differ only in whether a photo part is included; both
                    // success handlers build the local player the same way.
                    if (logoImageFilePath != null) {
                        File file = new File(logoImageFilePath);
                        // The media type is built by joining "image/" with the file type that
                        // DidaTextUtils reports for the path.
                        RequestBody requestFile =
                                RequestBody.create(
                                        MediaType.parse("image/" + DidaTextUtils.getFileType(logoImageFilePath)), file);

                        MultipartBody.Part photo =
                                MultipartBody.Part.createFormData("photo", file.getName(), requestFile);

                        api.addMember(matchId, photo, name, jerseyNo, teamId, idNo, starter).
                                compose(RxJavaHelper.<ResponseMember>observeOnMainThread()).
                                subscribe(new RxSubscriber<ResponseMember>(GameRollCallActivity.this) {
                                    @Override
                                    public void onSuccess(ResponseMember response) {
                                        wait.dismiss();
                                        // Builds the new player locally from the form fields and
                                        // the server response, so the list can show the player
                                        // without reloading.
                                        TeamPlayer matchTeamPlayer = new TeamPlayer();
                                        if (TextUtils.isEmpty(memberName.getText().toString())) {
                                            matchTeamPlayer.setRealName(memberNumber.getText().toString() + "号");
                                        } else {
                                            matchTeamPlayer.setRealName(memberName.getText().toString());
                                        }
                                        // The jersey number is parsed from the text field again
                                        // here; the earlier check only ensured that the field was
                                        // not empty.
                                        matchTeamPlayer.setJerseyNo(Integer.parseInt(memberNumber.getText().toString()));
                                        matchTeamPlayer.setPictureUrl(response.getItem().getPicture_url());
                                        // The id from the server becomes the member id that
                                        // picture changes later match on.
                                        matchTeamPlayer.setMemberUserId(response.getItem().getId());
                                        matchTeamPlayer.setTeamId(Integer.parseInt(isHomeTeam ? homeTeamId : awayTeamId));
                                        // The player goes into the list for the current tab, and
                                        // that list's adapter is told to redraw.
                                        if (isHomeTeam) {
                                            homeTeamPlayers.add(matchTeamPlayer);
                                            homeMemberAdapter.notifyDataSetChanged();
                                        } else {
                                            awayTeamPlayers.add(matchTeamPlayer);
                                            awayMemberAdapter.notifyDataSetChanged();
                                        }
                                        // The path is cleared only after a successful add, so if
                                        // the request fails the photo stays pending for the next
                                        // try.
                                        logoImageFilePath = null;
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        wait.dismiss();
                                    }
                                });
                    } else {
                        // Request without a photo, used when no image was picked or its path was
                        // cleared.
                        api.addMember(matchId, name, jerseyNo, teamId, idNo, starter).
                                compose(RxJavaHelper.<ResponseMember>observeOnMainThread()).
                                subscribe(new RxSubscriber<ResponseMember>(GameRollCallActivity.this) {
                                    @Override
                                    public void onSuccess(ResponseMember response) {
                                        wait.dismiss();
                                        TeamPlayer matchTeamPlayer = new TeamPlayer();
                                        if (TextUtils.isEmpty(memberName.getText().toString())) {
                                            matchTeamPlayer.setRealName(memberNumber.getText().toString() + "号");
                                        } else {
                                            matchTeamPlayer.setRealName(memberName.getText().toString());
                                        }
                                        matchTeamPlayer.setJerseyNo(Integer.parseInt(memberNumber.getText().toString()));
                                        matchTeamPlayer.setPictureUrl(response.getItem().getPicture_url());
                                        matchTeamPlayer.setMemberUserId(response.getItem().getId());
                                        matchTeamPlayer.setTeamId(Integer.parseInt(isHomeTeam ? homeTeamId : awayTeamId));
                                        if (isHomeTeam) {
                                            homeTeamPlayers.add(matchTeamPlayer);
                                            homeMemberAdapter.notifyDataSetChanged();
                                        } else {
                                            awayTeamPlayers.add(matchTeamPlayer);
                                            awayMemberAdapter.notifyDataSetChanged();
                                        }
                                        logoImageFilePath = null;
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        wait.dismiss();
                                    }
                                });
                    }
                }
            }
        });
        // Centers the dialog window and applies the channel_style animation to it.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.channel_style);
        dialog.setContentView(view);
    }

    /**
     * Handles a picked image in one of two ways: it replaces a listed player's picture (pickTarget
     * 1 or 2), or it becomes the pending photo for the add-member dialog (pickTarget 0).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two request codes handled here are acted on; any other result is ignored.
        switch (requestCode) {
            case 1001:
            case 1003:
                // A cancelled pick returns no items and changes nothing but pickTarget.
                if (data != null && data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) != null) {
                    // With the picker limited to one image, only the first item is used.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    MeApiService apiService = RestClient.getMeApiService(DidaLoginUtils.getToken());
                    // The upload part, named "photo", is built here before branching, so both
                    // targets can use it.
                    File file = new File(images.get(0).path);
                    RequestBody requestFile =
                            RequestBody.create(
                                    MediaType.parse("image/" + DidaTextUtils.getFileType(images.get(0).path)), file);
                    MultipartBody.Part photo =
                            MultipartBody.Part.createFormData("photo", file.getName(), requestFile);
                    // pickTarget 1 or 2 updates a player already in a list; any other value goes
                    // to the add-member dialog's preview.
                    if (pickTarget == 1 || pickTarget == 2) {
                        // The target list and member id are copied into finals, so the callback
                        // updates the right player even if the fields change before the upload
                        // returns.
                        final List<TeamPlayer> players = pickTarget == 1 ? homeTeamPlayers : awayTeamPlayers;
                        final int muid = mMuid;
                        mMemberPic.setWrapContentEnable(true);
                        // The local file is shown before the upload finishes. On success the
                        // player keeps the server's picture, so later redraws of the list show it.
                        mMemberPic.setImageUrl("file:" + images.get(0).path);
                        // The upload's file part is named "photo", and the member id is sent as a
                        // string.
                        apiService.changeImage(mMuid+ "", photo).
                                compose(RxJavaHelper.<ResponseMember>observeOnMainThread()).
                                subscribe(new RxSubscriber<ResponseMember>(GameRollCallActivity.this) {
                                    @Override
                                    public void onSuccess(ResponseMember responseMember) {
                                        // Every player in the captured list with a matching member
                                        // id gets the URL returned by the server.
                                        for (TeamPlayer player : players) {
                                            if (player.getMemberUserId() == muid) {
                                                player.setPictureUrl(responseMember.getItem().getPicture_url());
                                            }
                                        }
                                    }
                                });
                    }else {
                        // A photo that was pending earlier is deleted before the new path replaces
                        // it, so only one file is kept at a time.
                        if (logoImageFilePath != null) {
                            new File(logoImageFilePath).delete();
                        }
                        // The picked path is stored first, so it is still available if compression
                        // fails.
                        logoImageFilePath = images.get(0).path;
                        // Compresses the picked image off the main flow. The preview and the path
                        // to upload are set only in the callbacks below.
                        Luban.with(this)
                                .load(new File(logoImageFilePath))                                     // 传人要压缩的图片
                                .setCompressListener(new OnCompressListener() { //设置回调
                                    Dialog wait;
                                    @Override
                                    public void onStart() {
                                        // The wait dialog is created here, so onSuccess and
                                        // onError depend on onStart having run before them.
                                        wait = DidaDialogUtils.showWait(GameRollCallActivity.this);
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        wait.dismiss();
                                        // The compressed file is renamed to end in ".jpg", and
                                        // that new path becomes the pending photo.
                                        file.renameTo(new File(file.getPath() + ".jpg"));
                                        logoImageFilePath = file.getPath() + ".jpg";
                                        Logger.d(TAG, "onSuccess: " + logoImageFilePath);
                                        circleImageView.setWrapContentEnable(true);
                                        circleImageView.setImageUrl("file:" + logoImageFilePath);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // If compression fails, the uncompressed picked file stays
                                        // as the pending photo and is shown in the preview.
                                        wait.dismiss();
                                        circleImageView.setWrapContentEnable(true);
                                        circleImageView.setImageUrl("file:" + logoImageFilePath);
                                    }
                                }).launch();
                    }
                }
                pickTarget = 0;
                break;
        }

    }
}
