/*
 * Loads a level from a map asset into arrays of platforms, orbs, movers, rails, cannons, switches
 * and gears. It then answers geometry and rule queries for callers that pass position and velocity
 * arrays: segment crossings, rail containment, forces, pickups, switch hits and completion.
 * Bounds, anchor, gravity, camera center, transition and animation frame are static, so every
 * Level instance shares them, while the object arrays and counts belong to the instance. load must
 * run before updateAll, draw or any query, because it fills the arrays, computes bounds and builds
 * the effect Stage. applyMirror reflects all geometry in place across a line, and draw renders the
 * current state.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.GameActivity;
import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.effect.BurstSpawner;
import com.oblafen.gjump.effect.PatternSpawner;
import com.oblafen.gjump.effect.RandomSpawner;
import com.oblafen.gjump.effect.Stage;
import com.oblafen.gjump.effect.TiltSpawner;
import com.oblafen.gjump.particles.Particle;
import com.oblafen.gjump.particles.ParticleManager;
import com.oblafen.gjump.utils.CanvasRenderer;
import com.oblafen.gjump.utils.GameConfig;

public final class Level {
	/**
	 * levelIndex and setIndex are written only by load. Being static, they hold the last loaded
	 * pair for every instance, and setIndex also picks the spawner in initWorld.
	 */
	public static int levelIndex;
	public static int setIndex;
	/**
	 * Magnitude of gravity. load sets gravity to (0, gravityStrength), and switches set one axis
	 * to plus or minus this value.
	 */
	static final double gravityStrength=GameConfig.scaleSquared;
	static final int[] backgroundRgb={0x26,0xB0,0xFF};
	/**
	 * Derived once from the base color through GameUtils.lightenQuarter and used for the start and
	 * anchor rings.
	 */
	static final int cursorColor=GameUtils.lightenQuarter(0x26B0FF);
	
	/**
	 * Goal point x,y read from map section 8. isComplete measures against it, and applyMirror
	 * reflects it.
	 */
	static int[] anchor=new int[2];
	
	/**
	 * minBounds and maxBounds are the x,y extents from computeBounds, reflected by applyMirror.
	 * They size the grids, the Stage and the camera target.
	 */
	static int[] minBounds=new int[2];
	static int[] maxBounds=new int[2];
	/**
	 * computeBounds snaps center to the bounds midpoint. After a mirror, updateAll eases it back
	 * toward the new midpoint.
	 */
	static int[] center=new int[2];
	/**
	 * Added to velocity on each applyForces call made outside all rails. collideSwitch rewrites
	 * it.
	 */
	public static double[] gravity=new double[2];
	
	static Stage world=null;
	/**
	 * Steps by 2 through 0..98 in updateAll and drives the pulsing anchor ring in draw.
	 */
	static int frame=0;
	static boolean zoomed=false;
	static boolean wideView=false;
	
	/**
	 * Set to 5 by applyMirror and counted down in updateAll. While above zero, draw fades a grid
	 * reflected across transitionPos on the axis given by transitionVertical.
	 */
	static int transitionTimer=0;
	static int transitionPos=0;
	static boolean transitionVertical=false;
	
	String mapData=null;
	
	/**
	 * One entry count per map section. Loops use these counts instead of array lengths, so
	 * counts[6] and counts[13] fall below the array lengths as orbs and switches are removed.
	 */
	int[] counts=new int[15];
	/**
	 * Start x,y read from map section 7.
	 */
	int[] startPoint=new int[2];
	
	/**
	 * Each Platform array is one map section. In the vertical arrays the y field holds the fixed
	 * x, and left/right hold the y span, which is how drawLines and findNearestVertical read them.
	 */
	Platform[] upperHorizontals=null;
	Platform[] upperVerticals=null;
	Platform[] lowerHorizontals=null;
	Platform[] lowerVerticals=null;
	Platform[] hazardHorizontals=null;
	Platform[] hazardVerticals=null;
	
	SpinningOrb[] orbs=null;
	
	PatternTrap[] switches=null;
	
	Trajectory[] upMovers=null;
	Trajectory[] downMovers=null;
	
	/**
	 * Rectangles from section 11. Inside them, applyForces adds no gravity.
	 */
	Bounds[] rails=null;
	
	RotatingBar2[] gears=null;
	
	RotatingBar[] cannons=null;
	
	public static int getLevelIndex(){return levelIndex;}

	private static void setGravity(double x,double y){gravity[0]=x;gravity[1]=y;}
	
	/**
	 * Draws the grid and platforms reflected across index. With vertical true the y range becomes
	 * 2*index minus the old range; otherwise the x range does. Example: index 300 with y bounds
	 * 100 to 400 gives y0=200 and y1=500. Callers pass alpha on a 0 to 100 scale.
	 */
	private void drawGrid(CanvasRenderer g,int index,boolean vertical,int alpha){
		g.setColorAlpha(alpha*0x22/100/0xFF,0x22 <<24|0x26B0FF);
		
		int x0=(vertical)?minBounds[0]:((index <<1)-maxBounds[0]);
		int y0=(!vertical)?minBounds[1]:((index <<1)-maxBounds[1]);
		int x1=(vertical)?maxBounds[0]:((index <<1)-minBounds[0]);
		int y1=(!vertical)?maxBounds[1]:((index <<1)-minBounds[1]);
		
		// Lines every 50 units, with the end value included.
		for(int y=y0;y<=y1;y+=50){g.drawSegment(x0,y,x1,y);}
		for(int x=x0;x<=x1;x+=50){g.drawSegment(x,y0,x,y1);}
		
		
		g.setColorAlpha(alpha,0x26B0FF);
		// Each Platform.draw receives the mirror line and axis. Platforms are drawn in three color
		// groups: upper, lower, hazard.
		for(Platform platform : upperHorizontals){platform.draw(g,index,vertical);}
		for(Platform platform : upperVerticals){platform.draw(g,index,vertical);}
		
		g.setColorAlpha(alpha,0xBBFF00);
		for(Platform platform : lowerHorizontals){platform.draw(g,index,vertical);}
		for(Platform platform : lowerVerticals){platform.draw(g,index,vertical);}
		
		g.setColorAlpha(alpha,(0xFF<<16)+(0x00<<8)+0x00);
		for(Platform platform : hazardHorizontals){platform.draw(g,index,vertical);}
		for(Platform platform : hazardVerticals){platform.draw(g,index,vertical);}
	}
	
	/**
	 * Draws every platform as one segment. For vertical platforms the y field is the x, so the
	 * arguments are swapped. flip is passed through to drawHighlightLine, and only the flipped
	 * pass adds ticks to hazards.
	 */
	private void drawLines(CanvasRenderer g,boolean flip){
		g.setColor(0x26B0FF);
		
		for(Platform platform : upperHorizontals){
			g.drawHighlightLine(platform.left,platform.y,platform.right,platform.y,flip);
		}
		
		for(Platform platform : upperVerticals){
			g.drawHighlightLine(platform.y,platform.left,platform.y,platform.right,flip);
		}
		
		g.setColor(0xBBFF00);
		for(Platform platform : lowerHorizontals){
			g.drawHighlightLine(platform.left,platform.y,platform.right,platform.y,flip);
		}
		
		for(Platform platform : lowerVerticals){
			g.drawHighlightLine(platform.y,platform.left,platform.y,platform.right,flip);
		}
		
		g.setColor((0xFF<<16)+(0x00<<8)+0x00);
		for(Platform platform : hazardHorizontals){
			// Ticks start 12.5 in from left and repeat every 25, each 4 long across the line. A
			// hazard from 0 to 60 gets ticks at 12.5 and 37.5.
			if(flip){for(float tickX=12.5f+platform.left;tickX<platform.right;tickX+=25){
				g.drawHighlightLine(tickX,2+platform.y,tickX,-2+platform.y,flip);
			}}
			
			g.drawHighlightLine(platform.left,platform.y,platform.right,platform.y,flip);
		}
		
		for(Platform platform : hazardVerticals){
			if(flip){for(float tickY=12.5f+platform.left;tickY<platform.right;tickY+=25){
				g.drawHighlightLine(2+platform.y,tickY,-2+platform.y,tickY,flip);
			}}
			
			g.drawHighlightLine(platform.y,platform.left,platform.y,platform.right,flip);
		}
	}
	
	public static int getSetIndex(){return setIndex;}
	
	public static int getAnchor(int index){return anchor[index];}
	
	private void setStart(int x,int y){startPoint[0]=x;startPoint[1]=y;}
	
	public static double getGravity(int index){return gravity[index];}
	
	/**
	 * Runs once per frame. It counts down the transition and moves center toward the bounds
	 * midpoint by at most 25 per axis. It then advances the static animation phases of the piece
	 * types, steps the Stage and particles, and advances frame.
	 */
	public static void updateAll(){
		if(transitionTimer>0){transitionTimer--;}
		if(center[0]!=(maxBounds[0]+minBounds[0])>>1){
			int target=(maxBounds[0]+minBounds[0])>>1;
			
			// Example: center 100 with target 160 moves to 125, then 150, then snaps to 160 once
			// within 25.
			center[0]=(	(center[0]-target)>25	)?(center[0]-25):
						(	(center[0]-target)<-25	)?(center[0]+25):
							target;
		}
		
		if(center[1]!=(maxBounds[1]+minBounds[1])>>1){
			int target=(maxBounds[1]+minBounds[1])>>1;
			
			center[1]=	(	(center[1]-target)>25	)?(center[1]-25):
						(	(center[1]-target)<-25	)?(center[1]+25):
							target;
		}
		
		// These calls are static, so one phase is shared by every piece of each type.
		RotatingBar.advancePhase();
		Trajectory.advanceAnimation();
		PatternTrap.advanceAngle();
		SpinningOrb.advanceRotation();
		world.update();		
		ParticleManager.getInstance().update();
		frame=(frame+2)%100;
	}
	
	private static void setAnchor(int x,int y){anchor[0]=x;anchor[1]=y;}
	
	public static int getCenter(int index){return center[index];}
	
	/**
	 * Seeds the extents from the first upper horizontal, or from the first upper vertical when
	 * there is none. It then widens them over the horizontal platforms of all three kinds. It
	 * reads startPoint and anchor for the zoom check, so load calls it after parsing.
	 */
	private void computeBounds(){
		if(upperHorizontals!=null&&upperHorizontals.length>0){
			minBounds[0]=upperHorizontals[0].left;minBounds[1]=upperHorizontals[0].y;
			maxBounds[0]=upperHorizontals[0].right;maxBounds[1]=upperHorizontals[0].y;
		}
		else{
			minBounds[0]=upperVerticals[0].y;minBounds[1]=upperVerticals[0].left;
			maxBounds[0]=upperVerticals[0].y;maxBounds[1]=upperVerticals[0].right;
		}
		
		for(int i0=0;i0<counts[0];i0++){
			if(upperHorizontals[i0].left<minBounds[0]){minBounds[0]=upperHorizontals[i0].left;}
			if(upperHorizontals[i0].right>maxBounds[0]){maxBounds[0]=upperHorizontals[i0].right;}
			
			if(upperHorizontals[i0].y<minBounds[1]){minBounds[1]=upperHorizontals[i0].y;}
			if(upperHorizontals[i0].y>maxBounds[1]){maxBounds[1]=upperHorizontals[i0].y;}
		}
		
		for(int i0=0;i0<counts[2];i0++){
			if(lowerHorizontals[i0].left<minBounds[0]){minBounds[0]=lowerHorizontals[i0].left;}
			if(lowerHorizontals[i0].right>maxBounds[0]){maxBounds[0]=lowerHorizontals[i0].right;}
			
			if(lowerHorizontals[i0].y<minBounds[1]){minBounds[1]=lowerHorizontals[i0].y;}
			if(lowerHorizontals[i0].y>maxBounds[1]){maxBounds[1]=lowerHorizontals[i0].y;}
		}
		
		for(int i0=0;i0<counts[4];i0++){
			if(hazardHorizontals[i0].left<minBounds[0]){minBounds[0]=hazardHorizontals[i0].left;}
			if(hazardHorizontals[i0].right>maxBounds[0]){maxBounds[0]=hazardHorizontals[i0].right;}
			
			if(hazardHorizontals[i0].y<minBounds[1]){minBounds[1]=hazardHorizontals[i0].y;}
			if(hazardHorizontals[i0].y>maxBounds[1]){maxBounds[1]=hazardHorizontals[i0].y;}
		}
		
		// wideView is set when the span exceeds 1300 wide or 800 high; otherwise both flags clear.
		if(maxBounds[0]-minBounds[0]>1300||maxBounds[1]-minBounds[1]>800){
			wideView=true;
			// x0,y0 is the start-anchor midpoint pushed past the bounds center, m + 2(c - m). With
			// start x 0, anchor x 200 and bounds center 400, this gives 100 + 600 = 700. zoomed is
			// set when the two GameUtils.hypot values from start and anchor to that point sum to
			// 600 or more.
			int x0=((startPoint[0]+anchor[0])/2+((maxBounds[0]+minBounds[0])/2-(startPoint[0]+anchor[0])/2)*2);
			int y0=((startPoint[1]+anchor[1])/2+((maxBounds[1]+minBounds[1])/2-(startPoint[1]+anchor[1])/2)*2);
			
			if(GameUtils.hypot(startPoint[0]-x0,startPoint[1]-y0)+GameUtils.hypot(anchor[0]-x0,anchor[1]-y0)>=600){zoomed=true;}
			else{zoomed=false;}
		}
		else{zoomed=false;wideView=false;}
		
		// Snaps center with no easing, so a fresh load starts centered.
		center[0]=(maxBounds[0]+minBounds[0]) >>1;
		center[1]=(maxBounds[1]+minBounds[1]) >>1;
	}
	
	/**
	 * Builds the effect Stage inset 25 on each side of the bounds and adds one spawner chosen by
	 * setIndex, with a rate scaled by level size in 50-unit cells. For 1000 by 600 there are 20 by
	 * 12 cells. areaSum 240 gives a burst rate of 0.6, and the mean side of 16 cells gives 0.4 for
	 * sets 1 and 3 and about 0.053 for set 2. Unknown sets fall back to the burst spawner.
	 */
	private static void initWorld(){
		int width=maxBounds[0]-minBounds[0];
		int height=maxBounds[1]-minBounds[1];
		world=new Stage(minBounds[0]+25,minBounds[1]+25,width-50,height-50);
		
		int areaSum=width/50;
		areaSum*=height/50;
		
		switch(setIndex){
			case 0:world.addPending(new BurstSpawner(areaSum/400f,world));break;
			case 1:world.addPending(new RandomSpawner(((width/50)+(height/50))/2f/40f,world));break;
			case 2:world.addPending(new PatternSpawner(((width/50)+(height/50))/2f/300f,world));break;
			case 3:world.addPending(new TiltSpawner(((width/50)+(height/50))/2f/40f,world));break;
			default:world.addPending(new BurstSpawner(areaSum/400f,world));break;
		}
		
		// The Stage is stepped 100 times here, so its spawner has already run that long when the
		// first frame is drawn.
		for(int i0=0;i0<100;i0++){world.update();}
	}
	
	public final int getStart(int index){return startPoint[index];}
	
	/**
	 * Reflects the whole level across the line at index, using 2*index - v on the affected
	 * coordinate: y when vertical is true, x otherwise. Index 300 maps x 250 to 350. It also
	 * starts the 5-frame transition fade, reflects particles and the Stage, and sets
	 * LevelController.followBall. Platforms are mirrored over their whole arrays, and the other
	 * pieces only up to their live counts.
	 */
	public final void applyMirror(int index,boolean vertical){
		SoundManager.getInstance().playSound(103);
		transitionTimer=5;
		transitionPos=index;
		transitionVertical=vertical;
		
		ParticleManager.getInstance().reflect(index,vertical);
		world.mirror(index,vertical);
		
		setStart(	(vertical)?	startPoint[0]:((index <<1)-startPoint[0])	,	(!vertical)?	startPoint[1]:((index <<1)-startPoint[1])		);
		setAnchor(	(vertical)?	anchor[0]:((index <<1)-anchor[0])	,	(!vertical)?	anchor[1]:((index <<1)-anchor[1])		);
		LevelController.followBall=true;
		
		// Reflection reverses order, so both edges are re-sorted. Index 300 with x from 100 to 400
		// gives 500 and 200, stored as min 200 and max 500.
		int edge;
		if(vertical){
			edge=(index <<1)-minBounds[1];
			int otherEdge=(index <<1)-maxBounds[1];
			minBounds[1]=Math.min(edge,otherEdge);
			maxBounds[1]=Math.max(edge,otherEdge);
		}
		else{
			edge=(index <<1)-minBounds[0];
			int otherEdge=(index <<1)-maxBounds[0];
			minBounds[0]=Math.min(edge,otherEdge);
			maxBounds[0]=Math.max(edge,otherEdge);
		}
		
		for(Platform platform : upperHorizontals){platform.mirror(index,vertical);}
		for(Platform platform : upperVerticals){platform.mirror(index,vertical);}
		
		for(Platform platform : lowerHorizontals){platform.mirror(index,vertical);}
		for(Platform platform : lowerVerticals){platform.mirror(index,vertical);}
		
		for(Platform platform : hazardHorizontals){platform.mirror(index,vertical);}
		for(Platform platform : hazardVerticals){platform.mirror(index,vertical);}
		
		for(int i1=0;i1<counts[6];i1++){orbs[i1].mirror(index,vertical);}
		
		for(int i1=0;i1<counts[9];i1++){upMovers[i1].reflect(index,vertical);}
		
		for(int i1=0;i1<counts[10];i1++){downMovers[i1].reflect(index,vertical);}
		
		// Rails are reflected field by field, with the pair swapped so the lower value stays in
		// the min field.
		for(int i1=0;i1<counts[11];i1++){
			if(vertical){
				edge=rails[i1].maxY;
				rails[i1].maxY=(index <<1)-rails[i1].minY;
				rails[i1].minY=(index <<1)-edge;
			}
			else{
				edge=rails[i1].maxX;
				rails[i1].maxX=(index <<1)-rails[i1].minX;
				rails[i1].minX=(index <<1)-edge;
			}
		}
		
		for(int i1=0;i1<counts[12];i1++){cannons[i1].mirror(index,vertical);}
		
		for(int i1=0;i1<counts[13];i1++){switches[i1].mirror(index,vertical);}
		
		for(int i1=0;i1<counts[14];i1++){gears[i1].mirror(index,vertical);}
	}
	
	/**
	 * Renders in this order: fading mirror grid, plain lines, base grid over the current bounds,
	 * the Stage, rails, a preview grid at the predicted landing, highlighted lines, gears, start
	 * and anchor rings, then cannons, movers, switches, orbs and particles. Each piece loop runs
	 * from the last live entry down to index 0.
	 */
	public final void draw(CanvasRenderer g){
		if(transitionTimer>0){
			drawGrid(g,transitionPos,transitionVertical,transitionTimer*100/5);
		}
		
		drawLines(g,false);
		
		g.setColor(0x22 <<24|0x26B0FF);
		
		// Base grid every 50 units across the current bounds.
		for(int y=minBounds[1];y<=maxBounds[1];y+=50){g.drawSegment(minBounds[0],y,maxBounds[0],y);}
		for(int x=minBounds[0];x<=maxBounds[0];x+=50){g.drawSegment(x,minBounds[1],x,maxBounds[1]);}
		
		world.draw(g);

		// Here alpha is a packed top-byte value for rails. It is reused below as a 1 to 5 pulse
		// step.
		int alpha=0x66<<24;
		for(Bounds rail : rails){
			g.setColor(alpha|0x75C0FF);
			g.fillRect(rail.minX,rail.minY,rail.maxX-rail.minX,rail.maxY-rail.minY);
		}
		
		double[] velocity=new double[2];
		double[] position=new double[2];
		// predictTrajectory receives both fresh arrays and this Level. It fills position and
		// velocity, and its return value sets the preview strength.
		int mirrorFrame=GameActivity.gameView.controller.player.predictTrajectory(position,velocity,this);
		
		// mirrorFrame > 0 means the prediction found a landing. The preview fades as mirrorFrame
		// grows, reaching 0% at 5.
		if(mirrorFrame>0){
			// Starts from the first lower platform, then takes the last lower platform whose line
			// lies within unitSize of the predicted position and whose span, widened by unitSize,
			// covers it. If that platform is flipped, the grid reflects y across position[1];
			// otherwise it reflects x across position[0].
			Platform nextPlatform=(lowerHorizontals!=null&&lowerHorizontals.length>0)?lowerHorizontals[0]:lowerVerticals[0];
			
			for(Platform platform:lowerHorizontals){
				nextPlatform=(	Math.abs(position[1]-platform.y)<=BallController.unitSize&&
								position[0]>=platform.left-BallController.unitSize&&
								position[0]<=platform.right+BallController.unitSize	)?platform:nextPlatform;
			}
			
			for(Platform platform:lowerVerticals){
				nextPlatform=(	Math.abs(position[0]-platform.y)<=BallController.unitSize&&
								position[1]>=platform.left-BallController.unitSize&&
								position[1]<=platform.right+BallController.unitSize	)?platform:nextPlatform;
			}
			
			drawGrid(	g,	(nextPlatform.flipped)?((int) position[1]):((int) position[0])	,	nextPlatform.flipped		,		100-mirrorFrame*100/5		);
		}
		
		drawLines(g,true);
		
		for(int i1=counts[14]-1;i1>=0;i1--){gears[i1].draw(g);}
		
		// Two faint rings mark the start. The anchor rings are stronger once all orbs are
		// collected.
		for(int i1=2;i1>0;i1--){
			// i1=2 draws radius 16 at alpha 24, and i1=1 draws radius 8 at alpha 32.
			g.setColorAlpha(40-i1*8,cursorColor);
			g.drawRing(startPoint[0],startPoint[1],i1*8);
		}
		
		for(int i1=5;i1>0;i1--){
			// Radii 8 to 40. Alpha is i1*20 (up to 100) once counts[6] reaches 0, else i1*10.
			g.setColorAlpha(((counts[6]==0)?i1*2:i1*1)*10,cursorColor);
			g.drawRing(anchor[0],anchor[1],i1*8);
		}
		
		if(counts[6]==0){
			// Frame 0 gives 99%50/10+1 = 5, and frame 48 gives 1. The ring steps from radius 40
			// down to 8 and repeats every 25 updateAll calls, since frame advances by 2.
			alpha=(99-frame)%50/10+1;
			g.setColorAlpha(alpha*20,cursorColor);
			g.drawRing(anchor[0],anchor[1],alpha*8);
		}
		
		for(int i1=counts[12]-1;i1>=0;i1--){cannons[i1].draw(g);}
		for(int i1=counts[9]-1;i1>=0;i1--){upMovers[i1].draw(g);}
		for(int i1=counts[10]-1;i1>=0;i1--){downMovers[i1].draw(g);}
		for(int i1=counts[13]-1;i1>=0;i1--){switches[i1].draw(g);}
		for(int i1=counts[6]-1;i1>=0;i1--){orbs[i1].draw(g);}
		ParticleManager.getInstance().render(g);
	}
	
	/**
	 * Iterates backwards so shifting the tail down after a removal does not skip any unvisited
	 * orb. The array length stays the same, and only counts[6] shrinks.
	 */
	public final void removeHitOrbs(double[] location,double[] velocity){
		for(int i0=counts[6]-1;i0>=0;i0--){
			// A hit is whatever interact reports for radius 20. After the shift, the old last slot
			// still holds a reference but lies outside counts[6].
			if(orbs[i0].interact(location,velocity,20)){
				for(int i1=i0;i1<counts[6]-1;i1++){orbs[i1]=orbs[i1+1];}
				counts[6]--;
			}
		}
	}
	
	/**
	 * Every cannon gets interact with the same arrays in index order; no result is returned.
	 */
	public final void collideCannons(double[] location,double[] velocity,int distance){
		for(int i0=0;i0<counts[12];i0++){cannons[i0].interact(location,velocity,distance);}	
	}
	
	/**
	 * Finds the nearest horizontal segment that the step from position along velocity crosses. It
	 * writes the kind into hit[0] (0 none, 1 upper, 2 lower, 3 hazard) and the crossing x,y into
	 * hit[1] and hit[2]. With vy 0 nothing is tested and the kind stays 0. A line the position
	 * sits on, or is moving away from, is skipped unless exact is set.
	 */
	public final void findNearestHorizontal(double[] position,double[] velocity,double[] hit,boolean exact){
		// Against the sentinel -9.99999999E8, the first crossing compares closer than the stored
		// point. Later candidates win ties through <=, so a hazard at equal distance overrides the
		// earlier kinds.
		hit[0]=0;hit[1]=-9.99999999E8;hit[2]=-9.99999999E8;
		if(velocity[1]!=0){
			double reach=Math.abs(velocity[1]);
			for(int i0=0;i0<counts[0];i0++){
				int lineY;
				// unless exact, the line is shifted by 20 towards the side it is approached from
				if(exact){lineY=upperHorizontals[i0].y;}
				else if(position[1]>upperHorizontals[i0].y&&velocity[1]<0){lineY=upperHorizontals[i0].y+20;}
				else if(position[1]<upperHorizontals[i0].y&&velocity[1]>0){lineY=upperHorizontals[i0].y-20;}
				else{continue;}
				
				// The span widens along with the shift. A segment from 100 to 300 accepts crossX
				// from 80 to 320 unless exact is set. Non-exact, a line at y 200 approached from y
				// 250 moving up is tested at 220.
				int minX=(exact)?upperHorizontals[i0].left:(upperHorizontals[i0].left-20);
				int maxX=(exact)?upperHorizontals[i0].right:(upperHorizontals[i0].right+20);
				double dy=lineY-position[1];
				// A crossing counts only when the line lies ahead in the direction of travel and
				// within one step, since |dy| must not exceed |velocity[1]|. With position y=100,
				// vy=30 and the line at 120, dy=20 counts; with the line at 140, dy=40 is out of
				// reach.
				if( (dy<=0&&velocity[1]<0||dy>=0&&velocity[1]>0)&&Math.abs(dy)<=reach		){
					// Interpolates x where the step reaches the line. With position x=10, vx=15,
					// dy=20 and vy=30 this gives 10+20/30*15 = 20.
					double crossX=dy/velocity[1]*velocity[0]+position[0];
					// Keeps the crossing only inside the span, and only when its GameUtils.hypot
					// value from position is no larger than that of the stored hit.
					if(	crossX>=minX&&crossX<=maxX&&
						GameUtils.hypot(position[0]-crossX,position[1]-lineY)<=
						GameUtils.hypot(position[0]-hit[1],position[1]-hit[2])		){
							hit[0]=1;
							hit[1]=crossX;
							hit[2]=lineY;
						}
				}
			}
			
			// Same test on lower horizontals, stored as kind 2.
			for(int i0=0;i0<counts[2];i0++){
				int lineY;
				if(exact){lineY=lowerHorizontals[i0].y;}
				else if(position[1]>lowerHorizontals[i0].y&&velocity[1]<0){lineY=lowerHorizontals[i0].y+20;}
				else if(position[1]<lowerHorizontals[i0].y&&velocity[1]>0){lineY=lowerHorizontals[i0].y-20;}
				else{continue;}
				
				int minX=(exact)?lowerHorizontals[i0].left:(lowerHorizontals[i0].left-20);
				int maxX=(exact)?lowerHorizontals[i0].right:(lowerHorizontals[i0].right+20);
				double dy=lineY-position[1];
				if( (dy<=0&&velocity[1]<0||dy>=0&&velocity[1]>0)&&Math.abs(dy)<=reach		){
					double crossX=dy/velocity[1]*velocity[0]+position[0];
					if(	crossX>=minX&&crossX<=maxX&&
						GameUtils.hypot(position[0]-crossX,position[1]-lineY)<=
						GameUtils.hypot(position[0]-hit[1],position[1]-hit[2])		){
						hit[0]=2;
						hit[1]=crossX;
						hit[2]=lineY;
					}
				}
			}
			
			// Hazards are checked last with kind 3, so they win ties.
			for(int i0=0;i0<counts[4];i0++){
				int lineY;
				if(exact){lineY=hazardHorizontals[i0].y;}
				else if(position[1]>hazardHorizontals[i0].y&&velocity[1]<0){lineY=hazardHorizontals[i0].y+20;}
				else if(position[1]<hazardHorizontals[i0].y&&velocity[1]>0){lineY=hazardHorizontals[i0].y-20;}
				else{continue;}
				
				int minX=(exact)?hazardHorizontals[i0].left:(hazardHorizontals[i0].left-20);
				int maxX=(exact)?hazardHorizontals[i0].right:(hazardHorizontals[i0].right+20);
				double dy=lineY-position[1];
				if( (dy<=0&&velocity[1]<0||dy>=0&&velocity[1]>0)&&Math.abs(dy)<=reach		){
					double crossX=dy/velocity[1]*velocity[0]+position[0];
					if(	crossX>=minX&&crossX<=maxX&&
						GameUtils.hypot(position[0]-crossX,position[1]-lineY)<=
						GameUtils.hypot(position[0]-hit[1],position[1]-hit[2])		){
							hit[0]=3;
							hit[1]=crossX;
							hit[2]=lineY;
						}
				}
			}
		}
	}
	
	/**
	 * Mirror of findNearestHorizontal on the vertical segments. The result goes into hit as kind,
	 * x and y.
	 */
	public final void findNearestVertical(double[] position,double[] velocity,double[] hit,boolean exact){
		// Uses the same sentinel and tie rule. x is fixed at the tested line and y is
		// interpolated.
		hit[0]=0;hit[1]=-9.99999999E8;hit[2]=-9.99999999E8;
		if(velocity[0]!=0){
			double reach=Math.abs(velocity[0]);
			for(int i0=0;i0<counts[1];i0++){
				int lineX;
				// Here the y field is the line's x. Non-exact, a line at x 500 approached from x
				// 450 moving right is tested at 480.
				if(exact){lineX=upperVerticals[i0].y;}
				else if(position[0]>upperVerticals[i0].y&&velocity[0]<0){lineX=upperVerticals[i0].y+20;}
				else if(position[0]<upperVerticals[i0].y&&velocity[0]>0){lineX=upperVerticals[i0].y-20;}
				else{continue;}
				
				int minY=(exact)?upperVerticals[i0].left:(upperVerticals[i0].left-20);
				int maxY=(exact)?upperVerticals[i0].right:(upperVerticals[i0].right+20);
				double dx=lineX-position[0];
				if(		(dx<=0&&velocity[0]<0||dx>=0&&velocity[0]>0)&&
						Math.abs(dx)<=reach		){
					double crossY=dx/velocity[0]*velocity[1]+position[1];
					if(	crossY>=minY&&crossY<=maxY&&
						GameUtils.hypot(position[0]-lineX,position[1]-crossY)<=
						GameUtils.hypot(position[0]-hit[1],position[1]-hit[2])		){
							hit[0]=1;
							hit[1]=lineX;
							hit[2]=crossY;
						}
				}
			}
			
			for(int i0=0;i0<counts[3];i0++){
				int lineX;
				if(exact){lineX=lowerVerticals[i0].y;}
				else if(position[0]>lowerVerticals[i0].y&&velocity[0]<0){lineX=lowerVerticals[i0].y+20;}
				else if(position[0]<lowerVerticals[i0].y&&velocity[0]>0){lineX=lowerVerticals[i0].y-20;}
				else{continue;}
				
				int minY=(exact)?lowerVerticals[i0].left:(lowerVerticals[i0].left-20);
				int maxY=(exact)?lowerVerticals[i0].right:(lowerVerticals[i0].right+20);
				
				double dx=lineX-position[0];
				if( (dx<=0&&velocity[0]<0||dx>=0&&velocity[0]>0)&&Math.abs(dx)<=reach		){
					double crossY=dx/velocity[0]*velocity[1]+position[1];
					if(	crossY>=minY&&crossY<=maxY&&
						GameUtils.hypot(position[0]-lineX,position[1]-crossY)<=
						GameUtils.hypot(position[0]-hit[1],position[1]-hit[2])	){
							hit[0]=2;
							hit[1]=lineX;
							hit[2]=crossY;
						}
				}
			}
			
			for(int i0=0;i0<counts[5];i0++){
				int lineX;
				if(exact){lineX=hazardVerticals[i0].y;}
				else if(position[0]>hazardVerticals[i0].y&&velocity[0]<0){lineX=hazardVerticals[i0].y+20;}
				else if(position[0]<hazardVerticals[i0].y&&velocity[0]>0){lineX=hazardVerticals[i0].y-20;}
				else{continue;}
				
				int minY=(exact)?hazardVerticals[i0].left:(hazardVerticals[i0].left-20);
				int maxY=(exact)?hazardVerticals[i0].right:(hazardVerticals[i0].right+20);
				double dx=lineX-position[0];
				if( (dx<=0&&velocity[0]<0||dx>=0&&velocity[0]>0)&&Math.abs(dx)<=reach	){
					double crossY=dx/velocity[0]*velocity[1]+position[1];
					if(	crossY>=minY&&crossY<=maxY&&
						GameUtils.hypot(position[0]-lineX,position[1]-crossY)<=
						GameUtils.hypot(position[0]-hit[1],position[1]-hit[2])		){
							hit[0]=3;
							hit[1]=lineX;
							hit[2]=crossY;
						}
				}
			}
		}
	}
	
	/**
	 * Resets the tutorial step, particle world and downward gravity, then parses the 15 sections
	 * into fresh arrays and computes bounds and the Stage. Section order: 0 to 5 are platforms
	 * (upper, lower and hazard, each horizontal then vertical), 6 orbs, 7 start, 8 anchor, 9 and
	 * 10 up and down movers, 11 rails, 12 cannons, 13 switches, 14 gears. It returns true on every
	 * path.
	 */
	public final boolean load(int setNumber,int levelNumber){
		LevelController.tutorialStep=0;
		ParticleManager.getInstance().setWorld(this);
		setGravity(0,gravityStrength);
		
		levelIndex=levelNumber;
		setIndex=setNumber;
		// The asset path is built from both numbers, e.g. set 2 and level 5 read
		// set_2/level_5.map.
		mapData=GameUtils.readAsset("set_"+setNumber+"/level_"+levelNumber+".map");
		
		upperHorizontals=null;
		upperVerticals=null;
		lowerHorizontals=null;
		lowerVerticals=null;
		hazardHorizontals=null;
		hazardVerticals=null;
		orbs=null;
		upMovers=null;
		downMovers=null;
		rails=null;
		cannons=null;
		switches=null;
		gears=null;
		
		// the map holds 15 sections split by '#', each with entries split by '@'
		String[] sections=GameUtils.split(mapData,'#');
		String[][] tokens=new String[15][];
		for(int i0=0;i0<15;i0++){
			// A null section, or a split that returns null, leaves a count of 0 and an empty
			// array.
			if(sections[i0]!=null){
				tokens[i0]=GameUtils.split(sections[i0],'@');
				counts[i0]=(tokens[i0]==null)?0:tokens[i0].length;
				// orbCount is set from the map here. removeHitOrbs does not change it.
				if(i0==6){SpinningOrb.orbCount=counts[i0];}
			}
			else{counts[i0]=0;}
		}
		
		upperHorizontals=new Platform[counts[0]];
		upperVerticals=new Platform[counts[1]];
		lowerHorizontals=new Platform[counts[2]];
		lowerVerticals=new Platform[counts[3]];
		hazardHorizontals=new Platform[counts[4]];
		hazardVerticals=new Platform[counts[5]];
		
		orbs=new SpinningOrb[counts[6]];
		
		upMovers=new Trajectory[counts[9]];
		downMovers=new Trajectory[counts[10]];
		rails=new Bounds[counts[11]];
		cannons=new RotatingBar[counts[12]];
		
		switches=new PatternTrap[counts[13]];
		
		gears=new RotatingBar2[counts[14]];
		
		int[] convertedInts;
		for(int i0=0;i0<15;i0++){
			switch(i0){
				case 0:
					// Each platform entry holds two endpoints and the fixed coordinate. The
					// endpoints are sorted so left <= right: values 300, 100, 50 give left 100,
					// right 300, y 50.
					for(int i1=0;i1<counts[i0];i1++){
						upperHorizontals[i1]=new Platform(true);
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						upperHorizontals[i1].left=Math.min(convertedInts[0],convertedInts[1]);
						upperHorizontals[i1].right=Math.max(convertedInts[0],convertedInts[1]);
						upperHorizontals[i1].y=convertedInts[2];
					}
				break;
				
				case 1:
					for(int i1=0;i1<counts[i0];i1++){
						upperVerticals[i1]=new Platform(false);
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						upperVerticals[i1].left=Math.min(convertedInts[0],convertedInts[1]);
						upperVerticals[i1].right=Math.max(convertedInts[0],convertedInts[1]);
						upperVerticals[i1].y=convertedInts[2];
					}
				break;
				
				case 2:
					for(int i1=0;i1<counts[i0];i1++){
						lowerHorizontals[i1]=new Platform(true);
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						lowerHorizontals[i1].left=Math.min(convertedInts[0],convertedInts[1]);
						lowerHorizontals[i1].right=Math.max(convertedInts[0],convertedInts[1]);
						lowerHorizontals[i1].y=convertedInts[2];
						
						// The emit rate is width()/50/2, so a width() of 400 gives 4. Hazard
						// emitters divide by 3 instead and use shorter lifetime and speed.
						ParticleManager.getInstance().createEdgeEmitter(lowerHorizontals[i1].copy()).setLifetime(25).setEmitRate(lowerHorizontals[i1].width()/50f/2f).setColor(Particle.COLOR_MUTED).setSpeed(5f).withoutCollision();
					}
				break;
				
				case 3:
					for(int i1=0;i1<counts[i0];i1++){
						lowerVerticals[i1]=new Platform(false);
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						lowerVerticals[i1].left=Math.min(convertedInts[0],convertedInts[1]);
						lowerVerticals[i1].right=Math.max(convertedInts[0],convertedInts[1]);
						lowerVerticals[i1].y=convertedInts[2];
						
						ParticleManager.getInstance().createEdgeEmitter(lowerVerticals[i1].copy()).setLifetime(25).setEmitRate(lowerVerticals[i1].width()/50f/2f).setColor(Particle.COLOR_MUTED).setSpeed(5f).withoutCollision();
					}
				break;
				
				case 4:
					for(int i1=0;i1<counts[i0];i1++){
						hazardHorizontals[i1]=new Platform(true);
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						hazardHorizontals[i1].left=Math.min(convertedInts[0],convertedInts[1]);
						hazardHorizontals[i1].right=Math.max(convertedInts[0],convertedInts[1]);
						hazardHorizontals[i1].y=convertedInts[2];
						
						ParticleManager.getInstance().createLineEmitter(hazardHorizontals[i1].copy()).setLifetime(12).setEmitRate(hazardHorizontals[i1].width()/50f/3f).setColor(Particle.COLOR_WARNING).setSpeed(3f).withoutCollision();
					}
				break;
				
				case 5:
					for(int i1=0;i1<counts[i0];i1++){
						hazardVerticals[i1]=new Platform(false);
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						hazardVerticals[i1].left=Math.min(convertedInts[0],convertedInts[1]);
						hazardVerticals[i1].right=Math.max(convertedInts[0],convertedInts[1]);
						hazardVerticals[i1].y=convertedInts[2];

						ParticleManager.getInstance().createLineEmitter(hazardVerticals[i1].copy()).setLifetime(12).setEmitRate(hazardVerticals[i1].width()/50f/3f).setColor(Particle.COLOR_WARNING).setSpeed(3f).withoutCollision();
					}
				break;
				
				case 6:
					for(int i1=0;i1<counts[i0];i1++){
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						orbs[i1]=new SpinningOrb(convertedInts[0],convertedInts[1]);
					}
				break;
				
				case 7:
					// Start and anchor read only the first entry of their section; further entries
					// are ignored.
					convertedInts=GameUtils.parseIntArray(tokens[i0][0]);
					setStart(convertedInts[0],convertedInts[1]);
				break;
				
				case 8:
					convertedInts=GameUtils.parseIntArray(tokens[i0][0]);
					setAnchor(convertedInts[0],convertedInts[1]);
				break;
				case 9:
					for(int i1=0;i1<counts[i0];i1++){
						upMovers[i1]=new Trajectory();
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						upMovers[i1].place(convertedInts[0],convertedInts[1],true);
						
						if(convertedInts.length>=3){
							upMovers[i1].setPull(convertedInts[2]);
							
							// Range is scaled by 10 on load, and down movers get it negated.
							// Pull and range are applied only when the entry has 3 or 4 values.
							if(convertedInts.length>=4){upMovers[i1].setRange(convertedInts[3]*10);}
						}
					}
				break;
				
				case 10:
					for(int i1=0;i1<counts[i0];i1++){
						downMovers[i1]=new Trajectory();
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						downMovers[i1].place(convertedInts[0],convertedInts[1],false);
						if(convertedInts.length>=3){
							downMovers[i1].setPull(convertedInts[2]);
							// Down movers get the scaled range negated, so a value of 3 gives -30.
							if(convertedInts.length>=4){downMovers[i1].setRange(-convertedInts[3]*10);}
						}
					}
				break;
				case 11:
					for(int i1=0;i1<counts[i0];i1++){
						rails[i1]=new Bounds();
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						// Rail entries are x1,y1,x2,y2 with corners sorted per axis:
						// 200,50,100,150 gives x 100..200 and y 50..150.
						rails[i1].minX=Math.min(convertedInts[0],convertedInts[2]);
						rails[i1].maxX=Math.max(convertedInts[0],convertedInts[2]);
						rails[i1].minY=Math.min(convertedInts[1],convertedInts[3]);
						rails[i1].maxY=Math.max(convertedInts[1],convertedInts[3]);
					}
				break;
				
				case 12:
					for(int i1=0;i1<counts[i0];i1++){
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						cannons[i1]=new RotatingBar(convertedInts[0],convertedInts[1],convertedInts[2]);
					}
				break;
				
				case 13:
					for(int i1=0;i1<counts[i0];i1++){
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						switches[i1]=new PatternTrap(convertedInts[0],convertedInts[1]);
						// The third value is the kind that collideSwitch maps to a gravity change.
						switches[i1].setKind(convertedInts[2]);
					}
				break;
				
				case 14:
					for(int i1=0;i1<counts[i0];i1++){
						convertedInts=GameUtils.parseIntArray(tokens[i0][i1]);
						// Six map values plus the array index i1 are passed to each gear.
						gears[i1]=new RotatingBar2(convertedInts[0],convertedInts[1],convertedInts[2],convertedInts[3],convertedInts[4],convertedInts[5],i1);
					}
				break;
				
				default:
				break;
			}
		}
		
		// computeBounds reads the parsed platforms, start and anchor, and initWorld needs the
		// resulting bounds, so this order is required.
		computeBounds();
		initWorld();
		// The raw text is dropped once it has been parsed.
		mapData=null;
		return true;
	}
	
	public final boolean isInsideRail(double[] location){
		// Comparisons are strict, so a point on a rail edge counts as outside: with rail x
		// 100..200, x 100 is outside and 100.5 inside.
		for(int i0=counts[11]-1;i0>=0;i0--){
			if(	location[0]>rails[i0].minX&&
				location[0]<rails[i0].maxX&&
				location[1]>rails[i0].minY&&
				location[1]<rails[i0].maxY		){
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Applies the gravity change of the first switch hit and removes it the same way as orbs.
	 * Kind 0 reverses the current gravity, and kinds 1 to 4 set a fixed axis direction.
	 */
	public final PatternTrap collideSwitch(double[] location,double[] velocity){
		// Scans from the last live switch, handles only the first hit per call and returns it, or
		// null when none is hit. For example, kind 0 with gravity (0, g) gives (0, -g).
		for(int i0=counts[13]-1;i0>=0;i0--){
			if(switches[i0].interact(location,velocity,20)){
				PatternTrap pt=switches[i0];
				switch(pt.getKind()){
					case 0:setGravity(-gravity[0],-gravity[1]);break;
					case 1:setGravity(0,-gravityStrength);break;
					case 2:setGravity(0,gravityStrength);break;
					case 3:setGravity(-gravityStrength,0);break;
					case 4:setGravity(gravityStrength,0);break;
					default:break;
				}
				
				for(int i1=i0;i1<counts[13]-1;i1++){switches[i1]=switches[i1+1];}
				counts[13]--;
				return pt;
			}
		}
		return null;
	}
	
	/**
	 * The level can be finished only once all orbs are gone and the point is within 50 of the
	 * anchor.
	 */
	public final boolean isComplete(double[] location){
		if(counts[6]==0){return GameUtils.hypot(location[0]-anchor[0],location[1]-anchor[1])<50;}
		return false;
	}
	public final boolean collideGears(double[] location,double[] velocity,int distance){
		boolean r=false;
		for(int i0=0;i0<counts[14];i0++){
			// interact comes before ||, so every gear is tested even after one returns true; with
			// the operands swapped, later gears would be skipped once r is true.
			r=	gears[i0].interact(location,velocity,distance)||
				r;
		}
		
		return r;
	}
	
	/**
	 * Adds gravity once per call only when outside all rails, then lets every up and down mover
	 * apply tension either way. The return value is that rail test.
	 */
	public final boolean applyForces(double[] location,double[] velocity){
		boolean inside=isInsideRail(location);
		
		if(!inside){
			velocity[0]+=gravity[0];
			velocity[1]+=gravity[1];
		}
		
		for(int i0=counts[9]-1;i0>=0;i0--){upMovers[i0].applyTension(location,velocity);}
		for(int i0=counts[10]-1;i0>=0;i0--){downMovers[i0].applyTension(location,velocity);}
		
		return inside;
	}
}
