/*
 * An activity that shows a non-cancelable dialog for turning the wallpaper's tap sound on or off.
 * It reads the latest stored choice to preselect an item. On a pick, it shows and reloads an ad,
 * appends the choice as a new row and closes. The wallpaper service reads the last row of the same
 * table, so only the newest choice counts. The ad object also gets the activity's resume, pause
 * and back-press events.
 */
package com.live.lord.krishna.wallpaper.lightening;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.startapp.android.publish.StartAppAd;

public class SoundSetting extends Activity {
	Cursor cr;
	SQLiteDatabase db;
	/**
	 * Must match the service's statement, since both create and read the same table.
	 */
	final String stmt="CREATE TABLE IF NOT EXISTS squirrelsound ( ID INTEGER PRIMARY KEY AUTOINCREMENT, SOUND INTEGER);";
	int soundSelection=0;
	Dialog soundDialog;
	LinearLayout ll;
	
	private StartAppAd startAppAd=  new StartAppAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		StartAppAd.init(this,"YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		setContentView(R.layout.soundsetting);
		ll=findViewById(R.id.lin);
		ll.setBackgroundColor(Color.TRANSPARENT);
		db=openOrCreateDatabase("Squirreldata",MODE_PRIVATE, null);
		db.execSQL(stmt);
		cr=db.query("squirrelsound", null, null, null, null, null, null);
		if (cr.moveToLast()){
			// Column 1 is SOUND; with no rows the choice stays 0, so the dialog preselects Sound
			// On, matching the service's default.
			soundSelection= cr.getInt(1);
		}
		cr.close();
		db.close();
		// The item index is the value stored: 0 for Sound On, 1 for Sound Off.
		final CharSequence[] items = { " Sound On ","Sound Off" };
        AlertDialog.Builder builder = new AlertDialog.Builder(SoundSetting.this);
        builder.setTitle("Sound Setting");
        builder.setSingleChoiceItems(items, soundSelection, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int item) {
        		startAppAd.showAd();
        	     startAppAd.loadAd();
        	     
            switch (item) {
            case 0:
            	
                soundSelection=0;
                soundsetting();
                finish();
                break;
            case 1:
                soundSelection=1;
                soundsetting();
                finish();
                break;
            }
            soundDialog.dismiss();
        }
    });
    soundDialog = builder.create();
    soundDialog.setCancelable(false);
    soundDialog.show();
	}

    @Override
    public void onResume() {
         super.onResume();
         startAppAd.onResume();
    }
   
    @Override
    public void onBackPressed() {
         startAppAd.onBackPressed();
         super.onBackPressed();
    }

    @Override
    public void onPause() {
         super.onPause();
         startAppAd.onPause();
    }

	
	/**
	 * Inserts rather than updates, so the table grows by one row per choice and readers take the
	 * last; "sound" matches the SOUND column because SQLite column names are case-insensitive.
	 */
	public void soundsetting() {
		db = openOrCreateDatabase("Squirreldata", MODE_PRIVATE, null);
		db.execSQL(stmt);
		ContentValues val = new ContentValues();
		val.put("sound", soundSelection);
		db.insert("squirrelsound", null, val);
		db.close();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
