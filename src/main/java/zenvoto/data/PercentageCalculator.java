package zenvoto.data;

public final class PercentageCalculator {
  public static final PercentageCalculator INSTANCE = new PercentageCalculator();

  private PercentageCalculator() {}

  /**
   * Returns the share of (initialValue - remainingValue) in initialValue as a percentage,
   * rounded to a step of 5.
   */
  public final int calculatePercentageStep(long initialValue, long remainingValue) {
    // Example: initial 3 and remaining 2 give 33.3 percent. The +0.5 and the cast round it to 33.
    final long percentage1 = (long) (((double)(initialValue - remainingValue) / initialValue * 100) + 0.5);
    // Adding 2 before the floor division rounds to the nearest 5. For example, 33 becomes 35 and
    // 32 becomes 30.
    final long percentage2 = percentage1 + 2;
    final long step = 5;
    final long percentage3 = percentage2 / step;
    final long remainderPercentage = percentage3 * step;

    return (int) remainderPercentage;
  }
}
