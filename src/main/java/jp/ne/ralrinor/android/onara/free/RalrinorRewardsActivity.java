/*
 * Runs a reward store in which picture tiles for characters and backgrounds are unlocked by
 * spending Tapjoy points. onCreate checks the network, then either sends locally stored points to
 * Tapjoy through awardTapPoints or just fetches the balance. Each successful Tapjoy callback ends
 * in putPoint, which records mypoint and updates the label. The tile grid is built on the first
 * window focus change, when the measured layout size is known. Tapping a locked tile asks for
 * confirmation and spends its cost; on success the unlock is saved through GlobalsRewards and that
 * tile is redrawn, with all UI changes posted through Handlers made in onCreate.
 */
package jp.ne.ralrinor.android.onara.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;

/**
 * Implements the Tapjoy notifier interfaces itself, so every Tapjoy request here passes this
 * activity as the receiver of its result.
 */
public class RalrinorRewardsActivity extends Activity implements TapjoyNotifier, TapjoySpendPointsNotifier,TapjoyAwardPointsNotifier,TapjoyVideoNotifier  ,TapjoyEarnedPointsNotifier {
    
	public static final int _FP = ViewGroup.LayoutParams.FILL_PARENT;
	public static final int _WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    
	/**
	 * The pending purchase, set in TouchLockImage and read later by TouchLockImageOK,
	 * getSpendPointsResponse and RewardsImgViewInvalidate; only one purchase is held at a time.
	 */
	int spend_num;
	int spend_type;            //1=char 2=bg
	int spend_point;
	
	LinearLayout ll2;
	
	TextView txPoint;
	
	/**
	 * Latest balance from Tapjoy; it stays -1 until the first answer, so the check in
	 * TouchLockImage fails for any cost of zero or more before then.
	 */
	int mypoint;
	
	/**
	 * True until the first focus change builds the grid, so the grid is built once.
	 */
	boolean NeverMakeDisplay;
	/**
	 * Measured size of the id_rwd_ll_1 layout, the base for every scaled size in makeRewardDesign.
	 */
	int MyW,MyH;
	
	/**
	 * Tile arrays indexed by picture number, filled by makeRewardDesign and null before it runs.
	 */
	RewardsImgView[] rivCh;	
	RewardsImgView[] rivBg;	

	/**
	 * Help dialog while it is shown, null otherwise, so PutHelpDialog opens at most one.
	 */
	public Dialog dialogH = null;
	
	/**
	 * Failed Tapjoy calls in a row; it is reset before each new fetch, and the third failure stops
	 * retrying.
	 */
	int ErrorCount;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.rewards);
        
    	
        // Connect to TapJoy.
        TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID","YOUR_TAPJOY_SECRET_KEY");
        // Set a notifier that is used to deliver video callbacks.
        TapjoyConnect.getTapjoyConnectInstance().initVideoAd(this);
        TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);

        
        GlobalsRewards.MyLog("Onara store point = "+GlobalsRewards.rewardsGetStorePoint(this));
        
    	mypoint = -1;
    	txPoint = (TextView)findViewById(R.id.id_rwd_txt_point);
    	// Shows placeholder dashes until the first balance arrives through putPoint.
    	txPoint.setText(String.format("%s","---"));    	
    	ll2 = (LinearLayout)findViewById(R.id.id_rwd_ll_2);
    	    	
    	// The Handlers are created on the UI thread, so their handleMessage bodies run there even
    	// when a Tapjoy callback sends the message.
    	hanTxt = new Handler(){
	        @Override
	        public void handleMessage(Message msg){
	        	txPoint.setText( (String)msg.obj); 
	        }
        };
        // A nonzero what shows the spinner; zero hides it.
        hanDlg = new Handler(){
	        @Override
	        public void handleMessage(Message msg){
	        	DialogOnOf((msg.what!=0)?true:false); 
	        }
        };
        // Shows an error dialog whose text comes from msg.obj.
        hanDlg2 = new Handler(){
	        @Override
	        public void handleMessage(Message msg){
	        	DialogDisp((String)msg.obj);
	        }
        };
        // Redraws the tile of the pending purchase after a successful spend.
        hanImg = new Handler(){
	        @Override
	        public void handleMessage(Message msg){
	        	RewardsImgViewInvalidate();
	        }
        };
        
        // Any language other than jp swaps the three header images for their English versions.
        if( !getString(R.string.Lang).equals("jp") ){
        	ImageView imv_h = (ImageView)findViewById(R.id.id_rwd_imv_help);
        	ImageView imv_3 = (ImageView)findViewById(R.id.id_rwd_imv_3);
        	ImageView imv_o = (ImageView)findViewById(R.id.id_rwd_imv_offer);
    		imv_h.setImageResource(R.drawable.rwd_header01e);
    		imv_3.setImageResource(R.drawable.rwd_header03e);
    		imv_o.setImageResource(R.drawable.rwd_header04e);
        }
        
        
    	NeverMakeDisplay = true;
        
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network, only an error dialog is shown; no spinner appears and no Tapjoy request
		// is made.
		if (cm.getActiveNetworkInfo() == null){
			MyDialog.ErrorDialog(this, getString(R.string._MSG_NONET));
		} else {
			ErrorCount = 0;
			MyDialog.SendingDialog(this, true);
	        // Points stored on the device are sent to Tapjoy first, and getAwardPointsResponse
	        // clears them; with none stored, only the balance is fetched. Both paths end in
	        // putPoint on success.
	        int awards = GlobalsRewards.rewardsGetStorePoint(this);
	        if( awards > 0 ){
	    		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(awards,this);
	        }else{
	    		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	        }
	        
		}
				
    }
    /**
     * Static dialog helpers shared by the activity; the spinner is a single static instance.
     */
    static public class MyDialog{
        static private ProgressDialog pD = null;
        /**
         * A true value dismisses any spinner still showing and shows a new one; false only
         * dismisses it and keeps the reference.
         */
        static public void SendingDialog(Context con,boolean disp){
	        if(disp){
	        	if( pD != null )pD.dismiss();
	 	    	pD = new ProgressDialog(con);
	     	    pD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	     	    pD.setMessage( con.getString(R.string._MSG_PLEASE_WAIT) );
	     	    
		     	pD.setCancelable(false);
		     	
	        	pD.show();
	        }else{
	        	if( pD != null )pD.dismiss();
	        }
        }
        static public void ErrorDialog(Context con,String msg){
        	AlertDialog.Builder dlg = new AlertDialog.Builder(con);
        	dlg.setTitle(con.getString(R.string._MSG_ERRORDIALOG_TITLE));
        	dlg.setMessage( msg );
        	dlg.setCancelable(true);
        	dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
        	dlg.show();
        }      
        /**
         * Same as the plain error dialog, but pressing OK also sends an empty message 0 to han.
         */
        static public void ErrorDialog(Context con,String msg, final Handler han){
        	AlertDialog.Builder dlg = new AlertDialog.Builder(con);
        	dlg.setTitle(con.getString(R.string._MSG_ERRORDIALOG_TITLE));
        	dlg.setMessage( msg );
        	dlg.setCancelable(true);
        	dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					han.sendEmptyMessage(0);
				}
			});
        	dlg.show();
        }
        /**
         * Only OK reaches han; CANCEL just closes the dialog, so nothing is spent.
         */
        static public void SendingDialogOKNG(Context con, String msg,final Handler han){
        	AlertDialog.Builder dlg = new AlertDialog.Builder(con);
        	dlg.setTitle(con.getString(R.string._MSG_ERRORDIALOG_TITLE));
        	dlg.setMessage( msg );
        	dlg.setCancelable(true);
        	dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					han.sendEmptyMessage(0);
				}
			});
        	dlg.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
        	dlg.show();
        	       	
        }
    }
    
    
	Handler hanDlg, hanDlg2, hanImg, hanTxt;
	public void DialogOnOf(boolean onoff){
		MyDialog.SendingDialog(this, onoff);
	}
	public void DialogDisp(String msg){
		MyDialog.ErrorDialog(this, msg);
	}
	/**
	 * Redraws tile spend_num of the list chosen by spend_type; the null checks cover a call before
	 * the grid exists, and any other type does nothing.
	 */
	public void RewardsImgViewInvalidate(){
		if( spend_type == 1 && rivCh != null ){
			rivCh[spend_num].invalidateNum(spend_num);
		}else if( spend_type == 2 && rivBg != null ){
			rivBg[spend_num].invalidateNum(spend_num);
		}
	}
	
	
	/**
	 * View sizes are zero until layout has run, so the first call measures ll1 and builds the grid
	 * from that size.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus ){
		super.onWindowFocusChanged(hasFocus);
		if( NeverMakeDisplay ){
			NeverMakeDisplay = false;
			
	        LinearLayout ll1 = (LinearLayout)findViewById(R.id.id_rwd_ll_1);
	        MyW = ll1.getWidth();
	        MyH = ll1.getHeight();
			GlobalsRewards.MyLog("Linear Size! ("+MyW+","+MyH+")" );

			makeRewardDesign();
		}
	}
	/**
	 * Set in onPause so the next onResume fetches the balance again, for example after returning
	 * from the offer wall.
	 */
	boolean connect = false;
	/**
	 * Fetches the balance only when a network is active; otherwise it does nothing and shows no
	 * message.
	 */
	public void connect(){
		GlobalsRewards.MyLog("[Connect]");
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null){
			ErrorCount = 0;
			MyDialog.SendingDialog(this, true);
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
		}
	}
	@Override
	protected void onPause(){
		GlobalsRewards.MyLog("[Pause]");
		connect = true;
		super.onPause();
	}
	//pauseから戻った時にポイントを再取得する
	@Override
	protected void onResume(){
		GlobalsRewards.MyLog("[Resume]");
		// False on the first onResume after onCreate, so the initial fetch is not repeated.
		if( connect ){
			connect = true;
			connect();
		}
		super.onResume();
	}
	//---------------------------------------------------------
	public void makeRewardDesign(){
		
		// Labels are chosen by language the same way as the header images in onCreate.
		String _msg_ch[];
		String _msg_bg[];
		
		if( !getString(R.string.Lang).equals("jp") ){
			_msg_ch = GlobalsRewards._RWD_ANIMAL_MSGen;
			_msg_bg = GlobalsRewards._RWD_BG_MSGen;
		}else{
			_msg_ch = GlobalsRewards._RWD_ANIMAL_MSG;
			_msg_bg = GlobalsRewards._RWD_BG_MSG;
		}
		
		ImageView tmpImv = (ImageView)findViewById(R.id.id_rwd_imv_header);
		// The header height keeps a 192:36 ratio to the width, e.g. MyW 480 gives 90 px and a
		// point text size of 45 px.
		int tsz = (int)((float)MyW*(36.0f/192.0f));
		tmpImv.setLayoutParams(new FrameLayout.LayoutParams(MyW, tsz));
		txPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsz/2);
		GlobalsRewards.MyLog("TxtSize = "+tsz);
		
		ImageView imv_h = (ImageView)findViewById(R.id.id_rwd_imv_help);
		ImageView imv_2 = (ImageView)findViewById(R.id.id_rwd_imv_2);
		ImageView imv_3 = (ImageView)findViewById(R.id.id_rwd_imv_3);
		ImageView imv_o = (ImageView)findViewById(R.id.id_rwd_imv_offer);
		
		// The help image opens the help dialog, and the offer image opens the Tapjoy offer wall.
		imv_h.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) { PutHelpDialog(); }
		});
		imv_o.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){ 
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}
		});
		
		// The two header rows are split into halves with a height of 13/48 of the half width; for
		// example MyW 480 gives 240 by 65. The right half takes MyW-szW, so an odd width still
		// fills the row (481 gives 240 and 241).
		int szW = (int)((float)MyW*0.5f);
		int szH = (int)((float)szW*(13.0f/48.0f));
		
		imv_h.setLayoutParams(new LinearLayout.LayoutParams(szW, szH));
		imv_2.setLayoutParams(new LinearLayout.LayoutParams(MyW-szW, szH));
		imv_3.setLayoutParams(new LinearLayout.LayoutParams(szW, szH));
		imv_o.setLayoutParams(new LinearLayout.LayoutParams(MyW-szW, szH));
		
		// Cleared so that a rebuild does not add a second copy of the grid.
		ll2.removeAllViews();
		
		// m1 is the left margin of the first tile and m2 the gap to the second; for example MyW
		// 480 gives m1 32, m2 40 and tiles (480-104)/2 = 188 px square.
		int m1 = MyW/15;
		int m2 = (int)( 1.25f*(float)m1 );
		
		int windowWidth = ( MyW - (m1+m2+m1) ) / 2;
		int num,numMax;
		
		rivCh = new RewardsImgView[ GlobalsRewards._RWD_ANIMAL_PICS.length ];
		rivBg = new RewardsImgView[ GlobalsRewards._RWD_BG_PICS.length ];
		
		//キャラ設定
		num = 0;
		numMax = GlobalsRewards._RWD_ANIMAL_PICS.length;
		// Two tiles per row and numMax/2+1 passes; for 5 pictures the rows hold 2, 2 and 1, and
		// for 4 the third pass adds nothing.
		for( int i = 0 ; i < numMax/2 + 1 ; i++ ){
			// llc holds the tiles of one row and llc2 holds their labels in a row below.
			LinearLayout llc = new LinearLayout(this);
			llc.setOrientation( LinearLayout.HORIZONTAL );
        	boolean llad = false;
	        LinearLayout llc2 = new LinearLayout(this);
	        llc2.setOrientation( LinearLayout.HORIZONTAL );
        	TextView tx;        		
			if( num < numMax ){
				rivCh[num] = new RewardsImgView(this);
				rivCh[num].setImage(windowWidth, GlobalsRewards._RWD_ANIMAL_PICS[num], num,1);
				llc.addView(rivCh[num],  makeParams( windowWidth, windowWidth, Gravity.CENTER, m1, 0, 0 ));

				
				tx = new TextView(this);
				tx.setGravity(Gravity.CENTER);
				
				tx.setTextColor(Color.rgb(153, 102, 51));
				// A cost of -1 shows the name alone; any other cost is appended, for example
				// "name(30 Bu)".
				if( GlobalsRewards._RWD_ANIMAL_POINTS[num] == -1 ){
					tx.setText( _msg_ch[num]);
				}else{
					tx.setText( String.format("%s(%d %s)",_msg_ch[num],GlobalsRewards._RWD_ANIMAL_POINTS[num],"Bu" ) );
				}
				// The label has the same width and left margin as its tile so it sits directly
				// under it, with half of m1 as the bottom gap.
				llc2.addView(tx,  makeParams( windowWidth, _WC, Gravity.CENTER, m1, 10, m1/2 ));				
				 
				num++;
				 
				llad = true;
			}
       	
			if( num < numMax ){
				rivCh[num] = new RewardsImgView(this);
				rivCh[num].setImage(windowWidth, GlobalsRewards._RWD_ANIMAL_PICS[num], num,1);
				llc.addView(rivCh[num],  makeParams( windowWidth, windowWidth, Gravity.CENTER, m2, 0, 0 ));
				 
				tx = new TextView(this);
				tx.setGravity(Gravity.CENTER);
				tx.setTextColor(Color.rgb(153, 102, 51));
				if( GlobalsRewards._RWD_ANIMAL_POINTS[num] == -1 ){
					tx.setText( _msg_ch[num]);
				}else{
					tx.setText( String.format("%s(%d %s)",_msg_ch[num],GlobalsRewards._RWD_ANIMAL_POINTS[num],"Bu" ) );
				}
				llc2.addView(tx,  makeParams( windowWidth, _WC, Gravity.CENTER, m2, 10, m1/2 ));
				 
				num++;
				 
				llad = true;
			}
			 
			// Both rows are added only when the pass placed a tile, so the extra pass leaves no
			// empty rows.
			if( llad ){
				ll2.addView(llc, makeParams( _FP, _WC ) );
				ll2.addView(llc2, makeParams( _FP, _WC ) );
			}
		}
		
		//背景設定
		num = 0;
		// Backgrounds repeat the character layout, with type 2 passed to each tile.
		numMax = GlobalsRewards._RWD_BG_PICS.length;
		for( int i = 0 ; i < numMax/2 + 1 ; i++ ){
			LinearLayout llc = new LinearLayout(this);
			llc.setOrientation( LinearLayout.HORIZONTAL );
        	boolean llad = false;
	        LinearLayout llc2 = new LinearLayout(this);
	        llc2.setOrientation( LinearLayout.HORIZONTAL );
        	TextView tx;        		
			if( num < numMax ){
				rivBg[num] = new RewardsImgView(this);
				rivBg[num].setImage(windowWidth, GlobalsRewards._RWD_BG_PICS[num], num,2);
				llc.addView(rivBg[num],  makeParams( windowWidth, windowWidth, Gravity.CENTER, m1, 0, 0 ));

				
				tx = new TextView(this);
				tx.setGravity(Gravity.CENTER);
				tx.setTextColor(Color.rgb(153, 102, 51));
				if( GlobalsRewards._RWD_BG_POINTS[num] == -1 ){
					tx.setText( _msg_bg[num]);
				}else{
					tx.setText( String.format("%s(%d %s)",_msg_bg[num],GlobalsRewards._RWD_BG_POINTS[num],"Bu" ) );
				}
				llc2.addView(tx,  makeParams( windowWidth, _WC, Gravity.CENTER, m1, 10, m1/2 ));				
				 
				num++;
				 
				llad = true;
			}
       	
			if( num < numMax ){
				rivBg[num] = new RewardsImgView(this);
				rivBg[num].setImage(windowWidth, GlobalsRewards._RWD_BG_PICS[num], num,2);
				llc.addView(rivBg[num],  makeParams( windowWidth, windowWidth, Gravity.CENTER, m2, 0, 0 ));
				 
				tx = new TextView(this);
				tx.setGravity(Gravity.CENTER);
				tx.setTextColor(Color.rgb(153, 102, 51));
				if( GlobalsRewards._RWD_BG_POINTS[num] == -1 ){
					tx.setText( _msg_bg[num]);
				}else{
					tx.setText( String.format("%s(%d %s)",_msg_bg[num],GlobalsRewards._RWD_BG_POINTS[num],"Bu" ) );
				}
				llc2.addView(tx,  makeParams( windowWidth, _WC, Gravity.CENTER, m2, 10, m1/2 ));
				 
				num++;
				 
				llad = true;
			}
			 
			if( llad ){
				ll2.addView(llc, makeParams( _FP, _WC ) );
				ll2.addView(llc2, makeParams( _FP, _WC ) );
			}
		}
	}
	/**
	 * Sets gravity and the left, top and bottom margins; the right margin keeps its default.
	 */
	public LinearLayout.LayoutParams makeParams(int w,int h,int g,int lm,int tm,int bm ){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h);
		params.gravity = g;
		params.leftMargin = lm;
		params.topMargin = tm;
		params.bottomMargin = bm;
		return params;
	}
	public LinearLayout.LayoutParams makeParams(int w,int h ){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h);
		return params;
	}
	/**
	 * Any type other than 1 is priced from the background table.
	 */
	public void TouchLockImage(int lock_num,int lock_char1bg2){
		int rwdp = 0;
		if( lock_char1bg2 == 1 ){
			rwdp = GlobalsRewards._RWD_ANIMAL_POINTS[lock_num];
		}else{
			rwdp = GlobalsRewards._RWD_BG_POINTS[lock_num];
		}
		
		// An equal balance is enough; for example a balance of 30 buys an item costing 30.
		if( mypoint >= rwdp ){
			//ポイントを使用して交換
			
			spend_num = lock_num;
			// Stored before the dialog opens because the OK handler and the spend callback read
			// these later.
			spend_type = lock_char1bg2;
			spend_point = rwdp;
			
			Handler HanNext = new Handler(){	
				@Override
				public void handleMessage(Message msg){
					TouchLockImageOK();
				}
			};
			MyDialog.SendingDialogOKNG(this, getString(R.string._MSG_SPEND_CHECK),HanNext);
			
		}else{
			MyDialog.ErrorDialog(this, getString(R.string._MSG_NOPOINT));
		}
	}
	/**
	 * The spinner stays up until putPoint or errorfinish2 hides it.
	 */
	public void TouchLockImageOK(){
		MyDialog.SendingDialog(this, true);
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(spend_point,this);
	}
	/**
	 * Does nothing while a help dialog is shown; the dismiss listener clears dialogH so the next
	 * tap builds a new one.
	 */
	public void PutHelpDialog(){
		if( dialogH == null ){
			dialogH = new Dialog(this);
	        dialogH.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialogH.setContentView(R.layout.reward_help);
	        dialogH.findViewById(R.id.Button01).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
		        	dialogH.dismiss();
				}
			});
	        dialogH.setOnDismissListener(new DialogInterface.OnDismissListener(){
	        	public void onDismiss(DialogInterface dialog){
	        		dialogH = null;
	        	}
	        });
	        dialogH.setCancelable(true);
	        dialogH.show();
		}
	}
	/**
	 * Every successful Tapjoy answer comes here; the label and spinner changes go through
	 * Handlers, and hanDlg with 0 hides the spinner.
	 */
	public void putPoint(String currencyName,int pointTotal){
        GlobalsRewards.MyLog("putPoint! "+"point="+pointTotal+", currencyName="+currencyName);
        mypoint = pointTotal;
        Message msg = new Message();
        msg.obj = String.format("%s",String.valueOf(pointTotal));
    	hanTxt.sendMessage(msg);
    	hanDlg.sendEmptyMessage(0);
    	
    	GlobalsRewards.MyLog("All OK! StorePoint="+GlobalsRewards.rewardsGetStorePoint(this));
	}
	
	/**
	 * Hides the spinner and reports that Tapjoy could not be reached.
	 */
	public void errorfinish(){
		hanDlg.sendEmptyMessage(0);
		Message msg = new Message();
        msg.obj = getString(R.string._MSG_CANT_CONNECT_TAPJOY);
    	hanDlg2.sendMessage(msg);
	}
	/**
	 * The error text from Tapjoy is appended to the message.
	 */
	public void errorfinish2(String error){
		hanDlg.sendEmptyMessage(0);
		Message msg = new Message();
        msg.obj = getString(R.string._MSG_CANT_SPEND_POINT)+error;
    	hanDlg2.sendMessage(msg);
	}
	/**
	 * Does not hide the spinner; in getSpendPointsResponse, putPoint has already done that.
	 */
	public void okfinish(){
		Message msg = new Message();
        msg.obj = getString(R.string._MSG_SPEND_OK);
    	hanDlg2.sendMessage(msg);
    	hanImg.sendEmptyMessage(0);
	}
	
	// ---- Callback Functions ----
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
        GlobalsRewards.MyLog("getUpdatepoints! "+"point="+pointTotal);
        putPoint(currencyName,pointTotal);
    }
	@Override
	public void getUpdatePointsFailed(String error) {
        GlobalsRewards.MyLog("getUpdatepoints! "+"error="+error);
        // Retries after 500 ms, so failures 1 and 2 are retried and the third shows the error.
        ErrorCount++;
		if( ErrorCount >= 3 ){
			errorfinish();
			return;
		}
		try{ Thread.sleep(500); }catch(Exception e){}
		
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
    }
	//オワー時にポイントを加算するためのコールバック
    public void getAwardPointsResponse(String currencyName, int pointTotal ){
        GlobalsRewards.MyLog("getAwardPointsResponse! "+"currencyName="+currencyName+", pointTotal="+pointTotal);
        // The stored points are cleared only after Tapjoy accepts them, so they are not sent again
        // on the next start.
        GlobalsRewards.rewardsPutStorePoint(this,0);
        putPoint(currencyName,pointTotal);        
    }
    public void getAwardPointsResponseFailed(String error){
        GlobalsRewards.MyLog("getAwardPointsResponseFailed! "+"error="+error);
        // The stored points are read again before each retry; if they are gone, the count is reset
        // and a plain balance fetch is made instead.
        ErrorCount++;
		if( ErrorCount >= 3 ){
			errorfinish();
			return;
		}
		try{ Thread.sleep(500); }catch(Exception e){}
		
        int awards = GlobalsRewards.rewardsGetStorePoint(this);
        if( awards > 0 ){
        	TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(awards,this);
        }else{
        	ErrorCount = 0;
        	TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
        }	
    }	
    /**
     * On success the pending item is saved as status 1 (unlocked) in the list chosen by
     * spend_type.
     */
    public void getSpendPointsResponse (String currencyName, int pointTotal){
        GlobalsRewards.MyLog("getSpendPointsResponse! "+"currencyName="+currencyName+", pointTotal="+pointTotal);
        //交換成功時、ロックを開けて背景or動物の交換完了
        if( spend_type == 1 ){
        	GlobalsRewards.rewardsPutChar( this,spend_num,1 );
        }else{
        	GlobalsRewards.rewardsPutBg( this,spend_num,1 );
        }
        // putPoint first updates the balance and hides the spinner; okfinish then shows the
        // success message and redraws the tile with its new status.
        putPoint(currencyName,pointTotal);
        okfinish();
    }    
    /**
     * A failed spend is not retried and nothing is saved.
     */
    public void getSpendPointsResponseFailed (String error){
        GlobalsRewards.MyLog("getSpendPointsResponseFailed! "+"error="+error);
        errorfinish2(error);
    }
    /**
     * Only logged; the balance is refetched by onResume instead.
     */
    public void earnedTapPoints (int amount){
        GlobalsRewards.MyLog("earnedTapPoints! "+"amount="+amount);
    }
    ///ビデオ広告用
    public void videoReady(){
    	GlobalsRewards.MyLog("videoReady!");
    }
    public void videoError(int statusCode){
    	GlobalsRewards.MyLog("videoError! statusCode="+statusCode);
    }
    public void videoComplete(){
    	GlobalsRewards.MyLog("videoComplete!");
    }	    
	//---- ReWardsimageview  -----
    public class RewardsImgView extends ImageView{
    	/**
    	 * Picture number, square side in pixels, image resource and the type (1 character, 2
    	 * background), kept so the tile can be redrawn.
    	 */
    	int num;
    	int Size;
    	int ResID;
    	/**
    	 * Saved state of the tile: 0 is locked, and 1 and 2 are the two states that a touch
    	 * switches between.
    	 */
    	int Status;
    	int char1bg2;
    	Context con;
    	
    	/**
    	 * The view is focusable and stretches its bitmap to fill its bounds.
    	 */
    	public RewardsImgView(Context _con){
    		super(_con);
    		con = _con;
    		setFocusable(true);
            requestFocus();
            setScaleType(ImageView.ScaleType.FIT_XY);
    	}
    	/**
    	 * Reads Status from storage on every call, then draws the picture and a frame chosen by
    	 * Status into one Size by Size bitmap.
    	 */
    	public void setImage(int _Size,int _ResID,int _num,int _char1bg2){
    		Size = _Size;
    		ResID = _ResID;
    		num = _num;
    		char1bg2 = _char1bg2;
    		
    		//Status情報を調べる。
    		//＊０＝ロック
    		//＊１＝キャンセル可能
    		//＊２＝キャンセル
    		if( char1bg2 == 1 ){
    			Status = GlobalsRewards.rewardsGetChar(con,num);
    		}else{
    			Status = GlobalsRewards.rewardsGetBg(con,num);
    		}  
    		
    		GlobalsRewards.MyLog("setImage "+"Size="+Size+", ResID="+ResID+", Status="+Status+", num="+num+", char1bg2="+char1bg2);
    		 
    		
    		// Each source is drawn scaled into the full square rD, so pictures of any size fit the
    		// tile.
    		Bitmap bmp = Bitmap.createBitmap( Size, Size, Bitmap.Config.ARGB_8888 ); 
    		Rect rS = new Rect();
    		Rect rD = new Rect(0,0,Size,Size);
    		Canvas cv = new Canvas(bmp);
    		
    		Bitmap bm2 = BitmapFactory.decodeResource(getResources(), ResID);
    		rS.set(0, 0, bm2.getWidth(), bm2.getHeight());
    		cv.drawBitmap(bm2, rS, rD, null);    	
    		
    		int drawableId = 0;
   	    	// Any status other than 0 or 1 uses the third frame.
   	    	if( Status == 0 ){
   	    		drawableId = R.drawable.rwd_win00;
   	    	}else if( Status == 1 ){
   	    		drawableId = R.drawable.rwd_win01;
   	    	}else{
   	    		drawableId = R.drawable.rwd_win02;
   	    	}    	
    		Bitmap bm3 = BitmapFactory.decodeResource(getResources(), drawableId);
    		rS.set(0, 0, bm3.getWidth(), bm3.getHeight());    	
    		cv.drawBitmap(bm3, rS, rD, null);
    		
    		// The decoded sources are freed after drawing; only the combined bitmap is kept by the
    		// view.
    		bm2.recycle();
    		bm3.recycle();
    		
    		setImageBitmap(bmp);
    	}	    	
    	@Override
    	public boolean onTouchEvent(MotionEvent event){
    		// Only ACTION_UP acts, and every event returns true so the view receives the ACTION_UP
    		// of each touch.
    		switch (event.getAction()) {
	    		case MotionEvent.ACTION_UP :
	    			
	    			GlobalsRewards.MyLog("Touch! "+"ResID="+ResID+", Status="+Status);
	    			
	    			//Status情報を調べる。
		    		//＊０＝ロック
		    		//＊１＝キャンセル可能
		    		//＊２＝キャンセル
		    		if( Status == 0 ){
		    			// A locked tile goes to the purchase check and does not change here.
		    			TouchLockImage(num,char1bg2);
		    		}else{
		    			// An unlocked tile switches between 1 and 2 and saves the new value; any
		    			// status other than 1 becomes 1.
		    			if( char1bg2 == 1 ){
		    				if( Status == 1 ){
		    					Status = 2;
			    				GlobalsRewards.rewardsPutChar(con,num,Status);
		    				}else{
		    					Status = 1;
			    				GlobalsRewards.rewardsPutChar(con,num,Status);
		    				}
		    			}else{
		    				if( Status == 1 ){
		    					Status = 2;
			    				GlobalsRewards.rewardsPutBg(con,num,Status);
		    				}else{
		    					Status = 1;
			    				GlobalsRewards.rewardsPutBg(con,num,Status);
		    				}
		    			}
		    			// setImage reads Status back from storage, which now holds the value just
		    			// saved.
		    			setImage(Size,ResID,num,char1bg2);
			    		invalidate();
		    		}
		    		
	    			break;
    		}
    		return true;
    	}
    	/**
    	 * Redraws from storage so the tile shows the status that getSpendPointsResponse saved.
    	 */
    	public void invalidateNum(int _num){
    		num = _num;
    		setImage(Size,ResID,num,char1bg2);
    		invalidate();
    	}
    }
}
