/*
 * Shows three stacked PIN keypads, for the old PIN, the new PIN and a confirmation, each built
 * from the same item layout and each with its own text box. Every keypad has four digit buttons
 * that append a digit to that keypad's box. The Home key is ignored. Window type is set to
 * keyguard once the window is attached. The menu, Exit and Back all go through rateApp, which
 * counts calls in shared preferences and opens the app's store page on the first call and on every
 * 75th count.
 */
package com.belreza.fingerprint.lock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ChangePin extends Activity {

	static int counter = 0;

	public final int NUMBER_OF_IMAGES = 53;//broe na slikite

	private Uri imageUri;

	ImageView im;

	ImageView imgH;
	
	ImageView imgV;
	ImageView img;
	private String AD_ID = ""; // id za reklami
	/**
	 * Appended to the market details URI in rateApp to pick the store listing that opens.
	 */
	private String PACKAGE_NAME = "com.belreza.fingerprint.lock";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pin_entry);
		
		//stariot pin
		
		View oldpin = View.inflate(this, R.layout.pin_entry_item, null);
		// The old-PIN panel keeps whatever title the item layout supplies; only the new and
		// confirm panels get their titles replaced below.
		TextView view = (TextView) oldpin .findViewById(R.id.textView_title_item);
		// Final so the anonymous listeners can capture it. Each button reads the current text and
		// appends its digit, so pressing 1, 3, 2 leaves "132".
		final EditText pinbox=(EditText) oldpin.findViewById(R.id.editText_pin);
		
		// There are only four keys per panel, so any PIN typed here uses only the digits 1 to 4.
		Button b1=(Button) oldpin.findViewById(R.id.b1);
		b1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				pinbox.setText(pinbox.getText().toString()+"1");
			}
		});
		Button b2=(Button) oldpin.findViewById(R.id.b2);
		b2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				pinbox.setText(pinbox.getText().toString()+"2");
			}
		});
		Button b3=(Button) oldpin.findViewById(R.id.b3);
		b3.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				pinbox.setText(pinbox.getText().toString()+"3");
			}
		});
		
		Button b4=(Button) oldpin.findViewById(R.id.b4);
		b4.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				pinbox.setText(pinbox.getText().toString()+"4");
			}
		});
		
//		novo
		View newpin = View.inflate(this, R.layout.pin_entry_item, null);
		// Each inflate call builds a separate view tree, so the repeated ids b1 to b4 resolve to
		// different buttons in each panel.
		TextView text1 = (TextView) newpin .findViewById(R.id.textView_title_item);
		text1.setText("Enter Your new pin");
		final EditText pinbox1=(EditText) newpin.findViewById(R.id.editText_pin);
		
		Button b11=(Button) newpin.findViewById(R.id.b1);
		b11.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				pinbox1.setText(pinbox1.getText().toString()+"1");
			}
		});
		Button b21=(Button) newpin.findViewById(R.id.b2);
		b21.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				pinbox1.setText(pinbox1.getText().toString()+"2");
			}
		});
		Button b31=(Button) newpin.findViewById(R.id.b3);
		b31.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				pinbox1.setText(pinbox1.getText().toString()+"3");
			}
		});
		
		Button b41=(Button) newpin.findViewById(R.id.b4);
		b41.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				pinbox1.setText(pinbox1.getText().toString()+"4");
			}
		});
//		confirm pin
		View confirm = View.inflate(this, R.layout.pin_entry_item, null);
		TextView confirmtb = (TextView) confirm .findViewById(R.id.textView_title_item);
		confirmtb.setText("Confirm Your pin code");
		final EditText confeb=(EditText) confirm.findViewById(R.id.editText_pin);
		
		Button b111=(Button) confirm.findViewById(R.id.b1);
		b111.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				confeb.setText(confeb.getText().toString()+"1");
			}
		});
		Button b211=(Button) confirm.findViewById(R.id.b2);
		b211.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				confeb.setText(confeb.getText().toString()+"2");
			}
		});
		Button b311=(Button) confirm.findViewById(R.id.b3);
		b311.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				confeb.setText(confeb.getText().toString()+"3");
			}
		});
		
		Button b411=(Button) confirm.findViewById(R.id.b4);
		b411.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				confeb.setText(confeb.getText().toString()+"4");
			}
		});
		//endconfirm
		
		//dodavanje view vo linearlayout
		((LinearLayout) findViewById(R.id.linear_confirm)).addView(confirm);
		((LinearLayout) findViewById(R.id.linear_new1)).addView(newpin);
		((LinearLayout) findViewById(R.id.linearLayout_oldpin)).addView(oldpin);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home returns false without reaching the superclass; every other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
            return(false);
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();
		// Runs once the window exists, switching its type to the keyguard type before the user can
		// interact.
		this.getWindow().setType(
				WindowManager.LayoutParams.TYPE_KEYGUARD);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mb = getMenuInflater();
		mb.inflate(R.menu.menu1, menu);
		return true;
	}
	
    @Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Both entries call rateApp, so every choice advances the shared launch counter even when no
    // store page opens.
    switch (item.getItemId()) {
        case R.id.menu_rate:
        	rateApp();
        	// metoda za otvaranje na stranata
            break;
        case R.id.exit:
        	// rateApp runs before finish, so a store page may start just as this screen closes.
        	rateApp();
            finish();
            break;
    }

    return true;
}
    @Override
	public void onBackPressed() {
    	// The superclass call finishes the activity first; rateApp may then start the store
    	// activity on top.
    	super.onBackPressed();
    	rateApp();
    }
    	
    	public void rateApp(){
    		// Uses the same preference file and "kluc" key as FingerprintScannerActivity.rateApp,
    		// so both screens advance one shared counter.
    		SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
    		
        	Log.v("vvv", "kluc="+settings.getInt("kluc", 0));
        	// Example: a stored 0 opens the store and saves 1, 74 saves 75 without opening, and 75
        	// or 150 opens it again.
        	if(settings.getInt("kluc", 0) == 0){
        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+PACKAGE_NAME));
   				startActivity(intent);
        		 Toast.makeText(ChangePin.this, "Please rate my application", Toast.LENGTH_LONG).show();
        	}
        	else if(settings.getInt("kluc", 0) % 75 == 0)
        	{
        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+PACKAGE_NAME));
   				startActivity(intent);
   				 Toast.makeText(ChangePin.this, "Please rate my application", Toast.LENGTH_LONG).show();
        	}
        	//cuvanje kolku pati sam bila vo aplikacijata
        	SharedPreferences.Editor editore = settings.edit();
        	// The count is re-read rather than cached, and commit writes it synchronously. At
        	// Integer.MAX_VALUE the increment wraps to a negative number.
        	editore.putInt("kluc", settings.getInt("kluc", 0) + 1);
        	editore.commit();

    	}

}
