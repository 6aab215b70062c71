/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): written from the calls of
 * BlePenStreamManager and Updater. */
package com.minobex.blepenlib.data;

/**
 * One point of a stroke as the pen reports it. state: -26 pen down, -24 pen up, -25 page
 * address only, other values a point on the page.
 */
public class CoordinateInfo {
    public final int state;
    public final String pageAddress;
    public final int coordX;
    public final int coordY;
    public final int coordForce;
    public final int strokeNum;
    public final long timeLong;
    public final boolean isOFFLine;
    public final int offLineDataAllSize;
    public final int offLineDateCurrentSize;

    public CoordinateInfo(int state, String pageAddress, int coordX, int coordY, int coordForce, int strokeNum,
            long timeLong, boolean isOFFLine, int offLineDataAllSize, int offLineDateCurrentSize) {
        this.state = state;
        this.pageAddress = pageAddress;
        this.coordX = coordX;
        this.coordY = coordY;
        this.coordForce = coordForce;
        this.strokeNum = strokeNum;
        this.timeLong = timeLong;
        this.isOFFLine = isOFFLine;
        this.offLineDataAllSize = offLineDataAllSize;
        this.offLineDateCurrentSize = offLineDateCurrentSize;
    }

    public int getState() { return state; }

    public String getPageAddress() { return pageAddress; }

    public int getCoordX() { return coordX; }

    public int getCoordY() { return coordY; }

    public int getCoordForce() { return coordForce; }

    public int getStrokeNum() { return strokeNum; }

    public long getTimeLong() { return timeLong; }
}
