/*
 * Callbacks for drawing events: one shape drawn, a whole painting received, or the canvas cleared.
 */
package unnamed;

import ir.talbetro.ninjaquiz.model.painting.Painting;
import ir.talbetro.ninjaquiz.model.websocket.UserShapeDrawing;

public interface DrawingListener {
    void onShapeDrawn(UserShapeDrawing shapeDrawing);
    void onPaintingReceived(Painting painting);
    void onClear();
}
