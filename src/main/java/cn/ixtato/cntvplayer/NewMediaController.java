/*
 * Extends the Vitamio media controller with a layout of its own and a progress bar tied to the
 * player. The controller view is inflated once, lazily, by getMview, and makeControllerView
 * returns that same view, so the super class and this class work on one layout whichever of them
 * asks for it first. Every show restarts a one-second loop that sets the bar to position over
 * duration in thousandths, and the loop ends by itself once the controller is hidden. Dragging the
 * bar turns its value back into milliseconds and seeks.
 */
package cn.ixtato.cntvplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevel.R;

/**
 * NewPlayer's controller. Its view is R.layout.new_player_layout, which holds the buttons and
 * panels NewPlayer looks up through getMview(). While it shows, its progress bar follows the
 * player's position against the duration; dragging the bar seeks the player.
 */
public class NewMediaController extends io.vov.vitamio.widget.MediaController {

	// No initializer: the super constructor may already have built the view through
	// makeControllerView, and an initializer would run after it and clear it.
	private View mView;

	/**
	 * Progress in thousandths of the duration; the constructor sets the max to 1000.
	 */
	private SeekBar mProgress;
	private final Runnable mProgressUpdater = new Runnable() {
		@Override
		public void run() {
			long duration = mPlayer == null ? 0 : mPlayer.getDuration();
			if (duration > 0) {
				// E.g. position 50000 ms of a 200000 ms duration gives 50000 * 1000 / 200000 =
				// 250. A duration of 0 or below leaves the bar as it is, which also keeps the
				// division away from zero.
				mProgress.setProgress((int) (mPlayer.getCurrentPosition() * mProgress.getMax() / duration));
			}
			if (isShowing()) {
				// Reschedules itself only while shown; after a hide the next run ends the loop,
				// and show() posts it again.
				postDelayed(this, 1000);
			}
		}
	};

	public NewMediaController(Context context) {
		super(context);
		// The view already exists here: either the super constructor's call to makeControllerView
		// built it, or getMview builds it now.
		mProgress = (SeekBar) getMview().findViewById(R.id.sb_player_seekbar);
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek; the updater's own setProgress calls arrive with fromUser
				// false, so they do not seek back.
				if (fromUser && mPlayer != null) {
					// E.g. the bar at 250 of 1000 on a 200000 ms duration seeks to 50000 ms.
					mPlayer.seekTo(mPlayer.getDuration() * progress / seekBar.getMax());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// A zero timeout keeps the controller up for the whole drag, so the bar is not
				// hidden under the finger.
				show(0);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Back to the default timeout once the drag ends.
				show();
			}
		});
	}

	@Override
	public void show(int timeoutMs) {
		super.show(timeoutMs);
		// Dropping a pending run first keeps repeated shows from stacking several update loops.
		removeCallbacks(mProgressUpdater);
		// Runs at once, so the bar is current as soon as the controller appears.
		post(mProgressUpdater);
	}

	@Override
	protected View makeControllerView() {
		return getMview();
	}

	public View getMview() {
		if (mView == null) {
			// Inflated with no parent, so the layout params on the XML root are not applied here.
			mView = LayoutInflater.from(getContext()).inflate(R.layout.new_player_layout, null);
		}
		return mView;
	}

	@Override
	public void setFileName(String name) {
		super.setFileName(name);
		((TextView) getMview().findViewById(R.id.video_name)).setText(name);
	}

	public void hideProgressBar() {
		getMview().findViewById(R.id.sb_player_seekbar).setVisibility(View.GONE);
	}

	public void hideNextBtn() {
		getMview().findViewById(R.id.btn_play_next).setVisibility(View.GONE);
	}

	public void hidePreBtn() {
		getMview().findViewById(R.id.btn_play_pre).setVisibility(View.GONE);
	}
}
