/*
 * Shows a fingerprint-scanner screen whose outcome is set by the volume keys, not by the touch.
 * Volume down sets the locked flag and volume up clears it, each with a short buzz. Pressing the
 * frame plays a scanning sound, vibrates, and animates two gradient bars. It then posts a delayed
 * message to the endd handler, which shows denial or grant, cleans up the scan views, plays
 * sounds, and on grant finishes the activity. A banner ad is loaded at the bottom. The menu can
 * open store pages or ChangePin.
 */
package com.belreza.fingerprint.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class FingerprintScannerActivity extends Activity {

	static int counter = 0;

	public final int NUMBER_OF_IMAGES = 53;//broe na slikite

	private Uri imageUri;

	ImageView im;

	ImageView imgH;
	
	ImageView imgV;
	ImageView img;
	private String AD_ID = "YOUR_AD_UNIT_ID"; // id za reklami
	private String PACKAGE_NAME = "com.belreza.fingerprint.lock";

	/**
	 * Starts true. Read once per touch to choose message 0 (denied) or 1 (granted).
	 */
	boolean locked =true;

	/** Frees each sound's player once it has played. */
	OnCompletionListener releaseWhenDone = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.basic_layout);
		
		// An exception in any step below skips the rest of setup, including the ad banner.
		try {
			

			imgH = (ImageView) findViewById(R.id.imageView_horesuntal);
			imgV = (ImageView) findViewById(R.id.imageView_vertical);
			
			
			im = (ImageView) findViewById(R.id.imageView_fingerp);
			
			ImageView ramka = (ImageView) findViewById(R.id.imageView1);
			ramka.setOnTouchListener(new OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					// Only the initial press starts a scan; the listener returns false for every
					// event, so none is consumed.
					if(event.getAction()==MotionEvent.ACTION_DOWN){

						// The player is created off the UI thread. A failure is caught, and the
						// scan goes on without sound.
						new Thread() {

							public void run() {

								try {

									MediaPlayer scanningSound = MediaPlayer
											.create(FingerprintScannerActivity.this, R.raw.scanning);
									scanningSound.setOnCompletionListener(releaseWhenDone);
									scanningSound.start();

								} catch (Exception e) {

								}
							}

						}.start();
						
						
						Animation inout = AnimationUtils.loadAnimation(
								FingerprintScannerActivity.this, R.anim.alpha);
						findViewById(R.id.textView1).startAnimation(inout);
						
						((TextView) findViewById(R.id.textView1)).setTextColor(Color.WHITE);
						((TextView) findViewById(R.id.textView1)).setText("Scanning...");
						// The outcome is fixed at touch time, so flipping locked afterwards does
						// not change a scan already queued. Each press queues another message, so
						// repeated presses stack results 4500 ms after each.
						if(locked){
							endd.sendEmptyMessageDelayed(0, 4500);
						}
						else{
							endd.sendEmptyMessageDelayed(1, 4500);
						}

						im.setImageResource(R.drawable.f3);

						Vibrator vrr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vrr.vibrate(120);
						im.setVisibility(View.VISIBLE);
						imgH.setVisibility(View.VISIBLE);
						imgV.setVisibility(View.VISIBLE);
						// Three ARGB stops, lighter black at the ends and darker in the middle,
						// give each bar a soft edge.
						GradientDrawable gradientHoresuntal=new GradientDrawable(Orientation.LEFT_RIGHT, new int[] {0x55000000,0xAA000000,0x55000000});
						gradientHoresuntal.setShape(GradientDrawable.RECTANGLE);
						
						GradientDrawable gradientVertical = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0x55000000,0xAA000000,0x55000000});
						gradientVertical.setShape(GradientDrawable.RECTANGLE);
						
						
						imgH.setBackgroundDrawable(gradientHoresuntal);
						imgV.setBackgroundDrawable(gradientVertical);
						
						
						
					
						// goreDolu moves the horizontal bar down and back, while levoDesno moves
						// the vertical bar across and back.
						imgH.startAnimation(goreDolu());
						imgV.startAnimation(levoDesno());
					}
					return false;
				}
			});
			// ------------reklami-----------------
			// id , format
			AdView adView = new AdView(this, AdSize.BANNER, AD_ID);

			// widgetot
			LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout_down);
			layout.addView(adView);
			// The request loads the banner for AD_ID into the bottom container.
			AdRequest adR = new AdRequest();
			adView.loadAd(adR);

		} catch (Exception e) {

		}
	}
	/**
	 * Locked path: message 0 at 4.5 s shows the denial, then message 2 at 6.5 s hides the scan
	 * views and beeps. Unlocked path: message 1 at 4.5 s shows the grant, plays the welcome sound
	 * and falls straight into case 2's cleanup, then message 3 at 6 s finishes the activity.
	 */
	Handler endd=new Handler(){
	public void handleMessage(final Message msg) {
		try{
		super.handleMessage(msg);
		Log.v("vvv","se povikva so"+msg.what);
		switch (msg.what) {
		//   locked
		case 0:
			((TextView) findViewById(R.id.textView1)).setText("Access denied !");
			
			((TextView) findViewById(R.id.textView1)).setTextColor(Color.RED);
			// Message 2 clears the scan views 2000 ms after the denial, leaving the screen ready
			// for another touch.
			endd.sendEmptyMessageDelayed(2, 2000); //se vikja so
			break;
//  unlocked
		case 1:
			((TextView) findViewById(R.id.textView1)).setText("Access granded !");
			((TextView) findViewById(R.id.textView1)).setTextColor(Color.GREEN);
			findViewById(R.id.textView1).clearAnimation();
			 new Thread() {

					public void run() {

						try {

							MediaPlayer welcomeSound = MediaPlayer
									.create(getBaseContext(), R.raw.welcomef);
							welcomeSound.setOnCompletionListener(releaseWhenDone);
							welcomeSound.start();

						} catch (Exception e) {

						}
					}

				}.start();
			// Queued before the fall-through, so the activity closes 1500 ms after the grant's
			// cleanup and beep.
			endd.sendEmptyMessageDelayed(3, 1500);
			// falls through to case 2
		case 2:
			findViewById(R.id.imageView_fingerp).setVisibility(View.GONE);
			
			findViewById(R.id.textView1).clearAnimation();
			
			imgH.clearAnimation();
			imgV.clearAnimation();
			imgH.setVisibility(View.GONE);
			imgV.setVisibility(View.GONE);
			Log.v("vvv","aaaaaaaaaaaaaaaaa");
				new Thread() {

					public void run() {

						try {

							MediaPlayer beepSound = MediaPlayer
									.create(FingerprintScannerActivity.this, R.raw.beep3);
							beepSound.setOnCompletionListener(releaseWhenDone);
							beepSound.start();

						} catch (Exception e) {

						}
					}

				}.start();
			break;
		// Repeats case 2's cleanup without the beep, then closes the activity.
		case 3:
			findViewById(R.id.imageView_fingerp).setVisibility(View.GONE);
			
			findViewById(R.id.textView1).clearAnimation();
			
			imgH.clearAnimation();
			imgV.clearAnimation();
			imgH.setVisibility(View.GONE);
			imgV.setVisibility(View.GONE);
			finish();
			
			break;
		}}catch (Exception e) {
		}
		
	}};
	
	
	

	/**
	 * The Y offset runs from -0.2 to 1.1 of the parent's height, starting above the parent and
	 * ending below it. The later setRepeatCount(200) replaces the 2, giving 201 passes of 5.4 s
	 * that alternate direction. The handler's clearAnimation ends it well before that.
	 */
	public Animation goreDolu(){
		Animation a = new TranslateAnimation (
		Animation.RELATIVE_TO_PARENT, 0.0f ,Animation.RELATIVE_TO_PARENT,0.0f ,
		Animation.RELATIVE_TO_PARENT, -0.2f,Animation.RELATIVE_TO_PARENT, 1.1f );
		a.setDuration(5400);
		a.setRepeatCount(2);
		a.setRepeatCount(200);
		a.setRepeatMode(Animation.REVERSE);
		// These callbacks toggle imageView_vertical, not imgH, which this animation runs on.
		a.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				findViewById(R.id.imageView_vertical).setVisibility(View.VISIBLE);
			}
			
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.imageView_vertical).setVisibility(View.GONE);
			}
		});
		return a;
	}
	public Animation levoDesno(){
		Animation a = new TranslateAnimation (
				Animation.RELATIVE_TO_PARENT, -0.2f,Animation.RELATIVE_TO_PARENT,1.1f,
				Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f );
		// At 4400 ms per pass, against goreDolu's 5400 ms, the two bars drift out of step.
		a.setDuration(4400);
		a.setRepeatCount(2);
		a.setRepeatCount(200);
		a.setRepeatMode(Animation.REVERSE);
		a.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				findViewById(R.id.imageView_horesuntal).setVisibility(View.VISIBLE);
			}
			
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.imageView_horesuntal).setVisibility(View.GONE);
			}
		});
		return a;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home return false without reaching the superclass, so the activity's default
		// handling for these keys is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return (false);

		} else if (keyCode == KeyEvent.KEYCODE_HOME) {

			return (false);

		} else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			
			Log.v("vvv", "up");
			Vibrator vrr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vrr.vibrate(50);
			// Volume keys return true, so they are consumed here and the system volume does not
			// change; the 50 ms buzz is the only feedback.
			locked = false;
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			Log.v("vvv", "down");
			Vibrator vrr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vrr.vibrate(50);
			locked = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
public void onAttachedToWindow() {

		super.onAttachedToWindow();
		this.getWindow().setType(
				WindowManager.LayoutParams.TYPE_KEYGUARD);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mb = getMenuInflater();
		mb.inflate(R.menu.menu, menu);
		return true;
	}
	
    @Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
        case R.id.menu_more:
        	// Opens a developer listing page through whatever app handles web links.
        	Intent moreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
   				startActivity(moreIntent);
        	// metoda za otvaranje na stranata
            break;
        case R.id.menu_rate:
        	// Unlike rateApp, this opens the store page every time and leaves the counter
        	// untouched.
        	rateApp_forse();
        	break;
        case R.id.menu_change_pin:
        	// otvaranje na aktivnost za promena na kodot
        	
        	// intent za promena na pin
        	Intent intent = new Intent(this, ChangePin.class);
   			// ChangePin opens on top, and this activity stays in the back stack below it.
   			startActivity(intent);
   			
        	break;
            
    }

    return true;
}
    @Override
	public void onBackPressed() {
    	// The superclass call finishes the activity, after which rateApp may start the store page.
    	super.onBackPressed();
    	rateApp();
    }
    public void rateApp_forse(){
    
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+PACKAGE_NAME));
   			startActivity(intent);

    	}
    	
    	public void rateApp(){
    		// Same counter as ChangePin.rateApp. The first call and every multiple of 75 open the
    		// store with a toast, and each call adds one.
    		SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
    		
        	Log.v("vvv", "kluc="+settings.getInt("kluc", 0));
        	if(settings.getInt("kluc", 0) == 0){
        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+PACKAGE_NAME));
   				startActivity(intent);
        		 Toast.makeText(FingerprintScannerActivity.this, "Please rate my application", Toast.LENGTH_LONG).show();
        	}
        	else if(settings.getInt("kluc", 0) % 75 == 0)
        	{
        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+PACKAGE_NAME));
   				startActivity(intent);
   				 Toast.makeText(FingerprintScannerActivity.this, "Please rate my application", Toast.LENGTH_LONG).show();
        	}
        	//cuvanje kolku pati sam bila vo aplikacijata
        	SharedPreferences.Editor editore = settings.edit();
        	editore.putInt("kluc", settings.getInt("kluc", 0) + 1);
        	editore.commit();

    	}

}
