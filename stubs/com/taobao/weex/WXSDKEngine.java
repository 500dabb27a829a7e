// Stand-in for the uni-app/Weex host (not rebuilt): the module base classes that the host loads by name.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {
    public static abstract class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
