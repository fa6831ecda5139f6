/*
 * Shows an eight-page picture reader: a single-scroll gallery of the drawables in mDrawList, a
 * "current/total" page counter, left and right page buttons and a full-screen image overlay.
 * Gallery touches and every getView call post message 101, and the handler then reads the
 * gallery's selection back into mShowNum and the counter. Tapping a page posts message 102 with
 * that page's index to fill the overlay, and tapping the overlay hides it again. addBanner runs
 * last in onCreate and creates the interstitial that message 101 prepares when page 4 is reached,
 * unless Tools.Flag_no_ads is set.
 */
package com.daldevik.soundtoy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sixth.adwoad.AdwoAdView;
import com.sixth.adwoad.ErrorCode;
import com.sixth.adwoad.InterstitialAd;
import com.sixth.adwoad.InterstitialAdListener;
import com.daldevik.pkgqq.soundtoy.R;
import com.daldevik.soundtoy.utils.Tools;
import com.daldevik.soundtoy.views.SingleScrollGallery;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ReadingActivity extends Activity implements View.OnClickListener {

	/**
	 * One-based page number shown in the counter; the buttons clamp it to 1..mDrawList.length, and
	 * message 101 resets it from the gallery's zero-based selection.
	 */
	private int mShowNum = 1;
	/** The page that the last resync saw, so page 4 asks for the interstitial once a landing. */
	private int mSyncNum = 0;
	
	private RelativeLayout bannerBtm;
	
	private SingleScrollGallery mMainPage;
	private View mLeftPage, mRightPage;
	private ImageView mFullView;
	private TextView mPageNum;
	private InterstitialAd ad;
	
	/**
	 * Created on the thread that builds the activity, so both messages run on the UI thread. 101
	 * resyncs the counter with the gallery; 102 carries a page index in arg1 for the overlay.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 101:
				// Example: selected position 3 gives mShowNum 4 and the text "4/8"; repeated 101
				// messages while still on page 4 find mSyncNum already 4 and request nothing more.
				mShowNum = mMainPage.getSelectedItemPosition() + 1;
				mPageNum.setText(mShowNum + "/" + mDrawList.length);
				// Requested on landing unless ads are disabled; the listener shows it as soon as
				// it has loaded.
				if (mShowNum == 4 && mSyncNum != 4) {
					if (!Tools.Flag_no_ads) {
						ad.setDesireAdForm((byte) 0);
						ad.setDesireAdType((byte) 0); //只请求全屏幕广告
						ad.prepareAd();
					}
				}
				mSyncNum = mShowNum;
				break;
			case 102:
				mFullView.setImageResource(mDrawList[msg.arg1]);
				mFullView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		};

	};

	/**
	 * Eight entries; the length sets the counter's denominator, the adapter count and the right
	 * button's upper clamp.
	 */
	private int[] mDrawList = { R.drawable.read_0, R.drawable.read_1, R.drawable.read_2, R.drawable.read_3, R.drawable.read_4,
			R.drawable.read_5, R.drawable.read_6, R.drawable.read_7 };
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reading);
		
		initViews();
		
		addBanner();

	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_control_left:
			// On page 1 the left button keeps mShowNum at 1, and setSelection takes the zero-based
			// index 0.
			mShowNum--;
			if (mShowNum < 1) {
				mShowNum = 1;
			}
			mMainPage.setSelection(mShowNum-1);
			mPageNum.setText(mShowNum + "/" + mDrawList.length);
			break;
		case R.id.btn_control_right:
			mShowNum++;
			// On page 8 the right button keeps mShowNum at 8 instead of stepping past the last
			// drawable.
			if (mShowNum > mDrawList.length) {
				mShowNum = mDrawList.length;
			}
			mMainPage.setSelection(mShowNum-1);
			mPageNum.setText(mShowNum + "/" + mDrawList.length);
			break;
		case R.id.reading_full_view:
			if (mFullView.getVisibility() == View.VISIBLE) {
				// Dropping the drawable releases the full-size image while the overlay is hidden.
				mFullView.setImageDrawable(null);
				mFullView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	
	private void initViews() {
		mMainPage = (SingleScrollGallery) findViewById(R.id.sg_main_page);
		mMainPage.setAdapter(new CoverAdapter(this));
		mPageNum = (TextView) findViewById(R.id.tv_page_num);
		
		mLeftPage = findViewById(R.id.btn_control_left);
		mRightPage = findViewById(R.id.btn_control_right);
		mFullView = (ImageView) findViewById(R.id.reading_full_view);
		
		mLeftPage.setOnClickListener(this);
		mRightPage.setOnClickListener(this);
		mFullView.setOnClickListener(this);
		
		mPageNum.setText(mShowNum + "/" + mDrawList.length);
		
		// Debounces the counter: each move or up cancels the pending 101 and reposts it 100 ms
		// later, so the sync runs once the gesture settles. Returning false leaves scrolling to
		// the gallery.
		mMainPage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
					mHandler.removeMessages(101);
					mHandler.sendEmptyMessageDelayed(101, 100);
				}
				
				return false;
			}
		});
		
	}

	private class CoverAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> coverUrls;
		
		public CoverAdapter(Context context) {
			super();
			mContext = context;
		}

		@Override
		public int getCount() {
			return mDrawList.length;
		}

		@Override
		public String getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Posting 101 on every bind also resyncs the counter after button or fling changes
			// that involve no touch move.
			mHandler.obtainMessage(101).sendToTarget();
			
			View v;
			ImageView pic;
			// The page's ImageView is kept as the view's tag on first inflate, so recycled views
			// skip findViewById.
			if (convertView == null) {
				v = getLayoutInflater().inflate(R.layout.item_page, null);
				pic = (ImageView) v.findViewById(R.id.img_topapp_cover);
				v.setTag(pic);
			} else {
				v = convertView;
				pic = (ImageView) v.getTag();
			}
			
			pic.setImageResource(mDrawList[position]);
			
			// A new listener on each bind captures this call's position, so a recycled view
			// reports its current page.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					mHandler.obtainMessage(102, position, 0).sendToTarget();
					
				}
			});
			
			return v;
		}

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending 101/102 messages so they don't touch views or the ad after destruction.
		mHandler.removeCallbacksAndMessages(null);
		
		if (ad != null) {
			ad.dismiss();
			ad = null;
		}
		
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

	
	private void addBanner(){
		bannerBtm = (RelativeLayout) findViewById(R.id.ads_reading_btm);
		bannerBtm.removeAllViews();
		// The banner is added only when the "banner_qh" config parameter read through
		// MobclickAgent is non-empty.
		String s = MobclickAgent.getConfigParams(this, "banner_qh");		
		if(bannerBtm != null && !TextUtils.isEmpty(s)){
			AdwoAdView bannerB = new AdwoAdView(this, BaseApp.Adwo_PID, false, 20);
			bannerB.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			bannerBtm.addView(bannerB);
		}
	
		// The listener shows the interstitial as soon as it finishes loading; the other callbacks
		// do nothing.
		ad = new InterstitialAd(this, BaseApp.Adwo_PID, false, new InterstitialAdListener() {
			
			@Override
			public void OnShow() {
			}
			
			@Override
			public void onReceiveAd() {
			}
			
			@Override
			public void onLoadAdComplete() {
				ad.displayAd();
			}
			
			@Override
			public void onFailedToReceiveAd(ErrorCode arg0) {
			}
			
			@Override
			public void onAdDismiss() {
			}
		});		
	}	
		
}
