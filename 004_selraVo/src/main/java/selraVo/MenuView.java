/*
 * Builds a touch menu canvas from headers, centred info text and buttons, kept in guiobjs in the
 * order they were added. The add methods place each item with a cursor: itemY is the next top in
 * pixels, and itemX is the fraction of the row width already taken by buttons. Button skins load
 * at full size on screens at least 480 wide and are halved through scaleDown otherwise, which also
 * sets the row height. Pointer presses hit-test each item and pass the names of hit items to the
 * parent's onAction; setText, setColor and setOn forward to every item whose name matches,
 * ignoring case.
 */
package selraVo;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuView extends Images
{   
   Vector guiobjs=new Vector(20,2);

   /**
    * Base item with no-op painting and hit testing; x and w are in pixels, updated is raised by
    * changes and cleared by paint, and an item with a null name never matches a lookup.
    */
   class GUIObject
   {  public int x,y,w,h;
      public String name=null;
      public String text;   
      public boolean on=false;
      public boolean enabled=false;
      public boolean hitted=false;
      public boolean updated;
      
      public void paint(Graphics g, int ofsx, int ofsy, int width){};
      public boolean hitTest(int tx, int ty) {return false;};
      public boolean drag(int px, int py){return false;};
      public void setText(String txt){text=txt;updated=true;};
      public void setColor(int color){};
      public void setOn(boolean b){on=b;updated=true;};
      public boolean equal(String s)
      { if (name==null) return false; else return name.equalsIgnoreCase(s);
      }
   };
   
   class Header extends GUIObject
   {  Header(String _text, String _name, int _y)
      {  super();
         text=_text;
         // Layout advances by fontH, not by this h.
         h=20;
         y=_y;
         name=_name;
         w=menuW;
         x=0;
      }
      
      public void paint(Graphics g, int ofsx, int ofsy, int width)
      {  g.setColor(0x7f7f7f);
         Font font=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
         g.setFont(font);
         // Draws a thin grey rule across the top, then the label inset by border.
         g.drawRect(x+ofsx,y+ofsy,w,1);
         g.setColor(0xffffff);
         g.drawString(text,x+ofsx,y+ofsy+border,Graphics.LEFT|Graphics.TOP);
         updated=false;
      }
   };

   class Info extends GUIObject
   {  int size;
      
      Info(String _text, String _name, int _y, int _size)
      {  super();
         text=_text;
         h=20;
         y=_y;
         name=_name;
         size=_size;
         w=menuW;
         x=0;
      }
      
      public void paint(Graphics g, int ofsx, int ofsy, int width)
      {  if (text!=null)
         {  g.setColor(0x7f7f7f);
            // Bit 0 of size picks bold, and size/2 picks small for 0, large for 2 and medium
            // otherwise; for example, size 3 is bold medium.
            Font font=Font.getFont(Font.FACE_PROPORTIONAL,(((size&1)>0)?Font.STYLE_BOLD:Font.STYLE_PLAIN),(size/2==0)?Font.SIZE_SMALL:(size/2==2)?Font.SIZE_LARGE:Font.SIZE_MEDIUM);
            g.setFont(font);
            g.setColor(0xffffff);
            g.drawString(text,x+ofsx+(w-font.stringWidth(text))/2,y+ofsy+border,Graphics.LEFT|Graphics.TOP);
         }
         updated=false;
      }
   };

   

   class Button extends GUIObject
   {  int color;
      
      /**
       * _x and _w are fractions of menuW: 0.5 and 0.5 on a 480-wide menu give x 240 and w 240.
       */
      public Button(String _text, String _name, int _y, double _x, double _w)
      {  super();
         w=(int)(_w*menuW);
         x=(int)(_x*menuW);
         h=itemH;
         y=_y;
         name=_name;
         text=_text;
         // A negative colour means default: black text, or white when pressed.
         color=-1;
         enabled=true;
         hitted=false;
         on=false;
      }
      
      public void paint(Graphics g, int ofsx, int ofsy, int width)
      {  boolean pressed=on|hitted;
         int w1=nL.getWidth();
         int w2=nR.getWidth();
         int w3=nM.getWidth();
         g.drawImage((pressed?pL:nL),x+ofsx+border,y+ofsy+border,Graphics.LEFT|Graphics.TOP);
         // Middle slices tile from the left cap's width while they start left of the right cap's
         // space; the last tile may run under the right cap, which is drawn afterwards.
         for (int ww=w1;ww<w-w2-2*border;ww+=w3)
            g.drawImage((pressed?pM:nM),x+ww+ofsx+border,y+ofsy+border,Graphics.LEFT|Graphics.TOP);
         g.drawImage((pressed?pR:nR),x+w-w2+ofsx-border,y+ofsy+border,Graphics.LEFT|Graphics.TOP);
         if (text.length()>0)
         {  if (color>=0) g.setColor(color); else g.setColor(pressed?0xffffff:0x000000);
            // Buttons wider than 200 pixels use the large font.
            Font font=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,(w<=200)?Font.SIZE_MEDIUM:Font.SIZE_LARGE);
            g.setFont(font);
            int tw=font.stringWidth(text);
            int th=font.getHeight();
            g.drawString(text,x+w/2-tw/2+ofsx,y+h/2-th/2+ofsy,Graphics.LEFT|Graphics.TOP);
         }
         updated=false;
      }

      public boolean hitTest(int tx, int ty)
      {  hitted=((tx>=x)&&(tx<x+w)&&(ty>=y)&&(ty<y+h));
         updated=true;
         return hitted;
      }

      public void setColor(int col)
      { 
         color=col;
         updated=true;
      }

   };
   

   
   /**
    * itemH is the height of a button row and fontH that of a text line, both including 2*border;
    * itemX and itemY are the layout cursor used by the add methods.
    */
   int menuW, menuH, menuX=0, menuY=0, itemH=60, fontH=20, itemY=0, border=5;
   float itemX=0.0f;
   Image bg=null;
   selraVoMidlet parent;
   Image nL=null, nM=null, nR=null;
   Image pL=null, pM=null, pR=null;
   Image nS=null, pS=null;
   
   public MenuView(selraVoMidlet parent)
   {  this.parent=parent;
      menuW=getWidth();
      menuH=getHeight();

      bg=Image.createImage(menuW,menuH);
      bg.getGraphics().setColor(0x000000);
      bg.getGraphics().fillRect(0,0,menuW,menuH);
      bg.getGraphics().setClip(0,0,menuW,menuH);
      
      if (menuW>=480) 
      {  border=5;
         try
         {  nL=Image.createImage("/gui/normall.png");
            nM=Image.createImage("/gui/normalm.png");
            nR=Image.createImage("/gui/normalr.png");
            pL=Image.createImage("/gui/pushedl.png");
            pM=Image.createImage("/gui/pushedm.png");
            pR=Image.createImage("/gui/pushedr.png");
            // Row height follows the middle slice; if loading throws first, itemH keeps its
            // default of 60.
            itemH=nM.getHeight()+2*border;
         } catch (Exception e)
         {  pL=pM=pR=nL=nM=nR=null;
         }
      } else
      {  border=2;
         try
         {  nL=scaleDown(Image.createImage("/gui/normall.png"));
            nM=scaleDown(Image.createImage("/gui/normalm.png"));
            nR=scaleDown(Image.createImage("/gui/normalr.png"));
            pL=scaleDown(Image.createImage("/gui/pushedl.png"));
            pM=scaleDown(Image.createImage("/gui/pushedm.png"));
            pR=scaleDown(Image.createImage("/gui/pushedr.png"));
            itemH=nM.getHeight()+2*border;
         } catch (Exception e)
         {  pL=pM=pR=nL=nM=nR=null;
         }
      }
      
      fontH=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL).getHeight()+2*border;
      
      itemX=0;
      itemY=0;
   }
   
   /**
    * A header first closes any started button row by moving down one itemH, then occupies fontH
    * pixels.
    */
   public void addHeader(String text, String name)
   {  if (itemX>0.0f)
      {  itemY+=this.itemH;
      }
      itemX=0.0f;
      guiobjs.addElement(new Header(text,name,itemY));
      itemY+=this.fontH;
   }
   
   public void addInfo(String text, String name, int size)
   {  if (itemX>0.0f)
      {  itemY+=this.itemH;
      }
      itemX=0.0f;
      guiobjs.addElement(new Info(text,name,itemY, size));
      // Larger sizes take more height: size 0 advances fontH-3 and size 4 advances fontH-1.
      itemY+=fontH-(3-size/2);
   }
      
   
   /**
    * Buttons share a row until itemX reaches 1.0: widths 0.5, 0.5 and 1.0 put the first two side
    * by side at x 0 and 0.5, and the third on the next row at 0.
    */
   public void addButton(String text, String name, double width)
   {  if (itemX>=1.0f)
      {  itemY+=this.itemH;
         itemX=0.0f;
      }
      guiobjs.addElement(new Button(text,name,itemY,itemX,width));
      itemX+=width;
   }

   public void addLine(int size)
   {  if (itemX>0.0f)
      {  itemY+=this.itemH;
         itemX=0.0f;
      }
      // Adds size pixels of vertical gap after closing the row.
      itemY+=size;
   }

   public void setColor(String name, int color)
   {  for (int i=0; i<guiobjs.size(); i++)
      {  GUIObject g=(GUIObject)guiobjs.elementAt(i);
         if (g.equal(name))
         {  g.setColor(color);
         }
      }
   }
   
   
   public void setText(String name, String text)
   {  for (int i=0; i<guiobjs.size(); i++)
      {  GUIObject g=(GUIObject)guiobjs.elementAt(i);
         if (g.equal(name))
         {  g.setText(text);
         }
      }
   }

   public void setOn(String name, boolean on)
   {  for (int i=0; i<guiobjs.size(); i++)
      {  GUIObject g=(GUIObject)guiobjs.elementAt(i);
         if (g.equal(name))
         {  g.setOn(on);
         }
      }
   }
   
   
   public void keyPressed(int key)
   {
   }
   
   public void paint(Graphics g)
   {  int x, y, w=getWidth(), h=getHeight();
      // The background is taken from the parent's resources on each paint and tiled over the
      // canvas; without one, the screen is filled black.
      bg=parent.res.bg;
      if (bg!=null) 
      {  for (y=0; y<h; y+=bg.getHeight())
         {  for (x=0; x<w; x+=bg.getWidth())
            {  g.drawImage(bg,menuX+x,menuY+y,Graphics.LEFT|Graphics.TOP);
            }
         }
      } else
      {  g.setColor(0x00000000);
         g.fillRect(0,0,w,h);
      }
      // Items draw in insertion order, so later items cover earlier ones.
      for (int i=0; i<guiobjs.size(); i++)
         ((GUIObject)guiobjs.elementAt(i)).paint(g,menuX,menuY,w);
   }
   
   public void pointerPressed(int x, int y)  
   {  for (int i=0; i<guiobjs.size(); i++) 
      {  GUIObject o=(GUIObject)guiobjs.elementAt(i);
         // Every item containing the point fires, so overlapping items each send their name.
         if (o.hitTest(x,y))
            onAction(o.name);
      } 
      repaint();
   }

   public void pointerDragged(int x, int y)  
   {  for (int i=0; i<guiobjs.size(); i++) 
      {  GUIObject o=(GUIObject)guiobjs.elementAt(i);
         // Header, Info and Button keep the default drag, which returns false, so dragging fires
         // nothing for them.
         if (o.drag(x,y))
            onAction(o.name);
      } 
      repaint();
   }

   
   public void pointerReleased(int x, int y)  
   {  for (int i=0; i<guiobjs.size(); i++) 
      {  GUIObject o=(GUIObject)guiobjs.elementAt(i);
         o.hitTest(-1000,-1000);
      } 
      repaint();
   }
   
   public void onAction(String btn)
   {
      parent.onAction(btn);
   }

   public void release()
   {  for (int i=0; i<guiobjs.size(); i++) 
      {  GUIObject o=(GUIObject)guiobjs.elementAt(i);
         // Clears pressed states like pointerReleased does, but still fires for any item whose
         // area contains (-1,-1).
         if (o.hitTest(-1,-1))
            onAction(o.name);
      } 
      repaint();
   }
   
};
