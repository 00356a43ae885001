// Stand-in for the ShareSDK one-key-share platform grid view (the app only constructs it).
package cn.sharesdk.onekeyshare.theme.classic;

import android.content.Context;
import android.widget.LinearLayout;

public class PlatformGridView extends LinearLayout {

	public PlatformGridView(Context context) {
		super(context);
	}
}
