/*
 * Holds the game grid as a row-major int array indexed x+y*cols, where 0 is an empty cell, and
 * paints it through selraVoRes. generate must run before the other methods, since it takes the
 * grid size from res and allocates the array.
 */
package selraVo;

import javax.microedition.lcdui.Graphics;

public class selraVoMap {
	 selraVoRes res;
	 int[] map;
	 int rows,cols;
	//---------------------------------------------------------
	// generate WorldMap
	//---------------------------------------------------------
	public void generate(selraVoRes r) {
		res=r;
		rows=r.rows;
		cols=r.cols;
		map=new int[rows*cols];
		for (int i=0;i<rows*cols;i++) map[i]=0;
	}
	//---------------------------------------------------------
	// paint Object
	//---------------------------------------------------------
	public void paintMap(Graphics g) {
		int i=0;
		for (int y=0;y<rows;y++)
			for (int x=0;x<cols;x++) {
				res.paintBlock(g,x,y,map[i]==0?-1:map[i]);
				i++;
			}
	}
	//---------------------------------------------------------
	// get map value
	//---------------------------------------------------------
	public int get(int x,int y) {
		// Cells outside the grid read as -1, so callers see walls and floor as occupied.
		return (x<0||x>=cols||y<0||y>=rows)?-1:map[x+y*cols];
	}
	public void set(int x,int y,int c) {
		if (!(x<0||x>=cols||y<0||y>=rows)) {
			map[x+y*cols]=c;
		}
	}
	/**
	 * Finds the lowest full row, moves every row above it down one and clears row 0. With 18 rows
	 * and row 17 full, row 16 is copied into 17 and so on up to row 0 into 1. Returns false when
	 * no row is full.
	 */
	public boolean removeFullRow() {
		int fy=-1;
		for (int iy=rows-1;iy>=0&&fy==-1;iy--) {
			fy=iy;
			for (int ix=0;ix<cols;ix++) {
				if (map[ix+iy*cols]==0) {
					fy=-1;
					break;
				}
			}
		}
		if (fy>=0) {
			for (int ix=0;ix<cols;ix++) {
				for (int iy=fy;iy>0;iy--) map[ix+iy*cols]=map[ix+(iy-1)*cols];
				map[ix]=0;
			}
			return true;
		}
		return false;
	}
}
