/*
 * Draws into the frame buffer through one Canvas, multiplying every virtual coordinate by scaleX
 * and scaleY so drawing matches a buffer that may have been shrunk to the display. Bitmaps loaded
 * from assets are pre-scaled by the same factors, so positions and sizes stay in proportion. Shape
 * and alpha calls share fillPaint and leave its colour, style, stroke and alpha set for later
 * calls. Transforming draws wrap their rotate or scale in save and restore so the matrix never
 * leaks into the next draw.
 */
package ir.rentavik.framework.implementation;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Pixmap;
import ir.rentavik.framework.PixmapFormat;

import java.io.IOException;
import java.io.InputStream;

public class AndroidGraphics implements Graphics {
	   AssetManager assets;
	   Bitmap frameBuffer;
	   Canvas canvas;
	   Paint bitmapPaint;
	   float scaleX;
	   float scaleY;
	   
	   Rect srcRect = new Rect();
	   Rect dstRect = new Rect();
	   
		/**
		 * Reused by fillRoundRect so each call fills the same RectF instead of allocating one.
		 */
		RectF dstRectF=new RectF();
	   Paint fillPaint;

	   public AndroidGraphics(AssetManager assets, Bitmap frameBuffer, float scaleX, float scaleY) {
	       this.assets = assets;
	       this.scaleX =scaleX;
	       this.scaleY =scaleY;
	       this.frameBuffer = frameBuffer;
	       // The canvas wraps the same bitmap GameView uses as its back buffer, so everything
	       // drawn here is what the render thread posts.
	       canvas = new Canvas(frameBuffer);
	       fillPaint      = new Paint(Paint.FILTER_BITMAP_FLAG);
	       bitmapPaint    = new Paint(Paint.FILTER_BITMAP_FLAG);
	   }
	   
	   @Override
	   public Typeface loadTypeface(String file) {
		
		   return Typeface.createFromAsset(assets, file);

	   }
	   
	   @Override
	   public Pixmap newPixmap(String fileName, PixmapFormat format) {
	       // RGB565 and ARGB4444 map to their configs; any other format, including null, asks for
	       // ARGB_8888.
	       Config config = null;
	       if(format == PixmapFormat.RGB565) 
	              config = Config.RGB_565;
	       else if(format == PixmapFormat.ARGB4444) 
	              config = Config.ARGB_4444;
	       else 
	              config = Config.ARGB_8888;
	       	Bitmap bitmap=null;
	       Options options = new Options();
	       // The config is only a preference to the decoder; the format returned is read back from
	       // the decoded bitmap below.
	       options.inPreferredConfig = config;
	       InputStream in = null;
	       try {
	              in = assets.open(fileName);
	              // assets are only scaled down, never up
	              if(scaleX > 1 || scaleY >1)
	            	   bitmap = BitmapFactory.decodeStream(in, null, options); 
	              else{
	            	   // At exactly 1 the decoded bitmap is used as is.
	            	   if(scaleX==1 && scaleY==1){
	            		   bitmap = BitmapFactory.decodeStream(in, null, options);
	            	   }else{
	            		   // Decodes full size, then makes a filtered copy scaled by the buffer
	            		   // factors and frees the original. Example: at 0.75 a 201x100 asset
	            		   // becomes 150x75, since the int casts truncate 150.75.
	            		   Bitmap bitmap1 = BitmapFactory.decodeStream(in, null, options); 
	            		   bitmap = Bitmap.createScaledBitmap(bitmap1, (int)(bitmap1.getWidth()*scaleX), (int)(bitmap1.getHeight()*scaleY), true);
	            		   if(bitmap1!=null && !bitmap1.isRecycled()){
	            			   bitmap1.recycle();
	            			   bitmap1 = null;
	            		   }
	            	   }
	              }
	              // A null decode and a failed asset open both surface as the same
	              // RuntimeException.
	              if(bitmap == null) 
	                     throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
	       } catch (IOException e) {
	              throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
	       } finally {
	              // A failure while closing the stream is ignored, so it cannot replace the result
	              // or the load error.
	              if(in != null) {
	                     try {
	                           in.close();

	                     } catch (IOException e) {
	                     }
	              }
	       }
	       
	       if(bitmap.getConfig() == Config.RGB_565) 
	              format = PixmapFormat.RGB565;
	       else if(bitmap.getConfig() == Config.ARGB_4444) 
	              format = PixmapFormat.ARGB4444;
	       else 
	              format = PixmapFormat.ARGB8888;

	       return new AndroidPixmap(bitmap, format);
	   }
	   
	   @Override
	   public Pixmap newPixmap(String fileName, PixmapFormat format, int srcX, int srcY, int w, int h) {
	       // Like the single-file loader, but crops the region srcX, srcY, w, h, given in the
	       // asset's own pixels, before any scaling.
	       Config config = null;
	       if(format == PixmapFormat.RGB565) 
	              config = Config.RGB_565;
	       else if(format == PixmapFormat.ARGB4444) 
	              config = Config.ARGB_4444;
	       else 
	              config = Config.ARGB_8888;
	       	Bitmap bitmap=null;
	       Options options = new Options();
	       options.inPreferredConfig = config;
	       InputStream in = null;
	       try {
	              in = assets.open(fileName);
	              if(scaleX > 1 || scaleY >1){
	            	   Bitmap bitmap1 = BitmapFactory.decodeStream(in, null, options);
	            	   bitmap = Bitmap.createBitmap(bitmap1, srcX, srcY, w, h);
	            	   // The identity check stops the source from being recycled when createBitmap
	            	   // returns the same object.
	            	   if(bitmap1!=null && bitmap1!=bitmap && !bitmap1.isRecycled())
	            		   bitmap1.recycle();
	              }
	              else{
	            	   if(scaleX==1 && scaleY==1){
	            		   Bitmap bitmap1 = BitmapFactory.decodeStream(in, null, options);
	            		   bitmap = Bitmap.createBitmap(bitmap1, srcX, srcY, w, h);
	            		   if(bitmap1!=null && bitmap1!=bitmap && !bitmap1.isRecycled())
	            			   bitmap1.recycle();
	            	   }else{
	            		   // The crop is taken from the unscaled decode and only then scaled.
	            		   // Example: a 64x64 region at 0.5 yields 32x32.
	            		   Bitmap bitmap1 = Bitmap.createBitmap(BitmapFactory.decodeStream(in, null,options), srcX, srcY, w, h);
	            		   bitmap = Bitmap.createScaledBitmap(bitmap1, (int)(bitmap1.getWidth()*scaleX), (int)(bitmap1.getHeight()*scaleY), true);
	            		   if(bitmap1!=null && bitmap1!=bitmap && !bitmap1.isRecycled())
	            			   bitmap1.recycle();
	            		   bitmap1 = null;
	            	   }
	              }
	              
	              if(bitmap == null) 
	                     throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
	       } catch (IOException e) {
	              throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
	       } finally {
	              if(in != null) {
	                     try {
	                           in.close();

	                     } catch (IOException e) {
	                     }
	              }
	       }

	       if(bitmap.getConfig() == Config.RGB_565) 
	              format = PixmapFormat.RGB565;
	       else if(bitmap.getConfig() == Config.ARGB_4444) 
	              format = PixmapFormat.ARGB4444;
	       else 
	              format = PixmapFormat.ARGB8888;

	       return new AndroidPixmap(bitmap, format);
	   }

	   @Override
	   public void clear(int alpha, int red, int green, int blue) {
		   // drawARGB fills the whole buffer without fillPaint; this only leaves fillPaint in fill
		   // style for later calls.
		   fillPaint.setStyle(Style.FILL);
	       canvas.drawARGB(alpha, red, green, blue);
	   }

	   @Override
	   public void drawLine(int x, int y, int x2, int y2, int color) {
	       fillPaint.setColor(color);
	       fillPaint.setStrokeJoin(Join.ROUND); 
	       fillPaint.setStrokeCap(Cap.ROUND);
	       // The width of 10 is in buffer pixels, not scaled, so on a shrunk buffer lines look
	       // relatively thicker.
	       fillPaint.setStrokeWidth(10); 
	       canvas.drawLine(x*scaleX, y*scaleY, x2*scaleX, y2*scaleY, fillPaint);
	   }

	   @Override
	   public void drawPixmap(Pixmap pixmap, int x, int y) {
	       // Only the position is scaled; the bitmap was sized to the buffer when it was loaded.
	       canvas.drawBitmap(((AndroidPixmap)pixmap).bitmap, x*scaleX, y*scaleY, bitmapPaint);
	   }

	   @Override
	   public void drawPixmap(Pixmap pixmap, int x, int y, int alpha) {
		   canvas.save(Canvas.MATRIX_SAVE_FLAG);
	       // The alpha stays on fillPaint until the next setColor call replaces the whole colour.
	       fillPaint.setAlpha( alpha);
	       canvas.drawBitmap(((AndroidPixmap)pixmap).bitmap, x*scaleX, y*scaleY, fillPaint);
	       canvas.restore(); 
	   }
	   
	   @Override
	   public void drawScaledPixmap(int x, int y, float scaleX11, float scaleY11, Pixmap pixmap, int w, int h)
	   {
	    canvas.save(Canvas.MATRIX_SAVE_FLAG);
	    // Scales about the mapped point (x, y). The bitmap is drawn at (w, h), which moves under
	    // the scale too. Example: with buffer scale 1, pivot 100 and factor 2, a draw at 50 lands
	    // at 100 + 2*(50-100) = 0.
	    canvas.scale(scaleX11, scaleY11, x*scaleX, y*scaleY);
	    canvas.drawBitmap(((AndroidPixmap)pixmap).bitmap, w*scaleX, h*scaleY, bitmapPaint);
	    canvas.restore();
	   }
	   
	   @Override
	   public void drawRotatedPixmap(float rotation, int x, int y, Pixmap pixmap, int w, int h)
	   {
	    canvas.save(Canvas.MATRIX_SAVE_FLAG);

	    // The bitmap, drawn at (w, h), turns by rotation degrees about the mapped point (x, y).
	    canvas.rotate(rotation, x*scaleX, y*scaleY);
	    canvas.drawBitmap(((AndroidPixmap)pixmap).bitmap, w*scaleX, h*scaleY, bitmapPaint);

	    canvas.restore();
	   }
	   @Override
	   public void drawRotatedScaledPixmap(float rotation, float x, float y, float scaleX1, float scaleY1,
			 Pixmap pixmap, int w, int h)
	   {
	    canvas.save(Canvas.MATRIX_SAVE_FLAG);

	    // Both the rotation and the scale pivot about (x, y) mapped from virtual coordinates.
	    canvas.rotate(rotation, x*scaleX, y*scaleY);
	    // Content is scaled first, then rotated, since later canvas calls apply to the drawing
	    // first; with unequal factors the order changes the result.
	    canvas.scale(scaleX1, scaleY1, x*scaleX, y*scaleY);
	    canvas.drawBitmap(((AndroidPixmap)pixmap).bitmap, w*scaleX, h*scaleY, bitmapPaint);

	    canvas.restore();
	   }
	   
	   @Override
	   public void drawMultilineText(String text, int x, int y, Paint tPaint) {
	       String lines[] = text.split("\n");
	       for (String line : lines) {
	             canvas.drawText(line, x*scaleX, y*scaleY, tPaint); 
	             // Line height comes from the paint's ascent and descent in buffer pixels and is
	             // divided by scaleY to get virtual units. Example: ascent -15 and descent 5 at
	             // scaleY 0.5 move y down 40; the int y truncates any fraction.
	             y += (-tPaint.ascent() +tPaint.descent())*(1/scaleY);
	       }
	   }

	   @Override
	   public void drawText(String line, int x, int y, Paint tPaint) {
	             // Only the baseline position is scaled; the paint's text size is used as given,
	             // in buffer pixels.
	             canvas.drawText(line, x*scaleX, y*scaleY, tPaint); 
	   }
	   
	   @Override
	   public void drawScaledText(int x, int y, float scaleX11, float scaleY11, String text, int w, int h,
			 Paint pDown)
	   {
	       canvas.save(Canvas.MATRIX_SAVE_FLAG);
	       // Same pivot rule as drawScaledPixmap, with (w, h) as the text baseline origin.
	       canvas.scale(scaleX11, scaleY11, x*scaleX, y*scaleY);
	       canvas.drawText(text, w*scaleX, h*scaleY, pDown);
	       canvas.restore(); 
	   }
	   
	   @Override
	   public void drawRotatedText(float rotation, int x, int y, String text, int w, int h,
			 Paint pDown)
	   {
	       canvas.save(Canvas.MATRIX_SAVE_FLAG);

	       canvas.rotate(rotation, x*scaleX, y*scaleY);
	       canvas.drawText(text, w*scaleX, h*scaleY, pDown);
	       
	       canvas.restore(); 
	   }

	   @Override
	   public void fillRect(int x, int y, int width, int height, int color) {
	       fillPaint.setColor(color);
		   fillPaint.setStyle(Style.FILL);
	       // The far edges are x + width - 1 and y + height - 1. Example: x 10, width 5 spans 10
	       // to 14 before scaling.
	       canvas.drawRect(x*scaleX, y*scaleY, (x + width - 1)*scaleX, (y + height - 1)*scaleY, fillPaint); 
	   }

	   @Override
	   public void fillRoundRect(int x, int y, int width, int height,
			 int rx, int ry, int color) {
	       fillPaint.setColor(color);
		   fillPaint.setStyle(Style.FILL);
		   dstRectF.left = x*scaleX;
		   dstRectF.top = y*scaleY;
		   dstRectF.right = (x + width - 1)*scaleX;
		   dstRectF.bottom = (y + height - 1)*scaleY;
	       // The corner radii rx and ry are passed through unscaled, in buffer pixels.
	       canvas.drawRoundRect(dstRectF , rx, ry, fillPaint); 
	   }

	   @Override
	   public void drawCircle(int cx, int cy, int r,
			                int pathColor, Style pathPaintStyle) {
	       fillPaint.setColor(pathColor);
		   fillPaint.setStyle(pathPaintStyle);
		   // The radius uses scaleX only, so the circle stays round even if the two factors
		   // differ.
		   canvas.drawCircle(cx*scaleX, cy*scaleY, r*scaleX, fillPaint); 
	   }
}
