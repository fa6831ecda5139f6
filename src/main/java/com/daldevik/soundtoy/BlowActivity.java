/*
 * Runs one round of a blowing game. After a countdown, a recorder thread is started, and messages
 * handled on one main-thread Handler grow a progress bar, raise a cat image, swap three stacked
 * girl images by level and finally open a result screen. onStart posts GET_ANIM to load the
 * animations and the mid-image table. The start button begins a five-step countdown whose last
 * tick starts the recorder. Holding 100 percent for over three seconds leads to STOP_RECORD, a
 * saved record and, 800 ms later, ResultActivity. onResume resets the views and builds a fresh
 * RecordThread whenever no round is running.
 */
package com.daldevik.soundtoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sixth.adwoad.AdwoAdView;
import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.utils.RangHelper;
import com.daldevik.soundtoy.utils.RecordThread;
import com.daldevik.soundtoy.utils.ShareConst;
import com.daldevik.soundtoy.utils.Tools;
import com.umeng.analytics.MobclickAgent;

public class BlowActivity extends Activity implements View.OnClickListener {

	public static final String LEVEL_FLAG = "my level";
	private ProgressBar mProgress;
	private RecordThread mAudio;
	private ImageView vCat;
	private View mIcMic;
	private View mStart;
	private ImageView mVReady;
	private RelativeLayout.LayoutParams mCatLp;
	private TextView mShout;
	private View mMic;
	private Animation mShouter;
	private long finishTime = 0;
	private View mEndLabel;
	/**
	 * Mid-image resource ids indexed by level; setGirlVisible reads indexes 0 to 7, so the table
	 * must hold at least eight entries once initViews loads it.
	 */
	private int[] mMidPics;
	/**
	 * Highest percent shown so far; the bar only moves up within a round, and onResume resets it
	 * to 0.
	 */
	private int mLastPer = 0;
	/**
	 * Countdown step passed to setReady; onClick sets it to 5 and each READY_DOWN tick decrements
	 * it.
	 */
	private int mReady = 3;
	private AnimationDrawable mCatBlowing;
	private ImageView mTopGirl;
	private ImageView mMidGirl;
	private ImageView mBtmGirl;
	private Animation mScaleAnim;
	/**
	 * Progress bar height in pixels, read once in START_RECORD; the cat's bottom margin is scaled
	 * against it.
	 */
	private int mAnimHeight = 0;
	private int mLastCatH = 0;
	private RelativeLayout mGirl;
	public static View mBlowCache;

	/**
	 * Maps countdown steps 1 to 4 to their own images; any other value, including the starting 5,
	 * shows ic_ready_5.
	 */
	private void setReady(int v) {
		switch (v) {
		case 4:
			mVReady.setImageResource(R.drawable.ic_ready_4);
			break;
		case 3:
			mVReady.setImageResource(R.drawable.ic_ready_3);
			break;
		case 2:
			mVReady.setImageResource(R.drawable.ic_ready_2);
			break;
		case 1:
			mVReady.setImageResource(R.drawable.ic_ready_1);
			break;
		default:
			mVReady.setImageResource(R.drawable.ic_ready_5);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_blow);
		mBlowCache = findViewById(R.id.v_blow_cache);
		mGirl = (RelativeLayout) findViewById(R.id.iv_girl);
		mStars = (ImageView) findViewById(R.id.iv_start);
		Bitmap s = BitmapFactory.decodeResource(getResources(), R.drawable.bg_blow_star);
		BitmapDrawable bd = new BitmapDrawable(getResources(), s);
		mStars.setBackgroundDrawable(bd);
		mFlower = (ImageView) findViewById(R.id.iv_flower);
		mVReady = (ImageView) findViewById(R.id.v_blow_ready);
		mProgress = (ProgressBar) findViewById(R.id.pb_blow);
		mStart = findViewById(R.id.btn_blow_start);
		mStart.setOnClickListener(this);
		mShout = (TextView) findViewById(R.id.tx_blow_shout);
		mMic = findViewById(R.id.v_blow_mic);
		mIcMic = mMic.findViewById(R.id.v_ic_mic);
		mEndLabel = findViewById(R.id.v_blow_end);
		vCat = (ImageView) findViewById(R.id.iv_cat_blow);
		mCatLp = (RelativeLayout.LayoutParams) vCat.getLayoutParams();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFlower.getLayoutParams();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dp = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dp);
		// Makes the flower square, sized to the screen width in pixels.
		lp.height = lp.width = dp.widthPixels;
		mFlower.setLayoutParams(lp);
		mTopGirl = (ImageView) findViewById(R.id.iv_girl_top);
		mMidGirl = (ImageView) findViewById(R.id.iv_girl_mid);
		mBtmGirl = (ImageView) findViewById(R.id.iv_girl_btm);
		addBanner();
	}

	/**
	 * Removing the countdown, delayed-start, label and finish messages stops them from firing into
	 * a stopped screen. onResume builds a new recorder for the next round.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mAudio.end();
		mRunning = false;
		mHandler.removeMessages(READY_DOWN);
		mHandler.removeMessages(GET_ANIM);
		mHandler.removeMessages(FINISH_BLOW);
		mHandler.removeMessages(SHOW_GIRL);
		recycleMem();
	}
	
	/**
	 * Nulls the animation references so they are loaded again: GET_ANIM reloads mShouter and
	 * mCatBlowing on the next onStart, and START_RECORD reloads mRotateFlower.
	 */
	private void recycleMem(){
		if (mRotateFlower != null) {
			mFlower.clearAnimation();
			mRotateFlower.stop();
			mRotateFlower = null;
		}
		if (mShouter != null) {
			mShout.clearAnimation();
			mShouter = null;
		}
		if (mScaleAnim != null) {
			mIcMic.clearAnimation();
			mScaleAnim = null;
		}
		if (mCatBlowing != null) {
			mCatBlowing = null;
		}
		if(mStars != null){
			BitmapDrawable bd = (BitmapDrawable) mStars.getDrawable();
			mStars.setImageDrawable(null);
			if(bd != null){
				bd.setCallback(null);
				bd.getBitmap().recycle();
			}
		}
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAudio.release();
		if(mBlowCache != null)
			mBlowCache = null;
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
		// Resets only when no round is active, so a resume while mRunning is true leaves the
		// running round and its recorder untouched.
		if (mAudio == null || !mRunning) {
			mMic.setVisibility(View.INVISIBLE);
			mStart.setVisibility(View.VISIBLE);
			//将横幅广告移回底部
			if(bannerTop.getChildCount() > 0)
			{
				if(bannerB != null){
				bannerTop.removeAllViews();
				bannerBtm.addView(bannerB);
				}
			}
			
			// A still-alive previous recorder is released before its replacement is built with the
			// same Handler.
			if(mAudio != null && mAudio.isAlive()){
				mAudio.release();
				mAudio.destroy();
			}
			mAudio = new RecordThread(mHandler);
			mProgress.setProgress(0);
			mProgress.setVisibility(View.INVISIBLE);
			vCat.setVisibility(View.INVISIBLE);
			// A bottom margin of 0 puts the cat back at its starting height.
			mCatLp.setMargins(mCatLp.leftMargin, 0, 0, 0);
			vCat.setLayoutParams(mCatLp);
			mShout.setText(R.string.text_blow_start);
			mEndLabel.setVisibility(View.INVISIBLE);
			mVReady.setVisibility(View.INVISIBLE);
			// mMidPics stays null until the first GET_ANIM has run, 100 ms after onStart.
			if (mMidPics != null) {
				setGirlVisible(0);
			}
			mLastLevel = 0;
			finishTime = 0;
			mLastPer = 0;
			mLastCatH = 0;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading is deferred through the Handler; onStop removes GET_ANIM if the screen stops
		// within those 100 ms.
		mHandler.sendEmptyMessageDelayed(GET_ANIM, 100L);
	}

	/**
	 * Sets the top, middle and bottom images for levels 0 to 7; levels 0 and 1 clear top and
	 * bottom, and other values change nothing. Every level except 7 needs mMidPics loaded.
	 */
	private void setGirlVisible(int i) {
		switch (i) {
		case 7:
			mTopGirl.setImageResource(R.drawable.ic_level_7_t);
			mMidGirl.setImageResource(R.drawable.ic_level_7_h);
			mBtmGirl.setImageResource(R.drawable.ic_level_7_b);
			break;
		case 6:
			mTopGirl.setImageResource(R.drawable.ic_level_7_t);
			mMidGirl.setImageResource(mMidPics[6]);
			mBtmGirl.setImageResource(R.drawable.ic_level_7_b);
			break;
		case 5:
			mTopGirl.setImageResource(mMidPics[7]);
			mMidGirl.setImageResource(mMidPics[5]);
			mBtmGirl.setImageResource(R.drawable.ic_level_6_b);
			break;
		case 4:
			mTopGirl.setImageResource(R.drawable.ic_level_5_t);
			mMidGirl.setImageResource(mMidPics[4]);
			mBtmGirl.setImageResource(R.drawable.ic_level_5_b);
			break;
		case 3:
			mTopGirl.setImageResource(R.drawable.ic_level_4_t);
			mMidGirl.setImageResource(mMidPics[3]);
			mBtmGirl.setImageResource(R.drawable.ic_level_4_b);
			break;
		case 2:
			mTopGirl.setImageResource(R.drawable.ic_level_3_t);
			mMidGirl.setImageResource(mMidPics[2]);
			mBtmGirl.setImageResource(R.drawable.ic_level_3_b);
			break;
		case 1:
			mTopGirl.setImageDrawable(null);
			mMidGirl.setImageResource(mMidPics[1]);
			mBtmGirl.setImageDrawable(null);
			break;
		case 0:
			mTopGirl.setImageDrawable(null);
			mMidGirl.setImageResource(mMidPics[0]);
			mBtmGirl.setImageDrawable(null);
			break;
		default:
			break;
		}
	}

	private int mLastLevel = 0;
	private boolean mRunning = false;
	private AnimationDrawable mRotateFlower;
	private ImageView mFlower;
	private ImageView mStars;

	/**
	 * onStop removes the four codes that can be pending with a delay: READY_DOWN, GET_ANIM,
	 * FINISH_BLOW and SHOW_GIRL.
	 */
	private static final int GET_ANIM = 888;
	private static final int READY_DOWN = 999;
	private static final int SHOW_GIRL = 0;
	private static final int UPDATE_PROGRESS = 1;
	private static final int START_RECORD = 2;
	private static final int STOP_RECORD = 3;
	private static final int FINISH_BLOW = 666;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ANIM:
				mShouter = AnimationUtils.loadAnimation(BlowActivity.this,
						R.anim.large_out);
				mCatBlowing = (AnimationDrawable) vCat.getDrawable();
				initViews();
				break;
			case FINISH_BLOW:
				Intent i = new Intent(BlowActivity.this, ResultActivity.class);
				i.putExtra(LEVEL_FLAG, mLastLevel);
				startActivityForResult(i, 99);
				break;
			case START_RECORD:
				mVReady.setVisibility(View.INVISIBLE);
				setGirlVisible(0);
				// The flower's background animation is fetched once and reused until recycleMem
				// clears it.
				if (mRotateFlower == null)
					mRotateFlower = (AnimationDrawable) mFlower.getBackground();
				mRotateFlower.start();
				mIcMic.clearAnimation();
				mCatBlowing.start();
				// Read here rather than in onCreate, since getHeight returns 0 before the view has
				// been laid out.
				if (mAnimHeight == 0)
					mAnimHeight = mProgress.getHeight();
				break;
			case STOP_RECORD:
				mEndLabel.setVisibility(View.VISIBLE);
				mAudio.end();
				mRunning = false;
				// Save record score
				
				RangHelper.setRecord(getApplicationContext(), msg.arg1);
				// Removing first keeps one pending FINISH_BLOW, so a second STOP_RECORD cannot
				// open ResultActivity twice.
				removeMessages(FINISH_BLOW);
				sendEmptyMessageDelayed(FINISH_BLOW, 800);
				mCatBlowing.stop();
				break;
			case READY_DOWN:
				// Ticks every 800 ms: starting from 5 it shows 5, 4, 3, 2, 1 and on the sixth
				// tick, about 4 s in, shows the bar and cat and starts the recorder.
				if (mReady > 0) {
					// The first tick moves the banner from the bottom container to the top one;
					// onResume moves it back.
					if (bannerBtm.getChildCount() > 0) {
						bannerBtm.removeAllViews();
						bannerTop.addView(bannerB);
					}
					setReady(mReady--);
					mHandler.sendEmptyMessageDelayed(READY_DOWN, 800);
				} else {
					mVReady.setVisibility(View.INVISIBLE);
					mProgress.setVisibility(View.VISIBLE);
					vCat.setVisibility(View.VISIBLE);
					// isAlive keeps the same recorder from being started twice.
					if (!mAudio.isAlive())
						mAudio.start();
				}
				break;
			case SHOW_GIRL:
				// Matches the levels setGirlVisible can draw.
				if (msg.arg1 < 8) {
					setGirlVisible(msg.arg1);
					mShout.setVisibility(View.VISIBLE);
					mShout.setText(RangHelper
							.getStringLevel(getResources(), msg.arg1));
					mShout.startAnimation(mShouter);
				}
				break;
			// arg1 is handled as the level and arg2 as a percent from 0 to 100.
			case UPDATE_PROGRESS:
				changeLevelAnim(msg.arg1);
				if (msg.arg2 > mLastPer) {
					mLastPer = msg.arg2;
					mProgress.setProgress(mLastPer);
					// Example: at 50 percent and a 400 px bar, h is 200; the cat only moves when h
					// is more than 5 px above its last height, which limits layout passes.
					int h = (mLastPer * mAnimHeight) / 100;
					if (h > mLastCatH + 5) {
						mLastCatH = h;
						mCatLp.setMargins(mCatLp.leftMargin, 0, 0, h);
						vCat.setLayoutParams(mCatLp);
					}
				}
				// The first 100 percent message stamps finishTime; a later one more than 3000 ms
				// after it posts a copy as STOP_RECORD, keeping arg1 for the saved record.
				// finishTime is only cleared in onResume.
				if (msg.obj != null && msg.arg2 == 100) {
					long t = System.currentTimeMillis();
					if (finishTime > 0 && t > finishTime + 3 * 1000) {
						mShout.setText(R.string.text_blow_end);
						Message m = mHandler.obtainMessage();
						m.copyFrom(msg);
						m.what = STOP_RECORD;
						mHandler.sendMessage(m);
					} else if (finishTime == 0) {
						finishTime = t;
					}
				}
				break;
			}
		};
	};
	private RelativeLayout bannerBtm;
	private RelativeLayout bannerTop;
	private AdwoAdView bannerB;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ResultActivity returning code 99 closes this screen as well; any other result leaves it
		// open, and onResume prepares another round.
		if (requestCode == 99 && resultCode == 99) {
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_blow_start:
			// Ignored while a round is running, so repeated taps start only one countdown.
			if (!mRunning) {
				mScaleAnim = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.scale_repeat);
				mRunning = true;
				mReady = 5;
				mHandler.sendEmptyMessage(READY_DOWN);
				mMic.setVisibility(View.VISIBLE);
				mStart.setVisibility(View.INVISIBLE);
				mVReady.setVisibility(View.VISIBLE);
				mIcMic.startAnimation(mScaleAnim);
				MobclickAgent.onEvent(this, "start");
			}
			break;
		}
	}

	private void initViews() {
		if (mCatBlowing == null)
			mCatBlowing = (AnimationDrawable) vCat.getDrawable();
		mMidPics = RangHelper
				.getMids(Tools
						.getSprInt(getApplicationContext(), ShareConst.FLAG_MARK_NUM, 0));
	}

	private void changeLevelAnim(int level) {
		// Only a rising level triggers; level 7 and above also need
		// RangHelper.checkMarkRelease(this, 2) to be true. The SHOW_GIRL swap lands 300 ms after
		// the group's zoom animation starts.
		if (level > mLastLevel && (level < 7
				|| RangHelper.checkMarkRelease(this, 2))) {
			mLastLevel = level;
			Message msg = mHandler.obtainMessage();
			msg.what = SHOW_GIRL;
			msg.arg1 = level;
			mHandler.sendMessageDelayed(msg, 300);
			Animation mGirlAnim = AnimationUtils.loadAnimation(this,
					R.anim.small_in);
			mGirl.startAnimation(mGirlAnim);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is logged for every key, not only back.
		MobclickAgent.onEvent(this, "sgameback");
		boolean ret = true;
		// Back explicitly opens MainActivity and finishes, instead of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void addBanner() {
		bannerTop = (RelativeLayout) findViewById(R.id.ads_blow_top);
		bannerBtm = (RelativeLayout) findViewById(R.id.ads_blow_btm);
		// The banner is added only when the online config value banner_qh is non-empty; otherwise
		// bannerB stays null and the moves in READY_DOWN and onResume find no child to move.
		String flag = MobclickAgent.getConfigParams(this, "banner_qh");
		if (bannerBtm != null && !TextUtils.isEmpty(flag)) {
			bannerB = new AdwoAdView(this, BaseApp.Adwo_PID, false, 20);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			bannerB.setLayoutParams(params);
			bannerBtm.addView(bannerB);
		}
	}

}
