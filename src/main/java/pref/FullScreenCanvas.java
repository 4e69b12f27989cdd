/*
 * Base canvas that switches itself into full-screen mode when it is constructed.
 */
package pref;

import javax.microedition.lcdui.Canvas;

public abstract class FullScreenCanvas extends Canvas
{

	public FullScreenCanvas()
	{
		fullScreen = true;
		setFullScreenMode(true);
	}

	boolean fullScreen;
}
