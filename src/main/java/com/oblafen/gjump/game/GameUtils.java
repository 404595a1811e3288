/*
 * Static helpers for 2D vector math, 0xRRGGBB colour shading, splitting comma-separated text,
 * random integers and reading text assets through GameActivity.assets. Shading results carry no
 * alpha byte, and both parsers return null for an empty string.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.GameActivity;

import java.io.InputStreamReader;
import java.util.Random;

public final class GameUtils {
	static final Random random = new Random();
	
	public static double hypot(double p1, double p2) {
		return Math.sqrt(p1*p1 + p2*p2);
	}
	
	public static double length(double[] vec) {
		return Math.sqrt(vec[0]*vec[0] + vec[1]*vec[1]);
	}
	
	/**
	 * The result is positive on one side of the line through line1 and line2 and negative on the
	 * other. Dividing the cross product by the segment length turns it into a distance.
	 */
	public static double signedDistance(double[] point, int[] line1, double[] line2) {
	    return ((line2[0] - line1[0])*(point[1] - line1[1]) - (point[0] - line1[0])*(line2[1] - line1[1])) / hypot(line2[0]-line1[0], line2[1]-line1[1]);
	}
	
	public static int lighten(int color) {  
		// Moves each channel halfway to 255. For black 0x000000, each channel becomes
		// 255-(255>>1)=128, giving 0x808080.
		return (255 - ((255 - ((color>>16)&255) )>>1))<<16  |  (255 - ((255 - ((color>>8)&255) )>>1))<<8  |  (255 - ((255 - (color&255) )>>1));
	}
	
	public static void setLength(double[] vec, double targetLength) {
		double veclen = length(vec);
		if (veclen != 0) {
			double coeff = targetLength / veclen;
			vec[0] *= coeff;
			vec[1] *= coeff;
		}
	}
	
	public static int[] parseIntArray(String str) {
		int[] result = null;
		if (!str.equals("")) {
			int len = 1, sLen = str.length();
			// Counting stops before the last character, so a trailing comma adds no slot: "1,2,"
			// gives two values.
			for (int i=0 ; i<sLen-1 ; i++)  if (str.charAt(i) == ',')  len++;
		    result = new int[len];
	        int i = 0;
		    String curr = "";
			for (int j=0 ; j<sLen ; j++) {
				if (str.charAt(j) != ',' && j != sLen-1) {
		        	curr+=str.charAt(j);
		        } else {
		        	if (j == sLen-1 && str.charAt(j) != ',')  curr+=str.charAt(j);
		            // An empty field, such as the one between two adjacent commas, makes parseInt
		            // throw NumberFormatException.
		            result[i] = Integer.parseInt(curr, 10);
		            i++;
		            curr = "";
		        }
		    }
		}
		return result;
	}
	
	public static String[] split(String str, char separator) {
		String[] result = null;
		if (!str.equals("")) {
			int len = 1, sLen = str.length();
			for (int i=0 ; i<sLen-1 ; i++)  if (str.charAt(i) == separator)  len++;
		    result = new String[len];
	        int i = 0;
		    String curr = "";
			for (int j=0 ; j<sLen ; j++) {
				if (str.charAt(j) != separator && j != sLen-1) {
		        	curr+=str.charAt(j);
		        } else {
		        	// Unlike parseIntArray, empty fields are kept as empty strings.
		        	if (j == sLen-1 && str.charAt(j) != separator)  curr+=str.charAt(j);
		            result[i] = curr;
		            i++;
		            curr = "";
		        }
		    }
		}
		return result;
	}
	
	public static int lightenThird(int color) {  
		return (255 - (255 - ((color>>16)&255))/3)<<16  |  (255 - (255 - ((color>>8)&255))/3)<<8  |  (255 - (255 - (color&255))/3);
	}
	
	static int orientation(double[] p, int[] q, double[] r) {
	    // Returns the sign of the cross product of r-q and p-q. It is 1 or -1 depending on which
	    // side of line q-r point p lies, and 0 when the three points are collinear.
	    double val = (q[1] - r[1]) * p[0] + (r[0] - q[0]) * p[1] - (q[1] - r[1]) * q[0] - (r[0] - q[0]) * q[1];
	    return val > 0 ? 1 : val < 0 ? -1 : 0;
	}
	
	public static String readAsset(String filename) {
		StringBuffer buffer = new StringBuffer();
		String str = "";
		try (InputStreamReader reader = new InputStreamReader(GameActivity.assets.open(filename),"UTF-8")) {
	        int code;
	        while ((code = reader.read()) != -1) {
				char ch = (char) code;
		        if (ch != '\n' &&
		        	ch != '\r' &&
		        	ch != '\f' &&
		        	ch != '\t') {
		        	buffer.append(ch);
		        }
	        }
	        str = buffer.toString();
		} catch (Exception e) {
			
		}
		// str is only set after reading completes, so any exception yields an empty string.
		return str;
	}
	
	public static int lightenQuarter(int color) {  
		return (255 - ((255 - ((color>>16)&255) )>>2))<<16  |  (255 - ((255 - ((color>>8)&255) )>>2))<<8  |  (255 - ((255 - (color&255) )>>2));
	}
	
	public static int lightenEighth(int color) {  
		return (255 - ((255 - ((color>>16)&255) )>>3))<<16  |  (255 - ((255 - ((color>>8)&255) )>>3))<<8  |  (255 - ((255 - (color&255) )>>3));
	}
	
	public static int darkenQuarter(int color) {  
		// No channel exceeds 255 after the shift, so the additions never carry into a neighbouring
		// channel.
		return (((color)&255)>>2)  +  ((((color>>8)&255)>>2)<<8)  +  ((((color>>16)&255)>>2)<<16);
	}
	
	public static int randomBelow(int interval) {
		int result = 0;
		// interval must be at least 1. With 0, the draw is always 0 and this loop never ends.
		while (result == 0) {
			result = random.nextInt(interval + 1);
		}
		// draws from 1..interval, then shifts down to 0..interval-1
		result--;
		return result;
	}
}
