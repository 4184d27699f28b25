/*
 * Stand-in for the cocos2d-x engine's GL view (org.cocos2dx.lib): a plain GLSurfaceView with no
 * renderer set, as no engine draws here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
