/*
 * Positions the sprites of a horizontally spinning carousel. Cards built with the second
 * constructor sit 450 pixels apart and move right in updatePosition, wrapping around. Sprites
 * built with the first constructor are placed on a card from fixed offset tables and follow it
 * through syncPosition. Each card writes its x into GameScreen.wordX[index], which syncPosition
 * reads, so cards must update before their sprites sync. updatePosition also reads and sets the
 * shared GameScreen.spinPhase from the card's overlap with GameScreen.bounds.
 */
package ir.rentavik.soltaneGhalbha;

import android.graphics.Rect;

import ir.rentavik.framework.implementation.AndroidGame;

import java.util.ArrayList;

public class FloatingSprite {
	boolean selected;
    int x,y;
    String label;
    int variant,column,index;
    int bounce;
    int swayOffset;
    int swayStep =1;
    private ArrayList<FloatingSprite> children = new ArrayList<FloatingSprite>();
    public Rect bounds = new Rect(0, 0, 0, 0);
	String name,levelTitle;
    /**
     * Row variant-3 holds exactly variant entries, so variant must be 3 to 7 and column below
     * variant. Rows of xOffsets and yOffsets line up entry for entry.
     */
    int[][] xOffsets = {
            {48, 182, 316},
            {48, 182, 316, 182},
            {43, 119, 245, 321, 182},
            {43, 119, 245, 321, 119, 245},
           {70, 182, 294, 322, 236, 128, 42},
    };
    int[][] yOffsets = {
            {220, 67, 220},
            {182, 48, 182, 316},
            {182, 48, 48, 182, 316},
            {182, 48, 48, 182, 316, 316},
            {87, 30, 87, 218, 324, 324, 218},
    };
 /**
  * Read once at construction, so later changes to AndroidGame.scaleX do not reach existing
  * sprites.
  */
 float scaleX = AndroidGame.scaleX;
 float scaleY = AndroidGame.scaleY;
    public FloatingSprite(int baseX, int variant, int index, int column, String label){
 
        this.label = label;
        this.index = index;
        this.column = column;
        this.variant = variant;
        // Example: variant 3, column 1 and baseX 0 give x 182 and y 67+740 = 807.
        this.x = xOffsets[variant-3][column] + baseX;
        this.y = yOffsets[variant-3][column] + 740;
    }


    public FloatingSprite(int index, String name,String levelTitle){
        this.name=name;
        this.levelTitle=levelTitle;
        this.index = index;
        // With spinOffset 0, index 1 starts at x 135, and each further index starts 450 to the
        // right.
        this.x = 450*index-315+GameScreen.spinOffset;
        this.y = 740;
        bounds.set((int)((x+5)*scaleX),(int)((y+5)*scaleY),(int)((x+440)*scaleX),(int)((y+430)*scaleY));
    }

    void syncPosition() {
        // Needs variant 3 to 7, so only sprites from the first constructor may call this.
        this.x = GameScreen.wordX[index] + xOffsets[variant-3][column];
    }

    public void setBounce(int pixels) {
        this.bounce = pixels;
    }
    
    public void setSelected(boolean s) {
        this.selected = s;
    }

    public void updateSway() {
        // Swings swayOffset between -7 and 7, one unit per call.
        swayOffset += swayStep;
        if (swayOffset == 7) swayStep = -1;
        if (swayOffset == -7) swayStep = 1;
    }

    void updatePosition() {
        // 2250 is five 450-pixel slots, so a card leaving on the right re-enters on the left.
        if(this.x>=1575)this.x-=2250;

        // bounce is added and then decremented, so a bounce of 3 moves x by 3, 2 and 1 over three
        // calls.
        this.x+= bounce;
       if(bounce>0)bounce--;
	   // While spinPhase is 1, each update nudges x another 5.
	   if(GameScreen.spinPhase==1)x+=5;
        bounds.set((int)((x+5)*scaleX),(int)((y+5)*scaleY),(int)((x+440)*scaleX),(int)((y+430)*scaleY));
        // Once the push is spent and bounds overlap GameScreen.bounds, spinPhase becomes 1. It
        // becomes 2 only at x 135 with no overlap.
        if(bounce<=0 && Rect.intersects(bounds,GameScreen.bounds))GameScreen.spinPhase=1;
        else if(!Rect.intersects(bounds,GameScreen.bounds) && x==135 && GameScreen.spinPhase!=0)GameScreen.spinPhase=2;
        GameScreen.wordX[index]=x;
    }

    public int getX() {
        return x;
    }
    public int getY() {
        return y;
    }
    public String getLabel() {
        return label;
    }
    public boolean isSelected() {
        return selected;
    }
    public Rect getBounds() {
        return bounds;
    }
    public int getSway() {
        return swayOffset;
    }
}
