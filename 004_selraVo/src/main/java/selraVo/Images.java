/*
 * Halves images by averaging each 2x2 block of packed ARGB pixels, optionally leaving a key colour
 * transparent, and caps pixel alpha. load reads a file URL with a bundled resource as fallback,
 * save writes bare RGB bytes or encodes through an AMMS media processor, and cameraSnapshotRaw
 * returns JPEG bytes from the capture player. An instance renders its own paint output offscreen
 * on a worker thread and passes the result to save.
 */
package selraVo;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.MediaProcessor;
import javax.microedition.amms.control.ImageFormatControl;
import javax.microedition.amms.control.camera.FlashControl;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class Images extends Canvas
{  // RGB average; a result equal to the key colour stays transparent
   /**
    * Averages the four pixels per channel, rounding down, and drops their alpha; red and blue
    * share one int because four 8-bit sums need at most 10 bits, so the two fields cannot overlap.
    */
   public static int mergeKeyed(int keycol, int cTL, int cRT, int cLD, int cRB)
   {  int ret=0;
      // Example: two 0xFF204060 and two 0xFF000000 give green (0x4000+0x4000)/4=0x2000 and
      // red-blue (0x200060*2)/4=0x100030, so ret is 0x102030.
      ret=(((((cTL&0xFF00)+(cRT&0xFF00)+(cLD&0xFF00)+(cRB&0xFF00))/4)&0xFF00)
            +(((((cTL&0xFF00FF)+(cRT&0xFF00FF)+(cLD&0xFF00FF)+(cRB&0xFF00FF))/4)&0xFF00FF) ));
      // ret has no alpha bits, so the key only matches when given as plain 0xRRGGBB; a match keeps
      // alpha zero, and anything else becomes opaque.
      if ((ret)==keycol) return ret; else return 0xFF000000+ret;
   }
   
   
   /**
    * Same average as mergeKeyed, but always opaque.
    */
   public static int merge(int cTL, int cRT, int cLD, int cRB)
   {  int ret=0;
      ret=(((((cTL&0xFF00)+(cRT&0xFF00)+(cLD&0xFF00)+(cRB&0xFF00))/4)&0xFF00)
            +(((((cTL&0xFF00FF)+(cRT&0xFF00FF)+(cLD&0xFF00FF)+(cRB&0xFF00FF))/4)&0xFF00FF) ));
      return 0xFF000000+ret;
   }
   
   /**
    * Tries the file URL first, then the resource path; returns null when both are null or both
    * fail, since every exception is swallowed.
    */
   public static Image load(String file, String res)
   {  Image ret=null;
      FileConnection fc=null;
      InputStream in=null;
      
      try
      {  if (file!=null)
         {  fc=(FileConnection)Connector.open(file,Connector.READ);
            ret=Image.createImage(in=fc.openInputStream());
         } 
      } catch (Exception e)
      { ret=null;}
      finally
      {  try
         {  if (in!=null) in.close();
            if (fc!=null) fc.close();
         } catch (Exception e) {}
      }
      
      if ((ret==null)&&(res!=null))
         try
         {  ret=Image.createImage(res);
            
         } catch (Exception e)
         { ret=null;}
      
      return ret;      
      
   }
   
   /**
    * ANDs each pixel's alpha with op*255 and keeps RGB, so opaque pixels end at that alpha and
    * transparent ones stay transparent; null in gives null out.
    */
   public static Image setOpacity(Image src, double op) // opacity from 0.0 to 1.0
   {
      if (src!=null)
      {
         int a=(int)(op*255);
         // Example: op=0.5 gives a=127 and mask 0x7FFFFFFF, so 0xFF336699 becomes 0x7F336699.
         int mask=0xFFFFFF+(a<<24);
         int w=src.getWidth();
         int h=src.getHeight();
         int[] rgb=new int[w*h];
         src.getRGB(rgb,0,w,0,0,w,h);
         for (int i=0;i<w*h;i++) rgb[i]&=mask;
         return Image.createRGBImage(rgb,w,h,true);
      } else return null;
   }

   
   //layout: TL RT
   //        LT RB
   public static Image scaleDown(Image src)
   {  if (src==null) return null;
      int w=src.getWidth();
      int h=src.getHeight();
      // An odd last row or column is dropped: a 5x3 source gives 2x1.
      int dw=w/2;
      int dh=h/2;
      
      int[] rgb=new int[w*h];
      int[] nrgb=new int[dw*dh];
            
      src.getRGB(rgb,0,w,0,0,w,h);
      
      for (int y=0;y<dh;y++)
      {  int x=0;
         // offs starts at source row 2y and steps two pixels per output pixel, so offs+w and
         // offs+w+1 are the pixels directly below.
         int offs=y*2*w;
         while (x<dw)
         {  nrgb[x+y*dw]=merge(rgb[offs],rgb[offs+1],rgb[offs+w],rgb[offs+w+1]);
            x++;offs+=2;
         }  
      }
      return Image.createRGBImage(nrgb,dw,dh,false);
      
   }

   public static Image scaleDownKeyed(Image src, int keycol)
   {  if (src==null) return null;
      int w=src.getWidth();
      int h=src.getHeight();
      int dw=w/2;
      int dh=h/2;
      
      int[] rgb=new int[w*h];
      int[] nrgb=new int[dw*dh];
            
      src.getRGB(rgb,0,w,0,0,w,h);
      
      for (int y=0;y<dh;y++)
      {  int x=0;
         int offs=y*2*w;
         while (x<dw)
         {  nrgb[x+y*dw]=mergeKeyed(keycol,rgb[offs],rgb[offs+1],rgb[offs+w],rgb[offs+w+1]);
            x++;offs+=2;
         }  
      }
      return Image.createRGBImage(nrgb,dw,dh,true);
      
   }

   
   /**
    * Shows the viewfinder at the top-left with the given size only when preview is true, and
    * returns the snapshot as JPEG bytes; any exception yields null.
    */
   public static byte[] cameraSnapshotRaw(int width, int height, boolean preview)
   {  Player player=null;
      VideoControl videoControl=null;
      FlashControl flashControl=null;
      try
      {  player=Manager.createPlayer("capture://video");
         player.realize();
         flashControl=(FlashControl)player.getControl("FlashControl");
         videoControl=(VideoControl)player.getControl("VideoControl");

         videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE,null);
         videoControl.setDisplayLocation(0,0);
         videoControl.setDisplaySize(width,height);
         videoControl.setVisible(preview);
         player.start();
         flashControl.setMode(1);
         byte[] raw=videoControl.getSnapshot("image/jpeg");
         // The finally block closes the player again, which also covers paths that threw before
         // this point.
         player.deallocate();
         player.close();
         return raw;
      } catch (Exception e)
      { return null;
      } finally
      { if (player!=null) player.close();
      }
   }

   
   /**
    * Chooses the encoding from the extension, ignoring case; .raw means a bare pixel dump, and
    * unknown extensions get JPEG. Returns false on null input or any failure.
    */
   public static boolean save(Image img, String filename)
   {  if ((filename==null)||(img==null)) return false;
      String format;
      String lower=filename.toLowerCase();
      
      if (lower.endsWith(".png"))
         format="image/png";
      else if (lower.endsWith(".gif"))
         format="image/gif";
      else if (lower.endsWith(".jpg"))
         format="image/jpeg";
      else if (lower.endsWith(".tif"))
         format="image/tiff";
      else if (lower.endsWith(".raw"))
         format=null;
      else
         format="image/jpeg";

      if (!(filename.startsWith("file://"))) filename="file://"+filename;
      
      boolean ret=false;
      FileConnection fc=null;
      OutputStream os=null;
      try
      {  fc=(FileConnection)Connector.open(filename);
         if (fc.exists()) fc.delete();
         fc.create();
         if (format==null)
         {  int width=img.getWidth();
            int height=img.getHeight();
            int[] pixels=new int[width*height];
            byte[] data=new byte[width*height*3];
            img.getRGB(pixels,0,width,0,0,width,height);
            int offset=0,poffset=0;
            // Writes three bytes per pixel in row order, red, green, blue, with alpha dropped and
            // no header: 0xFF102030 becomes 0x10, 0x20, 0x30.
            while (poffset<width*height)
            {  data[offset]=(byte)((pixels[poffset]>>16)&0xFF);
               data[offset+1]=(byte)((pixels[poffset]>>8)&0xFF);
               data[offset+2]=(byte)(pixels[poffset]&0xFF);
               offset+=3;
               poffset++;
            }
            (os=fc.openOutputStream()).write(data,0,width*height*3);
         }
         else
         {  MediaProcessor mp=GlobalManager.createMediaProcessor("image/raw");
            mp.setOutput(os=fc.openOutputStream());
            mp.setInput(img);
            ImageFormatControl formatControl = (ImageFormatControl)mp.getControl("javax.microedition.amms.control.ImageFormatControl");
            if (formatControl != null) 
            {   formatControl.setFormat(format);
            }
            mp.start();
            mp.complete();
         }
         os.close();
         ret=true;
         
      }
      catch (Exception e)
      { ret=false;}
      finally
      {  try
         {  if (os!=null) os.close();
            if (fc!=null) fc.close();
         } catch (Exception e) {}
      }

      return ret;      
   }
   
   public void paint(Graphics g){}

   /**
    * Reads the size on the caller's thread, then renders and saves on a new thread, so true comes
    * back at once whatever save does.
    */
   public boolean screenshot(String name)
   {  final String n=name;
      final int w=getWidth();
      final int h=getHeight();
      
      new Thread(new Runnable()
         {  public void run()
            {  try
               {  Image screenshot=Image.createImage(w,h);
                  Graphics sg=screenshot.getGraphics();
                  sg.setClip(0,0,w,h);
                  sg.setColor(0x00000000);
                  sg.fillRect(0,0,w,h);
                  // Dispatches to the subclass's paint; the black fill before it covers whatever
                  // that paint leaves untouched.
                  paint(sg);
                  save(screenshot,n);
               } catch (Exception e){}
            }
         }).start();
      return true;
   }

}
