/*
 * Turns the pen's coordinate stream into strokes on screen. addDot is the entry point: each
 * CoordinateInfo is scaled to the view's size and then extends the open stroke, starts a new one,
 * or, in the eraser model, removes the strokes under it. onDraw replays every kept stroke with the
 * paint it started with. Three parallel lists hold each stroke's path, paint and points at the
 * same index, and erase and clear keep them in step.
 */
package com.school.schoolpassjs.digital_pen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import com.minobex.blepenlib.data.CoordinateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing surface of one pen page: holds the SignatureView that draws the strokes the pen
 * streams, scaled from the pen's page coordinates (an A4 page, landscape) to the view.
 */
public class CanvasFrame extends FrameLayout {
  /**
   * Pen state codes carried by CoordinateInfo: pen down (with the stroke's first point when it has a
   * force), pen up (-25, or -24 from older pens); any other state is a point of the stroke.
   */
  public static final int STATE_PEN_DOWN = -26;
  public static final int STATE_PEN_UP = -25;
  public static final int STATE_PEN_UP_OLD = -24;
  /** Canvas models: writing, or erasing the strokes the pen passes over. */
  public static final int MODEL_PEN = 1;
  public static final int MODEL_ERASER = 2;
  /** The pen's page in its own units. */
  public static final float PEN_PAGE_WIDTH = 3508f;
  public static final float PEN_PAGE_HEIGHT = 2480f;

  /**
   * The single drawing view, filling the whole frame.
   */
  public SignatureView bDrawl;

  public CanvasFrame(Context context) {
    super(context);
    bDrawl = new SignatureView(context);
    addView(bDrawl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public class SignatureView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * paths, paints and points are parallel: index i in each describes the same stroke.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    /**
     * The screen points of each stroke, used only for the eraser's hit test.
     */
    private final List<List<PointF>> points = new ArrayList<>();
    /**
     * The open stroke; null between strokes, so the next point with force starts a new one.
     */
    private Path current;
    private int model = MODEL_PEN;

    public SignatureView(Context context) {
      super(context);
      paint.setColor(Color.BLACK);
      paint.setStrokeWidth(3f);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The paint new strokes copy: its colour and width are the pen's. */
    public Paint getPaint() {
      return paint;
    }

    public void setModel(int model) {
      this.model = model;
    }

    public int getModel() {
      return model;
    }

    /** The strokes drawn and not erased. */
    public List<Path> getStrokes() {
      return paths;
    }

    /** A pen down starts a stroke, a point extends it (or starts it), a pen up ends it. */
    public void addDot(CoordinateInfo info) {
      int state = info.getState();
      if (state == STATE_PEN_UP || state == STATE_PEN_UP_OLD || state == STATE_PEN_DOWN) {
        // Pen down and pen up both close the open stroke, so even a missed pen up cannot join two
        // strokes.
        current = null;
      }
      // Points without force are ignored, and so is the coordinate carried by a pen up.
      if (state != STATE_PEN_UP && state != STATE_PEN_UP_OLD && info.getCoordForce() > 0) {
        // Page units map linearly to pixels: on a 1080 × 720 view, pen point (1754, 1240) lands at
        // (540, 360).
        float x = info.getCoordX() * getWidth() / PEN_PAGE_WIDTH;
        float y = info.getCoordY() * getHeight() / PEN_PAGE_HEIGHT;
        if (model == MODEL_ERASER) {
          erase(x, y);
        } else if (current == null) {
          current = new Path();
          current.moveTo(x, y);
          paths.add(current);
          // A copy, so a colour or width chosen later leaves this stroke as drawn.
          paints.add(new Paint(paint));
          points.add(new ArrayList<>());
        } else {
          current.lineTo(x, y);
        }
        // The last list belongs to the open stroke, which was either just added or is the one
        // current was added with.
        if (model != MODEL_ERASER) points.get(points.size() - 1).add(new PointF(x, y));
      }
      // postInvalidate may be called from any thread and schedules onDraw.
      postInvalidate();
    }

    /** Removes each stroke with a point within the eraser's reach (twice the pen's width) of (x, y). */
    private void erase(float x, float y) {
      // With the default width of 3, a stroke goes if any of its points lies within 6 pixels.
      float reach = paint.getStrokeWidth() * 2;
      // Walking backwards means removing index i never shifts a stroke not yet visited.
      for (int i = paths.size() - 1; i >= 0; i--) {
        for (PointF p : points.get(i)) {
          if (Math.hypot(p.x - x, p.y - y) <= reach) {
            paths.remove(i);
            paints.remove(i);
            points.remove(i);
            break;
          }
        }
      }
    }

    public void clear() {
      paths.clear();
      paints.clear();
      points.clear();
      // Reset so the next point starts a fresh stroke instead of extending a removed path.
      current = null;
      postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      for (int i = 0; i < paths.size(); i++) {
        canvas.drawPath(paths.get(i), paints.get(i));
      }
    }
  }
}
