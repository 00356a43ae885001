package com.fenvevel.share;

/**
 * WeChat share type named by ShareView. The sharing itself is done by ShareToWeixinActivity.
 */
public class ShareToWeiXin {
}
