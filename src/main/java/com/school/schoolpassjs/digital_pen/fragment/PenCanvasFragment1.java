/*
 * Shows one pen page: a centred area whose width is the screen height times 1.414, tinted for
 * positions 1 and 2, holding a CanvasFrame for strokes and two HTML text views drawn over it.
 * initData registers the fragment on the default EventBus and builds the views; onDestroy
 * unregisters it. Coordinate events reach the stroke view only when their position matches this
 * fragment's, while color, width, mode and clear events act on every registered instance. No saved
 * pen settings are posted here, so the paint keeps whatever CanvasFrame set until an event
 * arrives.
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

import androidx.core.content.ContextCompat;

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

public class PenCanvasFragment1 extends MvpBaseFragment<AssginHomePresenter> implements AssginHomeContract.View {

  private RelativeLayout freeDrawLayout;
  private CanvasFrame canvasFrame;
  private CanvasFrame.SignatureView mStrokeView;
  /**
   * Fallback height in pixels, kept when no WindowManager is available; initData replaces it with
   * the real screen height.
   */
  private int mHeight = 1080;
  private int id = 0;
  private String tg = "";
  private String xx = "";
  /**
   * Page index from the arguments; compared with each CoordinateInfoEvent and used to pick the
   * background tint.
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

  public static PenCanvasFragment1 newInstance(String tg, String xx, int position) {
    // Arguments go in a Bundle so they are restored if the system recreates the fragment.
    Bundle args = new Bundle();
    args.putString("tg", tg);
    args.putString("xx", xx);
    args.putInt("position", position);
    PenCanvasFragment1 fragment = new PenCanvasFragment1();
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
    // Positions 1 and 2 get their own background colors; any other position keeps the layout's
    // background.
    if (position == 1) {
      freeDrawLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_F65D5D));
    } else if (position == 2) {
      freeDrawLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_28C6C2));
    }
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
    idtv.setLayoutParams(idparams);
    freeDrawLayout.addView(idtv);

    TextView htmlTextView = new TextView(getActivity());
    htmlTextView.setText(Html.fromHtml(xx, new HtmlImageGetter(getActivity(), htmlTextView), null));
    RelativeLayout.LayoutParams xxparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    xxparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    xxparams.addRule(RelativeLayout.BELOW, R.id.id_tg);
    htmlTextView.setLayoutParams(xxparams);
    freeDrawLayout.addView(htmlTextView);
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
