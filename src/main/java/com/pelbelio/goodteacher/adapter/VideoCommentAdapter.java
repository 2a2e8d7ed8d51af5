/*
 * Binds one video comment into the row holder inherited through MyCommentAdapter, overriding its
 * bindingData. It shows the verified mark for verified users, loads the commenter's head image
 * from the server file root, writes the content prefixed by the commenter's name, which FontUtils
 * colours with green_text, and sets the creation time.
 */
package com.pelbelio.goodteacher.adapter;

import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.utils.FontUtils;
import com.pelbelio.goodteacher.entity.CommentEntity;

import java.util.ArrayList;

public class VideoCommentAdapter extends MyCommentAdapter {
    public VideoCommentAdapter(Context context, ArrayList<CommentEntity> data) {
        super(context, data);
    }

    @Override
    public void bindingData(CommentAdapter.ViewEntity viewEntity, CommentEntity dataEntity) {
        // The mark is only set visible here; no branch in this method sets it to another
        // visibility.
        if (dataEntity.getUser().isV()) {
            viewEntity.isV.setVisibility(View.VISIBLE);
        }
        LoadImageAsyncTask imageAsyncTask = new LoadImageAsyncTask(mContext, 0, null);
        imageAsyncTask.addImageView(viewEntity.headImageIv);
        imageAsyncTask.execute(Server.FILE_ROOT + "/" + dataEntity.getUser().photo);

        String name = dataEntity.getUser().name;
        // Name, two spaces, then content, e.g. "A" and "hi" give "A  hi"; the name is passed again
        // so setFontColor can colour that part.
        String content = name + "  " + dataEntity.getContent();
        SpannableString spannableString = FontUtils.setFontColor(mContext.getResources().getColor(R.color.green_text), new SpannableString(content), new SpannableString(name));
        viewEntity.contentTv.setText(spannableString);
        viewEntity.timeTv.setText(dataEntity.getCreateTime());
    }
}
