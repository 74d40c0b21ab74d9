/*
 * Holds the shared drawing state: grid geometry set by init, the piece colour table, the
 * background image and the display language. The canvas uses paintBG for the tiled backdrop,
 * selraVoMap paints fixed cells through paintBlock and falling pieces use paintBlockObj, so init
 * must run before any of these paint calls.
 */
package selraVo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class selraVoRes {
	public int blockW,blockH,screenW,screenH,screenX,screenY,rows,cols;
	//---------------------------------------------------------
	// resources
	//---------------------------------------------------------
	public final int[] colors={
	0x000000,0x3030ff,0x30ff30,0xff3030,0x20c0c0,0xc020c0,0xc0c020,0x808080
	};
	public Image bg;
	//---------------------------------------------------------
	// language
	//---------------------------------------------------------
	public static int language=0;
	/**
	 * English unless the locale starts with "de"; a null German text falls back to English.
	 * language is static, so all instances share it.
	 */
	public String word(String en,String de) {return (language==1&&de!=null)?de:en;}
	public selraVoRes() {
		String s=System.getProperty("microedition.locale");
		// Set in the constructor, so German applies to word calls on every instance once any
		// instance has been created.
		if (s!=null&&s.startsWith("de")) language=1;
	}
	//---------------------------------------------------------
	// new game
	//---------------------------------------------------------
	public void loadBG(String name) {
		try { bg=Image.createImage(name); } catch (Exception e) { bg=null; }
	}
	public void init(int x,int y,int w,int h,int c,int r) {
		screenW=w;
		screenH=h;
		screenX=x;
		screenY=y;
		cols=c;
		rows=r;
		// Block size is rounded down by integer division, so 480 pixels across 12 columns gives
		// blocks 40 wide, and any remainder is left uncovered on the right or bottom.
		blockW=w/c;
		blockH=h/r;
	}
	/**
	 * Tiles the background from the play area's top-left corner until the area is covered, then
	 * paints black bars above and below the play area.
	 */
	public void paintBG(Graphics g) {
		int h=g.getClipHeight();
		int w=g.getClipWidth();
		g.setColor(0x000000);
		if (bg!=null) {
			int bw=bg.getWidth();
			int bh=bg.getHeight();
			for (int y=0;y<screenH;y+=bh) for (int x=0;x<screenW;x+=bw) {
				g.drawImage(bg,x+screenX,y+screenY,0);
			}
		}
		if (screenY>0) {
			g.fillRect(0,0,w,screenY);
			g.fillRect(0,screenY+screenH,w,h-screenY-screenH);
		}
	} 
	//---------------------------------------------------------
	// Object
	//---------------------------------------------------------
	public void paintBlock(Graphics g,int c,int r,int type) {
		int x=screenX+c*blockW;
		int y=screenY+r*blockH;
		if (bg==null) {
			// Without a background image, even columns get a brighter base than odd ones, and both
			// brighten slightly with each row further down.
			g.setColor((c&1)==0?0x101040+r*2:0x080820+r);
			g.fillRect(x,y,blockW,blockH);
		}
		if (type>0) {
			int color=type>=0&&type<8?colors[type]:0;
			// Halves each channel of the block colour for the border: the masks drop bits shifted
			// across channel edges, so a channel of ff becomes 7f.
			int color2=((color&0xff00ff)/2)&0xff00ff|((color&0x00ff00)/2)&0x00ff00;
			g.setColor(color2);
			g.drawRect(x,y,blockW,blockH);
			g.setColor(color);
			g.fillRect(x,y,blockW-1,blockH-1);
		}
	}
	public void paintBlockObj(Graphics g,int c,int r,int type) {
		// Only cells inside the grid with a type above 0 are drawn, so parts of a piece above the
		// top edge stay hidden.
		if (type>0&&c>=0&&r>=0&&c<cols&&r<rows) {
			int b=3;
			int x=screenX+c*blockW;
			int y=screenY+r*blockH;
			int color=type>=0&&type<8?colors[type]:0;
			int color2=((color&0xff00ff)/2)&0xff00ff|((color&0x00ff00)/2)&0x00ff00;
			g.setColor(color2);
			g.fillRoundRect(x,y,blockW,blockH,blockW/4,blockW/4);
			g.setColor(color);
			g.fillRoundRect(x+1,y+1,blockW-2,blockH-2,(blockW/4)-2,(blockW/4)-2);
			g.setColor(color2);
			// Dark lines on the bottom and right and white lines on the top and left, each 3
			// pixels inside the block, give the raised look.
			g.drawRect(x+b,y+blockH-b,blockW-2*b,1);
			g.drawRect(x+blockW-b,y+b,1,blockH-2*b);
			g.setColor(0xffffff);
			g.drawRect(x+b,y+b,blockW-2*b,1);
			g.drawRect(x+b,y+b,1,blockH-2*b);
		}
	}
	//---------------------------------------------------------
}
