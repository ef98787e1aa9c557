/*
 * Holds canvas aspect ratio divided by content aspect ratio and marks observers changed when it
 * differs; notification waits for a notifyObservers call.
 */
package renmelio.core.ant.view.zoom;

import java.util.Observable;

public class AspectQuotient extends Observable {

    private float mAspectQuotient;

    public AspectQuotient() {
    }

    public float get() {
        return mAspectQuotient;
    }

    public void updateAspectQuotient(float contentWidth, float contentHeight, float canvasWidth, float canvasHeight) {
        float am = contentWidth / contentHeight;
        float cw = canvasWidth / canvasHeight;
        // Content 400x300 (1.333) on canvas 800x400 (2) gives 1.5.
        float aspectQuotient = cw / am;
        if (aspectQuotient == mAspectQuotient) return;
        mAspectQuotient = aspectQuotient;
        setChanged();
    }
}
