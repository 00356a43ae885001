/*
 * Binds recommendation items into list rows: each row shows a RecomInfo's title and its image,
 * which is loaded through the FinalBitmap taken from the application object. The ids registered in
 * addViewId are the ones read back from viewHolder in updateItemViews.
 */
package com.fenvevel.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtato.cntvplayer.entity.RecomInfo;
import cn.ixtato.cntvplayer.util.Constss;
import cn.ixtato.player.adapter.BaseAdpt;

import com.fenvevel.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 相关推荐适配器
 * 
 */
public class RightRecomInfoAdapter extends BaseAdpt<RecomInfo> {

	/** 缓存网络图片Bitmap */
	private FinalBitmap finalBitamp;
	private Constss app;

	public RightRecomInfoAdapter(Context mContext, List<RecomInfo> mData,
			int layoutResource) {
		super(mContext, mData, layoutResource);
		// The cast requires the application object to be a Constss; any other Application class
		// throws ClassCastException here.
		app = (Constss) mContext.getApplicationContext();
		finalBitamp = app.getFinalBitmap();
	}

	@Override
	protected void addViewId() {
		mViewIds.add(R.id.iv_right_recom_img);
		mViewIds.add(R.id.tv_right_recom_title);
	}

	@Override
	protected void updateItemViews(int position) {
		ImageView iv_recom_img = (ImageView) viewHolder
				.getView(R.id.iv_right_recom_img);
		TextView tv_recom_title = (TextView) viewHolder
				.getView(R.id.tv_right_recom_title);
		tv_recom_title.setText(mData.get(position).getTitle());
		// getImage() supplies the image URL, and FinalBitmap loads it into the ImageView.
		finalBitamp.display(iv_recom_img, mData.get(position).getImage());
	}
}
