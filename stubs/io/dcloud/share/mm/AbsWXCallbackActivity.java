// Stand-in for the uni-app host (not rebuilt): the host's WeChat share callback screen, a plain Activity.
package io.dcloud.share.mm;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
