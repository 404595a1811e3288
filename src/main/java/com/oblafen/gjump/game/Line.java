/*
 * An axis-aligned segment: a horizontal line runs from start to end in x at y = offset, and a
 * vertical one runs from start to end in y at x = offset. flip mirrors the line in place about an
 * axis. drawFlipped draws the same mirrored image but leaves the fields unchanged.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.utils.Grphcs;

public class Line 
{
	/**
	 * start and end run along the line's own direction, and offset is the fixed coordinate across
	 * it.
	 */
	public int start, end, offset;
	public boolean horizontal;
	
	public Line(boolean horiz_)
	{
		horizontal = horiz_;
	}
	
	public Line(int start_, int end_, int off_, boolean horiz_)
	{
		start = start_;
		end = end_;
		offset = off_;
		horizontal = horiz_;
	}
	
	public Line duplicate()
	{
		return new Line(start, end, offset, horizontal);
	}
	
	public int getLength()
	{
		return end-start;
	}
	
	/**
	 * When verticalFlip is true, y is mirrored: a horizontal line only moves its offset, while a
	 * vertical line mirrors and swaps its ends. Example: a=10, offset=4 gives offset=16.
	 */
	public void flip(int axis_, boolean verticalFlip)
	{
		if(horizontal)
		{
			if(!verticalFlip)
			{
				int end_ = end;
				// Mirroring about axis a maps x to 2a-x; swapping the ends keeps start <= end so
				// getLength stays non-negative. Example: a=10, start=2, end=5 gives start=15, end=18.
				end = (axis_ <<1)-start;
				start = (axis_ <<1)-end_;
			}
			else
			{
				offset = (axis_ <<1)-offset; 
			}
		}
		else
		{
			if(verticalFlip)
			{
				int end_ = end;
				end = (axis_ <<1)-start;
				start = (axis_ <<1)-end_;
			}
			else
			{
				offset = (axis_ <<1)-offset; 
			}
		}
	}
	
	/**
	 * Uses the same 2a-x mapping as flip, case by case, but its endpoints are passed unswapped, so
	 * the segment comes out reversed but covers the same points.
	 */
	public void drawFlipped(Grphcs g, int axis_, boolean verticalFlip)
	{
		if(horizontal)
			g.drawNeonLine(!verticalFlip ? ((axis_ <<1)-start) : start, !verticalFlip ? offset : ((axis_ <<1)-offset) , !verticalFlip ? ((axis_ <<1)-end) : end, !verticalFlip ? offset : ((axis_ <<1)-offset) ,  7.5f);
		else
			g.drawNeonLine(verticalFlip ? offset : ((axis_ <<1)-offset) , verticalFlip ? ((axis_ <<1)-start) : start, verticalFlip ? offset : ((axis_ <<1)-offset), verticalFlip ? ((axis_ <<1)-end) : end, 7.5f);
	}
	
}
