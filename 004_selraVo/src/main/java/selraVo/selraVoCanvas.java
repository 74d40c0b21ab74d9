/*
 * Runs one falling-block game on a full-screen canvas. init sizes the touch buttons and play area,
 * clears the grid held in selraVoMap and spawns a piece held in selraVoObj. While playing is true,
 * a timer in selraVoMidlet calls update every 50 ms, which turns tilt counts from selraVoMotion
 * and the drop clock into moves; taps and keys call the same left, right, rotate and drop methods.
 * When a piece can fall no further, nextObj fixes it into the grid, scores and clears full rows
 * and spawns the next piece, and a spawn that already overlaps ends the game.
 */
package selraVo;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class selraVoCanvas extends Images {
	//---------------------------------------------------------
	// externe Referenzen
	//---------------------------------------------------------
	selraVoMidlet parent;
	selraVoMotion motion;
	//---------------------------------------------------------
	// grafisches
	//---------------------------------------------------------
	public selraVoRes res=null;
	selraVoMap map=new selraVoMap();
	selraVoObj obj=new selraVoObj();
	//---------------------------------------------------------
	// globale objects
	//---------------------------------------------------------
	Random rand=new Random();
	//---------------------------------------------------------
	// globale variablen
	//---------------------------------------------------------
	int w,h;
	int points=0;
	int delay=1000;
	int delaysub=5;
	long nextMove=System.currentTimeMillis();
	/**
	 * Rows still to fall regardless of the drop clock, used up one per tick; the down control sets
	 * 1000 so the piece falls every tick until it lands, where nextObj sets it back to 0.
	 */
	int fastMove=0;
	int bg=0;
	public boolean gameover=false,playing=false;
	public class Button {
		Image img;
		int x,y,w,h;
		public String name;
		/**
		 * Scales the image to a size-by-size square by nearest-neighbour sampling: target pixel
		 * (tx,ty) reads source pixel (tx*tw/w, ty*th/h), so a 64-pixel image scaled to 32 reads
		 * every second column and row. Pixels with RGB 0 become fully transparent and all others
		 * get the given alpha; if loading fails the exception is swallowed and img stays null.
		 */
		public Button(String rc,int ix,int iy,int alpha,int size,String n) {
			x=ix;
			y=iy;
			name=n;
			h=w=size;
			try {
				Image tmp=Image.createImage(rc);
				int tw=tmp.getWidth();
				int th=tmp.getHeight();
				int[] rgb=new int[tw*th];
				int[] scaled=new int[w*h];
				tmp.getRGB(rgb,0,tw,0,0,tw,th);
				alpha<<=24;
				for (int ty=0;ty<h;ty++) {
					for (int tx=0;tx<w;tx++) {
						int c=rgb[(tx*tw/w)+(ty*th/h)*tw];
						scaled[tx+ty*w]=(c&0x00ffffff)==0?0:(c&0x00ffffff)|alpha;
					}
				}
				img=Image.createRGBImage(scaled,w,h,true);
			} catch (Exception e) {}
		}
		public void paint(Graphics g) {
			g.drawImage(img,x,y,0);
		}
		public boolean hit(int mx,int my) {
			return (mx>=x&&my>=y&&mx<x+w&&my<y+h);
		}
	}
	public Vector btn=new Vector(10,2);
	//---------------------------------------------------------
	// selraVo canvas
	//---------------------------------------------------------
	selraVoCanvas(selraVoMidlet p,selraVoRes r,selraVoMotion m) {
		super();
		setFullScreenMode(true);
		parent=p;
		res=r;
		motion=m;
		res.loadBG("/bg_star.jpg");
	}
	/**
	 * Control size s scales with screen height and bsize: at h=800 and bsize 1 it is 56, at 1.5 it
	 * is 84, and at 0 it is 0, so only the menu button is made. The menu button size s2 ignores
	 * bsize. The play area starts 4 pixels below the menu button and ends above the control row:
	 * with h=800 and s=56 it runs from y=60 with height 680.
	 */
	public void init(int sx,int sy,int dropDelay,float bsize) {
		delay=dropDelay;
		delaysub=0;
		points=0;
		w=getWidth();
		h=getHeight();
		btn.removeAllElements();
		int alpha=128;
		int s=(int)(h*bsize*56/800),s2=(int)(h*56.0f/800.0f);
		btn.addElement(new Button("/btn_menu.png",w-s2,2,200,s2,"menu"));
		if (s>0) {
			int fifth=w/5,bw2=s/2;
			btn.addElement(new Button("/btn_left.png"  ,fifth*1-bw2,h-s-2,alpha,s,"left"));
			btn.addElement(new Button("/btn_right.png" ,fifth*2-bw2,h-s-2,alpha,s,"right"));
			btn.addElement(new Button("/btn_rotate.png",fifth*3-bw2,h-s-2,alpha,s,"rotate"));
			btn.addElement(new Button("/btn_down.png"  ,fifth*4-bw2,h-s-2,alpha,s,"down"));
		}
		// res.init must run before map.generate, which copies rows and cols from res.
		res.init(0,s2+4,w,h-(s+s2+8),sx,sy);
		map.generate(res);
		gameover=false;
		newObj();
	}
	//---------------------------------------------------------
	// game functions
	//---------------------------------------------------------
	public void vibrate(int len) {
		Display.getDisplay(parent).vibrate(len);
		try { Thread.sleep(10); } catch (Exception e) {}
	}
	public void changeBG() {
		bg=(bg+1)%4;
		if (bg==0) res.loadBG("/bg_star.jpg");
		else if (bg==1) res.loadBG("/bg_nature.jpg");
		else if (bg==2) res.loadBG("/bg_metal.jpg");
		if (bg==3) res.loadBG("/bg_darkgrey.jpg");
	}
	/**
	 * A non-zero check at offset 0,0 means the new piece overlaps the grid: the menu loses its
	 * Continue command and the timer stops calling update because playing is false.
	 */
	public void newObj() {
		obj.init(rand.nextInt(7),res);
		nextMove=System.currentTimeMillis()+delay;
		if (obj.check(map,0,0)!=0) {
			parent.gameOver();
			obj.init(-1,res);
			gameover=true;
			playing=false;
		}
	}
	/**
	 * The drop interval shrinks by delaysub only while it is above 100 and at most 1000, and every
	 * placed piece scores 1 before any rows are scored.
	 */
	public void nextObj() {
		fastMove=0;
		if (delay>100&&delay<=1000) delay-=delaysub;
		obj.set(map);
		points++;
		int add=10;
		vibrate(30);
		// Each removeFullRow() takes one full row, so loop until none is left. Each further row
		// from the same drop scores 10 more: two rows give 10+20.
		while (map.removeFullRow()) {
			vibrate(100);
			repaint();
			points+=add;
			add+=10;
		}
		newObj();
	}
	public void rotateObj() {
		obj.rotateRight();
		int ret;
		// Re-checks after each one-column shift, right while bit 1 is set and left while bit 2 is
		// set, until neither of the two low bits is set.
		while (((ret=obj.check(map,0,0))&0x3)>0) {
			if ((ret&1)>0) obj.x++;
			else if ((ret&2)>0) obj.x--;
			repaint();
		}
	}
	public void leftObj() {
		if (obj.check(map,-1,0)==0) {
			obj.x--;
			repaint();
		}
	}
	public void rightObj() {
		if (obj.check(map,1,0)==0) {
			obj.x++;
			repaint();
		}
	}
	//---------------------------------------------------------
	// update 20hz
	//---------------------------------------------------------
	public void update() {
		if (!gameover) {
			motion.update();
			if (motion.on) {
				if (motion.dx!=0) {
					int dx=motion.takeX();
					if (dx>0) rightObj(); else leftObj();
				}
				// Vertical tilt counts only while sideways tilt is within 1: a positive step
				// rotates only on its first repeat and not during a fast drop, and a negative step
				// adds two rows of fast drop.
				if ((motion.dy!=0)&&(Math.abs(motion.x)<=1)) {
					int dy=motion.takeY();
					if (dy>0) {
						if (motion.repy==1&&fastMove==0) rotateObj();
					}
					else fastMove+=2;
				}
			}
			// A non-zero check one row down means the piece has landed and is handed to nextObj;
			// otherwise it falls one row and the full delay restarts.
			if (nextMove<=System.currentTimeMillis()||fastMove>0) {
				if (fastMove>0) fastMove--;
				if (obj.check(map,0,1)==0) {
					obj.y++;
					nextMove=System.currentTimeMillis()+delay;
				} else nextObj();
			}
		}
	}
	//---------------------------------------------------------
	// selraVo paint
	//---------------------------------------------------------
	public void paint(Graphics g) {
		res.paintBG(g);
		map.paintMap(g);
		obj.paintObj(g);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		g.setColor(0xffffff);
		g.drawString(res.word("Points: ","Punkte: ")+points,0,0,0);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0x404040);
		g.drawString("Pos: "+((int)(motion.x*10))+", "+((int)(motion.y*10)),0,30,0);
		for (int i=0;i<btn.size();i++)
			((Button)btn.elementAt(i)).paint(g);
		if (gameover) {
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
			String s="GAME OVER";
			g.setColor(0xffffff);
			g.drawString(s,(g.getClipWidth()-g.getFont().stringWidth(s))/2,(g.getClipHeight()-g.getFont().getHeight())/2,0);
		}
	}
	//---------------------------------------------------------
	// selraVo functions
	//---------------------------------------------------------
	public void pointerPressed(int x,int y) {
		String hit=null;
		for (int i=0;i<btn.size();i++) {
			if (((Button)btn.elementAt(i)).hit(x,y)) {
				hit=((Button)btn.elementAt(i)).name;
				break;
			}
		}
		if (hit!=null) {
			if (hit.equals("quit")) parent.close();
			else if (hit.equals("menu")) {
				parent.menu();
			} else if (hit.equals("left")) leftObj();
			else if (hit.equals("right")) rightObj();
			else if (hit.equals("rotate")) rotateObj();
			else if (hit.equals("down")) fastMove=1000;
		}
	}
	public void keyPressed(int key) {
		switch (getGameAction(key)) {
		case Canvas.RIGHT:
			rightObj();
			break;
		case Canvas.LEFT:
			leftObj();
			break;
		case Canvas.UP:
			rotateObj();
			break;
		case Canvas.DOWN:
			fastMove=1000;
			break;
		}
		if (key== -10) {
			screenshot("/mmc/selraVo.jpg");
		}
	}
	//---------------------------------------------------------
}
