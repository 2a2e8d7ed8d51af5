/*
 * Click handler for a comment row's views. Tapping the commenter's head image opens a homepage
 * activity chosen by the commenter's role and passes their user id as the userId extra.
 */
package com.pelbelio.goodteacher.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.near.HomepageActivityA;
import com.pelbelio.goodteacher.activity.near.HomepageActivityS;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.entity.CommentEntity;

public class CommentItemClickListener implements View.OnClickListener {
    private CommentEntity mEntity;
    private Context mContext;
    private String mMyId;

    public CommentItemClickListener(Context context, CommentEntity entity,String myId) {
        mEntity = entity;
        mContext = context;
        mMyId=myId;
    }
    @Override
    public void onClick(View v) {
        // Only headImageIv is handled; other view ids are ignored.
        switch (v.getId()){
            case R.id.headImageIv:
                // Nothing happens when the commenter is the current user.
                if(!mEntity.getUser().userId.equals(mMyId)) {
                    Intent intent = new Intent();
                    // Role 3 goes to HomepageActivityT, role 2 to HomepageActivityS and any other
                    // role to HomepageActivityA; roleId must be numeric or parseInt throws.
                    if (Integer.parseInt(mEntity.getUser().roleId) == 3) {
                        intent.setClass(mContext, HomepageActivityT.class);
                    } else if (Integer.parseInt(mEntity.getUser().roleId) == 2) {
                        intent.setClass(mContext, HomepageActivityS.class);
                    } else {
                        intent.setClass(mContext, HomepageActivityA.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", mEntity.getUser().userId);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                break;
        }

    }
}
