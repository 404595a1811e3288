/*
 * Wraps an Android Canvas with a zoomable, panning camera: every draw method multiplies its world
 * coordinates and sizes by scale before drawing, and each checks canvas for null first, so calls
 * made before canvas is assigned only change paint state. setColor or setColorAlpha fills the
 * shared colour field and four paints that the draw methods then reuse and sometimes overwrite.
 * The camera follows a target point: setTarget and moveTarget place it, zoomBy or nudgeScale pick
 * a target zoom, easeScale or easeZoom step scale toward it, and centerCanvas slides the offset
 * halfway to the target and translates the canvas. When useShadows is on, glows come from paint
 * shadow layers; otherwise they are faked by drawing a wider translucent pass under an opaque
 * core.
 */
package com.oblafen.gjump.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.oblafen.gjump.game.GameUtils;

public final class CanvasRenderer {

    /**
     * Shared by the line, square and trail methods; its square cap makes each stroke extend half
     * its width past both endpoints.
     */
    public final Paint linePaint;
    final Paint fillPaint;
    final Paint circlePaint;
    /**
     * Not anti-aliased; used by drawThinSegment and the two square methods centred on a point.
     */
    final Paint thinPaint;
    public float minScale;

    public float maxScale;

    /**
     * Current zoom; every coordinate, radius and stroke width passed to the draw methods is
     * multiplied by it.
     */
    public float scale;

    /**
     * Zoom that easeScale and easeZoom move scale toward; zoomBy keeps it within minScale to
     * maxScale.
     */
    public float targetScale;

    public Canvas canvas;
    int width;
    int height;
    /**
     * Camera target and offset are stored already multiplied by scale, so the easing methods
     * divide them out before changing scale and multiply them back after.
     */
    float targetX;
    float targetY;
    float offsetX;
    float offsetY;
    /**
     * Starts from GameConfig.isBlurEnabled() and is flipped by toggleShadows; it chooses between
     * shadow-layer glows and the two-pass fallback in each glow-drawing method.
     */
    boolean useShadows;
    boolean pending;
    /**
     * Last ARGB colour set; the glow methods derive their translucent and lightened passes from
     * it.
     */
    int color = 0;

    public CanvasRenderer(int width, int height) {
        minScale = 0.5F;
        maxScale = 1.5F;
        useShadows = false;
        pending = false;
        useShadows = GameConfig.isBlurEnabled();
        this.width = width;
        this.height = height;
        scale = 1.0F;
        targetScale = scale;
        fillPaint = new Paint();
        thinPaint = new Paint();
        circlePaint = new Paint();
        linePaint = new Paint();
        fillPaint.setAntiAlias(true);
        thinPaint.setAntiAlias(false);
        circlePaint.setAntiAlias(true);
        linePaint.setAntiAlias(false);
        fillPaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    /**
     * Stores the new dimensions, which centerCanvas uses to find the screen centre, and returns
     * GameUtils.hypot of them divided by 20.
     */
    public final float measureSize(int width, int height) {
        this.width = width;
        this.height = height;
        return (float) (GameUtils.hypot(this.width, this.height) / 20.0);
    }

    public final void clearBackground() {

        // Paints the whole canvas opaque black; fillPaint stays black until the next setColor or
        // setColorAlpha.
        fillPaint.setColor(0xff000000);
        if(canvas != null)
            canvas.drawPaint(fillPaint);
    }

    public final void zoomBy(float delta) {
        targetScale += delta;
        // Clamps the result, e.g. with the default range a targetScale of 1.4 plus 0.3 becomes
        // 1.5, not 1.7.
        targetScale = (targetScale < minScale) ? minScale : ((targetScale > maxScale) ? maxScale : targetScale);
    }

    public final void setTarget(final float px, final float py) {
        // Stored in scaled units, e.g. point (100, 40) at scale 1.5 gives target (150, 60).
        targetX = scale * px;
        targetY = scale * py;
    }

    public final void drawDot(final float px, final float py, final float r) {
        if (useShadows) {
            circlePaint.setStyle(Paint.Style.FILL);
            // The shadow branch sets no fill colour, so the dot uses whatever circlePaint colour
            // setColor or an earlier draw left.
            circlePaint.setShadowLayer(20.0F * scale, 0.0F, 0.0F, color);
            if(canvas != null)
                canvas.drawCircle(scale * px, scale * py, scale * r, circlePaint);
        } else {
            circlePaint.setStyle(Paint.Style.FILL);
            // The mask 1056964608 is 0x3F000000, so (color >> 2) keeps the RGB but a quarter of
            // the alpha, e.g. alpha 0xFF becomes 0x3F, giving a faint halo 4 units wider than the
            // dot.
            circlePaint.setColor((color & 0xffffff) | ((color >> 2) & 1056964608));
            if(canvas != null){
                canvas.drawCircle(scale * px, scale * py, scale * (4.0F + r), circlePaint);
                // Second pass draws the opaque core of radius r over the halo.
                circlePaint.setColor(0xff000000 | GameUtils.lightenEighth(color));
                canvas.drawCircle(scale * px, scale * py, scale * r, circlePaint);
            }
        }
    }

    public final void drawSegment(final float p1x, final float p1y, final float p2x, final float p2y) {
        // Stroke width of 2.5 units scales with zoom like the coordinates.
        fillPaint.setStrokeWidth(2.5F * scale);
        if(canvas != null)
            canvas.drawLine(scale * p1x, scale * p1y, scale * p2x, scale * p2y, fillPaint);
    }

    public final void drawThickLine(final float p1x, final float p1y, final float p2x, final float p2y, final float thickness) {
        if (useShadows) {
            linePaint.setStrokeWidth(scale * thickness);
            // The shadow branch keeps linePaint's current colour and only adds a 15-unit blur in
            // the stored colour.
            linePaint.setShadowLayer(scale * 15.0F, 0.0F, 0.0F, color);
            if(canvas != null)
                canvas.drawLine(scale * p1x, scale * p1y, scale * p2x, scale * p2y, linePaint);
        } else {
            linePaint.setColor((color & 0xffffff) | ((color >> 2) & 1056964608));
            // The halo pass is 3.5 times the core width, e.g. thickness 2 at scale 1 gives a
            // 7-pixel translucent band under a 2-pixel core.
            linePaint.setStrokeWidth(3.5F * thickness * scale);
            if(canvas != null){
                canvas.drawLine(scale * p1x, scale * p1y, scale * p2x, scale * p2y, linePaint);
                linePaint.setColor(((color & 0xff000000) | GameUtils.lightenQuarter(color)));
                linePaint.setStrokeWidth(scale * thickness);
                canvas.drawLine(scale * p1x, scale * p1y, scale * p2x, scale * p2y, linePaint);
            }
        }
    }

    public final void drawHighlightLine(final float x1, final float y1, final float x2, final float y2, final boolean filled) {
        // In shadow mode an unfilled highlight draws nothing; only the fallback path draws the
        // wide dark variant.
        if (useShadows) {
            if (filled) {
                linePaint.setStrokeWidth(scale * 7.5F);
                linePaint.setShadowLayer(scale * 15.0F, 0.0F, 0.0F, color);
                if(canvas != null)
                    canvas.drawLine(scale * x1, scale * y1, scale * x2, scale * y2, linePaint);
            }
        } else {
          if(canvas != null){
            if (filled) {
                linePaint.setColor(0xff000000 | GameUtils.lightenEighth(color));
                linePaint.setStrokeWidth(scale * 7.5F);
                canvas.drawLine(scale * x1, scale * y1, scale * x2, scale * y2, linePaint);
            } else {
                linePaint.setColor(0xff000000 | GameUtils.darkenQuarter(color & 0xffffff));
                // 26.25 is 3.5 times the 7.5 core width used for the filled case.
                linePaint.setStrokeWidth(scale * 26.25F);
                canvas.drawLine(scale * x1, scale * y1, scale * x2, scale * y2, linePaint);
            }
          }
        }
    }

    /**
     * Draws a 20-degree open arc starting at angle degrees, not a full circle, in both modes.
     */
    public final void drawArc(final float cx, final float cy, final float r, final int angle) {
        if (useShadows) {
            circlePaint.setStyle(Paint.Style.STROKE);

            circlePaint.setStrokeWidth(scale * 5.0F);
            circlePaint.setColor((color & -0x1000000) | GameUtils.lightenThird(color));
            circlePaint.setShadowLayer(scale * 10.0F, 0.0F, 0.0F, color);

            if(canvas != null)
                canvas.drawArc(new RectF(scale * (cx - r), scale * (cy - r), scale * (cx + r), scale * (cy + r)), angle, 20.0F, false, circlePaint);
        } else {
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(scale * 15.0F);
            // Fallback: a 15-unit quarter-alpha band first, then the 5-unit lightened stroke on
            // top.
            circlePaint.setColor((color & 0xffffff) | ((color >> 2) & 1056964608));
            if(canvas != null){
            canvas.drawArc(new RectF(scale * (cx - r), scale * (cy - r), scale * (cx + r), scale * (cy + r)), angle, 20.0F, false, circlePaint);
            circlePaint.setStrokeWidth(scale * 5.0F);
            circlePaint.setColor((color & -0x1000000) | GameUtils.lightenThird(color));
            canvas.drawArc(new RectF(scale * (cx - r), scale * (cy - r), scale * (cx + r), scale * (cy + r)), angle, 20.0F, false, circlePaint);
           }
        }
    }

    public final void setColor(int color) {

        int argb;
        int alpha;
        // An input with a zero alpha byte is treated as opaque RGB, e.g. 0x00FF8800 becomes
        // 0xFFFF8800 with alpha 255.
        if ((color & 0xff000000) == 0) {
            argb = 0xff000000 | color;
            alpha = 255;
            fillPaint.setColor(argb);
        } else {
            // The shift is signed, so alphas of 0x80 and above come out negative, but alpha << 24
            // in the glow below still restores the same top byte.
            alpha = (color & 0xff000000) >> 24;
            argb = color;
        }
        this.color = argb;
        fillPaint.setColor(argb);
        thinPaint.setColor(argb);
        // The glow keeps the alpha but takes its RGB from GameUtils.lightenEighth of the raw
        // argument.
        int glow = ((alpha << 24) | GameUtils.lightenEighth(color));
        circlePaint.setColor(glow);
        linePaint.setColor(glow);
    }

    public final void drawThinSegment(final int p1x, final int p1y, final int p2x, final int p2y) {
        // Takes integer coordinates, unlike the other draw methods; they are scaled as floats.
        thinPaint.setStrokeWidth(2.5F * scale);
        if(canvas != null)
            canvas.drawLine(p1x * scale, p1y * scale, p2x * scale, p2y * scale, thinPaint);
    }

    public final void drawText(final String text, final int baselineY) {
        fillPaint.setStyle(Paint.Style.FILL);

        // '~' separates lines and each later line is drawn 20 pixels lower, e.g. "A~B" at
        // baselineY 50 puts B at 70 plus offsetY.
        String[] lines = GameUtils.split(text, '~');
        int i = 0;
        if(canvas != null){
        while (i < lines.length) {
            // Adding offsetX and offsetY cancels the translation centerCanvas applies, keeping
            // text at a fixed screen spot near x = 10.
            canvas.drawText(lines[i], 10.0F + offsetX, baselineY + offsetY + (20 * i), fillPaint);
            ++i;
          }
        }
    }

    public final void easeScale() {
        // Converts target and offset back to unscaled units so they keep pointing at the same
        // world point after scale changes.
        final float tx = targetX / scale;
        final float ty = targetY / scale;
        final float ox = offsetX / scale;
        final float oy = offsetY / scale;

        // Halves the gap each call, e.g. scale 1.0 toward 1.5 goes 1.25, then 1.375.
        scale += (targetScale - scale) / 2.0F;

        offsetX = ox * scale;
        offsetY = oy * scale;

        // setTarget re-applies the new scale to the unscaled target.
        setTarget(tx, ty);
    }

    public final void nudgeScale(float target) {
        // Sets targetScale to target, clamped to the allowed range.
        zoomBy(target - targetScale);
    }

    public final void moveTarget(float dx, float dy) {
        // Deltas are in scaled units, the same units targetX and targetY are stored in.
        targetX += dx;
        targetY += dy;
    }

    public final void drawHalo(float px, float py, float r) {
        if (useShadows) {
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(0xff000000 | GameUtils.lightenEighth(color));
            // The shadow colour is forced opaque here, unlike the other shadow branches, which use
            // the stored alpha.
            circlePaint.setShadowLayer(scale * 30.0F, 0.0F, 0.0F, color | 0xff000000);
            if(canvas != null)
                canvas.drawCircle(scale * px, scale * py, scale * r, circlePaint);
        } else {
            circlePaint.setStyle(Paint.Style.FILL);
            // Fallback halo at fixed alpha 0x44, 6 units wider than the opaque core drawn after
            // it.
            circlePaint.setColor(0x44000000 | (color & 0xffffff));
            if(canvas != null){
                canvas.drawCircle(scale * px, scale * py, scale * (6.0F + r), circlePaint);
                circlePaint.setColor(0xff000000 | GameUtils.lightenEighth(color));
                canvas.drawCircle(scale * px, scale * py, scale * r, circlePaint);
            }
        }
    }

    public final void drawWideLine(final float p1x, final float p1y, final float p2x, final float p2y) {
        fillPaint.setStrokeWidth(5.0F * scale);
        if(canvas != null)
            canvas.drawLine(scale * p1x, scale * p1y, scale * p2x, scale * p2y, fillPaint);
    }

    /**
     * useCenter true makes this a filled pie wedge from start, sweeping sweep degrees.
     */
    public final void fillArc(final float cx, final float cy, final float r, final float start, final float sweep) {
        fillPaint.setStyle(Paint.Style.FILL);

        if(canvas != null)
            canvas.drawArc(new RectF(scale * (cx - r), scale * (cy - r), scale * (cx + r), scale * (cy + r)), start, sweep, true, fillPaint);
    }

    public final void setColorAlpha(int opacity, final int rgb) {

        // opacity is a percentage from 0 to 100 and rgb the colour, e.g. 50
        // gives 127 in the top byte.
        if (opacity < 0) {
            opacity = 0;
        }
        if (opacity > 100) {
            opacity = 100;
        }

        this.color = opacity * 255 / 100 << 24 | rgb;
        fillPaint.setColor(this.color);
        thinPaint.setColor(this.color);

        // The same percentage alpha is applied to the lightened glow colour used by circlePaint
        // and linePaint.
        int glow = opacity * 255 / 100 << 24 | GameUtils.lightenEighth(rgb);

        circlePaint.setColor(glow);
        linePaint.setColor(glow);
    }

    public final void fillColor(int alpha, int red, int green, int blue) {
        // Fills the whole clip with the given colour, ignoring scale and the stored colour.
        if(canvas != null)
            canvas.drawARGB(alpha, red, green, blue);
    }

    public final void centerCanvas() {
        // Moves the screen centre halfway toward the target each call, e.g. width 800, offsetX 0,
        // targetX 1000: centre 400 becomes 700, so offsetX becomes 300.
        final float tx = offsetX + (width >> 1);
        final float ty = offsetY + (height >> 1);
        offsetX = (tx + (targetX - tx) / 2.0F) - (width >> 1);
        offsetY = (ty + (targetY - ty) / 2.0F) - (height >> 1);
        // Translating by the negative offset shifts the scaled scene so the offset point lands at
        // the canvas's top-left.
        if(canvas != null)
            canvas.translate(-offsetX, -offsetY);
    }

    public final void easeZoom(float pull) {
        // Uses the same unscale and rescale steps as easeScale; e.g. scale 1.0, targetScale 1.2,
        // pull 0 moves scale to 1.05.
        final float tx = targetX / scale;
        final float ty = targetY / scale;
        final float ox = offsetX / scale;
        final float oy = offsetY / scale;

        // With pull 0 this eases toward targetScale at a quarter step per call; larger pull draws
        // the aim lower, e.g. pull 1 aims at 0.75 of the target.
        scale += (targetScale - targetScale / 4.0F * pull - scale) / 4.0F;

        offsetX = ox * scale;
        offsetY = oy * scale;

        setTarget(tx, ty);
    }

    public final void drawSquareOutline(final float x, final float y) {
        // Outline of a 44-unit square centred on (x, y); thinPaint stays in stroke style until
        // fillSquare resets it.
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setStrokeWidth(2.5F * scale);
        if(canvas != null)
            canvas.drawRect((x - 22.0F) * scale, (y - 22.0F) * scale, (x + 22.0F) * scale, (y + 22.0F) * scale, thinPaint);
    }

    public final void drawRing(final float x, final float y, final float r) {
        // A full 360-degree arc in stroke style, i.e. a circle outline 2.5 units wide; fillPaint
        // keeps this stroke style until a fill method resets it.
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(2.5F * scale);
        if(canvas != null)
            canvas.drawArc(new RectF((x - r) * scale, (y - r) * scale, (x + r) * scale, (y + r) * scale), 0.0F, 360.0F, true, fillPaint);
    }

    public final void drawTrail(final float x1, final float y1, final float x2, final float y2) {
        if (useShadows) {
            linePaint.setStrokeWidth(scale * 3.75F);
            linePaint.setShadowLayer(scale * 15.0F, 0.0F, 0.0F, color);
            if(canvas != null)
                canvas.drawLine(scale * x1, scale * y1, scale * x2, scale * y2, linePaint);
        } else {
            // The fallback halo width 13.125 is 3.5 times the 3.75 core, at fixed alpha 0x44.
            linePaint.setColor(0x44000000 | (color & 0xffffff));
            linePaint.setStrokeWidth(scale * 13.125F);
            if(canvas != null){
                canvas.drawLine(scale * x1, scale * y1, scale * x2, scale * y2, linePaint);
                linePaint.setColor(0xff000000 | GameUtils.lightenEighth(color));
                linePaint.setStrokeWidth(scale * 3.75F);
                canvas.drawLine(scale * x1, scale * y1, scale * x2, scale * y2, linePaint);
            }
        }
    }

    public final float getTargetX() {
        return targetX;
    }

    public final float getTargetY() {
        return targetY;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void fillSquare(final float sx, final float sy) {
        // Filled 44-unit square centred on (sx, sy), matching drawSquareOutline's bounds.
        thinPaint.setStyle(Paint.Style.FILL);
        if(canvas != null)
            canvas.drawRect(
                (sx - 22.0F) * scale, (sy - 22.0F) * scale,
                (sx + 22.0F) * scale, (sy + 22.0F) * scale,
                thinPaint
            );
    }

    public final void drawCircleStroke(float x, float y, float r, float stroke) {
        // The only glow method whose fallback is a single pass, coloured by GameUtils.lighten with
        // the stored alpha.
        if (useShadows) {
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(stroke * scale);
            circlePaint.setShadowLayer(scale * 15.0F, 0.0F, 0.0F, color);
            if(canvas != null)
                canvas.drawCircle(scale * x, scale * y, scale * r, circlePaint);
        } else {
            circlePaint.setStyle(Paint.Style.STROKE);
            if(canvas != null){
            circlePaint.setStrokeWidth(stroke * scale);
            circlePaint.setColor((color & 0xff000000) | GameUtils.lighten(color));
            canvas.drawCircle(scale * x, scale * y, scale * r, circlePaint);
            }
        }
    }

    /**
     * Unlike the centred 44-unit squares, (x, y) here is the top-left corner.
     */
    public final void drawSquare(final float x, final float y) {
        linePaint.setStyle(Paint.Style.STROKE);
        if (useShadows) {
            linePaint.setStrokeWidth(scale * 2.5F);
            linePaint.setShadowLayer(scale * 10.0F, 0.0F, 0.0F, color);
            if(canvas != null)
                canvas.drawRect(scale * x, scale * y, (x + 11.313708F) * scale, (y + 11.313708F) * scale, linePaint);

        } else {
            linePaint.setColor((color & 0xffffff) | ((color >> 2) & 1056964608));
            // 8.75 is 3.5 times the 2.5-unit core, the same ratio as the other fallbacks.
            linePaint.setStrokeWidth(scale * 8.75F);
            if(canvas != null){
                canvas.drawRect(scale * x, scale * y, (x + 11.313708F) * scale, (y + 11.313708F) * scale, linePaint);
                linePaint.setColor((color & 0xff000000) | GameUtils.lightenEighth(color));
                linePaint.setStrokeWidth(scale * 2.5F);
                canvas.drawRect(scale * x, scale * y, (x + 11.313708F) * scale, (y + 11.313708F) * scale, linePaint);
            }
        }
    }

    /**
     * (x, y) is the top-left corner and w, h the size, all in unscaled units.
     */
    public final void fillRect(final float x, final float y, final float w, final float h) {
        fillPaint.setStyle(Paint.Style.FILL);
        if(canvas != null){
            canvas.drawRect(
               scale * x, scale * y,
               (x + w) * scale, (y + h) * scale,
               fillPaint
            );
         }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean isPending() {
        return pending;
    }

    /**
     * Turning shadows off clears both shadow layers, because the fallback branches never reset
     * them and a leftover layer would still blur their strokes.
     */
    public final void toggleShadows() {
        pending = false;
        useShadows = !useShadows;
        if (!useShadows) {
            circlePaint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            linePaint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        }
    }
}
