/*
 * Wraps an Android Canvas with a zoom factor and a camera offset so callers can draw in world
 * coordinates: each draw method scales its coordinates and stroke widths by actZoom. Zoom and
 * camera ease toward targets. updateZoom or updateScrollZoom and updateTranslation each close part
 * of the gap per call, and setCenter shifts the canvas. The draw calls mutate four shared Paint
 * objects, so setColor must come first to fix actualColor, from which the neon colours derive.
 * Neon shapes glow either through a paint shadow layer or, with trueNeonEffect off, as a wide
 * translucent pass under a narrow bright one.
 */
package com.oblafen.gjump.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.oblafen.gjump.game.Global;

public class Grphcs {

    /**
     * Screen size in pixels; half of each, taken by right shift, is the offset between the
     * camera's top-left translation and its centre.
     */
    int width, height;
    /**
     * Zoom applied by every draw method; it moves toward targetZoom step by step and is the
     * divisor when translations are rescaled, so it must not become zero.
     */
    public float actZoom;
    /**
     * Desired zoom, kept within minZoom..maxZoom by rezoom; actZoom itself is not clamped.
     */
    public float targetZoom;
    /**
     * Target camera centre, stored already multiplied by actZoom; updateTranslation compares it
     * with the current centre.
     */
    float targetTranslationX, targetTranslationY;
    /**
     * Current camera offset of the screen's top-left corner in zoomed pixels; setCenter writes it
     * and shifts the canvas by its negative.
     */
    float translationX, translationY;
    /**
     * Last ARGB colour given to a setColor overload; the neon methods recompute their glow and
     * core colours from it on every call.
     */
    int actualColor = 0;
    public static final float LINE_WIDTH = 2.5f;
    /**
     * Canvas for the current frame; it may be null, in which case each drawing call draws nothing
     * but still updates the paints.
     */
    public Canvas canvas;
    /**
     * Plain paints for the non-neon methods; clear also sets paint_AA to black, so plain shapes
     * drawn after clear are black until setColor runs again.
     */
    final Paint paint_AA;
    final Paint paint_nAA;
    /**
     * setColor gives the neon paints a lightened colour, but fake-glow passes overwrite it, and
     * shadow-mode passes leave a shadow layer on them until changeNeonStyle clears it.
     */
    final Paint paint_Neon_AA;
    public final Paint paint_Neon_nAA;
    /**
     * Lower bound for targetZoom, starting at 0.5; setZoomParams replaces it.
     */
    public float minZoom;
    /**
     * The max zoom. 1.5
     */
    public float maxZoom;
    /**
     * Chooses between the shadow-layer glow (true) and the two-pass fake glow (false); the
     * constructor reads it from Settings, and only changeNeonStyle flips it.
     */
    boolean trueNeonEffect = false;
    /**
     * Pending request set by requestNeonStyleChange; only changeNeonStyle clears it when it
     * applies the switch.
     */
    boolean changeNeonStyle = false;

    /**
     * Starts at zoom 1.0 with zero translation; the square cap on paint_Neon_nAA makes its lines
     * extend half a stroke width past each endpoint.
     */
    public Grphcs(int width, int height){
        this.minZoom = 0.5f;
        this.maxZoom = 1.5f;
        this.trueNeonEffect = Settings.getBlurEnabled();

        this.paint_AA = new Paint();
        this.paint_nAA = new Paint();

        this.paint_Neon_AA = new Paint();
        this.paint_Neon_nAA = new Paint();

        this.width = width;
        this.height = height;

        this.actZoom = 1.0f;
        this.targetZoom = 1.0f;

        this.paint_AA.setAntiAlias(true);
        this.paint_nAA.setAntiAlias(false);

        this.paint_Neon_AA.setAntiAlias(true);
        this.paint_Neon_nAA.setAntiAlias(false);

        this.paint_AA.setStyle(Paint.Style.FILL);

        this.paint_Neon_nAA.setStrokeCap(Paint.Cap.SQUARE);
    }

    public void setCanvas(Canvas canvas){
        this.canvas = canvas;
    }

    /**
     * Fills the whole clip area with opaque black through drawPaint, ignoring zoom and
     * translation; paint_AA stays black afterwards.
     */
    public void clear(){
        paint_AA.setColor(0xff000000);
        if(canvas != null)
            canvas.drawPaint(paint_AA);
    }

    /**
     * Resize.
     *
     * @param width
     * the width
     * @param height
     * the height
     */
    public float resize(int width, int height) {
        // Stores the new size for later centring and returns Global.dist of the new width and
        // height divided by 20, as a float; a dist of 1000 gives 50.
        this.width = width;
        this.height = height;
        return (float) (Global.dist(this.width, this.height) / 20.0d);
    }

    /**
     * Rezoom.
     *
     * @param delta the delta
     */
    public void rezoom(float delta) {
        // Adds the delta and clamps the result to minZoom..maxZoom; a target of 1.4 plus 0.3 gives
        // 1.7, which is clamped to 1.5. actZoom is untouched and follows later in updateZoom.
        this.targetZoom += delta;
        this.targetZoom = targetZoom < this.minZoom ? this.minZoom
                : targetZoom > this.maxZoom ? this.maxZoom : targetZoom;
    }

    /**
     * Sets the target zoom.
     *
     * @param otherZoom
     * the new target zoom
     */
    public void setTargetZoom(float otherZoom) {
        // Shifts the target by the gap between otherZoom and the current zoom: with targetZoom
        // 1.2, actZoom 1.0 and otherZoom 1.1, the target becomes 1.3. It lands on otherZoom only
        // when actZoom already equals targetZoom, and the result is still clamped.
        this.rezoom(otherZoom - this.actZoom);
    }

    /**
     * Sets the actual zoom.
     *
     * @param z
     * the new actual zoom
     */
    public void setActualZoom(float z) {
        // Converts the target translation to unzoomed units before the zoom changes and scales it
        // back afterwards, so the target stays on the same world point: 200 at zoom 2 becomes 100,
        // then 100 at zoom 1. The current translation is not rescaled here.
        float ttPrevX = this.targetTranslationX / this.actZoom;
        float ttPrevY = this.targetTranslationY / this.actZoom;

        this.actZoom = z;

        this.setTargetTranslation(ttPrevX, ttPrevY);
    }

    /**
     * Do zoom.
     */
    public void updateZoom() {
        // Both translations are divided by the old zoom before it changes and multiplied by the
        // new one afterwards, so they keep pointing at the same world position; a translation of
        // 100 at zoom 1.0 becomes 125 at zoom 1.25.
        float ttPrevX = this.targetTranslationX / this.actZoom;
        float ttPrevY = this.targetTranslationY / this.actZoom;

        float tPrevX = this.translationX / this.actZoom;
        float tPrevY = this.translationY / this.actZoom;

        // Closes half of the remaining gap per call, so from 1.0 toward 1.5 the zoom goes 1.25,
        // 1.375, 1.4375, approaching the target only over repeated calls.
        this.actZoom += (this.targetZoom - this.actZoom) / 2.0f;

        this.translationX = tPrevX * this.actZoom;
        this.translationY = tPrevY * this.actZoom;

        this.setTargetTranslation(ttPrevX, ttPrevY);
    }

    /**
     * Do zoom.
     */
    public void updateScrollZoom(float pixels_scrolled_by) {
        // Rescales translations the same way as updateZoom, but eases toward a goal shrunk by the
        // scroll amount instead of toward targetZoom itself.
        float ttPrevX = this.targetTranslationX / this.actZoom;
        float ttPrevY = this.targetTranslationY / this.actZoom;

        float tPrevX = this.translationX / this.actZoom;
        float tPrevY = this.translationY / this.actZoom;

        // The goal is targetZoom times (1 - pixels_scrolled_by / 4), and each call closes a
        // quarter of the gap; with target 1.0, scroll 1 and zoom 1.0, the goal is 0.75 and the
        // zoom becomes 0.9375. The goal is not clamped, so a scroll of 4 or more aims at zero or
        // below.
        this.actZoom += ((this.targetZoom - ((this.targetZoom / 4.0f) * pixels_scrolled_by)) - this.actZoom) / 4.0f;

        this.translationX = tPrevX * this.actZoom;
        this.translationY = tPrevY * this.actZoom;

        this.setTargetTranslation(ttPrevX, ttPrevY);
    }

    /**
     * Sets the zoom params.
     *
     * @param minZoom
     * the min zoom
     * @param maxZoom
     * the max zoom
     */
    public void setZoomParams(float minZoom, float maxZoom) {
        // Only the bounds change; targetZoom and actZoom keep their values until the next rezoom
        // clamps the target.
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    /**
     * Sets the target translation.
     *
     * @param x
     * the x
     * @param y
     * the y
     */
    public void setTargetTranslation(float x, float y) {
        // Takes x and y in unzoomed units and stores them scaled by the current zoom, matching the
        // zoomed camera centre that updateTranslation compares them with.
        this.targetTranslationX = this.actZoom * x;
        this.targetTranslationY = this.actZoom * y;
    }

    /**
     * Translate.
     *
     * @param relX
     * the rel x
     * @param relY
     * the rel y
     */
    public void translate(float relX, float relY) {
        // Moves the target by relX and relY in already-zoomed units, without rescaling; the camera
        // then follows through updateTranslation.
        this.targetTranslationX += relX;
        this.targetTranslationY += relY;
    }

    /**
     * Sets the center.
     *
     * @param x
     * the x
     * @param y
     * the y
     */
    public void setCenter(float x, float y) {
        float newX, newY;
        // Turns a centre point into a top-left offset by subtracting half the screen; with width
        // 800, a centre x of 700 gives translationX 300.
        newX = x - (this.width >> 1);
        newY = y - (this.height >> 1);

        this.translationX = newX;
        this.translationY = newY;
        // Canvas.translate concatenates onto the current matrix, so this shift adds to any earlier
        // one on the same canvas state; the negative offset puts the centre point mid-screen.
        if(canvas != null)
            canvas.translate(-this.translationX, -this.translationY);
    }

    /**
     * Do translation.
     */
    public void updateTranslation() {
        // Recovers the current camera centre from the top-left offset so it can be compared with
        // the target centre.
        float recpX = this.translationX + (this.width >> 1);
        float recpY = this.translationY + (this.height >> 1);

        // Moves the centre halfway to the target and applies it through setCenter; with width 800,
        // translationX 0 and targetTranslationX 1000, the centre goes from 400 to 700, leaving
        // translationX at 300.
        this.setCenter(recpX + ((this.targetTranslationX - recpX) / 2.0f),
                recpY + ((this.targetTranslationY - recpY) / 2.0f));
    }

    /**
     * Gets the translate x.
     *
     * @return the translate x
     */
    public float getTranslateX() {
        return this.translationX;
    }

    /**
     * Gets the translate target x.
     *
     * @return the translate target x
     */
    public float getTargetTranslationX() {
        return this.targetTranslationX;
    }

    /**
     * Gets the translate y.
     *
     * @return the translate y
     */
    public float getTranslateY() {
        return this.translationY;
    }

    /**
     * Gets the translate target y.
     *
     * @return the translate target y
     */
    public float getTargetTranslationY() {
        return this.targetTranslationY;
    }

    /**
     * Gets the width.
     *
     * @return the width
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the height.
     *
     * @return the height
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets the zoom.
     *
     * @return the zoom
     */
    public float getZoom() {
        return this.actZoom;
    }

    /**
     * Builds the plain colour from alpha in the top byte and Global.color(r, g, b) below it; alpha
     * should stay within 0..255, because higher bits are shifted out of the int.
     */
    public void setColor(int alpha, int r, int g, int b) {
        int color = ((alpha << 24) | Global.color(r, g, b));
        this.actualColor = color;
        this.paint_AA.setColor(color);
        this.paint_nAA.setColor(color);

        // Both neon modes give the neon paints Global.lightenColor8 of the same colour, with the
        // same alpha.
        if(this.trueNeonEffect)
            color = ((alpha << 24) | (Global.lightenColor8(Global.color(r, g, b))));
        else
            color = ((alpha << 24) | (Global.lightenColor8(Global.color(r, g, b))));

        this.paint_Neon_AA.setColor(color);
        this.paint_Neon_nAA.setColor(color);
    }

    /**
     * Takes a packed colour; when its alpha byte is zero, the colour is made opaque, so this
     * overload cannot set a fully transparent colour.
     */
    public void setColor(int rgb) {
        int finalRgb;
        int alpha;
        if((rgb & 0xff000000) == 0){
            finalRgb = (0xff000000 | rgb);
            alpha = 0xff;
            this.paint_AA.setColor(finalRgb);
        }else{
            finalRgb = rgb;
            // The shift is arithmetic, so alpha 0x80 and above comes out negative (0x80 gives
            // -128), but shifting it back left by 24 later restores the same top byte.
            alpha = (finalRgb & 0xff000000) >> 24;
        }
        int color = finalRgb;
        this.actualColor = color;
        this.paint_AA.setColor(color);
        this.paint_nAA.setColor(color);

        // The lightened neon colour is computed from the rgb argument as passed, and gets the
        // alpha worked out above.
        if(this.trueNeonEffect)
            color = ((alpha << 24) | (Global.lightenColor8(rgb)));
        else
            color = ((alpha << 24) | (Global.lightenColor8(rgb)));

        this.paint_Neon_AA.setColor(color);
        this.paint_Neon_nAA.setColor(color);
    }

    public void setColor(int alpha, int rgb) {
        // Alpha is clamped to 0..100 and then scaled with integer division, so 50 percent becomes
        // 127.
        if(alpha < 0)
            alpha = 0;
        if(alpha > 100)
            alpha = 100;

        // alpha is given in percent
        alpha = (alpha * 255 / 100);

        // rgb is OR'ed under the new alpha, so any alpha bits already in rgb combine with it
        // instead of being replaced.
        int color = ((alpha << 24) | rgb);
        this.actualColor = color;
        this.paint_AA.setColor(color);
        this.paint_nAA.setColor(color);

        if(this.trueNeonEffect)
            color = ((alpha << 24) | (Global.lightenColor8(rgb)));
        else
            color = ((alpha << 24) | (Global.lightenColor8(rgb)));

        this.paint_Neon_AA.setColor(color);
        this.paint_Neon_nAA.setColor(color);
    }

    /**
     * The endpoints and the 2.5 stroke width are all multiplied by actZoom; Canvas.drawLine
     * ignores the paint style, so whatever style paint_AA last had does not matter here.
     */
    public void drawLine(float x1, float y1, float x2, float y2){

        this.paint_AA.setStrokeWidth(LINE_WIDTH * this.actZoom);
        if(canvas != null)
            this.canvas.drawLine((this.actZoom * x1), (this.actZoom * y1), (this.actZoom * x2), (this.actZoom * y2),
                    this.paint_AA);
    }

    /**
     * Same as the float version, for integer coordinates, which the multiplication by actZoom
     * widens to float.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        this.paint_AA.setStrokeWidth(LINE_WIDTH * this.actZoom);
        if(canvas != null)
            this.canvas.drawLine((x1 * this.actZoom), (y1 * this.actZoom), (x2 * this.actZoom), (y2 * this.actZoom),
                    this.paint_AA);
    }

    /**
     * Like drawLine, but with a caller-given width w, also scaled by zoom.
     */
    public void drawLine(float x1, float y1, float x2, float y2, float w) {
        this.paint_AA.setStrokeWidth(w * this.actZoom);
        if(canvas != null)
            this.canvas.drawLine((this.actZoom * x1), (this.actZoom * y1), (this.actZoom * x2), (this.actZoom * y2),
                    this.paint_AA);
    }

    /**
     * Aliased variant that draws with paint_nAA and resets its stroke width on each call.
     */
    public void drawNonAALine(int x1, int y1, int x2, int y2) {
        this.paint_nAA.setStrokeWidth(LINE_WIDTH * this.actZoom);
        if(canvas != null)
            this.canvas.drawLine((x1 * this.actZoom), (y1 * this.actZoom), (x2 * this.actZoom), (y2 * this.actZoom),
                    this.paint_nAA);
    }

    public void drawNonAALine(float x1, float y1, float x2, float y2, float w) {
        this.paint_nAA.setStrokeWidth(w * this.actZoom);
        if(canvas != null)
            this.canvas.drawLine((this.actZoom * x1), (this.actZoom * y1), (this.actZoom * x2), (this.actZoom * y2),
                    this.paint_nAA);
    }

    /**
     * w and h are half-extents around the centre (x, y): x 50 and w 10 span 40..60 before zoom.
     * The last parameter is the stroke width and hides the width field inside this method; the
     * STROKE style stays on paint_nAA until another method changes it.
     */
    public void drawNonAACenteredRect(float x, float y, float w, float h, float width) {
        this.paint_nAA.setStyle(Paint.Style.STROKE);
        this.paint_nAA.setStrokeWidth(width * this.actZoom);
        if(canvas != null)
            this.canvas.drawRect((x - w) * this.actZoom, (y - h) * this.actZoom, (x + w) * this.actZoom, (y + h)
                    * this.actZoom, this.paint_nAA);
    }

    /**
     * Filled version with half-extents w and h; it sets FILL on paint_nAA and keeps the colour
     * that setColor gave it.
     */
    public void fillNonAACenteredRect(float x, float y, float w, float h) {
        this.paint_nAA.setStyle(Paint.Style.FILL);
        if(canvas != null)
            this.canvas.drawRect((x - w) * this.actZoom, (y - h) * this.actZoom, (x + w) * this.actZoom, (y + h)
                    * this.actZoom, this.paint_nAA);
    }

    /**
     * Draws a neon line either as one stroke with a shadow-layer glow of radius 15 times zoom, or
     * as a fake glow: a translucent stroke three times wider, then a narrow bright core.
     */
    public void drawNeonLine(float x1, float y1, float x2, float y2) {
        if(this.trueNeonEffect){
            this.paint_Neon_nAA.setStrokeWidth(2.5f * this.actZoom);
            // The shadow uses the unlightened actualColor, while the stroke keeps the colour
            // setColor gave the paint, so the halo differs from the core.
            this.paint_Neon_nAA.setShadowLayer(15.0f * this.actZoom, 0, 0, this.actualColor);
            if(canvas != null)
                this.canvas.drawLine(this.actZoom * x1, this.actZoom * y1, this.actZoom * x2, this.actZoom * y2,
                        this.paint_Neon_nAA);
        }else{

            // Alpha drops to a quarter: the arithmetic shift by 2 sign-extends, and the 0x3f000000
            // mask keeps only the shifted alpha, so 0xff gives 0x3f and 0x80 gives 0x20; the RGB
            // is kept.
            this.paint_Neon_nAA.setColor(((this.actualColor >> 2) & 0x3f000000) | (this.actualColor & 0x00ffffff));
            this.paint_Neon_nAA.setStrokeWidth(LINE_WIDTH * 3.0f * this.actZoom);
            if(canvas != null){
                this.canvas.drawLine(this.actZoom * x1, this.actZoom * y1, this.actZoom * x2, this.actZoom * y2,
                        this.paint_Neon_nAA);

                // The translucent pass is drawn first so this narrow core, lightened and with the
                // original alpha, covers its middle; the paint keeps this core colour afterwards.
                this.paint_Neon_nAA.setColor((0xff000000 & this.actualColor)
                        | (Global.lightenColor8(this.actualColor)));
                this.paint_Neon_nAA.setStrokeWidth(LINE_WIDTH * this.actZoom);
                this.canvas.drawLine(this.actZoom * x1, this.actZoom * y1, this.actZoom * x2, this.actZoom * y2,
                        this.paint_Neon_nAA);
            }
        }

    }

    /**
     * Variant with width w; its fake glow is 3.5 times w wide, and its core uses
     * Global.lightenColor4 instead of lightenColor8.
     */
    public void drawNeonLine(float x1, float y1, float x2, float y2, float w) {
        if(this.trueNeonEffect){
            this.paint_Neon_nAA.setStrokeWidth(w * this.actZoom);
            this.paint_Neon_nAA.setShadowLayer(15.0f * this.actZoom, 0, 0, this.actualColor);
            if(canvas != null)
                this.canvas.drawLine(this.actZoom * x1, this.actZoom * y1, this.actZoom * x2, this.actZoom * y2,
                        this.paint_Neon_nAA);
        }else{

            this.paint_Neon_nAA.setColor(((this.actualColor >> 2) & 0x3f000000) | (this.actualColor & 0x00ffffff));
            this.paint_Neon_nAA.setStrokeWidth(3.5f * w * this.actZoom);
            if(canvas != null){
                this.canvas.drawLine(this.actZoom * x1, this.actZoom * y1, this.actZoom * x2, this.actZoom * y2,
                        this.paint_Neon_nAA);

                this.paint_Neon_nAA.setColor((0xff000000 & this.actualColor)
                        | (Global.lightenColor4(this.actualColor)));
                this.paint_Neon_nAA.setStrokeWidth(w * this.actZoom);
                this.canvas.drawLine(this.actZoom * x1, this.actZoom * y1, this.actZoom * x2, this.actZoom * y2,
                        this.paint_Neon_nAA);
            }
        }
    }

    /**
     * Walls are drawn in two separate calls selected by wallItself; in shadow mode only the wall
     * pass draws, since the shadow layer supplies the glow, and the other pass does nothing.
     */
    public void drawNeonWall(float x1, float y1, float x2, float y2, float w, boolean wallItself) {
        if(this.trueNeonEffect){
            if(wallItself){
                this.paint_Neon_nAA.setStrokeWidth(w * this.actZoom);
                this.paint_Neon_nAA.setShadowLayer(15.0f * this.actZoom, 0, 0, this.actualColor);
                if(canvas != null)
                    this.canvas.drawLine(this.actZoom * x1, this.actZoom * y1, this.actZoom * x2, this.actZoom * y2,
                            this.paint_Neon_nAA);
            }
        }else{
            // In fake mode, the wall pass draws an opaque lightened stroke of width w and the
            // other pass an opaque darkened band 3.5 times as wide, so the band must be drawn
            // before the wall for the wall to show on top.
            if(canvas != null){
                if(wallItself){
                    this.paint_Neon_nAA.setColor(0xff000000 | Global.lightenColor8(this.actualColor));
                    this.paint_Neon_nAA.setStrokeWidth(w * this.actZoom);
                    this.canvas.drawLine(this.actZoom * x1, this.actZoom * y1, this.actZoom * x2, this.actZoom * y2,
                            this.paint_Neon_nAA);
                }else{
                    // The alpha is stripped before Global.darkenColor_1_4 and replaced with full
                    // opacity, so the band ignores actualColor's alpha.
                    this.paint_Neon_nAA.setColor(0xff000000 | Global.darkenColor_1_4(this.actualColor & 0x00ffffff));
                    this.paint_Neon_nAA.setStrokeWidth(3.5f * w * this.actZoom);
                    this.canvas.drawLine(this.actZoom * x1, this.actZoom * y1, this.actZoom * x2, this.actZoom * y2,
                            this.paint_Neon_nAA);
                }
            }

        }
    }

    /**
     * Teleport lines are 1.5 times the base width, 3.75 before zoom; the fake glow is 3.5 times
     * that, 13.125.
     */
    public void drawNeonTeleportLine(float x1, float y1, float x2, float y2) {
        if(this.trueNeonEffect){
            this.paint_Neon_nAA.setStrokeWidth((LINE_WIDTH * 1.5f) * this.actZoom);
            this.paint_Neon_nAA.setShadowLayer(15.0f * this.actZoom, 0, 0, this.actualColor);
            if(canvas != null)
                this.canvas.drawLine(this.actZoom * x1, this.actZoom * y1, this.actZoom * x2, this.actZoom * y2,
                        this.paint_Neon_nAA);
        }else{

            // The fake glow uses a fixed alpha of 0x44 rather than a quarter of actualColor's
            // alpha, and the core is forced opaque.
            this.paint_Neon_nAA.setColor(0x44000000 | (this.actualColor & 0x00ffffff));
            this.paint_Neon_nAA.setStrokeWidth((LINE_WIDTH * 1.5f) * 3.5f * this.actZoom);
            if(canvas != null){
                this.canvas.drawLine(this.actZoom * x1, this.actZoom * y1, this.actZoom * x2, this.actZoom * y2,
                        this.paint_Neon_nAA);

                this.paint_Neon_nAA.setColor(0xff000000 | (Global.lightenColor8(this.actualColor)));
                this.paint_Neon_nAA.setStrokeWidth((LINE_WIDTH * 1.5f) * this.actZoom);
                this.canvas.drawLine(this.actZoom * x1, this.actZoom * y1, this.actZoom * x2, this.actZoom * y2,
                        this.paint_Neon_nAA);
            }
        }

    }

    /**
     * In shadow mode, the fill uses whatever colour paint_Neon_AA holds, which drawNeonBonusArc,
     * drawArc or fillNeonNontransparentCircle may have changed since setColor; the glow radius is
     * range times zoom.
     */
    public void fillNeonCircle(float x, float y, float r, float range) {
        if(this.trueNeonEffect){
            this.paint_Neon_AA.setStyle(Paint.Style.FILL);
            this.paint_Neon_AA.setShadowLayer(range * actZoom, 0, 0, this.actualColor);
            if(canvas != null)
                this.canvas.drawCircle(this.actZoom * x, this.actZoom * y, this.actZoom * r, this.paint_Neon_AA);
        }else{
            this.paint_Neon_AA.setStyle(Paint.Style.FILL);
            this.paint_Neon_AA.setColor(((this.actualColor >> 2) & 0x3f000000) | (this.actualColor & 0x00ffffff));
            if(canvas != null){
                // The fake halo is a translucent disc whose radius grows by a fifth of range (r 10
                // and range 25 give 15), drawn before the opaque core of radius r.
                this.canvas.drawCircle(this.actZoom * x, this.actZoom * y, this.actZoom * (r + range / 5.0f), this.paint_Neon_AA);

                this.paint_Neon_AA.setColor(0xff000000 | (Global.lightenColor8(this.actualColor)));
                this.canvas.drawCircle(this.actZoom * x, this.actZoom * y, this.actZoom * r, this.paint_Neon_AA);
            }

        }

    }

    /**
     * Unlike fillNeonCircle, this forces full opacity: shadow mode sets an opaque lightened fill
     * with an opaque shadow, and fake mode uses a fixed 0x44 halo alpha under an opaque core.
     */
    public void fillNeonNontransparentCircle(float x, float y, float r, float range) {
        if(this.trueNeonEffect){
            this.paint_Neon_AA.setStyle(Paint.Style.FILL);
            this.paint_Neon_AA.setColor(0xff000000 | Global.lightenColor8(this.actualColor));
            this.paint_Neon_AA.setShadowLayer(range * actZoom, 0, 0, 0xff000000 | this.actualColor);
            if(canvas != null)
                this.canvas.drawCircle(this.actZoom * x, this.actZoom * y, this.actZoom * r, this.paint_Neon_AA);
        }else{
            this.paint_Neon_AA.setStyle(Paint.Style.FILL);
            this.paint_Neon_AA.setColor(0x44000000 | (this.actualColor & 0x00ffffff));
            if(canvas != null){
                this.canvas.drawCircle(this.actZoom * x, this.actZoom * y, this.actZoom * (r + range / 5.0f), this.paint_Neon_AA);

                this.paint_Neon_AA.setColor(0xff000000 | (Global.lightenColor8(this.actualColor)));
                this.canvas.drawCircle(this.actZoom * x, this.actZoom * y, this.actZoom * r, this.paint_Neon_AA);
            }

        }

    }

    /**
     * Outlined neon circle with stroke width lineWidth; fake mode draws a single
     * Global.lightenColor2 stroke and no wider glow pass, while shadow mode keeps the paint's
     * current colour.
     */
    public void drawNeonCircle(float x, float y, float r, float range, float lineWidth) {
        if(this.trueNeonEffect){
            this.paint_Neon_AA.setStyle(Paint.Style.STROKE);
            this.paint_Neon_AA.setStrokeWidth(lineWidth * actZoom);
            this.paint_Neon_AA.setShadowLayer(range * actZoom, 0, 0, this.actualColor);
            if(canvas != null)
                this.canvas.drawCircle(this.actZoom * x, this.actZoom * y, this.actZoom * r, this.paint_Neon_AA);
        }else{
            this.paint_Neon_AA.setStyle(Paint.Style.STROKE);
            if(canvas != null){
                this.paint_Neon_AA.setStrokeWidth(lineWidth * this.actZoom);
                this.paint_Neon_AA.setColor((0xff000000 & this.actualColor)
                        | (Global.lightenColor2(this.actualColor)));
                this.canvas.drawCircle(this.actZoom * x, this.actZoom * y, this.actZoom * r, this.paint_Neon_AA);
            }
        }

    }

    /**
     * Strokes an arc of the circle of radius length around (x, y), from start over arc degrees,
     * without lines to the centre; the core is 5 units wide and the fake glow 15, neither derived
     * from LINE_WIDTH. Each draw allocates a new RectF.
     */
    public void drawNeonBonusArc(float x, float y, float length, int start, int arc) {
        if(this.trueNeonEffect){
            this.paint_Neon_AA.setStyle(Paint.Style.STROKE);
            this.paint_Neon_AA.setStrokeWidth(5 * actZoom);
            this.paint_Neon_AA.setColor((this.actualColor & 0xff000000) | (Global.lightenColor3(this.actualColor)));
            this.paint_Neon_AA.setShadowLayer(10.0f * this.actZoom, 0, 0, this.actualColor);
            if(canvas != null)
                this.canvas.drawArc(new RectF(((x - length) * this.actZoom), ((y - length) * this.actZoom),
                        ((x + length) * this.actZoom), ((y + length) * this.actZoom)), start, arc, false, this.paint_Neon_AA);
        }else{

            this.paint_Neon_AA.setStyle(Paint.Style.STROKE);
            this.paint_Neon_AA.setStrokeWidth(15 * this.actZoom);
            this.paint_Neon_AA.setColor(((this.actualColor >> 2) & 0x3f000000) | (this.actualColor & 0x00ffffff));
            if(canvas != null){
                this.canvas.drawArc(new RectF(((x - length) * this.actZoom), ((y - length) * this.actZoom),
                        ((x + length) * this.actZoom), ((y + length) * this.actZoom)), start, arc, false,
                        this.paint_Neon_AA);

                this.paint_Neon_AA.setStrokeWidth(5 * this.actZoom);
                this.paint_Neon_AA
                        .setColor((this.actualColor & 0xff000000) | (Global.lightenColor3(this.actualColor)));
                this.canvas.drawArc(new RectF(((x - length) * this.actZoom), ((y - length) * this.actZoom),
                        ((x + length) * this.actZoom), ((y + length) * this.actZoom)), start, arc, false,
                        this.paint_Neon_AA);
            }
        }
    }

    /**
     * Unlike the centred rectangles, x and y are the top-left corner and w and h the full size;
     * the fake glow is 3.5 times lineWidth, and the shadow radius is 10 times zoom.
     */
    public void drawNeonRect(float x, float y, float w, float h, float lineWidth) {
        this.paint_Neon_nAA.setStyle(Paint.Style.STROKE);
        if(this.trueNeonEffect){
            this.paint_Neon_nAA.setStrokeWidth(lineWidth * this.actZoom);
            this.paint_Neon_nAA.setShadowLayer(10.0f * this.actZoom, 0, 0, this.actualColor);
            if(canvas != null)
                this.canvas.drawRect(this.actZoom * x, this.actZoom * y, this.actZoom * (x + w), this.actZoom
                        * (y + h), this.paint_Neon_nAA);
        }else{
            this.paint_Neon_nAA.setColor(((this.actualColor >> 2) & 0x3f000000) | (this.actualColor & 0x00ffffff));
            this.paint_Neon_nAA.setStrokeWidth(lineWidth * (3.5f) * this.actZoom);
            if(canvas != null){
                this.canvas.drawRect(this.actZoom * x, this.actZoom * y, this.actZoom * (x + w), this.actZoom
                        * (y + h), this.paint_Neon_nAA);

                this.paint_Neon_nAA.setColor((0xff000000 & this.actualColor)
                        | (Global.lightenColor8(this.actualColor)));
                this.paint_Neon_nAA.setStrokeWidth(lineWidth * this.actZoom);
                this.canvas.drawRect(this.actZoom * x, this.actZoom * y, this.actZoom * (x + w), this.actZoom
                        * (y + h), this.paint_Neon_nAA);
            }
        }
    }

    /**
     * Builds a new Path from the three zoomed vertices on each call and closes it; paint_AA is
     * left in FILL style.
     */
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        this.paint_AA.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.moveTo(this.actZoom * x1, this.actZoom * y1);
        path.lineTo(this.actZoom * x2, this.actZoom * y2);
        path.lineTo(this.actZoom * x3, this.actZoom * y3);
        path.close();
        path.offset(0, 0);
        if(canvas != null)
            this.canvas.drawPath(path, this.paint_AA);
    }

    /**
     * Outlined rectangle from top-left (x, y) with size w by h; it leaves paint_AA in STROKE style
     * until a fill call resets it.
     */
    public void drawRect(int x, int y, int w, int h) {
        this.paint_AA.setStyle(Paint.Style.STROKE);
        this.paint_AA.setStrokeWidth(LINE_WIDTH * this.actZoom);
        if(canvas != null)
            this.canvas.drawRect(this.actZoom * x, this.actZoom * y, this.actZoom * (x + w), this.actZoom * (y + h),
                    this.paint_AA);
    }

    /**
     * Filled counterpart with float coordinates; it sets FILL itself, so it does not depend on
     * what an earlier call left on the paint.
     */
    public void fillRect(float x, float y, float w, float h) {
        this.paint_AA.setStyle(Paint.Style.FILL);
        if(canvas != null)
            this.canvas.drawRect(this.actZoom * x, this.actZoom * y, this.actZoom * (x + w), this.actZoom * (y + h),
                    this.paint_AA);
    }

    /**
     * drawArc with useCenter true outlines a pie slice from start over angle degrees, including
     * the two radii unless the sweep covers 360.
     */
    public void drawCircle(float x, float y, float r, float start, float angle) {
        this.paint_AA.setStyle(Paint.Style.STROKE);
        this.paint_AA.setStrokeWidth(LINE_WIDTH * this.actZoom);
        if(canvas != null)
            this.canvas.drawArc(new RectF(((x - r) * this.actZoom), ((y - r) * this.actZoom),
                    ((x + r) * this.actZoom), ((y + r) * this.actZoom)), start, angle, true, this.paint_AA);
    }

    /**
     * Filled pie slice of radius r around (x, y); a sweep of 360 fills the whole circle.
     */
    public void fillCircle(float x, float y, float r, float start, float angle) {
        this.paint_AA.setStyle(Paint.Style.FILL);
        if(canvas != null)
            this.canvas.drawArc(new RectF(((x - r) * this.actZoom), ((y - r) * this.actZoom),
                    ((x + r) * this.actZoom), ((y + r) * this.actZoom)), start, angle, true, this.paint_AA);
    }

    /**
     * Here x, y, w and h give the bounding box by top-left corner and size, not a centre and
     * radius; with useCenter false, the fill covers the region between the arc and its chord.
     */
    public void fillArc(int x, int y, int w, int h, int start, int arc) {
        this.paint_AA.setStyle(Paint.Style.FILL);
        if(canvas != null)
            this.canvas.drawArc(new RectF((this.actZoom * x), (this.actZoom * y), (this.actZoom * (x + w)),
                    (this.actZoom * (y + h))), start, arc, false, this.paint_AA);
    }

    /**
     * This strokes with the neon AA paint at three times the base width, so in shadow mode any
     * shadow layer left on that paint by an earlier neon call also glows here.
     */
    public void drawArc(int x, int y, int w, int h, int start, int arc) {
        this.paint_Neon_AA.setStyle(Paint.Style.STROKE);
        this.paint_Neon_AA.setStrokeWidth(LINE_WIDTH * 3.0f * this.actZoom);
        // This overwrites the colour of paint_Neon_AA, which later shadow-mode neon fills will
        // use.
        this.paint_Neon_AA
                .setColor((0xff000000 & this.actualColor) | (Global.lightenColor4(this.actualColor)));
        if(canvas != null)
            this.canvas.drawArc(new RectF((this.actZoom * x), (this.actZoom * y), (this.actZoom * (x + w)),
                    (this.actZoom * (y + h))), start, arc, false, this.paint_Neon_AA);
    }

    /**
     * Splits the text and draws each piece 20 pixels below the previous one; neither branch scales
     * this spacing by zoom.
     */
    public void drawString(String string, int x, int y, int width, boolean relativeTranslation) {
        this.paint_AA.setStyle(Paint.Style.FILL);
        // '~' separates the lines of the text
        String[] sx = Global.explode(string, '~');

        if(canvas != null){
            // Adding the current translation cancels the canvas shift from setCenter, so x and y
            // act as screen positions unaffected by camera or zoom.
            if(relativeTranslation){
                for(int i = 0; i < sx.length; i++){
                    this.canvas.drawText(sx[i], x + getTranslateX(), y + getTranslateY() + i * 20, this.paint_AA);
                }
            }else{
                // Otherwise only the start point is zoomed, which places the text in the world,
                // while the glyph size stays whatever text size paint_AA has.
                for(int i = 0; i < sx.length; i++){
                    this.canvas.drawText(sx[i], this.actZoom * x, this.actZoom * y + i * 20, this.paint_AA);
                }
            }
        }
    }

    /**
     * Fills the whole clip with the given colour directly, bypassing zoom, translation and the
     * shared paints.
     */
    public void drawARGB(int a, int r, int g, int b) {
        if(canvas != null)
            this.canvas.drawARGB(a, r, g, b);
    }

    /**
     * Only records the request; the style switches when changeNeonStyle is called by whoever polls
     * getChangeNeonStyle.
     */
    public void requestNeonStyleChange() {
        this.changeNeonStyle = true;
    }

    public boolean getChangeNeonStyle() {
        return this.changeNeonStyle;
    }

    public void changeNeonStyle() {
        this.changeNeonStyle = false;
        this.trueNeonEffect = !this.trueNeonEffect;
        // Shadow layers persist on a paint, so leaving shadow mode must remove them; entering it
        // needs nothing here, because each shadow-mode method sets its own shadow before drawing.
        if(!this.trueNeonEffect){
            this.paint_Neon_AA.setShadowLayer(0, 0, 0, 0);
            this.paint_Neon_nAA.setShadowLayer(0, 0, 0, 0);
        }
    }
}
