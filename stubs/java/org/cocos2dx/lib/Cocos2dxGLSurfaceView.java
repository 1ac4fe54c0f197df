/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: no renderer and no GL thread run here,
 * so queueEvent runs the event at once.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView mInstance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mInstance;
	}

	@Override
	public void queueEvent(Runnable r) {
		r.run();
	}
}
