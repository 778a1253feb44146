package com.soltedex.merchant.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/**
 * 微信认证回调类，h5+平台微信登录功能使用。
 */
public class WXEntryActivity extends AbsWXCallbackActivity{

}
