/*
 * Static helpers for 2D geometry on two-element arrays (x at index 0, y at index 1), packed
 * 0xRRGGBB colors without alpha, random numbers, string splitting and reading text assets. None of
 * them keep state except the shared generator, and getStringFromFile needs GameActivity.assets set
 * before it is called.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.GameActivity;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class Global {

    static final Random r=new Random();

    // ##################################################### Vector functions (double)

    public static double dist(double x, double y) {
        return Math.sqrt(x * x + y * y);
    }

    public static double dist(double[] x) {
        return Math.sqrt(x[0] * x[0] + x[1] * x[1]);
    }

    public static double dist(double[] x, double[] y) {
        return dist(x[0] - y[0], x[1] - y[1]);
    }

    /**
     * Scales v in place to length 1; a zero vector is left as it is rather than divided by zero.
     */
    public static void normalizeVector(double[] v) {

        double len = dist(v);
        if (len == 0)
            return;
        len = 1 / len;
        v[0] *= len;
        v[1] *= len;
    }

    /**
     * Rescales to the given length, e.g. (3,4) with size 10 becomes (6,8).
     */
    public static void resizeVector(double[] v, double size) {

        double len = dist(v);
        if (len == 0)
            return;
        len = size / len;
        v[0] *= len;
        v[1] *= len;
    }

    /**
     * The cross product of l2-l1 with pt-l1, over the line's length, is the perpendicular
     * distance; its sign tells which side pt is on. l1 and l2 must differ, since their distance is
     * the divisor.
     */
    public static double signedDistFromLine(double[] pt, int[] l1, double[] l2) {

        return ((l2[0] - l1[0]) * (pt[1] - l1[1]) - (pt[0] - l1[0])
                * (l2[1] - l1[1]))
                / dist(l2[0] - l1[0], l2[1] - l1[1]);
    }

    public static double distFromLine(double[] pt, int[] l1, double[] l2) {

        return Math.abs(signedDistFromLine(pt, l1, l2));
    }

    /**
     * Distance from pt to the infinite line through v1 with direction v2; v2 must be nonzero.
     */
    public static double distFromTrajectory(double[] v1, double[] v2, int[] pt) {

        return Math.abs(v2[0] * (pt[1] - v1[1]) - v2[1] * (pt[0] - v1[0]))
                / dist(v2);
    }

    /**
     * Puts point into the line equation through l1 and l2 and keeps only the sign: 1, -1, or 0 on
     * the line.
     */
    static int halfPlaneUsingPoints(double[] point, int[] l1, double[] l2) {
        double sign =
                (l1[1] - l2[1]) * point[0] + (l2[0] - l1[0]) * point[1] -
                        (l1[1] - l2[1]) * l1[0] - (l2[0] - l1[0]) * l1[1];

        return sign > 0 ? 1 : (sign < 0 ? -1 : 0);
    }

    /**
     * The dot products vel·(point-l1) and vel·(l1+vel-point) sum to |vel|², so they can't both be
     * negative; equal signs mean the point projects strictly inside the step from l1 to l1+vel.
     */
    static boolean pointNextToTrajectory(int[] point, double[] l1, double[] vel) {

        return Math.signum(
                vel[1] * (point[1] - l1[1]) +
                        vel[0] * (point[0] - l1[0])) ==
                Math.signum(
                        -vel[1] * (point[1] - l1[1] - vel[1]) -
                                vel[0] * (point[0] - l1[0] - vel[0]));
    }

    // ##################################################### Colors

    public static int color(int[] c) {

        return c[2]+(c[1]<<8)+(c[0]<<16);
    }

    public static int color(int r, int g, int b) {

        return b+(g<<8)+(r<<16);
    }

    public static int invertColor(int color) {

        return (255-(color&255))+((255-((color>>8)&255))<<8)+
                ((255-((color>>16)&255))<<16);
    }

    public static int darkenColor2(int color) {

        return (color&255)/2+(((color>>8)&255)/2<<8)+
                (((color>>16)&255)/2<<16);
    }

    /**
     * Moves each channel halfway toward 255, e.g. 0x000000 becomes 0x808080 (255-127=128); the 3,
     * 4 and 8 variants move it a third, quarter or eighth.
     */
    public static int lightenColor2(int color) {

        int r,g,b;
        r=(255-((255-((color>>16)&0xff))/2));
        g=(255-((255-((color>>8)&0xff))/2));
        b=(255-((255-(color&0xff))/2));

        return r*65536+g*256+b;
    }

    public static int lightenColor3(int color) {

        int r,g,b;
        r=255-(255-((color>>16)&0xff))/3;
        g=255-(255-((color>>8)&0xff))/3;
        b=255-(255-(color&0xff))/3;

        return r*65536+g*256+b;
    }

    public static int lightenColor4(int color) {

        int r,g,b;
        r=255-(255-((color>>16)&0xff))/4;
        g=255-(255-((color>>8)&0xff))/4;
        b=255-(255-(color&0xff))/4;

        return r*65536+g*256+b;
    }

    public static int lightenColor8(int color) {

        int r,g,b;
        r=255-(255-((color>>16)&0xff))/8;
        g=255-(255-((color>>8)&0xff))/8;
        b=255-(255-(color&0xff))/8;

        return r*65536+g*256+b;
    }

    public static int darkenColor_4_5(int color) {

        return (color&255)*4/5+(((color>>8)&255)*4/5<<8)+
                (((color>>16)&255)*4/5<<16);
    }

    public static int darkenColor_1_4(int color) {

        return (color&255)/4+(((color>>8)&255)/4<<8)+
                (((color>>16)&255)/4<<16);
    }

    /**
     * Goes from color1 at i=0 to color2 at i=iMAX; c2 holds color1's channels. With i=1, iMAX=2,
     * black to 0x0000FF gives blue 255*1/2=127. iMAX 0 returns color1 instead of dividing by zero.
     */
    public static int blendColor(int i, int iMAX, int color1, int color2) {

        int c1[]={((color2>>16)&0xff),
                ((color2>>8)&0xff),(color2&0xff)}, c2[]={((color1>>16)&0xff),
                ((color1>>8)&0xff),(color1&0xff)};
        return (iMAX==0 ? color(c2) : color(
                c2[0]+(c1[0]-c2[0])*i/iMAX,
                c2[1]+(c1[1]-c2[1])*i/iMAX,
                c2[2]+(c1[2]-c2[2])*i/iMAX));
    }

    // ##################################################### Random

    public static int randomInt(int upTo, boolean even_negative) {

        int i;
        // Retries until the draw is in 1..upTo, then subtracts one, giving 0..upTo-1.
        if (!even_negative) {
            for (i = 0; i == 0; i = r.nextInt(upTo+1));
            return i-1;
        }
        // The remainder keeps the dividend's sign, giving -(upTo-1)..upTo-1.
        return (r.nextInt() % upTo);
    }

    // ##################################################### Strings

    public static String[] explode(String input, char divider) {

        // Empty input returns null and a trailing divider adds no empty element: "a,b," gives
        // {"a","b"}, ",a" gives {"","a"}.
        if (!input.equals("")) {

            int elementsCount = 1, inputLengt = input.length();
            // nahrada explode z PHP
            for (int i = 0; i < inputLengt-1; i++) {
                if (input.charAt(i) == divider)
                    elementsCount++;
            }

            String[] array = new String[elementsCount];
            String temp="";
            int actualElement=0;

            for (int i=0;i<inputLengt;i++){
                if (input.charAt(i)==divider||i==inputLengt-1){
                    if (i==inputLengt-1&&input.charAt(i)!=divider) temp+=input.charAt(i);
                    array[actualElement]=temp;
                    actualElement++;
                    temp="";
                }else{
                    temp+=input.charAt(i);
                }
            }
            // koniec nahrady
            return array;
        } else {
            return null;
        }
    }

    /**
     * Splits as explode does, then parses each piece in the given radix; an empty or non-digit
     * piece makes Integer.parseInt throw.
     */
    public static int[] explodeToInts(String input, char divider, int radix) {

        if (!input.equals("")) {

            int elementsCount = 1, inputLengt = input.length();
            // nahrada explode z PHP
            for (int i = 0; i < inputLengt-1; i++) {
                if (input.charAt(i) == divider)
                    elementsCount++;
            }

            int[] array = new int[elementsCount];
            String temp="";
            int actualElement=0;

            for (int i=0;i<inputLengt;i++){
                if (input.charAt(i)==divider||i==inputLengt-1){
                    if (i==inputLengt-1&&input.charAt(i)!=divider) temp+=input.charAt(i);
                    array[actualElement]=Integer.parseInt(temp, radix);
                    actualElement++;
                    temp="";
                }else{
                    temp+=input.charAt(i);
                }
            }
            // koniec nahrady
            return array;
        } else {
            return null;
        }
    }
    // ##################################################### Files

    public static String getStringFromFile(String filename) {

        int currentByte;

        StringBuffer sb = new StringBuffer();

        String s = "";

        // Reads the asset as UTF-8, dropping newlines, carriage returns, form feeds and tabs.
        try (InputStream is = GameActivity.assets.open(filename);
             InputStreamReader isr = new InputStreamReader(is, "UTF-8")) {
            currentByte = isr.read();

            while (currentByte != -1) {
                char c = (char)currentByte;
                if (c != '\n' && c != '\r' && c != '\f' && c != '\t')
                    sb.append(c);
                currentByte = isr.read();
            }

            s = sb.toString();

        } catch (Exception e) {
            // Any failure returns the empty string, since s is set only after the whole file is
            // read.
            return s;
        }
        return s;
    }

}
