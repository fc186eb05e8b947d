/*
 * Holds an immutable referral campaign, built either from plain values or from a CampaignResponse,
 * the Gson mapping of the server's JSON. The converting constructor flattens the nested limit and
 * reward objects into plain fields and reduces the applied rewards array to its length. Each class
 * here overrides equals, hashCode and toString over its own fields. The response classes only
 * receive data through Gson and expose getters, so Campaign is the form the rest of the code
 * reads.
 */
package app.referral;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;

public final class Campaign {
    /**
     * Set once in a constructor; all six fields are final, so a Campaign never changes after
     * creation.
     */
    private final String campaignId;

    private final int codeLimit;

    private final int shareLimit;

    /**
     * A count, not the rewards themselves: the response constructor stores only how many
     * applied-reward entries the server sent.
     */
    private final int appliedRewards;

    private final String sourceReward;

    private final String guestReward;

    public final int getAppliedRewards() {
        return this.appliedRewards;
    }

    public final int getCodeLimit() {
        return this.codeLimit;
    }

    public final String getGuestReward() {
        return this.guestReward;
    }

    public final String getCampaignId() {
        return this.campaignId;
    }

    public final int getShareLimit() {
        return this.shareLimit;
    }

    public Campaign(String id, int codeLimit, int shareLimit, int appliedRewards, String sourceReward, String guestReward) {
        this.campaignId = id;
        this.codeLimit = codeLimit;
        this.shareLimit = shareLimit;
        this.appliedRewards = appliedRewards;
        this.sourceReward = sourceReward;
        this.guestReward = guestReward;
    }

    /**
     * Needs limit, reward and applied_rewards all present in the response, because each is
     * dereferenced here. For example, a response with code_limit 5, share_limit 2 and three
     * applied-reward entries yields codeLimit 5, shareLimit 2 and appliedRewards 3.
     */
    public Campaign(CampaignResponse response) {
        this(
                response.getCampaignId(),
                response.getLimit().getCodeLimit(),
                response.getLimit().getShareLimit(),
                response.getAppliedRewards().length,
                response.getReward().getSource(),
                response.getReward().getGuest()
        );
    }

    public final String getSourceReward() {
        return this.sourceReward;
    }

    /**
     * Compares all six fields in declaration order, strings through Objects.equals so that null
     * equals null, and returns at the first mismatch.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Campaign)) {
            return false;
        }
        Campaign campaign = (Campaign)other;
        if (!Objects.equals(this.campaignId, campaign.campaignId)) {
            return false;
        }
        if (this.codeLimit != campaign.codeLimit) {
            return false;
        }
        if (this.shareLimit != campaign.shareLimit) {
            return false;
        }
        if (this.appliedRewards != campaign.appliedRewards) {
            return false;
        }
        if (!Objects.equals(this.sourceReward, campaign.sourceReward)) {
            return false;
        }
        return Objects.equals(this.guestReward, campaign.guestReward);
    }

    /**
     * Combines the same fields as equals, in the same order, multiplying the running value by 31
     * before adding each one; int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        return ((((this.campaignId.hashCode() * 31 + this.codeLimit) * 31 + this.shareLimit) * 31 + this.appliedRewards) * 31 + this.sourceReward.hashCode()) * 31 + this.guestReward.hashCode();
    }

    @Override
    public String toString() {
        // Prints the two reward strings under snake_case labels while the other fields use their
        // field names.
        return "Campaign(id=" + this.campaignId + ", codeLimit=" + this.codeLimit + ", shareLimit=" + this.shareLimit + ", appliedRewards=" + this.appliedRewards + ", source_reward=" + this.sourceReward + ", guest_reward=" + this.guestReward + ')';
    }

    /**
     * Gson target for one campaign object; Gson sets each field from the JSON key in its
     * SerializedName, not from the Java field name.
     */
    public static final class CampaignResponse {
        @SerializedName("campaign_id")
        private String campaignId;

        @SerializedName("limit")
        private Limit limit;

        /**
         * Read from the JSON key campaign_rewards, and holds the source and guest reward strings.
         */
        @SerializedName("campaign_rewards")
        private RewardType reward;

        /**
         * One entry per applied reward; Campaign keeps only this array's length.
         */
        @SerializedName("applied_rewards")
        private AppliedReward[] appliedRewards;

        public final AppliedReward[] getAppliedRewards() {
            return this.appliedRewards;
        }

        public final String getCampaignId() {
            return this.campaignId;
        }

        public final Limit getLimit() {
            return this.limit;
        }

        public final RewardType getReward() {
            return this.reward;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof CampaignResponse)) {
                return false;
            }
            CampaignResponse response = (CampaignResponse)other;
            if (!Objects.equals(this.campaignId, response.campaignId)) {
                return false;
            }
            if (!Objects.equals(this.appliedRewards, response.appliedRewards)) {
                return false;
            }
            if (!Objects.equals(this.limit, response.limit)) {
                return false;
            }
            return Objects.equals(this.reward, response.reward);
        }

        @Override
        public int hashCode() {
            // Hashes the array by its contents through Arrays.hashCode, and each nested object
            // through its own hashCode.
            return ((this.campaignId.hashCode() * 31 + Arrays.hashCode((Object[])this.appliedRewards)) * 31 + this.limit.hashCode()) * 31 + this.reward.hashCode();
        }

        @Override
        public String toString() {
            String str1 = this.campaignId, str2 = Arrays.toString((Object[])this.appliedRewards);
            Limit limit = this.limit;
            RewardType rewardType = this.reward;
            return "Response(campaignId=" + str1 + ", appliedRewards=" + str2 + ", limit=" + limit + ", reward=" + rewardType + ')';
        }

        /**
         * Two reward strings from the campaign_rewards object, one for the source side and one for
         * the guest side.
         */
        public static final class RewardType {
            @SerializedName("source")
            private String source;

            @SerializedName("guest")
            private String guest;

            public final String getGuest() {
                return this.guest;
            }

            public final String getSource() {
                return this.source;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof RewardType)) {
                    return false;
                }
                RewardType rewardType = (RewardType)other;
                if (!Objects.equals(this.source, rewardType.source)) {
                    return false;
                }
                return Objects.equals(this.guest, rewardType.guest);
            }

            @Override
            public int hashCode() {
                // Combines the two strings' hashes as source hash times 31 plus guest hash.
                return this.source.hashCode() * 31 + this.guest.hashCode();
            }

            @Override
            public String toString() {
                return "RewardType(source=" + this.source + ", guest=" + this.guest + ')';
            }
        }

        /**
         * Gson fills these ints from code_limit and share_limit, and a key missing from the JSON
         * leaves its field at the int default of 0.
         */
        public static final class Limit {
            @SerializedName("code_limit")
            private int codeLimit;

            @SerializedName("share_limit")
            private int shareLimit;

            public final int getCodeLimit() {
                return this.codeLimit;
            }

            public final int getShareLimit() {
                return this.shareLimit;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof Limit)) {
                    return false;
                }
                Limit limit = (Limit)other;
                if (this.codeLimit != limit.codeLimit) {
                    return false;
                }
                return this.shareLimit == limit.shareLimit;
            }

            @Override
            public int hashCode() {
                // For example, code limit 5 and share limit 2 give 5 * 31 + 2 = 157.
                return this.codeLimit * 31 + this.shareLimit;
            }

            @Override
            public String toString() {
                return "Limit(code=" + this.codeLimit + ", share=" + this.shareLimit + ')';
            }
        }

        /**
         * Carries only the created value from the JSON, with no getter, so it is compared and
         * printed but read nowhere else.
         */
        public static final class AppliedReward {
            @SerializedName("created")
            private long created;

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof AppliedReward)) {
                    return false;
                }
                AppliedReward reward = (AppliedReward)other;
                return this.created == reward.created;
            }

            @Override
            public int hashCode() {
                // Folds the 64-bit value into an int by XOR-ing its high and low halves; a created
                // value of 5 hashes to 5.
                return Long.hashCode(this.created);
            }

            @Override
            public String toString() {
                return "AppliedRewards(created=" + this.created + ')';
            }
        }
    }
}
