/*
 * Holds a positioned element with a type, a width and height that are only ever set to fixed
 * sizes, and three int values, of which the one indexed by kind is the current one. drawEffect is
 * a static helper that passes any nonzero id to the EffectManager singleton for drawing at a
 * position. release zeroes the values and drops the array, so getCurrentValue must not be called
 * after release or on an instance made by the no-argument constructor.
 */
package graphics;

import android.graphics.Canvas;

import com.l.EffectManager;

/*
        Positioned element holding up to three values, one selected by kind
 */
public final class Piece {

    private float x, y;
    private short type;
    private int width, height;
    private byte kind;
    private boolean flag;

    /**
     * Null until the six-argument constructor allocates it; the no-argument constructor leaves it
     * null.
     */
    private int values[] = null;

    public boolean selected = false;

    public Piece() {
    }

    public Piece(float posX, float posY, short pieceType, int value1, int value2, int value3)
    {
            x = posX;
            y = posY;
            type = pieceType;
            flag = false;
            kind = 0;

            if(values == null)
                values = new int[3];
            values[0] = value1;
            values[1] = value2;
            values[2] = value3;
    }

    public static void drawEffect(Canvas effectCanvas, int id, float x, float y)
    {
        // An id of zero means no effect, so nothing is drawn.
        if(id != 0x00)
            EffectManager.getInstance().draw(id, x, y, (short) 0, (short) 0, effectCanvas);
    }

    public final float getX()
    {
        return x;
    }

    public final float getY()
    {
        return y;
    }

    public final int getWidth()
    {
        return width;
    }

    /**
     * Width stays 0 until this is called, since no constructor sets it.
     */
    public final void resetWidth()
    {
        width = 258;
    }

    /**
     * Height stays 0 until this is called.
     */
    public final void resetHeight()
    {
        height = 90;
    }

    public final short getType()
    {
        return type;
    }

    public final int getCurrentValue()
    {
        // A kind past the array end falls back to the first value, e.g. kind 5 returns value1.
        if(kind >= values.length)
            return values[0];
        return values[kind];
    }
    public final byte getKind()
    {
        return kind;
    }

    public final void setKind(byte k)
    {
        kind = k;
    }

    public final boolean isFlagged()
    {
        return flag;
    }

    public final void setFlag(boolean b)
    {
        flag = b;
    }

    public final int getHeight()
    {
        return height;
    }

    public final void release()
    {
            if(values == null)
                return;

        byte size = (byte) values.length;
        for(byte b = 0; b < size; b = (byte) (b + 1))
            if(values[b] != 0)
                values[b] = 0;

        values = null;
    }


}
