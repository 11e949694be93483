/*
 * Collects a review of an order: four seek bars give sub-scores of 1 to 5, a star bar gives an
 * overall rating of at least one star, and a text box gives a comment. Each seek bar has its own
 * RatingSeekBarListener, which writes its score into a TextView. The submit click copies those
 * TextViews, the stars and the text into fields, and submitComment posts them to an endpoint
 * picked by the intent's "tag". On a success reply the activity returns RESULT_OK with the
 * "position" it was started with.
 */
package com.jalvano.chebaoapp.activty.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Desc:进入评价页面
 */
public class EvaluateActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.et_input_suggestion)
	private EditText suggestionEdit;
	@ViewInject(R.id.tv_right)
	private TextView submitText;

	@ViewInject(R.id.service_manner_seekbar)
	private SeekBar mannerSeekBar;
	@ViewInject(R.id.service_efficicency_seekbar)
	private SeekBar efficiencySeekBar;
	@ViewInject(R.id.service_quality_seekbar)
	private SeekBar qualitySeekBar;
	@ViewInject(R.id.service_price_seekbar)
	private SeekBar priceSeekBar;

	/** 综合评分 */
	@ViewInject(R.id.ratingbar_overall)
	private RatingBar overallRatingBar;

	@ViewInject(R.id.tv_manner_score)
	private TextView mannerScore;
	@ViewInject(R.id.tv_efficiency_score)
	private TextView efficiencyScore;
	@ViewInject(R.id.tv_quality_score)
	private TextView qualityScore;
	@ViewInject(R.id.tv_price_score)
	private TextView priceScore;

	/**
	 * Whole stars only: the float rating is truncated when read, so 3.5 stars are sent as 3.
	 */
	private int rating;

	/**
	 * Maps a seek bar's progress to a score of 1 to 5 in bands of 20, swaps the thumb image to
	 * match and writes the score into its paired TextView. The submit step later reads that
	 * TextView.
	 */
	class RatingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		private SeekBar seekBar;
		private TextView scoreText;

		public RatingSeekBarListener(SeekBar seek, TextView text) {
			this.seekBar = seek;
			this.scoreText = text;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromUser) {
			// Each band is 20 wide with an inclusive lower bound: progress 45 falls in 40 to 59
			// and shows "3", and 80 to 100 shows "5". A progress above 100 changes nothing.
			if (progress < 20) {
				seekBar.setThumb(getResources().getDrawable(
						R.drawable.seekbar_one));
				scoreText.setText("1");
			} else if (progress >= 20 && progress < 40) {
				seekBar.setThumb(getResources().getDrawable(
						R.drawable.seekbar_two));
				scoreText.setText("2");
			} else if (progress >= 40 && progress < 60) {
				seekBar.setThumb(getResources().getDrawable(
						R.drawable.seekbar_three));
				scoreText.setText("3");
			} else if (progress >= 60 && progress < 80) {
				seekBar.setThumb(getResources().getDrawable(
						R.drawable.seekbar_four));
				scoreText.setText("4");
			} else if (progress >= 80 && progress <= 100) {
				seekBar.setThumb(getResources().getDrawable(
						R.drawable.seekbar_five));
				scoreText.setText("5");
			}

		}
	}

	private String orderNumber = "";

	private String mannerScoreText = "";
	private String efficiencyScoreText = "";
	private String qualityScoreText = "";
	private String priceScoreText = "";
	private String comment = "";
	/**
	 * Both URLs are built in initView from the configured server address; submitComment picks one
	 * by tag.
	 */
	private String packageCommentUrl = "";
	private String commentUrl = "";
	private String goodsSkuId = "";
	/**
	 * 0 sends to the package-order endpoint and 1 or 2 to the order endpoint; it is -1 when the
	 * intent has no "tag" extra.
	 */
	int tag;
	/**
	 * Kept so onStop can cancel a submit that is still in flight.
	 */
	private Request request;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		ViewUtils.inject(this);
		orderNumber = getIntent().getStringExtra("order_number");
		// Handed back unchanged in the result on success; 0 when the extra is missing.
		selectPosition = getIntent().getIntExtra("selectPosition", 0);
		goodsSkuId = getIntent().getStringExtra("goods_sku_id");
		goodsList = (List<GoodsBasicData>) getIntent().getSerializableExtra(
				"goodsList");
		tag = getIntent().getIntExtra("tag", -1);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		packageCommentUrl = CustomConfig.getServerip(this)
				+ "/package-order/comment";
		commentUrl = CustomConfig.getServerip(this) + "/order/comment";
		titleText.setText("评价");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		submitText.setVisibility(View.VISIBLE);
		submitText.setText("提交");
		submitText.setOnClickListener(this);

		suggestionEdit.setHintTextColor(Color.argb(61, 0, 0, 0));

		overallRatingBar.setOnTouchListener(new RatingTouchListener(this));

		mannerSeekBar.setOnSeekBarChangeListener(new RatingSeekBarListener(mannerSeekBar, mannerScore));

		efficiencySeekBar.setOnSeekBarChangeListener(new RatingSeekBarListener(efficiencySeekBar, efficiencyScore));
		qualitySeekBar.setOnSeekBarChangeListener(new RatingSeekBarListener(qualitySeekBar, qualityScore));
		priceSeekBar.setOnSeekBarChangeListener(new RatingSeekBarListener(priceSeekBar, priceScore));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_right:
			// Scores come from the TextViews the listeners write, not from the bars. A bar that
			// was never moved sends whatever text its layout gives.
			comment = suggestionEdit.getText().toString().trim();
			rating = (int) overallRatingBar.getRating();
			mannerScoreText = mannerScore.getText().toString();
			efficiencyScoreText = efficiencyScore.getText().toString();
			qualityScoreText = qualityScore.getText().toString();
			priceScoreText = priceScore.getText().toString();
			submitComment();
			break;
		default:
			break;
		}

	}

	/**
	 * A new dialog is made on every submit, and whichever listener answers dismisses it. An empty
	 * comment is replaced by a fixed default text before sending.
	 */
	public void submitComment() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		progressDialog.show();

		if (comment.equals("")) {
			comment = "好评";
		}
		String url = "";
		// Any tag other than 0, 1 or 2, including the -1 default, leaves url as an empty string.
		if (tag == 0) {
			url = packageCommentUrl;
		} else if (tag == 1 || tag == 2) {
			url = commentUrl;
		}
		request = NetRequest.orderComment(this, url, tag, orderNumber,
				goodsSkuId, rating, mannerScoreText,
				efficiencyScoreText, qualityScoreText, priceScoreText, comment,
				new CommentSuccessListener(this),
				new CommentErrorListener(this));
	}

	int selectPosition;
	List<GoodsBasicData> goodsList;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (progress < 20) {
			efficiencySeekBar.setThumbOffset(R.drawable.seekbar_one);
		} else if (progress >= 20 && progress < 40) {
			efficiencySeekBar.setThumbOffset(R.drawable.seekbar_two);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private GoodsBasicData goods1;

	@Override
	protected void onStop() {
		super.onStop();
		if (request != null) {
			request.cancel();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	/********************************* 监听事件 *************************************/

	class RatingTouchListener implements View.OnTouchListener {

		public RatingTouchListener(EvaluateActivity activity) {
			super();
		}

		/**
		 * Returning false leaves the event to the RatingBar's own handling, so this only corrects
		 * a too-low result on finger lift.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 综合评分至少一星
			if (event.getAction() == MotionEvent.ACTION_UP && overallRatingBar.getRating() < 1) {
				overallRatingBar.setRating(1);
			}
			return false;
		}
	}

	class CommentSuccessListener implements Response.Listener<String> {

		public CommentSuccessListener(EvaluateActivity activity) {
			super();
		}

		@Override
		public void onResponse(String response) {
			// Dismissed first so every path clears it. An unparseable reply then shows nothing,
			// and the page stays open.
			progressDialog.dismiss();
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			if (json.optString("success").equals("true")) {
				Toast.makeText(EvaluateActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
				// 返回评价的位置，列表据此标记为已评价
				Intent intent = new Intent();
				intent.putExtra("position", selectPosition);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// A reply whose success is not "true" is read as ErrorType and its data.message is
				// shown; the page stays open for another try.
				ErrorType error = new Gson().fromJson(response, ErrorType.class);
				Toast.makeText(EvaluateActivity.this, error.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class CommentErrorListener implements Response.ErrorListener {

		public CommentErrorListener(EvaluateActivity activity) {
			super();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Every network or server failure gives the same fixed toast; the entered scores and
			// text stay on screen.
			progressDialog.dismiss();
			Toast.makeText(EvaluateActivity.this, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

}
