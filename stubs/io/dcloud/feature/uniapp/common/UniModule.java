// Stand-in for the uni-app host (not rebuilt): the uni-app module base, with the same page instance under both names.
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

public class UniModule extends WXModule {
    public WXSDKInstance mUniSDKInstance;
}
