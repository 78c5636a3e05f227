/*
 * An Android live wallpaper that loops a five-frame background animation. When the user taps the
 * middle band of the screen, it plays a 26-step thunder sequence, and it plays a sound too if the
 * stored choice allows. The engine's draw loop reposts itself through a Handler while it is
 * visible. Each pass locks the canvas, rereads the sound choice from the table SoundSetting
 * writes, and calls drawStaticFrame or drawThunderFrame depending on touched_value. Size, canvas
 * and animation state live in service fields shared by the engine and both frame methods, so those
 * methods only work inside draw while the canvas is locked.
 */
package com.live.lord.krishna.wallpaper.lightening;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.Random;

public class LiveWallpaperService extends WallpaperService implements View.OnTouchListener{
	MediaPlayer mpthunder;
	Cursor cr;
	SQLiteDatabase db;
	/**
	 * Stored sound choice: 0 plays the thunder clip on taps and any other value keeps it silent;
	 * it is refreshed from the database in the engine constructor and on every draw.
	 */
	int soundSelection=0;
	/**
	 * Same schema SoundSetting creates; column 0 is ID and column 1 is SOUND, which is why reads
	 * use getInt(1).
	 */
	final String stmt="CREATE TABLE IF NOT EXISTS squirrelsound ( ID INTEGER PRIMARY KEY AUTOINCREMENT, SOUND INTEGER);";
	
	int width,height;
	Rect frame_rect;
	/**
	 * Frame counter shared by both animations, 0..4 for the static loop and 0..25 for the thunder,
	 * with animation_time1 marking when it last advanced.
	 */
	int animation_counter;
	/**
	 * 0 runs the static loop and 1 the thunder sequence; onTouchEvent sets it and drawThunderFrame
	 * clears it.
	 */
	int touched_value;
	Long animation_time1;
	Long animation_time2;
	Bitmap staticframe1,staticframe2,staticframe3,staticframe4,staticframe5,touchframe1;
	Random r=new Random();
	/**
	 * Canvas locked by draw and read by the two frame methods, so they are only valid between its
	 * lock and unlock.
	 */
	Canvas c=null;
	Paint p=new Paint();
	int gety,getx;
	int thunder_counter;
	int init;
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public Engine onCreateEngine() {
		return new MyWallpaperEngine();
	}
	class MyWallpaperEngine extends Engine {

		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		private boolean visible = true;
		MyWallpaperEngine() {
			p.setColor(android.R.color.white);
			staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.staticframe1);
			staticframe2=BitmapFactory.decodeResource(getResources(), R.drawable.staticframe2);
			staticframe3=BitmapFactory.decodeResource(getResources(), R.drawable.staticframe3);
			staticframe4=BitmapFactory.decodeResource(getResources(), R.drawable.staticframe4);
			staticframe5=BitmapFactory.decodeResource(getResources(), R.drawable.staticframe5);
			touchframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe1);
			// the last stored row holds the current sound choice
			db=openOrCreateDatabase("Squirreldata",MODE_PRIVATE, null);
			db.execSQL(stmt);
			cr=db.query("squirrelsound", null, null, null, null, null, null);
			if (cr.moveToLast()){
				soundSelection= cr.getInt(1);
			}
			cr.close();
			db.close();
		}
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}
		@Override
		public void onVisibilityChanged(boolean visible) {
			// Posting on becoming visible starts the draw loop; removing the callback when hidden
			// stops it, because draw only reposts while visible is true.
			this.visible = visible;
			if (visible) {
				handler.post(drawRunner);
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			this.visible = false;
			handler.removeCallbacks(drawRunner);
		}
		public void onOffsetsChanged(float xOffset, float yOffset, 
				float xOffsetStep,float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Scrolling the home screen draws an extra frame at once; draw removes pending
			// callbacks before reposting, so this does not start a second loop.
			draw();	
		}
		public void onTouchEvent(MotionEvent event) {
			gety=(int) event.getY();
			// Only touches in the band from 20% to 90% of the height start the thunder. For
			// example, a height of 1000 gives 200..900. Multiplying before dividing keeps integer
			// precision. A new thunder starts from its first frame.
			if (gety>=height*2/10 && gety<=height*9/10){
				if (touched_value==0){animation_counter=0;animation_time1=System.currentTimeMillis();}
				touched_value=1;
			}
			// The clip plays once per tap (on the down event), only when the stored choice is 0,
			// which is "Sound On" in SoundSetting. Each player is released when its clip ends.
			if (soundSelection==0 && touched_value==1 && event.getAction()==MotionEvent.ACTION_DOWN){
				// A new player is created on each qualifying tap, so quick repeated taps can play
				// overlapping clips.
				mpthunder=MediaPlayer.create(getApplicationContext(), R.raw.thunder);
				mpthunder.setOnCompletionListener(MediaPlayer::release);
				mpthunder.start();
			}
		}
		void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			try {
				c = holder.lockCanvas();
				p.setColor(Color.RED); p.setTextSize(30);
				if (c != null) {
					width=c.getWidth();
					height=c.getHeight();
					// This runs only on the first frame. It seeds both timestamps so the Long
					// subtraction in drawStaticFrame and drawThunderFrame never unboxes null.
					if (init==0){
						soundSelection=0;
						animation_time1=System.currentTimeMillis();
						animation_time2=System.currentTimeMillis();
						init=1;
					}
					// The table is reread on every pass, so a choice made in SoundSetting takes
					// effect without restarting the engine.
					db=openOrCreateDatabase("Squirreldata",MODE_PRIVATE, null);
					db.execSQL(stmt);
					cr=db.query("squirrelsound", null, null, null, null, null, null);
					if (cr.moveToLast()){
						soundSelection= cr.getInt(1);
					}
					cr.close();
					db.close();
					
					// touched_value selects the animation; drawThunderFrame sets it back to 0 when
					// its sequence ends.
					if (touched_value==0){
						drawStaticFrame();
					}
					else if(touched_value==1){
						drawThunderFrame();
					}
				}
			} finally {
				// The finally block posts the canvas even if a frame method throws, so the surface
				// is not left locked.
				if (c != null) holder.unlockCanvasAndPost(c);
			}
			handler.removeCallbacks(drawRunner);
			if (visible) {
				// The loop re-runs after about 1 ms; frame timing comes from the 100 ms and 10 ms
				// checks in the frame methods, not from this delay.
				handler.postDelayed(drawRunner, 1);
			}
		}
		
	}
	
	
	public void drawStaticFrame(){
		// Each frame is stretched to the full canvas size read in draw.
		frame_rect=new Rect(0, 0, width, height);
		animation_time2=System.currentTimeMillis();
	     // The counter advances once per 100 ms and cycles 1,2,3,4. Values 1–4 pick
	     // staticframe2–staticframe5; 0, on the first frames and after a thunder, picks staticframe1.
	     if ((animation_time2 - animation_time1)>=100){
	    	 animation_counter++;
	    	 if (animation_counter>=5) {animation_counter=1;}
	    	 animation_time1=animation_time2;
	     }
	     if (animation_counter>=0 && animation_counter<1){ c.drawBitmap(staticframe1, null, frame_rect, null); }
	     else if (animation_counter>=1 && animation_counter<2){ c.drawBitmap(staticframe2, null, frame_rect, null); }
	     else if (animation_counter>=2 && animation_counter<3){ c.drawBitmap(staticframe3, null, frame_rect, null); }
	     else if (animation_counter>=3 && animation_counter<4){ c.drawBitmap(staticframe4, null, frame_rect, null); }
	     else if (animation_counter>=4 && animation_counter<=5){ c.drawBitmap(staticframe5, null, frame_rect, null); }
	}
	public void drawThunderFrame(){
		frame_rect=new Rect(0, 0, width, height);
		animation_time2=System.currentTimeMillis();
	     // Counter 0 to 5 shows touchframe1 to touchframe6 for one tick each, 6 to 9 shows
	     // touchframe7 for four ticks, and 10 to 25 shows touchframe8 to touchframe15 for two
	     // ticks each, each tick lasting at least 10 ms.
	     if ((animation_time2 - animation_time1)>=10){
	    	 animation_counter++;
	    	 // On the tick where the counter goes from 25 to 26, both values drop to 0, so this
	    	 // pass draws touchframe1 and the next draw runs the static loop.
	    	 if (animation_counter>=26) {touched_value=0;animation_counter=0;}
	    	 animation_time1=animation_time2;
	     }
	     // The chosen touch frame is decoded into staticframe1, so afterwards that field holds the
	     // frame the static loop shows at counter 0.
	     if (animation_counter>=0 && animation_counter<1){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe1); }
	     else if (animation_counter>=1 && animation_counter<2){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe2); }
	     else if (animation_counter>=2 && animation_counter<3){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe3); }
	     else if (animation_counter>=3 && animation_counter<4){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe4); }
	     if (animation_counter>=4 && animation_counter<5){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe5); }
	     else if (animation_counter>=5 && animation_counter<6){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe6); }
	     else if (animation_counter>=6 && animation_counter<10){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe7); }
	     else if (animation_counter>=10 && animation_counter<12){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe8); }
	     else if (animation_counter>=12 && animation_counter<14){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe9); }
	     else if (animation_counter>=14 && animation_counter<16){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe10); }
	     else if (animation_counter>=16 && animation_counter<18){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe11); }
	     else if (animation_counter>=18 && animation_counter<20){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe12); }
	     else if (animation_counter>=20 && animation_counter<22){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe13); }
	     else if (animation_counter>=22 && animation_counter<24){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe14); }
	     else if (animation_counter>=24 && animation_counter<26){ staticframe1=BitmapFactory.decodeResource(getResources(), R.drawable.touchframe15); }
	     
	     c.drawBitmap(staticframe1, null, frame_rect, null);
	}
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
