// Stand-in for the uni-app host (not rebuilt): the host app's main screen, a plain Activity.
package io.dcloud;

import android.app.Activity;

public class PandoraEntry extends Activity {
}
