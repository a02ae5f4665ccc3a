/*
 * Binds one roll-call row per TeamPlayer: name, an editable jersey number, a photo, and two
 * toggles for attendance and starter. Both toggles write straight into the TeamPlayer, so the
 * list's own items hold the roll-call result. Turning starter on also marks the player as signed
 * in, while turning it off leaves sign-in unchanged. A jersey edit is written back only when the
 * field has focus. Each row's TextWatcher is kept in the field's tag so that a recycled row can
 * remove it before it binds the next player. Taps on the photo are passed to the Click listener
 * set through setOnClick.
 */
package com.tortelix.statistic.ui.GameRollCall;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.BaseListAdapter;
import com.tortelix.statistic.bean.TeamPlayer;
import com.tortelix.statistic.fresco.SHCircleImageView;
import com.tortelix.statistic.util.ViewHolder;

/**
 * 组装数据
 */

public class RollCallMemberList extends BaseListAdapter<TeamPlayer> {
    /**
     * Must be set through setOnClick before any photo is tapped.
     */
    private Click click;
    /**
     * One flag shared by every row: onTextChanged sets it and the afterTextChanged that follows
     * reads it.
     */
    private boolean isMy;

    public RollCallMemberList(Activity activity, int itemViewId) {
        super(activity, itemViewId);
    }

    @Override
    protected void getConverView(final int position, ViewHolder holder, final TeamPlayer item) {
        TextView signUp = holder.getView(R.id.sign_up);
        TextView starterToggle = holder.getView(R.id.first_issuefirst);
        SHCircleImageView memberPic = holder.getView(R.id.member_pic);
        TextView memberName = holder.getView(R.id.member_name);
        final EditText memberNumber = holder.getView(R.id.member_number);
        memberName.setText(item.getRealName() );
        // Concatenating with an empty string turns the int jersey number into text.
        memberNumber.setText(""+item.getJerseyNo());

        // A recycled row drops the watcher of the player it showed before.
        memberNumber.removeTextChangedListener((TextWatcher) memberNumber.getTag());
        memberPic.setWrapContentEnable(true);
        // TextUtils.isEmpty treats both null and "" as missing, so the default portrait is shown
        // in either case.
        if (!TextUtils.isEmpty(item.getPictureUrl())) {
            memberPic.setImageUrl(item.getPictureUrl());
        } else {
            memberPic.setImageRes(R.mipmap.my_portrait);
        }

        //点击是否出席
        if (item.getSignIn() == 0) {
            signUp.setBackgroundResource(R.drawable.bg_circle_white);
        } else {
            signUp.setBackgroundResource(R.drawable.bg_org_circle);
        }
        signUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips between 0 and 1 and redraws this row's circle immediately, without a list
                // refresh.
                if (item.getSignIn() == 0) {

                    signUp.setBackgroundResource(R.drawable.bg_org_circle);

                    item.setSignIn(1);

                } else {
                    signUp.setBackgroundResource(R.drawable.bg_circle_white);
                    item.setSignIn(0);
                }
            }

        });

        //点击是否首发
        if (item.getStarter() == 0) {
            starterToggle.setBackgroundResource(R.drawable.bg_circle_white);

        } else {
            // A starter always shows the sign-up circle as marked, even when signIn is still 0 in
            // the data.
            starterToggle.setBackgroundResource(R.drawable.bg_green_circle);
            signUp.setBackgroundResource(R.drawable.bg_org_circle);

        }
        starterToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning starter on also forces signIn to 1; turning it off keeps sign-in as it
                // was.
                if (item.getStarter() == 0) {
                    starterToggle.setBackgroundResource(R.drawable.bg_green_circle);
                    signUp.setBackgroundResource(R.drawable.bg_org_circle);
                    item.setSignIn(1);
                    item.setStarter(1);

                } else {
                    starterToggle.setBackgroundResource(R.drawable.bg_circle_white);
                    item.setStarter(0);
                }
            }

        });

        //球员号码
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The edit counts as the user's only if this field holds focus; a setText made
                // while another view has focus leaves isMy false and the item untouched.
                if (getActivity().getCurrentFocus() == memberNumber) {
                    isMy = true;

                } else {
                    isMy = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isMy) {
                    // An empty field keeps the last stored number; for example, typing "23" stores
                    // 23, and deleting the text then leaves 23.
                    if (!TextUtils.isEmpty(memberNumber.getText().toString())){

                        item.setJerseyNo(Integer.parseInt(memberNumber.getText().toString()));

                    }
               }
            }
        };
        memberNumber.addTextChangedListener(watcher);
        // The tag holds this watcher so that the next bind of this view can remove it.
        memberNumber.setTag(watcher);

        memberPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped image view and the player's member user id.
                click.OnClick(memberPic,item.getMemberUserId());
            }
        });


    }


    @Override
    public void clear() {
        // Only delegates to the base clear.
        super.clear();
    }

    public void setOnClick(Click click) {
        this.click=click;
    }

    public interface Click{
         void OnClick(SHCircleImageView pic, int memberUserId);
    }
}
