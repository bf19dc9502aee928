/*
 * Mutable width and height pair; toString prints both values.
 */
package com.cyvatro.selnerix.data;

public class ViewSize
{
    public int width;
    public int height;
    @Override
    public String toString()
    {
        return "View Size: width " + width + " height " + height;
    }
}
