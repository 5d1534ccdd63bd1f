/*
 * Click listener that forwards each click to the static DrawingView.handleClick. It passes the
 * DrawingView, layout and overlay captured by create, plus the clicked view.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import ir.talbetro.ninjaquiz.ui.customui.DrawingView;

public final class DrawingViewClickListener implements View.OnClickListener {
  private final DrawingView drawingView;

  private final RelativeLayout layout;

  private final View overlay;

  private DrawingViewClickListener(DrawingView drawingView, RelativeLayout layout, View overlay) {
    this.drawingView = drawingView;
    this.layout = layout;
    this.overlay = overlay;
  }

  public static View.OnClickListener create(DrawingView drawingView, RelativeLayout layout, View overlay) {
    return new DrawingViewClickListener(drawingView, layout, overlay);
  }

  @Override
  public void onClick(View v) {
    // The same three objects are used on every click, since the fields are final and set only by
    // create.
    DrawingView.handleClick(drawingView, layout, overlay, v);
  }
}
