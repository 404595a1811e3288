/*
 * Keeps a grid of fading background rectangles over one screen region, along with the effects that
 * spawn them. Each update merges the effects queued through addBckgEff, advances every effect and
 * drops those that report dead, then advances the rects. Dead rects go into a static pool shared
 * by all instances, which createBckgRect draws on for neighbour rects. createBckgRect snaps a
 * point to a grid cell and lights that cell plus up to two half-intensity neighbours on the sides
 * the point leans toward. draw renders only the rects.
 */
package com.oblafen.gjump.bckgEffects;

import com.oblafen.gjump.game.Global;
import com.oblafen.gjump.utils.Grphcs;
import com.oblafen.gjump.utils.Settings;

import java.util.Iterator;
import java.util.LinkedList;

public class BckgDisp
{
	public static final int GRID_SPACING = 50;
	/**
	 * Half a cell (25 px), used by getPixX and getPixY to round a point to the nearest cell.
	 */
	public static final int GRID_SPACING_2 = GRID_SPACING >> 1;
	
	public static final int COL_bckgRect = Settings.COL_bckgRect;
	public static final int COL_bckgRect_alt = Global.lightenColor3(0xFFFF00);
	/**
	 * BckgEff's colour field initializer reads this static at construction time, so the
	 * constructor below resets it for each new display.
	 */
	public static int defaultBckgRectCol = COL_bckgRect;
	
	/**
	 * Caps the recycle pool so a burst of dead rects cannot grow it past 25 entries.
	 */
	private static final int STACK_LIMIT = 25;
	/**
	 * Only neighbour rects are taken from this pool; the centre rect in createBckgRect is always
	 * newly allocated.
	 */
	public static LinkedList<BckgRect> stack = new LinkedList<BckgRect>();
	
	LinkedList<BckgEff> bckgEffs = new LinkedList<BckgEff>();
	/**
	 * Effects add new effects from inside their own update (Cross and Line queue RainDrops).
	 * Adding straight to bckgEffs during that iteration would fail, so additions wait here and
	 * start running on the next update.
	 */
	LinkedList<BckgEff> bckgEffsToAdd = new LinkedList<BckgEff>();
	
	public int dispWidth, dispHeight;
	
	public BckgDisp(int luX, int luY, int width, int height)
	{
		this.luX = luX;
		this.luY = luY;
		this.width = width;
		this.height = height;
		
		defaultBckgRectCol = COL_bckgRect;
		
		// Counts whole cells, e.g. width 800 gives 16. createBckgRect accepts cell indices up to
		// and including this value.
		dispWidth = width / GRID_SPACING;
		dispHeight = height / GRID_SPACING;
	}
	
	public void update()
	{
		// The merge happens before iterating, so nothing is added to bckgEffs while the iterator
		// below is live.
		bckgEffs.addAll(bckgEffsToAdd);
		bckgEffsToAdd.clear();
		
		Iterator<BckgEff> itEff = bckgEffs.iterator();
		while (itEff.hasNext())
			if (itEff.next().update() == BckgEff.UPDATE_DEAD) itEff.remove();
		
		Iterator<BckgRect> itRect = bckgRects.iterator();
		while (itRect.hasNext())
		{
			BckgRect bcr = itRect.next();
			if (bcr.update() == BckgRect.UPDATE_DEAD) 
			{
				itRect.remove();
				if (stack.size() < STACK_LIMIT) stack.add(bcr);
			}
		}
	}
	
	public void draw(Grphcs g)
	{
		for (BckgRect br:bckgRects) br.draw(g);
	}
	
	public void addBckgEff(BckgEff bEff)
	{
		bckgEffsToAdd.add(bEff);
	}
	
	public int getPixX(int cX)
	{
		// Returns -1 outside [luX, luX+width+50]. Otherwise it adds half a cell and divides, which
		// rounds to the nearest cell. With luX 0, cX 74 gives (74+25)/50 = 1 and cX 76 gives 2.
		return (cX < luX || cX > luX + width + GRID_SPACING) ? -1 : (cX - (luX - GRID_SPACING_2)) / GRID_SPACING;
	}
	
	public int getPixY(int cY)
	{
		return (cY < luY || cY > luY + height + GRID_SPACING) ? -1 : (cY - (luY - GRID_SPACING_2)) / GRID_SPACING;
	}
	LinkedList<BckgRect> bckgRects = new LinkedList<BckgRect>();

	int luX, luY, width, height;

	public void createBckgRect(int cX, int cY, int baseColor, int maxIntensity, int duration)
	{
		// Both peaks default to the midpoint of the duration, e.g. duration 20 gives peaks of 10.
		createBckgRect(cX, cY, baseColor, maxIntensity, duration, duration >> 1, duration >> 1);
	}
	
	public void createBckgRect(int cX, int cY, int color, int maxIntensity, int duration, int peak1, int peak2)
	{
	    int pX = getPixX(cX);
	    int pY = getPixY(cY);
	    // Points outside the grid are ignored silently, so effects may aim past the edges without
	    // extra checks.
	    if (pX < 0 || pY < 0 || pX > dispWidth || pY > dispHeight) return;
	    
	    // Converts the cell index back to the pixel corner of the snapped cell.
	    int x = pX * GRID_SPACING + luX;
	    int y = pY * GRID_SPACING + luY;
	    
	    bckgRects.add(new BckgRect(x, y, color, maxIntensity, duration, BckgTexts.specialPixel(pX, pY), peak1, peak2));
	    // Adds a horizontal neighbour on the side the point lies toward, at half intensity. With
	    // luX 0, cX 60 snaps to x 50 and adds a neighbour at 100; cX 40 also snaps to 50 and adds
	    // one at 0. If cX equals x, no neighbour is added.
	    if (cX > x) bckgRects.add
	    (
	    	stack.isEmpty() ? 
	    	new BckgRect(x + GRID_SPACING, y, color, maxIntensity >> 1, duration, BckgTexts.specialPixel(pX + 1, pY), peak1, peak2) : 
	    	stack.poll().init(x + GRID_SPACING, y, color, maxIntensity >> 1, duration, BckgTexts.specialPixel(pX + 1, pY), peak1, peak2)
	    );
	    else if (cX < x) bckgRects.add
	    (
	    	stack.isEmpty() ? 
	    	new BckgRect(x - GRID_SPACING, y, color, maxIntensity >> 1, duration, BckgTexts.specialPixel(pX - 1, pY), peak1, peak2) : 
	    	stack.poll().init(x - GRID_SPACING, y, color, maxIntensity >> 1, duration, BckgTexts.specialPixel(pX - 1, pY), peak1, peak2)
	    );
	    
	    // The same rule applies vertically, so one call yields at most three rects.
	    if (cY > y) bckgRects.add
	    (
	    	stack.isEmpty() ? 
	    	new BckgRect(x, y + GRID_SPACING, color, maxIntensity >> 1, duration, BckgTexts.specialPixel(pX, pY + 1), peak1, peak2) : 
	    	stack.poll().init(x, y + GRID_SPACING, color, maxIntensity >> 1, duration, BckgTexts.specialPixel(pX, pY + 1), peak1, peak2)
	    );
	    else if (cY < y) bckgRects.add
	    (
	    	stack.isEmpty() ? 
	    	new BckgRect(x, y - GRID_SPACING, color, maxIntensity >> 1, duration, BckgTexts.specialPixel(pX, pY - 1), peak1, peak2) : 
	    	stack.poll().init(x, y - GRID_SPACING, color, maxIntensity >> 1, duration, BckgTexts.specialPixel(pX, pY - 1), peak1, peak2)
	    );
	}
	
	/**
	 * Mirrors the region across coordinate l. With l 300, luX 100 and width 200, luX becomes
	 * 600-300 = 300, so [100,300] maps to [300,500]. Rects already created keep their positions.
	 */
	public void flip(int l, boolean flipVertically) 
	{
		if (flipVertically) luY =   (l << 1) - (luY + height);
		else 				luX = 	(l << 1) - (luX + width);
	}
}
