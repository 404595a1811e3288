package com.oblafen.gjump.game;

import com.oblafen.gjump.utils.Grphcs;

public class Line 
{
	public int c1, c2, d;
	public boolean horizontal;
	
	public Line(boolean horiz_)
	{
		horizontal = horiz_;
	}
	
	public Line(int start_, int end_, int off_, boolean horiz_)
	{
		c1 = start_;
		c2 = end_;
		d = off_;
		horizontal = horiz_;
	}
	
	public Line duplicate()
	{
		return new Line(c1, c2, d, horizontal);
	}
	
	public int getLength()
	{
		return c2-c1;
	}
	
	public void flip(int axis_, boolean verticalFlip)
	{
		if(horizontal)
		{
			if(!verticalFlip)
			{
				int start_ = c2;
				// Mirroring about axis a maps x to 2a-x; swapping the ends keeps c1 <= c2 so
				// getLength stays non-negative. Example: a=10, c1=2, c2=5 gives c1=15, c2=18.
				c2 = (axis_ <<1)-c1;
				c1 = (axis_ <<1)-start_;
			}
			else
			{
				d = (axis_ <<1)-d; 
			}
		}
		else
		{
			if(verticalFlip)
			{
				int start_ = c2;
				c2 = (axis_ <<1)-c1;
				c1 = (axis_ <<1)-start_;
			}
			else
			{
				d = (axis_ <<1)-d; 
			}
		}
	}
	
	public void drawFlipped(Grphcs g, int axis_, boolean verticalFlip)
	{
		// Draws the mirrored image without changing the stored coordinates, using the same 2*axis
		// mapping as flip.
		if(horizontal)
			g.drawNeonLine(!verticalFlip ? ((axis_ <<1)-c1) : c1, !verticalFlip ? d : ((axis_ <<1)-d) , !verticalFlip ? ((axis_ <<1)-c2) : c2, !verticalFlip ? d : ((axis_ <<1)-d) ,  7.5f);
		else
			g.drawNeonLine(verticalFlip ? d : ((axis_ <<1)-d) , verticalFlip ? ((axis_ <<1)-c1) : c1, verticalFlip ? d : ((axis_ <<1)-d), verticalFlip ? ((axis_ <<1)-c2) : c2, 7.5f);
	}
	
}
