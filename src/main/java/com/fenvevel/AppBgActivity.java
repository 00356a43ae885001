/*
 * Shows a splash image for three seconds and then opens ShouyeActivity, unless the user
 * long-presses the image, which stops the countdown and asks whether to save the picture. The
 * timer and both dialog buttons end the same way: they start ShouyeActivity and finish this
 * screen. The Timer runs its task on a background thread, so MyTimerTask posts the navigation to a
 * handler created on the main thread. The drawing cache is enabled and the view laid out in
 * onCreate so that getDrawingCache can return a bitmap when saving.
 */
package com.fenvevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.ixtato.cntvplayer.util.CntvUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AppBgActivity extends Activity {
	
	private ImageView appBg;
	private Timer timer;
	/**
	 * Created when the activity is instantiated on the main thread, so runnables posted to it run
	 * on the main thread.
	 */
	private Handler handler = new Handler();
	private AlertDialog.Builder builder;
	private Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_bg_activity);
		appBg = (ImageView)findViewById(R.id.showBg);
		appBg.setDrawingCacheEnabled(true);
		// Measuring with UNSPECIFIED specs and then laying out at the measured size gives the view
		// its natural image dimensions before the normal layout pass, so the drawing cache has a
		// size to render.
		appBg.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
		appBg.layout(0, 0, appBg.getMeasuredWidth(), appBg.getMeasuredHeight());
		setListener();
		timer = new Timer();
		// One-shot task: after 3000 ms it moves on to the home screen unless cancelled first.
		timer.schedule(new MyTimerTask(), 3000);
	}
	private void setListener() {
		appBg.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Cancelling stops the pending auto-advance while the dialog is open. A cancelled
				// Timer cannot be reused, so from here navigation depends only on the dialog
				// buttons.
				timer.cancel();
				builder = new AlertDialog.Builder(AppBgActivity.this);
	            builder.setTitle("提 示");
	            builder.setMessage("是否保存图片？");
	            builder.setPositiveButton("保 存", new DialogInterface.OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	// The cached bitmap is saved and then released by destroyDrawingCache. A
	                	// failed save only changes the toast; the app still moves on to
	                	// ShouyeActivity.
	                	Bitmap bitmap = appBg.getDrawingCache();
	                	boolean isSave = CntvUtils.savePic(bitmap, AppBgActivity.this);
	                	if(isSave){
	                		Toast.makeText(AppBgActivity.this, getResources().getString(R.string.sava_pic_success), Toast.LENGTH_LONG).show();
	                	}else{
	                		Toast.makeText(AppBgActivity.this, getResources().getString(R.string.sava_pic_fail), Toast.LENGTH_LONG).show();
	                	}
	                	appBg.destroyDrawingCache();
                		Intent intent = new Intent(AppBgActivity.this, ShouyeActivity.class);
                		startActivity(intent);
                		finish();
	                }

	            });
	            builder.setNegativeButton("取 消", new DialogInterface.OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
                		Intent intent = new Intent(AppBgActivity.this, ShouyeActivity.class);
                		startActivity(intent);
                		finish();
	                }
	                
	            });
	            builder.show();
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the task from firing and starting ShouyeActivity after this activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run()
        {
            // The Timer thread must not touch the UI, so starting the activity is handed to the
            // main-thread handler.
            handler.post(new Runnable() {
                @Override
                public void run()
                {
            		Intent intent = new Intent(AppBgActivity.this, ShouyeActivity.class);
            		startActivity(intent);
            		finish();
                }
            });
        }
    }
}
