package com.soltedex.merchant.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * 微信支付回调类，h5+平台微信支付功能使用。
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity{

}
