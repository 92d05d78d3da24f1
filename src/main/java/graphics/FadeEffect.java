package graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.priledor.Sprite;

/**
 * Fade effect utility: fades a sprite or text upward with decreasing alpha.
 */
public final class FadeEffect {

    public boolean active = false;

    /** Frame counter, counts frames from 0 */
    private int frameCount = 0;
    /** Alpha value for transparency (0-255) */
    private int alpha = 255;
    /** Vertical movement offset */
    private int offset = 0;

    /**
     * Draws up to 9 frames. The 10th call draws nothing, ends the effect and resets it. Over those
     * 9 frames the offset reaches 135 and alpha falls to 183.
     */
    public final void drawSprite(Canvas canvas, Sprite effect, short x, short y, Paint statePaint)
    {
        frameCount++;

        if(frameCount > 9) {
            active = false;
            frameCount = 0;
            resetState();
        } else {
            if(offset < 150)
                offset += 15;

            if(alpha > 0)
                alpha -= 8;

            if(alpha < 0)
                alpha = 0;

            statePaint.setAlpha(alpha);

            // Position and offset are cleared after drawing, so later draws of the same Sprite
            // start from zero.
            effect.x = x;
            effect.y = y;
            effect.offsetY = (short) -offset;
            effect.draw(canvas);
            effect.offsetY = 0;
            effect.x = 0;
            effect.y = 0;
        }
    }

    public final void drawText(Canvas effectCanvas, String text, Paint statePaint)
    {
        // Centres on x 880 at 23 px per character. For example, 10 characters gives 880 - 5*23 =
        // 765.
        int textX = 880 - ((text.length() >> 1) * 23);

        frameCount++;
        // Draws 26 frames. Alpha reaches 0 on the 26th (255 - 260, clamped), and the offset stops
        // at 161.
        if(frameCount > 26) {
            active = false;
            frameCount = 0;
            resetState();
        } else {
            updateState();
            // Alpha and offset are shared with drawSprite. statePaint keeps the alpha set here.
            statePaint.setAlpha(alpha);
            effectCanvas.drawText(text, textX, 390 - offset, statePaint);
        }
    }

    /** Updates text fade state: moves offset upward and decreases alpha */
    private void updateState()
    {
        if(offset < 160)
            offset += 7;

        if(alpha > 0)
            alpha -= 10;

        if(alpha < 0)
            alpha = 0;
    }

    /** Resets fade state to initial values */
    private void resetState()
    {
        alpha = 255;
        offset = 0;
    }

}
