/*
 * A pair of linked portals, each a segment of half-length radius centred at pos or pos2 and facing
 * a heading given in degrees with y pointing up. collectTest checks whether a moving body crosses
 * either portal from its front during this step. If it does, it rewrites the caller's position and
 * speed arrays so the body leaves the other portal. Headings must be changed through setRot and
 * setRot2 so that dir1 and dir2 stay in step with rot. flip mirrors both portals.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.utils.Grphcs;
import com.oblafen.gjump.utils.Settings;

public class Teleport extends Collectable
{

	static final int DEF_RADIUS = 40;
	static final double PI = 3.141592653589793;
	static final int[] COL_ports = Settings.COL_ports;
	
	/**
	 * pos2 is the second portal's centre, rot holds both headings in degrees, and dir1 and dir2
	 * are their unit facing vectors.
	 */
	int []pos2 = new int[2];
	int []rot = new int[2];
	double[] dir1 = new double[2], dir2 = new double[2];
	
	int col;
	
	public Teleport(int x1_, int y1_, int rot1_, int x2_, int y2_, int rot2_, int size_, int col_)
	{
		setPos(x1_,y1_);
		setPos2(x2_,y2_);
		setRadius(size_);
		setRot(rot1_);
		setRot2(rot2_);
		// The colour index wraps around the palette: 5 with four colours picks entry 1.
		col = COL_ports[col_%COL_ports.length];
	}
	
	public void setPos2(int x_, int y_)
	{
		pos2[0] = x_;
		pos2[1] = y_;
	}
	
	public void setRot(int r)
	{
		rot[0] = r;
		// The sine is negated because screen y grows downward, so 90 degrees gives dir1 = (0,-1),
		// which points up on screen.
		dir1[0] = Math.cos(rot[0]*Math.PI/180);
		dir1[1] = -Math.sin(rot[0]*Math.PI/180);
	}
	
	public void setRot2(int r)
	{
		rot[1] = r;
		dir2[0] = Math.cos(rot[1]*Math.PI/180);
		dir2[1] = -Math.sin(rot[1]*Math.PI/180);
	}
	
	@Override
	public boolean collectTest(double[] pos_, double[] speed_, double r_) 
	{
		// pos_Next is where the body will be after one step at its current speed.
		double[] pos_Next = {pos_[0]+speed_[0],pos_[1]+speed_[1]};
		// normPos lies one unit in front of the portal, and p lies one unit along it via the
		// perpendicular (-dy, dx), so the line through pos and p is the portal plane.
		double []normPos = {pos[0]+dir1[0],pos[1]+dir1[1]};
		double []p = {pos[0]-dir1[1],pos[1]+dir1[0]};
		
		//entering first portal
		
		
		if(Global.halfPlaneUsingPoints(pos_, pos, p) == Global.halfPlaneUsingPoints(normPos, pos, p))
		{
			//line from circle center to our position lies in same half of space
			boolean result;
			
			// A crossing needs the body on the front side now and on the back side next step, with
			// its centre within radius+r_ of the portal centre.
			result = Global.halfPlaneUsingPoints(pos_, pos, p) != Global.halfPlaneUsingPoints(pos_Next, pos, p) && (Global.dist(pos[0]-pos_[0], pos[1]-pos_[1]) < radius+r_);
			
			//TELEPORTATION LOGIC
			double distFromPortCenter = Global.signedDistFromLine(pos_, pos , normPos); 
			// The distance is taken against the portal's normal line, so it measures how far along
			// the portal the body is.
			result = result && (Math.abs(distFromPortCenter) < radius +r_/2.0d) ;
			//end of teleportation logic
			if(result)
			{
				double velocity = Math.sqrt(speed_[0]*speed_[0] + speed_[1]*speed_[1]);
				// actDir is the reverse of the body's heading. Example: rot 0 → 90 with speed
				// (-5,0) gives actDir 360, then resultDir 450, so the new speed is (0,-5), leaving
				// along dir2 at the same speed.
				double actDir = Math.atan2(-speed_[1], speed_[0])*180/Math.PI + 180;
				double resultDir = rot[1]+actDir-rot[0];
				
				speed_[0] = Math.cos(Math.PI*resultDir/180)*velocity;
				speed_[1] = -Math.sin(Math.PI*resultDir/180)*velocity;
				// The exit point moves along the exit portal by half the lateral distance and is
				// pushed a tenth of the new speed forward, off the plane.
				pos_[0] = pos2[0]+dir2[1]*distFromPortCenter/2d+speed_[0]/10d;
				pos_[1] = pos2[1]-dir2[0]*distFromPortCenter/2d+speed_[1]/10d;
				
				
				return true;
			}
		}
		
		//entering second portal
		normPos[0] = pos2[0]+dir2[0];
		normPos[1] = pos2[1]+dir2[1];
		p[0] = pos2[0]-dir2[1];
		p[1] = pos2[1]+dir2[0];
		
		if(Global.halfPlaneUsingPoints(pos_, pos2, p) == Global.halfPlaneUsingPoints(normPos, pos2, p))
		{
			//line from circle center to our position lies in same half of space
			boolean result;
			
			result = Global.halfPlaneUsingPoints(pos_, pos2, p) != Global.halfPlaneUsingPoints(pos_Next, pos2, p) && (Global.dist(pos2[0]-pos_[0], pos2[1]-pos_[1]) < radius+r_);
			
			//TELEPORTATION LOGIC
			double distFromPortCenter = Global.signedDistFromLine(pos_, pos2 , normPos); 
			result = result && (Math.abs(distFromPortCenter) < radius +r_/2d) ;
			//end of teleportation logic
			if(result)
			{
				double velocity = Math.sqrt(speed_[0]*speed_[0] + speed_[1]*speed_[1]);
				double actDir = Math.atan2(-speed_[1], speed_[0])*180/Math.PI + 180;
				double resultDir = rot[0]+actDir-rot[1];
				speed_[0] = Math.cos(Math.PI*resultDir/180)*velocity;
				speed_[1] = -Math.sin(Math.PI*resultDir/180)*velocity;
				pos_[0] = pos[0]+dir1[1]*distFromPortCenter/2d+speed_[0]/10d;
				pos_[1] = pos[1]-dir1[0]*distFromPortCenter/2d+speed_[1]/10d;
				
				
				return true;
			}
			
			
			
		}
		
		// Neither portal was crossed this step, so pos_ and speed_ are left untouched.
		return false;
		
	}

	/**
	 * Each portal is drawn as a back bar 5 units behind its centre, two side edges running 5 units
	 * forward, and a centre bar, all spanning ±radius across the facing.
	 */
	public void draw(Grphcs g)
	{
		g.setColor(col);
		g.drawNeonTeleportLine((float)(pos[0]-5*dir1[0]-radius*dir1[1]), (float)(pos[1]-5*dir1[1]+radius*dir1[0]), (float)(pos[0]-5*dir1[0]+radius*dir1[1]), (float)(pos[1]-5*dir1[1]-radius*dir1[0]));
		g.drawNeonTeleportLine((float)(pos[0]+5*dir1[0]-radius*dir1[1]), (float)(pos[1]+5*dir1[1]+radius*dir1[0]), (float)(pos[0]-5*dir1[0]-radius*dir1[1]), (float)(pos[1]-5*dir1[1]+radius*dir1[0]));
		g.drawNeonTeleportLine((float)(pos[0]-5*dir1[0]+radius*dir1[1]), (float)(pos[1]-5*dir1[1]-radius*dir1[0]), (float)(pos[0]+5*dir1[0]+radius*dir1[1]), (float)(pos[1]+5*dir1[1]-radius*dir1[0]));
		g.drawNeonTeleportLine((float)(pos[0]-radius*dir1[1]), (float)(pos[1]+radius*dir1[0]), (float)(pos[0]+radius*dir1[1]), (float)(pos[1]-radius*dir1[0]));
		
		g.setColor(col);
		g.drawNeonTeleportLine((float)(pos2[0]-5*dir2[0]-radius*dir2[1]), (float)(pos2[1]-5*dir2[1]+radius*dir2[0]), (float)(pos2[0]-5*dir2[0]+radius*dir2[1]), (float)(pos2[1]-5*dir2[1]-radius*dir2[0]));
		g.drawNeonTeleportLine((float)(pos2[0]+5*dir2[0]-radius*dir2[1]), (float)(pos2[1]+5*dir2[1]+radius*dir2[0]), (float)(pos2[0]-5*dir2[0]-radius*dir2[1]), (float)(pos2[1]-5*dir2[1]+radius*dir2[0]));
		g.drawNeonTeleportLine((float)(pos2[0]-5*dir2[0]+radius*dir2[1]), (float)(pos2[1]-5*dir2[1]-radius*dir2[0]), (float)(pos2[0]+5*dir2[0]+radius*dir2[1]), (float)(pos2[1]+5*dir2[1]-radius*dir2[0]));
		g.drawNeonTeleportLine((float)(pos2[0]-radius*dir2[1]), (float)(pos2[1]+radius*dir2[0]), (float)(pos2[0]+radius*dir2[1]), (float)(pos2[1]-radius*dir2[0]));
	}
	
	@Override
	public void flip(int axis_, boolean verticalFlip)
	{
		// Mirroring y negates the heading: 90 becomes 270, so (0,-1) turns into (0,1). Mirroring x
		// maps rot to (180-rot) mod 360, so 0 becomes 180. 360-0 stays 360, but its cosine and
		// sine match 0.
		if(verticalFlip)
		{
			pos[1] = (axis_ <<1) - pos[1];
			pos2[1] = (axis_ <<1) - pos2[1];
			setRot((360-rot[0]));
			setRot2((360-rot[1]));
		}
		else
		{
			pos[0] = (axis_ <<1) - pos[0];
			pos2[0] = (axis_ <<1) - pos2[0];
			setRot((540-rot[0])%360);
			setRot2((540-rot[1])%360);
		}
	}	
}
