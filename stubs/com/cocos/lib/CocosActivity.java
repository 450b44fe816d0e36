// Stand-in for the Cocos engine's activity (the engine is not served and is not rebuilt): a
// plain Activity with no game view, so that AppActivity runs on top of it.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
