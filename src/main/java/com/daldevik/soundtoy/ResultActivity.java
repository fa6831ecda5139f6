/*
 * Shows the result screen for the level passed as the BlowActivity.LEVEL_FLAG extra (default 0).
 * onCreate starts a handler chain that reveals the face and shout text, then a random length, then
 * a range number, then the title. The share panel sends a drawing-cache bitmap through ShareTools,
 * and the back and again buttons leave the screen. onStart keeps a countdown in the "showIner"
 * preference, so the interstitial is loaded on one start in three, unless ads are disabled.
 */
package com.daldevik.soundtoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.utils.RangHelper;
import com.daldevik.soundtoy.utils.ShareConst;
import com.daldevik.soundtoy.utils.ShareTools;
import com.daldevik.soundtoy.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class ResultActivity extends Activity implements View.OnClickListener{

	private View mCacheView;
	private View btnBack, btnAgain, btnShare, lyMark, lyShare;
	private ImageView imFace;
	
	private TextView txShout, txBlow, txRange, txTitle;
	private ShareTools mShare;
	/**
	 * Read once in onCreate; it picks the face, shout and title, indexes mL in getRandomLength and
	 * selects the formula in getRandomRange.
	 */
	private int mLevel;
	private ImageView imMark, imMarkTitle;
	private Animation mTopIn;
	private InterstitialAD iad;
	/**
	 * Timeline from onCreate: case 0 at 500 ms, case 3 at 1000 ms, case 2 at 1400 ms and case 1 at
	 * 1700 ms, each case scheduling the next.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				imFace.setImageDrawable(RangHelper.getResultFace(getResources(), mLevel));
				// A positive mark from RangHelper also shows the animated badge; zero or less
				// leaves the badge layout as the XML sets it.
				int mark = RangHelper.getNewMark(getApplicationContext());
				if (mark > 0) {
					showNewMark(mark);
				}
				txShout.setText(RangHelper.getStringLevel(getResources(), mLevel));
				imFace.setVisibility(View.VISIBLE);				
				mHandler.sendEmptyMessageDelayed(3, 500);
				break;
			case 1:
				txTitle.setText(RangHelper.getResultTitle(getResources(), mLevel));
				break;
			case 2:
				txRange.setText("" + getRandomRange(mLevel));
				mHandler.sendEmptyMessageDelayed(1, 300);
				break;
			case 3:
				txBlow.setText(getRandomLength(mLevel) + "mm");
				mHandler.sendEmptyMessageDelayed(2, 400);
				break;
			case 100:
				if(iad != null){
					// Triggered from onStart; the listener set in onCreate shows the ad once it is
					// received.
					iad.loadAD();
				}				
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content, so this
		// precedes the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_result);
		
		mLevel = getIntent().getIntExtra(BlowActivity.LEVEL_FLAG, 0);
		
		mCacheView = findViewById(R.id.result_cache_view);	
		
		btnBack = findViewById(R.id.result_back_btn);
		btnBack.setOnClickListener(this);
		btnAgain = findViewById(R.id.result_again);
		btnAgain.setOnClickListener(this);
		btnShare = findViewById(R.id.result_share);
		btnShare.setOnClickListener(this);
		imFace = (ImageView) findViewById(R.id.result_icon);
		txShout = (TextView) findViewById(R.id.result_shout);
		txBlow = (TextView) findViewById(R.id.result_blow);		
		txRange = (TextView) findViewById(R.id.result_range);
		txTitle = (TextView) findViewById(R.id.result_title);
		imMark = (ImageView) findViewById(R.id.result_mark);
		imMarkTitle = (ImageView) findViewById(R.id.result_mark_words);
		lyMark = findViewById(R.id.view_new_mark);
		lyShare = findViewById(R.id.result_share_label);
		// Hidden until the share button finds isWxInstalled true.
		lyShare.setVisibility(View.INVISIBLE);
		
		
		View btnFriend = findViewById(R.id.main_btn_friend);
		btnFriend.setOnClickListener(this);
		View btnTimeline = findViewById(R.id.main_btn_timeline);
		btnTimeline.setOnClickListener(this);
		View btnCancel = findViewById(R.id.btn_share_cancel);
		btnCancel.setOnClickListener(this);
		
		
		
		mHandler.sendEmptyMessageDelayed(0, 500);
		
		mShare = new ShareTools(this);
		
		// Loading happens only through message 100, so creating the ad object here fetches
		// nothing.
		iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID");
		iad.setADListener(new AbstractInterstitialADListener() {

			@Override
			public void onNoAD(int arg0) {
			}
			
			@Override
			public void onADReceive() {
				iad.show();
			}
		});
		
	}
	

	/**
	 * Values 1-4 pick the badge image, and only 2 also replaces the title image. mTopIn stays set
	 * so recycleMem knows an animation was started.
	 */
	private void showNewMark(int n) {
		switch (n) {
		case 1:
			imMark.setImageResource(R.drawable.ic_mark_4);
			break;
		case 2:
			imMark.setImageResource(R.drawable.ic_mark_7);
			imMarkTitle.setImageResource(R.drawable.ic_result_mark);
			break;
		case 3:
			imMark.setImageResource(R.drawable.ic_mark_5);
			break;
		case 4:
			imMark.setImageResource(R.drawable.ic_mark_6);
			break;
		}
		mTopIn = AnimationUtils.loadAnimation(this, R.anim.move_top_in);
		imMark.startAnimation(mTopIn);
		lyMark.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_back_btn:
			MobclickAgent.onEvent(getApplicationContext(), "endback");
			// Result code 99 is set before MainActivity starts and this screen finishes.
			setResult(99);
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		case R.id.result_share:
			if (mShare.isWxInstalled()) {
				MobclickAgent.onEvent(getApplicationContext(), "weixin");
				lyShare.setVisibility(View.VISIBLE);				
			}else{
				Toast.makeText(this, R.string.text_no_wx, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.result_again:
			MobclickAgent.onEvent(getApplicationContext(), "again");
			// Finishing returns to whichever activity is below this one in the back stack.
			finish();
			break;
		case R.id.main_btn_friend:
			MobclickAgent.onEvent(getApplicationContext(), "share");
			// getSharePic rebuilds the bitmap at click time; the friend button passes 0 and the
			// timeline button 1 to shareWxSdk.
			mShare.shareWxSdk(0, getSharePic());
			lyShare.setVisibility(View.INVISIBLE);
			break;
		case R.id.main_btn_timeline:
			MobclickAgent.onEvent(getApplicationContext(), "friends");
			mShare.shareWxSdk(1, getSharePic());
			lyShare.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_share_cancel:
			MobclickAgent.onEvent(getApplicationContext(), "cancle");
			lyShare.setVisibility(View.INVISIBLE);
			break;
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs "sendback" for every key press, not only Back, then leaves handling to the default.
		MobclickAgent.onEvent(getApplicationContext(), "sendback");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	

	@Override
	protected void onStart() {
		if(!Tools.Flag_no_ads){
			// Countdown example: stored 0 resets to 2 and loads the ad; later starts store 1, then
			// 0, and the fourth start loads again.
			int iner = Tools.getSprInt(this, "showIner", 0);
			if(iner > 0){
				Tools.saveSprInt(this, "showIner", (iner - 1));
			}else{
				Tools.saveSprInt(this, "showIner", 2);
				mHandler.sendEmptyMessage(100);
			}
		}
		
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Cancels the reveal chain, which can still be pending up to 1.7 s after onCreate, and any
		// queued ad load.
		mHandler.removeCallbacksAndMessages(null);
		recycleMem();
		super.onDestroy();
	}
	
	/**
	 * Clears the animation and image drawables before destruction; System.gc only requests a
	 * collection.
	 */
	private void recycleMem(){
		if (mTopIn != null) {
			imMark.clearAnimation();
			imMark.setImageDrawable(null);
			mTopIn = null;
		}
		if (imFace != null) {
			imFace.setImageDrawable(null);
		}		
		if (imMarkTitle != null) {
			imMarkTitle.setImageDrawable(null);
		}
		System.gc();
	}
	
	private Bitmap getSharePic(){
		// Uses the view BlowActivity keeps statically when it is set, otherwise this screen's own
		// cache view.
		if (BlowActivity.mBlowCache != null) {
			mCacheView = BlowActivity.mBlowCache;
		}
		// Destroying the old cache first makes buildDrawingCache capture the view's current
		// content.
		mCacheView.destroyDrawingCache();
		mCacheView.buildDrawingCache();
		return mCacheView.getDrawingCache();
	}	

	int[] mS = { 20, 30, 40, 50, 60, 70, 80, 90 };
	/**
	 * Base lengths per level, so getRandomLength needs a level from 0 to 7.
	 */
	int[] mL = { 88, 77, 66, 55, 44, 38, 33, 22 };
	
	/**
	 * rr is uniform in 0..l. Example l=3: 55 + (3..6)*3 gives 64 to 73; level 0 always gives 88.
	 */
	private int getRandomLength(int l) {
		Random r = new Random();
		int rr = r.nextInt(l + 1);
		return mL[l] + (rr + l) * l;
	}
	
	/**
	 * Below 30 recorded totals the number is total*30 + rr + 1, e.g. total 10 at level 2 gives 301
	 * to 303. From 30 up, each level weights the stored totals, e.g. level 3 with total 40, t5 2
	 * and t6 1 gives 60000 + 300 + rr + 1. Levels 0, 1 and above 7 use the default branch.
	 */
	private int getRandomRange(int l) {
		Random r = new Random();
		int rr = r.nextInt(l + 1);
		
		int t7 = Tools.getSprInt(this, ShareConst.FLAG_INT_TOTAL_7, 0);
		int t5 = Tools.getSprInt(this, ShareConst.FLAG_INT_TOTAL_5, 0);
		int t6 = Tools.getSprInt(this, ShareConst.FLAG_INT_TOTAL_6, 0);
		int total = Tools.getSprInt(this, ShareConst.FLAG_INT_TOTAL, 0);
		int result = 0;
		if(total < 30){
			result = (total*30) + rr + 1;
		}else{
			switch (l) {
			case 2:
				result = (total*2000) + (t7*10) + rr;
				break;
			case 3:
				result = (total*1500) + ((t6+t5)*100) + rr + 1;
				break;
			case 4:
				result = (total*1500) + (t7*10) + rr + 1;
				break;
			case 5:
				result = (total*1000) + ((t7+t5)*100) + rr + 1;
				break;
			case 6:
				result = (total*800) + (t7*10) + rr + 1;
				break;
			case 7:
				result = (total*500) + rr + 1;
				break;
			default :
				result = (total*2000) + ((t7+t6+t5)*100) + rr;
				break;
			}
		}
		return result;
	}
	
	/**
	 * The positive button opens the store page with ACTION_VIEW; the negative button finishes this
	 * screen.
	 */
	private void showCommentDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
				.setMessage(R.string.dialog_msg)
				.setPositiveButton(R.string.dialog_enter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.daldevik.app.soundtoy")));
					}
				})
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}
	
}
