/*
 * A Canvas that enters full-screen mode when built, reports a fixed 240 by 400 size and paints
 * nothing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class FullScreenCanvas extends Canvas {

	public FullScreenCanvas(){ 
		super();
		setFullScreenMode(true); 
	} 
	
	/**
	 * Always 400, whatever the device's real display height is, so callers lay out against this
	 * fixed size.
	 */
	public int getHeight() { 
		return 400;
	} 
	
	
	public int getWidth() { 
		return 240;
	} 
	
	// Returns the value unchanged.
	static final int identity( int value ) { 
		return value;
	} 
	
	public void paint( Graphics g ) { 
		
	} 
	
}
