// Stand-in for Unity's player (the engine is not rebuilt): the view the game would draw in, and
// UnitySendMessage, which logs what the game's scripts would receive.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    /**
     * Only logs. In Unity this call runs the named method on the named GameObject in the running
     * game.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
