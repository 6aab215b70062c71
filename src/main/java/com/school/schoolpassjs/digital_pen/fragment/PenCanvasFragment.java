/*
 * Shows one pen page: a centred area whose width is the screen height times 1.414, holding a
 * CanvasFrame for strokes and two HTML text views drawn over it. initData registers the fragment
 * on the default EventBus, builds the views, then re-posts saved pen width, color and mode;
 * onDestroy unregisters it. Coordinate events reach the stroke view only when their position
 * equals this fragment's position, while color, width, mode and clear events act on every
 * registered instance. The handlers use canvasFrame and mStrokeView, which are set in initData.
 */
package com.school.schoolpassjs.digital_pen.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.school.schoolpassjs.R;
import com.school.schoolpassjs.basemvp.MvpBaseFragment;
import com.school.schoolpassjs.digital_pen.CanvasFrame;
import com.school.schoolpassjs.digital_pen.event.CanvasModelEvent;
import com.school.schoolpassjs.digital_pen.event.CoordinateInfoEvent;
import com.school.schoolpassjs.digital_pen.event.PenColorEvent;
import com.school.schoolpassjs.digital_pen.event.PenWidthEvent;
import com.school.schoolpassjs.digital_pen.event.ViewClearEvent;
import com.school.schoolpassjs.util.HtmlImageGetter;
import com.school.schoolpassjs.view.fragment.contract.AssginHomeContract;
import com.school.schoolpassjs.view.fragment.presenter.AssginHomePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

public class PenCanvasFragment extends MvpBaseFragment<AssginHomePresenter> implements AssginHomeContract.View {

  private RelativeLayout freeDrawLayout;
  private CanvasFrame canvasFrame;
  private CanvasFrame.SignatureView mStrokeView;
  /**
   * Fallback height in pixels, kept when no WindowManager is available; initData replaces it with
   * the real screen height.
   */
  private int mHeight = 1080;
  private int id = 0;
  private TextView footer;
  private String tg = "";
  private String xx = "";
  /**
   * Page index from the arguments; compared with each CoordinateInfoEvent and shown 1-based in the
   * footer.
   */
  private int position;

  @Override
  public int getFragmentLayoutId() {
    return R.layout.fragment_pen_digital;
  }


  @Subscribe
  public void addDot(CoordinateInfoEvent event) {
    // Several fragments can be registered at once, so this filter keeps each dot on the page it
    // was sent for.
    if (event.getPosition() == position) {
      Log.e("pen-canvas", event.getPosition() + "----" + position);
      mStrokeView.addDot(event.getCoordinateInfo());
    }
  }

  @Subscribe
  public void setColor(PenColorEvent event) {
    // Not filtered by position, so one color event recolors every registered canvas.
    mStrokeView.getPaint().setColor(event.getColor());
  }

  @Subscribe
  public void setWidth(PenWidthEvent event) {
    mStrokeView.getPaint().setStrokeWidth(event.getWidth());
  }

  @Subscribe
  public void canvasModel(CanvasModelEvent canvasModelEvent) {
    canvasFrame.bDrawl.setModel(canvasModelEvent.getModel());
  }

  @Subscribe
  public void clearView(ViewClearEvent viewClearEvent) {
    mStrokeView.clear();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Paired with the guarded register in initData so the fragment stops receiving events once
    // destroyed.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  public static PenCanvasFragment newInstance(String tg, String xx, int position) {
    // Arguments go in a Bundle so they are restored if the system recreates the fragment.
    Bundle args = new Bundle();
    args.putString("tg", tg);
    args.putString("xx", xx);
    args.putInt("position", position);
    PenCanvasFragment fragment = new PenCanvasFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void initData() {
    // EventBus throws when the same subscriber registers twice, so a repeated initData would fail
    // without this check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    if (null != wm) {
      Display defaultDisplay = wm.getDefaultDisplay();
      Point point = new Point();
      defaultDisplay.getSize(point);
      mHeight = point.y;
    }
    Bundle bundle = getArguments();
    if (bundle != null) {
      tg = bundle.getString("tg");
      xx = bundle.getString("xx");
      position = bundle.getInt("position");
    }

    freeDrawLayout = v.findViewById(R.id.note);
    footer = v.findViewById(R.id.footer);
    // Footer is 1-based: position 0 shows "1", position 4 shows "5".
    footer.setText("" + (position + 1));
    // Width is 1.414 times height, e.g. a height of 1080 gives (int) 1527.12 = 1527.
    int width = (int) (mHeight * 1.414);
    int height = mHeight;
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
    layoutParams.width = width;
    layoutParams.height = height;
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    freeDrawLayout.setLayoutParams(layoutParams);

    // Added before the text views, so those are drawn on top of the canvas.
    canvasFrame = new CanvasFrame(getActivity());
    mStrokeView = canvasFrame.bDrawl;
    freeDrawLayout.addView(canvasFrame);

    TextView idtv = new TextView(getActivity());
    // The id lets the second text view be placed BELOW this one.
    idtv.setId(R.id.id_tg);
    idtv.setText(Html.fromHtml(tg, new HtmlImageGetter(getActivity(), idtv), null));
    RelativeLayout.LayoutParams idparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    idparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    idparams.topMargin = 30;
    idtv.setLayoutParams(idparams);
    freeDrawLayout.addView(idtv);

    TextView htmlTextView = new TextView(getActivity());
    htmlTextView.setText(Html.fromHtml(xx, new HtmlImageGetter(getActivity(), htmlTextView), null));
    RelativeLayout.LayoutParams xxparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    xxparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    xxparams.addRule(RelativeLayout.BELOW, R.id.id_tg);
    htmlTextView.setLayoutParams(xxparams);
    freeDrawLayout.addView(htmlTextView);
    // Posting runs this fragment's own handlers and those of every other registered canvas, so
    // saved settings reach all of them; a width of -1 is treated as unset.
    if (SPUtils.getInstance().getFloat("pen_width") != -1) {
      EventBus.getDefault().post(new PenWidthEvent(SPUtils.getInstance().getFloat("pen_width")));
    }
    // A stored color of 0, or none at all, leaves the paint's current color.
    if (SPUtils.getInstance().getInt("pen_color", 0) != 0) {
      EventBus.getDefault().post(new PenColorEvent(SPUtils.getInstance().getInt("pen_color")));
    }
    // The stored mode is forwarded only when it differs from 0.
    if (SPUtils.getInstance().getInt("pen_model") != 0) {
      EventBus.getDefault().post(new CanvasModelEvent(SPUtils.getInstance().getInt("pen_model")));
    }
  }

  @Override
  public void initListener() {

  }

  @Override
  public void startActivityFor() {

  }

  @NotNull
  @Override
  protected AssginHomePresenter onLoadPresenter() {
    return new AssginHomePresenter(getActivity());
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    Log.e("pen-canvas", position + "--" + hidden);
  }
}
