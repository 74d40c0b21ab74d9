/*
 * Runs the application: startApp builds the settings menu, the canvas, the motion reader and a 50
 * ms timer once, then shows the menu. Menu choices reach onAction, which stores size, speed,
 * button and background settings and calls updateMenu to mark the chosen entries. The new entry
 * turns size and speed into grid dimensions and a drop delay, starts the canvas and adds a
 * Continue command, which gameOver removes again. commandAction closes the application on Quit or
 * returns to the running canvas on Continue.
 */
package selraVo;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class selraVoMidlet extends MIDlet implements CommandListener {
	Command quit,game;
	//---------------------------------------------------------
	// grafisches
	//---------------------------------------------------------
	selraVoCanvas canvas;
	selraVoRes res=new selraVoRes();
	MenuView menu;
	//---------------------------------------------------------
	// externe Referenzen
	//---------------------------------------------------------
	selraVoMotion motion;
	//---------------------------------------------------------
	// globale objects
	//---------------------------------------------------------
	Timer canvasTimer;
	// general
	int size=1;
	int speed=1;
	float button=1;
	int bg=0;
	//---------------------------------------------------------
	// selraVo					  
	//---------------------------------------------------------
	public selraVoMidlet() {
	}
	//---------------------------------------------------------
	// start selraVo application					  
	//---------------------------------------------------------
	public void startApp() {
		// A resume after pauseApp keeps the menu, the game and its timer.
		if (menu!=null) return;
		menu=new MenuView(this);
		menu.addInfo("selraVo","",5);
		menu.addInfo("2010 by Jane Doe","",1);
		menu.addHeader(res.word("Blocksize","Blockgröße"),"");
		menu.addButton(res.word("large","groß"),"size0",0.33);
		menu.addButton(res.word("medium","mittel"),"size1",0.33);
		menu.addButton(res.word("small","klein"),"size2",0.34);
		menu.addHeader(res.word("Speed","Geschwindigkeit"),"");
		menu.addButton(res.word("slow","langsam"),"speed0",0.33);
		menu.addButton(res.word("medium","mittel"),"speed1",0.33);
		menu.addButton(res.word("fast","schnell"),"speed2",0.34);
		menu.addHeader(res.word("Buttons","Bedienelemente"),"");
		menu.addButton(res.word("large","groß"),   "button2",0.25);
		menu.addButton(res.word("normal","normal"),   "button1",0.25);
		menu.addButton(res.word("hide","aus"),  "button0",0.25);
		menu.addButton(res.word("motion","Motion"),"motion" ,0.25);
		menu.addHeader(res.word("Background","Hintergrund"),"");
		menu.addButton(res.word("fall","Herbst"),"bg0",0.25);
		menu.addButton(res.word("nature","Natur"),"bg1",0.25);
		menu.addButton(res.word("metal","Metall"),"bg2",0.25);
		menu.addButton(res.word("grey","Dunkel"),"bg3",0.25);
		menu.addInfo(null,null,0);
		menu.addButton(res.word("new game","Neues Spiel"),"new",1);
		quit=new Command(res.word("Quit","Beenden"),Command.EXIT,0);
		game=new Command(res.word("Continue","Weiter"),Command.OK,0);
		menu.addCommand(quit);
		menu.setCommandListener(this);
		motion=new selraVoMotion();
		canvas=new selraVoCanvas(this,res,motion);
		canvas.addCommand(quit);
		canvas.setCommandListener(this);
		canvasTimer=new Timer();
		// Ticks start at once and repeat every 50 ms, but canvasUpdate only updates and repaints
		// while canvas.playing is true.
		canvasTimer.schedule(new canvasUpdate(this,canvas),0,50);
		updateMenu();
		Display.getDisplay(this).setCurrent(menu);
	}
	//---------------------------------------------------------
	// selraVo					  
	//---------------------------------------------------------
	public void pauseApp() {
	}
	//---------------------------------------------------------
	// selraVo					  
	//---------------------------------------------------------
	public void destroyApp(boolean unconditional) {
	}
	//---------------------------------------------------------
	// Buttons							 
	//---------------------------------------------------------
	public void close() {
		destroyApp(false);
		notifyDestroyed();
	}
	public void menu() {
		Display.getDisplay(this).vibrate(10);
		Display.getDisplay(this).setCurrent(menu);
	}
	/**
	 * With Continue gone, only new game leads back to the canvas after a game ends.
	 */
	public void gameOver() {
		menu.removeCommand(game);
	}
	public void commandAction(Command c,Displayable d) {
		if (c==quit) close();
		if (c==game) {
			Display.getDisplay(this).setCurrent(canvas);
			canvas.playing=true;
		}
	}
	/**
	 * Marks exactly one entry per group; the button setting maps below 1 to hide, exactly 1 to
	 * normal and above 1 to large, matching the values 0, 1 and 1.5 that onAction stores.
	 */
	public void updateMenu() {
		menu.setOn("size0",size==0);
		menu.setOn("size1",size==1);
		menu.setOn("size2",size==2);
		menu.setOn("speed0",speed==0);
		menu.setOn("speed1",speed==1);
		menu.setOn("speed2",speed==2);
		menu.setOn("button0",button<1);
		menu.setOn("button1",button==1);
		menu.setOn("button2",button>1);
		menu.setOn("bg0",bg==0);
		menu.setOn("bg1",bg==1);
		menu.setOn("bg2",bg==2);
		menu.setOn("bg3",bg==3);
		menu.setOn("motion",motion.on);
	}
	public void onAction(String s) {
		if (s.equalsIgnoreCase("size0")) {size=0;updateMenu();}
		else if (s.equalsIgnoreCase("size1")) {size=1;updateMenu();}
		else if (s.equalsIgnoreCase("size2")) {size=2;updateMenu();}
		else if (s.equalsIgnoreCase("speed0")) {speed=0;updateMenu();}
		else if (s.equalsIgnoreCase("speed1")) {speed=1;updateMenu();}
		else if (s.equalsIgnoreCase("speed2")) {speed=2;updateMenu();}
		else if (s.equalsIgnoreCase("button0")) {button=0;updateMenu();}
		else if (s.equalsIgnoreCase("button1")) {button=1;updateMenu();}
		else if (s.equalsIgnoreCase("button2")) {button=1.5f;updateMenu();}
		else if (s.equalsIgnoreCase("motion")) {motion.on=!motion.on;updateMenu();}
		else if (s.equalsIgnoreCase("bg0")) {bg=0;res.loadBG("/bg_star.jpg");updateMenu();}
		else if (s.equalsIgnoreCase("bg1")) {bg=1;res.loadBG("/bg_nature.jpg");updateMenu();}
		else if (s.equalsIgnoreCase("bg2")) {bg=2;res.loadBG("/bg_metal.jpg");updateMenu();}
		else if (s.equalsIgnoreCase("bg3")) {bg=3;res.loadBG("/bg_darkgrey.jpg");updateMenu();}
		else if (s.equalsIgnoreCase("play")) {menu.release();Display.getDisplay(this).setCurrent(canvas);canvas.playing=true;}
		else if (s.equalsIgnoreCase("new")) {
			menu.release();
			int sx,sy,dropDelay;
			// Larger blocks mean fewer cells: size 0 gives a 10 by 15 grid, 1 gives 12 by 18 and
			// any other value 16 by 23.
			if (size==0){sx=10;sy=15;} else if (size==1){sx=12;sy=18;} else {sx=16;sy=23;}
			if (speed==0) dropDelay=2000; else if (speed==1) dropDelay=1000; else dropDelay=400;
			canvas.init(sx,sy,dropDelay,button);
			Display.getDisplay(this).setCurrent(canvas);
			// Continue is offered only after a game has been set up, so its command always has an
			// initialised canvas to return to.
			menu.addCommand(game);
			canvas.playing=true;
		}
	}
	//---------------------------------------------------------
	// timer
	//---------------------------------------------------------
	static class canvasUpdate extends TimerTask {
		private final selraVoMidlet midlet;
		private selraVoCanvas canvas;
		canvasUpdate(selraVoMidlet midlet, selraVoCanvas c) {
			this.midlet = midlet;
			canvas=c;
		}
		public void run() {
			if (canvas.playing) {canvas.update();canvas.repaint();}
		}
	}
	//---------------------------------------------------------
}
