package app.response;

/**
 * An ad from the ad server: its creative, its price (CPM) and the close button's delay in seconds.
 */
public final class AdResponse {

  /**
   * Changeable: the ${AUCTION_PRICE} macro is replaced in it.
   */
  public String creative;
  public final float price;
  public final int closeButtonDelay;

  public AdResponse(String creative, float price, int closeButtonDelay) {
    this.creative = creative;
    this.price = price;
    this.closeButtonDelay = closeButtonDelay;
  }

  @Override
  public String toString() {
    return "AdResponse(price=" + price + ", closeButtonDelay=" + closeButtonDelay
        + ", creative=" + creative + ")";
  }
}
