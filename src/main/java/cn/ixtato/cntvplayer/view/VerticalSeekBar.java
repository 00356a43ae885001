/*
 * Adapts the platform SeekBar listener to a listener typed on this class.
 * setOnVericalSeekBarChangeListener wraps the given listener in a standard one and registers it,
 * so each callback is forwarded with this view as its source.
 */
package cn.ixtato.cntvplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The player library's vertical seek bar, reporting its changes through
 * OnSeekVericalBarChangeListener.
 */
public class VerticalSeekBar extends cn.ixtato.player.view.VerticalSeekBar {

	public interface OnSeekVericalBarChangeListener {
		void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar verticalSeekBar);

		void onStopTrackingTouch(VerticalSeekBar verticalSeekBar);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnVericalSeekBarChangeListener(final OnSeekVericalBarChangeListener l) {
		// A SeekBar holds a single change listener, so this replaces any listener set before,
		// including one set directly through setOnSeekBarChangeListener.
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Passes VerticalSeekBar.this instead of seekBar, so the listener gets this type
				// without a cast; progress and fromUser go through unchanged.
				l.onProgressChanged(VerticalSeekBar.this, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				l.onStartTrackingTouch(VerticalSeekBar.this);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				l.onStopTrackingTouch(VerticalSeekBar.this);
			}
		});
	}
}
