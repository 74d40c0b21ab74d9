package selraVo;

import javax.microedition.lcdui.Graphics;

/**
 * The falling piece: four blocks in an n*n box whose top-left cell on the board is x,y. Its colour
 * is type+1; type -1 is no piece.
 */
public class selraVoObj {
	selraVoRes res;
	public int x,y,type=-1,n=0;
	boolean[] cell=new boolean[0];
	//---------------------------------------------------------
	// the seven pieces, n*n cells row by row: I, O, T, S, Z, J, L
	//---------------------------------------------------------
	static final String[] shapes={"0000111100000000","1111","010111000","011110000","110011000","100111000","001111000"};
	public void init(int t,selraVoRes r) {
		res=r;
		type=t;
		String s=t<0?"":shapes[t];
		n=(int)Math.sqrt(s.length());
		cell=new boolean[n*n];
		for (int i=0;i<n*n;i++) cell[i]=s.charAt(i)=='1';
		x=(r.cols-n)/2;
		y=0;
	}
	/**
	 * 0 when the piece moved by dx,dy fits. Else bit 0: a block past the left wall, bit 1: past the
	 * right wall, bit 2: on the floor or a filled cell. Cells above row 0 are free.
	 */
	public int check(selraVoMap map,int dx,int dy) {
		int ret=0;
		for (int i=0;i<n*n;i++) if (cell[i]) {
			int cx=x+dx+i%n,cy=y+dy+i/n;
			if (cx<0) ret|=1;
			else if (cx>=map.cols) ret|=2;
			else if (cy>=map.rows||(cy>=0&&map.get(cx,cy)!=0)) ret|=4;
		}
		return ret;
	}
	public void set(selraVoMap map) {
		for (int i=0;i<n*n;i++) if (cell[i]) map.set(x+i%n,y+i/n,type+1);
	}
	public void rotateRight() {
		boolean[] c=new boolean[n*n];
		// Column cx, row cy moves to column n-1-cy, row cx.
		for (int i=0;i<n*n;i++) c[(i%n)*n+n-1-i/n]=cell[i];
		cell=c;
	}
	//---------------------------------------------------------
	// paint Object
	//---------------------------------------------------------
	public void paintObj(Graphics g) {
		for (int i=0;i<n*n;i++) if (cell[i]) res.paintBlockObj(g,x+i%n,y+i/n,type+1);
	}
}
