// Stand-in for the Cocos engine's script bridge. There is no script engine: each script is kept
// and logged, which is how a run sees what reached the game.
package com.cocos.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CocosJavascriptJavaBridge {
    public static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        SCRIPTS.add(script);
        Log.i("CocosBridge", "evalString: " + script);
    }
}
