/*
 * Hosts a landscape screen that keeps the display on, with three tab headers above a ViewPager
 * holding three RecordFragment pages built with filters 1, 2 and 3. Tapping a header moves the
 * pager to that page. Scrolling the pager colours the header of the page at the scroll position,
 * shows only that header's underline, and then tells that page to reload its list. Each page reads
 * the record id from this activity's intent under RECORD_ID. The back image closes the screen.
 */
package com.tortelix.statistic.ui.record;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortelix.statistic.R;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends AppCompatActivity implements View.OnClickListener {


    private ViewPager viewpager;
    private LinearLayout all, score, foul;
    private ImageView back;
    private TextView allText, scoreText, foulText;
    private View allView,scoreView,foulView;
    /**
     * Intent extra key for the record id; each RecordFragment reads it from the host activity's
     * intent, so a caller must set it before starting this screen.
     */
    public static final String RECORD_ID = "record_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this runs first: API 11 and
        // up gets an action bar, and older devices get no title bar.
        if (Build.VERSION.SDK_INT >= 11) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_record);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        all = (LinearLayout) findViewById(R.id.all);
        score = (LinearLayout) findViewById(R.id.score);
        foul = (LinearLayout) findViewById(R.id.foul);
        back = (ImageView) findViewById(R.id.back);
        allText= (TextView) findViewById(R.id.all_text);
        scoreText= (TextView) findViewById(R.id.score_text);
        foulText= (TextView) findViewById(R.id.foul_text);
        allView= findViewById(R.id.all_line);
        scoreView= findViewById(R.id.score_view);
        foulView= findViewById(R.id.foul_view);
        all.setOnClickListener(this);
        back.setOnClickListener(this);
        score.setOnClickListener(this);
        foul.setOnClickListener(this);
        // The order of pages must match the TAB constants: index 0 shows every event (filter 1),
        // index 1 shows filter 2 and index 2 shows filter 3.
        List<Fragment> list = new ArrayList<>();
        list.add(RecordFragment.newInstance(1));
        list.add(RecordFragment.newInstance(2));
        list.add(RecordFragment.newInstance(3));
        adapter = new RecordFragmentAdapter(getSupportFragmentManager(), list);
        viewpager.setAdapter(adapter);
        // A limit equal to the page count (3) keeps every page retained rather than torn down when
        // it scrolls off screen.
        viewpager.setOffscreenPageLimit(adapter.getCount());
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires on each step of a drag or settle, not just once per page
                // change. position is the leftmost visible page, so while swiping from page 0
                // toward page 1 the first header stays highlighted until the scroll settles on
                // page 1. The reload after the switch also repeats on each of these calls.
                switch (position) {
                    case TAB_1:
                        allView.setVisibility(View.VISIBLE);
                        allText.setTextColor(getResources().getColor(R.color.orangle));
                        scoreText.setTextColor(getResources().getColor(R.color.text_color_1));
                        foulText.setTextColor(getResources().getColor(R.color.text_color_1));
                        scoreView.setVisibility(View.GONE);
                        foulView.setVisibility(View.GONE);
                        break;
                    case TAB_2:
                        allView.setVisibility(View.GONE);
                        scoreView.setVisibility(View.VISIBLE);
                        foulView.setVisibility(View.GONE);
                        allText.setTextColor(getResources().getColor(R.color.text_color_1));
                        scoreText.setTextColor(getResources().getColor(R.color.orangle));
                        foulText.setTextColor(getResources().getColor(R.color.text_color_1));
                        break;
                    case TAB_3:
                        allView.setVisibility(View.GONE);
                        scoreView.setVisibility(View.GONE);
                        foulView.setVisibility(View.VISIBLE);
                        allText.setTextColor(getResources().getColor(R.color.text_color_1));
                        scoreText.setTextColor(getResources().getColor(R.color.text_color_1));
                        foulText.setTextColor(getResources().getColor(R.color.orangle));
                        break;
                }
                ((RecordFragment) adapter.getItem(position)).onRefresh();
            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Page indices in the pager, in the order the fragment list is built in onCreate; onClick and
     * the scroll listener both switch on them.
     */
    public static final int TAB_1 = 0;
    public static final int TAB_2 = 1;
    public static final int TAB_3 = 2;
    /**
     * Assigned in onCreate and read by the scroll listener to reach the page at the current
     * position.
     */
    RecordFragmentAdapter adapter;

    @Override
    public void onClick(View v) {
        // Each header jumps to its page; the scroll listener then updates the header colours.
        switch (v.getId()) {
            case R.id.all:
                viewpager.setCurrentItem(TAB_1);
                break;
            case R.id.score:
                viewpager.setCurrentItem(TAB_2);
                break;
            case R.id.foul:
                viewpager.setCurrentItem(TAB_3);
                break;
            case R.id.back:
                finish();
                break;
        }

    }

}
