/*
 * Lets a logged-in user give a star rating with a required comment and returns the server's star
 * value to the caller. The starting rating comes from the launching extras. The complete button
 * validates the comment, checks login, sends userId, star, sessionKey, type and body through
 * ServerDataChange, then either shows the error for the returned code or sets result RATING_STAR
 * and finishes.
 */
package com.pelbelio.goodteacher.activity.genera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.HashMap;
import java.util.Map;

/**
 * 评星级
 */
@SuppressLint("ShowToast")
public class RatingStarsActivity extends Activity {

	private ImageView mCompleteBtn;						//完成按钮
	private ImageView mBackBtn;							//返回按钮
	private EditText mCommentEt;						//评论内容
	private RatingBar mScoreStar;						//评分组件
	private TextView mScoreTextTv;						//评分文本
	/**
	 * Launch extras with userId, type and rating; replaced by the result extras just before
	 * finishing.
	 */
	private Bundle bundle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genera_rating_stars_activity);
		bundle = getIntent().getExtras();
		mCommentEt = (EditText)findViewById(R.id.commentEt);
		mScoreStar = (RatingBar)findViewById(R.id.scoreStarRb);
		mScoreTextTv = (TextView)findViewById(R.id.scoreTextTv);
		mCompleteBtn = (ImageView)findViewById(R.id.completeBtn);
		mBackBtn = (ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mCompleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comment is checked before login, so a logged-out user with an empty comment
				// sees only the comment toast.
				if(validate()){
					RatingStarsActivity context = RatingStarsActivity.this;
					if(!App.isLogin()){
						ViewUtils.toast(context, getString(R.string.please_login),500);
					}else{
						HashMap<String, String> mapValue = new HashMap<String,  String>();  
						mapValue.put("userId", bundle.getString("userId"));  
						mapValue.put("star", String.valueOf(mScoreStar.getRating()));  
						mapValue.put("sessionKey", App.SESSION_KEY);
						mapValue.put("type", bundle.getString("type"));
						Editable mCommentText = mCommentEt.getText();
						if(mCommentText != null){
							mapValue.put("body", mCommentText.toString());
							// The request is made directly in the click handler, and the returned
							// map is read for errorCode and star.
							Map<String,Object> mResult = ServerDataChange.getInstance().ratingScore(mapValue);
							Integer errorCode = (Integer)mResult.get("errorCode");
							// A non-null errorCode shows the matching message and keeps the screen
							// open.
							if(errorCode!=null){
								CError.getInstance(context).show(errorCode);
							}else{
								Intent intent = new Intent();
								Bundle b  = new Bundle();
								b.putBoolean("isRatingStar", true);
								// Result RATING_STAR carries isRatingStar and the star value returned by
								// the server, not the local rating.
								b.putFloat("star", Float.parseFloat(String.valueOf(mResult.get("star"))));
								bundle = b;
								intent.putExtras(bundle);
								context.setResult(Const.RATING_STAR, intent);
								context.finish();
							}
						}
					}
				}
			}
		});
		
		mScoreStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// A rating under 0.5, such as a cleared bar at 0, is raised to 0.5 before the text
				// is set.
				if(rating<0.5){
					ratingBar.setRating(0.5f);
				}
				mScoreTextTv.setText(String.valueOf(ratingBar.getRating()));
			}
		});
		
		if(bundle!=null){
			// The rating extra is unboxed from Float, so it must be present whenever any extras
			// are given.
			mScoreStar.setRating((Float)bundle.get("rating"));
			mScoreTextTv.setText(String.valueOf(mScoreStar.getRating()));
		}
	}
	
	/**
	 * 验证
	 * @Title validate
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	private boolean validate() {
		boolean result = false;
		Editable mCommentText = mCommentEt.getText();
		// A null text returns false with no toast; an empty one shows the toast.
		if(mCommentText != null){
			if(TextUtils.isEmpty(mCommentText.toString())){
				ViewUtils.toast(this, getString(R.string.comment_can_not_null),500);
			}else{
				result = true;
			}
		}
		return result;
	}
	
}
