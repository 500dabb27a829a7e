package com.quanetia.community.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

/**
 * 微信回调的 activity
 *
 */
public class WXEntryActivity extends AbsWXCallbackActivity {}
