package award;

/**
 * One award line of a match: placings startNum..endNum win detail.
 */
public class PrizeInfo {
    public short level, startNum, endNum;
    public String detail;
}
