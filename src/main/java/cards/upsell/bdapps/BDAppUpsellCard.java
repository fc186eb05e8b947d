package cards.upsell.bdapps;

/**
 * One card of the "more apps" carousel: its colours, texts and pictures as resource ids.
 * longestContent is the longest content text of all cards; every card reserves room for it so
 * the cards have one height. secondaryVisibility is a View visibility for the secondary button.
 */
public final class BDAppUpsellCard {
    private final int colorRes;
    private final int titleResId;
    private final int subtitleResId;
    private final int contentResId;
    private final String longestContent;
    private final int primaryTextRes;
    private final int secondaryTextRes;
    private final int secondaryVisibility;
    private final int iconRes;
    private final int illustrationRes;

    public BDAppUpsellCard(int colorRes, int titleResId, int subtitleResId, int contentResId,
                           String longestContent, int primaryTextRes, int secondaryTextRes,
                           int secondaryVisibility, int iconRes, int illustrationRes) {
        this.colorRes = colorRes;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.contentResId = contentResId;
        this.longestContent = longestContent;
        this.primaryTextRes = primaryTextRes;
        this.secondaryTextRes = secondaryTextRes;
        this.secondaryVisibility = secondaryVisibility;
        this.iconRes = iconRes;
        this.illustrationRes = illustrationRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getSubtitleResId() {
        return subtitleResId;
    }

    public int getContentResId() {
        return contentResId;
    }

    public String getLongestContent() {
        return longestContent;
    }

    public int getPrimaryTextRes() {
        return primaryTextRes;
    }

    public int getSecondaryTextRes() {
        return secondaryTextRes;
    }

    public int getSecondaryVisibility() {
        return secondaryVisibility;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIllustrationRes() {
        return illustrationRes;
    }
}
