package cn.ixtato.cntvplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvevel.R;

/**
 * NewPlayer's controller. Its view is R.layout.new_player_layout, which holds the buttons and
 * panels NewPlayer looks up through getMview().
 */
public class NewMediaController extends io.vov.vitamio.widget.MediaController {

	// No initializer: the super constructor may already have built the view through
	// makeControllerView, and an initializer would run after it and clear it.
	private View mView;

	public NewMediaController(Context context) {
		super(context);
		getMview();
	}

	@Override
	protected View makeControllerView() {
		return getMview();
	}

	public View getMview() {
		if (mView == null) {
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
