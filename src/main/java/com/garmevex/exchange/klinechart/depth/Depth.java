/*
 * One point of a depth chart: a price and volume, a buy or sell type, and the pixel position
 * computed for drawing. Points order by price alone, so sorting a list puts prices in ascending
 * order whatever their volume or side.
 */
package com.garmevex.exchange.klinechart.depth;

/**
 * 深度数据点
 */

public class Depth implements Comparable<Depth>{
    //数据点的实际数值 比如20000
    private double price;
    /**
     * Amount at this price level.
     */
    private double volume;
    //买单或者卖单
    private int tradeType;
    //数据点的x坐标
    private float pixelX;
    /**
     * Screen y coordinate set during layout, paired with pixelX.
     */
    private float pixelY;

    public double getPrice() {
        return price;
    }

    public double getVolume() {
        return volume;
    }

    public float getPixelX() {
        return pixelX;
    }

    public float getPixelY() {
        return pixelY;
    }

    @Override
    public String toString() {
        return "Depth{" +
                "price=" + price +
                ", volume=" + volume +
                ", tradeType=" + tradeType +
                ", x=" + pixelX +
                ", y=" + pixelY +
                '}';
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public void setPixelY(float pixelY) {
        this.pixelY = pixelY;
    }

    public void setPixelX(float pixelX) {
        this.pixelX = pixelX;
    }

    @Override
    public int compareTo(Depth o) {
        // Compares by sign of the price difference, not by casting it, so a gap of 0.3 still gives
        // 1 rather than 0. Equal prices return 0 even when volume or trade type differ. A NaN
        // price makes both tests false and also returns 0.
        double difference = (this.getPrice() - o.getPrice());
        if( difference > 0){
            return 1;
        }else if(difference < 0) {
            return -1;
        }else{
            return 0;
        }
    }

}
